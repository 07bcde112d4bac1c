package com.jalbevex.anycalc;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import java.io.File;
import java.io.InputStream;

public class CalcView extends SurfaceView implements SurfaceHolder.Callback {

    AppContext context;
    MessageHelper host;
    ViewFactory viewFactory;
    DialogBuilder dialog;

    /**
     * Only the first picked file is used. A null or empty array, or a first entry with no stream,
     * skips the dialog and ends in the "cancelled" message at the bottom.
     */
    public void handlePickedBackupFiles(AnyCalcDrawUtils.ResourceInfo[] files) {
        try {
            if (files != null && files.length > 0 && files[0] != null && files[0].input != null) {

                // A blank name is replaced with a placeholder so the confirmation text still shows
                // a line for the file.
                if (AnyCalcDrawUtils.isEmptyString(files[0].fileName))
                    files[0].fileName = "[파일 이름 없음]";

                DialogBuilder dig = new DialogBuilder(context);

                View txt = viewFactory.createTextView(
                        "* 선택한 파일\n" + files[0].fileName + "\n\n" +
                        "↑ 선택한 파일을 확인하고 백업 파일(avrcalc_backup.zip 또는 .dat)이 정상적으로 선택됐다면 복원을 진행하세요" +
                        "(다른 파일을 선택하면 복원이 정상적으로 진행되지 않습니다)");

                // The dialog is handed to the button so the listener can read it back as item 0
                // and dismiss it before the file picker opens again.
                AnyCalcDrawUtils.ButtonHolder btnReselect = new AnyCalcDrawUtils.ButtonHolder(dig, "백업 파일 재선택", context);
                btnReselect.clickAction.listener = new AnyCalcDrawUtils.TouchListener() {
                    @Override public void onTouchEvent(AnyCalcDrawUtils.ElementList<Object> objs) {
                        try {
                            DialogBuilder dig = (DialogBuilder) getItemAt(objs, 0);
                            if (dig != null) dig.dismiss();
                            context.pickBackupFile(false);
                        } catch (Exception e) { handleError(e); }
                    }
                };

                // No item is attached; this listener never reads objs and lists the storage folder
                // itself on each click.
                AnyCalcDrawUtils.ButtonHolder btnShowExtStorage = new AnyCalcDrawUtils.ButtonHolder(null, "기존 숫자 목록 저장소 초기화", context);
                btnShowExtStorage.clickAction.listener = new AnyCalcDrawUtils.TouchListener() {
                    @Override public void onTouchEvent(AnyCalcDrawUtils.ElementList<Object> objs) {
                        try {
                            String[] fileNames = AnyCalcDrawUtils.listFiles(host.externalPath + "anl/");
                            if (isEmpty(fileNames)) {
                                host.showMessage("저장된 숫자 목록이 없습니다.\n숫자 목록 저장소가 이미 초기화되어있습니다.");
                            } else {

                                int cntExt0 = 0;
                                int cntE = 0;
                                for (int i = 0; i < fileNames.length; i++) {
                                    // Null entries are skipped and left out of both counts, so the
                                    // total shown can be smaller than the array length.
                                    if (fileNames[i] == null) continue;

                                    // A case-insensitive "anl" extension marks a saved number
                                    // list; any other name counts as an unknown file. The array is
                                    // rewritten in place into display labels, so it no longer
                                    // holds real file names after this loop.
                                    if (AnyCalcDrawUtils.equalsIgnoreCaseNotNull(AnyCalcDrawUtils.getExtension(fileNames[i]),"anl")) {
                                        fileNames[i] = AnyCalcDrawUtils.getBaseName(fileNames[i]);
                                        fileNames[i] = "O 숫자목록 : " + fileNames[i];
                                        ++cntExt0;
                                    } else {
                                        fileNames[i] = "X 알 수 없는 파일 : " + fileNames[i];
                                        ++cntE;
                                    }
                                }


                                String txtMsg = AnyCalcDrawUtils.joinLines(fileNames) + "\n\n* 총 " + (cntExt0+cntE) + "개";

                                DialogBuilder dig = new DialogBuilder(context);
                                View txt = null;
                                int idxElem = 0;


                                // idxElem becomes 1 only when a message view was built. If every
                                // entry was null, both counts stay 0 and the dialog gets just the
                                // checkbox row.
                                if (0<cntExt0 && 0==cntE) {
                                    ++idxElem;
                                    txt = viewFactory.createTextView(
                                        txtMsg + "\n\n" +
                                        "저장소를 초기화하면 숫자 목록 " + cntExt0 + "개가 모두 삭제됩니다.\n" +
                                        "한 번 초기화되면 삭제된 파일들을 복구할 수 없으니 신중하게 결정해 주십시오."
                                    );
                                } else if (0<cntExt0 && 0<cntE) {
                                    ++idxElem;
                                    txt = viewFactory.createTextView(
                                        txtMsg + "\n\n" +
                                        "저장소를 초기화하면 숫자 목록 " + cntExt0 + "개와 알 수 없는 파일 " + cntE + "개가 " +
                                        "모두 삭제됩니다.\n" +
                                        "한 번 초기화되면 삭제된 파일들을 복구할 수 없으니 신중하게 결정해 주십시오."
                                    );
                                } else if (0==cntExt0 && 0<cntE) {
                                    ++idxElem;
                                    txt = viewFactory.createTextView(
                                        txtMsg + "\n\n" +
                                        "저장소를 초기화하면 알 수 없는 파일 " + cntE + "개가 모두 삭제됩니다.\n" +
                                        "한 번 초기화되면 삭제된 파일들을 복구할 수 없으니 신중하게 결정해 주십시오."
                                    );
                                }

                                LinearLayout ll2 = new LinearLayout(context);
                                CheckBox chk = viewFactory.createCheckBox("초기화 결정");
                                ll2.addView(chk);
                                // The checkbox goes in as item 0 so its state is read when the
                                // button is clicked, not when the dialog is built.
                                AnyCalcDrawUtils.ButtonHolder btnReset = new AnyCalcDrawUtils.ButtonHolder(chk, "저장소 초기화", context);
                                btnReset.clickAction.listener = new AnyCalcDrawUtils.TouchListener() {
                                    @Override public void onTouchEvent(AnyCalcDrawUtils.ElementList<Object> objs) {
                                        try {
                                            CheckBox chk = (CheckBox) getItemAt(objs, 0);
                                            if (chk != null && chk.isChecked()) {
                                                int cntDeleted = 0;
                                                // The folder is listed again here because the
                                                // earlier array now holds display labels, and files
                                                // may have changed since the dialog opened.
                                                String[] fileNames = AnyCalcDrawUtils.listFiles(host.externalPath + "anl/");
                                                for (int i = 0; i < fileNames.length; i++) {
                                                    // Empty names are never deleted, which lowers
                                                    // cntDeleted and leads to the partial-deletion
                                                    // message below.
                                                    if (AnyCalcDrawUtils.notEmpty(fileNames[i]) && AnyCalcDrawUtils
                                                            .deleteFile(host.externalPath + "anl/" + fileNames[i])) ++cntDeleted;
                                                }

                                                // Full success means every listed name was deleted.
                                                // For example, 5 listed and 4 deleted reports 4
                                                // deleted and 1 left.
                                                if (cntDeleted == fileNames.length) {
                                                    host.showMessage(
                                                        cntDeleted + "개의 파일이 삭제됐습니다.\n초기화를 정상적으로 완료했습니다"
                                                    );
                                                } else if (cntDeleted < fileNames.length) {
                                                    host.showMessage(
                                                        cntDeleted + "개의 파일만 삭제됐습니다.\n" +
                                                        "나머지 " + (fileNames.length - cntDeleted) + "개의 파일은 알 수 없는 원인으로 인해 " +
                                                        "삭제하지 못했습니다."
                                                    );
                                                } else {
                                                    host.showMessage(cntDeleted + "개의 파일이 삭제됐습니다.");
                                                }
                                            } else {
                                                host.showMessage("초기화 결정 체크 박스에 체크가 되지 않아 저장소 초기화를 취소합니다");
                                            }
                                        } catch (Exception e) { handleError(e); }
                                    }
                                };
                                ll2.addView(btnReset.button);

                                if (0<idxElem) {
                                    dig.show(false, 0,
                                        "저장소에 저장된 파일",
                                        "[ 취 소 ]", null, null, new View[] { txt, ll2 }
                                    );
                                } else {
                                    dig.show(false, 0,
                                        "저장소에 저장된 파일",
                                        "[ 취 소 ]", null, null, new View[] { ll2, null }
                                    );
                                }
                            }
                        } catch (Exception e) { handleError(e); }
                    }
                };

                // The picked file is attached as item 0 and passed on to the restore job below.
                AnyCalcDrawUtils.ButtonHolder btnStart = new AnyCalcDrawUtils.ButtonHolder(files[0], "복원 진행", context);
                btnStart.clickAction.listener = new AnyCalcDrawUtils.TouchListener() {
                    @Override public void onTouchEvent(AnyCalcDrawUtils.ElementList<Object> objs) {
                        try {
                            AnyCalcDrawUtils.ResourceInfo file = (AnyCalcDrawUtils.ResourceInfo) getItemAt(objs, 0);

                            // The progress dialog lives in the field so the job's finally block
                            // can dismiss it and clear it.
                            dialog = recreateDialog(dialog);
                            View txt = viewFactory.createTextView("백업 파일을 복원하고 있습니다.\n잠시 기다려 주십시오...\n");
                            dialog.show(false, 0, null, null, null, null, new View[] { txt });

                            BackupTask task = new BackupTask();
                            task.job = new AnyCalcDrawUtils.ClickAction();
                            task.job.items = new AnyCalcDrawUtils.ElementList<Object>();
                            // The job listener reads the file back from index 0.
                            task.job.items.set(0, file);

                            task.job.listener = new AnyCalcDrawUtils.TouchListener() {
                                @Override public void onTouchEvent(AnyCalcDrawUtils.ElementList<Object> objs) {
                                    try {
                                        AnyCalcDrawUtils.ResourceInfo file = (AnyCalcDrawUtils.ResourceInfo) getItemAt(objs, 0);
                                        InputStream bkupStream = file.input;
                                        // A null read is treated as an invalid backup, and nothing
                                        // is written.
                                        byte[] bkupBin = readStreamBytes(bkupStream);
                                        if (bkupBin == null) {
                                            host.showFailure("잘못된 백업 파일입니다");
                                            return;
                                        }

                                        // file.title picks the format: "dat" is one archive of
                                        // number lists, "zip" is an outer archive of inner .dat
                                        // archives. Any other title only shows an error code.
                                        if (AnyCalcDrawUtils.equalsIgnoreCaseNotNull(file.title, "dat")) { //dat 포맷(avrcalc_backup.dat)
                                            // Any stale copy from an earlier restore is removed
                                            // before the new bytes are written under the same
                                            // name.
                                            if (AnyCalcDrawUtils.fileExists(host.externalPath + "avrcalc_backup_from_outside.dat"))
                                                AnyCalcDrawUtils.deleteFile(host.externalPath + "avrcalc_backup_from_outside.dat");

                                            String sRslt = AnyCalcDrawUtils.writeBytesPadded(true,bkupBin,host.externalPath,"avrcalc_backup_from_outside.dat",0);

                                            if (AnyCalcDrawUtils.isNotOkStatus(sRslt)) {
                                                host.showFailure(sRslt);
                                                return;
                                            }

                                            File x = new File(host.externalPath + "anl/");
                                            // mkdir creates only the last folder, so externalPath
                                            // must already exist for anl/ to be made.
                                            if (!x.exists()) x.mkdir();

                                            String[] failedMsg = new ZipUtil().unzip(
                                                host.externalPath + "avrcalc_backup_from_outside.dat",
                                                host.externalPath + "anl/"
                                            );

                                            // When some entries fail, the temporary .dat is kept
                                            // on disk. It is deleted only on a complete restore.
                                            if (isNotEmpty(failedMsg)) { //개별 파일 복원에 실패한 경우
                                                String[] failedFiles = AnyCalcDrawUtils.getBaseNames(failedMsg);
                                                String failedList = AnyCalcDrawUtils.joinLines(failedFiles);

                                                host.showMessage(
                                                    "복원은 완료됐지만 파일 경로의 문제로 " + failedFiles.length + "개의 파일은 복원하지 못했습니다.\n\n" +
                                                    "* 복원 실패한 파일 목록\n" +
                                                    failedList
                                                );
                                            } else { //개별 파일들에서 에러나는 게 없는 경우
                                                host.showMessage("복원이 완료됐습니다");
                                                AnyCalcDrawUtils.deleteFile(host.externalPath + "avrcalc_backup_from_outside.dat");
                                            }

                                        } else if (AnyCalcDrawUtils.equalsIgnoreCaseNotNull(file.title, "zip")) { //zip 포맷
                                            if (AnyCalcDrawUtils.fileExists(host.externalPath + "fromout.zip"))
                                                AnyCalcDrawUtils.deleteFile(host.externalPath + "fromout.zip");

                                            String sRslt = AnyCalcDrawUtils.writeBytesPadded(true,bkupBin,host.externalPath,"fromout.zip",0);

                                            if ( AnyCalcDrawUtils.isNotOkStatus(sRslt) ) {
                                                host.showFailure(sRslt);
                                                return;
                                            }

                                            ZipUtil zip = new ZipUtil();

                                            // Inner archives left over from an earlier run are
                                            // removed first. Otherwise the existence checks after
                                            // unzipping could pick up old files that are not in
                                            // this backup.
                                            if (AnyCalcDrawUtils.fileExists(host.externalPath + "avrcalc_backup.dat")) {
                                                AnyCalcDrawUtils.deleteFile(host.externalPath + "avrcalc_backup.dat");
                                            }

                                            if (AnyCalcDrawUtils.fileExists(host.externalPath + "wel.dat")) {
                                                AnyCalcDrawUtils.deleteFile(host.externalPath + "wel.dat");
                                            }

                                            if (AnyCalcDrawUtils.fileExists(host.externalPath + "wea.dat")) {
                                                AnyCalcDrawUtils.deleteFile(host.externalPath + "wea.dat");
                                            }

                                            zip.unzip(host.externalPath + "fromout.zip", host.externalPath);

                                            // Each inner archive is optional and goes to its own
                                            // folder: avrcalc_backup.dat to anl/, wel.dat to wl/,
                                            // wea.dat to wa/.
                                            if (AnyCalcDrawUtils.fileExists(host.externalPath + "avrcalc_backup.dat")) {
                                                File x = new File(host.externalPath + "anl/");
                                                if (!x.exists()) x.mkdir();

                                                zip.unzip(host.externalPath + "avrcalc_backup.dat", host.externalPath + "anl/");
                                            }

                                            if (AnyCalcDrawUtils.fileExists(host.externalPath + "wel.dat")) {
                                                File x = new File(host.externalPath + "wl/");
                                                if (!x.exists()) x.mkdir();

                                                zip.unzip(host.externalPath + "wel.dat", host.externalPath + "wl/");
                                            }

                                            if (AnyCalcDrawUtils.fileExists(host.externalPath + "wea.dat")) {
                                                File x = new File(host.externalPath + "wa/");
                                                if (!x.exists()) x.mkdir();

                                                zip.unzip(host.externalPath + "wea.dat", host.externalPath + "wa/");
                                            }

                                            host.showMessage(true, "복원이 완료됐습니다");

                                            // The outer zip and every extracted inner archive are
                                            // temporary; all of them are removed after the success
                                            // message.
                                            if (AnyCalcDrawUtils.fileExists(host.externalPath + "fromout.zip")) {
                                                AnyCalcDrawUtils.deleteFile(host.externalPath + "fromout.zip");
                                            }

                                            if (AnyCalcDrawUtils.fileExists(host.externalPath + "avrcalc_backup.dat")) {
                                                AnyCalcDrawUtils.deleteFile(host.externalPath + "avrcalc_backup.dat");
                                            }

                                            if (AnyCalcDrawUtils.fileExists(host.externalPath + "wel.dat")) {
                                                AnyCalcDrawUtils.deleteFile(host.externalPath + "wel.dat");
                                            }

                                            if (AnyCalcDrawUtils.fileExists(host.externalPath + "wea.dat")) {
                                                AnyCalcDrawUtils.deleteFile(host.externalPath + "wea.dat");
                                            }
                                        } else host.showErrorCode(9582);
                                    } catch (Exception e) { handleError(e); }
                                    finally { if (dialog != null) { dialog.dismiss(); dialog = null; } }
                                }
                            };

                            task.run();
                        } catch (Exception e) { handleError(e); }
                    }
                };

                // Nothing is restored until "복원 진행" is pressed. Closing this dialog leaves storage
                // untouched.
                dig.show(true, 0,
                    "선택한 파일 확인","[ 닫 기 ]",
                    null, null,
                    new View[] { txt, btnReselect.button, btnShowExtStorage.button,
                    btnStart.button }
                );
                // Returning here skips the "cancelled" message meant for the no-file case.
                return;
            }
        } catch (Exception e) {
            // After an exception the failure is shown, and control also falls through to the
            // "cancelled" message.
            e.printStackTrace();
            host.showFailure(e.getMessage());
        }

        host.showMessage("취소됨: 백업 파일이 선택되지 않았습니다");
    }
}
