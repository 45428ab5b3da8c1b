/*
 * Covers the personal photo screen: a camera picture is sent and reported as submitted on a later
 * visit and after the fragment is rebuilt from its saved state, a load refused for an expired
 * client version leaves no progress dialog, and a gallery picture is scaled down before sending.
 * The screen's state is read from the label under the photo.
 */
package ir.alvivia.file;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.Fragment;
import android.util.Base64;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import ir.alvivia.customer_service.MainActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PhotoTest extends FileTestBase {

    @Test
    public void aPhotoFromTheCameraIsSentAndShownNextTime() {
        MainActivity main = open(R.string.label_personal_photo);
        TextView state = main.findViewById(R.id.img_submited_msg);
        assertEquals(main.getString(R.string.photo_personal_choosing), state.getText().toString());
        // Sending before a picture is chosen does nothing.
        click(main, R.id.file_send_fab);
        // Lets anything the press set off run before the label is checked again.
        settle();
        assertEquals(main.getString(R.string.photo_personal_choosing), state.getText().toString());

        click(main, R.id.file_photo_select);
        takePicture(main);
        // Once a picture is taken the label moves from the choosing text to the no-photo text.
        assertEquals(main.getString(R.string.photo_personal_no_photo), state.getText().toString());
        click(main, R.id.file_send_fab);
        assertTrue(message().startsWith(main.getString(R.string.ok_general)));
        clickDialog(R.id.dialog_left_btn);

        main.onBackPressed();
        openService(main, R.string.file_app_name, R.string.label_personal_photo);
        TextView shown = main.findViewById(R.id.img_submited_msg);
        waitUntil(() -> shown.getText().toString().equals(main.getString(R.string.photo_personal_submited)));

        // Recreated, as on rotation, the screen shows the photo it had.
        Fragment.SavedState saved = main.getSupportFragmentManager().saveFragmentInstanceState(current(main));
        // Handing the saved state to a new instance mimics rotation without recreating the
        // activity.
        PhotoFragment again = new PhotoFragment();
        again.setInitialSavedState(saved);
        main.getSupportFragmentManager().beginTransaction().replace(R.id.content_main, again).commitNow();
        // commitNow builds the view at once, so the label can be read without waiting.
        assertEquals(main.getString(R.string.photo_personal_submited), ((TextView) again.getView().findViewById(R.id.img_submited_msg)).getText().toString());
    }

    @Test
    public void aPhotoThatCannotBeLoadedLeavesNoProgressShowing() {
        MainActivity main = openMain();
        // A minimum client version placed in the service's data makes the photo load fail with the
        // version-expired error.
        service.data().addProperty("minClientVersion", 1499010101L);
        openService(main, R.string.file_app_name, R.string.label_personal_photo);
        waitForText(main, main.getString(R.string.error_version_expired));
        // The latest dialog must be closed once the error text is shown.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aPictureFromTheGalleryIsSentScaledDown() {
        MainActivity main = open(R.string.label_personal_photo);
        click(main, R.id.file_photo_select);
        pickFromGallery(main);
        click(main, R.id.file_send_fab);
        assertTrue(message().startsWith(main.getString(R.string.ok_general)));

        // Decoded at half size, the largest power of two keeping both sides at least 90.
        byte[] stored = Base64.decode(service.data().getAsJsonObject("file").get("photo").getAsString(), Base64.DEFAULT);
        Bitmap sent = BitmapFactory.decodeByteArray(stored, 0, stored.length);
        // The 400x300 picture halved gives 200x150; quartered it would be 100x75, and 75 is below
        // 90.
        assertEquals(200, sent.getWidth());
        assertEquals(150, sent.getHeight());
    }
}
