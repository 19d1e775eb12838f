/*
 * One callback taking an item position and a string naming the click.
 */
package manipur.online.radio.interfaces;

public interface InterAdListener {
    void onClick(int itemPos, String itemClick);
}
