/*
 * Binds a list of loans into a RecyclerView and picks one of two row layouts per loan, one with a
 * pay button and one without. getItemViewType chooses the type from the loan's balance and id,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder fills the id, title,
 * amounts and overdue badge into whichever holder comes back. A row tap hands the bound loan to
 * the OnListFragmentInteractionListener. The pay button asks the remote service for a payment URL
 * and opens it through the parent fragment, so the payment screen's result returns to that
 * fragment.
 */
package ir.alvivia.fund.loan;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ir.alvivia.common.basic.CsisCallAdaptor;
import ir.alvivia.common.communication.IRemoteCall;
import ir.alvivia.common.communication.RequestBuilder;
import ir.alvivia.common.communication.RequestType;
import ir.alvivia.common.communication.ResponseError;
import ir.alvivia.common.domains.LoanList;
import ir.alvivia.common.domains.PayUrlList;
import ir.alvivia.fund.R;

import java.util.List;

public class LoanRecyclerViewAdapter extends RecyclerView.Adapter<LoanRecyclerViewAdapter.ParentViewHolder> {

    /**
     * Positions passed in by RecyclerView index straight into this list, so it must not change
     * without the adapter being notified.
     */
    private List<LoanList.Loan> mValues;
    private OnListFragmentInteractionListener mListener;
    /**
     * Used only by the pay-button holder to request a payment URL; mParent supplies the activity
     * for the call adaptor and receives the payment screen's result.
     */
    private final IRemoteCall mRemoteCall;
    private final Fragment mParent;

    /**
     * View type ids returned by getItemViewType and matched in onCreateViewHolder.
     */
    private static final int WITH_BUTTON = 1;
    private static final int NO_BUTTON = 0;

    public LoanRecyclerViewAdapter(List<LoanList.Loan> items, OnListFragmentInteractionListener listener, IRemoteCall remoteCall, Fragment parent) {
        mValues = items;
        mListener = listener;
        mRemoteCall = remoteCall;
        mParent = parent;

    }

    @Override
    public ParentViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // getItemViewType only ever returns WITH_BUTTON or NO_BUTTON, so the trailing null return
        // is not reached through it.
        if (viewType == WITH_BUTTON) {
            View view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.fragment_loan_with_button, viewGroup, false);
            return new WithButtonViewHolder(view);
        }

        else if (viewType == NO_BUTTON){
            View view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.fragment_loan_without_button, viewGroup, false);
            // Rows without a pay button use the base holder directly; WithButtonViewHolder adds
            // the button on top of the same views.
            return new ParentViewHolder(view);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(final ParentViewHolder holder, int position) {
        // Stored on the holder so click handlers read the loan bound at click time rather than at
        // creation, which matters because holders are recycled across positions.
        holder.mItem = mValues.get(position);


        long id = mValues.get(position).getId();
        // An id of zero or below hides the id line. Otherwise the line reads label, space, id,
        // with only the label part colored; for example a 5-character label and id 42 colors
        // characters 0 to 4 and leaves " 42" plain.
        if (id > 0) {
            String label = holder.mView.getContext().getString(R.string.label_loan_id);
            Spannable spannable = new SpannableString(label + " " + id);
            spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#8c9599")),
                    0,
                    label.length(),
                    0);

            holder.mIdView.setText(spannable);
            holder.mIdView.setVisibility(View.VISIBLE);
        } else{
            holder.mIdView.setVisibility(View.GONE);
        }

            Spannable spannable = new SpannableString(mValues.get(position).getTitle());
            spannable.setSpan(new StyleSpan(Typeface.BOLD),
                    0,
                    spannable.length(),
                    0);
            holder.mTitleView.setText(spannable);

            // isNull substitutes 0 when the balance is missing, so a null balance shows as "0".
            // The number is colored and wrapped between the amount prefix and the currency suffix.
            Spannable balance = new SpannableString(String.valueOf(isNull(holder.mItem.getBalance(), 0)));
            balance.setSpan(new ForegroundColorSpan(Color.parseColor("#c73525")),
                    0,
                    balance.length(),
                    0);
            SpannableStringBuilder detailText = new SpannableStringBuilder();
            detailText.append("مبلغ ").append(balance).append(" ریال ");

            SpannableStringBuilder remainText = new SpannableStringBuilder();
            // The total goes through the same null fallback but stays uncolored.
            remainText.append("مانده از ").append(isNull(holder.mItem.getTotal(), 0).toString()).append(" ریال ");


            holder.mDetailView.setText(detailText);
            holder.mRemainView.setText(remainText);

            // other overdue states get the layout's default badge
            int status = holder.mItem.getOverdue();
            // Only -1 and 0 get their own badge drawables; every other value sets the
            // request_state_cancel color as the background.
            switch (status) {
                case -1:
                    holder.mOverdueView.setBackgroundResource(R.drawable.ic_notification_blue_overlay);
                    break;
                case 0:
                    holder.mOverdueView.setBackgroundResource(R.drawable.ic_notification_green_overlay);
                    break;
                default:
                    holder.mOverdueView.setBackgroundResource(R.color.request_state_cancel);
                    break;
            }

            // The tap target may be missing from a layout, hence the null check. The listener
            // reads holder.mItem at click time and does nothing if no listener was supplied.
            if (holder.clickedItem != null) {
                holder.clickedItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (null != mListener) {
                            // Notify the listener that an item has been selected.
                            mListener.onListFragmentInteraction(holder.mItem);
                        }
                    }
                });
            }


    }

    /**
     * Returns value when object is null, else object unchanged; this makes a null balance or total
     * render as 0.
     */
    private Object isNull(Object object, Object value){
        return object == null ? value : object;
    }

    @Override
    public int getItemViewType(int position) {
        // A row gets the pay button only when the balance is non-empty, is not the exact string
        // "0", and the id is not zero. The comparison is textual, so "0" gives NO_BUTTON while
        // "00" or "0.0" give WITH_BUTTON.
        LoanList.Loan loan = mValues.get(position);
        if (!TextUtils.isEmpty(loan.getBalance()) && loan.getBalance().compareTo("0") != 0 && loan.getId() != 0)
            return WITH_BUTTON;
        return NO_BUTTON;
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }


    /**
     * Looks up the row views once per holder. Binding null-checks only clickedItem, so the other
     * ids must exist in both row layouts.
     */
    public class ParentViewHolder extends RecyclerView.ViewHolder {
        protected final View mView;
        protected final TextView mIdView;
        protected final TextView mTitleView;
        protected final TextView mDetailView;
        protected final TextView mRemainView;
        protected final View mOverdueView;
        protected final View clickedItem;


        /**
         * Set on every bind and read by both click paths.
         */
        protected LoanList.Loan mItem;

        ParentViewHolder(View view) {
            super(view);
            mView = view;
            mIdView = view.findViewById(R.id.loanId);
            mTitleView = view.findViewById(R.id.loanTitle);
            mDetailView = view.findViewById(R.id.loanDetail);
            mRemainView = view.findViewById(R.id.loanRemain);
            mOverdueView = view.findViewById(R.id.loanOverdue);
            clickedItem = view.findViewById(R.id.loan_item_layout);
        }

    }

    /**
     * Adds the pay button to the base holder and acts as its click listener.
     */
    public class WithButtonViewHolder extends ParentViewHolder implements View.OnClickListener {
        private final View mPayView;

        WithButtonViewHolder(View view) {
            super(view);
            mPayView = view.findViewById(R.id.payButton);
            mPayView.setOnClickListener(this);
        }


        @Override
        public void onClick(View v) {
            // mItem is null until the first bind, so a click before that sends nothing. The
            // request carries PaymentType 1, Amount 0 and the loan id as PaymentKey.
            if (mItem != null) {
                RequestBuilder builder = new RequestBuilder(RequestType.GetPayUrl)
                        .addParam("PaymentType", 1)
                        .addParam("Amount", 0)
                        .addParam("PaymentKey", mItem.getId());
                mRemoteCall.callWebService(builder, new CsisCallAdaptor<PayUrlList>(mParent.getActivity(), mView){
                    @Override
                    public void onBeforeStart() {
                        super.onBeforeStart();
                    }

                    @Override
                    public void onComplete(PayUrlList data) {
                        super.onComplete(data);

                        // Only the first returned URL is used, and a status of 2001 skips opening
                        // it. Otherwise the URL opens in the web-browse activity with the pay
                        // title, and the result goes back to mParent under
                        // LoanListFragment.PAY_REQUEST_CODE.
                        PayUrlList.PayUrl payUrl = data.getPayUrls().get(0);
                        if (payUrl.getStatus() != 2001) {
                            Intent mIntent = new Intent("ir.alvivia.action.web_browse",
                                    Uri.parse(payUrl.getUrl()));
                        mIntent.putExtra("title", mParent.getString(R.string.title_pay));
                        mParent.startActivityForResult(mIntent, LoanListFragment.PAY_REQUEST_CODE);
                        }
                    }

                    @Override
                    public void onError(ResponseError err) {
                        super.onError(err);
                    }

                    @Override
                    public void onFailed(Exception err) {
                        super.onFailed(err);
                    }

                });
            }
        }


    }


    /**
     * Implemented by whoever creates the adapter, to receive the loan of a tapped row.
     */
    interface OnListFragmentInteractionListener {
        void onListFragmentInteraction(LoanList.Loan item);
    }

}
