/*
 * Binds insurance payments to rows of the fragment_payment layout, with one ViewHolder caching
 * four TextViews per row view. onBindViewHolder writes the row number followed by a hash sign,
 * then three HTML lines, each led by a grey label literal: the year and month, and the amounts
 * read through getSevenPercent and getNineteenPercent. The list passed to the constructor is read
 * in place for both binding and the item count, so it must be non-null.
 */
package ir.alvivia.insurance.payment_report;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ir.alvivia.common.domains.InsurancePaymentList;
import ir.alvivia.insurance.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * {@link RecyclerView.Adapter} that can display a {@link InsurancePaymentList.Payment}.
 */
class PaymentRecyclerViewAdapter extends RecyclerView.Adapter<PaymentRecyclerViewAdapter.ViewHolder> {

    private static final String NUMBER_TAG = "Number";
    private static final String FLAG_TAG = "Flag";
    private static final String DATE_TAG = "Date";
    /**
     * The caller's list is held itself, and nothing here calls notifyDataSetChanged after it
     * changes.
     */
    private List<InsurancePaymentList.Payment> mValues;
    private final Fragment mParent;

    public PaymentRecyclerViewAdapter(List<InsurancePaymentList.Payment> payments, Fragment parent) {
        mValues = payments;
        mParent = parent;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_payment, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.mItem = mValues.get(position);
        // The suffix comes after the number, so a row value of 3 shows as "3#".
        holder.mRowView.setText(holder.mItem.getRow() + "#");
        // Year and month are joined with one space after a label coloured #6f7a80; the values go
        // straight into the HTML string, so any markup in them is parsed.
        holder.mDateView.setText(Html.fromHtml("<font color=#6f7a80>تاریخ: </font>" + holder.mItem.getYear() + " " + holder.mItem.getMonth()));
        // The two amount lines follow the same pattern: a grey label literal followed by the raw
        // getter value.
        holder.mAmountView.setText(Html.fromHtml("<font color=#6f7a80>سهم طلبه: </font>" + holder.mItem.getSevenPercent()));
        holder.mCenterAmountView.setText(Html.fromHtml("<font color=#6f7a80>سهم مرکز: </font>" + holder.mItem.getNineteenPercent()));
    }

    @Override
    public int getItemCount() {
        // Reads the size on every call, so the count always matches the list's current length.
        return mValues.size();
    }

    /**
     * Shows the value prefixed with the emoji that belongs to the given tag.
     */
    private void setText(TextView view, String tag, Object data) {
        Map<String, String> emojis = new HashMap<String, String>();
        emojis.put(NUMBER_TAG, "#⃣");
        emojis.put(FLAG_TAG, "\uD83C\uDFC1");
        emojis.put(DATE_TAG, "\uD83D\uDCC6");
        view.setVisibility(View.VISIBLE);
        view.setText(Html.fromHtml(String.format("%s %s", emojis.get(tag), data)));
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private final View mView;
        private final TextView mRowView;
        private final TextView mDateView;
        private final TextView mAmountView;
        private final TextView mCenterAmountView;
        /**
         * Overwritten on every bind, so a recycled holder refers to the payment it currently
         * shows.
         */
        public InsurancePaymentList.Payment mItem;

        public ViewHolder(View view) {
            super(view);
            mView = view;

            // Each id must exist in fragment_payment; otherwise findViewById returns null and the
            // first setText in onBindViewHolder throws.
            mRowView = (TextView) view.findViewById(R.id.paymentRow);
            mDateView = (TextView) view.findViewById(R.id.paymentDate);
            mAmountView = (TextView) view.findViewById(R.id.paymentAmount);
            mCenterAmountView = (TextView) view.findViewById(R.id.centerPaymentAmount);
        }
    }
}
