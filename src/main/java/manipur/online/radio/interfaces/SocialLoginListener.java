/*
 * Start and end callbacks; onEnd gets a result flag, user id, name, email, image, message and
 * status.
 */
package manipur.online.radio.interfaces;

public interface SocialLoginListener {
    void onStart();

    void onEnd(String success, String user_id, String name, String email, String image, String message, String verifyStatus);
}
