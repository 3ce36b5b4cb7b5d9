// Stand-in for the adsdk ad SDK's NativeViewIds; not the real library.
package adsdk.view;

/**
 * View ids inside a native ad layout.
 */
public class NativeViewIds {
    public int iconId;
    public int choiceId;
    public int titleId;
    public int mediaId;
    public int contentId;
    public int actionId;
}
