/*
 * Shows page-requested fullscreen content by hiding the normal content view and laying the custom
 * view over the whole container. It records the view and callback on the activity so
 * MainActivity.hideCustomView can undo this later.
 */
package app.shell;

import android.view.View;
import android.webkit.WebChromeClient;
import android.widget.FrameLayout;

import com.coloringbuddies.app.MainActivity;

public final class FullscreenChromeClient extends WebChromeClient {
    public final MainActivity activity;

    public FullscreenChromeClient(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onHideCustomView() {
        MainActivity.hideCustomView(this.activity);
    }

    @Override
    public final void onShowCustomView(View view, CustomViewCallback callback) {
        // Only one custom view at a time: a second request is declined at once through its
        // callback, so the page learns it was not shown.
        if (MainActivity.getCustomView(activity) != null) {
            callback.onCustomViewHidden();
            return;
        }
        // Store the view and callback before attaching, so a later hide finds them.
        MainActivity.setCustomView(activity, view);
        MainActivity.setCustomViewCallback(activity, callback);
        MainActivity.getContentView(activity).setVisibility(View.GONE);
        MainActivity.getContainer(activity).addView(view, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        MainActivity.enterFullscreen(activity);
    }
}
