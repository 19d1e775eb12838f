package manipur.online.radio.Activity;

/**
 * The suggestion screen sending "app_feedback" (opened from AboutActivity).
 */
public class FeedbackActivity extends SuggestionActivity {

    {
        method = "app_feedback";
    }
}
