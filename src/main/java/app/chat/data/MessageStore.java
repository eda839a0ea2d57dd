/*
 * Reads one user's chat history from the UsersManager SQLite database. The constructor opens a
 * writable database for the table "user" plus the given name. loadMessages returns every row in
 * ascending id order as MessageRecord objects. close releases both the database and the helper, so
 * the store cannot be queried afterwards.
 */
package app.chat.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class MessageStore{

    public UsersDbHelper helper;
    public SQLiteDatabase database;
    public String tableName;

	 public MessageStore(Context context, String name)
	 {
		// Example: name "42" gives table user42.
		this.tableName = "user"+name;
		this.helper = new UsersDbHelper(context);
		this.database = helper.getWritableDatabase();
	 }

    public List<MessageRecord> loadMessages()
    {
        List<MessageRecord> chatMessages = new ArrayList<MessageRecord>();
        String selectQuery = "Select * from "+ tableName +" ORDER BY "+ "id"+" ASC ";
        // For an empty table moveToFirst returns false, so an empty list is returned and the
        // cursor is still closed.
        Cursor c = database.rawQuery(selectQuery, null);

        // Column indexes are looked up once and reused for every row.
        int kType = c.getColumnIndex("type");
        int kMessage = c.getColumnIndex("message");
        int kTime = c.getColumnIndex("time");
        int kMessageDelivery = c.getColumnIndex("delivery");
        int kIsRead = c.getColumnIndex("isread");

        // looping through all rows and adding to list
        if (c.moveToFirst())
        {
            do
            {
                MessageRecord record = new MessageRecord();

                record.type = c.getString(kType);
                record.message = c.getString(kMessage);
                record.time = c.getString(kTime);
                c.getInt(kMessageDelivery);
                record.isRead = c.getInt(kIsRead);
                chatMessages.add(record);

            } while (c.moveToNext());
        }
        c.close();
        return chatMessages;
    }

    public void close()
    {
        database.close();
        helper.close();
    }
}
