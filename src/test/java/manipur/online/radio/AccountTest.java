/*
 * Robolectric tests that drive the rating dialog and the report, sign-in, profile, suggestion,
 * feedback, about, privacy and FAQ screens against the server TestSupport starts. They assert on
 * toasts, started activities and the static Setting fields the screens share. setUp runs before
 * each test to reset sign-in state and seed the play queue, because those fields are static and
 * outlive any one activity. click idles the main looper after clicking so posted work has run,
 * type only sets text, and started consumes the next started-activity intent and returns its class
 * name, or null.
 */
package manipur.online.radio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;

import manipur.online.radio.Activity.AboutActivity;
import manipur.online.radio.Activity.FAQActivity;
import manipur.online.radio.Activity.FeedbackActivity;
import manipur.online.radio.Activity.LoginActivity;
import manipur.online.radio.Activity.MainActivity;
import manipur.online.radio.Activity.PrivacyPolicyActivity;
import manipur.online.radio.Activity.ProfileActivity;
import manipur.online.radio.Activity.ReportActivity;
import manipur.online.radio.Activity.SplashActivity;
import manipur.online.radio.Activity.SuggestionActivity;
import manipur.online.radio.SharedPref.Setting;
import manipur.online.radio.SharedPref.SharedPref;
import manipur.online.radio.asyncTask.LoadAbout;
import manipur.online.radio.interfaces.AboutListener;
import manipur.online.radio.item.ItemSong;
import manipur.online.radio.item.ItemUser;

/** Rating, report, sign-in, profile, suggestion/feedback, about. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * The application context supplies the content resolver for ANDROID_ID and the connectivity
     * service used to go offline.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        TestSupport.startServer();
        TestSupport.setUpPicasso();
        // Every test starts signed out, whatever an earlier test left in the static fields.
        Setting.isLogged = false;
        Setting.itemUser = null;
        // The queue as a list screen leaves it: station 7 of the server stand-in.
        String img = TestSupport.startServer().getBaseUrl() + "image/7.png";
        // The rating test reads and updates this single queued station through
        // Setting.arrayList_play.
        Setting.arrayList_play = new ArrayList<>(Collections.singletonList(new ItemSong("7", "1", "Morning Star", "7",
                "", "0", "19", "0", "0", img, img, "1", "Pop", img)));
        // Position 0 makes the seeded station the one the player panel rates.
        Setting.playPos = 0;
    }

    /**
     * String.valueOf turns a missing toast into "null", so comparisons such as toast().equals
     * never throw.
     */
    private static String toast() {
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }

    /**
     * Idling after the click lets posted callbacks run before the caller asserts.
     */
    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        TestSupport.idle();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Each call consumes one started intent, so a second call sees only later starts.
     */
    private static String started(Activity a) {
        Intent intent = shadowOf(a).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void rateFromThePlayerPanel() {
        // ANDROID_ID is set to a fixed value before MainActivity is built.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "account-test");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.iv_music_rate);
        Dialog dialog = ShadowDialog.getLatestDialog();
        RatingBar stars = dialog.findViewById(R.id.rb_add);
        // No earlier rating on the server: one star is preselected and "0" cached.
        TestSupport.waitFor(() -> "0".equals(Setting.arrayList_play.get(0).getUserRating()));
        // With no earlier rating, the dialog opens at one star.
        assertEquals(1f, stars.getRating(), 0f);

        // A zero rating is refused before the text is checked. Four stars with empty text is then
        // refused for the missing text.
        stars.setRating(0);
        dialog.findViewById(R.id.button_submit_rating).performClick();
        assertEquals(main.getString(R.string.select_rating), toast());
        stars.setRating(4);
        dialog.findViewById(R.id.button_submit_rating).performClick();
        assertEquals("Please Enter Text", toast());
        ((EditText) dialog.findViewById(R.id.et_report)).setText("Clear sound");
        // The current network is saved so it can be restored after the offline check.
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // A null active network is how the offline case is simulated.
        shadowOf(cm).setActiveNetworkInfo(null);
        dialog.findViewById(R.id.button_submit_rating).performClick();
        assertEquals(main.getString(R.string.err_internet_not_conn), toast());
        // When offline, the dialog stays open, so the same dialog can be submitted again once
        // online.
        assertTrue(dialog.isShowing());

        shadowOf(cm).setActiveNetworkInfo(network);
        dialog.findViewById(R.id.button_submit_rating).performClick();
        // The dialog closes only after the server answers, so the test waits for that.
        TestSupport.waitFor(() -> !dialog.isShowing());
        assertEquals("Thank you for rating", toast());
        ItemSong item = Setting.arrayList_play.get(0);
        assertEquals("4", item.getUserRating());
        // With no earlier ratings, the average equals this one rating of 4 and the total count is
        // 1.
        assertEquals("4", item.getAverageRating());
        assertEquals("1", item.getTotalRate());
        // The player panel's rating bar is updated along with the cached item.
        assertEquals(4f, ((RatingBar) main.findViewById(R.id.rb_music)).getRating(), 0f);

        // Reopened, the cached rating shows without asking the server.
        click(main, R.id.iv_music_rate);
        // The dialog from the second click is read as the latest dialog.
        Dialog again = ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.thanks_for_rating), ((TextView) again.findViewById(R.id.tv_rate)).getText().toString());
        assertEquals(4f, ((RatingBar) again.findViewById(R.id.rb_add)).getRating(), 0f);
    }

    @Test
    public void reportNeedsTextAndSignIn() {
        ReportActivity report = Robolectric.buildActivity(ReportActivity.class).setup().get();
        // An empty report is refused with enter_report. With text but signed out, the screen opens
        // LoginActivity instead of sending.
        click(report, R.id.button_report_submit);
        assertEquals(report.getString(R.string.enter_report), toast());
        type(report, R.id.et_report, "Stream stops");
        click(report, R.id.button_report_submit);
        assertEquals(LoginActivity.class.getName(), started(report));

        Setting.isLogged = true;
        // Signing in only needs the static fields; the report is then sent on the next click.
        Setting.itemUser = new ItemUser("1", "Test Listener", "listener@example.com", "5550100", "", "Normal");
        click(report, R.id.button_report_submit);
        // The screen finishes after a successful send, and the thank-you toast follows.
        TestSupport.waitFor(report::isFinishing);
        assertEquals("Report sent, thank you", toast());
    }

    @Test
    public void signInWrongThenRightAndRestoredAtStart() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.button_login);
        assertEquals(login.getString(R.string.enter_email_password), toast());
        // Empty fields are refused before any dialog is shown.
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());

        type(login, R.id.et_login_email, "listener@example.com");
        type(login, R.id.et_login_password, "wrong");
        click(login, R.id.button_login);
        // The wrong password gets the server's error toast and leaves the user signed out.
        TestSupport.waitFor(() -> toast().equals("Wrong email or password"));
        assertFalse(Setting.isLogged);

        type(login, R.id.et_login_password, "radio123");
        ((CheckBox) login.findViewById(R.id.cb_remember)).setChecked(true);
        // With the remember box ticked, a correct login signs in and stores the credentials that
        // the later SplashActivity and LoginActivity read back.
        click(login, R.id.button_login);
        TestSupport.waitFor(login::isFinishing);
        assertTrue(Setting.isLogged);
        assertEquals("5550100", Setting.itemUser.getMobile());

        // Clearing the static sign-in lets the splash screen show it restores the user from
        // storage.
        Setting.isLogged = false;
        Setting.itemUser = null;
        // The latest dialog is recorded so a new dialog from the splash screen can be told apart
        // from it.
        Dialog before = ShadowDialog.getLatestDialog();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertTrue(Setting.isLogged);
        assertEquals("Test Listener", Setting.itemUser.getName());
        assertEquals("listener@example.com", Setting.itemUser.getEmail());
        // Let the start finish its server calls (the licence stand-in refuses, or the main screen opens).
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != before || shadowOf(splash).peekNextStartedActivity() != null);
        // The sign-in screen fills in the remembered login.
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The remembered password is filled into the new sign-in screen.
        assertEquals("radio123", ((EditText) again.findViewById(R.id.et_login_password)).getText().toString());
    }

    @Test
    public void profileShowsUserAndSignsOut() {
        // Opened while signed out, the profile screen starts LoginActivity and finishes itself.
        ProfileActivity guest = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        assertEquals(LoginActivity.class.getName(), started(guest));
        assertTrue(guest.isFinishing());

        Setting.isLogged = true;
        Setting.itemUser = new ItemUser("1", "Test Listener", "listener@example.com", "5550100", "", "Normal");
        // Auto-login is switched on first so the sign-out can be seen to clear it.
        new SharedPref(app).setIsAutoLogin(true);
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        assertEquals("Test Listener", ((TextView) profile.findViewById(R.id.tv_profile_name)).getText().toString());
        assertEquals("listener@example.com", ((TextView) profile.findViewById(R.id.tv_profile_email)).getText().toString());
        assertEquals("5550100", ((TextView) profile.findViewById(R.id.tv_profile_mobile)).getText().toString());
        click(profile, R.id.button_logout);
        assertFalse(Setting.isLogged);
        // Sign-out leaves an ItemUser with an empty name rather than null.
        assertEquals("", Setting.itemUser.getName());
        assertFalse(new SharedPref(app).getIsAutoLogin());
        assertTrue(profile.isFinishing());
    }

    @Test
    public void suggestionAndFeedbackSentEmptyRefused() {
        // Both screens use the same view ids, so one loop runs the same checks on each; only the
        // success toast differs.
        for (Class<? extends Activity> screen : new Class[]{SuggestionActivity.class, FeedbackActivity.class}) {
            Activity a = Robolectric.buildActivity(screen).setup().get();
            click(a, R.id.button_suggestion_submit);
            assertEquals(a.getString(R.string.enter_text), toast());
            type(a, R.id.et_suggestion, "More folk stations");
            click(a, R.id.button_suggestion_submit);
            TestSupport.waitFor(a::isFinishing);
            assertEquals(screen == FeedbackActivity.class ? "Feedback sent, thank you" : "Suggestion sent, thank you", toast());
        }
    }

    @Test
    public void aboutPrivacyAndFaq() {
        // A one-element array lets the listener lambda record completion.
        boolean[] loaded = {false};
        // LoadAbout is run to completion before AboutActivity opens, and the screen then shows the
        // loaded details.
        new LoadAbout(app, new AboutListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onEnd(String success, String verifyStatus, String message) {
                loaded[0] = true;
            }
        }).execute();
        TestSupport.waitFor(() -> loaded[0]);
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("Radio Team", TestSupport.text(about, R.id.company));
        assertEquals("contact@example.com", TestSupport.text(about, R.id.email));
        assertEquals("https://example.com", TestSupport.text(about, R.id.website));
        assertEquals("+1 555 0100", TestSupport.text(about, R.id.contact));
        // The version shown comes from the build's VERSION_NAME.
        assertEquals(BuildConfig.VERSION_NAME, TestSupport.text(about, R.id.version));
        click(about, R.id.nav_privacy);
        Intent intent = shadowOf(about).getNextStartedActivity();
        assertEquals(PrivacyPolicyActivity.class.getName(), intent.getComponent().getClassName());
        // The privacy screen is built from the intent the about screen started, so it gets the
        // same extras.
        Activity privacy = Robolectric.buildActivity(PrivacyPolicyActivity.class, intent).setup().get();
        assertEquals("This stand-in server keeps ratings in memory only.", TestSupport.text(privacy, R.id.tv_privacy).trim());

        FAQActivity faq = Robolectric.buildActivity(FAQActivity.class).setup().get();
        RecyclerView list = faq.findViewById(R.id.re_faq);
        // The FAQ list fills in after its load ends, so the test waits for an adapter with 3
        // items.
        TestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);
        // The list is laid out so that getChildAt returns bound rows.
        layout(list);
        assertEquals("How do I play a station?", TestSupport.text(list.getChildAt(0), R.id.text_faq_titel));
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.layout_notes1).getVisibility());
        // Clicking a row's header shows its hidden notes.
        list.getChildAt(0).findViewById(R.id.relativeLayout).performClick();
        layout(list);
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.layout_notes1).getVisibility());
    }

    /**
     * An exact 480x800 measure and layout binds the visible rows after the idle.
     */
    private static void layout(RecyclerView list) {
        TestSupport.idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
    }
}
