/*
 * Collects answers to a job and financial-ability questionnaire through five check boxes, job and
 * insurance text fields and an insurance-type spinner, then submits them in one request. Each
 * check box listener shows or hides its dependent section and writes an integer flag field.
 * attemptRegister later reads those flags rather than the widgets, so flags and check states must
 * stay in step. Validation runs only for sections whose flag is 1. On success a call adaptor shows
 * a progress dialog, then a result dialog whose OK button leaves the service. The nested Badge
 * supplies the icon and title used by those dialogs, and Insurance pairs a spinner label with the
 * id sent to the server.
 */
package ir.alvivia.file;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.rey.material.widget.CheckBox;

import ir.alvivia.common.basic.CsisCallAdaptor;
import ir.alvivia.common.communication.RequestBuilder;
import ir.alvivia.common.communication.RequestType;
import ir.alvivia.common.communication.ResponseError;
import ir.alvivia.common.dialogs.AppMessageDialog;
import ir.alvivia.common.dialogs.BaseDialog;
import ir.alvivia.common.dialogs.ProgressDialog;
import ir.alvivia.common.domains.RegularResultList;
import ir.alvivia.common.menu_basic.DefineFragment;
import ir.alvivia.common.menu_basic.IBadge;
import ir.alvivia.common.utility.CustomSnackBar;
import ir.alvivia.common.utility.Font;
import ir.alvivia.common.utility.ViewAnimation;

import java.util.ArrayList;
import java.util.List;

import org.springframework.web.client.ResourceAccessException;

public class JobAndFinantialAbilityFragment extends RegularFileFragment implements AdapterView.OnItemSelectedListener {

    /**
     * One shared instance whose title and icon resources head both the progress dialog and the
     * result dialog of a submission.
     */
    public static final Badge BADGE = new Badge();
    private static final String ARG_COLUMN_COUNT = "column-count";

    private int mColumnCount = 1;

    private Typeface tf;
    private CheckBox haveIncomeCheck, haveJobCheck, insuredCheck, isSufficientCheck, haveSupplementaryInsurance;
    private Spinner insuranceKindSpinner;
    private EditText employeeName, employeeAddress, insuranceOfficeName, insuranceAddress;
    private View jobInformation, insuranceInformation;
    /**
     * Flags hold 1 for checked and 0 for unchecked. haveJob has a third state: -1 while the income
     * box is unchecked, 0 once income is checked but the job box is not, and 1 when the job box is
     * checked. The five flags are sent as Question1 to Question5.
     */
    private int haveIncome = 0, haveJob = -1, insured = 0, isSufficient = 0, haveSupplementary = 0;
    View mRoot;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Bundle.getInt returns 0 when the key is absent, so arguments without this key give
            // 0, not the default of 1.
            mColumnCount = getArguments().getInt(ARG_COLUMN_COUNT);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mRoot = inflater.inflate(R.layout.fragment_insurance_job, container, false);

        // Font.newInstance runs before Font.typeface1 is read, and the resulting tf is applied to
        // every check box.
        Font.newInstance(getActivity());
        tf = Font.typeface1;

        haveIncomeCheck = mRoot.findViewById(R.id.job_income_check);
        haveIncomeCheck.setTypeface(tf);
        haveJobCheck = mRoot.findViewById(R.id.have_job_check);
        haveJobCheck.setTypeface(tf);
        // The label is built from an HTML string resource so that it can carry markup.
        haveJobCheck.setText(Html.fromHtml(getString(R.string.job_having)));
        jobInformation = mRoot.findViewById(R.id.job_info);
        insuranceInformation = mRoot.findViewById(R.id.insurance_info);
        isSufficientCheck = mRoot.findViewById(R.id.is_sufficient_check);
        isSufficientCheck.setTypeface(tf);
        insuredCheck = mRoot.findViewById(R.id.have_insurance_check);
        insuredCheck.setTypeface(tf);
        haveSupplementaryInsurance = mRoot.findViewById(R.id.have_supplementary_insurance_check);
        haveSupplementaryInsurance.setTypeface(tf);

        employeeName = mRoot.findViewById(R.id.office_name);
        employeeAddress = mRoot.findViewById(R.id.office_address_txt);

        insuranceOfficeName = mRoot.findViewById(R.id.insurance_office_name_txt);
        insuranceAddress = mRoot.findViewById(R.id.insurance_address_txt);

        insuranceKindSpinner = mRoot.findViewById(R.id.insurance_type_spinner);
        insuranceKindSpinner.setOnItemSelectedListener(this);

        haveIncomeCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Checking income reveals the job question and moves haveJob from -1 to 0, meaning
                // answered "no" until the job box is checked.
                if (b) {
                    ViewAnimation.expand(haveJobCheck, ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT, true);
                    haveIncome = 1;
                    haveJob = 0;
                } else {
                    ViewAnimation.collapse(haveJobCheck, true);
                    ViewAnimation.collapse(jobInformation, true);
                    // Any job-listener call triggered by this setChecked(false) runs before the
                    // next lines, so the reset of haveJob to -1 is the value that stays.
                    haveJobCheck.setChecked(false);
                    haveIncome = 0;
                    haveJob = -1;
                }
            }
        });
        haveJobCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    ViewAnimation.expand(jobInformation, ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT, true);
                    // haveJob == 1 is the condition that makes attemptRegister require the
                    // employee name and address.
                    haveJob = 1;
                } else {
                    ViewAnimation.collapse(jobInformation, true);
                    haveJob = 0;
                }
            }
        });
        isSufficientCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    // The warning appears each time the box becomes checked. The flag is set at
                    // once, whatever the user does with the dialog, whose only button just
                    // dismisses it.
                    new AppMessageDialog(getActivity()).initCustomView(getActivity(),
                            getString(R.string.is_sufficient_warning))
                            .setHeaderTitle(R.string.warning)
                            .setLeftButton(R.string.action_ok)
                            .setLeftButtonClick(new BaseDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(BaseDialog dialog) {
                                    dialog.dismiss();
                                }
                            }).show();
                    isSufficient = 1;

                } else {
                    isSufficient = 0;
                }
            }
        });
        insuredCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    new AppMessageDialog(getActivity()).initCustomView(getActivity(),
                            getString(R.string.insured_warning))
                            .setHeaderTitle(R.string.warning)
                            .setLeftButton(R.string.action_ok)
                            .setLeftButtonClick(new BaseDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(BaseDialog dialog) {
                                    dialog.dismiss();
                                }
                            }).show();
                    // A new adapter built from fillSpinner replaces any earlier one each time the
                    // box is checked.
                    insuranceKindSpinner.setAdapter(new ArrayAdapter<>(getActivity(), R.layout.spinner_layout, fillSpinner()));
                    ViewAnimation.expand(insuranceInformation, ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT, true);
                    insured = 1;

                } else {
                    // Collapsing only hides the section. The insurance text fields keep their
                    // text, and attemptRegister sends them whatever the flag.
                    ViewAnimation.collapse(insuranceInformation, true);
                    insured = 0;
                }
            }
        });

        haveSupplementaryInsurance.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {

                    haveSupplementary = 1;
                } else {
                    haveSupplementary = 0;
                }

            }
        });

        mRoot.findViewById(R.id.action_insurance_job_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeSoftKeyboard();
                // The keyboard is closed before validation so that any error-focused field is not
                // hidden behind it.
                attemptRegister();
            }
        });
        return mRoot;
    }

    /**
     * Validates only the sections whose flags are 1. When validation fails, focuses a failing
     * field; otherwise sends every answer and text field in one web-service request.
     */
    private void attemptRegister() {

        View focusView = null;
        boolean cancel = false;
        // Old errors are cleared first so that messages from an earlier attempt disappear. The
        // else-if chain marks at most one missing field per section. If both sections fail, the
        // insurance block runs later and its field wins focusView.
        if (haveJob == 1) {
            employeeName.setError(null);
            employeeAddress.setError(null);

            if (employeeName.getText().toString().isEmpty()) {
                employeeName.setError(getString(R.string.error_field_required));
                focusView = employeeName;
                cancel = true;
            } else if (employeeAddress.getText().toString().isEmpty()) {
                employeeAddress.setError(getString(R.string.error_field_required));
                focusView = employeeAddress;
                cancel = true;
            }
        }
        if (insured == 1) {
            insuranceOfficeName.setError(null);
            insuranceAddress.setError(null);

            // The first spinner entry counts as "nothing selected"
            if (insuranceKindSpinner.getSelectedItemId() == 0) {
                // ArrayAdapter reports an item's position as its id, so this tests position 0, not
                // Insurance.getId(). Choosing the second entry gives 1 here. The cast relies on
                // the spinner_layout row being a TextView.
                focusView = insuranceKindSpinner;
                ((TextView) insuranceKindSpinner.getSelectedView()).setError("");
                cancel = true;

            } else if (insuranceOfficeName.getText().toString().isEmpty()) {
                insuranceOfficeName.setError(getString(R.string.error_field_required));
                focusView = insuranceOfficeName;
                cancel = true;
            } else if (insuranceAddress.getText().toString().isEmpty()) {
                insuranceAddress.setError(getString(R.string.error_field_required));
                focusView = insuranceAddress;
                cancel = true;
            }
        }

        // focusView is non-null here, because every branch that sets cancel also sets it.
        // requestChildFocus asks the parent to bring the field into view.
        if (cancel) {
            focusView.requestFocus();
            focusView.getParent().requestChildFocus(focusView, focusView);
        } else {
            // -1 is sent as KindInsurance when not insured. Otherwise the chosen Insurance's own
            // id is sent; for example, the second entry sends 4.
            long insuranceId = -1;
            if (insured == 1) {
                insuranceId = ((Insurance) insuranceKindSpinner.getSelectedItem()).getId();
            }
            // Every parameter is added regardless of the flags, so hidden sections still
            // contribute their current text, which may be empty.
            RequestBuilder requestBuilder = new RequestBuilder(RequestType.SetJobAndFinantialAbilityState)
                    .addParam("Question1", haveIncome)
                    .addParam("Question2", haveJob)
                    .addParam("NameEmployee", employeeName.getText().toString())
                    .addParam("AddressEmployee", employeeAddress.getText().toString())
                    .addParam("Question3", isSufficient)
                    .addParam("Question4", insured)
                    .addParam("KindInsurance", insuranceId)
                    .addParam("NameInsurancePlace", insuranceOfficeName.getText().toString())
                    .addParam("AddressInsurancePlace", insuranceAddress.getText().toString())
                    .addParam("Question5", haveSupplementary);

            // The adaptor calls onBeforeStart before the request. onComplete, onError and onFailed
            // all dismiss mDialog, so they rely on onBeforeStart having created it.
            getRemoteCall().callWebService(requestBuilder, new CsisCallAdaptor<RegularResultList>(getActivity(), mRoot) {

                public ProgressDialog mDialog;

                @Override
                public void onBeforeStart() {
                    mDialog = new ProgressDialog(getActivity());
                    mDialog.initCustomView()
                            .setHeaderTitle(BADGE.getTitle())
                            .setHeaderIcon(BADGE.getIcon())
                            .show();
                }

                @Override
                public void onComplete(RegularResultList result) {
                    // Only the first entry of the returned list is read, and getAlertMessage turns
                    // it into the text shown to the user.
                    RegularResultList.Result res = result.getList().get(0);
                    mDialog.dismiss();
                    new AppMessageDialog(getActivity()).initCustomView(getActivity(), getAlertMessage(res))
                            .setHeaderTitle(BADGE.getTitle())
                            .setLeftButton(R.string.action_ok)
                            .setLeftButtonClick(new BaseDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(BaseDialog dialog) {
                                    // Pressing OK both ends the whole service through the hosting
                                    // activity and closes this dialog.
                                    getServiceActivity().exitService();
                                    dialog.dismiss();
                                }
                            }).show();
                }

                @Override
                public void onError(ResponseError error) {
                    mDialog.dismiss();
                    new CustomSnackBar(getActivity(), mRoot, R.string.error_request_job).show();
                    // The adaptor's own error handling still runs after this specific snack bar.
                    super.onError(error);
                }

                @Override
                public void onFailed(Exception ex) {
                    mDialog.dismiss();
                    // No general snack bar is shown here for ResourceAccessException, Spring's
                    // wrapper for I/O failures; super.onFailed still runs for every exception.
                    if (!(ex instanceof ResourceAccessException))
                        new CustomSnackBar(getActivity(), mRoot, R.string.error_general).show();
                    super.onFailed(ex);
                }
            });
        }
    }

    /**
     * Builds ten entries, each pairing the string at an array index with a server id. The ids do
     * not follow the index order: items[0] maps to 5 and items[3] to 1. insurance_array must hold
     * at least ten strings, or an ArrayIndexOutOfBoundsException is thrown.
     */
    private List<Insurance> fillSpinner() {
        List<Insurance> list = new ArrayList<>();
        String[] items = getResources().getStringArray(R.array.insurance_array);
        list.add(new Insurance(items[0], 5));
        list.add(new Insurance(items[1], 4));
        list.add(new Insurance(items[2], 7));
        list.add(new Insurance(items[3], 1));
        list.add(new Insurance(items[4], 10));
        list.add(new Insurance(items[5], 11));
        list.add(new Insurance(items[6], 6));
        list.add(new Insurance(items[7], 2));
        list.add(new Insurance(items[8], 8));
        list.add(new Insurance(items[9], 12));

        return list;
    }

    /**
     * Wraps any list in an ArrayAdapter with the spinner_layout row and installs it on the given
     * spinner. The raw List type means element types are not checked at compile time.
     */
    private void fillSpinner(Spinner s, List list) {
        ArrayAdapter<Insurance> dataAdapter = new ArrayAdapter<>(getActivity(), R.layout.spinner_layout, list);
        s.setAdapter(dataAdapter);
    }

    /**
     * Selection changes need no handling here, because attemptRegister reads the spinner's
     * selection directly at submit time.
     */
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    /**
     * The annotation links this badge to the fragment class. The getters return the drawable and
     * string resource ids shown for it.
     */
    @DefineFragment(JobAndFinantialAbilityFragment.class)
    public static class Badge implements IBadge {

        @Override
        public int getIcon() {
            return R.drawable.ic_service_job;
        }

        @Override
        public int getTitle() {
            return R.string.label_insurance_job;
        }
    }

    /**
     * ArrayAdapter displays each row through toString, so the title becomes the visible spinner
     * text, while id is kept only for the request's KindInsurance value.
     */
    public static class Insurance {
        String title;
        long id;

        public Insurance(String title, long id) {
            this.title = title;
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public long getId() {
            return id;
        }

        @Override
        public String toString() {
            return title;
        }
    }

}
