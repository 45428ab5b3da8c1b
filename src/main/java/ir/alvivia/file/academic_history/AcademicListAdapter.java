/*
 * Lists a person's academic studies in a RecyclerView, with one row per study and then one extra
 * row for adding a new study. getItemCount and getItemViewType both work from the list size, so
 * with n studies, position n is always the add row. onBindViewHolder fills the labelled fields of
 * a study row through setText. Each row's content area sends clicks to the listener with the study
 * at that position, or with null for the add row.
 */
package ir.alvivia.file.academic_history;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ir.alvivia.common.domains.AcademicStudyList;
import ir.alvivia.file.R;

import java.util.List;

/**
 * {@link RecyclerView.Adapter} that can display a {@link AcademicStudyList.Study}.
 * The last row is an "add new item" row.
 */
class AcademicListAdapter extends RecyclerView.Adapter<AcademicListAdapter.ViewHolder> {

    /**
     * View type codes returned by getItemViewType: a position below the list size is INFO_ROW, and
     * any later position is ADD_ROW.
     */
    private static final int ADD_ROW = 0;
    private static final int INFO_ROW = 1;

    /**
     * The adapter keeps this list as passed in, so the row count follows its size at each layout.
     */
    private List<AcademicStudyList.Study> mValues;
    private OnListFragmentInteractionListener mListener;
    private final Fragment mParent;


    public AcademicListAdapter(List<AcademicStudyList.Study> items, OnListFragmentInteractionListener listener,
                               Fragment parent) {
        mValues = items;
        mParent = parent;

        mListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.general_row_without_button, parent, false);
        // Both view types get the same structure, the shared row frame with the academic row
        // layout inflated into and attached to its content_layout, so only the binding step
        // decides which fields show.
        if (viewType == ADD_ROW) {
            LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.fragment_academic_row, ((ViewGroup) view.findViewById(R.id.content_layout)));

            return new ViewHolder(view);

        } else {
            LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.fragment_academic_row, ((ViewGroup) view.findViewById(R.id.content_layout)));
            return new ViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Holders are recycled between study rows and the add row, so each branch must reset every
        // field the other branch changes.
        holder.mItem = null;
        if (getItemViewType(position) == INFO_ROW) {
            // Restores the fields that the add-row branch hid; stateView is never hidden, so it
            // needs no reset here.
            holder.degreeView.setVisibility(View.VISIBLE);
            holder.schoolView.setVisibility(View.VISIBLE);
            holder.countryView.setVisibility(View.VISIBLE);
            holder.editRequest.setVisibility(View.VISIBLE);
            holder.mItem = mValues.get(position);
            holder.titleView.setText(holder.mItem.toString());
            setText(holder.countryView, "محل تحصیل: ", holder.mItem.getStudyLocation());
            setText(holder.schoolView, "نام مدرسه: ", holder.mItem.getSchoolName());
            setText(holder.editRequest, "درخواست ویرایش: ", holder.mItem.getHasTemp());
            setText(holder.degreeView, "رشته: ", holder.mItem.getField());
            setText(holder.stateView, "وضعیت: ", holder.mItem.getState());
        } else {
            holder.mItem = null;
            // The state field stays visible on the add row, so its text from an earlier study is
            // cleared instead.
            holder.stateView.setText("");
            holder.degreeView.setVisibility(View.GONE);
            holder.schoolView.setVisibility(View.GONE);
            holder.countryView.setVisibility(View.GONE);
            holder.editRequest.setVisibility(View.GONE);
            holder.titleView.setText("+ افزودن مورد جدید");
        }
    }

    @Override
    public int getItemViewType(int position) {
        // With three studies, positions 0 to 2 are INFO_ROW and position 3 is ADD_ROW; an empty
        // list yields only position 0, the add row.
        if (position < mValues.size()) {
            return INFO_ROW;
        }

        return ADD_ROW;
    }

    @Override
    public int getItemCount() {
        // The extra one is the add row, so the count is never below one.
        return mValues.size() + 1;
    }

    /**
     * Returns null past the end of the list, which is how a click on the add row reaches the
     * listener.
     */
    private AcademicStudyList.Study getItemAt(int position) {
        if (position < mValues.size()) {
            return mValues.get(position);
        }
        return null;
    }

    /**
     * Receives clicks on list rows; the item is null for the "add new item" row.
     */
    interface OnListFragmentInteractionListener {
        void onListFragmentInteraction(AcademicStudyList.Study item);
    }

    /**
     * Holds the row's text fields, looked up once per inflated view, and sets up the row's click
     * handling.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public AcademicStudyList.Study mItem;
        protected TextView degreeView;
        protected TextView schoolView;
        protected TextView countryView;
        protected TextView titleView;
        protected TextView editRequest;

        protected TextView stateView;
        private View mView;

        ViewHolder(View view) {
            super(view);
            mView = view;

            titleView = ((TextView) view.findViewById(R.id.title));
            schoolView = ((TextView) view.findViewById(R.id.school_name));
            countryView = ((TextView) view.findViewById(R.id.country));
            degreeView = ((TextView) view.findViewById(R.id.degree));
            stateView = ((TextView) view.findViewById(R.id.state));
            editRequest = ((TextView) view.findViewById(R.id.edit_request));
            // Only the content area is clickable, and the handler reads the position at click time
            // rather than at bind time, so it stays correct after items move.
            view.findViewById(R.id.content_layout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // getAdapterPosition returns NO_POSITION while a row is being removed or the
                    // data awaits layout, so such clicks are dropped, as are all clicks when no
                    // listener is set.
                    if (null != mListener && getAdapterPosition() != RecyclerView.NO_POSITION) {
                        mListener.onListFragmentInteraction(getItemAt(getAdapterPosition()));
                    }
                }
            });
        }
    }

    /**
     * Shows a grey label, then a space and the value, parsed as HTML; a null value is joined in as
     * the text null.
     */
    private void setText(TextView view, String pre, String text) {
        view.setText(Html.fromHtml(
                "<font color=#6f7a80>" +
                        pre +
                        "</font> " +
                        text
        ));
    }
}
