/*
 * Start and end callbacks for an FAQ load; onEnd adds the parsed ItemFAQ list.
 */
package manipur.online.radio.interfaces;

import java.util.ArrayList;

import manipur.online.radio.item.ItemFAQ;

public interface FAQListener {
    void onStart();

    void onEnd(String success, String verifyStatus, String message, ArrayList<ItemFAQ> arrayListFAQ);

}
