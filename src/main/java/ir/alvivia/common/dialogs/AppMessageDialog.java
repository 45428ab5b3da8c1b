/*
 * Builds a BaseDialog over base_dialog_layout whose body is a single grey TextView. Its text size
 * and padding come from integer resources, and its typeface is Font.typeface1. initMessageView
 * shows the string as plain text, while initCustomView parses it as HTML. Both return the dialog
 * so callers can chain setters and then call show().
 */
package ir.alvivia.common.dialogs;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.view.ViewGroup;
import android.widget.TextView;

import ir.alvivia.common.R;
import ir.alvivia.common.utility.Font;

public class AppMessageDialog extends BaseDialog {

    public AppMessageDialog(Context context) {
        super(context, R.layout.base_dialog_layout);

    }

    public BaseDialog initMessageView(Context context, String messageTxt) {
        TextView messageTextView = new TextView(context);
        messageTextView.setText(messageTxt);
        // The integer resource is passed to setTextSize(float), which treats it as scaled pixels.
        messageTextView.setTextSize(context.getResources().getInteger(R.integer.app_message_dialog_txt_size));
        messageTextView.setTextColor(Color.parseColor("#666666"));
        int padding = context.getResources().getInteger(R.integer.app_message_dialog_padding);
        // setPaddingRelative takes pixels, so the raw resource integer is used unscaled on all
        // four sides.
        messageTextView.setPaddingRelative(padding, padding, padding, padding);
        messageTextView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // Font.newInstance is called with this context before the static Font.typeface1 is read.
        Font.newInstance(context);
        messageTextView.setTypeface(Font.typeface1);
        // setCustomView appends to the frame, so calling both init methods on one dialog stacks
        // two text views.
        setCustomView(messageTextView);
        return this;
    }

    public BaseDialog initCustomView(Context context, String messageTxt) {

        TextView messageTextView = new TextView(context);
        // Html.fromHtml turns markup such as <b> into styled spans before the text is set.
        messageTextView.setText(Html.fromHtml(messageTxt));
        messageTextView.setTextSize(context.getResources().getInteger(R.integer.app_message_dialog_txt_size));
        messageTextView.setTextColor(Color.parseColor("#666666"));
        int padding = context.getResources().getInteger(R.integer.app_message_dialog_padding);
        messageTextView.setPaddingRelative(padding, padding, padding, padding);
        messageTextView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        Font.newInstance(context);
        messageTextView.setTypeface(Font.typeface1);
        setCustomView(messageTextView);
        return this;
    }


}
