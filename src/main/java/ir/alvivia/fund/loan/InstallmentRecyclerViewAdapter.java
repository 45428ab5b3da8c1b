/*
 * Binds a list of loan installments to rows of the fragment_installment layout, with one view type
 * for every position. onBindViewHolder copies each installment's number, amount, due date, payment
 * date, payment type and payment id into the ViewHolder's text views. It uses Html.fromHtml so
 * that labels show in grey and the amount shows in red between its label and the currency text.
 */
package ir.alvivia.fund.loan;

import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ir.alvivia.common.domains.InstallmentList;
import ir.alvivia.fund.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InstallmentRecyclerViewAdapter extends RecyclerView.Adapter<InstallmentRecyclerViewAdapter.ViewHolder> {

    private static final String NUMBER_TAG = "Number";
    private static final String FLAG_TAG = "Flag";
    private static final String DATE_TAG = "Date";

    /**
     * Held by reference; getItemCount and onBindViewHolder read it by position.
     */
    private final List<InstallmentList.Installment> mValues;

    public InstallmentRecyclerViewAdapter(List<InstallmentList.Installment> items) {
        mValues = items;
    }

    @Override
    public InstallmentRecyclerViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_installment, parent, false);
        return new ViewHolder(view);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onBindViewHolder(final InstallmentRecyclerViewAdapter.ViewHolder holder, int position) {
        InstallmentList.Installment item = mValues.get(position);
        holder.mItem = item;
        // Example: installment number 3 shows as #3.
        holder.mNumberView.setText("#" + item.getNumber());
        // The amount gets its own red span between the label and the currency text and is
        // concatenated as-is, with no number formatting.
        String amount ="<font > مبلغ</font> <font color=#c73525>" + item.getAmount()
                 + "</font><font > ریال </font>";
        holder.mValueView.setText(Html.fromHtml(amount));
        // Each of the remaining lines pairs a grey label with the raw value; a null value
        // concatenates as the text null.
        holder.mDeadLineDateView.setText(Html.fromHtml("<font color=#6f7a80> تاریخ سررسید:</font> " + item.getDate()));
        holder.mPayDateView.setText(Html.fromHtml("<font color=#6f7a80> تاریخ پرداخت:</font> " + item.getPayDate()));
        holder.mPayTypeView.setText(Html.fromHtml("<font color=#6f7a80> شیوه پرداخت:</font> " + item.getPayType()));
        holder.mPayIdView.setText(Html.fromHtml("<font color=#6f7a80> شناسه پرداخت:</font> " + item.getPayId()));
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    @SuppressWarnings("deprecation")
    private void setText(final TextView textView, int wrapperId, String tag, Object status, Object value) {

        // The map is rebuilt on every call; a tag outside the three keys yields null, which
        // String.format prints as null.
        final Map<String, String> TAGS = new HashMap<>();
        TAGS.put(NUMBER_TAG, "#\u20e3");
        TAGS.put(FLAG_TAG, "\uD83C\uDFC1");
        TAGS.put(DATE_TAG, "\uD83D\uDCC6");

        textView.setVisibility(View.VISIBLE);
        // The wrapper string receives the tag icon, the status and the value
        textView.setText(Html.fromHtml(String.format("%s " + new ResourceGetter() {

            @Override
            public String getString(int resId) {
                return textView.getContext().getString(resId);
            }

        }.getString(wrapperId), TAGS.get(tag), "<font color=red>" + isNull(status, "...") + "</font>",
                "<font color=red>" + isNull(value, "...") + "</font>")));
    }

    /**
     * Returns defaultValue for null, otherwise returns value unchanged.
     */
    private Object isNull(Object value, Object defaultValue) {
        return value == null ? defaultValue : value;
    }

    /**
     * Holds the six text views of one row so that binding needs no repeated lookups.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView mNumberView;
        private final TextView mValueView;
        private final TextView mDeadLineDateView;
        private final TextView mPayDateView;
        private final TextView mPayTypeView;
        private final TextView mPayIdView;
        private InstallmentList.Installment mItem;

        public ViewHolder(View view) {
            super(view);
            mNumberView = view.findViewById(R.id.installment_no);
            mValueView = view.findViewById(R.id.installment_value);
            mDeadLineDateView = view.findViewById(R.id.installment_deadline);
            mPayDateView = view.findViewById(R.id.installment_pay_date);
            mPayTypeView = view.findViewById(R.id.installment_type);
            mPayIdView = view.findViewById(R.id.installment_id);
        }

    }

    /**
     * Single-method lookup from a resource id to its string; setText implements it inline using
     * the text view's context.
     */
    interface ResourceGetter {
        String getString(int resId);
    }

}
