/*
 * Builds the multipart form body for a licence call: a fresh API object (new salt and sign)
 * becomes JSON, method_name and possibly the key are added, and the Base64 text is sent as one
 * "data" part.
 */
package com.lantevik.lic.APIRequest;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lantevik.lic.API.API;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class APIRequest {

    public static RequestBody getAPIRequest(String method_name, String apiKey) {

        API api = new API();

        JsonObject json = (JsonObject) new Gson().toJsonTree(api);
        json.addProperty("method_name", method_name);

        // Only the "lantevik" method carries apiKey; any other name sends just salt, sign and
        // method_name.
        switch (method_name) {
            case "lantevik":
                json.addProperty("apiKey", apiKey);
                break;
        }

        return new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("data", API.toBase64(json.toString())).build();
    }
}
