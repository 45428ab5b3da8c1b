/*
 * Mazaalem donation form that makes the base city selector visible and requires both a province
 * and a city before the base payment checks run.
 */
package ir.alvivia.donations;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ir.alvivia.common.menu_basic.DefineFragment;
import ir.alvivia.common.menu_basic.IBadge;

public class MazaalemFragment extends DonationBaseFragment {


    public static final Badge BADGE = new Badge();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        tabaraatType = 10;
        // Shows the city spinner from the base layout so that attemptPay can require a city.
        citySpinnerLayout.setVisibility(View.VISIBLE);
        return mRoot;
    }

    @Override
    protected boolean attemptPay() {
        focusView = null;

        // Province is checked before city, and item id 0 counts as nothing chosen. The first one
        // missing gets an error message on its selected view and becomes focusView.
        // super.attemptPay decides only when both are chosen.
        boolean send = false;
        // choosing province and city
        if (provinceSpinner.getSelectedItemId() == 0) {
            focusView = provinceSpinner;
            ((TextView) provinceSpinner.getSelectedView()).setError("لطفا استان را انتخاب فرمایید.");
        } else if (citySpinner.getSelectedItemId() == 0) {
            focusView = citySpinner;
            ((TextView) citySpinner.getSelectedView()).setError("لطفا شهر را انتخاب فرمایید.");
        } else {

            send=super.attemptPay();
        }

        return send;

    }

    @Override
    protected int getTitle() {
        return BADGE.getTitle();
    }

    @Override
    protected int getIcon() {
        return BADGE.getIcon();
    }


    /**
     * Registers this badge for MazaalemFragment; BADGE is the only instance created here.
     */
    @DefineFragment(value = MazaalemFragment.class)
    static class Badge implements IBadge {

        private Badge() {
        }

        @Override
        public int getIcon() {
            return R.mipmap.ic_service_mazaalem;
        }

        @Override
        public int getTitle() {
            return R.string.label_mazaalem_pay;
        }
    }
}
