/*
 * Jahizieh donation form that reuses the base form unchanged apart from its category code and a
 * footer hint, with the title and icon taken from its Badge.
 */
package ir.alvivia.donations;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ir.alvivia.common.menu_basic.DefineFragment;
import ir.alvivia.common.menu_basic.IBadge;

public class JahiziehFragment extends DonationBaseFragment {

    public static final  Badge BADGE= new Badge();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        tabaraatType = 18;

        // The hint layout is inflated into the base footer and attached at once.
        inflater.inflate(R.layout.hint_ezdevaj, mFooter, true);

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


    /**
     * Registers this badge for JahiziehFragment; BADGE is the only instance created here.
     */
    @DefineFragment(value = JahiziehFragment.class)
    static class Badge implements IBadge {

        private Badge() {
        }

        @Override
        public int getIcon() {
            return R.mipmap.ic_service_jahiziye;
        }

        @Override
        public int getTitle() {
            return R.string.label_jahizieh_pay;
        }
    }
}
