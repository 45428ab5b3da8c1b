/*
 * Ghorbani donation form built on DonationBaseFragment: it adds a ghorbani type spinner and a
 * community spinner, fills both plus a type-to-minimum map from the constants list, and sends both
 * selected ids as post parameters. One selection listener serves both spinners and recomputes
 * minAmount whenever either changes. attemptPay reads that value after the base checks pass. The
 * listener and setPostParamFiled cast selected items to GeneralModel, so they rely on
 * fillChildList having loaded the spinners. The Badge supplies this service's title and icon.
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

import java.util.HashMap;
import java.util.List;

public class GhorbaniFragment extends  DonationBaseFragment {


    /**
     * Shared Badge instance; getTitle and getIcon delegate to it, so the title and icon resources
     * are named in one place.
     */
    public static final Badge BADGE = new Badge();

    private Spinner ghorbaniTypeSpinner;
    private Spinner communityTypeSpinner;
    List<DonationConstantsList.GeneralModel> typOfGhorbani;
    List<DonationConstantsList.GeneralModel> typeOfComunitation;
    /**
     * Minimum amount for the current pair of selections, where 0 means no minimum; only the
     * selection listener writes it.
     */
    private int minAmount=0;
    /**
     * Maps a ghorbani type id to its minimum value, built from the donation values list; a later
     * entry with the same type overwrites an earlier one.
     */
    private HashMap<Long,Integer> valueMap=new HashMap<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        inflater.inflate(R.layout.fragment_ghorbani, mContent, true);

        // Category code for this form, kept in a base-class field.
        tabaraatType = 2;
        ghorbaniTypeSpinner = (Spinner) mContent.findViewById(R.id.ghorbani_type);
        communityTypeSpinner = (Spinner) mContent.findViewById(R.id.mosharekat_type);
        inflater.inflate(R.layout.hint_ghorbani, mFooter, true);
        AdapterView.OnItemSelectedListener selectionListener=new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Any change clears the old amount error and focus target and resets the minimum,
                // so a minimum from an earlier selection never lingers.
                focusView=null;
                amountET.setError(null);
                minAmount=0;
                // A minimum is looked up only when the selected community item has id 6. Otherwise,
                // or when the values list has none for the type, it stays 0.
                if(((DonationConstantsList.GeneralModel)communityTypeSpinner.getSelectedItem()).getId()==6){
                    DonationConstantsList.GeneralModel type=(DonationConstantsList.GeneralModel)ghorbaniTypeSpinner.getSelectedItem();
                    // Ids of 0 or below and types missing from valueMap are skipped; for example,
                    // type 3 mapped to 500 sets minAmount to 500.
                    if(type.getId()>0 && valueMap.containsKey(type.getId())){
                        minAmount= valueMap.get(type.getId());
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        };
        // The same listener is attached to both spinners because the minimum depends on both
        // selections.
        communityTypeSpinner.setOnItemSelectedListener(selectionListener);
        ghorbaniTypeSpinner.setOnItemSelectedListener(selectionListener);
        return mRoot;
    }

    @Override
    protected boolean attemptPay() {
        focusView = null;

        // An item id of 0 on either spinner counts as nothing chosen: that spinner gets an empty
        // error and becomes focusView, and the base checks are skipped.
        boolean send=false;
        // choosing ghorbaniType
        if (ghorbaniTypeSpinner.getSelectedItemId() == 0) {
            focusView = ghorbaniTypeSpinner;
            ((TextView)ghorbaniTypeSpinner.getSelectedView()).setError("");
        }
        //choosing community
        else if(communityTypeSpinner.getSelectedItemId() == 0){
            focusView = communityTypeSpinner;
            ((TextView)communityTypeSpinner.getSelectedView()).setError("");
        }
        else {
            send=super.attemptPay();
            // The && short-circuit means the amount is parsed only after super.attemptPay returned
            // true. The minimum applies only when the community item id is 1. With minAmount 500
            // and an entry of 300 the field shows the formatted minimum and send becomes false.
            if(send && communityTypeSpinner.getSelectedItemId()==1 && Long.parseLong(getStringOfEditText(amountET))<minAmount){
                String msg=String.format(getString(R.string.minumumEmountOfGhorbani),minAmount);
                amountET.setError(msg);
                focusView=amountET;
                send=false;
            }
        }


        return send;
    }

    @Override
    protected void setPostParamFiled() {
        // Both ids come from the selected GeneralModel objects, not from spinner positions.
        ghorbaniTypeSt = String.valueOf(((DonationConstantsList.GeneralModel) ghorbaniTypeSpinner.getSelectedItem()).getId());
        mosharekatTypeSt = String.valueOf(((DonationConstantsList.GeneralModel) communityTypeSpinner.getSelectedItem()).getId());
    }

    @Override
    protected void fillChildList(DonationConstantsList donationConstantsList) {
        super.fillChildList(donationConstantsList);
        // Each spinner is refilled only when its list is present and non-empty; otherwise it keeps
        // its current contents.
        if (donationConstantsList.getTypOfGhorbaniList() != null && donationConstantsList.getTypOfGhorbaniList().size() > 0) {
            typOfGhorbani = donationConstantsList.getTypOfGhorbaniList();
            fillSpinner(ghorbaniTypeSpinner, typOfGhorbani);
        }

        if (donationConstantsList.getTypeOfComunitationList() != null && donationConstantsList.getTypeOfComunitationList().size() > 0) {
            typeOfComunitation = donationConstantsList.getTypeOfComunitationList();
            fillSpinner(communityTypeSpinner, typeOfComunitation);

        }
        // A null values list leaves valueMap as it was; entries are only added, never cleared, so
        // repeated calls merge.
        if (donationConstantsList.getDonationValuesList()!= null) {
            for (DonationConstantsList.DonationValue donationValue :donationConstantsList.getDonationValuesList() ){
                this.valueMap.put( (long)donationValue.getType(),donationValue.getValue());
            }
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
     * Registers this badge for GhorbaniFragment; the private constructor leaves BADGE as the only
     * instance created here.
     */
    @DefineFragment(value = GhorbaniFragment.class)
    static class Badge implements IBadge {

        private Badge() {
        }

        @Override
        public int getIcon() {
            return R.mipmap.ic_service_ghorbani;
        }

        @Override
        public int getTitle() {
            return R.string.label_ghorbani_pay;
        }
    }
}
