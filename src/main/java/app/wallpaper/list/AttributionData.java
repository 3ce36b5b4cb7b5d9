package app.wallpaper.list;

/**
 * The attribution Kochava reported for this install, as it sent it.
 */
public class AttributionData {
    public final String attribution;

    public AttributionData(String attribution) {
        this.attribution = attribution;
    }
}
