/*
 * Holds four licence strings (product ID, purchase code, API key, package name). They are set only
 * through the constructor and read through getters, and SaveData stores them in preferences and
 * rebuilds them from there.
 */
package com.lantevik.lic.Code;

public class Code {

    private String productID;
    private String purchase_code;
    private String apiKey;
    private String packageName;

    public Code(String productID, String purchase_code, String apiKey, String packageName) {
        this.productID = productID;
        this.purchase_code = purchase_code;
        this.apiKey = apiKey;
        this.packageName = packageName;
    }

    public String getProductID() {
        return productID;
    }
    public String getPurchase_code() {
        return purchase_code;
    }
    public String getApiKey() {
        return apiKey;
    }
    public String getPackageName() {
        return packageName;
    }

}
