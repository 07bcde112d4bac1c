package com.jalbevex.anycalc;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;

public class CalcView extends SurfaceView implements SurfaceHolder.Callback {
    AppState host;
    AppContext context;
    ViewFactory viewFactory;

    /**
     * Mutable box so the title-touch listener, whose arguments are fixed before the dialog is
     * shown, can reach the scroll view that show() returns afterwards.
     */
    class ScrollHolder {
        public ScrollView scrollView;
    }

    /**
     * Opens the dialog for one saved weighted average, with delete, rename and copy actions.
     * parent is the list dialog it was opened from. name is a base name, so the file is
     * externalPath + "wa/" + name + ".txt".
     */
    void showItemActions(String name, MenuDialog parent) throws Exception {
        LinearLayout row;
        AppUtils.ActionButton deleteButton;
        AppUtils.ActionButton renameButton;
        String content;
        AppUtils.ActionButton copyButton;
        MenuDialog dialog = new MenuDialog(this.context);
        View[] views = new View[3];
        row = new LinearLayout(this.context);
        deleteButton = new AppUtils.ActionButton(dialog, "삭제", this.context);
        // Values go in from slot 1 on. The listener reads slot 0 back as a MenuDialog, and both
        // slot 0 and slot 1 are closed once a delete succeeds.
        deleteButton.setValueAt(1, parent);
        deleteButton.setValueAt(2, name);
        deleteButton.clickAction.listener = new AppUtils.TouchListener() {
            @Override
            public void onTouchEvent(AppUtils.ArgList<Object> arguments) {
                try {
                    MenuDialog parentDialog = (MenuDialog) CalcView.this.getItemAt(arguments, 0);
                    MenuDialog dialog = (MenuDialog) CalcView.this.getItemAt(arguments, 1);
                    String name = (String) CalcView.this.getItemAt(arguments, 2);
                    MenuDialog confirmDialog = new MenuDialog(CalcView.this.context);
                    View[] views = new View[3];
                    views[0] = CalcView.this.viewFactory.createTextView(name);
                    CheckBox checkBox = (CheckBox) (views[1] = CalcView.this.viewFactory.createCheckBox("삭제 확인"));
                    AppUtils.ActionButton confirmButton = new AppUtils.ActionButton(confirmDialog, "삭제하기", CalcView.this.context);
                    // Both outer dialogs are passed along so that a successful delete can close
                    // the whole stack: the confirm, entry and list dialogs.
                    confirmButton.setValueAt(1, dialog);
                    confirmButton.setValueAt(2, parentDialog);
                    confirmButton.setValueAt(3, checkBox);
                    confirmButton.setValueAt(4, name);
                    confirmButton.clickAction.listener = new AppUtils.TouchListener() {
                        @Override
                        public void onTouchEvent(AppUtils.ArgList<Object> arguments) {
                            try {
                                MenuDialog parentDialog = (MenuDialog) CalcView.this.getItemAt(arguments, 0);
                                MenuDialog dialog = (MenuDialog) CalcView.this.getItemAt(arguments, 1);
                                MenuDialog outerDialog = (MenuDialog) CalcView.this.getItemAt(arguments, 2);
                                CheckBox checkBox = (CheckBox) CalcView.this.getItemAt(arguments, 3);
                                String name = (String) CalcView.this.getItemAt(arguments, 4);
                                // Deletion only proceeds with the box ticked. An unticked box
                                // shows an error and leaves every dialog open.
                                if (checkBox.isChecked()) {
                                    if (AppUtils.deleteFile(CalcView.this.host.externalPath + "wa/" + name + ".txt")) {
                                        // The list is rebuilt before the old dialogs are closed.
                                        // If no files remain, showSavedList only reports that and
                                        // opens nothing.
                                        CalcView.this.showSavedList();
                                        CalcView.this.closeDialog(parentDialog);
                                        CalcView.this.closeDialog(outerDialog);
                                        CalcView.this.closeDialog(dialog);
                                        CalcView.this.host.showMessage(true, "\uc131\uacf5: 삭제했습니다\n가중평균: " + name);
                                        return;
                                    }
                                    CalcView.this.host.showErrorCode(2139);
                                    return;
                                }
                                CalcView.this.host.showError("실패: 삭제 확인에 체크 후 다시 시도해 주십시오");
                            } catch (Exception e) {
                                CalcView.this.handleError(e);
                            }
                        }
                    };
                    views[2] = confirmButton.button;
                    confirmDialog.show(false, 0, "가중평균 삭제", "[ 취 소 ]", null, null, views);
                } catch (Exception e) {
                    CalcView.this.handleError(e);
                }
            }
        };
        row.addView(deleteButton.button);
        renameButton = new AppUtils.ActionButton(dialog, "이름변경", this.context);
        renameButton.setValueAt(1, parent);
        renameButton.setValueAt(2, name);
        renameButton.clickAction.listener = new AppUtils.TouchListener() {
            @Override
            public void onTouchEvent(AppUtils.ArgList<Object> arguments) {
                try {
                    MenuDialog parentDialog = (MenuDialog) CalcView.this.getItemAt(arguments, 0);
                    MenuDialog dialog = (MenuDialog) CalcView.this.getItemAt(arguments, 1);
                    String name = (String) CalcView.this.getItemAt(arguments, 2);
                    MenuDialog confirmDialog = new MenuDialog(CalcView.this.context);
                    View[] views = new View[3];
                    EditText nameEdit = CalcView.this.viewFactory.createEditText(" [ 새로운 이름 입력 ]");
                    // Prefilled with the current name, with the cursor at the end so the user can
                    // edit or append.
                    CalcView.this.setEditTextValue(nameEdit, name);
                    AppUtils.moveCursorToEnd(nameEdit);
                    views[0] = nameEdit;
                    CheckBox checkBox = (CheckBox) (views[1] = CalcView.this.viewFactory.createCheckBox("이름 끝에 현재 날짜와 시간 추가"));
                    AppUtils.ActionButton confirmButton = new AppUtils.ActionButton(confirmDialog, "변경하기", CalcView.this.context);
                    confirmButton.setValueAt(1, parentDialog);
                    confirmButton.setValueAt(2, dialog);
                    confirmButton.setValueAt(3, name);
                    confirmButton.setValueAt(4, nameEdit);
                    confirmButton.setValueAt(5, checkBox);
                    confirmButton.clickAction.listener = new AppUtils.TouchListener() {
                        @Override
                        public void onTouchEvent(AppUtils.ArgList<Object> arguments) {
                            try {
                                MenuDialog outerDialog = (MenuDialog) CalcView.this.getItemAt(arguments, 0);
                                MenuDialog dialog = (MenuDialog) CalcView.this.getItemAt(arguments, 1);
                                MenuDialog parentDialog = (MenuDialog) CalcView.this.getItemAt(arguments, 2);
                                String oldName = (String) CalcView.this.getItemAt(arguments, 3);
                                EditText nameEdit = (EditText) CalcView.this.getItemAt(arguments, 4);
                                CheckBox checkBox = (CheckBox) CalcView.this.getItemAt(arguments, 5);
                                String newName = CalcView.this.getString(nameEdit);
                                // Empty input falls back to the timestamp alone. Otherwise the
                                // timestamp is appended after "_" only when the box is ticked.
                                String newName2 = CalcView.this.isNonEmpty(newName) ? checkBox.isChecked() ? newName + "_" + CalcView.this.currentTimestamp() : newName : CalcView.this.currentTimestamp();
                                // The 64-character limit applies to the final name with the suffix
                                // included, so a name that fits on its own can fail once the
                                // timestamp is added.
                                if (newName2.length() > 64) {
                                    CalcView.this.host.showFailure("이름이 너무 깁니다.\n64자 이하로 입력해 주십시오.");
                                    return;
                                }
                                // This also rejects an unchanged name, because the old file itself
                                // exists at that path.
                                if (AppUtils.fileExists(CalcView.this.host.externalPath + "wa/" + newName2 + ".txt")) {
                                    CalcView.this.host.showFailure("이미 같은 이름이 존재합니다.\n다른 이름을 입력해 주십시오.");
                                    return;
                                }
                                String status = AppUtils.moveFile(CalcView.this.host.externalPath + "wa/" + oldName + ".txt", CalcView.this.host.externalPath + "wa/" + newName2 + ".txt");
                                // Any status that isOkStatus rejects is shown to the user as it
                                // is, and the dialogs stay open.
                                if (AppUtils.isOkStatus(status)) {
                                    CalcView.this.showSavedList();
                                    CalcView.this.closeDialog(outerDialog);
                                    CalcView.this.closeDialog(dialog);
                                    CalcView.this.closeDialog(parentDialog);
                                    CalcView.this.host.showMessage(true, "성공: 이름을 변경했습니다\n\n" + oldName + " → " + newName2);
                                    return;
                                }
                                CalcView.this.host.showFailure(status);
                            } catch (Exception e) {
                                CalcView.this.handleError(e);
                            }
                        }
                    };
                    views[2] = confirmButton.button;
                    confirmDialog.show(false, 0, "이름변경 " + name, "[ 취 소 ]", null, null, views);
                } catch (Exception e) {
                    CalcView.this.handleError(e);
                }
            }
        };
        row.addView(renameButton.button);
        views[0] = row;
        // Content is read once, when this dialog opens. The copy button and the text view both use
        // this snapshot, not the file as it is at click time.
        content = AppUtils.bytesToUtf8String(AppUtils.readFileRange(this.host.externalPath + "wa/" + name + ".txt", 0, 0));
        copyButton = new AppUtils.ActionButton(dialog, "↓ 복 사", this.context);
        copyButton.setValueAt(1, content);
        copyButton.clickAction.listener = new AppUtils.TouchListener() {
            @Override
            public void onTouchEvent(AppUtils.ArgList<Object> arguments) {
                try {
                    MenuDialog dialog = (MenuDialog) CalcView.this.getItemAt(arguments, 0);
                    String content = (String) CalcView.this.getItemAt(arguments, 1);
                    new ClipboardCopier(CalcView.this.context).copyText(content);
                    CalcView.this.host.showError("성공: 복사했습니다");
                    CalcView.this.closeDialog(dialog);
                } catch (Exception e) {
                    CalcView.this.handleError(e);
                }
            }
        };
        views[1] = copyButton.button;
        views[2] = this.viewFactory.createTextView(content, true);
        ScrollHolder holder = new ScrollHolder();
        // Touching the dialog's title scrolls its content back to the top
        dialog.titleTouchAction = new AppUtils.TouchAction();
        dialog.titleTouchAction.args = new AppUtils.ArgList<>();
        dialog.titleTouchAction.args.set(0, holder);
        dialog.titleTouchAction.listener = new AppUtils.TouchListener() {
            @Override
            public void onTouchEvent(AppUtils.ArgList<Object> arguments) {
                try {
                    ScrollHolder holder = (ScrollHolder) CalcView.this.getItemAt(arguments, 0);
                    CalcView.this.scrollToTop(holder.scrollView);
                } catch (Exception e) {
                    CalcView.this.handleError(e);
                }
            }
        };
        // The holder is filled here, with the scroll view that show() returns, which is the one
        // the title listener scrolls.
        holder.scrollView = dialog.show(false, 0, "가중평균 " + name, "[ 닫 기 ]", null, null, views);
    }

    /**
     * Lists the saved weighted averages under externalPath + "wa/". Each entry opens
     * showItemActions. Exceptions go to handleError instead of propagating.
     */
    void showSavedList() {
        try {
            String[] names = AppUtils.listFilesByExtensionStripped(this.host.externalPath + "wa/", "txt", true);
            if (isEmpty(names)) {
                this.host.showError("저장한 가중평균이 없습니다");
                return;
            }
            MenuDialog dialog = new MenuDialog(this.context);
            // Sized for every name, but empty names are skipped. Because count then lags behind
            // index, the trailing slots stay null.
            View[] views = new View[names.length];
            int count = 0;
            for (int index = 0; index < names.length; index++) {
                if (isNonEmpty(names[index])) {
                    AppUtils.ActionButton itemButton = new AppUtils.ActionButton(dialog, names[index], this.context);
                    // Slot 1 carries the name. The listener reads slot 0 as a MenuDialog and
                    // passes it on as the parent dialog.
                    itemButton.setValueAt(1, names[index]);
                    itemButton.clickAction.listener = new AppUtils.TouchListener() {
                        @Override
                        public void onTouchEvent(AppUtils.ArgList<Object> arguments) {
                            try {
                                MenuDialog parentDialog = (MenuDialog) CalcView.this.getItemAt(arguments, 0);
                                String name = (String) CalcView.this.getItemAt(arguments, 1);
                                CalcView.this.showItemActions(name, parentDialog);
                            } catch (Exception e) {
                                CalcView.this.handleError(e);
                            }
                        }
                    };
                    views[count] = itemButton.button;
                    count++;
                }
            }
            dialog.show(false, 0, "저장 가중평균 목록", "[ 닫 기 ]", null, null, views);
        } catch (Exception e) {
            handleError(e);
        }
    }
}
