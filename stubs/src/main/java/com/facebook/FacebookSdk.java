// Stand-in for the Facebook SDK's FacebookSdk; not the real library.
package com.facebook;

public class FacebookSdk {

    public static void setAutoLogAppEventsEnabled(boolean enabled) {
    }
}
