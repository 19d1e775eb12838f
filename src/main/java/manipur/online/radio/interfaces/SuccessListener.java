/*
 * Start and end callbacks carrying only a result flag, status and message.
 */
package manipur.online.radio.interfaces;

public interface SuccessListener {
    void onStart();

    void onEnd(String success,String verifyStatus, String message);
}
