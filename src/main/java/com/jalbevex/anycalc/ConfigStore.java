package com.jalbevex.anycalc;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Exports a file the app wrote to a place the user picks. The save dialog is a create-document
 * request; its result comes back through AppContext.onActivityResult to handleActivityResult.
 */
public class ConfigStore {

    Context context;

    /**
     * Must differ from AppContext.requestCodePick (28345).
     */
    int activityRequestCode = 28346;

    // The file being exported, kept until the result arrives.
    String exportPath;

    public ConfigStore(Context context) {
        this.context = context;
    }

    /**
     * folder ends in "/". The user's choice of place arrives later in handleActivityResult.
     */
    public void exportFile(String folder, String fileName) {
        exportPath = folder + fileName;

        Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("application/octet-stream");
        intent.putExtra(Intent.EXTRA_TITLE, fileName);

        ((Activity) context).startActivityForResult(intent, activityRequestCode);
    }

    /**
     * Copies the exported file to the Uri the save dialog returned and reports the result.
     */
    public void handleActivityResult(Intent data) {
        MessageHelper messageHelper = MessageHelper.getInstance();
        Uri uri = data.getData();
        if (uri == null || exportPath == null) {
            messageHelper.showToast("저장 실패: 저장 위치가 없습니다");
            return;
        }

        try {
            InputStream in = new FileInputStream(exportPath);
            try {
                OutputStream out = context.getContentResolver().openOutputStream(uri);
                try {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                    }
                } finally {
                    out.close();
                }
            } finally {
                in.close();
            }

            messageHelper.showMessage("백업 파일을 저장했습니다");

        } catch (Exception ex) {
            ex.printStackTrace();
            messageHelper.showToast("저장 실패: " + ex.getMessage());
        }
    }
}
