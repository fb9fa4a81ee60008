// Stand-in for Facebook Audience Network (com.facebook.ads.Ad): the common type of the stand-in's ads.
package com.facebook.ads;

public interface Ad {
}
