// Stand-in for the Kuklu ad SDK (com.kuklu.nativeads.NativeRendererHelper): fills the renderer's views the way the MoPub stand-in does.
package com.kuklu.nativeads;

public class NativeRendererHelper extends com.mopub.nativeads.NativeRendererHelper {
}
