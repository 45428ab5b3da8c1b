/*
 * Drives the messages list in the main screen against the replacement service's three messages.
 * open clicks a navigation row and polls until the adapter reports three items; row scrolls and
 * idles so a view holder is bound before it is read; read clicks the first row, starts the
 * MessageActivity that main asked for, waits until it reports RESULT_OK and hands that result back
 * to main. row and open are static and package-visible so other tests can use them.
 */
package ir.alvivia.customer_service.messages;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import ir.alvivia.customer_service.AppTestBase;
import ir.alvivia.customer_service.MainActivity;
import ir.alvivia.customer_service.R;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MessagesTest extends AppTestBase {

    static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        // findViewHolderForAdapterPosition returns null for rows that are not laid out, which is
        // why the scroll and idle come first.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static RecyclerView open(MainActivity main, int row) {
        click(main, row);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = main.findViewById(R.id.list);
        waitUntil(() -> list.getAdapter().getItemCount() == 3);
        return list;
    }

    private MessageActivity read(MainActivity main, RecyclerView list) {
        row(list, 0).performClick();
        IntentForResult opened = shadowOf(main).getNextStartedActivityForResult();
        MessageActivity message = start(MessageActivity.class, opened.intent);
        waitUntil(() -> shadowOf(message).getResultCode() == Activity.RESULT_OK);
        // receiveResult passes the message screen's result intent back to main, standing in for
        // the framework, which does not deliver results between activities built this way.
        shadowOf(main).receiveResult(opened.intent, Activity.RESULT_OK, shadowOf(message).getResultIntent());
        return message;
    }

    @Test
    public void readingAnUnreadMessageMarksItAndDropsTheCountOnce() {
        MainActivity main = openMain();
        RecyclerView list = open(main, R.id.nav_messages);
        // Two of the three messages start unread.
        assertEquals(2, MessagePersistUntiles.unreadMessagesCount(main));

        MessageActivity message = read(main, list);
        assertEquals(1, MessagePersistUntiles.unreadMessagesCount(main));
        assertEquals(main.getString(R.string.read_msg), ((TextView) row(list, 0).findViewById(R.id.message_status)).getText().toString());

        // Sharing goes through a chooser, so the actual share intent is the chooser's
        // EXTRA_INTENT, and it must carry the text the message screen displays.
        shadowOf(message).clickMenuItem(R.id.menu_message_share);
        Intent chooser = shadowOf(message).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(((TextView) message.findViewById(R.id.message_text)).getText().toString(), share.getStringExtra(Intent.EXTRA_TEXT));

        // Reading the same message a second time must leave the unread count at 1 rather than
        // lowering it again.
        read(main, list);
        assertEquals(1, MessagePersistUntiles.unreadMessagesCount(main));

        // The service keeps the mark: the list loaded again counts one unread message.
        assertEquals(main.getString(R.string.read_msg), ((TextView) row(open(main, R.id.nav_messages), 0).findViewById(R.id.message_status)).getText().toString());
    }

    @Test
    public void aClientBelowTheServicesMinimumVersionIsToldItExpiredAndLoadsNothing() {
        MainActivity main = openMain();
        // With this minClientVersion in the service data, the list request is expected to fail
        // with the expired-version text and leave the adapter empty.
        service.data().addProperty("minClientVersion", 1499010101L);
        click(main, R.id.nav_messages);
        waitForText(main, main.getString(R.string.error_version_expired));
        assertEquals(0, ((RecyclerView) main.findViewById(R.id.list)).getAdapter().getItemCount());
    }
}
