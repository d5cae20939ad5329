/*
 * Tests the cold launch and the daily reminders. launch() starts the launcher activity as the
 * package manager resolves it, checks that StartActivity opens only after about three seconds, and
 * returns the alarms then held by AlarmManager. One test checks those alarms' timing; the other
 * fires each alarm's broadcast into a receiver made by reflection and checks the notification it
 * posts.
 */
package com.melbelia.background.erasor;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.melbelia.background.erasor.Activitys.SplashScreanActivity;
import com.melbelia.background.erasor.Activitys.StartActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartupTest {

    /**
     * Captured at construction so restoreLocale can undo launch()'s Locale.US, which applies
     * process-wide.
     */
    private final Locale locale = Locale.getDefault();
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void restoreLocale() {
        Locale.setDefault(locale);
    }

    /** Launches the app as AppHost does; returns the splash's alarms and checks it opens StartActivity after 3 s. */
    private List<ScheduledAlarm> launch() {
        Locale.setDefault(Locale.US);
        // A fixed ANDROID_ID written before the splash opens, so every launch reads the same
        // value.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SplashScreanActivity.class.getName(), launcher.getComponent().getClassName());
        SplashScreanActivity splash = Robolectric.buildActivity(SplashScreanActivity.class, launcher).setup().get();

        // After 2900 ms nothing has started yet. After 200 ms more, 3100 ms in all, StartActivity
        // must have started, which pins the splash delay between the two.
        shadowOf(Looper.getMainLooper()).idleFor(2900, TimeUnit.MILLISECONDS);
        assertNull(shadowOf(app).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(200, TimeUnit.MILLISECONDS);
        assertEquals(StartActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // The alarms still scheduled at the moment StartActivity opens.
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
    }

    @Test
    public void launcherSchedulesTwoDailyRemindersAndOpensStart() {
        List<Integer> hours = new ArrayList<>();
        // Each alarm must be an RTC_WAKEUP repeating every 24 hours, set on the hour and in the
        // future. The hours are read through Calendar in the default time zone.
        for (ScheduledAlarm alarm : launch()) {
            assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
            assertEquals(TimeUnit.DAYS.toMillis(1), alarm.getIntervalMs());
            Calendar at = Calendar.getInstance();
            at.setTimeInMillis(alarm.getTriggerAtMs());
            assertEquals(0, at.get(Calendar.MINUTE));
            assertTrue(alarm.getTriggerAtMs() > System.currentTimeMillis());
            hours.add(at.get(Calendar.HOUR_OF_DAY));
        }
        hours.sort(null);
        // Sorted and printed, so the order in which alarms were set does not matter. Alarms at
        // 18:00 and 10:00 give "[10, 18]", and a third alarm or a duplicate would fail.
        assertEquals("[10, 18]", hours.toString());
    }

    @Test
    public void eachReminderBroadcastPostsNotificationThatOpensSplash() throws Exception {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<String> receivers = new ArrayList<>();
        for (ScheduledAlarm alarm : launch()) {
            // The broadcast the alarm delivers, to the receiver it names.
            Intent broadcast = shadowOf(alarm.operation).getSavedIntent();
            assertTrue(shadowOf(alarm.operation).isBroadcastIntent());
            receivers.add(broadcast.getComponent().getShortClassName());
            // The receiver named by the broadcast's component, built with its no-argument
            // constructor and called directly rather than through the system.
            BroadcastReceiver receiver = (BroadcastReceiver) Class.forName(broadcast.getComponent().getClassName()).getDeclaredConstructor().newInstance();
            // Clears earlier notifications so the size check counts only what this receiver posts.
            manager.cancelAll();
            receiver.onReceive(app, broadcast);

            assertEquals(1, shadowOf(manager).size());
            Notification posted = shadowOf(manager).getAllNotifications().get(0);
            assertEquals(app.getString(R.string.app_name), posted.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
            PendingIntent tap = posted.contentIntent;
            assertTrue(shadowOf(tap).isActivityIntent());
            // Tapping the notification must open the splash screen, the same entry point as the
            // launcher.
            assertEquals(SplashScreanActivity.class.getName(), shadowOf(tap).getSavedIntent().getComponent().getClassName());
        }
        receivers.sort(null);
        // getShortClassName gives names relative to the package, with a leading dot. Sorting makes
        // the check independent of alarm order, and both receivers must appear.
        assertEquals("[.Receiver.Morning10AmReceiver, .Receiver.Morning9AmReceiver]", receivers.toString());
    }
}
