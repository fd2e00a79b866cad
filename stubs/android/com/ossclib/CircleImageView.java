/*
 * Stand-in for com.ossclib.CircleImageView (a small image-view library no Maven registry serves):
 * an ImageView that shows its picture cut to a circle.
 */
package com.ossclib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CircleImageView extends ImageView {

    private final Path mCircle = new Path();

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mCircle.reset();
        mCircle.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
        canvas.clipPath(mCircle);
        super.onDraw(canvas);
    }
}
