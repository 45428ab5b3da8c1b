package ir.alvivia.customer_service.messages;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.util.Log;

import ir.alvivia.common.basic.CsisCallAdaptor;
import ir.alvivia.common.basic.CsisService;
import ir.alvivia.common.communication.CancelableCallListenerProxy;
import ir.alvivia.common.communication.RequestBuilder;
import ir.alvivia.common.communication.RequestType;
import ir.alvivia.common.domains.MessageList;
import ir.alvivia.customer_service.R;

public class MessageService extends CsisService {

    private static final String MESSAGE_COUNT_KEY = "message_count_key";

    private CsisCallAdaptor<MessageList> callAdaptor = new CsisCallAdaptor<MessageList>(this) {
        @Override
        public void onComplete(MessageList result) {
            if (result.getList() != null) {
                NotificationManagerCompat notificationManager = NotificationManagerCompat.from(MessageService.this);
                Log.d(";;;;", "1");
                NotificationCompat.Builder builder = new NotificationCompat.Builder(MessageService.this);
                int count = 0;
                for (MessageList.Message msg : result.getList()) {
                    Log.d(";;;;", "2 "+msg.getText()+" "+msg.getObservationDate()+" "+msg.getId());
                    if (msg.getObservationDate() <= 0) {
                        Log.d(";;;;", "3 " + msg.getText()+" "+msg.getObservationDate());
                        Intent messageIntent = new Intent(MessageService.this, MessageActivity.class);
                        messageIntent.putExtra(MessageActivity.MESSAGE_KEY, msg);
                        PendingIntent messagePendingIntent =
                                PendingIntent.getActivity(MessageService.this, 0, messageIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                        builder.setContentTitle(MessageService.this.getString(R.string.title_notification))
                                .setContentText(msg.getTitle())
                                .setSmallIcon(R.mipmap.ic_launcher)
                                .setContentIntent(messagePendingIntent)
                                .setVibrate(new long[]{50, 40, 30, 20, 10})
                                .setAutoCancel(true);

                        notificationManager.notify(0, builder.build());

                        Log.d("::::::::", "service msg");
                        count++;
                        MessagePersistUntiles.setUnreadMessagesCount(MessageService.this, count);
                    }
                }
                MessagePersistUntiles.setUnreadMessagesCount(MessageService.this, count);
                Intent broadcastIntent = new Intent();
                broadcastIntent.putExtra(MESSAGE_COUNT_KEY, count);
                sendBroadcast(broadcastIntent);
            }

        }
    };

    private CancelableCallListenerProxy<MessageList> callListener = new CancelableCallListenerProxy<>(callAdaptor);

    public MessageService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
       return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        callListener.setCancel(true);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d("::::::::", "service message start");
        RequestBuilder requestBuilder = new RequestBuilder(RequestType.GetMessageList);
        getServiceCaller().callWebService(requestBuilder, callListener);
        return super.onStartCommand(intent, flags, startId);
    }
}
