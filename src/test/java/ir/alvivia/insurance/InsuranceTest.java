/*
 * Exercises the insurance services of MainActivity against the test base's service data: the
 * payments report, the status, seven-percent pay and its payments list, supplementary insurance,
 * damages, and health tests in HealthTestQuestionActivity. loadedList waits until the list under
 * content_main has an adapter and is shown. rowText scrolls a row into place and idles the looper
 * before reading its texts. A health test is opened through tapTest, which returns the captured
 * intent, and openTest then starts the activity with it and waits for the pager. lastResult leaves
 * and reopens the results service to read the graded entry.
 */
package ir.alvivia.insurance;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonArray;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ir.alvivia.customer_service.AppTestBase;
import ir.alvivia.customer_service.MainActivity;
import ir.alvivia.insurance.health_test_question.HealthTestQuestionActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class InsuranceTest extends AppTestBase {

    @Test
    public void paymentsReportListsTheMembersPayments() {
        MainActivity main = openMain();
        openService(main, R.string.insurance_app_name, R.string.label_general_report);
        RecyclerView list = loadedList(main);
        assertEquals(4, list.getAdapter().getItemCount());
        // The row text is passed as the assertion message so that a failure shows what the row
        // held.
        assertTrue(rowText(list, 0), rowText(list, 0).contains("1399 فروردین"));
    }

    @Test
    public void statusShowsTheInsuranceNumberAndState() {
        MainActivity main = openMain();
        openService(main, R.string.insurance_app_name, R.string.label_state_report);
        TextView number = main.findViewById(R.id.insurance_number);
        // The form can be shown before its data arrives, so the wait also needs the number to be
        // filled.
        waitUntil(() -> shown(main.findViewById(R.id.insurance_status_form)) && number.length() > 0);
        assertEquals("9812345", number.getText().toString());
        assertEquals("فعال", ((TextView) main.findViewById(R.id.insurance_state)).getText().toString());
        assertTrue(shown(main.findViewById(R.id.insurance_status_detail_form)));
    }

    @Test
    public void sevenPercentPayRefusesASmallAmountThenOpensTheGatewayAndExitsOnReturn() {
        MainActivity main = openMain();
        openService(main, R.string.insurance_app_name, R.string.label_insurance_pay);
        TextView balance = main.findViewById(R.id.insurance_copy_amount_text);
        waitUntil(() -> shown(balance));
        assertTrue(balance.getText().toString(), balance.getText().toString().contains("بدهکاری شما: 250000"));
        EditText amount = main.findViewById(R.id.insurance_amount_box);
        // The amount box starts at "0", and the first pay tap below must refuse it.
        assertEquals("0", amount.getText().toString());

        click(main, R.id.action_pay_fab);
        // The error is set on the amount box itself, with the invalid-amount string.
        assertEquals(main.getString(R.string.error_invalid_amount), amount.getError().toString());

        type(main, R.id.insurance_amount_box, "250000");
        click(main, R.id.action_pay_fab);
        // The gateway opens as a web-browse intent whose data holds a /gateway/ path.
        Intent pay = nextStartedActivity();
        assertEquals("ir.alvivia.action.web_browse", pay.getAction());
        assertTrue(pay.getDataString(), pay.getDataString().contains("/gateway/"));

        // Feeding OK back and idling leaves the service, so the amount box is no longer in the
        // activity.
        shadowOf(main).receiveResult(pay, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(main.findViewById(R.id.insurance_amount_box));
    }

    @Test
    public void sevenPercentPaymentsSumEachYearAndBranchAndAYearShowsItsPayments() {
        MainActivity main = openMain();
        openService(main, R.string.insurance_app_name, R.string.label_payment_seven_list);
        RecyclerView years = loadedList(main);
        assertEquals(3, years.getAdapter().getItemCount());
        String first = rowText(years, 0);
        // The first row sums one year and branch: two payments totalling 350000.
        assertTrue(first, first.contains("1399") && first.contains("قم") && first.contains("تعداد: 2") && first.contains("350000"));

        years.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.payButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After the tap, R.id.list under content_main is the list of that year's payments, and its
        // two rows match the count in the summary row.
        RecyclerView details = loadedList(main);
        assertEquals(2, details.getAdapter().getItemCount());
        assertTrue(rowText(details, 1).contains("1399/03/10"));
    }

    @Test
    public void supplementaryStateShowsEachPersonActiveOrNot() {
        MainActivity main = openMain();
        openService(main, R.string.insurance_app_name, R.string.label_insurance_supplementary);
        RecyclerView list = loadedList(main);
        assertEquals(3, list.getAdapter().getItemCount());
        // The exact match shows that rowText ends each text of the row with a newline: the name
        // line, then the state line.
        assertEquals("مریم رحیمی (عضو)\nفعال\n", rowText(list, 0));
        assertTrue(rowText(list, 2).endsWith("غیرفعال\n"));
    }

    @Test
    public void damagesListAnAgreementsPersonsAndAPersonsReport() {
        MainActivity main = openMain();
        openService(main, R.string.insurance_app_name, R.string.label_insurance_damages_pay);
        RecyclerView persons = loadedList(main);
        // The year spinner holds two entries, and its second one is used by the empty-persons test
        // below.
        assertEquals(2, ((Spinner) main.findViewById(R.id.year_spinner)).getCount());
        assertEquals(2, persons.getAdapter().getItemCount());
        String first = rowText(persons, 0);
        assertTrue(first, first.contains("مریم رحیمی (عضو)") && first.contains("5,700,000"));

        persons.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.content_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView report = loadedList(main);
        assertEquals(2, report.getAdapter().getItemCount());
        assertTrue(rowText(report, 1).contains("دندانپزشکی"));
    }

    @Test
    public void damagesOfAnAgreementWithoutPersonsShowTheEmptyText() {
        // Removing persons element 2 before the app opens leaves the year at spinner position 1
        // with no persons, as the empty text shows.
        service.data().getAsJsonObject("insurance").getAsJsonArray("persons").remove(2);
        MainActivity main = openMain();
        openService(main, R.string.insurance_app_name, R.string.label_insurance_damages_pay);
        loadedList(main);
        ((Spinner) main.findViewById(R.id.year_spinner)).setSelection(1, false);
        waitUntil(() -> shown(main.findViewById(R.id.damage_empty_text_view)));
        // When the empty text shows, the list is hidden.
        assertFalse(shown(main.findViewById(R.id.list)));
    }

    @Test
    public void healthTestSendsItsAnswersOnceAllAreGivenAndTheGradedTestIsListed() {
        MainActivity main = openMain();
        HealthTestQuestionActivity questions = openTest(main, 0);
        ViewPager pager = questions.findViewById(R.id.pager);
        // This answers question 311 with option 1, and next moves to the second page.
        answer(pager, 311, 1);
        click(questions, R.id.action_next);
        shadowOf(Looper.getMainLooper()).idle();

        // Pressing next with question 312 unanswered shows the not-completed error and keeps the
        // activity open.
        click(questions, R.id.action_next);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(text(questions.getWindow().getDecorView()).contains(questions.getString(R.string.error_not_completed)));
        assertFalse(questions.isFinishing());

        answer(pager, 312, 4);
        click(questions, R.id.action_next);
        // Once every question is answered, next sends the answers, and the activity finishes with
        // RESULT_OK.
        waitUntil(questions::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(questions).getResultCode());
        String graded = lastResult(main);
        // The graded entry counts 1 correct answer out of 2.
        assertTrue(graded, graded.contains("آزمون سلامت قلب") && graded.contains("پاسخ درست: 1 از 2"));
    }

    @Test
    public void aHealthTestOfOneQuestionOpensOnSendAndIsGraded() {
        MainActivity main = openMain();
        HealthTestQuestionActivity questions = openTest(main, 2);
        // With a single question, the button reads send from the start.
        assertEquals(questions.getString(R.string.action_send), ((TextView) questions.findViewById(R.id.action_next)).getText().toString());
        // Leaving the app saves the screen with its question, and the system parcels that state.
        Bundle state = new Bundle();
        InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(questions, state);
        // writeToParcel throws if the saved Bundle holds a value that cannot be parcelled, so this
        // line checks the saved state.
        state.writeToParcel(Parcel.obtain(), 0);
        answer(questions.findViewById(R.id.pager), 341, 16);
        click(questions, R.id.action_next);
        waitUntil(questions::isFinishing);
        String graded = lastResult(main);
        assertTrue(graded, graded.contains("آزمون خواب سالم") && graded.contains("پاسخ درست: 1 از 1"));
    }

    @Test
    public void aHealthTestOpenedAgainNeedsItsAnswersAgain() {
        MainActivity main = openMain();
        HealthTestQuestionActivity first = openTest(main, 2);
        answer(first.findViewById(R.id.pager), 341, 16);
        // Finishing the first screen and leaving the service drops the answers given in it.
        first.finish();
        main.exitService();
        shadowOf(Looper.getMainLooper()).idle();

        HealthTestQuestionActivity again = openTest(main, 2);
        click(again, R.id.action_next);
        String notCompleted = again.getString(R.string.error_not_completed);
        // The wait ends on either outcome, so the assert below can tell a wrong finish apart from
        // the expected error.
        waitUntil(() -> again.isFinishing() || text(again.getWindow().getDecorView()).contains(notCompleted));
        assertFalse(again.isFinishing());
    }

    @Test
    public void aHealthTestWithoutQuestionsIgnoresItsButton() {
        JsonArray questions = service.data().getAsJsonObject("insurance").getAsJsonObject("health").getAsJsonArray("questions");
        // Removing the last question leaves the test at position 2 with none, as the no-data text
        // shows.
        questions.remove(questions.size() - 1);
        MainActivity main = openMain();
        // tapTest and start are used directly because openTest waits for a shown pager, and this
        // screen shows the no-data text instead.
        HealthTestQuestionActivity empty = start(HealthTestQuestionActivity.class, tapTest(main, 2));
        waitForText(empty, empty.getString(R.string.error_no_data));
        click(empty, R.id.action_next);
        assertFalse(empty.isFinishing());
    }

    /** Opens the member's health test at the position, once its questions have come. */
    private static HealthTestQuestionActivity openTest(MainActivity main, int position) {
        HealthTestQuestionActivity questions = start(HealthTestQuestionActivity.class, tapTest(main, position));
        ViewPager pager = questions.findViewById(R.id.pager);
        waitUntil(() -> pager.getAdapter() != null && shown(pager));
        return questions;
    }

    /** Taps the member's health test at the position and returns the intent that opens it. */
    private static Intent tapTest(MainActivity main, int position) {
        openService(main, R.string.insurance_app_name, R.string.label_insurance_health_test);
        RecyclerView tests = loadedList(main);
        // Each caller also checks the seeded data: two members and three tests for the default
        // member.
        assertEquals(2, ((Spinner) main.findViewById(R.id.members_spinner)).getCount());
        assertEquals(3, tests.getAdapter().getItemCount());
        // rowText is called for its side effect, scrolling and laying out the row so that the view
        // holder below is not null.
        rowText(tests, position);
        tests.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.content_layout).performClick();
        return nextStartedActivity();
    }

    /** The texts of the last row of the health test results, after the one earlier result. */
    private static String lastResult(MainActivity main) {
        // Leaving first makes the results list load again with the new grade.
        main.exitService();
        shadowOf(Looper.getMainLooper()).idle();
        openService(main, R.string.insurance_app_name, R.string.label_insurance_health_test_result);
        RecyclerView results = loadedList(main);
        // Two results: the one already seeded, and the newly graded test at index 1.
        assertEquals(2, results.getAdapter().getItemCount());
        return rowText(results, 1);
    }

    /** Taps the option of the question on the pager's pages. */
    private static void answer(ViewPager pager, long question, long option) {
        // Tags are matched with equals, so the long parameters box to Long; an int such as 311
        // would box to Integer and find nothing.
        RadioGroup group = pager.findViewWithTag(question);
        ((View) group.findViewWithTag(option)).performClick();
    }

    /** The service's list once its rows have come. */
    static RecyclerView loadedList(View root) {
        RecyclerView list = root.findViewById(R.id.list);
        // The adapter can be set while the list is still hidden behind a loading view, so the wait
        // checks both.
        waitUntil(() -> list.getAdapter() != null && shown(list));
        return list;
    }

    static RecyclerView loadedList(MainActivity main) {
        // Searching under content_main keeps the lookup inside the service's own area of the
        // screen.
        return loadedList(main.findViewById(R.id.content_main));
    }

    /** All the texts of one row. */
    static String rowText(RecyclerView list, int position) {
        // A RecyclerView binds only the rows it lays out, so the row is scrolled into place and
        // the looper idled before its holder is read.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return text(list.findViewHolderForAdapterPosition(position).itemView);
    }
}
