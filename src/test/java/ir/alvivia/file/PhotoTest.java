package ir.alvivia.file;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;

import ir.alvivia.customer_service.MainActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PhotoTest extends FileTestBase {

    @Test
    public void aPhotoFromTheCameraIsSentAndShownNextTime() {
        MainActivity main = open(R.string.label_personal_photo);
        TextView state = main.findViewById(R.id.img_submited_msg);
        assertEquals(main.getString(R.string.photo_personal_choosing), state.getText().toString());
        // Sending before a picture is chosen does nothing.
        click(main, R.id.file_send_fab);
        settle();
        assertEquals(main.getString(R.string.photo_personal_choosing), state.getText().toString());

        click(main, R.id.file_photo_select);
        takePicture(main);
        assertEquals(main.getString(R.string.photo_personal_no_photo), state.getText().toString());
        click(main, R.id.file_send_fab);
        assertTrue(message().startsWith(main.getString(R.string.ok_general)));
        clickDialog(R.id.dialog_left_btn);

        main.onBackPressed();
        openService(main, R.string.file_app_name, R.string.label_personal_photo);
        TextView shown = main.findViewById(R.id.img_submited_msg);
        waitUntil(() -> shown.getText().toString().equals(main.getString(R.string.photo_personal_submited)));
    }

    @Test
    public void aPictureFromTheGalleryIsSentScaledDown() throws Exception {
        MainActivity main = open(R.string.label_personal_photo);
        // The picture stands in the media store, which answers its file's path.
        ContentValues item = new ContentValues();
        item.put(MediaStore.Images.Media.DISPLAY_NAME, "picked.png");
        item.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        Uri picked = main.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, item);
        try (OutputStream out = main.getContentResolver().openOutputStream(picked)) {
            Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);

        click(main, R.id.file_photo_select);
        clickDialog(R.id.gallery_icon);
        Intent gallery = shadowOf(main).getNextStartedActivityForResult().intent;
        shadowOf(main).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picked));
        click(main, R.id.file_send_fab);
        assertTrue(message().startsWith(main.getString(R.string.ok_general)));

        // Decoded at half size, the largest power of two keeping both sides at least 90.
        byte[] stored = Base64.decode(service.data().getAsJsonObject("file").get("photo").getAsString(), Base64.DEFAULT);
        Bitmap sent = BitmapFactory.decodeByteArray(stored, 0, stored.length);
        assertEquals(200, sent.getWidth());
        assertEquals(150, sent.getHeight());
    }
}
