/*
 * Stand-in for com.theartofdev.edmodo.cropper.CropImageView of the Android Image Cropper library
 * (com.theartofdev.edmodo:android-image-cropper), which no Maven registry serves. The real class
 * is the crop view; the app never places it and uses only the two types nested in it.
 */
package com.theartofdev.edmodo.cropper;

import android.net.Uri;

public class CropImageView {

    /**
     * When the crop overlay shows its guidelines.
     */
    public enum Guidelines {
        ON
    }

    /**
     * The outcome of a crop: the image's uri.
     */
    public static class CropResult {

        private final Uri mUri;

        CropResult(Uri uri) {
            mUri = uri;
        }

        public Uri getUri() {
            return mUri;
        }

        /**
         * Handing the image back cannot fail, so there is never an error.
         */
        public Exception getError() {
            return null;
        }
    }
}
