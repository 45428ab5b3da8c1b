/*
 * Shows the user's insurance payments, fetched from the server, in a fragment that the menu
 * reaches through its Badge. onCreateView inflates the payment list layout, sets up a vertical
 * RecyclerView and posts fetchPayments so that the request starts once the view has been returned.
 * The request callback shows the progress bar while the request is pending. On completion it
 * either installs an animated PaymentRecyclerViewAdapter, or, when no payments came back, shows a
 * snackbar whose action exits the service. Every outcome ends with the spinner hidden and the list
 * visible.
 */
package ir.alvivia.insurance.payment_report;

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
import ir.alvivia.common.domains.InsurancePaymentList;
import ir.alvivia.common.menu_basic.DefineFragment;
import ir.alvivia.common.menu_basic.IBadge;
import ir.alvivia.common.menu_basic.IServiceActivity;
import ir.alvivia.common.utility.CustomSnackBar;
import ir.alvivia.insurance.R;

import jp.wasabeef.recyclerview.adapters.AlphaInAnimationAdapter;
import jp.wasabeef.recyclerview.adapters.ScaleInAnimationAdapter;

/**
 * List of the user's insurance payments.
 */
public class PaymentListFragment extends CsisFragment {

    /**
     * payment report badge definition.
     */
    @DefineFragment(PaymentListFragment.class)
    public static class Badge implements IBadge {
        /**
         * Private, so code outside this fragment cannot create badges; the shown code creates only
         * the static BADGE below.
         */
        private Badge() {
        }

        @Override
        public int getIcon() {
            return R.mipmap.ic_insurance_pay_report;
        }

        @Override
        public int getTitle() {
            return R.string.label_general_report;
        }
    }

    /**
     * retain instance of this badge
     */
    public static final PaymentListFragment.Badge BADGE = new PaymentListFragment.Badge();

    /**
     * Assigned in onCreateView and read by the request callbacks, so they must be set before
     * fetchPayments runs.
     */
    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private View mRoot;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // Passing false leaves the layout detached, because the fragment machinery attaches the
        // returned view itself.
        mRoot = inflater.inflate(R.layout.fragment_payment_list, container, false);
        Context context = mRoot.getContext();

        recyclerView = (RecyclerView) mRoot.findViewById(R.id.list);
        progressBar = (ProgressBar) mRoot.findViewById(R.id.progress_bar);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        // Bring data from remote server
        progressBar.post(new Runnable() {
            @Override
            public void run() {
                // Posted through the progress bar, so it runs later on the UI thread, after
                // onCreateView has returned and every view field has been assigned.
                fetchPayments();
            }
        });

        return mRoot;
    }

    /**
     * Fetch user payments from server
     */
    private void fetchPayments() {

        // Sends a single parameter named maxIdvar, fixed at 0.
        RequestBuilder requestBuilder =
                new RequestBuilder(RequestType.GetInsurancePaymentList)
                        .addParam("maxIdvar", 0);

        getRemoteCall()
                .callWebService(requestBuilder,
                        new CsisPersistCallListenerProxy(
                                new CsisCallAdaptor<InsurancePaymentList>(getActivity(), recyclerView) {
                                    @Override
                                    public void onBeforeStart() {
                                        super.onBeforeStart();
                                        // INVISIBLE keeps the list's layout space while the
                                        // spinner is shown in front of it.
                                        recyclerView.setVisibility(View.INVISIBLE);
                                        progressBar.setVisibility(View.VISIBLE);
                                    }

                                    @Override
                                    public void onComplete(InsurancePaymentList paymentList) {
                                        super.onComplete(paymentList);

                                        // Both a null list and an empty list count as no data: a
                                        // response with 0 payments shows the snackbar and installs
                                        // no adapter.
                                        if (paymentList.getList() != null && paymentList.getList().size() > 0) {

                                            // The adapter also receives this fragment as its
                                            // parent.
                                            PaymentRecyclerViewAdapter adapter = new PaymentRecyclerViewAdapter(paymentList.getList(), PaymentListFragment.this);

                                            // Scale and then alpha wrappers; setFirstOnly(true)
                                            // makes each row animate only on its first appearance,
                                            // not when scrolled back into view.
                                            ScaleInAnimationAdapter animationAdapter = new ScaleInAnimationAdapter(adapter);
                                            animationAdapter.setFirstOnly(true);

                                            AlphaInAnimationAdapter alphaInAnimationAdapter = new AlphaInAnimationAdapter(animationAdapter);
                                            alphaInAnimationAdapter.setFirstOnly(true);

                                            recyclerView.setAdapter(alphaInAnimationAdapter);

                                        } else {
                                            // The snackbar anchors to mRoot and offers an OK
                                            // action that leaves the service.
                                            CustomSnackBar mSnackBar = new CustomSnackBar(PaymentListFragment.this.getActivity(), mRoot, R.string.error_no_data);
                                            mSnackBar.setAction(R.string.action_ok, new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    // getActivity returns null once the fragment has
                                                    // been detached, so a tap after leaving the screen
                                                    // does nothing instead of throwing; a non-null host
                                                    // must still implement IServiceActivity.
                                                    if (PaymentListFragment.this.getActivity() != null)
                                                        ((IServiceActivity) PaymentListFragment.this.getActivity()).exitService();
                                                }
                                            });
                                            mSnackBar.show();
                                        }
                                        // Placed after both branches, so the spinner is hidden and
                                        // the list shown whether or not payments arrived.
                                        progressBar.setVisibility(View.INVISIBLE);
                                        recyclerView.setVisibility(View.VISIBLE);
                                    }

                                    @Override
                                    public void onError(ResponseError error) {
                                        super.onError(error);
                                        // Error and failure restore the same visibility as success
                                        // but set no adapter, which leaves the list empty.
                                        progressBar.setVisibility(View.INVISIBLE);
                                        recyclerView.setVisibility(View.VISIBLE);
                                    }

                                    @Override
                                    public void onFailed(Exception e) {
                                        super.onFailed(e);
                                        progressBar.setVisibility(View.INVISIBLE);
                                        recyclerView.setVisibility(View.VISIBLE);
                                    }
                                }
                        )
                );
    }
}
