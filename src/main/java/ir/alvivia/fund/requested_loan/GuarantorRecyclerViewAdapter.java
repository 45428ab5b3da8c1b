/*
 * Shows GuarantorInfoDetails records as RecyclerView rows, each made by nesting requested_row
 * inside a generic row that has two buttons. Every created holder is a WithButtonViewHolder. Both
 * of its buttons send the bound item and its adapter position to the listener, along with a flag
 * that is true only for the right button. onBindViewHolder fills five labeled text fields from the
 * item. notifyItemDelete removes a row from the backing list and from the view in one step.
 */
package ir.alvivia.fund.requested_loan;

import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ir.alvivia.common.domains.GuarantorInfoDetails;
import ir.alvivia.common.utility.StringFormatter;
import ir.alvivia.fund.R;

import java.util.List;

public class GuarantorRecyclerViewAdapter extends RecyclerView.Adapter<GuarantorRecyclerViewAdapter.ParentViewHolder> {

    private List<GuarantorInfoDetails> mValues;
    private OnListFragmentInteractionListener mListener;

    public GuarantorRecyclerViewAdapter(List<GuarantorInfoDetails> items, OnListFragmentInteractionListener listener) {
        mValues = items;
        mListener = listener;
    }

    @Override
    public ParentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.general_row_with_two_button, parent, false);

        LayoutInflater.from(parent.getContext()).inflate(R.layout.requested_row, (ViewGroup) view.findViewById(R.id.content_layout));

        // Always returns the two-button subclass. onBindViewHolder needs only the fields declared
        // in ParentViewHolder.
        return new WithButtonViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ParentViewHolder holder, int position) {
        holder.mItem = mValues.get(position);

        setText(holder.mTitleView, "ضامن: ", ""+holder.mItem.toString());

        setText(holder.mDetailView, "نوع: ", ""+holder.mItem.getZamenTypetxt());

        // The label depends on getZamenType: 0 picks the first code label and any other value
        // picks the second. The value shown is getZamenCod in both cases.
        setText(holder.mPersonCodeView, "کد " + (holder.mItem.getZamenType() == 0 ? "مرکز: " : "ملی: "), ""+ holder.mItem.getZamenCod());

        setText(holder.mStateView, "وضعیت ضمانت: ", ""+holder.mItem.getZemanatStatetxt());

        setText(holder.mDateView, "تاریخ ثبت: ", ""+ StringFormatter.dateFormatter(holder.mItem.getRegisterDate(),"/"));
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    /**
     * Holds the text views every row fills. mItem is replaced on each bind and read by the
     * subclass's click handler.
     */
    public class ParentViewHolder extends RecyclerView.ViewHolder {

        protected final View mView;
        protected final TextView mTitleView;
        protected final TextView mDetailView;
        protected final TextView mPersonCodeView;
        protected final TextView mStateView;
        protected final TextView mDateView;
        protected final View clickedItem;

        protected GuarantorInfoDetails mItem;

        ParentViewHolder(View view) {
            super(view);
            mView = view;
            mTitleView = (TextView) view.findViewById(R.id.loan_title);
            mDetailView = (TextView) view.findViewById(R.id.loan_detail);
            mPersonCodeView = (TextView) view.findViewById(R.id.request_id);
            mStateView = (TextView) view.findViewById(R.id.loan_state);
            mDateView = (TextView) view.findViewById(R.id.loan_request_date);
            clickedItem = view.findViewById(R.id.loan_item_layout);
        }
    }

    public class WithButtonViewHolder extends ParentViewHolder implements View.OnClickListener {
        private final TextView mLeftButton;
        private final TextView mRightButton;

        /**
         * The button texts are set once, when the holder is created, because they are the same for
         * every row. This holder itself listens to both buttons.
         */
        WithButtonViewHolder(View view) {
            super(view);
            mLeftButton = (TextView) view.findViewById(R.id.left_button);
            mLeftButton.setOnClickListener(this);
            mLeftButton.setText("ثبت وثیقه");
            mRightButton = (TextView) view.findViewById(R.id.right_button);
            mRightButton.setOnClickListener(this);
            mRightButton.setText("حذف ضامن");
        }

        @Override
        public void onClick(View v) {
            if (null != mItem && null != mListener) {
                // The buttons are told apart by view id: the right button sends true and the left
                // sends false. A click before the first bind, or with no listener, does nothing.
                mListener.onListFragmentInteraction(mItem,getAdapterPosition(),v.getId() == R.id.right_button);
            }
        }
    }

    interface OnListFragmentInteractionListener {
        /**
         * One callback serves both actions. position is the holder's adapter position at the
         * moment of the click.
         */
        void onListFragmentInteraction(GuarantorInfoDetails item, int position, boolean isDeleteItem);
    }

    public void notifyItemDelete(int position){
        // The index must be valid and the list modifiable. The list shrinks before
        // notifyItemRemoved, so getItemCount already reflects the removal.
        mValues.remove(position);
        notifyItemRemoved(position);
    }

    /* Shows the label in gray followed by the value.
    * */
    private void setText(TextView view, String label, String value) {
        // For example, label "X: " and value "5" become <font color=#6f7a80>X: </font> 5 before
        // Html.fromHtml parses it.
        view.setText(Html.fromHtml("<font color=#6f7a80>"+label+"</font> "+value));
    }

}
