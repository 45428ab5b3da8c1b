/*
 * The nested Badge carries the icon and title resource ids for general giving, and BADGE is its
 * only instance. The fragment's getTitle and getIcon hand back BADGE's values, so the two stay in
 * step. onCreateView lets the base build mRoot before the kind is fixed.
 */
package ir.alvivia.donations;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ir.alvivia.common.menu_basic.DefineFragment;
import ir.alvivia.common.menu_basic.IBadge;

/**
 * Donation form for type 1, general giving, using only the base fields. tabaraatType
 * is set after the base has built its views.
 */
public class EnfaghFragment extends DonationBaseFragment {

    public static final  Badge BADGE= new Badge();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        tabaraatType = 1;

        // The value from super.onCreateView is ignored; mRoot, which the base sets, is what is
        // returned.
        return mRoot;
    }


    @Override
    protected int getTitle() {
        return BADGE.getTitle();
    }

    @Override
    protected int getIcon() {
        return BADGE.getIcon();
    }


    @DefineFragment(value = EnfaghFragment.class)
    static class Badge implements IBadge {

        private Badge() {
        }

        @Override
        public int getIcon() {
            return R.mipmap.ic_service_enfagh;
        }

        @Override
        public int getTitle() {
            return R.string.label_enfagh_pay;
        }
    }
}
