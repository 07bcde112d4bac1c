package com.jalbevex.anycalc;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import java.math.BigDecimal;

/**
 * Custom SurfaceView for the calculator display.
 * Handles rendering and touch input.
 */
public class CalcSurfaceView extends SurfaceView implements SurfaceHolder.Callback
{
    public DrawThread renderThread;
    boolean running = true;
    private SurfaceHolder surfaceHolder;

    AppContext context;

    AudioPlayer audioPlayer;
    SoundPlayer overlay;

    ViewFactory viewFactory;

    AppUtils.PopupList dataSeries;
    DialogBuilder alertDialog;
    DialogBuilder menuDialog;

    AppUtils.StringList captionText;
    AppUtils.PopupList errorBox;
    AppUtils.PopupList drawThread;

    AppUtils.EditBox adController;
    AppUtils.SliderView adLoader;

    AppUtils.ElementList<CalcWidgets.CalcButton> drawables;
    AppUtils.ElementList<CalcWidgets.CalcButton> bottomButtons;
    AppUtils.Cursor2 cursor2;
    CalcWidgets.CalcButton buttonPanel;
    CalcWidgets.CalcButton buttonFactory;
    CalcWidgets.CalcButton helpButton;
    CalcWidgets.CalcButton displayHelper;
    AppUtils.Ticker countdownTimer;

    int currentIndex;
    int selectedIndex;
    int baseTotal;
    int cursorPos;
    int inputLength;

    int screenWidth;
    int screenHeight;

    /**
     * Rebuilds the value list from a single value or an array of values.
     *
     * @param singleText a single value (may be null)
     * @param valueArray values used when singleText is empty (may be null)
     */

    public void setItems(String singleText, String[] valueArray)
    {
        try
        {
            // The previous list is released first. Input with no single value and no array leaves
            // no list at all.
            if (dataSeries != null)
            {
                dataSeries.release();
                dataSeries = null;
            }

            String[] sourceArray;
            boolean multiSelect;

            // A non-empty single value takes priority over the array and turns multi-select off.
            if (AppUtils.notEmpty(singleText))
            {
                sourceArray = new String[]{singleText};
                multiSelect = false;
            }
            else if (valueArray != null)
            {
                sourceArray = valueArray;
                multiSelect = true;
            }
            else
            {
                return;
            }

            dataSeries = new AppUtils.PopupList(context.activity, displayHelper, screenWidth, percentOf(screenHeight, 48));
            dataSeries.clickHandler = new AppUtils.ClickAction();
            dataSeries.clickHandler.listener = new AppUtils.TouchListener()
            {
                @Override
                public void onTouchEvent(AppUtils.ElementList<Object> args)
                {
                    try
                    {
                        // selectedIndex counts from the end of the list. Items are read and
                        // written through the FromEnd accessors to match.
                        selectedIndex = (Integer) args.getRaw(0);

                        AppUtils.StringList items = dataSeries.getItems();
                        String selectedText = items.getFromEnd(selectedIndex);
                        // Text that is not a number throws here. The catch below then leaves the
                        // caption, slider and arrow buttons unchanged.
                        BigDecimal value = new BigDecimal(selectedText);
                        int index = items.getIndexFromEnd(selectedIndex);

                        captionText.setAt(index, selectedText);
                        displayHelper.labels.setAt(3, "선택한 값: " + selectedText);

                        if (adLoader == null)
                        {
                            // intValue drops any fractional part, so the slider works in whole
                            // steps.
                            adLoader = new AppUtils.SliderView(context, context.activity, percentOf(screenWidth, 60),
                                    percentOf(screenHeight, 3), value.intValue() + baseTotal);
                            adLoader.setPosition(percentOf(screenWidth, 5), percentOf(screenHeight, 88));

                            adLoader.setChangeListener(new AppUtils.CloseListener()
                            {
                                @Override
                                public void onDelayed(AppUtils.ElementList<Object> args)
                                {
                                    try
                                    {
                                        // Skip the change caused by setting the slider programmatically
                                        if (adLoader.maxChanged)
                                        {
                                            adLoader.maxChanged = false;
                                            return;
                                        }

                                        currentIndex = (Integer) args.getRaw(0);
                                        // The base value comes from captionText, which was set
                                        // when the item was selected, so repeated slider moves are
                                        // each measured from that value and do not add up.
                                        String currentText = captionText.getFromEnd(selectedIndex);
                                        BigDecimal currentValue = new BigDecimal(currentText);
                                        // The remaining count is worked out again from the
                                        // snapshot on every change, not adjusted step by step.
                                        // Example with cursorPos 7 and baseTotal 3: a move to 9
                                        // leaves 1, and a move to 4 leaves 6.
                                        inputLength = baseTotal;
                                        boolean unchanged = false;

                                        if (currentIndex >= cursorPos)
                                        {
                                            int newPos = currentIndex - cursorPos;
                                            currentValue = currentValue.add(new BigDecimal(currentIndex - cursorPos));

                                            // With max = cursorPos + baseTotal, newPos cannot
                                            // normally exceed baseTotal. The guard stops the count
                                            // from going negative.
                                            if (inputLength >= newPos)
                                                inputLength -= newPos;
                                        }
                                        else if (currentIndex < cursorPos)
                                        {
                                            currentValue = currentValue.subtract(new BigDecimal(cursorPos - currentIndex));
                                            inputLength = baseTotal + (cursorPos - currentIndex);
                                        }
                                        else
                                        {
                                            unchanged = true;
                                        }

                                        if (!unchanged)
                                        {
                                            AppUtils.StringList innerItems = dataSeries.getItems();
                                            int itemIndex = innerItems.getIndexFromEnd(selectedIndex);

                                            dataSeries.updateItem(itemIndex, currentValue.toString(), true, true);
                                            computeMean();
                                            dataSeries.scrollToPosition(selectedIndex);
                                        }

                                        displayHelper.labels.setAt(4, "잔여 수: " + inputLength);
                                    }
                                    catch (Exception e)
                                    {
                                        e.printStackTrace();
                                    }
                                }
                            });

                            // Takes a snapshot of the remaining count at selection time. The
                            // slider range is 0 to value + baseTotal, so the user can raise the
                            // value by at most the remaining count. Example: value 7 with 3
                            // remaining gives max 10 and a start at 7.
                            baseTotal = inputLength;
                            cursorPos = value.intValue();
                            // Setting maxChanged before setProgressSafe makes the change listener
                            // return early on the flag, so moving the slider to cursorPos here is
                            // not counted as a user step. Moving these two lines apart would
                            // subtract from the remaining count.
                            adLoader.maxChanged = true;
                            adLoader.setProgressSafe(cursorPos);
                            adLoader.show();
                        }
                        else
                        {
                            // Same snapshot as for a new slider. Only the maximum is reset,
                            // because the listener is already attached.
                            baseTotal = inputLength;
                            cursorPos = value.intValue();
                            adLoader.setMaxProgress(value.intValue() + baseTotal);
                            adLoader.maxChanged = true;
                            adLoader.setProgressSafe(cursorPos);
                        }

                        // Keeps the arrow buttons in step with the slider's starting position.
                        currentIndex = cursorPos;

                        if (helpButton == null)
                        {
                            helpButton = buttonFactory.createButton(R.drawable.btn_arrow_left,
                                    percentOf(screenWidth, 12), percentOf(screenHeight, 9));
                            helpButton.setPosition(percentOf(screenWidth, 66), percentOf(screenHeight, 85));

                            helpButton.setTouchListener(new AppUtils.TouchListener()
                            {
                                @Override
                                public void onTouchEvent(AppUtils.ElementList<Object> args)
                                {
                                    // The left arrow stops at 0. The right arrow does not change
                                    // currentIndex itself; the change listener sets it from the
                                    // slider's reported position.
                                    if (currentIndex > 0)
                                        currentIndex--;

                                    adLoader.setProgressSafe(currentIndex);
                                }
                            });
                        }

                        if (buttonPanel == null)
                        {
                            // The right arrow is placed at the left arrow's position and then
                            // linked to it, so helpButton must already exist.
                            buttonPanel = buttonFactory.createButton(R.drawable.btn_arrow_right,
                                    helpButton.getPosX(), helpButton.getPosY());
                            helpButton.linkTo(buttonPanel, true);

                            buttonPanel.setTouchListener(new AppUtils.TouchListener()
                            {
                                @Override
                                public void onTouchEvent(AppUtils.ElementList<Object> args)
                                {
                                    adLoader.setProgressSafe(currentIndex + 1);
                                }
                            });
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            };

            // The list is positioned below the number input, so the input must exist before
            // createList.
            if (adController == null)
                setupNumberInput();

            dataSeries.setTextColor3(0xFFFFFFFF);
            dataSeries.createList(0.0F, adController.getY() + percentOf(screenHeight, 11),
                    sourceArray, false, R.drawable.back_list, multiSelect);
            dataSeries.setListSelector(R.color.colorPrimary);

            sortBottomButtons();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Truncates a string up to (but not including) a delimiter sequence.
     */

    String cutBeforeMarker(String input, String delimiter)
    {
        // A null input or delimiter returns the input unchanged. With no match the whole string is
        // kept, and if an exception occurs the prefix built so far is returned. Example: "12;34"
        // with ";" gives "12".
        if ((input != null) && (delimiter != null))
        {
            StringBuilder semicolonPos = new StringBuilder();

            try
            {
                int inputLen = input.length();

                for (int i = 0; i < inputLen; i++)
                {
                    if (AppUtils.startsWithAt(input, i, delimiter))
                        break;

                    semicolonPos.append(input.charAt(i));
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

            input = semicolonPos.toString();
        }

        return input;
    }

    String deviceId;

    /**
     * Returns the stored device identity string, or a default when it is empty.
     */

    String getDeviceId()
    {
        // A null or empty stored id falls back to the fixed default.
        return !AppUtils.isEmpty(deviceId) ? deviceId : "5550100123";
    }

    /**
     * Releases the timer, dialogs, lists, slider, players and other held resources.
     */

    void releaseResources()
    {
        // The timer has its own try so that a failure there does not stop the other releases.
        try
        {
            if (countdownTimer != null)
            {
                countdownTimer.release();
                countdownTimer = null;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        // A failure in any release below skips the releases after it, except the audio player,
        // which has its own try.
        try
        {
            if (viewFactory != null)
            {
                viewFactory.releaseContext();
                viewFactory = null;
            }

            if (alertDialog != null)
            {
                alertDialog.release();
                alertDialog = null;
            }
            if (menuDialog != null)
            {
                menuDialog.release();
                menuDialog = null;
            }

            if (overlay != null)
            {
                overlay.release();
                overlay = null;
            }

            if (adController != null)
            {
                adController.dispose();
                adController = null;
            }

            if (drawThread != null)
            {
                drawThread.release();
                drawThread = null;
            }

            if (dataSeries != null)
            {
                dataSeries.release();
                dataSeries = null;
            }

            if (errorBox != null)
            {
                errorBox.release();
                errorBox = null;
            }

            if (adLoader != null)
            {
                adLoader.release();
                adLoader = null;
            }

            if (captionText != null)
            {
                captionText.release();
                captionText = null;
            }

            try
            {
                if (audioPlayer != null)
                {
                    audioPlayer.release();
                    audioPlayer = null;
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

            // This runs even if releasing the audio player fails.
            if (buttonFactory != null)
            {
                buttonFactory.release();
                buttonFactory = null;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Dispatches ACTION_DOWN/ACTION_UP touches to the first bottom button
     * under the touch point.
     */

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        try
        {
            int touchX = (int) event.getX();
            int touchY = (int) event.getY();

            // Locking on the holder also means a null holder throws, and the exception is caught
            // below.
            synchronized (surfaceHolder)
            {
                if (event.getAction() == MotionEvent.ACTION_DOWN)
                {
                    // The first touch-down unmutes audio.
                    if (audioPlayer != null)
                        audioPlayer.setMuted(false);

                    if (bottomButtons == null) return true;
                    // The shared cursor is rewound so every touch checks the buttons from the
                    // first one.
                    cursor2.position = 0;

                    CalcWidgets.CalcButton button;
                    while ((button = bottomButtons.next(cursor2)) != null)
                    {
                        if (!button.contains(touchX, touchY)) continue;

                        if (button.touchAction != null)
                            button.touchAction.dispatchTouch();

                        // Only the first button in list order that contains the point receives the
                        // event.
                        break;
                    }
                }
                else if (event.getAction() == MotionEvent.ACTION_UP)
                {
                    if (bottomButtons == null) return true;
                    cursor2.position = 0;

                    CalcWidgets.CalcButton button;
                    while ((button = bottomButtons.next(cursor2)) != null)
                    {
                        if (!button.contains(touchX, touchY)) continue;

                        if (button.releaseAction != null)
                            button.releaseAction.dispatchTouch();

                        break;
                    }
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        // Returning true on every event, ACTION_DOWN included, keeps the later events of the
        // gesture coming to this view.
        return true;
    }

    /**
     * Reorders the top buttons by their row index.
     */

    public void sortTopButtons()
    {
        try
        {
            // The copy is taken before releaseAll empties the list. A null copy returns with the
            // list left as it was.
            AppUtils.ElementList<CalcWidgets.CalcButton> copy = drawables.copy();
            if (copy == null) return;

            AppUtils.Cursor2 cursor = new AppUtils.Cursor2();
            CalcWidgets.CalcButton button;
            int maxRow = 0;

            while ((button = drawables.next(cursor)) != null)
            {
                if (maxRow < button.rowIndex)
                    maxRow = button.rowIndex;
            }

            drawables.releaseAll();

            // Rows 0 to maxRow are rebuilt in order, and list order is kept within each row.
            // Buttons with a negative rowIndex are not added back.
            for (int i = 0; i < maxRow + 1; i++)
            {
                cursor = new AppUtils.Cursor2();
                while ((button = copy.next(cursor)) != null)
                {
                    if (button.rowIndex != i) continue;
                    drawables.add(button);
                }
            }

            copy.releaseAll();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Reorders the bottom buttons by their column index.
     */

    public void sortBottomButtons()
    {
        try
        {
            AppUtils.Cursor2 cursor = new AppUtils.Cursor2();
            CalcWidgets.CalcButton button;
            int numGroups = 0;

            while ((button = bottomButtons.next(cursor)) != null)
            {
                if (numGroups < button.colIndex)
                    numGroups = button.colIndex;
            }

            // The highest column is found before copying. Buttons keep their relative order within
            // a column, and a negative colIndex is not added back.
            AppUtils.ElementList<CalcWidgets.CalcButton> copy = bottomButtons.copy();
            if (copy == null) return;
            bottomButtons.releaseAll();

            for (int i = 0; i < numGroups + 1; i++)
            {
                cursor = new AppUtils.Cursor2();
                while ((button = copy.next(cursor)) != null)
                {
                    if (button.colIndex != i) continue;
                    bottomButtons.add(button);
                }
            }

            copy.releaseAll();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Starts the frame loop when the surface is available.
     */

    @Override
    public void surfaceCreated(SurfaceHolder holder)
    {
        // This starts a thread that startDrawing created but did not start because the surface was
        // not yet valid.
        if (renderThread != null)
            renderThread.start();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder)
    {
        if (renderThread != null)
        {
            boolean joining = true;

            // The join is retried after each interruption, so the method returns only after the
            // render thread has ended.
            while (joining)
            {
                try
                {
                    renderThread.join();
                    joining = false;
                }
                catch (InterruptedException e)
                {
                }
            }
        }
    }

    /** 백분율 → 픽셀 변환 */

    public int percentOf(int total, int pct)
    {
        // Integer math rounds down. Example: 48% of 1080 is 51840 / 100 = 518.
        return total * pct / 100;
    }

    /**
     * Exits the frame loop.
     */

    public void stopDrawing()
    {
        if (renderThread == null) return;

        // The flag is cleared before the join so the frame loop can exit and the join can return.
        running = false;
        try
        {
            renderThread.join();
        }
        catch (InterruptedException e)
        {
            e.printStackTrace();
        }

        // Clearing the reference makes startDrawing create a new thread, because a finished Thread
        // cannot be started again.
        renderThread = null;
    }

    /**
     * Starts the frame loop.
     */

    public void startDrawing()
    {
        try
        {
            running = true;

            if (renderThread == null)
            {
                if (surfaceHolder == null)
                    surfaceHolder = getHolder();

                if (surfaceHolder != null)
                {
                    renderThread = new DrawThread(surfaceHolder);
                    // If the surface is not valid yet, surfaceCreated starts the thread later.
                    if (surfaceHolder.getSurface().isValid())
                        renderThread.start();
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
