/*
 * Exercises the settings screen reached from the main screen's navigation, running on Robolectric
 * against the replacement service that the test base supplies. Each test enters through
 * openSettings, which clicks the navigation entry and idles the main looper so the screen's views
 * exist before they are looked up. The tests read the same "service_preferences" file the app is
 * expected to write, so their asserts observe the stored session and timeout directly rather than
 * through the screen.
 */
package ir.alvivia.customer_service;

import android.Manifest;
import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.Spinner;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;
import java.io.IOException;

import ir.alvivia.common.domains.MessageList;
import ir.alvivia.customer_service.messages.MessageActivity;
import ir.alvivia.customer_service.update.UpdateService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends AppTestBase {

    /** The version of the release in the replacement service's data. */
    static final int RELEASE = 1399072001;

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Opened by name and private mode; if the app stored under another name, these asserts would
     * only ever see the defaults passed to getString and getInt.
     */
    private final SharedPreferences preferences = app.getSharedPreferences("service_preferences", Context.MODE_PRIVATE);

    private MainActivity openSettings() {
        MainActivity main = openMain();
        click(main, R.id.nav_settings);
        // Idling here runs the posted fragment work from the click; without it findViewById on
        // settings views could return null.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    @Test
    public void logoutClearsTheSessionAndFilesAndOpensLogin() throws IOException {
        MainActivity main = openSettings();
        // A file is placed in the app's files directory first, so the test can prove that logout
        // removes files there and not only the session key.
        File cached = new File(main.getFilesDir(), "cached");
        assertTrue(cached.createNewFile());
        click(main, R.id.logout_button);
        assertNull(preferences.getString("session_id", null));
        assertFalse(cached.exists());
        assertTrue(main.isFinishing());
        assertEquals("ir.alvivia.action.login", nextStartedActivity().getAction());

        // A message opened afterwards, as from its notification, is not read under the old session.
        MessageList.Message message = new Gson().fromJson("{\"MessageId\":302,\"Title\":\"t\",\"PublishDate\":13990520}", MessageList.Message.class);
        // MessageActivity is started directly with a message parsed from JSON carrying only an id,
        // title and publish date, as a notification would start it; after logout it must send the
        // member to login instead of showing the message.
        start(MessageActivity.class, new Intent(app, MessageActivity.class).putExtra(MessageActivity.MESSAGE_KEY, message));
        assertEquals("ir.alvivia.action.login", nextStartedActivity().getAction());
    }

    @Test
    public void theTimeoutSpinnerShowsAndStoresTheChoice() {
        // A stored 120000 is expected to show as spinner position 3, and the second assert checks
        // that opening the screen leaves the stored value unchanged.
        preferences.edit().putInt("timeout", 120000).commit();
        MainActivity main = openSettings();
        Spinner timeout = main.findViewById(R.id.timeout_spinner);
        assertEquals(3, timeout.getSelectedItemPosition());
        assertEquals(120000, preferences.getInt("timeout", -1));

        // setSelection with false skips the animation, and the idle lets the selection listener
        // run; choosing position 4 is expected to store 0.
        timeout.setSelection(4, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, preferences.getInt("timeout", -1));
    }

    @Test
    public void theUpdateButtonDownloadsANewerReleaseFromTheService() {
        // The write permission is granted up front so the update path reaches DownloadManager
        // instead of stopping to ask for it.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = openSettings();
        click(main, R.id.update_button);
        // The button only starts UpdateService; the helper from AlarmsTest runs that started
        // service here.
        AlarmsTest.runStartedService(UpdateService.class);
        ShadowDownloadManager downloads = shadowOf(app.getSystemService(DownloadManager.class));
        // The download request is queued after work off the main thread, so the test polls until
        // exactly one request exists.
        waitUntil(() -> downloads.getRequestCount() == 1);
        String uri = shadowOf(downloads.getRequest(0)).getUri().toString();
        // The expected link is derived from the service endpoint: "/Service.svc/DoService" is
        // replaced by "/release/customer_service_" plus RELEASE plus ".apk", so the app must build
        // the release link from the same base URL as its service calls.
        assertEquals(service.url().replace("/Service.svc/DoService", "/release/customer_service_" + RELEASE + ".apk"), uri);
    }
}
