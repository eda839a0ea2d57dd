/*
 * Lists chat partners from the users table of UsersDbHelper, newest time first, as two-line rows
 * of name and last message. The list is reread each time the screen resumes. Tapping a row opens
 * ChatActivityMain with that partner's id, name, country and gender. onCreate also wires the
 * profile and partner-search buttons and starts the chat connection.
 */
package com.callara.livecall.saxvideocall.livetalk.allactivities;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import androidx.appcompat.app.AppCompatActivity;

import com.callara.livecall.saxvideocall.livetalk.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.chat.data.ChatApp;
import app.chat.data.UsersDbHelper;

/** Chat partners from table users (newest first); opens a conversation, the profile or the partner search. */
public class ChatActivityInbox extends AppCompatActivity {

    public ListView inboxList;
    public List<Map<String, String>> partners = new ArrayList<>();

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.chatactivityinbox);
        inboxList = findViewById(R.id.inbox_list);
        // The empty view replaces the list while partners has no rows.
        inboxList.setEmptyView(findViewById(R.id.inbox_empty));
        inboxList.setOnItemClickListener((parent, view, position, id) -> {
            // position indexes partners, which matches the adapter rows because onResume replaces
            // both together.
            Map<String, String> row = partners.get(position);
            Intent intent = new Intent(this, ChatActivityMain.class);
            intent.putExtra("uuid", row.get("fuuid"));
            intent.putExtra("nm", row.get("fname"));
            intent.putExtra("ctr", row.get("fcountry"));
            intent.putExtra("gndr", row.get("fgender"));
            startActivity(intent);
        });
        findViewById(R.id.edit_profile).setOnClickListener(v -> startActivity(new Intent(this, ChatActivityUserInfo.class)));
        findViewById(R.id.find_partner).setOnClickListener(v -> startActivity(new Intent(this, ChatActivityFindMatchCall.class)));
        // Runs once per creation of the screen, not on each resume.
        ChatApp.instance.startConnection(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A fresh list is built on each resume so rows removed from the table also leave the
        // screen.
        partners = new ArrayList<>();
        UsersDbHelper helper = new UsersDbHelper(this);
        SQLiteDatabase db = helper.getReadableDatabase();
        String[] columns = {"fuuid", "fname", "fgender", "fcountry", "message"};
        Cursor c = db.query("users", columns, null, null, null, null, "time DESC");
        while (c.moveToNext()) {
            Map<String, String> row = new HashMap<>();
            // Values are copied by column index in the order of columns, which keeps the cursor
            // and the map keys aligned.
            for (int i = 0; i < columns.length; i++) row.put(columns[i], c.getString(i));
            partners.add(row);
        }
        c.close();
        db.close();
        helper.close();
        // simple_list_item_2 shows fname in text1 and message in text2; the other keys are kept
        // only for the click handler.
        inboxList.setAdapter(new SimpleAdapter(this, partners, android.R.layout.simple_list_item_2,
                new String[]{"fname", "message"}, new int[]{android.R.id.text1, android.R.id.text2}));
    }
}
