/*
 * Writes each user's full name into the matching opponent view of a CallFragment, looking views up
 * by user id; it is meant to run on the UI thread.
 */
package app.chat.ui;

import com.quickblox.users.model.QBUser;

import app.chat.adapter.UsersAdapter.UserViewHolder;

import java.util.ArrayList;

public class UserNameUpdater implements Runnable{

    public final ArrayList users;
    public final CallFragment outer;

    @Override
    public void run()
    {
        // The raw list is cast, so any element that is not a QBUser throws a ClassCastException
        // here.
        for(QBUser user: (ArrayList<QBUser>)users)
        {
            user.getFullName();

            int userId = user.getId();
            String userName = user.getFullName();

            // Nothing is written once the fragment's view has been destroyed. Users without a
            // holder, such as those not among the opponents, are skipped.
            if(!outer.viewsReleased)
            {
                UserViewHolder holder = outer.findHolderForUser(userId);
                if (holder == null)
                {
                    continue;
                }
                holder.nameView.setText(userName);
            }
        }
    }

    public UserNameUpdater(CallFragment outer, ArrayList users) {
        this.outer = outer;
        this.users = users;
    }
}
