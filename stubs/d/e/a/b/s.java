// Stand-in for the QuickBlox SDK (not the real library): the request that sends a push event; nothing is delivered.
package d.e.a.b;

import com.quickblox.core.Performer;
import com.quickblox.messages.model.QBEvent;

public class s extends Performer<QBEvent> {
    private final QBEvent event;

    public s(QBEvent event) {
        this.event = event;
    }

    @Override
    protected QBEvent perform() {
        return event;
    }
}
