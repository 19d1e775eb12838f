/*
 * Start and end callbacks; onEnd gets a result flag and banner, latest and popular song lists, but
 * no status or message.
 */
package manipur.online.radio.interfaces;

import java.util.ArrayList;

import manipur.online.radio.item.ItemHomeBanner;
import manipur.online.radio.item.ItemSong;

public interface HomeListener {
    void onStart();

    void onEnd(String success, ArrayList<ItemHomeBanner> arrayBanner, ArrayList<ItemSong> arrayLatestSong, ArrayList<ItemSong> arrayPopularSong);
}
