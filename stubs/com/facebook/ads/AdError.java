// Stand-in for Facebook Audience Network (com.facebook.ads, not the real library): an ad error.
package com.facebook.ads;

public class AdError {
}
