/*
 * Stand-in for com.theartofdev.edmodo.cropper.CropImage of the Android Image Cropper library
 * (com.theartofdev.edmodo:android-image-cropper), which no Maven registry serves. It keeps only
 * what the app calls and has no crop screen: CropImageActivity hands back the picked image itself
 * as the crop result.
 */
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.Fragment;

public final class CropImage {

    public static final int CROP_IMAGE_ACTIVITY_REQUEST_CODE = 203;

    public static final int CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE = 204;

    static final String CROP_IMAGE_EXTRA_SOURCE = "CROP_IMAGE_EXTRA_SOURCE";

    static final String CROP_IMAGE_EXTRA_RESULT = "CROP_IMAGE_EXTRA_RESULT";

    private CropImage() {
    }

    /**
     * Starts building a crop request for the image at uri; with a null uri the user first picks
     * an image.
     */
    public static ActivityBuilder activity(Uri uri) {
        return new ActivityBuilder(uri);
    }

    /**
     * The result CropImageActivity returned in data, or null when there is none.
     */
    public static ActivityResult getActivityResult(Intent data) {
        if (data == null) {
            return null;
        }
        return new ActivityResult((Uri) data.getParcelableExtra(CROP_IMAGE_EXTRA_RESULT));
    }

    public static final class ActivityBuilder {

        private final Uri mSource;

        private ActivityBuilder(Uri source) {
            mSource = source;
        }

        /**
         * The guidelines belong to the crop overlay, which the stand-in does not have.
         */
        public ActivityBuilder setGuidelines(CropImageView.Guidelines guidelines) {
            return this;
        }

        /**
         * Rotation belongs to the crop screen, which the stand-in does not have.
         */
        public ActivityBuilder setAllowRotation(boolean allowRotation) {
            return this;
        }

        /**
         * Flipping belongs to the crop screen, which the stand-in does not have.
         */
        public ActivityBuilder setAllowFlipping(boolean allowFlipping) {
            return this;
        }

        /**
         * The result comes back to activity's onActivityResult under
         * CROP_IMAGE_ACTIVITY_REQUEST_CODE.
         */
        public void start(Activity activity) {
            activity.startActivityForResult(getIntent(activity), CROP_IMAGE_ACTIVITY_REQUEST_CODE);
        }

        /**
         * The result comes back to fragment's onActivityResult under
         * CROP_IMAGE_ACTIVITY_REQUEST_CODE.
         */
        public void start(Context context, Fragment fragment) {
            fragment.startActivityForResult(getIntent(context), CROP_IMAGE_ACTIVITY_REQUEST_CODE);
        }

        private Intent getIntent(Context context) {
            Intent intent = new Intent(context, CropImageActivity.class);
            intent.putExtra(CROP_IMAGE_EXTRA_SOURCE, mSource);
            return intent;
        }
    }

    public static final class ActivityResult extends CropImageView.CropResult {

        ActivityResult(Uri uri) {
            super(uri);
        }
    }
}
