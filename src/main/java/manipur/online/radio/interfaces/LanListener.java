/*
 * LoadLanguage calls onStart before its request and onEnd with flag, status, message and the
 * ItemLan list.
 */
package manipur.online.radio.interfaces;

import java.util.ArrayList;

import manipur.online.radio.item.ItemLan;

public interface LanListener {
    void onStart();

    void onEnd(String success, String verifyStatus, String message, ArrayList<ItemLan> arrayList);
}
