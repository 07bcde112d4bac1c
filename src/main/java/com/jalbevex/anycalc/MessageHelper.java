package com.jalbevex.anycalc;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import java.io.File;

/**
 * The app-wide state shared by the activity, the view and AppUtils: context, resources, the data
 * folder (externalPath), the screen size in pixels (screenWidth, screenHeight, the bases that
 * AppUtils.percentOf takes a percentage of) and the notices shown to the user. Every notice may be
 * asked for from a worker thread.
 */
public class MessageHelper {

    private static MessageHelper instance;

    public static synchronized MessageHelper getInstance() {
        if (instance == null) {
            instance = new MessageHelper();
        }
        return instance;
    }

    public Context context;
    public Resources resources;
    /** The app's data folder, ending in "/". Set by initialize(). */
    public String externalPath;
    public String deviceName;
    public int screenWidth;
    public int screenHeight;
    public boolean flagEnabled;
    public ConfigStore config;

    private MessageHelper() {
    }

    /**
     * Creates the app's data folder (its external files folder, or the internal one when no
     * external storage is mounted) and sets externalPath. context must be set first.
     */
    public void initialize() {
        File dir = context.getExternalFilesDir(null);
        if (dir == null) dir = context.getFilesDir();
        if (!dir.exists()) dir.mkdirs();

        externalPath = dir.getAbsolutePath() + "/";
    }

    /**
     * A short notice (toast), for errors and success messages alike.
     */
    public void showToast(final String message) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    showToast(message);
                }
            });
            return;
        }

        try {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The error dialog; an empty message shows the unknown-error text.
     */
    public void showFailure(String message) {
        AppUtils.showErrorMessage(message);
    }

    /**
     * The unknown-error dialog with the given error code.
     */
    public void showErrorCode(int errorCode) {
        AppUtils.showUnknownError(errorCode);
    }

    public void showMessage(String message) {
        new ConfirmDialog(context).show(message);
    }

    /**
     * A message dialog with one button; notCancelable as in ConfirmDialog.
     */
    public void showMessage(boolean notCancelable, String message) {
        new ConfirmDialog(context).show(notCancelable, 0, null, message, "[ 확 인 ]");
    }
}
