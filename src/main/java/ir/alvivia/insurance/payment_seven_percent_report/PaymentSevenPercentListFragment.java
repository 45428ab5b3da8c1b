/*
 * Requests the general payments report and lists one row per payment; tapping a row's button opens
 * DetailsPaymentSevenListFragment for that payment. onCreateView stores the list and progress bar
 * in fields and posts fetchInsurance. Its callback hides the list while the request runs and shows
 * it again after completion, error or failure. A non-empty result is shown through chained
 * scale-in and alpha-in animation adapters, while a null or empty one shows a snackbar whose OK
 * action exits the service. Row clicks reach mListener through the adapter constructor, and
 * mListener asks the hosting activity to show the details fragment.
 */
package ir.alvivia.insurance.payment_seven_percent_report;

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
import ir.alvivia.common.domains.InsuranceSevenPercentList;
import ir.alvivia.common.menu_basic.DefineFragment;
import ir.alvivia.common.menu_basic.IBadge;
import ir.alvivia.common.menu_basic.IServiceActivity;
import ir.alvivia.common.utility.CustomSnackBar;
import ir.alvivia.insurance.R;

import jp.wasabeef.recyclerview.adapters.AlphaInAnimationAdapter;
import jp.wasabeef.recyclerview.adapters.ScaleInAnimationAdapter;

public class PaymentSevenPercentListFragment extends CsisFragment {

    /**
     * Shared Badge instance, so callers can read this fragment's icon and title without creating
     * one.
     */
    public static final IBadge BADGE = new Badge();

    @DefineFragment(PaymentSevenPercentListFragment.class)
    public static class Badge implements IBadge {

        @Override
        public int getIcon() {
            return R.mipmap.ic_insurance_pay_report_seven;
        }

        @Override
        public int getTitle() {
            return R.string.label_payment_seven_list;
        }
    }

    /**
     * Set in onCreateView and read by the callback in fetchInsurance, so fetchInsurance must run
     * only after the view is created.
     */
    private RecyclerView recyclerView;
    private ProgressBar progressBar;

    /**
     * Handed to each adapter built in onComplete; a row click builds a details fragment from that
     * payment's year and branch and shows it under FRAGMENT_TAG, the tag the details fragment
     * later passes to backTo.
     */
    private PaymentSevenPercentRecyclerViewAdapter.OnListFragmentInteractionListener mListener = new PaymentSevenPercentRecyclerViewAdapter.OnListFragmentInteractionListener() {
        @Override
        public void onListFragmentInteraction(InsuranceSevenPercentList.Payment item) {
            ((IServiceActivity) getActivity()).show(DetailsPaymentSevenListFragment.newInstance(item), DetailsPaymentSevenListFragment.FRAGMENT_TAG);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_payment_seven_list, container, false);

        Context context = view.getContext();
        recyclerView = view.findViewById(R.id.list);
        progressBar = view.findViewById(R.id.progress_bar);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // Posting delays the request until onCreateView has returned, so both fields above are set
        // when the callback uses them.
        progressBar.post(new Runnable() {
            @Override
            public void run() {
                fetchInsurance();
            }
        });

        // Runs on each view creation, so the title is set again when this fragment's view is
        // rebuilt.
        getActivity().setTitle(R.string.label_payment_seven_list);
        return view;
    }

    private void fetchInsurance() {
        // The request carries no parameters; the adaptor below is typed to
        // InsuranceSevenPercentList for its result.
        RequestBuilder request = new RequestBuilder(RequestType.GetRealPaymentsGeneralReport);

        getRemoteCall().callWebService(request, new CsisPersistCallListenerProxy(
                new CsisCallAdaptor<InsuranceSevenPercentList>(getActivity(), recyclerView) {

                    @Override
                    public void onBeforeStart() {
                        super.onBeforeStart();
                        // Hidden during the call so previous rows do not show beneath the progress
                        // bar.
                        recyclerView.setVisibility(View.INVISIBLE);
                        progressBar.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onComplete(InsuranceSevenPercentList result) {
                        super.onComplete(result);
                        // The list is made visible before the branch, so the no-data snackbar
                        // appears over a visible list.
                        progressBar.setVisibility(View.INVISIBLE);
                        recyclerView.setVisibility(View.VISIBLE);
                        // Null and empty results take the same branch, and no adapter is set in
                        // that case.
                        if (result.getList() != null && result.getList().size() > 0) {
                            PaymentSevenPercentRecyclerViewAdapter adapter = new PaymentSevenPercentRecyclerViewAdapter(result.getList(), mListener);

                            ScaleInAnimationAdapter animationAdapter = new ScaleInAnimationAdapter(adapter);
                            animationAdapter.setFirstOnly(true);

                            AlphaInAnimationAdapter alphaAdapter = new AlphaInAnimationAdapter(animationAdapter);
                            alphaAdapter.setFirstOnly(true);

                            recyclerView.setAdapter(alphaAdapter);
                        } else {
                            // OK here calls exitService on the activity rather than backTo; the
                            // null check skips the call once the fragment is no longer attached.
                            new CustomSnackBar(getActivity(), getView(), R.string.error_no_data).setAction(R.string.action_ok, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (getActivity() != null)
                                        ((IServiceActivity) getActivity()).exitService();
                                }
                            }).show();
                        }
                        progressBar.setVisibility(View.INVISIBLE);
                        recyclerView.setVisibility(View.VISIBLE);
                    }

                    // Response errors only restore visibility; unlike the details fragment, this
                    // override shows no snackbar.
                    @Override
                    public void onError(ResponseError e) {
                        super.onError(e);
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
        ));
    }
}
