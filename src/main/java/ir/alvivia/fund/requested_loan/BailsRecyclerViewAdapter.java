/*
 * Adapts a list of RegisteredVasighe records into RecyclerView rows, each built by nesting
 * registered_bail_row inside the content_layout of a generic row layout. onBindViewHolder fills
 * the title, date and description from the item at the given position. When the constructor flag
 * enables it, the holder's remove button passes the bound item and its current adapter position to
 * the listener. Callers remove single rows with notifyItemDelete or swap the whole list with
 * reloadList, and getVasigheSumAmount totals the amounts in whatever list is current.
 */
package ir.alvivia.fund.requested_loan;

import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ir.alvivia.common.domains.VasigheList.RegisteredVasighe;
import ir.alvivia.common.utility.StringFormatter;
import ir.alvivia.fund.R;

import java.util.List;

public class BailsRecyclerViewAdapter extends RecyclerView.Adapter<BailsRecyclerViewAdapter.BailViewHolder> {



    private List<RegisteredVasighe> mValues;
    private OnListFragmentInteractionListener mListener;
    /**
     * Read when each BailViewHolder is constructed, so rows already created keep the button
     * visibility they got then.
     */
    boolean withButton = true;

    public BailsRecyclerViewAdapter(List<RegisteredVasighe> items, OnListFragmentInteractionListener listener,boolean withButton) {
        mValues = items;
        mListener = listener;
        this.withButton = withButton;
    }

    @Override
    public BailViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.general_row_without_button, parent, false);

        // Uses content_layout as the root so the row-specific views are attached inside it,
        // letting the holder find every text view in one tree.
        LayoutInflater.from(parent.getContext()).inflate(R.layout.registered_bail_row, (ViewGroup) view.findViewById(R.id.content_layout));

        return new BailViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final BailViewHolder holder, int position) {
        holder.mItem = mValues.get(position);
        // The title joins the item's toString, a gray amount label, the amount from priceFormatter
        // and a currency word, all parsed as HTML.
        holder.mTitleView.setText(Html.fromHtml(holder.mItem.toString()+"<font color=#6f7a80> به مبلغ: </font> "+StringFormatter.priceFormatter(holder.mItem.getVasigheAmount())+" ریال"));
        setText(holder.mDateView, "تاریخ ثبت: ", ""+ StringFormatter.dateFormatter(holder.mItem.getRegisterDate(),"/"));
        // The ""+ concatenation turns a null description into the text "null" rather than failing.
        setText(holder.mDescriptionView, "توضیحات: ", ""+ holder.mItem.getDescription());
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    public class BailViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        protected final View mView;
        protected final TextView mTitleView;
        protected final TextView mDateView;
        protected final TextView mDescriptionView;
        private final View removeButton;
        protected RegisteredVasighe mItem;

        BailViewHolder(View view) {
            super(view);
            mView = view;
            mTitleView = (TextView) view.findViewById(R.id.bail_title);
            mDateView = (TextView) view.findViewById(R.id.register_date);
            mDescriptionView = (TextView) view.findViewById(R.id.bail_description);
            removeButton = view.findViewById(R.id.remove_bail_button);
            // The click listener is attached only when the button is shown; GONE also removes the
            // button's space from the row.
            if(withButton){
                removeButton.setOnClickListener(this);
                removeButton.setVisibility(View.VISIBLE);
            }else{
                removeButton.setVisibility(View.GONE);
            }
        }

        @Override
        public void onClick(View v) {
            // mItem stays null until the first bind. getAdapterPosition reports the holder's
            // position at click time, which can differ from the bound position after earlier
            // removals.
            if (null != mItem && null != mListener) {
                mListener.onListFragmentInteraction(mItem,getAdapterPosition());
            }
        }
    }

    interface OnListFragmentInteractionListener {
        void onListFragmentInteraction(RegisteredVasighe item, int position);
    }

    /**
     * The backing list shrinks before notifyItemRemoved, so getItemCount already matches. The list
     * must be modifiable, and an index outside 0..size-1 makes remove throw
     * IndexOutOfBoundsException.
     */
    public void notifyItemDelete(int position){
        mValues.remove(position);
        notifyItemRemoved(position);
    }

    public void reloadList(List<RegisteredVasighe> list){
       // Keeps the given list itself, so later changes the caller makes to that list show up in
       // the adapter.
       this.mValues  = list;
       notifyDataSetChanged();
    }

    public Long getVasigheSumAmount(){
        // An empty list gives 0; for example, amounts 1000 and 2500 give 3500.
        Long sumAmount = 0L;
        for(int i=0;i<mValues.size();i++){
            sumAmount +=  mValues.get(i).getVasigheAmount();
        }
        return sumAmount;
    }

    /* Shows the label in gray followed by the value.
     * */
    private void setText(TextView view, String label, String value) {
        view.setText(Html.fromHtml("<font color=#6f7a80>"+label+"</font> "+value));
    }

}
