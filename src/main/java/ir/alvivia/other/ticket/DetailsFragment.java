/*
 * Shows one ticket and, depending on its status, lets the user edit, cancel or rate it.
 * newInstance packs the ticket into the arguments, onCreate unpacks it, onCreateView binds the
 * views, and onStart fills them once through assign; in edit mode it also calls initSpinner, which
 * loads the ticket types from the server. Button clicks go through onClick to edit, delete or
 * vote, and each of these sends a request through getRemoteCall. All four requests follow one
 * pattern: onBeforeStart hides the form behind the progress bar, and onComplete, onError and
 * onFailed restore it. Edits and votes that report success call the activity's onBackPressed after
 * the dialog's OK, and a completed cancellation calls it at once.
 */
package ir.alvivia.other.ticket;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.Spinner;

import ir.alvivia.common.basic.CsisCallAdaptor;
import ir.alvivia.common.basic.CsisFragment;
import ir.alvivia.common.basic.CsisPersistCallListenerProxy;
import ir.alvivia.common.communication.RequestBuilder;
import ir.alvivia.common.communication.RequestType;
import ir.alvivia.common.communication.ResponseError;
import ir.alvivia.common.custom_view.CustomFontEditText;
import ir.alvivia.common.custom_view.CustomFontTextView;
import ir.alvivia.common.dialogs.AppMessageDialog;
import ir.alvivia.common.dialogs.BaseDialog;
import ir.alvivia.common.domains.EditTicketList;
import ir.alvivia.common.domains.OtherSubmitTicketConstantsList;
import ir.alvivia.common.domains.TicketList;
import ir.alvivia.other.R;

import java.util.List;

public class DetailsFragment extends CsisFragment implements View.OnClickListener, View.OnTouchListener {

    /**
     * Bundle key under which newInstance stores the ticket and onCreate reads it back.
     */
    private static final String ARG_TICKET_ITEM = "ticket-item";
    /**
     * Tag that HistoryFragment passes when it shows this fragment.
     */
    public static final String FRAGMENT_TAG = "ticket_item_fragment";
    private Spinner mSpinner;
    private ProgressBar mProgressBar;
    private CustomFontTextView mSubmitButton;
    private View mLayout;
    private CustomFontTextView mCommentLabel;
    private CustomFontEditText mCommentEdit;
    private CustomFontTextView mTypeLabel;
    private CustomFontTextView mResponseText;
    private ViewGroup mResponseLayout;
    private CustomFontTextView mVoteButton;
    private ViewGroup mVoteLayout;
    private RatingBar mVoteRatingBar;
    private CustomFontEditText mVoteEdit;
    /**
     * The ticket being shown; the requests read its id, request id, type, comment, status and
     * vote.
     */
    private TicketList.Ticket mTicketItem;
    private CustomFontTextView mDeleteButton;
    private View mRoot;
    /**
     * True once onStart has filled the current view hierarchy.
     */
    private boolean mFilled;

    /**
     * The ticket travels through setArguments rather than a field, because the fragment manager
     * keeps arguments when it recreates a fragment, so a recreated instance gets the same ticket.
     */
    public static DetailsFragment newInstance(TicketList.Ticket item) {
        DetailsFragment fragment = new DetailsFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_TICKET_ITEM, item);
        fragment.setArguments(args);
        return fragment;
    }

    public DetailsFragment() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // onStart reads the ticket, so newInstance is the way to build this fragment with its
            // ticket in place.
            mTicketItem = (TicketList.Ticket) getArguments().getSerializable(ARG_TICKET_ITEM);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mRoot = inflater.inflate(R.layout.fragment_ticket_details, container, false);
        mSpinner = (Spinner) mRoot.findViewById(R.id.other_ticket_type_spinner);
        mProgressBar = (ProgressBar) mRoot.findViewById(R.id.progress_bar);
        mLayout = mRoot.findViewById(R.id.main_frame);
        mSubmitButton = (CustomFontTextView) mRoot.findViewById(R.id.other_action_submit_button);
        mVoteButton = (CustomFontTextView) mRoot.findViewById(R.id.other_action_vote_button);
        mDeleteButton = (CustomFontTextView) mRoot.findViewById(R.id.other_action_delete_button);
        mTypeLabel = (CustomFontTextView) mRoot.findViewById(R.id.other_ticket_type_label);
        mCommentLabel = (CustomFontTextView) mRoot.findViewById(R.id.other_ticket_comment_label);
        mCommentEdit = (CustomFontEditText) mRoot.findViewById(R.id.other_ticket_comment_edit);
        mResponseText = (CustomFontTextView) mRoot.findViewById(R.id.other_ticket_response_edit);
        mResponseLayout = (ViewGroup) mRoot.findViewById(R.id.other_ticket_response_layout);
        mVoteLayout = (ViewGroup) mRoot.findViewById(R.id.other_ticket_vote_layout);
        mVoteEdit = (CustomFontEditText) mRoot.findViewById(R.id.other_ticket_vote_edit);
        mVoteRatingBar = (RatingBar) mRoot.findViewById(R.id.other_ticket_vote_rating_bar);
        // A freshly inflated hierarchy has empty widgets, so the flag is cleared to make the next
        // onStart fill them; if it stayed true, a recreated view would remain blank.
        mFilled = false;
        return mRoot;
    }

    @Override
    public void onStart() {
        super.onStart();
        // A view is filled on its first start only, so a later start keeps the member's edits.
        if (mFilled)
            return;
        mFilled = true;
        // Status 1 gives edit mode. Voting needs status 11 and no positive vote yet, so a null or
        // zero vote still allows voting.
        boolean isEdit = mTicketItem.getStatus() == 1;
        boolean isVote = !(mTicketItem.getVote() != null && mTicketItem.getVote() > 0) && mTicketItem.getStatus() == 11;
        // assign runs before the spinner request, so the comment and buttons show while the types
        // load.
        assign(isEdit, isVote);
        // The type list is fetched only in edit mode, where the spinner must offer every type; in
        // view mode assign has already given the spinner a fixed one-item adapter.
        if (isEdit) {
            initSpinner();
        }
    }

    /**
     * Fetches the ticket type list, installs it in the spinner and preselects the entry matching
     * the ticket's type. Until onComplete runs the spinner has no adapter, so a submit made before
     * then finds no selected id and edit reports a missing type.
     */
    private void initSpinner() {
        RequestBuilder builder = new RequestBuilder(RequestType.GetSubmitTicketConstants);

        getRemoteCall().callWebService(builder,
                new CsisPersistCallListenerProxy<OtherSubmitTicketConstantsList>(
                        new CsisCallAdaptor<OtherSubmitTicketConstantsList>(getActivity(), mRoot) {
                            @Override
                            public void onError(ResponseError responseError) {
                                super.onError(responseError);
                                hideProgress();
                            }

                            @Override
                            public void onFailed(Exception e) {
                                super.onFailed(e);
                                hideProgress();
                            }

                            @Override
                            public void onBeforeStart() {
                                super.onBeforeStart();
                                showProgress();
                            }

                            @Override
                            public void onComplete(OtherSubmitTicketConstantsList result) {
                                super.onComplete(result);
                                // getItemId is overridden to return the type's server id, which
                                // edit reads through getSelectedItemId and sends as codprog; a
                                // plain ArrayAdapter would return the position instead.
                                ArrayAdapter<OtherSubmitTicketConstantsList.TicketType> adapter = new ArrayAdapter<OtherSubmitTicketConstantsList.TicketType>(
                                        getActivity(), R.layout.spinner_layout,
                                        result.getTicketTypeList()) {
                                    @Override
                                    public long getItemId(int position) {
                                        return getItem(position).getId();
                                    }
                                };
                                mSpinner.setAdapter(adapter);
                                // Matching compares each title with the ticket's type text, and
                                // the first match wins. For example, types titled A, B and C with
                                // a ticket of type B select position 1. With no match no
                                // setSelection call is made and the spinner keeps its default.
                                int i = 0;
                                for (OtherSubmitTicketConstantsList.TicketType item : result.getTicketTypeList()) {
                                    if (item.getTitle().equals(mTicketItem.getType())) {
                                        mSpinner.setSelection(i);
                                        break;
                                    }
                                    i++;
                                }

                                hideProgress();
                            }
                        }));
    }

    /**
     * Fills the widgets for the chosen mode. The comment text is always copied in. In edit mode
     * the comment becomes editable, and the delete and submit buttons appear with this fragment as
     * their click listener.
     */
    private void assign(boolean isEdit, boolean isVote) {
        mCommentEdit.setText(mTicketItem.getComment());

        if (isEdit) {
            mCommentEdit.setEnabled(true);
            mDeleteButton.setVisibility(View.VISIBLE);
            mSubmitButton.setVisibility(View.VISIBLE);
            mDeleteButton.setOnClickListener(this);
            mSubmitButton.setOnClickListener(this);
        } else {
            // Outside edit mode the spinner only displays the current type, so a one-element
            // adapter holding that type is enough.
            mSpinner.setAdapter(new ArrayAdapter<String>(getActivity(), R.layout.spinner_layout,
                    new String[] {mTicketItem.getType()}));
            // TextUtils.isEmpty treats null and empty alike, so the response section stays hidden
            // in both cases.
            if (!TextUtils.isEmpty(mTicketItem.getResponse())) {
                mResponseText.setText(mTicketItem.getResponse());
                mResponseLayout.setVisibility(View.VISIBLE);
            }
            if (isVote) {
                // The touch listener replaces the bar's own handling; onTouch sets the rating.
                mVoteRatingBar.setOnTouchListener(this);
                mVoteButton.setVisibility(View.VISIBLE);
                mVoteButton.setOnClickListener(this);
                mVoteLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    private void hideProgress() {
        mLayout.setVisibility(View.VISIBLE);
        mProgressBar.setVisibility(View.GONE);
    }

    /**
     * The form is made INVISIBLE rather than GONE, so it keeps its space and the screen does not
     * reflow while a request runs.
     */
    private void showProgress() {
        mLayout.setVisibility(View.INVISIBLE);
        mProgressBar.setVisibility(View.VISIBLE);
    }

    /**
     * Dispatches by view id. assign sets this listener only on the buttons of the active mode, so
     * in view mode only vote can arrive, and in edit mode only delete and submit.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.other_action_vote_button) {
            vote();
        } else if (id == R.id.other_action_delete_button) {
            delete();
        } else if (id == R.id.other_action_submit_button) {
            edit();
        }
    }

    /**
     * Turns a tap on the rating bar into a whole-star rating based on where the finger lifted. The
     * rating is the fraction of the width to the right of the touch, times five, truncated, plus
     * one. With width 500 and x 100: 400/500*5 = 4, giving 5 stars. At x 450: 0.5 truncates to 0,
     * giving 1 star. At x 250 the result is 3 stars. Returning true consumes every event, so the
     * bar's own drag handling never runs, and the pressed state is set by hand on down, up and
     * cancel.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            float x = event.getX();
            float width = mVoteRatingBar.getWidth();
            // Rating grows from right to left
            mVoteRatingBar.setRating((int) ((width - x) / width * 5) + 1);
            v.setPressed(false);
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            v.setPressed(true);
        }

        if (event.getAction() == MotionEvent.ACTION_CANCEL) {
            v.setPressed(false);
        }
        return true;
    }

    /**
     * Validates the input, then sends editTicket with the ticket id, the selected type id as
     * codprog and the comment as tozih. The checks run in order: a positive ticket id, a selected
     * type with a positive id, then a comment longer than seven characters. The first check that
     * fails sets an error, and nothing is sent.
     */
    private void edit() {
        // Old errors are cleared first, so only the current failure is shown.
        mTypeLabel.setError(null);
        mCommentEdit.setError(null);

        if (mTicketItem.getId() > 0) {
            long selectedCodProg = mSpinner.getSelectedItemId();
            // getSelectedItemId returns AdapterView.INVALID_ROW_ID, a negative value, when nothing
            // is selected, so this test also catches a spinner that is empty or not yet loaded.
            if(selectedCodProg>0) {
                String desc = mCommentEdit.getText().toString();
                // Longer than seven means at least eight characters: a seven-character comment is
                // rejected and an eight-character one is sent. The text is not trimmed, so spaces
                // count.
                if (desc.length() > 7) {
                    RequestBuilder builder = new RequestBuilder(RequestType.editTicket)
                            .addParam("Id", mTicketItem.getId())
                            .addParam("codprog", selectedCodProg)
                            .addParam("tozih", desc);

                    getRemoteCall().callWebService(builder,
                            new CsisPersistCallListenerProxy<EditTicketList>(
                                    new CsisCallAdaptor<EditTicketList>(getActivity(), mRoot) {
                                        @Override
                                        public void onError(ResponseError responseError) {
                                            super.onError(responseError);
                                            hideProgress();
                                        }

                                        @Override
                                        public void onFailed(Exception e) {
                                            super.onFailed(e);
                                            hideProgress();
                                        }

                                        @Override
                                        public void onBeforeStart() {
                                            super.onBeforeStart();
                                            showProgress();
                                        }

                                        @Override
                                        public void onComplete(EditTicketList result) {
                                            super.onComplete(result);
                                            hideProgress();
                                            // Success is judged only by the first list entry's row
                                            // count being above zero.
                                            boolean ok = result.getList().get(0).getRowCount()>0;
                                            String message = ok ? getActivity()
                                                    .getString(R.string.message_success_action)
                                                    : getActivity()
                                                            .getString(R.string.message_fail_action);
                                            new AppMessageDialog(getActivity())
                                                    .initCustomView(getActivity(), message)
                                                    .setHeaderTitle(R.string.label_ticket_vote)
                                                    .setLeftButton(R.string.action_ok)
                                                    .setLeftButtonClick(
                                                            new BaseDialog.SingleButtonCallback() {
                                                                @Override
                                                                public void onClick(BaseDialog dialog) {
                                                                    // Only on success does OK leave the screen; on
                                                                    // failure the dialog closes and the form keeps its
                                                                    // input for another try.
                                                                    if (ok)
                                                                        getActivity().onBackPressed();
                                                                    dialog.dismiss();
                                                                }
                                                            })
                                                    .show();
                                        }
                                    }));
                } else {
                    // The error sits on the comment field, next to the text that is too short.
                    mCommentEdit.setError("طول توضیحات کوتاه است");
                }
            }else {
                // The error goes on the type label, since a Spinner has no setError of its own.
                mTypeLabel.setError("لطفا یک نوع درخواست را انتخاب کنید");
            }

        } else {
            // Without a positive ticket id no edit is sent, and the error appears on the type
            // label.
            mTypeLabel.setError("درخواستی برای ثبت نظر وجود ندارد");
        }

    }

    /**
     * Asks for confirmation before cancelling: only the yes button calls deletePerform, and the
     * cancel button just closes the dialog. The guard checks the ticket id, while the request
     * itself is keyed by the request id.
     */
    private void delete() {
        if (mTicketItem.getId() > 0) {
            new AppMessageDialog(getActivity())
                    .initCustomView(getActivity(), getString(R.string.message_are_you_sure))
                    .setHeaderTitle(R.string.label_ticket_vote)
                    .setLeftButton(R.string.action_yes)
                    .setLeftButtonClick(new BaseDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(BaseDialog dialog) {
                            deletePerform();
                            dialog.dismiss();
                        }
                    })
                    .setRightButton(R.string.action_cancel)
                    .setRightButtonClick(new BaseDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(BaseDialog dialog) {
                            dialog.dismiss();
                        }
                    })
                    .show();
        } else {
            mTypeLabel.setError("درخواستی برای لغو وجود ندارد");
        }
    }

    /**
     * Sends CancelRequest with the ticket's request id. The result is typed as Object and never
     * inspected, so any completion calls onBackPressed, while errors and failures only restore the
     * form.
     */
    private void deletePerform() {
        RequestBuilder builder = new RequestBuilder(RequestType.CancelRequest)
                .addParam("requestId", mTicketItem.getRequestId());

        getRemoteCall().callWebService(builder,
                new CsisPersistCallListenerProxy<Object>(
                        new CsisCallAdaptor<Object>(getActivity(), mRoot) {
                            @Override
                            public void onError(ResponseError responseError) {
                                super.onError(responseError);
                                hideProgress();
                            }

                            @Override
                            public void onFailed(Exception e) {
                                super.onFailed(e);
                                hideProgress();
                            }

                            @Override
                            public void onBeforeStart() {
                                super.onBeforeStart();
                                showProgress();
                            }

                            @Override
                            public void onComplete(Object result) {
                                super.onComplete(result);
                                hideProgress();
                                getActivity().onBackPressed();
                            }
                        }));
    }

    /**
     * Sends SubmitTicketVote with the ticket id, the free-text description and the star count. The
     * rating is cast to int, which loses nothing after a tap because onTouch only sets whole
     * values. Neither field is validated, so a bar that was never touched sends its current value.
     */
    private void vote() {

        if (mTicketItem.getId() > 0) {
            String desc = mVoteEdit.getText().toString();
            int vote = (int) (mVoteRatingBar.getRating());
            RequestBuilder builder = new RequestBuilder(RequestType.SubmitTicketVote)
                    .addParam("Id", mTicketItem.getId())
                    .addParam("Description", desc)
                    .addParam("Answer", vote);

            getRemoteCall().callWebService(builder,
                    new CsisPersistCallListenerProxy<EditTicketList>(
                            new CsisCallAdaptor<EditTicketList>(getActivity(), mRoot) {
                                @Override
                                public void onError(ResponseError responseError) {
                                    super.onError(responseError);
                                    hideProgress();
                                }

                                @Override
                                public void onFailed(Exception e) {
                                    super.onFailed(e);
                                    hideProgress();
                                }

                                @Override
                                public void onBeforeStart() {
                                    super.onBeforeStart();
                                    showProgress();
                                }

                                @Override
                                public void onComplete(EditTicketList result) {
                                    super.onComplete(result);
                                    hideProgress();
                                    // Uses the same success test and dialog flow as edit: OK
                                    // leaves the screen only when the first row count is positive.
                                    boolean ok = result.getList().get(0).getRowCount()>0;
                                    String message = ok ? getActivity()
                                            .getString(R.string.message_success_action)
                                            : getActivity()
                                                    .getString(R.string.message_fail_action);
                                    new AppMessageDialog(getActivity())
                                            .initCustomView(getActivity(), message)
                                            .setHeaderTitle(R.string.label_ticket_vote)
                                            .setLeftButton(R.string.action_ok)
                                            .setLeftButtonClick(
                                                    new BaseDialog.SingleButtonCallback() {
                                                        @Override
                                                        public void onClick(BaseDialog dialog) {
                                                            if (ok)
                                                                getActivity().onBackPressed();
                                                            dialog.dismiss();
                                                        }
                                                    })
                                            .show();
                                }
                            }));
        } else {
            // Without a positive ticket id no vote is sent, and the error appears on the type
            // label.
            mTypeLabel.setError("درخواستی برای ثبت نظر وجود ندارد");
        }

    }

}
