/*
 * Shows the installments of one loan. newInstance stores the Loan in the argument bundle, onCreate
 * reads it back, and onCreateView inflates the list and posts a request for that loan's
 * installments. The remote call's callbacks switch between the progress bar and the list; on
 * success they build an InstallmentRecyclerViewAdapter wrapped in a scale-in adapter and then an
 * alpha-in adapter. The loan must be supplied through newInstance before the view is created,
 * because the posted request reads its id.
 */
package ir.alvivia.fund.loan;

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
import ir.alvivia.common.domains.InstallmentList;
import ir.alvivia.common.domains.LoanList;
import ir.alvivia.fund.R;

import jp.wasabeef.recyclerview.adapters.AlphaInAnimationAdapter;
import jp.wasabeef.recyclerview.adapters.ScaleInAnimationAdapter;

/**
 * A fragment representing a list of Items.
 * <p/>
 */
public class InstallmentListFragment extends CsisFragment {

    /**
     * Bundle key shared by newInstance and onCreate for the serialized loan.
     */
    private static final String ARG_LOAN_ITEM = "loan-item";

    private LoanList.Loan mLoanItem;

    /**
     * Tag used when another screen shows this fragment through IServiceActivity.
     */
    public static final String FRAGMENT_TAG = "installment_list_fragment";

    public static InstallmentListFragment newInstance(LoanList.Loan loanItem) {
        InstallmentListFragment fragment = new InstallmentListFragment();
        Bundle args = new Bundle();
        // The loan travels as a Serializable, so it stays in the arguments when the fragment is
        // recreated from them.
        args.putSerializable(ARG_LOAN_ITEM, loanItem);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mLoanItem = (LoanList.Loan) getArguments().getSerializable(ARG_LOAN_ITEM);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_installment_list, container, false);
        final Context context = view.getContext();
        final RecyclerView recyclerView = view.findViewById(R.id.list);
        final ProgressBar progressBar = view.findViewById(R.id.progress_bar);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // Posting to the progress bar delays the request until the UI thread runs the queued
        // runnable, which happens after onCreateView has returned the view, so the callbacks act
        // on views that are already in place.
        progressBar.post(new Runnable() {
            @Override
            public void run() {
                // Requests only the first page of up to 100 installments for the loan's id; no
                // further pages are fetched.
                RequestBuilder requestBuilder = new RequestBuilder(RequestType.GetInstallmentList)
                        .addParam("VamNo", mLoanItem.getId())
                        .addParam("PageNumber", 1)
                        .addParam("RowPage", 100);

                getRemoteCall().callWebService(requestBuilder,
                        new CsisPersistCallListenerProxy<>(
                                new CsisCallAdaptor<InstallmentList>(getActivity(), recyclerView) {

                                    @Override
                                    public void onBeforeStart() {
                                        // Each callback runs the base handling first; here the
                                        // list is then hidden behind the progress bar while the
                                        // call runs.
                                        super.onBeforeStart();

                                        recyclerView.setVisibility(View.INVISIBLE);
                                        progressBar.setVisibility(View.VISIBLE);
                                    }

                                    @Override
                                    public void onComplete(InstallmentList installmentList) {
                                        super.onComplete(installmentList);
                                        // A null list leaves any earlier adapter in place, but
                                        // showList still reveals the list below.
                                        if (installmentList.getList() != null) {
                                            RecyclerView.Adapter<?> innerAdapter = new InstallmentRecyclerViewAdapter(
                                                    installmentList.getList());
                                            ScaleInAnimationAdapter scaleInAnimationAdapter = new ScaleInAnimationAdapter(
                                                    innerAdapter);
                                            // With setFirstOnly, each wrapper animates a row only
                                            // on its first appearance, not when it scrolls back
                                            // into view.
                                            scaleInAnimationAdapter.setFirstOnly(true);
                                            AlphaInAnimationAdapter alphaInAnimationAdapter = new AlphaInAnimationAdapter(
                                                    scaleInAnimationAdapter);
                                            alphaInAnimationAdapter.setFirstOnly(true);
                                            recyclerView.setAdapter(alphaInAnimationAdapter);
                                        }
                                        showList();
                                    }

                                    @Override
                                    public void onError(ResponseError error) {
                                        super.onError(error);
                                        showList();
                                    }

                                    @Override
                                    public void onFailed(Exception e) {
                                        super.onFailed(e);
                                        showList();
                                    }

                                    // Shared end state for success, error and failure, so the
                                    // progress bar is hidden whenever the call ends through any of
                                    // these three callbacks.
                                    void showList() {
                                        progressBar.setVisibility(View.INVISIBLE);
                                        recyclerView.setVisibility(View.VISIBLE);
                                    }
                                }));

                    }
                });


        return view;
    }

}
