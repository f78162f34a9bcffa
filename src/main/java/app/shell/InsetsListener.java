/*
 * Forwards each window-insets dispatch to MainActivity.applyWindowInsets and returns its result as
 * this view's applied insets.
 */
package app.shell;

import android.view.View;
import android.view.WindowInsets;

import com.coloringbuddies.app.MainActivity;

public final class InsetsListener implements View.OnApplyWindowInsetsListener {
    public InsetsListener() {
    }

    @Override
    public final WindowInsets onApplyWindowInsets(View view, WindowInsets insets) {
        return MainActivity.applyWindowInsets(view, insets);
    }
}
