/*
 * End and start callbacks; onEnd adds an int rating value to flag, status and message.
 */
package manipur.online.radio.interfaces;

public interface RatingListener {
    void onEnd(String success, String verifyStatus, String message, int RATE);

    void onStart();
}
