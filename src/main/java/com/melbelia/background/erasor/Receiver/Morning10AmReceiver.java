package com.melbelia.background.erasor.Receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The 18:00 reminder. Its notification opens the app when tapped.
 */
public class Morning10AmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Morning9AmReceiver.ShowNotification(context, 10, "Your photos are waiting: erase a background today.");
    }
}
