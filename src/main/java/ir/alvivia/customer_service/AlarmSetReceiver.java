/*
 * Schedules the app's two background checks whenever it receives a broadcast, such as the one
 * MainActivity sends on first creation. It sets two inexact repeating RTC_WAKEUP alarms. One
 * broadcasts to StartMessageServiceReceiver every five minutes, starting one minute ahead. The
 * other broadcasts to StartUpdateServiceReceiver every seven hours, starting three minutes ahead.
 * Both pending intents use FLAG_CANCEL_CURRENT, so receiving the broadcast again replaces the
 * earlier pending intents instead of adding more.
 */
package ir.alvivia.customer_service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import ir.alvivia.customer_service.messages.StartMessageServiceReceiver;
import ir.alvivia.customer_service.update.StartUpdateServiceReceiver;

import java.util.Calendar;

public class AlarmSetReceiver extends BroadcastReceiver {

    private static final long ONE_MINUTE = 1000 * 60L;
    private static final long MESSAGE_CHECK_PERIOD = 5 * ONE_MINUTE;
    /**
     * 7 × 60 × 60,000 ms = 25,200,000 ms, which is seven hours.
     */
    private static final long UPDATE_CHECK_PERIOD = 7 * 60 * ONE_MINUTE;

    @Override
    public void onReceive(Context context, Intent intent) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Log.d("::::::::", "service alarm");
        PendingIntent msgSender = PendingIntent.getBroadcast(context, 0, new Intent(context, StartMessageServiceReceiver.class), PendingIntent.FLAG_CANCEL_CURRENT);
        PendingIntent updateSender = PendingIntent.getBroadcast(context, 0, new Intent(context, StartUpdateServiceReceiver.class), PendingIntent.FLAG_CANCEL_CURRENT);

        if (alarmManager != null) {
            // first message check one minute from now, update check two minutes after that
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.SECOND, 60);
            alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
                    MESSAGE_CHECK_PERIOD, msgSender);

            // The calendar still holds now + 60 s, so this starts the update alarm at now + 180 s.
            calendar.add(Calendar.SECOND, 120);
            alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
                    UPDATE_CHECK_PERIOD, updateSender);
        }
    }

}
