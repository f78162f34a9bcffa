/*
 * Sends each system back invocation to MainActivity.handleBack for the activity captured at
 * construction.
 */
package app.shell;

import android.window.OnBackInvokedCallback;

import com.coloringbuddies.app.MainActivity;

public final class BackCallback implements OnBackInvokedCallback {
    public final MainActivity activity;

    public BackCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onBackInvoked() {
        MainActivity.handleBack(this.activity);
    }
}
