package com.melbelia.background.erasor.freecrop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The eraser. Shows the cut-out at its own size; in mode 1 the brush clears it, in mode 4 the
 * brush paints the original back, mode 5 shows the original faintly (for the mask view under
 * it), 0 and 8 show the result with no brush. Finished strokes can be undone and redone.
 */
public class CropView extends View {
    public static final int MODE_ERASE = 1;
    public static final int MODE_RESTORE = 4;
    public static final int MODE_MASK = 5;

    // The picture as handed in by the last setImageBitmap; the mask view, which gets no bitmap
    // of its own, shows this one.
    private static Bitmap original;
    private Bitmap working;
    private int mode;
    private boolean touchEnabled;
    // Defaults match what HandCropActivity's sliders set, since a slider left at the same
    // progress does not call its listener for a new CropView.
    private int radius = 28;
    private int offset = 200;
    private int threshold = 30;

    private final List<Stroke> strokes = new ArrayList<>();
    private final List<Stroke> undone = new ArrayList<>();
    private Stroke current;
    private final Paint maskPaint = new Paint();
    private final Paint outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private static class Stroke {
        final int mode;
        final int radius;
        final List<PointF> points = new ArrayList<>();

        Stroke(int mode, int radius) {
            this.mode = mode;
            this.radius = radius;
        }
    }

    public CropView(Context context) {
        super(context);
        maskPaint.setAlpha(70);
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setStrokeWidth(3);
        outlinePaint.setColor(Color.RED);
    }

    public void setImageBitmap(Bitmap bitmap) {
        original = bitmap;
        working = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        strokes.clear();
        undone.clear();
        requestLayout();
        invalidate();
    }

    public void setMODE(int mode) {
        this.mode = mode;
        invalidate();
    }

    public void setTouchEnabled(boolean touchEnabled) {
        this.touchEnabled = touchEnabled;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public int getOffset() {
        return offset;
    }

    public void setThreshold(int threshold) {
        this.threshold = threshold;
    }

    public void undo() {
        if (!strokes.isEmpty()) {
            undone.add(strokes.remove(strokes.size() - 1));
            replay();
        }
    }

    public void redo() {
        if (!undone.isEmpty()) {
            strokes.add(undone.remove(undone.size() - 1));
            replay();
        }
    }

    /**
     * Rebuilds the working picture from the original and the strokes still in force.
     */
    private void replay() {
        working = original.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(working);
        for (Stroke stroke : strokes) {
            Paint paint = brushPaint(stroke);
            for (int i = 0; i < stroke.points.size(); i++) {
                dab(canvas, stroke, i, paint);
            }
        }
        invalidate();
    }

    private Paint brushPaint(Stroke stroke) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(stroke.radius * 2);
        paint.setStrokeCap(Paint.Cap.ROUND);
        if (stroke.mode == MODE_ERASE) {
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        } else {
            paint.setShader(new BitmapShader(original, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        }
        return paint;
    }

    /**
     * Applies point i of the stroke: a circle there and a line from the point before.
     */
    private void dab(Canvas canvas, Stroke stroke, int i, Paint paint) {
        PointF p = stroke.points.get(i);
        canvas.drawCircle(p.x, p.y, stroke.radius, paint);
        if (i > 0) {
            PointF q = stroke.points.get(i - 1);
            canvas.drawLine(q.x, q.y, p.x, p.y, paint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Bitmap shown = working != null ? working : original;
        if (shown == null) {
            setMeasuredDimension(0, 0);
        } else {
            setMeasuredDimension(shown.getWidth(), shown.getHeight());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mode == MODE_MASK && original != null) {
            canvas.drawBitmap(original, 0, 0, maskPaint);
        }
        if (working != null) {
            canvas.drawBitmap(working, 0, 0, null);
        }
        if (current != null && (mode == MODE_ERASE || mode == MODE_RESTORE)) {
            PointF p = current.points.get(current.points.size() - 1);
            canvas.drawCircle(p.x, p.y, radius, outlinePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled || working == null || (mode != MODE_ERASE && mode != MODE_RESTORE)) {
            return false;
        }
        // The brush sits offset pixels above the finger, so the finger does not hide it.
        PointF point = new PointF(event.getX(), event.getY() - offset);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                current = new Stroke(mode, radius);
                undone.clear();
                strokes.add(current);
                break;
            case MotionEvent.ACTION_MOVE:
                if (current == null) {
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                current = null;
                invalidate();
                return true;
            default:
                return true;
        }
        current.points.add(point);
        dab(new Canvas(working), current, current.points.size() - 1, brushPaint(current));
        invalidate();
        return true;
    }
}
