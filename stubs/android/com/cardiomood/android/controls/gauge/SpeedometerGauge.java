/*
 * Stand-in for com.cardiomood.android.controls.gauge.SpeedometerGauge of the cardiomood
 * android-widgets library, which no Maven registry serves: a half-circle gauge that draws its
 * coloured ranges and a needle at the current speed. The speed is shown at once, not animated.
 */
package com.cardiomood.android.controls.gauge;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class SpeedometerGauge extends View {

    private final Paint mRangePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final Paint mNeedlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final RectF mOval = new RectF();

    // Each range is {from, to, color}.
    private final List<double[]> mRanges = new ArrayList<>();

    private double mMaxSpeed = 100;

    private double mSpeed;

    public SpeedometerGauge(Context context) {
        this(context, null);
    }

    public SpeedometerGauge(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mRangePaint.setStyle(Paint.Style.STROKE);
        mRangePaint.setStrokeWidth(6 * density);
        mNeedlePaint.setColor(0xFFFF0000);
        mNeedlePaint.setStrokeWidth(2 * density);
    }

    public void setMaxSpeed(double maxSpeed) {
        mMaxSpeed = maxSpeed;
        invalidate();
    }

    public void addColoredRange(double begin, double end, int color) {
        mRanges.add(new double[]{begin, end, color});
        invalidate();
    }

    /**
     * Moves the needle to speed (capped to 0..max speed). duration and startDelay would time the
     * needle's animation; the stand-in moves it at once.
     */
    public void setSpeed(double speed, long duration, long startDelay) {
        mSpeed = Math.max(0, Math.min(speed, mMaxSpeed));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mMaxSpeed <= 0) {
            return;
        }
        float inset = mRangePaint.getStrokeWidth();
        float radius = Math.min(getWidth() / 2f, getHeight()) - inset;
        float cx = getWidth() / 2f;
        float cy = getHeight() - inset / 2f;
        mOval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        for (double[] range : mRanges) {
            mRangePaint.setColor((int) range[2]);
            canvas.drawArc(mOval, (float) (180 + 180 * range[0] / mMaxSpeed),
                    (float) (180 * (range[1] - range[0]) / mMaxSpeed), false, mRangePaint);
        }
        double angle = Math.PI * (1 + mSpeed / mMaxSpeed);
        canvas.drawLine(cx, cy, cx + (float) (radius * Math.cos(angle)), cy + (float) (radius * Math.sin(angle)), mNeedlePaint);
    }
}
