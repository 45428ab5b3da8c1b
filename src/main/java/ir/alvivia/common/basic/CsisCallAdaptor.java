/*
 * Base callback that turns server error codes and network failures into user messages. It shows a
 * snackbar when built with an activity and a view, or a toast when built with a context alone.
 * Success handling is left to subclasses. CsisPersistCallListenerProxy also reads its context to
 * find the files directory.
 */
package ir.alvivia.common.basic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.Toast;

import ir.alvivia.common.R;
import ir.alvivia.common.communication.RemoteCallAdaptor;
import ir.alvivia.common.communication.ResponseError;
import ir.alvivia.common.utility.CustomSnackBar;

import org.springframework.web.client.ResourceAccessException;

public abstract class CsisCallAdaptor<T> extends RemoteCallAdaptor<T> {

    /**
     * These codes are compared with ResponseError.getCode as strings, ignoring case.
     */
    private static final String SESSION_EXPIRED_KEY = "205";
    private static final String SESSION_UNAVAILABLE_KEY = "204";
    private static final String SERVICE_VERSION_EXPIRED = "3002";
    private Context context;
    private View aView;

    /**
     * Only this constructor sets aView, so whenever aView is non-null the context is an activity.
     */
    public CsisCallAdaptor(Activity context, View aView) {
        this.context = context;
        this.aView = aView;
    }

    public CsisCallAdaptor(Context context) {
        this.context = context;
    }

    @Override
    public void onError(ResponseError e) {
        if (e.getCode().equalsIgnoreCase(SERVICE_VERSION_EXPIRED)) {
            int error_version_expired = R.string.error_version_expired;
            if (aView != null) {
                new CustomSnackBar(context, aView, error_version_expired)
                        .setAction(R.string.action_ok, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (context instanceof Activity) {
                                }
                            }
                        }).show();
            } else {
                Toast.makeText(context, error_version_expired, Toast.LENGTH_LONG).show();
            }
        } else if (e.getCode().equalsIgnoreCase(SESSION_EXPIRED_KEY) || e.getCode().equalsIgnoreCase(SESSION_UNAVAILABLE_KEY)) {
            // Login is started only when a view is present, which means an activity context; an
            // adaptor built with a context alone takes no action on these codes.
            if (aView != null) {
                context.startActivity(new Intent(CsisActivity.ACTION_LOGIN));
            }
        }
    }

    @Override
    public void onFailed(Exception e) {
        // Any other exception type gets no message here.
        if (e instanceof ResourceAccessException) {
            int errorMsg = R.string.error_access_data;
            // For example, with no active network the message is error_connection; with a network
            // that is up but a failed request it is error_access_data.
            boolean connected = isConnected();
            if (!connected) {
                errorMsg = R.string.error_connection;
            }
            if (aView != null) {
                new CustomSnackBar(context, aView, errorMsg).show();
            } else {
                Toast.makeText(context, errorMsg, Toast.LENGTH_LONG).show();
            }
        }
    }


    private boolean isConnected() {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Activity.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when there is no default network; a network that is
        // still connecting counts as connected.
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    Context getContext() {
        return context;
    }
}
