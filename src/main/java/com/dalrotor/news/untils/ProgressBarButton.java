/*
 * Draws a circular countdown control sized by its layout. setProgress clamps the value and
 * invalidates the view, and onDraw recomputes the ring bounds from the current width and height on
 * every pass, so the view follows size changes. The three paints are set up once in the
 * constructor, scaled by the screen density.
 */
package com.dalrotor.news.untils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.dalrotor.news.R;

/**
 * The splash screen's round skip button: the word "跳过" on a dark disc, with a ring in the app
 * colour that fills clockwise from the top as the progress goes from 0 to 100.
 */
public class ProgressBarButton extends View {
    private final Paint discPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF ring = new RectF();
    private int progress;

    public ProgressBarButton(Context context) {
        this(context, null);
    }

    public ProgressBarButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        discPaint.setColor(0x99000000);
        ringPaint.setColor(getResources().getColor(R.color.colorPrimary));
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(3 * density);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(13 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
        setClickable(true);
    }

    /**
     * The filled share of the ring, 0 to 100.
     */
    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The ring is inset by half the stroke width because the stroke is centred on the oval's
        // edge; without the inset, half of it would be clipped.
        float half = ringPaint.getStrokeWidth() / 2;
        ring.set(half, half, getWidth() - half, getHeight() - half);
        canvas.drawOval(ring, discPaint);
        // The sweep is progress turned into degrees from -90, which is the top: progress 25 sweeps
        // 90 degrees, a quarter ring ending at the right.
        canvas.drawArc(ring, -90, progress * 360 / 100f, false, ringPaint);
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        // Ascent is negative, so subtracting half of ascent plus descent moves the baseline down
        // until the middle of the glyphs sits on the middle of the view.
        float baseline = getHeight() / 2f - (metrics.ascent + metrics.descent) / 2;
        canvas.drawText("跳过", getWidth() / 2f, baseline, textPaint);
    }
}
