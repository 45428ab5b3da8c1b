/*
 * Checks the two repeating alarms the main screen schedules. Each test fires an alarm through
 * Robolectric's shadow AlarmManager, runs the service that the receiver starts, and inspects what
 * the service leaves behind. fireAlarm must come before runStartedService, because the receiver's
 * broadcast is what queues the service intent. The message test adds a message to the replacement
 * service's data between two polls and checks that the newer message replaces the one already
 * notified. The update test makes the installed version equal to the release and checks that no
 * download is queued.
 */
package ir.alvivia.customer_service;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

import ir.alvivia.customer_service.messages.MessageActivity;
import ir.alvivia.customer_service.messages.MessagePersistUntiles;
import ir.alvivia.customer_service.messages.MessageService;
import ir.alvivia.customer_service.messages.StartMessageServiceReceiver;
import ir.alvivia.customer_service.update.StartUpdateServiceReceiver;
import ir.alvivia.customer_service.update.UpdateService;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AlarmsTest extends AppTestBase {

    /**
     * The application whose shadows the tests inspect.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** Runs the service the app asked to start. */
    static void runStartedService(Class<?> expected) {
        // Takes the next queued start request, so each call uses up one start; the assertion fails
        // if the receiver started a different service.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(expected.getName(), started.getComponent().getClassName());
        // Builds the service from that intent and delivers one start command with flags 0 and
        // start id 1.
        Robolectric.buildService(expected.asSubclass(Service.class), started).create().startCommand(0, 1);
    }

    /** Fires the main screen's alarm that broadcasts to the receiver and returns its period. */
    private long fireAlarm(Class<?> receiver) {
        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            // Alarms are matched by the component of the intent saved in their PendingIntent, not
            // by their action.
            if (receiver.getName().equals(shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName())) {
                alarms.fireAlarm(alarm);
                // Idling the main looper delivers the broadcast, so the receiver runs before the
                // period is returned.
                shadowOf(Looper.getMainLooper()).idle();
                return alarm.getIntervalMs();
            }
        }
        // 0 means no matching alarm was found, which makes the callers' period assertions fail.
        return 0;
    }

    @Test
    public void theMessageAlarmPostsTheUnreadMessages() {
        openMain();
        // 5 * 60 * 1000 ms is a five-minute polling period.
        assertEquals(5 * 60 * 1000, fireAlarm(StartMessageServiceReceiver.class));
        runStartedService(MessageService.class);
        ShadowNotificationManager notifications = shadowOf(app.getSystemService(NotificationManager.class));
        // waitUntil keeps idling the looper while the service's call to the replacement service
        // completes.
        waitUntil(() -> notifications.size() > 0);
        Notification last = notifications.getAllNotifications().get(0);
        assertEquals("تمدید اعتبار پرونده", last.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(2, MessagePersistUntiles.unreadMessagesCount(app));

        // A newer message arrives; the next poll's notification opens it, not an earlier one.
        JsonObject newer = new JsonObject();
        newer.addProperty("MessageId", 920);
        newer.addProperty("Title", "واریز کمک هزینه تحصیلی");
        newer.addProperty("Text", "کمک هزینه تحصیلی به کارت شما واریز شد.");
        newer.addProperty("PublishDate", 13990601);
        newer.addProperty("ObservationDate", -1);
        // Appending to the replacement service's message array makes the next poll return this
        // message.
        service.data().getAsJsonObject("customer_service").getAsJsonArray("messages").add(newer);
        fireAlarm(StartMessageServiceReceiver.class);
        runStartedService(MessageService.class);
        // The first poll's notification is already showing, so the test waits for the latest text
        // to change to the new title.
        waitUntil(() -> "واریز کمک هزینه تحصیلی".equals(notifications.getAllNotifications().get(0).extras.getString(Notification.EXTRA_TEXT)));
        // The saved intent behind the content intent is the one a tap on the notification would
        // start.
        Intent opens = shadowOf(notifications.getAllNotifications().get(0).contentIntent).getSavedIntent();
        MessageActivity message = start(MessageActivity.class, opens);
        assertEquals("کمک هزینه تحصیلی به کارت شما واریز شد.", ((TextView) message.findViewById(R.id.message_text)).getText().toString());
        waitUntil(() -> shadowOf(message).getResultCode() == Activity.RESULT_OK);
    }

    @Test
    public void theUpdateAlarmFindsAnEqualReleaseAndSaysSo() {
        openMain();
        // Setting the installed versionCode to SettingsTest.RELEASE makes the service's release
        // equal to the app's own version.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = SettingsTest.RELEASE;
        // 7 * 60 * 60 * 1000 ms is a seven-hour period.
        assertEquals(7 * 60 * 60 * 1000, fireAlarm(StartUpdateServiceReceiver.class));
        runStartedService(UpdateService.class);
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(app.getString(R.string.message_update_not_available), ShadowToast.getTextOfLatestToast());
        // A DownloadManager with no requests shows that no update was fetched.
        assertEquals(0, shadowOf(app.getSystemService(DownloadManager.class)).getRequestCount());
    }
}
