/*
 * Shows one message passed in the launching intent and tells the server it has been read. If the
 * server's reply holds at least one message, the first is returned to the caller as the RESULT_OK
 * result. The stored unread count is also lowered by one when the opened message had no positive
 * observation date. The options menu shares the message text as plain text, and home behaves like
 * back.
 */
package ir.alvivia.customer_service.messages;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import ir.alvivia.common.basic.CsisActivity;
import ir.alvivia.common.basic.CsisCallAdaptor;
import ir.alvivia.common.basic.CsisPersistCallListenerProxy;
import ir.alvivia.common.communication.RequestBuilder;
import ir.alvivia.common.communication.RequestType;
import ir.alvivia.common.domains.MessageList;
import ir.alvivia.common.utility.Font;
import ir.alvivia.customer_service.R;

public class MessageActivity extends CsisActivity {
    /**
     * Extras key for both the launch intent and the result intent; MessageListFragment uses it on
     * both sides.
     */
    public static final String MESSAGE_KEY = "message-object";

    private MessageList.Message message;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        CollapsingToolbarLayout collapsingToolbar =
                (CollapsingToolbarLayout) findViewById(R.id.toolbar_layout);

        // finish() does not end onCreate, so the else branch keeps the rest from reading a missing
        // message.
        if (!getIntent().hasExtra(MESSAGE_KEY)) {
            finish();
        } else {
            message = (MessageList.Message) getIntent().getExtras().getSerializable(MESSAGE_KEY);

            setTitle(message.getTitle());
            collapsingToolbar.setCollapsedTitleTextColor(Color.WHITE);
            Font.newInstance(this);
            collapsingToolbar.setCollapsedTitleTypeface(Font.typeface1);
            collapsingToolbar.setExpandedTitleColor(Color.WHITE);
            Font.newInstance(this);
            collapsingToolbar.setExpandedTitleTypeface(Font.typeface1);


            final TextView textView = (TextView) findViewById(R.id.message_text);
            textView.setText(message.getText());
            TextView dateText = (TextView) findViewById(R.id.message_date);
            dateText.setText(intToDateFormat(message.getPublishDate()));

            // Posting defers the mark-read request until onCreate has returned, running it later
            // on the main thread.
            textView.post(new Runnable() {
                @Override
                public void run() {
                    RequestBuilder markRead = new RequestBuilder(RequestType.SetMarkReadMessage).addParam("MessageId", message.getId());
                    getRemoteCall().callWebService(markRead, new CsisPersistCallListenerProxy(new CsisCallAdaptor<MessageList>(MessageActivity.this, textView) {
                        @Override
                        public void onComplete(MessageList callBackObject) {
                            // A null or empty reply leaves the result unset, so the caller gets
                            // Android's default RESULT_CANCELED.
                            if (callBackObject.getList() != null && callBackObject.getList().size() > 0) {
                                MessageList.Message message = callBackObject.getList().get(0);
                                Intent intent = new Intent();
                                intent.putExtra(MessageActivity.MESSAGE_KEY, message);
                                setResult(Activity.RESULT_OK, intent);
                                // decrease number of unread messages
                                int messagesCount = MessagePersistUntiles.unreadMessagesCount(MessageActivity.this);
                                // A stored value of -1 (never stored) or 0 skips the decrement, so
                                // the count never drops below zero. For example, a stored 3 for a
                                // message with observation date 0 becomes 2.
                                if (messagesCount > 0) {
                                    // Tests the message as it was when opened, from the field, not
                                    // the reply's copy.
                                    if (MessageActivity.this.message.getObservationDate() <= 0) {
                                        MessagePersistUntiles.setUnreadMessagesCount(MessageActivity.this, messagesCount - 1);
                                    }

                                }
                            }
                        }
                    }));


                }
            });
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.message_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        } else if (item.getItemId() == R.id.menu_message_share) {
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_TEXT, message.getText());
            sendIntent.setType("text/plain");
            startActivity(Intent.createChooser(sendIntent, getResources().getText(R.string.send_to)));
        }

        // After starting the share chooser, control falls through to the superclass and returns
        // its result.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Splits an eight-digit number into slash-separated parts without zero padding: 12340506 gives
     * "1234/5/6". Any value below 10000000 yields an empty string.
     */
    public static String intToDateFormat(int date) {
        if (date < 10000000)
            return "";
        return ((date / 10000) + "/" + ((date / 100) % 100) + "/" + (date % 100));
    }


}
