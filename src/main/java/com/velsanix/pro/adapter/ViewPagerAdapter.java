/*
 * Supplies a ViewPager with one page per image. Each page is a view inflated from pager_item, and
 * Glide loads its image from the item's URL joined with its file name. The inflated view itself is
 * the page key: instantiateItem adds and returns it, isViewFromObject compares by identity, and
 * destroyItem removes it. The layout's root must therefore be a LinearLayout for those casts to
 * succeed. Tapping an image opens the full-screen image screen with the same address.
 */
package com.velsanix.pro.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.velsanix.pro.ImageFullScreenActivity;
import com.velsanix.pro.R;
import com.velsanix.pro.VelsaNixApp;
import com.velsanix.pro.model.ImageDataModel;

import java.util.List;

/**
 * Creates Adapter for Image Set View Pager
 */

public class ViewPagerAdapter extends PagerAdapter {

    List<ImageDataModel> images;
    private Context mContext;

    public ViewPagerAdapter(Context context, List<ImageDataModel> imagesModel) {
        mContext = context;
        images = imagesModel;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((LinearLayout) object);
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.pager_item, container, false);
        final ImageView imageView = (ImageView) view.findViewById(R.id.img_pager_item);

        // URL and file name are concatenated as they are. The default image shows while loading
        // and the alert icon shows on failure. A half-size thumbnail is requested first, no
        // transformation is applied, and both source and decoded data are kept in the disk cache.
        Glide.with(mContext).load(images.get(position).getUrl() + images.get(position).getFile()) //Setting image Data
                .placeholder(R.mipmap.default_image)
                .error(R.mipmap.alert_icon)
                .thumbnail(0.5f)
                .dontTransform()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(imageView);
        container.addView(view);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The intent is built with the application context but started from mContext.
                Intent imgIntent = new Intent(VelsaNixApp.getAppContext(), ImageFullScreenActivity.class); //Taking an Intent
                imgIntent.putExtra(ImageFullScreenActivity.TAG_URL, images.get(position).getUrl() + images.get(position).getFile()); //Sending data to another Activity
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) { //Code for Android Lollipop and above
                    // The scene transition casts mContext to Activity, so on Lollipop and later
                    // this adapter must be created with an Activity. The image is shared under the
                    // transition name "profile".
                    ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation((Activity) mContext, imageView, "profile");
                    ContextCompat.startActivity(mContext, imgIntent, options.toBundle());
                } else { //Code for Android below Lollipop
                    mContext.startActivity(imgIntent);
                }
            }
        });
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == ((LinearLayout) object);
    }
}
