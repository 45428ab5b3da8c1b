/*
 * Drives the fund's new-loan request through MainActivity against the service data that the test
 * base holds. The helper form opens the request screen and presses its button, which starts the
 * rules browser for a result. It then feeds RESULT_OK back by hand and returns the usage form.
 * Each test then works the loan spinner, the usage spinner and the send button. Two tests first
 * edit the service data: one so that saving fails, one so that no loan type is offered.
 */
package ir.alvivia.fund;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import ir.alvivia.customer_service.MainActivity;
import ir.alvivia.fund.new_loan.RequestNewLoanFragment;
import ir.alvivia.fund.new_loan.UsageListFragment;
import ir.alvivia.fund.requested_loan.RequestedLoanFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NewLoanTest extends FundTestBase {

    /** Opens the new-loan request and agrees to its rules, returning the form that follows. */
    private View form(MainActivity main) {
        openService(main, R.string.fund_app_name, R.string.label_request_new_loan);
        click(screen(main, RequestNewLoanFragment.class).findViewById(R.id.action_go_edit_btn));
        // The rules screen is started for a result with the web-browse action, and no browser runs
        // here, so the test checks the intent itself.
        ShadowActivity.IntentForResult rules = startedForResult(main);
        assertEquals("ir.alvivia.action.web_browse", rules.intent.getAction());
        // Only the OK result moves the app on to the usage form that screen looks up next.
        shadowOf(main).receiveResult(rules.intent, Activity.RESULT_OK, null);
        return screen(main, UsageListFragment.class);
    }

    @Test
    public void afterTheRulesALoanTheMemberMayNotTakeIsRefusedAndAnotherIsRequested() {
        MainActivity main = openMain();
        View form = form(main);
        Spinner loans = form.findViewById(R.id.loan_title_spinner);
        Spinner usages = form.findViewById(R.id.loan_usage_spinner);
        View send = form.findViewById(R.id.action_go_edit_btn);
        // Loans with an open request are not offered: the prompt, housing and medical are left.
        waitUntil(() -> loans.getAdapter() != null);
        // Three items: a prompt and two loans, with the loans that already have an open request
        // left out.
        assertEquals(3, loans.getAdapter().getCount());
        loans.setSelection(1, false);
        // Choosing position 1 shows a message about the loan's term, and send stays off.
        assertTrue(answer().contains("10 سال"));
        assertFalse(send.isEnabled());

        loans.setSelection(2, false);
        // Send turns on only after the choice has been processed, so the test waits instead of
        // asserting at once.
        waitUntil(send::isEnabled);
        usages.setSelection(1, false);
        click(send);
        assertEquals("درخواست شما با موفقیت ثبت شد.\n", answer());

        openService(main, R.string.fund_app_name, R.string.label_requested_loan_list);
        // With the new request the list holds six rows, and the new one is last, at index 5.
        RecyclerView requests = list(screen(main, RequestedLoanFragment.class), 6);
        assertTrue(text(row(requests, 5)).contains("قرض الحسنه درمان"));
    }

    @Test
    public void aRequestTheServiceFailsToSaveLeavesTheFormInReach() {
        // The service fails on saving a request of a loan type that lacks its guarantor count.
        service.data().getAsJsonObject("fund").getAsJsonArray("loanTypes").get(5).getAsJsonObject().remove("NumZamen");
        MainActivity main = openMain();
        View form = form(main);
        Spinner loans = form.findViewById(R.id.loan_title_spinner);
        View send = form.findViewById(R.id.action_go_edit_btn);
        waitUntil(() -> loans.getAdapter() != null);
        loans.setSelection(2, false);
        waitUntil(send::isEnabled);
        ((Spinner) form.findViewById(R.id.loan_usage_spinner)).setSelection(1, false);
        click(send);
        // settle lets the failing save run to its end before the screen is checked.
        settle();
        // assertSame checks that the very same form view is still on screen, not a new screen or a
        // replacement form.
        assertSame(form, screen(main, UsageListFragment.class));
    }

    @Test
    public void withNoLoanTypeOfferedTheFormOffersNone() {
        service.data().getAsJsonObject("fund").remove("loanTypes");
        Spinner loans = form(openMain()).findViewById(R.id.loan_title_spinner);
        waitUntil(() -> loans.getAdapter() != null);
        // With loanTypes removed, the spinner still gets an adapter, but with zero items and not
        // even a prompt.
        assertEquals(0, loans.getAdapter().getCount());
    }
}
