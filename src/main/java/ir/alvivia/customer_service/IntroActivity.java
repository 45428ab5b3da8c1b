/*
 * Splash screen that picks the next screen once onCreate has returned. When the remote call holds
 * a session, it requests the profile and opens MainActivity with the first profile, keeping the
 * splash up for at least 1,500 ms counted from the request start. Without a session it opens
 * LoginActivity after the full delay. The splash finishes itself after starting the next screen,
 * or right after a failed profile request.
 */
package ir.alvivia.customer_service;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import ir.alvivia.common.basic.CsisActivity;
import ir.alvivia.common.basic.CsisCallAdaptor;
import ir.alvivia.common.basic.CsisPersistCallListenerProxy;
import ir.alvivia.common.basic.CsisRemoteCall;
import ir.alvivia.common.communication.RequestBuilder;
import ir.alvivia.common.communication.RequestType;
import ir.alvivia.common.communication.ResponseError;
import ir.alvivia.common.domains.ProfileList;
import ir.alvivia.customer_service.login.LoginActivity;

public class IntroActivity extends CsisActivity implements Runnable {

    private static final int INTRO_DELAY_TIME = 1500;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro);

        // Posting this Runnable makes run() execute on the main thread after onCreate has
        // returned, rather than from inside it.
        findViewById(android.R.id.content).post(this);
    }

    /**
     * A delay of zero or less means the wait is already over, so the next screen opens at once.
     */
    private void showNext(final Intent intent, long delay) {
        if (delay > 0)
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    showNext(intent);
                }
            }, delay);
        else
            showNext(intent);
    }

    /**
     * Finishing removes the splash from the task, so pressing back on the next screen does not
     * return to it.
     */
    private void showNext(Intent intent) {
        startActivity(intent);
        finish();
    }

    @Override
    public void run() {
        CsisRemoteCall rc = (CsisRemoteCall) getRemoteCall();
        if (rc.hasSession())
            rc.callWebService(new RequestBuilder(RequestType.GetProfile), new CsisPersistCallListenerProxy<>(new CsisCallAdaptor<ProfileList>(this, findViewById(android.R.id.content)) {

                long time = 0;

                @Override
                public void onBeforeStart() {
                    time = System.currentTimeMillis();
                }

                @Override
                public void onComplete(ProfileList result) {
                    Intent intent = new Intent(IntroActivity.this, MainActivity.class);
                    intent.putExtra(MainActivity.PROFILE_KEY, result.getProfiles().get(0));
                    // remaining part of the intro delay after the request time
                    long delay = time - System.currentTimeMillis() + INTRO_DELAY_TIME;
                    IntroActivity.this.showNext(intent, delay);
                }

                @Override
                public void onError(ResponseError error) {
                    // After the adaptor's own error handling, the splash closes without opening
                    // any other screen.
                    super.onError(error);
                    IntroActivity.this.finish();
                }

            }));
        else {
            Intent intent = new Intent(this, LoginActivity.class);
            showNext(intent, INTRO_DELAY_TIME);
        }
    }

}
