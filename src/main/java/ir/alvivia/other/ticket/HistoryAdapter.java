/*
 * Binds a list of tickets to RecyclerView rows and reports which ticket's details button was
 * pressed. onCreateViewHolder builds each row from a generic row layout with the ticket row layout
 * nested inside it, and ViewHolder caches the field views. onBindViewHolder writes one ticket's
 * type, request number, date, status title and vote into those views. Clicks go to the
 * OnListFragmentInteractionListener given at construction, which HistoryFragment implements.
 */
package ir.alvivia.other.ticket;

import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import ir.alvivia.common.domains.TicketList;
import ir.alvivia.other.R;

import java.util.List;

public class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.ViewHolder> {

    private final List<TicketList.Ticket> mValues;
    private final OnListFragmentInteractionListener mListener;

    public HistoryAdapter(List<TicketList.Ticket> items,
                          OnListFragmentInteractionListener listener) {
        // The list is kept by reference; binding and getItemCount read it directly.
        mValues = items;
        mListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.general_row_with_button, parent, false);
        // The two-argument inflate attaches the ticket row to content_layout, so the holder's view
        // contains both layouts and ViewHolder can find ids from either.
        LayoutInflater.from(parent.getContext()).inflate(R.layout.ticket_list_row,
                (ViewGroup) view.findViewById(R.id.content_layout));
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final TicketList.Ticket mItem = mValues.get(position);

        // Html.fromHtml lets parts of the text carry their own font colors.
        holder.typeText.setText(
                Html.fromHtml("<font color=#C73525>" + mItem.getType() + "</font> "));

        holder.idText.setText(Html.fromHtml(
                "<font color=#6f7a80>شماره درخواست: </font> <font color=#C73525>" + mItem
                        .getRequestId() + "</font>"));
        holder.dateText.setText(mItem.getDate());
        holder.stateText.setText(mItem.getStatusTitle());
        // A null vote is shown as zero stars, so a recycled holder does not keep the previous
        // row's rating.
        holder.voteRatingBar.setRating(mItem.getVote() != null ? mItem.getVote() : 0);

        holder.button.setText("جزییات");
        holder.button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onListFragmentInteraction(mItem);
            }
        });

    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    interface OnListFragmentInteractionListener {
        void onListFragmentInteraction(TicketList.Ticket item);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        View mView;
        TextView typeText;
        TextView idText;
        TextView dateText;
        TextView stateText;
        RatingBar voteRatingBar;
        TextView button;

        ViewHolder(View view) {
            super(view);
            mView = view;
            typeText = (TextView) view.findViewById(R.id.ticketTypeText);
            idText = (TextView) view.findViewById(R.id.requestIdText);
            stateText = (TextView) view.findViewById(R.id.ticketStateText);
            dateText = (TextView) view.findViewById(R.id.ticketDateText);
            voteRatingBar = (RatingBar) view.findViewById(R.id.ticketVoteRatingBar);
            button = (TextView) view.findViewById(R.id.button);
        }
    }
}
