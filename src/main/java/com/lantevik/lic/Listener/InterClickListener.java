/*
 * Callback: onClick receives a type string, and onEnd reports whether data loaded, with status and
 * message.
 */
package com.lantevik.lic.Listener;

public interface InterClickListener {
    void onClick(String type);
    void onEnd(Boolean isDataLoaded, String pacHash, String status, String msg);
}
