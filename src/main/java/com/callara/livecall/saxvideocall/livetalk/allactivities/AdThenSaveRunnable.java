package com.callara.livecall.saxvideocall.livetalk.allactivities;

/** we display the ad, setting its own dismiss listener,
 * i.e. AdDismissListener
 * then we save the username **/
public class AdThenSaveRunnable implements Runnable {
    public final SaveClickListener saveListener;
    public final String name;

    public AdThenSaveRunnable(final SaveClickListener saveListener, final String name) {
        this.saveListener = saveListener;
        this.name = name;
    }

    @Override
    public void run() {
        // Closes the countdown dialog before the ad covers the screen.
        if (null != saveListener.activity.countdown)
            saveListener.activity.countdown.dismiss();
        saveListener.activity.interstitialAd.show();
        // Set after show(). Saving and finishing rely entirely on this listener receiving the
        // dismiss callback.
        saveListener.activity.interstitialAd.setAdListener(new AdDismissListener(this));
    }
}
