/*
 * Runs a three-step new-loan request: list the loans the user may take, check the chosen loan and
 * list its permitted usages, then check loan and usage together and submit. Loans and usages fill
 * two spinners. Selecting a loan triggers the first check, and the confirm button calls
 * sendRequest, which chains the second check and the submit call. The selected loan's type is kept
 * in loanId between these steps, and the confirm button stays disabled until a usage list has
 * loaded. Server messages and outcomes appear in AppMessageDialog, and a successful submit exits
 * the service through the host IServiceActivity.
 */
package ir.alvivia.fund.new_loan;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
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
import ir.alvivia.common.domains.PermittedLoanUsages;
import ir.alvivia.common.domains.PermittedLoans;
import ir.alvivia.common.domains.RequestResult;
import ir.alvivia.common.domains.SaveNewLoanResult;
import ir.alvivia.common.menu_basic.IServiceActivity;
import ir.alvivia.fund.R;

public class UsageListFragment extends CsisFragment implements AdapterView.OnItemSelectedListener {

    /**
     * Tag under which RequestNewLoanFragment shows this fragment.
     */
    public static final String FRAGMENT_TAG = "loan_item_fragment";
    private View mForm;
    private View mGoEditBtn;
    private View mRoot;
    private ProgressBar mProgressBar;
    private Spinner loanTitleSpinner;
    private Spinner usageSpinner;
    private TextView loanText;
    /**
     * Type of the selected loan. It is reset to -1 on each selection, set only when a loan past
     * position 0 is chosen, and read again whenever a later request is built.
     */
    private Long loanId;

    /**
     * Creates the fragment with an empty arguments bundle.
     */
    public static UsageListFragment newInstance() {
        UsageListFragment mUsageListFragment = new UsageListFragment();
        mUsageListFragment.setArguments(new Bundle());
        return mUsageListFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        

        mRoot = inflater.inflate(R.layout.general_page_with_button, container, false);
        ViewGroup mContent = mRoot.findViewById(R.id.content_layout);
        // The usage form is inflated into the shared page's content area, so its spinners and
        // comment view are found from mRoot.
        inflater.inflate(R.layout.fragment_usage_list, mContent);

        mGoEditBtn = mRoot.findViewById(R.id.action_go_edit_btn);
        if (mGoEditBtn instanceof TextView)
            ((TextView) mGoEditBtn).setText(getString(R.string.loan_request_ok));

        mGoEditBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendRequest();
            }
        });
        // Disabled until a usage list arrives for the selected loan; onItemSelected disables it
        // again on every selection change.
        mGoEditBtn.setEnabled(false);

        mProgressBar = (ProgressBar) mRoot.findViewById(R.id.progress_bar);
        mProgressBar.setVisibility(View.VISIBLE);

        mForm = mRoot.findViewById(R.id.general_form);
        // The form stays hidden behind the progress bar until the loan list request completes.
        mForm.setVisibility(View.GONE);

        loanTitleSpinner = (Spinner) mRoot.findViewById(R.id.loan_title_spinner);
        loanTitleSpinner.setOnItemSelectedListener(this);
        usageSpinner = (Spinner) mRoot.findViewById(R.id.loan_usage_spinner);

        loanText = (TextView) mRoot.findViewById(R.id.loan_comment);



        // Posting runs the first request on the UI thread after onCreateView has returned, so
        // every field its callbacks touch is already assigned.
        mProgressBar.post(new Runnable() {
            @Override
            public void run() {
            fetchLoansTitle();
            }
        });

        return mRoot;
    }

    /**
     * Requests the permitted loans and puts them in the title spinner with spinner_layout rows.
     * ArrayAdapter shows each item through its toString.
     */
    private void fetchLoansTitle() {
        RequestBuilder builder = new RequestBuilder(RequestType.GetPermittedLoanList);
        getRemoteCall().callWebService(builder, new CsisPersistCallListenerProxy<PermittedLoans>( new CsisCallAdaptor<PermittedLoans>(getActivity(), mRoot) {
            @Override
            public void onComplete(PermittedLoans data) {
                super.onComplete(data);
                if (data != null) {
                    ArrayAdapter<PermittedLoans.NewLoan> adapter = new ArrayAdapter<PermittedLoans.NewLoan>(
                            getActivity(),
                            R.layout.spinner_layout,
                            data.getPermitted());
                    loanTitleSpinner.setAdapter(adapter);
                }
                // The progress bar is hidden and the form shown even when data is null; in that
                // case the spinner keeps no adapter.
                mProgressBar.setVisibility(View.INVISIBLE);
                mForm.setVisibility(View.VISIBLE);
            }

            // On an error or failure only the progress bar goes away. The form stays hidden, so
            // the page shows no inputs.
            @Override
            public void onError(ResponseError err) {
                super.onError(err);
                mProgressBar.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onFailed(Exception err) {
                super.onFailed(err);
                mProgressBar.setVisibility(View.INVISIBLE);
            }

        }));
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Every selection first clears the previous usage list, comment, loanId and button state,
        // so a usage loaded for one loan cannot be submitted with another.
        usageSpinner.setAdapter(null);
        loanText.setText("");
        loanId = -1L;

        mGoEditBtn.setEnabled(false);
        // Position 0 counts as no loan chosen; only later positions start the eligibility check.
        if (position != 0) {

            PermittedLoans.NewLoan loan = (PermittedLoans.NewLoan)loanTitleSpinner.getItemAtPosition(position);
            loanText.setText(loan.getComment());
            loanId = loan.getType();
            // The first check sends the loan type as loanType, and its reply decides whether
            // usages are fetched.
            RequestBuilder builder = new RequestBuilder(RequestType.CheckLendPhasis1);
            builder.addParam("loanType", loanId);
            getRemoteCall().callWebService(builder, new CsisPersistCallListenerProxy<RequestResult>(
                    new CsisCallAdaptor<RequestResult>(getActivity(), mRoot) {

                        // Created in onBeforeStart; the other callbacks dismiss it and rely on
                        // onBeforeStart having run first.
                        public ProgressDialog mDialog;

                        @Override
                        public void onBeforeStart() {
                            super.onBeforeStart();
                            mDialog = new ProgressDialog(getActivity());
                            mDialog.initCustomView()
                                    .setHeaderTitle(R.string.label_request_new_loan)
                                    .show();
                        }

                        @Override
                        public void onComplete(RequestResult data) {
                            super.onComplete(data);
                            if (data != null) {
                                mDialog.dismiss();
                                // Only the first result is read. Any state other than 1 shows the
                                // server's message in a dialog and leaves the button disabled,
                                // while state 1 goes on to fetch usages.
                                RequestResult.Result result = data.getResults().get(0);
                                if (result.getState() != 1){
                                    mDialog.dismiss();
                                    new AppMessageDialog(getActivity())
                                            .initCustomView(getActivity(), result.getMessage())
                                            .setHeaderTitle(R.string.request_message)
                                            .setLeftButton(R.string.action_ok)
                                            .setLeftButtonClick(new BaseDialog.SingleButtonCallback() {
                                                @Override
                                                public void onClick(BaseDialog appMessageDialog) {
                                                    appMessageDialog.dismiss();
                                                }
                                            })
                                            .show();
                                } else {
                                    RequestBuilder builder = new RequestBuilder(RequestType.GetLoanUsageTypeList);
                                    // loanId is read here, when the reply arrives, so it holds
                                    // whichever loan is selected at that moment.
                                    builder.addParam("vamType", loanId);
                                    getRemoteCall().callWebService(builder, new CsisPersistCallListenerProxy<PermittedLoanUsages>(
                                            new CsisCallAdaptor<PermittedLoanUsages>(getActivity(), mRoot) {

                                                @Override
                                                public void onComplete(PermittedLoanUsages data) {
                                                    super.onComplete(data);
                                                    // A null reply leaves the usage spinner empty and
                                                    // the button disabled; otherwise the button is
                                                    // enabled and the usages fill the spinner.
                                                    mDialog.dismiss();
                                                    if (data == null)
                                                        return;
                                                    mGoEditBtn.setEnabled(true);
                                                    ArrayAdapter<PermittedLoanUsages.Usage> adapter = new ArrayAdapter<PermittedLoanUsages.Usage>(
                                                            getActivity(),
                                                            R.layout.spinner_layout,
                                                            data.getUsages());
                                                    usageSpinner.setAdapter(adapter);



                                                }

                                                // These close the progress dialog of the enclosing
                                                // first-check callback, since this inner adaptor
                                                // creates none of its own.
                                                @Override
                                                public void onError(ResponseError err) {
                                                    super.onError(err);
                                                    mDialog.dismiss();
                                                }

                                                @Override
                                                public void onFailed(Exception err) {
                                                    super.onFailed(err);
                                                    mDialog.dismiss();
                                                }
                                            }));
                                }
                            } else mDialog.dismiss();

                        }

                        // An error or failure in the first check runs the base adaptor's handling
                        // first, then closes the progress dialog, and leaves the button disabled.
                        @Override
                        public void onError(ResponseError err) {
                            super.onError(err);
                            mDialog.dismiss();
                        }


                        @Override
                        public void onFailed(Exception err) {
                            super.onFailed(err);
                            mDialog.dismiss();
                        }

                    }));
        }
    }

    private void sendRequest() {
        // The request goes out only when a real loan and a real usage are chosen: both spinners
        // past position 0 and a usage adapter present. Otherwise the click does nothing.
        if (loanTitleSpinner.getSelectedItemPosition() != 0
                && usageSpinner.getAdapter() != null
                && usageSpinner.getSelectedItemPosition() != 0) {
            // The second check sends the loan type and the selected usage type together.
            RequestBuilder builder = new RequestBuilder(RequestType.CheckLendPhasis2)
                    .addParam("loanType", loanId)
                    .addParam("usageType", ((PermittedLoanUsages.Usage)usageSpinner.getSelectedItem()).getType());
             getRemoteCall().callWebService(builder, new CsisPersistCallListenerProxy<RequestResult>(
                     new CsisCallAdaptor<RequestResult>(getActivity(), mRoot) {

                         // This progress dialog stays open through the submit call and is closed
                         // only by showResultDialog or by the error and failure callbacks.
                         public ProgressDialog mDialog;

                         @Override
                         public void onBeforeStart() {
                             super.onBeforeStart();
                             mDialog = new ProgressDialog(getActivity());
                             mDialog.initCustomView()
                                     .setHeaderTitle(R.string.label_request_new_loan)
                                     .show();
                         }

                         @Override
                         public void onComplete(RequestResult data) {
                             super.onComplete(data);
                             if (data != null) {

                                 RequestResult.Result result = data.getResults().get(0);
                                 // State 1 submits the request; any other state shows the server's
                                 // message with no dismiss action.
                                 if (result.getState() == 1){
                                    RequestBuilder builder = new RequestBuilder(RequestType.SubmitLoanRequest);
                                     // RelatedPersonId 0 and an empty Description are fixed
                                     // values. The usage type is read from the spinner again, so
                                     // it reflects the selection at reply time.
                                     builder.addParam("RelatedPersonId", 0)
                                             .addParam("LoanType", loanId)
                                             .addParam("LoanUseTypeCode", ((PermittedLoanUsages.Usage)usageSpinner.getSelectedItem()).getType())
                                             .addParam("Description", "");
                                     getRemoteCall().callWebService(builder, new CsisPersistCallListenerProxy<SaveNewLoanResult>(
                                             new CsisCallAdaptor<SaveNewLoanResult>(getActivity(), mRoot) {

                                                 @Override
                                                 public void onComplete(SaveNewLoanResult data) {
                                                     super.onComplete(data);
                                                     BaseDialog.DismissCallback dismissCallback = null;
                                                     String msg;
                                                     // Null data or an empty result list falls through to
                                                     // the generic retry message. States 1, -1 and -2
                                                     // each have their own message, and any other state
                                                     // gets the generic one.
                                                     if (data != null && data.getResults().size() > 0) {
                                                         SaveNewLoanResult.Result res = data.getResults().get(0);
                                                         switch (res.getState()) {
                                                             case 1:
                                                                 msg = "درخواست شما با موفقیت ثبت شد.";
                                                                 // Only a state-1 success attaches a dismiss
                                                                 // callback, so closing that dialog exits the
                                                                 // service; every other message only closes.
                                                                 dismissCallback = new BaseDialog.DismissCallback() {
                                                                     @Override
                                                                     public void onDismiss(BaseDialog baseDialog) {
                                                                         ((IServiceActivity) getActivity()).exitService();
                                                                     }
                                                                 };
                                                                 break;
                                                             case -1:
                                                                 msg = "شما قبلا برای این وام درخواست داده اید.";
                                                                 break;
                                                             case -2:
                                                                 msg = "شما شرایط ثبت وام را ندارید.";
                                                                 break;
                                                             default:
                                                                 msg = "خطا در ثبت اطلاعات دوباره سعی کنید.";
                                                                 break;
                                                         }
                                                     } else
                                                         msg = "خطا در ثبت اطلاعات دوباره سعی کنید.";
                                                     showResultDialog(msg, dismissCallback);
                                                 }

                                                 // These close the outer progress dialog, since this
                                                 // inner adaptor has none of its own; no message
                                                 // dialog is shown on these paths.
                                                 @Override
                                                 public void onError(ResponseError err) {
                                                     super.onError(err);
                                                     mDialog.dismiss();
                                                 }

                                                 @Override
                                                 public void onFailed(Exception err) {
                                                     super.onFailed(err);
                                                     mDialog.dismiss();
                                                 }
                                                             }));
                                 } else {
                                     showResultDialog(result.getMessage(), null);
                                 }
                             } else mDialog.dismiss();
                         }

                         @Override
                         public void onError(ResponseError err) {
                             super.onError(err);
                             mDialog.dismiss();
                         }



                         @Override
                         public void onFailed(Exception err) {
                             super.onFailed(err);
                             mDialog.dismiss();
                         }

                         // Closes the progress dialog before the message dialog appears. A null
                         // dismissCallback is passed straight to setDismissCallback, and the OK
                         // button only dismisses.
                         private void showResultDialog(String msg, BaseDialog.DismissCallback dismissCallback) {
                             mDialog.dismiss();
                             new AppMessageDialog(getActivity())
                                     .initCustomView(getActivity(), msg)
                                     .setHeaderTitle(R.string.request_message)
                                     .setLeftButton(R.string.action_ok)
                                     .setDismissCallback(dismissCallback)
                                     .setLeftButtonClick(new BaseDialog.SingleButtonCallback() {
                                         @Override
                                         public void onClick(BaseDialog appMessageDialog) {
                                             appMessageDialog.dismiss();
                                         }
                                     })
                                     .show();
                         }

                     }
             ));

        }
    }

    /**
     * Nothing is reset here; the state from the last selection is kept.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }


}
