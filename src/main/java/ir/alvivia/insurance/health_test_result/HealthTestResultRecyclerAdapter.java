/*
 * Binds each health test result to a row built from two layouts, with a test-result body inflated
 * into the content area of a generic row. ParentViewHolder looks up the row's five TextViews once
 * per row view. onBindViewHolder then fills them from the result at that position through setText,
 * which puts a grey label literal in front of each value and swaps in a placeholder literal for
 * missing or short values. The adapter keeps the list it was given and reads its size directly, so
 * that list must be non-null.
 */
package ir.alvivia.insurance.health_test_result;

import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ir.alvivia.common.domains.HealthTestResultList;
import ir.alvivia.insurance.R;

import java.util.List;

/**
 * {@link RecyclerView.Adapter} that can display a {@link HealthTestResultList.Result}.
 */
public class HealthTestResultRecyclerAdapter extends RecyclerView.Adapter<HealthTestResultRecyclerAdapter.ParentViewHolder> {

    /**
     * Holds the caller's list itself; nothing here calls notifyDataSetChanged, so later changes to
     * that list are not announced to the RecyclerView.
     */
    private List<HealthTestResultList.Result> mValues;

    public HealthTestResultRecyclerAdapter(List<HealthTestResultList.Result> values) {
        mValues = values;
    }

    @Override
    public ParentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View parentView = LayoutInflater.from(parent.getContext()).inflate(R.layout.general_row_without_button, parent, false);
        // The two-argument inflate attaches test_result_row inside content_layout, so the TextView
        // ids that ParentViewHolder looks up live in this nested body.
        LayoutInflater.from(parent.getContext()).inflate(R.layout.test_result_row, (ViewGroup) parentView.findViewById(R.id.content_layout));
        return new ParentViewHolder(parentView);
    }

    @Override
    public void onBindViewHolder(final ParentViewHolder holder, int position) {
        // Saved in the holder, so a recycled holder always points at the result it last showed.
        holder.mItem = mValues.get(position);

        // Each view gets one getter's value behind a fixed label literal; the literal and the
        // value are passed as-is into the HTML built by setText.
        setText(holder.mTitleView, "آزمون: ", holder.mItem.getTitle());
        setText(holder.mCompetitorView, "وام: ", holder.mItem.getFullName());
        setText(holder.mStateView, "وضعیت: ", holder.mItem.getState());
        setText(holder.mLotteryView, "قرعه کشی: ", holder.mItem.getLottery());
        setText(holder.mDateView, "تاریخ ثبت: ", holder.mItem.getDate());

    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    /**
     * Shows a grey label followed by the value, or a placeholder when the value is missing or too short.
     */
    private static void setText(TextView textView, String lbl, String data) {

        // A null value, or one of two or fewer characters, becomes the placeholder: null and "12"
        // both show the placeholder, while "123" is shown unchanged.
        data = data == null || data.length() <= 2 ? "ندارد" : data;
        // The label and the value are joined into one HTML string, so any markup characters in the
        // value are parsed rather than shown literally.
        textView.setText(Html.fromHtml("<font color=#6f7a80>" + lbl + "</font> " + data));
    }


    public class ParentViewHolder extends RecyclerView.ViewHolder {
        protected final View mView;

        protected final TextView mTitleView;
        protected final TextView mCompetitorView;
        protected final TextView mStateView;
        protected final TextView mLotteryView;
        protected final TextView mDateView;

        protected HealthTestResultList.Result mItem;

        ParentViewHolder(View view) {
            super(view);
            mView = view;
            mTitleView = (TextView) view.findViewById(R.id.competition_title);
            mCompetitorView = (TextView) view.findViewById(R.id.competition_competitor);
            mStateView = (TextView) view.findViewById(R.id.competition_state);
            mLotteryView = (TextView) view.findViewById(R.id.competition_lottery);
            mDateView = (TextView) view.findViewById(R.id.competition_date);
        }
    }

}
