// Stand-in for the adsdk ad SDK's AdSource; not the real library.
package adsdk.request;

/**
 * One ad network and its placement id within a request.
 */
public class AdSource {

    public AdSource(String network, String placementId, String url, String tag, boolean isNative) {
    }
}
