/*
 * Tests the academic-history screens of the personal file against the service's file data. The
 * first test fills a new degree from the list's third row. The form is refused until a picture is
 * taken and accepted after that. After going back, the list has four rows and the new entry shows
 * the saved school and province. The other two tests remove parts of the service data, to check
 * that without the personal record a degree does not open, and that a degree whose choices failed
 * to load is not sent.
 */
package ir.alvivia.file;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import ir.alvivia.customer_service.MainActivity;
import ir.alvivia.file.academic_history.AcademicStudiesListFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AcademicTest extends FileTestBase {

    @Test
    public void aNewDegreeNeedsItsPictureAndThenAppearsInTheList() {
        MainActivity main = open(R.string.label_academic_study);
        RecyclerView list = main.findViewById(R.id.list);
        // Tapping row 2 opens the degree form, and the wait lets its views be created before they
        // are used.
        tapRow(list, 2);
        waitUntil(() -> main.findViewById(R.id.study_state_spinner) != null);
        select(main.findViewById(R.id.study_state_spinner), "فارغ التحصیل");
        select(main.findViewById(R.id.degree_spinner), "کارشناسی ارشد");
        select(main.findViewById(R.id.country_spinner), "ایران");
        select(main.findViewById(R.id.province_spinner), "تهران");
        type(main, R.id.school_name, "دانشگاه تهران");
        type(main, R.id.field, "مدیریت");
        type(main, R.id.grade, "18.5");
        type(main, R.id.end_date, "1384/11/30");
        click(main, R.id.action_go_edit_btn);
        // Every field but the picture is filled, so the required-field error is expected only on
        // the image title.
        assertEquals(main.getString(R.string.error_field_required), error(main.findViewById(R.id.image_title)));

        ((View) main.findViewById(R.id.document_image).getParent()).performClick();
        takePicture(main);
        click(main, R.id.action_go_edit_btn);
        // Success shows a dialog whose message starts with ok_general, and its left button
        // dismisses it.
        assertTrue(message().startsWith(main.getString(R.string.ok_general)));
        clickDialog(R.id.dialog_left_btn);
        main.onBackPressed();
        RecyclerView studies = main.findViewById(R.id.list);
        // After going back, the list is built again, so the test waits for an adapter with four
        // rows, including the new degree.
        waitUntil(() -> studies.getAdapter() != null && studies.getAdapter().getItemCount() == 4);
        tapRow(studies, 2);
        TextView school = main.findViewById(R.id.school_name);
        waitUntil(() -> school.getText().toString().equals("دانشگاه تهران"));
        assertEquals("تهران", ((Spinner) main.findViewById(R.id.province_spinner)).getSelectedItem().toString());
    }

    @Test
    public void withoutTodaysDateNoDegreeOpens() {
        // With personal removed from the file data, tapping a row must leave the list fragment on
        // screen.
        service.data().getAsJsonObject("file").remove("personal");
        MainActivity main = open(R.string.label_academic_study);
        RecyclerView list = main.findViewById(R.id.list);
        // Waiting until the progress bar hides makes sure the list has loaded before the tap.
        waitUntil(() -> list.getAdapter() != null && !shown(main.findViewById(R.id.progress_bar)));
        tapRow(list, 0);
        assertTrue(current(main) instanceof AcademicStudiesListFragment);
    }

    @Test
    public void aDegreeWhoseChoicesFailedIsNotSent() {
        MainActivity main = open(R.string.label_academic_study);
        RecyclerView list = main.findViewById(R.id.list);
        waitUntil(() -> list.getAdapter() != null && !shown(main.findViewById(R.id.progress_bar)));
        // provinces is removed only after the list has loaded, so only the degree form's own
        // choices fail.
        service.data().getAsJsonObject("file").remove("provinces");
        Dialog before = ShadowDialog.getLatestDialog();
        tapRow(list, 0);
        // A new dialog must appear and then close, marking the failed load, before sending is
        // tried; the form then refuses with a required error on school_name.
        waitUntil(() -> ShadowDialog.getLatestDialog() != before && !ShadowDialog.getLatestDialog().isShowing());
        click(main, R.id.action_go_edit_btn);
        assertEquals(main.getString(R.string.error_field_required), error(main.findViewById(R.id.school_name)));
    }
}
