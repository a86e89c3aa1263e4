/*
 * Reads each non-blank line as a reflective call on MainActivity, then walks every activity the
 * call started, depth first. Nested starts, such as the payment screen opening the checkout, are
 * played before their results are handed back up. Page activities get a scripted load and close,
 * and output is indented under the call that caused it. Unity's messages pile up in one log across
 * calls, so a counter limits each printout to the new ones.
 */
package com.lanrolix.androidnativeplugin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.unity3d.player.UnityPlayer;

import java.lang.reflect.InvocationTargetException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.TreeMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWebView;

/**
 * The start: plays Unity under Robolectric. It creates MainActivity as Unity's player does and makes
 * each call of the file named by -Dcalls on it (one a line: the method's name, then its string
 * arguments, separated by "|"). After each call it does the device's part: it starts each activity
 * asked for, plays a page (started, finished, 3 s, then the close button if still open), hands a
 * result back to the activity that asked for it, and prints what reached Unity.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHost {

    /**
     * Log entries already printed; the log grows over the whole run, so each printout starts here.
     */
    private int unityMessagesPrinted;

    @Test
    public void run() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")))) {
            if (line.trim().isEmpty()) {
                continue;
            }
            System.out.println("call " + line);
            // The -1 limit keeps trailing empty fields, so "OpenWebView|" passes one empty string.
            // The method is looked up by name with one String parameter per field after the first,
            // e.g. "OpenWebViewWithHeader|url|Authorization|Bearer x" finds a three-String method.
            String[] parts = line.split("\\|", -1);
            Class<?>[] types = new Class<?>[parts.length - 1];
            Arrays.fill(types, String.class);
            try {
                MainActivity.class.getMethod(parts[0], types).invoke(main, (Object[]) Arrays.copyOfRange(parts, 1, parts.length));
            } catch (InvocationTargetException e) {
                System.out.println("  threw " + e.getCause());
            }
            startActivities(main);
            printUnityMessages();
        }
    }

    private void startActivities(Activity from) throws ClassNotFoundException {
        IntentForResult next;
        // A plain startActivity is recorded here too, with request code -1.
        while ((next = shadowOf(from).getNextStartedActivityForResult()) != null) {
            String name = next.intent.getComponent().getClassName();
            System.out.println("  started " + name + " " + extras(next.intent.getExtras()));
            Activity started = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), next.intent).setup().get();
            if (started instanceof WebViewActivity) {
                playPage((WebViewActivity) started);
            }
            // Recursing before the result check lets a started activity finish on an answer from
            // its own child, as the payment activity does only after the checkout's result reaches
            // it.
            startActivities(started);
            // An activity started without a request code, or one still open, sends nothing back.
            if (next.requestCode >= 0 && started.isFinishing()) {
                shadowOf(from).receiveResult(next.intent, shadowOf(started).getResultCode(), shadowOf(started).getResultIntent());
            }
        }
    }

    private void playPage(WebViewActivity page) {
        ViewGroup frame = (ViewGroup) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        WebView webView = (WebView) frame.getChildAt(0);
        View closeButton = frame.getChildAt(1);
        ShadowWebView shadow = shadowOf(webView);
        String url = shadow.getLastLoadedUrl();
        System.out.println("  loaded " + url + " headers " + shadow.getLastAdditionalHttpHeaders());
        shadow.getWebViewClient().onPageStarted(webView, url, null);
        System.out.println("  loading dialog showing: " + MyPreloader.loader.isShowing());
        shadow.getWebViewClient().onPageFinished(webView, url);
        System.out.println("  loading dialog showing: " + MyPreloader.loader.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        if (!page.isFinishing()) {
            System.out.println("  tap close button");
            closeButton.performClick();
        }
        System.out.println("  page closed: " + page.isFinishing());
    }

    /**
     * A TreeMap prints the extras sorted by key, so the output does not depend on the Bundle's
     * order.
     */
    private static TreeMap<String, Object> extras(Bundle bundle) {
        TreeMap<String, Object> extras = new TreeMap<>();
        for (String key : bundle.keySet()) {
            extras.put(key, bundle.get(key));
        }
        return extras;
    }

    private void printUnityMessages() {
        List<ShadowLog.LogItem> messages = ShadowLog.getLogsForTag(UnityPlayer.TAG);
        for (; unityMessagesPrinted < messages.size(); unityMessagesPrinted++) {
            System.out.println("  Unity received " + messages.get(unityMessagesPrinted).msg);
        }
    }
}
