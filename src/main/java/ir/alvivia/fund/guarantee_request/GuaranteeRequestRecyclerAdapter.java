/*
 * Displays guarantee requests in a RecyclerView and chooses, per row, between a plain layout and
 * one with a details button. getItemViewType maps a Guarantee whose zemanat state is 0 to
 * ONE_BUTTON and every other state to NO_BUTTON. onCreateViewHolder turns that type into a
 * ParentViewHolder or a WithButtonViewHolder; both are built from a general row with requested_row
 * inflated inside its content_layout. onBindViewHolder fills five labelled fields and stores the
 * item on the holder, and the button's click handler later passes that item to the listener.
 */
package ir.alvivia.fund.guarantee_request;

import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ir.alvivia.common.domains.GuaranteeRequestList.Guarantee;
import ir.alvivia.fund.R;

import java.util.List;

public class GuaranteeRequestRecyclerAdapter extends RecyclerView.Adapter<GuaranteeRequestRecyclerAdapter.ParentViewHolder> {

    /**
     * Held by reference, with positions and item count read from it directly, so it must not
     * change without notifying the adapter.
     */
    private List<Guarantee> mValues;
    private OnListFragmentInteractionListener mListener;

    private static final int ONE_BUTTON = 1;
    private static final int NO_BUTTON = 0;


    public GuaranteeRequestRecyclerAdapter(List<Guarantee> items, OnListFragmentInteractionListener listener) {
        mValues = items;
        mListener = listener;
    }

    @Override
    public ParentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only NO_BUTTON gets the plain row; any other type value falls through to the button row,
        // and getItemViewType produces only these two values.
        if (viewType == NO_BUTTON) {
            View viewGroup = LayoutInflater.from(parent.getContext()).inflate(R.layout.general_row_without_button, parent, false);
            // Passing content_layout as the root with no attach flag attaches requested_row inside
            // it, so the holder's findViewById calls reach the nested fields.
            LayoutInflater.from(parent.getContext()).inflate(R.layout.requested_row, (ViewGroup) viewGroup.findViewById(R.id.content_layout));
            return new ParentViewHolder(viewGroup);
        }
        View viewGroup = LayoutInflater.from(parent.getContext()).inflate(R.layout.general_row_with_button, parent, false);
        LayoutInflater.from(parent.getContext()).inflate(R.layout.requested_row, (ViewGroup) viewGroup.findViewById(R.id.content_layout));
        return new WithButtonViewHolder(viewGroup);
    }

    @Override
    public void onBindViewHolder(ParentViewHolder holder, int position) {
        // The item is stored first so that a recycled WithButtonViewHolder reports the row it
        // currently shows when it is clicked.
        holder.mItem = mValues.get(position);
        setText(holder.mTitleView, "متقاضی: ", holder.mItem.getMoteghaziName());
        setText(holder.loanTypeView, "وام: ", holder.mItem.getLoanTypetxt());
        setText(holder.usageTypeView, "نوع مصرف: ", holder.mItem.getLoanUseTypetxt());
        setText(holder.mStateView, "وضعیت: ", holder.mItem.getZemanatStatetxt());
        setText(holder.mDateView, "تاریخ درخواست: ", holder.mItem.getRequestDate());
    }

    @Override
    public int getItemViewType(int position) {
        Guarantee request = mValues.get(position);
        long state = request.getZemanatState();
        // Example: state 0 gives ONE_BUTTON and a details button, while state 1 or any other value
        // gives a row without one.
        if (state == 0) {
            return ONE_BUTTON;

        }
        return NO_BUTTON;
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    @SuppressWarnings("deprecation")
    private void setText(TextView textView, String title, String value) {
        textView.setText(Html.fromHtml("<font color=#6f7a80>" + title + "</font>"
                + " "
                + value));
    }

    interface OnListFragmentInteractionListener {
        void onListFragmentInteraction(Guarantee item);
    }

    public class ParentViewHolder extends RecyclerView.ViewHolder {
        protected final View mView;
        protected final TextView mTitleView;
        protected final TextView loanTypeView;
        protected final TextView usageTypeView;
        protected final TextView mStateView;
        protected final TextView mDateView;
        protected Guarantee mItem;

        ParentViewHolder(View view) {
            super(view);
            mView = view;
            mTitleView = view.findViewById(R.id.loan_title);
            loanTypeView = view.findViewById(R.id.loan_detail);
            usageTypeView = view.findViewById(R.id.request_id);
            mStateView = view.findViewById(R.id.loan_state);
            mDateView = view.findViewById(R.id.loan_request_date);
        }
    }

    public class WithButtonViewHolder extends ParentViewHolder implements View.OnClickListener {
        private final TextView mLeftButton;

        WithButtonViewHolder(View view) {
            super(view);
            mLeftButton = view.findViewById(R.id.button);
            mLeftButton.setOnClickListener(this);
            mLeftButton.setText("جزئیات");
        }

        @Override
        public void onClick(View v) {
            // Nothing happens if the row was never bound or no listener was supplied.
            if (null != mItem && null != mListener) {
                mListener.onListFragmentInteraction(mItem);
            }
        }
    }


}
