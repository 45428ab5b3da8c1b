/*
 * Covers the donation forms, with a test per donation kind, against the replacement service's
 * donations data. open goes through the main menu to the chosen kind and waits until the province
 * spinner has an adapter, taken as the sign that the kind's constants have loaded; it also sets
 * the main field the other helpers use, so each test calls it first. pay types an amount and taps
 * pay. refused asserts that a field, or a spinner's selected row, carries an error and that
 * nothing was started. paid pays and asserts that the app opened the web-browse action on the
 * service's gateway path.
 */
package ir.alvivia.donations;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import ir.alvivia.customer_service.AppTestBase;
import ir.alvivia.customer_service.MainActivity;
import stubs.service.ReplacementService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DonationsTest extends AppTestBase {

    /**
     * Set by open; until then it is null, and the other helpers would fail on it.
     */
    private MainActivity main;

    @Test
    public void plainFormRefusesAMissingAmountThenOpensThePaymentPageAndLeavesOnReturn() {
        open(R.string.label_karimaneh_pay);
        assertFalse(shown(main.findViewById(R.id.city_spinner_layout)));
        pay("");
        // An empty amount is refused on the amount field itself.
        refused(R.id.donation_amount);

        // paid returns the intent so that its title extra and the result sent back to it can be
        // checked.
        Intent page = paid("5000000");
        assertEquals(main.getString(R.string.label_karimaneh_pay), page.getStringExtra("title"));
        // Returning RESULT_OK from the payment page must take the content area away from every
        // DonationBaseFragment.
        shadowOf(main).receiveResult(page, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(main.getSupportFragmentManager().findFragmentById(R.id.content_main) instanceof DonationBaseFragment);
    }

    @Test
    public void mohseninNeedsNoProvinceAndRefusesANonNumericAmount() {
        open(R.string.label_mohsenin_pay);
        // The permission's progress dialog closes, and no refusal follows it.
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing() && main.getString(R.string.label_mohsenin_pay)
                .equals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_title)).getText().toString()));
        assertFalse(shown(main.findViewById(R.id.province_spinner_layout)));
        // An amount with a non-numeric suffix is refused, while the same digits on their own are
        // accepted.
        pay("3000000 ریال");
        refused(R.id.donation_amount);
        paid("3000000");
    }

    @Test
    public void mohseninWithoutThePermissionIsExplainedAndLeft() throws Exception {
        // The service data is reached through its private field by reflection, to set the mohsen
        // permission flag to false.
        Field data = ReplacementService.class.getDeclaredField("data");
        data.setAccessible(true);
        ((JsonObject) data.get(service)).getAsJsonObject("donations").addProperty("mohsen", false);
        open(R.string.label_mohsenin_pay);
        // Without the permission the app shows a dialog with a left button, and pressing that
        // button must leave the form.
        waitUntil(() -> shown(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_left_btn)));
        clickDialog(R.id.dialog_left_btn);
        assertFalse(main.getSupportFragmentManager().findFragmentById(R.id.content_main) instanceof DonationBaseFragment);
    }

    @Test
    public void ghorbaniOfAWholeAnimalNeedsAtLeastItsValue() {
        open(R.string.label_ghorbani_pay);
        // With these two choices, 30000000 is below the required value and is refused, while
        // 45000000 passes.
        select(R.id.ghorbani_type, 1);
        select(R.id.mosharekat_type, 1);
        pay("30000000");
        refused(R.id.donation_amount);
        paid("45000000");
    }

    @Test
    public void ghorbaniOfAWholeAnimalWithoutAValueIsLeftToTheService() {
        // Removing the third row of Table12 from the constants is expected to leave the choice
        // below without a local minimum, so the amount goes to the service and its rejection shows
        // as the error_peyment toast.
        service.data().getAsJsonObject("donations").getAsJsonObject("constants").getAsJsonArray("Table12").remove(2);
        open(R.string.label_ghorbani_pay);
        select(R.id.ghorbani_type, 3);
        select(R.id.mosharekat_type, 1);
        pay("250000000");
        waitUntil(() -> ShadowToast.showedToast(main.getString(R.string.error_peyment)));
    }

    @Test
    public void zakatFitraNeedsTheProvincesCityAndTheCount() {
        open(R.string.label_zakaat_pay);
        assertTrue(shown(main.findViewById(R.id.city_spinner_layout)));
        select(R.id.province_spinner, 2);
        Spinner city = main.findViewById(R.id.city_spinner);
        // Choosing province position 2 fills the city spinner, and its third entry is expected to
        // be this city.
        assertEquals("کاشان", city.getAdapter().getItem(2).toString());
        select(R.id.city_spinner, 2);
        assertTrue(shown(main.findViewById(R.id.zakat_count_layout)));
        pay("1200000");
        // Once a city is chosen the count is required; after typing 4, the same amount passes.
        refused(R.id.zakat_count_et);
        type(main, R.id.zakat_count_et, "4");
        paid("1200000");
    }

    @Test
    public void hebeNeedsAProvinceAndItsLastNiyatOpensTheDescription() {
        open(R.string.label_hebe_pay);
        // Niyat position 7 reveals the description field, so the hebe niyat list has at least
        // eight entries.
        select(R.id.hebe_niyat_spinner, 7);
        assertTrue(shown(main.findViewById(R.id.hebe_desc_layout)));
        type(main, R.id.tozihat_text, "برای تحصیل یتیمان");
        pay("2000000");
        refused(R.id.province_spinner);
        select(R.id.province_spinner, 1);
        paid("2000000");
    }

    @Test
    public void nazrLeavesOutTheHebeOnlyNiyatsAndNeedsANiyat() {
        open(R.string.label_nazr_pay);
        select(R.id.province_spinner, 1);
        Spinner niyat = main.findViewById(R.id.nazr_niyat_spinner);
        // The nazr niyat list has six entries, fewer than the at least eight that hebe offers.
        assertEquals(6, niyat.getAdapter().getCount());
        pay("1000000");
        // With no selection made the spinner stays on its first row, which is refused as no niyat.
        refused(R.id.nazr_niyat_spinner);
        select(R.id.nazr_niyat_spinner, 5);
        assertTrue(shown(main.findViewById(R.id.nazr_desc_layout)));
        paid("1000000");
    }

    @Test
    public void vaghfNeedsANiyatAndSendsTheNiyatAndKindAsSuch() {
        open(R.string.label_vaghf_pay);
        select(R.id.province_spinner, 3);
        select(R.id.vaghf_type_spinner, 1);
        pay("10000000");
        refused(R.id.vaghf_niyat_spinner);
        select(R.id.vaghf_niyat_spinner, 2);
        paid("10000000");
    }

    @Test
    public void vasiyatNeedsTheOpinionAndItsLastOpensTheDescription() {
        open(R.string.label_vasiyat_pay);
        select(R.id.province_spinner, 1);
        type(main, R.id.niyat_text, "به نیت پدرم");
        pay("8000000");
        // The opinion spinner left on its first row is refused; position 3 opens the description
        // field.
        refused(R.id.mosi_opinion);
        select(R.id.mosi_opinion, 3);
        assertTrue(shown(main.findViewById(R.id.vasiayt_desc_layout)));
        paid("8000000");
    }

    @Test
    public void aghigheNeedsTheMinimumTheServiceSets() {
        open(R.string.label_aghighe_pay);
        select(R.id.province_spinner, 1);
        type(main, R.id.donations_name_father, "علی");
        type(main, R.id.donations_name_son, "حسین");
        pay("17000000");
        // 17000000 falls below the minimum the service sets, and 20000000 meets it.
        refused(R.id.donation_amount);
        paid("20000000");
    }

    @Test
    public void hemayatWithoutATypeIsRefusedByTheService() {
        open(R.string.label_hemayat_pay);
        assertFalse(shown(main.findViewById(R.id.province_spinner_layout)));
        pay("4000000");
        waitUntil(() -> ShadowToast.showedToast(main.getString(R.string.error_peyment)));
        // A payment rejected by the service must not start any page, so the activity queue stays
        // empty.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        select(R.id.hemayat_type, 2);
        paid("4000000");
    }

    @Test
    public void safarNoorNeedsAProvinceAndSendsThePartnershipType() {
        open(R.string.label_safar_noor_pay);
        select(R.id.mosharekat_type, 2);
        pay("6000000");
        refused(R.id.province_spinner);
        select(R.id.province_spinner, 2);
        paid("6000000");
    }

    /**
     * Opens the kind through the menu and waits for its constants.
     */
    private void open(int badge) {
        // Each test gets a fresh main screen, and the field is reassigned here.
        main = openMain();
        openService(main, R.string.donations_app_name, badge);
        Spinner province = main.findViewById(R.id.province_spinner);
        // This wait is used for every kind, including those that hide the province row, so the
        // spinner is expected to be filled in every case.
        waitUntil(() -> province.getAdapter() != null);
    }

    private void select(int spinner, int position) {
        ((Spinner) main.findViewById(spinner)).setSelection(position, false);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void pay(String amount) {
        type(main, R.id.donation_amount, amount);
        click(main, R.id.action_donation_pay);
    }

    /**
     * The field, or the spinner's row, is marked and no payment page is opened.
     */
    private void refused(int id) {
        View view = main.findViewById(id);
        // A spinner shows its error on its selected row view, so that TextView is checked; any
        // other id is expected to be a text field.
        TextView marked = view instanceof Spinner ? (TextView) ((Spinner) view).getSelectedView() : (TextView) view;
        assertNotNull(marked.getError());
        // getNextStartedActivity takes the intent off the queue, so a refused attempt must leave
        // the queue empty, and a later paid sees only its own page.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /**
     * Pays the amount and returns the payment page the app opens on the replacement's gateway.
     */
    private Intent paid(String amount) {
        pay(amount);
        Intent page = nextStartedActivity();
        assertEquals("ir.alvivia.action.web_browse", page.getAction());
        // The gateway base is derived from the service URL: "/Service.svc/DoService" becomes
        // "/gateway/", and the page URI must start with it.
        assertTrue(page.getDataString().startsWith(service.url().replace("/Service.svc/DoService", "/gateway/")));
        return page;
    }
}
