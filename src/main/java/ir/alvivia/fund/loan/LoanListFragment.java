/*
 * Lists loans and routes taps on them. onCreateView inflates the list and posts fetchLoans, which
 * requests the loan list and, on success, installs a LoanRecyclerViewAdapter wrapped in scale-in
 * and alpha-in animation adapters; onActivityResult calls fetchLoans again. The recyclerView and
 * progressBar fields are set in onCreateView and read by fetchLoans and its callbacks, so fetching
 * relies on the view already existing. Tapped loans reach mListener, which either shows a snack
 * bar or asks the host IServiceActivity to show InstallmentListFragment for that loan.
 */
package ir.alvivia.fund.loan;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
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
import ir.alvivia.common.domains.LoanList;
import ir.alvivia.common.menu_basic.DefineFragment;
import ir.alvivia.common.menu_basic.IBadge;
import ir.alvivia.common.menu_basic.IServiceActivity;
import ir.alvivia.common.utility.CustomSnackBar;
import ir.alvivia.fund.R;

import jp.wasabeef.recyclerview.adapters.AlphaInAnimationAdapter;
import jp.wasabeef.recyclerview.adapters.ScaleInAnimationAdapter;

/**
 * A fragment representing a list of Items.
 * <p/>
 */
public class LoanListFragment extends CsisFragment {



    /**
     * Menu badge of this fragment
     */
    public static final IBadge BADGE = new Badge();

    /**
     * Any activity result carrying this code makes onActivityResult reload the list, whatever the
     * resultCode.
     */
    static final int PAY_REQUEST_CODE = 201;

    private RecyclerView recyclerView;
    private ProgressBar progressBar;

    /**
     * Decides per tapped loan. A non-positive id shows message_no_installment; a positive id with
     * a null, empty or exactly "0" balance shows message_pony; any other balance opens that loan's
     * installments. Example: balance "0" shows the snack bar, while "0.00" is not equal to "0" as
     * a string and opens the list.
     */
    private LoanRecyclerViewAdapter.OnListFragmentInteractionListener mListener = new LoanRecyclerViewAdapter.OnListFragmentInteractionListener() {


        // The host activity must implement IServiceActivity, because opening installments casts
        // getActivity to it.
        @Override
        public void onListFragmentInteraction(LoanList.Loan item) {
            if (item.getId()>0) {
                // TextUtils.isEmpty treats null as empty, so compareTo is never reached with a
                // null balance.
                if (TextUtils.isEmpty(item.getBalance()) || item.getBalance().compareTo("0") == 0) {
                    new CustomSnackBar(getActivity(), getView(), R.string.message_pony)
                            .setAction(R.string.action_ok, null).show();
                }else{
                    ((IServiceActivity) getActivity()).show(InstallmentListFragment.newInstance(item), InstallmentListFragment.FRAGMENT_TAG);
                }
            }else{
                new CustomSnackBar(getActivity(), getView(), R.string.message_no_installment)
                        .setAction(R.string.action_ok, null).show();
            }
        }
    };

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public LoanListFragment() {
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_loan_list, container, false);

        Context context = view.getContext();
        recyclerView = view.findViewById(R.id.list);
        progressBar = view.findViewById(R.id.progress_bar);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        // Defers the first fetch until the UI thread runs the queued runnable, which happens after
        // this method has returned the view.
        progressBar.post(new Runnable() {
            @Override
            public void run() {
                fetchLoans();
            }
        });
        return view;
    }


    @Override
    public void onActivityResult(int requestCode,
                                 int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == LoanListFragment.PAY_REQUEST_CODE) {
            fetchLoans();
        }
    }


    private void fetchLoans() {
        // Requests the first page of up to 100 loans with IdTaKaffol fixed at 0; each successful
        // fetch installs a new adapter in place of the old one.
        RequestBuilder requestBuilder = new RequestBuilder(RequestType.GetLoanList)
                .addParam("IdTaKaffol", 0)
                .addParam("PageNumber", 1)
                .addParam("RowPage", 100);

        getRemoteCall().callWebService(requestBuilder,
                new CsisPersistCallListenerProxy<>(
                        new CsisCallAdaptor<LoanList>(getActivity(), recyclerView) {

                            @Override
                            public void onBeforeStart() {
                                super.onBeforeStart();

                                recyclerView.setVisibility(View.INVISIBLE);
                                progressBar.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onComplete(LoanList serializable) {
                                super.onComplete(serializable);
                                // A null list keeps the current adapter, but the list is still
                                // made visible below.
                                if (serializable.getList() != null) {
                                    RecyclerView.Adapter<?> loanRecyclerViewAdapter = new LoanRecyclerViewAdapter(
                                            serializable.getList(), mListener, getRemoteCall(),LoanListFragment.this);
                                    ScaleInAnimationAdapter scaleInAnimationAdapter = new ScaleInAnimationAdapter(
                                            loanRecyclerViewAdapter);
                                    scaleInAnimationAdapter.setFirstOnly(true);
                                    AlphaInAnimationAdapter alphaInAnimationAdapter = new AlphaInAnimationAdapter(
                                            scaleInAnimationAdapter);
                                    alphaInAnimationAdapter.setFirstOnly(true);
                                    recyclerView.setAdapter(alphaInAnimationAdapter);
                                }
                                // Success, error and failure each end by hiding the progress bar
                                // and revealing the list, so the list is not left hidden after the
                                // call ends through these callbacks.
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

                        }));
    }

    /**
     * DefineFragment ties this badge to LoanListFragment, and getIcon and getTitle supply its menu
     * icon and title resources.
     */
    @DefineFragment(LoanListFragment.class)
    public static class Badge implements IBadge {

        @Override
        public int getIcon() {
            return R.mipmap.ic_service_loan;
        }

        @Override
        public int getTitle() {
            return R.string.label_loan_list;
        }

    }



}
