// Stand-in for com.xiaopo.flying.sticker.StickerView (sticker view library, not served by any
// registry): a FrameLayout that draws its stickers over its children; a touch picks the topmost
// sticker under the finger and a drag moves it.
package com.xiaopo.flying.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class StickerView extends FrameLayout {

    /** Only added, clicked and drag finished have a gesture here; the others are never fired. */
    public interface OnStickerOperationListener {
        void onStickerAdded(@NonNull Sticker sticker);

        void onStickerClicked(@NonNull Sticker sticker);

        void onStickerDeleted(@NonNull Sticker sticker);

        void onStickerDragFinished(@NonNull Sticker sticker);

        void onStickerZoomFinished(@NonNull Sticker sticker);

        void onStickerFlipped(@NonNull Sticker sticker);

        void onStickerDoubleTapped(@NonNull Sticker sticker);
    }

    private final List<Sticker> stickers = new ArrayList<>();
    // Stickers added before the view had a size; placed once it has one.
    private final List<Sticker> unplaced = new ArrayList<>();
    private final int touchSlop;
    private OnStickerOperationListener onStickerOperationListener;
    private boolean locked;
    private Sticker currentSticker;
    private float downX, downY, lastX, lastY;
    private boolean dragged;

    public StickerView(Context context) {
        this(context, null);
    }

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnStickerOperationListener(OnStickerOperationListener listener) {
        onStickerOperationListener = listener;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public int getStickerCount() {
        return stickers.size();
    }

    public void addSticker(@NonNull Sticker sticker) {
        stickers.add(sticker);
        if (getWidth() > 0 && getHeight() > 0) {
            placeInMiddle(sticker);
        } else {
            unplaced.add(sticker);
        }
        invalidate();
        if (onStickerOperationListener != null) {
            onStickerOperationListener.onStickerAdded(sticker);
        }
    }

    /** Moves the sticker at index from to index to; later indices are drawn on top. */
    public void sendToLayer(int from, int to) {
        stickers.add(to, stickers.remove(from));
        invalidate();
    }

    private void placeInMiddle(Sticker sticker) {
        float scale = Math.min(1f, Math.min((float) getWidth() / sticker.getWidth(),
                (float) getHeight() / sticker.getHeight()));
        sticker.getMatrix().setScale(scale, scale);
        sticker.getMatrix().postTranslate((getWidth() - sticker.getWidth() * scale) / 2f,
                (getHeight() - sticker.getHeight() * scale) / 2f);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w > 0 && h > 0) {
            for (Sticker sticker : unplaced) {
                placeInMiddle(sticker);
            }
            unplaced.clear();
        }
    }

    /**
     * The library also draws a border and handle icons around the touched sticker; none are drawn
     * here.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        for (Sticker sticker : stickers) {
            canvas.save();
            canvas.concat(sticker.getMatrix());
            sticker.draw(canvas);
            canvas.restore();
        }
    }

    private Sticker findSticker(float x, float y) {
        for (int i = stickers.size() - 1; i >= 0; i--) {
            if (stickers.get(i).contains(x, y)) {
                return stickers.get(i);
            }
        }
        return null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return event.getActionMasked() == MotionEvent.ACTION_DOWN
                && !locked && findSticker(event.getX(), event.getY()) != null;
    }

    /**
     * Handles only a one-finger drag, while the library also zooms and rotates with two fingers
     * and has corner icons for delete, flip and zoom.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                currentSticker = locked ? null : findSticker(event.getX(), event.getY());
                if (currentSticker == null) {
                    return super.onTouchEvent(event);
                }
                downX = lastX = event.getX();
                downY = lastY = event.getY();
                dragged = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (currentSticker == null) {
                    return super.onTouchEvent(event);
                }
                if (Math.hypot(event.getX() - downX, event.getY() - downY) > touchSlop) {
                    dragged = true;
                }
                if (dragged) {
                    currentSticker.getMatrix().postTranslate(event.getX() - lastX, event.getY() - lastY);
                    lastX = event.getX();
                    lastY = event.getY();
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (currentSticker == null) {
                    return super.onTouchEvent(event);
                }
                Sticker sticker = currentSticker;
                currentSticker = null;
                if (onStickerOperationListener != null) {
                    if (dragged) {
                        onStickerOperationListener.onStickerDragFinished(sticker);
                    } else {
                        onStickerOperationListener.onStickerClicked(sticker);
                    }
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                currentSticker = null;
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
