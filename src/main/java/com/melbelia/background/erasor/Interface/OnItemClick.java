/*
 * One-method callback that hands its implementer a String path.
 */
package com.melbelia.background.erasor.Interface;

public interface OnItemClick {
    void ItemClick(String path);
}
