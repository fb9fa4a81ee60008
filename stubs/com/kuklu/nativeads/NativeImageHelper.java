// Stand-in for the Kuklu ad SDK (com.kuklu.nativeads.NativeImageHelper): shows a blank image the way the MoPub stand-in does.
package com.kuklu.nativeads;

public class NativeImageHelper extends com.mopub.nativeads.NativeImageHelper {
}
