/*
 * Loads the user's academic studies from the server and lists them, then fetches personal info
 * whose first date is passed along when a row is opened. onCreateView sets up the list and posts
 * fetchStudies, and its success callback installs an animated AcademicListAdapter and starts
 * fetchTodayTime, which hides the progress bar on that path. Both requests report through
 * CsisCallAdaptor callbacks wrapped in CsisPersistCallListenerProxy. Row clicks reach mListener,
 * which needs currentDate from the second request before it opens StudyDetailFragment. The nested
 * Badge supplies the icon and title tied to this fragment by DefineFragment.
 */
package ir.alvivia.file.academic_history;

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
import ir.alvivia.common.basic.CsisRemoteCall;
import ir.alvivia.common.communication.RequestBuilder;
import ir.alvivia.common.communication.RequestType;
import ir.alvivia.common.communication.ResponseError;
import ir.alvivia.common.domains.AcademicStudyList;
import ir.alvivia.common.domains.PersonalInfoList;
import ir.alvivia.common.menu_basic.DefineFragment;
import ir.alvivia.common.menu_basic.IBadge;
import ir.alvivia.common.menu_basic.IServiceActivity;
import ir.alvivia.common.utility.CustomSnackBar;
import ir.alvivia.file.R;

import jp.wasabeef.recyclerview.adapters.AlphaInAnimationAdapter;
import jp.wasabeef.recyclerview.adapters.ScaleInAnimationAdapter;

/**
 * A fragment representing a list of academic studies.
 * <p/>
 */
public class AcademicStudiesListFragment extends CsisFragment {

    private RecyclerView recyclerView;

    private View mRoot;

    private ProgressBar progressBar;

    /**
     * Set from the first entry of the personal info date list; it stays null when there is no
     * session or the reply is null or fails, and then rows open nothing.
     */
    PersonalInfoList.CurrentDate currentDate;

    /**
     * Takes no arguments, because all data is loaded after the view is created.
     */
    public static AcademicStudiesListFragment newInstance() {
        return new AcademicStudiesListFragment();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.general_list, container, false);

        Context context = mRoot.getContext();
        // The list and the progress bar are kept in fields because the request callbacks toggle
        // them later.
        recyclerView = ((RecyclerView) mRoot.findViewById(R.id.list));
        progressBar = (ProgressBar) mRoot.findViewById(R.id.progress_bar);

        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        // Posting runs the request on a later pass of the UI thread's message queue, after this
        // method has returned the view, so the callbacks toggle views that are already in place.
        progressBar.post(new Runnable() {
            @Override
            public void run() {
                fetchStudies();
            }
        });
        return mRoot;
    }


    /**
     * Requests the classic education list; the list is hidden while loading and shown again in
     * every outcome.
     */
    private void fetchStudies() {
        RequestBuilder requestBuilder = new RequestBuilder(RequestType.GetClassicEducation);
        getRemoteCall().callWebService(requestBuilder, new CsisPersistCallListenerProxy(
                new CsisCallAdaptor<AcademicStudyList>(getActivity(), recyclerView) {

                    @Override
                    public void onBeforeStart() {
                        super.onBeforeStart();
                        // INVISIBLE rather than GONE keeps the list's space in the layout while
                        // the spinner shows.
                        recyclerView.setVisibility(View.INVISIBLE);
                        progressBar.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onComplete(AcademicStudyList result) {
                        super.onComplete(result);
                        recyclerView.setVisibility(View.VISIBLE);
                        // A non-null list, even an empty one, builds the adapter, which then shows
                        // only the add row. A null result or list shows a snackbar whose OK leaves
                        // the service.
                        if (result != null && result.getList() != null) {
                            AcademicListAdapter adapter = new AcademicListAdapter(
                                    result.getList(), mListener, AcademicStudiesListFragment.this);
                            // Scale-in wraps the adapter and alpha-in wraps that, so new rows both
                            // scale and fade; setFirstOnly limits each animation to a row's first
                            // appearance, not to rows scrolled back into view.
                            ScaleInAnimationAdapter animation = new ScaleInAnimationAdapter(adapter);
                            animation.setFirstOnly(true);

                            AlphaInAnimationAdapter adapterWrapperAnimation = new
                                    AlphaInAnimationAdapter(animation);
                            adapterWrapperAnimation.setFirstOnly(true);

                            recyclerView.setAdapter(adapterWrapperAnimation);
                            // The progress bar stays visible until the date request ends; the
                            // click handler opens nothing until currentDate has arrived.
                            fetchTodayTime();
                        } else {
                            progressBar.setVisibility(View.INVISIBLE);
                            (new CustomSnackBar(getActivity(), mRoot, R.string.error_no_data))
                                    .setAction(R.string.action_ok, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            ((IServiceActivity) getActivity()).exitService();
                                        }
                                    })
                                    .show();
                        }
                    }

                    @Override
                    public void onError(ResponseError error) {
                        // Hides the spinner and shows the list again; no adapter is set on this
                        // path, so the list keeps whatever adapter it already had, if any.
                        super.onError(error);
                        progressBar.setVisibility(View.INVISIBLE);
                        recyclerView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onFailed(Exception error) {
                        super.onFailed(error);
                        progressBar.setVisibility(View.INVISIBLE);
                        recyclerView.setVisibility(View.VISIBLE);
                    }
                }));
    }

    /**
     * Fetches personal info only to learn the current date; the cast gives access to hasSession,
     * and without a session no request is made and currentDate stays null.
     */
    private void fetchTodayTime() {
        CsisRemoteCall remoteCall = (CsisRemoteCall) getRemoteCall();
        if (remoteCall.hasSession()) {
            RequestBuilder requestBuilder =
                    new RequestBuilder(RequestType.GetPersonalInfo);
            remoteCall.callWebService(requestBuilder,
                    new CsisPersistCallListenerProxy(new CsisCallAdaptor<PersonalInfoList>(getActivity(), mRoot) {
                        @Override
                        public void onComplete(PersonalInfoList result) {
                            super.onComplete(result);
                            if (result != null) {
                                // Only the first date entry is used; a null result leaves
                                // currentDate unchanged.
                                currentDate = result.getDateList().get(0);
                            }
                            // The progress bar is hidden in all three callbacks and on the
                            // no-session branch, which ends the loading state that fetchStudies
                            // began.
                            progressBar.setVisibility(View.INVISIBLE);
                        }

                        @Override
                        public void onError(ResponseError error) {
                            super.onError(error);
                            progressBar.setVisibility(View.INVISIBLE);
                        }

                        @Override
                        public void onFailed(Exception error) {
                            super.onFailed(error);
                            progressBar.setVisibility(View.INVISIBLE);
                        }
                    }));
        } else
            progressBar.setVisibility(View.INVISIBLE);
    }

    /**
     * Opens the detail for the clicked item, which is null for the add row, together with the
     * current date. A click before fetchTodayTime has set currentDate opens nothing.
     */
    private AcademicListAdapter.OnListFragmentInteractionListener mListener =
            new AcademicListAdapter.OnListFragmentInteractionListener() {
                @Override
                public void onListFragmentInteraction(AcademicStudyList.Study item) {
                    if (currentDate != null)
                        ((IServiceActivity) getActivity()).show(
                            StudyDetailFragment.newInstance(item,
                                    currentDate.getDate()), StudyDetailFragment.FRAGMENT_TAG);
                }
            };

    /**
     * Tied to this fragment through DefineFragment; the private constructor keeps BADGE the only
     * instance.
     */
    @DefineFragment(AcademicStudiesListFragment.class)
    public static class Badge implements IBadge {

        private Badge() {
        }

        @Override
        public int getIcon() {
            // Icon and title are resource ids for this fragment's badge.
            return R.mipmap.ic_academic_study;
        }

        @Override
        public int getTitle() {
            return R.string.label_academic_study;
        }
    }


    public static final Badge BADGE = new Badge();
}
