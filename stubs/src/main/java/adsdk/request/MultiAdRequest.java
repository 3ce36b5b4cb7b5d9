// Stand-in for the adsdk ad SDK's MultiAdRequest; not the real library.
package adsdk.request;

/**
 * A request for several ads of one unit at once.
 */
public class MultiAdRequest extends AdRequest {
    public final int count;

    public MultiAdRequest(Builder builder) {
        super(builder);
        this.count = builder.count;
    }

    public static class Builder extends RequestBuilder {
        public int count;

        @Override
        public AdRequest build() {
            return new MultiAdRequest(this);
        }
    }
}
