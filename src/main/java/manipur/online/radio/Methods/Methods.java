/*
 * Gathers helpers around a Context: it builds multipart server requests, encrypts and decrypts
 * stored strings with AES, shows snack bars, dialogs and ads, and converts times for the player's
 * seek bar. The only state shared between calls is the static click counter behind showInter. Each
 * instance otherwise holds just its context and, from the third constructor, the listener that
 * showInter ends in. Whether the context is an Activity decides between a snack bar and a toast
 * and whether clickLogin needs a new task.
 */
package manipur.online.radio.Methods;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Base64;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lantevik.lic.API.API;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import manipur.online.radio.Activity.LoginActivity;
import manipur.online.radio.BuildConfig;
import manipur.online.radio.R;
import manipur.online.radio.SharedPref.Setting;
import manipur.online.radio.Utils.OnlineRadioUtil;
import manipur.online.radio.interfaces.InterAdListener;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Helpers every screen shares: server requests, stored-data encryption, messages and dialogs,
 * ads, and time formatting for the player.
 */
public class Methods {

    // Clicks counted towards the next interstitial, across all screens.
    private static int adClicks = 0;

    /**
     * May be any Context; the Activity checks in showSnackBar and clickLogin adapt to non-activity
     * ones.
     */
    private final Context context;
    /**
     * Set only by the listener constructor; showInter calls it on every path, so that is the
     * constructor to use before showInter.
     */
    private InterAdListener interAdListener;

    public Methods(Context context) {
        this.context = context;
    }

    // SharedPref passes false: it uses only encrypt and decrypt.
    public Methods(Context context, boolean flag) {
        this.context = context;
    }

    public Methods(Context context, InterAdListener interAdListener) {
        this.context = context;
        this.interAdListener = interAdListener;
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager or no active network both count as offline.
        NetworkInfo activeNetworkInfo = connectivityManager == null ? null : connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * The server request, built like com.lantevik.lic.APIRequest: the API salt and sign,
     * method_name, page and every non-empty string under its field name, as base64 JSON in the
     * "data" form part; a file goes along as the "image" part. catID is sent as "cid", "lid" or
     * "aid" for a category's, language's or album's songs.
     */
    public RequestBody getAPIRequest(String method_name, int page, String deviceID, String songID, String searchText,
                                     String name, String catID, String email, String password, String phone,
                                     String rate, String title, String authID, String loginType, String appVersion,
                                     String userID, String message, File file) {
        // The request starts from the fields of a new API object, then gains method_name and page.
        JsonObject json = (JsonObject) new Gson().toJsonTree(new API());
        json.addProperty("method_name", method_name);
        json.addProperty("page", page);
        String catKey;
        // Example: "lan_songs" with catID "7" sends "lid":"7"; any other method sends it as
        // "cat_id".
        switch (method_name) {
            case "cat_songs":
                catKey = "cid";
                break;
            case "lan_songs":
                catKey = "lid";
                break;
            case "album_songs":
                catKey = "aid";
                break;
            default:
                catKey = "cat_id";
                break;
        }
        String[][] fields = {{"device_id", deviceID}, {"song_id", songID}, {"search_text", searchText},
                {"name", name}, {catKey, catID}, {"email", email}, {"password", password}, {"phone", phone},
                {"rate", rate}, {"title", title}, {"auth_id", authID}, {"type", loginType},
                {"app_version", appVersion}, {"user_id", userID}, {"message", message}};
        for (String[] field : fields) {
            // Null and empty values are left out entirely rather than sent as empty fields.
            if (field[1] != null && !field[1].isEmpty()) {
                json.addProperty(field[0], field[1]);
            }
        }
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("data", API.toBase64(json.toString()));
        if (file != null) {
            builder.addFormDataPart("image", file.getName(), RequestBody.create(MediaType.parse("image/*"), file));
        }
        return builder.build();
    }

    private static SecretKeySpec key() throws Exception {
        // SHA-256 yields 32 bytes, so the key is AES-256 and any length of ENC_KEY works.
        byte[] hash = MessageDigest.getInstance("SHA-256").digest(BuildConfig.ENC_KEY.getBytes(StandardCharsets.UTF_8));
        return new SecretKeySpec(hash, "AES");
    }

    /**
     * AES (key: SHA-256 of BuildConfig.ENC_KEY, CBC with a random IV in front), Base64 text. An
     * empty or null value is stored as "".
     */
    public String encrypt(String value) {
        if (value == null || value.isEmpty()) {
            return "";
        }
        try {
            byte[] iv = new byte[16];
            // A fresh 16-byte IV, the AES block size, on each call makes equal values encrypt to
            // different text.
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key(), new IvParameterSpec(iv));
            byte[] data = cipher.doFinal(value.getBytes(StandardCharsets.UTF_8));
            // Output is the IV, then the ciphertext; e.g. "hello" pads to one 16-byte block, 32
            // bytes in all, 44 Base64 characters.
            byte[] out = Arrays.copyOf(iv, iv.length + data.length);
            System.arraycopy(data, 0, out, iv.length, data.length);
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            // A failure gives "", the same as empty input, so callers cannot tell them apart.
            return "";
        }
    }

    /**
     * Reverses encrypt; "" and text that is not encrypt's output give "".
     */
    public String decrypt(String value) {
        if (value == null || value.isEmpty()) {
            return "";
        }
        try {
            byte[] in = Base64.decode(value, Base64.NO_WRAP);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            // The first 16 bytes are the IV; input shorter than that throws here and returns "".
            cipher.init(Cipher.DECRYPT_MODE, key(), new IvParameterSpec(in, 0, 16));
            return new String(cipher.doFinal(in, 16, in.length - 16), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public void showSnackBar(String message) {
        showSnackBar(message, false);
    }

    public void showSnackBarError(String message) {
        showSnackBar(message, true);
    }

    private void showSnackBar(String message, boolean isError) {
        if (context instanceof Activity) {
            Snackbar snackbar = Snackbar.make(((Activity) context).findViewById(android.R.id.content), message, Snackbar.LENGTH_SHORT);
            if (isError) {
                // Only error bars are recoloured; normal ones keep the Snackbar default.
                snackbar.getView().setBackgroundColor(ContextCompat.getColor(context, R.color.core_error));
            }
            snackbar.show();
        } else {
            // Without an activity there is no content view to anchor a snack bar, so a toast is
            // used.
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * With interstitials on, every Setting.interstitialAdShow-th click shows one first; in every
     * case the click ends in the listener's onClick(position, type).
     */
    public void showInter(final int position, final String type) {
        if (Setting.isInterAd) {
            // With interstitialAdShow at 3, clicks one and two go straight to the listener and the
            // third resets the count and loads an ad; a setting of 1 or less loads one on every
            // click.
            adClicks++;
            if (adClicks >= Setting.interstitialAdShow) {
                adClicks = 0;
                final InterstitialAd interstitialAd = new InterstitialAd(context);
                interstitialAd.setAdUnitId(Setting.interstitialAdID);
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        // The ad is shown as soon as it loads, and the click completes only on
                        // close or on load failure.
                        interstitialAd.show();
                    }

                    @Override
                    public void onAdClosed() {
                        interAdListener.onClick(position, type);
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        interAdListener.onClick(position, type);
                    }
                });
                interstitialAd.loadAd(new AdRequest.Builder().build());
                // Returning here skips the direct call below, so the listener runs once, from the
                // ad callbacks.
                return;
            }
        }
        interAdListener.onClick(position, type);
    }

    /**
     * Fills the container with a banner when banners are on.
     */
    public void showBannerAd(LinearLayout container) {
        if (Setting.isBannerAd && container != null) {
            AdView adView = new AdView(context);
            adView.setAdUnitId(Setting.bannerAdID);
            // Clearing first keeps repeated calls from stacking banners in the container.
            container.removeAllViews();
            container.addView(adView);
            container.setVisibility(View.VISIBLE);
            adView.loadAd(new AdRequest.Builder().build());
        }
    }

    public void showPremiumDialog() {
        getVerifyDialog(context.getString(R.string.core_premium_title), context.getString(R.string.core_premium_msg));
    }

    public void getVerifyDialog(String title, String message) {
        // Back and outside taps do not close it; only the OK button does.
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(R.string.core_ok, (dialog, which) -> dialog.dismiss())
                .show();
    }

    public void clickLogin() {
        Intent intent = new Intent(context, LoginActivity.class);
        if (!(context instanceof Activity)) {
            // Starting an activity from a non-activity context needs FLAG_ACTIVITY_NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * The tint of the player's next and previous buttons for the current theme.
     */
    public int colorUtils() {
        return ContextCompat.getColor(context, OnlineRadioUtil.isDarkMode() ? R.color.core_tint_dark : R.color.core_tint_light);
    }

    /**
     * "h:m" (e.g. "1:30") as milliseconds.
     */
    public static long convert_long(String time) {
        String[] parts = time.split(":");
        // "1:30" gives (1 × 60 + 30) × 60 × 1000 = 5,400,000; input without a colon or with
        // non-digits throws.
        return (Long.parseLong(parts[0].trim()) * 60 + Long.parseLong(parts[1].trim())) * 60 * 1000;
    }

    public int getProgressPercentage(long currentDuration, long totalDuration) {
        if (totalDuration <= 0) {
            return 0;
        }
        // Example: 30,000 of 120,000 ms gives 25; the multiplication runs in long, so large
        // durations do not overflow before the division.
        return (int) (currentDuration * 100 / totalDuration);
    }

    /**
     * The position in milliseconds for a seek bar at progress percent.
     */
    public int getSeekFromPercentage(int progress, long totalDuration) {
        // Example: progress 25 on 120,000 ms gives 30,000.
        return (int) (totalDuration * progress / 100);
    }

    /**
     * "mm:ss", or "h:mm:ss" when max (the track length) reaches an hour.
     */
    public String milliSecondsToTimer(long milliseconds, long max) {
        // Negative positions show as zero.
        long seconds = Math.max(0, milliseconds) / 1000;
        if (max >= 3600000) {
            // Example: 3,723,000 ms with an hour-long max gives "1:02:03".
            return String.format(Locale.US, "%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
        }
        // Minutes are not wrapped here, so 3,723,000 ms with a shorter max shows "62:03".
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * The thumbnail address to load for a row; an absent one is "".
     */
    public String getImageThumbSize(String imagePath) {
        // A null path becomes "", which AdapterRadio then swaps for "null" before loading.
        return imagePath == null ? "" : imagePath;
    }
}
