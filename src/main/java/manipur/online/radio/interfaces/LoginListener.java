/*
 * Start and end callbacks; onEnd gets result strings, a message, and the user's id and name.
 */
package manipur.online.radio.interfaces;

public interface LoginListener {
    void onStart();

    void onEnd(String s, String success, String message, String user_id, String name);

}
