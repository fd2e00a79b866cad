package com.velsanix.pro.shadows;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.util.HashMap;

import wseemann.media.FFmpegMediaMetadataRetriever;

/**
 * Robolectric shadow for FFmpegMediaMetadataRetriever, whose native FFmpeg libraries cannot load
 * on the JVM. The static initializer (which loads them) is skipped and the methods the app calls
 * are handed on to android.media.MediaMetadataRetriever, i.e. to Robolectric's shadow of it.
 */
@Implements(FFmpegMediaMetadataRetriever.class)
public class ShadowFFmpegMediaMetadataRetriever {

    private final MediaMetadataRetriever retriever = new MediaMetadataRetriever();

    @Implementation
    protected static void __staticInitializer__() {
    }

    /**
     * FFmpeg opens local paths and URLs alike; MediaMetadataRetriever takes URLs with headers.
     */
    @Implementation
    protected void setDataSource(String path) {
        if (path.startsWith("http://") || path.startsWith("https://")) {
            retriever.setDataSource(path, new HashMap<String, String>());
        } else {
            retriever.setDataSource(path);
        }
    }

    @Implementation
    protected Bitmap getFrameAtTime() {
        return retriever.getFrameAtTime();
    }

    /**
     * FFmpeg's OPTION_* values are those of MediaMetadataRetriever.
     */
    @Implementation
    protected Bitmap getFrameAtTime(long timeUs, int option) {
        return retriever.getFrameAtTime(timeUs, option);
    }

    /**
     * FFmpeg's release() throws no checked exception, so one from MediaMetadataRetriever.release()
     * is dropped.
     */
    @Implementation
    protected void release() {
        try {
            retriever.release();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
