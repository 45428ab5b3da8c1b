package ir.alvivia.customer_service.requests;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import ir.alvivia.common.basic.CsisCallAdaptor;
import ir.alvivia.common.communication.IRemoteCall;
import ir.alvivia.common.communication.RequestBuilder;
import ir.alvivia.common.communication.RequestType;
import ir.alvivia.common.communication.ResponseError;
import ir.alvivia.common.domains.RequestList;
import ir.alvivia.customer_service.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RequestRecyclerViewAdapter extends RecyclerView.Adapter<RequestRecyclerViewAdapter.ParentViewHolder> {

    private final List<RequestList.Request> mValues;
    private final IRemoteCall mRemoteCall;
    private final Fragment mParent;
    private final static int WITH_BUTTON = 1;
    private final static int NO_BUTTON = 0;

    private final static String NUMBER_TAG = "Number";
    private final static String DATE_TAG = "Date";
    private final static String FLAG_TAG = "Flag";

    RequestRecyclerViewAdapter(IRemoteCall remoteCall, Fragment parent) {
        mValues = new ArrayList<>();
        mRemoteCall = remoteCall;
        mParent = parent;
    }

    public void add(List<RequestList.Request> requestList) {
        mValues.addAll(requestList);
        notifyDataSetChanged();
    }

    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder

    @Override
    public RequestRecyclerViewAdapter.ParentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == WITH_BUTTON) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.fragment_request_with_button, parent, false);
            return new WithButtonViewHolder(view);
        } else if (viewType == NO_BUTTON) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.fragment_request_without_button, parent, false);
            return new ParentViewHolder(view);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(final ParentViewHolder holder, int position) {

        holder.setItem(mValues.get(position));
        holder.mTitleView.setText(holder.mItem.getType());
        setText(holder.mIdView, NUMBER_TAG, String.valueOf(holder.mItem.getId()));
        setText(holder.mDateView, DATE_TAG, holder.mItem.getDate());
        setText(holder.mStatusView, FLAG_TAG, holder.mItem.getStatus());
    }

    @Override
    public int getItemViewType(int position) {
        if (mValues.get(position).getStatus().contains("بررسی")) return WITH_BUTTON;
        else return NO_BUTTON;
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    public class ParentViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final TextView mIdView;
        public final TextView mTitleView;
        public final TextView mDateView;
        public final TextView mStatusView;
        public final ImageView mStatusIcon;
        public RequestList.Request mItem;

        public ParentViewHolder(View view) {
            super(view);
            mView = view;
            mIdView = view.findViewById(R.id.request_id);
            mTitleView = view.findViewById(R.id.request_title);
            mDateView = view.findViewById(R.id.request_date);
            mStatusView = view.findViewById(R.id.request_status);
            mStatusIcon = view.findViewById(R.id.request_status_icon);
        }

        public void setItem(RequestList.Request item) {
            mItem = item;
            if (mView instanceof FrameLayout) {
                if (item.getStatus().contains("تایید")) {
                    mStatusIcon.setImageResource(R.drawable.submit_mode);
                    mTitleView.setTextColor(mTitleView.getResources().getColor(R.color.request_state_submit));
                } else if (requestIsCheck(item.getStatus())) {
                    mStatusIcon.setImageResource(R.drawable.check_mode);
                    mTitleView.setTextColor(mTitleView.getResources().getColor(R.color.request_state_check));
                } else {
                    mStatusIcon.setImageResource(R.drawable.cancel_mode);
                    mTitleView.setTextColor(mTitleView.getResources().getColor(R.color.request_state_cancel));
                }
            }
        }

        private boolean requestIsCheck(String status) {
            if (status.contains("تاییدصلاحیت") || status.contains("تایید")) return false;
            if (status.contains("رد") || status.contains("لغو")) return false;
            return true;
        }

    }

    public class WithButtonViewHolder extends ParentViewHolder implements View.OnClickListener {
        private final View mCancelView;

        WithButtonViewHolder(View view) {
            super(view);
            mCancelView = view.findViewById(R.id.cancel_but);
            mCancelView.setOnClickListener(this);
        }

        @Override
        public void onClick(final View v) {
            if (mItem != null) {
                RequestBuilder requestBuilder = new RequestBuilder(RequestType.CancelRequest)
                        .addParam("requestId", mItem.getId());
                mRemoteCall.callWebService(requestBuilder, new CsisCallAdaptor<RequestList>(mParent.getActivity(), mCancelView) {
                    @Override
                    public void onBeforeStart() {
                        super.onBeforeStart();
                    }

                    @Override
                    public void onComplete(RequestList result) {
                        super.onComplete(result);
                        mItem.setRequestStatusTitle("لغو درخواست توسط خود کاربر");
                        notifyItemChanged(getAdapterPosition());
                    }

                    @Override
                    public void onError(ResponseError error) {
                        super.onError(error);
                    }

                    @Override
                    public void onFailed(Exception exception) {
                        super.onFailed(exception);
                    }
                });
            }
        }
    }

    private void setText(TextView textView, String tag, String value) {
        Map<String, String> preString = new HashMap<>();
        preString.put(DATE_TAG, textView.getResources().getString(R.string.request_date));
        preString.put(NUMBER_TAG, textView.getResources().getString(R.string.request_code));
        preString.put(FLAG_TAG, "");
        textView.setText(Html.fromHtml(
                String.format("<font color= #6f7a80>%s</font> <font color=#000000>%s</font>", preString.get(tag), value)));
    }

}
