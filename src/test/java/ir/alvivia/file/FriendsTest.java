/*
 * Drives the friends screen, which loads two friends from the service's data: the test edits
 * fields, presses the edit button and checks either an error on a field or the message dialog that
 * closes the request. The first test then goes back and reopens the screen to see the saved value
 * come back from the service, and the second reads the service's stored friends array directly to
 * see what was sent. Each test waits for loaded text before editing it.
 */
package ir.alvivia.file;

import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonArray;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ir.alvivia.customer_service.MainActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FriendsTest extends FileTestBase {

    @Test
    public void aChangedFriendIsSentAndAnsweredNextTime() {
        MainActivity main = open(R.string.label_friends);
        TextView cell = main.findViewById(R.id.first_friend).findViewById(R.id.cell_from);
        waitUntil(() -> cell.getText().toString().equals("9123456789"));
        // A four-digit number is refused, so the send stops with the review-values error set on
        // this cell field.
        cell.setText("0912");
        click(main, R.id.action_go_edit_btn);
        assertEquals(main.getString(R.string.error_incorrect_review_values), error(cell));

        // Entered with a leading zero, the number is expected back without it, just as the loaded
        // value "9123456789" has none.
        cell.setText("09121112233");
        click(main, R.id.action_go_edit_btn);
        assertTrue(message().startsWith(main.getString(R.string.ok_general)));
        clickDialog(R.id.dialog_left_btn);

        // Going back and opening the service again makes the screen load the record afresh.
        main.onBackPressed();
        openService(main, R.string.file_app_name, R.string.label_friends);
        TextView cellNow = main.findViewById(R.id.first_friend).findViewById(R.id.cell_from);
        waitUntil(() -> cellNow.getText().toString().equals("9121112233"));
    }

    @Test
    public void oneFriendWithoutCodesIsSent() {
        MainActivity main = open(R.string.label_friends);
        View first = main.findViewById(R.id.first_friend);
        View second = main.findViewById(R.id.second_friend);
        // Waits for the second friend's name, so both friends are filled in before they are
        // cleared.
        waitUntil(() -> ((TextView) second.findViewById(R.id.name)).getText().length() > 0);
        for (int field : new int[]{R.id.leader_code, R.id.center_code})
            ((TextView) first.findViewById(field)).setText("");
        // Clearing every field of the second friend leaves only the first to be sent, so the
        // stored array must hold one entry.
        for (int field : new int[]{R.id.name, R.id.last_name, R.id.relation_ship, R.id.cell_from, R.id.phone_no_form, R.id.leader_code, R.id.center_code, R.id.friend_address_form})
            ((TextView) second.findViewById(field)).setText("");
        click(main, R.id.action_go_edit_btn);
        assertTrue(message().startsWith(main.getString(R.string.ok_general)));

        JsonArray stored = service.data().getAsJsonObject("file").getAsJsonArray("friends");
        assertEquals(1, stored.size());
        assertEquals("زهرا", stored.get(0).getAsJsonObject().get("Name").getAsString());
        // With its leader and center codes cleared, the first friend is stored without a "Rahbari"
        // key at all.
        assertFalse(stored.get(0).getAsJsonObject().has("Rahbari"));
    }
}
