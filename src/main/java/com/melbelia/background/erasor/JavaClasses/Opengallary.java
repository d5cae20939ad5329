package com.melbelia.background.erasor.JavaClasses;

public interface Opengallary {
    // 1 picks a background photo from camera or gallery, 2 opens the colour picker.
    void OpenPicker(int selection);
}
