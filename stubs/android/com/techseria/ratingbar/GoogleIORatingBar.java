/*
 * Stand-in for com.techseria.ratingbar.GoogleIORatingBar (a small rating-bar library no Maven
 * registry serves): a row of numbered dots 1..n. Dots up to the rating are filled; a tap on dot k
 * sets the rating to k and tells the listener, unless the bar is disabled.
 */
package com.techseria.ratingbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Lays out one 40dp cell per dot and draws each dot centred in its cell, with its radius reduced
 * by the stroke width so outlines stay inside. setRating rounds but does not clamp, whereas a tap,
 * acted on only at ACTION_UP, becomes the cell index plus one, clamped to 1..n: x=130 on a 200px
 * bar of 5 dots gives 130/40 = 3, so rating 4.
 */
public class GoogleIORatingBar extends View {

    public interface RatingChangeListener {
        void onRatingChanged(int rating);
    }

    private static final int DOT_COLOR = 0xFFF4B400;

    private final Paint mDotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private int mNumbers = 5;

    private int mRating;

    private int mRatingAlpha = 255;

    private boolean mDisable;

    private RatingChangeListener mListener;

    public GoogleIORatingBar(Context context) {
        this(context, null);
    }

    public GoogleIORatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDotPaint.setColor(DOT_COLOR);
        mDotPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
    }

    /**
     * How many dots the bar shows.
     */
    public void setNumbers(int numbers) {
        mNumbers = numbers;
        requestLayout();
        invalidate();
    }

    /**
     * Fills the dots up to rating; the listener is not told.
     */
    public void setRating(float rating) {
        mRating = Math.round(rating);
        invalidate();
    }

    /**
     * Alpha (0-255) of the filled dots.
     */
    public void setRatingAlpha(int alpha) {
        mRatingAlpha = alpha;
        invalidate();
    }

    /**
     * A disabled bar ignores taps.
     */
    public void setDisable(boolean disable) {
        mDisable = disable;
    }

    public void setRatingChangeListener(RatingChangeListener listener) {
        mListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int dot = (int) (40 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(dot * Math.max(mNumbers, 1), widthMeasureSpec),
                resolveSize(dot, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mNumbers <= 0) {
            return;
        }
        float cell = (float) getWidth() / mNumbers;
        float radius = Math.min(cell, getHeight()) / 2f - mDotPaint.getStrokeWidth();
        float cy = getHeight() / 2f;
        float textY = cy - (mTextPaint.descent() + mTextPaint.ascent()) / 2f;
        for (int i = 1; i <= mNumbers; i++) {
            float cx = cell * (i - 0.5f);
            boolean filled = i <= mRating;
            mDotPaint.setStyle(filled ? Paint.Style.FILL : Paint.Style.STROKE);
            mDotPaint.setAlpha(filled ? mRatingAlpha : 255);
            canvas.drawCircle(cx, cy, radius, mDotPaint);
            mTextPaint.setColor(filled ? 0xFFFFFFFF : DOT_COLOR);
            canvas.drawText(String.valueOf(i), cx, textY, mTextPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mDisable || mNumbers <= 0) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            int rating = (int) (event.getX() / ((float) getWidth() / mNumbers)) + 1;
            mRating = Math.max(1, Math.min(mNumbers, rating));
            invalidate();
            if (mListener != null) {
                mListener.onRatingChanged(mRating);
            }
            performClick();
        }
        return true;
    }
}
