package co.wellafen.famous.helpshift;

import android.app.Activity;
import android.app.Application;

import co.wellafen.famous.utils.Logging;

import com.helpshift.Core;
import com.helpshift.InstallConfig;
import com.helpshift.support.ApiConfig;
import com.helpshift.support.Metadata;
import com.helpshift.support.Support;

import java.util.HashMap;
import java.util.Map;

/**
 * In-app help through the Helpshift SDK: FAQs, a feedback conversation, and conversations that
 * report a user or a post, tagged and carrying the reported id as metadata.
 */
public class HelpshiftManager {
    // Placeholders in the formats the SDK checks (domain *.helpshift.com, app id
    // <name>_platform_<17 digits>-<15 characters>).
    public static final String API_KEY = "YOUR_HELPSHIFT_API_KEY";
    public static final String DOMAIN = "your-domain.helpshift.com";
    public static final String APP_ID = "your-app_platform_00000000000000000-000000000000000";

    /**
     * Without a network or with refused keys the SDK stays uninstalled and the app goes on.
     */
    public static void install(Application application) {
        try {
            // The Support provider is set on Core before install.
            Core.init(Support.getInstance());
            Core.install(application, API_KEY, DOMAIN, APP_ID, new InstallConfig.Builder().build());
        } catch (Exception e) {
            Logging.error("Helpshift install failed: " + e);
        }
    }

    public static void showHelp(Activity activity) {
        Support.showFAQs(activity);
    }

    public static void showFeedback(Activity activity) {
        Support.showConversation(activity);
    }

    public static void showReportUser(Activity activity, String personId) {
        showReport(activity, "report_user", "reported_person_id", personId);
    }

    public static void showReportPost(Activity activity, String postId) {
        showReport(activity, "report_post", "reported_post_id", postId);
    }

    private static void showReport(Activity activity, String tag, String key, String id) {
        Map<String, Object> data = new HashMap<String, Object>();
        // The id goes with the conversation as metadata under its key, so reports of users and
        // posts differ by key and by tag.
        data.put(key, id);
        ApiConfig config = new ApiConfig.Builder()
                .setCustomMetadata(new Metadata(data, new String[]{tag}))
                .build();
        Support.showConversation(activity, config);
    }
}
