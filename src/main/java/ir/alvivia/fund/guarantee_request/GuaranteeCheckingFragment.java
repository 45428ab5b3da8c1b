/*
 * Lists the guarantee requests fetched from the server and opens a detail screen when one is
 * tapped. onCreateView builds the list and posts the GetGuaranteeList request, and the request
 * callbacks then switch between the progress bar and the list. A non-empty result fills the list
 * through animated adapter wrappers. An empty result shows a message whose dismissal leaves the
 * service. The nested Badge supplies the icon and title that stand for this fragment.
 */
package ir.alvivia.fund.guarantee_request;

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
import ir.alvivia.common.domains.GuaranteeRequestList;
import ir.alvivia.common.menu_basic.DefineFragment;
import ir.alvivia.common.menu_basic.IBadge;
import ir.alvivia.common.menu_basic.IServiceActivity;
import ir.alvivia.fund.R;

import jp.wasabeef.recyclerview.adapters.AlphaInAnimationAdapter;
import jp.wasabeef.recyclerview.adapters.ScaleInAnimationAdapter;

public class GuaranteeCheckingFragment extends CsisFragment {

    /**
     * Shared, stateless Badge instance that exposes this fragment's icon and title.
     */
    public static final IBadge BADGE = new Badge();
    private ProgressBar progressBar;
    private RecyclerView recyclerView;

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public GuaranteeCheckingFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.general_list, container, false);


        Context context = view.getContext();
        recyclerView = (RecyclerView) view.findViewById(R.id.list);
        progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // Posting defers the fetch until after onCreateView has returned and the view hierarchy
        // exists, so the callbacks can safely change the progress bar and list visibility.
        progressBar.post(new Runnable() {
            @Override
            public void run() {
                fetchGuaranteeRequest();
            }
        });
        return view;
    }


    /**
     * Invoked by the list adapter when a row is tapped. It opens GuaranteeDetailsFragment for that
     * item, which requires the host activity to implement IServiceActivity, or the cast fails.
     */
    private GuaranteeRequestRecyclerAdapter.OnListFragmentInteractionListener mListener = new GuaranteeRequestRecyclerAdapter.OnListFragmentInteractionListener() {
        @Override
        public void onListFragmentInteraction(GuaranteeRequestList.Guarantee item) {
            ((IServiceActivity) getActivity()).show(GuaranteeDetailsFragment.newInstance(item), GuaranteeDetailsFragment.FRAGMENT_TAG);
        }
    };

    private void fetchGuaranteeRequest() {
        RequestBuilder builder = new RequestBuilder(RequestType.GetGuaranteeList);
        // The persist proxy wraps an adaptor bound to the activity and the list view; the
        // overrides below react to the stages of the GetGuaranteeList call.
        getRemoteCall().callWebService(builder, new CsisPersistCallListenerProxy(new CsisCallAdaptor<GuaranteeRequestList>(getActivity(), recyclerView) {

            @Override
            public void onBeforeStart() {
                super.onBeforeStart();
                // The list stays hidden while loading and becomes visible only on a non-empty
                // result or after an error or failure.
                recyclerView.setVisibility(View.INVISIBLE);
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onComplete(GuaranteeRequestList result) {
                super.onComplete(result);
                if (result != null) {
                    // A non-null result with at least one item gets an adapter; a null result
                    // skips both branches, so the list remains invisible.
                    if (result.getResults().size() > 0) {
                        GuaranteeRequestRecyclerAdapter listAdapter = new GuaranteeRequestRecyclerAdapter(result.getResults(), mListener);
                        // Two wrapper adapters layer scale-in and alpha-in animations over the
                        // real adapter. With setFirstOnly(true), items animate only the first time
                        // they appear, not on every rebind while scrolling.
                        ScaleInAnimationAdapter scaleInAnimationAdapter = new ScaleInAnimationAdapter(listAdapter);
                        scaleInAnimationAdapter.setFirstOnly(true);
                        AlphaInAnimationAdapter alphaInAnimationAdapter = new AlphaInAnimationAdapter(scaleInAnimationAdapter);
                        alphaInAnimationAdapter.setFirstOnly(true);
                        recyclerView.setAdapter(alphaInAnimationAdapter);
                        recyclerView.setVisibility(View.VISIBLE);
                    }else {
                        // With zero requests, a dialog says none were found. Its OK button only
                        // dismisses it, and the dismiss callback then calls exitService, so the
                        // user leaves this service either way.
                        new AppMessageDialog(getActivity())
                                .initCustomView(getActivity(), getResources().getString(R.string.no_guarantee_found))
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
                                ((IServiceActivity)getActivity()).exitService();
                            }
                        }).show();
                    }

                }
                // Runs for every completed result, null included, so the spinner never stays up
                // after a response.
                progressBar.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onError(ResponseError error) {
                super.onError(error);
                // On an error response the spinner is hidden and the list is shown again, even
                // though no adapter may have been set.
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
     * Links this badge to GuaranteeCheckingFragment through the annotation; both getters return
     * resource ids, not literal values.
     */
    @DefineFragment(GuaranteeCheckingFragment.class)
    public static class Badge implements IBadge {

        @Override
        public int getIcon() {
            return R.mipmap.ic_service_garantee_checking;
        }

        @Override
        public int getTitle() {
            return R.string.label_guarantee_checking;
        }
    }
}
