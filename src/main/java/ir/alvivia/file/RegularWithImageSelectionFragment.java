package ir.alvivia.file;

import android.graphics.Bitmap;
import android.util.Base64;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;

/**
 * A form with one picture of a document: the picture chosen through DocFragment is shown in
 * docView and sent as base64 text.
 */
public abstract class RegularWithImageSelectionFragment extends DocFragment {

    protected ImageView docView;
    protected TextView imageTitle;
    /**
     * The chosen picture; null until one is chosen.
     */
    protected Bitmap thumbnail;

    protected void onSelectFile() {
        showChoosePicDialog();
    }

    @Override
    protected void afterChoosePic(Bitmap bitmap) {
        if (bitmap != null) {
            thumbnail = bitmap;
            docView.setImageBitmap(bitmap);
            imageTitle.setError(null);
        }
    }

    /**
     * The chosen picture as base64 PNG, or "" when none was chosen.
     */
    protected String getBase64StringImage() {
        if (thumbnail == null)
            return "";
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        thumbnail.compress(Bitmap.CompressFormat.PNG, 90, out);
        return Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);
    }
}
