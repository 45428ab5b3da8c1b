/*
 * Checks the fund card list and a card's transactions: card numbers are shown in four-digit
 * groups, the help tour is drawn over the window until clicked, and the date-range dialog refuses
 * a badly written date before listing the card's transactions in range.
 */
package ir.alvivia.fund;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import ir.alvivia.customer_service.MainActivity;
import ir.alvivia.fund.card.CardListFragment;
import ir.alvivia.fund.card.TransactionListFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CardTest extends FundTestBase {

    @Test
    public void theMembersOwnCardsAreListedInGroupsOfFourDigitsAndTheHelpTourShowsOverThemUntilClicked() {
        // The second card's number is replaced so that its groups "0045" and "0321" carry leading
        // zeros, which the formatting must keep.
        service.data().getAsJsonObject("fund").getAsJsonArray("cards").get(1).getAsJsonObject().addProperty("KartNumber", 6037991800450321L);
        MainActivity main = openMain();
        openService(main, R.string.fund_app_name, R.string.label_card_list);
        RecyclerView cards = list(screen(main, CardListFragment.class), 2);
        assertTrue(text(row(cards, 0)).contains("6037-9918-1234-5678"));
        assertTrue(text(row(cards, 1)).contains("6037-9918-0045-0321"));

        assertNotNull(shadowOf(main).getOptionsMenu().findItem(R.id.menu_help_tour));
        shadowOf(main).clickMenuItem(R.id.menu_help_tour);
        ViewGroup decor = (ViewGroup) main.getWindow().getDecorView();
        // The tour is taken to be the last child added to the window's decor view.
        View tour = decor.getChildAt(decor.getChildCount() - 1);
        assertTrue(text(tour).contains(main.getString(R.string.tour_title_card_list)));
        click(tour);
        // Clicking the tour removes it from the decor view.
        assertEquals(-1, decor.indexOfChild(tour));
    }

    @Test
    public void theRangeDialogRefusesABadlyWrittenDateAndShowsTheCardsTransactionsInTheRange() {
        MainActivity main = openMain();
        openService(main, R.string.fund_app_name, R.string.label_card_list);
        RecyclerView cards = list(screen(main, CardListFragment.class), 2);
        click(row(cards, 0).findViewById(R.id.transactionButton));
        View dialog = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_custom_view);
        EditText start = dialog.findViewById(R.id.start_date);
        // Appending a four-digit year makes the field add a slash at once, without setting an
        // error.
        start.append("1399");
        assertEquals("1399/", start.getText().toString());
        assertNull(start.getError());
        // Single-digit month and day are refused: confirming sets an error and the dialog stays
        // open.
        start.setText("1399/1/1");
        clickDialog(R.id.dialog_left_btn);
        assertNotNull(start.getError());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        start.setText("1399/01/01");
        ((EditText) dialog.findViewById(R.id.end_date)).setText("1399/03/10");
        clickDialog(R.id.dialog_left_btn);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        RecyclerView transactions = list(screen(main, TransactionListFragment.class), 2);
        // The amount is shown grouped by thousands with commas.
        assertTrue(text(row(transactions, 0)).contains("450,000"));
    }
}
