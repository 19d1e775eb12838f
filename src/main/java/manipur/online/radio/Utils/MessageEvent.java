package manipur.online.radio.Utils;

/**
 * A player event on GlobalBus: message names it ("buffer", "songName", "RecordNew", ...) and flag
 * carries its state (buffering, playing).
 */
public class MessageEvent {

    public Boolean flag;
    public String message;

    public MessageEvent(Boolean flag, String message) {
        this.flag = flag;
        this.message = message;
    }
}
