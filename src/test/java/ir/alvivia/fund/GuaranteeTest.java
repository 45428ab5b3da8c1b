/*
 * Checks guarantee requests: the list holds three rows, each opens a details screen whose right
 * and left buttons accept or reject, and the answer dialog's text tells the outcome. Rejecting a
 * request that the service's data no longer holds must leave the details screen in place.
 */
package ir.alvivia.fund;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ir.alvivia.customer_service.MainActivity;
import ir.alvivia.fund.guarantee_request.GuaranteeCheckingFragment;
import ir.alvivia.fund.guarantee_request.GuaranteeDetailsFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class GuaranteeTest extends FundTestBase {

    /** Opens the guarantee in the given row and returns its details, once they are shown. */
    private View details(MainActivity main, int row) {
        // Waits for all three rows before opening one, so the list has loaded.
        RecyclerView guarantees = list(screen(main, GuaranteeCheckingFragment.class), 3);
        click(row(guarantees, row).findViewById(R.id.button));
        View details = screen(main, GuaranteeDetailsFragment.class);
        waitUntil(() -> shown(details.findViewById(R.id.general_form)));
        return details;
    }

    /** Opens the guarantee in the given row and presses accept or reject, returning the answer. */
    private String decide(MainActivity main, int row, int button) {
        click(details(main, row).findViewById(button));
        return answer();
    }

    @Test
    public void aGuaranteeIsAcceptedOnceTheApplicantHasAVisitDateOrRejected() {
        MainActivity main = openMain();
        openService(main, R.string.fund_app_name, R.string.label_guarantee_checking);
        // Row 1 has no visit date, so accepting it is refused with that message; popping the back
        // stack returns to the list.
        assertEquals("عدم موجود بودن تاریخ مراجعه\n", decide(main, 1, R.id.right_button));
        main.getSupportFragmentManager().popBackStack();

        // Row 0 can be accepted, and row 1, refused above, can still be rejected.
        assertEquals("درخواست تایید شما با موفقیت انجام شد\n", decide(main, 0, R.id.right_button));
        assertEquals("درخواست عدم تایید شما با موفقیت انجام شد\n", decide(main, 1, R.id.left_button));
        RecyclerView guarantees = list(screen(main, GuaranteeCheckingFragment.class), 3);
        // Back on the list, both rows show their new states.
        assertTrue(text(row(guarantees, 0)).contains("تایید شده"));
        assertTrue(text(row(guarantees, 1)).contains("رد شده"));
    }

    @Test
    public void rejectingAGuaranteeTheServiceNoLongerHoldsLeavesItsDetailsOpen() {
        MainActivity main = openMain();
        openService(main, R.string.fund_app_name, R.string.label_guarantee_checking);
        View details = details(main, 1);
        // Removing the request after its details are open makes the reject ask about a request the
        // service no longer holds.
        service.data().getAsJsonObject("fund").getAsJsonArray("guaranteeRequests").remove(1);
        click(details.findViewById(R.id.left_button));
        settle();
        // assertSame proves the very same details view is still shown, not the list or a new
        // screen.
        assertSame(details, screen(main, GuaranteeDetailsFragment.class));
    }
}
