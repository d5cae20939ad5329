/*
 * Immutable holder for one int, set by the constructor and read back unchanged.
 */
package com.melbelia.background.erasor.Model;

public class Back_model {
    private int back_big;

    public Back_model(int back_big) {
        this.back_big = back_big;
    }

    // A drawable resource id.
    public int getBack_big() {
        return back_big;
    }
}
