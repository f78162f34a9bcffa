/*
 * Handles both buttons of the renderer-crash dialog. The action is fixed by kind at construction,
 * and the which argument is ignored: kind 0 recreates the activity, and any other kind finishes
 * it.
 */
package app.shell;

import android.content.DialogInterface;

public final class DialogClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final AppWebViewClient owner;

    public DialogClickListener(AppWebViewClient owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (this.kind) {
            case 0:
                this.owner.activity.recreate();
                return;
            default:
                this.owner.activity.finish();
                return;
        }
    }
}
