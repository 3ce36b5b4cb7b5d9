// Stand-in for the adsdk ad SDK's AdSource; not the real library.
package adsdk.request;

/**
 * One ad network and its placement id within a request.
 */
public class AdSource {
    public final String network;
    public final String placementId;
    public final String url;
    public final String tag;
    public final boolean isNative;

    public AdSource(String network, String placementId, String url, String tag, boolean isNative) {
        this.network = network;
        this.placementId = placementId;
        this.url = url;
        this.tag = tag;
        this.isNative = isNative;
    }
}
