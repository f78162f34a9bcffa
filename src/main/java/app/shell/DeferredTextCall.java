/*
 * Runnable that delivers a string later: kind 0 completes a PendingResult with it, and any other
 * kind passes it to MainActivity.handleMessage.
 */
package app.shell;

import com.coloringbuddies.app.MainActivity;

import bridge.PendingResult;

public final class DeferredTextCall implements Runnable {
    public final int kind;
    /**
     * A PendingResult when kind is 0, otherwise a MainActivity.
     */
    public final Object target;
    public final String message;

    public DeferredTextCall(Object target, String message, int kind) {
        this.kind = kind;
        this.target = target;
        this.message = message;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                MainActivity.completePending((PendingResult) this.target, this.message);
                return;
            default:
                MainActivity.handleMessage((MainActivity) this.target, this.message);
                return;
        }
    }
}
