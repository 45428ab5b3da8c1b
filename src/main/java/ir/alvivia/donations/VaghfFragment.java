/*
 * Builds the vaghf donation screen, adding a type spinner, a niyat spinner and an optional
 * description box to the base form. Choosing a niyat shows the description box only for the last
 * entry and clears it otherwise. fillChildList fills both spinners from the constant lists,
 * attemptPay requires province, type and niyat in that order, and setPostParamFiled copies the
 * chosen ids and the description text into inherited request fields.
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

public class VaghfFragment extends DonationBaseFragment {

    List<DonationConstantsList.GeneralModel> vaghfType;
    /**
     * Starts empty rather than null so changeVaghfNiyatSpinner can call size() before the list
     * arrives; then size() - 1 is -1, no position matches and the description stays hidden.
     */
    List<DonationConstantsList.GeneralModel> vaghfNiyatList = new ArrayList<>();

    private Spinner niyatSpinner;
    private Spinner vaghfTypeSpin;
    private EditText tozihatTx;
    private View vaghfDescLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        inflater.inflate(R.layout.fragment_vaghf, mContent, true);

        tabaraatType = 9;

        niyatSpinner = (Spinner) mContent.findViewById(R.id.vaghf_niyat_spinner);
        vaghfTypeSpin = (Spinner) mContent.findViewById(R.id.vaghf_type_spinner);
        tozihatTx = (EditText) mContent.findViewById(R.id.tozihat_text);
        vaghfDescLayout = mContent.findViewById(R.id.vaghf_desc_layout);
        // Each selection is passed to changeVaghfNiyatSpinner with its position, so the box's
        // visibility follows the niyat choice.
        niyatSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                changeVaghfNiyatSpinner(i);


            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        return mRoot;
    }

    /**
     * Clearing tozihatTx when hiding means a description typed for the last item is not sent after
     * switching to another item. With 4 items, position 3 shows the box and positions 0 to 2 hide
     * and empty it.
     */
    public void changeVaghfNiyatSpinner(int pos){


        // The description field is shown only for the last niyat item
        if (pos == vaghfNiyatList.size() - 1) {
            vaghfDescLayout.setVisibility(View.VISIBLE);
        } else {
            vaghfDescLayout.setVisibility(View.GONE);
            tozihatTx.setText("");
        }


    }

    @Override
    protected boolean attemptPay() {
        focusView = null;
        TextView errorText;
        // Checks run in the order province, type, niyat; the first with a selected item id of 0
        // gets the error mark and focus, and the method returns false. The base validation runs
        // only when all three pass.
        if (provinceSpinner.getSelectedItemId() == 0) {
            focusView = provinceSpinner;
            errorText = (TextView) provinceSpinner.getSelectedView();
            errorText.setError("");
        } else if (vaghfTypeSpin.getSelectedItemId() == 0) {
            focusView = vaghfTypeSpin;
            errorText = (TextView) vaghfTypeSpin.getSelectedView();
            errorText.setError("");
        } else if (niyatSpinner.getSelectedItemId() == 0) {
            focusView = niyatSpinner;
            errorText = (TextView) niyatSpinner.getSelectedView();
            errorText.setError("");
        } else {
            return super.attemptPay();
        }

        return false;
    }

    @Override
    protected void setPostParamFiled() {
        // Both spinners must already hold GeneralModel items from fillChildList; each id is sent
        // as text.
        this.vaghfKindSt = String.valueOf(((DonationConstantsList.GeneralModel) vaghfTypeSpin.getSelectedItem()).getId());
        this.neyatSt = String.valueOf(((DonationConstantsList.GeneralModel) niyatSpinner.getSelectedItem()).getId());
        // Takes whatever text the box holds, which changeVaghfNiyatSpinner empties whenever it
        // hides the box.
        this.messageSt = getStringOfEditText(tozihatTx);
    }

    @Override
    protected void fillChildList(DonationConstantsList objects) {
        super.fillChildList(objects);
        // for niyatSpinner List
        if (objects.getTypeOfNiyatOfVaghfList() != null && objects.getTypeOfNiyatOfVaghfList().size() > 0) {
            vaghfNiyatList = objects.getTypeOfNiyatOfVaghfList();
            fillSpinner(niyatSpinner, vaghfNiyatList);
        }
        // for vaghfTypeSpin List
        if (objects.getTypeOfOfVaghfList() != null && objects.getTypeOfOfVaghfList().size() > 0) {
            vaghfType = objects.getTypeOfOfVaghfList();
            fillSpinner(vaghfTypeSpin, vaghfType);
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

    //=============BADGE=================//
    public static final Badge BADGE = new Badge();

    /**
     * BADGE is the single instance behind a private constructor, read by getTitle and getIcon.
     */
    @DefineFragment(VaghfFragment.class)
    static class Badge implements IBadge {

        @Override
        public int getIcon() {
            return R.mipmap.ic_service_donate_common;
        }

        @Override
        public int getTitle() {
            return R.string.label_vaghf_pay;
        }

        private Badge() {
        }
    }
}
