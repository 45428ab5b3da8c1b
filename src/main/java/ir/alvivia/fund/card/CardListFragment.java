/*
 * Lists the user's cards and opens a card's transactions. onCreateView inflates the list,
 * registers a Tour, and posts a GetCardList request whose callbacks swap a progress bar for the
 * list. A non-empty result fills the RecyclerView through an animation-wrapped
 * CardRecyclerViewAdapter; an empty one shows a snackbar whose OK action exits the service. Row
 * clicks reach mListener, which either opens TransactionListFragment with the default date range
 * or, for the range button, first asks for a date range in a ChooseRangeDialog. The canShowTour
 * flag and the layoutManager field are shared with Tour, which points at the first visible card
 * only after a non-empty load.
 */
package ir.alvivia.fund.card;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.BounceInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.ProgressBar;

import ir.alvivia.common.basic.CsisCallAdaptor;
import ir.alvivia.common.basic.CsisFragment;
import ir.alvivia.common.basic.CsisPersistCallListenerProxy;
import ir.alvivia.common.communication.RequestBuilder;
import ir.alvivia.common.communication.RequestType;
import ir.alvivia.common.communication.ResponseError;
import ir.alvivia.common.dialogs.BaseDialog;
import ir.alvivia.common.dialogs.ChooseRangeDialog;
import ir.alvivia.common.domains.CardList;
import ir.alvivia.common.menu_basic.DefineFragment;
import ir.alvivia.common.menu_basic.IBadge;
import ir.alvivia.common.menu_basic.IServiceActivity;
import ir.alvivia.common.utility.CustomSnackBar;
import ir.alvivia.fund.R;

import jp.wasabeef.recyclerview.adapters.AlphaInAnimationAdapter;
import jp.wasabeef.recyclerview.adapters.ScaleInAnimationAdapter;

import tourguide.tourguide.Overlay;
import tourguide.tourguide.Pointer;
import tourguide.tourguide.ToolTip;
import tourguide.tourguide.TourGuide;

/**
 * A fragment showing the user's cards.
 */
public class CardListFragment extends CsisFragment {

    /**
     * CsisMenu adds this badge as the menu entry for this fragment; one static instance serves
     * every menu.
     */
    public static final IBadge BADGE = new Badge();
    /**
     * False while loading and after an error or empty result; set true only once a non-empty
     * adapter is installed, so Tour never targets a row that does not exist.
     */
    private boolean canShowTour;
    /**
     * Kept as a field because Tour.startShow needs it to find the first visible row.
     */
    private LinearLayoutManager layoutManager;

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public CardListFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_card_list, container, false);

        Context context = view.getContext();
        final RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.list);
        final ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
        layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        // The tour reads canShowTour and layoutManager, so both must be set by the load callbacks
        // before a show can point at anything.
        setTour(new Tour());

        final View root = view;

        // Posting runs the request on the main thread after onCreateView has returned, and the
        // callbacks toggle progressBar and recyclerView from there.
        progressBar.post(new Runnable() {
            @Override
            public void run() {
                // Asks for page 1 with up to 100 rows, so a user with more cards sees only the
                // first 100.
                RequestBuilder request = new RequestBuilder(RequestType.GetCardList)
                        .addParam("IdTaKaffol", 0)
                        .addParam("PageNumber", 1)
                        .addParam("RowPage", 100);

                // Each override in the anonymous adaptor calls super first, so the base adaptor's
                // own handling runs before the visibility changes here.
                getRemoteCall().callWebService(request, new CsisPersistCallListenerProxy(new CsisCallAdaptor<CardList>(getActivity(), recyclerView) {

                    @Override
                    public void onBeforeStart() {
                        super.onBeforeStart();

                        // The list is made invisible rather than gone, so its layout space stays
                        // in place while the progress bar shows; the tour is disabled for the
                        // whole load.
                        recyclerView.setVisibility(View.INVISIBLE);
                        progressBar.setVisibility(View.VISIBLE);
                        canShowTour = false;
                    }

                    @Override
                    public void onComplete(CardList cardList) {
                        super.onComplete(cardList);

                        // A null list and an empty list are treated alike: no adapter is set and
                        // the user is offered only the exit.
                        if (cardList.getList() == null ||
                                cardList.getList().size() <= 0) {

                            new CustomSnackBar(getActivity(), root, R.string.error_no_data)
                                    .setAction(R.string.action_ok, new View.OnClickListener() {

                                        @Override
                                        public void onClick(View v) {
                                            ((IServiceActivity) getActivity()).exitService();
                                        }

                                    }).show();
                        } else {
                            // mListener is an instance field initialised at construction, so it is
                            // already set here even though it is declared below this method.
                            CardRecyclerViewAdapter adapter = new CardRecyclerViewAdapter(cardList.getList(), mListener);
                            ScaleInAnimationAdapter scaleInAnimationAdapter = new ScaleInAnimationAdapter(adapter);
                            // With first-only set on both wrappers, each position animates the
                            // first time it appears and not again when rows are rebound while
                            // scrolling.
                            scaleInAnimationAdapter.setFirstOnly(true);
                            AlphaInAnimationAdapter alphaInAnimationAdapter = new AlphaInAnimationAdapter(scaleInAnimationAdapter);
                            alphaInAnimationAdapter.setFirstOnly(true);
                            recyclerView.setAdapter(alphaInAnimationAdapter);
                            canShowTour = true;
                        }

                        // Runs on both branches, so after an empty result the list becomes visible
                        // but stays empty behind the snackbar.
                        progressBar.setVisibility(View.INVISIBLE);
                        recyclerView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onError(ResponseError error) {
                        super.onError(error);

                        // Error and failure only restore visibility; canShowTour stays false from
                        // onBeforeStart, and no retry is made here.
                        progressBar.setVisibility(View.INVISIBLE);
                        recyclerView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onFailed(Exception ex) {
                        super.onFailed(ex);

                        progressBar.setVisibility(View.INVISIBLE);
                        recyclerView.setVisibility(View.VISIBLE);
                    }
                }));
            }
        });

        return view;
    }

    /**
     * Receives both the row click and the range-button click from CardRecyclerViewAdapter; the
     * boolean picks the path.
     */
    private CardRecyclerViewAdapter.OnListFragmentInteractionListener mListener = new CardRecyclerViewAdapter.OnListFragmentInteractionListener() {

        @Override
        public void onListFragmentInteraction(final CardList.Card cardItem, boolean fromRangeButton) {

            if (fromRangeButton) {

                // The dialog stays open until both dates parse; each parse failure marks its own
                // field and returns without dismissing.
                new ChooseRangeDialog(getActivity())
                        .initCustomView(getActivity())
                        .setHeaderTitle(R.string.choose_date_title)
                        .setHeaderIcon(R.drawable.ic_time)
                        .setLeftButton(R.string.action_show_report)
                        .setLeftButtonClick(new BaseDialog.SingleButtonCallback() {

                            // Turns a yyyy/MM/dd date into yyyyMMdd; empty input gives the default
                            int toInt(String value, int defaultValue) throws NumberFormatException {
                                // Example: "1396/01/01" has length 10 and becomes 13960101;
                                // "1396/1/1" has length 8 and throws, and so does any
                                // ten-character text that is not all digits once the slashes are
                                // removed.
                                if (TextUtils.isEmpty(value)) return defaultValue;
                                if (value.length() != 10) throw new NumberFormatException();
                                return Integer.parseInt(value.replaceAll("/", ""));
                            }

                            @Override
                            public void onClick(BaseDialog dialog) {

                                View customView = dialog.getCustomView();
                                EditText startDate = (EditText) customView.findViewById(R.id.start_date);
                                startDate.setError("");
                                EditText endDate = (EditText) customView.findViewById(R.id.end_date);
                                endDate.setError("");

                                int startDateToInt;

                                try {
                                    // An empty start field falls back to DEFAULT_START_DATE and an
                                    // empty end field to DEFAULT_END_DATE, so leaving both blank
                                    // requests the same range as a plain row click.
                                    startDateToInt = toInt(startDate.getText().toString(), TransactionListFragment.DEFAULT_START_DATE);

                                } catch (NumberFormatException n) {
                                    // An error hint with an example date is shown on the start
                                    // field and focus moves there; the end field is not checked
                                    // until the start parses.
                                    startDate.setError("برای مثال: 1396/01/01");
                                    startDate.requestFocus();
                                    return;
                                }

                                try {
                                    int endDateToInt = toInt(endDate.getText().toString(), TransactionListFragment.DEFAULT_END_DATE);

                                    // Dismissed only after both values parsed, and before the new
                                    // fragment is shown.
                                    dialog.dismiss();

                                    ((IServiceActivity) getActivity()).show(
                                            TransactionListFragment.newInstance(cardItem, startDateToInt, endDateToInt),
                                            TransactionListFragment.FRAGMENT_TAG);

                                } catch (NumberFormatException n) {
                                    endDate.setError("برای مثال: 1396/01/01");
                                    endDate.requestFocus();
                                }
                            }
                        })
                        .setRightButton(R.string.action_close)
                        .setRightButtonClick(new BaseDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(BaseDialog dialog) {
                                dialog.dismiss();
                            }
                        })
                        .show();

                // Returns so a range-button click does not also open the default-range list below.
                return;
            }

            /*
                When any item of the CardList is clicked,
                a new fragment has been created to display the list of card's transactions(haraket)
             */

            ((IServiceActivity) getActivity()).show(
                    TransactionListFragment.newInstance(cardItem),
                    TransactionListFragment.FRAGMENT_TAG);
        }
    };

    /**
     * The annotation names CardListFragment as the fragment behind this badge; the badge itself
     * supplies only the label and icon.
     */
    @DefineFragment(CardListFragment.class)
    public static class Badge implements IBadge {

        @Override
        public int getTitle() {
            return R.string.label_card_list;
        }

        @Override
        public int getIcon() {
            return R.mipmap.ic_service_card;
        }
    }

    /**
     * An inner class because it reads the fragment's canShowTour and layoutManager and calls
     * getActivity and getString.
     */
    class Tour implements CsisFragment.Tour {

        TourGuide mTourGuideHandler;

        @Override
        public void startShow() {
            // Without this guard an empty list gives no first visible position, findViewByPosition
            // returns null, and the tour has no view to point at.
            if (canShowTour) {
                View target = layoutManager.findViewByPosition(layoutManager.findFirstVisibleItemPosition());
                // The tooltip slides up from 200 pixels below its place over one second with a
                // bounce, and fill-after keeps it at the end position.
                Animation enterAnimation = new TranslateAnimation(0, 0, 200, 0);
                enterAnimation.setDuration(1000);
                enterAnimation.setFillAfter(true);
                enterAnimation.setInterpolator(new BounceInterpolator());
                ToolTip toolTip = new ToolTip()
                        .setTitle(getString(R.string.tour_title_card_list))
                        .setDescription(getString(R.string.tour_desc_card_list))
                        .setTextColor(Color.parseColor("#bdc3c7"))
                        .setBackgroundColor(Color.parseColor("#3c4ce7"))
                        .setShadow(true)
                        .setGravity(Gravity.BOTTOM)
                        .setEnterAnimation(enterAnimation);
                Pointer pointer = new Pointer();
                pointer.setColor(Color.GREEN);
                pointer.setGravity(Gravity.CENTER);

                // The CLICK technique is set with the pointer and tooltip, then an overlay is
                // added and the tour is played on the first visible card view.
                mTourGuideHandler = TourGuide.init(getActivity()).with(TourGuide.Technique.CLICK)
                        .setPointer(pointer)
                        .setToolTip(toolTip);
                mTourGuideHandler.setOverlay(new Overlay());
                mTourGuideHandler.playOn(target);
            }
        }
    }
}
