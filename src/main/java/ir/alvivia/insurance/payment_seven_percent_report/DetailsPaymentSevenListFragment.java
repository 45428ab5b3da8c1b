/*
 * Shows the detail rows for one summary payment. newInstance stores that payment's year and branch
 * in the fragment arguments, onCreate reads them back into fields, and onCreateView posts a
 * web-service request that carries both values. Before the call starts, the callback hides the
 * list and shows the progress bar. A non-empty result fills the RecyclerView through two chained
 * animation adapters; a null or empty result shows a no-data snackbar whose OK action calls backTo
 * with FRAGMENT_TAG on the hosting activity. Every completion path restores visibility through
 * showList, and a response error also shows an access-error snackbar with the same back action.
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
import ir.alvivia.common.domains.InsuranceSevenPercentDetailsList;
import ir.alvivia.common.domains.InsuranceSevenPercentList;
import ir.alvivia.common.menu_basic.DefineFragment;
import ir.alvivia.common.menu_basic.IBadge;
import ir.alvivia.common.menu_basic.IServiceActivity;
import ir.alvivia.common.utility.CustomSnackBar;
import ir.alvivia.insurance.R;

import jp.wasabeef.recyclerview.adapters.AlphaInAnimationAdapter;
import jp.wasabeef.recyclerview.adapters.ScaleInAnimationAdapter;

public class DetailsPaymentSevenListFragment extends CsisFragment {

    /**
     * Bundle keys shared by newInstance and onCreate; if the keys differ, onCreate silently falls
     * back to its default values.
     */
    private static final String ARG_YEAR_DETAILS = "year";
    private static final String ARG_BRANCH_DETAILS = "branch";

    /**
     * PaymentSevenPercentListFragment shows this fragment under this tag, and both snackbar
     * actions here pass the same tag to backTo.
     */
    public static final String FRAGMENT_TAG = "payment-list-fragment";

    /**
     * Menu badge linked to this fragment through DefineFragment, giving its icon and title
     * resources.
     */
    @DefineFragment(DetailsPaymentSevenListFragment.class)
    public static class Badge implements IBadge {

        @Override
        public int getIcon() {
            return R.mipmap.ic_insurance_pay_report;
        }

        @Override
        public int getTitle() {
            return R.string.choosing;
        }
    }

    /**
     * Defaults kept when no arguments are set; the posted request reads these fields when it runs,
     * after onCreate has overwritten them.
     */
    Integer mYear = 0;
    String mBranch = "";

    /**
     * Copies the payment's year and getShobe value into the argument Bundle, which the framework
     * keeps when it re-creates the fragment, so the request parameters survive recreation.
     */
    public static DetailsPaymentSevenListFragment newInstance(InsuranceSevenPercentList.Payment payment) {
        DetailsPaymentSevenListFragment fragment = new DetailsPaymentSevenListFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_YEAR_DETAILS, payment.getYear());
        args.putString(ARG_BRANCH_DETAILS, payment.getShobe());
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fragment built without newInstance has no arguments, so the defaults stay and the
        // request is sent with year 0.
        if (getArguments() != null) {
            mYear = getArguments().getInt(ARG_YEAR_DETAILS, 0);
            mBranch = getArguments().getString(ARG_BRANCH_DETAILS, "");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_payment_seven_detail_list, container, false);

        Context context = view.getContext();
        final RecyclerView recyclerView = view.findViewById(R.id.list);
        final ProgressBar progressBar = view.findViewById(R.id.progress_bar);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        // Posting to the progress bar delays the request until onCreateView has returned the view,
        // so onBeforeStart toggles views that belong to the created layout.
        progressBar.post(new Runnable() {
            @Override
            public void run() {
                RequestBuilder request = new RequestBuilder(RequestType.GetRealPaymentsDetailReport)
                        .addParam("year", mYear)
                        .addParam("branch", mBranch);

                // The adaptor receives the activity and the recycler view, and the proxy wraps it;
                // whatever onBeforeStart hides is shown again by showList on each completion path.
                getRemoteCall().callWebService(request, new CsisPersistCallListenerProxy(
                        new CsisCallAdaptor<InsuranceSevenPercentDetailsList>(getActivity(), recyclerView) {
                            @Override
                            public void onBeforeStart() {
                                super.onBeforeStart();
                                recyclerView.setVisibility(View.INVISIBLE);
                                progressBar.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onComplete(InsuranceSevenPercentDetailsList result) {
                                super.onComplete(result);
                                // Null and empty lists take the same branch: no adapter is set, so
                                // the list shows no rows and the snackbar offers to go back.
                                if (result.getList() != null && result.getList().size() > 0) {
                                    DetailsPaymentSevenRecyclerViewAdapter adapter = new DetailsPaymentSevenRecyclerViewAdapter(result.getList());

                                    // The base adapter is wrapped in scale-in, then alpha-in;
                                    // setFirstOnly(true) on both runs each row's animation only
                                    // the first time it appears, not again on scroll.
                                    ScaleInAnimationAdapter animationAdapter = new ScaleInAnimationAdapter(adapter);
                                    animationAdapter.setFirstOnly(true);

                                    AlphaInAnimationAdapter alphaAdapter = new AlphaInAnimationAdapter(animationAdapter);
                                    alphaAdapter.setFirstOnly(true);

                                    recyclerView.setAdapter(alphaAdapter);
                                } else {
                                    new CustomSnackBar(getActivity(), view, R.string.error_no_data).setAction(R.string.action_ok, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            if (getActivity() != null)
                                                ((IServiceActivity) getActivity()).backTo(FRAGMENT_TAG);
                                        }
                                    }).show();
                                }
                                // Runs after both branches, so the progress bar is also hidden
                                // when the no-data snackbar is shown.
                                showList();
                            }

                            @Override
                            public void onError(ResponseError e) {
                                super.onError(e);
                                // Visibility is restored before the snackbar is shown on the view.
                                showList();
                                new CustomSnackBar(getActivity(), view, R.string.error_access_data).setAction(R.string.action_ok, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (getActivity() != null)
                                            ((IServiceActivity) getActivity()).backTo(FRAGMENT_TAG);
                                    }
                                }).show();

                            }

                            @Override
                            public void onFailed(Exception e) {
                                super.onFailed(e);
                                // A failure only restores visibility; unlike onError, this
                                // override adds no snackbar.
                                showList();
                            }

                            // Undoes what onBeforeStart did; shared by the three completion
                            // callbacks.
                            void showList() {
                                progressBar.setVisibility(View.INVISIBLE);
                                recyclerView.setVisibility(View.VISIBLE);
                            }
                        }
                ));
            }
        });

        // Runs each time the view is created, so the title is set again when the fragment's view
        // is rebuilt.
        getActivity().setTitle(R.string.label_payment_seven_id);
        return view;
    }
}
