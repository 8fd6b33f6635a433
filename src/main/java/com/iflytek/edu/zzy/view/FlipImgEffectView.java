/*
 * Draws a bitmap stretched to the view's measured size and tilted about the horizontal axis by a
 * fixed angle read from the layout. The bitmap is captured once at construction. onMeasure records
 * the size that onDraw scales it to, and onDraw builds a Camera matrix around a pivot derived from
 * the screen size. Without a captured bitmap, drawing falls back to the plain ImageView.
 */
package com.iflytek.edu.zzy.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.View;

import com.iflytek.edu.zzy.R;
import com.iflytek.icola.lib_utils.TDevice;

public class FlipImgEffectView extends AppCompatImageView {

    private Context context;
    private float deltaX;

    private Bitmap showBmp;
    private Camera camera;
    private Matrix matrix;
    private int centerX, centerY;
    private int testX, testY;
    private int picWidth, picHeight;
    private int width, height;

    public FlipImgEffectView(Context context) {
        this(context, null);
    }

    public FlipImgEffectView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlipImgEffectView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray t = context.obtainStyledAttributes(attrs, R.styleable.FlipImgEffectView);
        // The first attribute of the styleable array, default 0, becomes the rotateX angle in
        // degrees used on every draw; 0 leaves the image untilted.
        deltaX = t.getFloat(0, 0f);
        t.recycle();
        this.context = context;
        initData();
    }

    private void initData() {
        // The bitmap is taken from a BitmapDrawable that is there when the constructor runs, such
        // as the layout's src. Without one the view draws as a plain ImageView.
        if (getDrawable() instanceof BitmapDrawable) {
            showBmp = ((BitmapDrawable) getDrawable()).getBitmap();
            picWidth = showBmp.getWidth();
            picHeight = showBmp.getHeight();
        }
        // Pivot in screen pixels: the horizontal middle, and 547/667 of the height down. For
        // example, a 1334-pixel-high screen gives 1334*547/667 = 1094 with integer division. The
        // pivot is applied unchanged in the view's drawing coordinates.
        centerX = TDevice.getScreenWidth() / 2;
        centerY = TDevice.getScreenHeight() * 547 / 667;
        matrix = new Matrix();
        camera = new Camera();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        if (getDrawable() == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            // The sizes come from the specs whatever their mode, so wrap_content gets the parent's
            // limit rather than the image size. width and height are kept for onDraw.
            width = View.MeasureSpec.getSize(widthMeasureSpec);
            height = View.MeasureSpec.getSize(heightMeasureSpec);

            setMeasuredDimension(width, height);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Only the bitmap captured in initData decides this branch and what is drawn; later
        // setImage calls do not update showBmp.
        if (showBmp == null) {
            super.onDraw(canvas);
            return;
        }
        //缩放图片
        float scaleX = (float) width / picWidth;
        // Stretches to fill without keeping the aspect ratio. For example, a 750x1334 image in a
        // 1080x1920 view gives scaleX 1.44 and scaleY about 1.439. A scaled copy is created on
        // every draw.
        float scaleY = (float) height / picHeight;
        Matrix scale = new Matrix();
        scale.postScale(scaleX, scaleY);

        Bitmap scaleBitmap = Bitmap.createBitmap(showBmp, 0, 0, picWidth, picHeight, scale, false);
        camera.save();
        camera.rotateX(deltaX);
        // getMatrix copies the rotation into matrix before restore, so restore only resets the
        // Camera. The translations then move the fixed point of the tilt to (centerX, centerY).
        camera.getMatrix(matrix);
        camera.restore();
        matrix.preTranslate(-centerX, -centerY);
        matrix.postTranslate(centerX, centerY);
        canvas.drawBitmap(scaleBitmap, matrix, null);
    }

    /**
     * Expose the pivot computed in initData.
     */
    public int getCenterX() {
        return centerX;
    }

    public int getCenterY() {
        return centerY;
    }
}
