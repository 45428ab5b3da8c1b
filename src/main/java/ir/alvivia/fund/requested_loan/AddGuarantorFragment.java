/*
 * Lets the user attach one guarantor to a requested loan through up to three network calls. The
 * user picks a guarantor kind in the first spinner and enters a code. checkZaamenCode then looks
 * the code up: a member is accepted or rejected, and a non-member either has an existing record
 * loaded into a locked form or gets an empty form. Save either submits the zamenCode from the
 * lookup through submitGuarantor, or first registers the typed person with saveNewPersonInfo and
 * then submits the returned id. The fields zamenCode and remainNeededZamen carry state between
 * these calls, and any change of kind or code throws away the last lookup result.
 */
package ir.alvivia.fund.requested_loan;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import ir.alvivia.common.basic.CsisCallAdaptor;
import ir.alvivia.common.basic.CsisFragment;
import ir.alvivia.common.basic.CsisPersistCallListenerProxy;
import ir.alvivia.common.communication.RequestBuilder;
import ir.alvivia.common.communication.RequestType;
import ir.alvivia.common.communication.ResponseError;
import ir.alvivia.common.dialogs.AppMessageDialog;
import ir.alvivia.common.dialogs.BaseDialog;
import ir.alvivia.common.dialogs.ProgressDialog;
import ir.alvivia.common.domains.CheckGuarantorResult;
import ir.alvivia.common.domains.RegisterNewGuarantorResult;
import ir.alvivia.common.domains.RequestedLoans;
import ir.alvivia.common.domains.SubmitGuarantorResult;
import ir.alvivia.common.menu_basic.IServiceActivity;
import ir.alvivia.common.utility.CustomSnackBar;
import ir.alvivia.common.utility.FormDataValidation;
import ir.alvivia.common.utility.StringFormatter;
import ir.alvivia.fund.R;

/**
 * The fragment is its own listener only for the guarantor-kind spinner; the marriage and job
 * spinners are plain choices that are read when saving.
 */
public class AddGuarantorFragment extends CsisFragment implements
        AdapterView.OnItemSelectedListener {

    public static final String FRAGMENT_TAG = "add_guarantor_fragment";
    /**
     * Argument keys, written by newInstance and read back in onCreate.
     */
    private static final String NEEDED_ZAMEN_COUNT = "needed-count";
    private static final String LOAN_ITEM = "loan-item";

    /**
     * Position 0 hides the code entry. Everywhere in the class, position 1 is treated as member
     * and any other position as non-member.
     */
    private static final String[] guaranteeTypeList = new String[]{
            "انتخاب کنید...", "طلبه", "غیر طلبه"
    };
    /**
     * Position 1 is sent as Marrid true, and it is selected when a loaded record reports a married
     * state.
     */
    private static final String[] marriageStateList = new String[]{
            "مجرد", "متاهل"
    };
    /**
     * The selected position is sent as JobType, and a loaded record's job type is used directly as
     * the position, so positions double as the job-type values exchanged with the server.
     */
    private static final String[] jobsList = new String[]{
            "کارمند", "کاسب"
    };

    private View mRoot;
    private View checkCodeButton;
    private View saveButton;
    private View othersLayout;
    private View codeLayout;
    /**
     * Shown only when the current non-member already has a server record, either loaded by the
     * lookup or just registered. Save checks its visibility to choose between submitting at once
     * and registering first.
     */
    private View disableDataLayout;
    private Spinner guaranteeTypeSpinner;
    private Spinner marriageSpinner;
    private Spinner jobSpinner;
    /**
     * Shows the lookup verdict; clearLastChoiceData and onItemSelected hide it again.
     */
    private TextView resultMessageLayout;
    private EditText codeEditText;
    private EditText shenasnameCode;
    private EditText birthCertificationView;
    private EditText mFirstNameView;
    private EditText mLastNameView;
    private EditText mParentNameView;
    private EditText mBirthdayView;
    private EditText mCellNumberView;
    private EditText jobPhoneView;
    private EditText jobAddressView;
    private EditText jobPostalCodeView;
    private EditText homePhoneView;
    private EditText homeAddressView;
    private EditText homePostalCodeView;

    /**
     * Loan from the arguments; its type code goes into the member lookup and its request id into
     * the submit.
     */
    private RequestedLoans.RequestedLoan loan;
    /**
     * -1 until a lookup or registration succeeds. It is then set from the typed code for a member,
     * from the record id for a known non-member, or from the registration result, and it is sent
     * as ZamenId.
     */
    private Long zamenCode = -1L;
    /**
     * Guarantors still needed for this loan. Each successful submit decrements it, and at 0
     * closing the result dialog pops this screen.
     */
    private Long remainNeededZamen = 0L;

    /**
     * Puts the loan and the remaining count into the arguments so they are restored with the
     * fragment. A null loan is not stored, and onCreate then reads null for it.
     */
    public static AddGuarantorFragment newInstance(RequestedLoans.RequestedLoan loanItem, long remainNeededZamen) {
        AddGuarantorFragment fragment = new AddGuarantorFragment();
        Bundle args = new Bundle();
        if (loanItem != null) {
            args.putSerializable(LOAN_ITEM, loanItem);
        }
        args.putLong(NEEDED_ZAMEN_COUNT, remainNeededZamen);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the loan stays null and the count keeps its default of 0.
        if (getArguments() != null) {
            loan = (RequestedLoans.RequestedLoan) getArguments().getSerializable(LOAN_ITEM);
            remainNeededZamen = getArguments().getLong(NEEDED_ZAMEN_COUNT, 0L);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mRoot = inflater.inflate(R.layout.general_page, container, false);
        // Inflates the form into the general page's content area. The lookup goes through mRoot,
        // so the line above must run first.
        inflater.inflate(R.layout.fragment_add_guarantor, (ViewGroup) findViewById(R.id.content_layout));

        guaranteeTypeSpinner = (Spinner) findViewById(R.id.zaamen_spinner);
        codeLayout = findViewById(R.id.check_code_layout);
        resultMessageLayout = (TextView) findViewById(R.id.check_code_message_layout);
        othersLayout = findViewById(R.id.add_others_layout);
        codeEditText = (EditText) findViewById(R.id.national_code);
        checkCodeButton = findViewById(R.id.check_code_button);
        saveButton = findViewById(R.id.save_button);
        disableDataLayout = findViewById(R.id.disabled_info_layout);

        // Only this spinner gets a listener; its selection drives what the rest of the form shows.
        fillSpinner(guaranteeTypeSpinner, guaranteeTypeList);
        guaranteeTypeSpinner.setOnItemSelectedListener(this);

        shenasnameCode = (EditText) findViewById(R.id.shsh);
        mFirstNameView = (EditText) findViewById(R.id.first_name);
        mLastNameView = (EditText) findViewById(R.id.last_name);
        mParentNameView = (EditText) findViewById(R.id.father_name);
        mBirthdayView = (EditText) findViewById(R.id.birthday);
        birthCertificationView = (EditText) findViewById(R.id.birth_certification_from);
        jobAddressView = (EditText) findViewById(R.id.job_address);
        jobPostalCodeView = (EditText) findViewById(R.id.job_code);
        jobPhoneView = (EditText) findViewById(R.id.job_phone);
        homeAddressView = (EditText) findViewById(R.id.home_address);
        homePostalCodeView = (EditText) findViewById(R.id.home_code);
        homePhoneView = (EditText) findViewById(R.id.home_phone);
        mCellNumberView = (EditText) findViewById(R.id.cell);

        marriageSpinner = (Spinner) findViewById(R.id.marriage_state_spinner);
        jobSpinner = (Spinner) findViewById(R.id.job_spinner);
        fillSpinner(marriageSpinner, marriageStateList);
        fillSpinner(jobSpinner, jobsList);

        checkCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkZaamenCode();
            }
        });
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Save has three paths. A member, or a non-member whose record is already on the
                // server (locked layout shown), is submitted at once with zamenCode. Otherwise the
                // typed form is validated and registered first.
                boolean isMember = (guaranteeTypeSpinner.getSelectedItemPosition() == 1);
                if (isMember || disableDataLayout.getVisibility() == View.VISIBLE) {
                    // Register Zaamen
                    submitGuarantor(isMember);
                } else {
                    // Save Data
                    closeSoftKeyboard();
                    saveNewPersonInfo();
                }
            }
        });

        // Disable data_layout ( can't touch !!! )
        // *) In the non-member case.
        disableDataLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        codeEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any edit of the code throws away the previous lookup, so save is hidden and
                // zamenCode is reset to -1 until the new code is checked. The setText calls in
                // onItemSelected also arrive here.
                clearLastChoiceData();
            }
        });
        // Hides the shared page's progress bar; each request here shows its own progress dialog
        // instead.
        findViewById(R.id.progress_bar).setVisibility(View.GONE);
        return mRoot;
    }

    /**
     * Binds a fixed string array to a spinner with the shared item layout. It needs an attached
     * activity, which holds while onCreateView runs.
     */
    private void fillSpinner(Spinner spinner, String[] stringArray) {
        ArrayAdapter<String> adapter = new ArrayAdapter<>(
                getActivity(),
                R.layout.spinner_layout,
                stringArray);
        spinner.setAdapter(adapter);
    }

    /**
     * Searches inside this fragment's root view, so it works only after onCreateView has set
     * mRoot.
     */
    private View findViewById(int id) {
        return mRoot.findViewById(id);
    }

    /**
     * Validates the typed code for the selected kind, builds the matching lookup request and
     * updates the form from the reply. No request is sent when the field is empty or badly formed.
     */
    private void checkZaamenCode() {
        boolean isMember = (guaranteeTypeSpinner.getSelectedItemPosition() == 1);
        String codeString = getTrimText(codeEditText);


        // Empty input gets the required-field error; a badly formed code gets the incorrect-value
        // error. Either one stops before any request.
        if (codeString.isEmpty()) {
            codeEditText.setError(getString(R.string.error_field_required));
            return;
        }
        if (!isValidCode(codeString, isMember)) {
            codeEditText.setError(getString(R.string.error_incorrect_review_values));
            return;
        }

        // Parsing to Long drops leading zeros: a member code 012345678 is sent as 12345678. The
        // length filter allows at most 10 characters, so the value fits a long.
        Long code = Long.parseLong(codeString);
        RequestBuilder requestBuilder;
        // A member lookup sends the loan type and the code as codg. A non-member lookup sends type
        // 1 and the code as codmelli.
        if (isMember) {
            // for member
            requestBuilder = new RequestBuilder(RequestType.GetLoanMemberGuarantorDetail)
                    .addParam("LoanType", loan.getLoanTypeCode())
                    .addParam("codg", code);
        } else {
            // for non-member
            requestBuilder = new RequestBuilder(RequestType.GetLoanNonMemberGuarantorDetail)
                    .addParam("type", 1)
                    .addParam("codmelli", code);
        }
        // A final copy that the callback can capture, fixing the kind chosen when the request was
        // sent.
        final boolean member = isMember;

        getRemoteCall().callWebService(requestBuilder,
                new CsisPersistCallListenerProxy(new CsisCallAdaptor<CheckGuarantorResult>(getActivity(), mRoot) {

                            public ProgressDialog mDialog;

                            @Override
                            public void onBeforeStart() {
                                super.onBeforeStart();
                                // The check button and the kind spinner stay disabled until
                                // doAfterFetch runs, so the kind cannot change and no second
                                // lookup can start while this one is running.
                                checkCodeButton.setEnabled(false);
                                guaranteeTypeSpinner.setEnabled(false);
                                mDialog = new ProgressDialog(getActivity());
                                mDialog.initCustomView()
                                        .setHeaderTitle(R.string.on_loading_data)
                                        .show();
                            }

                            @Override
                            public void onComplete(CheckGuarantorResult result) {
                                super.onComplete(result);
                                if (result != null) {
                                    resultMessageLayout.setVisibility(View.VISIBLE);
                                    if (member) {
                                        // A member is accepted only when the first row carries an
                                        // empty message. A non-empty message is shown as the
                                        // reason for rejection, and an empty list gets the generic
                                        // rejection text; in both rejection cases save stays
                                        // hidden.
                                        if (result.getList().size() > 0 && result.getList().get(0).getMessage().isEmpty()) {
                                            resultMessageLayout.setText(R.string.acceptable_talabe_text);
                                            // For a member, the typed centre code itself becomes
                                            // the ZamenId used by submitGuarantor.
                                            zamenCode = Long.parseLong(getTrimText(codeEditText));
                                            saveButton.setVisibility(View.VISIBLE);
                                        } else {
                                            if (result.getList().size() > 0) {
                                                resultMessageLayout.setText(result.getList().get(0).getMessage());
                                            } else {
                                                resultMessageLayout.setText(R.string.unacceptable_talabe_text);
                                            }
                                            saveButton.setVisibility(View.GONE);
                                        }
                                    } else {
                                        // For a non-member, save is always offered. A found record
                                        // fills and locks the form, so save submits it directly.
                                        // No record leaves an empty form for the user to fill, and
                                        // save then registers it.
                                        saveButton.setVisibility(View.VISIBLE);
                                        othersLayout.setVisibility(View.VISIBLE);
                                        if (result.getList().size() > 0) {
                                            resultMessageLayout.setText(R.string.acceptable_zaamen_text);
                                            loadNonMemberDataToViews(result.getList().get(0));
                                            disableDataLayout.setVisibility(View.VISIBLE);
                                        } else {
                                            resultMessageLayout.setText(R.string.unacceptable_zaamen_text);
                                            disableDataLayout.setVisibility(View.GONE);
                                        }
                                    }
                                } else {
                                    // A null result shows a snack bar whose action leaves the
                                    // whole service through the hosting activity.
                                    CustomSnackBar snackBar;
                                    snackBar = new CustomSnackBar(
                                            getActivity(),
                                            mRoot,
                                            R.string.error_no_data);
                                    snackBar.setAction(R.string.action_ok, new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    ((IServiceActivity) getActivity()).exitService();
                                                }
                                            }
                                    ).show();
                                }
                                // Runs after every completed reply, with or without data, so the
                                // dialog closes and the controls are enabled again.
                                doAfterFetch();
                            }

                            @Override
                            public void onError(ResponseError error) {
                                super.onError(error);
                                doAfterFetch();
                            }

                            @Override
                            public void onFailed(Exception e) {
                                super.onFailed(e);
                                doAfterFetch();
                            }

                            // Shared by the complete, error and failure paths. It relies on
                            // onBeforeStart having created mDialog.
                            public void doAfterFetch() {
                                mDialog.dismiss();
                                checkCodeButton.setEnabled(true);
                                guaranteeTypeSpinner.setEnabled(true);
                            }
                        }
                )
        );
    }

    /**
     * Copies a found non-member record into the form and takes its id as zamenCode, which save
     * then submits without registering again.
     */
    private void loadNonMemberDataToViews(CheckGuarantorResult.NonMember item) {
        zamenCode = item.getZamenId();
        jobSpinner.setSelection(item.getJobType());
        // The boolean married state maps to spinner position 1, and not married maps to 0.
        marriageSpinner.setSelection(item.isMarriageState() ? 1 : 0);
        mFirstNameView.setText(item.getName());
        mLastNameView.setText(item.getFamily());
        mParentNameView.setText(item.getFather());
        // The birthday is shown with "/" separators, the same typed format that saveNewPersonInfo
        // validates and later strips.
        mBirthdayView.setText(StringFormatter.dateFormatter(item.getBirthday(), "/"));
        shenasnameCode.setText(item.getShsh());
        birthCertificationView.setText(item.getFromCity());
        homePhoneView.setText(item.getHomePhone());
        homeAddressView.setText(item.getHomeAddress());
        homePostalCodeView.setText(item.getPostalCode());
        jobPhoneView.setText(item.getJobPhone());
        jobAddressView.setText(item.getJobAddress());
        jobPostalCodeView.setText(item.getJobPostalCode());
        mCellNumberView.setText(item.getMobile());
    }

    /**
     * Resets everything that came from a lookup: zamenCode goes back to -1, and the result text,
     * the form and save are hidden. Field contents are wiped only while the form is still shown.
     */
    private void clearLastChoiceData() {
        if (othersLayout.getVisibility() == View.VISIBLE) {
            // Clear Last Data
            jobSpinner.setSelection(0);
            marriageSpinner.setSelection(0);
            mFirstNameView.setText("");
            mLastNameView.setText("");
            mParentNameView.setText("");
            mBirthdayView.setText("");
            shenasnameCode.setText("");
            birthCertificationView.setText("");
            homePhoneView.setText("");
            homeAddressView.setText("");
            homePostalCodeView.setText("");
            jobPhoneView.setText("");
            jobAddressView.setText("");
            jobPostalCodeView.setText("");
            mCellNumberView.setText("");
        }
        zamenCode = -1L;
        resultMessageLayout.setVisibility(View.GONE);
        othersLayout.setVisibility(View.GONE);
        saveButton.setVisibility(View.GONE);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Any type change discards the previous result and hides save. The form is cleared while
        // it is still shown, as clearLastChoiceData clears only a shown form.
        clearLastChoiceData();
        resultMessageLayout.setVisibility(View.GONE);
        othersLayout.setVisibility(View.GONE);
        saveButton.setVisibility(View.GONE);
        // Position 0 only hides the code entry. Positions 1 and 2 empty the code and set its hint
        // and its maximum length.
        if (position != 0) {
            codeEditText.setText("");
            codeLayout.setVisibility(View.VISIBLE);
            int length;
            if (position == 1) {
                // when choice member
                codeEditText.setHint("کد مرکز ضامن");
                // Member centre codes are capped at 9 characters, national codes at 10.
                length = 9;
            } else {
                // when choice non member
                codeEditText.setHint("کد ملی ضامن");
                length = 10;
            }
            // Replaces any earlier filter, so switching kind changes the cap. The text was emptied
            // above, so no older, longer value is left behind.
            codeEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(length)});
        } else {
            codeLayout.setVisibility(View.GONE);
        }
    }

    /**
     * A member code only needs to be all digits. A non-member code must also pass the national
     * code check.
     */
    private boolean isValidCode(String codeString, boolean isMember) {
        if (isMember) {
            return TextUtils.isDigitsOnly(codeString);
        } else {
            return FormDataValidation.validationNationalCode(codeString);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    /**
     * Every check and every value sent uses this, so leading and trailing spaces never reach the
     * server.
     */
    private String getTrimText(TextView textView) {
        return textView.getText().toString().trim();
    }

    /**
     * Returns true when the field is empty, which means it failed, and marks it with the
     * required-field error.
     */
    private boolean checkEditTextValidation(TextView editText) {
        if (getTrimText(editText).isEmpty()) {
            editText.setError(getString(R.string.error_field_required));
            return true;
        }
        return false;
    }

    /**
     * Validates the non-member form and, if every field passes, registers the person. On success
     * it submits the new record as the guarantor.
     */
    private void saveNewPersonInfo() {
        // All editTexts
        boolean cancel = false;

        // The |= operator runs every check instead of stopping at the first failure, so each empty
        // field gets its error in one pass; the if bodies are empty.
        if (cancel |= checkEditTextValidation(mFirstNameView)) ;
        if (cancel |= checkEditTextValidation(mLastNameView)) ;
        if (cancel |= checkEditTextValidation(mParentNameView)) ;
        if (cancel |= checkEditTextValidation(shenasnameCode)) ;
        if (cancel |= checkEditTextValidation(birthCertificationView)) ;

        if (cancel |= checkEditTextValidation(jobPhoneView)) ;
        if (cancel |= checkEditTextValidation(jobAddressView)) ;
        if (cancel |= checkEditTextValidation(jobPostalCodeView)) ;

        if (cancel |= checkEditTextValidation(homePhoneView)) ;
        if (cancel |= checkEditTextValidation(homeAddressView)) ;
        if (cancel |= checkEditTextValidation(homePostalCodeView)) ;

        // Birthday and cell number must first have content and then pass a format check. When a
        // field is empty, the helper has already set its error and only cancel is set here.
        if (!checkEditTextValidation(mBirthdayView)) {
            // check Correct Birthday Date
            if (!FormDataValidation.dateValidation(getTrimText(mBirthdayView), true)) {
                mBirthdayView.setError(getString(R.string.error_incorrect_review_values));
                cancel = true;
            }
        } else {
            cancel = true;
        }
        if (!checkEditTextValidation(mCellNumberView)) {
            // check cell number format
            if (!FormDataValidation.cellValidation(getTrimText(mCellNumberView))) {
                mCellNumberView.setError(getString(R.string.error_incorrect_review_values));
                cancel = true;
            }
        } else {
            cancel = true;
        }

        // Any failed check leaves cancel true, and no request is sent.
        if (!cancel) {
            Long nationalCode = 0L;
            Integer birthdayDate = 0;
            Integer shobehCode = 0;
            // Defaults that are sent if parsing does not reach them. ShobehCod is always sent as
            // 0.
            try {
                nationalCode = Long.parseLong(getTrimText(codeEditText));
                // The slashes are removed, so 12/34/56 is sent as the number 123456. If a parse
                // throws, that value and any later one keep their 0.
                birthdayDate = Integer.parseInt(getTrimText(mBirthdayView).replace("/", ""));
            } catch (Exception exp) {
            }
            // Request params
            RequestBuilder requestBuilder = new RequestBuilder(RequestType.RegisterLoanNonMemberGuarantor)
                    .addParam("codmelli", nationalCode)
                    .addParam("Name", getTrimText(mFirstNameView))
                    .addParam("Family", getTrimText(mLastNameView))
                    .addParam("Father", getTrimText(mParentNameView))
                    .addParam("ShSh", getTrimText(shenasnameCode))
                    .addParam("BCity", getTrimText(birthCertificationView))
                    .addParam("BDate", birthdayDate)
                    .addParam("City", "")
                    .addParam("Marrid", marriageSpinner.getSelectedItemPosition() == 1 )
                    .addParam("ShobehCod", shobehCode)
                    .addParam("TelHome", getTrimText(homePhoneView))
                    .addParam("AddHome", getTrimText(homeAddressView))
                    .addParam("TelWork", getTrimText(jobPhoneView))
                    .addParam("AddWork", getTrimText(jobAddressView))
                    .addParam("Date", -1)
                    .addParam("Desc", "")
                    .addParam("Mobile", getTrimText(mCellNumberView))
                    .addParam("Job", "")
                    .addParam("SerialKasb", "")
                    .addParam("TarikhSodoor", "")
                    .addParam("TarikhEtebar", "")
                    .addParam("JobType", jobSpinner.getSelectedItemPosition())
                    .addParam("PostalCode", getTrimText(homePostalCodeView))
                    .addParam("JobPostalCode", getTrimText(jobPostalCodeView));

            getRemoteCall().callWebService(requestBuilder,
                    new CsisPersistCallListenerProxy(
                            new CsisCallAdaptor<RegisterNewGuarantorResult>(getActivity(), mRoot) {

                                public ProgressDialog mDialog;

                                @Override
                                public void onBeforeStart() {
                                    super.onBeforeStart();
                                    mDialog = new ProgressDialog(getActivity());
                                    mDialog.initCustomView()
                                            .setHeaderTitle(R.string.sending_data)
                                            .show();
                                }

                                @Override
                                public void onComplete(RegisterNewGuarantorResult result) {
                                    super.onComplete(result);
                                    // On success the new record id becomes zamenCode and the
                                    // locked layout is shown, so a later save skips registration
                                    // and goes straight to submit. The progress dialog is closed
                                    // before submitGuarantor opens its own.
                                    if (result != null && result.getList().size() > 0) {
                                        zamenCode = result.getList().get(0).getId();
                                        disableDataLayout.setVisibility(View.VISIBLE);
                                        doAfterFetch();
                                        submitGuarantor(false);
                                    } else {
                                        CustomSnackBar snackBar;
                                        snackBar = new CustomSnackBar(
                                                getActivity(),
                                                mRoot,
                                                R.string.error_problem);
                                        snackBar.setAction(R.string.action_ok, new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                    }
                                                }
                                        ).show();
                                        doAfterFetch();
                                    }
                                }

                                @Override
                                public void onError(ResponseError error) {
                                    super.onError(error);
                                    doAfterFetch();
                                }

                                @Override
                                public void onFailed(Exception e) {
                                    super.onFailed(e);
                                    doAfterFetch();
                                }

                                // Only closes the dialog; this request never disabled any
                                // controls.
                                public void doAfterFetch() {
                                    mDialog.dismiss();
                                }
                            }
                    )
            );
        }
    }


    /**
     * Links the zamenCode from the lookup or registration to the loan's request. It reports the
     * server's state in a dialog and, on success, counts down the guarantors still needed.
     */
    private void submitGuarantor(boolean isMember) {
        RequestBuilder requestBuilder = new RequestBuilder(RequestType.SubmitLoanGuarantor)
                .addParam("RequestID", loan.getRequestID())
                .addParam("ZamenId", zamenCode)
                .addParam("ZamenType", (isMember ? 0 : 1));

        getRemoteCall().callWebService(requestBuilder,
                new CsisPersistCallListenerProxy(
                        new CsisCallAdaptor<SubmitGuarantorResult>(getActivity(), mRoot) {

                            public ProgressDialog mDialog;

                            @Override
                            public void onBeforeStart() {
                                super.onBeforeStart();
                                mDialog = new ProgressDialog(getActivity());
                                mDialog.initCustomView()
                                        .setHeaderTitle(R.string.sending_data)
                                        .show();
                            }

                            @Override
                            public void onComplete(SubmitGuarantorResult result) {
                                super.onComplete(result);
                                if (result != null && result.getList().size() > 0) {
                                    String message = "";
                                    int state = result.getList().get(0).getState();
                                    // Example: with remainNeededZamen 2, the first state 1 leaves
                                    // 1 and closing the dialog resets the kind spinner. The second
                                    // leaves 0, appends the completion text, and closing pops this
                                    // screen. States -1 and -2 keep the count, and any other state
                                    // shows an empty message.
                                    switch (state) {
                                        case 1:
                                            message = "با موفقیت ثبت شد.";
                                            remainNeededZamen--;
                                            if (remainNeededZamen == 0L) {
                                                message += " تعداد ضامن های موردنیاز جهت این وام ثبت گردیده است.";
                                            }
                                            break;
                                        case -1:
                                            message = "ضمانت قبلا ثبت شده است.";
                                            break;
                                        case -2:
                                            message = "درخواست وام متناسب با این ثبت ضامن وجود ندارد.";
                                            break;
                                    }

                                    // Guarantor request complete. user must be notified
                                    new AppMessageDialog(getActivity())
                                            .initCustomView(getActivity(), message)
                                            .setHeaderTitle(R.string.request_message)
                                            .setLeftButton(R.string.action_ok)
                                            .setLeftButtonClick(new BaseDialog.SingleButtonCallback() {
                                                @Override
                                                public void onClick(BaseDialog dialog) {
                                                    dialog.dismiss();
                                                }
                                            })
                                            .setDismissCallback(new BaseDialog.DismissCallback() {
                                                @Override
                                                public void onDismiss(BaseDialog dialog) {
                                                    if (remainNeededZamen == 0L) {
                                                        getActivity().getSupportFragmentManager().popBackStack();
                                                    } else {
                                                        // Moving the kind spinner back to position 0 fires
                                                        // onItemSelected, which clears the form and hides
                                                        // the code entry, ready for the next guarantor.
                                                        guaranteeTypeSpinner.setSelection(0);
                                                    }
                                                }
                                            })
                                            .show();

                                } else {
                                    // A missing or empty result only shows a snack bar. The count
                                    // and the form are left as they are, so save can be pressed
                                    // again.
                                    CustomSnackBar snackBar;
                                    snackBar = new CustomSnackBar(
                                            getActivity(),
                                            mRoot,
                                            R.string.error_problem);
                                    snackBar.setAction(R.string.action_ok, new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                }
                                            }
                                    ).show();
                                }
                                // Closes the progress dialog after the result dialog or snack bar
                                // has been shown.
                                doAfterFetch();
                            }

                            @Override
                            public void onError(ResponseError error) {
                                super.onError(error);
                                doAfterFetch();
                            }

                            @Override
                            public void onFailed(Exception e) {
                                super.onFailed(e);
                                doAfterFetch();
                            }

                            // Shared by the complete, error and failure paths. It relies on
                            // onBeforeStart having created mDialog.
                            public void doAfterFetch() {
                                mDialog.dismiss();
                            }
                        }
                )
        );
    }
}
