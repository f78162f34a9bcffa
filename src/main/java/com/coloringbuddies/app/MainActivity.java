/*
 * Hosts one WebView that loads the bundled page from a fixed https authority and exposes this
 * activity to the page as AppBridge. Page calls arrive off the UI thread and are posted onto it. A
 * save request ends in processPending, which keeps the decoded PNG and opens the system save
 * dialog. onActivityResult then writes the bytes on a worker thread, and the reply reaches the
 * page through onAppReply. The static accessors let helper classes read and change the fullscreen
 * and pending-save fields.
 */
package com.coloringbuddies.app;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Insets;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.Toast;

import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLConnection;

import app.shell.ActivityHolder;
import app.shell.AppWebViewClient;
import app.shell.BackCallback;
import app.shell.BackCallbackHelper;
import app.shell.DeferredActivityCall;
import app.shell.DeferredTextCall;
import app.shell.FullscreenChromeClient;
import app.shell.InsetsListener;
import app.shell.SystemBarsHelper;
import bridge.PathRoute;
import bridge.PendingResult;
import support.RouteRegistry;

/**
 * The app's start: a full-window WebView showing the page bundled in the assets.
 */
public class MainActivity extends Activity {
    /**
     * isAllowedUrl accepts only https URLs with exactly this authority, and onCreate routes only
     * its /assets/ prefix.
     */
    private static final String AUTHORITY = "appassets.androidplatform.net";
    private static final String START_URL = "https://" + AUTHORITY + "/assets/index.html";
    private static final String PNG_DATA_URL = "data:image/png;base64,";
    private static final int SAVE_PICTURE = 1;

    private FrameLayout container;
    private WebView webView;
    private View customView;
    private WebChromeClient.CustomViewCallback customViewCallback;
    /**
     * Set by processPending and read later by onActivityResult and writeBytes. Only one save is
     * held, so a second request before the dialog returns replaces the first.
     */
    private byte[] pendingBytes;
    private PendingResult pendingResult;

    /**
     * The interface is added before loadUrl because WebView exposes an injected object only to
     * pages loaded after the object was added. The client holds the routes, so only paths under
     * /assets/ on AUTHORITY reach the ActivityHolder.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RouteRegistry routes = new RouteRegistry();
        routes.entries.add(new PathRoute(AUTHORITY, "/assets/", new ActivityHolder(this)));
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new AppWebViewClient(this, routes));
        webView.setWebChromeClient(new FullscreenChromeClient(this));
        webView.addJavascriptInterface(this, "AppBridge");
        container = new FrameLayout(this);
        container.addView(webView);
        container.setOnApplyWindowInsetsListener(new InsetsListener());
        setContentView(container);
        BackCallbackHelper.registerBackCallback(getOnBackInvokedDispatcher(), new BackCallback(this));
        webView.loadUrl(START_URL);
    }

    /**
     * WebView calls JavascriptInterface methods on a background thread, so the work is posted to
     * the UI thread, where Toasts and view calls must run.
     */
    @JavascriptInterface
    public void postMessage(String message) {
        runOnUiThread(new DeferredTextCall(this, message, 1));
    }

    /**
     * The page's id travels with this WebView so the reply can name the request it answers.
     */
    @JavascriptInterface
    public void savePicture(String id, String dataUrl) {
        runOnUiThread(new DeferredActivityCall(this, dataUrl, new PendingResult(webView, id), 0));
    }

    /**
     * Any outcome other than RESULT_OK with a URI replies "cancelled". A chosen URI is written on
     * a new thread, which keeps file I/O off the UI thread.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK && data != null && data.getData() != null) {
            new Thread(new DeferredActivityCall(this, data.getData(), pendingBytes, 1)).start();
        } else {
            completePending(pendingResult, "cancelled");
        }
    }

    /**
     * These static accessors give helper classes in other packages access to the private view
     * fields.
     */
    public static FrameLayout getContainer(MainActivity activity) {
        return activity.container;
    }

    public static WebView getContentView(MainActivity activity) {
        return activity.webView;
    }

    public static View getCustomView(MainActivity activity) {
        return activity.customView;
    }

    public static void setCustomView(MainActivity activity, View view) {
        activity.customView = view;
    }

    public static void setCustomViewCallback(MainActivity activity, WebChromeClient.CustomViewCallback callback) {
        activity.customViewCallback = callback;
    }

    /**
     * Hides the status and navigation bars. The transient behaviour lets a swipe show them briefly
     * without leaving fullscreen. getInsetsController needs API 30 or later.
     */
    public static void enterFullscreen(MainActivity activity) {
        WindowInsetsController controller = activity.getWindow().getInsetsController();
        controller.hide(WindowInsets.Type.systemBars());
        SystemBarsHelper.setTransientBarsBehavior(controller);
    }

    /**
     * Does nothing when no custom view is shown. Both fields are cleared afterwards, so the next
     * handleBack falls through to history.
     */
    public static void hideCustomView(MainActivity activity) {
        if (activity.customView == null) {
            return;
        }
        activity.container.removeView(activity.customView);
        activity.webView.setVisibility(View.VISIBLE);
        activity.customViewCallback.onCustomViewHidden();
        activity.customView = null;
        activity.customViewCallback = null;
        activity.getWindow().getInsetsController().show(WindowInsets.Type.systemBars());
    }

    /**
     * Order matters: back first closes a fullscreen view, then walks WebView history, and finishes
     * only when neither applies.
     */
    public static void handleBack(MainActivity activity) {
        if (activity.customView != null) {
            hideCustomView(activity);
        } else if (activity.webView.canGoBack()) {
            activity.webView.goBack();
        } else {
            activity.finish();
        }
    }

    /**
     * Pads the view by the system bar insets, so insets (1, 2, 3, 4) give padding left 1, top 2,
     * right 3, bottom 4. The insets are returned unchanged, not consumed.
     */
    public static WindowInsets applyWindowInsets(View view, WindowInsets insets) {
        Insets bars = insets.getInsets(WindowInsets.Type.systemBars());
        view.setPadding(bars.left, bars.top, bars.right, bars.bottom);
        return insets;
    }

    /**
     * Scheme and authority must both match: http on the same host fails, and so does https on
     * another host.
     */
    public static boolean isAllowedUrl(Uri url) {
        return "https".equals(url.getScheme()) && AUTHORITY.equals(url.getAuthority());
    }

    /**
     * The asset at path, or null where there is none, so that the next route or the blocked
     * response answers.
     */
    public static WebResourceResponse loadAsset(MainActivity activity, String path) {
        try {
            // The MIME type is guessed from the file name, so index.html is served as text/html;
            // the encoding is left unstated.
            return new WebResourceResponse(URLConnection.guessContentTypeFromName(path), null,
                    activity.getAssets().open(path));
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Status 403 with an empty body, so a blocked URL gives the page no content at all.
     */
    public static WebResourceResponse blockedResponse() {
        return new WebResourceResponse("text/plain", "utf-8", 403, "Forbidden", null,
                new ByteArrayInputStream(new byte[0]));
    }

    public static void handleMessage(MainActivity activity, String message) {
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Keeps the picture of a PNG data URL and asks where to save it; other text fails at once.
     */
    public static void processPending(MainActivity activity, String text, PendingResult pendingResult) {
        // Only a base64 PNG data URL is accepted. For example, "data:text/plain,hello" replies
        // "failed" and no dialog opens.
        if (!text.startsWith(PNG_DATA_URL)) {
            completePending(pendingResult, "failed");
            return;
        }
        // Only the text after the prefix is decoded, and the bytes are kept until the dialog
        // returns.
        activity.pendingBytes = Base64.decode(text.substring(PNG_DATA_URL.length()), Base64.DEFAULT);
        activity.pendingResult = pendingResult;
        // ACTION_CREATE_DOCUMENT lets the user choose the destination; EXTRA_TITLE is only the
        // suggested file name.
        Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT)
                .addCategory(Intent.CATEGORY_OPENABLE)
                .setType("image/png")
                .putExtra(Intent.EXTRA_TITLE, "picture.png");
        activity.startActivityForResult(intent, SAVE_PICTURE);
    }

    /**
     * Runs on a background thread; the reply goes back on the UI thread.
     */
    public static void writeBytes(MainActivity activity, Uri uri, byte[] bytes) {
        String reply = "saved";
        // try-with-resources closes the stream even when the write fails, and any IOException
        // turns the reply into "failed".
        try (OutputStream out = activity.getContentResolver().openOutputStream(uri)) {
            out.write(bytes);
        } catch (IOException e) {
            reply = "failed";
        }
        // WebView methods must run on the UI thread, so the reply is posted there from this worker
        // thread.
        activity.runOnUiThread(new DeferredTextCall(activity.pendingResult, reply, 0));
    }

    public static void completePending(PendingResult pendingResult, String message) {
        // JSONObject.quote turns both values into JavaScript string literals, so id 7 and message
        // saved give onAppReply("7", "saved"). No result callback is needed.
        pendingResult.webView.evaluateJavascript(
                "onAppReply(" + JSONObject.quote(pendingResult.id) + ", " + JSONObject.quote(message) + ")", null);
    }
}
