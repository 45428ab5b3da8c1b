package ir.alvivia.customer_service.messages;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class StartMessageServiceReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Intent startIntent = new Intent(context, MessageService.class);
        Log.d("::::::::", "service start message");
        context.startService(startIntent);
    }
}
