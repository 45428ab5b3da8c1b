/*
 * Gives every subclass the same database file, db_csis, at one fixed version; raising that version
 * makes SQLiteOpenHelper call onUpgrade on existing files.
 */
package ir.alvivia.common.basic;

import android.content.Context;
import android.database.sqlite.SQLiteOpenHelper;

public abstract class CsisDataBaseHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "db_csis";
    private static final int DATABASE_VERSION = 1395113001;

    public CsisDataBaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }
}
