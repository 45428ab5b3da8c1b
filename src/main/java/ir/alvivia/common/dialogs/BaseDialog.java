/*
 * Base for the dialogs here. The constructor inflates the given layout into an AlertDialog.Builder
 * and looks up the title, icon, content frame and two buttons by fixed ids, so every layout passed
 * in must contain them. Callers configure the dialog through chained setters and then call show(),
 * which creates the AlertDialog, sizes it and wires dismissal. dismiss() needs show() to have run
 * first, because alertDialog is assigned only there.
 */
package ir.alvivia.common.dialogs;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import ir.alvivia.common.R;

public abstract class BaseDialog {

    protected TextView headerTitle;
    protected ImageView headerIcon;
    protected TextView leftButton;
    protected TextView rightButton;
    /**
     * Nine tenths of the full display width in pixels; for example, 1080 gives 972.
     */
    private int dialogWidth;
    protected SingleButtonCallback leftButtonClick;
    protected SingleButtonCallback rightButtonClick;
    protected AlertDialog alertDialog;
    protected FrameLayout customView;
    protected AlertDialog.Builder alertBuilder;
    protected boolean hasThreeButton;
    protected Context context;
    protected DismissCallback dismissCallback;


    public BaseDialog(Context context, int layout, int layoutTimer) {
        this(context, layout);
    }

    public BaseDialog(Context context, int layout) {
        alertBuilder = new AlertDialog.Builder(context);
        this.context = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        hasThreeButton = false;
        View dialogView = inflater.inflate(layout, null, false);
        alertBuilder.setView(dialogView);
        headerTitle = (TextView) dialogView.findViewById(R.id.dialog_title);
        headerIcon = (ImageView) dialogView.findViewById(R.id.dialog_ic);
        // Resources.getSystem() gives metrics for the whole display, independent of the passed
        // context.
        dialogWidth = Resources.getSystem().getDisplayMetrics().widthPixels * 18 / 20;

        customView = (FrameLayout) dialogView.findViewById(R.id.dialog_custom_view);
        rightButton = (TextView) dialogView.findViewById(R.id.dialog_right_btn);
        leftButton = (TextView) dialogView.findViewById(R.id.dialog_left_btn);
        // The listener reads the callback field at click time, so it can be set after
        // construction, but it must be set before the button is clicked because it is used without
        // a null check.
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rightButtonClick.onClick(BaseDialog.this);
            }
        });
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                leftButtonClick.onClick(BaseDialog.this);
            }
        });




    }

    public BaseDialog setCustomView(View view) {
        customView.addView(view);
        return this;
    }

    public View getCustomView() {
        return customView;
    }

    public BaseDialog setHeaderTitle(int title) {
        headerTitle.setText(title);
        return this;
    }

    public BaseDialog setHeaderIcon(int id) {
        headerIcon.setImageResource(id);
        // The icon is drawn at 10% opacity, as a faint background mark.
        headerIcon.setAlpha(0.1f);
        return this;
    }

    public BaseDialog setRightButton(int id) {
        // Setting a label also makes the button visible.
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setText(id);
        return this;
    }

    public BaseDialog setLeftButton(int id) {
        leftButton.setVisibility(View.VISIBLE);
        leftButton.setText(id);
        return this;
    }


    public void show() {
        // Each call builds a new AlertDialog from the same builder and replaces the stored
        // reference.
        alertDialog = alertBuilder.create();
        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {

                if (dismissCallback != null) {
                    dismissCallback.onDismiss(BaseDialog.this);
                }
                // Views added through setCustomView are cleared on dismiss, so a subclass's init
                // method must run again before the dialog is shown again.
                customView.removeAllViews();
            }
        });
        // The animation style is set on the window before show() so it applies to the opening
        // transition.
        alertDialog.getWindow().getAttributes().windowAnimations = R.style.MaterialStyledDialogs_DialogAnimationNormal;
        alertDialog.show();
        // The width is overridden on a copy of the shown window's attributes, so the other
        // attributes are kept.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.copyFrom(alertDialog.getWindow().getAttributes());
        params.width = dialogWidth;
        alertDialog.getWindow().setAttributes(params);


    }

    public BaseDialog setRightButtonClick(final SingleButtonCallback callback) {
        this.rightButtonClick = callback;
        return this;
    }

    public BaseDialog setLeftButtonClick(final SingleButtonCallback callback) {
        this.leftButtonClick = callback;
        return this;
    }

    public interface SingleButtonCallback {

        void onClick(BaseDialog dialog);
    }

    public BaseDialog setDismissCallback(DismissCallback DismissCallback) {
        dismissCallback = DismissCallback;
        return this;
    }

    public interface DismissCallback {
        void onDismiss(BaseDialog dialog);
    }

    public void dismiss() {
        alertDialog.dismiss();
    }


}
