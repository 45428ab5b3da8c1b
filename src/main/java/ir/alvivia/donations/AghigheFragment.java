/*
 * Donation screen for the Aghighe type, adding father name, child name and niyat fields to the
 * shared form from DonationBaseFragment. attemptPay checks its own fields before the base checks,
 * then enforces a minimum amount. fillChildList can replace that minimum with the first value the
 * server sends. setPostParamFiled copies the field texts into the inherited post parameters, and
 * the nested Badge supplies the title and icon.
 */
package ir.alvivia.donations;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import ir.alvivia.common.domains.DonationConstantsList;
import ir.alvivia.common.menu_basic.DefineFragment;
import ir.alvivia.common.menu_basic.IBadge;

import java.util.List;

@SuppressWarnings("WeakerAccess")
public class AghigheFragment extends DonationBaseFragment {

    /**
     * Single Badge instance, since its constructor is private; the menu and this screen share it.
     */
    public final static Badge BADGE = new Badge();
    /**
     * Lower bound for the amount until fillChildList receives a server value.
     */
    private long minAmount = 15000000;
    private EditText fatherNameET;
    private EditText childNameET;
    private EditText niyatOfMosiET;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base call runs first because the layout is inflated into its mContent and its mRoot
        // is returned.
        super.onCreateView(inflater, container, savedInstanceState);

        inflater.inflate(R.layout.fragment_aghighe, mContent, true);

        fatherNameET = mContent.findViewById(R.id.donations_name_father);
        childNameET = mContent.findViewById(R.id.donations_name_son);
        niyatOfMosiET = mContent.findViewById(R.id.niyat_text);

        tabaraatType = 4;
        return mRoot;
    }

    @Override
    protected boolean attemptPay() {
        focusView = null;
        boolean send = false;

        // Checks stop at the first failure, in this order: province placeholder at position 0,
        // empty father name, empty child name. niyat is optional.
        if (provinceSpinner.getSelectedItemId() == 0) {
            focusView = provinceSpinner;
            ((TextView) provinceSpinner.getSelectedView()).setError("");

        } else if (isEmptyEditText(fatherNameET)) {
            focusView = fatherNameET;
            fatherNameET.setError(getString(R.string.enteringNameOfFatherAGghighe));

        } else if (isEmptyEditText(childNameET)) {
            focusView = childNameET;
            childNameET.setError(getString(R.string.enterNameOfChildAghighe));

        } else {
            // The amount is parsed only after the base checks pass. With minAmount 20000000, an
            // amount of 18000000 gets the formatted minimum error and send becomes false.
            send = super.attemptPay();
            if (send) {
                long num = Long.parseLong(getStringOfEditText(amountET));
                if (num < minAmount) {
                    amountET.setError(String.format(getString(R.string.MinimomOfEmount), minAmount));
                    focusView = amountET;
                    send = false;
                }
            }
        }

        return send;
    }


    @Override
    protected void fillChildList(DonationConstantsList data) {
        super.fillChildList(data);
        List<DonationConstantsList.AghigheValue> list = data.getAghigheValueList();
        // Only the first value is used; an empty or null list keeps the current minimum.
        if (list != null && list.size() > 0)
            minAmount = list.get(0).getValue();

    }

    @Override
    protected int getTitle() {
        // Title and icon come from BADGE, so the screen matches its menu entry.
        return BADGE.getTitle();
    }

    @Override
    protected int getIcon() {
        return BADGE.getIcon();
    }

    @Override
    protected void setPostParamFiled() {
        neyatSt = getStringOfEditText(niyatOfMosiET);
        AghigheFatherNameSt = getStringOfEditText(fatherNameET);
        AghigheChildNameSt = getStringOfEditText(childNameET);
    }

    @DefineFragment(AghigheFragment.class)
    static class Badge implements IBadge {

        private Badge() {
        }

        @Override
        public int getIcon() {
            return R.mipmap.ic_service_aghighe;
        }

        @Override
        public int getTitle() {
            return R.string.label_aghighe_pay;
        }
    }

}
