/*
 * LoadSongs calls onStart before its request and onEnd with flag, status, message and the ItemSong
 * list.
 */
package manipur.online.radio.interfaces;

import java.util.ArrayList;

import manipur.online.radio.item.ItemSong;

public interface SongsListener {
    void onStart();

    void onEnd(String success, String verifyStatus, String message, ArrayList<ItemSong> arrayList);
}
