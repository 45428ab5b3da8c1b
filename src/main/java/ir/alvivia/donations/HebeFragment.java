/*
 * Hebe donation form that adds an intention spinner and an optional free-text description to the
 * base donation form. Choosing the last intention in the list reveals the description field; any
 * other choice hides it and clears its text. attemptPay requires a province and an intention
 * before it runs the base checks. setPostParamFiled sends the intention id and the description
 * text.
 */
package ir.alvivia.donations;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import ir.alvivia.common.domains.DonationConstantsList;
import ir.alvivia.common.menu_basic.DefineFragment;
import ir.alvivia.common.menu_basic.IBadge;

import java.util.ArrayList;
import java.util.List;

public class HebeFragment extends DonationBaseFragment {


    public static final Badge BADGE = new Badge();
    /**
     * Starts empty, so until fillChildList replaces it the last-item test in changeNiyatSpinner
     * compares against -1 and the description stays hidden.
     */
    List<DonationConstantsList.GeneralModel> hebeNiyatList = new ArrayList<>();

    private Spinner niyatSpinner;
    private View hebeDescLayout;
    private EditText tozihatTx;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        inflater.inflate(R.layout.fragment_hebe, mContent, true);
        niyatSpinner = (Spinner) mContent.findViewById(R.id.hebe_niyat_spinner);
        hebeDescLayout = mContent.findViewById(R.id.hebe_desc_layout);
        tozihatTx = (EditText) mContent.findViewById(R.id.tozihat_text);

        // Category code for this form, kept in a base-class field.
        tabaraatType = 8;
        niyatSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                changeNiyatSpinner(i);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        return mRoot;
    }

    /**
     * The last position is the description option: with four intentions, position 3 shows the
     * field. Clearing the text on other positions means messageSt is sent empty whenever the field
     * is hidden.
     */
    public void changeNiyatSpinner(int position){
        //if case desc is Selected
        if(position==hebeNiyatList.size()-1){
            hebeDescLayout.setVisibility(View.VISIBLE);
        }else{
            hebeDescLayout.setVisibility(View.GONE);
            tozihatTx.setText("");
        }

    }

    @Override
    protected boolean attemptPay() {


        focusView = null;

        // An item id of 0 counts as nothing chosen; province is checked before intention, and the
        // first one missing gets an empty error, becomes focusView, and skips the base checks.
        boolean send = false;
        // choosing province
        if (provinceSpinner.getSelectedItemId() == 0) {
            focusView = provinceSpinner;
            ((TextView) provinceSpinner.getSelectedView()).setError("");
        } else if (niyatSpinner.getSelectedItemId() == 0) {
            focusView = niyatSpinner;
            ((TextView) niyatSpinner.getSelectedView()).setError("");
        } else {

            send=super.attemptPay();
        }

        return send;
    }

    @Override
    protected void setPostParamFiled() {
        // The intention id comes from the selected GeneralModel, not from the spinner position.
        neyatSt = String.valueOf(((DonationConstantsList.GeneralModel) niyatSpinner.getSelectedItem()).getId());
        messageSt = getStringOfEditText(tozihatTx);

    }

    @Override
    protected void fillChildList(DonationConstantsList donationConstantsList) {
        super.fillChildList(donationConstantsList);

        // A null or empty list leaves both hebeNiyatList and the spinner unchanged.
        if (donationConstantsList.getTypeOfNiyatOfHebeList() != null && donationConstantsList.getTypeOfNiyatOfHebeList().size() > 0) {
            hebeNiyatList = donationConstantsList.getTypeOfNiyatOfHebeList();
            fillSpinner(niyatSpinner, hebeNiyatList);

        }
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
     * Registers this badge for HebeFragment; BADGE is the only instance created here.
     */
    @DefineFragment(HebeFragment.class)
    static class Badge implements IBadge {

        private Badge() {
        }

        @Override
        public int getIcon() {
            return R.mipmap.ic_service_hebe;
        }

        @Override
        public int getTitle() {
            return R.string.label_hebe_pay;
        }
    }



}
