/*
 * Gates and serves the WebView's traffic and recovers from renderer crashes. Requests must first
 * pass MainActivity.isAllowedUrl; allowed ones are matched against the RouteRegistry entries and
 * answered from assets, and all others get MainActivity.blockedResponse. When the render process
 * dies, the WebView is torn down and a dialog offers to recreate or finish the activity.
 */
package app.shell;

import android.app.AlertDialog;
import android.net.Uri;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.coloringbuddies.app.MainActivity;

import java.util.List;

import bridge.PathRoute;
import support.RouteRegistry;

public final class AppWebViewClient extends WebViewClient {
    public final MainActivity activity;
    public final RouteRegistry routes;

    public AppWebViewClient(MainActivity activity, RouteRegistry routes) {
        this.activity = activity;
        this.routes = routes;
    }

    @Override
    public final boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
        // Detach the dead WebView from its container before destroying it, because a WebView whose
        // renderer is gone cannot be used again.
        MainActivity.getContainer(this.activity).removeView(view);
        view.destroy();
        AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
        builder.setTitle("Let's try again");
        builder.setMessage("Your saved picture is still here. Open your activities again?");
        builder.setPositiveButton("Open activities", new DialogClickListener(this, 0));
        builder.setNegativeButton("Close", new DialogClickListener(this, 1));
        builder.show();
        // Returning true reports the crash as handled, so the system does not kill the app
        // process.
        return true;
    }

    @Override
    public final WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        Uri url = request.getUrl();
        if (MainActivity.isAllowedUrl(url)) {
            WebResourceResponse response = null;
            List<PathRoute> entries = this.routes.entries;
            int size = entries.size();
            // Routes are tried in registry order and the loop stops at the first non-null
            // response; a matching route whose loadAsset returns null lets later routes try.
            for (int i = 0; i < size && response == null; i++) {
                PathRoute route = entries.get(i);
                String prefix = route.pathPrefix;
                ActivityHolder handler = null;
                // Plain http is refused; only https requests for the route's authority and path prefix match
                if (url.getScheme().equals("https") && url.getAuthority().equals(route.authority)
                        && url.getPath().startsWith(prefix)) {
                    handler = route.handler;
                }
                if (handler == null) {
                    continue;
                }
                // Strips the prefix: prefix /assets/ with path /assets/img/a.png gives img/a.png.
                String path = url.getPath().replaceFirst(prefix, "");
                response = MainActivity.loadAsset(handler.activity, path);
            }
            return response != null ? response : MainActivity.blockedResponse();
        }
        return MainActivity.blockedResponse();
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // Returning true cancels the navigation, so only allowed URLs load in this WebView.
        return !MainActivity.isAllowedUrl(request.getUrl());
    }
}
