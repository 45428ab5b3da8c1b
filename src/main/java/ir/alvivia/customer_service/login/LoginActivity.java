/*
 * Runs a two-step sign-in screen. The send button validates the member fields, calls PreLogin and
 * reveals the code form with its expiry. The login button validates the same fields again, adds
 * the typed or SMS-filled code and, on success, hands the first profile to MainActivity and
 * closes. An SMS receiver, registered only between onStart and onStop, fills the code field. Both
 * calls share LoginCallAdaptor, which toggles the progress view and turns the service's error
 * codes into field errors or a snackbar.
 */
package ir.alvivia.customer_service.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.provider.Telephony;
import android.telephony.SmsMessage;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import ir.alvivia.common.basic.CsisActivity;
import ir.alvivia.common.basic.CsisCallAdaptor;
import ir.alvivia.common.communication.RequestBuilder;
import ir.alvivia.common.communication.RequestType;
import ir.alvivia.common.communication.ResponseError;
import ir.alvivia.common.domains.PreLoginList;
import ir.alvivia.common.domains.ProfileList;
import ir.alvivia.common.utility.CustomSnackBar;
import ir.alvivia.common.utility.FormDataValidation;
import ir.alvivia.customer_service.MainActivity;
import ir.alvivia.customer_service.R;

/**
 * The member gives the national code and mobile number, PreLogin sends a code by SMS, and Login
 * with that code answers the profile that MainActivity opens with.
 */
public class LoginActivity extends CsisActivity implements View.OnClickListener {

    /**
     * Codes compared as strings against ResponseError.getCode in onError. Any other code gets only
     * the base adaptor's handling.
     */
    private static final String WRONG_LOGIN_DATA = "1";
    private static final String WRONG_CODE = "2";
    private static final String CODE_EXPIRED = "3";

    private EditText nationalCodeView;
    private EditText mobileView;
    private EditText confirmCodeView;
    /**
     * Made visible by LoginCallAdaptor when a call starts, and hidden again when the call
     * completes, fails or errors.
     */
    private View progressView;
    private View root;

    /**
     * Copies the body of an SMS from the service's number into the code field.
     */
    private final BroadcastReceiver incomingSms = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // getMessagesFromIntent splits the broadcast into its message parts. Each part whose
            // sender contains the sms_no string overwrites the code field, so when several parts
            // match, the last one wins.
            for (SmsMessage sms : Telephony.Sms.Intents.getMessagesFromIntent(intent)) {
                if (sms.getDisplayOriginatingAddress().contains(getString(R.string.sms_no)))
                    confirmCodeView.setText(sms.getDisplayMessageBody());
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        root = findViewById(R.id.login_root);
        nationalCodeView = (EditText) findViewById(R.id.national_code);
        mobileView = (EditText) findViewById(R.id.mobile);
        confirmCodeView = (EditText) findViewById(R.id.confirm_code);
        progressView = findViewById(R.id.login_progress);
        findViewById(R.id.send_code_button).setOnClickListener(this);
        findViewById(R.id.login_button).setOnClickListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registered only while the screen is started and undone in onStop. The two calls must
        // stay paired, or unregisterReceiver throws IllegalArgumentException for a receiver that
        // is not registered.
        registerReceiver(incomingSms, new IntentFilter(Telephony.Sms.Intents.SMS_RECEIVED_ACTION));
    }

    @Override
    protected void onStop() {
        super.onStop();
        unregisterReceiver(incomingSms);
    }

    @Override
    public void onClick(View v) {
        // Only the send and login buttons register this listener, so no other view reaches this
        // branch.
        if (v.getId() == R.id.send_code_button)
            sendCode();
        else if (v.getId() == R.id.login_button)
            login();
    }

    /**
     * Checks both fields and flags the first wrong one; null when one is wrong.
     */
    private RequestBuilder withMember(RequestType type) {
        // Clears old errors first so a field does not keep a stale error once its input has been
        // corrected.
        nationalCodeView.setError(null);
        mobileView.setError(null);
        String nationalCode = nationalCodeView.getText().toString().trim();
        String mobile = mobileView.getText().toString().trim();
        // Requires exactly ten ASCII digits. For example, "012345678" (nine digits) fails and,
        // being non-empty, gets the invalid-code message rather than the required one.
        if (!nationalCode.matches("[0-9]{10}")) {
            nationalCodeView.setError(getString(TextUtils.isEmpty(nationalCode) ? R.string.error_field_required : R.string.error_invalid_national_code));
            nationalCodeView.requestFocus();
            return null;
        }
        // The mobile is checked only once the national code has passed, so at most one field is
        // flagged per attempt.
        if (!FormDataValidation.cellValidation(mobile)) {
            mobileView.setError(getString(TextUtils.isEmpty(mobile) ? R.string.error_field_required : R.string.error_invalid_mobile));
            mobileView.requestFocus();
            return null;
        }
        // Both steps send the same two keys, so PreLogin and Login identify the member by exactly
        // the values checked here.
        return new RequestBuilder(type).addParam("codmelli", nationalCode).addParam("MobileNo", mobile);
    }

    private void sendCode() {
        // A null builder means a field was flagged, so no call is made.
        RequestBuilder builder = withMember(RequestType.PreLogin);
        if (builder == null)
            return;
        getRemoteCall().callWebService(builder, new LoginCallAdaptor<PreLoginList>() {
            @Override
            public void onComplete(PreLoginList result) {
                super.onComplete(result);
                findViewById(R.id.code_form).setVisibility(View.VISIBLE);
                // Only the first login row is read. Its expire time is passed as the format
                // argument of code_expire_format.
                long expireTime = result.getLogins().get(0).getExpireTime();
                ((TextView) findViewById(R.id.code_expire)).setText(getString(R.string.code_expire_format, expireTime));
                confirmCodeView.requestFocus();
            }
        });
    }

    private void login() {
        RequestBuilder builder = withMember(RequestType.Login);
        if (builder == null)
            return;
        // The member fields are checked before the code, so a missing code is flagged only once
        // the national code and mobile are valid.
        confirmCodeView.setError(null);
        String code = confirmCodeView.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            confirmCodeView.setError(getString(R.string.error_field_required));
            confirmCodeView.requestFocus();
            return;
        }
        // The code is added to the builder withMember returned, so Login carries codmelli,
        // MobileNo and ConfirmCode.
        getRemoteCall().callWebService(builder.addParam("ConfirmCode", code), new LoginCallAdaptor<ProfileList>() {
            @Override
            public void onComplete(ProfileList result) {
                super.onComplete(result);
                Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                // The first profile travels under PROFILE_KEY. The finish after startActivity
                // removes this screen, so Back from MainActivity does not return to the login
                // form.
                intent.putExtra(MainActivity.PROFILE_KEY, result.getProfiles().get(0));
                startActivity(intent);
                finish();
            }
        });
    }

    /**
     * Shows the progress while a call runs and the service's refusal when it answers one.
     */
    private class LoginCallAdaptor<T> extends CsisCallAdaptor<T> {

        /**
         * root is the view handed to the base adaptor, and the same view hosts this class's
         * snackbar.
         */
        LoginCallAdaptor() {
            super(LoginActivity.this, root);
        }

        @Override
        public void onBeforeStart() {
            progressView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onComplete(T result) {
            // Subclass overrides call super.onComplete first, so the progress view is hidden
            // before they change the form.
            progressView.setVisibility(View.GONE);
        }

        @Override
        public void onFailed(Exception e) {
            progressView.setVisibility(View.GONE);
            // Hides the progress view before the base adaptor handles the failure.
            super.onFailed(e);
        }

        @Override
        public void onError(ResponseError error) {
            progressView.setVisibility(View.GONE);
            super.onError(error);
            // A login-data refusal goes to a snackbar over root. Wrong and expired codes are set
            // as errors on the code field, where the member retypes the code.
            if (WRONG_LOGIN_DATA.equals(error.getCode()))
                new CustomSnackBar(LoginActivity.this, root, R.string.error_login_data).show();
            else if (WRONG_CODE.equals(error.getCode()))
                confirmCodeView.setError(getString(R.string.error_wrong_code));
            else if (CODE_EXPIRED.equals(error.getCode()))
                confirmCodeView.setError(getString(R.string.error_code_expired));
        }
    }
}
