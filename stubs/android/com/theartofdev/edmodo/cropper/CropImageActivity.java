/*
 * Stand-in for com.theartofdev.edmodo.cropper.CropImageActivity of the Android Image Cropper
 * library (com.theartofdev.edmodo:android-image-cropper), which no Maven registry serves. It
 * shows no crop screen: it returns the source image (or, without one, the image the user picks)
 * unchanged as the crop result.
 */
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

public class CropImageActivity extends Activity {

    private static final int PICK_IMAGE_REQUEST_CODE = 200;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri source = getIntent().getParcelableExtra(CropImage.CROP_IMAGE_EXTRA_SOURCE);
        if (source != null) {
            finishWith(source);
        } else if (savedInstanceState == null) {
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
            startActivityForResult(Intent.createChooser(pick, null), PICK_IMAGE_REQUEST_CODE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PICK_IMAGE_REQUEST_CODE) {
            if (resultCode == RESULT_OK && data != null && data.getData() != null) {
                finishWith(data.getData());
            } else {
                setResult(RESULT_CANCELED);
                finish();
            }
        }
    }

    private void finishWith(Uri uri) {
        setResult(RESULT_OK, new Intent().putExtra(CropImage.CROP_IMAGE_EXTRA_RESULT, uri));
        finish();
    }
}
