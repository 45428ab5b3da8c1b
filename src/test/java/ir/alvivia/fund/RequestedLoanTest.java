/*
 * Covers the fund's list of requested loans: cancelling a request, final submission, deleting
 * guarantors, registering bails and adding guarantors. openRequests opens the list. details
 * presses a row's left button and waits for the request's general form. back pops the fragment
 * back stack and drains the main looper so that the list is on screen again. The constants are row
 * positions in the service data, so every test depends on that data's order of requests.
 */
package ir.alvivia.fund;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ir.alvivia.customer_service.MainActivity;
import ir.alvivia.fund.requested_loan.AddGuarantorFragment;
import ir.alvivia.fund.requested_loan.RegisterBailsFragment;
import ir.alvivia.fund.requested_loan.RequestedLoanDetailsFragment;
import ir.alvivia.fund.requested_loan.RequestedLoanFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RequestedLoanTest extends FundTestBase {

    /**
     * Row positions in the requests list, named by the state each test expects that request to be
     * in.
     */
    private static final int GUARANTORS_NEEDED = 1, GUARANTOR_PENDING = 2, READY = 3, UNDER_REVIEW = 4;

    private RecyclerView requests(MainActivity main) {
        // The list holds five rows for the seeded data these tests use.
        return list(screen(main, RequestedLoanFragment.class), 5);
    }

    /** Opens the details of the request in the given row of the requests list. */
    private View details(MainActivity main, int row) {
        click(row(requests(main), row).findViewById(R.id.left_button));
        View details = screen(main, RequestedLoanDetailsFragment.class);
        // The details load after the fragment appears, so the test waits until the general form is
        // shown rather than asserting at once.
        waitUntil(() -> shown(details.findViewById(R.id.general_form)));
        return details;
    }

    private static void back(MainActivity main) {
        // popBackStack only schedules the pop, and idling the main looper makes it happen before
        // the next view lookup.
        main.getSupportFragmentManager().popBackStack();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private MainActivity openRequests() {
        MainActivity main = openMain();
        openService(main, R.string.fund_app_name, R.string.label_requested_loan_list);
        return main;
    }

    @Test
    public void aRequestUnderReviewIsCancelledForGood() {
        MainActivity main = openRequests();
        // The right button of this row cancels the request, and the row text changes in place.
        click(row(requests(main), UNDER_REVIEW).findViewById(R.id.right_button));
        assertEquals("درخواست شما با موفقیت ثبت شد.\n", answer());
        assertTrue(text(row(requests(main), UNDER_REVIEW)).contains("لغو درخواست توسط خود کاربر"));

        // Leaving and reopening the service loads the list again, so the next checks read the
        // state the service now returns.
        main.exitService();
        shadowOf(Looper.getMainLooper()).idle();
        openService(main, R.string.fund_app_name, R.string.label_requested_loan_list);
        View row = row(requests(main), UNDER_REVIEW);
        assertTrue(text(row).contains("لغو درخواست توسط خود کاربر"));
        // After cancelling, the row has no cancel button at all, so findViewById returns null
        // rather than a hidden view.
        assertNull(row.findViewById(R.id.right_button));
    }

    @Test
    public void onlyARequestWhoseGuarantorsAllAcceptedIsFinallySubmitted() {
        MainActivity main = openRequests();
        View details = details(main, GUARANTOR_PENDING);
        // With a guarantor still pending, the same button is refused with a message.
        click(details.findViewById(R.id.add_new_button));
        assertTrue(answer().contains("هنوز ضمانت را تایید نکرده است"));
        back(main);

        details = details(main, READY);
        // For a ready request, the add button carries the final-submit label.
        assertEquals("ثبت نهایی", ((TextView) details.findViewById(R.id.add_new_button)).getText().toString());
        click(details.findViewById(R.id.add_new_button));
        assertEquals("درخواست وام شما ثبت نهایی شد.\n", answer());
        // The row in the list shows the new state without the service being reopened.
        assertTrue(text(row(requests(main), READY)).contains("ثبت نهایی شده"));
    }

    @Test
    public void aGuarantorIsDeletedOnlyBeforeAccepting() {
        MainActivity main = openRequests();
        View details = details(main, READY);
        // The right button of the first guarantor row asks to delete it, which is refused for a
        // ready request.
        click(row(list(details, 1), 0).findViewById(R.id.right_button));
        assertTrue(answer().contains("امکان حذف ضامن"));
        back(main);

        details = details(main, GUARANTOR_PENDING);
        click(row(list(details, 1), 0).findViewById(R.id.right_button));
        assertEquals("با موفقیت حذف گردید.\n", answer());
        // The count passed to list drops from 1 to 0 after the delete, and the button goes back to
        // offering to add a guarantor.
        list(details, 0);
        assertEquals("افزودن ضامن", ((TextView) details.findViewById(R.id.add_new_button)).getText().toString());
    }

    @Test
    public void bailsAreRegisteredUpToTheLoanAmountAndDeleted() {
        MainActivity main = openRequests();
        View details = details(main, GUARANTORS_NEEDED);
        // The left button of the first guarantor row opens the bails screen.
        click(row(list(details, 1), 0).findViewById(R.id.left_button));
        View bails = screen(main, RegisterBailsFragment.class);
        list(bails, 1);
        View add = bails.findViewById(R.id.add_new_bails_layout);
        waitUntil(() -> shown(add));
        // The registered bails can be reached beside the form on the default screen.
        assertTrue(list(bails, 1).getHeight() > 0);
        TextView number = bails.findViewById(R.id.number);
        ((TextView) bails.findViewById(R.id.bail_amount)).setText("30,000,000");
        ((TextView) bails.findViewById(R.id.bank_branch)).setText("مرکزی");
        ((TextView) bails.findViewById(R.id.cheque_account_number)).setText("0101239876");
        click(bails.findViewById(R.id.add_new_button));
        // Without a cheque number, the add is refused and the error is set on the number field.
        assertNotNull(number.getError());

        number.setText("778899");
        click(bails.findViewById(R.id.add_new_button));
        assertEquals("وثیقه با موفقیت ثبت شد.\n", answer());
        // The count passed to list goes from 1 to 2, and the new bail is at row 1, after the one
        // already registered.
        RecyclerView registered = list(bails, 2);
        assertTrue(text(row(registered, 1)).contains("چک 778899 حساب 0101239876 بانک ملی شعبه مرکزی"));
        // The enough-sum view appears once the new bail is counted, while the add form was shown
        // before.
        waitUntil(() -> shown(bails.findViewById(R.id.enough_bail_sum)));

        // This removes row 0, the bail that was there first, and the count goes back to 1 with the
        // add form shown again.
        click(row(registered, 0).findViewById(R.id.remove_bail_button));
        assertEquals("با موفقیت حذف گردید.\n", answer());
        list(bails, 1);
        assertTrue(shown(add));
    }

    @Test
    public void guarantorsAreAddedAsAMemberAndAsANewlyRegisteredNonMember() {
        MainActivity main = openRequests();
        click(details(main, GUARANTORS_NEEDED).findViewById(R.id.add_new_button));
        View form = screen(main, AddGuarantorFragment.class);
        Spinner type = form.findViewById(R.id.zaamen_spinner);
        TextView code = form.findViewById(R.id.national_code);
        View check = form.findViewById(R.id.check_code_button);
        TextView result = form.findViewById(R.id.check_code_message_layout);
        // Position 1 of the guarantor type spinner is the member type, and idling lets the
        // selection listener run before the code is typed.
        type.setSelection(1, false);
        shadowOf(Looper.getMainLooper()).idle();
        code.setText("1046001");
        click(check);
        waitUntil(() -> shown(result));
        // A member code is accepted with the acceptable-guarantor message.
        assertEquals(main.getString(R.string.acceptable_talabe_text), result.getText().toString());
        click(form.findViewById(R.id.save_button));
        assertEquals("با موفقیت ثبت شد.\n", answer());

        // Position 2 is the non-member type.
        type.setSelection(2, false);
        shadowOf(Looper.getMainLooper()).idle();
        code.setText("1270987650");
        click(check);
        // This code is refused with an error on the field, while the next one, which differs only
        // in its last digit, passes.
        assertNotNull(code.getError());
        code.setText("1270987658");
        click(check);
        // A code the service does not find opens the form for a new non-member along with the
        // unacceptable message.
        waitUntil(() -> shown(form.findViewById(R.id.add_others_layout)));
        assertEquals(main.getString(R.string.unacceptable_zaamen_text), result.getText().toString());
        // fields and values are parallel: fields[i] gets values[i], so both arrays must keep the
        // same length and order.
        int[] fields = {R.id.first_name, R.id.last_name, R.id.father_name, R.id.shsh, R.id.birth_certification_from,
                R.id.job_phone, R.id.job_address, R.id.job_code, R.id.home_phone, R.id.home_address, R.id.home_code};
        String[] values = {"فاطمه", "نوری", "علی", "3310", "تهران", "02166112233", "تهران، خیابان انقلاب", "1315744444",
                "02166445566", "تهران، خیابان آزادی", "1315755555"};
        for (int i = 0; i < fields.length; i++)
            ((TextView) form.findViewById(fields[i])).setText(values[i]);
        ((TextView) form.findViewById(R.id.birthday)).setText("1365/04/12");
        ((TextView) form.findViewById(R.id.cell)).setText("09121112233");
        click(form.findViewById(R.id.save_button));
        // The reply to this second save is the message about the required guarantors being
        // registered.
        assertTrue(answer().contains("تعداد ضامن های موردنیاز جهت این وام ثبت گردیده است."));

        // After saving, the app is back on the details screen, where the new non-member is the
        // third of three guarantor rows.
        View details = screen(main, RequestedLoanDetailsFragment.class);
        assertTrue(text(row(list(details, 3), 2)).contains("فاطمه نوری"));
    }

    @Test
    public void aNonMemberNotFoundAfterATypeChangeGetsAnEmptyFormNotTheOneFoundBefore() {
        MainActivity main = openRequests();
        click(details(main, GUARANTORS_NEEDED).findViewById(R.id.add_new_button));
        View form = screen(main, AddGuarantorFragment.class);
        Spinner type = form.findViewById(R.id.zaamen_spinner);
        TextView code = form.findViewById(R.id.national_code);
        TextView name = form.findViewById(R.id.first_name);
        type.setSelection(2, false);
        shadowOf(Looper.getMainLooper()).idle();
        code.setText("1270456784");
        click(form.findViewById(R.id.check_code_button));
        // The first lookup finds a non-member, and the service fills in the first name.
        waitUntil(() -> name.length() > 0);

        // Switching the type away and back must clear what the earlier lookup filled in.
        type.setSelection(1, false);
        shadowOf(Looper.getMainLooper()).idle();
        type.setSelection(2, false);
        shadowOf(Looper.getMainLooper()).idle();
        code.setText("1270987658");
        click(form.findViewById(R.id.check_code_button));
        waitUntil(() -> shown(form.findViewById(R.id.add_others_layout)));
        // A code that is not found must leave the first name empty, not keep the name found
        // before.
        assertEquals("", name.getText().toString());
    }
}
