/*
 * The test body starts SchoolServer and points the three URL settings at it. It then creates
 * PicassoProvider, builds and sets up the activity named by the package's launch intent, and
 * drains the main looper before printing. print walks the window's view tree. The server is
 * stopped in a finally block, so it shuts down whether or not launching throws. The test asserts
 * nothing, so it fails only if a step throws.
 */
package com.cyvevel.college.start;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvevel.college.stub.SchoolServer;
import com.cyvevel.college.utils.Constants;
import com.squareup.picasso.PicassoProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app on its host here, Robolectric, the way the system would: the stand-in school
 * server runs, the app's school and payment-gateway URL settings point at it, the manifest's
 * launcher activity is launched, and the texts and hints that its screen shows are printed.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        SchoolServer server = SchoolServer.start();
        try {
            // The chained assignment gives the school URL and both gateway URLs the same base
            // address, because SchoolServer's HTTP server also registers the gateways' paths.
            Constants.schoolUrl = Constants.payPhiUrl = Constants.easebuzzUrl = server.baseUrl();
            // Creates PicassoProvider so that Picasso has the application context, which it takes
            // from that provider, before the launcher screen can load any image.
            Robolectric.setupContentProvider(PicassoProvider.class);
            Context context = RuntimeEnvironment.getApplication();
            Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            // getLaunchIntentForPackage gives the intent for the manifest's launcher activity. Its
            // component's class name is loaded and narrowed to Activity so that Robolectric can
            // build that class.
            Class<? extends Activity> launcher =
                    Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
            // Runs every task already queued on the main looper after setup, so the printed views
            // include whatever those tasks changed.
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("App started against the stand-in school server at " + server.baseUrl());
            System.out.println("Screen: " + launcher.getSimpleName());
            print(activity.getWindow().getDecorView());
        } finally {
            // The stop call sits in finally, so the HTTP server is shut down even when launching
            // or printing throws.
            server.stop();
        }
    }

    /**
     * Walks the view tree depth-first in child order. An invisible or gone view is skipped
     * together with all its children, because the early return comes before the ViewGroup branch.
     * A TextView, including subclasses such as buttons and edit fields, prints its text indented,
     * or its hint in brackets when the text is empty. A TextView with neither text nor hint prints
     * nothing.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            if (text.getText().length() > 0) {
                System.out.println("  " + text.getText());
            } else if (text.getHint() != null) {
                System.out.println("  [" + text.getHint() + "]");
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i));
            }
        }
    }
}
