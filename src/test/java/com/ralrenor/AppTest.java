package com.ralrenor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.ralrenor.core.CoreConfig;
import com.ralrenor.stub.ApiServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Runs the app under Robolectric against the stand-in API server, started in-process for each
 * test class. Screens are opened as the app opens them: the launcher from the manifest, then each
 * activity that the previous one started.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    public static final String PHONE = "13800000001";
    public static final String PASSWORD = "123456";
    public static final String PAY_PASSWORD = "666666";

    protected static ApiServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = ApiServer.start(0);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void pointAtServer() {
        // CoreConfig is a process-wide singleton that outlives one test's application.
        CoreConfig config = CoreConfig.getInstance();
        config.setUser(app(), null);
        config.setToken(app(), "", "");
        config.setApiUrl(server.url());
    }

    protected static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Starts the manifest's launcher activity, as the home screen would. */
    protected static Activity launch() throws Exception {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app().getPackageName());
        ResolveInfo info = app().getPackageManager().resolveActivity(intent, 0);
        intent.setClassName(app(), info.activityInfo.name);
        return start(intent);
    }

    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T start(Intent intent) throws Exception {
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Opens the activity that {@code from} started last. */
    protected static <T extends Activity> T next(Activity from) throws Exception {
        Intent intent = waitForIntent(from);
        return start(intent);
    }

    protected static Intent waitForIntent(final Activity from) {
        final Intent[] found = new Intent[1];
        waitUntil(() -> (found[0] = shadowOf(from).getNextStartedActivity()) != null);
        return found[0];
    }

    /** Lets background tasks finish and runs what they post to the main thread. */
    protected static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    protected static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Waits for a dialog that shows {@code tvMessage} (MessageBox) and returns its text. */
    protected static String waitForMessage() {
        waitUntil(() -> message() != null);
        return message();
    }

    protected static String message() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            return null;
        }
        View view = dialog.findViewById(com.ralrenor.control.R.id.tvMessage);
        return view == null ? null : ((TextView) view).getText().toString();
    }

    /** Starts the app and logs in with the seeded account through the login screen. */
    protected static Activity logIn() throws Exception {
        Activity splash = launch();
        idleFor(2000);
        Activity login = next(splash);
        type(login, com.ralrenor.travel.R.id.activity_login_tvAccount, PHONE);
        type(login, com.ralrenor.travel.R.id.activity_login_tvPassword, PASSWORD);
        click(login, com.ralrenor.travel.R.id.activity_login_btnLogin);
        return next(login);
    }
}
