/*
 * Shows the payment reports of one person under one agreement. newInstance stores both objects in
 * the arguments bundle, onCreate reads them back into mGharardad and mPerson, and onCreateView
 * posts fetchReports, which sends their ids with GetSupplementaryReport. The reports are shown
 * through SupplementaryPersonsAdapter with no click listener, so tapping a row does nothing.
 */
package ir.alvivia.insurance.damage_payment;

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
import ir.alvivia.common.domains.SupplementaryPersonReports;
import ir.alvivia.common.domains.SupplementaryPersons;
import ir.alvivia.common.domains.SupplementaryYears;
import ir.alvivia.common.menu_basic.IServiceActivity;
import ir.alvivia.common.utility.CustomSnackBar;
import ir.alvivia.insurance.R;

import jp.wasabeef.recyclerview.adapters.AlphaInAnimationAdapter;
import jp.wasabeef.recyclerview.adapters.ScaleInAnimationAdapter;

/**
 * a fragment representing a list of SupplementaryPersonReport Items.
 */
public class SupplementaryPersonReportFragment extends CsisFragment {
    /**
     * Tag the damage list screen passes to IServiceActivity.show along with this fragment.
     */
    public static final String FRAGMENT_TAG = "person-report-list-fragment";
    /**
     * The same keys write the arguments in newInstance and read them back in onCreate.
     */
    private static final String ARG_YEAR_ITEM = "year-item";
    private static final String ARG_PERSON_ITEM = "person-item";
    private RecyclerView recyclerView;
    private ProgressBar mProgressBar;
    private View mRoot;
    private SupplementaryYears.Agreement mGharardad;
    private SupplementaryPersons.Person mPerson;

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public SupplementaryPersonReportFragment() {
    }

    /**
     * Both objects are stored with putSerializable, so their types implement Serializable. The
     * arguments bundle is kept when the framework recreates the fragment through the empty
     * constructor.
     */
    public static SupplementaryPersonReportFragment newInstance(SupplementaryPersons.Person item,
                                                                SupplementaryYears.Agreement gharardad) {
        SupplementaryPersonReportFragment fragment = new SupplementaryPersonReportFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_YEAR_ITEM, gharardad);
        args.putSerializable(ARG_PERSON_ITEM, item);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are present whenever the fragment was built through newInstance.
        if (getArguments() != null) {
            mGharardad = (SupplementaryYears.Agreement) getArguments()
                    .getSerializable(ARG_YEAR_ITEM);
            mPerson = (SupplementaryPersons.Person) getArguments()
                    .getSerializable(ARG_PERSON_ITEM);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.general_list, container, false);
        // Uses the private helper, which searches mRoot, because getView() is still null inside
        // onCreateView.
        mProgressBar = (ProgressBar) findViewById(R.id.progress_bar);
        recyclerView = (RecyclerView) mRoot.findViewById(R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(mRoot.getContext()));
        // Posted so the request starts after the view has been returned, as on the damage list
        // screen.
        mProgressBar.post(new Runnable() {
            @Override
            public void run() {
                fetchReports();
            }
        });
        return mRoot;
    }

    /**
     * Sends the agreement id as IdGarardad, the person's getSinaId() as SinaId, and Print fixed at
     * -1. While loading, the list is hidden and the progress bar shown; doAfterFetch reverses both
     * on every outcome.
     */
    private void fetchReports() {
        RequestBuilder builder = new RequestBuilder(RequestType.GetSupplementaryReport)
                .addParam("IdGarardad", mGharardad.getId())
                .addParam("SinaId", mPerson.getSinaId())
                .addParam("Print", -1);
        getRemoteCall().callWebService(builder, new CsisPersistCallListenerProxy
                (new CsisCallAdaptor<SupplementaryPersonReports>(getActivity(), mRoot) {
                    @Override
                    public void onBeforeStart() {
                        super.onBeforeStart();
                        recyclerView.setVisibility(View.INVISIBLE);
                        mProgressBar.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onComplete(SupplementaryPersonReports response) {
                        super.onComplete(response);
                        // Only a non-null response with at least one report fills the list; any
                        // other response offers the snackbar whose button calls exitService.
                        if (null != response && response.getList().size() > 0) {
                            SupplementaryPersonsAdapter adapter = new
                                    SupplementaryPersonsAdapter(response.getList(), null);
                            ScaleInAnimationAdapter animationAdapter = new
                                    ScaleInAnimationAdapter(adapter);
                            animationAdapter.setFirstOnly(true);
                            AlphaInAnimationAdapter alphaInAnimationAdapter = new
                                    AlphaInAnimationAdapter(animationAdapter);
                            alphaInAnimationAdapter.setFirstOnly(true);
                            recyclerView.setAdapter(alphaInAnimationAdapter);
                            recyclerView.setVisibility(View.VISIBLE);
                        } else {
                            new CustomSnackBar(getActivity(), mRoot, R.string.error_no_data)
                                    .setAction(R.string.action_ok, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            ((IServiceActivity) getActivity()).exitService();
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

                    // Shared by all three outcomes, so after an error the list becomes visible
                    // again with whatever adapter it already had, or none.
                    public void doAfterFetch() {
                        mProgressBar.setVisibility(View.INVISIBLE);
                        recyclerView.setVisibility(View.VISIBLE);
                    }
                }));
    }

    /**
     * Looks up ids in mRoot because getView() stays null until onCreateView returns.
     */
    private View findViewById(int id) {
        return mRoot.findViewById(id);
    }

}
