/*
 * Opens the SQLite database QbUsersManager at version 1 and creates the users table the first time
 * it is opened.
 */
package app.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The QuickBlox users of the current call (table users).
 */
public class UserDatabaseHelper extends SQLiteOpenHelper {

    public UserDatabaseHelper(Context context) {
        super(context, "QbUsersManager", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // id is the generated row key; userID has no unique constraint, so one QuickBlox user can
        // appear in several rows.
        db.execSQL("CREATE TABLE users (id INTEGER PRIMARY KEY AUTOINCREMENT, userID INTEGER,"
                + " userLogin TEXT, userPass TEXT, userFullName TEXT, userTag TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
