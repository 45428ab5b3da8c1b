/*
 * Turns a list of MaeeshatYearDetails.Bon into card rows. Each row is a general row layout with
 * the detail layout nested in its content area. onBindViewHolder fills the title, card number,
 * date, amount and charge, passing the raw values through StringFormatter.
 */
package ir.alvivia.livelihood.maeeshat;

import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ir.alvivia.common.domains.MaeeshatYearDetails;
import ir.alvivia.common.utility.StringFormatter;
import ir.alvivia.livelihood.R;

import java.util.List;

/**
 * This custom recycler adapter is used for filling Maeeshat details.
 */
public class MaeeshatDetailsAdapter
        extends RecyclerView.Adapter<MaeeshatDetailsAdapter.ViewHolder> {

    /**
     * Final and stored as passed; binding and the item count both read this same list.
     */
    private final List<MaeeshatYearDetails.Bon> mValues;

    public MaeeshatDetailsAdapter(List<MaeeshatYearDetails.Bon> items) {
        mValues = items;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.general_row_without_button, parent, false);

        // The detail layout is attached into the general row's content_layout, so the holder can
        // find ids from both layouts through the outer row view.
        View content = view.findViewById(R.id.content_layout);
        LayoutInflater.from(parent.getContext())
                .inflate(R.layout.maeeshat_detail_row, (ViewGroup) content);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        MaeeshatYearDetails.Bon bon = mValues.get(position);

        holder.titleView.setText(bon.toString());

        // Html.fromHtml lets the fixed prefix render in the gray font color ahead of the card
        // number, which StringFormatter formats with "-" as its separator argument.
        holder.cardNoView.setText(Html.fromHtml("<font color=#6f7a80>\u0634\u0645\u0627\u0631\u0647 \u06a9\u0627\u0631\u062a: </font> " +
                StringFormatter.cardNumberFormatter(bon.getCardNo(), "-")));

        // The date is formatted with "/" passed as the separator.
        holder.dateView.setText(StringFormatter.dateFormatter(bon.getStateDate(), "/"));

        // The price-formatted amount sits between two fixed labels, built by plain concatenation.
        holder.amountView.setText("\u0645\u0628\u0644\u063a: " +
                StringFormatter.priceFormatter(bon.getAmount()) + " \u0631\u06cc\u0627\u0644");

        holder.stateView.setText(bon.getCharge());
    }

    @Override
    public int getItemCount() {
        // Row count follows the list size; an empty list shows no rows.
        return mValues.size();
    }

    /**
     * The ViewHolder class for better performance in RecyclerView.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        protected View mView;
        protected TextView titleView;
        protected TextView cardNoView;
        protected TextView amountView;
        protected TextView dateView;
        protected TextView stateView;

        /**
         * Caches the five child views once, so rebinding only sets their text.
         */
        ViewHolder(View view) {
            super(view);
            mView = view;
            titleView = (TextView) view.findViewById(R.id.title);
            cardNoView = (TextView) view.findViewById(R.id.card_number);
            amountView = (TextView) view.findViewById(R.id.amount);
            dateView = (TextView) view.findViewById(R.id.date);
            stateView = (TextView) view.findViewById(R.id.state);
        }

    }
}
