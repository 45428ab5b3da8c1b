/*
 * Fills the address form through cascading spinners, province then city then portion then town,
 * each selection filling the next spinner from the service's file data, and then sends it. The
 * first test shows that the house number is required before sending succeeds. The second test
 * empties rurals and schools, then checks that the town is then demanded and that the stored
 * address gets Rural and School as "0".
 */
package ir.alvivia.file;

import android.widget.Spinner;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ir.alvivia.customer_service.MainActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AddressTest extends FileTestBase {

    @Test
    public void anAddressChosenDownToTheTownIsSent() {
        MainActivity main = open(R.string.label_address);
        select(main.findViewById(R.id.address_province_spinner), "تهران");
        select(main.findViewById(R.id.address_city_spinner), "شمیرانات");
        Spinner portion = main.findViewById(R.id.address_portion_spinner);
        // For this city the portion spinner holds two entries.
        assertEquals(2, portion.getAdapter().getCount());
        select(portion, "لواسانات");
        select(main.findViewById(R.id.address_town_spinner), "لواسان");
        type(main, R.id.address_avenue_input, "امام خمینی");
        select(main.findViewById(R.id.address_floor_spinner), "2");
        select(main.findViewById(R.id.address_house_status_code_spinner), "ملکی");
        click(main, R.id.action_address_btn);
        // Every other field is set, so the refusal is expected only on the house number.
        assertEquals(main.getString(R.string.error_field_required), error(main.findViewById(R.id.address_number_input)));

        type(main, R.id.address_number_input, "14");
        click(main, R.id.action_address_btn);
        assertTrue(message().startsWith(main.getString(R.string.ok_general)));
    }

    @Test
    public void withoutRuralsOrSchoolsTheTownIsNeededAndSent() {
        JsonObject file = service.data().getAsJsonObject("file");
        // Empty rurals and schools lists leave nothing to choose below the town, and the test
        // expects the town itself to become required.
        file.add("rurals", new JsonArray());
        file.add("schools", new JsonArray());
        MainActivity main = open(R.string.label_address);
        select(main.findViewById(R.id.address_province_spinner), "تهران");
        select(main.findViewById(R.id.address_city_spinner), "شمیرانات");
        select(main.findViewById(R.id.address_portion_spinner), "لواسانات");
        Spinner town = main.findViewById(R.id.address_town_spinner);
        click(main, R.id.action_address_btn);
        // The refusal marks the town's selected row with an empty error text, not a message.
        assertEquals("", error(town.getSelectedView()));

        select(town, "لواسان");
        type(main, R.id.address_avenue_input, "امام خمینی");
        type(main, R.id.address_number_input, "14");
        select(main.findViewById(R.id.address_floor_spinner), "2");
        select(main.findViewById(R.id.address_house_status_code_spinner), "ملکی");
        click(main, R.id.action_address_btn);
        assertTrue(message().startsWith(main.getString(R.string.ok_general)));
        // The replacement service keeps what was sent in its file data, so its address object
        // shows the values the app posted: "0" for both Rural and School when those lists are
        // empty.
        assertEquals("0", file.getAsJsonObject("address").get("Rural").getAsString());
        assertEquals("0", file.getAsJsonObject("address").get("School").getAsString());
    }
}
