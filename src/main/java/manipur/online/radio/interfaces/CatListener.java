/*
 * Start and end callbacks for a category load; onEnd adds the parsed ItemCat list.
 */
package manipur.online.radio.interfaces;

import java.util.ArrayList;

import manipur.online.radio.item.ItemCat;

public interface CatListener {

    void onStart();

    void onEnd(String success, String verifyStatus, String message, ArrayList<ItemCat> arrayList);
}
