/*
 * A dialog whose body is the dialog_date_choose layout, added by initCustomView. It wires no
 * listeners itself, so callers reach its views through getCustomView().
 */
package ir.alvivia.common.dialogs;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import ir.alvivia.common.R;

public class ChooseRangeDialog extends BaseDialog {

    public ChooseRangeDialog(Context context) {
        super(context, R.layout.base_dialog_layout);
    }

    public ChooseRangeDialog initCustomView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_date_choose, null);
        setCustomView(view);
        return this;
    }


}
