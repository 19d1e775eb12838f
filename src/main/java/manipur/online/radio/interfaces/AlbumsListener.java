/*
 * Start and end callbacks for an album load; onEnd adds the parsed ItemAlbums list.
 */
package manipur.online.radio.interfaces;

import java.util.ArrayList;

import manipur.online.radio.item.ItemAlbums;

public interface AlbumsListener {
    void onStart();

    void onEnd(String success, String verifyStatus, String message, ArrayList<ItemAlbums> arrayList);
}
