// Stand-in for the QuickBlox SDK (not the real library): push notifications.
package d.e.d;

import com.quickblox.messages.model.QBEvent;

public class a {
    public static d.e.a.b.s a(QBEvent event) {
        return new d.e.a.b.s(event);
    }
}
