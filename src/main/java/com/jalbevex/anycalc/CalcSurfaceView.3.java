package com.jalbevex.anycalc;
import android.graphics.Color;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.EditText;
import java.math.BigDecimal;
import java.math.MathContext;

/**
 * Surface view showing a number list with a statistics panel and a browser for saved .anl lists
 * under the external path.
 */
public class CalcSurfaceView extends SurfaceView implements SurfaceHolder.Callback {

    AppContext context;
    MessageHelper host;
    int screenWidth, screenHeight;

    boolean adShown = false;

    AnyCalcDrawUtils.ItemController dataSeries, errorBox;
    EditText amountEditor;

    MathContext mathContext;

    CalcWidgets.CalcButton displayHelper;
    AnyCalcDrawUtils.StringList captionText;

    CalcWidgets.CalcButton addNumberButton, editButton;
    CalcWidgets.CalcButton backupButton;

    /**
     * Writes the median of captionText into row 5 of the stats panel. Failures are printed and
     * otherwise ignored.
     */
    void computeMedian() {
        try {
            if(captionText != null) {
                // Row 5 is written through setAt, so the panel's list must exist first. It is
                // created empty when missing.
                if (displayHelper.textList == null)
                    resetStatsPanel();

                String[] buffer = captionText.toNonNullArray();
                BigDecimal[] temp = AnyCalcDrawUtils.toBigDecimalArray(buffer);
                // The median is the same whichever direction the sort runs. An empty list falls
                // into the even branch with index -1, and the exception is swallowed, so row 5
                // keeps its old text.
                AnyCalcDrawUtils.sortDecimals(temp, false);
                if (temp.length == 1) {
                    BigDecimal median = temp[0];
                    displayHelper.textList.setAt(5, "중앙값: " + median.toString());
                }
                else if (temp.length == 2) {
                    // DECIMAL32 keeps 7 significant digits, rounding half-even. For example, 1 and
                    // 2 give 1.5, and 1 and 1000000.5 give 500000.8.
                    BigDecimal median = temp[0].add(temp[1]).divide(new BigDecimal(2), MathContext.DECIMAL32);
                    displayHelper.textList.setAt(5, "중앙값: " + median.toString());
                }
                else if (temp.length % 2 == 0) {
                    // For an even count n the two middle indices are n/2-1 and n/2, since
                    // (n+2)/2-1 equals n/2. For example, with n = 4 the indices are 1 and 2, and
                    // sorted values 1, 3, 5, 9 give (3+5)/2 = 4.
                    final int center1 = temp.length / 2 - 1, center2 = (temp.length + 2) / 2 - 1;
                    BigDecimal median = temp[center1].add(temp[center2]).divide(new BigDecimal(2), MathContext.DECIMAL32);
                    displayHelper.textList.setAt(5, "중앙값: " + median.toString());
                }
                else {
                    final int center = temp.length / 2;
                    BigDecimal median = temp[center];
                    displayHelper.textList.setAt(5, "중앙값: " + median.toString());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the mean, count and sum of dataSeries into rows 0 to 2 of the stats panel. It does
     * nothing when there is no data series.
     */
    void computeMean() {
        if(dataSeries == null)
            return;

        try {
            String[] buffer = dataSeries.getData().toNonNullArray();

            if(buffer == null)
                return;

            BigDecimal sum = new BigDecimal(0);
            for (int i = 0; i < buffer.length; i++) {
                // A non-numeric entry throws here, so the panel keeps its previous values.
                BigDecimal float_value = new BigDecimal(buffer[i]);
                sum = sum.add(float_value);
            }

            BigDecimal divisor = new BigDecimal(buffer.length);
            BigDecimal mean;
            // The divisor's precision depends on whether the sum's string form has a '.'. An
            // integral sum like 10 over 4 uses DECIMAL32 and gives 2.5. A sum like 7.5 uses the
            // mathContext field, which must be set by then. An empty buffer divides 0 by 0, which
            // throws, and the panel is left unchanged.
            boolean decimal_point = AnyCalcDrawUtils.containsChar(sum.toString(), '.');
            if(decimal_point)
                mean = sum.divide(divisor, mathContext);
            else
                mean = sum.divide(divisor, MathContext.DECIMAL32);

            // The mean owns rows 0 to 2 (mean, count, sum) and the median owns row 5. A fresh list
            // starts with the mean in row 0.
            if(displayHelper.textList == null) {
                displayHelper.setTextStyle(4.0f, Color.BLACK);
                displayHelper.textList = new AnyCalcDrawUtils.StringList("평균: " + mean.toString());
                displayHelper.textList.setAt(1, "총 개수: " + String.valueOf(buffer.length));
                displayHelper.textList.setAt(2, "전체 합: " + sum.toString());

                displayHelper.refresh();
            }
            else {
                displayHelper.textList.setAt(0, "평균: " + mean.toString());
                displayHelper.textList.setAt(1, "총 개수: " + String.valueOf(buffer.length));
                displayHelper.textList.setAt(2, "전체 합: " + sum.toString());
            }
        } catch (Exception e) {e.printStackTrace();}
    }

    /**
     * Replaces the panel's text with an empty list, dropping every row, including those of the
     * mean and median.
     */
    void resetStatsPanel() {
        try {
            if(displayHelper != null) {
                displayHelper.setTextStyle(4.0f, Color.BLACK);
                displayHelper.textList = new AnyCalcDrawUtils.StringList();
                displayHelper.refresh();
            }
        } catch (Exception e) {e.printStackTrace();}
    }

    /**
     * The open saved-list box is released before loading, and the caption list is cleared in place
     * rather than replaced.
     */
    void loadNumbers(String[] items) throws Exception {
        if(errorBox != null) {
            errorBox.release();
            errorBox = null;
        }

        if(captionText == null)
            captionText = new AnyCalcDrawUtils.StringList();
        else
            captionText.blankAll();

        for(int i = 0 ; i < items.length ; i++)
            captionText.setAt(i, items[i]);

        setItems(null, items);
        resetPanel();

        // The statistics run after the items and panel are refilled, because they read dataSeries
        // and captionText.
        computeMean();
        computeMedian();

        // The add and edit buttons are created only on the first load.
        if(addNumberButton == null)
            createAddButton();
        if(editButton == null)
            setupButtons();
    }

    /**
     * A new list box replaces any open one, so only one exists at a time. It is sized at
     * percentOf(screenHeight, 50) and placed percentOf(screenHeight, 13) below the top of the
     * stats panel.
     */
    public void showSavedLists() {
        try {
            if(errorBox != null) {
                errorBox.release();
                errorBox = null;
            }

            String[] filenames = AnyCalcDrawUtils.listFilesByExtension(host.externalPath + "anl/", "anl");
            // No file list at all is reported differently from a list whose base names cannot be
            // derived.
            if(filenames == null)
                host.showError("저장 목록이 없습니다");
            else {
                final String[] displayedItemList = AnyCalcDrawUtils.getBaseNames(filenames);
                if(displayedItemList == null)
                    host.showErrorCode(2933);
                else {
                    errorBox = new AnyCalcDrawUtils.ItemController(context.rootView, backupButton, screenWidth, percentOf(screenHeight, 50));
                    errorBox.clickHandler = new AnyCalcDrawUtils.DialogConfig();
                    errorBox.clickHandler.listener = new AnyCalcDrawUtils.TouchListener() {
                        @Override
                        public void onTouchEvent(AnyCalcDrawUtils.ElementList<Object> args) {
                            try {
                                // The tapped row index is applied to a freshly read file list. It
                                // names the shown item only while the files and their order are
                                // unchanged since the list was built.
                                final int itemIndex = (Integer) getItemAt(args, 0);
                                final String[] fileList = AnyCalcDrawUtils.listFilesByExtension(host.externalPath + "anl/", "anl");

                                final byte[] rawData = AnyCalcDrawUtils.readFileRange(host.externalPath + "anl/" + fileList[itemIndex], 0, 0);
                                if(rawData == null)
                                    host.showError("오류: 읽을 데이터가 없습니다");
                                else {
                                    String text = AnyCalcDrawUtils.bytesToString(rawData);
                                    final String[] buffer = AnyCalcDrawUtils.splitByNewline(text);

                                    // The lines are shown in reverse for preview only. The
                                    // unreversed buffer is what gets loaded.
                                    String formatted = AnyCalcDrawUtils.joinLines(AnyCalcDrawUtils.reverseNonNull(buffer));
                                    ConfirmDialog confirmDialog = new ConfirmDialog(context);
                                    confirmDialog.primary = new EventDispatcher();
                                    confirmDialog.primary.payload = new AnyCalcDrawUtils.ElementList<>();
                                    confirmDialog.primary.payload.add(buffer);
                                    confirmDialog.primary.payloadListener = new EventDispatcher.PayloadListener() {
                                        @Override
                                        public void onEvent(final AnyCalcDrawUtils.ElementList<Object> args) {
                                            try {
                                                String[] selected = (String[]) getItemAt(args, 0);

                                                // When the flag is set it is consumed and the
                                                // numbers load at once, so the next load goes
                                                // through the ad path again.
                                                if(adShown) {
                                                    adShown = false;
                                                    loadNumbers(selected);
                                                }
                                                else {
                                                    AnyCalcDrawUtils.DialogConfig config = new AnyCalcDrawUtils.DialogConfig();
                                                    config.items = new AnyCalcDrawUtils.ElementList<>();
                                                    config.items.set(0, selected);
                                                    config.listener = new AnyCalcDrawUtils.TouchListener() {
                                                        @Override
                                                        public void onTouchEvent(AnyCalcDrawUtils.ElementList<Object> touchArgs) {
                                                            try {
                                                                // the numbers come from the enclosing load event
                                                                String[] current = (String[]) getItemAt(args, 0);
                                                                loadNumbers(current);
                                                            } catch (Exception e) {
                                                                handleError(e);
                                                            }
                                                        }
                                                    };

                                                    // Both paths receive the same config, whose listener
                                                    // performs the actual load.
                                                    if (AnyCalcDrawUtils.isNetworkConnected(context))
                                                        showAdThenRun(config);
                                                    else
                                                        showAdFailureDialog(config);
                                                }
                                            } catch (Exception e) {
                                                handleError(e);
                                            }
                                        }
                                    };

                                    confirmDialog.secondary = new EventDispatcher();
                                    confirmDialog.secondary.payload = new AnyCalcDrawUtils.ElementList<>();
                                    confirmDialog.secondary.payload.set(0, itemIndex);
                                    confirmDialog.secondary.payload.set(1, fileList);
                                    // Rename handler: asks for a new name, showing the current
                                    // base name of the chosen file.
                                    confirmDialog.secondary.payloadListener = new EventDispatcher.PayloadListener() {
                                        @Override
                                        public void onEvent(AnyCalcDrawUtils.ElementList<Object> args) {
                                            try {
                                                final int itemIndex = (Integer)args.getRaw(0);
                                                final String[] fileList = (String[])args.getRaw(1);

                                                final String[] buffer = AnyCalcDrawUtils.getBaseNames(fileList);

                                                AnyCalcDrawUtils.InputDialog inputDialog = new AnyCalcDrawUtils.InputDialog(context);
                                                inputDialog.pendingResult = new AnyCalcDrawUtils.DialogConfig();
                                                inputDialog.pendingResult.items = new AnyCalcDrawUtils.ElementList<>();
                                                // Slot 0 is left free; the listener reads the
                                                // entered text from it. Slots 1 to 3 carry the
                                                // index, the file list and the dialog itself, so the
                                                // listener can act and then release the dialog.
                                                inputDialog.pendingResult.items.set(1, itemIndex);
                                                inputDialog.pendingResult.items.set(2, fileList);
                                                inputDialog.pendingResult.items.set(3, inputDialog);
                                                inputDialog.pendingResult.listener = new AnyCalcDrawUtils.TouchListener() {
                                                    @Override
                                                    public void onTouchEvent(AnyCalcDrawUtils.ElementList<Object> inputArgs) {
                                                        try {
                                                            String userText = (String)inputArgs.getRaw(0);
                                                            AnyCalcDrawUtils.InputDialog inputDialog = (AnyCalcDrawUtils.InputDialog)inputArgs.getRaw(3);

                                                            // An empty name falls back to a timestamp, which
                                                            // then goes through the same name check.
                                                            if (AnyCalcDrawUtils.isEmpty(userText))
                                                                userText = AnyCalcDrawUtils.nowDisplayStamp();

                                                            boolean valid = AnyCalcDrawUtils.isValidFileName(userText);
                                                            if (valid) {
                                                                final int itemIndex = (Integer)inputArgs.getRaw(1);
                                                                final String[] fileList = (String[])inputArgs.getRaw(2);

                                                                String path = host.externalPath + "anl/";
                                                                String formattedName = userText + ".anl";
                                                                // An existing file with the target name is never
                                                                // overwritten. The rename is refused instead.
                                                                if (AnyCalcDrawUtils.fileExists(path + formattedName))
                                                                    host.showError("실패: 이미 같은 이름의 숫자 목록이 존재합니다");
                                                                else {
                                                                    String status = AnyCalcDrawUtils.moveFile(path + fileList[itemIndex], path + formattedName);
                                                                    if (AnyCalcDrawUtils.isOkStatus(status)) {
                                                                        // On success only the shown row is updated in place.
                                                                        // The list is not rebuilt.
                                                                        errorBox.updateItem(itemIndex, userText, true, false);
                                                                        host.showError("성공: 변경했습니다");
                                                                    }
                                                                    else
                                                                        host.showFailure(status);
                                                                }
                                                            }
                                                            else
                                                                host.showFailure("이름에 허용되지 않는 문자가 포함되어 있습니다\n특수문자는 제외하여 주십시오");

                                                            // The dialog is released after both valid and
                                                            // invalid names. It is not released when an
                                                            // exception escapes.
                                                            inputDialog.release();
                                                        } catch (Exception e) {e.printStackTrace();}
                                                    }
                                                };

                                                inputDialog.show(false, " ", "* 현재 이름:\n" + buffer[itemIndex] + "\n\n" + "* 새로운 이름을 입력하세요",
                                                        "변 경", "취 소");

                                                // The editor is kept in a field so the delayed
                                                // callback can reach it.
                                                amountEditor = inputDialog.inputField.getEditText();

                                                AnyCalcDrawUtils.DelayedDispatcher delayedDispatcher = new AnyCalcDrawUtils.DelayedDispatcher();
                                                delayedDispatcher.callback = new AnyCalcDrawUtils.CloseListener() {
                                                    @Override
                                                    public void onDelayed(AnyCalcDrawUtils.ElementList<Object> delayArgs) {
                                                        context.showKeyboard(amountEditor);
                                                    }
                                                };
                                                // The keyboard is requested 500 ms after the dialog
                                                // is shown.
                                                delayedDispatcher.run(500L);
                                            } catch (Exception e) {e.printStackTrace();}
                                        }
                                    };

                                    confirmDialog.tertiary = new EventDispatcher();
                                    confirmDialog.tertiary.payload = new AnyCalcDrawUtils.ElementList<>();
                                    confirmDialog.tertiary.payload.set(0, itemIndex);
                                    // Delete handler: asks for a final confirmation before
                                    // removing the chosen file.
                                    confirmDialog.tertiary.payloadListener = new EventDispatcher.PayloadListener() {
                                        @Override
                                        public void onEvent(AnyCalcDrawUtils.ElementList<Object> args) {
                                            try {
                                                final int itemIndex = (Integer) args.getRaw(0);
                                                final String[] fileList = AnyCalcDrawUtils.listFilesByExtension(host.externalPath + "anl/", "anl");

                                                String formatted = AnyCalcDrawUtils.getBaseName(fileList[itemIndex]);
                                                ConfirmDialog confirmDialog = new ConfirmDialog(context);
                                                confirmDialog.primary = new EventDispatcher();
                                                confirmDialog.primary.payload = new AnyCalcDrawUtils.ElementList<>();
                                                confirmDialog.primary.payload.set(0, itemIndex);
                                                confirmDialog.primary.payload.set(1, fileList);
                                                confirmDialog.primary.payloadListener = new EventDispatcher.PayloadListener() {
                                                    @Override
                                                    public void onEvent(AnyCalcDrawUtils.ElementList<Object> args) {
                                                        try {
                                                            final int itemIndex = (Integer) args.getRaw(0);
                                                            final String[] fileList = (String[]) args.getRaw(1);

                                                            // After a successful delete, the whole list is
                                                            // rebuilt by calling this method again, which first
                                                            // releases the current box.
                                                            if (AnyCalcDrawUtils.deleteFile(host.externalPath + "anl/" + fileList[itemIndex])) {
                                                                host.showError("성공: 삭제했습니다");
                                                                showSavedLists();
                                                            } else {
                                                                // A failed delete only asks for storage permission
                                                                // when it is not already held. Otherwise it reports
                                                                // a code.
                                                                if (context.hasPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE))
                                                                    host.showErrorCode(2392);
                                                                else {
                                                                    context.requestPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
                                                                    host.showFailure("저장 권한을 허용해 주십시오");
                                                                }
                                                            }
                                                        } catch (Exception e) {e.printStackTrace();}
                                                    }
                                                };
                                                confirmDialog.show(false, 0, "삭제 최종 확인", "* 선택한 숫자 목록:\n\n" +
                                                                formatted, "삭 제", "취 소");
                                            } catch (Exception e) {
                                                handleError(e);
                                            }
                                        }
                                    };

                                    confirmDialog.show(false, "숫자 목록 확인", "* 숫자 목록:\n\n" + formatted, "불러오기",
                                            "이름 변경", "삭 제");
                                }
                            } catch (Exception e) {e.printStackTrace();}
                        }
                    };

                    errorBox.createList(0.0f, (displayHelper.layout.getTop() +
                            percentOf(screenHeight, 13)), displayedItemList, true, 0, false);
                    sortBottomButtons();
                }
            }
        } catch (Exception e) {e.printStackTrace();}
    }

}
