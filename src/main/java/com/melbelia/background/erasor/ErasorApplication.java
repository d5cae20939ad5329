package com.melbelia.background.erasor;

import android.app.Application;

import com.appizona.yehiahd.fastsave.FastSave;

/**
 * Readies the key-value store that every screen reads its flags from before the first screen opens.
 */
public class ErasorApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        FastSave.init(getApplicationContext());
    }
}
