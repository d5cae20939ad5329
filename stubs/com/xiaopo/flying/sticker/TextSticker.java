// Stand-in for com.xiaopo.flying.sticker.TextSticker (sticker view library, not served by any
// registry): a sticker that draws its text, centred vertically, over a backing drawable.
package com.xiaopo.flying.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

public class TextSticker extends Sticker {

    private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private Drawable drawable;
    private String text = "";
    private Layout.Alignment alignment = Layout.Alignment.ALIGN_NORMAL;
    private StaticLayout staticLayout;

    /**
     * Unlike the library, which gives a transparent default backing drawable, none is set here, so
     * setDrawable must come before any size getter, resizeText or draw, or they fail on null.
     */
    public TextSticker(Context context) {
    }

    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        staticLayout = null;
    }

    public void setText(String text) {
        this.text = text;
        staticLayout = null;
    }

    public void setTextAlign(Layout.Alignment alignment) {
        this.alignment = alignment;
        staticLayout = null;
    }

    public void setTextColor(int color) {
        textPaint.setColor(color);
        staticLayout = null;
    }

    public void setTypeface(Typeface typeface) {
        textPaint.setTypeface(typeface);
        staticLayout = null;
    }

    /** Takes the largest text size at which the wrapped text fits the drawable's height. */
    public void resizeText() {
        float size = getHeight();
        textPaint.setTextSize(size);
        while (size > 1 && buildLayout().getHeight() > getHeight()) {
            size--;
            textPaint.setTextSize(size);
        }
        staticLayout = null;
    }

    private StaticLayout buildLayout() {
        return new StaticLayout(text, textPaint, getWidth(), alignment, 1f, 0f, false);
    }

    @Override
    public int getWidth() {
        return drawable.getBounds().width();
    }

    @Override
    public int getHeight() {
        return drawable.getBounds().height();
    }

    @Override
    public void draw(Canvas canvas) {
        drawable.draw(canvas);
        if (staticLayout == null) {
            staticLayout = buildLayout();
        }
        canvas.save();
        canvas.translate(0, (getHeight() - staticLayout.getHeight()) / 2f);
        staticLayout.draw(canvas);
        canvas.restore();
    }
}
