/*
 * Binds each transaction to a row. The debit and credit strings are stripped of commas and parsed
 * to decide which side the row is on, which sets its title, icon, color and sign. The date, id,
 * info, amount and balance lines are then written by two setText helpers that build HTML with
 * String.format and render it through Html.fromHtml. Tag constants select the label each helper
 * puts before a value.
 */
package ir.alvivia.fund.card;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import ir.alvivia.common.domains.TransactionList;
import ir.alvivia.fund.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * {@link RecyclerView.Adapter} that displays the transactions of a card.
 */
public class TransactionRecyclerViewAdapter extends RecyclerView.Adapter<TransactionRecyclerViewAdapter.ViewHolder> {

    /**
     * Keys only; they pick a label inside setText and never appear on screen themselves.
     */
    private static final String DATE_TAG = "Date";
    private static final String ID_TAG = "Id";
    private static final String INFO_TAG = "Info";
    private static final String VALUE_TAG = "Value";
    private static final String REMAINING_TAG = "Remain";
    private final List<TransactionList.Transaction> mValues;

    public TransactionRecyclerViewAdapter(List<TransactionList.Transaction> items) {
        mValues = items;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_transaction, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.mItem = mValues.get(position);
        TransactionList.Transaction item = mValues.get(position);
        holder.mItem = item;

        String payValue = "";
        // Example: "1,250,000" parses to 1250000 and an empty string to 0; any other text that is
        // not all digits after removing commas makes Long.parseLong throw NumberFormatException.
        long creditLong = Long.parseLong(item.getCredit().isEmpty() ? "0" : item.getCredit().replaceAll(",", ""));
        long debitLong = Long.parseLong(item.getDebit().isEmpty() ? "0" : item.getDebit().replaceAll(",", ""));
        String payTitle = "";
        String payColor = "#000000";
        String operator = "";

        // Credit is checked after debit, so a row with both positive shows as credit. With neither
        // positive, title, operator and value stay empty, the color stays black and no icon shows.
        holder.mPayIcon.setImageDrawable(null);
        // The icon is reset just above because holders are reused; without the reset, a row with
        // neither side positive would keep the previous row's icon.
        if (debitLong > 0) {
            payTitle = holder.getString(R.string.label_dec);
            payValue = item.getDebit();
            holder.mPayIcon.setImageResource(R.drawable.debit);
            payColor = "#c73525";
            // A Unicode minus sign, not a hyphen.
            operator = "\u2212";
        }

        if (creditLong > 0) {
            payTitle = holder.getString(R.string.label_inc);
            payValue = item.getCredit();
            holder.mPayIcon.setImageResource(R.drawable.credit);
            payColor = "#00a5a9";
            operator = "+";
        }

        holder.mPayTitle.setTextColor(Color.parseColor(payColor));
        holder.mPayTitle.setText(payTitle);

        // The date slot gets the date and the value slot the time, both in the same dark grey.
        setText(holder.mDate, R.string.transaction_date_format, DATE_TAG,
                item.getDate(), item.getTime(), "#494949");

        setText(holder.mPayId, ID_TAG, item.getId());

        setText(holder.mInfo, INFO_TAG, item.getPointType());

        // Here the date slot carries the amount string in dark grey and the value slot the sign in
        // the row's color; with neither side positive both are empty strings, not null, so "..."
        // is not shown.
        setText(holder.mPayValue, R.string.transaction_value_format, VALUE_TAG,
                payValue, operator, payColor);

        setText(holder.mPayRemaining, REMAINING_TAG, String.valueOf(item.getBalance()) + "  ");
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    /**
     * Looks the tag up in a map of three resource labels built on each call and writes label and
     * value in two font colors; a tag other than INFO, ID or REMAINING maps to null, which
     * String.format prints as the text null.
     */
    private void setText(final TextView textView, String tag, String value) {

        StringResolver resolver = new StringResolver() {

            @Override
            public String getString(int resId) {
                return textView.getResources().getString(resId);
            }
        };

        Map<String, String> tagToLabel = new HashMap<>();

        tagToLabel.put(INFO_TAG, resolver.getString(R.string.transaction_info));
        tagToLabel.put(ID_TAG, resolver.getString(R.string.transaction_id));
        tagToLabel.put(REMAINING_TAG, resolver.getString(R.string.transaction_remain));

        textView.setText(Html.fromHtml(String.format("<font color= #6f7a80>%s</font> <font color=#494949>%s</font>",
                tagToLabel.get(tag), value)));
    }

    /**
     * The leading %s takes the tag label, which is an empty string for both DATE and VALUE; the
     * remaining two arguments, the date span and then the value span, go to the placeholders of
     * the formatId string. A null date or value is shown as "...".
     */
    private void setText(final TextView textView, final int formatId, String tag,
                         final Object date, final Object value, final String valueColor) {

        Map<String, String> tagToLabel = new HashMap<>();

        tagToLabel.put(DATE_TAG, "");
        tagToLabel.put(VALUE_TAG, "");

        // Made visible on every bind.
        textView.setVisibility(View.VISIBLE);

        StringResolver resolver = new StringResolver() {

            @Override
            public String getString(int resId) {
                return textView.getContext().getString(resId);
            }
        };

        // The first value is shown in grey, the second one in the given color
        textView.setText(Html.fromHtml(String.format("<font color= red>%s</font> " +
                        resolver.getString(formatId),
                tagToLabel.get(tag), "<font color=#494949>" + isNull(date, "...") + "</font>", "<font color=" + valueColor + ">" +
                        isNull(value, "...")
        )));
    }

    /**
     * Returns the default only for null; an empty string passes through unchanged.
     */
    private Object isNull(Object object, Object defaultValue) {

        return object == null ? defaultValue : object;
    }

    /**
     * Lets each helper resolve resource labels through the text view it is writing to.
     */
    interface StringResolver {

        String getString(int resId);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private TransactionList.Transaction mItem;

        private final TextView mPayTitle;
        private final TextView mDate;
        private final TextView mInfo;
        private final TextView mPayValue;
        private final TextView mPayRemaining;
        private final TextView mPayId;
        private final ImageView mPayIcon;

        public ViewHolder(View view) {
            super(view);

            mPayTitle = (TextView) view.findViewById(R.id.transaction_pay_title);
            mDate = (TextView) view.findViewById(R.id.transaction_date);
            mInfo = (TextView) view.findViewById(R.id.transaction_info);
            mPayValue = (TextView) view.findViewById(R.id.transaction_value);
            mPayRemaining = (TextView) view.findViewById(R.id.transaction_remaining);
            mPayId = (TextView) view.findViewById(R.id.transaction_id);
            mPayIcon = (ImageView) view.findViewById(R.id.transaction_pay_icon);
        }

        /**
         * Resolves the pay titles through the row view's context.
         */
        public String getString(int resId) {

            return itemView.getContext().getString(resId);
        }
    }
}
