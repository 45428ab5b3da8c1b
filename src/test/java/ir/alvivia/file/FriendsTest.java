package ir.alvivia.file;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ir.alvivia.customer_service.MainActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FriendsTest extends FileTestBase {

    @Test
    public void aChangedFriendIsSentAndAnsweredNextTime() {
        MainActivity main = open(R.string.label_friends);
        TextView cell = main.findViewById(R.id.first_friend).findViewById(R.id.cell_from);
        waitUntil(() -> cell.getText().toString().equals("9123456789"));
        cell.setText("0912");
        click(main, R.id.action_go_edit_btn);
        assertEquals(main.getString(R.string.error_incorrect_review_values), error(cell));

        cell.setText("09121112233");
        click(main, R.id.action_go_edit_btn);
        assertTrue(message().startsWith(main.getString(R.string.ok_general)));
        clickDialog(R.id.dialog_left_btn);

        main.onBackPressed();
        openService(main, R.string.file_app_name, R.string.label_friends);
        TextView cellNow = main.findViewById(R.id.first_friend).findViewById(R.id.cell_from);
        waitUntil(() -> cellNow.getText().toString().equals("9121112233"));
    }
}
