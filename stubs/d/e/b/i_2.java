// Stand-in for the QuickBlox SDK (not the real library): the chat service; a login checks the user's password.
package d.e.b;

import com.quickblox.core.Performer;
import com.quickblox.users.QBUsers;
import com.quickblox.users.model.QBUser;

public class i_2 {
    private static i_2 instance;
    public QBUser user;

    public static synchronized i_2 j() {
        if (instance == null) instance = new i_2();
        return instance;
    }

    public void login(final QBUser login, d.e.c.c_2<QBUser> callback) {
        new Performer<QBUser>() {
            @Override
            protected QBUser perform() throws d.e.c.k.a {
                return user = QBUsers.signIn(login);
            }
        }.performAsync(callback);
    }

    /** Logs out of chat. */
    public void h() {
        user = null;
    }
}
