/*
 * Base activity that takes the shared remote caller in onCreate and lays its window out right to
 * left where the platform supports it. Subclasses reach the caller through getRemoteCall, which
 * returns null before onCreate has run.
 */
package ir.alvivia.common.basic;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import ir.alvivia.common.communication.IRemoteCall;

@SuppressLint("Registered")
public abstract class CsisActivity extends AppCompatActivity {

    public static final String ACTION_WEB_BROWSE = "ir.alvivia.action.web_browse";
    /**
     * Intent action that CsisCallAdaptor starts when the server reports a session as expired or
     * unavailable.
     */
    public static final String ACTION_LOGIN = "ir.alvivia.action.login";
    private IRemoteCall remoteCall;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Shared process-wide instance; the application context of whichever component asked first
        // is the one kept.
        remoteCall = CsisRemoteCall.getInstance(this);
        forceRTLIfSupported();
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void forceRTLIfSupported() {
        // Layout direction exists from API 17, so older devices keep their default direction.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }
    }

    protected IRemoteCall getRemoteCall() {
        return remoteCall;
    }
}
