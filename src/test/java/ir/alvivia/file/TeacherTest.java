/*
 * Walks the teacher form's chain of spinners from province down to session count, and sends only
 * once the province holds a real item.
 */
package ir.alvivia.file;

import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ir.alvivia.customer_service.MainActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TeacherTest extends FileTestBase {

    @Test
    public void aTeachingRecordChosenDownToTheSchoolIsSent() {
        MainActivity main = open(R.string.label_teacher);
        Spinner province = main.findViewById(R.id.teacher_province_spinner);
        select(province, "انتخاب کنید");
        click(main, R.id.action_go_edit_btn);
        // The placeholder province is refused with an error on its selected view.
        assertNotNull(error(province.getSelectedView()));

        select(province, "تهران");
        Spinner city = main.findViewById(R.id.teacher_city_spinner);
        // Choosing the province fills the city spinner with three items.
        assertEquals(3, city.getAdapter().getCount());
        select(city, "تهران");
        // Each select waits for its spinner to hold more than one item, so it waits for the items
        // the choice above loads.
        select(main.findViewById(R.id.teacher_school_spinner), "دبیرستان فرزانگان");
        select(main.findViewById(R.id.teacher_center_spinner), "آموزش و پرورش");
        select(main.findViewById(R.id.teacher_year_spinner), "1399-1400");
        select(main.findViewById(R.id.teacher_level_spinner), "متوسطه دوم");
        select(main.findViewById(R.id.teacher_lesson_spinner), "قرآن");
        select(main.findViewById(R.id.teacher_session_spinner), "دو جلسه");
        click(main, R.id.action_go_edit_btn);
        assertTrue(message().startsWith(main.getString(R.string.ok_general)));
    }
}
