package app.ads;

// Type of the last AdUnit constructor parameter; callers always pass null.
public class AdSourceInfo {
}
