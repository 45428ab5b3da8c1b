/*
 * Collects a postal address through cascading spinners and text fields and sends it to the server.
 * onCreateView binds the views and posts the fragment itself, so run() fetches the address
 * registry constants while a progress bar hides the form. The full lists are kept in fields.
 * Picking a province, city or portion filters the next levels by parent id into filter lists that
 * back the dependent spinners. The action button validates the form in a fixed order and, if every
 * check passes, sends a SetAddress request whose result dialog exits the service; inProgress, set
 * by showProgress, blocks submission while the constants load.
 */
package ir.alvivia.file;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import ir.alvivia.common.basic.CsisCallAdaptor;
import ir.alvivia.common.basic.CsisPersistCallListenerProxy;
import ir.alvivia.common.communication.RequestBuilder;
import ir.alvivia.common.communication.RequestType;
import ir.alvivia.common.communication.ResponseError;
import ir.alvivia.common.dialogs.AppMessageDialog;
import ir.alvivia.common.dialogs.BaseDialog;
import ir.alvivia.common.dialogs.ProgressDialog;
import ir.alvivia.common.domains.AddressRegistryConstantList;
import ir.alvivia.common.domains.RegularResultList;
import ir.alvivia.common.menu_basic.DefineFragment;
import ir.alvivia.common.menu_basic.IBadge;
import ir.alvivia.common.utility.CustomSnackBar;

import java.util.ArrayList;
import java.util.List;

import org.springframework.web.client.ResourceAccessException;

/**
 * Acts as the item-selected listener for every spinner in the form and as the Runnable posted from
 * onCreateView, so a single onItemSelected tells the spinners apart by their view id.
 */
public class ChangeAddressFragment extends RegularFileFragment implements AdapterView.OnItemSelectedListener, Runnable {
    private static final String ARG_COLUMN_COUNT = "column-count";
    private int mColumnCount = 1;
    private Activity mActivity;
    private Spinner provinceSpinner, citySpinner, portionSpinner, ruralSpinner, townSpinner, schoolSpinner, floorSpinner, houseStatusCodeSpinner;
    private View mForm;
    private ProgressBar mProgressView;
    private int shortAnimTime;
    /**
     * True while showProgress(true) is in effect, and attemptRegister returns at once while it is
     * set; only the constants load in run() drives it.
     */
    private boolean inProgress = false;

    private EditText avenueInput, streetInput, cellInput, dorpInput, villageInput, districtInput, alleyInput,
            laneInput, complexInput, blockInput, numberInput, unitInput, zipCodeInput, telCodeInput, telInput;

    /**
     * Inflated root, also passed to each CsisCallAdaptor and snackbar as their anchor view.
     */
    View mRoot;

    /**
     * Full lists from the GetAddressRegistryConstants response. Each stays as it starts (provinces
     * null, the others empty) if the server sent it empty or absent.
     */
    List<AddressRegistryConstantList.Province> provinces;
    List<AddressRegistryConstantList.City> cities = new ArrayList<>();
    List<AddressRegistryConstantList.Portion> portions = new ArrayList<>();
    List<AddressRegistryConstantList.Rural> rurals = new ArrayList<>();
    List<AddressRegistryConstantList.Town> towns = new ArrayList<>();
    List<AddressRegistryConstantList.School> schools = new ArrayList<>();

    /**
     * Subsets of the full lists whose parent id matches the selection one level up, plus any entry
     * with id 0. Each one is the list given to its spinner's adapter, so a spinner position
     * indexes straight into it; the change methods clear and refill these same objects.
     */
    List<AddressRegistryConstantList.City> cityFilterList;
    List<AddressRegistryConstantList.Portion> portionFilterList;
    List<AddressRegistryConstantList.Rural> ruralFilterList;
    List<AddressRegistryConstantList.Town> townFilterList;
    List<AddressRegistryConstantList.School> schoolFilterList;

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public ChangeAddressFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without an argument bundle the default of one column is kept.
        if (getArguments() != null) mColumnCount = getArguments().getInt(ARG_COLUMN_COUNT);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.fragment_address, container, false);
        mActivity = getActivity();

        // Created per view, so every new view starts with empty cascades until a province is
        // chosen.
        cityFilterList = new ArrayList<>();
        portionFilterList = new ArrayList<>();
        ruralFilterList = new ArrayList<>();
        townFilterList = new ArrayList<>();
        schoolFilterList = new ArrayList<>();

        // Duration used for both fades in showProgress.
        shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);

        provinceSpinner = (Spinner) mRoot.findViewById(R.id.address_province_spinner);
        // Every spinner reports its selection to this fragment's onItemSelected.
        provinceSpinner.setOnItemSelectedListener(this);

        citySpinner = (Spinner) mRoot.findViewById(R.id.address_city_spinner);
        citySpinner.setOnItemSelectedListener(this);

        portionSpinner = (Spinner) mRoot.findViewById(R.id.address_portion_spinner);
        portionSpinner.setOnItemSelectedListener(this);

        ruralSpinner = (Spinner) mRoot.findViewById(R.id.address_rural_spinner);
        ruralSpinner.setOnItemSelectedListener(this);

        townSpinner = (Spinner) mRoot.findViewById(R.id.address_town_spinner);
        townSpinner.setOnItemSelectedListener(this);

        schoolSpinner = (Spinner) mRoot.findViewById(R.id.address_school_spinner);
        schoolSpinner.setOnItemSelectedListener(this);

        floorSpinner = (Spinner) mRoot.findViewById(R.id.address_floor_spinner);
        // Floor and house-status entries come from fixed string arrays rather than from the
        // server, and attemptRegister treats their first entry as no choice.
        ArrayAdapter floorList = new ArrayAdapter(mActivity, R.layout.spinner_layout, getResources().getStringArray(R.array.floor_array));
        floorSpinner.setAdapter(floorList);
        floorSpinner.setOnItemSelectedListener(this);

        houseStatusCodeSpinner = (Spinner) mRoot.findViewById(R.id.address_house_status_code_spinner);
        ArrayAdapter houseStatusCOdeList = new ArrayAdapter(mActivity, R.layout.spinner_layout, getResources().getStringArray(R.array.house_status_array));
        houseStatusCodeSpinner.setAdapter(houseStatusCOdeList);
        houseStatusCodeSpinner.setOnItemSelectedListener(this);

        dorpInput = (EditText) mRoot.findViewById(R.id.address_dorp_input);
        villageInput = (EditText) mRoot.findViewById(R.id.address_village_input);
        districtInput = (EditText) mRoot.findViewById(R.id.address_district_input);
        avenueInput = (EditText) mRoot.findViewById(R.id.address_avenue_input);
        streetInput = (EditText) mRoot.findViewById(R.id.address_street_input);
        alleyInput = (EditText) mRoot.findViewById(R.id.address_alley_input);
        laneInput = (EditText) mRoot.findViewById(R.id.address_lane_input);
        complexInput = (EditText) mRoot.findViewById(R.id.address_complex_input);
        blockInput = (EditText) mRoot.findViewById(R.id.address_block_input);
        numberInput = (EditText) mRoot.findViewById(R.id.address_number_input);
        unitInput = (EditText) mRoot.findViewById(R.id.address_unit_input);
        cellInput = (EditText) mRoot.findViewById(R.id.address_cell_input);
        zipCodeInput = (EditText) mRoot.findViewById(R.id.address_zip_code_input);
        telCodeInput = (EditText) mRoot.findViewById(R.id.address_tel_code_input);
        telInput = (EditText) mRoot.findViewById(R.id.address_tel_input);

        dorpInput.clearFocus();


        mProgressView = (ProgressBar) mRoot.findViewById(R.id.address_progress);
        mForm = mRoot.findViewById(R.id.address_form);

        View actionButton = mRoot.findViewById(R.id.action_address_btn);
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeSoftKeyboard();
                attemptRegister();
            }
        });


        // Queues run() on the UI thread, so the constants request starts after this method has
        // returned the view.
        mRoot.post(this);

        return mRoot;
    }

    @Override
    public void run() {
        // One response carries every address level; only provinces go straight into a spinner, and
        // the rest wait for a parent selection.
        RequestBuilder rb = new RequestBuilder(RequestType.GetAddressRegistryConstants);

        // This adaptor is wrapped in CsisPersistCallListenerProxy, unlike the SetAddress call in
        // attemptRegister.
        getRemoteCall().callWebService(rb, new CsisPersistCallListenerProxy(new CsisCallAdaptor<AddressRegistryConstantList>(mActivity, mRoot) {

            @Override
            public void onBeforeStart() {
                super.onBeforeStart();
                // The form is hidden before showProgress fades it, and made visible again on each
                // of the three outcomes: complete, error or failure.
                mForm.setVisibility(View.INVISIBLE);
                showProgress(true);
            }

            @Override
            public void onComplete(AddressRegistryConstantList WS_result) {
                super.onComplete(WS_result);

                // A list is replaced only when the server sent it non-empty, so with no provinces
                // the province spinner never gets an adapter and the cascade cannot start.
                if(WS_result.getProvinceList() != null && WS_result.getProvinceList().size() > 0) {
                    provinces = WS_result.getProvinceList();
                    fillSpinner(provinceSpinner, provinces);
                }

                if(WS_result.getCityList() != null && WS_result.getCityList().size() > 0){
                    cities = WS_result.getCityList();
                }

                if(WS_result.getPortionList() != null && WS_result.getPortionList().size() > 0){
                    portions = WS_result.getPortionList();
                }

                if(WS_result.getRuralList() != null && WS_result.getRuralList().size() > 0){
                    rurals = WS_result.getRuralList();
                }

                if(WS_result.getTownList() != null && WS_result.getTownList().size() > 0){
                    towns = WS_result.getTownList();
                }

                if(WS_result.getSchoolList() != null && WS_result.getSchoolList().size() > 0){
                    schools = WS_result.getSchoolList();
                }

                // Ending the progress state clears inProgress, which is what lets attemptRegister
                // run.
                showProgress(false);
                mForm.setVisibility(View.VISIBLE);
            }

            @Override
            public void onError(ResponseError error) {
                super.onError(error);
                showProgress(false);
                mForm.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFailed(Exception exception) {
                super.onFailed(exception);
                showProgress(false);
                mForm.setVisibility(View.VISIBLE);
            }

        }));
    }

    /**
     * Rebuilds the city filter from all cities whose parent is the chosen province and empties
     * every level below it, so no portion, rural, town or school from an earlier choice stays
     * selectable. An entry with id 0 passes whatever its parent; for example with cities (id 0),
     * (id 5, parent 1) and (id 7, parent 2), choosing province 1 leaves (0) and (5).
     */
    private void changeProvinceSpinner(long parentId){
        cityFilterList.clear();
        portionFilterList.clear();
        ruralFilterList.clear();
        townFilterList.clear();
        schoolFilterList.clear();

        for (int i = 0; i < cities.size(); i++) {
            if (cities.get(i).getParentId() == parentId || cities.get(i).getId() == 0)
                cityFilterList.add(cities.get(i));
        }

        // Setting a new adapter resets each spinner to its first entry, and onItemSelected ignores
        // position 0, so the cascade does not run on from here.
        fillSpinner(citySpinner, cityFilterList);
        fillSpinner(portionSpinner, portionFilterList);
        fillSpinner(ruralSpinner, ruralFilterList);
        fillSpinner(townSpinner, townFilterList);
        fillSpinner(schoolSpinner, schoolFilterList);
    }

    /**
     * Portions and schools hang off the chosen city and are filtered here; rural and town depend
     * on the portion, so they are only emptied.
     */
    private void changeCitySpinner(long parentId){
        portionFilterList.clear();
        ruralFilterList.clear();
        townFilterList.clear();
        schoolFilterList.clear();

        for (int i = 0; i < portions.size(); i++) {
            if (portions.get(i).getParentId() == parentId || portions.get(i).getId() == 0)
                portionFilterList.add(portions.get(i));
        }

        for (int i = 0; i < schools.size(); i++) {
            if (schools.get(i).getParentId() == parentId || schools.get(i).getId() == 0)
                schoolFilterList.add(schools.get(i));
        }

        fillSpinner(portionSpinner, portionFilterList);
        fillSpinner(ruralSpinner, ruralFilterList);
        fillSpinner(townSpinner, townFilterList);
        fillSpinner(schoolSpinner, schoolFilterList);
    }

    /**
     * Rural and town entries both hang off the chosen portion, while schools are left as the city
     * filter set them.
     */
    private void changePortionSpinner(long parentId){
        ruralFilterList.clear();
        townFilterList.clear();

        for (int i = 0; i < rurals.size(); i++) {
            if (rurals.get(i).getParentId() == parentId || rurals.get(i).getId() == 0)
                ruralFilterList.add(rurals.get(i));
        }

        for (int i = 0; i < towns.size(); i++) {
            if (towns.get(i).getParentId() == parentId || towns.get(i).getId() == 0)
                townFilterList.add(towns.get(i));
        }

        fillSpinner(ruralSpinner, ruralFilterList);
        fillSpinner(townSpinner, townFilterList);
    }

    /**
     * The raw ArrayAdapter shows each item's toString(), and spinner position n shows list.get(n),
     * which is what onItemSelected and attemptRegister rely on.
     */
    private void fillSpinner(Spinner spinner, List list){
        spinner.setAdapter(new ArrayAdapter(mActivity, R.layout.spinner_layout, list));
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 never cascades. Province positions index provinces, the list that filled that
        // spinner; city and portion positions index the current filter lists that back those
        // spinners.
        if (parent.getId() == R.id.address_province_spinner && position != 0) {
            changeProvinceSpinner(provinces.get(position).getId());
        } else if(parent.getId() == R.id.address_city_spinner && position != 0){
            changeCitySpinner(cityFilterList.get(position).getId());
        } else if(parent.getId() == R.id.address_portion_spinner && position != 0){
            changePortionSpinner(portionFilterList.get(position).getId());
        } else if(parent.getId() == R.id.address_rural_spinner && position != 0){
            // Rural and town are alternatives, so choosing one clears the error mark that a failed
            // attemptRegister left on the other.
            TextView selectedTextView = (TextView)townSpinner.getSelectedView();
            if (selectedTextView != null)
                selectedTextView.setError(null);
        } else if(parent.getId() == R.id.address_town_spinner && position != 0){
            TextView selectedTextView = (TextView)ruralSpinner.getSelectedView();
            if (selectedTextView != null)
                selectedTextView.setError(null);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {}

    /**
     * Checks run in a fixed order and stop at the first failure, so each attempt marks a single
     * field, or rural and town together.
     */
    private void attemptRegister() {
        if (inProgress)
            return;

        // Reset errors.
        avenueInput.setError(null);
        // Only the two text fields' errors are reset here; spinner error marks are not.
        numberInput.setError(null);

        boolean cancel = false;
        View focusView = null;

        // ArrayAdapter uses the position as the item id, so an id of 0 means the spinner still
        // shows its first entry.
        if (provinceSpinner.getSelectedItemId() == 0) {
            focusView = provinceSpinner;
            ((TextView) provinceSpinner.getSelectedView()).setError("");
            cancel = true;
        } else if (citySpinner.getSelectedItemId() == 0) {
            focusView = citySpinner;
            ((TextView) citySpinner.getSelectedView()).setError("");
            cancel = true;
        } else if (portionSpinner.getSelectedItemId() == 0) {
            focusView = portionSpinner;
            ((TextView) portionSpinner.getSelectedView()).setError("");
            cancel = true;
        } else if (!(ruralSpinner.getSelectedItemId() > 0 || townSpinner.getSelectedItemId() > 0)) {
            if (ruralSpinner.getSelectedItemId() == 0) {
                focusView = ruralSpinner;
                ((TextView) ruralSpinner.getSelectedView()).setError("");
                cancel = true;
            }
            if (townSpinner.getSelectedItemId() == 0) {
                focusView = townSpinner;
                ((TextView) townSpinner.getSelectedView()).setError("");
                cancel = true;
            }
        } else if (avenueInput.getText().toString().isEmpty()) {
            focusView = avenueInput;
            avenueInput.setError(getString(R.string.error_field_required));
            cancel = true;
        } else if (numberInput.getText().toString().isEmpty()) {
            focusView = numberInput;
            numberInput.setError(getString(R.string.error_field_required));
            cancel = true;
        } else if (floorSpinner.getSelectedItemId() == 0) {
            focusView = floorSpinner;
            ((TextView) floorSpinner.getSelectedView()).setError("");
            cancel = true;
        } else if (houseStatusCodeSpinner.getSelectedItemId() == 0) {
            focusView = houseStatusCodeSpinner;
            ((TextView) houseStatusCodeSpinner.getSelectedView()).setError("");
            cancel = true;
        }

        if (cancel) {
            // There was an error; don't attempt register and focus the
            // form field with an error.
            focusView.requestFocus();
            // Also tells the direct parent that the failing view now holds focus, passing it as
            // both the child and the focused view.
            focusView.getParent().requestChildFocus(focusView, focusView);
        } else {

            // -1000 is sent for each of zip code, area code and phone left blank. Otherwise the
            // trimmed text is parsed, and Long.parseLong throws NumberFormatException on text that
            // is not a whole number.
            Long zipCodeLong = -1000l, telCodeLong = -1000l, telLong = -1000l;

            if (!zipCodeInput.getText().toString().trim().isEmpty()) {
                zipCodeLong = Long.parseLong(zipCodeInput.getText().toString().trim());
            }
            if (!telCodeInput.getText().toString().trim().isEmpty()) {
                telCodeLong = Long.parseLong(telCodeInput.getText().toString().trim());

            }
            if (!telInput.getText().toString().trim().isEmpty()) {
                telLong = Long.parseLong(telInput.getText().toString().trim());
            }

            // Province, city and portion are read without a null check after passing validation;
            // rural, town and school send 0 when their spinner has no selected item, as with an
            // empty filter list. Floor is sent as the integer parsed from the chosen floor text,
            // while house status is sent as its position in house_status_array, e.g. 2 for the
            // third entry.
            RequestBuilder rb = new RequestBuilder(RequestType.SetAddress)
                    .addParam("Province", ((AddressRegistryConstantList.Province) provinceSpinner.getSelectedItem()).getId())
                    .addParam("City", ((AddressRegistryConstantList.City) citySpinner.getSelectedItem()).getId())
                    .addParam("Portion", ((AddressRegistryConstantList.Portion) portionSpinner.getSelectedItem()).getId())
                    .addParam("Rural", ruralSpinner.getSelectedItem() == null ? 0 : ((AddressRegistryConstantList.Rural) ruralSpinner.getSelectedItem()).getId())
                    .addParam("Town", townSpinner.getSelectedItem() == null ? 0 : ((AddressRegistryConstantList.Town) townSpinner.getSelectedItem()).getId())
                    .addParam("Dorp", dorpInput.getText().toString())
                    .addParam("Village", villageInput.getText().toString())
                    .addParam("District", districtInput.getText().toString())
                    .addParam("Avenue", avenueInput.getText().toString())
                    .addParam("Street", streetInput.getText().toString())
                    .addParam("Alley", alleyInput.getText().toString())
                    .addParam("Lane", laneInput.getText().toString())
                    .addParam("Complex", complexInput.getText().toString())
                    .addParam("Block", blockInput.getText().toString())
                    .addParam("Number", numberInput.getText().toString())
                    .addParam("Unit", unitInput.getText().toString())
                    .addParam("School", schoolSpinner.getSelectedItem() == null ? 0 : ((AddressRegistryConstantList.School) schoolSpinner.getSelectedItem()).getId())
                    .addParam("Cell", cellInput.getText().toString())
                    .addParam("Floor", Integer.parseInt(String.valueOf(floorSpinner.getSelectedItem())))
                    .addParam("ZipCode", zipCodeLong)
                    .addParam("TelCode", telCodeLong)
                    .addParam("Tel", telLong)
                    .addParam("HouseStatusCode", houseStatusCodeSpinner.getSelectedItemId());

            // Progress for this call is shown by a modal ProgressDialog, not by showProgress, so
            // inProgress stays false while it runs.
            getRemoteCall().callWebService(rb, new CsisCallAdaptor<RegularResultList>(mActivity, mRoot){

                // Created in onBeforeStart and dismissed in each of the three outcomes.
                public ProgressDialog mDialog;

                @Override
                public void onBeforeStart() {
                    mDialog = new ProgressDialog(mActivity);
                    mDialog.initCustomView().setHeaderTitle(BADGE.getTitle()).setHeaderIcon(BADGE.getIcon()).show();
                 }

                @Override
                public void onComplete(RegularResultList WS_result) {
                    // Only the first result entry is used to build the message.
                    RegularResultList.Result result = WS_result.getList().get(0);

                    mDialog.dismiss();

                    new AppMessageDialog(mActivity).initCustomView(mActivity, getAlertMessage(result))
                            .setHeaderTitle(BADGE.getTitle()).setLeftButton(R.string.action_ok).setLeftButtonClick(new BaseDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(BaseDialog dialog) {
                            // Pressing OK leaves the service whatever message the result produced,
                            // then closes the dialog.
                            getServiceActivity().exitService();
                            dialog.dismiss();
                        }
                    }).show();
                }

                @Override
                public void onError(ResponseError error) {
                    // The dialog is dismissed and the address snackbar shown before the base
                    // adaptor handles the error.
                    mDialog.dismiss();
                    new CustomSnackBar(mActivity, mRoot, R.string.error_request_address).show();
                    super.onError(error);
                }

                @Override
                public void onFailed(Exception exception) {
                    mDialog.dismiss();
                    // ResourceAccessException, Spring's wrapper for I/O errors during a request,
                    // gets no general snackbar here; the base onFailed still runs for every
                    // exception.
                    if (!(exception instanceof ResourceAccessException))
                        new CustomSnackBar(mActivity, mRoot, R.string.error_general).show();
                    super.onFailed(exception);
                }

            });
        }
    }

    /**
     * Shows the progress UI and hides the form.
     */
    private void showProgress(final boolean show) {
        // Recorded first, so attemptRegister sees the new state before any animation runs.
        inProgress = show;
        // On Honeycomb MR2 we have the ViewPropertyAnimator APIs, which allow
        // for very easy animations. If available, use these APIs to fade-in
        // the progress spinner.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            // Visibility is set at once and again in onAnimationEnd, while the fade itself runs
            // only on alpha.
            mForm.setVisibility(show ? View.GONE : View.VISIBLE);
            mForm.animate().setDuration(shortAnimTime).alpha(show ? 0 : 1).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    mForm.setVisibility(show ? View.GONE : View.VISIBLE);
                }
            });

            mProgressView.setVisibility(show ? View.VISIBLE : View.GONE);
            mProgressView.animate().setDuration(shortAnimTime).alpha(show ? 1 : 0).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    mProgressView.setVisibility(show ? View.VISIBLE : View.GONE);
                }
            });
        } else {
            // The ViewPropertyAnimator APIs are not available, so simply show
            // and hide the relevant UI components.
            mProgressView.setVisibility(show ? View.VISIBLE : View.GONE);
            mForm.setVisibility(show ? View.GONE : View.VISIBLE);
        }
    }

    @DefineFragment(ChangeAddressFragment.class)
    public static class Badge implements IBadge{

        @Override
        public int getTitle() {
            return R.string.label_address;
        }

        @Override
        public int getIcon() {
            return R.drawable.ic_service_address;
        }
    }

    /**
     * Shared instance that CsisMenu adds and the SetAddress dialogs read for their header.
     */
    public static final Badge BADGE = new Badge();

}
