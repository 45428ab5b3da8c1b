/*
 * Builds the zakaat donation screen: it shows the city spinner and adds a zakat type spinner, a
 * count field and a checkbox to the base form. Choosing type position 0 shows the count field, and
 * position 1 hides and clears it. attemptPay requires a province, a city and, for type id 0, a
 * count before deferring to the base validation. setPostParamFiled copies the type id, the parsed
 * count and the checkbox state into inherited request fields, and the static Badge supplies the
 * title and icon.
 */
package ir.alvivia.donations;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.rey.material.widget.CheckBox;

import ir.alvivia.common.domains.DonationConstantsList;
import ir.alvivia.common.menu_basic.DefineFragment;
import ir.alvivia.common.menu_basic.IBadge;
import ir.alvivia.common.utility.Font;

import java.util.List;

public class ZakaatFragment extends DonationBaseFragment {
    List<DonationConstantsList.GeneralModel> zakaatTypeList;

    private Spinner zakatTypeSpinner;
    private View zakatCountLayout;
    private EditText tedadInput;
    private CheckBox isSadat;
    private Typeface tf;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        inflater.inflate(R.layout.fragment_zakaat, mContent, true);

        // The city spinner layout is made visible here because attemptPay on this screen also
        // requires a city.
        citySpinnerLayout.setVisibility(View.VISIBLE);
        tabaraatType = 3;
        // Font.newInstance is called before Font.typeface1 is read; the checkbox below uses that
        // typeface.
        Font.newInstance(getActivity());
        tf = Font.typeface1;

        zakatTypeSpinner = (Spinner) mContent.findViewById(R.id.zakat_type_spinner);
        zakatCountLayout = mContent.findViewById(R.id.zakat_count_layout);
        tedadInput = (EditText) mContent.findViewById(R.id.zakat_count_et);
        isSadat = (CheckBox) mContent.findViewById(R.id.is_sadat);
        isSadat.setTypeface(tf);

        zakatTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                changeZakatSpinner(i);


            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        return mRoot;
    }

    public void changeZakatSpinner(int pos) { // reacts to a new zakat type selection
        // Position 0 shows the count field and position 1 clears its text and hides it. Other
        // positions change nothing.
        if (pos == 0){
            zakatCountLayout.setVisibility(View.VISIBLE);
        }else if (pos == 1){
            // The text is cleared before hiding so that a count entered earlier is not parsed
            // later in setPostParamFiled.
            tedadInput.setText("");
            zakatCountLayout.setVisibility(View.GONE);
        }
    }


    @Override
    protected boolean attemptPay() {
        focusView = null;
        TextView errorText;
        // Checks run province, then city, then zakat type. An id of 0 on province or city flags
        // the selected view with a fixed message and sets focusView. A type id of 0 instead
        // requires a count; a filled count, or any other type id, hands over to the base
        // validation.
        if (provinceSpinner.getSelectedItemId() == 0) {
            focusView = provinceSpinner;
            errorText = (TextView) provinceSpinner.getSelectedView();
            errorText.setError("لطفا استان را انتخاب فرمایید.");
        } else if (citySpinner.getSelectedItemId() == 0) {
            focusView = citySpinner;
            errorText = (TextView) citySpinner.getSelectedView();
            errorText.setError("لطفا شهر را انتخاب فرمایید.");
        } else if (zakatTypeSpinner.getSelectedItemId() == 0) {
            // Type id 0 with a count field that isEmptyEditText reports empty sets an error on
            // tedadInput and returns false; with "5" entered, the base checks run.
            if (isEmptyEditText(tedadInput)) {
                focusView = tedadInput;
                tedadInput.setError(getString(R.string.enteringOfTedadOfZakat));
            } else {
                return super.attemptPay();
            }
        }else {
            return super.attemptPay();
        }
        return false;
    }

    @Override
    protected void fillChildList(DonationConstantsList objects) {
        super.fillChildList(objects);

        // for zakat Spinner List
        if (objects.getTypeOfZakatList() != null && objects.getTypeOfZakatList().size() > 0) {
            zakaatTypeList = objects.getTypeOfZakatList();
            fillSpinner(zakatTypeSpinner, zakaatTypeList);
        }
    }

    @Override
    protected void setPostParamFiled() {
        zakatTypeSt = String.valueOf(((DonationConstantsList.GeneralModel) zakatTypeSpinner.getSelectedItem()).getId());

        // Any parse failure falls back to 1. An empty field, non-digits or a value past int range
        // such as 99999999999 all give 1, while "12" gives 12.
        try {
            countZakatSt = Integer.parseInt(getStringOfEditText(tedadInput));
        } catch (Exception e) {
            countZakatSt = 1;
        }
        // The checkbox state is sent as a boolean.
        isSadatSt = isSadat.isChecked();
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
     * Ties this badge to ZakaatFragment; BADGE is its single instance because the constructor is
     * private.
     */
    @DefineFragment(ZakaatFragment.class)
    static class Badge implements IBadge {

        @Override
        public int getIcon() {
            return R.mipmap.ic_service_zakaat;
        }

        @Override
        public int getTitle() {
            return R.string.label_zakaat_pay;
        }

        private Badge() {
        }
    }
}
