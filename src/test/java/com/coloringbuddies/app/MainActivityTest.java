/*
 * Drives MainActivity under Robolectric through its WebView client, chrome client, back
 * dispatcher, insets listener and AppBridge object, using shadows to see what the WebView was
 * told. Each test gets a fresh activity from setUp. The save tests follow the whole path: page
 * call, save dialog, result, worker thread, then the reply script. awaitReply lets that reply
 * arrive.
 */
package com.coloringbuddies.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Insets;
import android.net.Uri;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Must match the private START_URL in MainActivity.
     */
    private static final String START_URL = "https://appassets.androidplatform.net/assets/index.html";

    /**
     * Gives each test a fresh directory for the file that the save dialog pretends to choose.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private WebView webView;

    @Before
    public void setUp() {
        // Robolectric's manifest parser drops android:enableOnBackInvokedCallback.
        RuntimeEnvironment.getApplication().getApplicationInfo().setEnableOnBackInvokedCallback(true);
        // setup() runs create, start and resume, so onCreate has built the WebView and requested
        // the start URL.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        webView = MainActivity.getContentView(activity);
    }

    private WebViewClient client() {
        return shadowOf(webView).getWebViewClient();
    }

    private WebResourceResponse serve(String url) {
        return client().shouldInterceptRequest(webView, AppStart.request(url));
    }

    /**
     * Fires the top registered back callback, as a system back gesture would.
     */
    private void pressBack() {
        activity.getWindow().getDecorView().getViewRootImpl().getOnBackInvokedDispatcher()
                .getTopCallback().onBackInvoked();
    }

    /**
     * The object registered under AppBridge, so calls go through the same instance the page would
     * reach.
     */
    private MainActivity bridge() {
        return (MainActivity) shadowOf(webView).getJavascriptInterface("AppBridge");
    }

    /** Idles the main looper until the page's reply lands. */
    private String awaitReply() throws InterruptedException {
        // Polls up to 100 times, 20 ms apart (about two seconds). writeBytes runs on its own
        // thread, and its reply appears only after the main looper runs the posted call.
        for (int i = 0; i < 100 && shadowOf(webView).getLastEvaluatedJavascript() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return shadowOf(webView).getLastEvaluatedJavascript();
    }

    @Test
    public void servesTheStartPage() throws IOException {
        assertEquals(START_URL, shadowOf(webView).getLastLoadedUrl());
        WebResourceResponse response = serve(START_URL);
        assertEquals("text/html", response.getMimeType());
        assertTrue(new String(response.getData().readAllBytes()).contains("Save picture"));
    }

    @Test
    public void blocksWhatNoRouteServes() throws IOException {
        // Three cases all end in 403 with an empty body: a missing asset under the route, another
        // host, and plain http on the right host.
        for (String url : new String[] {START_URL.replace("index", "missing"),
                "https://example.com/assets/index.html", START_URL.replace("https", "http")}) {
            WebResourceResponse response = serve(url);
            assertEquals(url, 403, response.getStatusCode());
            assertEquals(url, 0, response.getData().readAllBytes().length);
        }
    }

    @Test
    public void cancelsNavigationToOtherHostsOnly() {
        // true cancels the navigation; the start page with a fragment stays inside the WebView.
        assertTrue(client().shouldOverrideUrlLoading(webView, AppStart.request("https://example.com/")));
        assertFalse(client().shouldOverrideUrlLoading(webView, AppStart.request(START_URL + "#second")));
    }

    @Test
    public void rendererGoneDestroysTheWebViewAndAsks() {
        // A crash detail: the client must answer true, detach and destroy the WebView, and show a
        // dialog.
        RenderProcessGoneDetail detail = new RenderProcessGoneDetail() {
            public boolean didCrash() { return true; }
            public int rendererPriorityAtExit() { return 0; }
        };
        assertTrue(client().onRenderProcessGone(webView, detail));
        assertNull(webView.getParent());
        assertTrue(shadowOf(webView).wasDestroyCalled());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // The negative button finishes the activity; idle runs whatever the click posted.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());

        // Clears the finishing flag so the second round can show that the positive button
        // recreates the activity instead of finishing it.
        shadowOf(activity).resetIsFinishing();
        client().onRenderProcessGone(webView, detail);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotSame(activity, controller.get());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void fullscreenShowsOneCustomViewUntilBack() {
        WebChromeClient chrome = shadowOf(webView).getWebChromeClient();
        View custom = new View(activity);
        // Counts callback calls per view: index 0 for the first custom view, index 1 for the
        // second.
        int[] hidden = new int[2];
        chrome.onShowCustomView(custom, () -> hidden[0]++);
        FrameLayout container = MainActivity.getContainer(activity);
        assertSame(container, custom.getParent());
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, custom.getLayoutParams().height);
        assertEquals(View.GONE, webView.getVisibility());
        assertEquals(WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE,
                activity.getWindow().getInsetsController().getSystemBarsBehavior());

        // A second view while one is shown is refused at once, so only its own callback fires,
        // giving {0, 1}.
        chrome.onShowCustomView(new View(activity), () -> hidden[1]++);
        assertArrayEquals(new int[] {0, 1}, hidden);

        // Back closes the first view and calls its callback, giving {1, 1}, without finishing the
        // activity.
        pressBack();
        assertNull(custom.getParent());
        assertEquals(View.VISIBLE, webView.getVisibility());
        assertArrayEquals(new int[] {1, 1}, hidden);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void backGoesBackThenFinishes() {
        // Two history entries make canGoBack true exactly once, so the first back goes back and
        // the second finishes.
        shadowOf(webView).pushEntryToHistory(START_URL);
        shadowOf(webView).pushEntryToHistory(START_URL + "#second");
        pressBack();
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertFalse(activity.isFinishing());
        pressBack();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void insetsPadTheContainer() {
        FrameLayout container = MainActivity.getContainer(activity);
        // Insets left 1, top 2, right 3, bottom 4 must become the container's padding in the same
        // order.
        container.dispatchApplyWindowInsets(new WindowInsets.Builder()
                .setInsets(WindowInsets.Type.systemBars(), Insets.of(1, 2, 3, 4)).build());
        assertEquals(Insets.of(1, 2, 3, 4), Insets.of(container.getPaddingLeft(), container.getPaddingTop(),
                container.getPaddingRight(), container.getPaddingBottom()));
    }

    @Test
    public void postMessageShowsAToast() {
        bridge().postMessage("Picture saved");
        assertEquals("Picture saved", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void savePictureWritesTheChosenFile() throws Exception {
        // Starts with the PNG signature bytes. NO_WRAP keeps the base64 on one line inside the
        // data URL.
        byte[] png = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};
        bridge().savePicture("7", "data:image/png;base64," + Base64.encodeToString(png, Base64.NO_WRAP));
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, picker.intent.getAction());
        assertEquals("image/png", picker.intent.getType());

        File file = folder.newFile("picture.png");
        // Plays the dialog returning a file URI, after which writeBytes writes the bytes there on
        // a worker thread.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        assertEquals("onAppReply(\"7\", \"saved\")", awaitReply());
        assertArrayEquals(png, Files.readAllBytes(file.toPath()));
    }

    @Test
    public void savePictureAnswersCancelledAndFailed() throws Exception {
        bridge().savePicture("7", "data:image/png;base64,iVBORw0=");
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        // A cancelled dialog must reply "cancelled" for id 7 and write nothing.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_CANCELED, null);
        assertEquals("onAppReply(\"7\", \"cancelled\")", awaitReply());

        // A data URL that is not PNG fails at once, so no second dialog is started.
        bridge().savePicture("8", "data:text/plain,hello");
        assertEquals("onAppReply(\"8\", \"failed\")", awaitReply());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }
}
