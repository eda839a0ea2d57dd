/*
 * Builds one TextView row per user id, with the id as its text, appends each row to the parent and
 * keeps the holders keyed by id for later lookup.
 */
package app.chat.adapter;

import android.view.ViewGroup;
import android.widget.TextView;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One row for each opponent of the call, added to the given parent, found again by user id.
 */
public class UsersAdapter {
    /**
     * Rows are kept in the order of userIds; a repeated id adds a second row to the parent, but
     * the map keeps only the later holder.
     */
    public final Map<Integer, UserViewHolder> holders = new LinkedHashMap<>();

    public UsersAdapter(ViewGroup parent, List<Integer> userIds) {
        for (Integer userId : userIds) {
            UserViewHolder holder = new UserViewHolder(new TextView(parent.getContext()));
            holder.nameView.setText(String.valueOf(userId));
            parent.addView(holder.nameView);
            holders.put(userId, holder);
        }
    }

    public UserViewHolder getHolder(int userId) {
        // Returns null for an id that was not in the constructor's list.
        return holders.get(userId);
    }

    public static class UserViewHolder {
        public final TextView nameView;

        public UserViewHolder(TextView nameView) {
            this.nameView = nameView;
        }
    }
}
