/*
 * Draws an animated horizontal progress line, with a rounded label box above it that carries a
 * small arrow and a white percent text. setTargetProgress starts a linear ValueAnimator from 0 to
 * the target. On each frame the animator converts the value into the filled length currentX, the
 * label position offsetX and the text percentText, notifies the ProgressListener and invalidates;
 * onDraw then paints from those fields. The update listener scales by progressWidth, which
 * onMeasure supplies, so the view must be measured before progress shows. When the drawn label
 * first reads 100 in a run, the AnimEndListener is told once.
 */
package com.ms.android.mobile.secure.lock.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.LinearInterpolator;

import java.text.DecimalFormat;

public class HorizontalProgressBar extends View {

    private Paint progressLinePaint;
    private Paint bgLinePaint;
    private Paint arrowPaint;
    private Paint textPaint;
    /**
     * Height chosen by the last measure pass: the given size for EXACTLY, otherwise totalHeight.
     */
    private int measuredHeight;
    /**
     * Full-scale width in pixels. Only an EXACTLY width spec stores it, so it stays 0 until such a
     * pass, and currentX then stays 0 at every progress.
     */
    private int progressWidth;
    private int barHeight;
    private int totalHeight;
    private int lineGap;
    private int strokeWidth;
    private int lineStrokeWidth;
    private int arrowSize;
    private int thumbWidth;
    /**
     * Right end of the filled line in pixels, written by the update listener and read by onDraw.
     */
    private float currentX;
    private float targetProgress;
    /**
     * Left edge of the label box, arrow and text. It is updated only while the label fits inside
     * the bar, so near either end it keeps its last value.
     */
    private float offsetX;
    private RectF labelRect = new RectF();
    private int cornerRadius;
    private int bgColor = 0xffe1e5e8;
    private int progressColor = 0xff2c95fa;
    private int arrowColor = 0xfff66b12;
    private int textSizePx;
    private int animDuration = 1000;
    private int animDelay = 500;
    private ValueAnimator animator;
    private Path arrowPath = new Path();
    private Rect textBounds = new Rect();
    private String percentText = "0";
    /**
     * Lets the AnimEndListener fire once per run; it is cleared when a run starts or resumes.
     */
    private boolean endReported;
    private ProgressListener progressListener;

    public HorizontalProgressBar(Context context) {
        super(context);
        // initDimensions must run first, because initPaints reads strokeWidth, lineStrokeWidth and
        // textSizePx.
        initDimensions();
        initPaints();
    }


    public HorizontalProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDimensions();
        initPaints();
    }

    /**
     * Expects a percentage, since the update listener maps 100 to the full width. Each call cancels
     * any earlier animator and builds a new one that starts again from 0 after animDelay.
     */
    public HorizontalProgressBar setTargetProgress(float progress) {
        targetProgress = progress;
        startProgressAnimation();
        return (this);
    }


    public HorizontalProgressBar setProgressListener(ProgressListener progressListener) {
        this.progressListener = progressListener;
        return (this);
    }

    private void initDimensions() {
        strokeWidth = dpToPx(4);
        barHeight = dpToPx(15);
        thumbWidth = dpToPx(30);
        lineStrokeWidth = dpToPx(1);
        arrowSize = dpToPx(3);
        cornerRadius = dpToPx(2);
        textSizePx = spToPx(10);
        lineGap = dpToPx(8);
        // Vertical space for the label box, its arrow and the line below it; it is used as the
        // height whenever the height spec is not EXACTLY.
        totalHeight = barHeight + lineStrokeWidth + arrowSize + strokeWidth + lineGap;
    }

    private void initPaints() {
        bgLinePaint = createPaint(strokeWidth, bgColor, Paint.Style.STROKE);
        progressLinePaint = createPaint(strokeWidth, progressColor, Paint.Style.STROKE);
        arrowPaint = createPaint(lineStrokeWidth, arrowColor, Paint.Style.FILL);
        initTextPaint();
    }

    /**
     * Shared setup for the line and arrow paints. The ROUND cap makes each drawn line reach half a
     * stroke past its end points.
     */
    private Paint createPaint(int strokeWidth, int color, Paint.Style style) {
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setStrokeWidth(strokeWidth);
        p.setColor(color);
        p.setAntiAlias(true);
        p.setStrokeCap(Paint.Cap.ROUND);
        p.setStyle(style);
        return p;
    }

    private void initTextPaint() {
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(textSizePx);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setAntiAlias(true);
    }

    private void startProgressAnimation() {
        // Only one animator drives the fields. The old one is cancelled so two runs never write
        // currentX at the same time.
        if (animator != null) {
            animator.cancel();
        }
        endReported = false;
        // Each run starts from 0, not from the current position, so a second call replays the fill
        // from empty.
        animator = ValueAnimator.ofFloat(0, targetProgress);
        animator.setDuration(animDuration);
        animator.setStartDelay(animDelay);
        animator.setInterpolator(new LinearInterpolator());

        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float progress = (float) animation.getAnimatedValue();
                // toInt truncates, so 99.9 shows as 99 and only a value of at least 100 yields
                // "100", the string the end callback checks. A target below 100 therefore never
                // triggers that callback.
                percentText = formatInt(toInt(progress));
                // Scales the percentage to pixels: with progressWidth 600 and progress 50,
                // currentX is 300.
                currentX = progressWidth * progress / 100;
                if (progressListener != null) {
                    progressListener.onProgressChanged(progress);
                }

                // move the percent label along with the progress while it still fits inside the bar
                if (currentX >= thumbWidth / 2 && currentX <= progressWidth - thumbWidth / 2) {
                    // thumbWidth / 2 is integer division. With thumbWidth 60 and progressWidth
                    // 600, the label tracks currentX between 30 and 570; for example, currentX 300
                    // gives offsetX 270, which puts the arrow tip exactly over the line's end.
                    offsetX = currentX - thumbWidth / 2;
                }

                invalidate();
            }
        });

        animator.start();
    }

    /**
     * The cast truncates: 3 dp at density 1.5 is 4.5 px and becomes 4.
     */
    protected int dpToPx(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    protected int spToPx(int sp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getResources().getDisplayMetrics());
    }


    /**
     * Only EXACTLY updates progressWidth; AT_MOST and UNSPECIFIED return whatever value was stored
     * before.
     */
    private int measureWidth(int mode, int width) {
        switch ((mode)) {
            case MeasureSpec.EXACTLY: {
                progressWidth = width;
                break;
            }
        }
        return progressWidth;
    }

    private int measureHeight(int mode, int height) {
        switch ((mode)) {
            case MeasureSpec.EXACTLY: {
                measuredHeight = height;
                break;
            }
            case MeasureSpec.AT_MOST:
            case MeasureSpec.UNSPECIFIED: {
                measuredHeight = totalHeight;
                break;
            }
        }
        return measuredHeight;
    }

    /**
     * Formats with no decimals and no grouping, so 100 becomes "100", the exact string
     * drawPercentText compares against.
     */
    public static String formatInt(int value) {
        return new DecimalFormat("0").format(value);
    }


    public static int toInt(double value) {
        return (int) value;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The grey track runs from the left padding to the full view width at y = barHeight +
        // lineGap, below the label and arrow.
        canvas.drawLine(getPaddingLeft(), barHeight + lineGap, getWidth(), barHeight + lineGap, bgLinePaint);

        // Drawn after the track so the filled part covers it; currentX is not shifted by the left
        // padding.
        canvas.drawLine(getPaddingLeft(), barHeight + lineGap, currentX, barHeight + lineGap, progressLinePaint);
        // The text comes last so the white label sits on top of the filled box.
        drawContent(canvas);
        drawPercentText(canvas, percentText);
    }

    private void drawContent(Canvas canvas) {
        drawLabelBox(canvas);
        drawArrow(canvas);
    }

    private void drawLabelBox(Canvas canvas) {
        labelRect.set(offsetX, 0, offsetX + thumbWidth, barHeight);
        canvas.drawRoundRect(labelRect, cornerRadius, cornerRadius, arrowPaint);
    }

    private void drawArrow(Canvas canvas) {
        // Builds a triangle under the box: its base, 2 * arrowSize wide, lies on the box's bottom
        // edge, and its apex sits arrowSize lower at the box center. It is filled with the arrow
        // paint.
        arrowPath.moveTo(offsetX + thumbWidth / 2 - arrowSize, barHeight);
        arrowPath.lineTo(offsetX + thumbWidth / 2, barHeight + arrowSize);
        arrowPath.lineTo(offsetX + thumbWidth / 2 + arrowSize, barHeight);
        canvas.drawPath(arrowPath, arrowPaint);
        // Reset after drawing so the next frame builds a fresh triangle instead of adding to this
        // one.
        arrowPath.reset();
    }

    private void drawPercentText(Canvas canvas, String text) {
        textBounds.left = (int) offsetX;
        textBounds.top = 0;
        textBounds.right = (int) (offsetX + thumbWidth);
        textBounds.bottom = barHeight;
        Paint.FontMetricsInt fontMetricsInt = textPaint.getFontMetricsInt();
        // Centers the text vertically in the box. For a box from 0 to 30 with font top -20 and
        // bottom 5, the baseline is (30 + 0 - 5 + 20) / 2 = 22.
        int baseline = (textBounds.bottom + textBounds.top - fontMetricsInt.bottom - fontMetricsInt.top) / 2;
        // Align.CENTER on the text paint makes centerX the middle of the drawn string.
        canvas.drawText(text + "%", textBounds.centerX(), baseline, textPaint);

        // Runs during onDraw the first time the label reads "100" in an animation run, though
        // that can show on more than one frame.
        if (animEndListener != null & text.equals("100") && !endReported) {
            endReported = true;
            animEndListener.onAnimationEnd();
        }
    }

    /**
     * Starts the existing animator again only when it is idle. start() replays from 0 after
     * animDelay, and endReported is cleared so the end callback can fire again.
     */
    public void resumeAnimation() {
        if (animator != null && !animator.isRunning() && !animator.isStarted()) {
            endReported = false;
            animator.start();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        final int width = MeasureSpec.getSize(widthMeasureSpec);
        final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        final int height = MeasureSpec.getSize(heightMeasureSpec);

        setMeasuredDimension(measureWidth(widthMode, width), measureHeight(heightMode, height));
    }


    /**
     * Receives the raw animated value on every frame, from 0 up to the target, before the view is
     * invalidated.
     */
    public interface ProgressListener {
        void onProgressChanged(float progress);
    }

    private AnimEndListener animEndListener;

    public interface AnimEndListener {
        void onAnimationEnd();
    }

    public void setOnAnimEndListener(AnimEndListener listener) {

        this.animEndListener = listener;
    }
}
