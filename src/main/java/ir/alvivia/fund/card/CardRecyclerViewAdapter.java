/*
 * Binds each card of a list to a row showing its id split into dash-separated groups of four
 * digits, the owner name after a fixed label, and the card state. One click listener per bind is
 * attached to both the transaction button and the row layout, and reports the bound card plus
 * whether the button was the source.
 */
package ir.alvivia.fund.card;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ir.alvivia.common.domains.CardList;
import ir.alvivia.fund.R;

import java.util.List;
import java.util.Locale;

/**
 * {@link RecyclerView.Adapter} that displays cards and reports clicks to the
 * specified {@link OnListFragmentInteractionListener}.
 */
public class CardRecyclerViewAdapter extends RecyclerView.Adapter<CardRecyclerViewAdapter.ViewHolder> {

    /**
     * Held as passed in; getItemCount and binding read it directly.
     */
    private final List<CardList.Card> mValues;
    private final OnListFragmentInteractionListener mListener;

    public CardRecyclerViewAdapter(List<CardList.Card> items, OnListFragmentInteractionListener listener) {
        mValues = items;
        mListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_card, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.mItem = mValues.get(position);
        Long itemCardId = mValues.get(position).getId();
        String cardId = "-";

        // Splits the id into groups of four digits from the right, joined by dashes. Example:
        // 6037991234567890 gives "6037-9912-3456-7890". A group with digits to its left keeps its
        // leading zeros, so 6037990012345678 gives "6037-9900-1234-5678". An id of zero or less
        // shows "-".
        if (itemCardId > 0) {
            // The lowest group is padded to four digits only when more digits remain, so an id
            // below 10000 such as 42 shows as "42".
            cardId = String.format(Locale.US, itemCardId >= 10000 ? "%04d" : "%d", itemCardId % 10000);

            itemCardId = itemCardId / 10000;

            // Each pass prepends the next group on the left; the loop stops once the quotient
            // reaches zero.
            while (itemCardId > 0) {

                cardId = String.format(Locale.US, itemCardId >= 10000 ? "%04d" : "%d", itemCardId % 10000) + "-" + cardId;

                itemCardId = itemCardId / 10000;
            }
        }

        holder.mIdView.setText(cardId);
        holder.mNameView.setText("به نام: " + mValues.get(position).getOwnerName());
        holder.mStateView.setText(mValues.get(position).getState());
        // mItem is set on every bind because holders are recycled; the click listener reads it at
        // click time, so it reports the card currently shown.
        holder.mItem = mValues.get(position);

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a null listener, clicks are ignored.
                if (null != mListener) {
                    // Tell the listener which card was clicked and whether the transaction button was used.
                    boolean fromRangeButton = (v.getId() == holder.mTransactionButton.getId());
                    mListener.onListFragmentInteraction(holder.mItem, fromRangeButton);
                }
            }
        };

        holder.mTransactionButton.setOnClickListener(listener);
        holder.mView.findViewById(R.id.card_item_layout).setOnClickListener(listener);
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    /**
     * Receives clicks on the card items.
     */
    interface OnListFragmentInteractionListener {

        /**
         * fromRangeButton is true only for clicks on the transaction button; clicks on the rest of
         * the row pass false.
         */
        void onListFragmentInteraction(CardList.Card item, boolean fromRangeButton);
    }

    /**
     * Holds the row's views, looked up once in the constructor and reused on every bind.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        public final View mView;
        public final TextView mIdView;
        public final TextView mNameView;
        public final TextView mStateView;
        public final View mTransactionButton;

        public CardList.Card mItem;

        public ViewHolder(View view) {
            super(view);

            mView = view;
            mIdView = (TextView) view.findViewById(R.id.cardId);
            mNameView = (TextView) view.findViewById(R.id.cardOwnerName);
            mStateView = (TextView) view.findViewById(R.id.cardState);
            mTransactionButton = view.findViewById(R.id.transactionButton);
        }
    }
}
