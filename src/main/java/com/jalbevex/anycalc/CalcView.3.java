package com.jalbevex.anycalc;

import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * Backup and restore entry points, plus a helper that reads a whole stream into memory.
 */
public class CalcView extends SurfaceView implements SurfaceHolder.Callback {
   MenuDialog dialog;
   AppState host;
   AppContext context;
   ViewFactory viewFactory;

   /**
    * fileNames are bare names in the anl/ folder. This builds sub-archives, bundles them into
    * avrcalc_backup.zip and then offers to export it.
    */
   void backupData(String[] fileNames) throws Exception {
      this.dialog = this.recreateDialog(this.dialog);
      View[] body = new View[]{
         this.viewFactory.createTextView("숫자 목록 백업 중입니다.\n잠시 기다려 주십시오...\n")
      };
      this.dialog.show(false, 0, null, null, null, null, body);

      BackupTask task = new BackupTask();
      task.params = new AppUtils.MultiArg();
      task.params.items = new AppUtils.ArgList<>();
      task.params.items.set(0, fileNames);
      task.params.listener = new AppUtils.ClickListener() {
         @Override
         public void onTouchEvent(AppUtils.ArgList<Object> args) {
            try {
               String[] backupFiles = (String[]) getItemAt(args, 0);
               ZipUtil zipUtil = new ZipUtil();
               // Old sub-archives are removed before rebuilding. The existence checks below then
               // only pick up files written in this run, not leftovers from an earlier backup.
               if (AppUtils.fileExists(host.externalPath + "avrcalc_backup.dat")) {
                  AppUtils.deleteFile(host.externalPath + "avrcalc_backup.dat");
               }

               // the first entry of the final archive is always the store links file
               int archiveIndex = 1;
               // archiveIndex counts the entries the final archive will hold. It starts at 1 for
               // the store links file and goes up once per sub-archive written, so it must stay in
               // step with the existence checks that fill archiveEntries.
               if (isNotEmpty(backupFiles)) {
                  for (int i = 0; i < backupFiles.length; ++i) {
                     if (backupFiles[i] != null) {
                        // Null slots are skipped. Every other name is rewritten in place to a full
                        // path under anl/.
                        backupFiles[i] = host.externalPath + "anl/" + backupFiles[i];
                     }
                  }

                  zipUtil.compressFiles(backupFiles, host.externalPath + "avrcalc_backup.dat");
                  ++archiveIndex;
               }

               if (AppUtils.fileExists(host.externalPath + "wel.dat")) {
                  AppUtils.deleteFile(host.externalPath + "wel.dat");
               }

               // The wl/ and wa/ names are listed here rather than passed in. The caller only
               // checked whether they were empty.
               String[] lowerAlpha = AppUtils.listFilesByExtensionStripped(host.externalPath + "wl/", "txt", false);
               if (isNotEmpty(lowerAlpha)) {
                  for (int i = 0; i < lowerAlpha.length; ++i) {
                     if (lowerAlpha[i] != null) {
                        lowerAlpha[i] = host.externalPath + "wl/" + lowerAlpha[i];
                     }
                  }

                  zipUtil.compressFiles(lowerAlpha, host.externalPath + "wel.dat");
                  ++archiveIndex;
               }

               if (AppUtils.fileExists(host.externalPath + "wea.dat")) {
                  AppUtils.deleteFile(host.externalPath + "wea.dat");
               }

               String[] upperAlpha = AppUtils.listFilesByExtensionStripped(host.externalPath + "wa/", "txt", false);
               if (isNotEmpty(upperAlpha)) {
                  for (int i = 0; i < upperAlpha.length; ++i) {
                     if (upperAlpha[i] != null) {
                        upperAlpha[i] = host.externalPath + "wa/" + upperAlpha[i];
                     }
                  }

                  zipUtil.compressFiles(upperAlpha, host.externalPath + "wea.dat");
                  ++archiveIndex;
               }

               // Entry order is the links file, then the anl, wel and wea archives, each only when
               // present.
               String[] archiveEntries = new String[archiveIndex];
               int index = 0;
               archiveEntries[index++] = host.externalPath + prepareStoreLinksFile();
               if (AppUtils.fileExists(host.externalPath + "avrcalc_backup.dat")) {
                  archiveEntries[index++] = host.externalPath + "avrcalc_backup.dat";
               }

               if (AppUtils.fileExists(host.externalPath + "wel.dat")) {
                  archiveEntries[index++] = host.externalPath + "wel.dat";
               }

               if (AppUtils.fileExists(host.externalPath + "wea.dat")) {
                  archiveEntries[index++] = host.externalPath + "wea.dat";
               }

               if (AppUtils.fileExists(host.externalPath + "avrcalc_backup.zip")) {
                  AppUtils.deleteFile(host.externalPath + "avrcalc_backup.zip");
               }

               zipUtil.compressFiles(archiveEntries, host.externalPath + "avrcalc_backup.zip");
               MenuDialog menuDialog = new MenuDialog(context);
               View[] body = new View[]{
                  viewFactory.createTextView(getBackupMessage()),
                  null
               };
               AppUtils.ActionButton actionButton;
               actionButton = new AppUtils.ActionButton(
                  null, "avrcalc_backup.zip\n백업 파일을 원하는 위치에 저장", context);
               actionButton.clickAction.listener = new AppUtils.ClickListener() {
                  @Override
                  public void onTouchEvent(AppUtils.ArgList<Object> args) {
                     try {
                        // The config store is created on first export and reused after that.
                        if (host.config == null) {
                           host.config = new ConfigStore(context);
                        }

                        host.config.exportFile(
                           host.externalPath, "avrcalc_backup.zip");
                     } catch (Exception exception) {
                        handleError(exception);
                     }
                  }
               };
               body[1] = actionButton.button;
               menuDialog.show(true, 0, "백업 완료", "[ 닫 기 ]", null, null, body);
            } catch (Exception exception) {
               handleError(exception);
            } finally {
               // The progress dialog is closed whether the backup succeeded or failed.
               if (dialog != null) {
                  dialog.dismiss();
                  dialog = null;
               }
            }
         }
      };

      task.run();
   }

   void showBackupMenu() throws Exception {
      MenuDialog menuDialog = new MenuDialog(this.context);
      View[] body = new View[]{
         this.viewFactory.createTextView(
            "기기 변경 전에 사용자가 생성한 데이터를 백업하고 새 기기에서 복원하여 이전에 쓰던 데이터를 그대로 쓸 수 있도록 돕는 메뉴입니다"
         ),
         null
      };
      AppUtils.ActionButton actionButton = new AppUtils.ActionButton(
         null, "백업 시작\n(기기 교체 전에 실행)", this.context
      );
      actionButton.clickAction.listener = new AppUtils.ClickListener() {
         @Override
         public void onTouchEvent(AppUtils.ArgList<Object> args) {
            try {
               String[] anlFiles = AppUtils.listFilesByExtension(
                  host.externalPath + "anl/", "anl"
               );
               String[] wlFiles = AppUtils.listFilesByExtension(
                  host.externalPath + "wl/", "txt"
               );
               String[] waFiles = AppUtils.listFilesByExtension(
                  host.externalPath + "wa/", "txt"
               );
               // A backup starts only when at least one of the three folders has a file.
               if (isEmpty(anlFiles) && isEmpty(wlFiles) && isEmpty(waFiles)) {
                  host.showFailure(
                     "사용자가 저장한 데이터가 없습니다.\n백업할 데이터가 없습니다."
                  );
               } else {
                  // Only the anl list is handed over. The task lists the wl/ and wa/ folders again
                  // itself.
                  backupData(anlFiles);
               }
            } catch (Exception exception) {
               handleError(exception);
            }
         }
      };
      body[1] = actionButton.button;
      menuDialog.show(false, 0, "백업 메뉴", "[ 닫 기 ]", null, null, body);
   }

   /**
    * Returns every byte up to end of stream. It returns null when the stream is null or any read
    * throws.
    */
   byte[] readStreamBytes(InputStream inputStream) {
      if (inputStream != null) {
         try {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] chunk = new byte[1024];

            while (true) {
               int read = inputStream.read(chunk);
               // A negative count marks end of stream. A zero-length read just loops again.
               if (read <= -1) {
                  buffer.flush();
                  return buffer.toByteArray();
               }

               buffer.write(chunk, 0, read);
            }
         } catch (Exception exception) {
            exception.printStackTrace();
         }
      }

      return null;
   }
}
