// Stand-in for the ad service's MediaView: a plain, empty view usable from layout XML.
package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MediaView extends FrameLayout {

    public MediaView(Context context) {
        super(context);
    }

    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // Nothing plays here, so the listener is never told anything.
    public void setListener(MediaViewListener listener) {
    }
}
