// Stand-in for the adsdk ad SDK's AdRequest; not the real library.
package adsdk.request;

import java.util.List;

public class AdRequest {
    public final String unitId;
    public final List<AdSource> sources;

    public AdRequest(RequestBuilder builder) {
        this.unitId = builder.unitId;
        this.sources = builder.sources;
    }

    public static class Builder extends RequestBuilder {
        @Override
        public AdRequest build() {
            return new AdRequest(this);
        }
    }
}
