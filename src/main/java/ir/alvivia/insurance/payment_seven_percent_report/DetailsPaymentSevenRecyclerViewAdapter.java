/*
 * Binds the detail payments into rows of fragment_payment_seven_detail, one row per list element
 * in list order. Each field is rendered as HTML: a label prefix in a grey font tag, followed by
 * the item's value, with a currency suffix after the amount. Rows have no click handling.
 */
package ir.alvivia.insurance.payment_seven_percent_report;

import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ir.alvivia.common.domains.InsuranceSevenPercentDetailsList;
import ir.alvivia.insurance.R;

import java.util.List;

public class DetailsPaymentSevenRecyclerViewAdapter extends RecyclerView.Adapter<DetailsPaymentSevenRecyclerViewAdapter.ViewHolder> {

    /**
     * Kept by reference, not copied; getItemCount calls size on it directly, so it must not be
     * null.
     */
    private List<InsuranceSevenPercentDetailsList.Payment> mValues;

    /**
     * Label prefixes placed inside the grey font tag; mRiyalViewTitle is appended after the amount
     * value.
     */
    private String mDateViewTitle = "تاریخ: ";
    private String mEmountViewTitle = "مبلغ: ";
    private String mTypeViewTitle = "نوع : ";
    private String mShobeViewTitle = "شعبه: ";
    private String mRiyalViewTitle = " ریال";

    public DetailsPaymentSevenRecyclerViewAdapter(List<InsuranceSevenPercentDetailsList.Payment> items) {
        mValues = items;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent,
                                         int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_payment_seven_detail, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // Stores the bound item on the holder so the holder refers to the row it currently shows.
        holder.mItem = mValues.get(position);

        // The font tag colors only the label; the value after it keeps the text view's own color.
        holder.mDateView.setText(Html.fromHtml("<font color=#6f7a80>" + mDateViewTitle + "</font>" + holder.mItem.getDate()));
        holder.mTypeView.setText(Html.fromHtml("<font color=#6f7a80>" + mTypeViewTitle + "</font>" + holder.mItem.getType()));
        holder.mEmountView.setText(Html.fromHtml("<font color=#6f7a80>" + mEmountViewTitle + "</font>" +
                holder.mItem.getEmount() + "</font>" + mRiyalViewTitle));
        holder.mShobeView.setText(Html.fromHtml("<font color=#6f7a80>" + mShobeViewTitle + "</font>" + holder.mItem.getShobe()));
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    /**
     * Finds the four text views once per inflated row, so binding does not repeat the lookups; the
     * type text goes to the view with id payment_count and the date to payment_year.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        protected final View mView;
        protected final TextView mDateView;
        protected final TextView mEmountView;
        protected final TextView mTypeView;
        protected final TextView mShobeView;
        protected InsuranceSevenPercentDetailsList.Payment mItem;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            mDateView = view.findViewById(R.id.payment_year);
            mEmountView = view.findViewById(R.id.payment_emount);
            mTypeView = view.findViewById(R.id.payment_count);
            mShobeView = view.findViewById(R.id.payment_shobe);
        }
    }
}
