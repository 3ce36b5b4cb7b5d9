package app.switches;

import java.util.HashMap;
import java.util.Map;

/**
 * Named on/off switches set from the server's switch config.
 */
public class RemoteSwitches {
    public static final RemoteSwitches instance = new RemoteSwitches();

    public final Map<String, Boolean> switches = new HashMap<>();

    public static RemoteSwitches getInstance() {
        return instance;
    }

    public void setSwitch(String name, boolean value) {
        switches.put(name, value);
    }
}
