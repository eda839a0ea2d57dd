// Stand-in for the QuickBlox SDK (not the real library): the request that deletes a user.
package d.e.a.b;

import com.quickblox.core.Performer;
import com.quickblox.users.QBUsers;
import com.quickblox.users.model.QBUser;

public class v extends Performer<Void> {
    private final QBUser user;

    public v(QBUser user) {
        this.user = user;
    }

    @Override
    protected Void perform() throws d.e.c.k.a {
        QBUsers.delete(user.getId());
        return null;
    }
}
