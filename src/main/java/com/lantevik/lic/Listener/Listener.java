/*
 * Load callback: onStart fires when loading begins, and onEnd delivers success, verify status,
 * message and a Code list.
 */
package com.lantevik.lic.Listener;

import com.lantevik.lic.Code.Code;

import java.util.ArrayList;

public interface Listener {
    void onStart();
    void onEnd(String success, String verifyStatus, String message, ArrayList<Code> data);
}
