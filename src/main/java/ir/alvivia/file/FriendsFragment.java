/*
 * Edits two friend contacts shown in two copies of the same sub-layout. onCreateView binds every
 * field, shows a progress bar, and posts a GetFriendsList request whose result fills both copies.
 * The button runs attemptUpdate. It needs at least one friend with data, and every friend with any
 * data must be complete, with a valid cell number; leader and center codes are optional. Valid
 * input goes out as one SetFriendsList request with both friends' parameters, under a progress
 * dialog, and the server's reply is shown in a message dialog. The shared field errorView carries
 * the field to focus from the checks to the end of validation.
 */
package ir.alvivia.file;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import ir.alvivia.common.basic.CsisCallAdaptor;
import ir.alvivia.common.basic.CsisPersistCallListenerProxy;
import ir.alvivia.common.communication.RequestBuilder;
import ir.alvivia.common.communication.RequestType;
import ir.alvivia.common.communication.ResponseError;
import ir.alvivia.common.dialogs.AppMessageDialog;
import ir.alvivia.common.dialogs.BaseDialog;
import ir.alvivia.common.dialogs.ProgressDialog;
import ir.alvivia.common.domains.FriendsList;
import ir.alvivia.common.domains.RegularResultList;
import ir.alvivia.common.menu_basic.DefineFragment;
import ir.alvivia.common.menu_basic.IBadge;
import ir.alvivia.common.utility.CustomSnackBar;
import ir.alvivia.common.utility.FormDataValidation;

import java.util.List;

import org.springframework.web.client.ResourceAccessException;

public class FriendsFragment extends RegularFileFragment {
    /**
     * The menu entry for this screen, built from the nested Badge class.
     */
    public static final Badge BADGE = new Badge();


    /**
     * Fields of the first friend; the second set below is bound from the same ids inside the
     * second container.
     */
    private EditText firstFriendNameET;
    private EditText firstFriendFamilyET;
    private EditText firstFriendRelationET;
    private EditText firstFriendCellET;
    private EditText firstFriendPhoneET;
    private EditText firstFriendLeaderCET;
    private EditText firstFriendCenterCET;
    private EditText firstFriendAddressET;
    private TextView firstFriendTitleTV;


    private EditText secondFriendNameET;
    private EditText secondFriendFamilyET;
    private EditText secondFriendRelationET;
    private EditText secondFriendCellET;
    private EditText secondFriendPhoneET;
    private EditText secondFriendLeaderCET;
    private EditText secondFriendCenterCET;
    private EditText secondFriendAddressET;
    private TextView secondFriendTitleTV;

    /**
     * The field most recently marked with an error during attemptUpdate. It is reset at the start
     * of each attempt and focused once validation fails, so the last field flagged wins.
     */
    private View errorView = null;

    private View mRoot;
    private View mForm;
    private View mGoEditBtn;
    private ProgressBar mProgressBar;

    public FriendsFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The friend form is inflated into content_layout of the page with a button;
        // initUIReferences must run after this, because it searches inside that content.
        mRoot = inflater.inflate(R.layout.general_page_with_button, container, false);
        inflater.inflate(R.layout.fragment_friend_detail, (ViewGroup) mRoot.findViewById(R.id.content_layout));

        initUIReferences();

        mGoEditBtn = mRoot.findViewById(R.id.action_go_edit_btn);
        mGoEditBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the keyboard before validating, so the error field that gets focus is not
                // covered.
                closeSoftKeyboard();
                attemptUpdate();
            }
        });
        mProgressBar = (ProgressBar) mRoot.findViewById(R.id.progress_bar);
        // Loading state: the progress bar shows and the form is GONE until the list arrives.
        mProgressBar.setVisibility(View.VISIBLE);
        mForm = mRoot.findViewById(R.id.general_form);
        mForm.setVisibility(View.GONE);

        // Posting defers the load request until the view has been returned from onCreateView.
        mProgressBar.post(new Runnable() {
            @Override
            public void run() {

                RequestBuilder requestBuilder = new RequestBuilder(RequestType.GetFriendsList);

                // Only onComplete is overridden here, and it is the only place that swaps the
                // progress bar for the form.
                getRemoteCall().callWebService(requestBuilder, new CsisPersistCallListenerProxy(new CsisCallAdaptor<FriendsList>(getActivity(), mRoot) {
                    @Override
                    public void onComplete(FriendsList result) {
                        super.onComplete(result);

                        mProgressBar.setVisibility(View.INVISIBLE);
                        mForm.setVisibility(View.VISIBLE);

                        // The form is shown even when the list is null; the fields then stay
                        // empty.
                        if (result.getList() != null) {
                            fillInfoToEditText(result.getList());
                        }
                    }
                }));

            }
        });

        return mRoot;
    }

    private void attemptUpdate() {

        // Cleared so a field flagged in an earlier attempt is not focused again.
        errorView = null;

        // All values are trimmed, so text of only spaces counts as empty in every check below.
        String firstFriendName = firstFriendNameET.getText().toString().trim();
        String firstFriendFamily = firstFriendFamilyET.getText().toString().trim();
        String firstFriendRelation = firstFriendRelationET.getText().toString().trim();
        String firstFriendCell = firstFriendCellET.getText().toString().trim();
        String firstFriendPhone = firstFriendPhoneET.getText().toString().trim();
        String firstFriendAddress = firstFriendAddressET.getText().toString().trim();

        String secondFriendName = secondFriendNameET.getText().toString().trim();
        String secondFriendFamily = secondFriendFamilyET.getText().toString().trim();
        String secondFriendRelation = secondFriendRelationET.getText().toString().trim();
        String secondFriendCell = secondFriendCellET.getText().toString().trim();
        String secondFriendPhone = secondFriendPhoneET.getText().toString().trim();
        String secondFriendAddress = secondFriendAddressET.getText().toString().trim();

        // A friend counts as empty only when all six of these fields are empty. The leader and
        // center codes are not counted, so a friend with only codes filled is treated as empty,
        // yet those codes are still sent.
        boolean isFirstFriendEmpty = true;
        boolean isSecondFriendEmpty = true;

        isFirstFriendEmpty = isFirstFriendEmpty && firstFriendName.isEmpty();
        isFirstFriendEmpty = isFirstFriendEmpty && firstFriendFamily.isEmpty();
        isFirstFriendEmpty = isFirstFriendEmpty && firstFriendRelation.isEmpty();
        isFirstFriendEmpty = isFirstFriendEmpty && firstFriendCell.isEmpty();
        isFirstFriendEmpty = isFirstFriendEmpty && firstFriendPhone.isEmpty();
        isFirstFriendEmpty = isFirstFriendEmpty && firstFriendAddress.isEmpty();


        isSecondFriendEmpty = isSecondFriendEmpty && secondFriendName.isEmpty();
        isSecondFriendEmpty = isSecondFriendEmpty && secondFriendFamily.isEmpty();
        isSecondFriendEmpty = isSecondFriendEmpty && secondFriendRelation.isEmpty();
        isSecondFriendEmpty = isSecondFriendEmpty && secondFriendCell.isEmpty();
        isSecondFriendEmpty = isSecondFriendEmpty && secondFriendPhone.isEmpty();
        isSecondFriendEmpty = isSecondFriendEmpty && secondFriendAddress.isEmpty();

        // Both friends empty: only a snackbar appears and nothing is sent.
        if (isFirstFriendEmpty && isSecondFriendEmpty) {
            (new CustomSnackBar(getActivity(), mRoot, R.string.error_request_friend_empty)).show();
        } else {

            // a friend left completely empty is skipped; a partly filled one must be complete
            boolean hasFirstFriendError = false;
            if (!isFirstFriendEmpty) {

                // Each checkInputText call sits on the left of the ||, so it runs for every field
                // and marks every missing one, not only the first. The || carries any earlier miss
                // down the chain into hasFirstFriendError.
                boolean isFirstNameMissing = checkInputText(firstFriendName, firstFriendNameET);

                boolean isFirstFamilyMissing = checkInputText(firstFriendFamily, firstFriendFamilyET) || isFirstNameMissing;
                boolean isFirstRelationMissing = checkInputText(firstFriendRelation, firstFriendRelationET) || isFirstFamilyMissing;
                boolean isFirstPhoneMissing = checkInputText(firstFriendPhone, firstFriendPhoneET) || isFirstRelationMissing;
                hasFirstFriendError = checkInputText(firstFriendAddress, firstFriendAddressET) || isFirstPhoneMissing;

                // The cell number is always required. It is flagged as required when empty, or as
                // incorrect when present but rejected by FormDataValidation.cellValidation; either
                // case sets hasFirstFriendError.
                if (!checkInputText(firstFriendCell, firstFriendCellET)) {
                    if (!FormDataValidation.cellValidation(firstFriendCell)) {
                        firstFriendCellET.setError(getString(R.string.error_incorrect_review_values));
                        // Checked after the other fields, so an invalid cell becomes the field
                        // that gets focus unless the second friend flags something later.
                        errorView = firstFriendCellET;
                        hasFirstFriendError = true;
                    }
                } else {
                    hasFirstFriendError = true;
                }
            }

            boolean hasSecondFriendError = false;
            if (!isSecondFriendEmpty) {

                // Same rules as the first friend. Because these checks run afterwards, any error
                // here overrides errorView, so focus goes to the second friend's last flagged
                // field.
                boolean isSecondNameMissing = checkInputText(secondFriendName, secondFriendNameET);

                boolean isSecondFamilyMissing = checkInputText(secondFriendFamily, secondFriendFamilyET) || isSecondNameMissing;
                boolean isSecondRelationMissing = checkInputText(secondFriendRelation, secondFriendRelationET) || isSecondFamilyMissing;
                boolean isSecondPhoneMissing = checkInputText(secondFriendPhone, secondFriendPhoneET) || isSecondRelationMissing;
                hasSecondFriendError = checkInputText(secondFriendAddress, secondFriendAddressET) || isSecondPhoneMissing;

                if (!checkInputText(secondFriendCell, secondFriendCellET)) {
                    if (!FormDataValidation.cellValidation(secondFriendCell)) {
                        secondFriendCellET.setError(getString(R.string.error_incorrect_review_values));
                        errorView = secondFriendCellET;
                        hasSecondFriendError = true;
                    }
                } else {
                    hasSecondFriendError = true;
                }
            }

            // Every path that sets an error flag also sets errorView. requestChildFocus on the
            // parent asks the enclosing layout to bring that field into view.
            if (hasFirstFriendError || hasSecondFriendError) {
                if (errorView != null) {
                    errorView.requestFocus();
                    errorView.getParent().requestChildFocus(errorView, errorView);
                }

            } else {

                // The optional codes are read only once validation has passed.
                String firstFriendLeaderC = firstFriendLeaderCET.getText().toString().trim();
                String firstFriendCenterC = firstFriendCenterCET.getText().toString().trim();

                String secondFriendLeaderC = secondFriendLeaderCET.getText().toString().trim();
                String secondFriendCenterC = secondFriendCenterCET.getText().toString().trim();

                // Parameters for both friends are always sent, with empty strings for a friend
                // left empty. A code is sent as an integer when given and as "" otherwise;
                // non-numeric code text makes parseInt throw NumberFormatException.
                RequestBuilder requestBuilder = new RequestBuilder(RequestType.SetFriendsList)
                        .addParam("FirstName1", firstFriendName)
                        .addParam("SurName1", firstFriendFamily)
                        .addParam("PhoneNo1", firstFriendPhone)
                        .addParam("MobileNo1", firstFriendCell)
                        .addParam("Address1", firstFriendAddress)
                        .addParam("Relation1", firstFriendRelation)
                        .addParam("ShCode1", firstFriendLeaderC.isEmpty() ? "" : Integer.parseInt(firstFriendLeaderC))
                        .addParam("FCodm1", firstFriendCenterC.isEmpty() ? "" : Integer.parseInt(firstFriendCenterC))
                        .addParam("FirstName2", secondFriendName)
                        .addParam("SurName2", secondFriendFamily)
                        .addParam("PhoneNo2", secondFriendPhone)
                        .addParam("MobileNo2", secondFriendCell)
                        .addParam("Address2", secondFriendAddress)
                        .addParam("Relation2", secondFriendRelation)
                        .addParam("ShCode2", secondFriendLeaderC.isEmpty() ? "" : Integer.parseInt(secondFriendLeaderC))
                        .addParam("FCodm2", secondFriendCenterC.isEmpty() ? "" : Integer.parseInt(secondFriendCenterC));

                // Sent without the persist proxy that the load request uses; the four callbacks
                // below manage their own dialog and messages.
                getRemoteCall().callWebService(requestBuilder, new CsisCallAdaptor<RegularResultList>(getActivity(), mRoot) {
                    // Created in onBeforeStart and dismissed in each outcome, so it relies on
                    // onBeforeStart running before them.
                    private ProgressDialog mDialog;

                    @Override
                    public void onBeforeStart() {
                        mDialog = new ProgressDialog(getActivity());
                        mDialog.initCustomView()
                                .setHeaderTitle(R.string.label_friends)
                                .show();
                    }

                    @Override
                    public void onComplete(RegularResultList result) {

                        // The server's reply is the first result entry; getAlertMessage turns it
                        // into the dialog text.
                        RegularResultList.Result alertResult = result.getList().get(0);
                        mDialog.dismiss();
                        new AppMessageDialog(getActivity()).initCustomView(getActivity(), getAlertMessage(alertResult))
                                .setHeaderTitle(R.string.request_message)
                                .setLeftButton(R.string.action_ok)
                                .setLeftButtonClick(new BaseDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(BaseDialog dialog) {
                                        dialog.dismiss();
                                    }
                                })
                                .show();
                    }

                    @Override
                    public void onError(ResponseError error) {

                        // The progress dialog is closed before the error snackbar appears; the
                        // adaptor's own error handling runs afterwards.
                        mDialog.dismiss();
                        (new CustomSnackBar(getActivity(), mRoot, R.string.error_request_friend)).show();

                        super.onError(error);
                    }

                    @Override
                    public void onFailed(Exception ex) {

                        mDialog.dismiss();
                        // Spring's ResourceAccessException, an I/O failure of the request, gets no
                        // general snackbar here; every failure still reaches super.onFailed.
                        if (!(ex instanceof ResourceAccessException))
                            new CustomSnackBar(getActivity(), mRoot, R.string.error_general).show();

                        super.onFailed(ex);
                    }
                });
            }
        }
    }

    /**
     * Returns true when the value is empty, meaning the field is missing. It then shows the
     * required error on the field and records it in errorView. A non-empty value returns false and
     * changes nothing.
     */
    private boolean checkInputText(String field, EditText fieldText) {
        boolean isFieldRequire = true;
        if (field.isEmpty()) {
            fieldText.setError(getString(R.string.error_field_required));
            errorView = fieldText;
        } else {
            isFieldRequire = false;
        }
        return isFieldRequire;
    }

    /**
     * Fills the first friend from index 0 and the second from index 1. Each block has its own try,
     * so a missing entry or a null value, from toString on a null cell or code, stops only that
     * friend. Fields set before the exception keep their text.
     */
    private void fillInfoToEditText(List<FriendsList.FriendPerson> friendPersonList) {

        try {
            FriendsList.FriendPerson firstFriend = friendPersonList.get(0);
            firstFriendNameET.setText(firstFriend.getFirstName());
            firstFriendFamilyET.setText(firstFriend.getFamily());
            firstFriendRelationET.setText(firstFriend.getRelation());
            firstFriendCellET.setText(firstFriend.getCell().toString());
            firstFriendPhoneET.setText(firstFriend.getPhone());
            firstFriendAddressET.setText(firstFriend.getAddress());
            firstFriendLeaderCET.setText(firstFriend.getRahbariCode().toString());
            firstFriendCenterCET.setText(firstFriend.getShahriyeCode().toString());
        } catch (Exception e) {
        }

        try {
            // A list with fewer than two entries throws on get(1) here, leaving the second
            // friend's fields empty.
            FriendsList.FriendPerson secondFriend = friendPersonList.get(1);
            secondFriendNameET.setText(secondFriend.getFirstName());
            secondFriendFamilyET.setText(secondFriend.getFamily());
            secondFriendRelationET.setText(secondFriend.getRelation());
            secondFriendCellET.setText(secondFriend.getCell().toString());
            secondFriendPhoneET.setText(secondFriend.getPhone());
            secondFriendAddressET.setText(secondFriend.getAddress());
            secondFriendLeaderCET.setText(secondFriend.getRahbariCode().toString());
            secondFriendCenterCET.setText(secondFriend.getShahriyeCode().toString());
        } catch (Exception e) {
        }

    }


    private void initUIReferences() {

        // Both containers hold the same sub-layout, so the same ids repeat; each lookup is scoped
        // to its container to tell the two friends apart.
        LinearLayout firstFriend = (LinearLayout) mRoot.findViewById(R.id.first_friend);
        LinearLayout secondFriend = (LinearLayout) mRoot.findViewById(R.id.second_friend);

        firstFriendTitleTV = (TextView) firstFriend.findViewById(R.id.friend_title);
        // Appends a suffix to the shared title so the two copies read differently.
        firstFriendTitleTV.append(" اول");

        secondFriendTitleTV = (TextView) secondFriend.findViewById(R.id.friend_title);
        secondFriendTitleTV.append(" دوم");

        firstFriendNameET = (EditText) firstFriend.findViewById(R.id.name);
        secondFriendNameET = (EditText) secondFriend.findViewById(R.id.name);

        firstFriendFamilyET = (EditText) firstFriend.findViewById(R.id.last_name);
        secondFriendFamilyET = (EditText) secondFriend.findViewById(R.id.last_name);

        firstFriendRelationET = (EditText) firstFriend.findViewById(R.id.relation_ship);
        secondFriendRelationET = (EditText) secondFriend.findViewById(R.id.relation_ship);

        firstFriendCellET = (EditText) firstFriend.findViewById(R.id.cell_from);
        secondFriendCellET = (EditText) secondFriend.findViewById(R.id.cell_from);

        firstFriendPhoneET = (EditText) firstFriend.findViewById(R.id.phone_no_form);
        secondFriendPhoneET = (EditText) secondFriend.findViewById(R.id.phone_no_form);

        firstFriendLeaderCET = (EditText) firstFriend.findViewById(R.id.leader_code);
        secondFriendLeaderCET = (EditText) secondFriend.findViewById(R.id.leader_code);

        firstFriendCenterCET = (EditText) firstFriend.findViewById(R.id.center_code);
        secondFriendCenterCET = (EditText) secondFriend.findViewById(R.id.center_code);

        firstFriendAddressET = (EditText) firstFriend.findViewById(R.id.friend_address_form);
        secondFriendAddressET = (EditText) secondFriend.findViewById(R.id.friend_address_form);
    }

    /**
     * Links this badge to FriendsFragment for the menu, with its icon and title resources.
     */
    @DefineFragment(FriendsFragment.class)
    public static class Badge implements IBadge {
        @Override
        public int getIcon() {
            return R.mipmap.ic_file_freinds;
        }

        @Override
        public int getTitle() {
            return R.string.label_friends;
        }
    }
}
