/*
 * Stores each received user in the local users table, then tells every listener registered on the
 * video call activity that the list was saved.
 */
package app.call.listeners;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;

import com.quickblox.users.model.QBUser;
import com.callara.livecall.saxvideocall.livetalk.allactivities.ActivitySVideoCall;

import java.util.ArrayList;
import java.util.Iterator;

import app.database.ContextHelper;
import app.database.UserDatabaseHelper;
import app.session.SuccessCallback;

public class UsersSavedCallback extends SuccessCallback {
    public final ActivitySVideoCall activity;

    @Override
    public void b(Object o, Bundle bundle) {
        // The result must be an ArrayList of QBUser; other types throw ClassCastException.
        ArrayList users = (ArrayList) o;
        ContextHelper contextHelper = this.activity.contextHelper;
        // A missing context helper throws NullPointerException before any row is written.
        if (contextHelper != null) {
            Iterator it = users.iterator();
            while (it.hasNext()) {
                QBUser qBUser = (QBUser) it.next();
                ContentValues contentValues = new ContentValues();
                // Each user opens its own helper and writable database and closes it after one
                // insert, so nothing stays open between rows.
                SQLiteOpenHelper userDatabaseHelper = new UserDatabaseHelper(contextHelper.context);
                SQLiteDatabase writableDatabase = userDatabaseHelper.getWritableDatabase();
                // Columns hold full name, login, numeric ID, password and the tags joined into one
                // string.
                contentValues.put("userFullName", qBUser.getFullName());
                contentValues.put("userLogin", qBUser.getLogin());
                contentValues.put("userID", qBUser.getId());
                contentValues.put("userPass", qBUser.getPassword());
                contentValues.put("userTag", qBUser.getTags().getItemsAsString());
                writableDatabase.insert("users", null, contentValues);
                userDatabaseHelper.close();
            }
            // Listeners run only after all rows are inserted, each receiving the same list.
            for (ActivitySVideoCall.UsersListener usersListener : this.activity.listeners) {
                usersListener.onUsersSaved(users);
            }
            return;
        }
        throw null;
    }

    public UsersSavedCallback(ActivitySVideoCall activitySVideoCall) {
        this.activity = activitySVideoCall;
    }
}
