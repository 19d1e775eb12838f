package com.lantevik.lic.JSONParser;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Posts a request body and returns the answer's text. It never throws: a failed call returns "",
 * which the callers' JSON parsing rejects, so their tasks end with "0". The app's
 * manipur.online.radio.JSONParser.JSONParser is this same code under the app's package.
 */
public class JSONParser {

    private static final OkHttpClient client = new OkHttpClient();

    public static String okhttpPost(String url, RequestBody requestBody) {
        try {
            Request request = new Request.Builder().url(url).post(requestBody).build();
            try (Response response = client.newCall(request).execute()) {
                return response.body() == null ? "" : response.body().string();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
