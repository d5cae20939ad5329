// Stand-in for com.flask.colorpicker.OnColorSelectedListener (colour picker library, not served
// by any registry): told each colour the user touches in a ColorPickerView.
package com.flask.colorpicker;

public interface OnColorSelectedListener {
    void onColorSelected(int selectedColor);
}
