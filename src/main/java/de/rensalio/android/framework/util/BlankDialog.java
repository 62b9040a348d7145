/*
 * Shows an untitled, transparent, undimmed dialog that fills the window and holds only an
 * invisible view, then dismisses it 16 ms after it is shown. All dialog work is posted to the main
 * thread, so callers may be on any thread. Touching outside the dialog also cancels it.
 */
package de.rensalio.android.framework.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import de.rensalio.android.framework.async.TaskExecutor;

public final class BlankDialog {

    private BlankDialog() {

    }

    public static void showBlankDialog(final Context context) {
        TaskExecutor.postToMain(new Runnable() {
            @Override
            public final void run() {
                final Dialog dialog = new Dialog(context);

                // The title feature must be requested before setContentView, otherwise the window
                // rejects the request.
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setCanceledOnTouchOutside(true);

                final View view = new View(context);
                view.setVisibility(View.INVISIBLE);

                dialog.setContentView(view);

                // A transparent background plus an invisible content view mean nothing is drawn,
                // and a dimAmount of 0 keeps the screen behind from darkening.
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                dialog.getWindow().getAttributes().dimAmount = 0.0f;

                dialog.getWindow().getAttributes().width = WindowManager.LayoutParams.MATCH_PARENT;
                dialog.getWindow().getAttributes().height = WindowManager.LayoutParams.MATCH_PARENT;
                dialog.getWindow().getAttributes().gravity = Gravity.CENTER;

                dialog.show();
                // Dismiss the invisible dialog again right after it was shown.
                TaskExecutor.postToMainDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                    }
                }, 16L);
            }
        });
    }
}
