/*
 * Shows an image with rounded corners. onDraw renders the normal image into an offscreen ARGB
 * bitmap, then cuts the four corner regions out of it with a DST_OUT path so they become
 * transparent, and finally copies that bitmap onto the real canvas. The corner radius comes from
 * the CornerImageView styleable and is clamped to the view's size before each draw.
 */
package com.dalrotor.news.untils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.dalrotor.news.R;

public class RoundImageView extends ImageView {
    private Paint mPaintBitmap;
    /**
     * Paints the corner path with DST_OUT, so it removes pixels rather than adding them.
     */
    private Paint mPaintPath;

    private float mRadius = 0;
    private Path mPath;
    /**
     * Replaced on every onDraw; drawGraphical draws into it, so it must run after onDraw sets it.
     */
    private Canvas mCanvas;
    private PorterDuffXfermode mPorterDuffXfermode;

    public RoundImageView(Context context) {
        super(context);
        init(context, null);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CornerImageView);
        // Index 0 of CornerImageView; -1 when unset, which checkRadius turns into half the shorter
        // side, e.g. 50 for a 200x100 view.
        mRadius = typedArray.getDimension(0, -1);
        mPaintBitmap = new Paint();
        mPaintBitmap.setAntiAlias(true);
        mPaintPath = new Paint();
        mPaintPath.setAntiAlias(true);
        // With DST_OUT, wherever the path is painted the destination's alpha is cleared, leaving
        // those corner pixels transparent.
        mPorterDuffXfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_OUT);
        mPaintPath.setXfermode(mPorterDuffXfermode);
        mPath = new Path();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // createBitmap needs positive width and height, so this relies on the view having a
        // non-zero laid-out size.
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        mCanvas = new Canvas(bitmap);
        // Draws the image into the offscreen bitmap, so the corner cut applies only to the image
        // and not to the window behind it.
        super.onDraw(mCanvas);
        drawGraphical();
        canvas.drawBitmap(bitmap, 0, 0, mPaintBitmap);
        if (bitmap != null && !bitmap.isRecycled()) {
            // A new bitmap is made every frame, so this one is recycled as soon as it has been
            // drawn.
            bitmap.recycle();
        }
        System.gc();
    }

    private void drawGraphical() {
        // Clamps the radius against the current size before any coordinates are built from it.
        checkRadius();
        mPath.reset();
        //画左上角
        {
            // Each corner is a closed shape: two edges meeting at the view corner plus an arc.
            // With radius 20 it runs (0,20) to (0,0) to (20,0), then sweeps -90 degrees from 270
            // to 180 inside the box 0..40, back to (0,20).
            mPath.moveTo(0, mRadius);
            mPath.lineTo(0, 0);
            mPath.lineTo(mRadius, 0);
            mPath.arcTo(new RectF(0, 0, mRadius * 2, mRadius * 2), 270, -90);
        }
        //画左下角
        {
            mPath.moveTo(0, getHeight() - mRadius);
            mPath.lineTo(0, getHeight());
            mPath.lineTo(mRadius, getHeight());
            mPath.arcTo(new RectF(0, getHeight() - mRadius * 2, mRadius * 2, getHeight()), 90, 90);
        }
        //画右下角
        {
            mPath.moveTo(getWidth() - mRadius, getHeight());
            mPath.lineTo(getWidth(), getHeight());
            mPath.lineTo(getWidth(), getHeight() - mRadius);
            mPath.arcTo(new RectF(getWidth() - mRadius * 2, getHeight() - mRadius * 2, getWidth(), getHeight()), 0, 90);
        }
        //画右上角
        {
            mPath.moveTo(getWidth(), mRadius);
            mPath.lineTo(getWidth(), 0);
            mPath.lineTo(getWidth() - mRadius, 0);
            mPath.arcTo(new RectF(getWidth() - mRadius * 2, 0, getWidth(), mRadius * 2), 270, 90);
        }
        // One fill of the four-part path clears all corners at once.
        mCanvas.drawPath(mPath, mPaintPath);
    }

    /**
     * 检测圆角大小
     */
    private void checkRadius() {
        float minValues;
        if (getWidth() > getHeight()) {
            minValues = getHeight();
        } else {
            minValues = getWidth();
        }

        // Out-of-range values are reset: a 200x100 view with radius 80 (or -1) gets 50.
        if (mRadius > minValues / 2 || mRadius < 0) {
            mRadius = minValues / 2;
        }
    }


}
