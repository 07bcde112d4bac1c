package com.jalbevex.anycalc;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

public class CalcSurfaceView extends SurfaceView implements SurfaceHolder.Callback {

	boolean adShown;
    AnyCalcDrawUtils.PopupList dataSeries;
	public DrawThread drawThread;
	DialogBuilder alertDialog;
	AppContext context;
	AppState host;
	CalcScene.CalcButton backupButton;
	CalcScene.CalcButton displayHelper;
	CalcScene.CalcButton buttonFactory;
	private SurfaceHolder surfaceHolder;
	boolean firstRun;
	CalcScene.CalcButton manualButton;
	ViewFactory viewFactory;
	int screenWidth, screenHeight;

	// Shows a waiting dialog, then the interstitial ad after a delay, and finally runs the action.
	void showAdThenRun(final AnyCalcDrawUtils.ClickAction action) throws Exception {
        alertDialog = recreateDialog(alertDialog);
		View[] views = new View[1];
		views[0] = viewFactory.createTextView("잠시 후 광고\n계산에 필요한 리소스 생성 중입니다.\n잠시 기다려 주십시오...\n");
		alertDialog.show(false, R.drawable.app_icon, "평균계산기앱", null, null, null, views);
		if (context.bannerAd == null) {
			context.bannerAd = new AdManager(context, context.adUnit, !context.testMode);
			context.bannerAd.loadInterstitial();
			context.bannerAd.showBanner(0.0F);
		}
		final AnyCalcDrawUtils.DelayedDispatcher d = new AnyCalcDrawUtils.DelayedDispatcher();
        d.pending = new AnyCalcDrawUtils.ElementList<>();
		d.pending.set(0, action);
        d.callback = new AnyCalcDrawUtils.CloseListener() {
			@Override
            public void onDelayed(AnyCalcDrawUtils.ElementList<Object> p1) {
				try {
					final AnyCalcDrawUtils.ClickAction a1 = (AnyCalcDrawUtils.ClickAction) getItemAt(p1, 0);
					// The same creation guard as above, checked again when the first delay ends so
					// the interstitial is only requested from an existing ad manager.
					if (context.bannerAd == null) {
						context.bannerAd = new AdManager(context, context.adUnit, !context.testMode);
						context.bannerAd.loadInterstitial();
						context.bannerAd.showBanner(0.0F);
					}
					if (context.bannerAd != null) {
						// Set before the ad is shown, so the next tap on the input display
						// refreshes once without another ad.
						adShown = true;
						context.bannerAd.showInterstitial();
					}

					final AnyCalcDrawUtils.DelayedDispatcher d2 = new AnyCalcDrawUtils.DelayedDispatcher();
					d2.pending = new AnyCalcDrawUtils.ElementList<>();
					d2.pending.set(0, a1);
					d2.callback = new AnyCalcDrawUtils.CloseListener() {
						@Override
						public void onDelayed(AnyCalcDrawUtils.ElementList<Object> p2) {
							try {
								final AnyCalcDrawUtils.ClickAction a2 = (AnyCalcDrawUtils.ClickAction) getItemAt(p2, 0);
								if (a2 != null)
									a2.dispatchTouch();
							} catch (Exception e) {
								handleError(e);
							} finally {
								// Runs whether or not the action threw, so the waiting dialog is
								// always released and the field cleared.
								if (alertDialog != null) {
									alertDialog.release();
									alertDialog = null;
								}
							}
						}
					};
					d2.run(2000L);

				} catch (Exception e) {
					handleError(e);
				}
			}
		};
		d.run(2000L);
	}

	public void setupViews() {
		try {
			displayHelper = buttonFactory.createButton(R.drawable.btn_inputnum
                    , percentOf(screenWidth, 40)
                    , percentOf(screenHeight, 15)
                    , 2);
			displayHelper.layer.setLayer(0);
			displayHelper.setPosition(percentOf(screenWidth, 5), percentOf(screenHeight, 10));
			showNumberInput();
            displayHelper.setTouchListener(new AnyCalcDrawUtils.TouchListener() {
				@Override
                public void onTouchEvent(AnyCalcDrawUtils.ElementList<Object> p1) {
					try {
						// While a data series is active, a tap only offers to finish the
						// calculation instead of refreshing.
						if (dataSeries != null) {
							final ConfirmDialog dialog = new ConfirmDialog(context);
                            dialog.dispatcher = new EventDispatcher();
							dialog.dispatcher.listener = new EventDispatcher.Listener() {
								@Override
                                public void onEvent() {
									try {
										finishCalculation();
									} catch (Exception e) {
										handleError(e);
									}
								}
							};
							dialog.showConfirm(false, 0, "계산 종료", "현재 계산을 끝내시겠습니까?", "계산 끝", "취 소");

						} else {
							// Checked in order: first launch refreshes for free, then the one free
							// refresh earned by an ad, and only otherwise is the refresh gated
							// behind an ad.
							if (firstRun) {
								firstRun = false;
								refreshScreen();
							} else if (adShown) {
								adShown = false;
								refreshScreen();
							} else {
								final AnyCalcDrawUtils.ClickAction a = new AnyCalcDrawUtils.ClickAction();
								a.listener = new AnyCalcDrawUtils.TouchListener() {
									@Override
                                    public void onTouchEvent(AnyCalcDrawUtils.ElementList<Object> p1) {
										try {
											refreshScreen();
										} catch (Exception e) {
											handleError(e);
										}
									}
								};
								// Without a network connection the ad is skipped and the failure
								// dialog is given the action instead.
								if (AnyCalcDrawUtils.isNetworkConnected(context))
									showAdThenRun(a);
								else
									showAdFailureDialog(a);
							}
						}
					} catch (Exception e) {
						handleError(e);
					}
				}
			});

			// Must run before the manual button is created, which copies this button's width and
			// height.
			setupBackupButton();
			manualButton = buttonFactory.createButton(R.drawable.manual
                    , backupButton.getWidth()
                    , backupButton.getHeight());
			manualButton.setPosition(percentOf(screenWidth, 2), percentOf(screenHeight, 40));
            manualButton.setTouchListener(new AnyCalcDrawUtils.TouchListener() {
				@Override
                public void onTouchEvent(AnyCalcDrawUtils.ElementList<Object> p1) {
					try {
						showHelpDialog();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});

			// A marker file records that the app has already been started once.
			if (!AnyCalcDrawUtils.fileExists(host.externalPath + "firstrun.dat")) {
				firstRun = true;
                // Written at once, so only the launch that finds no marker sets firstRun.
                AnyCalcDrawUtils.writeByteRecord((byte) 1, host.externalPath, "firstrun.dat", 0);
			}

			sortTopButtons();
			sortBottomButtons();

			context.loadAds();
			drawThread = new DrawThread(surfaceHolder);

		} catch (Exception e) {
			e.printStackTrace();
		}	
    }

	void showSelectedValue(String p1) {
		try {
            // Empty values are ignored, as is a display that has not been built yet.
            if (AnyCalcDrawUtils.notEmpty(p1) &&
				displayHelper != null &&
				displayHelper.label != null)
				displayHelper.label.set(3, "선택한 값: " + p1);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
