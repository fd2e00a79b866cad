package com.velsanix.pro.utility;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.MediaMetadataRetriever;
import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Static helpers: dates and times in the formats the app stores and sends, images, strings.
 */
public class MyUtils {

    // Timestamps are stored and sent as "yyyy-MM-dd HH:mm:ss", dates as "yyyy-MM-dd".
    private static final String TIMESTAMP = "yyyy-MM-dd HH:mm:ss";
    private static final String DATE = "yyyy-MM-dd";
    // How a date and time is shown to the user.
    private static final String DISPLAY = "dd MMM yyyy, hh:mm a";

    private static String format(String pattern, Date date) {
        return new SimpleDateFormat(pattern, Locale.US).format(date);
    }

    public static String getCurrentDate() {
        return format(DATE, new Date());
    }

    public static String getCurrentTimeStamp() {
        return format(TIMESTAMP, new Date());
    }

    public static String getCurrentTimeStampWithoutSecond() {
        return format("yyyy-MM-dd HH:mm", new Date());
    }

    public static String getCurrentTimeOnly() {
        return format("HH:mm:ss", new Date());
    }

    public static String getCurrentTimeOnlyHHMM() {
        return format("HH:mm", new Date());
    }

    public static String get12HoursDateTime() {
        return format("yyyy-MM-dd hh:mm a", new Date());
    }

    /**
     * Parses a stored timestamp ("yyyy-MM-dd HH:mm:ss"); null when it cannot be read.
     */
    public static Date getMySystemDate(String timestamp) {
        try {
            return new SimpleDateFormat(TIMESTAMP, Locale.US).parse(timestamp);
        } catch (ParseException e) {
            Logger.e("getMySystemDate: " + e.getMessage());
            return null;
        }
    }

    public static String getMyDateOnly(Date date) {
        return format(DATE, date);
    }

    public static String getmTimeFromDate(Date date) {
        return format(TIMESTAMP, date);
    }

    // Date part of a stored timestamp.
    public static String getCTimeToDate(String timestamp) {
        Date date = getMySystemDate(timestamp);
        return date == null ? "" : format(DATE, date);
    }

    public static String getAllocatedTime(Date date) {
        return date == null ? "" : format(DISPLAY, date);
    }

    public static String getAllocatedTime(String timestamp) {
        Date date = getMySystemDate(timestamp);
        return date == null ? "" : format(DISPLAY, date);
    }

    // True when the given timestamp lies after the current time.
    public static boolean isAfterToday(String timestamp) {
        Date date = getMySystemDate(timestamp);
        return date != null && date.after(new Date());
    }

    public static int getWeek() {
        return Calendar.getInstance().get(Calendar.WEEK_OF_YEAR);
    }

    // Same ids, in any order.
    public static boolean arrayEqualLists(List<String> first, List<String> second) {
        if (first == null || second == null || first.size() != second.size()) {
            return false;
        }
        List<String> a = new ArrayList<>(first);
        List<String> b = new ArrayList<>(second);
        Collections.sort(a);
        Collections.sort(b);
        return a.equals(b);
    }

    public static String roundTwoDecimalsString(double value) {
        return new DecimalFormat("#.##").format(value);
    }

    // Line breaks become spaces, so the text goes out as one line.
    public static String replaceNewLineCharInsert(String text) {
        return text.replaceAll("\r\n|\r|\n", " ");
    }

    /**
     * The address of a file the server keeps (its files base joined to the name), or "" when
     * there is no such file: a form then takes it for a missing one, not a stored one.
     */
    public static String getStoredFileUrl(String baseUrl, String fileName) {
        if (fileName == null || fileName.trim().isEmpty() || fileName.equalsIgnoreCase("null")) {
            return "";
        }
        return (baseUrl == null ? "" : baseUrl) + fileName;
    }

    public static String getFileNameFromURL(String url) {
        return url.substring(url.lastIndexOf('/') + 1);
    }

    /**
     * Base64 (no line breaks) of the file's bytes.
     */
    public static String getEncodedImage(String filePath) {
        try {
            InputStream in = new FileInputStream(filePath);
            byte[] bytes = new byte[(int) new File(filePath).length()];
            int read = 0;
            while (read < bytes.length) {
                int n = in.read(bytes, read, bytes.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            in.close();
            return Base64.encodeToString(bytes, Base64.NO_WRAP);
        } catch (Exception e) {
            Logger.e("getEncodedImage: " + e.getMessage());
            return "";
        }
    }

    // First frame of a local or remote video, used as its thumbnail.
    public static Bitmap retriveVideoFrameFromVideo(String videoPath) throws Throwable {
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        try {
            if (videoPath.startsWith("http")) {
                mediaMetadataRetriever.setDataSource(videoPath, new HashMap<String, String>());
            } else {
                mediaMetadataRetriever.setDataSource(videoPath);
            }
            return mediaMetadataRetriever.getFrameAtTime();
        } catch (Exception e) {
            throw new Throwable("retriveVideoFrameFromVideo(String videoPath)" + e.getMessage());
        } finally {
            mediaMetadataRetriever.release();
        }
    }

    // Copies the app database to the app's external files folder (debug aid).
    public static void exportDatabse(Context context, String databaseName) {
        try {
            File src = context.getDatabasePath(databaseName);
            File dst = new File(context.getExternalFilesDir(null), databaseName);
            InputStream in = new FileInputStream(src);
            OutputStream out = new FileOutputStream(dst);
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            in.close();
            out.close();
        } catch (Exception e) {
            Logger.e("exportDatabse: " + e.getMessage());
        }
    }

    // Turns the photo at path upright by its EXIF orientation and rewrites the file
    // (getRightAngleImage of BaseActivity and BaseFragment).
    static Bitmap rightAngleImage(String path) {
        try {
            int degree = exifDegree(new ExifInterface(path));
            Bitmap bitmap = BitmapFactory.decodeFile(path);
            if (degree != 0 && bitmap != null) {
                bitmap = rotateImage(bitmap, degree);
                FileOutputStream out = new FileOutputStream(path);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.close();
            }
            return bitmap;
        } catch (IOException e) {
            Logger.e("getRightAngleImage: " + e.getMessage());
            return null;
        }
    }

    static int exifDegree(ExifInterface ei) {
        switch (ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                return 90;
            case ExifInterface.ORIENTATION_ROTATE_180:
                return 180;
            case ExifInterface.ORIENTATION_ROTATE_270:
                return 270;
            default:
                return 0;
        }
    }

    static Bitmap rotateImage(Bitmap img, int degree) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        return Bitmap.createBitmap(img, 0, 0, img.getWidth(), img.getHeight(), matrix, true);
    }
}
