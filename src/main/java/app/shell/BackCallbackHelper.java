/*
 * Registers a BackCallback at default priority, so back gestures on the dispatcher reach
 * MainActivity.handleBack.
 */
package app.shell;

import android.window.OnBackInvokedDispatcher;

public abstract class BackCallbackHelper {
    public static void registerBackCallback(OnBackInvokedDispatcher dispatcher, BackCallback callback) {
        dispatcher.registerOnBackInvokedCallback(OnBackInvokedDispatcher.PRIORITY_DEFAULT, callback);
    }
}
