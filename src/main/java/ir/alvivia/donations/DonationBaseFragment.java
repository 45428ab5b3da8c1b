/*
 * Builds one view tree shared by every donation kind, then loads the donation constants once the
 * view is posted. Provinces fill their spinner, and the full city list is kept so each province
 * choice filters it. The pay button runs attemptPay, then setPostParamFiled, then pay. This order
 * lets subclasses add checks and copy their inputs into the protected fields before the request is
 * built. pay posts every field, set or not, and opens the returned URL through the web-browse
 * action. ProgressCall ties the progress bar to both calls.
 */
package ir.alvivia.donations;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import ir.alvivia.common.basic.CsisCallAdaptor;
import ir.alvivia.common.basic.CsisFragment;
import ir.alvivia.common.communication.RequestBuilder;
import ir.alvivia.common.communication.RequestType;
import ir.alvivia.common.communication.ResponseError;
import ir.alvivia.common.domains.DonationConstantsList;
import ir.alvivia.common.domains.PayUrlList;
import ir.alvivia.common.menu_basic.IServiceActivity;

/**
 * The shared donation form: province and city, the amount and the pay button, with mContent for a
 * kind's own fields and mFooter for its hint. The constants load in run(); a valid form asks
 * GetDonationPayUrl for the payment page and opens it, and coming back from it leaves the service.
 */
public abstract class DonationBaseFragment extends CsisFragment implements Runnable {

    /**
     * Matched in onActivityResult to tell the payment screen's return apart from any other result
     * this fragment receives.
     */
    private static final int PAY_REQUEST_CODE = 402;

    protected View mRoot;
    protected ViewGroup mContent;
    protected ViewGroup mFooter;
    protected View provinceSpinnerLayout;
    protected View citySpinnerLayout;
    protected Spinner provinceSpinner;
    protected Spinner citySpinner;
    protected EditText amountET;
    /**
     * Set by attemptPay, and by subclass checks, to the field to focus after a failed validation.
     * Null means no field asked for focus.
     */
    protected View focusView;
    private View progressBar;
    /**
     * All cities from the constants. It is null until they load, so fillCities gives a spinner
     * with no rows before then.
     */
    private List<DonationConstantsList.City> cityList;

    /** The kind's type code, set by each subclass after the base built its views. */
    protected int tabaraatType;
    // The kind's own fields, set in setPostParamFiled and posted with the payment request.
    protected String neyatSt;
    protected String messageSt;
    protected String ghorbaniTypeSt;
    protected String mosharekatTypeSt;
    protected String zakatTypeSt;
    /**
     * Primitive fields post 0 or false for kinds that never set them, while unset strings stay
     * null when added.
     */
    protected int countZakatSt;
    protected boolean isSadatSt;
    protected String vaghfKindSt;
    protected String vasiatNazarMosiSt;
    protected String AghigheFatherNameSt;
    protected String AghigheChildNameSt;
    protected String hemayatType;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.fragment_donation_base, container, false);
        mContent = (ViewGroup) mRoot.findViewById(R.id.donation_content);
        mFooter = (ViewGroup) mRoot.findViewById(R.id.donation_footer);
        provinceSpinnerLayout = mRoot.findViewById(R.id.province_spinner_layout);
        citySpinnerLayout = mRoot.findViewById(R.id.city_spinner_layout);
        provinceSpinner = (Spinner) mRoot.findViewById(R.id.province_spinner);
        citySpinner = (Spinner) mRoot.findViewById(R.id.city_spinner);
        amountET = (EditText) mRoot.findViewById(R.id.donation_amount);
        progressBar = mRoot.findViewById(R.id.progress_bar);
        provinceSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Each province selection rebuilds the city spinner from the kept list, using that
                // province's id.
                fillCities(((DonationConstantsList.Province) parent.getItemAtPosition(position)).getId());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        mRoot.findViewById(R.id.action_donation_pay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeSoftKeyboard();
                // Fields are copied only after validation passes, so pay never builds a request
                // from a refused form. Subclasses override both hooks.
                if (attemptPay()) {
                    setPostParamFiled();
                    pay();
                } else if (focusView != null) {
                    focusView.requestFocus();
                }
            }
        });
        // Posted, so the constants load after the subclass has built its own views.
        mRoot.post(this);
        return mRoot;
    }

    @Override
    public void run() {
        // Runs each time the view is created, because onCreateView posts this Runnable anew.
        getRemoteCall().callWebService(new RequestBuilder(RequestType.GetDonationConstants),
                new ProgressCall<DonationConstantsList>() {
                    @Override
                    public void onComplete(DonationConstantsList result) {
                        super.onComplete(result);
                        // fillChildList is the hook for the loaded constants. Overrides should
                        // call super to keep the province and city spinners filled.
                        fillChildList(result);
                    }
                });
    }

    /**
     * Fills the province spinner and keeps the cities; subclasses add their own tables.
     */
    protected void fillChildList(DonationConstantsList donationConstantsList) {
        // Without provinces, cityList is left as it was, the province spinner gets no adapter, and
        // no city filtering happens.
        if (donationConstantsList.getProvinceList() != null) {
            cityList = donationConstantsList.getCityList();
            fillSpinner(provinceSpinner, donationConstantsList.getProvinceList());
        }
    }

    /**
     * The city spinner holds the "choose" row and the chosen province's cities.
     */
    private void fillCities(long provinceId) {
        List<DonationConstantsList.City> cities = new ArrayList<>();
        if (cityList != null) {
            for (DonationConstantsList.City city : cityList) {
                // For example, cities with ids 0, 7 (parent 5) and 9 (parent 6) and provinceId 5
                // leave ids 0 and 7, in list order.
                if (city.getId() == 0 || city.getParentId() == provinceId) {
                    cities.add(city);
                }
            }
        }
        fillSpinner(citySpinner, cities);
    }

    protected void fillSpinner(Spinner spinner, List<?> list) {
        // Rows show through each item's toString in spinner_layout. Setting a new adapter replaces
        // the previous rows and selection.
        spinner.setAdapter(new ArrayAdapter<>(getActivity(), R.layout.spinner_layout, list));
    }

    /**
     * Refuses a missing or non-numeric amount, marking the amount field.
     */
    protected boolean attemptPay() {
        // Resetting focusView and the field's old error keeps an earlier failure from carrying
        // over into this check.
        focusView = null;
        amountET.setError(null);
        String amount = getStringOfEditText(amountET);
        if (TextUtils.isEmpty(amount)) {
            amountET.setError(getString(R.string.error_field_required));
            focusView = amountET;
            return false;
        }
        try {
            // Parsed only as a check. For example, "12,000", "1.5" and anything beyond
            // Long.MAX_VALUE throw here, while "-5" passes.
            Long.parseLong(amount);
        } catch (NumberFormatException e) {
            amountET.setError(getString(R.string.error_donation_amount));
            focusView = amountET;
            return false;
        }
        return true;
    }

    /**
     * Sets the kind's own fields before they are posted; the plain form has none.
     */
    protected void setPostParamFiled() {
    }

    private void pay() {
        // The amount is parsed again here. This relies on attemptPay having just accepted the same
        // trimmed text.
        RequestBuilder builder = new RequestBuilder(RequestType.GetDonationPayUrl)
                .addParam("TabaraatType", tabaraatType)
                .addParam("Amount", Long.parseLong(getStringOfEditText(amountET)))
                .addParam("ProvinceId", provinceSpinner.getSelectedItem() == null ? 0
                        : ((DonationConstantsList.Province) provinceSpinner.getSelectedItem()).getId())
                .addParam("CityId", citySpinner.getSelectedItem() == null ? 0
                        : ((DonationConstantsList.City) citySpinner.getSelectedItem()).getId())
                .addParam("Neyat", neyatSt)
                .addParam("Message", messageSt)
                .addParam("GhorbaniType", ghorbaniTypeSt)
                .addParam("MosharekatType", mosharekatTypeSt)
                .addParam("ZakatType", zakatTypeSt)
                .addParam("ZakatCount", countZakatSt)
                .addParam("IsSadat", isSadatSt)
                .addParam("VaghfKind", vaghfKindSt)
                .addParam("VasiatNazarMosi", vasiatNazarMosiSt)
                .addParam("AghigheFatherName", AghigheFatherNameSt)
                .addParam("AghigheChildName", AghigheChildNameSt)
                .addParam("HemayatType", hemayatType);
        getRemoteCall().callWebService(builder, new ProgressCall<PayUrlList>() {
            @Override
            public void onComplete(PayUrlList result) {
                super.onComplete(result);
                // Only the first pay-url row is read.
                PayUrlList.PayUrl payUrl = result.getPayUrls().get(0);
                // Status 2001: the payment request was refused.
                if (payUrl.getStatus() == 2001) {
                    Toast.makeText(getActivity(), R.string.error_peyment, Toast.LENGTH_SHORT).show();
                } else {
                    // Opened by action string rather than by class, so whichever activity answers
                    // ir.alvivia.action.web_browse shows the URL, titled with this kind's title
                    // string.
                    Intent launchPay = new Intent("ir.alvivia.action.web_browse", Uri.parse(payUrl.getUrl()));
                    launchPay.putExtra("title", getString(getTitle()));
                    // Started for a result so that onActivityResult can end the service when the
                    // payment screen returns.
                    startActivityForResult(launchPay, PAY_REQUEST_CODE);
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result under this code exits, whatever the result code. The host activity must
        // implement IServiceActivity, or the cast throws ClassCastException.
        if (requestCode == PAY_REQUEST_CODE) {
            ((IServiceActivity) getActivity()).exitService();
        }
    }

    protected boolean isEmptyEditText(EditText editText) {
        // Because the text is trimmed, input of spaces only counts as empty.
        return TextUtils.isEmpty(getStringOfEditText(editText));
    }

    protected String getStringOfEditText(EditText editText) {
        return editText.getText().toString().trim();
    }

    /**
     * String resource id of this kind's title, used as the payment screen's title.
     */
    protected abstract int getTitle();

    /**
     * Shows the progress bar while a call runs.
     */
    private class ProgressCall<T> extends CsisCallAdaptor<T> {

        /**
         * mRoot must already be inflated when a call is made, because it is handed to the base
         * adaptor.
         */
        ProgressCall() {
            super(getActivity(), mRoot);
        }

        @Override
        public void onBeforeStart() {
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onComplete(T result) {
            // Subclass overrides call super first, so the bar is hidden before the result is used.
            progressBar.setVisibility(View.GONE);
        }

        @Override
        public void onError(ResponseError e) {
            // Runs the base handling first, then hides the bar.
            super.onError(e);
            progressBar.setVisibility(View.GONE);
        }

        @Override
        public void onFailed(Exception e) {
            super.onFailed(e);
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Drawable id of the kind's icon. The base class itself never reads it.
     */
    protected abstract int getIcon();
}
