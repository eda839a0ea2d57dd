/*
 * FlagListener whose onFlagChanged ignores the flag and does nothing.
 */
package app.call.listeners;

import app.events.CallListeners;

public final class NoOpBooleanListener implements CallListeners.FlagListener {

    @Override
    public void onFlagChanged(boolean flag){
        // do nothing
    }
}
