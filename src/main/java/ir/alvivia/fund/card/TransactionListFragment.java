/*
 * Shows the transactions of one card between two dates. newInstance packs the card and the start
 * and end dates into the fragment arguments, onCreate unpacks them into fields, and onCreateView
 * posts a GetTransactionList request built from those fields. The callbacks show a progress bar
 * while loading. They then either fill the list through a TransactionRecyclerViewAdapter wrapped
 * in scale and alpha animation adapters, or show a snackbar whose OK action goes back by
 * FRAGMENT_TAG. Every outcome ends in showList. CardListFragment opens it with either the default
 * range or a range the user typed.
 */
package ir.alvivia.fund.card;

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
import ir.alvivia.common.domains.CardList;
import ir.alvivia.common.domains.TransactionList;
import ir.alvivia.common.menu_basic.IServiceActivity;
import ir.alvivia.common.utility.CustomSnackBar;
import ir.alvivia.fund.R;

import jp.wasabeef.recyclerview.adapters.AlphaInAnimationAdapter;
import jp.wasabeef.recyclerview.adapters.ScaleInAnimationAdapter;

/**
 * A fragment showing the transactions of a card within a date range.
 */
public class TransactionListFragment extends CsisFragment {

    /**
     * Both defaults have the same yyyyMMdd integer form that CardListFragment's date parsing
     * produces; CardListFragment uses them when a date field is left empty, and the one-argument
     * newInstance uses them for both ends.
     */
    public static final int DEFAULT_START_DATE = 13000101;
    public static final int DEFAULT_END_DATE = 14500101;

    /**
     * Argument keys; newInstance writes and onCreate reads them, so the two must stay in step.
     */
    private static final String ARG_CARD_ITEM = "card-item";
    private static final String ARG_START_DATE = "start-date";
    private static final String ARG_END_DATE = "end-date";

    /**
     * Used as the tag when the fragment is shown and as the target of backTo when the result is
     * empty.
     */
    public static final String FRAGMENT_TAG = "transaction-list-fragment";

    /**
     * Filled in onCreate from the arguments; left null and zero if the fragment has no arguments.
     */
    private CardList.Card mCardItem;
    private int startDate;
    private int endDate;

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public TransactionListFragment() {
    }

    public static TransactionListFragment newInstance(CardList.Card cardItem) {
        // Requests the widest range the defaults allow.
        return newInstance(cardItem, DEFAULT_START_DATE, DEFAULT_END_DATE);
    }

    public static TransactionListFragment newInstance(CardList.Card cardItem, int startDate, int endDate) {
        TransactionListFragment fragment = new TransactionListFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_CARD_ITEM, cardItem);
        // The ints are boxed and stored with putSerializable; onCreate reads them back with
        // getInt, which returns the stored Integer values.
        args.putSerializable(ARG_START_DATE, startDate);
        args.putSerializable(ARG_END_DATE, endDate);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Arguments are read here, before onCreateView, so the fields are set before the posted
        // request reads them.
        if (getArguments() != null) {
            mCardItem = (CardList.Card) getArguments().getSerializable(ARG_CARD_ITEM);
            startDate = getArguments().getInt(ARG_START_DATE);
            endDate = getArguments().getInt(ARG_END_DATE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_transaction_list, container, false);

        Context context = view.getContext();
        final RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.list);
        final ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);

        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        final View root = view;

        // Posting runs the request on the main thread after onCreateView returns; the request
        // reads mCardItem, so onCreate must have set it.
        progressBar.post(new Runnable() {
            @Override
            public void run() {
                // The card id is sent as a string. The page is fixed at 1 with 30 rows, so at most
                // 30 transactions are listed, and both amount ranges are sent as 0 to 1000000000.
                RequestBuilder request = new RequestBuilder(RequestType.GetTransactionList)
                        .addParam("KartNo", String.valueOf(mCardItem.getId()))
                        .addParam("BeginDate", startDate)
                        .addParam("EndDate", endDate)
                        .addParam("TranType", 1)
                        .addParam("FromMabBed", 0)
                        .addParam("ToMabBed", 1000000000)
                        .addParam("FromMabBes", 0)
                        .addParam("ToMabBes", 1000000000)
                        .addParam("PageNumber", 1)
                        .addParam("RowPage", 30);

                getRemoteCall().callWebService(request, new CsisPersistCallListenerProxy(
                        new CsisCallAdaptor<TransactionList>(getActivity(), recyclerView) {

                            @Override
                            public void onBeforeStart() {
                                super.onBeforeStart();

                                recyclerView.setVisibility(View.INVISIBLE);
                                progressBar.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onComplete(TransactionList transactionList) {
                                super.onComplete(transactionList);

                                // A null or empty list shows the snackbar and sets no adapter.
                                if (transactionList.getList() == null ||
                                        transactionList.getList().size() <= 0) {

                                    new CustomSnackBar(getActivity(), root, R.string.error_no_data)
                                            .setAction(R.string.action_ok, new View.OnClickListener() {

                                                @Override
                                                public void onClick(View v) {
                                                    // The snackbar can outlive the fragment; after
                                                    // detach getActivity returns null and the click is
                                                    // ignored.
                                                    if (getActivity() != null)
                                                        ((IServiceActivity) getActivity()).backTo(FRAGMENT_TAG);
                                                }

                                            }).show();
                                } else {
                                    TransactionRecyclerViewAdapter adapter =
                                            new TransactionRecyclerViewAdapter(transactionList.getList());
                                    ScaleInAnimationAdapter scaleInAnimationAdapter = new ScaleInAnimationAdapter(adapter);
                                    // First-only animation on both wrappers, as in the card list,
                                    // so rows animate only on their first appearance.
                                    scaleInAnimationAdapter.setFirstOnly(true);
                                    AlphaInAnimationAdapter alphaInAnimationAdapter = new AlphaInAnimationAdapter(scaleInAnimationAdapter);
                                    alphaInAnimationAdapter.setFirstOnly(true);
                                    recyclerView.setAdapter(alphaInAnimationAdapter);
                                }

                                // Called on every outcome, so the progress bar never stays visible
                                // after the call finishes.
                                showList();
                            }

                            @Override
                            public void onError(ResponseError error) {
                                super.onError(error);

                                showList();
                            }

                            @Override
                            public void onFailed(Exception ex) {
                                super.onFailed(ex);

                                showList();
                            }

                            // Shared by the three callbacks so that success, error and failure
                            // restore the same visibility.
                            void showList() {
                                progressBar.setVisibility(View.INVISIBLE);
                                recyclerView.setVisibility(View.VISIBLE);
                            }
                        }));
            }
        });

        return view;
    }
}
