/*
 * Shows a read-only list of bails for one guarantee. Each row nests the bail row layout inside a
 * generic row layout. Binding fills the title with the bail's own text and its formatted amount,
 * then adds a register date and a description, each after a colored label.
 */
package ir.alvivia.fund.guarantee_request;

import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ir.alvivia.common.domains.GuaranteeRequestBailsList;
import ir.alvivia.common.utility.StringFormatter;
import ir.alvivia.fund.R;

import java.util.List;

public class BailsReviewRecyclerAdapter extends RecyclerView.Adapter<BailsReviewRecyclerAdapter.BailViewHolder> {

    /**
     * Kept by reference, not copied, so the adapter reflects the caller's list; RecyclerView picks
     * up changes only after a notify call.
     */
    private List<GuaranteeRequestBailsList.Guarantee> mValues;



    public BailsReviewRecyclerAdapter(List<GuaranteeRequestBailsList.Guarantee> items) {
        mValues = items;
    }

    @Override
    public BailViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.general_row_without_button, parent, false);
        // Inflating with a parent and no attach flag attaches the bail row inside the outer row's
        // content_layout, so the holder's lookups on the outer view can find the bail fields.
        LayoutInflater.from(parent.getContext()).inflate(R.layout.registered_bail_row, (ViewGroup) view.findViewById(R.id.content_layout));
        return new BailViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final BailViewHolder holder, int position) {
        final GuaranteeRequestBailsList.Guarantee bail = mValues.get(position);
        // The title joins the bail's toString output, a colored label, the amount formatted by
        // StringFormatter.priceFormatter, and a currency label, all rendered as one HTML string.
        holder.mTitleView.setText(Html.fromHtml(bail.toString()+ "<font color=#6f7a80> به مبلغ: </font> " + StringFormatter.priceFormatter(bail.getAmount())+" ریال"));
        setText(holder.mDateView,"تاریخ ثبت: ", StringFormatter.dateFormatter(bail.getRegisterDate(),"/"));
        setText(holder.mDescriptionView, "توضیحات: ",bail.getDescription());
    }

    /**
     * Joins a colored title and a raw value into one HTML string, so any markup inside value is
     * rendered rather than shown as text.
     */
    private void setText(TextView v,String title,String value){
        v.setText(Html.fromHtml("<font color=#6f7a80>"+title+"</font> "+value));
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    public class BailViewHolder extends RecyclerView.ViewHolder {

        protected final View mView;
        protected final TextView mTitleView;
        protected final TextView mDateView;
        protected final TextView mDescriptionView;
        private final View removeButton;

        BailViewHolder(View view) {
            super(view);
            mView = view;
            mTitleView = (TextView) view.findViewById(R.id.bail_title);
            mDateView = (TextView) view.findViewById(R.id.register_date);
            mDescriptionView = (TextView) view.findViewById(R.id.bail_description);
            removeButton  = view.findViewById(R.id.remove_bail_button);
            // The bail row's remove control is hidden here, so these rows only display data and
            // offer no removal.
            removeButton.setVisibility(View.GONE);
        }
    }
}
