package com.jalbevex.anycalc;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import java.math.MathContext;
import java.math.RoundingMode;

// 평균 계산기 화면을 그리는 SurfaceView
public class CalcView extends SurfaceView implements SurfaceHolder.Callback {

    // UI 스레드에서 버튼을 활성화한다.
    class UiCallbackPoster {
        AnyCalcDrawUtils.ButtonHolder listener;

        public UiCallbackPoster(AnyCalcDrawUtils.ButtonHolder listener) {
            this.listener = listener;
        }

        /**
         * Nothing happens when no button was given. Exceptions are printed and not rethrown, so a
         * failed enable leaves the button disabled.
         */
        public void notifyListener() {
            try {
                if (listener != null) {
                    context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if (listener != null) listener.setEnabled(true);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // 객체 변수
    public DrawThread drawLoop;
    DialogBuilder menuDialog;
    CalcWidgets.CalcButton addNumberButton;
    AnyCalcDrawUtils.PopupList dataSeries;
    AnyCalcDrawUtils.SliderView adLoader;
    AnyCalcDrawUtils.EditBox adController;
    AnyCalcDrawUtils.PopupList errorBox;
    AnyCalcDrawUtils.StringList captionText;
    CalcWidgets.CalcButton addNumberButton2;
    DialogBuilder alertDialog;
    boolean firstRun;
    AnyCalcDrawUtils.Ticker countdownTimer;
    CalcWidgets.CalcButton displayHelper;
    int cursorPos;
    String deviceId;
    int countdownSeconds;
    CalcWidgets.CalcButton topPanel;
    CalcWidgets.CalcButton bottomPanel;
    CalcWidgets.CalcButton buttonPanel;
    boolean adShown;
    CalcWidgets.CalcButton resetButton;
    int currentIndex;
    CalcWidgets.CalcButton menuButton;
    int inputLength;
    AnyCalcDrawUtils.PopupList drawThread;
    int baseTotal;
    SoundPlayer overlay;
    EditText amountEditor;
    CalcWidgets.CalcButton helpButton;
    boolean running = true;
    private SurfaceHolder surfaceHolder;
    AppState host;
    int screenWidth;
    int screenHeight;
    AppContext context;
    AnyCalcDrawUtils.Cursor2 cursor;
    AnyCalcDrawUtils.Cursor2 cursor2;
    AnyCalcDrawUtils.ElementList<CalcWidgets.CalcButton> drawables;
    AnyCalcDrawUtils.ElementList<CalcWidgets.CalcButton> bottomButtons;
    AudioPlayer audioPlayer;
    CalcWidgets.CalcButton buttonFactory;
    int selectedIndex;
    MathContext mathContext;
    ViewFactory viewFactory;


    public CalcView(Context context, AppContext draw) {
        super(context);
        try {
            surfaceHolder = getHolder();// 생성된 SurfaceHolder 객체를 가져와 surfaceHolder 변수에 할당합니다.
            surfaceHolder.addCallback(this);// surfaceHolder에 이 클래스를 콜백으로 등록합니다.
            host = AppState.getInstance();
            // 전달받은 컨텍스트를 host 객체에 저장합니다.
            host.context = context;
            // host 객체의 리소스를 설정합니다. context의 리소스를 가져와 host의 resources에 저장합니다.
            host.resources = context.getResources();
            // context의 WindowManager 서비스를 이용해 기본 디스플레이 정보를 가져옵니다.
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display display = windowManager.getDefaultDisplay();
            // 디스플레이의 크기를 얻기 위해 Point 객체를 사용합니다.
            Point size = new Point();
            display.getSize(size);
            // 디스플레이의 너비와 높이를 host 객체에 저장합니다.
            host.widthPercent = screenWidth = size.x; // 디스플레이의 너비를 screenWidth에 저장
            host.heightPercent = screenHeight = size.y; // 디스플레이의 높이를 screenHeight에 저장
            // host 객체의 플래그를 true로 설정합니다.
            host.flagEnabled = true;
            this.context = draw;
            cursor = new AnyCalcDrawUtils.Cursor2();
            cursor2 = new AnyCalcDrawUtils.Cursor2();
            drawables = new AnyCalcDrawUtils.ElementList<>();
            bottomButtons = new AnyCalcDrawUtils.ElementList<>();
            audioPlayer = new AudioPlayer();
            audioPlayer.loadSound(R.raw.tick, false, false);
            buttonFactory = new CalcWidgets.CalcButton(R.drawable.bg, screenWidth, screenHeight);
            // 배경 위에 앱 이름과 버전 문자열을 표시한다.
            buttonFactory.attachTo(drawables, bottomButtons);
            buttonFactory.textPadding = 10;
            buttonFactory.setFont(3.0f, Color.DKGRAY);
            buttonFactory.textLines = new AnyCalcDrawUtils.StringList("평균 계산기 ver1.17");
            buttonFactory.posX = percentOf(screenWidth, 5);
            buttonFactory.posY = percentOf(screenHeight, 35);
            drawables.add(buttonFactory);
            selectedIndex = -1;
            // mathContext 객체가 null인 경우 MathContext 객체를 초기화합니다.
            if (mathContext == null)
                mathContext = new MathContext(3, RoundingMode.HALF_EVEN);
            // viewFactory 객체를 초기화합니다.
            viewFactory = new ViewFactory(this.context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * A null array and a zero-length array both count as empty.
     */
    boolean isEmpty(String[] array) { if (array == null) return true; try { return array.length < 1; } catch (Exception e) { e.printStackTrace(); } return true;}


    boolean isEmpty(int[] array) { if (array == null)  return true; try { return array.length < 1; } catch (Exception e) { e.printStackTrace(); } return true; }


    boolean isNotEmpty(int[] array) { return !isEmpty(array); }


    boolean isNotEmpty(String[] array) { return !isEmpty(array); }


    // 상위 디렉토리 경로를 구한다. (/sdcard/pkg/ --> /sdcard/)
    String parentPath(String path) {
        String dir = null;// 부모디렉토리. 리턴값
        try {
            if (AnyCalcDrawUtils.notEmpty(path)) {
                int pathLen = path.length();
                if (pathLen > 0) {
                    int s = pathLen - 1;
                    char endChar = path.charAt(s);
                    // Skipping a final slash makes a directory path and a file path resolve to the
                    // same parent.
                    if (endChar == '/') // 말미의 "/" 를 무시하기 위해. "/media/src/pkg/" --> "/media/src/"
                        s--;

                    for (; s >= 0; ) {
                        if (path.charAt(s) == '/') {
                            break;
                        }
                        s--;
                    }

                    if (s >= 0) {
                        StringBuilder cutExtFile = new StringBuilder();

                        for (int ix = 0; ix <= s; ix++) {
                            cutExtFile.append(path.charAt(ix));
                        }
                        dir = cutExtFile.toString();
                    }
                }
            } // --> 부모디렉토리 없슴. null 리턴
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dir;
    }


    // 숫자 입력 안내 문구를 표시한다.
    void showNumberInput() {
        try {
            if (displayHelper != null) {
                // The first call creates the two text lines. Later calls blank the existing lines
                // and refill them, which keeps the same list object.
                if (displayHelper.textLines == null) {
                    displayHelper.setFont(4.6f, Color.WHITE);

                    displayHelper.textLines = new AnyCalcDrawUtils.StringList("   \uC22B \uC790");
                    displayHelper.textLines.setAt(1, "입력하기");
                } else {
                    displayHelper.setTextColor(Color.WHITE);
                    displayHelper.textLines.blankAll();
                    displayHelper.textLines.setAt(0, "   \uC22B \uC790");
                    displayHelper.textLines.setAt(1, "입력하기");
                    displayHelper.refreshLayout();
                }
                // These offsets are added to the current position, not assigned. Repeated calls
                // move the helper further each time unless the layout is reset in between.
                displayHelper.posX += percentOf(screenWidth, 2);
                displayHelper.posY += percentOf(screenHeight, 4);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    void resetPanel() {
        try {
            if (displayHelper != null) {
                if (displayHelper.effect != null) {
                    displayHelper.effect.setState(1);
                }
                displayHelper.setTextColor(Color.BLACK);
                // This restores the layout and blanks the text but keeps the line list. A
                // following showNumberInput then takes its refill branch.
                displayHelper.resetLayout();
                if (displayHelper.textLines != null) displayHelper.textLines.blankAll();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void refreshScreen() {
        try {
            // The input widgets are built only once. Later refreshes reuse them and only reset the
            // selection and the helper panel.
            if (adController == null) {
                setupNumberInput();// --> void setupNumberInput()
            }
            if (addNumberButton2 == null) {
                createAddButton();
            }
            // This is the same no-selection value the constructor sets.
            selectedIndex = -1;
            resetPanel();
            // amountEditor is taken again on every refresh, so it stays null if setupNumberInput
            // did not produce a controller.
            if (null != adController)
                amountEditor = adController.getEditText();
        } catch (Exception e) {
            handleError(e);// --> void handleError(Exception e)
        }
    }

    /**
     * The wait grows with the number of times the offline path was chosen but stays between 5 and
     * 30 seconds: a count of 3 gives 5, a count of 7 gives 12, and a count of 40 gives 30. Callers
     * pass counts above 2.
     */
    void showAdRetryCountdown(int retryCount, final AnyCalcDrawUtils.DialogConfig handCallback) {
        try {
            countdownSeconds = retryCount;
            if (retryCount<5) countdownSeconds = 5;
            else countdownSeconds = retryCount + 5;
            if (countdownSeconds>30) countdownSeconds = 30;

            DialogBuilder dialog;

            dialog = new DialogBuilder(context);

            View[] views = new View[3];
            TextView noticeTV = (TextView) (views[0] = viewFactory.createTextView("광고 송출 실패" + "\n" + countdownSeconds + "초 후"));
            views[1] = viewFactory.createTextView("버튼이 활성화 됩니다.\n인터넷이 연결되어 있으면 지연 시간 없이 진행됩니다.");
            final AnyCalcDrawUtils.ButtonHolder goNext = new AnyCalcDrawUtils.ButtonHolder(dialog, "계속 진행", context);
            goNext.setEnabled(false);
            // The touch listener reads the dialog from slot 0 and the callback from slot 1, so the
            // callback must be stored in slot 1.
            goNext.clickAction.items.set(1, handCallback);
            goNext.clickAction.listener = new AnyCalcDrawUtils.TouchListener() {
                @Override
                public void onTouchEvent(AnyCalcDrawUtils.ElementList<Object> args) {
                    try {
                        DialogBuilder dialog = (DialogBuilder) getItemAt(args, 0);
                        AnyCalcDrawUtils.DialogConfig handCallback = (AnyCalcDrawUtils.DialogConfig) getItemAt(args, 1);
                        if (handCallback != null)
                            handCallback.dispatchTouch();
                        closeDialog(dialog);
                    } catch (Exception e) {
                        handleError(e);// --> void handleError(Exception e)
                    }
                }
            };
            views[2] = goNext.button;
            try {
                // Only one countdown may run, because every tick and the dismiss handler share
                // this field. Any earlier timer is stopped before it is replaced.
                if (countdownTimer != null) countdownTimer.cancel();
            } catch (Exception e) {
                e.printStackTrace();
            }
            countdownTimer = new AnyCalcDrawUtils.Ticker();
            // 1초마다 남은 시간을 표시하고, 0이 되면 버튼을 활성화한다.
            AnyCalcDrawUtils.DialogConfig countdownEnable = new AnyCalcDrawUtils.DialogConfig();
            countdownEnable.items = new AnyCalcDrawUtils.ElementList<>();
            countdownEnable.items.set(0, noticeTV);
            countdownEnable.items.set(1, goNext);
            countdownEnable.listener = new AnyCalcDrawUtils.TouchListener() {
                @Override
                public void onTouchEvent(AnyCalcDrawUtils.ElementList<Object> arg) {
                    try {
                        TextView noticeTV = (TextView) getItemAt(arg, 0);
                        AnyCalcDrawUtils.ButtonHolder goNext = (AnyCalcDrawUtils.ButtonHolder) getItemAt(arg, 1);
                        noticeTV.setText(countdownSeconds + "초 후");
                        // The label shows the current value before it is decremented. The button
                        // is enabled only on the tick that shows 0, so a start of 5 takes six
                        // ticks: 5, 4, 3, 2, 1, 0.
                        if (countdownSeconds > 0) {
                            countdownSeconds--;
                        } else {
                            countdownTimer.cancel();
                            // The enable is posted through runOnUiThread, so it reaches the view
                            // on the UI thread whichever thread runs this tick.
                            new UiCallbackPoster(goNext).notifyListener();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            countdownTimer.scheduleRepeating(1000L, countdownEnable);
            // 대화창이 닫히면 카운트다운을 멈춘다.
            dialog.dismissCallback = new AnyCalcDrawUtils.DialogConfig();
            dialog.dismissCallback.listener = new AnyCalcDrawUtils.TouchListener() {
                @Override
                public void onTouchEvent(AnyCalcDrawUtils.ElementList<Object> arg) {
                    try {
                        if (countdownTimer != null) {
                            countdownTimer.cancel();
                            countdownTimer = null;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };

            dialog.show(true, R.drawable.app_icon, "평균계산기앱", "( 취 소 )", null, null, views);
        } catch (Exception e) {
            handleError(e);// --> void handleError(Exception e)
        }
    }



    void showAdFailureDialog(final AnyCalcDrawUtils.DialogConfig handCallback) {
        try {
            DialogBuilder dialog = new DialogBuilder(context);
            View[] views = new View[3];
            views[0] = viewFactory.createTextView("광고 송출 실패\n인터넷이 연결되어 있지 않습니다");// 광고 송출 실패
            AnyCalcDrawUtils.ButtonHolder retry = new AnyCalcDrawUtils.ButtonHolder(dialog, "인터넷 연결 후 다시 시도", context);
            retry.clickAction.items.set(1, handCallback);
            retry.clickAction.listener = new AnyCalcDrawUtils.TouchListener() {
                @Override
                public void onTouchEvent(AnyCalcDrawUtils.ElementList<Object> args) {
                    try {
                        DialogBuilder dialog = (DialogBuilder) getItemAt(args, 0);
                        AnyCalcDrawUtils.DialogConfig handCallback = (AnyCalcDrawUtils.DialogConfig) getItemAt(args, 1);
                        // The dialog stays open while there is no connection. Only a connected
                        // retry closes it and starts the ad flow again.
                        if (AnyCalcDrawUtils.isNetworkConnected(host.context)) {
                            closeDialog(dialog);// --> DialogBuilder closeDialog(DialogBuilder dialog)
                            showAdThenRun(handCallback);// --> void showAdThenRun(AnyCalcDrawUtils.DialogConfig cnt)
                        } else {
                            host.showError("X: 인터넷이 연결되어 있지 않습니다");
                        }
                    } catch (Exception e) {
                        handleError(e);
                    }
                }
            };
            views[1] = retry.button;
            AnyCalcDrawUtils.ButtonHolder close = new AnyCalcDrawUtils.ButtonHolder(dialog, "인터넷을 연결할 수 없는 환경입니다", context);
            close.clickAction.items.set(1, handCallback);
            close.clickAction.listener = new AnyCalcDrawUtils.TouchListener() {
                @Override
                public void onTouchEvent(AnyCalcDrawUtils.ElementList<Object> args) {
                    try {
                        DialogBuilder dialog = (DialogBuilder) getItemAt(args, 0);
                        AnyCalcDrawUtils.DialogConfig handCallback = (AnyCalcDrawUtils.DialogConfig) getItemAt(args, 1);
                        closeDialog(dialog);// --> DialogBuilder closeDialog(DialogBuilder dialog)
                        // 닫기 횟수를 파일에 기록하고, 2회를 넘으면 카운트다운 대화창을 띄운다.

                        try {
                            // The file holds the number of times this offline choice was made,
                            // stored at offset 0. The first time writes 1, and each later time
                            // stores the old value plus one.
                            if(AnyCalcDrawUtils.fileExists(host.externalPath + "dsa.dat") ) {
                                int count = AnyCalcDrawUtils.readIntAt(host.externalPath + "dsa.dat", 0) + 1;
                                // The value passed as count is stored at offset 0 of the file
                                // under the external path.
                                AnyCalcDrawUtils.writeBlockAtOffset(count, host.externalPath, "dsa.dat",0);
                                // From the third time on, the countdown dialog takes over and the
                                // callback is not dispatched here. Its button dispatches the
                                // callback once the wait ends. If reading or writing the file
                                // throws, control falls through and the callback runs at once.
                                if( count > 2 ) {
                                    showAdRetryCountdown(count, handCallback);
                                    return;
                                }
                            }
                            else {
                                AnyCalcDrawUtils.writeBlockAtOffset(1, host.externalPath, "dsa.dat",0);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }



                        if (handCallback != null)
                            handCallback.dispatchTouch();
                    } catch (Exception e) {
                        handleError(e);// --> void handleError(Exception e)
                    }
                }
            };
            views[2] = close.button;
            dialog.show(true, R.drawable.app_icon, "평균계산기앱", "( 닫 기 )", null, null, views);
        } catch (Exception e) {
            handleError(e);
        }
    }
}
