package ir.alvivia.file;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.time.Duration;

import ir.alvivia.customer_service.AppTestBase;
import ir.alvivia.customer_service.MainActivity;

import static org.robolectric.Shadows.shadowOf;

/**
 * Opens the file group's services from the menu and reads what they show.
 */
abstract class FileTestBase extends AppTestBase {

    protected MainActivity open(int service) {
        MainActivity main = openMain();
        openService(main, R.string.file_app_name, service);
        return main;
    }

    protected static Fragment current(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.content_main);
    }

    /**
     * Waits for the message dialog that a request ends with and returns its text.
     */
    protected static String message() {
        waitUntil(() -> messageView() != null);
        return ((TextView) messageView()).getText().toString();
    }

    private static View messageView() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing())
            return null;
        View view = ((ViewGroup) dialog.findViewById(R.id.dialog_custom_view)).getChildAt(0);
        return view instanceof TextView ? view : null;
    }

    protected static String error(View view) {
        CharSequence error = ((TextView) view).getError();
        return error == null ? null : error.toString();
    }

    /**
     * Waits for the spinner's items and picks the one with the title.
     */
    protected static void select(Spinner spinner, String title) {
        waitUntil(() -> spinner.getAdapter() != null && spinner.getAdapter().getCount() > 1);
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            if (spinner.getAdapter().getItem(i).toString().equals(title)) {
                spinner.setSelection(i, false);
                settle();
                return;
            }
        }
        throw new AssertionError("no item " + title);
    }

    /**
     * Lets layout pass and what it sets off run, as the spinners' selection callbacks.
     */
    protected static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /**
     * Waits for the list's rows and taps the one at the position.
     */
    protected static void tapRow(RecyclerView list, int position) {
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > position);
        list.scrollToPosition(position);
        waitUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.content_layout).performClick();
        settle();
    }

    /**
     * Taps camera in the picture dialog and answers the camera with a small picture.
     */
    protected static void takePicture(MainActivity main) {
        clickDialog(R.id.camera_icon);
        Intent camera = shadowOf(main).getNextStartedActivityForResult().intent;
        Intent result = new Intent().putExtra("data", Bitmap.createBitmap(120, 160, Bitmap.Config.ARGB_8888));
        shadowOf(main).receiveResult(camera, Activity.RESULT_OK, result);
    }

    /**
     * Taps gallery in the picture dialog and answers with a 400x300 picture from a provider that
     * serves its content but no file path, as a cloud one does.
     */
    protected static void pickFromGallery(MainActivity main) {
        Uri picked = Uri.parse("content://cloud.pictures/picked/1");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        shadowOf(main.getContentResolver()).registerInputStreamSupplier(picked, () -> new ByteArrayInputStream(png.toByteArray()));
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        clickDialog(R.id.gallery_icon);
        Intent gallery = shadowOf(main).getNextStartedActivityForResult().intent;
        shadowOf(main).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picked));
    }
}
