package com.jalbevex.anycalc;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

/**
 * An AlertDialog with a title, an optional icon, a message and one to three buttons. Button 1 runs
 * eventDispatcher, button 2 cancelDispatcher and button 3 tertiary; each button first closes the
 * dialog. The leading boolean of show makes the dialog not cancelable (back key and outside touch
 * then do nothing).
 */
public class ConfirmDialog {

    Context context;

    public EventDispatcher eventDispatcher;
    public EventDispatcher cancelDispatcher;
    public EventDispatcher tertiary;

    public ConfirmDialog(Context context) {
        this.context = context;
    }

    public void show(String message) {
        show(false, 0, null, message, "[ 확 인 ]", null, null);
    }

    public void show(String title, String message, String button1) {
        show(false, 0, title, message, button1, null, null);
    }

    public void show(boolean notCancelable, String title, String message, String button1) {
        show(notCancelable, 0, title, message, button1, null, null);
    }

    public void show(boolean notCancelable, int icon, String title, String message, String button1) {
        show(notCancelable, icon, title, message, button1, null, null);
    }

    public void show(boolean notCancelable, int icon, String title, String message, String button1, String button2) {
        show(notCancelable, icon, title, message, button1, button2, null);
    }

    public void show(boolean notCancelable, String title, String message, String button1, String button2, String button3) {
        show(notCancelable, 0, title, message, button1, button2, button3);
    }

    /**
     * Button 1 is the positive button, 2 the negative and 3 the neutral one; a null label leaves
     * that button out. Called off the main thread, the dialog is posted to the main looper.
     */
    public void show(final boolean notCancelable, final int icon, final String title, final String message,
                     final String button1, final String button2, final String button3) {

        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    show(notCancelable, icon, title, message, button1, button2, button3);
                }
            });
            return;
        }

        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            if (icon != 0) builder.setIcon(icon);
            if (title != null) builder.setTitle(title);
            if (message != null) builder.setMessage(message);

            // The handler is read when the button is pressed, not when the dialog is built.
            DialogInterface.OnClickListener onClick = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        dialog.dismiss();

                        EventDispatcher handler = null;
                        if (which == DialogInterface.BUTTON_POSITIVE) handler = eventDispatcher;
                        else if (which == DialogInterface.BUTTON_NEGATIVE) handler = cancelDispatcher;
                        else if (which == DialogInterface.BUTTON_NEUTRAL) handler = tertiary;

                        if (handler != null) handler.dispatch();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            };

            if (button1 != null) builder.setPositiveButton(button1, onClick);
            if (button2 != null) builder.setNegativeButton(button2, onClick);
            if (button3 != null) builder.setNeutralButton(button3, onClick);

            AlertDialog dialog = builder.create();
            dialog.setCancelable(!notCancelable);
            dialog.show();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
