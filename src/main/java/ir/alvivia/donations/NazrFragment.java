/*
 * Nazr donation form that mirrors the hebe form: an intention spinner, a description field
 * revealed by the last intention, and province and intention checks before the base payment
 * checks. Its intentions come from the hebe intention list, with two entries removed before the
 * spinner is filled. The selected intention id and the description text are sent as post
 * parameters.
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

public class NazrFragment extends DonationBaseFragment {


    public static final Badge BADGE = new Badge();
    /**
     * Starts empty, so until fillChildList runs the last-position test compares against -1 and the
     * description stays hidden.
     */
    List<DonationConstantsList.GeneralModel> nazrNiyatList = new ArrayList<>();

    private Spinner niyatSpinner;
    private View nazrDescLayout;
    private EditText tozihatTx;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        inflater.inflate(R.layout.fragment_nazr, mContent, true);
        niyatSpinner = (Spinner) mContent.findViewById(R.id.nazr_niyat_spinner);
        nazrDescLayout = mContent.findViewById(R.id.nazr_desc_layout);
        tozihatTx = (EditText) mContent.findViewById(R.id.tozihat_text);

        // Category code for this form, kept in a base-class field.
        tabaraatType = 6;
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
     * The last position is the description option: with five items left, position 4 shows the
     * field. Other positions hide it and clear the text, so messageSt is sent empty.
     */
    public void changeNiyatSpinner(int position){
        //if case desc is Selected
        if(position==nazrNiyatList.size()-1){
            nazrDescLayout.setVisibility(View.VISIBLE);
        }else{
            nazrDescLayout.setVisibility(View.GONE);
            tozihatTx.setText("");
        }

    }

    @Override
    protected boolean attemptPay() {


        focusView = null;

        // An item id of 0 counts as nothing chosen; province is checked before intention, and the
        // first one missing gets an empty error and becomes focusView.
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
        // The intention id comes from the selected GeneralModel in the trimmed list, not from the
        // spinner position.
        neyatSt = String.valueOf(((DonationConstantsList.GeneralModel) niyatSpinner.getSelectedItem()).getId());
        messageSt = getStringOfEditText(tozihatTx);

    }

    @Override
    protected void fillChildList(DonationConstantsList donationConstantsList) {
        super.fillChildList(donationConstantsList);

        // The size check only guards against an empty list, but the two removals need at least
        // seven entries. The second remove takes the entry that was at index 6 before the first
        // one.
        if (donationConstantsList.getTypeOfNiyatOfHebeList() != null && donationConstantsList.getTypeOfNiyatOfHebeList().size() > 0) {
            nazrNiyatList = donationConstantsList.getTypeOfNiyatOfHebeList();
            // drop the two entries at index 5 that don't apply to nazr
            nazrNiyatList.remove(5);
            nazrNiyatList.remove(5);
            fillSpinner(niyatSpinner, nazrNiyatList);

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
     * Registers this badge for NazrFragment; it reuses the hebe icon with its own title.
     */
    @DefineFragment(NazrFragment.class)
    static class Badge implements IBadge {

        private Badge() {
        }

        @Override
        public int getIcon() {
            return R.mipmap.ic_service_hebe;
        }

        @Override
        public int getTitle() {
            return R.string.label_nazr_pay;
        }
    }



}
