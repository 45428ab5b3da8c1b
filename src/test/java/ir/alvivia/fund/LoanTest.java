/*
 * Checks the loan list of three rows: a settled loan has no pay button and only shows a message,
 * the others open their installments, paying starts the gateway page for a result whose return
 * reloads the list, and a row reused for an overdue loan shows the default badge.
 */
package ir.alvivia.fund;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import ir.alvivia.customer_service.MainActivity;
import ir.alvivia.fund.loan.InstallmentListFragment;
import ir.alvivia.fund.loan.LoanListFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoanTest extends FundTestBase {

    private RecyclerView openLoans(MainActivity main) {
        openService(main, R.string.fund_app_name, R.string.label_loan_list);
        return list(screen(main, LoanListFragment.class), 3);
    }

    @Test
    public void aLoanOpensItsOwnInstallmentsAndASettledOneOnlySaysSo() {
        MainActivity main = openMain();
        RecyclerView loans = openLoans(main);
        // Row 2 is the settled loan: it has no pay button, and tapping it shows the message_pony
        // text in the window.
        assertNull(row(loans, 2).findViewById(R.id.payButton));
        click(row(loans, 2).findViewById(R.id.loan_item_layout));
        assertTrue(text(main.getWindow().getDecorView()).contains(main.getString(R.string.message_pony)));

        click(row(loans, 0).findViewById(R.id.loan_item_layout));
        RecyclerView installments = list(screen(main, InstallmentListFragment.class), 3);
        assertTrue(text(row(installments, 2)).contains("88502"));
    }

    @Test
    public void payingOpensTheGatewayPageAndComingBackReloadsTheLoans() {
        MainActivity main = openMain();
        RecyclerView loans = openLoans(main);
        RecyclerView.Adapter<?> before = loans.getAdapter();
        click(row(loans, 0).findViewById(R.id.payButton));
        // startedForResult passes over plain starts, so this is the pay request.
        ShadowActivity.IntentForResult pay = startedForResult(main);
        assertEquals("ir.alvivia.action.web_browse", pay.intent.getAction());
        assertTrue(pay.intent.getData().getPath().startsWith("/gateway/"));

        // An OK result with no data is enough to reload the loans.
        shadowOf(main).receiveResult(pay.intent, Activity.RESULT_OK, null);
        // The adapter must be a new one, since it is compared with the one held before paying.
        waitUntil(() -> loans.getAdapter() != before && loans.getAdapter().getItemCount() == 3);
    }

    @Test
    public void aLoanScrolledIntoARowOfAnotherOverdueStateShowsTheDefaultBadge() {
        JsonArray stored = service.data().getAsJsonObject("fund").getAsJsonArray("loans");
        JsonObject overdue = stored.get(1).getAsJsonObject().deepCopy();
        // Ten copies of the first loan plus the overdue copy make 3 + 10 + 1 = 14 rows, so the
        // overdue loan sits at position 13.
        for (int i = 0; i < 10; i++)
            stored.add(stored.get(0).deepCopy());
        stored.add(overdue);
        MainActivity main = openMain();
        openService(main, R.string.fund_app_name, R.string.label_loan_list);
        RecyclerView loans = list(screen(main, LoanListFragment.class), 14);
        // Binding rows 0 to 12 in turn lets views be reused before row 13 is bound.
        for (int i = 0; i < 13; i++)
            row(loans, i);
        // The overdue row's badge background must be a plain ColorDrawable.
        assertEquals(ColorDrawable.class, row(loans, 13).findViewById(R.id.loanOverdue).getBackground().getClass());
    }
}
