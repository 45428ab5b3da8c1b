/*
 * Builds the vasiyat donation screen, adding an opinion spinner, a free-text niyat field and a
 * description box that appears only for the last opinion entry. fillChildList fills the opinion
 * spinner and sets the list that changeOpinionSpinner measures. attemptPay requires a province and
 * then an opinion before deferring to the base validation. setPostParamFiled copies the two texts
 * and the chosen opinion id into inherited request fields.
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

import java.util.List;

public class VasiyatFragment extends DonationBaseFragment {
    /**
     * Set only by fillChildList; changeOpinionSpinner reads its size to find the last position.
     */
    List<DonationConstantsList.GeneralModel> MosiOpininan;
    private Spinner MosiOpininanSpin;
    private View vasiyatDescLayout;
    private EditText niyatOfMosiET;
    private EditText tozihatTx;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        inflater.inflate(R.layout.fragment_vasiyat, mContent, true);

        // Type code 0x0B, which is 11, stored in the inherited field.
        tabaraatType = 0x0B;

        MosiOpininanSpin = (Spinner) mContent.findViewById(R.id.mosi_opinion);
        vasiyatDescLayout = mContent.findViewById(R.id.vasiayt_desc_layout);
        niyatOfMosiET = (EditText) mContent.findViewById(R.id.niyat_text);
        tozihatTx = (EditText) mContent.findViewById(R.id.tozihat_text);

        // Forwards the selected position to changeOpinionSpinner.
        MosiOpininanSpin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                changeOpinionSpinner(i);


            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });


        return mRoot;
    }


    /**
     * Hiding also empties tozihatTx, so text typed for the last opinion is dropped when another
     * opinion is picked. With 3 opinions, position 2 shows the box and 0 or 1 hide it.
     */
    public void changeOpinionSpinner(int pos) {
        // The description field is shown only for the last opinion item
        if (pos == MosiOpininan.size() - 1) {
            vasiyatDescLayout.setVisibility(View.VISIBLE);
        } else {
            vasiyatDescLayout.setVisibility(View.GONE);
            tozihatTx.setText("");
        }


    }

    @Override
    protected boolean attemptPay() {
        focusView = null;
        TextView errorText;
        // The province is checked before the opinion; an id of 0 on either flags its selected
        // view, points focusView at it and returns false.
        if (provinceSpinner.getSelectedItemId() == 0) {
            focusView = provinceSpinner;
            errorText = (TextView) provinceSpinner.getSelectedView();
            errorText.setError("");
        } else if (MosiOpininanSpin.getSelectedItemId() == 0) {
            focusView = MosiOpininanSpin;
            errorText = (TextView) MosiOpininanSpin.getSelectedView();
            errorText.setError("");
        } else {
            return super.attemptPay();
        }
        return false;
    }

    @Override
    protected void setPostParamFiled() {
        // The niyat comes from free text here, not from a spinner id, while the opinion is sent as
        // its GeneralModel id in text form.
        this.neyatSt = getStringOfEditText(niyatOfMosiET);
        this.messageSt = getStringOfEditText(tozihatTx);
        this.vasiatNazarMosiSt = String.valueOf(((DonationConstantsList.GeneralModel) MosiOpininanSpin.getSelectedItem()).getId());
    }

    @Override
    protected void fillChildList(DonationConstantsList objects) {
        super.fillChildList(objects);
        // for MosiOpininanSpin List
        if (objects.getMosiOpininanList() != null && objects.getMosiOpininanList().size() > 0) {
            MosiOpininan = objects.getMosiOpininanList();
            fillSpinner(MosiOpininanSpin, MosiOpininan);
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
     * Ties this badge to VasiyatFragment; the private constructor keeps BADGE the single instance.
     */
    @DefineFragment(VasiyatFragment.class)
    static class Badge implements IBadge {

        @Override
        public int getIcon() {
            return R.mipmap.ic_service_vasiyat;
        }

        @Override
        public int getTitle() {
            return R.string.label_vasiyat_pay;
        }

        private Badge() {
        }
    }
}
