/*
 * Android activity that shows a terms dialog until the user agrees, then builds the calculator
 * view and a button panel, and routes permission, file-picker, back-key and lifecycle events to
 * them. onCreate points the MessageHelper singleton at this activity and checks for an agreed.dat
 * flag under its externalPath. If the flag exists, the main view is built at once; otherwise the
 * agreement dialog's confirm writes the flag and then builds it. Permission requests pass through
 * ConfirmDialog explanations and end in onRequestPermissionsResult, keyed by request codes 1, 2, 3
 * or the view's own code. Pause and resume stop and start the view's drawing, and forward to
 * AdManager when it exists.
 */
package com.jalbevex.anycalc;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.view.Menu;
import android.view.MenuItem;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;

public class AppContext extends Activity {

    /**
     * Assigned in initMainView, so it stays null while the agreement dialog is showing; setupAds
     * hands it to AdManager.
     */
    public RelativeLayout mainLayout;
    /**
     * Null until initMainView runs and again after exitApp, which is why every use checks it
     * first.
     */
    public CalcSurfaceView calcSurfaceView;
    /**
     * Created once by setupAds; the pause, resume and destroy forwarding is skipped while it is
     * null.
     */
    AdManager adManager;
    MessageHelper messageHelper;
    /**
     * Always the same object as this, set in onCreate; the anonymous listeners use it to reach the
     * activity.
     */
    AppContext appContext;

    /**
     * While true, initMainView skips the device-name check, and setupAds passes false as
     * AdManager's third argument.
     */
    public boolean testMode = true;
    public boolean debugMode = true;
    // Hides the tel: line of the manual dialog's contact text.
    public boolean telHidden;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);

            // The helper needs this activity as its context before initialize runs, and
            // externalPath is read only after initialize.
            messageHelper = MessageHelper.getInstance();
            messageHelper.context = this;
            appContext = this;

            messageHelper.initialize();

            // agreed.dat is written by the agreement dialog's confirm handler, so its presence
            // means the terms were accepted earlier.
            if (AppUtils.fileExists(messageHelper.externalPath + "agreed.dat")) {
                initMainView();

            } else {
                // A null message selects getAgreementText, and a null permission list makes
                // confirm write the flag and build the view directly.
                showAgreement(null, null);
            }

        } catch (Exception ex) {
            // A failure here is only printed, which leaves the activity without a content view.
            ex.printStackTrace();
        }
    }

    /**
     * Can run more than once: after the agreement, at startup, and after a request-code-1
     * permission result. Each run sets the layout again and creates a new CalcSurfaceView, but the
     * button panel is built only on the first run.
     */
    private void initMainView() {

        try {

            setContentView(R.layout.activity_main);
            mainLayout = (RelativeLayout) findViewById(R.id.mainlayout);
            MessageHelper mh = MessageHelper.getInstance();
            // When testMode is false, the three listed device names turn off
            // AppUtils.strictMode. A null device name is stored as "NullDevice", so deviceName
            // is never left null on this path.
            if (testMode == false) {
                mh.deviceName = AppUtils.getDeviceName();
                if (mh.deviceName != null) {
                    if (mh.deviceName.equals("Samsung SM-G935S") || mh.deviceName.equals("Samsung SM-N950N") || mh.deviceName.equals("Samsung SM-G950N")) {
                        AppUtils.strictMode = false;
                    }
                }
                else {
                    mh.deviceName = "NullDevice";
                }
            }

            // The view must be added to mainLayout before setupViews is called on it.
            calcSurfaceView = new CalcSurfaceView(this, this);
            mainLayout.addView(calcSurfaceView);

            calcSurfaceView.setupViews();

            // Runs last, after the surface view is in the layout.
            setupButtonPanel();

        }
        catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The null guard means repeated calls load the interstitial and show the banner only once. It
     * reads appContext.mainLayout, so it needs initMainView to have run first.
     */
    public void setupAds() {

        try {
            if (adManager == null) {
                adManager = new AdManager(appContext, appContext.mainLayout, !testMode);
                adManager.loadInterstitial();
                adManager.showBanner(0.0F);
            }
        }
        catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Looked up lazily by the three keyboard helpers and then reused.
     */
    InputMethodManager imm;



    private ButtonPanel buttonPanel;

    /**
     * Does nothing before setupButtonPanel has created the panel; refresh failures are printed and
     * swallowed.
     */
    void refreshButtonPanel() {

        try {

            if (buttonPanel != null) {
                buttonPanel.refresh();
            }
        }
        catch(Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Builds the panel only once. The primary action exits the app, the secondary action refreshes
     * the panel, and both ignore the touched items. The panel is refreshed once at the end so it
     * shows its initial state.
     */
    private void setupButtonPanel() throws Exception {

        if (buttonPanel == null) {

            buttonPanel = new ButtonPanel(this, mainLayout);

            buttonPanel.primaryAction = new AppUtils.ClickAction();
            buttonPanel.primaryAction.listener = new AppUtils.TouchListener() {
                @Override
                public void onTouchEvent(AppUtils.ElementList<Object> items) {
                    exitApp();
                }
            };

            buttonPanel.secondaryAction = new AppUtils.ClickAction();
            buttonPanel.secondaryAction.listener = new AppUtils.TouchListener() {

                @Override
                public void onTouchEvent(AppUtils.ElementList<Object> items) {
                    try {
                        if (buttonPanel != null) {

                            buttonPanel.refresh();
                        }
                    }
                    catch(Exception ex) {

                        ex.printStackTrace();
                    }
                }
            };
            refreshButtonPanel();
        }
    }

    /**
     * Results are checked in a fixed order: the view's permissionRequest first, then a scan for
     * the first denial, then request code 1. An empty result array, which is delivered when the
     * request is interrupted, is ignored entirely, including for code 1.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Before Android M, permissions are granted at install time, so only the super call runs.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return;
        if (grantResults.length > 0) {

            // A permissionRequestCode above zero means the view's permissionRequest is pending. Its
            // result is judged by the first entry alone, and the method returns whether or not it
            // was granted.
            if (calcSurfaceView != null && calcSurfaceView.permissionRequest != null && calcSurfaceView.permissionRequest.permissionRequestCode > 0) {

                if (requestCode == calcSurfaceView.permissionRequest.permissionRequestCode) {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                        if (calcSurfaceView.permissionRequest.permissionDispatcher != null) {

                            calcSurfaceView.permissionRequest.permissionDispatcher.dispatch();
                        }
                    }

                    return;
                }
            }

            // Only the first denied entry is examined, and the loop stops there whether or not a
            // dialog is shown.
            for (int i = 0; i < grantResults.length; i++) {

                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {

                    // Denied without rationale: offer to open the app's settings screen
                    if (!shouldShowRequestPermissionRationale(permissions[i]) && requestCode == 3) {

                        ConfirmDialog dlg = new ConfirmDialog(appContext);
                        dlg.eventDispatcher = new EventDispatcher();
                        dlg.eventDispatcher.listener = new EventDispatcher.Listener() {

                            @Override
                            public void onEvent() {

                                // A package: URI with this action opens this app's own details
                                // page in system settings, where the user can grant the permission
                                // by hand.
                                Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS").setData(Uri.parse("package:" + appContext.getPackageName()));
                                appContext.startActivity(intent);
                            }
                        };

                        dlg.show(true, 0, "권한 설정", "이 기능을 사용하려면 \"\" 권한이 필요합니다.\n다음에 나오는 앱 설정 화면에서 \"권한\"으로 들어간 후 \"\" 권한을 허용해 주세요.\n(You need the \"\" permission to use this feature.\nIn the app settings screen that follows, go to \"Permissions\" and allow \"\" permissions.)", "다음(next)", "취소(cancel)");
                    }
                    break;
                }
            }

            // Code 1 comes from showAccessNotice, and the main view is built whether or not the
            // permission was granted. Example: one storage permission denied with code 1; the loop
            // finds the denial but shows no dialog because the code is not 3, then initMainView
            // runs.
            if (requestCode == 1) {

                initMainView();
            }
        }
    }

    /**
     * Returns true before Android M, where permissions cannot be revoked at runtime. It returns
     * false only when the check fails or the permission is not granted.
     */
    public boolean hasPermission(String permName) {

        try {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                return checkSelfPermission(permName) == PackageManager.PERMISSION_GRANTED;
            }

            return true;

        } catch (Exception ex) {

            ex.printStackTrace();
        }

        return false;
    }

    /**
     * On M and later, an empty name makes no request. When a rationale should be shown, an
     * explanation dialog runs first and its confirm requests with code 2, which gets no special
     * handling in the result. Otherwise the request goes out directly with code 3, so a denial can
     * lead to the settings dialog.
     */
    public void requestPermission(String permName) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            if (AppUtils.isEmpty(permName)) return;

            String[] permissions = {permName};
            if (shouldShowRequestPermissionRationale(permName)) {

                ConfirmDialog dlg = new ConfirmDialog(appContext);
                dlg.eventDispatcher = new EventDispatcher();
                // The array is stored as payload slot 0 and read back by the listener, which drops
                // null entries before requesting.
                dlg.eventDispatcher.payload = new AppUtils.ElementList<>();
                dlg.eventDispatcher.payload.add(permissions);

                dlg.eventDispatcher.payloadListener = new EventDispatcher.PayloadListener() {

                    @Override
                    public void onEvent(AppUtils.ElementList<Object> payload) {

                        try {

                            String[] perm = AppUtils.nonNullStrings((String[]) payload.getRaw(0));
                            AppContext.this.requestPermissions(perm, 2);

                        } catch (Exception ex) {

                            ex.printStackTrace();
                        }
                    }
                };

                dlg.show(true, 0, "권한 설정", "이 기능을 사용하려면 권한이 필요합니다.\n다음에 나오는 메시지 창에서 허용을 선택해 주세요.\n주의: \"다시 묻지 않기\" 체크박스에 체크할 경우 앱 실행 시 매번 \"접근 권한 고지서\"가 표시되니 주의해 주십시오.\n(You need the permission to use this feature.\nIn the message window that follows, select Allow.\nCaution: if you check the \"Do not ask again\" checkbox, the app will display the \"access permission notice\" every time app runs.)", "다음(next)", "취소(cancel)");

            } else {

                requestPermissions(permissions, 3);
            }
        }
    }

    /**
     * Shows an explanation, then requests with the caller's code. The result reaches
     * onRequestPermissionsResult, where only codes 1 and 3 and permissionRequest's code have special
     * handling. A null explanation gets a default text, naming featureName when it is given. A
     * supplied explanation gets the instruction line appended.
     */
    public void requestPermissionWithRationale(String permName, final int requestCode, String explanation, String featureName) {

        // The empty check runs before the version check, so an empty name returns on every Android
        // version.
        if (AppUtils.isEmpty(permName)) return;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            if (explanation == null) {

                if (AppUtils.isEmpty(featureName)) {
                    explanation = "이 기능을 사용하려면 권한이 필요합니다.\n다음에 나오는 권한 메시지 박스에서 허용 여부를 선택해 주세요.\n(Permissions are required to use this feature. Please select whether to allow or not in the next permission message box.)";

                } else {
                    explanation = "이 기능을 사용하려면 " + featureName + " 권한이 필요합니다.\n다음에 나오는 권한 메시지 박스에서 허용 여부를 선택해 주세요.\n(Permissions are required to use this feature. Please select whether to allow or not in the next permission message box.)";
                }
            } else {

                explanation += "\n\n* 다음에 나오는 권한 메시지 박스에서 허용 여부를 선택해 주세요.\n(Permissions are required to use this feature. Please select whether to allow or not in the next permission message box.)";
            }

            ConfirmDialog dlg = new ConfirmDialog(appContext);
            dlg.eventDispatcher = new EventDispatcher();
            dlg.eventDispatcher.payload = new AppUtils.ElementList<>();
            // Slots 0 and 1 are read back by position in the listener. The request code is boxed
            // as an Integer, and the listener's cast depends on that.
            dlg.eventDispatcher.payload.set(0, permName);
            dlg.eventDispatcher.payload.set(1, requestCode);
            dlg.eventDispatcher.payloadListener = new EventDispatcher.PayloadListener() {

                @Override
                public void onEvent(AppUtils.ElementList<Object> payload) {

                    try {

                        String[] perm = {(String) payload.getRaw(0)};
                        int reqCode = (Integer) payload.getRaw(1);
                        AppContext.this.requestPermissions(perm, reqCode);

                    } catch (Exception ex) {

                        ex.printStackTrace();
                    }
                }
            };

            dlg.show(true, 0, "권한 설정", explanation, "다음(next)", "취소(cancel)");
        }
    }

    public void openUrl(String url) {

        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(intent);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Item id 1 is the id that onOptionsItemSelected matches.
        menu.add(Menu.NONE, 1, Menu.NONE, "Quit");
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == 1) {
            // Ends the process directly, without the releaseResources call that exitApp makes.
            System.exit(0);
        }

        return true;
    }

    /**
     * Focus is requested before showSoftInput so the keyboard attaches to this field. A null field
     * returns at once.
     */
    void showKeyboard(EditText editText) {

        if (editText == null) return;

        try {

            if (imm == null) imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            editText.requestFocus();
            if (imm != null) {

                imm.showSoftInput(editText, 0);
            }

        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    void toggleKeyboard() {

        try {

            if (imm == null) imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            if (imm != null) {

                // Shows the keyboard if it is hidden and hides it if it is showing.
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
            }

        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    void hideKeyboard(EditText editText) {

        if (editText == null) return;

        try {

            if (imm == null) imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            if (imm != null) {

                // Hiding works through the field's window token, so the field does not need focus.
                imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
            }

        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * Confirm exits through exitApp; cancelling just closes the dialog.
     */
    public void showExitDialog() {

        try {
            ConfirmDialog dlg = new ConfirmDialog(this);
            dlg.eventDispatcher = new EventDispatcher();
            dlg.eventDispatcher.listener = new EventDispatcher.Listener() {

                @Override
                public void onEvent() {

                    appContext.exitApp();
                }
            };

            dlg.show(false, 0, "앱종료 메뉴", "앱을 종료하시겠습니까?", "앱종료", "[ 취 소 ]");
        }
        catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * onActivityResult uses this code to tell picker results apart from the config's activity
     * results.
     */
    int requestCodePick = 28345;

    /**
     * Asks for content of any MIME type. With allowMulti set, several picks come back in the
     * result's ClipData rather than in getData.
     */
    public void openFilePicker(boolean allowMulti) throws Exception {

            Intent intent = new Intent();
            intent.setType("*/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            if (allowMulti) {

                intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            }

            startActivityForResult(intent, requestCodePick);
    }

    /**
     * Takes OpenableColumns.DISPLAY_NAME from the first row of the provider's metadata for the
     * URI.
     */
    String getFileName(Uri uri) throws Exception{

            Cursor returnCursor = getContentResolver().query(uri, null, null, null, null);

            int nameIndex = returnCursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
            returnCursor.moveToFirst();

            String name = returnCursor.getString(nameIndex);
            returnCursor.close();
            return name;
    }

    /**
     * Builds one ResourceInfo per picked URI, holding its display name, AppUtils.getExtension of
     * that name as title, and an open input stream. A single pick comes through getData; a
     * multiple pick comes through ClipData. For example, picking three files gives a ClipData
     * count of 3 and an array of length 3. Null is returned for null data, an empty ClipData, or
     * any failure, and a failure is also shown to the user.
     */
    AppUtils.ResourceInfo[] getPickedFiles(Intent data) {

        try {

            if (data == null) {

                messageHelper.showToast("canceled: data is null");
                return null;
            }

            ContentResolver cr = getContentResolver();
            ClipData clipData = data.getClipData();
            if (clipData == null) {

                Uri uri = data.getData();

                AppUtils.ResourceInfo[] files = new AppUtils.ResourceInfo[1];

                files[0] = new AppUtils.ResourceInfo();

                files[0].fileName = getFileName(uri);
                files[0].title = AppUtils.getExtension(files[0].fileName);

                Cursor returnCursor = cr.query(uri, null, null, null, null);

                returnCursor.moveToFirst();
                // The caller receives this stream open and is left to read and close it.
                files[0].input = cr.openInputStream(uri);

                return files;

            } else {

                // A ClipData with zero items skips this branch and reaches the final null return.
                int n_files = clipData.getItemCount();
                if (n_files > 0) {

                    AppUtils.ResourceInfo[] files = new AppUtils.ResourceInfo[n_files];
                    for (int i = 0; i < n_files; i++) {

                        Uri uri = clipData.getItemAt(i).getUri();

                        files[i] = new AppUtils.ResourceInfo();
                        files[i].fileName = getFileName(uri);
                        files[i].title = AppUtils.getExtension(files[i].fileName);

                        Cursor returnCursor = cr.query(uri, null, null, null, null);


                        returnCursor.moveToFirst();
                        files[i].input = cr.openInputStream(uri);
                    }

                    return files;
                }
            }

        } catch (Exception ex) {

            ex.printStackTrace();
            messageHelper.showFailure(ex.getMessage());
        }

        return null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        try {
            // Picker results are consumed here whatever their result code; a cancelled pick just
            // returns.
            if (requestCode == requestCodePick) {

                if (resultCode == RESULT_OK) {

                    AppUtils.ResourceInfo[] picked = getPickedFiles(data);
                    if (calcSurfaceView != null) {

                        // picked may be null, for example after a failed read, and is passed
                        // through unchanged.
                        calcSurfaceView.handlePickedBackupFiles(picked);
                    }
                }
                return;
            }

            // Other results go to the config helper only when its request code matches, the result
            // is OK, and data is present.
            if (messageHelper.config != null && messageHelper.config.activityRequestCode == requestCode && resultCode == RESULT_OK) {

                if (data != null) {

                    messageHelper.config.handleActivityResult(data);
                }

                return;
            }
        }
        catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    void exitIfPanelClosed() throws Exception {

        // A missing panel does nothing here; isOpen is called with false, and an exit dialog is
        // shown only when it reports the panel closed.
        if (buttonPanel != null && !buttonPanel.isOpen(false)) {

            showExitDialog();
        }
    }

    /**
     * An open panel is closed and the exit dialog is shown at once; a closed panel goes through
     * exitIfPanelClosed. With no panel, or when any step throws, the exit dialog is shown
     * directly.
     */
    void handleBackFromPanel() {

        try {

            if (buttonPanel != null) {

                if (buttonPanel.panelOpen) {

                    buttonPanel.close();
                    showExitDialog();

                } else {

                    exitIfPanelClosed();
                }
            } else {

                showExitDialog();
            }

        } catch (Exception ex) {

            ex.printStackTrace();
            showExitDialog();
        }
    }

    /**
     * The back key is handled in priority order: a running weighted-average list asks to suspend,
     * then a number list asks to finish the calculation, and only then are the panel and exit
     * handled.
     */
    @Override
    public void onBackPressed() {

        try {
            if (calcSurfaceView != null && calcSurfaceView.weightedList != null) {

                ConfirmDialog dlg = new ConfirmDialog(this);
                dlg.eventDispatcher = new EventDispatcher();
                dlg.eventDispatcher.listener = new EventDispatcher.Listener() {

                    @Override
                    public void onEvent() {

                        try {

                            // Failures while suspending are printed, and the dialog closes as
                            // usual.
                            calcSurfaceView.suspendCalc();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                };

                dlg.show(false, 0, " ", "가중 평균 계산을 끝내시겠습니까?", "계산 끝", "취 소");

            } else {

                if (calcSurfaceView != null && calcSurfaceView.numberList != null) {

                    ConfirmDialog dlg = new ConfirmDialog(this);
                    dlg.eventDispatcher = new EventDispatcher();
                    dlg.eventDispatcher.listener = new EventDispatcher.Listener() {

                        @Override
                        public void onEvent() {

                            try {
                                calcSurfaceView.finishCalculation();
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    };

                    dlg.show(false, 0, "계산 종료", "현재 계산을 끝내시겠습니까?", "계산 끝", "취 소");

                } else {

                    handleBackFromPanel();
                }

            }

        }
        catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onPause() {

        // Drawing stops after the ads are paused, so nothing renders while the activity is in the
        // background.
        super.onPause();
        if (adManager != null) adManager.onPause();

        if (calcSurfaceView != null) {

            calcSurfaceView.stopDrawing();
        }
    }

    @Override
    protected void onResume() {

        super.onResume();
        if(calcSurfaceView != null) {

            // Drawing restarts only when the view exists, which it does not before the agreement
            // is accepted.
            calcSurfaceView.startDrawing();
        }
        if (adManager != null) adManager.onResume();
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
        if (adManager != null) adManager.onDestroy();
    }

    /**
     * The view's resources are released and the field cleared before finish, so the onPause that
     * follows skips the view. System.exit then ends the process rather than leaving it cached.
     */
    public void exitApp() {

        if (calcSurfaceView != null) {

            calcSurfaceView.releaseResources();
            calcSurfaceView = null;
        }

        finish();
        System.exit(0);
    }

    /**
     * Shows a dialog with a single button, whose confirm requests the listed permissions with code
     * 1, and only on M and later. That result path then builds the main view.
     */
    void showAccessNotice(String[] permList) {

        ConfirmDialog dlg = new ConfirmDialog(appContext);
        dlg.eventDispatcher = new EventDispatcher();
        dlg.eventDispatcher.payload = new AppUtils.ElementList<>();
        dlg.eventDispatcher.payload.add(permList);
        dlg.eventDispatcher.payloadListener = new EventDispatcher.PayloadListener() {

            @Override
            public void onEvent(AppUtils.ElementList<Object> payload) {

                try {

                    String[] perms = (String[]) payload.getRaw(0);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                        perms = AppUtils.nonNullStrings(perms);
                        AppContext.this.requestPermissions(perms, 1);
                    }

                } catch(Exception ex) {

                    ex.printStackTrace();
                }
            }
        };

        dlg.show(true, 0, "접근 권한 고지서\n(Access Permission Notice)", "[선택적 접근 권한]\n항목 : 저장 권한\n이유 : 사용자가 입력한 숫자 목록을 저장하는 용도\n저장 권한이 없으면 앱의 모든 기능이 아닌 일부 기능만 사용할 수 있으며 앱 사용에 불편함이 따를 수 있습니다.\n다음에 나오는 저장 권한의 허용 여부를 선택해 주십시오.\n\n[Optional access permission]\nItem: Storage permission\nReason: To store a list of numbers entered by the user\nIf you do not have the storage permission, you can use only some functions, not all functions of the app, and you may experience inconvenience in using the app.\nSelect whether to allow the following storage permission.", "다음(next)");
    }

    /**
     * On confirm, a non-null permission list leads to showAccessNotice, which leaves the flag
     * unwritten. A null list writes byte 1 to agreed.dat and builds the view. Cancelling the
     * dialog exits the app.
     */
    void showAgreement(String mainMessage, final String[] permList) {

        if (AppUtils.isEmpty(mainMessage)) {

            mainMessage = getAgreementText();
        }

        ConfirmDialog dlg = new ConfirmDialog(appContext);
        dlg.eventDispatcher = new EventDispatcher();
        dlg.eventDispatcher.payload = new AppUtils.ElementList<>();
        dlg.eventDispatcher.payload.add(permList);

        dlg.eventDispatcher.payloadListener = new EventDispatcher.PayloadListener() {

            @Override
            public void onEvent(AppUtils.ElementList<Object> payload) {

                try {

                    String[] perms = null;
                    // payload may be null here, in which case it is treated as having no permission
                    // list.
                    if (payload != null) perms = (String[]) payload.getRaw(0);

                    if (perms != null) {

                        showAccessNotice(perms);

                    } else {

                        // Remember the agreement so it is not shown again
                        AppUtils.writeByteRecord((byte) 1, messageHelper.externalPath, "agreed.dat", 0);
                        initMainView();
                    }

                } catch (Exception ex) {

                    ex.printStackTrace();
                }
            }
        };

        dlg.cancelDispatcher = new EventDispatcher();
        dlg.cancelDispatcher.listener = new EventDispatcher.Listener() {

            @Override
            public void onEvent() {

                appContext.exitApp();
            }
        };

        dlg.show(true, 0, "이용약관", mainMessage, "( 동 의 )", "앱종료");
    }

    /**
     * Returns the fixed terms-of-use text that showAgreement uses when it is given an empty
     * message.
     */
    String getAgreementText() {
        return "제1장 총칙\n\n제1조 (목적) 이 약관은 acmeapps(이하 “회사”라 합니다)가 모바일 기기를 통해 제공하는 서비스 및 이에 부수하는 네트워크, 웹사이트, 기타 서비스(이하 “서비스”라 합니다)의 이용에 대한 회사와 서비스 이용자의 권리ㆍ의무 및 책임사항, 기타 필요한 사항을 규정함을 목적으로 합니다.\n\n제2조 (용어의 정의)\n① 이 약관에서 사용하는 용어의 정의는 다음과 같습니다.\n 1. “회사”라 함은 모바일 기기를 통하여 서비스를 제공하는 사업자를 의미합니다.\n 2. “회원”이란 이 약관에 따라 이용계약을 체결하고, 회사가 제공하는 서비스를 이용하는 자를 의미합니다.\n 3. “임시회원”이란 일부 정보만 제공하고 회사가 제공하는 서비스의 일부만 이용하는 자를 의미합니다.\n 4. “모바일 기기”란 콘텐츠를 다운로드 받거나 설치하여 사용할 수 있는 기기로서, 휴대폰, 스마트폰, 휴대정보단말기(PDA), 태블릿 등을 의미합니다. \n 5. “콘텐츠”란 모바일 기기로 이용할 수 있도록 회사가 서비스 제공과 관련하여 디지털 방식으로 제작한 유료 또는 무료의 내용물 일체(게임 및 네트워크 서비스, 애플리케이션, 게임 머니, 게임 아이템 등)를 의미합니다. \n 6. “오픈마켓”이란 모바일 기기에서 게임 콘텐츠를 설치하고 결제할 수 있도록 구축된 전자상거래 환경을 의미합니다.\n 7.  “애플리케이션”이란 회사가 제공하는 서비스를 이용하기 위하여 모바일 기기를 통해 다운로드 받거나 설치하여 사용하는 프로그램 일체를 의미합니다.\n② 이 약관에서 사용하는 용어의 정의는 본 조 제1항에서 정하는 것을 제외하고는 관계법령 및 서비스별 정책에서 정하는 바에 의하며, 이에 정하지 아니한 것은 일반적인 상 관례에 따릅니다.\n\n제3조 (약관의 효력 및 변경)\n① 회사는 이 약관의 내용을 회원이 알 수 있도록 서비스 내 또는 그 연결화면에 게시합니다.\n② 회사가 약관을 개정할 경우에는 적용일자 및 개정내용, 개정사유 등을 명시하여 최소한 그 적용일 7일 이전부터 서비스 내 또는 그 연결화면에 게시하여 회원에게 공지합니다. 다만, 변경된 내용이 회원에게 불리하거나 중대한 사항의 변경인 경우에는 그 적용일 30일 이전까지 본문과 같은 방법으로 공지합니다. 이 경우 개정 전 내용과 개정 후 내용을 명확하게 비교하여 회원이 알기 쉽도록 표시합니다.\n③ 회사가 약관을 개정할 경우 개정약관 공지 후 개정약관의 적용에 대한 회원의 동의 여부를 확인합니다. 회사는 제2항의 공지 또는 통지를 할 경우 회원이 개정약관에 대해 동의 또는 거부의 의사표시를 하지 않으면 동의한 것으로 볼 수 있다는 내용도 함께 공지 또는 통지를 하며, 회원이 이 약관 시행일까지 거부의 의사표시를 하지 않는다면 개정약관에 동의한 것으로 볼 수 있습니다. 회원이 개정약관에 대해 동의하지 않는 경우 회사 또는 회원은 서비스 이용계약을 해지할 수 있습니다. \n④ 회사는 회원이 회사와 이 약관의 내용에 관하여 질의 및 응답을 할 수 있도록 조치를 취합니다.\n⑤ 회사는 「전자상거래 등에서의 소비자보호에 관한 법률」, 「약관의 규제에 관한 법률」, 「게임산업진흥에 관한 법률」, 「정보통신망이용촉진 및 정보보호 등에 관한 법률」, 「콘텐츠산업진흥법」 등 관련 법령에 위배하지 않는 범위에서 이 약관을 개정할 수 있습니다.\n \n제4조 (약관 외 준칙) 이 약관에서 정하지 아니한 사항과 이 약관의 해석에 관하여는 「전자상거래 등에서의 소비자보호에 관한 법률」,「약관의 규제에 관한 법률」,「게임산업진흥에 관한 법률」,「정보통신망이용촉진 및 정보보호 등에 관한 법률」,「콘텐츠산업진흥법」 등 관련 법령 또는 상 관례에 따릅니다.\n\n제5조 (운영정책)\n① 약관을 적용하기 위하여 필요한 사항과 약관에서 구체적 범위를 정하여 위임한 사항을 서비스 운영정책(이하 “운영정책”이라 합니다)으로 정할 수 있습니다. \n② 회사는 운영정책의 내용을 회원이 알 수 있도록 서비스 내 또는 그 연결화면에 게시합니다. \n\n제2장 이용계약 당사자의 의무\n\n제6조 (회사의 의무)\n① 회사는 관련 법령, 이 약관에서 정하는 권리의 행사 및 의무의 이행을 신의에 따라 성실하게 준수합니다.\n② 회사는 계속적이고 안정적인 서비스의 제공을 위하여 서비스 개선을 하던 중 설비에 장애가 생기거나 데이터 등이 멸실․훼손된 때에는 천재지변, 비상사태, 현재의 기술로는 해결이 불가능한 장애나 결함 등 부득이한 사유가 없는 한 지체 없이 이를 수리 또는 복구하도록 최선의 노력을 다합니다.\n\n제7조 (회원의 의무)\n① 회원은 회사에서 제공하는 서비스의 이용과 관련하여 다음 각 호에 해당하는 행위를 해서는 안 됩니다.\n 1. 회사의 직원이나 운영자를 가장하거나 타인의 명의를 도용하여 글을 게시하거나 메일을 발송하는 행위, 타인으로 가장하거나 타인과의 관계를 허위로 명시하는 행위\n 2. 타인을 기망하여 이득을 취하는 행위, 회사의 서비스의 이용과 관련하여 타인에게 피해를 입히는 행위\n 3. 회사나 타인의 지적재산권 또는 초상권을 침해하는 행위, 타인의 명예를 훼손하거나 손해를 가하는 행위\n 4. 법령에 의하여 전송 또는 게시가 금지된 정보(컴퓨터 프로그램)나 컴퓨터 소프트웨어⋅하드웨어 또는 전기통신장비의 정상적인 작동을 방해⋅파괴할 목적으로 고안된 바이러스⋅컴퓨터 코드⋅파일⋅프로그램 등을 고의로 전송⋅게시⋅유포 또는 사용하는 행위\n 5. 회사로부터 특별한 권리를 부여 받지 않고 애플리케이션을 변경하거나, 애플리케이션에 다른 프로그램을 추가⋅삽입하거나, 서버를 해킹⋅역설계하거나, 소스 코드나 애플리케이션 데이터를 유출⋅변경하거나, 별도의 서버를 구축하거나, 웹사이트의 일부분을 임의로 변경⋅도용하여 회사를 사칭하는 행위\n 6. 그 밖에 관련 법령에 위반되거나 선량한 풍속 기타 사회통념에 반하는 행위 \n \n제3장 면책조항 등\n\n제8조 (회사의 면책)\n① 회사는 천재지변 또는 이에 준하는 불가항력으로 인하여 서비스를 제공할 수 없는 경우가 생길 수 있습니다.\n② 회사는 서비스용 설비의 보수, 교체, 정기점검, 공사 등 기타 이에 준하는 사유로 발생한 손해에 대하여 책임을 지지 않습니다.\n③ 회사는 회원의 고의 또는 과실로 인한 서비스 이용의 장애에 대하여는 책임을 지지 않습니다.\n④ 회사는 무료로 제공되는 서비스 이용과 관련하여 회원에게 발생한 손해에 대해서는 책임을 지지 않습니다.\n⑤ 회사는 회원이 서비스를 이용하여 기대하는 이익을 얻지 못하거나 상실한 것에 대하여 책임을 지지 않습니다.\n⑥ 회원이 모바일 기기의 변경, 모바일 기기의 번호 변경, 운영체제(OS) 버전의 변경, 해외 로밍, 통신사 변경 등으로 인해 콘텐츠 전부나 일부의 기능을 이용할 수 없는 경우 회사는 이에 대해 책임을 지지 않습니다.\n⑦ 회원이 회사가 제공하는 콘텐츠나 이용정보를 삭제한 경우 회사는 이에 대해 책임을 지지 않습니다.\n\n제4장 서비스 이용 및 이용제한\n\n제9조 (서비스의 제공) \n① 회사는 회원에게 서비스를 제공할 때 이 약관에 정하고 있는 서비스를 포함하여 기타 부가적인 서비스를 함께 제공할 수 있습니다.\n\n제10조 (서비스의 이용) \n① 회사는 모바일 기기를 위한 전용 애플리케이션 또는 네트워크를 이용하여 서비스를 제공합니다. 회원은 애플리케이션을 다운로드 설치하여 서비스를 이용할 수 있습니다.\n② 다운로드하여 설치한 애플리케이션 또는 네트워크를 통해 이용하는 서비스의 경우에는 모바일 기기 또는 이동통신사의 특성에 맞도록 제공됩니다. 모바일 기기의 변경․번호 변경 또는 해외 로밍의 경우에는 콘텐츠의 전부 또는 일부의 이용이 불가능할 수 있으며, 이 경우 회사는 책임을 지지 않습니다.\n\n제11조 (서비스의 변경 및 중단)\n① 회사는 원활한 서비스 제공을 위해 운영상 또는 기술상의 필요에 따라 서비스를 변경할 수 있으며, 변경 전에 해당 내용을 서비스 내에 공지합니다. 다만, 버그․오류 등의 수정이나 긴급 업데이트 등 부득이하게 변경할 필요가 있는 경우 또는 중대한 변경에 해당하지 않는 경우에는 사후에 공지할 수 있습니다.\n\n제12조 (광고의 제공)\n① 회사는 서비스의 운영과 관련하여 서비스 내에 광고를 게재할 수 있습니다. \n② 회사가 제공하는 서비스 중의 배너 또는 링크 등을 통해 타인이 제공하는 광고나 서비스에 연결될 수 있습니다. \n③ 제2항에 따라 타인이 제공하는 광고나 서비스에 연결될 경우 해당 영역에서 제공하는 서비스는 회사의 서비스 영역이 아니므로 회사가 신뢰성, 안정성 등을 보장하지 않으며, 그로 인한 회원의 손해에 대하여도 회사는 책임을 지지 않습니다.\n\n제5장 이용계약의 해지\n\n제13조 (계약 해지 등)\n① 회원은 언제든지 서비스 이용을 원하지 않는 경우 앱 삭제를 통해 이용계약을 해지할 수 있습니다. 앱 삭제로 인해 회원이 서비스 내에서 보유한 앱 이용정보는 모두 삭제되어 복구가 불가능하게 됩니다.\n② 회사는 회원이 이 약관 및 그에 따른 운영정책, 서비스 정책에서 금지하는 행위를 하는 등 본 계약을 유지할 수 없는 중대한 사유가 있는 경우에는 상당한 기간 전에 최고하고 기간을 정하여 서비스 이용을 중지하거나 이용계약을 해지할 수 있습니다.";
    }

}
