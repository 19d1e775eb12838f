/*
 * Static, mutable settings shared across the app: licence fields assigned at run time, script
 * names, link strings, and the preferences file name that SaveData opens.
 */
package com.lantevik.lic.Serial;

import java.io.Serializable;

public class Serial implements Serializable {
    public static String api                = "";
    public static String applicationID      = "";
    public static String productID          = "";
    public static String setServerUrl       = "";
    public static String purchase_code      = "";
    public static final String TAG_ROOT     = "lantevik";
    public static String verified           = "api.php";
    public static String verified_api       = "speed_api.php";
    /**
     * Built once during class initialization, while purchase_code is still empty; assigning
     * purchase_code later does not change this string.
     */
    public static String EnvatoApiURL       = "https://api.envato.com/v3/market/author/sale?code=" + purchase_code;
    public static String EnvatoUser         = "https://codecanyon.net/user/sampleauthor";
    public static String EnvatoApi          = "https://api.vendor.example/";
    public static String EnvatoPortfolio    = "https://codecanyon.net/user/sampleauthor/portfolio";
    public static String sharedPre          = "setting_lantevik";
}
