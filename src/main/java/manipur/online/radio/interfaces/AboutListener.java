/*
 * Start and end callbacks; onEnd gets a result flag, status and message only.
 */
package manipur.online.radio.interfaces;

public interface AboutListener {
    void onStart();

    void onEnd(String success, String verifyStatus, String message);
}
