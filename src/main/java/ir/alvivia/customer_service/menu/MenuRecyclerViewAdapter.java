/*
 * Binds a list of IBadge items to rows whose layout depends on one view type fixed in the
 * constructor, and passes taps to the fragment's listener. Both view types ignore a tap on the
 * position already held in selectedItem, so tapping the same entry again does nothing. MAIN_ITEM
 * rows also keep a single highlight: selectedHolder remembers the highlighted holder so the next
 * click can clear it, and binding reapplies the highlight to the stored position. The fragment
 * reads the choice back through getSelectedItemIndex.
 */
package ir.alvivia.customer_service.menu;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import ir.alvivia.common.menu_basic.IBadge;
import ir.alvivia.customer_service.R;

import java.util.List;

/**
 * {@link RecyclerView.Adapter} that displays {@link IBadge} items and makes a call to the
 * specified {@link MenuListFragment.OnListFragmentInteractionListener}.
 */
public class MenuRecyclerViewAdapter extends RecyclerView.Adapter<MenuRecyclerViewAdapter.ViewHolder> {

    /**
     * Kept as the reference passed in; getItemCount and binding read it directly.
     */
    private final List<IBadge> mValues;
    private final MenuListFragment.OnListFragmentInteractionListener mListener;
    /**
     * Null until the selected position is bound or clicked.
     */
    private ViewHolder selectedHolder = null;
    private int viewType = MenuListFragment.MAIN_ITEM;
    /**
     * Adapter position of the chosen item; -1 means none, as the fragment passes for grids.
     */
    private int selectedItem;
    /**
     * Icon tints applied by ViewHolder.setSelected for the selected and unselected states.
     */
    private int selectedColor = Color.parseColor("#001557");
    private int unselectedColor = Color.parseColor("#91e2f5");


    public MenuRecyclerViewAdapter(List<IBadge> items, MenuListFragment.OnListFragmentInteractionListener listener, int viewType, int selectedItem) {
        mValues = items;
        mListener = listener;
        this.viewType = viewType;
        this.selectedItem = selectedItem;
    }

    @Override
    public int getItemViewType(int position) {
        // Every position reports the same type, so all rows of one adapter share one layout.
        return this.viewType;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only the two MenuListFragment codes choose a layout; any other value leaves view null.
        View view = null;
        if (viewType == MenuListFragment.MAIN_ITEM) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.fragment_menu_badge, parent, false);
        } else if (viewType == MenuListFragment.COMMON_ITEM) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.fragment_service_badge, parent, false);
        }
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // Storing the item on the holder lets the click handler report whatever is bound at click
        // time.
        holder.mItem = mValues.get(position);
        holder.mTitleView.setText(mValues.get(position).getTitle());
        holder.mIconView.setImageResource(mValues.get(position).getIcon());
        if (viewType == MenuListFragment.COMMON_ITEM) {
            holder.mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition is read at click time because the bound position can be
                    // stale. For example, with selectedItem -1, a first tap on row 0 fires and a
                    // second tap on row 0 does not.
                    if (null != mListener && selectedItem != holder.getAdapterPosition()) {
                        selectedItem = holder.getAdapterPosition();
                        mListener.onListFragmentInteraction(holder.mItem);
                    }

                }
            });
        } else if (viewType == MenuListFragment.MAIN_ITEM) {
            // Records the holder showing the remembered selection so a later click can clear its
            // highlight. A recycled holder bound to another position loses its highlight.
            if (selectedItem == position) {
                selectedHolder = holder;
                holder.setSelected(true);
            } else if (holder.itemView.isSelected()) {
                holder.setSelected(false);
            }
            holder.mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != mListener && selectedItem != holder.getAdapterPosition()) {
                        // Clearing the previous holder first keeps at most one highlighted row on
                        // screen.
                        if (selectedHolder != null)
                            selectedHolder.setSelected(false);
                        selectedItem = holder.getAdapterPosition();
                        holder.setSelected(true);

                        selectedHolder = holder;
                        // Notify the listener that an item has been selected.
                        mListener.onListFragmentInteraction(holder.mItem);
                    }

                }
            });
        }

    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    /**
     * Read by the fragment's listener just before it swaps the grid adapter.
     */
    public int getSelectedItemIndex() {
        return selectedItem;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;

        public final TextView mTitleView;
        public final ImageView mIconView;
        public IBadge mItem;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            // Both badge layouts must contain badge_title and badge_icon, since one holder type
            // serves both.
            mTitleView = (TextView) view.findViewById(R.id.badge_title);
            mIconView = (ImageView) view.findViewById(R.id.badge_icon);
        }

        /**
         * Sets the view's selected state, for state-based backgrounds, and tints the icon with
         * selectedColor when selected or unselectedColor otherwise.
         */
        public void setSelected(boolean selected) {
            // Setting the view's selected state lets state-list backgrounds follow the highlight.
            itemView.setSelected(selected);
            if (selected) {
                mIconView.setColorFilter(selectedColor);
            } else {
                mIconView.setColorFilter(unselectedColor);
            }
        }
    }
}
