/*
 * Drives the plug-in's MainActivity under Robolectric, playing both Unity and the device: each
 * test calls one public method, starts by hand the activity it asked for, and checks what reached
 * Unity. Pages are played by calling the WebViewClient's start and finish callbacks directly.
 * Payments run through the checkout activity, which answers every order unpaid. Initialize before
 * each test names the object, method and message sent when a page closes.
 */
package com.lanrolix.androidnativeplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.dorlera.cashfreesdk.CheckoutActivity;
import com.unity3d.player.UnityPlayer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * A complete order; the phone check below expects its keys to reach the checkout as extras
     * with a PARAM_ prefix.
     */
    private static final String ORDER = "{\"APP_ID\":\"app\",\"CUSTOMER_EMAIL\":\"a@b.c\",\"CUSTOMER_NAME\":\"Ann\","
            + "\"CUSTOMER_PHONE\":\"999\",\"ORDER_AMOUNT\":\"10.00\",\"ORDER_ID\":\"o-7\",\"ORDER_NOTE\":\"gems\","
            + "\"STAGE\":\"TEST\",\"TOKEN\":\"t\"}";

    private MainActivity main;
    private WebViewActivity page;
    private ViewGroup frame;
    private WebView webView;

    @Before
    public void startUnity() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.Initialize("Game", "OnClosed", "closed");
    }

    /**
     * The page's content view holds one frame whose first child is the WebView and whose second is
     * the close button that tapClose clicks.
     */
    private void openPage() {
        Intent intent = shadowOf(main).getNextStartedActivity();
        page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        frame = (ViewGroup) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        webView = (WebView) frame.getChildAt(0);
    }

    private void loadPage() {
        String url = shadowOf(webView).getLastLoadedUrl();
        // The loading dialog is expected to show from page start until page finish.
        shadowOf(webView).getWebViewClient().onPageStarted(webView, url, null);
        assertTrue(MyPreloader.loader.isShowing());
        shadowOf(webView).getWebViewClient().onPageFinished(webView, url);
        assertFalse(MyPreloader.loader.isShowing());
    }

    private void tapClose() {
        frame.getChildAt(1).performClick();
    }

    /**
     * UnityPlayer.UnitySendMessage logs each message under UnityPlayer.TAG as
     * object.method(message), so the log for that tag lists, in order, everything Unity received
     * during this test.
     */
    private static List<String> unityMessages() {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(UnityPlayer.TAG)) {
            messages.add(item.msg);
        }
        return messages;
    }

    @Test
    public void openWebViewShowsPageAndTellsUnityOnceWhenClosed() {
        main.OpenWebView("https://example.com/shop");
        openPage();
        assertEquals("https://example.com/shop", shadowOf(webView).getLastLoadedUrl());
        assertNull(shadowOf(webView).getLastAdditionalHttpHeaders());
        loadPage();
        // Three seconds closes only the thank-you page, so an ordinary page must still be open
        // here and Unity not yet told.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(page.isFinishing());
        assertTrue(unityMessages().isEmpty());

        tapClose();
        // The back press after the close tap must not produce a second message.
        page.onBackPressed();
        assertTrue(page.isFinishing());
        assertEquals(Collections.singletonList("Game.OnClosed(closed)"), unityMessages());
    }

    @Test
    public void openWebViewWithHeaderSendsTheHeaderOnTheFirstLoad() {
        main.OpenWebViewWithHeader("https://example.com/me", "Authorization", "Bearer x");
        openPage();
        assertEquals("https://example.com/me", shadowOf(webView).getLastLoadedUrl());
        assertEquals(Collections.singletonMap("Authorization", "Bearer x"), shadowOf(webView).getLastAdditionalHttpHeaders());
    }

    @Test
    public void thankyouPageClosesAfterThreeSecondsAndUnityIsToldOnce() {
        main.OpenWebView("https://example.com/thankyou");
        openPage();
        loadPage();
        // 2900 ms is just short of the three-second mark, and 100 ms more reaches it exactly.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertFalse(page.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(page.isFinishing());

        // Tapping close on the page that has already finished must still leave exactly one
        // message.
        tapClose();
        assertEquals(Collections.singletonList("Game.OnClosed(closed)"), unityMessages());
    }

    @Test
    public void paymentAnswerReachesUnityAsJson() throws Exception {
        main.StartPaymentWithCashFree(ORDER, "OnPaid");
        CFPaymentActivity payment = Robolectric.buildActivity(CFPaymentActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        IntentForResult checkoutRequest = shadowOf(payment).getNextStartedActivityForResult();
        assertEquals("999", checkoutRequest.intent.getStringExtra("PARAM_CUSTOMER_PHONE"));
        CheckoutActivity checkout = Robolectric.buildActivity(CheckoutActivity.class, checkoutRequest.intent).setup().get();
        // The checkout finishes in onCreate with an unpaid answer, which is handed back here as
        // the payment activity's result.
        shadowOf(payment).receiveResult(checkoutRequest.intent, shadowOf(checkout).getResultCode(), shadowOf(checkout).getResultIntent());

        assertTrue(payment.isFinishing());
        String message = unityMessages().get(0);
        assertTrue(message, message.startsWith("Game.OnPaid({"));
        // Strips "Game.OnPaid(" (12 characters) and the closing parenthesis, leaving the JSON
        // body.
        JSONObject answer = new JSONObject(message.substring("Game.OnPaid(".length(), message.length() - 1));
        assertEquals("o-7", answer.getString("orderId"));
        assertEquals("UNPAID", answer.getString("txStatus"));
    }

    @Test
    public void paymentWithAMissingKeyThrowsAndStartsNothing() throws Exception {
        JSONObject order = new JSONObject(ORDER);
        order.remove("TOKEN");
        try {
            main.StartPaymentWithCashFree(order.toString(), "OnPaid");
            fail();
        } catch (JSONException expected) {
            // The exception must come before any activity is started.
            assertNull(shadowOf(main).getNextStartedActivity());
        }
    }
}
