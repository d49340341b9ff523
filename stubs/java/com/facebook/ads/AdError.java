// Stand-in for the Facebook Audience Network SDK (com.facebook.ads), which cannot run here: an ad service that never has an ad.
package com.facebook.ads;

public class AdError {

    /**
     * No code or message here, unlike the SDK's.
     */
    public static final AdError NO_FILL = new AdError();
}
