// Stand-in for the QuickBlox SDK (not the real library): the users of the service, kept in this process's memory.
package com.quickblox.users;

import com.quickblox.core.Performer;
import com.quickblox.users.model.QBUser;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Users live in a static map in this process, keyed by login, with ids counting up from 1001; the
 * real QuickBlox SDK sends these requests to the QuickBlox server instead.
 */
public class QBUsers {
    public static final Map<String, QBUser> users = new LinkedHashMap<>();
    private static int lastId = 1000;

    static QBUser copy(QBUser user) {
        QBUser copy = new QBUser(user.getId());
        copy.setLogin(user.getLogin());
        copy.setPassword(user.getPassword());
        copy.setFullName(user.getFullName());
        copy.setTags(user.getTags());
        return copy;
    }

    public static synchronized QBUser signUp(QBUser user) throws d.e.c.k.a {
        if (user == null || user.getLogin() == null || user.getPassword() == null) {
            throw new d.e.c.k.a(422, "login and password are required");
        }
        if (users.containsKey(user.getLogin())) {
            throw new d.e.c.k.a(422, "login has already been taken");
        }
        QBUser created = copy(user);
        created.setId(++lastId);
        users.put(created.getLogin(), created);
        return copy(created);
    }

    public static synchronized QBUser signIn(QBUser user) throws d.e.c.k.a {
        QBUser found = user == null ? null : users.get(user.getLogin());
        if (found == null || !found.getPassword().equals(user.getPassword())) {
            throw new d.e.c.k.a(401, "Unauthorized");
        }
        return copy(found);
    }

    public static synchronized void delete(Integer id) throws d.e.c.k.a {
        for (QBUser user : users.values()) {
            if (user.getId().equals(id)) {
                users.remove(user.getLogin());
                return;
            }
        }
        throw new d.e.c.k.a(404, "Not found");
    }

    public static Performer<ArrayList<QBUser>> getUsersByIDs(final Collection<Integer> ids) {
        return new Performer<ArrayList<QBUser>>() {
            @Override
            protected ArrayList<QBUser> perform() {
                ArrayList<QBUser> found = new ArrayList<>();
                synchronized (QBUsers.class) {
                    for (QBUser user : users.values()) {
                        if (ids.contains(user.getId())) found.add(copy(user));
                    }
                }
                return found;
            }
        };
    }
}
