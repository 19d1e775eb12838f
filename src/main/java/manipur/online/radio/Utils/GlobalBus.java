package manipur.online.radio.Utils;

import org.greenrobot.eventbus.EventBus;

/**
 * The one event bus the player service posts to and the screens register with.
 */
public class GlobalBus {

    private static EventBus sBus;

    public static EventBus getBus() {
        if (sBus == null) {
            sBus = EventBus.getDefault();
        }
        return sBus;
    }
}
