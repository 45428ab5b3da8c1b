/*
 * Exercises the personal-info screens: an edited record passes on to a documents screen before the
 * final send, documents are sent alone with a camera or gallery picture, and a record still
 * loading when the activity is recreated is loaded again. Outcomes are read from the message
 * dialog, or for a fresh load from the father's name field.
 */
package ir.alvivia.file;

import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import ir.alvivia.customer_service.IntroActivity;
import ir.alvivia.customer_service.MainActivity;
import ir.alvivia.file.personal_info.PersonalInfoDocFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PersonalInfoTest extends FileTestBase {

    @Test
    public void anEditedRecordGoesOnToTheDocumentsAndIsAnsweredNextTime() {
        MainActivity main = open(R.string.label_personal_info);
        TextView father = main.findViewById(R.id.father_name);
        waitUntil(() -> father.getText().toString().equals("حسین"));
        // Four digits fail the serial check, while the six typed next pass it.
        type(main, R.id.birth_certification_serial, "3847");
        click(main, R.id.action_go_edit_btn);
        assertEquals(main.getString(R.string.error_invalid_serial), error(main.findViewById(R.id.birth_certification_serial)));

        type(main, R.id.birth_certification_serial, "384756");
        type(main, R.id.father_name, "حسن");
        // On a valid record the first press moves on to the documents fragment; only the second
        // press there sends.
        click(main, R.id.action_go_edit_btn);
        waitUntil(() -> current(main) instanceof PersonalInfoDocFragment && main.findViewById(R.id.doc_page1) != null);
        click(main, R.id.action_go_edit_btn);
        assertTrue(message().startsWith(main.getString(R.string.ok_general)));
        clickDialog(R.id.dialog_left_btn);

        // Reopening from the menu loads the record again, and the father's name must read as sent.
        openService(main, R.string.file_app_name, R.string.label_personal_info);
        TextView fatherNow = main.findViewById(R.id.father_name);
        waitUntil(() -> fatherNow.getText().toString().equals("حسن"));
    }

    @Test
    public void documentsAloneNeedAPicture() {
        MainActivity main = open(R.string.label_personal_doc);
        View send = main.findViewById(R.id.action_go_edit_btn);
        // Waits for the send button to be enabled before pressing it.
        waitUntil(send::isEnabled);
        click(main, R.id.action_go_edit_btn);
        // With no picture given, the send is refused with the no-document text.
        waitForText(main, main.getString(R.string.error_no_document));

        // Tapping the first document card opens the picture dialog that takePicture then answers.
        click(main, R.id.doc_card1);
        takePicture(main);
        click(main, R.id.action_go_edit_btn);
        assertTrue(message().startsWith(main.getString(R.string.ok_general)));
    }

    @Test
    public void aDocumentPictureFromTheGalleryIsSent() {
        MainActivity main = open(R.string.label_personal_doc);
        View send = main.findViewById(R.id.action_go_edit_btn);
        waitUntil(send::isEnabled);
        click(main, R.id.doc_card1);
        pickFromGallery(main);
        click(main, R.id.action_go_edit_btn);
        assertTrue(message().startsWith(main.getString(R.string.ok_general)));
    }

    @Test
    public void aRecordStillLoadingWhenTheScreenTurnsIsLoadedAgain() {
        // Builds the activities by hand rather than through open(): the stored session lets the
        // intro activity start the main one, whose intent then builds a controller able to
        // recreate it.
        storeSession();
        Robolectric.buildActivity(IntroActivity.class).setup();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, nextStartedActivity()).setup();
        // Closes the dialog the main activity shows on start.
        clickDialog(R.id.dialog_left_btn);
        // The service answers no call while the test holds it, so the screen turns before the record arrives.
        synchronized (service) {
            openService(controller.get(), R.string.file_app_name, R.string.label_personal_info);
            controller.recreate();
        }
        // The name is read from the recreated activity, so it is filled only if the new screen
        // loads the record itself.
        TextView father = controller.get().findViewById(R.id.father_name);
        waitUntil(() -> father.getText().toString().equals("حسین"));
    }
}
