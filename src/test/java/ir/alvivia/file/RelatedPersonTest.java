/*
 * Works the related-persons list, which holds three rows from the service's data: the husband's
 * row is refused, other rows open the general form, and a new child is sent and then appears as a
 * fourth row. Some tests change the stored data before opening, to reach a person missing
 * "tarikh_t_m", a non-Iranian father and a loaded religion kind.
 */
package ir.alvivia.file;

import android.support.v7.widget.RecyclerView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ir.alvivia.customer_service.MainActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RelatedPersonTest extends FileTestBase {

    @Test
    public void theHusbandIsNotEditedHere() {
        MainActivity main = open(R.string.label_related_person);
        RecyclerView list = main.findViewById(R.id.list);
        // Row 0 is the husband; tapping it shows the edit-info error and the list keeps its three
        // rows.
        tapRow(list, 0);
        waitForText(main, main.getString(R.string.error_mobile_edit_info_error));
        assertEquals(3, list.getAdapter().getItemCount());
    }

    @Test
    public void aPersonWithoutAGregorianBirthdayOpensForEditing() {
        // Without "tarikh_t_m" the second person's form still opens with its first name filled.
        service.data().getAsJsonObject("file").getAsJsonArray("relatedPersons").get(1).getAsJsonObject().remove("tarikh_t_m");
        MainActivity main = open(R.string.label_related_person);
        tapRow(main.findViewById(R.id.list), 1);
        waitUntil(() -> main.findViewById(R.id.general_form) != null && shown(main.findViewById(R.id.general_form)));
        assertEquals("سارا", ((TextView) main.findViewById(R.id.first_name)).getText().toString());
    }

    @Test
    public void aNewChildAppearsInTheList() {
        MainActivity main = open(R.string.label_related_person);
        tapRow(main.findViewById(R.id.list), 2);
        waitUntil(() -> main.findViewById(R.id.general_form) != null && shown(main.findViewById(R.id.general_form)));
        Spinner relation = main.findViewById(R.id.relation_spinner);
        // The relation spinner comes preset to the second-child item.
        assertEquals("فرزند دوم", relation.getSelectedItem().toString());
        type(main, R.id.first_name, "امیر");
        type(main, R.id.last_name, "محمدی");
        type(main, R.id.parent_name, "علی");
        type(main, R.id.birthday_date, "1395/02/10");
        type(main, R.id.national_code, "1270112230");
        type(main, R.id.birth_certification_series_digit, "22");
        type(main, R.id.birth_certification_serial, "456123");
        click(main, R.id.action_go_edit_btn);
        // This national code fails the check; the one typed next differs only in its last digit
        // and passes.
        assertEquals(main.getString(R.string.error_incorrect_review_values), error(main.findViewById(R.id.national_code)));

        type(main, R.id.national_code, "1270112236");
        click(main, R.id.action_go_edit_btn);
        assertTrue(message().startsWith(main.getString(R.string.ok_general)));
        clickDialog(R.id.dialog_left_btn);
        main.onBackPressed();
        RecyclerView list = main.findViewById(R.id.list);
        // Back on the list, the added child brings the count to four.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 4);
    }

    @Test
    public void aNonIranianFatherAddsAChildWithAPassportAndNoWife() {
        JsonObject personal = service.data().getAsJsonObject("file").getAsJsonObject("personal");
        // Setting "tabee" to 2 and "sex" to 1 in the personal record gives the non-Iranian father
        // of the test name, whose child is sent with a passport number and a year-first date
        // instead of the national code and serial fields.
        personal.addProperty("tabee", 2);
        personal.addProperty("sex", 1);
        MainActivity main = open(R.string.label_related_person);
        tapRow(main.findViewById(R.id.list), 2);
        waitUntil(() -> main.findViewById(R.id.general_form) != null && shown(main.findViewById(R.id.general_form)));
        select(main.findViewById(R.id.relation_spinner), "فرزند دوم");
        select(main.findViewById(R.id.nationality_spinner), "افغانستان");
        type(main, R.id.first_name, "امیر");
        type(main, R.id.passport_no, "P4561230");
        type(main, R.id.birthday_date, "2016/05/01");
        click(main, R.id.action_go_edit_btn);
        assertTrue(message().startsWith(main.getString(R.string.ok_general)));
    }

    @Test
    public void aLoadedReligionKeepsItsKind() {
        // Copies the second person deeply, so setting a new Id and codes leaves the original entry
        // as it was.
        JsonObject person = service.data().getAsJsonObject("file").getAsJsonArray("relatedPersons").get(1).getAsJsonObject().deepCopy();
        person.addProperty("Id", 503);
        person.addProperty("cod_kh", 7);
        person.addProperty("tabe", 2);
        person.addProperty("Mell", 2);
        person.addProperty("TMazhab", 2);
        service.data().getAsJsonObject("file").getAsJsonArray("relatedPersons").add(person);
        MainActivity main = open(R.string.label_related_person);
        tapRow(main.findViewById(R.id.list), 2);
        waitUntil(() -> main.findViewById(R.id.general_form) != null && shown(main.findViewById(R.id.general_form)));
        settle();
        // The religion kind spinner must end at position 2, matching "TMazhab" 2; settle lets the
        // spinner callbacks run first, so a reset by them would show here.
        assertEquals(2, ((Spinner) main.findViewById(R.id.religion_kind_spinner)).getSelectedItemPosition());
    }
}
