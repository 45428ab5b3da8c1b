/*
 * Shows a list of tickets with entry animations and opens a ticket's details when its button is
 * tapped. onCreateView sets up the list and posts fetchTickets, which requests the ticket list
 * and, on completion, installs a HistoryAdapter wrapped in scale and alpha animation adapters.
 * Each of the completion, error and failure callbacks swaps the progress bar back for the list.
 * The nested Badge, exposed through the single BADGE instance, supplies the menu title and icon.
 * onListFragmentInteraction, called by the adapter, hands a DetailsFragment to the host activity.
 */
package ir.alvivia.other.ticket;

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
import ir.alvivia.common.domains.TicketList;
import ir.alvivia.common.menu_basic.DefineFragment;
import ir.alvivia.common.menu_basic.IBadge;
import ir.alvivia.common.menu_basic.IServiceActivity;
import ir.alvivia.other.R;

import jp.wasabeef.recyclerview.adapters.AlphaInAnimationAdapter;
import jp.wasabeef.recyclerview.adapters.ScaleInAnimationAdapter;

public class HistoryFragment extends CsisFragment
        implements HistoryAdapter.OnListFragmentInteractionListener {

    private ProgressBar progressBar;
    private RecyclerView recyclerView;

    /**
     * The private constructor leaves BADGE as the only instance, and CsisMenu registers it as a
     * menu item.
     */
    @DefineFragment(HistoryFragment.class)
    public static class Badge implements IBadge {
        private Badge() {
        }

        @Override
        public int getTitle() {
            return R.string.label_ticket_list;
        }

        @Override
        public int getIcon() {
            return R.mipmap.ic_other_ticket_list;
        }
    }

    public static final Badge BADGE = new Badge();

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public HistoryFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ticket_list, container, false);

        Context context = view.getContext();
        recyclerView = (RecyclerView) view.findViewById(R.id.list);
        progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);

        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        // Posting defers the request to a later turn of the UI thread's message queue, after
        // onCreateView has returned the view, rather than starting the call while the view is
        // still being built.
        progressBar.post(new Runnable() {
            @Override
            public void run() {
                fetchTickets();
            }
        });

        return view;
    }

    private void fetchTickets(){
        RequestBuilder builder = new RequestBuilder(RequestType.GetTicketList);

        getRemoteCall().callWebService(builder,
                new CsisPersistCallListenerProxy<TicketList>(
                        new CsisCallAdaptor<TicketList>(getActivity(), recyclerView) {
                            @Override
                            public void onBeforeStart() {
                                super.onBeforeStart();
                                // The list is made INVISIBLE, so it keeps its space while the
                                // progress bar shows.
                                recyclerView.setVisibility(View.INVISIBLE);
                                progressBar.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onComplete(TicketList result) {
                                super.onComplete(result);
                                // With a null list, any previous adapter stays in place and only
                                // the visibility is restored, as in onError and onFailed.
                                if (result.getList() != null) {
                                    HistoryAdapter adapter = new HistoryAdapter(result.getList(),
                                            HistoryFragment.this);
                                    ScaleInAnimationAdapter scaleAdapter = new ScaleInAnimationAdapter(adapter);
                                    // setFirstOnly(true) on both wrappers limits the scale and
                                    // fade-in to each item's first appearance, so scrolling back
                                    // does not replay them.
                                    scaleAdapter.setFirstOnly(true);
                                    AlphaInAnimationAdapter alphaAdapter = new AlphaInAnimationAdapter(scaleAdapter);
                                    alphaAdapter.setFirstOnly(true);
                                    recyclerView.setAdapter(alphaAdapter);
                                }
                                progressBar.setVisibility(View.INVISIBLE);
                                recyclerView.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onError(ResponseError responseError) {
                                super.onError(responseError);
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
     * The host activity must implement IServiceActivity, or the cast throws ClassCastException.
     * The details fragment is shown under the tag that DetailsFragment declares.
     */
    @Override
    public void onListFragmentInteraction(TicketList.Ticket item) {
        ((IServiceActivity) getActivity()).show(DetailsFragment.newInstance(item),
                DetailsFragment.FRAGMENT_TAG);
    }
}
