// Stand-in for the ads.core ad SDK's AdManager; not the real library.
package ads.core;

import android.content.Context;

public class AdManager {
    public static final AdManager instance = new AdManager();

    public Context context;
    /**
     * Set once Audience Network reports it is initialised.
     */
    public boolean initialized;

    /**
     * The stand-in has nothing of its own to set up.
     */
    public void initialize() {
    }
}
