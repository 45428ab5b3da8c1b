/*
 * Shows one loan request and its guarantors, and lets the user add a guarantor, remove one, open
 * one to register bails, or submit the request. newInstance stores the request id in the
 * arguments, onCreate reads it back, and onCreateView builds the views and posts fetchStatus.
 * fetchStatus fills loan, adapter and needGuarantor, and the main button, the list listener,
 * removeGuarantor and finalSubmit all read that shared state afterwards. needGuarantor decides
 * whether the main button opens AddGuarantorFragment or calls finalSubmit, and
 * manageMainButtonText keeps the button label in step with it.
 */
package ir.alvivia.fund.requested_loan;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.rey.material.widget.TextView;

import ir.alvivia.common.basic.CsisCallAdaptor;
import ir.alvivia.common.basic.CsisFragment;
import ir.alvivia.common.basic.CsisPersistCallListenerProxy;
import ir.alvivia.common.communication.RequestBuilder;
import ir.alvivia.common.communication.RequestType;
import ir.alvivia.common.communication.ResponseError;
import ir.alvivia.common.dialogs.AppMessageDialog;
import ir.alvivia.common.dialogs.BaseDialog;
import ir.alvivia.common.dialogs.ProgressDialog;
import ir.alvivia.common.domains.FinalSubmitLoanResult;
import ir.alvivia.common.domains.GuarantorInfoDetails;
import ir.alvivia.common.domains.RequestResult;
import ir.alvivia.common.domains.RequestedLoans;
import ir.alvivia.common.menu_basic.IServiceActivity;
import ir.alvivia.common.utility.StringFormatter;
import ir.alvivia.fund.R;

import jp.wasabeef.recyclerview.adapters.AlphaInAnimationAdapter;
import jp.wasabeef.recyclerview.adapters.ScaleInAnimationAdapter;

public class RequestedLoanDetailsFragment extends CsisFragment {
    public static final String FRAGMENT_TAG = "requested_loan_item_fragment";
    /**
     * Key under which newInstance stores the request id and onCreate reads it back.
     */
    private static final String LOAN_ITEM = "loan-item";
    /**
     * First entry of the latest fetchStatus response; stays null until a fetch completes with a
     * non-empty requested list.
     */
    RequestedLoans.RequestedLoan loan;
    /**
     * Sent as RequestID by fetchStatus; when newInstance got a null id the key is never written,
     * so Bundle.getLong returns its default of 0.
     */
    Long loanId;
    /**
     * Real guarantor adapter under the two animation wrappers; its item count gives the number of
     * guarantors already listed when the add screen is opened.
     */
    GuarantorRecyclerViewAdapter adapter;
    private ProgressBar mProgressBar;
    private RecyclerView recyclerView;
    private TextView addGuarantorButton;
    private View mRoot;
    /**
     * Detail form, kept GONE until fetchStatus has loaded a loan.
     */
    private View mForm;

    // Mandatory empty constructor for the fragment manager to instantiate the
    // fragment (e.g. upon screen orientation changes).
    public RequestedLoanDetailsFragment() {
    }

    /**
     * Always sets an arguments Bundle, even when the id is null, so getArguments() in onCreate is
     * non-null for instances built here.
     */
    @SuppressWarnings("unused")
    public static RequestedLoanDetailsFragment newInstance(Long loanItem) {
        RequestedLoanDetailsFragment fragment = new RequestedLoanDetailsFragment();
        Bundle args = new Bundle();
        if (loanItem != null) {
            args.putLong(LOAN_ITEM, loanItem);
        }
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            loanId = getArguments().getLong(LOAN_ITEM);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the shared list-with-header shell, then the loan detail layout into its
        // content_layout container, so the list, button, form and progress bar are all found in
        // one tree.
        mRoot = inflater.inflate(R.layout.general_list_with_header, container, false);


        inflater.inflate(R.layout.fragment_requested_loan_detail, (ViewGroup) mRoot.findViewById(R.id.content_layout));
        recyclerView = (RecyclerView) mRoot.findViewById(R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(mRoot.getContext()));
        addGuarantorButton = (TextView) mRoot.findViewById(R.id.add_new_button);
        addGuarantorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When guarantors are missing, opens the add screen with the remaining count:
                // needed 3 with 1 listed passes 3 − 1 = 2; otherwise submits the request.
                if (needGuarantor)
                    ((IServiceActivity) getActivity())
                            .show(AddGuarantorFragment.newInstance(loan, loan.getNeededZamenCount() - adapter.getItemCount()), AddGuarantorFragment.FRAGMENT_TAG);
                else
                    finalSubmit();
            }
        });

        mForm = mRoot.findViewById(R.id.general_form);
        mForm.setVisibility(View.GONE);

        mProgressBar = (ProgressBar) mRoot.findViewById(R.id.progress_bar);
        // Posting defers the network call until after the view is returned and attached, so the
        // callbacks find mRoot and its children in place.
        mRoot.post(new Runnable() {
            @Override
            public void run() {
                fetchStatus();
            }
        });
        return mRoot;
    }

    /**
     * Sends ContinueLoanRequest for loanId and fills the form and guarantor list from the reply;
     * the progress bar is shown before start and hidden on completion, error and failure alike.
     */
    private void fetchStatus() {
        RequestBuilder builder = new RequestBuilder(RequestType.ContinueLoanRequest);
        builder.addParam("RequestID", loanId);

        CsisPersistCallListenerProxy callListener = new CsisPersistCallListenerProxy<>(
                new CsisCallAdaptor<RequestedLoans>(getActivity(), recyclerView) {

                    @Override
                    public void onBeforeStart() {
                        super.onBeforeStart();
                        mProgressBar.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onComplete(RequestedLoans data) {
                        super.onComplete(data);
                        // Only the first requested entry is used; a null or empty reply leaves the
                        // form hidden and just hides the progress bar.
                        if (data != null && data.getRequested().size() > 0) {
                            loan = data.getRequested().get(0);
                            if (loan != null) {
                                setText((TextView) mRoot.findViewById(R.id.loan_title), "وام:", loan.getLoanType());
                                setText((TextView) mRoot.findViewById(R.id.loan_detail), "نوع مصرف: ", loan.getLoanUseType());
                                setText((TextView) mRoot.findViewById(R.id.loan_state), "وضعیت: ", loan.getRequestStatusTitle());
                                setText((TextView) mRoot.findViewById(R.id.loan_request_date), "تاریخ درخواست: ", loan.getRequestDateTime());
                                setText((TextView) mRoot.findViewById(R.id.loan_amount), "مبلغ وام: ", StringFormatter.priceFormatter(loan.getAmount()) + "");
                                setText((TextView) mRoot.findViewById(R.id.aghsaat_count), "تعداد اقساط: ", loan.getGhestCount() + "");
                                setText((TextView) mRoot.findViewById(R.id.zaamen_count), "تعداد ضامن مورد نیاز: ", loan.getNeededZamenCount() + "");
                                // Example: getZemanatcount 1 and getNeededZamenCount 2 give true
                                // (add mode); 2 and 2 give false, so the button switches to final
                                // submit.
                                needGuarantor = loan.getZemanatcount() < loan.getNeededZamenCount();
                                manageMainButtonText();

                                // Rows are wrapped in a scale then an alpha animation adapter,
                                // each with setFirstOnly(true) so a row animates only the first
                                // time it is shown.
                                adapter = new GuarantorRecyclerViewAdapter(data.getGuarantor(), listener);
                                ScaleInAnimationAdapter scaleInAnimationAdapter = new ScaleInAnimationAdapter(adapter);
                                scaleInAnimationAdapter.setFirstOnly(true);
                                AlphaInAnimationAdapter alphaInAnimationAdapter = new AlphaInAnimationAdapter(scaleInAnimationAdapter);
                                alphaInAnimationAdapter.setFirstOnly(true);
                                recyclerView.setAdapter(alphaInAnimationAdapter);
                                recyclerView.setVisibility(View.VISIBLE);
                                mForm.setVisibility(View.VISIBLE);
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
                    public void onFailed(Exception e) {
                        super.onFailed(e);
                        mProgressBar.setVisibility(View.INVISIBLE);
                    }
                });
        getRemoteCall().callWebService(builder, callListener);
    }

    /**
     * Starts true, so before a fetch sets it false the main button can never reach finalSubmit;
     * fetchStatus and a successful removal change it.
     */
    boolean needGuarantor = true;

    private void manageMainButtonText() {
        // Picks the add-guarantor label or the final-submit label from needGuarantor; call it
        // after every change to that flag.
        addGuarantorButton.setText(needGuarantor ? "افزودن ضامن" : "ثبت نهایی");
    }

    private void setText(TextView v, String title, String value) {
        // The title is wrapped in a grey font tag and parsed with Html.fromHtml, so it renders
        // grey and the value follows in the view's own colour after a space.
        v.setText(Html.fromHtml("<font color=#6f7a80>" + title + "</font>" + " " + value));
    }

    /**
     * Row callback from the guarantor adapter: a remove action deletes the guarantor on the
     * server, any other action opens RegisterBailsFragment with the item and the loaded loan's
     * isZamenJustCheck, request id and amount.
     */
    GuarantorRecyclerViewAdapter.OnListFragmentInteractionListener listener = new GuarantorRecyclerViewAdapter.OnListFragmentInteractionListener() {
        @Override
        public void onListFragmentInteraction(final GuarantorInfoDetails item, final int index, boolean isRemove) {
            if (isRemove) {
                removeGuarantor(item, index);
            } else {
                ((IServiceActivity) getActivity()).show(RegisterBailsFragment.newInstance(item, loan.isZamenJustCheck(), loan.getRequestID(), loan.getAmount()), RegisterBailsFragment.FRAGMENT_TAG);
            }
        }
    };

    /**
     * Sends DeleteLoanGuarantor with the guarantor's ZemanatId and Type 1; the progress dialog and
     * the disabled main button stay until doAfterFetch runs.
     */
    private void removeGuarantor(final GuarantorInfoDetails item, final int index) {
        RequestBuilder builder = new RequestBuilder(RequestType.DeleteLoanGuarantor)
                .addParam("ZemanatId", item.getZemanatId())
                .addParam("Type", 1);
        CsisPersistCallListenerProxy callListener = new CsisPersistCallListenerProxy<>(
                new CsisCallAdaptor<RequestResult>(getActivity(), mRoot) {
                    public ProgressDialog d;

                    @Override
                    public void onBeforeStart() {
                        super.onBeforeStart();
                        d = new ProgressDialog(getActivity());
                        d.initCustomView().setHeaderTitle(R.string.sending_data).show();
                        // Disabling the main button keeps the user from adding or submitting while
                        // the deletion is in flight.
                        addGuarantorButton.setEnabled(false);
                    }

                    @Override
                    public void onComplete(RequestResult data) {
                        super.onComplete(data);
                        if (data != null && data.getResults().size() > 0) {
                            String msg = data.getResults().get(0).getMessage();
                            // State 0 replaces the server text with a fixed message that an
                            // approved guarantor cannot be removed; state 1 drops the row at index
                            // and falls back to a success text if the server's is empty; any other
                            // state falls back to a failure text.
                            switch (data.getResults().get(0).getState()) {
                                case 0:
                                    msg = "امکان حذف ضامن به دلیل تایید ضامن امکان پذیر نمی باشد.";
                                    break;
                                case 1:
                                    adapter.notifyItemDelete(index);
                                    // Set true without recounting, so after any successful removal
                                    // the button returns to add mode.
                                    needGuarantor = true;
                                    manageMainButtonText();
                                    if (msg.isEmpty()) msg = "با موفقیت حذف گردید.";
                                    break;
                                default:
                                    if (msg.isEmpty()) msg = "درخواست شما موفقیت آمیز نبود.";
                                    break;
                            }
                            (new AppMessageDialog(getActivity())
                                    .initCustomView(getActivity(), msg)
                                    .setHeaderTitle(R.string.request_message)
                                    .setLeftButton(R.string.action_ok)
                                    .setLeftButtonClick(new BaseDialog.SingleButtonCallback() {
                                        @Override
                                        public void onClick(BaseDialog dialog) {
                                            dialog.dismiss();
                                        }
                                    })
                            ).show();
                        }
                        // doAfterFetch runs on completion, error and failure alike, so the dialog
                        // always closes and the button is always re-enabled.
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

                    // Uses the dialog created in onBeforeStart, so it relies on onBeforeStart
                    // having run first.
                    public void doAfterFetch() {
                        d.dismiss();
                        addGuarantorButton.setEnabled(true);
                    }
                });
        getRemoteCall().callWebService(builder, callListener);
    }

    /**
     * Sends SubmitLoan for the loaded loan; it is reached only when needGuarantor is false, which
     * only fetchStatus sets after loading a non-null loan.
     */
    private void finalSubmit() {
        RequestBuilder builder = new RequestBuilder(RequestType.SubmitLoan)
                .addParam("RequestId", loan.getRequestID())
        ;

        CsisPersistCallListenerProxy callListener = new CsisPersistCallListenerProxy<>(
                new CsisCallAdaptor<FinalSubmitLoanResult>(getActivity(), mRoot) {
                    public ProgressDialog d;
                    // Taken from isConfirm of the first result and read later, when the user
                    // presses OK on the message dialog.
                    private boolean success;

                    @Override
                    public void onBeforeStart() {
                        super.onBeforeStart();
                        d = new ProgressDialog(getActivity());
                        d.initCustomView().setHeaderTitle(R.string.sending_data).show();
                    }

                    @Override
                    public void onComplete(FinalSubmitLoanResult data) {
                        super.onComplete(data);
                        if (data != null && data.getResults().size() > 0) {
                            this.success = data.getResults().get(0).isConfirm();
                            (new AppMessageDialog(getActivity())
                                    .initCustomView(getActivity(), data.getResults().get(0).getMessage())
                                    .setHeaderTitle(R.string.request_message)
                                    .setLeftButton(R.string.action_ok)
                                    .setLeftButtonClick(new BaseDialog.SingleButtonCallback() {
                                        @Override
                                        public void onClick(BaseDialog dialog) {
                                            dialog.dismiss();
                                            // Only a confirmed submit leaves this screen, by
                                            // popping the back stack; the getActivity() check
                                            // skips that if the fragment has been detached
                                            // meanwhile.
                                            if (success && getActivity() != null)
                                                getActivity().getSupportFragmentManager().popBackStack();
                                        }
                                    })
                            ).show();
                        }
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

                    public void doAfterFetch() {
                        // Only the progress dialog is closed here; unlike removeGuarantor, this
                        // flow never disables the main button.
                        d.dismiss();
                    }
                });
        getRemoteCall().callWebService(builder, callListener);
    }

}
