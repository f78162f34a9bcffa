/*
 * Hidden system bars reappear only briefly when the user swipes from a screen edge.
 */
package app.shell;

import android.view.WindowInsetsController;

public abstract class SystemBarsHelper {
    public static void setTransientBarsBehavior(WindowInsetsController controller) {
        controller.setSystemBarsBehavior(WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
    }
}
