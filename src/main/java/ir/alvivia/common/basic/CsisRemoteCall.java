/*
 * Process-wide remote caller that keeps the session id and request timeout in private shared
 * preferences and reports the app's version code to its base class. getInstance creates it on the
 * first call and returns that same instance afterwards, whatever context later callers pass.
 */
package ir.alvivia.common.basic;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.text.TextUtils;
import android.text.format.DateUtils;

import ir.alvivia.common.communication.AbstractRemoteCall;
import ir.alvivia.common.communication.IRemoteCall;

public final class CsisRemoteCall extends AbstractRemoteCall {

    private static final String SERVICE_PREFERENCES_KEY = "service_preferences";
    private static final String SESSION_ID_KEY = "session_id";
    private static final String TIMEOUT_KEY = "timeout";
    /**
     * The single instance, created lazily by getInstance.
     */
    private static CsisRemoteCall caller;
    private Context context;
    private SharedPreferences sharedPreferences;

    private CsisRemoteCall(Context context) {
        // The application context, so the shared instance holds no activity or service.
        this.context = context.getApplicationContext();
        sharedPreferences = context.getSharedPreferences(SERVICE_PREFERENCES_KEY, Context.MODE_PRIVATE);
    }

    static IRemoteCall getInstance(Context context) {
        if (caller == null) {
            caller = new CsisRemoteCall(context);
        }
        return caller;
    }

    public boolean hasSession() {
        // A null stored id and an empty one both count as no session.
        return !TextUtils.isEmpty(fetchSession());
    }

    @Override
    protected void storeSession(String sessionID) {
        sharedPreferences.edit().putString(SESSION_ID_KEY, sessionID).apply();
    }

    @Override
    protected String fetchSession() {
        return sharedPreferences.getString(SESSION_ID_KEY, null);
    }

    @Override
    protected int getVersion() {
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return pInfo.versionCode;
        } catch (Throwable e) {
            // Returns -1 when the package lookup fails.
            return -1;
        }
    }

    @Override
    public int getTimeOut() {
        return fetchTimeout();
    }

    public void removeSession() {
        // Clearing the timeout as well makes fetchTimeout fall back to its default.
        sharedPreferences.edit().remove(SESSION_ID_KEY).remove(TIMEOUT_KEY).apply();
        // The session held in memory goes too, so later requests go without it.
        sessionId = null;
    }

    public void storeTimeout(int timeout) {
        sharedPreferences.edit().putInt(TIMEOUT_KEY, timeout).apply();
    }

    private int fetchTimeout() {
        // The cast binds to MINUTE_IN_MILLIS before the division, so 60000 / 2 gives a default of
        // 30000 ms.
        return sharedPreferences.getInt(TIMEOUT_KEY, (int) DateUtils.MINUTE_IN_MILLIS / 2);
    }
}
