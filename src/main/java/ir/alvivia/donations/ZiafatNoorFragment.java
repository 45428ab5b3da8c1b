/*
 * Builds the ziafat noor donation screen on the base form without extra fields. onCreateView sets
 * the type code and pops up an informational dialog, attemptPay checks only the province before
 * deferring to the base validation, and the static Badge supplies the title and icon.
 */
package ir.alvivia.donations;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ir.alvivia.common.menu_basic.DefineFragment;
import ir.alvivia.common.menu_basic.IBadge;

public class ZiafatNoorFragment extends DonationBaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        tabaraatType = 0x0E;//14
        // The dialog is shown on every onCreateView call, so it appears each time the view is
        // recreated. The OK button has a null listener, so pressing it only closes the dialog.
        new AlertDialog.Builder(getActivity()).setMessage(R.string.comment_ziafatNoor).setPositiveButton(R.string.action_ok, null)
                .create()
                .show();
        return mRoot;
    }

    @Override
    protected boolean attemptPay() {
        focusView = null;
        TextView errorText;
        // Id 0 means no province: the selected view gets a fixed message, focusView is set to the
        // spinner and false is returned.
        if (provinceSpinner.getSelectedItemId() == 0) {
            focusView = provinceSpinner;
            errorText = (TextView) provinceSpinner.getSelectedView();
            errorText.setError("لطفا استان ر انتخاب کنید");
        } else {
            return super.attemptPay();
        }
        return false;
    }

    @Override
    protected int getTitle() {
        return BADGE.getTitle();
    }

    @Override
    protected int getIcon() {
        return BADGE.getIcon();
    }

    //=============BADGE=================//
    public static final Badge BADGE = new Badge();

    @DefineFragment(ZiafatNoorFragment.class)
    static class Badge implements IBadge {

        @Override
        public int getIcon() {
            // Uses the same icon resource as SafarNoorFragment's badge.
            return R.mipmap.ic_service_hebe;
        }

        @Override
        public int getTitle() {
            return R.string.label_ziafatNoor_pay;
        }

        private Badge() {
        }
    }
}
