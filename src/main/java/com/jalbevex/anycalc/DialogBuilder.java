package com.jalbevex.anycalc;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.concurrent.CountDownLatch;

/**
 * A dialog whose body is a column of views inside a ScrollView. dismissCallback runs when the
 * dialog closes (by any path), showAction once it is on screen and titleTouchAction when its title
 * is touched.
 */
public class DialogBuilder {

    Context context;
    AlertDialog dialog;

    public AppUtils.ClickAction dismissCallback;
    public AppUtils.ClickAction showAction;
    public AppUtils.ClickAction titleTouchAction;

    public DialogBuilder(Context context) {
        this.context = context;
    }

    /**
     * Shows the non-null views in array order, with a close button when closeLabel is given, and
     * returns the ScrollView that holds them. A null title shows no title bar. No caller passes
     * the two labels after closeLabel, and they are not read. Called off the main thread (backup
     * and restore), the dialog is built on the main thread and this call waits for it.
     */
    public ScrollView show(final boolean notCancelable, final int icon, final String title, final String closeLabel,
                           final String label2, final String label3, final View[] views) {

        if (Looper.myLooper() != Looper.getMainLooper()) {
            final ScrollView[] shown = new ScrollView[1];
            final CountDownLatch done = new CountDownLatch(1);
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    try {
                        shown[0] = show(notCancelable, icon, title, closeLabel, label2, label3, views);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    } finally {
                        done.countDown();
                    }
                }
            });
            try {
                done.await();
            } catch (InterruptedException ex) {
                ex.printStackTrace();
            }
            return shown[0];
        }

        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                context.getResources().getDisplayMetrics());

        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setPadding(padding, padding, padding, padding);
        if (views != null) {
            for (View view : views) {
                if (view != null) column.addView(view);
            }
        }

        ScrollView scrollView = new ScrollView(context);
        scrollView.addView(column);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (title != null && titleTouchAction != null) {
            // A title of its own, so that a touch on it can be caught.
            TextView titleView = new TextView(context);
            titleView.setText(title);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            titleView.setPadding(padding, padding, padding, padding / 2);
            if (icon != 0) {
                titleView.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
                titleView.setCompoundDrawablePadding(padding / 2);
            }
            titleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dispatch(titleTouchAction);
                }
            });
            builder.setCustomTitle(titleView);
        } else {
            if (icon != 0) builder.setIcon(icon);
            if (title != null) builder.setTitle(title);
        }
        builder.setView(scrollView);
        // An AlertDialog button closes the dialog by itself.
        if (closeLabel != null) builder.setPositiveButton(closeLabel, null);

        dialog = builder.create();
        dialog.setCancelable(!notCancelable);
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface d) {
                dispatch(showAction);
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                dispatch(dismissCallback);
            }
        });
        dialog.show();

        return scrollView;
    }

    // A failing callback is printed and does not stop the dialog.
    private static void dispatch(AppUtils.ClickAction action) {
        try {
            if (action != null) action.dispatchTouch();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Closes the dialog; safe from any thread.
     */
    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Closes the dialog and drops it. The callbacks are kept, because dismissCallback runs after
     * the dialog has gone.
     */
    public void release() {
        dismiss();
        dialog = null;
    }
}
