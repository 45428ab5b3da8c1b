/*
 * Binds a list of health tests to rows showing group, subject, title, start date and end date, and
 * reports a tapped row's test to a listener. Each row is a generic row layout with the test fields
 * inflated into its content area.
 */
package ir.alvivia.insurance.health_test;

import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ir.alvivia.common.domains.HealthTestList;
import ir.alvivia.insurance.R;

import java.util.List;

public class HealthTestRecyclerAdapter extends RecyclerView.Adapter<HealthTestRecyclerAdapter.ParentViewHolder> {

    /**
     * Held as given; getItemCount and binding read it directly.
     */
    private List<HealthTestList.Test> mValues;
    private OnListFragmentInteractionListener mListener;

    public HealthTestRecyclerAdapter(List<HealthTestList.Test> items, OnListFragmentInteractionListener listener) {
        mValues = items;
        mListener = listener;
    }

    @Override
    public ParentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.general_row_without_button, parent, false);
        // Passing the content_layout as parent attaches the test fields inside the generic row.
        LayoutInflater.from(parent.getContext()).inflate(R.layout.test_row,
                (ViewGroup) view.findViewById(R.id.content_layout));
        return new ParentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ParentViewHolder holder, int position) {
        holder.mItem = mValues.get(position);
        setText(holder.mGroupView, "گروه: ", holder.mItem.getGroup());
        setText(holder.mSubjectView, "موضوع: ", holder.mItem.getSubject());
        setText(holder.mTitleView, "عنوان: ", holder.mItem.getTitle());
        setText(holder.mStartDateView, "تاریخ شروع: ", holder.mItem.getStart());
        setText(holder.mEndDateView, "تاریخ پایان: ", holder.mItem.getEnd());
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    /**
     * Returns null for a position outside the list, such as the no-position value a holder reports
     * while its row is being laid out again; the fragment's listener treats null as no data.
     */
    private HealthTestList.Test getItemAt(int position) {
        if (position >= 0 && position < mValues.size()) {
            return mValues.get(position);
        }
        return null;
    }

    /**
     * Prefixes the value with its label in a coloured font tag. A null value or one of two
     * characters or fewer is replaced with a fixed placeholder, so "ab" shows the placeholder and
     * "abc" shows itself.
     */
    private static void setText(TextView textView, String title, String text) {
        textView.setText(Html.fromHtml("<font color=#6f7a80>" + title + "</font> " +
                ((text == null || text.length() <= 2) ? "ندارد" : text)));
    }

    /**
     * Inner rather than static, so the click handler can reach the adapter's listener and
     * getItemAt; the five text views are looked up once per holder.
     */
    public class ParentViewHolder extends RecyclerView.ViewHolder {
        protected final View mView;
        protected final TextView mGroupView;
        protected final TextView mSubjectView;
        protected final TextView mTitleView;
        protected final TextView mStartDateView;
        protected final TextView mEndDateView;
        protected HealthTestList.Test mItem;

        ParentViewHolder(View view) {
            super(view);
            mView = view;
            mGroupView = (TextView) view.findViewById(R.id.competition_group);
            mSubjectView = (TextView) view.findViewById(R.id.competition_subject);
            mTitleView = (TextView) view.findViewById(R.id.competition_title);
            mStartDateView = (TextView) view.findViewById(R.id.competition_start_date);
            mEndDateView = (TextView) view.findViewById(R.id.competition_end_date);

            // The position is read at tap time, so a recycled holder reports the row it currently
            // shows.
            mView.findViewById(R.id.content_layout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != mListener) {
                        mListener.onListFragmentInteraction(getItemAt(getAdapterPosition()));
                    }
                }
            });

        }
    }

    interface OnListFragmentInteractionListener {
        void onListFragmentInteraction(HealthTestList.Test item);
    }
}
