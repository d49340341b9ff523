// Stand-in for the Facebook Audience Network SDK (com.facebook.ads), which cannot run here: an ad service that never has an ad.
package com.facebook.ads;

public interface Ad {
}
