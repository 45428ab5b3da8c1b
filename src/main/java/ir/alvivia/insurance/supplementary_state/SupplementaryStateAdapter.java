/*
 * Binds a list of SupplementaryState.State items to supplementary_state_row views, one row per
 * item in list order. Each row shows the item's toString text, then one of two fixed labels in
 * green or red chosen by isActive. Even positions get a tinted background and odd positions get a
 * transparent one.
 */
package ir.alvivia.insurance.supplementary_state;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ir.alvivia.common.domains.SupplementaryState;
import ir.alvivia.insurance.R;

import java.util.List;

/**
 * This class contains View and ViewHolder necessary to display
 * a customized item inside a RecyclerView.
 */
public class SupplementaryStateAdapter extends
        RecyclerView.Adapter<SupplementaryStateAdapter.ViewHolder> {

    /**
     * Kept as passed, so the caller's list is the one read by both getItemCount and
     * onBindViewHolder.
     */
    private List<SupplementaryState.State> mValues;

    public SupplementaryStateAdapter(List<SupplementaryState.State> items) {
        mValues = items;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.supplementary_state_row, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // The list is indexed directly, so position must be below getItemCount.
        SupplementaryState.State state = mValues.get(position);

        holder.mPersonView.setText(state.toString());

        // Displaying state text and coloring it accordingly.
        if (state.isActive()) {
            // Holders are recycled, so each branch sets both text and color, and the background
            // below is set for odd and even rows alike; for example, a holder reused from row 2 at
            // row 3 loses its tint to Color.TRANSPARENT.
            holder.mStateView.setText("\u0641\u0639\u0627\u0644");
            holder.mStateView.setTextColor(Color.GREEN);
        } else {
            holder.mStateView.setText("\u063a\u06cc\u0631\u0641\u0639\u0627\u0644");
            holder.mStateView.setTextColor(Color.RED);
        }

        // Decorating RecyclerView even items with a background color.
        if (position % 2 == 0)
            holder.mView.setBackgroundColor(Color.parseColor("#44aaccff"));
        else
            holder.mView.setBackgroundColor(Color.TRANSPARENT);
    }

    @Override
    public int getItemCount() {
        // An empty list gives zero rows, so onBindViewHolder is never called.
        return mValues.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        protected View mView;
        protected TextView mPersonView;
        protected TextView mStateView;

        /**
         * Child views are looked up once per holder and reused for every later binding.
         */
        ViewHolder(View view) {
            super(view);

            mView = view;
            mPersonView = (TextView) view.findViewById(R.id.name);
            mStateView = (TextView) view.findViewById(R.id.state);
        }
    }
}
