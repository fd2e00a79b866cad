/*
 * Shows a single image full screen, loaded from a URL passed in the launching intent, and keeps a
 * static flag telling whether such a screen currently exists.
 */
package com.velsanix.pro;

import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;

import com.bumptech.glide.Glide;
import com.velsanix.pro.utility.BaseActivity;
import com.velsanix.pro.utility.Logger;

public class ImageFullScreenActivity extends BaseActivity
{
    /**
     * Intent extra key under which the caller passes the image URL.
     */
    public static String TAG_URL = "ImageURL";
    /**
     * Set true in onCreate and false in onDestroy; being static, it is shared by every instance,
     * so destroying one of two open copies clears it.
     */
    public static boolean isOpen = false;
    private CoordinatorLayout coordinatorLayout;
    private Toolbar toolbar;

    private void initView()
    {
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
    }

    @Override
    public void onBackPressed()
    {
        // finishAfterTransition plays any shared-element exit transition before the activity
        // closes.
        ActivityCompat.finishAfterTransition(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_image_full_screen);
        isOpen = true;

        // The support action bar is hidden first, then BaseActivity's actionBar setup runs.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }

        actionBar();

        Bundle extras = getIntent().getExtras();
        String imageURL = extras.getString(TAG_URL);

        Logger.e("@@@ IMAGE URL " + imageURL);

        // A missing or empty URL loads nothing, and the image view keeps its layout content; a
        // failed load shows no_image instead.
        if (imageURL != null && imageURL.length() > 0)
        {
            ImageView imageView = (ImageView) findViewById(R.id.imageView);

            Glide.with(this)
                    .load(imageURL)
                    .error(R.drawable.no_image)
                    .into(imageView);
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        isOpen = false;
        Logger.e("@@@@ onDestroy IMAGE FULL SCREEN");
    }
}
