/*
 * Shows one guarantee request, its bails, and accept and reject buttons. The guarantee arrives
 * serialized in the fragment arguments; onCreateView fills a formatted summary, then posts a bail
 * fetch whose completion reveals the form. Accept first calls SetTimeForLoan, and only a state of
 * 1 leads on to AcceptGuarantee. Reject goes straight to CancelGuarantee. Each outcome appears in
 * a dialog, and a row-based reply pops this fragment off the back stack when its dialog is
 * dismissed.
 */
package ir.alvivia.fund.guarantee_request;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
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
import ir.alvivia.common.domains.ConfirmGuaranteeResult;
import ir.alvivia.common.domains.GuaranteeRequestBailsList;
import ir.alvivia.common.domains.GuaranteeRequestList;
import ir.alvivia.common.domains.RequestResult;
import ir.alvivia.common.utility.StringFormatter;
import ir.alvivia.fund.R;

import java.io.Serializable;

import jp.wasabeef.recyclerview.adapters.AlphaInAnimationAdapter;
import jp.wasabeef.recyclerview.adapters.ScaleInAnimationAdapter;

public class GuaranteeDetailsFragment extends CsisFragment {
    public static final String FRAGMENT_TAG = "guarantee_details_fragment";
    /**
     * Argument key under which newInstance stores the guarantee and onCreate reads it back.
     */
    private static final String GUARANTEE_ITEM = "guarantee-item";
    /**
     * The guarantee shown here. It stays null when no item was passed, and every request method
     * below reads its ids without a null check.
     */
    private GuaranteeRequestList.Guarantee zemanat;
    private View mRoot;
    private View mForm;
    private ProgressBar mProgressBar;
    private RecyclerView recyclerView;
    private BailsReviewRecyclerAdapter adapter;

    private TextView textView;
    private View accept;
    private View reject;
    public GuaranteeDetailsFragment() {
    }

    /**
     * Accepts any Object, but a non-null item must implement Serializable or the cast throws
     * ClassCastException. A null item leaves the arguments empty, so the fragment shows no summary
     * and fetches nothing.
     */
    public static GuaranteeDetailsFragment newInstance(Object item) {
        GuaranteeDetailsFragment fragment = new GuaranteeDetailsFragment();
        Bundle args = new Bundle();
        if (item != null) {
            args.putSerializable(GUARANTEE_ITEM, (Serializable) item);
        }
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            // Read in onCreate so the value is restored from the arguments whenever the framework
            // re-creates the fragment.
            zemanat = (GuaranteeRequestList.Guarantee) getArguments().getSerializable(GUARANTEE_ITEM);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mRoot = inflater.inflate(R.layout.general_list_with_header, container, false);
        // The detail layout is inflated into the header layout's content_layout, so the local
        // findViewById on mRoot reaches views from both layouts.
        inflater.inflate(R.layout.fragment_guarantee_detail, (ViewGroup) mRoot.findViewById(R.id.content_layout));
        recyclerView = (RecyclerView)findViewById(R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(mRoot.getContext()));

        textView = (TextView)findViewById(R.id.text);
        accept = findViewById(R.id.right_button);
        reject = findViewById(R.id.left_button);
        // Both buttons share one listener, which tells them apart by view id.
        accept.setOnClickListener(buttonListener);
        reject.setOnClickListener(buttonListener);
        mForm = findViewById(R.id.general_form);
        // The form stays hidden until the bail fetch ends; with a null guarantee no fetch runs, so
        // it stays hidden and the buttons are never reachable.
        mForm.setVisibility(View.GONE);
        mProgressBar = (ProgressBar) findViewById(R.id.progress_bar);


        if (zemanat!= null){
            // The six values are wrapped in colored font tags and placed by position into the
            // guarantee_check_text format string, which must accept six string arguments.
            // Html.fromHtml then renders the colors.
            textView.setText(Html.fromHtml( String.format(
                    getString(R.string.guarantee_check_text),
                    "<font color= #005ea9>"+zemanat.getZamenName()+"</font>",
                    "<font color= #005ea9>"+zemanat.getZamenfather()+"</font>",
                    "<font color= #005ea9>"+zemanat.getZamencodmelText()+"</font>",
                    "<font color= #005ea9>"+zemanat.getMoteghaziName()+"</font>",
                    "<font color= #005ea9>"+zemanat.getMoteghazifather()+"</font>",
                    "<font color= #005ea9>"+StringFormatter.priceFormatter(zemanat.getAmount())+"</font>"
                    )));
            // Posted so the request starts after the view hierarchy is returned and attached to
            // the UI thread's queue.
            mRoot.post(new Runnable() {
                @Override
                public void run() {
                    getBails();
                }
            });

        }
        return mRoot;
    }

    /**
     * Searches only inside mRoot, so it is valid only after onCreateView has assigned it.
     */
    private View findViewById(int id) {
        return mRoot.findViewById(id);
    }


    View.OnClickListener buttonListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The accept button starts the two-step confirmation; any other clicked view is
            // treated as reject.
            if (view.getId() == accept.getId()){
                confirmGuarantee();
            }else {
                setGuaranteeState(true);}
        }
    };

    /**
     * Requests the bails of this guarantee by its id and fills the list. Every outcome ends in
     * doAfterFetch, so the form always appears once the call finishes.
     */
    private void getBails() {
        RequestBuilder builder = new RequestBuilder(RequestType.GetBailList)
                .addParam("ZemanatID", zemanat.getZemanatId());
        getRemoteCall().callWebService(builder, new CsisPersistCallListenerProxy(new CsisCallAdaptor<GuaranteeRequestBailsList>(getActivity(), mRoot) {

            @Override
            public void onBeforeStart() {
                super.onBeforeStart();

            }

            @Override
            public void onComplete(GuaranteeRequestBailsList result) {
                super.onComplete(result);
                // A null result leaves the list without an adapter, but the form is still shown.
                if (result != null){
                    adapter = new BailsReviewRecyclerAdapter(result.getResults());
                    // Same wrapper chain as the guarantee list: scale-in, then alpha-in, each
                    // animating items only on their first appearance.
                    ScaleInAnimationAdapter scaleInAnimationAdapter = new ScaleInAnimationAdapter(adapter);
                    scaleInAnimationAdapter.setFirstOnly(true);
                    AlphaInAnimationAdapter alphaInAnimationAdapter = new AlphaInAnimationAdapter(scaleInAnimationAdapter);
                    alphaInAnimationAdapter.setFirstOnly(true);
                    recyclerView.setAdapter(alphaInAnimationAdapter);
                    recyclerView.setVisibility(View.VISIBLE);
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

            // Shared end step for success, error and failure: hides the spinner and reveals the
            // form with its buttons.
            public void doAfterFetch(){
                mProgressBar.setVisibility(View.INVISIBLE);
                mForm.setVisibility(View.VISIBLE);
            }
        }));
    }

    /**
     * First step of acceptance: sends SetTimeForLoan with the request id and reads the state in
     * the first result row. Only state 1 moves on to setGuaranteeState(false); every other outcome
     * shows an error dialog.
     */
    private void confirmGuarantee() {
        RequestBuilder builder = new RequestBuilder(RequestType.SetTimeForLoan)
        .addParam("RequestID", zemanat.getRequestID());
        getRemoteCall().callWebService(builder, new CsisPersistCallListenerProxy(new CsisCallAdaptor<RequestResult>(getActivity(), mRoot) {
            // Belongs to this one call's adaptor, so separate confirmations never share a dialog;
            // it is created in onBeforeStart and dismissed on every path.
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

                if (result != null) {
                    if (result.getResults().size() > 0) {
                        // Only the first row is checked, for example a state of 1 continues, while
                        // -1 or -2 each replace the default message with a specific one.
                        int state = result.getResults().get(0).getState();
                        if (state == 1){
                            // The progress dialog closes before setGuaranteeState opens its own
                            // dialog for the second request.
                            mDialog.dismiss();
                            setGuaranteeState(false);
                        }else {
                            if (state == -1){
                                message = "عدم موجود بودن تاریخ مراجعه" ;
                            }else {
                                // Any state other than 1, -1 or -2 keeps the default message in
                                // the field below.
                                if (state == -2)
                                    message =  "اطلاعات وام موجود نمی باشد";
                            }
                            showErrorMessage();
                        }
                    } else showErrorMessage();
                } else showErrorMessage();

            }

            // Default error text. Instance fields of the anonymous adaptor are set at
            // construction, so this value is present before any callback runs, even though it is
            // declared after onComplete.
            String message = "در تایید ضمانت خطایی رخ داده است.";
            @Override
            public void onError(ResponseError error) {
                super.onError(error);
                showErrorMessage();
            }

            @Override
            public void onFailed(Exception e) {
                super.onFailed(e);
                showErrorMessage();
            }

            // Dismisses the progress dialog and shows the current message; closing this dialog
            // does not leave the screen.
            public void showErrorMessage(){
                mDialog.dismiss();
                new AppMessageDialog(getActivity())
                        .initCustomView(getActivity(), message)
                        .setHeaderTitle(R.string.request_message)
                        .setLeftButton(R.string.action_ok)
                        .setLeftButtonClick(new BaseDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(BaseDialog dialog) {
                                dialog.dismiss();
                            }
                        }).show();
            }
        }));
    }
    /**
     * Sends CancelGuarantee when isReject is true, or AcceptGuarantee with the request id
     * otherwise. Both carry the guarantee id, and status is the label inserted into the success
     * text.
     */
    private void setGuaranteeState(final boolean isReject) {
        RequestBuilder builder;
        final String status;
        if (isReject) {
            builder = new RequestBuilder(RequestType.CancelGuarantee);
            status = "عدم تایید";
        }else {
            builder = new RequestBuilder(RequestType.AcceptGuarantee).addParam("RequestID", zemanat.getRequestID());
            status = "تایید";
        }
        // Added after the branch so both request types carry the guarantee id.
        builder.addParam("ZemanatId", zemanat.getZemanatId());
        getRemoteCall().callWebService(builder, new CsisPersistCallListenerProxy(new CsisCallAdaptor<ConfirmGuaranteeResult>(getActivity(), mRoot) {
            public ProgressDialog mDialog;

            @Override
            public void onBeforeStart() {
                super.onBeforeStart();
                mDialog = new ProgressDialog(getActivity());
                mDialog.initCustomView().setHeaderTitle(R.string.sending_data).show();
            }

            @Override
            public void onComplete(ConfirmGuaranteeResult result) {
                super.onComplete(result);
                // Only the first row of a non-null, non-empty reply is used; otherwise no message
                // appears and the fragment stays open.
                if (result != null && result.getList().size() > 0) {
                    String message;
                    ConfirmGuaranteeResult.Row row = result.getList().get(0);
                    // A zero error flag builds the success text around status; any other value
                    // shows the server's own error message.
                    if (row.getHasError() == 0)
                        message = "درخواست " + status + " شما با موفقیت انجام شد";
                    else message = row.getErrorMessage();
                    new AppMessageDialog(getActivity())
                            .initCustomView(getActivity(), message)
                            .setHeaderTitle(R.string.request_message)
                            .setLeftButton(R.string.action_ok)
                            .setLeftButtonClick(new BaseDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(BaseDialog dialog) {
                                    dialog.dismiss();
                                }
                            }).setDismissCallback(new BaseDialog.DismissCallback() {
                        @Override
                        public void onDismiss(BaseDialog dialog) {
                            // On dismissal the back stack is popped, returning to the previous
                            // screen whether the server reported success or an error.
                            getActivity().getSupportFragmentManager().popBackStack();
                        }
                    }).show();
                }
                // The progress dialog is dismissed on every outcome, including a null or empty result.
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

            // The only cleanup shared by every outcome; on success it runs while the result dialog
            // is already showing.
            public void doAfterFetch() {
                mDialog.dismiss();
            }


        }));
    }

}
