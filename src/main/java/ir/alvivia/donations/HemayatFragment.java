/*
 * Hemayat donation form: it hides the base province selector, adds one type spinner filled from
 * the constants list, and sends the selected type id as hemayatType. It does not override
 * attemptPay, so validation stays with the base class. The type listener only clears a stale
 * amount error when the choice changes.
 */
package ir.alvivia.donations;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;

import ir.alvivia.common.domains.DonationConstantsList;
import ir.alvivia.common.menu_basic.DefineFragment;
import ir.alvivia.common.menu_basic.IBadge;

import java.util.List;

public class HemayatFragment extends DonationBaseFragment {


    public static final Badge BADGE = new Badge();

    private Spinner hemayatTypeSpinner;
    private List<DonationConstantsList.GeneralModel> typeOfHemayat;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The province selector is hidden, so this form never asks for a province.
        provinceSpinnerLayout.setVisibility(View.GONE);
        inflater.inflate(R.layout.fragment_hemayat, mContent, true);
        tabaraatType = 17;
        hemayatTypeSpinner = (Spinner) mContent.findViewById(R.id.hemayat_type);
        hemayatTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // A new type clears the previous amount error and focus target, so an error from
                // the last attempt does not stay on screen.
                focusView=null;
                amountET.setError(null);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        return mRoot;
    }


    @Override
    protected void fillChildList(DonationConstantsList donationConstantsList) {
        super.fillChildList(donationConstantsList);
        // The spinner contents change only for a present, non-empty list.
        if (donationConstantsList.getTypeOfHemyatList() != null && donationConstantsList.getTypeOfHemyatList().size() > 0) {
            typeOfHemayat=donationConstantsList.getTypeOfHemyatList();
            fillSpinner(hemayatTypeSpinner, typeOfHemayat);
        }

    }

    @Override
    protected void setPostParamFiled() {
        // The selected item is cast to GeneralModel, so the spinner must hold the items loaded by
        // fillChildList.
        hemayatType = String.valueOf(((DonationConstantsList.GeneralModel) hemayatTypeSpinner.getSelectedItem()).getId());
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
     * Registers this badge for HemayatFragment; BADGE is the only instance created here.
     */
    @DefineFragment(value = HemayatFragment.class)
    static class Badge implements IBadge {

        private Badge() {
        }

        @Override
        public int getIcon() {
            return R.mipmap.ic_service_muslim;
        }

        @Override
        public int getTitle() {
            return R.string.label_hemayat_pay;
        }
    }
}
