/*
 * Lists maeeshat years in a spinner and, for the chosen year, shows its bons in an animated
 * RecyclerView. A posted call fetches the years, hiding the form until at least one year arrives
 * and then setting the spinner adapter. Each spinner selection issues a second request for that
 * year, with a modal progress dialog while it runs. That result either fills the list, shows an
 * empty-text view or shows a snack bar that exits the service. Both requests hide their own
 * loading indicator on completion, error and failure.
 */
package ir.alvivia.livelihood.maeeshat;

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
import ir.alvivia.common.domains.MaeeshatYearDetails;
import ir.alvivia.common.domains.MaeeshatYearsList;
import ir.alvivia.common.menu_basic.DefineFragment;
import ir.alvivia.common.menu_basic.IBadge;
import ir.alvivia.common.menu_basic.IServiceActivity;
import ir.alvivia.common.utility.CustomSnackBar;
import ir.alvivia.livelihood.R;

import jp.wasabeef.recyclerview.adapters.AlphaInAnimationAdapter;
import jp.wasabeef.recyclerview.adapters.ScaleInAnimationAdapter;

/**
 * A Fragment class for displaying maeeshat years and their details.
 */
public class MaeeshatListFragment extends CsisFragment {

    /**
     * The only Badge instance; besides the menu, its icon also heads the loading dialog of the
     * details call.
     */
    public static final Badge BADGE = new Badge();

    private Spinner yearSpinner;
    private View mRoot;
    /**
     * Hidden while years load and shown only after a non-empty year list, so the spinner never
     * appears without items.
     */
    private View mForm;
    /**
     * Shown only when a year's details arrive with an empty bon list.
     */
    private View emptyAlert;
    private RecyclerView recyclerView;
    private ProgressBar progressBar;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle saved) {
        // Uses the same nesting pattern: the list layout goes into content_layout of the general
        // header layout, and the lookups below search the combined tree.
        mRoot = inflater.inflate(R.layout.general_list_with_header, container, false);
        inflater.inflate(R.layout.fragment_maeeshat_list,
                (ViewGroup) mRoot.findViewById(R.id.content_layout));

        mForm = mRoot.findViewById(R.id.general_form);
        emptyAlert = mRoot.findViewById(R.id.empty_text_view);
        progressBar = (ProgressBar) mRoot.findViewById(R.id.progress_bar);
        recyclerView = (RecyclerView) mRoot.findViewById(R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(mRoot.getContext()));
        yearSpinner = (Spinner) mRoot.findViewById(R.id.year_spinner);
        // The cast to Year holds because the only adapter given to the spinner is the ArrayAdapter
        // of Year built in fetchMaeeshatYears.
        yearSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                callOnSpinnerSelection((MaeeshatYearsList.Year) parent.getAdapter().getItem(position));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Posting defers the years request until after onCreateView returns, when every field
        // above is set.
        progressBar.post(new Runnable() {
            @Override
            public void run() {
                fetchMaeeshatYears();
            }
        });

        return mRoot;
    }

    /**
     * This method makes new service call and requests all maeeshat years.
     */
    public void fetchMaeeshatYears() {
        RequestBuilder builder = new RequestBuilder(RequestType.GetMaeeshatYears);

        getRemoteCall().callWebService(builder, new CsisPersistCallListenerProxy(
                new CsisCallAdaptor<MaeeshatYearsList>(getActivity(), recyclerView) {

            @Override
            public void onBeforeStart() {
                super.onBeforeStart();

                // The form stays hidden until onComplete finds at least one year.
                mForm.setVisibility(View.INVISIBLE);
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onComplete(MaeeshatYearsList response) {
                super.onComplete(response);

                // An empty list is handled like a null one and leads to the exit snack bar.
                if (response.getList() != null && response.getList().size() > 0) {
                    mForm.setVisibility(View.VISIBLE);

                    ArrayAdapter<MaeeshatYearsList.Year> yearAdapter =
                            new ArrayAdapter<>(getActivity(), R.layout.spinner_layout, response.getList());
                    // ArrayAdapter shows each Year through its toString.
                    yearSpinner.setAdapter(yearAdapter);
                } else {
                    new CustomSnackBar(getActivity(), getView(), R.string.error_no_data)
                            .setAction(R.string.action_ok, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    ((IServiceActivity)getActivity()).exitService();
                                }
                            }).show();
                }

                // Called from all three outcomes, so the progress bar never stays visible after
                // the call ends.
                doAfterFetch();
            }

            @Override
            public void onError(ResponseError e) {
                super.onError(e);

                doAfterFetch();
            }

            @Override
            public void onFailed(Exception e) {
                super.onFailed(e);

                doAfterFetch();
            }

            // Lives in the anonymous adaptor so the three outcome callbacks share one cleanup
            // step.
            public void doAfterFetch() {
                progressBar.setVisibility(View.INVISIBLE);
            }
        }));
    }

    /**
     * This method makes a new service call to fetch a year's detailed maeeshat data.
     *
     * @param year: The selected year that contains year string.
     */
    private void callOnSpinnerSelection(MaeeshatYearsList.Year year) {
        // The selected year's getYear value is sent as the "year" parameter.
        RequestBuilder builder = new RequestBuilder(RequestType.GetMaeeshatYearsDetails)
                .addParam("year", year.getYear());

        getRemoteCall().callWebService(builder, new CsisPersistCallListenerProxy(
                new CsisCallAdaptor<MaeeshatYearDetails>(getActivity(), mRoot) {
            // Created in onBeforeStart and dismissed in doAfterFetch, so onBeforeStart must run
            // before any outcome callback; each selection builds its own adaptor, so overlapping
            // calls each hold their own dialog.
            public ProgressDialog mDialog;

            @Override
            public void onBeforeStart() {
                super.onBeforeStart();

                mDialog = new ProgressDialog(getActivity());
                mDialog.initCustomView()
                        .setHeaderTitle(R.string.on_loading_data)
                        .setHeaderIcon(BADGE.getIcon())
                        .show();

                // Both views are hidden so the previous year's rows or empty text are not shown
                // while the new year loads.
                recyclerView.setVisibility(View.GONE);
                emptyAlert.setVisibility(View.GONE);
            }

            @Override
            public void onComplete(MaeeshatYearDetails details) {
                super.onComplete(details);

                // Null details exit through the snack bar, while non-null details with no bons
                // only show the empty text, so another year can still be picked.
                if (details != null) {
                    if (details.getBonList().size() > 0) {
                        MaeeshatDetailsAdapter detailAdapter =
                                new MaeeshatDetailsAdapter(details.getBonList());

                        // Same wrapping as the supplementary list: scale inside alpha, each
                        // animating a row only on its first appearance.
                        ScaleInAnimationAdapter animationAdapter =
                                new ScaleInAnimationAdapter(detailAdapter);
                        animationAdapter.setFirstOnly(true);

                        AlphaInAnimationAdapter adapter = new AlphaInAnimationAdapter(animationAdapter);
                        adapter.setFirstOnly(true);

                        recyclerView.setAdapter(adapter);
                        // Shown again here because onBeforeStart hid it.
                        recyclerView.setVisibility(View.VISIBLE);
                    } else
                        emptyAlert.setVisibility(View.VISIBLE);
                } else {
                    new CustomSnackBar(getActivity(), mRoot, R.string.error_no_data)
                            .setAction(R.string.action_ok, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    ((IServiceActivity)getActivity()).exitService();
                                }
                            }).show();
                }

                doAfterFetch();
            }

            @Override
            public void onError(ResponseError e) {
                super.onError(e);

                doAfterFetch();
            }

            @Override
            public void onFailed(Exception e) {
                super.onFailed(e);

                doAfterFetch();
            }

            public void doAfterFetch() {
                // Closes this call's dialog on every outcome.
                mDialog.dismiss();
            }
        }));
    }

    /**
     * Badge class for creating menu items.
     */
    @DefineFragment(MaeeshatListFragment.class)
    public static class Badge implements IBadge {
        /**
         * Private, so BADGE is the only instance.
         */
        private Badge() { }

        @Override
        public int getIcon() {
            return R.mipmap.ic_livelihood_maeeshat;
        }

        @Override
        public int getTitle() {
            return R.string.label_livelihood_maeeshat;
        }
    }
}
