// Stand-in for com.flask.colorpicker.ColorPickerView (colour picker library, not served by any
// registry): a grid of `density` hue swatches; a touch picks the swatch under the finger.
package com.flask.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

public class ColorPickerView extends View {

    public enum WHEEL_TYPE {
        FLOWER
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int density = 12;
    private int selectedColor = Color.WHITE;
    private OnColorSelectedListener listener;

    public ColorPickerView(Context context) {
        super(context);
    }

    public void setDensity(int density) {
        this.density = density;
        requestLayout();
    }

    public void setSelectedColor(int color) {
        selectedColor = color;
        invalidate();
    }

    public int getSelectedColor() {
        return selectedColor;
    }

    public void setOnColorSelectedListener(OnColorSelectedListener listener) {
        this.listener = listener;
    }

    private int columns() {
        return (int) Math.ceil(Math.sqrt(density));
    }

    /**
     * Only `density` hues at full saturation and value can be picked, while the library's wheel
     * also offers lighter shades of each hue.
     */
    private int swatchColor(int index) {
        return Color.HSVToColor(new float[]{360f * index / density, 1f, 1f});
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int columns = columns();
        int rows = (density + columns - 1) / columns;
        setMeasuredDimension(width, width / columns * rows);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int columns = columns();
        float cell = (float) getWidth() / columns;
        for (int i = 0; i < density; i++) {
            float left = i % columns * cell;
            float top = i / columns * cell;
            int color = swatchColor(i);
            if (color == selectedColor) {
                paint.setColor(Color.BLACK);
                canvas.drawRect(left, top, left + cell, top + cell, paint);
            }
            paint.setColor(color);
            canvas.drawRect(left + cell / 10, top + cell / 10, left + cell * 9 / 10, top + cell * 9 / 10, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            int columns = columns();
            float cell = (float) getWidth() / columns;
            int column = (int) (event.getX() / cell);
            int index = (int) (event.getY() / cell) * columns + column;
            if (event.getX() >= 0 && column < columns && event.getY() >= 0 && index < density
                    && swatchColor(index) != selectedColor) {
                setSelectedColor(swatchColor(index));
                if (listener != null) {
                    listener.onColorSelected(selectedColor);
                }
            }
        }
        return true;
    }
}
