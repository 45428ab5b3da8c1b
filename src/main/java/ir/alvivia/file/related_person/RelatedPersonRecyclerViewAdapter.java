/*
 * Shows each related person as a row and adds one extra row at the end for adding a new person.
 * Positions below the item count are info rows and the last position is the add row;
 * getItemViewType and getItemAt both follow this rule, and getItemAt returns null for the add row.
 * The constructor copies the items into its own list, so later changes to the caller's list do not
 * show here, although the person objects are shared. The ViewHolder click handler forwards the
 * item at the clicked position to the listener.
 */
package ir.alvivia.file.related_person;

import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import ir.alvivia.common.domains.RelatedPersonList;
import ir.alvivia.file.R;

import java.util.ArrayList;
import java.util.List;

/**
 * {@link RecyclerView.Adapter} that can display a {@link RelatedPersonList.RelatedPerson} and makes a call to the
 * specified {@link OnListFragmentInteractionListener}.
 */
public class RelatedPersonRecyclerViewAdapter
  extends RecyclerView.Adapter<RelatedPersonRecyclerViewAdapter.ViewHolder> {

  /**
   * View type values returned by getItemViewType and checked in onBindViewHolder.
   */
  private static final int ADD_ROW = 0;
  private static final int INFO_ROW = 1;

  private final List<RelatedPersonList.RelatedPerson> mValues;
  private OnListFragmentInteractionListener mListener;

  /**
   * items must not be null, since addAll reads it.
   */
  public RelatedPersonRecyclerViewAdapter(List<RelatedPersonList.RelatedPerson> items,
    OnListFragmentInteractionListener listener) {
    mValues = new ArrayList<>();
    mValues.addAll(items);
    mListener = listener;
  }

  /**
   * Both view types inflate the same row layout into content_layout of the general row; the type
   * makes a difference only when binding.
   */
  @Override
  public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.general_row_without_button, parent, false);
    if (viewType == ADD_ROW) {
      LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_related_person_row,
        (ViewGroup) view.findViewById(R.id.content_layout));
    } else {
      LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_related_person_row,
        (ViewGroup) view.findViewById(R.id.content_layout));
    }
    return new ViewHolder(view);
  }

  /**
   * Recycled holders can move between row types, so each branch sets the item, the texts and the
   * visibility of the relation and national code views.
   */
  @Override
  public void onBindViewHolder(final ViewHolder holder, int position) {
    int row = getItemViewType(position);
    if (row == INFO_ROW) {
      String relation = mValues.get(position).getRelation();
      String relationTitle = holder.mRelationView.getResources().getString(R.string.related_person);
      holder.setItem(mValues.get(position));
      holder.mRelationView.setVisibility(View.VISIBLE);
      holder.mNationalCodeView.setVisibility(View.VISIBLE);

      // A missing full name is shown as an empty bold span.
      String name = mValues.get(position).getFullName() != null ? mValues.get(position).getFullName() : "";

      Spannable fontName = new SpannableString(name);
      fontName.setSpan(new StyleSpan(Typeface.BOLD), 0, fontName.length(), 0);

      holder.mFullNameView.setText(fontName);
      // The title is shown in grey and the relation text follows it uncoloured, both parsed as
      // HTML.
      holder.mRelationView
        .setText(Html.fromHtml("<font color=#6f7a80>" + relationTitle + "</font> " + relation));

      String nationalCodeTitle = holder.mNationalCodeView.getContext().getString(R.string.related_person_ncode_format);
      String nationalCode = mValues.get(position).getNationalCode() != null
        ? mValues.get(position).getNationalCode().toString() :"-";
      // The colour span covers only the title; for an 8-character title, characters 0 to 7 are
      // grey and the code after the space keeps the default colour.
      Spannable formatedNationalCode = new SpannableString(nationalCodeTitle+" "+nationalCode);
      formatedNationalCode.setSpan(new ForegroundColorSpan(Color.parseColor("#8c9599")),
        0, nationalCodeTitle.length(), 0);
      holder.mNationalCodeView.setText(formatedNationalCode);

      // The icon is chosen by substring: the first word gives ic_girl, the second gives ic_boy,
      // and any other relation gives ic_girl.
      if (relation.contains("همسر")) {
        holder.mRelationSexIcon.setImageResource(R.drawable.ic_girl);
      } else if (relation.contains("فرزند")) {
        holder.mRelationSexIcon.setImageResource(R.drawable.ic_boy);
      } else {
        holder.mRelationSexIcon.setImageResource(R.drawable.ic_girl);
      }
    } else {
      // A null item hides the deactivate overlay for the add row.
      holder.setItem(null);
      holder.mFullNameView.setText("+ افزودن فرد جدید");
      holder.mRelationView.setText("");
      holder.mNationalCodeView.setText("");
      holder.mRelationView.setVisibility(View.GONE);
      holder.mNationalCodeView.setVisibility(View.GONE);
      holder.mRelationSexIcon.setVisibility(View.INVISIBLE);
    }
  }

  @Override public int getItemViewType(int position) {
    if (position < mValues.size()) {
      return INFO_ROW;
    } else {
      return ADD_ROW;
    }
  }

  @Override
  public int getItemCount() {
    // One more than the item count for the add row, so an empty list still shows the add row
    // alone.
    return mValues.size() + 1;
  }

  private RelatedPersonList.RelatedPerson getItemAt(int adapterPosition) {
    if (adapterPosition < mValues.size()) {
      return mValues.get(adapterPosition);
    } else {
      return null;
    }
  }

  interface OnListFragmentInteractionListener {
    void onListFragmentInteraction(RelatedPersonList.RelatedPerson item);
  }

  private Object isNull(Object object, Object defaultValue) {
    return object == null ? defaultValue : object;
  }

  /**
   * Holds one row's views and the bound item; a click is reported on content_layout only.
   */
  public class ViewHolder extends RecyclerView.ViewHolder {
    public final View mView;
    public final TextView mFullNameView;
    public final TextView mRelationView;
    public TextView mNationalCodeView;
    public ImageView mRelationSexIcon;
    public RelatedPersonList.RelatedPerson mItem;
    public View deactivate;

    public ViewHolder(View view) {
      super(view);
      mView = view;
      mFullNameView = (TextView) view.findViewById(R.id.related_person_name);
      mRelationView = (TextView) view.findViewById(R.id.related_person_relation);
      mNationalCodeView = (TextView) view.findViewById(R.id.related_person_n_code);
      mRelationSexIcon = (ImageView) view.findViewById(R.id.related_person_sex_ic);
      deactivate = view.findViewById(R.id.deactivate);

      view.findViewById(R.id.content_layout).setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          // NO_POSITION occurs while the row is being removed or rebound, so such clicks are
          // dropped.
          if (null != mListener && getAdapterPosition() != RecyclerView.NO_POSITION) {
            // the add row has no item, so the listener receives null for it
            mListener.onListFragmentInteraction(
              getItemAt(getAdapterPosition()));
          }
        }
      });
    }

    /**
     * The deactivate overlay is shown only for a real item whose isOpen value is anything other
     * than 1.
     */
    public void setItem(RelatedPersonList.RelatedPerson item) {
      this.mItem = item;

      if (mItem == null) {
        deactivate.setVisibility(View.GONE);
      } else if (mItem.isOpen() == 1) {
        deactivate.setVisibility(View.GONE);
      } else {
        deactivate.setVisibility(View.VISIBLE);
      }
    }
  }
}
