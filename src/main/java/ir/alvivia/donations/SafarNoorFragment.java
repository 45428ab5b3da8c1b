/*
 * Builds a donation payment screen that adds a partnership-type spinner to the shared form from
 * DonationBaseFragment. onCreateView inflates the extra layout into the inherited content
 * container, sets the type code and wires the spinner. fillChildList then fills that spinner from
 * the constant lists passed in. attemptPay requires a province before handing off to the base
 * validation, and setPostParamFiled copies the chosen partnership id into an inherited request
 * field. A static Badge supplies the title and icon that getTitle and getIcon return.
 */
package ir.alvivia.donations;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

import ir.alvivia.common.domains.DonationConstantsList;
import ir.alvivia.common.menu_basic.DefineFragment;
import ir.alvivia.common.menu_basic.IBadge;

import java.util.List;

public class SafarNoorFragment extends DonationBaseFragment {
    private Spinner partnershipTypeSpinner;
    private List<DonationConstantsList.GeneralModel> typeOfPartnership;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base call runs before anything touches mContent or mRoot, which this method then
        // uses and returns.
        super.onCreateView(inflater, container, savedInstanceState);
        inflater.inflate(R.layout.fragment_safar, mContent, true);

        // Inherited type code for this screen (0x10 is 16).
        tabaraatType = 0x10;


        setupPartnershipTypeSpinner();
        return mRoot;
    }

    private void setupPartnershipTypeSpinner() {
        partnershipTypeSpinner = (Spinner) mContent.findViewById(R.id.mosharekat_type);
        // Any new selection drops the pending focus target and clears the amount field's error, so
        // an error from an earlier pay attempt does not stay shown after the partnership type
        // changes.
        partnershipTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                focusView = null;
                amountET.setError(null);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    @Override
    protected void fillChildList(DonationConstantsList objects) {
        super.fillChildList(objects);
        // for partnershipTypeSpinner List
        if (objects.getTypeOfPartnershipList() != null && objects.getTypeOfPartnershipList().size() > 0) {
            typeOfPartnership = objects.getTypeOfPartnershipList();
            fillSpinner(partnershipTypeSpinner, typeOfPartnership);
        }
    }

    @Override
    protected boolean attemptPay() {
        focusView = null;
        TextView errorText;
        // An item id of 0 counts as no province chosen: the selected item view is flagged,
        // focusView points at the spinner and false stops payment. Any other id passes control to
        // the base checks.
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
    protected void setPostParamFiled() {
        // Sends the id of the selected GeneralModel as text, so id 3 becomes "3"; the spinner must
        // already hold items from fillChildList.
        mosharekatTypeSt = String.valueOf(((DonationConstantsList.GeneralModel) partnershipTypeSpinner.getSelectedItem()).getId());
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
     * Ties this badge to SafarNoorFragment; BADGE is its single instance because the constructor
     * is private.
     */
    @DefineFragment(SafarNoorFragment.class)
    static class Badge implements IBadge {

        @Override
        public int getIcon() {
            return R.mipmap.ic_service_hebe;
        }

        @Override
        public int getTitle() {
            return R.string.label_safar_noor_pay;
        }

        private Badge() {
        }
    }
}
