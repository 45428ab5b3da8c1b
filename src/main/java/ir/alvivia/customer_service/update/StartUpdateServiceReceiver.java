/*
 * Starts UpdateService with an explicit intent whenever this receiver gets a broadcast, without
 * reading the intent's action or extras.
 */
package ir.alvivia.customer_service.update;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class StartUpdateServiceReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Intent startIntent = new Intent(context, UpdateService.class);
        Log.d("::::::::", "service start update");
        context.startService(startIntent);
    }
}
