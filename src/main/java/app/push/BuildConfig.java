package app.push;

public final class BuildConfig {
    public static final String APPLICATION_ID = "com.living3d.effect.wallpapers";
}
