/*
 * Checks the licence Code saved in SaveData against the product and application IDs in Serial,
 * telling an InterClickListener either to proceed or why not. It also exposes the stored key
 * values, the configured verify API value and the first-run flag.
 */
package com.lantevik.lic;

import android.content.Context;

import com.lantevik.lic.Code.Code;
import com.lantevik.lic.Listener.InterClickListener;
import com.lantevik.lic.SaveData.SaveData;
import com.lantevik.lic.Serial.Serial;

public class Lantevik {

    private Context context;
    private SaveData saveData;
    private InterClickListener interClickListener;

    public Lantevik(Context context) {
        this.context    = context;
        this.saveData   = new SaveData(context);
    }

    public Lantevik(Context context, InterClickListener interClickListener) {
        this.context    = context;
        this.interClickListener   = interClickListener;
        this.saveData   = new SaveData(context);
    }

    /**
     * Needs the constructor that takes an InterClickListener; with the other one the listener
     * field is null. Exactly one callback fires: onEnd with false on a mismatch, or onClick when
     * both IDs match.
     */
    public void loadData(String type) {
        Boolean is_correct = false;
        if (!Serial.productID.equals(saveData.getApiKey().getProductID())) {
            is_correct = false;
            interClickListener.onEnd(is_correct,"Error Message",
                    "Error productID Restart Your App", type);
            // Setting the first-run flag back to true undoes the false that LoadTask stores after
            // a match, so a mismatch leads to verifying again.
            saveData.setIsFirst(true);
        } else if (!Serial.applicationID.equals(saveData.getApiKey().getPackageName())) {
            is_correct = false;
            interClickListener.onEnd(is_correct,"Error Message",
                    "Error ApplicationID Restart Your App", type);
            saveData.setIsFirst(true);
        } else {
            interClickListener.onClick(type);
        }
    }

    public Code getApiKey() {
        // Builds a new Code from the four stored fields, reading SaveData once per field.
        return new Code(saveData.getApiKey().getProductID(), saveData.getApiKey().getPurchase_code(),
                saveData.getApiKey().getApiKey(), saveData.getApiKey().getPackageName());
    }

    public String lodaData() {
        // Returns only the stored API key string, not the whole Code.
        return saveData.getApiKey().getApiKey();
    }

    public String getApi() {
        // Returns the configured Serial value, not anything saved by LoadTask.
        return Serial.verified_api;
    }

    public Boolean getIsFirst(){
        return saveData.getIsFirst();
    }

    public void setIsFirst(Boolean isFirst){
        saveData.setIsFirst(isFirst);
    }

}
