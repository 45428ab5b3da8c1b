/*
 * Stores messages in one SQLite table keyed by message id, with columns for title, text, publish
 * date and observation date. addMessage makes a write act as a replace, and getMessage reads one
 * row back into a Message or returns null when no row matches. Any schema upgrade drops the table
 * and builds it again empty.
 */
package ir.alvivia.customer_service.messages;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import ir.alvivia.common.basic.CsisDataBaseHelper;
import ir.alvivia.common.domains.MessageList;

public class MessageDataBaseHelper extends CsisDataBaseHelper {
    // Message table name
    public static final String MESSAGE_TABLE = "tbl_message";

    // Message table column names
    public static final String MESSAGE_ID = "fld_id";
    public static final String MESSAGE_TITLE = "fld_title";
    public static final String MESSAGE_TEXT = "fld_text";
    public static final String MESSAGE_DATE = "fld_date";
    public static final String MESSAGE_OBSERVATION_DATE = "fld_observation_date";

    public MessageDataBaseHelper(Context context) {
        super(context);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Both dates are stored as INT, matching the int values Message carries.
        String CREATE_MESSAGE_TABLE = "CREATE TABLE " + MESSAGE_TABLE + " ("
                + MESSAGE_ID + " INT PRIMARY KEY, "
                + MESSAGE_TITLE + " TEXT, "
                + MESSAGE_TEXT + " TEXT, "
                + MESSAGE_DATE + " INT, "
                + MESSAGE_OBSERVATION_DATE + " INT)";
        db.execSQL(CREATE_MESSAGE_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop older table
        db.execSQL("DROP TABLE " + MESSAGE_TABLE);

        // Create tables again
        onCreate(db);
    }


    public void addMessage(MessageList.Message message) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Deleting the row with the same id first makes the insert behave as a replace; otherwise
        // it would collide with the primary key.
        db.delete(MessageDataBaseHelper.MESSAGE_TABLE, MESSAGE_ID + "=?",
                new String[]{"" + message.getId()});
        ContentValues values = new ContentValues();
        values.put(MessageDataBaseHelper.MESSAGE_ID, message.getId());
        values.put(MessageDataBaseHelper.MESSAGE_TITLE, message.getTitle());
        values.put(MessageDataBaseHelper.MESSAGE_TEXT, message.getText());
        values.put(MessageDataBaseHelper.MESSAGE_DATE, message.getPublishDate());
        values.put(MessageDataBaseHelper.MESSAGE_OBSERVATION_DATE, message.getObservationDate());

        // Inserting Row
        db.insert(MessageDataBaseHelper.MESSAGE_TABLE, "", values);
    }

    public MessageList.Message getMessage(long id) {
        SQLiteDatabase db = this.getReadableDatabase();

        // The selection binds the id as a string, converted from the long parameter.
        Cursor cursor = db.query(MESSAGE_TABLE, new String[]{MESSAGE_ID,
                        MESSAGE_TITLE, MESSAGE_TEXT, MESSAGE_DATE,
                        MESSAGE_OBSERVATION_DATE}, MESSAGE_ID + " = ?",
                new String[]{String.valueOf(id)}, null, null, null, null);
        MessageList.Message message = null;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                message = new MessageList.Message();
                // The column indexes follow the order of the projection above, from 0 (id) to 4
                // (observation date).
                message.setId(cursor.getInt(0));
                message.setTitle(cursor.getString(1));
                message.setText(cursor.getString(2));
                message.setPublishDate(cursor.getInt(3));
                message.setObservationDate(cursor.getInt(4));
            }
            // The cursor is closed whether or not a row matched.
            cursor.close();
        }
        return message;
    }
}
