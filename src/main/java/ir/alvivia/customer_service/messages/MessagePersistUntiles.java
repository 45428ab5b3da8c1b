/*
 * Keeps the unread-message count as one int in a private shared-preferences file, and commit
 * writes each change synchronously. A read returns -1 when no count has been stored, which lets
 * callers tell "never fetched" apart from zero. clear writes 0 rather than removing the entry, so
 * after clear a read returns 0, not -1.
 */
package ir.alvivia.customer_service.messages;

import android.content.Context;

public abstract class MessagePersistUntiles {
    private static final String UNREAD_MESSAGE_FILE = "unread_message_count";
    private static final String UNREAD_MESSAGE_VALUE = "value";

    public static int unreadMessagesCount(Context context) {
        return context.getSharedPreferences(UNREAD_MESSAGE_FILE, Context.MODE_PRIVATE).getInt(UNREAD_MESSAGE_VALUE, -1);
    }

    public static void setUnreadMessagesCount(Context context, int count) {
        context.getSharedPreferences(UNREAD_MESSAGE_FILE, Context.MODE_PRIVATE).edit().putInt(UNREAD_MESSAGE_VALUE, count).commit();
    }

    public static void clear(Context context) {
        context.getSharedPreferences(UNREAD_MESSAGE_FILE, Context.MODE_PRIVATE).edit().putInt(UNREAD_MESSAGE_VALUE, 0).commit();
    }


}
