// Stand-in for the MoPub SDK (com.mopub.nativeads.BaseNativeAd): the base of the stand-in's native ad data.
package com.mopub.nativeads;

public abstract class BaseNativeAd {
}
