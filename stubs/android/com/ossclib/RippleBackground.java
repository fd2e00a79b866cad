/*
 * Stand-in for com.ossclib.RippleBackground (a small ripple-animation library no Maven registry
 * serves): a RelativeLayout that, once startRippleAnimation() is called, draws rings spreading
 * out from its centre behind its children, over and over.
 */
package com.ossclib;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class RippleBackground extends RelativeLayout {

    private static final int RIPPLE_COUNT = 3;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private ValueAnimator mAnimator;

    // How far the first ring has spread, from 0 (centre) to 1 (edge).
    private float mProgress;

    public RippleBackground(Context context) {
        this(context, null);
    }

    public RippleBackground(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        mPaint.setColor(0xFF0099CC);
    }

    public void startRippleAnimation() {
        if (mAnimator != null) {
            return;
        }
        mAnimator = ValueAnimator.ofFloat(0f, 1f);
        mAnimator.setDuration(3000);
        mAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mProgress = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mAnimator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mAnimator == null) {
            return;
        }
        float maxRadius = Math.min(getWidth(), getHeight()) / 2f;
        for (int i = 0; i < RIPPLE_COUNT; i++) {
            // The rings are evenly spaced and fade out as they grow.
            float spread = (mProgress + (float) i / RIPPLE_COUNT) % 1f;
            mPaint.setAlpha((int) (255 * (1f - spread)));
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, maxRadius * spread, mPaint);
        }
    }
}
