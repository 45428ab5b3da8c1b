/*
 * Lets a subclass obtain a picture from the camera or the gallery and receive it as a small
 * bitmap. showChoosePicDialog offers the two sources. The camera is launched directly. The gallery
 * first passes a read-storage permission check, and on Android M and later that check may ask for
 * the permission and reopen the gallery from onRequestPermissionsResult. Both pickers report back
 * through onActivityResult. There the camera thumbnail is scaled to 300 pixels wide, and a gallery
 * image is decoded with a power-of-two sample size. The result then goes to afterChoosePic.
 */
package ir.alvivia.file;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.view.View;

import ir.alvivia.common.dialogs.BaseDialog;
import ir.alvivia.common.dialogs.ChooseFileEventTypeDialog;
import ir.alvivia.common.utility.CustomSnackBar;

import java.io.IOException;
import java.io.InputStream;

public abstract class DocFragment extends RegularFileFragment {

    /*
     * Camera - Gallery
     */
    private static final int REQUEST_READ_EXTERNAL_STORAGE = 0;
    private static final int REQUEST_CAMERA_KEY = 1;
    private static final int REQUEST_GALLERY_KEY = 2;

    @Override
    public void onActivityResult(int requestType, int resultCode, Intent intent) {
        // A cancelled or failed pick does nothing at all, so afterChoosePic is not called in that
        // case.
        if (resultCode == Activity.RESULT_OK) {
            Bitmap bitmapReSized;
            switch (requestType) {
                case REQUEST_CAMERA_KEY: {
                    // ACTION_IMAGE_CAPTURE without an output URI returns only a small thumbnail
                    // bitmap in the "data" extra.
                    Bitmap bitmap = (Bitmap) intent.getExtras().get("data");
                    final int bitmapWidth = bitmap.getWidth();
                    final int bitmapHeight = bitmap.getHeight();
                    if (bitmapWidth > 300) {
                        // Scales width down to 300 and keeps the aspect ratio: 600x400 gives k =
                        // 2, so the result is 300x200. The height is truncated by the int cast.
                        float k = (float) bitmapWidth / 300;

                        bitmapReSized = Bitmap.createScaledBitmap(bitmap, 300, (int) (bitmapHeight / k), false);
                    } else
                        bitmapReSized = bitmap;
                }
                break;
                case REQUEST_GALLERY_KEY: {
                    Uri selectedImage = intent.getData();
                    BitmapFactory.Options opt = new BitmapFactory.Options();
                    // The first pass only reads the image size into outWidth/outHeight and
                    // allocates no pixels; decodePicked opens a fresh stream for each call, so the
                    // second decode can read the content again.
                    opt.inJustDecodeBounds = true;
                    decodePicked(getActivity(), selectedImage, opt);

                    // Calculate inSampleSize
                    int inSampleSize = 1;
                    int width = opt.outWidth;
                    int height = opt.outHeight;
                    final int reqSize = 300;
                    // Doubles the sample size while halving once more still leaves both sides at
                    // least 300. For 1600x1200: 1 becomes 2 (800 and 600 pass), then 4 (400 and
                    // 300 pass), then stops (200 fails), so the image decodes at 400x300. Unknown
                    // or non-positive bounds leave the size at 1.
                    while ((width / inSampleSize) / 2 >= reqSize && (height / inSampleSize) / 2 >= reqSize) {
                        inSampleSize *= 2;
                    }
                    opt.inSampleSize = inSampleSize;

                    // Decode bitmap with inSampleSize set
                    opt.inJustDecodeBounds = false;
                    bitmapReSized = decodePicked(getActivity(), selectedImage, opt);
                }
                break;
                default:
                    // An unrecognised request code still reaches afterChoosePic, with null.
                    bitmapReSized = null;
                    break;
            }
            afterChoosePic(bitmapReSized);
        }
    }

    /**
     * Receives the picked picture, possibly downscaled. Receives null for an unrecognised request
     * code or a picture that cannot be read.
     */
    protected abstract void afterChoosePic(Bitmap bitmap);

    /**
     * Decodes the picked picture from its content, which the provider serves whether or not it has
     * a file path. Null when it cannot be read. PhotoFragment decodes its picks here too.
     */
    static Bitmap decodePicked(Context context, Uri uri, BitmapFactory.Options options) {
        // try-with-resources closes the stream; a missing content (FileNotFoundException is an
        // IOException) falls into the catch and yields null.
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            return null;
        }
    }


    /**
     * Shows the source chooser dialog. Choosing the gallery goes through the permission gate in
     * showGallery. Choosing the camera starts capture with REQUEST_CAMERA_KEY. The close button
     * only dismisses the dialog.
     */
    public void showChoosePicDialog() {
        new ChooseFileEventTypeDialog(getActivity(), new ChooseFileEventTypeDialog.EventTypeListener() {
            @Override
            public void performEventType(ChooseFileEventTypeDialog.EventType eventType) {
                switch (eventType) {
                    case GALLERY:
                        showGallery();
                        break;
                    case CAMERA:
                        Intent cameraIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
                        startActivityForResult(cameraIntent, REQUEST_CAMERA_KEY);
                        break;
                }
            }
        }).initCustomView()
        .setHeaderIcon(R.drawable.personal_img_ic)
        .setHeaderTitle(R.string.choose_img)
        .setRightButton(R.string.action_close)
        .setRightButtonClick(new BaseDialog.SingleButtonCallback() {
            @Override
            public void onClick(BaseDialog dialog) {
                dialog.dismiss();
            }
        })
        .show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Reopens the gallery only for a single granted result; a denial leaves the screen as it
        // was.
        if (requestCode == REQUEST_READ_EXTERNAL_STORAGE && grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            showGallery();
        }
    }

    /**
     * Returns true when the gallery may open now. Otherwise it starts the permission request and
     * returns false, and the gallery is then opened later by onRequestPermissionsResult.
     */
    private boolean mayRequestGallery() {
        // Before Android M, permissions are granted at install time, so no runtime check is
        // needed.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }

        if (getActivity().checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }

        // When a rationale is due, the request is sent only after the user taps OK on the
        // snackbar.
        if (shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)) {
            new CustomSnackBar(getActivity(), getView(), R.string.permission_rationale)
                    .setAction(android.R.string.ok, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_READ_EXTERNAL_STORAGE);
                        }
                    }).show();
        } else {
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_READ_EXTERNAL_STORAGE);
        }
        return false;
    }

    private void showGallery() {
        if (mayRequestGallery()) {
            Intent intentGallery = new Intent(Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intentGallery.setType("image/*");
            // The chooser wraps the pick intent; its result comes back to onActivityResult under
            // REQUEST_GALLERY_KEY.
            startActivityForResult(Intent.createChooser(intentGallery, getString(R.string.title_gallary_dialog_title)), REQUEST_GALLERY_KEY);
        }
    }
}
