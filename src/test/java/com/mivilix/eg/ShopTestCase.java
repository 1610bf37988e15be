package com.mivilix.eg;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mivilix.eg.stub.ShopServer;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the shop server stand-in at the app's R.string.link, reset before every test, and waits
 * for the app's AsyncTasks by idling the main looper.
 */
public abstract class ShopTestCase {

    protected static ShopServer server;

    @Before
    public void startServer() throws java.io.IOException {
        System.setProperty("http.keepAlive", "false"); // a fresh connection per request
        int port = Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.link)).getPort();
        server = ShopServer.start(port);
        server.reset();
    }

    /**
     * Starts the activity while holding the server, so no answer is handed back before the window
     * is attached (the fragments take an answer to a detached view as a failure).
     */
    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        synchronized (server) {
            return Robolectric.buildActivity(type, intent).setup().get();
        }
    }

    /** Idles the main looper until the condition holds (20 s at most). */
    public static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 20000;
        try {
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call())
                    return;
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        fail("condition not met in time");
    }

    /** The texts of the shown TextViews under the view, in layout order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE)
            return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collect(((ViewGroup) view).getChildAt(i), texts);
    }
}
