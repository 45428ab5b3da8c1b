/*
 * Runs a two-step phone verification screen. attemptRequest sends a SetPhoneNo request with the
 * typed number and a confirm code of 0. If the first result's state is 1, the fragment switches
 * its state field to CONFIRM and cross-fades to the confirm form; any other state shows a failure
 * dialog that exits the service. attemptConfirm sends the same request type with the six-digit
 * code and shows the server's message before exiting. From onStart to onStop, a broadcast receiver
 * copies SMS bodies from the configured sender into the confirm code field.
 */
package ir.alvivia.file;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.provider.Telephony;
import android.telephony.SmsMessage;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import ir.alvivia.common.basic.CsisCallAdaptor;
import ir.alvivia.common.communication.RequestBuilder;
import ir.alvivia.common.communication.RequestType;
import ir.alvivia.common.communication.ResponseError;
import ir.alvivia.common.dialogs.AppMessageDialog;
import ir.alvivia.common.dialogs.BaseDialog;
import ir.alvivia.common.dialogs.ProgressDialog;
import ir.alvivia.common.domains.RegularResultList;
import ir.alvivia.common.menu_basic.DefineFragment;
import ir.alvivia.common.menu_basic.IBadge;

import org.springframework.web.client.ResourceAccessException;

public class PhoneFragment extends RegularFileFragment {

    /**
     * Bundle key read in onCreateView to restore the phone number text; an absent key restores an
     * empty string.
     */
    private final static String PHONE_KEY = "phone-key";
    /**
     * Supplies the title and icon resource IDs used as the header of every progress and message
     * dialog this fragment opens.
     */
    public static final Badge BADGE = new Badge();

    // UI references.
    private View mRequestFormView;
    private LinearLayout mConfirmFormView;
    private EditText mPhoneView;
    private EditText mConfirmCodeView;
    /**
     * Root of the inflated layout; the private findViewById looks up inside it, so it must be
     * assigned before any view lookup.
     */
    private View mRoot;
    private TextView mRequestFAB;
    /**
     * Starts at REQUEST and becomes CONFIRM only after a request whose first result has state 1;
     * the action button reads it to choose between requesting and confirming, and nothing here
     * sets it back to REQUEST.
     */
    private State state = State.REQUEST;
    /**
     * Null until the first onStart; onStart replaces it with a fresh receiver and onStop
     * unregisters whichever instance it holds.
     */
    private BroadcastReceiver incomingSms = null;

    public PhoneFragment() {
        // Required empty public constructor
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Must run first, because every findViewById call below resolves against mRoot.
        mRoot = inflater.inflate(R.layout.fragment_phone, container, false);

        mPhoneView = (EditText) findViewById(R.id.phone);
        mPhoneView.requestFocus();
        mPhoneView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                // The custom IME action ID, or IME_NULL (the Enter key on a hardware keyboard),
                // submits the phone number; other actions return false so the default handling
                // still runs.
                if (id == R.id.request_phone || id == EditorInfo.IME_NULL) {
                    closeSoftKeyboard();
                    attemptRequest();
                    return true;
                }
                return false;
            }
        });

        mConfirmCodeView = (EditText) findViewById(R.id.confirm_code);
        mConfirmCodeView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int keyCode, KeyEvent keyEvent) {
                // Despite its name, keyCode holds the editor action ID, checked the same way as on
                // the phone field.
                if (keyCode == R.id.confirm_phone || keyCode == EditorInfo.IME_NULL) {
                    closeSoftKeyboard();
                    attemptConfirm();
                    return true;
                }
                return false;
            }
        });

        // Only the phone text is restored; state is not, so a recreated fragment begins again on
        // the request form.
        if(savedInstanceState != null) {
            String phone = savedInstanceState.getString(PHONE_KEY,"");
            mPhoneView.setText(phone);
        }

        mRequestFAB = (TextView) findViewById(R.id.phone_request_fab);

        mRequestFAB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // state.val is true only for CONFIRM, so one button drives both steps.
                if (state.val) {
                    closeSoftKeyboard();
                    attemptConfirm();
                }
                else {
                    closeSoftKeyboard();
                    attemptRequest();
                }
            }
        });

        mRequestFormView = findViewById(R.id.phone_request_form);
        mConfirmFormView = (LinearLayout) findViewById(R.id.phone_confirm_form);

        return mRoot;
    }



    /**
     * Scopes lookups to this fragment's layout; calling it before onCreateView would throw, since
     * mRoot is still null.
     */
    private View findViewById(int id) {
        return mRoot.findViewById(id);
    }

    /**
     * For example, "0123456789" (10 digits) passes and "012345678" (9 digits) fails.
     */
    private boolean isPhoneValid(String phone) {
        // Accepts only 10 or 11 digits, so the number parses as a long below.
        return phone.length() > 9 && phone.length() < 12 && TextUtils.isDigitsOnly(phone);
    }

    /**
     * Exactly six digits keeps Integer.parseInt within range; "012345" passes and is sent as the
     * integer 12345.
     */
    private boolean isConfirmCodeValid(String code) {
        return code.length() == 6 && TextUtils.isDigitsOnly(code);
    }

    /**
     * Re-reads the phone number from the request form, hidden at this stage, and sends it with the
     * typed code in the same SetPhoneNo request that attemptRequest uses.
     */
    private void attemptConfirm() {

        mConfirmCodeView.setError(null);


        // Store values at the time of the confirm attempt.
        String phone = mPhoneView.getText().toString();
        String confirmCode = mConfirmCodeView.getText().toString();

        boolean cancel = false;
        View focusView = null;

        // Check for a valid confirm code.
        if (TextUtils.isEmpty(confirmCode)) {
            mConfirmCodeView.setError(getString(R.string.error_field_required));
            focusView = mConfirmCodeView;
            cancel = true;
        } else if (!isConfirmCodeValid(confirmCode)) {
            mConfirmCodeView.setError(getString(R.string.error_invalid_confirm_code));
            focusView = mConfirmCodeView;
            cancel = true;
        }

        if (cancel) {
            // Asks the parent to give focus to the flagged field, so the user lands on the error
            // message.
            focusView.getParent().requestChildFocus(focusView,focusView);
        } else {
            RequestBuilder builder = new RequestBuilder(RequestType.SetPhoneNo)
                    .addParam("MobileNo", Long.parseLong(phone))
                    .addParam("ConfirmCode", Integer.parseInt(confirmCode))
                    ;
            // mDialog is created in onBeforeStart and dismissed in onComplete, onError and
            // onFailed, so those callbacks depend on onBeforeStart having run first.
            CsisCallAdaptor<RegularResultList> listener = new CsisCallAdaptor<RegularResultList>(getActivity(),mConfirmCodeView) {
                ProgressDialog mDialog;

                @Override
                public void onBeforeStart() {
                    mDialog = new ProgressDialog(getActivity());
                    mDialog.initCustomView()
                        .setHeaderTitle(BADGE.getTitle())
                        .setHeaderIcon(BADGE.getIcon())
                        .show()
                        ;
                }

                @Override
                public void onComplete(RegularResultList data) {
                    // Only the first entry of the result list is read, so the response must hold
                    // at least one.
                    RegularResultList.Result result = data.getList().get(0);
                    mDialog.dismiss();
                    // Unlike the request step, the message dialog appears whatever the result
                    // state is. Its text comes from getAlertMessage, and OK always leaves the
                    // service.
                    new AppMessageDialog(getActivity())
                            .initCustomView(
                                    getActivity(),
                                    getAlertMessage(result)
                            ).setHeaderTitle(BADGE.getTitle())
                            .setLeftButton(R.string.action_ok)
                            .setLeftButtonClick(new BaseDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(BaseDialog dialog) {
                                    getServiceActivity().exitService();
                                    dialog.dismiss();
                                }
                            })
                            .show();
                }

                @Override
                public void onError(ResponseError err) {
                    mDialog.dismiss();

                    // The field is flagged before the base adaptor handles the error, so both the
                    // inline mark and any base handling take effect.
                    mConfirmCodeView.setError(getString(R.string.error_request_phone));
                    mConfirmCodeView.requestFocus();
                    super.onError(err);
                }

                @Override
                public void onFailed(Exception e) {
                    mDialog.dismiss();
                    // A ResourceAccessException leaves the field without an error mark. Only other
                    // failures flag the confirm code field before the base handler runs.
                    if (!(e instanceof ResourceAccessException)) {
                        mConfirmCodeView.setError(getString(R.string.error_general));
                        mConfirmCodeView.requestFocus();
                    }
                    super.onFailed(e);
                }
            };

            // The request runs through the shared remote call helper, and its outcome is reported
            // back through the adaptor callbacks above.
            getRemoteCall().callWebService(
                    builder,
                    listener
            );
        }
    }

    /**
     * Validates the phone field the same way attemptConfirm checks the code. It then sends the
     * number with a zero confirm code, which this fragment uses for the first step.
     */
    private void attemptRequest() {
        mPhoneView.setError(null);

        String phone = mPhoneView.getText().toString();

        boolean cancel = false;
        View focusView = null;

        if (TextUtils.isEmpty(phone)) {
            mPhoneView.setError(getString(R.string.error_field_required));
            focusView = mPhoneView;
            cancel = true;
        } else if (!isPhoneValid(phone)) {
            mPhoneView.setError(getString(R.string.error_invalid_phone));
            focusView = mPhoneView;
            cancel = true;
        }

        if (cancel) {
            focusView.getParent().requestChildFocus(focusView,focusView);
        } else {
            RequestBuilder builder = new RequestBuilder(RequestType.SetPhoneNo)
                    .addParam("MobileNo", Long.parseLong(phone))
                    .addParam("ConfirmCode",0)
                    ;
            // Bound to mPhoneView rather than the code field, so this step's errors attach to the
            // phone input.
            CsisCallAdaptor<RegularResultList> listener = new CsisCallAdaptor<RegularResultList>(getActivity(),mPhoneView) {

                ProgressDialog mDialog;


                @Override
                public void onBeforeStart() {
                    mDialog = new ProgressDialog(getActivity());
                    mDialog.initCustomView()
                            .setHeaderTitle(BADGE.getTitle())
                            .setHeaderIcon(BADGE.getIcon())
                            .show()
                            ;
                }

                @Override
                public void onComplete(RegularResultList data) {

                    RegularResultList.Result result = data.getList().get(0);
                    // State 1 moves to the confirm step. For example, a result state of 0 shows
                    // the failure dialog, and its OK button exits the service.
                    if (result.getState() == 1) {
                        state = State.CONFIRM;
                        showConfirmForm(state.val);
                    } else {
                        new AppMessageDialog(getActivity())
                                .initCustomView(
                                        getActivity(),
                                        getString(R.string.fail_message)
                                ).setHeaderTitle(BADGE.getTitle())
                                .setHeaderIcon(BADGE.getIcon())
                                .setLeftButton(R.string.action_ok)
                                .setLeftButtonClick(new BaseDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(BaseDialog dialog) {
                                        getServiceActivity().exitService();
                                        dialog.dismiss();
                                    }
                                })
                                .show();
                    }
                    // Dismissed after either branch, so the progress dialog closes whether the
                    // form switches or the failure dialog opens.
                    mDialog.dismiss();
                }

                @Override
                public void onError(ResponseError err) {
                    mDialog.dismiss();

                    mPhoneView.setError(getString(R.string.error_request_phone));
                    mPhoneView.requestFocus();
                    super.onError(err);
                }

                @Override
                public void onFailed(Exception e) {
                    mDialog.dismiss();
                    if (!(e instanceof ResourceAccessException)) {
                        mPhoneView.setError(getString(R.string.error_general));
                        mPhoneView.requestFocus();
                    }
                    super.onFailed(e);
                }

            };

            getRemoteCall().callWebService(
                    builder,
                    listener
            );
        }
    }

    /**
     * A show value of true reveals the confirm form and hides the request form, and false does the
     * reverse; focus moves to the field of the form being shown before any animation starts.
     */
    private void showConfirmForm(final boolean show) {
        if (show) {
            mConfirmCodeView.requestFocus();
        }
        else {
            mPhoneView.requestFocus();
        }
        // On Honeycomb MR2 we have the ViewPropertyAnimator APIs, which allow
        // for very easy animations. If available, use these APIs to cross-fade
        // the request and confirm forms.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            // Both fades use the platform's short animation duration, so the two forms animate in
            // step.
            int shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);

            // Visibility is set both before the fade and again in onAnimationEnd, so the final
            // visibility matches show even if the animation is cut short.
            mRequestFormView.setVisibility(show ? View.GONE : View.VISIBLE);
            mRequestFormView.animate().setDuration(shortAnimTime).alpha(
                    show ? 0 : 1).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    mRequestFormView.setVisibility(show ? View.GONE : View.VISIBLE);
                }
            });

            // The confirm form's alpha animates toward 1 when shown and 0 when hidden, mirroring
            // the request form.
            mConfirmFormView.setVisibility(show ? View.VISIBLE : View.GONE);
            mConfirmFormView.animate().setDuration(shortAnimTime).alpha(
                    show ? 1 : 0).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    mConfirmFormView.setVisibility(show ? View.VISIBLE : View.GONE);
                }
            });
        } else {
            // The ViewPropertyAnimator APIs are not available, so simply show
            // and hide the relevant UI components.
            mConfirmFormView.setVisibility(show ? View.VISIBLE : View.GONE);
            mRequestFormView.setVisibility(show ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Registering here and unregistering in onStop limits SMS autofill to the time the fragment is
     * started.
     */
    @Override
    public void onStart() {
        super.onStart();
        registerReceiveSms();
    }



    private void registerReceiveSms() {
        incomingSms = new IncomingSms();
        IntentFilter sms_received_filter = new IntentFilter();
        sms_received_filter.addAction( Telephony.Sms.Intents.SMS_RECEIVED_ACTION );
        // The receiver is registered on the hosting activity's context, so the activity must be
        // attached when onStart runs.
        getActivity().registerReceiver(incomingSms, sms_received_filter);
    }

    @Override
    public void onStop() {
        super.onStop();
        try{
            if(incomingSms != null) {
                // Any exception from unregistering, such as a receiver that is not registered, is
                // caught and logged rather than crashing onStop.
                getActivity().unregisterReceiver(incomingSms);
            }
        }
        catch(Exception error){
            Log.e("Error::::::::::::::", error.getMessage());
        }
    }

    /**
     * An inner class, so it writes directly to the enclosing fragment's confirm code field.
     */
    private class IncomingSms extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            final Bundle bundle = intent.getExtras();
            try {

                if (bundle != null) {
                    // The "pdus" extra holds one raw PDU byte array per message part; a null extra
                    // throws inside the try and is only logged.
                    final Object[] pdusObj = (Object[]) bundle.get("pdus");
                    for (int i = 0; i < pdusObj.length; i++) {
                        SmsMessage currentMessage;
                        // API 23 and above use createFromPdu with an explicit "3gpp" format, and
                        // older versions use the deprecated single-argument form.
                        if (Build.VERSION.SDK_INT >= 23) {
                            currentMessage = createSmsMessageApi23(pdusObj[i]);
                        }
                        else {
                            currentMessage = createSmsMessageLegacy(pdusObj[i]);
                        }
                        String phoneNumber = currentMessage.getDisplayOriginatingAddress();
                        String message = currentMessage.getDisplayMessageBody();

                        // Fill in the confirm code from the service's SMS sender.
                        if(phoneNumber.lastIndexOf(context.getString(R.string.sms_no))>=0) {
                            if(mConfirmCodeView!=null) {
                                mConfirmCodeView.setText(message);
                            }
                        }

                    } // end for loop
                }

            } catch (Exception e) {
                // Exceptions are logged and swallowed so that a malformed broadcast never crashes
                // the receiver.
                Log.e("SmsReceiver", "Exception smsReceiver" +e);

            }
        }



    SmsMessage createSmsMessageApi23(Object pdu) {
        // The Object from the PDU array is cast to byte[]; a different element type throws
        // ClassCastException, which the caller's catch logs.
        return SmsMessage.createFromPdu((byte[]) pdu,"3gpp");
    }

    @SuppressWarnings("deprecation")
    SmsMessage createSmsMessageLegacy(Object pdu) {
        return SmsMessage.createFromPdu((byte[]) pdu);
    }
}

    /**
     * Annotated with DefineFragment naming this fragment, and exposes the label and icon resources
     * that BADGE supplies to the dialog headers.
     */
    @DefineFragment(PhoneFragment.class)
    public static class Badge implements IBadge {
        @Override
        public int getTitle() {
            return R.string.label_phone_no;
        }

        @Override
        public int getIcon() {
            return R.mipmap.ic_service_phone;
        }
    }

    /**
     * The val flag is true only for CONFIRM. It is used both to choose the button's action and as
     * the show argument to showConfirmForm.
     */
    private enum State {
        REQUEST(false),
        CONFIRM(true)

        ;

        private final boolean val;

        State(boolean val) {
            this.val = val;
        }
    }

}
