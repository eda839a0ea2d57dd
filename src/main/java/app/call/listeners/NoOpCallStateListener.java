/*
 * DualFlagListener whose onFlagsChanged ignores both flags and takes no action.
 */
package app.call.listeners;

import app.events.CallListeners;

public final class NoOpCallStateListener implements CallListeners.DualFlagListener {

    @Override
    public void onFlagsChanged(boolean one, boolean two){
        // do nothing
    }
}
