/*
 * Lets a user file a ticket. On start it fetches the allowed ticket types into a spinner; on a
 * submit click it checks the chosen type and comment, then sends a submit request. Each remote
 * call uses an adaptor whose onBeforeStart hides the form behind the progress bar, and whose
 * completion, failure and error callbacks all bring the form back. A successful submission shows a
 * dialog with the returned request id, and confirming it asks the hosting activity to exit the
 * service. The static BADGE supplies the icon and the title, and the title is reused as the dialog
 * header.
 */
package ir.alvivia.other.ticket;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ProgressBar;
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
import ir.alvivia.common.domains.OtherSubmitTicketConstantsList;
import ir.alvivia.common.domains.SubmitTicketList;
import ir.alvivia.common.menu_basic.DefineFragment;
import ir.alvivia.common.menu_basic.IBadge;
import ir.alvivia.common.menu_basic.IServiceActivity;
import ir.alvivia.other.R;

@SuppressWarnings("unchecked")
public class SubmitFragment extends CsisFragment implements View.OnClickListener {

	private Spinner mSpinner;
	private ProgressBar mProgressBar;
	/**
	 * Frame holding the form, swapped in turn with mProgressBar by showProgress and hideProgress.
	 */
	private View mLayout;
	private View mRoot;
	private CustomFontTextView mButton;
	private CustomFontTextView mTypeLabel;
	private CustomFontTextView mCommentLabel;
	private CustomFontEditText mCommentEdit;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// The inflated view is not attached here because the fragment's container attaches it
		// itself.
		mRoot = inflater.inflate(R.layout.fragment_ticket_submit, container, false);
		mSpinner = (Spinner) mRoot.findViewById(R.id.other_ticket_type_spinner);
		mProgressBar = (ProgressBar) mRoot.findViewById(R.id.progress_bar);
		mLayout = mRoot.findViewById(R.id.main_frame);

		mButton = (CustomFontTextView) mRoot.findViewById(R.id.other_action_submit_button);
		mTypeLabel = (CustomFontTextView) mRoot.findViewById(R.id.other_ticket_type_label);
		mCommentLabel = (CustomFontTextView) mRoot.findViewById(R.id.other_ticket_comment_label);
		mCommentEdit = (CustomFontEditText) mRoot.findViewById(R.id.other_ticket_comment_edit);

		return mRoot;
	}

	@Override
	public void onStart() {

		super.onStart();

		// Both the listener and the type request run on every start, so the type list is fetched
		// again each time the fragment starts.
		mButton.setOnClickListener(this);

		RequestBuilder r = new RequestBuilder(RequestType.GetSubmitTicketConstants);

		CsisCallAdaptor<OtherSubmitTicketConstantsList> adaptor = new CsisCallAdaptor<OtherSubmitTicketConstantsList>(getActivity(), mRoot) {

			@Override
			public void onComplete(OtherSubmitTicketConstantsList response) {

				super.onComplete(response);

				// getItemId is overridden so that the spinner's getSelectedItemId returns the
				// ticket type's id instead of its position, which is what onClick sends as the
				// "type" parameter.
				ArrayAdapter<OtherSubmitTicketConstantsList.TicketType> adapter = new ArrayAdapter<OtherSubmitTicketConstantsList.TicketType>(SubmitFragment.this.getActivity(), R.layout.spinner_layout, response.getTicketTypeList()) {

					@Override
					public long getItemId(int position) {

						return getItem(position).getId();
					}
				};

				mSpinner.setAdapter(adapter);

				SubmitFragment.this.hideProgress();
			}

			@Override
			public void onFailed(Exception e) {

				super.onFailed(e);

				SubmitFragment.this.hideProgress();
			}

			@Override
			public void onError(ResponseError response) {

				super.onError(response);

				SubmitFragment.this.hideProgress();
			}

			@Override
			public void onBeforeStart() {

				super.onBeforeStart();

				SubmitFragment.this.showProgress();
			}
		};

		// The same proxy-wrapped adaptor pattern is used for the submit call in onClick.
		getRemoteCall().callWebService(r, new CsisPersistCallListenerProxy(adaptor));

	}

	private void hideProgress() {

		mLayout.setVisibility(View.VISIBLE);
		mProgressBar.setVisibility(View.GONE);
	}

	private void showProgress() {

		// INVISIBLE rather than GONE keeps the form's space in the layout while the spinner shows.
		mLayout.setVisibility(View.INVISIBLE);
		mProgressBar.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {

		// Clears earlier errors so that only the failure found by this click is shown.
		mTypeLabel.setError(null);
		mCommentEdit.setError(null);

		long type = mSpinner.getSelectedItemId();

		// Ids of zero or below are rejected, and that includes the invalid id the spinner reports
		// when nothing is selected.
		if (type > 0) {

			String comment = mCommentEdit.getText().toString();

			// A comment needs at least 8 characters: a 7-character comment goes to the error
			// branch, while an 8-character one is sent.
			if (comment.length() > 7) {

				RequestBuilder r = new RequestBuilder(RequestType.SubmitTicket).addParam("type", type).addParam("comment", comment);

				CsisCallAdaptor<SubmitTicketList> adaptor = new CsisCallAdaptor<SubmitTicketList>(getActivity(), mRoot) {

					@Override
					public void onComplete(SubmitTicketList response) {

						super.onComplete(response);

						SubmitFragment.this.hideProgress();

						// Only the first result is read. A positive request id counts as success,
						// and any other value counts as failure.
						SubmitTicketList.Result item = response.getList().get(0);
						String msg;
						final boolean successFlag = item.getRequestId() > 0;
						if (successFlag) {
							// The request id is appended after a run of spaces, so an id of 42
							// shows as the success text followed by 42.
							msg = SubmitFragment.this.getActivity().getString(R.string.message_success_submit_message) + "        " + item.getRequestId();
						}
						else {
							msg = SubmitFragment.this.getActivity().getString(R.string.message_fail_submit_message);
						}
						new AppMessageDialog(SubmitFragment.this.getActivity()).initCustomView(SubmitFragment.this.getActivity(), msg).setHeaderTitle(BADGE.getTitle()).setLeftButton(R.string.action_ok).setLeftButtonClick(new BaseDialog.SingleButtonCallback() {
							@Override
							public void onClick(BaseDialog dialog) {

								// The service is left only on success. After a failure the dialog
								// just closes, so the user can edit and retry.
								if (successFlag) {
									((IServiceActivity) SubmitFragment.this.getActivity()).exitService();
								}
								dialog.dismiss();
							}
						}).show();
					}

					@Override
					public void onFailed(Exception e) {

						super.onFailed(e);

						SubmitFragment.this.hideProgress();
					}

					@Override
					public void onError(ResponseError response) {

						super.onError(response);

						SubmitFragment.this.hideProgress();
					}

					@Override
					public void onBeforeStart() {

						super.onBeforeStart();

						SubmitFragment.this.showProgress();
					}
				};

				getRemoteCall().callWebService(r, new CsisPersistCallListenerProxy(adaptor));

			}
			else {

				// Shown on the comment field when the comment is too short.
				mCommentEdit.setError("\u0637\u0648\u0644 \u062a\u0648\u0636\u06cc\u062d\u0627\u062a \u06a9\u0648\u062a\u0627\u0647 \u0627\u0633\u062a");
			}
		}
		else {

			// Shown on the type label when no valid type is selected.
			mTypeLabel.setError("\u0644\u0637\u0641\u0627 \u06cc\u06a9 \u0646\u0648\u0639 \u062f\u0631\u062e\u0648\u0627\u0633\u062a \u0631\u0627 \u0627\u0646\u062a\u062e\u0627\u0628 \u06a9\u0646\u06cc\u062f");
		}

	}

	/**
	 * Single shared instance, since Badge's constructor is private.
	 */
	public final static Badge BADGE = new Badge();

	/**
	 * The annotation ties this badge to SubmitFragment.
	 */
	@DefineFragment(SubmitFragment.class)
	public static class Badge implements IBadge {

		private Badge() {
		}

		@Override
		public int getIcon() {

			return R.mipmap.ic_other_ticket_new;
		}

		@Override
		public int getTitle() {

			return R.string.label_ticket_submit;
		}
	}
}
