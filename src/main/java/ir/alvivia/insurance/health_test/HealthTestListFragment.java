/*
 * Lets the user pick a covered member and lists the health tests available to that member, then
 * opens the question screen for a tapped test. Once the view exists, a deferred call fetches the
 * member list. Filling the spinner selects a member, and each selection fetches that member's
 * tests and rebuilds the list adapter. A tap on a row comes back through mListener, which starts
 * the question activity with the test's id and subject. When either fetch returns no data, a
 * snackbar offers an action that asks the host activity to leave the service.
 */
package ir.alvivia.insurance.health_test;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ProgressBar;
import android.widget.Spinner;

import ir.alvivia.common.basic.CsisCallAdaptor;
import ir.alvivia.common.basic.CsisFragment;
import ir.alvivia.common.basic.CsisPersistCallListenerProxy;
import ir.alvivia.common.communication.RequestBuilder;
import ir.alvivia.common.communication.RequestType;
import ir.alvivia.common.communication.ResponseError;
import ir.alvivia.common.domains.HealthTestList;
import ir.alvivia.common.domains.HealthTestMemberList;
import ir.alvivia.common.menu_basic.DefineFragment;
import ir.alvivia.common.menu_basic.IBadge;
import ir.alvivia.common.menu_basic.IServiceActivity;
import ir.alvivia.common.utility.CustomSnackBar;
import ir.alvivia.insurance.R;
import ir.alvivia.insurance.health_test_question.HealthTestQuestionActivity;

import jp.wasabeef.recyclerview.adapters.AlphaInAnimationAdapter;
import jp.wasabeef.recyclerview.adapters.ScaleInAnimationAdapter;

public class HealthTestListFragment extends CsisFragment {
    /**
     * Request code for the question activity started from a tapped test.
     */
    private static final int SHOW_COMPETITION = 1;
    public static final Badge BADGE = new Badge();

    private View mRoot;

    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private Spinner memberSpinner;
    private View mForm;
    /**
     * Member most recently chosen in the spinner; its id is what the test list request sends.
     */
    private HealthTestMemberList.Member selectedMember;

    /**
     * Receives row taps from HealthTestRecyclerAdapter, which passes null when the tapped row has
     * no valid position, so that case shows a no-data snackbar instead of starting the activity.
     */
    private HealthTestRecyclerAdapter.OnListFragmentInteractionListener mListener = new HealthTestRecyclerAdapter.OnListFragmentInteractionListener() {
        @Override
        public void onListFragmentInteraction(HealthTestList.Test item) {
            if (item != null) {
                Intent intent = new Intent(getActivity(), HealthTestQuestionActivity.class);
                intent.putExtra(HealthTestQuestionActivity.COMPETITION_QUESTION_ID, item.getId());
                intent.putExtra(HealthTestQuestionActivity.COMPETITION_SUBJECT, item.getSubject());
                // The question screen sets RESULT_OK after its answers are sent and
                // RESULT_CANCELED when it has no questions.
                startActivityForResult(intent, SHOW_COMPETITION);
            } else {
                new CustomSnackBar(getActivity(), getView(), R.string.error_no_data).show();
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The generic list layout is inflated without attaching, and the header holding the member
        // spinner is then inflated into its content_layout; passing a parent attaches the header
        // to it.
        mRoot = inflater.inflate(R.layout.general_list_with_header, container, false);

        inflater.inflate(R.layout.fragment_health_test_list_header,
                (ViewGroup) mRoot.findViewById(R.id.content_layout));

        mForm = mRoot.findViewById(R.id.general_form);
        progressBar = mRoot.findViewById(R.id.progress_bar);
        recyclerView = mRoot.findViewById(R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(mRoot.getContext()));

        memberSpinner = mRoot.findViewById(R.id.members_spinner);
        // Setting the spinner's adapter selects its first member, which also reaches this
        // listener, so the first member's tests load without a tap.
        memberSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selectedMember = (HealthTestMemberList.Member) parent.getAdapter().getItem(position);
                callOnSpinnerSelection(selectedMember.getId());
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Posting defers the first request to a later pass of the main thread, after onCreateView
        // has returned the root that the call adaptor is given.
        progressBar.post(new Runnable() {
            @Override
            public void run() {
                fetchMemberList();
            }
        });
        return mRoot;
    }

    /**
     * Fetches the tests for the member with the given id. While the call runs, the progress bar
     * replaces the list. A non-null list, even an empty one, becomes a new adapter. A null list
     * shows a snackbar whose action exits the service.
     */
    private void callOnSpinnerSelection(long takafolId) {
        RequestBuilder requestBuilder = new RequestBuilder(RequestType.GetHealthTestList)
                .addParam("IdTakafol", takafolId);
        getRemoteCall().callWebService(requestBuilder,
                new CsisPersistCallListenerProxy(new CsisCallAdaptor<HealthTestList>(getActivity(), mRoot) {
                    @Override
                    public void onBeforeStart() {
                        super.onBeforeStart();
                        progressBar.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onComplete(HealthTestList result) {
                        super.onComplete(result);
                        // Only a null list counts as no data here; an empty list just shows no
                        // rows.
                        if (result.getList() != null) {
                            HealthTestRecyclerAdapter adapter = new HealthTestRecyclerAdapter(result.getList(), mListener);
                            // The row adapter is wrapped first in a scale-in and then in an
                            // alpha-in adapter, so rows grow and fade in together; setFirstOnly
                            // limits the animation to each row's first appearance rather than
                            // every rebind.
                            ScaleInAnimationAdapter scaleInAnimationAdapter = new ScaleInAnimationAdapter(adapter);
                            scaleInAnimationAdapter.setFirstOnly(true);
                            AlphaInAnimationAdapter alphaInAnimationAdapter = new AlphaInAnimationAdapter(scaleInAnimationAdapter);
                            alphaInAnimationAdapter.setFirstOnly(true);
                            recyclerView.setAdapter(alphaInAnimationAdapter);
                        } else {
                            // The snackbar's OK action casts the host activity to
                            // IServiceActivity, so the host must implement it.
                            new CustomSnackBar(HealthTestListFragment.this.getActivity(), mRoot, R.string.error_no_data)
                                    .setAction(R.string.action_ok, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            ((IServiceActivity) HealthTestListFragment.this.getActivity()).exitService();
                                        }
                                    }).show();
                        }
                        progressBar.setVisibility(View.INVISIBLE);
                        recyclerView.setVisibility(View.VISIBLE);
                    }

                    // Besides the superclass handling, error and failure only hide the progress
                    // bar.
                    @Override
                    public void onError(ResponseError responseError) {
                        super.onError(responseError);
                        progressBar.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onFailed(Exception e) {
                        super.onFailed(e);
                        progressBar.setVisibility(View.INVISIBLE);
                    }
                })
        );
    }

    /**
     * Fetches the members whose tests can be listed. A non-empty list reveals the form and fills
     * the spinner. A null or empty one shows a snackbar whose action exits the service.
     */
    public void fetchMemberList() {
        RequestBuilder requestBuilder = new RequestBuilder(RequestType.GetHealthTestMemberList);
        getRemoteCall().callWebService(requestBuilder,
                new CsisPersistCallListenerProxy(new CsisCallAdaptor<HealthTestMemberList>(getActivity(), mRoot) {
                    @Override
                    public void onBeforeStart() {
                        super.onBeforeStart();
                        progressBar.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onComplete(HealthTestMemberList result) {
                        super.onComplete(result);
                        if (result.getList() != null && result.getList().size() > 0) {
                            mForm.setVisibility(View.VISIBLE);
                            // ArrayAdapter shows each member through its toString in a
                            // spinner_layout row.
                            ArrayAdapter items = new ArrayAdapter<>(HealthTestListFragment.this.getActivity(),
                                    R.layout.spinner_layout, result.getList());
                            memberSpinner.setAdapter(items);
                        } else {
                            new CustomSnackBar(HealthTestListFragment.this.getActivity(), HealthTestListFragment.this.getView(), R.string.error_no_data)
                                    .setAction(R.string.action_ok, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            ((IServiceActivity) HealthTestListFragment.this.getActivity()).exitService();
                                        }
                                    }).show();
                        }
                        progressBar.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onError(ResponseError responseError) {
                        super.onError(responseError);
                        progressBar.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onFailed(Exception e) {
                        super.onFailed(e);
                        progressBar.setVisibility(View.INVISIBLE);
                    }
                })
        );
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Menu entry descriptor for this fragment: the annotation names the fragment class, and the
     * getters give the icon and title resources shown for it.
     */
    @DefineFragment(HealthTestListFragment.class)
    public static class Badge implements IBadge {
        private Badge() {
        }

        @Override
        public int getIcon() {
            return R.mipmap.ic_insurance_competition;
        }

        @Override
        public int getTitle() {
            return R.string.label_insurance_health_test;
        }
    }
}
