/*
 * Both fields are final, so a reply always reaches the WebView and id captured when the page
 * asked.
 */
package bridge;

import android.webkit.WebView;

/**
 * A page's request that awaits its reply: the WebView to answer and the id that the page gave.
 */
public final class PendingResult {
    public final WebView webView;
    public final String id;

    public PendingResult(WebView webView, String id) {
        this.webView = webView;
        this.id = id;
    }
}
