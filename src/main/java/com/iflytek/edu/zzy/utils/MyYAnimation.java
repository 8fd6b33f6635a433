/*
 * Tilts a view about the horizontal axis through a fixed point. Over the run, a Camera rotation
 * grows from 0 to -10 degrees, and the pre and post translations keep (centerX, centerY), in the
 * view's own coordinates, in place.
 */
package com.iflytek.edu.zzy.utils;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;

public class MyYAnimation extends Animation {

    int centerX;
    int centerY;
    Camera camera = new Camera();

    public MyYAnimation(int centerX, int centerY) {
        this.centerX = centerX;
        this.centerY = centerY;
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        // Set in initialize, which runs when the animation starts, so a duration or interpolator
        // the caller set earlier is replaced by 2000 ms and deceleration.
        setDuration(2000);
        setInterpolator(new DecelerateInterpolator());
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {

        Matrix matrix = t.getMatrix();
        camera.save();
        // Example: the decelerating curve reaches interpolatedTime 0.5, and so -5 degrees, at
        // about 586 ms of the 2000.
        camera.rotateX(interpolatedTime * -10);
        camera.getMatrix(matrix);
        matrix.preTranslate(-centerX, -centerY);
        matrix.postTranslate(centerX, centerY);
        camera.restore();
    }

}
