/*
 * Builds the salt and signature that go into every licence request. Each new instance draws a
 * fresh salt and derives its sign from it, and Gson serialises both fields; md5 and toBase64 are
 * static helpers that APIRequest also uses to encode the payload.
 */
package com.lantevik.lic.API;

import android.util.Base64;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

public class API {

    public API() {
    }

    @Expose
    @SerializedName("salt")
    private String salt = ""+getRandomSalt();

    @Expose
    @SerializedName("sign")
    private String sign = md5("SIGN_SECRET_PLACEHOLDER"+salt); // md5

    private int getRandomSalt() {
        SecureRandom rand = new SecureRandom();
        // nextInt(900) gives 0 to 899, so the salt is a short decimal string such as "42".
        return rand.nextInt(900);
    }

    public static String md5(String s) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(s.getBytes());
            byte[] bytes = md.digest();
            StringBuilder sb = new StringBuilder();
            for (byte aByte : bytes) {
                // Masking with 0xff and padding to two digits keeps each byte at two lowercase hex
                // characters, for example -1 becomes "ff" and 10 becomes "0a", giving 32
                // characters in all; null is returned if MD5 is unavailable.
                sb.append(String.format("%02x", aByte & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String toBase64(String s) { //  method will receive a String and would encode it to Base64 format.
        // Base64.DEFAULT wraps long output with line breaks and ends it with a newline.
        byte[] data = Base64.encode(s.getBytes(), Base64.DEFAULT);
        return new String(data);
    }

}
