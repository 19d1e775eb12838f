/*
 * One callback carrying an int from a click; its meaning is set by the caller.
 */
package manipur.online.radio.interfaces;

public interface ClickListenerRecorder {
    void onClick(int CHECKED);
}
