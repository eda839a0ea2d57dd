// Stand-in for the QuickBlox SDK (not the real library): the request that creates a user.
package d.e.a.b;

import com.quickblox.core.Performer;
import com.quickblox.users.QBUsers;
import com.quickblox.users.model.QBUser;

public class u extends Performer<QBUser> {
    private final QBUser user;

    public u(QBUser user) {
        this.user = user;
    }

    @Override
    protected QBUser perform() throws d.e.c.k.a {
        return QBUsers.signUp(user);
    }
}
