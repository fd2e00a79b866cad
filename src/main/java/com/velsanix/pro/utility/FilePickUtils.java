package com.velsanix.pro.utility;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.velsanix.pro.VelsaNixApp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Helpers for taking and picking photos: the camera output file, the picked file's path, and
 * shrinking a large photo (callers resize anything of 200 KiB or more to 576 x 486 and save it
 * again).
 */
public class FilePickUtils {

    public static boolean checkCameraFront(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT);
    }

    /**
     * Where the camera writes the photo: pickImageResult.jpeg in the app's external cache folder.
     */
    public static Uri getCaptureImageOutputUri() {
        Uri outputFileUri = null;
        File getImage = VelsaNixApp.getAppContext().getExternalCacheDir();
        if (getImage != null) {
            outputFileUri = Uri.fromFile(new File(getImage.getPath(), "pickImageResult.jpeg"));
        }
        return outputFileUri;
    }

    /**
     * The picked image's Uri, or the camera output file when the result came from the camera
     * (no data, or the capture action).
     */
    public static Uri getPickImageResultUri(Intent data) {
        boolean isCamera = true;
        if (data != null && data.getData() != null) {
            String action = data.getAction();
            isCamera = action != null && action.equals(MediaStore.ACTION_IMAGE_CAPTURE);
        }
        return isCamera ? getCaptureImageOutputUri() : data.getData();
    }

    /**
     * A file path for the Uri: the path of a file Uri, the media store's file, or else a copy of
     * the content in the app's cache folder. Null when the content cannot be read.
     */
    public static String getSmartFilePath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        String[] projection = {MediaStore.Images.Media.DATA};
        try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                if (index >= 0 && cursor.getString(index) != null) {
                    return cursor.getString(index);
                }
            }
        } catch (Exception e) {
            Logger.e("getSmartFilePath: " + e.getMessage());
        }
        try {
            File file = new File(context.getCacheDir(), "picked_" + System.currentTimeMillis() + ".jpg");
            try (InputStream in = context.getContentResolver().openInputStream(uri);
                 OutputStream out = new FileOutputStream(file)) {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
            }
            return file.getPath();
        } catch (Exception e) {
            Logger.e("getSmartFilePath: " + e.getMessage());
            return null;
        }
    }

    /**
     * Loads the image at path scaled down to fit within maxWidth x maxHeight, keeping its aspect.
     */
    public static Bitmap resizeBitMapImage(String filePath, int maxWidth, int maxHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        int inSampleSize = 1;
        while (options.outWidth / (inSampleSize * 2) >= maxWidth && options.outHeight / (inSampleSize * 2) >= maxHeight) {
            inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = inSampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
        if (bitmap == null) {
            return null;
        }
        float scale = Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight());
        if (scale >= 1) {
            return bitmap;
        }
        return Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale), Math.round(bitmap.getHeight() * scale), true);
    }

    /**
     * Saves the bitmap as a new file in the app's pictures folder (PNG when isPng, else JPEG) and
     * returns its path ("" when it cannot be written).
     */
    public static String saveGalaryImageOnLitkat(Context context, Bitmap bitmap, boolean isPng) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        File file = new File(dir, "IMG_" + System.currentTimeMillis() + (isPng ? ".png" : ".jpg"));
        try {
            OutputStream out = new FileOutputStream(file);
            bitmap.compress(isPng ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
            return file.getPath();
        } catch (Exception e) {
            Logger.e("saveGalaryImageOnLitkat: " + e.getMessage());
            return "";
        }
    }
}
