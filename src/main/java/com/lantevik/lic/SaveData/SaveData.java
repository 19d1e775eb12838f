/*
 * Persists one Code and a first-run flag in the private SharedPreferences file named by
 * Serial.sharedPre. setApiKey writes all four Code fields under the TAG keys, and getApiKey reads
 * the same keys back into a new Code, so both must keep using the same constants. One Editor is
 * created in the constructor and reused by every setter.
 */
package com.lantevik.lic.SaveData;

import android.content.Context;
import android.content.SharedPreferences;

import com.lantevik.lic.Code.Code;
import com.lantevik.lic.Serial.Serial;

public class SaveData {
    private static String TAG_PRODUCTID = "productid";
    private static String TAG_PURCHASE_CODE = "purchase_code";
    private static String TAG_APIKEY = "apikey";
    private static String TAG_PACKAGENAME = "packageName";

    private Context context;
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;

    public SaveData(Context context) {
        this.context = context;
        this.sharedPreferences = context.getSharedPreferences(Serial.sharedPre, Context.MODE_PRIVATE);
        this.editor = sharedPreferences.edit();
    }

    public void setApiKey(Code apikey) {
        editor.putString(TAG_PRODUCTID, apikey.getProductID());
        editor.putString(TAG_PURCHASE_CODE, apikey.getPurchase_code());
        editor.putString(TAG_APIKEY, apikey.getApiKey());
        editor.putString(TAG_PACKAGENAME, apikey.getPackageName());
        // apply writes to disk in the background, but reads through sharedPreferences see the new
        // values at once.
        editor.apply();
    }

    public Code getApiKey() {
        // A key that was never written comes back as an empty string, so before the first
        // setApiKey this returns a Code of four empty strings.
        String productID = sharedPreferences.getString(TAG_PRODUCTID, "");
        String purchase_code = sharedPreferences.getString(TAG_PURCHASE_CODE, "");
        String apiKey = sharedPreferences.getString(TAG_APIKEY, "");
        String packageName = sharedPreferences.getString(TAG_PACKAGENAME, "");
        return new Code(productID, purchase_code, apiKey, packageName);
    }

    public void setIsFirst(Boolean isFirst) {
        editor.putBoolean("first_apikey", isFirst);
        editor.apply();
    }

    public Boolean getIsFirst() {
        // Returns true until setIsFirst has stored a value.
        return sharedPreferences.getBoolean("first_apikey", true);
    }

}
