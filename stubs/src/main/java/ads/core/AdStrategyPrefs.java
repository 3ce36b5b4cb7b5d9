// Stand-in for the ads.core ad SDK's AdStrategyPrefs; not the real library.
package ads.core;

import android.content.SharedPreferences;

public class AdStrategyPrefs {
    public static final AdStrategyPrefs instance = new AdStrategyPrefs();

    public SharedPreferences preferences;
}
