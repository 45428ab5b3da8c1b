package ir.alvivia.customer_service.messages;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import ir.alvivia.common.domains.MessageList;
import ir.alvivia.customer_service.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessageRecyclerViewAdapter extends RecyclerView.Adapter<MessageRecyclerViewAdapter.ViewHolder> {

    private final List<MessageList.Message> mValues;

    private final MessageListFragment.OnListFragmentInteractionListener mListener;

    private final static String DATE_TAG = "Date";

    public MessageRecyclerViewAdapter(MessageListFragment.OnListFragmentInteractionListener listener) {
        mValues = new ArrayList<>();
        mListener = listener;
    }

    // notify for new data
    public void addAndNotify(List<MessageList.Message> messages){
        for (MessageList.Message m : messages) {
            mValues.add(m);
        }
        notifyDataSetChanged();
    }

    // set observation date and notify
    public void setODate (MessageList.Message m, int ODate){
        int pos = mValues.indexOf(m);
        mValues.get(pos).setObservationDate(ODate);
        notifyDataSetChanged();
    }

    // set observation date of the message with the given id and notify
    public void setODate (int id, int ODate){
        for (int i = 0; i < mValues.size(); i++) {
            if (mValues.get(i).getId() == id) {
                mValues.get(i).setObservationDate(ODate);
                notifyDataSetChanged();
            }
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_message, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.mItem = mValues.get(position);
        holder.mTitleView.setText(holder.mItem.getTitle());

        setText(holder.mDateView, DATE_TAG, intToDateFormat(holder.mItem.getPublishDate()));
        holder.mMsgStatus.setText(R.string.un_read_msg);
        int img;
        if (holder.mItem.getObservationDate() > 0) {
            img = R.mipmap.ic_message_read;
            holder.mMsgStatus.setText(R.string.read_msg);
            holder.mView.findViewById(R.id.msg_inactive).setVisibility(View.VISIBLE);
            holder.mTitleView.setTextColor(holder.mTitleView.getResources().getColor(R.color.message_read));
        } else {
            holder.mView.findViewById(R.id.msg_inactive).setVisibility(View.GONE);
            holder.mTitleView.setTextColor(Color.parseColor("#212121"));
            img = R.mipmap.ic_message_new;
        }
        holder.mImageView.setImageResource(img);

        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mListener) {
                    // Notify the active callbacks interface (the activity, if the
                    // fragment is attached to one) that an item has been selected.
                    mListener.onListFragmentInteraction(holder.mItem);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        final View mView;

        final TextView mTitleView;
        final TextView mMsgStatus;
        final TextView mDateView;
        final ImageView mImageView;

        MessageList.Message mItem;

        ViewHolder(View view) {
            super(view);
            mView = view;
            mTitleView = view.findViewById(R.id.message_title);
            mDateView = view.findViewById(R.id.message_date);
            mImageView = view.findViewById(R.id.message_image);
            mMsgStatus = view.findViewById(R.id.message_status);
        }
    }

    private void setText(TextView textView, String tag, String value) {
        Map<String, String> preString = new HashMap<>();
        preString.put(DATE_TAG, textView.getResources().getString(R.string.request_date));
        textView.setText(Html.fromHtml(
                String.format("<font color= #6f7a80>%s</font> <font color=#000000>%s</font>", preString.get(tag), value)));
    }

    private static String intToDateFormat(int d) {
        if (d < 10000000) return "";
        int day = d % 100;
        int month = (d / 100) % 100;
        int year = d / 10000;
        return year + "/" + month + "/" + day;
    }
}
