/*
 * Shows a list of requested loans, one row per item, and sends row button presses to a listener.
 * getItemViewType picks a type from each item's request status. onCreateViewHolder builds a row
 * for that type by inflating a shared row body into a general frame. onBindViewHolder fills the
 * texts and lets the holder adjust its buttons. The adapter holds the caller's list object, so
 * notifyItemCancel edits items the caller also sees.
 */
package ir.alvivia.fund.requested_loan;

import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ir.alvivia.common.domains.RequestedLoans;
import ir.alvivia.fund.R;

import java.util.List;

/**
 * {@link RecyclerView.Adapter} that displays {@link RequestedLoans.RequestedLoan} items and reports button clicks to
 * the specified {@link OnListFragmentInteractionListener}.
 */
public class RequestedLoanRecyclerViewAdapter extends RecyclerView.Adapter<RequestedLoanRecyclerViewAdapter.ParentViewHolder> {

    private final List<RequestedLoans.RequestedLoan> mValues;
    private final OnListFragmentInteractionListener mListener;
    /**
     * View types returned by getItemViewType; only NO_BUTTON gets the frame without buttons, while
     * ONE_BUTTON and TWO_BUTTON share the two-button frame.
     */
    private static final int NO_BUTTON = 0;
    private static final int ONE_BUTTON = 1;
    private static final int TWO_BUTTON = 2;

    public RequestedLoanRecyclerViewAdapter(List<RequestedLoans.RequestedLoan> items, OnListFragmentInteractionListener listener) {
        mValues = items;
        mListener = listener;
    }

    @Override
    public ParentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any type but NO_BUTTON, including ONE_BUTTON, takes the two-button frame, and
        // manageButton later hides the extra button. The row body is inflated into the frame's
        // content_layout and attached to it, since a parent is passed.
        if (viewType == NO_BUTTON) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.general_row_without_button, parent, false);
            LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.requested_row, (ViewGroup) view.findViewById(R.id.content_layout));

            return new ParentViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.general_row_with_two_button, parent, false);
            LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.requested_row, (ViewGroup) view.findViewById(R.id.content_layout));
            return new WithButtonViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(final ParentViewHolder holder, int position) {
        holder.mItem = mValues.get(position);
        // Runs on every bind because a holder of one type is reused across rows, so manageButton
        // has to set visibility both ways.
        holder.manageButton(getItemViewType(position));
        holder.mTitleView.setText(holder.mItem.toString());

        setText(holder.mDetailView, "نوع مصرف: ", holder.mItem.getLoanUseType());
        setText(holder.mRequestIdView, "شماره پیگیری: ", "" + holder.mItem.getRequestID());
        setText(holder.mStateView, "وضعیت: ", holder.mItem.getRequestStatusTitle());
        setText(holder.mDateView, "تاریخ درخواست: ", holder.mItem.getRequestDateTime());
    }

    @Override
    public int getItemViewType(int position) {
        // Example: status 13 gives TWO_BUTTON, status 1 gives ONE_BUTTON, and any other value,
        // such as 0 or 2, gives NO_BUTTON.
        final long status = mValues.get(position).getRequestStatus();
        if (status == 12l || status == 13l || status == 14l)
            return TWO_BUTTON;
        if (status == 1l)
            return ONE_BUTTON;
        return NO_BUTTON;
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    /**
     * notifyItemChanged rebinds the row, and because getItemViewType reads the new status, the row
     * may switch to a layout of another type.
     */
    public void notifyItemCancel(int position, int status) {
        mValues.get(position).setRequestStatus(status);
        mValues.get(position).setRequestStatusTitle("لغو درخواست توسط خود کاربر");
        notifyItemChanged(position);
    }

    public class ParentViewHolder extends RecyclerView.ViewHolder {
        protected final View mView;
        protected final TextView mTitleView;
        protected final TextView mDetailView;
        protected final TextView mRequestIdView;
        protected final TextView mStateView;
        protected final TextView mDateView;
        protected final View clickedItem;
        protected RequestedLoans.RequestedLoan mItem;

        ParentViewHolder(View view) {
            super(view);
            mView = view;
            mTitleView = (TextView) view.findViewById(R.id.loan_title);
            mDetailView = (TextView) view.findViewById(R.id.loan_detail);
            mRequestIdView = (TextView) view.findViewById(R.id.request_id);
            mStateView = (TextView) view.findViewById(R.id.loan_state);
            mDateView = (TextView) view.findViewById(R.id.loan_request_date);

            clickedItem = view.findViewById(R.id.loan_item_layout);

        }

        public void manageButton(int viewType) {
        }
    }

    /**
     * Used for both button types; the fixed labels and the click listener are set once, when the
     * holder is created.
     */
    public class WithButtonViewHolder extends ParentViewHolder implements View.OnClickListener {
        private final TextView mLeftButton;
        private final TextView mRightButton;

        WithButtonViewHolder(View view) {
            super(view);
            mLeftButton = (TextView) view.findViewById(R.id.left_button);
            mLeftButton.setOnClickListener(this);
            mLeftButton.setText("پیگیری");

            mRightButton = (TextView) view.findViewById(R.id.right_button);
            mRightButton.setOnClickListener(this);
            mRightButton.setText("لغو");
        }

        @Override
        public void onClick(View view) {
            // mItem is null until the first bind and the listener may be null; such clicks are
            // ignored. The last argument is true only for the right button, and false for the left
            // one.
            if (null != mItem && null != mListener) {
                mListener.onListFragmentInteraction(mItem, getAdapterPosition(),
                        view.getId() == R.id.right_button);
            }
        }

        @Override
        public void manageButton(int viewType) {
            // Example: status 1 gives ONE_BUTTON, so the left button is GONE and only the right
            // one shows; status 12 gives TWO_BUTTON and makes the left button visible again after
            // a reused holder hid it.
            if (viewType == ONE_BUTTON)
                mLeftButton.setVisibility(View.GONE);
            else mLeftButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds HTML with the title inside a grey font tag, then a space and the raw value, and shows
     * the parsed result.
     */
    private void setText(TextView view, String title, String text) {
        view.setText(Html.fromHtml("<font color=#6f7a80>" + title + "</font> " + text));
    }

    /**
     * Receives clicks on a row's buttons; {@code rightBtn} is true when the right (cancel) button was pressed.
     */
    interface OnListFragmentInteractionListener {
        void onListFragmentInteraction(RequestedLoans.RequestedLoan item, int position, boolean rightBtn);
    }
}
