/*
 * Shows the user's temporary personal photo from the server, lets them pick a replacement from the
 * camera or gallery, and uploads it. onCreateView either restores the base64 photo from saved
 * state or defers getPhoto until after layout. A click opens the chooser dialog, whose callback
 * performEventType launches the camera or gallery; onActivityResult turns the result into a small
 * thumbnail, and the send button passes it to upload. Three fields carry state between these
 * steps: inProgress blocks clicks while an external activity is open, uploadFlag marks a new
 * unsent picture, and currentThumbnail holds the last server or sent photo as base64.
 */
package ir.alvivia.file;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;

import ir.alvivia.common.basic.CsisCallAdaptor;
import ir.alvivia.common.communication.RequestBuilder;
import ir.alvivia.common.communication.RequestType;
import ir.alvivia.common.communication.ResponseError;
import ir.alvivia.common.dialogs.AppMessageDialog;
import ir.alvivia.common.dialogs.BaseDialog;
import ir.alvivia.common.dialogs.ChooseFileEventTypeDialog;
import ir.alvivia.common.dialogs.ProgressDialog;
import ir.alvivia.common.domains.RegularResultList;
import ir.alvivia.common.domains.TempPhotoList;
import ir.alvivia.common.menu_basic.DefineFragment;
import ir.alvivia.common.menu_basic.IBadge;
import ir.alvivia.common.utility.CustomSnackBar;

import java.io.ByteArrayOutputStream;

public class PhotoFragment extends RegularFileFragment implements View.OnClickListener, ChooseFileEventTypeDialog.EventTypeListener {

    /**
     * Request code for the storage permission. It is checked only in onRequestPermissionsResult,
     * so it does not clash with the activity request codes below.
     */
    private static final int REQUEST_READ_EXTERNAL_STORAGE = 0;

    /**
     * Bundle key under which currentThumbnail survives recreation, so the photo need not be
     * fetched again.
     */
    private static final String PHOTO_KEY = "photo-key";
    /**
     * Distinguishes the camera result from the gallery result in onActivityResult.
     */
    private final static int REQUEST_CAMERA_KEY = 1;
    private final static int REQUEST_GALLERY_KEY = 2;

    /**
     * Supplies the title and icon used in the headers of the progress and message dialogs in
     * getPhoto and upload.
     */
    public static final Badge BADGE = new Badge();
    private View mRoot;
    private RoundedImageView image;
    private TextView imageStateMsg, imageStateGuide;
    private ImageView photoSelectIc;
    /**
     * Picture chosen locally, null until the camera or gallery returns one; the send button does
     * nothing while it is null.
     */
    private Bitmap thumbnail = null;
    private String currentThumbnail = null;
    /**
     * True from launching the camera or gallery until onActivityResult runs, so a second picker
     * cannot be opened meanwhile.
     */
    private boolean inProgress = false;
    /**
     * Set only when onActivityResult produces a bitmap, and cleared after a successful upload, so
     * sending the same picture twice only shows a prompt.
     */
    private boolean uploadFlag = false; // False ==> Unchanged

    public PhotoFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.fragment_photo, null);
        image = (RoundedImageView) mRoot.findViewById(R.id.file_photo_image);
        imageStateMsg = (TextView) mRoot.findViewById(R.id.img_submited_msg);
        imageStateGuide = (TextView) mRoot.findViewById(R.id.change_img_guide);
        photoSelectIc = (ImageView) mRoot.findViewById(R.id.file_photo_select);
        // After recreation the saved photo is shown without a server call; showPhoto also handles
        // a null value by showing the placeholder.
        if (savedInstanceState != null) {
            currentThumbnail = savedInstanceState.getString(PHOTO_KEY);
            showPhoto(currentThumbnail);
        } else {
            showText(R.string.photo_personal_choosing, R.string.photo_personal_choosing_guide);
            photoSelectIc.setImageResource(R.drawable.image_browse2);
            // Posted to the view's queue so the progress dialog and request start after
            // onCreateView has returned rather than during inflation.
            image.post(
                    new Runnable() {
                        @Override
                        public void run() {
                            getPhoto();
                        }

                    }
            );
        }
        photoSelectIc.setOnClickListener(this);
        image.setOnClickListener(this);
        mRoot.findViewById(R.id.file_send_fab).setOnClickListener(this);
        return mRoot;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The photo last shown from the server or sent to it.
        outState.putString(PHOTO_KEY, currentThumbnail);
    }

    private void showText(String cur, String text) {
        imageStateMsg.setText(cur);
        imageStateGuide.setText(text);
    }

    private void showText(int cur, int text) {
        imageStateMsg.setText(this.getString(cur));
        imageStateGuide.setText(this.getString(text));
        imageStateMsg.invalidate();
    }

    /**
     * Fetches the stored temporary photo and uses only the first list entry; on an error or
     * failure the dialog is dismissed and the choosing prompt set in onCreateView stays.
     */
    private void getPhoto() {
        RequestBuilder requestBuilder = new RequestBuilder(RequestType.GetTempPhoto);
        getRemoteCall().callWebService(requestBuilder, new CsisCallAdaptor<TempPhotoList>(getActivity(), mRoot) {

            ProgressDialog mDialog;

            @Override
            public void onBeforeStart() {
                super.onBeforeStart();
                // The dialog is created here and dismissed in each outcome callback, so those
                // callbacks rely on onBeforeStart having run first.
                mDialog = new ProgressDialog(getActivity());
                mDialog.initCustomView()
                        .setHeaderTitle(BADGE.getTitle())
                        .setHeaderIcon(BADGE.getIcon())
                        .show();
            }

            @Override
            public void onComplete(TempPhotoList object) {
                super.onComplete(object);
                // A null or empty list means no photo is stored yet, so the choosing prompt and
                // browse icon are shown instead.
                if (object.getList() != null && object.getList().size() > 0) {
                    currentThumbnail = object.getList().get(0).getPicture();
                    showPhoto(currentThumbnail);
                } else {
                    photoSelectIc.setImageResource(R.drawable.image_browse2);
                    showText(R.string.photo_personal_choosing, R.string.photo_personal_choosing_guide);
                }
                mDialog.dismiss();
            }

            @Override
            public void onError(ResponseError reason) {
                super.onError(reason);
                mDialog.dismiss();
            }

            @Override
            public void onFailed(Exception t) {
                super.onFailed(t);
                mDialog.dismiss();
            }

        });
    }

    /**
     * Decodes the base64 text produced by upload or the server; border width 3 marks a shown
     * photo, and 0 marks the placeholder.
     */
    private void showPhoto(String base64) {
        if (base64 != null) {
            byte[] decodedString = Base64.decode(base64, Base64.DEFAULT);
            // BitmapFactory returns null for bytes that are not an image, which leaves the image
            // view empty while the text still says the photo was submitted.
            Bitmap bit = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);

            image.setImageBitmap(bit);
            image.setBorderWidth(3f);
            photoSelectIc.setImageResource(R.drawable.image_browse);
            showText(R.string.photo_personal_submited, R.string.photo_personal_change_guide);
        } else {
            image.setBorderWidth(0f);
            photoSelectIc.setImageResource(R.drawable.image_browse2);
            showText(R.string.photo_personal_choosing, R.string.photo_personal_choosing_guide);
            image.setImageResource(R.drawable.no_img);
        }
    }

    @Override
    public void onClick(View v) {
        if (inProgress)
            return;
        int id = v.getId();
        //Photo event.
        if (id == R.id.file_photo_select || id == R.id.file_photo_image) {
            showChoosePicDialog();
        }
        //Send photo to portal.
        else if (id == R.id.file_send_fab) {
            // Without a locally chosen picture the send button is ignored.
            if (thumbnail != null) {
                // An unchanged picture is not resent; the snackbar action reopens the chooser
                // instead.
                if (! uploadFlag)
                    new CustomSnackBar(getActivity(), mRoot, R.string.prompt_photo_not_changed, R.string.action_ok, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showChoosePicDialog();
                        }
                    }).show();
                else
                    upload();
            }
        }
    }

    /**
     * This fragment is passed as the listener, so the user's choice comes back through
     * performEventType.
     */
    private void showChoosePicDialog() {
        new ChooseFileEventTypeDialog(getActivity(), this)
                .initCustomView()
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

    private void upload() {
        // getByteCount is the uncompressed pixel size, for example 90 by 120 at 4 bytes per pixel
        // gives 43200, above 20000, so a quality of 10 is passed; smaller bitmaps get 90.
        int size = thumbnail.getByteCount();
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        thumbnail.compress(Bitmap.CompressFormat.PNG, size > 20000 ? 10 : 90, byteArrayOutputStream);
        // Kept final so onComplete can store exactly the sent text as currentThumbnail, which
        // keeps saved state in step with the server.
        final String val = Base64.encodeToString(byteArrayOutputStream.toByteArray(), Base64.DEFAULT);
        RequestBuilder requestBuilder = new RequestBuilder(RequestType.SetTempPhoto)
                .addParam("Picture", val);
        getRemoteCall().callWebService(requestBuilder, new CsisCallAdaptor<RegularResultList>(getActivity(), mRoot) {

            ProgressDialog mDialog;

            @Override
            public void onBeforeStart() {
                super.onBeforeStart();
                mDialog = new ProgressDialog(getActivity());
                mDialog.initCustomView()
                        .setHeaderTitle(BADGE.getTitle())
                        .setHeaderIcon(BADGE.getIcon())
                        .show();
            }

            /**
             * If the web service was successfully called, this method will be called.
             *
             * @param object    Result as object of given domain.
             */
            @Override
            public void onComplete(RegularResultList object) {
                super.onComplete(object);
                mDialog.dismiss();
                // After success the fragment shows the sent state, and the alert text is built
                // from the first result entry.
                showText(R.string.photo_personal_sending, R.string.photo_personal_change_guide);
                photoSelectIc.setImageResource(R.drawable.image_browse);
                currentThumbnail = val;
                uploadFlag = false;
                new AppMessageDialog(getActivity())
                        .initCustomView(getActivity(), getAlertMessage(object.getList().get(0)))
                        .setHeaderTitle(BADGE.getTitle())
                        .setHeaderIcon(BADGE.getIcon())
                        .setLeftButton(R.string.action_ok)
                        .setLeftButtonClick(new BaseDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(BaseDialog dialog) {
                                dialog.dismiss();
                            }
                        }).show();
            }

            /**
             * If web service invoked successfully, but a application error occurs in server side, this method will be called.
             *
             * @param reason    Reason of application error.
             */
            @Override
            public void onError(ResponseError reason) {
                super.onError(reason);
                // On a server error the thumbnail and uploadFlag are kept, so pressing send again
                // retries the same picture.
                photoSelectIc.setImageResource(R.drawable.image_browse);
                showText(R.string.photo_personal_not_sending, R.string.photo_personal_change_guide);
                image.setBorderWidth(3f);
                mDialog.dismiss();
            }

            /**
             * If there is no internet, or any connection error happens, This method will be called.
             */
            @Override
            public void onFailed(Exception t) {
                super.onFailed(t);
                photoSelectIc.setImageResource(R.drawable.image_browse);
                showText(R.string.photo_personal_not_sending, R.string.photo_personal_change_guide);
                image.setBorderWidth(3f);
                mDialog.dismiss();
            }
        });
    }

    @Override
    public void performEventType(ChooseFileEventTypeDialog.EventType type) {
        // The camera path sets inProgress right after launching; the gallery path sets it inside
        // showGalary, and only once permission is held.
        switch (type) {
            case CAMERA:
                Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                startActivityForResult(takePictureIntent, REQUEST_CAMERA_KEY);
                inProgress = true;
                break;
            case GALLERY:
                showGalary();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CAMERA_KEY: {
                    Bundle extras = data.getExtras();
                    // The "data" extra of an image capture without an output URI holds only a
                    // small preview bitmap.
                    Bitmap imageBitmap = (Bitmap) extras.get("data");
                    int width = imageBitmap.getWidth();
                    int height = imageBitmap.getHeight();
                    thumbnail = imageBitmap;
                    // Scales to a width of 90 with integer division, for example 160 by 120
                    // becomes 90 by 120*90/160 = 67.
                    if (width > 90) {
                        // Scale down to a width of 90, keeping the aspect ratio
                        thumbnail = Bitmap.createScaledBitmap(imageBitmap, 90, height * 90 / width, false);
                    }
                    break;
                }
                case REQUEST_GALLERY_KEY: {
                    Uri uri = data.getData();
                    BitmapFactory.Options o = new BitmapFactory.Options();
                    o.inJustDecodeBounds = true;
                    // The options have inJustDecodeBounds set so that outWidth and outHeight are
                    // filled to drive the sample size below.
                    DocFragment.decodePicked(getActivity(), uri, o);

                    // Largest power-of-two sample size keeping both sides at least 90 px
                    int scale = 1;
                    // For 1000 by 800 the scale goes 2, 4, 8 and stops because 1000/8/2 = 62 is
                    // below 90, so the picture decodes at about 125 by 100. Zero bounds skip the
                    // loop and keep scale 1.
                    while(o.outWidth / scale / 2 >= 90 && o.outHeight / scale / 2 >= 90) {
                        scale *= 2;
                    }

                    BitmapFactory.Options o2 = new BitmapFactory.Options();
                    o2.inSampleSize = scale;
                    thumbnail = DocFragment.decodePicked(getActivity(), uri, o2);
                    break;
                }
            }
            // A cancelled result skips this whole block, so any earlier thumbnail and flag stay as
            // they were.
            uploadFlag = (thumbnail != null);
            if (uploadFlag) {
                image.setImageBitmap(thumbnail);
                photoSelectIc.setImageResource(R.drawable.image_browse);
                showText(R.string.photo_personal_no_photo, R.string.photo_personal_no_photo_guide);
                image.setBorderWidth(3f);
            }
        }

        // Cleared for every result, including a cancel, so clicks work again.
        inProgress = false;
    }


    /**
     * Returns true below API 23 or when the permission is already granted. Otherwise it asks for
     * it, directly or after a rationale snackbar, and returns false. A grant then comes back
     * through onRequestPermissionsResult, which calls showGalary again.
     */
    private boolean mayRequestGallery() {
        if (Build.VERSION.SDK_INT < 23) {
            return true;
        }

        if (getActivity().checkSelfPermission(READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }

        if (shouldShowRequestPermissionRationale(READ_EXTERNAL_STORAGE)) {
            new CustomSnackBar(getActivity(), mRoot, R.string.permission_rationale).setAction(android.R.string.ok, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    requestPermissions(new String[]{READ_EXTERNAL_STORAGE}, REQUEST_READ_EXTERNAL_STORAGE);
                }
            }).show();

        } else {
            requestPermissions(new String[] { READ_EXTERNAL_STORAGE }, REQUEST_READ_EXTERNAL_STORAGE);
        }

        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_READ_EXTERNAL_STORAGE) {
            // Only a single granted result reopens the gallery; a denial leaves the screen as it
            // is.
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                showGalary();
            }
        }
    }

    private void showGalary() {
        if (!mayRequestGallery()) {
            return;
        }
        // Picks from external image storage, wrapped in a chooser with a localized title.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        startActivityForResult(Intent.createChooser(intent, getString(R.string.title_gallary_dialog_title)), REQUEST_GALLERY_KEY);
        inProgress = true;
    }

    /**
     * Supplies the icon and title resource ids; the fragment reuses the static BADGE instance for
     * its dialog headers.
     */
    @DefineFragment(PhotoFragment.class)
    public static class Badge implements IBadge {

        /**
         * @return Icon id of which is needed.
         */
        @Override
        public int getIcon() {
            return R.mipmap.ic_service_photo;
        }

        /**
         * @return Title id of which is needed.
         */
        @Override
        public int getTitle() {
            return R.string.label_personal_photo;
        }
    }

}
