/*
 * Runnable that carries one deferred MainActivity call and runs it later; kind chooses the call.
 * Kind 0 hands a String and a PendingResult to processPending. Any other kind hands a Uri and a
 * byte array to writeBytes.
 */
package app.shell;

import android.net.Uri;

import com.coloringbuddies.app.MainActivity;

import bridge.PendingResult;

public final class DeferredActivityCall implements Runnable {
    public final int kind;
    public final MainActivity activity;
    /**
     * Typed Comparable because it holds either a String or a Uri, and both implement Comparable.
     */
    public final Comparable target;
    public final Object payload;

    public DeferredActivityCall(MainActivity activity, Comparable target, Object payload, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                // The casts assume the constructor arguments match kind; a mismatch throws
                // ClassCastException here rather than at construction.
                String text = (String) this.target;
                PendingResult pendingResult = (PendingResult) this.payload;
                MainActivity.processPending(this.activity, text, pendingResult);
                return;
            default:
                Uri uri = (Uri) this.target;
                byte[] bytes = (byte[]) this.payload;
                MainActivity.writeBytes(this.activity, uri, bytes);
                return;
        }
    }
}
