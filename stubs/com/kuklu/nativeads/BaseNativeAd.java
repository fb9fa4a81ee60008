// Stand-in for the Kuklu ad SDK (com.kuklu.nativeads.BaseNativeAd): the base of the stand-in's native ad data.
package com.kuklu.nativeads;

public abstract class BaseNativeAd {
}
