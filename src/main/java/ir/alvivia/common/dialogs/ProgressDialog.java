/*
 * A dialog whose body is the dialog_progress layout. One overload also writes a message into its
 * dialog_progress_txt view.
 */
package ir.alvivia.common.dialogs;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import ir.alvivia.common.R;

public class ProgressDialog extends BaseDialog {

    public ProgressDialog(Context context) {
        super(context, R.layout.base_dialog_layout);
    }



    public ProgressDialog initCustomView(String mess) {

        View view = LayoutInflater.from(context).inflate(R.layout.dialog_progress, null);

        TextView messageTextView = (TextView) (view.findViewById(R.id.dialog_progress_txt));
        messageTextView.setText(mess);
        setCustomView(view);
        return this;
    }

    /**
     * Leaves the layout's own text unchanged. Each call to either overload adds another copy of
     * the layout to the frame.
     */
    public ProgressDialog initCustomView() {

        View view = LayoutInflater.from(context).inflate(R.layout.dialog_progress, null);


        setCustomView(view);
        return this;
    }




}
