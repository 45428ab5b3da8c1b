/*
 * Shows the supplementary insurance states in a list by inflating a shared page layout, nesting
 * the supplementary layout inside its content area and then requesting the states from the remote
 * service. The request is deferred through a post on the root view, so it starts after
 * onCreateView has returned. The progress bar is shown when the call starts and hidden on
 * completion, error or failure. A missing or empty list shows a snack bar whose action exits the
 * service; otherwise the list feeds a RecyclerView through two animation wrappers. The nested
 * Badge supplies the menu icon and title for this fragment.
 */
package ir.alvivia.insurance.supplementary_state;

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
import ir.alvivia.common.domains.SupplementaryState;
import ir.alvivia.common.menu_basic.DefineFragment;
import ir.alvivia.common.menu_basic.IBadge;
import ir.alvivia.common.menu_basic.IServiceActivity;
import ir.alvivia.common.utility.CustomSnackBar;
import ir.alvivia.insurance.R;

import jp.wasabeef.recyclerview.adapters.AlphaInAnimationAdapter;
import jp.wasabeef.recyclerview.adapters.ScaleInAnimationAdapter;

/**
 * Fragment for getting List of supplementary insurance states.
 */
public class SupplementaryInsuranceFragment extends CsisFragment {

    /**
     * The only Badge instance, because the constructor is private; menu code reads the icon and
     * title through it.
     */
    public static final Badge BADGE = new Badge();
    /**
     * Set first in onCreateView; findViewById and every call callback read it, so none of them may
     * run before onCreateView.
     */
    private View mRoot;
    private ProgressBar mProgressBar;
    private RecyclerView recyclerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle saved) {
        // attachToRoot is false because the returned view is added by the fragment machinery,
        // while the second inflate attaches the supplementary layout under content_layout, so
        // later lookups find ids from both layouts.
        mRoot = inflater.inflate(R.layout.general_page, container, false);
        inflater.inflate(R.layout.fragment_supplementary,
                (ViewGroup) findViewById(R.id.content_layout));

        // These lookups go through mRoot, which is why it must be assigned above.
        mProgressBar = (ProgressBar) findViewById(R.id.progress_bar);
        recyclerView = (RecyclerView) findViewById(R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        // Posting queues the fetch on the UI thread, so it runs after onCreateView has returned
        // the view rather than while the view is being built.
        mRoot.post(new Runnable() {
            @Override
            public void run() {
                fetchStatus();
            }
        });

        return mRoot;
    }

    /**
     * A method to make service call and request supplementary states.
     */
    private void fetchStatus() {

        // The request carries no parameters; the response type is given by the adaptor's generic
        // argument.
        RequestBuilder builder = new RequestBuilder(RequestType.GetSupplementaryState);

        // Each override below calls super first, so the adaptor's own handling runs before this
        // fragment changes the progress bar.
        getRemoteCall().callWebService(builder, new CsisPersistCallListenerProxy(
                new CsisCallAdaptor<SupplementaryState>(getActivity(), mRoot) {

            @Override
            public void onBeforeStart() {
                super.onBeforeStart();

                mProgressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onComplete(SupplementaryState body) {
                super.onComplete(body);

                // A size of zero counts the same as null, because size is never negative; the OK
                // action casts the host activity to IServiceActivity, so a host that does not
                // implement it throws ClassCastException on click.
                if (body.getList() == null || body.getList().size() <= 0) {
                    new CustomSnackBar(getActivity(), mRoot, R.string.error_no_data)
                            .setAction(R.string.action_ok, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ((IServiceActivity)getActivity()).exitService();
                        }
                    }).show();
                } else {
                    // Setting up recycler adapter with its custom animations.
                    SupplementaryStateAdapter adapter = new SupplementaryStateAdapter(body.getList());

                    // The scale adapter sits inside the alpha adapter, so rows both scale and fade
                    // in; setFirstOnly(true) animates a row only on its first appearance and not
                    // each time it is rebound while scrolling.
                    ScaleInAnimationAdapter animationAdapter = new ScaleInAnimationAdapter(adapter);
                    animationAdapter.setFirstOnly(true);

                    AlphaInAnimationAdapter alphaInAnimationAdapter = new AlphaInAnimationAdapter(animationAdapter);
                    alphaInAnimationAdapter.setFirstOnly(true);


                    recyclerView.setAdapter(alphaInAnimationAdapter);
                }

                // Reached from both branches, so the bar is hidden whether or not data arrived.
                mProgressBar.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onError(ResponseError e) {
                super.onError(e);

                // The error and failure paths also hide the bar, otherwise it would stay visible
                // after a call that returns no body.
                mProgressBar.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onFailed(Exception e) {
                super.onFailed(e);

                mProgressBar.setVisibility(View.INVISIBLE);
            }
        }));
    }

    /**
     * Helper method to shorten findViewById calls.
     */
    private View findViewById(int resId) {
        // Searches only within mRoot, and returns null when the id is not in either inflated
        // layout.
        return mRoot.findViewById(resId);
    }

    /**
     * Badge class for creating menu items.
     */
    @DefineFragment(SupplementaryInsuranceFragment.class)
    public static class Badge implements IBadge {
        /**
         * Private, so BADGE is the only instance.
         */
        private Badge() { }

        @Override
        public int getIcon() {
            return R.mipmap.ic_insurance_supplementary;
        }

        @Override
        public int getTitle() {
            return R.string.label_insurance_supplementary;
        }
    }
}
