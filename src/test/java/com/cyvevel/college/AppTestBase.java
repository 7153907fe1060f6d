package com.cyvevel.college;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvevel.college.stub.SchoolServer;
import com.cyvevel.college.utils.Constants;
import com.cyvevel.college.utils.Utility;
import com.squareup.picasso.PicassoProvider;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app under Robolectric against a fresh stand-in school server for each test, as the
 * start command does, with the waits that a reply from that server needs.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected SchoolServer server;

    @Before
    public void startServer() throws Exception {
        use(SchoolServer.start());
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    /** Points the school's and the payment gateways' URL settings at the given stand-in. */
    protected void use(SchoolServer started) {
        server = started;
        Constants.schoolUrl = Constants.payPhiUrl = Constants.easebuzzUrl = server.baseUrl();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Idles the main looper until the condition holds, as replies from the server arrive. */
    protected static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Gives requests in flight time to be answered and their callbacks to run. */
    protected static void settle() {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(15);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    protected static String pref(String key) {
        return Utility.getSharedPreferences(RuntimeEnvironment.getApplication(), key);
    }

    /** The seed that the stand-in server answers from (stubs/school.json), for expected values. */
    protected static JsonObject seed() throws IOException {
        return new JsonParser().parse(new String(Files.readAllBytes(Paths.get("stubs/school.json")),
                StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /** Restarts the stand-in from a copy of the seed with the given change, for cases the seed lacks. */
    protected void useSeed(Consumer<JsonObject> change) throws IOException {
        JsonObject seed = seed();
        change.accept(seed);
        Path file = Files.createTempFile("school", ".json");
        file.toFile().deleteOnExit();
        Files.write(file, new GsonBuilder().disableHtmlEscaping().create().toJson(seed).getBytes(StandardCharsets.UTF_8));
        server.stop();
        use(SchoolServer.start(file));
    }

    /** Types a login into the login screen and presses its button. */
    protected static Login submitLogin(String username, String password) {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        ((TextView) login.findViewById(R.id.et_username_login)).setText(username);
        ((TextView) login.findViewById(R.id.et_password_login)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        return login;
    }

    /** A field of the seeded student's login ("username", "password"). */
    protected static String seedLogin(String field) throws IOException {
        return seed().getAsJsonArray("users").get(0).getAsJsonObject().get(field).getAsString();
    }

    /** Signs in through the login screen with the seeded student's login. */
    protected void signIn() throws IOException {
        submitLogin(seedLogin("username"), seedLogin("password"));
        waitFor("the class and session stored at sign-in", () -> !pref(Constants.sessionId).isEmpty());
    }

    /** Starts an activity with the given intent (or none) and lets its first requests finish. */
    protected static <T extends Activity> T launch(Class<T> type, Intent intent) {
        ActivityController<T> controller = intent == null
                ? Robolectric.buildActivity(type) : Robolectric.buildActivity(type, intent);
        T activity = controller.setup().get();
        settle();
        return activity;
    }

    /** The activity that the given one started last, checked for its class. */
    protected static Intent startedBy(Activity activity, Class<?> expected) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertTrue("expected " + expected.getSimpleName() + " to start, got " + next,
                next != null && expected.getName().equals(next.getComponent().getClassName()));
        return next;
    }

    /** The visible texts on screen, in layout order (RecyclerView rows included once laid out). */
    protected static List<String> texts(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    /** The laid-out rows of a list on screen. */
    protected static List<View> rows(Activity screen, int list) {
        texts(screen);
        ViewGroup group = screen.findViewById(list);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < group.getChildCount(); i++) {
            rows.add(group.getChildAt(i));
        }
        return rows;
    }

    /** The text of one view in each laid-out row of a list. */
    protected static List<String> column(Activity screen, int list, int id) {
        List<String> column = new ArrayList<>();
        for (View row : rows(screen, list)) {
            column.add(text(row, id));
        }
        return column;
    }

    protected static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    protected static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
