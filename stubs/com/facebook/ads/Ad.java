// Stand-in for Facebook Audience Network (com.facebook.ads, not the real library): an ad.
package com.facebook.ads;

public interface Ad {
    /** Drops the listener: nothing is reported after this. */
    void destroy();
}
