/*
 * Builds the scholarship donation screen from the shared DonationBaseFragment form alone, with no
 * extra layout: onCreateView sets the type code, attemptPay checks that a province is chosen
 * before deferring to the base validation, and the static Badge supplies the title and icon.
 */
package ir.alvivia.donations;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ir.alvivia.common.menu_basic.DefineFragment;
import ir.alvivia.common.menu_basic.IBadge;

public class ScholarshipFragment extends DonationBaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Type code 7 is stored in the inherited field after the base view is built.
        tabaraatType = 7;
        return mRoot;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    protected boolean attemptPay() {
        focusView = null;
        TextView errorText;
        // Id 0 means no province: the selected item view gets an error mark, focusView is set to
        // the spinner and false is returned; otherwise the base class decides.
        if (provinceSpinner.getSelectedItemId() == 0) {
            focusView = provinceSpinner;
            errorText = (TextView) provinceSpinner.getSelectedView();
            errorText.setError("");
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

    /**
     * BADGE is the only Badge instance, since the constructor is private; getTitle and getIcon
     * read from it.
     */
    @DefineFragment(ScholarshipFragment.class)
    static class Badge implements IBadge {

        @Override
        public int getIcon() {
            return R.mipmap.ic_service_scholarship;
        }

        @Override
        public int getTitle() {
            return R.string.label_scholarship_pay;
        }

        private Badge() {
        }
    }
}
