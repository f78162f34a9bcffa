/*
 * Holds the MainActivity whose loadAsset serves a route's files.
 */
package app.shell;

import com.coloringbuddies.app.MainActivity;

public final class ActivityHolder {
    public final MainActivity activity;

    public ActivityHolder(MainActivity activity) {
        this.activity = activity;
    }
}
