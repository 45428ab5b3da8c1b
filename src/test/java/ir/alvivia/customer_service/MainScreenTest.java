/*
 * Checks the main screen after openMain: the drawer header and row titles, that each drawer row
 * puts the expected fragment in content_main, that help opens the web page, and the order in which
 * back presses act. shownService idles the main looper first, so pending fragment transactions are
 * committed before the shown fragment is read. The second test seeds an unread count so that a
 * second dialog follows the version dialog.
 */
package ir.alvivia.customer_service;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ir.alvivia.customer_service.menu.MenuListFragment;
import ir.alvivia.customer_service.messages.MessageListFragment;
import ir.alvivia.customer_service.messages.MessagePersistUntiles;
import ir.alvivia.customer_service.requests.RequestListFragment;
import ir.alvivia.customer_service.review.ReviewFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest extends AppTestBase {

    static Fragment shownService(MainActivity main) {
        shadowOf(Looper.getMainLooper()).idle();
        return main.getSupportFragmentManager().findFragmentById(R.id.content_main);
    }

    @Test
    public void theDrawerShowsTheMemberAndEachRowOpensItsJob() {
        MainActivity main = openMain();
        // The header shows the member's name, and the code line ends with the member code from the
        // service's profile.
        assertEquals("مریم رحیمی", ((TextView) main.findViewById(R.id.nav_head_name)).getText().toString());
        assertTrue(((TextView) main.findViewById(R.id.nav_head_code)).getText().toString().endsWith(" 1045873"));
        for (RightMenuItems item : RightMenuItems.values()) {
            TextView text = main.findViewById(item.getViewId()).findViewById(R.id.menu_row_text);
            assertEquals(main.getString(item.getTitle()), text.getText().toString());
        }
        // Each pair holds a drawer row id and the fragment class that row must show.
        Object[][] jobs = {{R.id.nav_messages, MessageListFragment.class}, {R.id.nav_requests, RequestListFragment.class},
                {R.id.nav_review, ReviewFragment.class}, {R.id.nav_settings, SettingFragment.class},
                {R.id.nav_all_services, MenuListFragment.class}};
        for (Object[] job : jobs) {
            click(main, (Integer) job[0]);
            Fragment shown = shownService(main);
            assertEquals(job[1], shown.getClass());
            // The member sees a list's rows before going on, so its call has ended.
            RecyclerView list = shown.getView().findViewById(R.id.list);
            // A fragment without a list passes at once; one with a list waits until its adapter
            // has rows.
            waitUntil(() -> list == null || list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        }

        click(main, R.id.nav_help);
        Intent help = nextStartedActivity();
        // Help is opened through an intent with the web-browse action, which is checked before the
        // page is built from it.
        assertEquals("ir.alvivia.action.web_browse", help.getAction());
        WebBrowseActivity page = start(WebBrowseActivity.class, help);
        assertEquals("راهنما", page.getTitle().toString());
        // The web view loads the URL given as the intent's data.
        assertEquals(help.getDataString(), shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl());
        // Pressing home must leave the page with RESULT_OK.
        shadowOf(page).clickMenuItem(android.R.id.home);
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
    }

    @Test
    public void unreadMessagesAreOfferedAfterTheVersionDialogAndBackLeavesFromTheMenu() {
        // Two stored unread messages make the app offer the message list after start-up.
        MessagePersistUntiles.setUnreadMessagesCount(RuntimeEnvironment.getApplication(), 2);
        MainActivity main = openMain();
        // openMain already closed the version dialog, so this click is on the second dialog, whose
        // left button opens the message list.
        clickDialog(R.id.dialog_left_btn);
        assertEquals(MessageListFragment.class, shownService(main).getClass());

        // The first back press returns to the menu instead of leaving; only the second one
        // finishes the activity.
        main.onBackPressed();
        assertEquals(MenuListFragment.class, shownService(main).getClass());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
