/*
 * Gives each subclassed service the shared process-wide remote caller, fetched in onCreate, so
 * getServiceCaller returns null before onCreate runs.
 */
package ir.alvivia.common.basic;

import android.app.Service;

import ir.alvivia.common.communication.IRemoteCall;

public abstract class CsisService extends Service {
    private IRemoteCall serviceCaller;

    protected IRemoteCall getServiceCaller() {
        return serviceCaller;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        serviceCaller = CsisRemoteCall.getInstance(this);
    }
}
