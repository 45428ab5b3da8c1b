/*
 * Tests the ticket services: submitting a ticket, editing and cancelling one, rating an answered
 * ticket, and a voted ticket that is read-only. history waits for the list and its adapter, row
 * scrolls to a position and waits for its view holder, and details opens a row's ticket through
 * its button and waits for the edit form. Call results come in a dialog, which dialogText reads
 * once its custom view has a child and clickDialog closes with the left button. The history tests
 * rely on the seed order: an open ticket at 0, an answered ticket without a vote at 1, and a voted
 * ticket at 2.
 */
package ir.alvivia.other;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import ir.alvivia.customer_service.AppTestBase;
import ir.alvivia.customer_service.MainActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TicketTest extends AppTestBase {

    @Test
    public void aSubmittedTicketGetsItsRequestIdAndHeadsTheHistory() {
        MainActivity main = openMain();
        openService(main, R.string.other_app_name, R.string.label_ticket_submit);
        Spinner types = main.findViewById(R.id.other_ticket_type_spinner);
        waitUntil(() -> types.getAdapter() != null);
        type(main, R.id.other_ticket_comment_edit, "کارت عضویت من گم شده است");
        click(main, R.id.other_action_submit_button);
        // With no type chosen, the error is set on the type label, since a Spinner has no error of
        // its own.
        assertNotNull(((TextView) main.findViewById(R.id.other_ticket_type_label)).getError());

        types.setSelection(2, false);
        click(main, R.id.other_action_submit_button);
        // The dialog message ends with the id of the new request.
        assertTrue(dialogText().endsWith("1402872"));
        clickDialog(R.id.dialog_left_btn);

        openService(main, R.string.other_app_name, R.string.label_ticket_list);
        RecyclerView list = history(main);
        // The history now holds five tickets, and the new one heads the list with its type and its
        // id.
        assertEquals(5, list.getAdapter().getItemCount());
        assertEquals("شکایت", text(row(list, 0), R.id.ticketTypeText));
        assertTrue(text(row(list, 0), R.id.requestIdText).endsWith("1402872"));
    }

    @Test
    public void anOpenTicketIsEditedThenCancelled() {
        MainActivity main = openHistory();
        details(main, 0);
        Spinner types = main.findViewById(R.id.other_ticket_type_spinner);
        waitUntil(() -> types.getAdapter() != null);
        // The open ticket preselects its saved type, which the spinner's selected item id shows.
        assertEquals(203, types.getSelectedItemId());
        assertTrue(main.findViewById(R.id.other_ticket_comment_edit).isEnabled());
        type(main, R.id.other_ticket_comment_edit, "کوتاه");
        click(main, R.id.other_action_submit_button);
        // A comment this short is refused, with the error on the comment field.
        assertNotNull(((TextView) main.findViewById(R.id.other_ticket_comment_edit)).getError());

        types.setSelection(4, false);
        type(main, R.id.other_ticket_comment_edit, "رسید پرداخت قسط مهر را پیوست می‌کنم");
        // The member leaves the app and comes back to the edits.
        InstrumentationRegistry.getInstrumentation().callActivityOnStop(main);
        InstrumentationRegistry.getInstrumentation().callActivityOnStart(main);
        // After a stop and start, the typed comment is still in the form, read under main_frame.
        assertEquals("رسید پرداخت قسط مهر را پیوست می‌کنم", text(main.findViewById(R.id.main_frame), R.id.other_ticket_comment_edit));
        click(main, R.id.other_action_submit_button);
        assertEquals(main.getString(R.string.message_success_action), dialogText());
        clickDialog(R.id.dialog_left_btn);
        // After the edit, the history shows the new type on row 0.
        assertEquals("کارت و خدمات بانکی", text(row(history(main), 0), R.id.ticketTypeText));

        details(main, 0);
        click(main, R.id.other_action_delete_button);
        // Delete first asks for confirmation in a dialog, and its left button confirms.
        clickDialog(R.id.dialog_left_btn);
        assertEquals("لغو درخواست توسط خود کاربر", text(row(history(main), 0), R.id.ticketStateText));
        details(main, 0);
        // A cancelled ticket no longer offers the delete button.
        assertFalse(shown(main.findViewById(R.id.other_action_delete_button)));
    }

    @Test
    public void anAnsweredTicketWithoutVoteIsRatedOnce() {
        MainActivity main = openHistory();
        details(main, 1);
        // An answered ticket shows its response and has no submit button.
        assertTrue(shown(main.findViewById(R.id.other_ticket_response_layout)));
        assertFalse(shown(main.findViewById(R.id.other_action_submit_button)));
        ((RatingBar) main.findViewById(R.id.other_ticket_vote_rating_bar)).setRating(4);
        click(main, R.id.other_action_vote_button);
        assertEquals(main.getString(R.string.message_success_action), dialogText());
        clickDialog(R.id.dialog_left_btn);
        RecyclerView list = history(main);
        // A delta of 0 makes the float compare exact.
        assertEquals(4f, ((RatingBar) row(list, 1).findViewById(R.id.ticketVoteRatingBar)).getRating(), 0);

        details(main, 1);
        // Once voted, the vote layout is hidden, so a ticket is rated only once.
        assertFalse(shown(main.findViewById(R.id.other_ticket_vote_layout)));
    }

    @Test
    public void aVotedTicketIsReadOnlyWithItsAnswer() {
        MainActivity main = openHistory();
        details(main, 2);
        TextView comment = main.findViewById(R.id.other_ticket_comment_edit);
        assertFalse(comment.isEnabled());
        // The selected item is compared with a String, so this spinner's items are strings.
        assertEquals("پرونده و اطلاعات عضویت", ((Spinner) main.findViewById(R.id.other_ticket_type_spinner)).getSelectedItem());
        assertTrue(text(main.findViewById(R.id.other_ticket_response_layout), R.id.other_ticket_response_edit).startsWith("از بخش پرونده"));
        for (int id : new int[] {R.id.other_ticket_vote_layout, R.id.other_action_vote_button,
                R.id.other_action_submit_button, R.id.other_action_delete_button}) {
            assertFalse(shown(main.findViewById(id)));
        }
    }

    private MainActivity openHistory() {
        MainActivity main = openMain();
        openService(main, R.string.other_app_name, R.string.label_ticket_list);
        return main;
    }

    /** The ticket list once its tickets have come. */
    private static RecyclerView history(MainActivity main) {
        // While the fragment is being replaced, R.id.list can be missing, so the null check comes
        // before the cast.
        waitUntil(() -> main.findViewById(R.id.list) != null
                && ((RecyclerView) main.findViewById(R.id.list)).getAdapter() != null);
        return main.findViewById(R.id.list);
    }

    private static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        // After scrolling, the holder is bound only once layout runs, so the wait replaces a plain
        // read.
        waitUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Opens the ticket of the row through its details button. */
    private static void details(MainActivity main, int position) {
        row(history(main), position).findViewById(R.id.button).performClick();
        waitUntil(() -> main.findViewById(R.id.other_ticket_comment_edit) != null);
    }

    private static String text(View parent, int id) {
        // Texts are trimmed, so padding or trailing newlines in the views do not affect the
        // compares.
        return ((TextView) parent.findViewById(id)).getText().toString().trim();
    }

    /** The message of the dialog shown once the call has answered. */
    private static String dialogText() {
        // The latest dialog can be showing before its message view is added, so the wait also
        // needs a child in the custom view.
        waitUntil(() -> ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_custom_view) != null
                && ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_custom_view)).getChildCount() > 0);
        ViewGroup custom = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_custom_view);
        return ((TextView) custom.getChildAt(0)).getText().toString().trim();
    }
}
