/*
 * Lists the user's loan requests from the server and lets each one be opened or cancelled.
 * onCreateView posts fetchLoans, which builds a new adapter from the reply. The list listener
 * routes a row action either to RequestedLoanDetailsFragment with that request id or to
 * cancelSelectedVam. cancelSelectedVam sends a cancel with status code 7 and, on success, updates
 * the same row through the adapter. Badge gives the menu an icon and a title, and its
 * DefineFragment annotation ties it to this fragment.
 */
package ir.alvivia.fund.requested_loan;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import ir.alvivia.common.basic.CsisCallAdaptor;
import ir.alvivia.common.basic.CsisFragment;
import ir.alvivia.common.basic.CsisPersistCallListenerProxy;
import ir.alvivia.common.communication.RequestBuilder;
import ir.alvivia.common.communication.RequestType;
import ir.alvivia.common.communication.ResponseError;
import ir.alvivia.common.dialogs.AppMessageDialog;
import ir.alvivia.common.dialogs.BaseDialog;
import ir.alvivia.common.dialogs.ProgressDialog;
import ir.alvivia.common.domains.RequestResult;
import ir.alvivia.common.domains.RequestedLoans;
import ir.alvivia.common.menu_basic.DefineFragment;
import ir.alvivia.common.menu_basic.IBadge;
import ir.alvivia.common.menu_basic.IServiceActivity;
import ir.alvivia.fund.R;

import jp.wasabeef.recyclerview.adapters.AlphaInAnimationAdapter;
import jp.wasabeef.recyclerview.adapters.ScaleInAnimationAdapter;

public class RequestedLoanFragment extends CsisFragment {
    /**
     * Shared menu badge instance, exposing the icon and title defined in Badge.
     */
    public static final IBadge BADGE = new Badge();
    /**
     * Status value sent with a cancel request and also passed to the adapter, so a cancelled row
     * shows the same status the server was sent.
     */
    private final int CANCEL_STATUS_CODE = 7;
    RequestedLoanRecyclerViewAdapter adapter;
    /**
     * A cancel action cancels the request on the server, while any other action opens its detail
     * screen keyed by getRequestID.
     */
    private RequestedLoanRecyclerViewAdapter.OnListFragmentInteractionListener mListener = new RequestedLoanRecyclerViewAdapter.OnListFragmentInteractionListener() {
        @Override
        public void onListFragmentInteraction(RequestedLoans.RequestedLoan item, int index, boolean isCancel) {
            if (isCancel) {
                cancelSelectedVam(item, index);
            } else {
                ((IServiceActivity) getActivity())
                        .show(RequestedLoanDetailsFragment.newInstance(item.getRequestID()), RequestedLoanDetailsFragment.FRAGMENT_TAG);
            }
        }
    };
    private RecyclerView recyclerView;
    private ProgressBar progressBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.general_list, container, false);

        Context context = view.getContext();
        recyclerView = (RecyclerView) view.findViewById(R.id.list);
        progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        // Posting on the progress bar starts the call after the view is attached, so the list and
        // the progress bar exist when the callbacks run.
        progressBar.post(new Runnable() {
            @Override
            public void run() {
                fetchLoans();
            }
        });

        return view;
    }

    /**
     * Requests the loan list with no parameters; the list is hidden while loading and shown again
     * on completion, error and failure.
     */
    private void fetchLoans() {
        RequestBuilder builder = new RequestBuilder(RequestType.GetLoanRequestList);

        CsisPersistCallListenerProxy callListener = new CsisPersistCallListenerProxy<>(
                new CsisCallAdaptor<RequestedLoans>(getActivity(), recyclerView) {
                    @Override
                    public void onBeforeStart() {
                        super.onBeforeStart();
                        recyclerView.setVisibility(View.INVISIBLE);
                        progressBar.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onComplete(RequestedLoans data) {
                        super.onComplete(data);
                        // A null reply leaves whatever adapter the list already had; a non-null
                        // one replaces it with a new adapter in scale and alpha wrappers that
                        // animate each row only once.
                        if (data != null) {
                            adapter = new RequestedLoanRecyclerViewAdapter(data.getRequested(), mListener);
                            ScaleInAnimationAdapter scaleInAnimationAdapter = new ScaleInAnimationAdapter(adapter);
                            scaleInAnimationAdapter.setFirstOnly(true);
                            AlphaInAnimationAdapter alphaInAnimationAdapter = new AlphaInAnimationAdapter(scaleInAnimationAdapter);
                            alphaInAnimationAdapter.setFirstOnly(true);
                            recyclerView.setAdapter(alphaInAnimationAdapter);
                        }
                        progressBar.setVisibility(View.INVISIBLE);
                        recyclerView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onError(ResponseError error) {
                        super.onError(error);
                        progressBar.setVisibility(View.INVISIBLE);
                        recyclerView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onFailed(Exception e) {
                        super.onFailed(e);
                        progressBar.setVisibility(View.INVISIBLE);
                        recyclerView.setVisibility(View.VISIBLE);
                    }
                });
        getRemoteCall().callWebService(builder, callListener);
    }


    /**
     * Cancels one request on the server with Status 7; index is the row position later handed to
     * the adapter, so it must still match the clicked row.
     */
    private void cancelSelectedVam(final RequestedLoans.RequestedLoan item, final int index) {
        RequestBuilder builder = new RequestBuilder(RequestType.CancelLoanRequest);
        builder.addParam("RequestID", item.getRequestID())
                .addParam("Status", CANCEL_STATUS_CODE);

        CsisPersistCallListenerProxy callListener = new CsisPersistCallListenerProxy<>(
                new CsisCallAdaptor<RequestResult>(getActivity(), recyclerView) {
                    public ProgressDialog d;

                    @Override
                    public void onBeforeStart() {
                        super.onBeforeStart();
                        d = new ProgressDialog(getActivity());
                        d.initCustomView().setHeaderTitle(R.string.label_requested_loan_list).show();
                    }

                    @Override
                    public void onComplete(RequestResult data) {
                        super.onComplete(data);
                        // The progress dialog is closed first on every completion; the message
                        // dialog appears only when the reply has at least one result.
                        d.dismiss();
                        if (data != null && data.getResults().size() > 0) {
                            String msg;
                            // Only state 1 counts as success and updates row index to status 7;
                            // any other state leaves the list as it was and shows the failure
                            // text.
                            if (data.getResults().get(0).getState() == 1) {
                                adapter.notifyItemCancel(index, CANCEL_STATUS_CODE);
                                msg = "درخواست شما با موفقیت ثبت شد.";
                            } else msg = "درخواست ناموفق بود.";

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
                    }

                    @Override
                    public void onError(ResponseError error) {
                        super.onError(error);
                        d.dismiss();
                    }

                    @Override
                    public void onFailed(Exception e) {
                        super.onFailed(e);
                        d.dismiss();
                    }
                });
        getRemoteCall().callWebService(builder, callListener);
    }

    /**
     * Menu entry for this screen; DefineFragment names RequestedLoanFragment as the fragment it
     * opens.
     */
    @DefineFragment(RequestedLoanFragment.class)
    public static class Badge implements IBadge {
        @Override
        public int getIcon() {
            return R.mipmap.ic_service_requested_loan;
        }

        @Override
        public int getTitle() {
            // The same string resource is used as the progress dialog header in cancelSelectedVam.
            return R.string.label_requested_loan_list;
        }
    }

}
