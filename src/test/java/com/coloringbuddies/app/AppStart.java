/*
 * Builds MainActivity under Robolectric and reads the URL its WebView was last told to load. It
 * passes that URL to the WebView's client as a main-frame GET, then prints the MIME type and byte
 * count of the response. Nothing is asserted, so the test fails only when a step throws, for
 * example on a null response.
 */
package com.coloringbuddies.app;

import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import java.io.IOException;
import java.util.Collections;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app with Robolectric as its host and, as a WebView would, asks the app's
 * WebViewClient for the page that it was told to load.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    /** A main-frame GET of url, as WebView hands it to its client. */
    static WebResourceRequest request(String url) {
        // Every request looks like an untriggered main-frame GET with no headers and no redirect,
        // and only the URL varies.
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }

    @Test
    public void start() throws IOException {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        WebView webView = MainActivity.getContentView(activity);
        String url = shadowOf(webView).getLastLoadedUrl();
        WebResourceResponse response = shadowOf(webView).getWebViewClient().shouldInterceptRequest(webView, request(url));
        System.out.println("Loaded " + url);
        System.out.println("Served " + response.getMimeType() + ", " + response.getData().readAllBytes().length + " bytes");
    }
}
