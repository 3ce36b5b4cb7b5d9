// Stand-in for the adsdk ad SDK's RequestBuilder; not the real library.
package adsdk.request;

import java.util.List;

public abstract class RequestBuilder {
    public String unitId;
    public List<AdSource> sources;

    public RequestBuilder setSources(List<AdSource> sources) {
        this.sources = sources;
        return this;
    }

    public abstract AdRequest build();
}
