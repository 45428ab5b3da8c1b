/*
 * Binds one row layout to two kinds of items: persons under an agreement and payment reports of
 * one person. The list is kept as plain objects, and onBindViewHolder checks each item's type with
 * instanceof to fill or hide the shared text views. A click on a row's content area goes to the
 * optional listener with the person bound to that row.
 */
package ir.alvivia.insurance.damage_payment;

import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ir.alvivia.common.domains.SupplementaryPersonReports;
import ir.alvivia.common.domains.SupplementaryPersons;
import ir.alvivia.common.utility.StringFormatter;
import ir.alvivia.insurance.R;

import java.util.List;

/**
 * {@link RecyclerView.Adapter} that can display a {@link SupplementaryPersons.Person}
 * or a {@link SupplementaryPersonReports.Report}.
 */
public class SupplementaryPersonsAdapter extends RecyclerView.Adapter<SupplementaryPersonsAdapter.ViewHolder> {
    /**
     * May be null, as for report lists; clicks are then ignored.
     */
    private final OnListFragmentInteractionListener listener;
    /**
     * Keeps the caller's list itself as an unchecked list, so it can hold Person or Report items;
     * an item of any other type is not bound and its row keeps its previous content.
     */
    private List<Object> mValues;
    /**
     * Label prefixes placed before each value; the date labels are wrapped in a grey font tag and
     * rendered through Html.fromHtml.
     */
    private String sDate="شـروع قرارداد: ", eDate="پایان قرارداد: ",
            damageAmount="مجموع خسارات (ریال): ",
            reportAmount="پرداختی (ریال): ", payDate="تاریخ پرداخت: ",
            docDate="تاریخ سند: ", docTitle="بابت: ";


    public SupplementaryPersonsAdapter(List items,
                                       OnListFragmentInteractionListener listener) {
        mValues = items;
        this.listener = listener;
    }

    /**
     * Inflates the generic row shell, then inflates supplementary_person_row into its
     * content_layout; ViewHolder looks up the text views from both.
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.general_row_without_button, parent, false);
        LayoutInflater.from(parent.getContext())
                .inflate(R.layout.supplementary_person_row, (ViewGroup) view
                        .findViewById(R.id.content_layout));
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Person rows show the total amount and the two contract dates. They hide the damage and
        // second-date views, which a recycled report row may have left visible.
        if (mValues.get(position) instanceof SupplementaryPersons.Person) {
            holder.mItem = (SupplementaryPersons.Person) mValues.get(position);
            holder.mPersonView.setText(holder.mItem.toString());
            // getSumMablagh is formatted by StringFormatter.priceFormatter and appended to the
            // damageAmount label.
            holder.mAmountView.setText(damageAmount + StringFormatter.priceFormatter(holder
                    .mItem.getSumMablagh()));
            holder.mSubView.setText(Html.fromHtml("<font color=#6f7a80>" + sDate + "" +
                    "</font> " + StringFormatter.dateFormatter(holder.mItem.getStart(), "/")));
            holder.mFirstDateView.setText(Html.fromHtml("<font color=#6f7a80>" + eDate +
                    "</font> " + StringFormatter.dateFormatter(holder.mItem.getEnd(), "/")));
            holder.mDamageView.setVisibility(View.GONE);
            holder.mSecondDateView.setVisibility(View.GONE);
        } else if (mValues.get(position) instanceof SupplementaryPersonReports.Report) {
            SupplementaryPersonReports.Report item = (SupplementaryPersonReports.Report) mValues
                    .get(position);
            holder.mPersonView.setText(item.toString());
            holder.mDamageView.setText(reportAmount + StringFormatter.priceFormatter(item
                    .getPayAmount()));
            holder.mAmountView.setText(docTitle + item.getDocTitle());
            holder.mSubView.setText("");
            holder.mFirstDateView.setText(Html.fromHtml("<font color=#6f7a80>" + docDate +
                    "</font> " + StringFormatter.dateFormatter(item.getDocDate(), "/")));
            holder.mSecondDateView.setText(Html.fromHtml("<font color=#6f7a80>" + payDate +
                    "</font> " + StringFormatter.dateFormatter(item.getPayDate(), "/")));
            holder.mDamageView.setVisibility(View.VISIBLE);
            holder.mSecondDateView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    /**
     * Notified when a person row is clicked.
     */
    interface OnListFragmentInteractionListener {
        void onListFragmentInteraction(SupplementaryPersons.Person item);
    }


    /**
     * Non-static so the click handler can reach the adapter's listener.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        protected View mView;
        protected TextView mPersonView, mAmountView, mSubView, mDamageView, mFirstDateView,
                mSecondDateView;
        /**
         * Assigned only when a Person is bound; it is the value the click handler passes to the
         * listener.
         */
        protected SupplementaryPersons.Person mItem;

        ViewHolder(View view) {
            super(view);
            mView = view;
            mDamageView = (TextView) mView.findViewById(R.id.damage_amount);
            mPersonView = (TextView) mView.findViewById(R.id.person_name);
            mSubView = (TextView) mView.findViewById(R.id.sub_title);
            mAmountView = (TextView) mView.findViewById(R.id.amount);
            mFirstDateView = (TextView) mView.findViewById(R.id.start_date);
            mSecondDateView = (TextView) mView.findViewById(R.id.end_date);
            // The click is attached to content_layout, where supplementary_person_row was
            // inflated, rather than to the whole row view.
            view.findViewById(R.id.content_layout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onListFragmentInteraction(mItem);
                    }
                }
            });
        }
    }
}
