/*
 * Shows the registered bails of one guarantor for a loan request, and lets the user add or remove
 * them through remote calls. onCreate reads the values that newInstance stored in the arguments.
 * onCreateView builds the form and posts fetchBankList. Once the bank list arrives, the form is
 * shown and fetchBails loads the list; the sum of registered amounts is then compared with the
 * loan amount to show either the add form or the enough message. saveNewBail validates and submits
 * a new bail and refetches after a success. removeBail deletes one row and reopens the add form
 * once the remaining sum drops below the loan amount.
 */
package ir.alvivia.fund.requested_loan;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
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
import ir.alvivia.common.basic.CsisFragment;
import ir.alvivia.common.basic.CsisPersistCallListenerProxy;
import ir.alvivia.common.communication.RequestBuilder;
import ir.alvivia.common.communication.RequestType;
import ir.alvivia.common.communication.ResponseError;
import ir.alvivia.common.dialogs.AppMessageDialog;
import ir.alvivia.common.dialogs.BaseDialog;
import ir.alvivia.common.dialogs.ProgressDialog;
import ir.alvivia.common.domains.BankListResult;
import ir.alvivia.common.domains.GuarantorInfoDetails;
import ir.alvivia.common.domains.RequestResult;
import ir.alvivia.common.domains.VasigheList;
import ir.alvivia.common.domains.VasigheSubmitResult;
import ir.alvivia.common.utility.StringFormatter;
import ir.alvivia.fund.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;

import jp.wasabeef.recyclerview.adapters.AlphaInAnimationAdapter;
import jp.wasabeef.recyclerview.adapters.ScaleInAnimationAdapter;

public class RegisterBailsFragment extends CsisFragment implements AdapterView.OnItemSelectedListener {

    /**
     * Argument keys; newInstance writes them and onCreate reads them back, so both sides must use
     * these same constants.
     */
    private static final String GUARANTOR_ITEM = "guarantor-item";
    private static final String JUST_CHEQUE = "just-cheque";
    private static final String REQUEST_ID = "request-id";
    private static final String LOAN_AMOUNT = "loan-amount";

    /**
     * Public so callers can register and look up this fragment under a single tag.
     */
    public static final String FRAGMENT_TAG = "register_bails_fragment";

    private GuarantorInfoDetails guarantorInfoDetails;
    private ProgressBar mProgressBar;
    private View mForm;

    private BailsRecyclerViewAdapter adapter;

    private View mRoot;
    private View bankNameLayout, bankBranchLayout, hesabNumberLayout, organNameLayout, safteSeriesLayout, addBailLayout;
    private View enoughBailMessageView, addBailButton;
    private RecyclerView recyclerView;
    private Spinner bailTypeSpinner, personTypeSpinner, seriesLetterSpinner, bankNameSpinner;
    private EditText bankBranchEditText, accountNumberEditText, organNameEditText, amountEditText, numberEditText;
    private TextView numberTitleTextView;
    /**
     * Choices for the series letter spinner shown for SAFTE; the chosen string itself is submitted
     * as SazmanOrHesab.
     */
    private String[] LETTERS = {"الف", "ب", "پ", "ت", "ث", "ج", "چ", "ح", "خ", "د", "ذ", "ر", "ز", "ژ", "س", "ش",
            "ص", "ض", "ط", "ظ", "ع", "غ", "ف", "ق", "ک", "گ", "ل", "م", "ن", "و", "ه", "ی"};
    /**
     * Two choices for the person spinner, shown only for talabe guarantors; position 0 submits
     * VasigheProvider 0 and any other position submits 2.
     */
    private String[] bailPersonTypeList = {"ضامن", "متقاضی"};
    private View personSpinnerLayout;

    /**
     * When true, the bail type spinner is disabled, so it stays on its first entry, CHEQUE
     * (ordinal 0 in both spinner variants).
     */
    private boolean justCheque = false;

    /**
     * The loan amount is the target that the registered bail sum is compared against; both values
     * stay 0 when the arguments omit them.
     */
    private Long requestId = 0L, amount = 0L;

    public RegisterBailsFragment() {
    }

    /**
     * guarantor must be Serializable or the cast throws ClassCastException; a null guarantor is
     * not stored, so onCreate reads back null and onCreateView would then fail on its first
     * dereference.
     */
    public static RegisterBailsFragment newInstance(Object guarantor, boolean justCheque, long requestId, long amount) {
        RegisterBailsFragment fragment = new RegisterBailsFragment();
        Bundle args = new Bundle();
        if (guarantor != null)
            args.putSerializable(GUARANTOR_ITEM, (Serializable) guarantor);
        args.putBoolean(JUST_CHEQUE, justCheque);
        args.putLong(REQUEST_ID, requestId);
        args.putLong(LOAN_AMOUNT, amount);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments every field keeps its default, including a null guarantorInfoDetails,
        // which onCreateView requires to be non-null.
        if (getArguments() != null) {
            guarantorInfoDetails = (GuarantorInfoDetails) getArguments().getSerializable(GUARANTOR_ITEM);
            justCheque = getArguments().getBoolean(JUST_CHEQUE, false);
            requestId = getArguments().getLong(REQUEST_ID, 0);
            amount = getArguments().getLong(LOAN_AMOUNT, 0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The generic list-with-header layout is inflated first and the bail form is inflated into
        // its content_layout, so lookups through mRoot reach views in both.
        mRoot = inflater.inflate(R.layout.general_list_with_header, container, false);

        inflater.inflate(R.layout.fragment_register_bails, (ViewGroup) mRoot.findViewById(R.id.content_layout));

        recyclerView = (RecyclerView) findViewById(R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(mRoot.getContext()));

        bailTypeSpinner = (Spinner) findViewById(R.id.bail_type_spinner);
        personTypeSpinner = (Spinner) findViewById(R.id.bail_register_spinner);
        personSpinnerLayout = findViewById(R.id.person_spinner_layout);

        seriesLetterSpinner = (Spinner) findViewById(R.id.series_letter_spinner);
        bankNameSpinner = (Spinner) findViewById(R.id.bank_name_spinner);
        bankNameLayout = findViewById(R.id.bank_name_layout);
        bankBranchLayout = findViewById(R.id.bank_branch_layout);
        hesabNumberLayout = findViewById(R.id.account_number_layout);
        organNameLayout = findViewById(R.id.organ_name_layout);
        safteSeriesLayout = findViewById(R.id.safte_serries_layout);

        enoughBailMessageView = findViewById(R.id.enough_bail_sum);

        bankBranchEditText = (EditText) findViewById(R.id.bank_branch);
        accountNumberEditText = (EditText) findViewById(R.id.cheque_account_number);
        organNameEditText = (EditText) findViewById(R.id.organ_name);
        amountEditText = (EditText) findViewById(R.id.bail_amount);
        numberEditText = (EditText) findViewById(R.id.number);
        numberTitleTextView = (TextView) findViewById(R.id.number_title);

        addBailButton = findViewById(R.id.add_new_button);
        addBailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeSoftKeyboard();
                saveNewBail();
            }
        });
        addBailLayout = findViewById(R.id.add_new_bails_layout);

        mForm = findViewById(R.id.general_form);
        // The form stays hidden until fetchBankList succeeds, so a cheque cannot be submitted
        // before the bank spinner has entries.
        mForm.setVisibility(View.GONE);

        // isTalabe selects the header text (centre code or guarantor name) and whether the person
        // spinner is visible; it also decides whether SAFTE is offered below.
        if (guarantorInfoDetails.isTalabe()) {
            setText((TextView) findViewById(R.id.guarantor_code), "کد مرکز ضامن طلبه:", String.valueOf(guarantorInfoDetails.getZamenId()));
            personSpinnerLayout.setVisibility(View.VISIBLE);
        } else {
            setText((TextView) findViewById(R.id.guarantor_code), "ضامن:", guarantorInfoDetails.getZamenName());
            personSpinnerLayout.setVisibility(View.GONE);
        }

        setText((TextView) findViewById(R.id.loan_amount), "مبلغ وام:", StringFormatter.priceFormatter(amount));

        // Spinner positions equal BailTypes ordinals, because values(boolean) keeps declaration
        // order and only drops the last entry; onItemSelected relies on this.
        ArrayAdapter<BailTypes> bailTypesArrayAdapter = new ArrayAdapter<BailTypes>(getActivity(), R.layout.spinner_layout,
                BailTypes.values(guarantorInfoDetails.isTalabe()));
        bailTypeSpinner.setAdapter(bailTypesArrayAdapter);
        fillSpinner(personTypeSpinner, bailPersonTypeList);
        fillSpinner(seriesLetterSpinner, LETTERS);
        // The listener also runs for the initial selection after layout, which sets the first
        // field visibility and number title.
        bailTypeSpinner.setOnItemSelectedListener(this);
        bailTypeSpinner.setEnabled(!justCheque);

        // The list starts empty and is filled by fetchBails. It is wrapped in scale and then alpha
        // animation adapters that animate only the first appearance, and the field keeps the inner
        // adapter for reloads and deletes.
        adapter = new BailsRecyclerViewAdapter(new ArrayList<VasigheList.RegisteredVasighe>(), listener, true);
        ScaleInAnimationAdapter scaleInAnimationAdapter = new ScaleInAnimationAdapter(adapter);
        scaleInAnimationAdapter.setFirstOnly(true);
        AlphaInAnimationAdapter alphaInAnimationAdapter = new AlphaInAnimationAdapter(scaleInAnimationAdapter);
        alphaInAnimationAdapter.setFirstOnly(true);
        recyclerView.setAdapter(alphaInAnimationAdapter);

        mProgressBar = (ProgressBar) findViewById(R.id.progress_bar);
        // Posting defers the first request until the view built here has been returned and
        // attached.
        mRoot.post(new Runnable() {
            @Override
            public void run() {
                fetchBankList();
            }
        });
        return mRoot;
    }

    private void fillSpinner(Spinner spinner, String[] items) {
        spinner.setAdapter(new ArrayAdapter<String>(getActivity(), R.layout.spinner_layout, items));
    }

    /**
     * Lookups go through mRoot, so they only work after onCreateView has assigned it.
     */
    private View findViewById(int id) {
        return mRoot.findViewById(id);
    }

    /**
     * Renders the title in grey through Html.fromHtml, followed by a space and the value as given.
     */
    private void setText(TextView textView, String title, String value) {
        textView.setText(Html.fromHtml("<font color=#6f7a80>" + title + "</font> " + value));
    }

    /**
     * Loads the banks for the cheque spinner and chains fetchBails after a success. A null result
     * only hides the progress bar, leaving the form hidden and no bails loaded. On success the bar
     * is left visible because fetchBails keeps showing it.
     */
    private void fetchBankList() {
        RequestBuilder builder = new RequestBuilder(RequestType.GetBankList);
        getRemoteCall().callWebService(builder, new CsisPersistCallListenerProxy<BankListResult>(
                new CsisCallAdaptor<BankListResult>(getActivity(), recyclerView) {
                    @Override
                    public void onBeforeStart() {
                        super.onBeforeStart();
                        mProgressBar.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onComplete(BankListResult result) {
                        super.onComplete(result);

                        if (result == null) {
                            mProgressBar.setVisibility(View.INVISIBLE);
                        } else {
                            ArrayAdapter<BankListResult.Bank> bankListArrayAdapter = new ArrayAdapter<BankListResult.Bank>(getActivity(),
                                    R.layout.spinner_layout, result.getResults());
                            bankNameSpinner.setAdapter(bankListArrayAdapter);

                            mForm.setVisibility(View.VISIBLE);

                            fetchBails();
                        }
                    }

                    @Override
                    public void onError(ResponseError error) {
                        super.onError(error);
                        mProgressBar.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onFailed(Exception error) {
                        super.onFailed(error);
                        mProgressBar.setVisibility(View.INVISIBLE);
                    }
                }));
    }

    /**
     * Reloads the registered bails with ZemanatDetailesId 0. onBeforeStart hides both the add
     * layout and the enough message, so only a non-null result shows one of them again. With a
     * loan of 10,000,000, a sum of 10,000,000 shows the enough message and a sum of 9,000,000
     * shows the add layout. After an error both stay hidden.
     */
    private void fetchBails() {
        RequestBuilder builder = new RequestBuilder(RequestType.GetBailDetails)
                .addParam("ZemanatID", guarantorInfoDetails.getZemanatId())
                .addParam("ZamenType", guarantorInfoDetails.getZamenType())
                .addParam("ZemanatDetailesId", 0);
        getRemoteCall().callWebService(builder, new CsisPersistCallListenerProxy<VasigheList>(
                new CsisCallAdaptor<VasigheList>(getActivity(), recyclerView) {
                    @Override
                    public void onBeforeStart() {
                        super.onBeforeStart();
                        mProgressBar.setVisibility(View.VISIBLE);
                        addBailLayout.setVisibility(View.GONE);
                        enoughBailMessageView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onComplete(VasigheList result) {
                        super.onComplete(result);

                        if (result != null) {
                            adapter.reloadList(result.getRegistered());
                            recyclerView.setVisibility(View.VISIBLE);
                            if (adapter.getVasigheSumAmount() >= amount) {
                                enoughBailMessageView.setVisibility(View.VISIBLE);
                            } else {
                                addBailLayout.setVisibility(View.VISIBLE);
                            }
                        }
                        mProgressBar.setVisibility(View.INVISIBLE);

                    }

                    @Override
                    public void onError(ResponseError error) {
                        super.onError(error);
                        mProgressBar.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onFailed(Exception error) {
                        super.onFailed(error);
                        mProgressBar.setVisibility(View.INVISIBLE);
                    }
                }));
    }

    /**
     * Returns true when the field is empty or only whitespace, meaning submission must be
     * cancelled, and marks the field with an error.
     */
    private boolean checkEditTextValidation(TextView editText) {
        if (editText.getText().toString().trim().isEmpty()) {
            editText.setError(getString(R.string.error_field_required));
            return true;
        }
        return false;
    }

    private void saveNewBail() {
        boolean cancel = false;

        // The check is called before `|| cancel` so that every field is validated and marked even
        // after an earlier failure; the reverse order would short-circuit.
        cancel = checkEditTextValidation(amountEditText) || cancel;
        cancel = checkEditTextValidation(numberEditText) || cancel;

        // Fields that the selected type doesn't use are submitted with these defaults: empty
        // strings and bank -1.
        String sazmanOrHesab = "", branch = "";
        int bankId = -1;
        // This local amount is the bail amount being submitted; it shadows the loan amount field
        // of the same name.
        Long amount = 0L;

        try {
            // Grouping commas are stripped before parsing, so "1,500,000" becomes 1500000.
            // Non-numeric or too large text throws, sets cancel and marks the field unless it was
            // marked empty. A value of 0 is rejected like an empty field.
            amount = Long.parseLong(amountEditText.getText().toString().replaceAll(",", "").trim());
            if (amount == 0) {
                cancel = true;
                amountEditText.setError(getString(R.string.error_field_required));
            }
        } catch (Exception ex) {
            cancel = true;
            if (amountEditText.getError() == null)
                amountEditText.setError(getString(R.string.error_incorrect_review_values));
        }

        // The selected spinner item is compared to the enum constants by identity; each branch
        // validates and collects only its own fields.
        if (bailTypeSpinner.getSelectedItem() == BailTypes.CHEQUE) {
            // cheque items check
            cancel = checkEditTextValidation(bankBranchEditText) || cancel;
            cancel = checkEditTextValidation(accountNumberEditText) || cancel;

            // set values
            sazmanOrHesab = accountNumberEditText.getText().toString().trim();
            branch = bankBranchEditText.getText().toString().trim();
            // The bank spinner can only be reached after the bank list loaded, because the whole
            // form is hidden until then.
            bankId = ((BankListResult.Bank) bankNameSpinner.getSelectedItem()).getId();
        } else if (bailTypeSpinner.getSelectedItem() == BailTypes.KASR) {
            cancel = checkEditTextValidation(organNameEditText) || cancel;

            sazmanOrHesab = organNameEditText.getText().toString().trim();
        } else if (bailTypeSpinner.getSelectedItem() == BailTypes.SAFTE) {
            // SAFTE needs no extra text fields; the chosen series letter is sent in place of an
            // organ name or account number.
            sazmanOrHesab = seriesLetterSpinner.getSelectedItem().toString();
        }

        // Nothing is sent if any check failed; the marked fields show why.
        if (!cancel) {
            RequestBuilder requestBuilder = new RequestBuilder(RequestType.SubmitBail)
                    .addParam("RequestId", requestId)
                    .addParam("ZemanatId", guarantorInfoDetails.getZemanatId())
                    .addParam("Vasighe", ((BailTypes) bailTypeSpinner.getSelectedItem()).getIndex())
                    .addParam("Amount", amount)
                    .addParam("SazmanOrHesab", sazmanOrHesab)
                    .addParam("Serial", numberEditText.getText().toString().trim())
                    .addParam("Bank", bankId)
                    .addParam("ShobehBank", branch)
                    .addParam("VasigheProvider", personTypeSpinner.getSelectedItemPosition() == 0 ? 0 : 2);
            getRemoteCall().callWebService(requestBuilder, new CsisPersistCallListenerProxy<VasigheSubmitResult>(
                    new CsisCallAdaptor<VasigheSubmitResult>(getActivity(), mRoot) {

                        // Written in onComplete and read later in the dismiss callback, because
                        // the refresh waits until the user closes the message dialog.
                        private boolean success = false;

                        // Created in onBeforeStart and closed by doAfterFetch on every outcome, so
                        // doAfterFetch relies on onBeforeStart having run first.
                        public ProgressDialog mDialog;

                        @Override
                        public void onBeforeStart() {
                            super.onBeforeStart();
                            mDialog = new ProgressDialog(getActivity());
                            mDialog.initCustomView().setHeaderTitle(R.string.sending_data).show();
                        }

                        @Override
                        public void onComplete(VasigheSubmitResult result) {
                            super.onComplete(result);
                            // Only the first result row is used: its getStateRec() equal to 1
                            // marks success, and its toString() is the message shown. A null or
                            // empty result shows no message and only closes the progress dialog.
                            if (result != null && result.getResult().size() > 0) {
                                success = result.getResult().get(0).getStateRec() == 1;
                                final BaseDialog messageDialog = new AppMessageDialog(getActivity()).initCustomView(getActivity(), result.getResult().get(0).toString());
                                messageDialog.setHeaderTitle(R.string.request_message)
                                        .setLeftButton(R.string.action_ok)
                                        .setLeftButtonClick(new BaseDialog.SingleButtonCallback() {
                                            @Override
                                            public void onClick(BaseDialog dialog) {
                                                dialog.dismiss();
                                            }
                                        }).setDismissCallback(new BaseDialog.DismissCallback() {
                                    @Override
                                    public void onDismiss(BaseDialog baseDialog) {
                                        if (success) {
                                            // After a success the fields are cleared, the list is
                                            // emptied and refetched, and fetchBails then decides
                                            // again between the add form and the enough message.
                                            clearFieldsData();
                                            adapter.reloadList(new ArrayList<VasigheList.RegisteredVasighe>());
                                            fetchBails();
                                        }
                                    }
                                }).show();
                            }
                            // The progress dialog closes right away, while the message dialog
                            // stays open until the user dismisses it.
                            doAfterFetch();
                        }

                        @Override
                        public void onError(ResponseError error) {
                            super.onError(error);
                            doAfterFetch();
                        }

                        @Override
                        public void onFailed(Exception error) {
                            super.onFailed(error);
                            doAfterFetch();
                        }

                        public void doAfterFetch() {
                            mDialog.dismiss();
                        }
                    }));
        }

    }

    /**
     * Called from the list callback with the tapped item and its adapter position; Type is always
     * 2. State 0 replaces the server message with fixed text. State 1 removes the row locally
     * without refetching. Any other state keeps the server message, or uses a fallback when it is
     * empty.
     */
    private void removeBail(VasigheList.RegisteredVasighe item, final int position) {
        RequestBuilder requestBuilder = new RequestBuilder(RequestType.DeleteBail)
                .addParam("ZemanatId", guarantorInfoDetails.getZemanatId())
                .addParam("VasighId", item.getZemanatDetailesId())
                .addParam("Type", 2);
        getRemoteCall().callWebService(requestBuilder, new CsisPersistCallListenerProxy<RequestResult>(
                new CsisCallAdaptor<RequestResult>(getActivity(), mRoot) {

                    public ProgressDialog mDialog;

                    @Override
                    public void onBeforeStart() {
                        super.onBeforeStart();
                        mDialog = new ProgressDialog(getActivity());
                        mDialog.initCustomView().setHeaderTitle(R.string.sending_data).show();
                    }

                    @Override
                    public void onComplete(RequestResult result) {
                        super.onComplete(result);
                        if (result != null && result.getResults().size() > 0) {
                            String message = result.getResults().get(0).getMessage();
                            switch (result.getResults().get(0).getState()) {
                                case 0: {
                                    message = "امکان حذف ضمانت به دلیل تایید ضامن امکان پذیر نمی باشد.";
                                    break;
                                }
                                case 1: {
                                    // The row is removed at the position captured when the delete
                                    // began, and the sum below is computed from what remains.
                                    adapter.notifyItemDelete(position);

                                    // bails no longer cover the loan amount, so allow adding another one
                                    if (adapter.getVasigheSumAmount() < amount && addBailLayout.getVisibility() == View.GONE) {
                                        addBailLayout.setVisibility(View.VISIBLE);
                                        enoughBailMessageView.setVisibility(View.GONE);
                                    }

                                    if (message.isEmpty())
                                        message = "با موفقیت حذف گردید.";
                                    break;
                                }
                                default: {
                                    if (message.isEmpty())
                                        message = "درخواست شما موفقیت آمیز نبود.";
                                    break;
                                }
                            }
                            // A message dialog is shown for every non-empty result, whatever its
                            // state.
                            final BaseDialog messageDialog = new AppMessageDialog(getActivity()).initCustomView(getActivity(), message);
                            messageDialog.setHeaderTitle(R.string.request_message)
                                    .setLeftButton(R.string.action_ok)
                                    .setLeftButtonClick(new BaseDialog.SingleButtonCallback() {
                                        @Override
                                        public void onClick(BaseDialog dialog) {
                                            dialog.dismiss();
                                        }
                                    }).show();
                        }
                        doAfterFetch();
                    }

                    @Override
                    public void onError(ResponseError error) {
                        super.onError(error);
                        doAfterFetch();
                    }

                    @Override
                    public void onFailed(Exception error) {
                        super.onFailed(error);
                        doAfterFetch();
                    }

                    public void doAfterFetch() {
                        mDialog.dismiss();
                    }
                }));
    }

    /**
     * Used on every bail type change and after a successful submit. It resets the text, errors and
     * the bank and letter spinners, but leaves the bail type and person spinners as they are.
     */
    private void clearFieldsData() {
        amountEditText.setText("");
        numberEditText.setText("");
        organNameEditText.setText("");
        accountNumberEditText.setText("");
        bankBranchEditText.setText("");

        amountEditText.setError(null);
        numberEditText.setError(null);
        organNameEditText.setError(null);
        accountNumberEditText.setError(null);
        bankBranchEditText.setError(null);

        bankNameSpinner.setSelection(0);
        seriesLetterSpinner.setSelection(0);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Fields are cleared first so text and errors entered for another bail type don't carry
        // over.
        clearFieldsData();
        String title = "";
        // Positions are matched against ordinals, which only works while the spinner holds
        // BailTypes values in declaration order.
        if (position == BailTypes.CHEQUE.ordinal()) {
            title = getString(R.string.cheque_number);
            safteSeriesLayout.setVisibility(View.GONE);
            organNameLayout.setVisibility(View.GONE);

            hesabNumberLayout.setVisibility(View.VISIBLE);
            bankBranchLayout.setVisibility(View.VISIBLE);
            bankNameLayout.setVisibility(View.VISIBLE);
        } else {
            hesabNumberLayout.setVisibility(View.GONE);
            bankBranchLayout.setVisibility(View.GONE);
            bankNameLayout.setVisibility(View.GONE);

            // For a non-talabe guarantor SAFTE is not in the spinner, so only the CHEQUE and KASR
            // branches can be reached.
            if (position == BailTypes.SAFTE.ordinal()) {
                title = getString(R.string.safte_serial);
                safteSeriesLayout.setVisibility(View.VISIBLE);
                organNameLayout.setVisibility(View.GONE);
            } else if (position == BailTypes.KASR.ordinal()) {
                title = getString(R.string.organ_letter_number);
                safteSeriesLayout.setVisibility(View.GONE);
                organNameLayout.setVisibility(View.VISIBLE);
            }
        }

        // The number field's title follows the chosen type: cheque number, safte serial or organ
        // letter number.
        numberTitleTextView.setText(title);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * index is the code submitted as Vasighe and differs from the ordinal: CHEQUE 1, KASR 3, SAFTE
     * 2. toString returns title, so spinners display it. SAFTE must stay last, because
     * values(false) drops the final constant.
     */
    enum BailTypes {
        CHEQUE(1, "چک"),
        KASR(3, "کسر از حقوق"),
        SAFTE(2, "سفته");

        int index;
        String title;

        BailTypes(int index, String title) {
            this.index = index;
            this.title = title;
        }

        @Override
        public String toString() {
            return title;
        }

        public int getIndex() {
            return index;
        }

        /**
         * For talabe all three types are returned. Otherwise copyOf with length minus one drops
         * SAFTE, leaving CHEQUE and KASR.
         */
        public static BailTypes[] values(boolean talabe) {
            BailTypes[] result = BailTypes.values();
            if (!talabe)
                result = Arrays.copyOf(result, result.length - 1);
            return result;
        }
    }

    /**
     * Given to the list adapter; every item the adapter reports through this callback is sent to
     * removeBail as a delete request for that item and position.
     */
    private BailsRecyclerViewAdapter.OnListFragmentInteractionListener listener = new BailsRecyclerViewAdapter.OnListFragmentInteractionListener() {
        @Override
        public void onListFragmentInteraction(VasigheList.RegisteredVasighe item, int position) {
            removeBail(item, position);
        }
    };
}
