/*
 * Lets the user choose between camera and gallery. initCustomView inflates two icon views into the
 * base frame and makes this dialog their click listener. onClick reports the matching EventType to
 * the listener and then dismisses. Its show() override uses three quarters of the screen width and
 * installs no dismiss listener, so a dismiss callback is not called and the frame is not cleared
 * here.
 */
package ir.alvivia.common.dialogs;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import ir.alvivia.common.R;

public class ChooseFileEventTypeDialog extends BaseDialog implements View.OnClickListener {

    public enum EventType {
        /**
         * getValue exposes 0 for CAMERA and 1 for GALLERY.
         */
        CAMERA(0), GALLERY(1);

        private final int value;

        EventType(final int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    View camera;
    View gallery;
    EventTypeListener listener;
    Context mContext;

    public ChooseFileEventTypeDialog(Context context, EventTypeListener listener) {
        super(context, R.layout.base_dialog_layout);
        mContext = context;
        this.listener = listener;
    }

    /**
     * Must run before show(), or the dialog opens with an empty frame.
     */
    public ChooseFileEventTypeDialog initCustomView() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_choose_file_event_type, null);
        camera = view.findViewById(R.id.camera_icon);
        gallery = view.findViewById(R.id.gallery_icon);
        camera.setOnClickListener(this);
        gallery.setOnClickListener(this);
        setCustomView(view);
        return this;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.camera_icon) {
            if (listener != null) {
                listener.performEventType(EventType.CAMERA);
            }
        } else if (v.getId() == R.id.gallery_icon) {
            if (listener != null) {
                listener.performEventType(EventType.GALLERY);
            }
        }
        // Dismissal happens on every click, even when no listener was given.
        dismiss();
    }

    public interface EventTypeListener {
        void performEventType(EventType eventType);
    }

    @Override
    public void show() {
        alertDialog = alertBuilder.create();
        alertDialog.getWindow().getAttributes().windowAnimations = R.style.MaterialStyledDialogs_DialogAnimationNormal;
        alertDialog.show();

        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.copyFrom(alertDialog.getWindow().getAttributes());
        // Three quarters of the display width in pixels; for example, 1080 gives 810.
        params.width = Resources.getSystem().getDisplayMetrics().widthPixels * 15 / 20;
        alertDialog.getWindow().setAttributes(params);
    }
}
