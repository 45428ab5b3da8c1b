/*
 * Shows damage payments in two steps. It first asks the server for the agreement list
 * (GetSupplementaryYears) and fills the year spinner. Each spinner selection then requests the
 * persons under that agreement (GetSupplementaryPersons) and lists them in the RecyclerView.
 * Tapping a person opens SupplementaryPersonReportFragment with that person and the agreement held
 * in selectedGharardad, which a selection must set before any row exists. The first request is
 * posted from onCreateView, and the spinner form stays hidden until at least one agreement
 * arrives.
 */
package ir.alvivia.insurance.damage_payment;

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
import ir.alvivia.common.dialogs.ProgressDialog;
import ir.alvivia.common.domains.SupplementaryPersons;
import ir.alvivia.common.domains.SupplementaryYears;
import ir.alvivia.common.menu_basic.DefineFragment;
import ir.alvivia.common.menu_basic.IBadge;
import ir.alvivia.common.menu_basic.IServiceActivity;
import ir.alvivia.common.utility.CustomSnackBar;
import ir.alvivia.insurance.R;

import jp.wasabeef.recyclerview.adapters.AlphaInAnimationAdapter;
import jp.wasabeef.recyclerview.adapters.ScaleInAnimationAdapter;

/**
 * a fragment representing a list of DamagesPayment Items.
 */
public class DamagesPaymentListFragment extends CsisFragment {
    /**
     * Single shared instance for the menu; its icon also heads the loading dialog shown while
     * persons load.
     */
    public static final Badge BADGE = new Badge();
    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private Spinner yearSpinner;
    /**
     * mRoot is the header-and-list shell, mForm the spinner form hidden until agreements arrive,
     * and emptyAlert the text shown when an agreement has no persons.
     */
    private View mForm, mRoot, emptyAlert;
    /**
     * Holds the last spinner selection and is null before the first one; it is read both for the
     * persons request and when a person row opens its report.
     */
    private SupplementaryYears.Agreement selectedGharardad;

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public DamagesPaymentListFragment() {
    }

    /**
     * Inflates the general header-and-list shell, then inflates fragment_damage_list into its
     * content_layout, so the ids looked up below may come from either layout.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.general_list_with_header, container, false);
        inflater.inflate(R.layout.fragment_damage_list, (ViewGroup) mRoot.findViewById(R.id.content_layout));
        mForm = mRoot.findViewById(R.id.general_form);
        progressBar = (ProgressBar) mRoot.findViewById(R.id.progress_bar);
        emptyAlert = mRoot.findViewById(R.id.damage_empty_text_view);
        recyclerView = (RecyclerView) mRoot.findViewById(R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(mRoot.getContext()));
        yearSpinner = (Spinner) mRoot.findViewById(R.id.year_spinner);
        yearSpinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // The cast matches the adapter built in fetchDamagePayment, which holds Agreement
                // objects only.
                selectedGharardad = (SupplementaryYears.Agreement) adapterView.getAdapter().getItem(position);
                callOnSpinnerSelection();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        // Posting to the view's queue starts the request after onCreateView has returned, by which
        // time getView(), used by the no-data snackbar, returns mRoot.
        progressBar.post(new Runnable() {
            @Override
            public void run() {
                fetchDamagePayment();
            }
        });
        return mRoot;
    }


    /**
     * Requests the agreement list. onBeforeStart hides the form and shows the progress bar, and
     * every outcome (data, no data, error or failure) hides the progress bar again.
     */
    public void fetchDamagePayment() {
        RequestBuilder builder = new RequestBuilder(RequestType.GetSupplementaryYears);
        getRemoteCall().callWebService(builder, new CsisPersistCallListenerProxy
                (new CsisCallAdaptor<SupplementaryYears>(getActivity(), mRoot) {
                    @Override
                    public void onBeforeStart() {
                        super.onBeforeStart();
                        mForm.setVisibility(View.INVISIBLE);
                        progressBar.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onComplete(SupplementaryYears response) {
                        super.onComplete(response);
                        // With one or more agreements the form appears and the spinner is filled;
                        // a null or empty list leaves the form hidden and offers only the exit
                        // snackbar.
                        if (null != response.getList() && response.getList().size() > 0) {
                            mForm.setVisibility(View.VISIBLE);
                            ArrayAdapter<SupplementaryYears.Agreement> spinnerArrayAdapter = new
                                    ArrayAdapter<>(getActivity(), R.layout.spinner_layout,
                                    response.getList());
                            // Setting a non-empty adapter makes the spinner select its first
                            // agreement, which fires onItemSelected and so chains straight into
                            // the persons request for it.
                            yearSpinner.setAdapter(spinnerArrayAdapter);
                        } else {
                            new CustomSnackBar(getActivity(), getView(), R.string.error_no_data)
                                    .setAction(R.string.action_ok, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            // The button can be tapped after the fragment is
                                            // detached, when getActivity() returns null, so the
                                            // exit is skipped then.
                                            if (getActivity() != null)
                                                ((IServiceActivity) getActivity()).exitService();
                                        }
                                    }).show();
                        }
                        progressBar.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onError(ResponseError error) {
                        super.onError(error);
                        // Error and failure only hide the progress bar; the form keeps its
                        // visibility, so after a failed first load it stays hidden.
                        progressBar.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onFailed(Exception error) {
                        super.onFailed(error);
                        progressBar.setVisibility(View.INVISIBLE);
                    }
                }));
    }

    /**
     * Shared by every persons adapter built in callOnSpinnerSelection. selectedGharardad is read
     * at click time, so the report uses the agreement currently chosen in the spinner.
     */
    private SupplementaryPersonsAdapter.OnListFragmentInteractionListener mListener =
            new SupplementaryPersonsAdapter.
                    OnListFragmentInteractionListener() {
                @Override
                public void onListFragmentInteraction(SupplementaryPersons.Person item) {
                    ((IServiceActivity) getActivity()).show(SupplementaryPersonReportFragment
                            .newInstance(item, selectedGharardad), SupplementaryPersonReportFragment.FRAGMENT_TAG);
                }
            };

    /**
     * Loads persons for selectedGharardad with Print fixed at -1. While it runs, a modal progress
     * dialog is shown and both the list and the empty text are hidden, so afterwards at most one
     * of them is visible. On error or failure neither is shown until another selection is made.
     */
    private void callOnSpinnerSelection() {
        RequestBuilder builder = new RequestBuilder(RequestType.GetSupplementaryPersons)
                .addParam("IdGarardad", selectedGharardad.getId())
                .addParam("Print", -1);
        getRemoteCall().callWebService(builder, new CsisPersistCallListenerProxy
                (new CsisCallAdaptor<SupplementaryPersons>(getActivity(), mRoot) {
                    // Kept on this per-request adaptor so each callback dismisses the dialog that
                    // its own onBeforeStart opened.
                    public ProgressDialog mDialog;

                    @Override
                    public void onBeforeStart() {
                        super.onBeforeStart();
                        mDialog = new ProgressDialog(getActivity());
                        mDialog.initCustomView()
                                .setHeaderTitle(R.string.on_loading_data)
                                .setHeaderIcon(BADGE.getIcon())
                                .show();
                        recyclerView.setVisibility(View.GONE);
                        emptyAlert.setVisibility(View.GONE);
                    }

                    @Override
                    public void onComplete(SupplementaryPersons response) {
                        super.onComplete(response);
                        // A null response shows the exit snackbar. A null or empty list only
                        // shows the empty text and keeps the user on this screen, where another
                        // year can be picked.
                        if (null != response) {
                            if (null != response.getList() && response.getList().size() > 0) {
                                SupplementaryPersonsAdapter adapter = new
                                        SupplementaryPersonsAdapter(response.getList(), mListener);
                                ScaleInAnimationAdapter animationAdapter = new
                                        ScaleInAnimationAdapter(adapter);
                                // setFirstOnly(true) on both wrappers animates each row only the
                                // first time it appears, not again when it is rebound while
                                // scrolling; the alpha wrapper encloses the scale wrapper so both
                                // effects apply.
                                animationAdapter.setFirstOnly(true);
                                AlphaInAnimationAdapter alphaInAnimationAdapter = new
                                        AlphaInAnimationAdapter(animationAdapter);
                                alphaInAnimationAdapter.setFirstOnly(true);
                                recyclerView.setAdapter(alphaInAnimationAdapter);
                                recyclerView.setVisibility(View.VISIBLE);
                            } else {
                                emptyAlert.setVisibility(View.VISIBLE);
                            }
                        } else {
                            new CustomSnackBar(getActivity(), getView(), R.string.error_no_data)
                                    .setAction(R.string.action_ok, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            if (getActivity() != null)
                                                ((IServiceActivity) getActivity()).exitService();
                                        }
                                    }).show();
                        }
                        // Dismissed on every path of onComplete, including the snackbar path.
                        mDialog.dismiss();
                    }

                    @Override
                    public void onError(ResponseError error) {
                        super.onError(error);
                        // On error the list and empty text stay hidden as onBeforeStart left them.
                        mDialog.dismiss();
                    }

                    @Override
                    public void onFailed(Exception error) {
                        super.onFailed(error);
                        mDialog.dismiss();
                    }
                }));

    }

    /**
     * Binds this fragment to its menu icon and title through DefineFragment; the private
     * constructor keeps outside code from creating more instances, so BADGE is the one used.
     */
    @DefineFragment(DamagesPaymentListFragment.class)
    public static class Badge implements IBadge {
        private Badge() {
        }

        @Override
        public int getIcon() {
            return R.mipmap.ic_insurance_damages_pay;
        }

        @Override
        public int getTitle() {
            return R.string.label_insurance_damages_pay;
        }
    }

}
