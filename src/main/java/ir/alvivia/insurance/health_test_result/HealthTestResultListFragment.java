/*
 * Shows the user's health test results, loaded from the server, in a fragment that the menu
 * reaches through its Badge. onCreateView inflates a generic list layout and gives the
 * RecyclerView a vertical LinearLayoutManager. It then posts fetchResults so that the request
 * starts only after the view has been returned. fetchResults sends a GetHealthTestResultList
 * request. Its callback hides the list and shows the progress bar while the request runs, then
 * either installs an animated adapter over the returned results or shows a snackbar whose action
 * leaves the service. The callbacks reach mRoot, recyclerView and progressBar, so these views must
 * already be set when the fetch begins.
 */
package ir.alvivia.insurance.health_test_result;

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
import ir.alvivia.common.domains.HealthTestResultList;
import ir.alvivia.common.menu_basic.DefineFragment;
import ir.alvivia.common.menu_basic.IBadge;
import ir.alvivia.common.menu_basic.IServiceActivity;
import ir.alvivia.common.utility.CustomSnackBar;
import ir.alvivia.insurance.R;

import jp.wasabeef.recyclerview.adapters.AlphaInAnimationAdapter;
import jp.wasabeef.recyclerview.adapters.ScaleInAnimationAdapter;

/**
 * List of the user's health test results.
 */
public class HealthTestResultListFragment extends CsisFragment {

    /**
     * Test badge definition.
     */
    @DefineFragment(HealthTestResultListFragment.class)
    public static class Badge implements IBadge {
        /**
         * Private, so code outside this fragment cannot create badges; the shown code creates only
         * the static BADGE instance.
         */
        private Badge() {
        }

        /**
         * Icon and title are handed out as resource ids, not as loaded drawables or strings.
         */
        @Override
        public int getIcon() {
            return R.mipmap.ic_insurance_competition_result;
        }

        @Override
        public int getTitle() {
            return R.string.label_insurance_health_test_result;
        }
    }

    /**
     * retain instance of this badge
     */
    public static final Badge BADGE = new Badge();

    /**
     * Kept so that the no-data snackbar in onComplete can anchor itself to this fragment's root
     * view.
     */
    private View mRoot;
    private RecyclerView recyclerView;
    private ProgressBar progressBar;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        // Passing false leaves the layout detached, because the fragment machinery attaches the
        // returned view itself.
        mRoot = inflater.inflate(R.layout.general_list, container, false);
        Context context = mRoot.getContext();

        recyclerView = (RecyclerView) mRoot.findViewById(R.id.list);
        progressBar = (ProgressBar) mRoot.findViewById(R.id.progress_bar);
        // LinearLayoutManager defaults to a vertical orientation, so results stack top to bottom.
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // Bring data from remote server
        progressBar.post(new Runnable() {
            @Override
            public void run() {
                // Runs later on the UI thread through the progress bar's message queue, after
                // onCreateView has returned mRoot, so the request starts with all three view
                // fields assigned.
                fetchResults();
            }
        });

        return mRoot;
    }

    /**
     * Fetch health test results from server
     */
    private void fetchResults() {

        // This request carries no parameters, unlike the payment list request.
        RequestBuilder requestBuilder =
                new RequestBuilder(RequestType.GetHealthTestResultList);

        getRemoteCall()
                .callWebService(requestBuilder,
                        new CsisPersistCallListenerProxy(
                                new CsisCallAdaptor<HealthTestResultList>(getActivity(), recyclerView) {
                                    @Override
                                    public void onBeforeStart() {
                                        super.onBeforeStart();
                                        // INVISIBLE rather than GONE keeps the list's layout
                                        // space, so the spinner appears without the screen
                                        // reflowing.
                                        recyclerView.setVisibility(View.INVISIBLE);
                                        progressBar.setVisibility(View.VISIBLE);
                                    }

                                    @Override
                                    public void onComplete(HealthTestResultList results) {
                                        super.onComplete(results);
                                        // The list is made visible before the data is checked, so
                                        // on the snackbar branch it stays visible but with no
                                        // adapter.
                                        recyclerView.setVisibility(View.VISIBLE);
                                        // Only a null list leads to the snackbar; a non-null empty
                                        // list builds an adapter with zero rows and shows no
                                        // message.
                                        if (results.getList() != null) {

                                            HealthTestResultRecyclerAdapter adapter = new HealthTestResultRecyclerAdapter(results.getList());

                                            // The result adapter is wrapped twice, scale then
                                            // alpha; setFirstOnly(true) animates each row only the
                                            // first time it appears, not when it is scrolled back
                                            // into view.
                                            ScaleInAnimationAdapter animationAdapter = new ScaleInAnimationAdapter(adapter);
                                            animationAdapter.setFirstOnly(true);

                                            AlphaInAnimationAdapter alphaInAnimationAdapter = new AlphaInAnimationAdapter(animationAdapter);
                                            alphaInAnimationAdapter.setFirstOnly(true);

                                            recyclerView.setAdapter(alphaInAnimationAdapter);

                                        } else {
                                            // The OK action casts the host activity to
                                            // IServiceActivity and calls exitService. The host
                                            // must therefore implement that interface, or the tap
                                            // throws a ClassCastException.
                                            CustomSnackBar mSnackBar = new CustomSnackBar(HealthTestResultListFragment.this.getActivity(), mRoot, R.string.error_no_data);
                                            mSnackBar.setAction(R.string.action_ok, new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    ((IServiceActivity) HealthTestResultListFragment.this.getActivity()).exitService();
                                                }
                                            });
                                            mSnackBar.show();
                                        }
                                        // Reached on both branches, so the spinner is hidden
                                        // whether or not data arrived.
                                        progressBar.setVisibility(View.INVISIBLE);
                                    }

                                    @Override
                                    public void onError(ResponseError error) {
                                        super.onError(error);
                                        // The error and failure paths restore the same visibility
                                        // as the success path but set no adapter, which leaves the
                                        // list empty.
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
