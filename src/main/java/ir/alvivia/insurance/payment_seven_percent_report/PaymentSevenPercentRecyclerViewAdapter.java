/*
 * Binds the summary payments into rows of fragment_payment_seven, one per list element. Each row
 * shows year, count, amount with a currency suffix, and the getShobe value, each as a grey HTML
 * label followed by the value. Each row's payButton passes the holder's current item to the
 * listener given to the constructor; PaymentSevenPercentListFragment supplies that listener to
 * open the details screen.
 */
package ir.alvivia.insurance.payment_seven_percent_report;

import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ir.alvivia.common.domains.InsuranceSevenPercentList;
import ir.alvivia.insurance.R;

import java.util.List;

public class PaymentSevenPercentRecyclerViewAdapter extends RecyclerView.Adapter<PaymentSevenPercentRecyclerViewAdapter.ParentViewHolder> {

    /**
     * Kept by reference; must be non-null because getItemCount calls size on it.
     */
    private List<InsuranceSevenPercentList.Payment> mValues;
    /**
     * May be null; button clicks are then ignored.
     */
    private OnListFragmentInteractionListener mListener;

    private String mYearViewTitle = "سال: ";
    private String mEmountViewTitle = "مبلغ: ";
    private String mCountViewTitle = "تعداد: ";
    private String mShobeViewTitle = "شعبه: ";
    private String mRiyalViewTitle = " ریال";

    public PaymentSevenPercentRecyclerViewAdapter(List<InsuranceSevenPercentList.Payment> items, OnListFragmentInteractionListener listener) {
        mValues = items;
        mListener = listener;
    }

    @Override
    public ParentViewHolder onCreateViewHolder(ViewGroup parent,
                                               int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_payment_seven, parent, false);
        return new ParentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ParentViewHolder holder, int position) {
        // Updated on every bind, so the click listener set in the constructor reads the right
        // item.
        holder.mItem = mValues.get(position);
        holder.mYearView.setText(Html.fromHtml("<font color=#6f7a80>" + mYearViewTitle + "</font>" + holder.mItem.getYear()));
        holder.mCountView.setText(Html.fromHtml("<font color=#6f7a80>" + mCountViewTitle + "</font>" + holder.mItem.getCount()));
        // The label stays inside the font tag, while the amount and the currency suffix follow it
        // in default color.
        holder.mEmountView.setText(Html.fromHtml("<font color=#6f7a80>" + mEmountViewTitle + "</font>" +
                holder.mItem.getEmount() + mRiyalViewTitle
        ));
        holder.mShobeView.setText(Html.fromHtml("<font color=#6f7a80>" + mShobeViewTitle + "</font>" + holder.mItem.getShobe()));

    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    /**
     * Declared without a modifier, so only code in this package can implement it, as the list
     * fragment's mListener does.
     */
    interface OnListFragmentInteractionListener {
        void onListFragmentInteraction(InsuranceSevenPercentList.Payment item);
    }

    public class ParentViewHolder extends RecyclerView.ViewHolder {

        protected InsuranceSevenPercentList.Payment mItem;
        protected View mView;
        protected TextView mYearView;
        protected TextView mEmountView;
        protected TextView mCountView;
        protected TextView mShobeView;
        /**
         * The only view in the row given a click listener.
         */
        public View mTransactionButton;

        ParentViewHolder(View view) {
            super(view);
            mView = view;
            mYearView = view.findViewById(R.id.payment_year);
            mEmountView = view.findViewById(R.id.payment_emount);
            mCountView = view.findViewById(R.id.payment_count);
            mShobeView = view.findViewById(R.id.payment_shobe);

            mTransactionButton = view.findViewById(R.id.payButton);
            // Registered once per holder, not per bind; because mItem is read at click time, a
            // recycled holder reports the item its last bind stored.
            mTransactionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (null != mListener) {
                        // Notify the listener that this item has been selected.
                        mListener.onListFragmentInteraction(mItem);
                    }
                }
            });
        }
    }
}
