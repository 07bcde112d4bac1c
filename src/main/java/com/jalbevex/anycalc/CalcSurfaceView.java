/*
 * Drives an averaging calculator drawn on a SurfaceView. The constructor reads the screen size and
 * builds the background and two button lists, and setupViews adds the stats panel and menu
 * buttons. Typed numbers flow through commitInput into numberList, with a parallel baseValues
 * list, before computeMean and computeMedian rewrite the panel rows. A DrawThread repaints
 * drawables while running is true, and onTouchEvent routes taps to bottomButtons under the same
 * surfaceHolder lock. Dialog flows handle weighted averages, a return summary, saved lists in the
 * anl, wl and wa folders, zip backup and restore, and an ad step before some actions.
 */
package com.jalbevex.anycalc;

import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.graphics.Color;
import android.widget.EditText;
import android.widget.TextView;
import java.math.BigDecimal;
import java.math.MathContext;
import android.widget.CheckBox;
import android.view.MotionEvent;
import android.graphics.Canvas;
import android.widget.ScrollView;
import com.jalbevex.anycalc.AppUtils.ButtonHolder;
import com.jalbevex.anycalc.AppUtils.ClickAction;
import com.jalbevex.anycalc.AppUtils.Cursor;
import com.jalbevex.anycalc.AppUtils.ElementList;
import android.content.Context;
import android.graphics.Point;
import android.view.Display;
import android.view.WindowManager;
import java.math.RoundingMode;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import android.widget.LinearLayout;
import java.io.File;
import com.jalbevex.anycalc.AppUtils.StringList;
import com.jalbevex.anycalc.AppUtils.TouchListener;
import android.text.Editable;
import android.text.InputType;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class CalcSurfaceView extends SurfaceView implements SurfaceHolder.Callback {


	/**
	 * Set just before the interstitial is shown. The stats-panel tap and the saved-list load each
	 * check it, clear it and skip the ad step once, so the action that follows an ad runs without
	 * a second one.
	 */
	boolean adShown;
    /**
     * Popup list of the entered values. Null means no calculation is open; the stats-panel tap
     * uses this to choose between the finish dialog and starting input, and several methods return
     * early on it.
     */
    AppUtils.PopupList numberList;
	/**
	 * Built by setupViews or startDrawing, but started only by surfaceCreated, or by startDrawing
	 * when the surface is valid. stopDrawing and surfaceDestroyed join it and set it to null, so a
	 * fresh thread is made the next time drawing starts.
	 */
	public DrawThread renderThread;
	/**
	 * Waiting dialog of showAdThenRun. It is released and cleared after the delayed action runs,
	 * and again by releaseResources.
	 */
	DialogBuilder alertDialog;
	AppContext context;
	MessageHelper host;
	CalcWidgets.CalcButton backupButton;
	CalcWidgets.CalcButton statsPanel;
	CalcWidgets.CalcButton background;
	/**
	 * Holder of this view's surface. onTouchEvent locks on it, and the DrawThread locks on the
	 * same object through holder, so touch handling and frame drawing do not overlap.
	 */
	private SurfaceHolder surfaceHolder;
	/**
	 * True only on the start where the marker file was missing. The first stats-panel tap with no
	 * list open then clears it and opens input without the ad step.
	 */
	boolean firstRun;
	CalcWidgets.CalcButton manualButton;
	ViewFactory viewFactory;
	/**
	 * Display size read in the constructor. Every layout value is a percentOf one of these, so
	 * positions scale with the screen instead of using fixed pixels.
	 */
	int screenWidth, screenHeight;

	// Shows a waiting dialog, then the interstitial ad after a delay, and finally runs the action.
	void showAdThenRun(final AppUtils.ClickAction action) throws Exception {
        // recreateDialog releases any earlier waiting dialog first, so alertDialog tracks a single
        // dialog.
        alertDialog = recreateDialog(alertDialog);
		View[] views = new View[1];
		views[0] = viewFactory.createTextView("잠시 후 광고\n계산에 필요한 리소스 생성 중입니다.\n잠시 기다려 주십시오...\n");
		alertDialog.show(false, R.drawable.app_icon, "평균계산기앱", null, null, null, views);
		// The ad manager is created only when the context has none. The same check repeats inside
		// the first delayed callback, so the interstitial step still finds a manager if it is
		// still null two seconds later.
		if (context.adManager == null) {
			context.adManager = new AdManager(context, context.mainLayout, !context.testMode);
			context.adManager.loadInterstitial();
			context.adManager.showBanner(0.0F);
		}
		// Two chained 2000 ms delays: the first shows the interstitial and the second runs the
		// action, so the action runs about four seconds after this call. The action travels in
		// pending slot 0 and is read back with getItemAt in each callback, not captured directly.
		final AppUtils.DelayedDispatcher adDelay = new AppUtils.DelayedDispatcher();
        adDelay.pending = new AppUtils.ElementList<>();
		adDelay.pending.set(0, action);
        adDelay.callback = new AppUtils.CloseListener() {
			@Override
            public void onDelayed(AppUtils.ElementList<Object> args) {
				try {
					final AppUtils.ClickAction pendingAction = (AppUtils.ClickAction) getItemAt(args, 0);
					if (context.adManager == null) {
						context.adManager = new AdManager(context, context.mainLayout, !context.testMode);
						context.adManager.loadInterstitial();
						context.adManager.showBanner(0.0F);
					}
					if (context.adManager != null) {
						// adShown is set before the ad is shown, so whatever runs next from the
						// stats panel or the saved-list load skips the ad step once.
						adShown = true;
						context.adManager.showInterstitial();
					}

					final AppUtils.DelayedDispatcher actionDelay = new AppUtils.DelayedDispatcher();
					actionDelay.pending = new AppUtils.ElementList<>();
					actionDelay.pending.set(0, pendingAction);
					actionDelay.callback = new AppUtils.CloseListener() {
						@Override
						public void onDelayed(AppUtils.ElementList<Object> delayArgs) {
							try {
								final AppUtils.ClickAction actionToRun = (AppUtils.ClickAction) getItemAt(delayArgs, 0);
								if (actionToRun != null)
									actionToRun.dispatchTouch();
							} catch (Exception e) {
								handleError(e);
							} finally {
								// The finally block releases the waiting dialog whether the action
								// succeeded or threw. It also clears the field, so a later
								// recreateDialog has nothing left to release.
								if (alertDialog != null) {
									alertDialog.release();
									alertDialog = null;
								}
							}
						}
					};
					actionDelay.run(2000L);

				} catch (Exception e) {
					handleError(e);
				}
			}
		};
		adDelay.run(2000L);
	}

	/**
	 * Builds the first screen, and the order matters. statsPanel must exist before
	 * showNumberInput, and before setupNumberInput and createAddButton, which read its bounds.
	 * setupBackupButton must run before manualButton, which copies the backup button's size. The
	 * render thread is created last but only started by surfaceCreated.
	 */
	public void setupViews() {
		try {
			// The stats panel is 40% by 15% of the screen, placed at 5% and 10%. On a 1080 by 1920
			// screen that is 432 by 288 pixels at (54, 192).
			statsPanel = background.createButton(R.drawable.btn_inputnum
                    , percentOf(screenWidth, 40)
                    , percentOf(screenHeight, 15)
                    , 2);
			statsPanel.layer.setLayer(0);
			statsPanel.setPosition(percentOf(screenWidth, 5), percentOf(screenHeight, 10));
			// Fills the panel with its two prompt rows before any number is entered.
			showNumberInput();
            statsPanel.setTouchListener(new AppUtils.TouchListener() {
				@Override
                public void onTouchEvent(AppUtils.ElementList<Object> args) {
					try {
						// A non-null numberList means a calculation is open. The tap then asks for
						// confirmation, and finishCalculation tears the calculation down.
						// Otherwise the tap starts input through refreshScreen.
						if (numberList != null) {
							final ConfirmDialog dialog = new ConfirmDialog(context);
                            dialog.eventDispatcher = new EventDispatcher();
							dialog.eventDispatcher.listener = new EventDispatcher.Listener() {
								@Override
                                public void onEvent() {
									try {
										finishCalculation();
									} catch (Exception e) {
										handleError(e);
									}
								}
							};
							dialog.show(false, 0, "계산 종료", "현재 계산을 끝내시겠습니까?", "계산 끝", "취 소");

						} else {
							// firstRun and adShown are one-shot passes. Each is cleared when used,
							// so only the next tap after a first start or after an ad skips the ad
							// step.
							if (firstRun) {
								firstRun = false;
								refreshScreen();
							} else if (adShown) {
								adShown = false;
								refreshScreen();
							} else {
								// The refreshScreen call is wrapped in a ClickAction so it can be
								// handed to the ad path or to the offline dialog. Both dispatch it
								// when they finish.
								final AppUtils.ClickAction a = new AppUtils.ClickAction();
								a.listener = new AppUtils.TouchListener() {
									@Override
                                    public void onTouchEvent(AppUtils.ElementList<Object> args) {
										try {
											refreshScreen();
										} catch (Exception e) {
											handleError(e);
										}
									}
								};
								// With a connection the action goes through the waiting dialog and
								// interstitial. Without one, showAdFailureDialog offers a retry or
								// a direct run.
								if (AppUtils.isNetworkConnected(context))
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

			// setupBackupButton returns at once when the backup button already exists. The manual
			// button below copies its width and height, so this call has to come first.
			setupBackupButton();
			manualButton = background.createButton(R.drawable.manual
                    , backupButton.getWidth()
                    , backupButton.getHeight());
			// The manual button sits at 2% of the width and 40% of the height. On 1080 by 1920
			// that is (21, 768).
			manualButton.setPosition(percentOf(screenWidth, 2), percentOf(screenHeight, 40));
            manualButton.setTouchListener(new AppUtils.TouchListener() {
				@Override
                public void onTouchEvent(AppUtils.ElementList<Object> args) {
					try {
						showHelpDialog();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});

			// A marker file records that the app has already been started once.
			if (!AppUtils.fileExists(host.externalPath + "firstrun.dat")) {
				firstRun = true;
                // The marker holds byte 1 at offset 0. Only its existence is tested above, so
                // firstRun is true only on the start that created it.
                AppUtils.writeByteRecord((byte) 1, host.externalPath, "firstrun.dat", 0);
			}

			// sortTopButtons orders the draw list by rowIndex and sortBottomButtons orders the
			// touch list by colIndex. Both run after every button above has been created.
			sortTopButtons();
			sortBottomButtons();

			context.setupAds();
			// The thread is only constructed here; surfaceCreated starts it once the surface
			// exists.
			renderThread = new DrawThread(surfaceHolder);

		} catch (Exception e) {
			e.printStackTrace();
		}	
    }

	/**
	 * Writes row 3 of the stats panel only when the value is non-empty and the panel has a text
	 * list; otherwise nothing changes.
	 */
	void showSelectedValue(String value) {
		try {
            if (AppUtils.notEmpty(value) &&
				statsPanel != null &&
				statsPanel.textList != null)
				statsPanel.textList.setAt(3, "선택한 값: " + value);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Kept aligned with numberList by source index. commitInput appends to both lists, and edit
	 * and delete change the same index in both. A row tap stores the shown value here as the base
	 * that slider moves are measured from.
	 */
	AppUtils.StringList baseValues;
	CalcWidgets.CalcButton addNumberButton, weightButton, editButton, graphButton;


	/**
	 * Position of the tapped row counted from the end of numberList's items, as getFromEnd and
	 * getIndexFromEnd expect. -1 means nothing is selected; the constructor and refreshScreen set
	 * it.
	 */
	int selectedIndex;
	
	/**
	 * Creates the geometric-average, edit and weighted-average buttons. They copy backupButton's
	 * size, so setupBackupButton must have run. commitInput and loadNumbers call this only while
	 * editButton is null, so the buttons are not made twice.
	 */
	void setupButtons() { try {
		graphButton = background.createButton(
			R.drawable.btn_graph, 
			backupButton.getWidth(), backupButton.getHeight());
		
		// With the add button present, the graph button is placed before it. Otherwise it goes
		// after the backup button and moves left by 5% of the width, which is 54 pixels on a
		// 1080-wide screen.
		if (addNumberButton != null) {
			addNumberButton.placeBefore(graphButton);
		} else {
			backupButton.placeAfter(graphButton);
			// shift left by 5% of the width
			graphButton.offsetBy(-1 * percentOf(screenWidth, 5), 0);
		}

		graphButton.setBorder(3.0F, Color.BLACK);
		graphButton.textList = new AppUtils.StringList("기하 평균");
		graphButton.refresh();
		
		graphButton.setTouchListener(new AppUtils.TouchListener() {
			@Override
			public void onTouchEvent(AppUtils.ElementList<Object> v) {
				try {
					// The summary is computed when the button is tapped, so it reflects the list
					// at that moment. The copy button receives it in slot 1; slot 0 holds the
					// dialog given to ButtonHolder.
					String msg = buildReturnSummary();
					
					DialogBuilder dialog = new DialogBuilder(context);
					View[] views = new View[2];
					TextView textView = viewFactory.createTextView(msg);
					textView.setTextIsSelectable(true);
					views[0] = textView;
					AppUtils.ButtonHolder btn = new AppUtils.ButtonHolder(dialog, "↑ 복 사", context); {
						btn.clickAction.items.set(1, msg);
						btn.clickAction.listener = new AppUtils.TouchListener() {
							@Override
							public void onTouchEvent(AppUtils.ElementList<Object> elements) {
								try {
									DialogBuilder dialog = 
										(DialogBuilder)getItemAt(elements, 0);
									
									String msg = (String)getItemAt(elements, 1);
									
									// The dialog is released only after a successful copy. With no
									// text, a failure toast is shown and the dialog stays open.
									if (AppUtils.notEmpty(msg)) {
										ClipboardHelper clipboardHelper = new ClipboardHelper(context);
										clipboardHelper.copyText(msg);
										host.showToast("성공: 복사했습니다");
										
										if (dialog != null)
											dialog.release();
									} else {
										host.showToast("실패: 복사할 데이터가 없습니다");
									}
								} catch (Exception e) {
									handleError(e);
								}
							}
						};
					}
					views[1] = btn.button;

					dialog.show(
						false, 0, "기하 평균", "[ 닫 기 ]", null, null, 
						views);
				} catch (Exception e) {
					handleError(e);
				}
			}
		});
		
		// The edit button has the backup button's size and sits below it, with a further gap of 1%
		// of the screen height.
		editButton = background.createButton(
			R.drawable.btn_edit, 
			backupButton.getWidth(), backupButton.getHeight());
		
		backupButton.placeBelow(editButton, false);
		editButton.offsetBy(0, percentOf(screenHeight, 1));
		editButton.setTouchListener(new AppUtils.TouchListener() {
			@Override
			public void onTouchEvent(AppUtils.ElementList<Object> elements) { try {
				// A negative selectedIndex means no row has been tapped since the last refresh, so
				// there is nothing to edit or delete.
				if (selectedIndex < 0) {
					host.showToast("실패: 선택한 숫자가 없습니다");
					return;
				}
				
				// The edit flow is attached to eventDispatcher and the delete flow to
				// cancelDispatcher of the same options dialog.
				ConfirmDialog optionsDialog = new ConfirmDialog(context); {
					optionsDialog.eventDispatcher = new EventDispatcher(); {
						optionsDialog.eventDispatcher.listener = 
							new EventDispatcher.Listener() { @Override public void onEvent() {
							try {
								// The current text of the selected row pre-fills the input dialog.
								String oldValue = numberList.getItemList().getFromEnd(selectedIndex);
								
								AppUtils.InputDialog dialog = new AppUtils.InputDialog(context); {
									dialog.setInputText(oldValue);
									dialog.positiveListener = new AppUtils.CloseListener() {
										@Override
										public void onDelayed(AppUtils.ElementList<Object> elements) {
											try {
												// Slot 0 of the result holds the text typed into the
												// input dialog.
												String newValue = (String)elements.getRaw(0);
												
												if (AppUtils.isEmpty(newValue)) {
													host.showToast("실패: 입력된 숫자가 없습니다");
												} else {
													// selectedIndex is a position in the displayed
													// entries. It is mapped to the source index here
													// because numberList and baseValues are both
													// addressed by source index. It is read when save
													// fires, not when the dialog opened.
													int index = numberList.getItemList().getIndexFromEnd(selectedIndex);
													
													numberList.updateItem(
														index, newValue, true, true);
													
													// baseValues must be changed at the same index as
													// numberList so the base values stay aligned with the
													// entries.
													baseValues.setAt(index, newValue);
													
													// The mean is recomputed before the median, the same
													// order commitInput uses, so rows 0 to 2 and row 5
													// all reflect the edited value.
													computeMean();
													computeMedian();
													
													showSelectedValue(newValue);
													host.showToast("성공: 수정했습니다");
												}
											} catch (Exception e) {
												e.printStackTrace();
											}
										}
									};
									
									dialog.show("값 수정", " ", "저 장", "취 소");
								}

								// focus the input field once the dialog is shown
								AppUtils.DelayedDispatcher timer = new AppUtils.DelayedDispatcher(); {
									timer.callback = new AppUtils.CloseListener() {
										@Override
										public void onDelayed(AppUtils.ElementList<Object> elements) {
											try {
												// The field is switched to a signed decimal number
												// keyboard and the cursor is moved to the end before
												// the keyboard is raised.
												EditText editText = dialog.inputField.getEditText();
												editText.setInputType(
													android.text.InputType.TYPE_CLASS_NUMBER | android.text.InputType.TYPE_NUMBER_FLAG_SIGNED
														| android.text.InputType.TYPE_NUMBER_FLAG_DECIMAL);
												AppUtils.moveCursorToEnd(editText);
												context.showKeyboard(editText);
											} catch (Exception e) {
												e.printStackTrace();
											}
										}
									};
									
									timer.run(500L);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}};
						
						// The value is read when the options dialog opens and carried in the
						// cancel payload. The delete confirmation therefore shows this text, while
						// the index is worked out again only when deletion is confirmed.
						String selectedValue = numberList.getItemList().getFromEnd(
							selectedIndex);
						
						optionsDialog.cancelDispatcher = new EventDispatcher(); {
							optionsDialog.cancelDispatcher.payload =
								new AppUtils.ElementList<>();
							optionsDialog.cancelDispatcher.payload.add(
								selectedValue);
							optionsDialog.cancelDispatcher.payloadListener =
								new EventDispatcher.PayloadListener() { @Override public void onEvent(AppUtils.ElementList<Object> elements) {
								try {
									String selectedValue = (String)elements.getRaw(0);
									
									ConfirmDialog confirmDialog = new ConfirmDialog(context); {
										confirmDialog.eventDispatcher = new EventDispatcher(); {
											confirmDialog.eventDispatcher.listener = new EventDispatcher.Listener() {
												@Override
												public void onEvent() {
													try {
														int index = numberList.getItemList().getIndexFromEnd(selectedIndex);
														
														// Base values are removed only when the entry removal
														// succeeds, which keeps both lists the same length.
														if (numberList.removeItemAt(index, true)) {
															baseValues.removeAt(index);
															baseValues.compact();
															
															computeMean();
															computeMedian();
															host.showToast("성공: 삭제했습니다");
														} else
															host.showErrorCode(3937);
													} catch (Exception e) {
														e.printStackTrace();
													}
												}
											};
											
											confirmDialog.show(false, 0, "삭제 최종 확인", "* 삭제 대상 숫자:\n\n" + selectedValue, "삭 제", "취 소");
										}
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}};
						}
						
						optionsDialog.show(
							false, " ", "* 선택한 숫자:\n\n" + selectedValue,
							"수 정", "삭 제", "취 소");
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}}
		});
		
		// weightButton is created from editButton, not from background, but it is sized like
		// backupButton. The buttons stack as backup, edit, weight, each placed below the previous
		// one with a further 1% of screen height.
		weightButton = editButton.createButton(
			R.drawable.btn_weight, 
			backupButton.getWidth(), backupButton.getHeight());
		
		editButton.placeBelow(weightButton, false);
		weightButton.offsetBy(0, percentOf(screenHeight, 1));
		// The weighted-average button gets a white border and a text label; tapping it opens
		// showWeightedAverage.
		weightButton.setBorder(3.0F, Color.WHITE);
		weightButton.textList = new AppUtils.StringList("가중 평균");
		weightButton.refresh();
		weightButton.setTouchListener(new AppUtils.TouchListener() {
			@Override
			public void onTouchEvent(AppUtils.ElementList<Object> elements) {
				try {
					showWeightedAverage();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	} catch (Exception e) {
		e.printStackTrace();
	}}

    /**
     * Popup of saved .anl number lists built by showSavedLists. It is released before it is
     * rebuilt, and before loaded numbers replace the current ones.
     */
    AppUtils.PopupList savedListBox;
    /**
     * Edit field whose keyboard showWeightedAverage and finishCalculation hide. refreshScreen sets
     * it to numberEntry's field, and the rename dialog points it at its own field.
     */
    EditText amountEditor;

    /**
     * Three significant digits with half-even rounding, set in the constructor. It is used for
     * means of decimal sums, weighted sums and the return summary; for example, 10.0 divided by 3
     * gives 3.33.
     */
    MathContext mathContext;

    /**
     * Writes the median of numberList into row 5 of the stats panel. Failures are printed and
     * otherwise ignored.
     */
    void computeMedian() {
        try {
            if(baseValues != null) {
                // A missing text list is replaced by an empty one first, so the setAt on row 5 has
                // a list to write into.
                if (statsPanel.textList == null)
                    resetStatsPanel();

                // baseValues keeps the value a slider move starts from, so the values are read
                // from numberList.
                String[] buffer = numberList.getItemList().toNonNullArray();
                // The median is the same whichever way the sort flag orders the array, since only
                // the middle positions are read.
                BigDecimal[] temp = AppUtils.toBigDecimalArray(buffer);
                AppUtils.sortDecimals(temp, false);
                // One value is its own median. Two values are averaged with 7-digit precision, so
                // 3 and 8 give 5.5.
                if (temp.length == 1) {
                    BigDecimal median = temp[0];
                    statsPanel.textList.setAt(5, "중앙값: " + median.toString());
                }
                else if (temp.length == 2) {
                    BigDecimal median = temp[0].add(temp[1]).divide(new BigDecimal(2), MathContext.DECIMAL32);
                    statsPanel.textList.setAt(5, "중앙값: " + median.toString());
                }
                else if (temp.length % 2 == 0) {
                    // For an even count n, the middle pair sits at n/2 - 1 and n/2, since (n +
                    // 2)/2 - 1 equals n/2. With 1, 2, 4, 9 the indices are 1 and 2 and the median
                    // is (2 + 4) / 2 = 3.
                    final int center1 = temp.length / 2 - 1, center2 = (temp.length + 2) / 2 - 1;
                    BigDecimal median = temp[center1].add(temp[center2]).divide(new BigDecimal(2), MathContext.DECIMAL32);
                    statsPanel.textList.setAt(5, "중앙값: " + median.toString());
                }
                else {
                    // For an odd count, integer division picks the middle, for example index 2 of
                    // 5. An empty or unreadable list ends in the catch below, and row 5 keeps its
                    // previous text.
                    final int center = temp.length / 2;
                    BigDecimal median = temp[center];
                    statsPanel.textList.setAt(5, "중앙값: " + median.toString());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the mean, count and sum of numberList into rows 0 to 2 of the stats panel. It does
     * nothing when there is no data series.
     */
    void computeMean() {
        // With no list open there is nothing to average, and the panel is left as it is.
        if(numberList == null)
            return;

        try {
            String[] buffer = numberList.getItemList().toNonNullArray();

            if(buffer == null)
                return;

            // Each entry is parsed by BigDecimal, so a non-numeric entry throws and the catch
            // leaves the panel unchanged.
            BigDecimal sum = new BigDecimal(0);
            for (int i = 0; i < buffer.length; i++) {
                BigDecimal float_value = new BigDecimal(buffer[i]);
                sum = sum.add(float_value);
            }

            BigDecimal divisor = new BigDecimal(buffer.length);
            BigDecimal mean;
            // The division precision depends on the sum's text. A sum with a decimal point uses
            // mathContext (3 significant digits); a whole sum uses DECIMAL32 (7 digits). So 10
            // over 3 entries shows 3.333333 and 10.0 over 3 shows 3.33. With no entries, the
            // divide by zero throws and is caught.
            boolean decimal_point = AppUtils.containsChar(sum.toString(), '.');
            if(decimal_point)
                mean = sum.divide(divisor, mathContext);
            else
                mean = sum.divide(divisor, MathContext.DECIMAL32);

            // The first write builds the text list in a black 4.0 font and refreshes the panel.
            // Later calls overwrite rows 0 to 2 of the existing list.
            if(statsPanel.textList == null) {
                statsPanel.setFont(4.0f, Color.BLACK);
                statsPanel.textList = new AppUtils.StringList("평균: " + mean.toString());
                statsPanel.textList.setAt(1, "총 개수: " + String.valueOf(buffer.length));
                statsPanel.textList.setAt(2, "전체 합: " + sum.toString());

                statsPanel.refresh();
            }
            else {
                statsPanel.textList.setAt(0, "평균: " + mean.toString());
                statsPanel.textList.setAt(1, "총 개수: " + String.valueOf(buffer.length));
                statsPanel.textList.setAt(2, "전체 합: " + sum.toString());
            }
        } catch (Exception e) {e.printStackTrace();}
    }

    /**
     * Replaces the panel text with an empty list in a black 4.0 font. computeMedian calls it when
     * no text list is present.
     */
    void resetStatsPanel() {
        try {
            if(statsPanel != null) {
                statsPanel.setFont(4.0f, Color.BLACK);
                statsPanel.textList = new AppUtils.StringList();
                statsPanel.refresh();
            }
        } catch (Exception e) {e.printStackTrace();}
    }

    /**
     * The open saved-list box is released before loading, and the base value list is cleared in place
     * rather than replaced.
     */
    void loadNumbers(String[] items) throws Exception {
        // The saved-list popup is released first, because loading replaces the data it was opened
        // for.
        if(savedListBox != null) {
            savedListBox.release();
            savedListBox = null;
        }

        if(baseValues == null)
            baseValues = new AppUtils.StringList();
        else
            baseValues.blankAll();

        // Base values start equal to the loaded items at the same indices. Edit, delete and the
        // slider rely on this alignment with numberList.
        for(int i = 0 ; i < items.length ; i++)
            baseValues.setAt(i, items[i]);

        // setItems takes the array path because its first argument is null. resetPanel then clears
        // the prompt and switches the panel face before the statistics are written.
        setItems(null, items);
        resetPanel();

        // The statistics run after the items and panel are refilled, because they read numberList
        // and baseValues.
        computeMean();
        computeMedian();

        // Loading a list before anything was typed leaves these buttons missing, so they are
        // created here the same way commitInput creates them.
        if(addNumberButton == null)
            createAddButton();
        if(editButton == null)
            setupButtons();
    }

    /**
     * Lists the .anl files and shows them in a popup. Tapping a row reads that file and opens a
     * dialog whose three actions load, rename or delete it.
     */
    public void showSavedLists() {
        try {
            // Any open list box is released first, so reopening after a delete or rename shows
            // fresh rows.
            if(savedListBox != null) {
                savedListBox.release();
                savedListBox = null;
            }

            // A null result means the folder has no lists, and only a toast is shown.
            String[] filenames = AppUtils.listFilesByExtension(host.externalPath + "anl/", "anl");
            if(filenames == null)
                host.showToast("저장 목록이 없습니다");
            else {
                final String[] displayedItemList = AppUtils.getBaseNames(filenames);
                if(displayedItemList == null)
                    host.showErrorCode(2933);
                else {
                    // The popup is tied to the backup button and spans the full width and half the
                    // screen height.
                    savedListBox = new AppUtils.PopupList(context.mainLayout, backupButton, screenWidth, percentOf(screenHeight, 50));
                    savedListBox.clickHandler = new AppUtils.ClickAction();
                    savedListBox.clickHandler.listener = new AppUtils.TouchListener() {
                        @Override
                        public void onTouchEvent(AppUtils.ElementList<Object> args) {
                            try {
                                // The tapped row index is applied to the file list the rows were
                                // built from (a rename updates both).
                                final int itemIndex = (Integer) getItemAt(args, 0);
                                final String[] fileList = filenames;

                                // The file is read as bytes and split into lines. The dialog shows
                                // the lines reversed with reverseNonNull, the same order the
                                // clipboard copy uses for numberList entries.
                                final byte[] rawData = AppUtils.readFileRange(host.externalPath + "anl/" + fileList[itemIndex], 0, 0);
                                if(rawData == null)
                                    host.showToast("오류: 읽을 데이터가 없습니다");
                                else {
                                    String text = AppUtils.bytesToString(rawData);
                                    final String[] buffer = AppUtils.splitByNewline(text);

                                    String formatted = AppUtils.joinLines(AppUtils.reverseNonNull(buffer));
                                    ConfirmDialog confirmDialog = new ConfirmDialog(context);
                                    confirmDialog.eventDispatcher = new EventDispatcher();
                                    confirmDialog.eventDispatcher.payload = new AppUtils.ElementList<>();
                                    // The unreversed lines go into the payload, so loadNumbers
                                    // receives them in file order.
                                    confirmDialog.eventDispatcher.payload.add(buffer);
                                    confirmDialog.eventDispatcher.payloadListener = new EventDispatcher.PayloadListener() {
                                        @Override
                                        public void onEvent(final AppUtils.ElementList<Object> args) {
                                            try {
                                                String[] selected = (String[]) getItemAt(args, 0);

                                                // Right after an ad, the load runs directly and
                                                // clears adShown. Otherwise it goes through the ad
                                                // step or the offline dialog, carrying the lines in
                                                // slot 0 of the action.
                                                if(adShown) {
                                                    adShown = false;
                                                    loadNumbers(selected);
                                                }
                                                else {
                                                    AppUtils.ClickAction config = new AppUtils.ClickAction();
                                                    config.items = new AppUtils.ElementList<>();
                                                    config.items.set(0, selected);
                                                    config.listener = new AppUtils.TouchListener() {
                                                        @Override
                                                        public void onTouchEvent(AppUtils.ElementList<Object> touchArgs) {
                                                            try {
                                                                // the numbers come from this action's own items
                                                                String[] current = (String[]) getItemAt(touchArgs, 0);
                                                                loadNumbers(current);
                                                            } catch (Exception e) {
                                                                handleError(e);
                                                            }
                                                        }
                                                    };

                                                    if (AppUtils.isNetworkConnected(context))
                                                        showAdThenRun(config);
                                                    else
                                                        showAdFailureDialog(config);
                                                }
                                            } catch (Exception e) {
                                                handleError(e);
                                            }
                                        }
                                    };

                                    confirmDialog.cancelDispatcher = new EventDispatcher();
                                    confirmDialog.cancelDispatcher.payload = new AppUtils.ElementList<>();
                                    // Slot 1 holds the same array object as filenames. A rename
                                    // written into it is therefore seen by later taps on this list
                                    // box, and by the delete action, which reads filenames
                                    // directly.
                                    confirmDialog.cancelDispatcher.payload.set(0, itemIndex);
                                    confirmDialog.cancelDispatcher.payload.set(1, fileList);
                                    confirmDialog.cancelDispatcher.payloadListener = new EventDispatcher.PayloadListener() {
                                        @Override
                                        public void onEvent(AppUtils.ElementList<Object> args) {
                                            try {
                                                final int itemIndex = (Integer)args.getRaw(0);
                                                final String[] fileList = (String[])args.getRaw(1);

                                                final String[] buffer = AppUtils.getBaseNames(fileList);

                                                AppUtils.InputDialog inputDialog = new AppUtils.InputDialog(context);
                                                inputDialog.pendingResult = new AppUtils.ClickAction();
                                                inputDialog.pendingResult.items = new AppUtils.ElementList<>();
                                                // Slot 0 is left free: it receives the typed text,
                                                // which the listener reads back with getRaw(0).
                                                inputDialog.pendingResult.items.set(1, itemIndex);
                                                inputDialog.pendingResult.items.set(2, fileList);
                                                inputDialog.pendingResult.items.set(3, inputDialog);
                                                inputDialog.pendingResult.listener = new AppUtils.TouchListener() {
                                                    @Override
                                                    public void onTouchEvent(AppUtils.ElementList<Object> inputArgs) {
                                                        try {
                                                            String userText = (String)inputArgs.getRaw(0);
                                                            AppUtils.InputDialog inputDialog = (AppUtils.InputDialog)inputArgs.getRaw(3);

                                                            // An empty name falls back to
                                                            // AppUtils.nowDisplayStamp, the same fallback
                                                            // saveNumberList uses.
                                                            if (AppUtils.isEmpty(userText))
                                                                userText = AppUtils.nowDisplayStamp();

                                                            boolean valid = AppUtils.isValidFileName(userText);
                                                            if (valid) {
                                                                final int itemIndex = (Integer)inputArgs.getRaw(1);
                                                                final String[] fileList = (String[])inputArgs.getRaw(2);

                                                                String path = host.externalPath + "anl/";
                                                                String formattedName = userText + ".anl";
                                                                // An existing target name is refused rather than
                                                                // overwritten, and the old file keeps its name.
                                                                if (AppUtils.fileExists(path + formattedName))
                                                                    host.showToast("실패: 이미 같은 이름의 숫자 목록이 존재합니다");
                                                                else {
                                                                    String status = AppUtils.moveFile(path + fileList[itemIndex], path + formattedName);
                                                                    if (AppUtils.isOkStatus(status)) {
                                                                        // On success only the shown row and its file name are
                                                                        // updated in place. The list is not rebuilt.
                                                                        fileList[itemIndex] = formattedName;
                                                                        savedListBox.updateItem(itemIndex, userText, true, false);
                                                                        host.showToast("성공: 변경했습니다");
                                                                    }
                                                                    else
                                                                        host.showFailure(status);
                                                                }
                                                            }
                                                            else
                                                                host.showFailure("이름에 허용되지 않는 문자가 포함되어 있습니다\n특수문자는 제외하여 주십시오");

                                                            // The input dialog is released on every path that
                                                            // gets this far, including a refused or invalid
                                                            // name, so each attempt needs a fresh rename.
                                                            inputDialog.release();
                                                        } catch (Exception e) {e.printStackTrace();}
                                                    }
                                                };

                                                inputDialog.show(false, " ", "* 현재 이름:\n" + buffer[itemIndex] + "\n\n" + "* 새로운 이름을 입력하세요",
                                                        "변 경", "취 소");

                                                // amountEditor is pointed at the rename field so the
                                                // keyboard can be raised on it after the 500 ms
                                                // delay, and hidden later by showWeightedAverage.
                                                amountEditor = inputDialog.inputField.getEditText();

                                                AppUtils.DelayedDispatcher delayedDispatcher = new AppUtils.DelayedDispatcher();
                                                delayedDispatcher.callback = new AppUtils.CloseListener() {
                                                    @Override
                                                    public void onDelayed(AppUtils.ElementList<Object> delayArgs) {
                                                        context.showKeyboard(amountEditor);
                                                    }
                                                };
                                                delayedDispatcher.run(500L);
                                            } catch (Exception e) {e.printStackTrace();}
                                        }
                                    };

                                    confirmDialog.tertiary = new EventDispatcher();
                                    confirmDialog.tertiary.payload = new AppUtils.ElementList<>();
                                    // The delete action carries only the index. The file list
                                    // comes from filenames, which reflects earlier renames made
                                    // through this box.
                                    confirmDialog.tertiary.payload.set(0, itemIndex);
                                    confirmDialog.tertiary.payloadListener = new EventDispatcher.PayloadListener() {
                                        @Override
                                        public void onEvent(AppUtils.ElementList<Object> args) {
                                            try {
                                                final int itemIndex = (Integer) args.getRaw(0);
                                                final String[] fileList = filenames;

                                                String formatted = AppUtils.getBaseName(fileList[itemIndex]);
                                                ConfirmDialog confirmDialog = new ConfirmDialog(context);
                                                confirmDialog.eventDispatcher = new EventDispatcher();
                                                confirmDialog.eventDispatcher.payload = new AppUtils.ElementList<>();
                                                confirmDialog.eventDispatcher.payload.set(0, itemIndex);
                                                confirmDialog.eventDispatcher.payload.set(1, fileList);
                                                confirmDialog.eventDispatcher.payloadListener = new EventDispatcher.PayloadListener() {
                                                    @Override
                                                    public void onEvent(AppUtils.ElementList<Object> args) {
                                                        try {
                                                            final int itemIndex = (Integer) args.getRaw(0);
                                                            final String[] fileList = (String[]) args.getRaw(1);

                                                            // A successful delete rebuilds the whole popup via
                                                            // showSavedLists. On failure, the write-storage
                                                            // permission decides the message: if it is granted
                                                            // an error code is shown; if it is missing, a
                                                            // permission request and a prompt follow.
                                                            if (AppUtils.deleteFile(host.externalPath + "anl/" + fileList[itemIndex])) {
                                                                host.showToast("성공: 삭제했습니다");
                                                                showSavedLists();
                                                            } else {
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

                    // The list starts at x 0, 13% of the screen height below the stats panel's
                    // top. On a 1920-high screen with the panel at 192, that is y 441.
                    savedListBox.createList(0.0f, (statsPanel.bounds.getTop() +
                            percentOf(screenHeight, 13)), displayedItemList, true, 0, false);
                    // The touch list is sorted again after the popup is added.
                    sortBottomButtons();
                }
            }
        } catch (Exception e) {e.printStackTrace();}
    }

	/**
	 * Popup of weighted rows. Row 0 is a menu entry; each other row is an entry, written as "value
	 * , weight%" once a weight is applied.
	 */
	AppUtils.PopupList weightedList;

	AppUtils.EditBox numberEntry;
	AppUtils.SliderView valueSlider;


	/**
	 * Hides the main list, input, slider and keyboard, then shows weightedList built from
	 * numberList's entries. Row 0 opens a menu and the other rows take a weight; suspendCalc
	 * brings the hidden widgets back.
	 */
	public  void showWeightedAverage() {
		try {
			// 기존 목록 창이 있으면 해제한다
			if (weightedList != null) {
				weightedList.release();
				weightedList = null;
			}

			if (numberList == null) {
				host.showToast("실패: 계산할 데이터가 없습니다");
				return;
			}

			AppUtils.StringList items = numberList.getItemList();
			if (items.strings == null) {
				host.showToast("실패: 계산할 데이터가 없습니다");
				return;
			}

			// Null slots in the item array are skipped. With no real entry, the method stops with
			// a toast.
			int total = 0;
			for (String item: items.strings) {
				if (item != null) {
					total++;
				}
			}

			if (total < 1) {
				host.showToast("실패: 계산할 데이터가 없습니다");
				return;
			}

			// The array has one extra slot: slot 0 is the menu row, and the entries follow in
			// reverse array order. So strings [a, null, b] give [menu, b, a].
			String[] newList = new String[total+1];
			newList[0] = "[가중 평균 계산 및 닫기]";
			int cnt = 1;
			// 항목은 역순으로 담는다
			for (int i = items.strings.length - 1; i >= 0; i--) {
				String token = items.strings[i];
				if (token == null) {
					continue;
				}

				newList[cnt] = token;
				cnt++;
			}

			if (numberList != null) {
				numberList.hideList();
			}

			if (numberEntry != null) {
				numberEntry.hide();
			}
			if (valueSlider != null) {
				valueSlider.hide();
			}

			if (amountEditor != null) {
				context.hideKeyboard(amountEditor);
			}

			// Anchored to weightButton and 85% of the screen height tall.
			weightedList = new AppUtils.PopupList(context.mainLayout, weightButton, screenWidth, percentOf(screenHeight, 85));
			weightedList.clickHandler = new AppUtils.ClickAction();
			weightedList.clickHandler.items = new AppUtils.ElementList<>();
			// The rows array travels in slot 1. The list fills slot 0 with the tapped index, which
			// is read at the top of the listener.
			weightedList.clickHandler.items.set(1, newList);
			weightedList.clickHandler.listener = new AppUtils.TouchListener() {
				@Override
				public void onTouchEvent(AppUtils.ElementList<Object> params) {
					try {
						int selectedIdx = (Integer)getItemAt(params, 0);
						String[] rows = (String[])getItemAt(params, 1);

						// Row 0 opens a five-button menu; any other row opens a weight input for
						// that row.
						if (selectedIdx == 0) {
							DialogBuilder menuDlg = new DialogBuilder(context);

							// 버튼을 생성하고 클릭 액션을 설정한다
							AppUtils.ButtonHolder btn = new AppUtils.ButtonHolder(menuDlg, "가중평균 끝내기", context);
							btn.clickAction.listener = new AppUtils.TouchListener() {
								@Override
								public void onTouchEvent(AppUtils.ElementList<Object> params) {
									try {
										DialogBuilder dlg = (DialogBuilder) getItemAt(params, 0);
										closeDialog(dlg);
										// Ending the weighted view closes the menu and calls
										// suspendCalc, which shows the main widgets again and
										// releases weightedList.
										suspendCalc();
									}catch (Exception ex) {
										handleError(ex);
									}
								}
							};
							View[] arrBtn = new View[5];
							arrBtn[0] = btn.button;
							AppUtils.ButtonHolder btnSavItemList = new AppUtils.ButtonHolder(menuDlg, "가중치 목록 저장", context);
							btnSavItemList.clickAction.listener = new AppUtils.TouchListener() {
								@Override
								public void onTouchEvent(AppUtils.ElementList<Object> params) {
									try {
										DialogBuilder dlg = (DialogBuilder) getItemAt(params, 0);
										closeDialog(dlg);

										// Saving walks rows 1 to nonNullSize - 1 and keeps the
										// second comma part of each row, reduced by
										// keepDigitsDotDash. A row with another number of parts
										// contributes "0", and a row that does not split at all is
										// skipped. With no row carrying a weight, the save stops
										// with a failure.
										AppUtils.StringList wdata = weightedList.getItemList();
										int cnt = 0;
										int listSize = wdata.nonNullSize();

										AppUtils.StringList tempList = new AppUtils.StringList();
										for (int i=1 ; i < listSize; i++) {
											String weightItem = wdata.get(i);
											String[] weightData = AppUtils.splitByComma(weightItem);
											if (weightData == null) {
												continue;
											}

											if (weightData.length == 2) {
												weightData[1] = AppUtils.keepDigitsDotDash(weightData[1]);
												tempList.add(weightData[1]);
												cnt++;
											}else {
												// 가중치가 없는 항목은 0 으로 채운다
												tempList.add("0");
											}
										}

										if (cnt <= 0) {
											host.showFailure("입력된 가중치가 없습니다");
											return;
										}

										// One weight per row, joined by toText, is handed to
										// showSaveWeightDialog.
										String text = tempList.toText();
										showSaveWeightDialog(text);


									}catch (Exception ex) {
										handleError(ex);
									}
								}
							};
							arrBtn[1] = btnSavItemList.button;

							AppUtils.ButtonHolder btnLoadProcessItemList = new AppUtils.ButtonHolder(menuDlg, "가중치 목록 불러오기", context);
							btnLoadProcessItemList.clickAction.listener = new AppUtils.TouchListener() {
								@Override
								public void onTouchEvent(AppUtils.ElementList<Object> params) {
									try {
										DialogBuilder dlg = (DialogBuilder) getItemAt(params, 0);
										// The menu dialog is passed along so the saved-weight
										// dialogs can reopen the list from it and close it after
										// loading.
										showWeightList(dlg);
									}catch (Exception ex) {
										handleError(ex);
									}
								}
							};
							arrBtn[2] = btnLoadProcessItemList.button;

							AppUtils.ButtonHolder btnShowSaveCalcSet = new AppUtils.ButtonHolder(menuDlg, "저장한 가중평균 보기", context);
							btnShowSaveCalcSet.clickAction.listener = new AppUtils.TouchListener() {
								@Override
								public void onTouchEvent(AppUtils.ElementList<Object> params) {
									try {
										DialogBuilder dlg = (DialogBuilder) getItemAt(params, 0);
										// Opens the weighted-average results saved in the wa
										// folder, each listed by name.
										showSavedList();
									}catch (Exception ex) {
										handleError(ex);
									}
								}
							};
							arrBtn[3] = btnShowSaveCalcSet.button;

							AppUtils.ButtonHolder btnCalc = new AppUtils.ButtonHolder(menuDlg, "가중평균 계산하기", context);
							btnCalc.clickAction.listener = new AppUtils.TouchListener() {
								@Override
								public void onTouchEvent(AppUtils.ElementList<Object> params) {
									try {
										DialogBuilder dlg = (DialogBuilder) getItemAt(params, 0);
										closeDialog(dlg);

										// In each two-part row, the first part (named weight here)
										// is the entry text and the second is the percentage
										// applied to it. The loop sums part0 × part1 into sum,
										// part0 × part1/100 into divSum and part0 into weightSum.
										// It adds part1 into divValue only for rows whose first
										// part is not 0. For rows "50 , 40%" and "80 , 60%",
										// divSum is 20 + 48 = 68 and weightSum is 130.
										AppUtils.StringList wdata = weightedList.getItemList();
										int listSize = wdata.nonNullSize();
										BigDecimal divSum = new BigDecimal(0, mathContext);
										BigDecimal sum = new BigDecimal(0, mathContext);

										double weightSum = 0.0;
										double divValue = 0.0;

										StringBuilder numbers = new StringBuilder();
										String invalidData = null;
										int invalidCount = 0;
										boolean hasZeroWeight = false;
										for (int i=1 ; i < listSize; i++) {

											String raw = wdata.get(i);

											numbers.append("\n" + raw);

											String[] tmpRaw = AppUtils.splitByComma(raw);
											if (tmpRaw != null) {
												if (tmpRaw.length == 2) {
													tmpRaw[0] = AppUtils.keepDigitsDotDash(tmpRaw[0]);
													// parseFloatSafe feeds BigDecimal with mathContext,
													// so each factor is rounded to 3 significant digits
													// before multiplying.
													float weight = AppUtils.parseFloatSafe(tmpRaw[0]);
													BigDecimal weightDecimal = new BigDecimal(weight, mathContext);

													weightSum += weight;

													tmpRaw[1] = AppUtils.keepDigitsDotDash(tmpRaw[1]);
													float value = AppUtils.parseFloatSafe(tmpRaw[1]);
													if (weight == 0.0f) {
														hasZeroWeight = true;
													}else {
														divValue += value;
													}
													BigDecimal amountSum = weightDecimal.multiply(new BigDecimal(value, mathContext));
													sum = sum.add(amountSum);

													amountSum = weightDecimal.multiply(new BigDecimal(value / 100.0f, mathContext));
													divSum = divSum.add(amountSum);
												}else {
													// 첫 번째 미입력 항목만 기억한다
													if (invalidData == null) {
														invalidData = raw;
													}
													// Rows without a weight are counted, and the first
													// one is remembered for the message. Rows for which
													// splitByComma returns null are neither used nor
													// counted.
													invalidCount++;
												}
											}
										}

										// listSize - 1 is the number of data rows. This stops when
										// no row has a weight, and also when the list has no data
										// rows at all (0 ≥ 0).
										if (invalidCount >= listSize - 1) {
											host.showFailure("입력된 가중치가 없습니다.\n가중치 입력 후 다시 시도해 주십시오.");
											return;
										}

										// 가중치 적용 수익률
										double rate = 0.0;
										// In the second pass, rate sums part0/weightSum ×
										// part1/100. With the rows above, (50/130)(0.4) +
										// (80/130)(0.6) = 68/130 ≈ 0.523, shown as about 52.3%.
										for (int i=1 ; i < listSize; i++) {
											String[] tmpRaw = AppUtils.splitByComma(wdata.get(i));
											if (tmpRaw == null || tmpRaw.length != 2) {
												continue;
											}
											float weight = AppUtils.parseFloatSafe(AppUtils.keepDigitsDotDash(tmpRaw[0]));
											float value = AppUtils.parseFloatSafe(AppUtils.keepDigitsDotDash(tmpRaw[1]));
											rate += (weight / weightSum) * (value / 100.0f);
										}
										BigDecimal finalDivValue = new BigDecimal(100.0 * rate, MathContext.DECIMAL32);

										String msg = "";
										// Names the first row without a weight and counts the
										// rest, so three such rows show the first row plus 2 more.
										if (invalidCount > 0) {
											if (AppUtils.notEmpty(invalidData)) {
												msg = "가중치가 입력되지 않은 항목이 존재합니다\n* 항목: " + invalidData;

												if (invalidCount > 1) {
													msg += " 외 " + (invalidCount - 1) + "개";
												}

												msg += "\n\n";
											}
										}

										String result;

										// When some first part is 0, an extra line divides sum by
										// divValue. Rows "0 , 10%", "50 , 40%" and "80 , 60%" give
										// sum 6800 and divValue 100, so that line shows 68.
										if (hasZeroWeight) {
											BigDecimal nonZeroMean = sum.divide(new BigDecimal(divValue, mathContext), mathContext);
											result = msg + "* 가중평균\n" + divSum.floatValue() + "\n\n* 가중평균(0값제외)\n" + nonZeroMean.floatValue() + "\n\n* 가중치 적용 수익률\n" + finalDivValue.floatValue() + "%\n\n* 숫자 목록\n" + numbers.toString();
										}else {
											result = msg + "* 가중평균\n" + divSum.floatValue() + "\n\n* 가중치 적용 수익률\n" + finalDivValue.floatValue() + "%\n\n* 숫자 목록\n" + numbers.toString();
										}
										DialogBuilder dlgCalcResult = new DialogBuilder(context);
										View[] arrViewGroup = new View[3];

										// The copy button carries the result in slot 1 and closes
										// the result dialog after copying.
										AppUtils.ButtonHolder btnCopy = new AppUtils.ButtonHolder(dlgCalcResult, "↓ 복 사", context);
										btnCopy.setValueAt(1, result);
										btnCopy.clickAction.listener = new AppUtils.TouchListener() {
											@Override
											public void onTouchEvent(AppUtils.ElementList<Object> params) {
												try {
													DialogBuilder calcRstDlg = (DialogBuilder)getItemAt(params, 0);
													String txt = (String)getItemAt(params, 1);

													ClipboardHelper copier = new ClipboardHelper(context);
													copier.copyText(txt);

													host.showToast("성공: 복사했습니다");
													closeDialog(calcRstDlg);
												}catch (Exception ex) {
													handleError(ex);
												}
											}
										};
										arrViewGroup[0] = btnCopy.button;

										arrViewGroup[1] = viewFactory.createTextView(result, true);

										// Saving opens a name dialog. Its button carries the name
										// field, the checkbox, the result text and the result
										// dialog in slots 1 to 4.
										AppUtils.ButtonHolder btnSave = new AppUtils.ButtonHolder(dlgCalcResult, "↑ 저 장", context);
										btnSave.setValueAt(1, result);

										btnSave.clickAction.listener = new AppUtils.TouchListener() {
											@Override
											public void onTouchEvent(AppUtils.ElementList<Object> params) {
												try {
													DialogBuilder calcRstDlg = (DialogBuilder)getItemAt(params, 0);
													String txt = (String)getItemAt(params, 1);

													DialogBuilder dlg = new DialogBuilder(context);

													View[] arrView = new View[3];
													EditText nameEdit = (EditText) (arrView[0] = viewFactory.createEditText(" [ 옵션: 가중평균 이름 입력 ]"));

													CheckBox cbxAddTime = (CheckBox) (arrView[1] = viewFactory.createCheckBox("이름 끝에 현재 날짜와 시간 추가"));

													// 버튼을 생성하고 클릭 액션을 설정한다
													AppUtils.ButtonHolder btn = new AppUtils.ButtonHolder(dlg, "저장하기", context);
													btn.setValueAt(1, nameEdit);
													btn.setValueAt(2, cbxAddTime);
													btn.setValueAt(3, txt);
													btn.setValueAt(4, calcRstDlg);
													btn.clickAction.listener = new AppUtils.TouchListener() {
														@Override
														public void onTouchEvent(AppUtils.ElementList<Object> params) {
															try {
																DialogBuilder dlg = (DialogBuilder) getItemAt(params, 0);

																EditText nameEdit = (EditText) getItemAt(params, 1);
																CheckBox cbxAddTime = (CheckBox) getItemAt(params, 2);
																String txt = (String) getItemAt(params, 3);
																DialogBuilder calcRstDlg = (DialogBuilder) getItemAt(params, 4);

																// A typed name gets the timestamp appended only when
																// the box is checked; an empty name becomes the
																// timestamp itself. The 64-character limit is
																// checked after that, so a name that fits on its own
																// can fail once the suffix is added.
																String fname = getString(nameEdit);
																if (isNonEmpty(fname)) {
																	boolean isChecked = cbxAddTime.isChecked();
																	if (isChecked) {
																		String ds = currentTimestamp();
																		fname += "_" + ds;
																	}
																}else {
																	fname = currentTimestamp();
																}

																if (fname.length() > 64) {
																	host.showFailure("이름이 너무 깁니다.\n64자 이하로 입력해 주십시오.");
																	return;
																}

																String path = host.externalPath + "wa/"+fname+".txt";
																// An existing file of that name is refused, so saved
																// results are not overwritten.
																if (AppUtils.fileExists(path)) {
																	host.showFailure("동일한 이름의 가중평균이 이미 존재합니다.\n다른 이름을 입력해 주십시오.");
																	return;
																}

																byte[] dst = AppUtils.getUtf8Bytes(txt);
																String dir = host.externalPath + "wa/";
																String fileName = fname + ".txt";
																String resultStatus = AppUtils.writeBytesPadded(true, dst, dir, fileName, 0L);
																if (AppUtils.isOkStatus(resultStatus)) {
																	host.showMessage(true, "성공: 저장했습니다\n" + fname);
																	// Both dialogs close only on success. A failed write
																	// shows the status and leaves them open.
																	closeDialog(dlg);
																	closeDialog(calcRstDlg);
																}else {
																	host.showFailure(resultStatus);
																}

															}catch (Exception ex) {
																handleError(ex);
															}
														}
													};
													arrView[2] = btn.button;
													dlg.show(false, 0, "가중평균 저장", "[ 취 소 ]", null, null, arrView);

												}catch (Exception ex) {
													handleError(ex);
												}
											}
										};
										arrViewGroup[2] = btnSave.button;
										dlgCalcResult.show(false, 0, "가중평균 결과", "[ 닫 기 ]", null, null, arrViewGroup);

									}catch (Exception ex) {
										handleError(ex);
									}
								}
							};
							arrBtn[4] = btnCalc.button;
							menuDlg.show(false, 0, "가중평균 메뉴", "[ 닫 기 ]", null, null, arrBtn);

						}else {
							// 선택한 항목의 가중치 입력 창을 띄운다
							AppUtils.InputDialog dlg = new AppUtils.InputDialog(context);
							// Slots 1 and 2 carry the row index and the rows; slot 0 receives the
							// typed weight.
							dlg.pendingResult = new AppUtils.ClickAction();
							dlg.pendingResult.items = new AppUtils.ElementList<>();
							dlg.pendingResult.items.set(1, selectedIdx);
							dlg.pendingResult.items.set(2, rows);

							dlg.pendingResult.listener = new AppUtils.TouchListener() {
								@Override
								public void onTouchEvent(AppUtils.ElementList<Object> params) {
									try {
										String text = (String)params.getRaw(0);
										int selectedIndex = (Integer)params.getRaw(1);
										String[] items = (String[])params.getRaw(2);

										applyWeightFromInput(text, selectedIndex, items);
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							};
							dlg.show(false, " ", "* 선택한 값:\n" + rows[selectedIdx] + "\n\n* 선택한 값의 가중치를 입력하세요\n(단위 % : %는 제외하고 숫자만 입력해도 됩니다)", "적 용", "취 소");
							// The enter key takes a separate path. Its action holds the dialog in
							// slot 0, reads the field, releases the dialog and applies the weight,
							// the same result as the apply button.
							dlg.inputField.setEnterKeyListener();
							dlg.inputField.enterListener = new AppUtils.ClickAction();
							dlg.inputField.enterListener.items = new AppUtils.ElementList<>();
							dlg.inputField.enterListener.items.set(0, dlg);
							dlg.inputField.enterListener.items.set(1, selectedIdx);
							dlg.inputField.enterListener.items.set(2, rows);
							dlg.inputField.enterListener.listener = new AppUtils.TouchListener() {
								@Override
								public void onTouchEvent(AppUtils.ElementList<Object> params) {
									try {
										AppUtils.InputDialog dlg = (AppUtils.InputDialog)params.getRaw(0);
										int selectedIndex = (Integer)params.getRaw(1);
										String[] items = (String[])params.getRaw(2);

										String text = dlg.inputField.getString();
										if (dlg != null) {
											dlg.release();
										}
										applyWeightFromInput(text, selectedIndex, items);

									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							};

							EditText editText = dlg.inputField.getEditText();
							// The field accepts signed decimals, and the keyboard is raised right
							// away.
							setSignedDecimalInputType(editText);
							context.showKeyboard(editText);
						}
					}catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			};
			weightedList.setItemTextColor(Color.WHITE);
			// 상단 일부분을 제외하고 배경의 85프로를 차지한다
			weightedList.createList(0.0F, percentOf(screenHeight, 10), newList, false, R.drawable.weight_board, false);
		}catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Custom SurfaceView for the calculator display.
	 * Handles rendering and touch input.
	 */
    boolean running = true;


    /**
     * Tick sound loaded in the constructor; each ACTION_DOWN unmutes it.
     */
    AudioPlayer audioPlayer;
    SoundPlayer permissionRequest;


    DialogBuilder menuDialog;

    /**
     * Draw list. Its order, set by sortTopButtons, decides which button paints over another, and
     * drawFrame removes expired buttons from it.
     */
    AppUtils.ElementList<CalcWidgets.CalcButton> drawables;
    /**
     * Touch list, ordered by colIndex. onTouchEvent gives each event to the first button in this
     * order whose bounds contain the point.
     */
    AppUtils.ElementList<CalcWidgets.CalcButton> bottomButtons;
    /**
     * Touch scanning and frame drawing each have their own cursor, so they never share a list
     * position. Each cursor is reset to 0 before use.
     */
    AppUtils.Cursor touchCursor;
    CalcWidgets.CalcButton rightArrowButton;
    CalcWidgets.CalcButton leftArrowButton;
    /**
     * Timer of showAdRetryCountdown. It is stopped when a new countdown starts, when it reaches
     * zero, or when its dialog is dismissed.
     */
    AppUtils.Ticker countdownTimer;

    /**
     * Last progress reported by the slider's change listener, or set by the left arrow.
     */
    int sliderPosition;
    /**
     * remainingCount captured when a row is selected. Every slider change recomputes the remaining
     * count from this snapshot.
     */
    int startRemaining;
    /**
     * Integer part of the selected value, and the slider progress that means the value is
     * unchanged.
     */
    int sliderStart;
    /**
     * Pool shown in row 4. Lowering one value raises it and raising a value uses it up, so values
     * move within their total sum.
     */
    int remainingCount;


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
            // Any existing list is released first, so a call with neither argument leaves no list
            // at all.
            if (numberList != null)
            {
                numberList.release();
                numberList = null;
            }

            String[] sourceArray;
            boolean multiSelect;

            // A non-empty single text makes a one-item list with multiSelect false, and an array
            // makes a list with multiSelect true. With neither, the method returns.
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

            // The list is tied to the stats panel and is 48% of the screen height tall.
            numberList = new AppUtils.PopupList(context.mainLayout, statsPanel, screenWidth, percentOf(screenHeight, 48));
            numberList.clickHandler = new AppUtils.ClickAction();
            numberList.clickHandler.listener = new AppUtils.TouchListener()
            {
                @Override
                public void onTouchEvent(AppUtils.ElementList<Object> args)
                {
                    try
                    {
                        // selectedIndex is updated before the parse below, so a row that fails to
                        // parse still becomes the edit and delete target.
                        selectedIndex = (Integer) args.getRaw(0);

                        AppUtils.StringList items = numberList.getItemList();
                        String selectedText = items.getFromEnd(selectedIndex);
                        // Text that is not a number throws here. The catch below then leaves the
                        // base value, slider and arrow buttons unchanged.
                        BigDecimal value = new BigDecimal(selectedText);
                        int index = items.getIndexFromEnd(selectedIndex);

                        // Storing the shown text resets the base. After a slider move, tapping the
                        // row again makes the moved value the new starting point.
                        baseValues.setAt(index, selectedText);
                        statsPanel.textList.setAt(3, "선택한 값: " + selectedText);

                        if (valueSlider == null)
                        {
                            // The first selection creates a slider 60% wide and 3% high at (5%,
                            // 88%). Its range goes up to the value plus the remaining pool.
                            valueSlider = new AppUtils.SliderView(context, context.mainLayout, percentOf(screenWidth, 60),
                                    percentOf(screenHeight, 3), value.intValue() + remainingCount);
                            valueSlider.setPosition(percentOf(screenWidth, 5), percentOf(screenHeight, 88));

                            valueSlider.setChangeListener(new AppUtils.CloseListener()
                            {
                                @Override
                                public void onDelayed(AppUtils.ElementList<Object> args)
                                {
                                    try
                                    {
                                        // Skip the change caused by setting the slider programmatically
                                        if (valueSlider.maxChanged)
                                        {
                                            valueSlider.maxChanged = false;
                                            return;
                                        }

                                        sliderPosition = (Integer) args.getRaw(0);
                                        // The base value comes from baseValues, which was set
                                        // when the item was selected, so repeated slider moves are
                                        // each measured from that value and do not add up.
                                        String currentText = baseValues.getFromEnd(selectedIndex);
                                        BigDecimal currentValue = new BigDecimal(currentText);
                                        // The remaining count is worked out again from the
                                        // snapshot on every change, not adjusted step by step.
                                        // Example with sliderStart 7 and startRemaining 3: a move to 9
                                        // leaves 1, and a move to 4 leaves 6.
                                        remainingCount = startRemaining;
                                        boolean unchanged = false;

                                        // A position equal to sliderStart takes this branch with a
                                        // step of 0. That writes the base value back and restores
                                        // remainingCount to startRemaining.
                                        if (sliderPosition >= sliderStart)
                                        {
                                            int newPos = sliderPosition - sliderStart;
                                            currentValue = currentValue.add(new BigDecimal(sliderPosition - sliderStart));

                                            // With max = sliderStart + startRemaining, newPos cannot
                                            // normally exceed startRemaining. The guard stops the count
                                            // from going negative.
                                            if (remainingCount >= newPos)
                                                remainingCount -= newPos;
                                        }
                                        else if (sliderPosition < sliderStart)
                                        {
                                            currentValue = currentValue.subtract(new BigDecimal(sliderStart - sliderPosition));
                                            remainingCount = startRemaining + (sliderStart - sliderPosition);
                                        }
                                        else
                                        {
                                            unchanged = true;
                                        }

                                        if (!unchanged)
                                        {
                                            AppUtils.StringList innerItems = numberList.getItemList();
                                            int itemIndex = innerItems.getIndexFromEnd(selectedIndex);

                                            // The change is written at the source index, the
                                            // statistics are recomputed, and the list scrolls back
                                            // to the selected display position.
                                            numberList.updateItem(itemIndex, currentValue.toString(), true, true);
                                            computeMean();
                                            computeMedian();
                                            numberList.scrollToPosition(selectedIndex);
                                        }

                                        // Row 4 is refreshed on every user change; the early
                                        // return for maxChanged skips it.
                                        statsPanel.textList.setAt(4, "잔여 수: " + remainingCount);
                                    }
                                    catch (Exception e)
                                    {
                                        e.printStackTrace();
                                    }
                                }
                            });

                            // Takes a snapshot of the remaining count at selection time. The
                            // slider range is 0 to value + startRemaining, so the user can raise the
                            // value by at most the remaining count. Example: value 7 with 3
                            // remaining gives max 10 and a start at 7.
                            startRemaining = remainingCount;
                            sliderStart = value.intValue();
                            // Setting maxChanged before setProgressSafe makes the change listener
                            // return early on the flag, so moving the slider to sliderStart here is
                            // not counted as a user step. Moving these two lines apart would
                            // subtract from the remaining count.
                            valueSlider.maxChanged = true;
                            valueSlider.setProgressSafe(sliderStart);
                            valueSlider.show();
                        }
                        else
                        {
                            startRemaining = remainingCount;
                            sliderStart = value.intValue();
                            // On later selections the same slider is re-based: selecting 12 with 5
                            // remaining gives a range up to 17 that starts at 12.
                            valueSlider.setMaxProgress(value.intValue() + startRemaining);
                            valueSlider.maxChanged = true;
                            valueSlider.setProgressSafe(sliderStart);
                        }

                        // The arrows step from here, so after a new selection they start at the
                        // new value.
                        sliderPosition = sliderStart;

                        if (leftArrowButton == null)
                        {
                            // Left arrow, 12% by 9% at (66%, 85%); on 1080 by 1920 that is 129 by
                            // 172 pixels at (712, 1632). It is created once and reused for later
                            // selections.
                            leftArrowButton = background.createButton(R.drawable.btn_arrow_left,
                                    percentOf(screenWidth, 12), percentOf(screenHeight, 9));
                            leftArrowButton.setPosition(percentOf(screenWidth, 66), percentOf(screenHeight, 85));

                            leftArrowButton.setTouchListener(new AppUtils.TouchListener()
                            {
                                @Override
                                public void onTouchEvent(AppUtils.ElementList<Object> args)
                                {
                                    // The left arrow stops at 0. The right arrow does not change
                                    // sliderPosition itself; the change listener sets it from the
                                    // slider's reported position.
                                    if (sliderPosition > 0)
                                        sliderPosition--;

                                    valueSlider.setProgressSafe(sliderPosition);
                                }
                            });
                        }

                        if (rightArrowButton == null)
                        {
                            // The right arrow takes the left arrow's size and is then
                            // linked to it, so leftArrowButton must already exist.
                            rightArrowButton = background.createButton(R.drawable.btn_arrow_right,
                                    leftArrowButton.getWidth(), leftArrowButton.getHeight());
                            leftArrowButton.linkTo(rightArrowButton, true);

                            rightArrowButton.setTouchListener(new AppUtils.TouchListener()
                            {
                                @Override
                                public void onTouchEvent(AppUtils.ElementList<Object> args)
                                {
                                    valueSlider.setProgressSafe(sliderPosition + 1);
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

            // The list is placed 11% of the screen height below the number entry, so the entry is
            // created first if it is missing.
            if (numberEntry == null)
                setupNumberInput();

            numberList.setItemTextColor(Color.WHITE);
            numberList.createList(0.0F, numberEntry.getY() + percentOf(screenHeight, 11),
                    sourceArray, false, R.drawable.back_list, multiSelect);
            numberList.setListSelector(R.color.colorPrimary);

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
        // Returns the text before the first occurrence of the delimiter, testing startsWithAt at
        // each position. "12.5kg" with "kg" gives "12.5", and text without the delimiter comes
        // back whole. A null argument returns the input unchanged.
        if ((input != null) && (delimiter != null))
        {
            StringBuilder prefix = new StringBuilder();

            try
            {
                int inputLen = input.length();

                for (int i = 0; i < inputLen; i++)
                {
                    if (AppUtils.startsWithAt(input, i, delimiter))
                        break;

                    prefix.append(input.charAt(i));
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

            input = prefix.toString();
        }

        return input;
    }

    String contactPhone;

    /**
     * Returns the stored contact phone number, or a default when it is empty.
     */

    String getContactPhone()
    {
        // A null or empty stored number falls back to the fixed default.
        return !AppUtils.isEmpty(contactPhone) ? contactPhone : "5550100123";
    }

    /**
     * Releases the timer, dialogs, lists, slider, players and other held resources.
     */

    void releaseResources()
    {
        // The timer and the audio player are released in their own try blocks. For the rest, an
        // exception stops the releases that follow it in the shared block, down to background.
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

            if (permissionRequest != null)
            {
                permissionRequest.release();
                permissionRequest = null;
            }

            if (numberEntry != null)
            {
                numberEntry.dispose();
                numberEntry = null;
            }

            if (weightedList != null)
            {
                weightedList.release();
                weightedList = null;
            }

            if (numberList != null)
            {
                numberList.release();
                numberList = null;
            }

            if (savedListBox != null)
            {
                savedListBox.release();
                savedListBox = null;
            }

            if (valueSlider != null)
            {
                valueSlider.release();
                valueSlider = null;
            }

            if (baseValues != null)
            {
                baseValues.release();
                baseValues = null;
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

            if (background != null)
            {
                background.release();
                background = null;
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
            // Coordinates are truncated to whole pixels for the bounds test.
            int touchX = (int) event.getX();
            int touchY = (int) event.getY();

            // Locking the holder keeps a tap handler from running while DrawThread draws a frame,
            // since both lock the same object.
            synchronized (surfaceHolder)
            {
                if (event.getAction() == MotionEvent.ACTION_DOWN)
                {
                    if (audioPlayer != null)
                        audioPlayer.setMuted(false);

                    if (bottomButtons == null) return true;
                    // The scan stops at the first button containing the point, so after
                    // sortBottomButtons the lower colIndex wins where buttons overlap. ACTION_DOWN
                    // fires clickAction and ACTION_UP fires releaseAction, each matched by where
                    // that event happened.
                    touchCursor.position = 0;

                    CalcWidgets.CalcButton button;
                    while ((button = bottomButtons.next(touchCursor)) != null)
                    {
                        if (!button.contains(touchX, touchY)) continue;

                        if (button.clickAction != null)
                            button.clickAction.dispatchTouch();

                        break;
                    }
                }
                else if (event.getAction() == MotionEvent.ACTION_UP)
                {
                    if (bottomButtons == null) return true;
                    touchCursor.position = 0;

                    CalcWidgets.CalcButton button;
                    while ((button = bottomButtons.next(touchCursor)) != null)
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

        // Every event is reported as handled, including ones outside any button.
        return true;
    }

    /**
     * Reorders the top buttons by their row index.
     */

    public void sortTopButtons()
    {
        // rowIndex values 2, 0, 1, 0 come back as 0, 0, 1, 2, keeping the original order within
        // each row. A button with a negative rowIndex matches no pass and is left out.
        try
        {
            // The copy is taken before release empties the list. A null copy returns with the
            // list left as it was.
            AppUtils.ElementList<CalcWidgets.CalcButton> copy = drawables.copy();
            if (copy == null) return;

            AppUtils.Cursor cursor = new AppUtils.Cursor();
            CalcWidgets.CalcButton button;
            int maxRow = 0;

            while ((button = drawables.next(cursor)) != null)
            {
                if (maxRow < button.rowIndex)
                    maxRow = button.rowIndex;
            }

            drawables.release();

            for (int i = 0; i < maxRow + 1; i++)
            {
                cursor = new AppUtils.Cursor();
                while ((button = copy.next(cursor)) != null)
                {
                    if (button.rowIndex != i) continue;
                    drawables.add(button);
                }
            }

            copy.release();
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
        // Same bucketing by colIndex, with the largest column found before the copy is taken.
        try
        {
            AppUtils.Cursor cursor = new AppUtils.Cursor();
            CalcWidgets.CalcButton button;
            int maxColumn = 0;

            while ((button = bottomButtons.next(cursor)) != null)
            {
                if (maxColumn < button.colIndex)
                    maxColumn = button.colIndex;
            }

            AppUtils.ElementList<CalcWidgets.CalcButton> copy = bottomButtons.copy();
            if (copy == null) return;
            bottomButtons.release();

            for (int i = 0; i < maxColumn + 1; i++)
            {
                cursor = new AppUtils.Cursor();
                while ((button = copy.next(cursor)) != null)
                {
                    if (button.colIndex != i) continue;
                    bottomButtons.add(button);
                }
            }

            copy.release();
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
        // The thread is started here only if setupViews or startDrawing has already built it.
        if (renderThread != null)
            renderThread.start();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder)
    {
        if (renderThread != null)
        {
            // The join is retried until it completes. Interruptions are ignored, so the method
            // returns only after the thread has ended.
            boolean joining = true;
            // The loop is ended first, or the join would never return.
            running = false;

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
            // A finished Java thread cannot be restarted, so the field is cleared and startDrawing
            // builds a new one.
            renderThread = null;
        }
    }

    /** 백분율 → 픽셀 변환 */

    public int percentOf(int total, int pct)
    {
        // Multiplying before dividing keeps small percentages: 1080 * 5 / 100 = 54. Integer
        // division drops the remainder, so 12% of 1080 is 129, not 129.6.
        return total * pct / 100;
    }

    /**
     * Exits the frame loop.
     */

    public void stopDrawing()
    {
        // Unlike surfaceDestroyed, this joins only once. An interrupt is printed and the field is
        // still cleared.
        if (renderThread == null) return;

        running = false;
        try
        {
            renderThread.join();
        }
        catch (InterruptedException e)
        {
            e.printStackTrace();
        }

        renderThread = null;
    }

    /**
     * Starts the frame loop.
     */

    public void startDrawing()
    {
        try
        {
            // running is set first so a new thread's loop runs. The thread starts now only on a
            // valid surface; otherwise surfaceCreated starts it.
            running = true;

            if (renderThread == null)
            {
                if (surfaceHolder == null)
                    surfaceHolder = getHolder();

                if (surfaceHolder != null)
                {
                    renderThread = new DrawThread(surfaceHolder);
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

    /**
     * Set by the DrawThread constructor from the holder it is given; the thread's loop locks and
     * draws through this field.
     */
    private SurfaceHolder holder;


    Cursor frameCursor;


    /**
     * Wraps a ButtonHolder so it can be enabled from a timer thread; showAdRetryCountdown uses it
     * when the countdown ends.
     */
    class UiCallbackPoster {
        ButtonHolder button;

        public UiCallbackPoster(ButtonHolder button) {
            this.button = button;
        }

        public void enableButton() {
            try {
                if (button != null) {
                    // setEnabled is posted to the UI thread because enableButton may be called
                    // from another thread.
                    context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // button is checked again because the field may change before
                                // this runs on the UI thread.
                                if (button != null) {
                                    button.setEnabled(true);
                                }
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

    /**
     * Size changes are ignored; layout keeps the display size read in the constructor.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
    }

    /**
     * Render loop. Each pass locks the canvas, draws a frame unless paused, posts the canvas and
     * then waits while paused. running, a field of the outer class, ends the loop.
     */
    class DrawThread extends Thread {
        boolean paused = false;

        public DrawThread(SurfaceHolder holder) {
            CalcSurfaceView.this.holder = holder;
        }

        /**
         * Only a real change wakes the thread; setting the same value again returns without
         * notify.
         */
        public void setPaused(boolean paused) {
            if (paused != this.paused) {
                this.paused = paused;
            } else {
                return;
            }
            synchronized (this) {
                notify();
            }
        }

        /**
         * Clears the outer running flag and wakes a paused thread, so it can see the flag and
         * leave the loop.
         */
        public void stopDrawing() {
            running = false;
            synchronized (this) {
                this.notify();
            }
        }

        @Override
        public void run() {
            Canvas c = null;
            while (running) {
                try {
                    try {
                        c = holder.lockCanvas();
                        synchronized (holder) {
                            // running is checked again under the lock because it may have been
                            // cleared while the canvas was being locked. The finally block still
                            // posts the canvas before the loop exits.
                            if (running) {
                                // A paused pass still locks and posts the canvas without drawing.
                                if (!paused) {
                                    drawFrame(c);
                                }
                            } else {
                                break;
                            }
                        }
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                } finally {
                    if (c != null) {
                        holder.unlockCanvasAndPost(c);
                    }
                }
                // Sleep while paused until setPaused or stopDrawing wakes the thread.
                synchronized (this) {
                    // The wait pairs with the notify in setPaused and stopDrawing, which lock the
                    // same thread object.
                    if (paused) {
                        try {
                            this.wait();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }

        public void drawFrame(Canvas canvas) {
            // lockCanvas gives null while the surface is not ready, so such passes draw nothing.
            if (canvas == null) {
                return;
            }
            try {
                if (drawables != null) {
                    frameCursor.position = 0;
                    for (; ; ) {
                        CalcWidgets.CalcButton button = drawables.next(frameCursor);
                        if (button == null) {
                            break;
                        }
                        // Expired buttons are removed from the draw list during the walk. Visible
                        // ones run prepareFrame, update and drawAnimated; the rest only run draw.
                        if (button.isExpired()) {
                            drawables.remove(button);
                            continue;
                        }
                        if (button.visible) {
                            button.prepareFrame();
                            button.update();
                            button.drawAnimated(canvas);
                        } else {
                            button.draw(canvas);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Name of the HTML page that prepareStoreLinksFile writes and backupData puts first in the
     * backup zip.
     */
    String getStoreLinksFileName() {
        return "평균계산기 앱 공식 다운로드 링크.html";
    }

    /**
     * Text of the dialog shown after a backup completes.
     */
    String getBackupMessage() {
        return "사용자 생성 데이터가 저장된 avrcalc_backup.zip 백업 파일을 만들었습니다.\n" +
                "백업 파일을 저장소에 저장한 후 기기 외부로 복사합니다.(USB 또는 클라우드, 이메일(내게쓰기)...기타 등등)\n" +
                "그리고 기기를 교체하고 새로운 기기에 백업 파일을 저장합니다.\n" +
                "새로운 기기에서 평균 계산기 앱을 다운로드하고 복원 메뉴에서 백업 파일을 불러오면 이전에 쓰던 데이터가 그대로 복원됩니다.";
    }

    /**
     * Runs its job on a new thread. After the job finishes, the thread releases the task unless
     * released is true; release drops the job and interrupts the worker.
     */
    public class BackupTask {
        public ClickAction job;
        private Thread thread;
        public boolean released;

        public void release() {
            if (job != null) {
                job.release();
                job = null;
            }
            if (thread != null) {
                thread.interrupt();
                thread = null;
            }
        }

        /**
         * Without a job, no thread is started.
         */
        public void run() {
            try {
                if (job != null) {
                    thread = new Thread() {
                        @Override
                        public void run() {
                            try {
                                if (job != null) {
                                    job.dispatchTouch();
                                }
                                if (!released) {
                                    release();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    };
                    thread.start();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

	// 평균 계산기 화면을 그리는 SurfaceView

    // 객체 변수
    int countdownSeconds;
    CalcWidgets.CalcButton topPanel;
    CalcWidgets.CalcButton bottomPanel;
    CalcWidgets.CalcButton resetButton;


    public CalcSurfaceView(Context context, AppContext appContext) {
        super(context);
        try {
            surfaceHolder = getHolder();// 생성된 SurfaceHolder 객체를 가져와 surfaceHolder 변수에 할당합니다.
            surfaceHolder.addCallback(this);// surfaceHolder에 이 클래스를 콜백으로 등록합니다.
            host = MessageHelper.getInstance();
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
            host.screenWidth = screenWidth = size.x; // 디스플레이의 너비를 screenWidth에 저장
            host.screenHeight = screenHeight = size.y; // 디스플레이의 높이를 screenHeight에 저장
            // host 객체의 플래그를 true로 설정합니다.
            host.flagEnabled = true;
            // The app context is stored only after the host fields are set; viewFactory is built
            // from it at the end.
            this.context = appContext;
            frameCursor = new AppUtils.Cursor();
            touchCursor = new AppUtils.Cursor();
            // Both lists must exist before background.attachTo receives them.
            drawables = new AppUtils.ElementList<>();
            bottomButtons = new AppUtils.ElementList<>();
            audioPlayer = new AudioPlayer();
            audioPlayer.loadSound(R.raw.tick, false, false);
            // The background covers the whole screen and carries the title text at 5% and 35%. It
            // is attached to both lists and also added to drawables.
            background = new CalcWidgets.CalcButton(R.drawable.bg, screenWidth, screenHeight);
            // 배경 위에 앱 이름과 버전 문자열을 표시한다.
            background.attachTo(drawables, bottomButtons);
            background.textPadding = 10;
            background.setFont(3.0f, Color.DKGRAY);
            background.textList = new AppUtils.StringList("평균 계산기 ver1.17");
            background.textX = percentOf(screenWidth, 5);
            background.textY = percentOf(screenHeight, 35);
            drawables.add(background);
            // -1 marks that no row is selected yet.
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
     * Null and zero-length arrays both count as empty; the int and String versions behave the
     * same.
     */
    boolean isEmpty(String[] array) { if (array == null) return true; try { return array.length < 1; } catch (Exception e) { e.printStackTrace(); } return true;}


    boolean isEmpty(int[] array) { if (array == null)  return true; try { return array.length < 1; } catch (Exception e) { e.printStackTrace(); } return true; }


    boolean isNotEmpty(int[] array) { return !isEmpty(array); }


    boolean isNotEmpty(String[] array) { return !isEmpty(array); }

    /** Adds the names an unzip could not write (null when it wrote all) to the list. */
    void addFailed(java.util.List<String> list, String[] failed) { if (failed != null) java.util.Collections.addAll(list, failed); }


    // 상위 디렉토리 경로를 구한다. (/sdcard/pkg/ --> /sdcard/)
    String parentPath(String path) {
        // "/media/src/pkg/" gives "/media/src/" and "a/b" gives "a/". "abc" or "/" give null,
        // because no separator is left before the end.
        String dir = null;// 부모디렉토리. 리턴값
        try {
            if (AppUtils.notEmpty(path)) {
                int pathLen = path.length();
                if (pathLen > 0) {
                    int s = pathLen - 1;
                    char endChar = path.charAt(s);
                    if (endChar == '/') // 말미의 "/" 를 무시하기 위해. "/media/src/pkg/" --> "/media/src/"
                        s--;

                    for (; s >= 0; ) {
                        if (path.charAt(s) == '/') {
                            break;
                        }
                        s--;
                    }

                    if (s >= 0) {
                        StringBuilder parentBuilder = new StringBuilder();

                        for (int ix = 0; ix <= s; ix++) {
                            parentBuilder.append(path.charAt(ix));
                        }
                        dir = parentBuilder.toString();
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
            if (statsPanel != null) {
                // The first call builds the text list in a white 4.6 font. Later calls keep the
                // list, blank it and refill rows 0 and 1 in white.
                if (statsPanel.textList == null) {
                    statsPanel.setFont(4.6f, Color.WHITE);

                    statsPanel.textList = new AppUtils.StringList("   \uC22B \uC790");
                    statsPanel.textList.setAt(1, "입력하기");
                } else {
                    statsPanel.setTextColor(Color.WHITE);
                    statsPanel.textList.blankAll();
                    statsPanel.textList.setAt(0, "   \uC22B \uC790");
                    statsPanel.textList.setAt(1, "입력하기");
                    statsPanel.refresh();
                }
                // These offsets are added to the current position, not assigned. Repeated calls
                // move the panel's text further each time unless the layout is reset in between.
                statsPanel.textX += percentOf(screenWidth, 2);
                statsPanel.textY += percentOf(screenHeight, 4);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    void resetPanel() {
        // Face index 1 marks a calculation in progress. finishCalculation sets it back to 0, and
        // the clipboard option refuses to copy while it is 0.
        try {
            if (statsPanel != null) {
                if (statsPanel.face != null) {
                    statsPanel.face.setIndex(1);
                }
                statsPanel.setTextColor(Color.BLACK);
                statsPanel.resetLayout();
                if (statsPanel.textList != null) statsPanel.textList.blankAll();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void refreshScreen() {
        try {
            // The input widgets are built only once. Later refreshes reuse them and only reset the
            // selection and the stats panel.
            if (numberEntry == null) {
                setupNumberInput();// --> void setupNumberInput()
            }
            if (addNumberButton == null) {
                createAddButton();
            }
            selectedIndex = -1;
            resetPanel();
            // amountEditor is taken again on every refresh, so it stays null if setupNumberInput
            // did not produce an entry box.
            if (null != numberEntry)
                amountEditor = numberEntry.getEditText();
        } catch (Exception e) {
            handleError(e);// --> void handleError(Exception e)
        }
    }

    void showAdRetryCountdown(int retryCount, final AppUtils.ClickAction handCallback) {
        try {
            countdownSeconds = retryCount;
            // The countdown is 5 seconds below a count of 5 and the count plus 5 otherwise, capped
            // at 30. A count of 3 gives 5, 12 gives 17 and 40 gives 30.
            if (retryCount<5) countdownSeconds = 5;
            else countdownSeconds = retryCount + 5;
            if (countdownSeconds>30) countdownSeconds = 30;

            DialogBuilder dialog;

            dialog = new DialogBuilder(context);

            View[] views = new View[3];
            TextView noticeTV = (TextView) (views[0] = viewFactory.createTextView("광고 송출 실패" + "\n" + countdownSeconds + "초 후"));
            views[1] = viewFactory.createTextView("버튼이 활성화 됩니다.\n인터넷이 연결되어 있으면 지연 시간 없이 진행됩니다.");
            final AppUtils.ButtonHolder goNext = new AppUtils.ButtonHolder(dialog, "계속 진행", context);
            // The continue button stays disabled until the countdown reaches zero.
            goNext.setEnabled(false);
            // The deferred action rides in slot 1 and runs before the dialog closes.
            goNext.clickAction.items.set(1, handCallback);
            goNext.clickAction.listener = new AppUtils.TouchListener() {
                @Override
                public void onTouchEvent(AppUtils.ElementList<Object> args) {
                    try {
                        DialogBuilder dialog = (DialogBuilder) getItemAt(args, 0);
                        AppUtils.ClickAction handCallback = (AppUtils.ClickAction) getItemAt(args, 1);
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
                // Any earlier countdown is stopped so two timers do not update the same
                // countdownSeconds field.
                if (countdownTimer != null) countdownTimer.stop();
            } catch (Exception e) {
                e.printStackTrace();
            }
            countdownTimer = new AppUtils.Ticker();
            // 1초마다 남은 시간을 표시하고, 0이 되면 버튼을 활성화한다.
            AppUtils.ClickAction countdownEnable = new AppUtils.ClickAction();
            countdownEnable.items = new AppUtils.ElementList<>();
            countdownEnable.items.set(0, noticeTV);
            countdownEnable.items.set(1, goNext);
            countdownEnable.listener = new AppUtils.TouchListener() {
                @Override
                public void onTouchEvent(AppUtils.ElementList<Object> arg) {
                    try {
                        TextView noticeTV = (TextView) getItemAt(arg, 0);
                        AppUtils.ButtonHolder goNext = (AppUtils.ButtonHolder) getItemAt(arg, 1);
                        final String label = countdownSeconds + "초 후";
                        // The tick runs on the timer thread, so the text is set on the UI thread.
                        context.runOnUiThread(new Runnable() { @Override public void run() { noticeTV.setText(label); } });
                        // The label shows the current value before it is lowered. A start of 5
                        // shows 5 down to 0 and enables the button on the tick that shows 0.
                        if (countdownSeconds > 0) {
                            countdownSeconds--;
                        } else {
                            countdownTimer.stop();
                            new UiCallbackPoster(goNext).enableButton();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            countdownTimer.start(1000L, countdownEnable);
            // 대화창이 닫히면 카운트다운을 멈춘다.
            dialog.dismissCallback = new AppUtils.ClickAction();
            dialog.dismissCallback.listener = new AppUtils.TouchListener() {
                @Override
                public void onTouchEvent(AppUtils.ElementList<Object> arg) {
                    try {
                        if (countdownTimer != null) {
                            countdownTimer.stop();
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

    /**
     * Offered when there is no network. Retry goes through showAdThenRun once connected. The
     * second button runs the action directly, or after a countdown once it has been used more than
     * twice.
     */
    void showAdFailureDialog(final AppUtils.ClickAction handCallback) {
        try {
            DialogBuilder dialog = new DialogBuilder(context);
            View[] views = new View[3];
            views[0] = viewFactory.createTextView("광고 송출 실패\n인터넷이 연결되어 있지 않습니다");// 광고 송출 실패
            AppUtils.ButtonHolder retry = new AppUtils.ButtonHolder(dialog, "인터넷 연결 후 다시 시도", context);
            retry.clickAction.items.set(1, handCallback);
            retry.clickAction.listener = new AppUtils.TouchListener() {
                @Override
                public void onTouchEvent(AppUtils.ElementList<Object> args) {
                    try {
                        DialogBuilder dialog = (DialogBuilder) getItemAt(args, 0);
                        AppUtils.ClickAction handCallback = (AppUtils.ClickAction) getItemAt(args, 1);
                        // Without a connection the dialog stays open, and only a toast is shown.
                        if (AppUtils.isNetworkConnected(host.context)) {
                            closeDialog(dialog);// --> DialogBuilder closeDialog(DialogBuilder dialog)
                            showAdThenRun(handCallback);// --> void showAdThenRun(AppUtils.ClickAction action)
                        } else {
                            host.showToast("X: 인터넷이 연결되어 있지 않습니다");
                        }
                    } catch (Exception e) {
                        handleError(e);
                    }
                }
            };
            views[1] = retry.button;
            AppUtils.ButtonHolder close = new AppUtils.ButtonHolder(dialog, "인터넷을 연결할 수 없는 환경입니다", context);
            close.clickAction.items.set(1, handCallback);
            close.clickAction.listener = new AppUtils.TouchListener() {
                @Override
                public void onTouchEvent(AppUtils.ElementList<Object> args) {
                    try {
                        DialogBuilder dialog = (DialogBuilder) getItemAt(args, 0);
                        AppUtils.ClickAction handCallback = (AppUtils.ClickAction) getItemAt(args, 1);
                        closeDialog(dialog);// --> DialogBuilder closeDialog(DialogBuilder dialog)
                        // 닫기 횟수를 파일에 기록하고, 2회를 넘으면 카운트다운 대화창을 띄운다.

                        try {
                            // The first use writes 1 and runs the action. The second reads 1,
                            // writes 2 and runs it. The third writes 3 and shows a 5-second
                            // countdown instead.
                            if(AppUtils.fileExists(host.externalPath + "dsa.dat") ) {
                                int count = AppUtils.readIntAt(host.externalPath + "dsa.dat", 0) + 1;
                                AppUtils.writeBlockAtOffset(count, host.externalPath, "dsa.dat",0);
                                if( count > 2 ) {
                                    showAdRetryCountdown(count, handCallback);
                                    return;
                                }
                            }
                            else {
                                AppUtils.writeBlockAtOffset(1, host.externalPath, "dsa.dat",0);
                            }
                        } catch (Exception e) {
                            // A file error is printed and the action still runs, since execution
                            // continues after the catch.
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

	void showHelpDialog(){
		try{
			// The contact text adds a phone line from getContactPhone only when the context exists
			// and telHidden is false.
			DialogBuilder dlg = new DialogBuilder(context);

			View messageView = new TextView(context);
			((TextView)messageView).setText(
				"* 버그 및 오류 제보:\n이메일:\ncontact@mail.example"
				+ ((context == null || context.telHidden)? "" : "\ntel:"+getContactPhone()));

			// The handler needs nothing in slot 0, so the button is created with null.
			AppUtils.ButtonHolder clipboardButton = new AppUtils.ButtonHolder(null, "↑ 이메일 주소 복사",context);
			clipboardButton.clickAction.listener = new AppUtils.TouchListener(){

				@Override
				public void onTouchEvent(AppUtils.ElementList<Object> args) {
					try{
						new ClipboardHelper(context).copyText("contact@mail.example");

						host.showToast("복사 완료: contact@mail.example");
					}catch(Exception e){
						handleError(e);
					}
				}
			};

			View manualView = new TextView(context);
			((TextView)manualView).setText(
				    "* 일반 평균 구하기(산술 평균)\n"
				+	"좌측 상단 \"숫자 입력하기\" 버튼을 누릅니다.\n"
				+	"숫자 입력 후 키보드의 입력 키를 누르거나 [숫자 추가] 버튼을 누르면 숫자가 입력됩니다.\n"
				+	"숫자를 입력할 때마다 평균이 자동으로 계산되어 버튼 옆에 표시됩니다.\n"
				+	"\n"
				+	"* 기하 평균 구하기\n"
				+	"숫자를 입력하고 기하 평균 버튼(그래프 상승 그림)을 누릅니다.\n"
				+	"버튼을 누르면 버튼 밑에 기하 평균이 표시됩니다.\n"
				+	"[표시되는 수치]\n"
				+	"평균 증가율: 기하 평균의 정식 공식으로 도출된 답이고 평균 증가율로도 사용할 수 있습니다.\n"
				+	"숫자 중에 음수가 없을 때만 표시됩니다.\n"
				+	"기하 평균률: 입력된 숫자를 상승 및 하락률(단위 %)로 인식한 기하 평균입니다.\n"
				+	"따라서 이 값을 구할 때는 숫자에 값이 아닌 상승 및 하락률을 입력해야 합니다.\n"
				+	"누적 수익률: 입력된 숫자를 상승 및 하락률로 인식하고 모두 누적하여 최종 상승 및 하락률도 변환한 값\n"
				+	"평균 수익률: 숫자 중에 음수가 있을 때 평균 증가율 대신 표시되는 값\n"
				+	"단순히 누적 수익률을 총개수로 나눈 값입니다.\n"
				+	"\n"
				+	"* 가중 평균 구하기\n"
				+	"숫자를 입력하고 [가중 평균] 버튼을 누릅니다.\n"
				+	"버튼을 누르면 다른 목록에 입력한 숫자들이 표시됩니다.\n"
				+	"각각의 숫자를 누르면 해당 숫자에 가중치를 입력할 수 있습니다.\n"
				+	"모든 숫자에 가중치를 입력하고 가장 상위 목록인 [가중 평균 계산 및 닫기]를 누르고 [가중 평균 계산] 메뉴를 선택하면 됩니다.\n"
				+	"\n"
				+	"* 입력한 숫자 목록 저장\n"
				+	"숫자 목록을 저장하고 싶을 때 우측 상단 디스크 모양의 버튼을 누릅니다.\n"
				+	"[저장] 메뉴 선택 후 숫자 목록의 이름을 정해주면 됩니다.\n"
				+	"저장된 숫자 목록을 나중에 불러올 때는 디스크 버튼에서 [불러오기] 메뉴를 선택하면 됩니다.\n"
				+	"\n"
				+	"* 입력한 숫자 값 수정 및 삭제\n"
				+	"연필 모양의 버튼을 누르면 숫자 값 수정 및 삭제를 할 수 있습니다.\n"
				+	"\n"
				+	"* 특수 기능\n"
				+	"입력한 숫자를 아무거나 선택하면 [선택한 값] 이 표시되고 아래쪽에 수평 스크롤바가 생깁니다.\n"
				+	"이 스크롤바를 조절하면 전체 합 내에서 숫자 값을 올리거나 내릴 수 있습니다.\n"
				+	"이 기능은 특정 숫자의 값을 줄이고 다른 숫자의 값을 높일 때 사용합니다.\n"
				+	"먼저 특정 숫자의 값을 줄여야 하며 줄인 만큼 [잔여 수] 가 상승합니다.\n"
				+	"그리고 다른 숫자의 값을 올릴 땐 이 [잔여 수] 만큼만 올릴 수 있습니다.\n"
				+	"즉, 전체 합 내에서만 값 조절이 가능하며 만약 전체 합 이상으로 값을 올려야 할 경우는 [값 수정]을 통해 값을 변경하면 됩니다.\n"
				+	"이 과정에서 실시간 평균이 자동으로 계산되어 표시됩니다.\n"
				+	"스크롤바 옆에 화살표 버튼은 숫자 값을 1 단위로 변화 시킵니다.\n"
				+	"구성된 숫자들의 값 변화에 의한 평균의 변화 값을 알고 싶을 때 사용할 수 있는 기능입니다."
			);

			// The license button shows a fixed license notice in a message dialog.
			AppUtils.ButtonHolder licenseButton = new AppUtils.ButtonHolder(null, "license",context);
			licenseButton.clickAction.listener = new AppUtils.TouchListener(){

				@Override
				public void onTouchEvent(AppUtils.ElementList<Object> args) {
					try{
						host.showMessage(false, "* nativetemplates:\n"
							+"\n"
							+"Copyright 2019 Google LLC\n"
							+"\n"
							+"Licensed under the Apache License, Version 2.0 (the \"License\");\n"
							+"you may not use this file except in compliance with the License.\n"
							+"You may obtain a copy of the License at\n"
							+"\n"
							+"      http://www.apache.org/licenses/LICENSE-2.0\n"
							+"\n"
							+"Unless required by applicable law or agreed to in writing, software\n"
							+"distributed under the License is distributed on an \"AS IS\" BASIS,\n"
							+"WITHOUT WARRANTIES OR CONDITIONS OF ANY KIND, either express or implied.\n"
							+"See the License for the specific language governing permissions and\n"
							+"limitations under the License."
						);

					}catch(Exception e){
						handleError(e);
					}
				}
			};

			dlg.show(false
				, R.drawable.manual
				, "메뉴얼"
				, "[ 닫 기 ]"
				, null
				, null
				, new View[]{
					messageView
					, clipboardButton.button
					, manualView
					, licenseButton.button
				}
			);

		}catch(Exception se){
			se.printStackTrace();
		}
	}

	/**
	 * Needs statsPanel laid out first, since the button sits just below its bottom edge.
	 */
	void createAddButton(){
		try{
			// Add button, 25% by 7%, at x 35% and 2% of the height below the stats panel. On 1080
			// by 1920 that is 270 by 134 pixels at (378, bottom + 38).
			addNumberButton = background.createButton(
				R.drawable.btn_addnum,
				percentOf(screenWidth,25),
				percentOf(screenHeight,7)
			);

			addNumberButton.setPosition(
				percentOf(screenWidth,35),
				statsPanel.bounds.getBoundsBottom() + percentOf(screenHeight,2)
			);

			addNumberButton.setTouchListener(new AppUtils.TouchListener(){

				@Override
				public void onTouchEvent(AppUtils.ElementList<Object> args) {
					try{
						// true makes an empty input show a toast and raise the keyboard; the enter
						// key passes false instead.
						commitInput(true);

					}catch(Exception e){
						e.printStackTrace();
					}
				}
			});

		}catch(Exception de){
			de.printStackTrace();
		}
	}

	void setupNumberInput(){
		try{
			// The entry starts at 5% of the width directly under the stats panel and is at most
			// 35% wide.
			numberEntry = new AppUtils.EditBox(context,context.mainLayout,true);
			numberEntry.setX(percentOf(screenWidth,5));
			// Reads statsPanel's bottom edge, so statsPanel must exist before this runs.
			numberEntry.setY(statsPanel.bounds.getBoundsBottom());
			numberEntry.setMaxWidth(percentOf(screenWidth,35));

			numberEntry.setTextColor(Color.BLACK);
			numberEntry.setHintColor(Color.GRAY);
			numberEntry.setHint("숫자 입력 칸");
			numberEntry.setEnterKeyListener();

			numberEntry.enterListener = new AppUtils.ClickAction();
			numberEntry.enterListener.listener = new AppUtils.TouchListener(){

				@Override
				public void onTouchEvent(AppUtils.ElementList<Object> args) {
					try{
						// Passing false makes enter with nothing typed do nothing visible.
						commitInput(false);

					}catch(Exception e){
						e.printStackTrace();
					}
				}
			};

		}catch(Exception de){
			de.printStackTrace();
		}
	}

	void saveNumberList(){
		try{
			// Saving needs an open list; otherwise a toast is shown and no dialog opens.
			if(numberList == null){
				host.showToast("실패: 입력된 숫자가 없습니다");
				return;
			}

			AppUtils.InputDialog nameDialog = new AppUtils.InputDialog(context);
			nameDialog.positiveListener = new AppUtils.CloseListener(){

				@Override
				public void onDelayed(AppUtils.ElementList<Object> args) {
					try{
						String name = (String)args.getRaw(0);
						// an empty name falls back to the current time
						if(AppUtils.isEmpty(name)){
							name = AppUtils.nowDisplayStamp();
						}

						AppUtils.StringList items = numberList.getItemList();
						if(items == null){
							host.showErrorCode(3873);
							return;
						}

						// The list text goes to anl/<name>.anl, with the name used as typed after
						// the empty fallback. getBytes() uses the platform default charset,
						// whereas the weight files go through AppUtils.getUtf8Bytes.
						String text = items.toText();
						String dest = host.externalPath+"anl/";

						String filename = name+".anl";
						String status = AppUtils.writeBytesPadded(true, text.getBytes(), dest, filename, 0L);
						if(AppUtils.isOkStatus(status)){
							host.showToast("성공: 저장했습니다");

						}else{
							host.showFailure(status);
						}

					}catch(Exception e){
						e.printStackTrace();
					}
				}
			};

			nameDialog.show(false, " ", "현재 입력된 모든 숫자를 저장합니다."
				+ "\n숫자 목록의 이름을 입력해 주세요."
				+ "\n아무것도 입력하지 않으면 현재 시간을 이름으로 설정합니다.", "저 장", "취 소");

		}catch(Exception e){
			e.printStackTrace();
		}
	}

	void handleError(Exception e){
		// A null exception is ignored. Otherwise the stack trace is printed and the message is
		// shown as a failure.
		if(e != null){
			e.printStackTrace();
			host.showFailure(e.getMessage());
		}
	}

	Object getItemAt(AppUtils.ElementList<Object> lst, int index) throws Exception{
		// A null list gives null rather than an exception, so a missing argument list reads like
		// an empty slot.
		return lst != null? lst.getRaw(index) : null;
	}

	DialogBuilder recreateDialog(DialogBuilder oldDialog){
		// A failure while releasing is printed, and a new dialog is still returned.
		if(oldDialog != null){
			try{
				oldDialog.release();

			}catch(Exception e){
				e.printStackTrace();
			}
		}

		return new DialogBuilder(context);
	}

	// writes the store links page once, if it is not there yet
	String prepareStoreLinksFile()throws Exception{
		// The file is written only when it is missing. The bare file name is returned, so the
		// caller adds externalPath.
		String fileName = getStoreLinksFileName();
		if(AppUtils.fileNotExists(host.externalPath+fileName)){

			final String html = "<html><head><meta charset=\"utf-8\"></head><body>"
				+ "평균계산기 앱 다운로드<br/>"
				+ "<a href=\"https://play.google.com/store/apps/details?id=APP_PACKAGE_ID\">Play스토어</a><br/>"
				+ "<a href=\"https://m.onestore.co.kr/mobilepoc/apps/appsDetail.omp?prodId=ONESTORE_PRODUCT_ID\">원스토어</a>"
				+ "</body></html>";

			AppUtils.writeBytesPadded(
				true,
				AppUtils.getUtf8Bytes(html),
				host.externalPath, fileName, 0L
			);
		}

		return fileName;
	}

   /**
    * Shared by backup and restore; each job dismisses and clears it in a finally block.
    */
   DialogBuilder progressDialog;

   void backupData(String[] fileNames) throws Exception {
      this.progressDialog = this.recreateDialog(this.progressDialog);
      View[] body = new View[]{
         this.viewFactory.createTextView("숫자 목록 백업 중입니다.\n잠시 기다려 주십시오...\n")
      };
      this.progressDialog.show(false, 0, null, null, null, null, body);

      BackupTask task = new BackupTask();
      task.job = new AppUtils.ClickAction();
      task.job.items = new AppUtils.ElementList<>();
      task.job.items.set(0, fileNames);
      task.job.listener = new AppUtils.TouchListener() {
         @Override
         public void onTouchEvent(AppUtils.ElementList<Object> args) {
            try {
               String[] backupFiles = (String[]) getItemAt(args, 0);
               ZipUtil zipUtil = new ZipUtil();
               if (AppUtils.fileExists(host.externalPath + "avrcalc_backup.dat")) {
                  AppUtils.deleteFile(host.externalPath + "avrcalc_backup.dat");
               }

               // the first entry of the final archive is always the store links file
               int archiveIndex = 1;
               // archiveIndex counts the links page plus each inner archive zipped. With .anl and
               // wa files but no wl files it reaches 3, and the outer zip holds the page,
               // avrcalc_backup.dat and wea.dat.
               if (isNotEmpty(backupFiles)) {
                  for (int i = 0; i < backupFiles.length; ++i) {
                     if (backupFiles[i] != null) {
                        // The names arrive without a folder, so each is prefixed in place with the
                        // anl path; null slots are skipped.
                        backupFiles[i] = host.externalPath + "anl/" + backupFiles[i];
                     }
                  }

                  zipUtil.compressFiles(backupFiles, host.externalPath + "avrcalc_backup.dat");
                  ++archiveIndex;
               }

               if (AppUtils.fileExists(host.externalPath + "wel.dat")) {
                  AppUtils.deleteFile(host.externalPath + "wel.dat");
               }

               String[] wlFiles = AppUtils.listFilesByExtensionStripped(host.externalPath + "wl/", "txt", false);
               if (isNotEmpty(wlFiles)) {
                  for (int i = 0; i < wlFiles.length; ++i) {
                     if (wlFiles[i] != null) {
                        wlFiles[i] = host.externalPath + "wl/" + wlFiles[i];
                     }
                  }

                  zipUtil.compressFiles(wlFiles, host.externalPath + "wel.dat");
                  ++archiveIndex;
               }

               if (AppUtils.fileExists(host.externalPath + "wea.dat")) {
                  AppUtils.deleteFile(host.externalPath + "wea.dat");
               }

               String[] waFiles = AppUtils.listFilesByExtensionStripped(host.externalPath + "wa/", "txt", false);
               if (isNotEmpty(waFiles)) {
                  for (int i = 0; i < waFiles.length; ++i) {
                     if (waFiles[i] != null) {
                        waFiles[i] = host.externalPath + "wa/" + waFiles[i];
                     }
                  }

                  zipUtil.compressFiles(waFiles, host.externalPath + "wea.dat");
                  ++archiveIndex;
               }

               String[] archiveEntries = new String[archiveIndex];
               int index = 0;
               // The page comes first, and the inner archives follow in a fixed order, each added
               // only when its file exists.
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

               // Any earlier zip is removed before the new one is written.
               if (AppUtils.fileExists(host.externalPath + "avrcalc_backup.zip")) {
                  AppUtils.deleteFile(host.externalPath + "avrcalc_backup.zip");
               }

               zipUtil.compressFiles(archiveEntries, host.externalPath + "avrcalc_backup.zip");
               DialogBuilder menuDialog = new DialogBuilder(context);
               View[] body = new View[]{
                  viewFactory.createTextView(getBackupMessage()),
                  null
               };
               AppUtils.ButtonHolder actionButton;
               actionButton = new AppUtils.ButtonHolder(
                  null, "avrcalc_backup.zip\n백업 파일을 원하는 위치에 저장", context);
               actionButton.clickAction.listener = new AppUtils.TouchListener() {
                  @Override
                  public void onTouchEvent(AppUtils.ElementList<Object> args) {
                     try {
                        // The config store is created on first use and exports the finished zip
                        // from externalPath.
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
               if (progressDialog != null) {
                  progressDialog.dismiss();
                  progressDialog = null;
               }
            }
         }
      };

      task.run();
   }

   void showBackupMenu() throws Exception {
      DialogBuilder menuDialog = new DialogBuilder(this.context);
      View[] body = new View[]{
         this.viewFactory.createTextView(
            "기기 변경 전에 사용자가 생성한 데이터를 백업하고 새 기기에서 복원하여 이전에 쓰던 데이터를 그대로 쓸 수 있도록 돕는 메뉴입니다"
         ),
         null
      };
      AppUtils.ButtonHolder actionButton = new AppUtils.ButtonHolder(
         null, "백업 시작\n(기기 교체 전에 실행)", this.context
      );
      actionButton.clickAction.listener = new AppUtils.TouchListener() {
         @Override
         public void onTouchEvent(AppUtils.ElementList<Object> args) {
            try {
               // All three folders are checked, so the backup is refused only when none has data.
               // Only the .anl list is passed on; backupData lists wl and wa again itself.
               String[] anlFiles = AppUtils.listFilesByExtension(
                  host.externalPath + "anl/", "anl"
               );
               String[] wlFiles = AppUtils.listFilesByExtension(
                  host.externalPath + "wl/", "txt"
               );
               String[] waFiles = AppUtils.listFilesByExtension(
                  host.externalPath + "wa/", "txt"
               );
               if (isEmpty(anlFiles) && isEmpty(wlFiles) && isEmpty(waFiles)) {
                  host.showFailure(
                     "사용자가 저장한 데이터가 없습니다.\n백업할 데이터가 없습니다."
                  );
               } else {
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
    * Reads 1024-byte chunks until read returns -1, so 2500 bytes arrive as 1024, 1024 and 452. A
    * null stream or a read error gives null. The stream is not closed here.
    */
   byte[] readStreamBytes(InputStream inputStream) {
      if (inputStream != null) {
         try {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] chunk = new byte[1024];

            while (true) {
               int read = inputStream.read(chunk);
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


    public void handlePickedBackupFiles(AppUtils.ResourceInfo[] files) {
        try {
            // Only the first picked file is used, and it must have an input stream. Otherwise the
            // method falls through to the cancelled message at the end.
            if (files != null && files.length > 0 && files[0] != null && files[0].input != null) {

                // An empty file name is replaced by placeholder text, used for display only.
                if (AppUtils.isEmpty(files[0].fileName))
                    files[0].fileName = "[파일 이름 없음]";

                DialogBuilder dialog = new DialogBuilder(context);

                View txt = viewFactory.createTextView(
                        "* 선택한 파일\n" + files[0].fileName + "\n\n" +
                        "↑ 선택한 파일을 확인하고 백업 파일(avrcalc_backup.zip 또는 .dat)이 정상적으로 선택됐다면 복원을 진행하세요" +
                        "(다른 파일을 선택하면 복원이 정상적으로 진행되지 않습니다)");

                AppUtils.ButtonHolder btnReselect = new AppUtils.ButtonHolder(dialog, "백업 파일 재선택", context);
                btnReselect.clickAction.listener = new AppUtils.TouchListener() {
                    @Override public void onTouchEvent(AppUtils.ElementList<Object> objs) {
                        try {
                            DialogBuilder dialog = (DialogBuilder) getItemAt(objs, 0);
                            // The current dialog is dismissed before the picker opens again.
                            if (dialog != null) dialog.dismiss();
                            context.openFilePicker(false);
                        } catch (Exception e) { handleError(e); }
                    }
                };

                AppUtils.ButtonHolder btnShowExtStorage = new AppUtils.ButtonHolder(null, "기존 숫자 목록 저장소 초기화", context);
                btnShowExtStorage.clickAction.listener = new AppUtils.TouchListener() {
                    @Override public void onTouchEvent(AppUtils.ElementList<Object> objs) {
                        try {
                            // Every file in anl/ is listed and labelled by extension: .anl files
                            // as lists by base name, others as unknown. Both kinds are counted for
                            // the message.
                            String[] fileNames = AppUtils.listFiles(host.externalPath + "anl/");
                            if (isEmpty(fileNames)) {
                                host.showMessage("저장된 숫자 목록이 없습니다.\n숫자 목록 저장소가 이미 초기화되어있습니다.");
                            } else {

                                int listCount = 0;
                                int unknownCount = 0;
                                for (int i = 0; i < fileNames.length; i++) {
                                    if (fileNames[i] == null) continue;

                                    if (AppUtils.equalsIgnoreCaseNotNull(AppUtils.getExtension(fileNames[i]),"anl")) {
                                        fileNames[i] = AppUtils.getBaseName(fileNames[i]);
                                        fileNames[i] = "O 숫자목록 : " + fileNames[i];
                                        ++listCount;
                                    } else {
                                        fileNames[i] = "X 알 수 없는 파일 : " + fileNames[i];
                                        ++unknownCount;
                                    }
                                }


                                String txtMsg = AppUtils.joinLines(fileNames) + "\n\n* 총 " + (listCount+unknownCount) + "개";

                                DialogBuilder dialog = new DialogBuilder(context);
                                View txt = null;
                                int idxElem = 0;


                                // The message depends on the counts. If every slot was null, both
                                // counts are 0, no text view is made and the dialog shows only the
                                // checkbox row.
                                if (0<listCount && 0==unknownCount) {
                                    ++idxElem;
                                    txt = viewFactory.createTextView(
                                        txtMsg + "\n\n" +
                                        "저장소를 초기화하면 숫자 목록 " + listCount + "개가 모두 삭제됩니다.\n" +
                                        "한 번 초기화되면 삭제된 파일들을 복구할 수 없으니 신중하게 결정해 주십시오."
                                    );
                                } else if (0<listCount && 0<unknownCount) {
                                    ++idxElem;
                                    txt = viewFactory.createTextView(
                                        txtMsg + "\n\n" +
                                        "저장소를 초기화하면 숫자 목록 " + listCount + "개와 알 수 없는 파일 " + unknownCount + "개가 " +
                                        "모두 삭제됩니다.\n" +
                                        "한 번 초기화되면 삭제된 파일들을 복구할 수 없으니 신중하게 결정해 주십시오."
                                    );
                                } else if (0==listCount && 0<unknownCount) {
                                    ++idxElem;
                                    txt = viewFactory.createTextView(
                                        txtMsg + "\n\n" +
                                        "저장소를 초기화하면 알 수 없는 파일 " + unknownCount + "개가 모두 삭제됩니다.\n" +
                                        "한 번 초기화되면 삭제된 파일들을 복구할 수 없으니 신중하게 결정해 주십시오."
                                    );
                                }

                                LinearLayout resetRow = new LinearLayout(context);
                                CheckBox chk = viewFactory.createCheckBox("초기화 결정");
                                resetRow.addView(chk);
                                // The checkbox is slot 0 of the reset button, so the listener
                                // reads its state at tap time.
                                AppUtils.ButtonHolder btnReset = new AppUtils.ButtonHolder(chk, "저장소 초기화", context);
                                btnReset.clickAction.listener = new AppUtils.TouchListener() {
                                    @Override public void onTouchEvent(AppUtils.ElementList<Object> objs) {
                                        try {
                                            CheckBox chk = (CheckBox) getItemAt(objs, 0);
                                            if (chk != null && chk.isChecked()) {
                                                int cntDeleted = 0;
                                                // The folder is listed again at tap time, and every
                                                // non-empty name is deleted, unknown files included.
                                                // The number of deletions is compared with the list
                                                // length for the message.
                                                String[] fileNames = AppUtils.listFiles(host.externalPath + "anl/");
                                                for (int i = 0; i < fileNames.length; i++) {
                                                    if (AppUtils.notEmpty(fileNames[i]) && AppUtils
                                                            .deleteFile(host.externalPath + "anl/" + fileNames[i])) ++cntDeleted;
                                                }

                                                // Equal counts mean every file was removed. A lower
                                                // count means some deletions failed, and the
                                                // remainder is reported.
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
                                resetRow.addView(btnReset.button);

                                if (0<idxElem) {
                                    dialog.show(false, 0,
                                        "저장소에 저장된 파일",
                                        "[ 취 소 ]", null, null, new View[] { txt, resetRow }
                                    );
                                } else {
                                    dialog.show(false, 0,
                                        "저장소에 저장된 파일",
                                        "[ 취 소 ]", null, null, new View[] { resetRow, null }
                                    );
                                }
                            }
                        } catch (Exception e) { handleError(e); }
                    }
                };

                // The picked file is slot 0 of the start button and is handed on to the background
                // job.
                AppUtils.ButtonHolder btnStart = new AppUtils.ButtonHolder(files[0], "복원 진행", context);
                btnStart.clickAction.listener = new AppUtils.TouchListener() {
                    @Override public void onTouchEvent(AppUtils.ElementList<Object> objs) {
                        try {
                            AppUtils.ResourceInfo file = (AppUtils.ResourceInfo) getItemAt(objs, 0);

                            progressDialog = recreateDialog(progressDialog);
                            View txt = viewFactory.createTextView("백업 파일을 복원하고 있습니다.\n잠시 기다려 주십시오...\n");
                            progressDialog.show(false, 0, null, null, null, null, new View[] { txt });

                            BackupTask task = new BackupTask();
                            task.job = new AppUtils.ClickAction();
                            task.job.items = new AppUtils.ElementList<Object>();
                            task.job.items.set(0, file);

                            task.job.listener = new AppUtils.TouchListener() {
                                @Override public void onTouchEvent(AppUtils.ElementList<Object> objs) {
                                    try {
                                        AppUtils.ResourceInfo file = (AppUtils.ResourceInfo) getItemAt(objs, 0);
                                        InputStream bkupStream = file.input;
                                        // The whole stream is read into memory before anything is
                                        // written.
                                        byte[] bkupBin = readStreamBytes(bkupStream);
                                        if (bkupBin == null) {
                                            host.showFailure("잘못된 백업 파일입니다");
                                            return;
                                        }

                                        // The format is chosen from file.title. "dat" restores
                                        // straight into anl/, "zip" restores the nested archives,
                                        // and anything else shows an error code.
                                        if (AppUtils.equalsIgnoreCaseNotNull(file.title, "dat")) { //dat 포맷(avrcalc_backup.dat)
                                            if (AppUtils.fileExists(host.externalPath + "avrcalc_backup_from_outside.dat"))
                                                AppUtils.deleteFile(host.externalPath + "avrcalc_backup_from_outside.dat");

                                            // The bytes are written to a temporary file so ZipUtil
                                            // can unzip from a path.
                                            String sRslt = AppUtils.writeBytesPadded(true,bkupBin,host.externalPath,"avrcalc_backup_from_outside.dat",0);

                                            if (AppUtils.isNotOkStatus(sRslt)) {
                                                host.showFailure(sRslt);
                                                return;
                                            }

                                            File dir = new File(host.externalPath + "anl/");
                                            if (!dir.exists()) dir.mkdir();

                                            String[] failedMsg = new ZipUtil().unzip(
                                                host.externalPath + "avrcalc_backup_from_outside.dat",
                                                host.externalPath + "anl/"
                                            );

                                            // Names that could not be written are reported by base
                                            // name. The temporary file is deleted only when every
                                            // entry was written.
                                            if (isNotEmpty(failedMsg)) { //개별 파일 복원에 실패한 경우
                                                String[] failedFiles = AppUtils.getBaseNames(failedMsg);
                                                String failedList = AppUtils.joinLines(failedFiles);

                                                host.showMessage(
                                                    "복원은 완료됐지만 파일 경로의 문제로 " + failedFiles.length + "개의 파일은 복원하지 못했습니다.\n\n" +
                                                    "* 복원 실패한 파일 목록\n" +
                                                    failedList
                                                );
                                            } else { //개별 파일들에서 에러나는 게 없는 경우
                                                host.showMessage("복원이 완료됐습니다");
                                                AppUtils.deleteFile(host.externalPath + "avrcalc_backup_from_outside.dat");
                                            }

                                        } else if (AppUtils.equalsIgnoreCaseNotNull(file.title, "zip")) { //zip 포맷
                                            if (AppUtils.fileExists(host.externalPath + "fromout.zip"))
                                                AppUtils.deleteFile(host.externalPath + "fromout.zip");

                                            String sRslt = AppUtils.writeBytesPadded(true,bkupBin,host.externalPath,"fromout.zip",0);

                                            if ( AppUtils.isNotOkStatus(sRslt) ) {
                                                host.showFailure(sRslt);
                                                return;
                                            }

                                            ZipUtil zip = new ZipUtil();

                                            // Stale inner archives are deleted first, so after the
                                            // outer unzip only archives from this zip exist.
                                            if (AppUtils.fileExists(host.externalPath + "avrcalc_backup.dat")) {
                                                AppUtils.deleteFile(host.externalPath + "avrcalc_backup.dat");
                                            }

                                            if (AppUtils.fileExists(host.externalPath + "wel.dat")) {
                                                AppUtils.deleteFile(host.externalPath + "wel.dat");
                                            }

                                            if (AppUtils.fileExists(host.externalPath + "wea.dat")) {
                                                AppUtils.deleteFile(host.externalPath + "wea.dat");
                                            }

                                            // The entries that could not be written, from the outer zip and
                                            // each inner archive.
                                            java.util.ArrayList<String> failedMsg = new java.util.ArrayList<>();
                                            // The outer zip is unpacked into externalPath, the
                                            // level where backupData created the inner archives.
                                            addFailed(failedMsg, zip.unzip(host.externalPath + "fromout.zip", host.externalPath));

                                            if (AppUtils.fileExists(host.externalPath + "avrcalc_backup.dat")) {
                                                File dir = new File(host.externalPath + "anl/");
                                                if (!dir.exists()) dir.mkdir();

                                                // Each inner archive goes to its own folder, created
                                                // if missing, and its unwritable names join the same
                                                // list.
                                                addFailed(failedMsg, zip.unzip(host.externalPath + "avrcalc_backup.dat", host.externalPath + "anl/"));
                                            }

                                            if (AppUtils.fileExists(host.externalPath + "wel.dat")) {
                                                File dir = new File(host.externalPath + "wl/");
                                                if (!dir.exists()) dir.mkdir();

                                                addFailed(failedMsg, zip.unzip(host.externalPath + "wel.dat", host.externalPath + "wl/"));
                                            }

                                            if (AppUtils.fileExists(host.externalPath + "wea.dat")) {
                                                File dir = new File(host.externalPath + "wa/");
                                                if (!dir.exists()) dir.mkdir();

                                                addFailed(failedMsg, zip.unzip(host.externalPath + "wea.dat", host.externalPath + "wa/"));
                                            }

                                            // A zip holding none of the three archives (a corrupt one
                                            // too) is no backup, and nothing was restored from it.
                                            if (!AppUtils.fileExists(host.externalPath + "avrcalc_backup.dat") && !AppUtils.fileExists(host.externalPath + "wel.dat") && !AppUtils.fileExists(host.externalPath + "wea.dat"))
                                                host.showFailure("잘못된 백업 파일입니다");
                                            else if (!failedMsg.isEmpty()) {
                                                String[] failedFiles = AppUtils.getBaseNames(failedMsg.toArray(new String[0]));
                                                host.showMessage(
                                                    "복원은 완료됐지만 파일 경로의 문제로 " + failedFiles.length + "개의 파일은 복원하지 못했습니다.\n\n" +
                                                    "* 복원 실패한 파일 목록\n" +
                                                    AppUtils.joinLines(failedFiles)
                                                );
                                            } else host.showMessage(true, "복원이 완료됐습니다");

                                            // The outer zip and every extracted inner archive are
                                            // temporary; all of them are removed after the result
                                            // message.
                                            if (AppUtils.fileExists(host.externalPath + "fromout.zip")) {
                                                AppUtils.deleteFile(host.externalPath + "fromout.zip");
                                            }

                                            if (AppUtils.fileExists(host.externalPath + "avrcalc_backup.dat")) {
                                                AppUtils.deleteFile(host.externalPath + "avrcalc_backup.dat");
                                            }

                                            if (AppUtils.fileExists(host.externalPath + "wel.dat")) {
                                                AppUtils.deleteFile(host.externalPath + "wel.dat");
                                            }

                                            if (AppUtils.fileExists(host.externalPath + "wea.dat")) {
                                                AppUtils.deleteFile(host.externalPath + "wea.dat");
                                            }
                                        } else host.showErrorCode(9582);
                                    } catch (Exception e) { handleError(e); }
                                    finally { if (progressDialog != null) { progressDialog.dismiss(); progressDialog = null; } }
                                }
                            };

                            task.run();
                        } catch (Exception e) { handleError(e); }
                    }
                };

                dialog.show(true, 0,
                    "선택한 파일 확인","[ 닫 기 ]",
                    null, null,
                    new View[] { txt, btnReselect.button, btnShowExtStorage.button,
                    btnStart.button }
                );
                // Returning here skips the cancelled message below. That message is reached only
                // when no usable file was picked or an exception occurred.
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            host.showFailure(e.getMessage());
        }

        host.showMessage("취소됨: 백업 파일이 선택되지 않았습니다");
    }

	/**
	 * 복원 메뉴 - 백업된 자료 복원 선택 메뉴
	 */
	void showRestoreMenu() throws Exception {
		// One intro text and one button that opens the context's file picker.
		DialogBuilder dialog = new DialogBuilder(context);

		String intro = "\uc774\uc804 \uae30\uae30\uc5d0\uc11c \uc0dd\uc131\ud55c avrcalc_backup.zip \ub610\ub294 .dat \ubc31\uc5c5 \ud30c\uc77c\uc744 \ubcf5\uc6d0\ud558\ub294 \uba54\ub274\uc785\ub2c8\ub2e4";

		View introView = viewFactory.createTextView(intro);
		ButtonHolder pickButton = new ButtonHolder(null, "avrcalc_backup.zip \ub610\ub294 .dat \ubc31\uc5c5 \ud30c\uc77c \uac00\uc838\uc624\uae30", context);
		pickButton.clickAction.listener = new TouchListener() {

			@Override
			public void onTouchEvent(ElementList<Object> args) {
				try {
					context.openFilePicker(false);
				} catch (Exception z) {
					handleError(z);
				}
			}
		};

		View[] buttons = new View[] { introView, pickButton.button};
		dialog.show(false, 0, "\ubcf5\uc6d0 \uba54\ub274", "[ \ub2eb \uae30 ]", null, null, buttons);
	}

	/**
	 * 백업 버튼 생성 및 백업/복원/복사/저장/불러오기 메뉴 설정
	 */
	void setupBackupButton() {
		try {
			// Returns at once when the button exists, so repeated calls keep a single button.
			if (backupButton != null) {
				return;
			}
			// Disk button, 14% by 8%, right-aligned with a 2% margin at 10% of the height. On 1080
			// by 1920 it is 151 wide at x 908, y 192.
			backupButton = background.createButton(R.drawable.btn_disk, percentOf(screenWidth, 14),
					percentOf(screenHeight, 8));

			backupButton.setPosition(screenWidth - this.backupButton.getWidth() - percentOf(screenWidth, 2),
					percentOf(screenHeight, 10));

			backupButton.setTouchListener(new TouchListener() {

				@Override
				public void onTouchEvent(ElementList<Object> args) {
					try {
						// The disk menu has three rows: backup and restore, clipboard copy, and
						// save and load.
						DialogBuilder diskMenu = new DialogBuilder(context);
						View[] buttons = new View[3];

						LinearLayout backupRow = new LinearLayout(context);
						ButtonHolder option = new ButtonHolder(null, "\ubc31 \uc5c5", context);
						option.clickAction.listener = new TouchListener() {

							@Override
							public void onTouchEvent(ElementList<Object> args) {
								try {
									showBackupMenu();
								} catch (Exception z) {
									handleError(z);
								}
							}
						};
						backupRow.addView(option.button);
						option = new ButtonHolder(null, "\ubcf5 \uc6d0", context);
						option.clickAction.listener = new TouchListener() {

							@Override
							public void onTouchEvent(ElementList<Object> args) {
								try {
									showRestoreMenu();
								} catch (Exception z) {
									handleError(z);
								}
							}
						};
						backupRow.addView(option.button);

						buttons[0] = backupRow;

						option = new ButtonHolder(null, "\ud074\ub9bd\ubcf4\ub4dc\ub85c \ubcf5\uc0ac", context);
						option.clickAction.listener = new TouchListener() {

							@Override
							public void onTouchEvent(ElementList<Object> args) {
								try {
									String text = "";
									if (statsPanel != null) {
										// Face index 0 means no calculation has started, so there
										// is nothing to copy.
										if (statsPanel.face != null && 
												statsPanel.face.index == 0) {
											host.showToast("\uc22b\uc790\ub97c \uba3c\uc800 \uc785\ub825\ud574 \uc8fc\uc138\uc694");
											return;
										}
										if (statsPanel.textList != null) {
											text = "" + statsPanel.textList.toText();
										}
									}
									// The return summary is added only once setupButtons has made
									// the graph button with its label.
									if (graphButton != null && graphButton.textList != null) {
										text += "\n\n* \uae30\ud558 \ud3c9\uade0:\n" + buildReturnSummary();
									}
									if (numberList != null) {
										StringList items = numberList.getItemList();
										if (items != null) {
											// Entries are listed reversed, the same order as the
											// saved-list preview.
											String numbers = AppUtils.joinLines(AppUtils.reverseNonNull(items.toNonNullArray()));
											if (AppUtils.notEmpty(numbers)) {
												text += "\n\n* \uc22b\uc790 \ubaa9\ub85d\n" + numbers;
											}
										}
									}
									if (AppUtils.isEmpty(text)) {
										host.showToast("\uc2e4\ud328: \ud074\ub9bd\ubcf4\ub4dc\uc5d0 \uc800\uc7a5\ub420 \ub0b4\uc6a9\uc774 \uc5c6\uc2b5\ub2c8\ub2e4");
										return;
									}
									// The text is shown for confirmation and copied only when the
									// dialog's action fires.
									ConfirmDialog confirmDialog = new ConfirmDialog(context);
									confirmDialog.eventDispatcher = new EventDispatcher();
									confirmDialog.eventDispatcher.payload = new ElementList<Object>();
									confirmDialog.eventDispatcher.payload.add(text);
									confirmDialog.eventDispatcher.payloadListener = new EventDispatcher.PayloadListener() {
										@Override
										public void onEvent(ElementList<Object> args) {
											String text = (String)args.getRaw(0);
											ClipboardHelper ch = new ClipboardHelper(context);
											ch.copyText(text);
											host.showToast("\uc131\uacf5: \ubcf5\uc0ac\ud588\uc2b5\ub2c8\ub2e4\n\ub2e4\ub978 \uacf3\uc5d0 \ubd99\uc5ec\ub123\uae30\ud558\uc5ec \uc0ac\uc6a9\ud558\uc138\uc694");
										}
									};
									confirmDialog.show(false, 0, " ", "* \ud074\ub9bd\ubcf4\ub4dc\uc5d0 \uc800\uc7a5\ub420 \ub0b4\uc6a9:\n\n" + text,"\ud074\ub9bd\ubcf4\ub4dc\uc5d0 \uc800\uc7a5","\ucde8 \uc18c");
								} catch (Exception z) {
									z.printStackTrace();
								}
							}
						};
						buttons[1] = option.button;

						LinearLayout saveRow = new LinearLayout(context);
						option = new ButtonHolder(null, "\uc800 \uc7a5", context);
						option.clickAction.listener = new TouchListener() {

							@Override
							public void onTouchEvent(ElementList<Object> args) {
								try {
									saveNumberList();
								} catch (Exception z) {
									handleError(z);
								}
							}
						};
						saveRow.addView(option.button);
						// Only the load button gets the disk menu in slot 0, and it releases the
						// menu before showSavedLists opens.
						option = new ButtonHolder(diskMenu, "\ubd88\ub7ec\uc624\uae30", context);
						option.clickAction.listener = new TouchListener() {

							@Override
							public void onTouchEvent(ElementList<Object> args) {
								try {
									DialogBuilder diskMenu = (DialogBuilder) getItemAt(args, 0);
									if (diskMenu != null) {
										diskMenu.release();
									}
									showSavedLists();
								} catch (Exception z) {
									handleError(z);
								}
							}
						};
						saveRow.addView(option.button);
						buttons[2] = saveRow;

						diskMenu.show(false, 0, null, "[ \ub2eb \uae30 ]", null, null, buttons);
					} catch (Exception z) {
						z.printStackTrace();
					}
				}
			});
		} catch (Exception z) {
			z.printStackTrace();
		}
	}

	/**
	 * 문자열 끝의 . 문자 삭제
	 * @param text	문자열
	 * @return 결과 문자열
	 */
	String stripTrailingDot(String text) {
		if (text == null) {
			return text;
		}
		try {
			int length = text.length();
			// Only one trailing dot is removed, so "5.." becomes "5." and "" is returned
			// unchanged.
			if (length > 0 && text.charAt(length-1) == '.') {
				text = text.substring(0, length-1);
			}
		} catch (Exception z) {
			z.printStackTrace();
		}
		return text;
	}

	/**
	 * 사용자 입력 확정시키는 메소드
	 * @param showMessage show message flag
	 */
	void commitInput(boolean showMessage) {
		try {
			if (numberEntry == null) {
				return;
			}

			// Cleaning runs keepDigitsDotDash first and then stripTrailingDot, so a cleaned "7."
			// becomes "7".
			String input = numberEntry.getString();
			input = AppUtils.keepDigitsDotDash(input);
			input = stripTrailingDot(input);
			// The order matters. The value is stored first (setItems creates the series when none
			// exists), then the mean is taken, the base value is appended and the median is taken.
			// After that the editor is cleared. Buttons are built only on the first accepted
			// value, while editButton is still null.
			if (AppUtils.notEmpty(input)) {
				if (numberList == null) {
					setItems(input, null);
				} else {
					numberList.addData(input);
				}
				computeMean();
				if (baseValues == null) {
					baseValues = new StringList();
				}
				baseValues.add(input);
				computeMedian();
				numberEntry.setText("");
				if (editButton == null) {
					setupButtons();
				}
			} else if (showMessage) {
				host.showToast("\uc22b\uc790 \uc785\ub825 \uce78\uc5d0 \uc22b\uc790\ub97c \uc785\ub825\ud574 \uc8fc\uc2ed\uc2dc\uc624");
				// Pressing the add button with nothing typed raises the keyboard on the entry.
				if (context != null && numberEntry != null) {
					context.showKeyboard(numberEntry.getEditText());
				}
			}
		} catch (Exception z) {
			z.printStackTrace();
		}
	}

	/**
	 * 완료 처리 메소드
	 */
	void finishCalculation() {
		try {
			if (statsPanel != null) {
				// Face index 0 and the prompt text mark the panel as idle again.
				if (statsPanel.face != null) statsPanel.face.setIndex(0);
				showNumberInput();
			}
			// Each widget is released and then set to null so the null checks elsewhere, such as
			// commitInput's editButton test, rebuild it on the next calculation. amountEditor is
			// removed from the context instead, and baseValues is only emptied, not replaced.
			if (editButton != null) {
				editButton.release();
				editButton = null;
			}
			if (weightButton != null) {
				weightButton.release();
				weightButton = null;
			}
			if (graphButton != null) {
				graphButton.release();
				graphButton = null;
			}
			if (amountEditor != null) {
				context.hideKeyboard(amountEditor);
				amountEditor = null;
			}
			if (leftArrowButton != null) {
				leftArrowButton.release();
				leftArrowButton = null;
			}
			if (rightArrowButton != null) {
				rightArrowButton.release();
				rightArrowButton = null;
			}
			if (numberEntry != null) {
				numberEntry.dispose();
				numberEntry = null;
			}
			if (addNumberButton != null) {
				addNumberButton.release();
				addNumberButton = null;
			}
			if (weightedList != null) {
				weightedList.release();
				weightedList = null;
			}
			if (numberList != null) {
				numberList.release();
				numberList = null;
			}
			if (valueSlider != null) {
				valueSlider.release();
				valueSlider = null;
			}
			if (baseValues != null) {
				baseValues.nullAll();
			}
			host.showToast("\uacc4\uc0b0\uc744 \uc885\ub8cc\ud569\ub2c8\ub2e4");
		} catch (Exception z) {
			z.printStackTrace();
		}
	}
	
	/**
	 * 목록과 입력 칸을 다시 표시하고 weightedList 를 해제하는 메소드
	 */
	void suspendCalc() {
		try {
			if (numberList != null) {
				numberList.showList();
			}
			if (numberEntry != null) {
				numberEntry.show();
			}
			if (valueSlider != null) {
				valueSlider.show();
			}
			// weightedList is dropped after the list and input are shown again, and a later use has
			// to recreate it.
			if (weightedList != null) {
				weightedList.release();
				weightedList = null;
			}
		} catch (Exception z) {
			z.printStackTrace();
		}
	}
	
	/**
	 * 그래프를 새로 그리고 스크롤 위치를 조정하는 메소드 
	 */
	void refreshGraphButton() {
		try {
			if (graphButton != null) {
				graphButton.refresh();
				// After the refresh, the text scrolls up by 5% of the width, which is 54 pixels on
				// a 1080-wide screen.
				graphButton.scrollY -= percentOf(screenWidth, 5);
			}
		} catch (Exception z) {
			z.printStackTrace();
		}
	}

	/**
	 * 수익률 요약 정보 생성 메소드
	 * @return 요약 정보
	 */
	String buildReturnSummary() {
		StringBuilder summary = null;
		try {
			if (numberList == null) {
				return null;
			}
			String[] values = numberList.getItemList().toNonNullArray();
			if (values == null) {
				return null;
			}
			// Trace for 10 and -5: the growth factors give 1.10 × 0.95 = 1.045, the raw product is
			// -50, and compounded goes 100 → 110 → 104.5.
			double growthProduct = 0;
			double rawProduct = 0;
			boolean hasNegative = false;
			double compounded = 100;
			double rate;
			// Each entry is read as a percent return. growthProduct multiplies the growth factors
			// (1 + r/100), rawProduct multiplies the raw entries, and compounded compounds a base of
			// 100. hasNegative records whether any entry is negative.
			for (int i = 0; i < values.length; i++) {
				rate = AppUtils.parseDoubleSafe(values[i]);
				if (rate < 0) {
					hasNegative = true;
				}
				rate /= 100;
				rate++;
				if (i == 0) {
					growthProduct = rate;
					rawProduct = AppUtils.parseDoubleSafe(values[i]);
				} else {
					rawProduct *= AppUtils.parseDoubleSafe(values[i]);
					growthProduct *= rate;
				}
				
				rate = AppUtils.parseDoubleSafe(values[i]);
				rate /= 100;
				compounded += rate * compounded;
			}
			// Subtracting 100 leaves the total gain in percent, 4.5 in the trace. The division and
			// multiplication by 100 keep it in percent.
			compounded -= 100;
			compounded /= 100;
			compounded *= 100;
			BigDecimal bd = new BigDecimal(compounded, mathContext);
			summary = new StringBuilder();
			summary.append("\ub204\uc801 \uc218\uc775\ub960: " + bd + "%");
			
			double exponent = 1 / (double) values.length;
			// The geometric rate is the n-th root of the growth product minus 1, as a percent:
			// sqrt(1.045) - 1 is about 2.23% to 3 digits.
			summary.append("\n\uae30\ud558 \ud3c9\uade0\ub960: " + new BigDecimal((Math.pow(growthProduct, exponent) - 1) * 100, mathContext).toString() + "%");
			
			// With a negative entry, the summary shows the total divided by the count, 4.5 / 2 =
			// 2.25 in the trace. Otherwise it shows the n-th root of the raw product, which is 6
			// for 4 and 9.
			if (hasNegative) {
				summary.append("\n\ud3c9\uade0 \uc218\uc775\ub960: " + bd.divide(new BigDecimal(values.length), MathContext.DECIMAL32).toString() + "%");
			} else {
				exponent = 1 / (double) values.length;
				bd = new BigDecimal((Math.pow(rawProduct, exponent)), mathContext);
				summary.append("\n\ud3c9\uade0 \uc99d\uac00\uc728: " + AppUtils.trimDoubleString(bd.doubleValue()) + "\ubc30");
			}
		} catch (Exception z) {
			z.printStackTrace();
		}
		// summary stays null if the list is missing or getItemList() fails before the first line is
		// built. The caller then gets null.
		if (summary != null) {
			try {
				return summary.toString();
			} catch (Exception z) {
				z.printStackTrace();
			}
		}
		return null;
	}


	/**
	 * Releases the dialog if present and returns null; release errors are printed.
	 */
	DialogBuilder closeDialog(DialogBuilder dialog)
	{
		try {
			if(dialog!=null)
			{
				dialog.release();
			}
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		
		return null;
	}

	void setSignedDecimalInputType(EditText editText) 
	{
		if(editText==null)
		{
			return;
		}
		try 
		{
			editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED
					| InputType.TYPE_NUMBER_FLAG_DECIMAL);
		}
		catch (Exception ex) 
		{
			ex.printStackTrace();
		}
	}

	/**
	 * Cleans the typed weight with keepDigitsDotDash and rewrites the row as "first part ,
	 * weight%", whether or not the row already had a weight; row "50" with input 40 becomes "50 ,
	 * 40%". Rows with more comma parts get an error code, and empty input gets only a toast.
	 */
	public void applyWeightFromInput(String number, int index, String[] data) {
		try {
		String weightStr = AppUtils.keepDigitsDotDash(number);
		if (AppUtils.isEmpty(weightStr)) {
			host.showToast("실패: 아무것도 입력되지 않았습니다");
		} else {
			String s = data[index];
			String[] parts = AppUtils.splitByComma(s);
			if (parts.length == 1 || parts.length == 2) {
				String savedName = parts[0];
				String newText = savedName + " , " + weightStr + "%";
				weightedList.updateItem(index, newText, true, false);
				host.showToast("성공: " + weightStr + "%를 적용했습니다");
			} else {
				host.showErrorCode(2392);
			}
		}
		}catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Returns short or empty text unchanged but hands a long text back through the exception. With
	 * len 50, a 60-character text throws with its first 50 characters plus "...". Callers use this
	 * as a length test and read the shortened text from getMessage.
	 */
	String elideLongText(
			int len, String text
	) throws Exception, MyElideLongTextException
	{
		if(AppUtils.isEmpty(text))
		{
			return text;
		}
		if(text.length()>len)
		{
			throw new MyElideLongTextException(text.substring(0, len)+"...");
		}
		return text;
	}
	
	/**
	 * Returns null for a null field or null text, otherwise the field's text.
	 */
	String getString(EditText editText) throws Exception
	{
		if(editText==null)
		{
			return null;
		}
		Editable text = editText.getText();
		
		if(text!=null)
		{
			return text.toString();
		}
		
		return null;
	}
	
	public String formatNameWithDate(String dateFormat, String timeFormat) 
	{
		try 
		{
			Calendar cal = Calendar.getInstance();
			
			String datePattern = dateFormat;
			String timePattern = timeFormat;

			if (AppUtils.isEmpty(datePattern)) {
				datePattern = "yyyyMMdd";
			}
			if (AppUtils.isEmpty(timePattern)) {
				timePattern = "HHmmss";
			}

			// The time part is formatted here, while the date prefix comes from AppUtils.formatDate.
			// For example, "_HHmmss" at 14:03:05 gives "_140305". Null or empty formats fall back
			// to the defaults above.
			DateFormat sdf = new SimpleDateFormat(timePattern);
			String prefix = AppUtils.formatDate(datePattern);
			String datePart = sdf.format(cal.getTime());
			return prefix + datePart;
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		return null;
	}
	
	String currentTimestamp()
	{
		try
		{
			// The name is formatDate's output for "yyyy-MM-dd" followed by the time part, such as
			// "_140305" at 14:03:05. It is null if formatting fails.
			return formatNameWithDate("yyyy-MM-dd", "_HHmmss");
		} catch (Exception e) 
		{
			e.printStackTrace();
		}
		return null;
	}
	
	void showSaveWeightDialog(String msg)
	{
		try 
		{
			// An empty list throws at once, and handleError below shows the message.
			if (AppUtils.isEmpty(msg)) 
			{
				throw new Exception("empty weight list");
			} 
			else 
			{
				final DialogBuilder dialog = new DialogBuilder(context);
				// Six slots cover the long case: copy, shortened preview, full-view button, name
				// field, checkbox and save button. The short case uses five and leaves the last
				// slot null.
				View[] views = new View[6];

				AppUtils.ButtonHolder copyButton = new AppUtils.ButtonHolder(msg, "↓가중치 복사", context);
				copyButton.clickAction.listener = new AppUtils.TouchListener() {
					@Override
					public void onTouchEvent(AppUtils.ElementList<Object> items) 
					{
						try 
						{
							String msg = (String) getItemAt(items, 0);
							ClipboardHelper clip = new ClipboardHelper(context);
							clip.copyText(msg);
							host.showToast("성공: 복사했습니다");
						} catch (Exception e) {
							handleError(e);
						}
					}
				};
				views[0] = copyButton.button;

				// next free slot in views; stays where it was if building the preview fails
				int idx = 1;
				try 
				{
					// A normal return means 50 characters or fewer, so the full text is shown and
					// idx moves to 2. A longer list throws MyElideLongTextException and gets a
					// shortened preview plus a full-view button.
					elideLongText(50, msg);
					idx = 2;
					views[1] = viewFactory.createTextView("* 저장할 가중치 목록\n" + msg);
				}
				catch (MyElideLongTextException e) 
				{
					String shortMsg = e.getMessage();
					views[idx++] = viewFactory.createTextView("* 저장할 가중치 목록\n" + shortMsg);
					AppUtils.ButtonHolder fullButton = new AppUtils.ButtonHolder(msg, "전체 가중치 보기", context);
					fullButton.clickAction.listener = new AppUtils.TouchListener() {
						@Override
						public void onTouchEvent(AppUtils.ElementList<Object> items) {
							try {
								String s = (String) getItemAt(items, 0);
								host.showMessage(false, s);
							} catch (Exception e) {
								handleError(e);
							}
						}
					};
					views[idx++] = fullButton.button;
				} catch (Exception e1) {
					handleError(e1);
				}

				EditText editText = viewFactory.createEditText(" [ 옵션: 가중치 목록 이름 입력 ]");
				views[idx++] = editText;

				CheckBox checkBoxDate = viewFactory.createCheckBox("이름 끝에 현재 날짜와 시간 추가");
				views[idx++] = checkBoxDate;
				
				// Slot 0 is the dialog, followed by the name field, the list text and the
				// checkbox; the listener reads them back in that order.
				AppUtils.ButtonHolder saveButton = new AppUtils.ButtonHolder(dialog, "가중치 목록 저장하기", context);
				saveButton.setValueAt(1, editText);
				saveButton.setValueAt(2, msg);
				saveButton.setValueAt(3, checkBoxDate);
				saveButton.clickAction.listener = new AppUtils.TouchListener() {

					@Override
					public void onTouchEvent(AppUtils.ElementList<Object> item) {
						try {
							DialogBuilder dialog = (DialogBuilder) getItemAt(item, 0);
							EditText editText = (EditText) getItemAt(item, 1);
							String msg = (String) getItemAt(item, 2);
							CheckBox checkBoxDate = (CheckBox) getItemAt(item, 3);
							String name = getString(editText);
							if (AppUtils.isEmpty(name)) {// 이름을 미지정..
								name = currentTimestamp();
							} else {
								if (checkBoxDate.isChecked()) {// 날짜 !
									String dateStr = currentTimestamp();
									name = name + "_" + dateStr;
								}
							}
							// Same naming rules as the weighted-average save. The checkbox applies
							// only to a typed name, the 64-character limit is checked after any
							// suffix, and an existing wl file is refused.
							if (name.length() > 64) {
								host.showFailure("이름이 너무 깁니다.\n64자 이하로 입력해 주십시오.");
								return;
							}
							String path = host.externalPath + "wl/" + name + ".txt";
							if (AppUtils.fileExists(path)) {
								host.showFailure("이미 같은 이름의 가중치 목록이 존재합니다.\n다른 이름을 입력해 주십시오.");
								return;
							}

							byte[] data = AppUtils.getUtf8Bytes(msg);
							if (data != null) {
								String result = AppUtils.writeBytesPadded(true, data, host.externalPath + "wl/", name + ".txt", 0L);

								if (AppUtils.isOkStatus(result)) {
									closeDialog(dialog);
									host.showMessage(true, "성공: 저장했습니다\n\n" + name);
								} else {
									// failure..
									host.showFailure(result);
								}
							} else {
								throw new Exception("data null");
							}
						} catch (Exception e) {
							handleError(e);
						}
					}

				};
				views[idx] = saveButton.button;

				dialog.show(false, 0, "가중치 저장 메뉴", "[ 닫 기 ]", null, null, views);
			}
		} catch (Exception e) {
			handleError(e);
		}
	}

	void scrollToTop(ScrollView scrollView) {
		try {
			if (scrollView != null) {
				scrollView.scrollTo(0, 0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	void showCopyDialog(
			boolean reset, String title, String msg
	) {
		try {

			// Shows the text between two copy buttons; both carry the text in slot 0.
			DialogBuilder dialog = new DialogBuilder(context);

			View[] views = new View[3];

			AppUtils.ButtonHolder topCopy = new AppUtils.ButtonHolder(msg, "↓ 복 사", context);
			topCopy.clickAction.listener = new AppUtils.TouchListener() {
				@Override
				public void onTouchEvent(AppUtils.ElementList<Object> items) {
					try 
					{
						String s = (String) getItemAt(items, 0);
						ClipboardHelper clip = new ClipboardHelper(context);
						clip.copyText(s);
						host.showToast("성공: 복사했습니다");
					} catch (Exception e) {
						handleError(e);
					}

				}
			};
			views[0] = topCopy.button;

			views[1] = viewFactory.createTextView(msg,true);

			AppUtils.ButtonHolder bottomCopy = new AppUtils.ButtonHolder(msg, "↑ 복 사", context);
			bottomCopy.clickAction.listener = new AppUtils.TouchListener() {

				@Override
				public void onTouchEvent(AppUtils.ElementList<Object> items) {
					try 
					{
						String s = (String) getItemAt(items, 0);
						ClipboardHelper clip = new ClipboardHelper(context);
						clip.copyText(s);
						host.showToast("성공: 복사했습니다");
					} catch (Exception e) {
						handleError(e);
					}

				}
			};
			views[2] = bottomCopy.button;

			ScrollHolder scrollHolder = new ScrollHolder();
			// The holder is passed rather than the ScrollView because the view is only known once
			// show returns. The listener reads holder.scrollView when it runs.
			dialog.showAction = new AppUtils.ClickAction();
			dialog.showAction.items = new AppUtils.ElementList<>();
			dialog.showAction.items.set(0, scrollHolder);
			dialog.showAction.listener = new AppUtils.TouchListener() {

				@Override
				public void onTouchEvent(AppUtils.ElementList<Object> item) {
					try {
						ScrollHolder scrollHolder = (ScrollHolder) getItemAt(
								item, 0);
						scrollToTop(scrollHolder.scrollView);
					} catch (Exception e) {
						handleError(e);
					}
				}
				
			};
			scrollHolder.scrollView = dialog.show(reset, 0, title, "[ 닫 기 ]", null, null, views);

		} catch (Exception e) {
			handleError(e);
		}
	}
	
	void setEditTextValue(EditText editText, String value) 
	{
		try 
		{
			if (value != null && editText != null) 
			{
				editText.setText(value);
			}
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
	
	boolean isNonEmpty(String value) {
		boolean valid = false;
		if (value == null) {
			return false;
		}
		try {
			if (value.length() > 0) {
				valid = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return valid;
	}

	
	/**
	 * Extends Throwable, not Exception, so catch (Exception) blocks do not catch it;
	 * elideLongText's callers catch it by name.
	 */
	class MyElideLongTextException extends Throwable{
		public MyElideLongTextException(String msg){
			super(msg);
		}
	} 
    // item 0 of a button's argument list is the dialog that owns the button
    void showWeightItem(final DialogBuilder menu_dialog, final DialogBuilder list_dialog,final String weightName) throws Exception{
        // An empty name throws, while a missing file only shows a toast.
        if(AppUtils.isEmpty(weightName)) throw(new Exception("empty name"));
        boolean missing=AppUtils.fileNotExists(host.externalPath+"wl/"+weightName+".txt");
        if(missing){ host.showToast("실패: 존재하지 않는 가중치입니다"); return; }

        DialogBuilder itemDialog = new DialogBuilder(context);
        // Up to five views: the preview (one or two), the delete and rename row, and then either a
        // load button or two notice lines.
        View[] itemViews = new View[5]; int viewCount = 0;

        String path=host.externalPath+"wl/"+weightName+".txt";

        String content=AppUtils.bytesToUtf8String(AppUtils.readFileRange(path,0,0));
        try{
            // Files of 50 characters or fewer are shown whole; longer ones show the shortened text
            // and a full-view button.
            elideLongText(50,content);
            itemViews[viewCount++]=viewFactory.createTextView(content,true);
        }catch(MyElideLongTextException e){
            String shortText=e.getMessage();
            itemViews[viewCount++]=viewFactory.createTextView(shortText);

            // Here item 0 is the full file text, not a dialog, so content in the handler below
            // holds that text, and item 1 holds the weight name.
            AppUtils.ButtonHolder fullTextButton=new AppUtils.ButtonHolder(content,"목록 전체 보기",context);
            fullTextButton.setValueAt(1, weightName);
            fullTextButton.clickAction.listener = new AppUtils.TouchListener() {
                @Override
                public void onTouchEvent(AppUtils.ElementList<Object> args) {
                    try {
                        String content = (String) getItemAt(args, 0);
                        String name = (String) getItemAt(args, 1);
                        showCopyDialog(false,name,content);
                    }catch(Exception e){ handleError(e); }
                }
            };
            itemViews[viewCount++]=fullTextButton.button;
        }catch(Exception e){ handleError(e); }

        try{
            LinearLayout buttonRow=new LinearLayout(context);
            // The delete and rename buttons carry the item dialog in slot 0, then the menu dialog,
            // the list dialog and the name.
            AppUtils.ButtonHolder deleteButton=new AppUtils.ButtonHolder(itemDialog,"삭제",context);
            deleteButton.setValueAt(1, menu_dialog);
            deleteButton.setValueAt(2, list_dialog);
            deleteButton.setValueAt(3, weightName);
            deleteButton.clickAction.listener = new AppUtils.TouchListener() {
                @Override
                public void onTouchEvent(AppUtils.ElementList<Object> args) {
                    try {
                        DialogBuilder item_dialog = (DialogBuilder) getItemAt(args, 0);
                        DialogBuilder menu_dialog = (DialogBuilder) getItemAt(args, 1);
                        DialogBuilder list_dialog = (DialogBuilder) getItemAt(args, 2);
                        String wtname_org = (String) getItemAt(args, 3);

                        DialogBuilder dialog = new DialogBuilder(context);
                        View[] views = new View[3];

                        views[0] = viewFactory.createTextView(wtname_org);
                        CheckBox confirmBox = viewFactory.createCheckBox("삭제 확인");
                        views[1] = confirmBox;

                        AppUtils.ButtonHolder delete_btn = new AppUtils.ButtonHolder(dialog, "삭제하기", context);
                        delete_btn.setValueAt(1, menu_dialog);
                        delete_btn.setValueAt(2, list_dialog);
                        delete_btn.setValueAt(3, item_dialog);
                        delete_btn.setValueAt(4, confirmBox);
                        delete_btn.setValueAt(5, wtname_org);
                        delete_btn.clickAction.listener = new AppUtils.TouchListener() {
                            @Override
                            public void onTouchEvent(AppUtils.ElementList<Object> args) {
                                try {
                                    DialogBuilder confirm_dialog = (DialogBuilder) getItemAt(args, 0);
                                    DialogBuilder menu_dialog = (DialogBuilder) getItemAt(args, 1);
                                    DialogBuilder list_dialog = (DialogBuilder) getItemAt(args, 2);
                                    DialogBuilder item_dialog = (DialogBuilder) getItemAt(args, 3);
                                    CheckBox confirmBox = (CheckBox) getItemAt(args, 4);
                                    String wtname_org = (String) getItemAt(args, 5);
                                    // The checkbox must be ticked. On success, the list is
                                    // reopened from the menu dialog first, and then the confirm,
                                    // item and old list dialogs are closed.
                                    if (confirmBox.isChecked()) {
                                        boolean deleted = AppUtils.deleteFile(host.externalPath + "wl/" + wtname_org + ".txt");
                                        if (deleted == true) {
                                            showWeightList(menu_dialog);
                                            closeDialog(confirm_dialog); closeDialog(item_dialog); closeDialog(list_dialog);
                                            host.showMessage(true, "성공: 삭제했습니다\n가중치 목록: " + wtname_org);
                                        } else host.showErrorCode(2139);
                                    } else host.showToast("실패: 삭제 확인에 체크 후 다시 시도해 주십시오");
                                } catch (Exception e) {
                                    handleError(e);
                                }
                            }
                        };
                        views[2] = delete_btn.button;
                        dialog.show(false, 0, "가중치 목록 삭제", "[ 취 소 ]", null, null, views);
                    } catch (Exception e) {
                        handleError(e);
                    }
                }
            };
            buttonRow.addView(deleteButton.button);

            AppUtils.ButtonHolder renameButton=new AppUtils.ButtonHolder(itemDialog,"이름변경",context);
            renameButton.setValueAt(1, menu_dialog);
            renameButton.setValueAt(2, list_dialog);
            renameButton.setValueAt(3, weightName);
            renameButton.clickAction.listener = new AppUtils.TouchListener() {
                @Override
                public void onTouchEvent(AppUtils.ElementList<Object> args) {
                    try {
                        DialogBuilder item_dialog = (DialogBuilder) getItemAt(args, 0);
                        DialogBuilder menu_dialog = (DialogBuilder) getItemAt(args, 1);
                        DialogBuilder list_dialog = (DialogBuilder) getItemAt(args, 2);
                        String wtname_org = (String) getItemAt(args, 3);

                        DialogBuilder dialog = new DialogBuilder(context);
                        View[] views = new View[3];

                        EditText name_edit = viewFactory.createEditText(" [ 새로운 이름 입력 ]");
                        setEditTextValue(name_edit, wtname_org);
                        AppUtils.moveCursorToEnd(name_edit);
                        views[0] = name_edit;

                        CheckBox dateBox = viewFactory.createCheckBox("이름 끝에 현재 날짜와 시간 추가");
                        views[1] = dateBox;

                        AppUtils.ButtonHolder rename_btn = new AppUtils.ButtonHolder(dialog, "변경하기", context);
                        rename_btn.setValueAt(1, menu_dialog);
                        rename_btn.setValueAt(2, list_dialog);
                        rename_btn.setValueAt(3, item_dialog);
                        rename_btn.setValueAt(4, name_edit);
                        rename_btn.setValueAt(5, dateBox);
                        rename_btn.setValueAt(6, wtname_org);
                        rename_btn.clickAction.listener = new AppUtils.TouchListener() {
                            @Override
                            public void onTouchEvent(AppUtils.ElementList<Object> args) {
                                try {
                                    DialogBuilder confirm_dialog = (DialogBuilder) getItemAt(args, 0);
                                    DialogBuilder menu_dialog = (DialogBuilder) getItemAt(args, 1);
                                    DialogBuilder list_dialog = (DialogBuilder) getItemAt(args, 2);
                                    DialogBuilder item_dialog = (DialogBuilder) getItemAt(args, 3);
                                    EditText name_edit = (EditText) getItemAt(args, 4);
                                    CheckBox dateBox = (CheckBox) getItemAt(args, 5);
                                    String wtname_org = (String) getItemAt(args, 6);
                                    String rename = getString(name_edit);
                                    // Same naming rules as saving. A ticked box adds the timestamp
                                    // to a typed name, an empty name becomes the timestamp, and
                                    // names over 64 characters or already present are refused.
                                    if (isNonEmpty(rename)) {
                                        if (dateBox.isChecked()) {
                                            String ts = currentTimestamp();
                                            rename += "_" + ts;
                                        }
                                    } else rename = currentTimestamp();
                                    if(rename.length()>64){
                                        host.showFailure("이름이 너무 깁니다.\n64자 이하로 입력해 주십시오.");
                                        return;
                                    }
                                    boolean exists = AppUtils.fileExists(host.externalPath + "wl/" + rename + ".txt");
                                    if (exists) {
                                        host.showFailure("이미 같은 이름이 존재합니다.\n다른 이름을 입력해 주십시오.");
                                        return;
                                    }
                                    String status = AppUtils.moveFile(host.externalPath+"wl/"+wtname_org+".txt", host.externalPath+"wl/"+rename+".txt");
                                    if(AppUtils.isOkStatus(status)){
                                        showWeightList(menu_dialog);
                                        closeDialog(confirm_dialog); closeDialog(item_dialog); closeDialog(list_dialog);
                                        host.showMessage(true, "성공: 이름을 변경했습니다\n\n"+wtname_org+" → "+rename);
                                    }else host.showFailure(status);
                                } catch (Exception e) {
                                    handleError(e);
                                }
                            }
                        };
                        views[2] = rename_btn.button;
                        dialog.show(false, 0, "가중치 목록 이름변경", "[ 취 소 ]", null, null, views);
                    } catch (Exception e) {
                        handleError(e);
                    }
                }
            };
            buttonRow.addView(renameButton.button);

            itemViews[viewCount++]=buttonRow;
        }catch(Exception e){ handleError(e); }

        try{
            String[] weights=AppUtils.splitByNewline(content);
            AppUtils.StringList rows=weightedList.getItemList();
            // Row 0 of weightedList is the menu row, so it is left out of the count compared with
            // the saved lines. A list with three entries needs a file with three lines.
            int listCount=rows.nonNullSize()-1;
            int savedCount=weights.length;
            if(listCount==savedCount){
                AppUtils.ButtonHolder loadButton=new AppUtils.ButtonHolder(itemDialog,"불러오기",context);
                loadButton.setValueAt(1, menu_dialog);
                loadButton.setValueAt(2, list_dialog);
                loadButton.setValueAt(3, rows);
                loadButton.setValueAt(4, weights);
                loadButton.clickAction.listener = new AppUtils.TouchListener() {
                    @Override
                    public void onTouchEvent(AppUtils.ElementList<Object> args) {
                        try {
                            DialogBuilder item_dialog = (DialogBuilder) getItemAt(args, 0);
                            DialogBuilder menu_dialog = (DialogBuilder) getItemAt(args, 1);
                            DialogBuilder list_dialog = (DialogBuilder) getItemAt(args, 2);
                            AppUtils.StringList rows = (AppUtils.StringList) getItemAt(args, 3);
                            String[] weights = (String[]) getItemAt(args, 4);

                            int size = rows.nonNullSize();
                            // Row i takes saved line i - 1 and is rewritten as its first part
                            // followed by that weight and "%".
                            for (int i = 1; i < size; i++) {
                                String row = rows.get(i);
                                if (AppUtils.notEmpty(row)) {
                                    String[] fields = AppUtils.splitByComma(row);
                                    if (isNotEmpty(fields)) {
                                        int line = i - 1;
                                        String newText = fields[0] + ", " + weights[line] + "%";
                                        weightedList.updateItem(i, newText, true, false);
                                    }
                                }

                            }
                            // All three dialogs close after the weights are applied.
                            closeDialog(item_dialog); closeDialog(list_dialog); closeDialog(menu_dialog);
                            host.showToast("성공: 저장 가중치를 적용했습니다");
                        }catch(Exception e){ handleError(e); }
                    }
                };
                itemViews[viewCount++]=loadButton.button;
            }else{
                TextView notice=viewFactory.createTextView("가중치 개수가 현재 목록과 일치하지 않아 불러올 수 없습니다\n저장 가중치: "+savedCount+"개");
                // Red marks the count mismatch.
                notice.setTextColor(Color.RED);
                itemViews[viewCount++]=notice;
                notice=viewFactory.createTextView("현재 목록: "+listCount+"개");
                itemViews[viewCount++]=notice;
            }
        }catch(Exception e){ e.printStackTrace(); }

        itemDialog.show(false, 0, "가중치 목록 "+weightName, "[ 닫 기 ]", null, null, itemViews);
    }

    void showWeightList(final DialogBuilder menu_dialog){
    	try{
            // One button per non-empty name. The views array is sized by all names, so skipped
            // names leave trailing null slots.
            String[] items= AppUtils.listFilesByExtensionStripped(host.externalPath+"wl/","txt",true);
            if(isEmpty(items)){ host.showToast("저장된 가중치 목록이 없습니다"); return; }
            final DialogBuilder list_dialog = new DialogBuilder(context);
            View[] views = new View[items.length];
            int count = 0;
            for(int i=0; i<items.length; i++){
                String name = items[i];
                if(AppUtils.notEmpty(name)){ //null 및 빈문자열이 아니면
                    AppUtils.ButtonHolder btn = new AppUtils.ButtonHolder(list_dialog, name, context);
                    btn.setValueAt(1, menu_dialog);
                    btn.setValueAt(2, items[i]);
                    btn.clickAction.listener = new AppUtils.TouchListener() {
                        @Override
                        public void onTouchEvent(AppUtils.ElementList<Object> args) {
                            try {
                                DialogBuilder list_dialog = (DialogBuilder) getItemAt(args, 0);
                                DialogBuilder menu_dialog = (DialogBuilder) getItemAt(args, 1);
                                String weightName = (String) getItemAt(args, 2);
                                // The outer menu goes in as showWeightItem's menu_dialog and this
                                // list as its list_dialog. The buttons there pass the first on to
                                // showWeightList and close the second, so swapping them changes
                                // which dialogs close.
                                showWeightItem(menu_dialog, list_dialog, weightName);
                            } catch (Exception e) {
                                handleError(e);
                            }
                        }
                    };
                    views[count] = btn.button;
                    count++;
                }
            }
            list_dialog.show(false, 0, "저장 가중치 목록" , "[ 닫 기 ]", null, null, views);
    	}catch(Exception e){ handleError(e); }
    }


    /**
     * Mutable box, so a listener created before show can reach the ScrollView that show returns.
     */
    class ScrollHolder {
        public ScrollView scrollView;
    }

    /**
     * Dialog for one saved weighted-average result: a delete and rename row, a copy button and the
     * text. Deleting or renaming reopens the list via showSavedList and closes the confirm dialog,
     * this dialog and its parent.
     */
    void showItemActions(String name, DialogBuilder parent) throws Exception {
        LinearLayout row;
        AppUtils.ButtonHolder deleteButton;
        AppUtils.ButtonHolder renameButton;
        String content;
        AppUtils.ButtonHolder copyButton;
        DialogBuilder dialog = new DialogBuilder(this.context);
        View[] views = new View[3];
        row = new LinearLayout(this.context);
        deleteButton = new AppUtils.ButtonHolder(dialog, "삭제", this.context);
        // Values go in from slot 1 on. The listener reads slot 0 back as a DialogBuilder, and both
        // slot 0 and slot 1 are closed once a delete succeeds.
        deleteButton.setValueAt(1, parent);
        deleteButton.setValueAt(2, name);
        deleteButton.clickAction.listener = new AppUtils.TouchListener() {
            @Override
            public void onTouchEvent(AppUtils.ElementList<Object> arguments) {
                try {
                    DialogBuilder dialog = (DialogBuilder) CalcSurfaceView.this.getItemAt(arguments, 0);
                    DialogBuilder parentDialog = (DialogBuilder) CalcSurfaceView.this.getItemAt(arguments, 1);
                    String name = (String) CalcSurfaceView.this.getItemAt(arguments, 2);
                    DialogBuilder confirmDialog = new DialogBuilder(CalcSurfaceView.this.context);
                    View[] views = new View[3];
                    views[0] = CalcSurfaceView.this.viewFactory.createTextView(name);
                    CheckBox checkBox = (CheckBox) (views[1] = CalcSurfaceView.this.viewFactory.createCheckBox("삭제 확인"));
                    AppUtils.ButtonHolder confirmButton = new AppUtils.ButtonHolder(confirmDialog, "삭제하기", CalcSurfaceView.this.context);
                    confirmButton.setValueAt(1, parentDialog);
                    confirmButton.setValueAt(2, dialog);
                    confirmButton.setValueAt(3, checkBox);
                    confirmButton.setValueAt(4, name);
                    confirmButton.clickAction.listener = new AppUtils.TouchListener() {
                        @Override
                        public void onTouchEvent(AppUtils.ElementList<Object> arguments) {
                            try {
                                DialogBuilder confirmDialog = (DialogBuilder) CalcSurfaceView.this.getItemAt(arguments, 0);
                                DialogBuilder parentDialog = (DialogBuilder) CalcSurfaceView.this.getItemAt(arguments, 1);
                                DialogBuilder dialog = (DialogBuilder) CalcSurfaceView.this.getItemAt(arguments, 2);
                                CheckBox checkBox = (CheckBox) CalcSurfaceView.this.getItemAt(arguments, 3);
                                String name = (String) CalcSurfaceView.this.getItemAt(arguments, 4);
                                // The checkbox must be ticked; otherwise only a toast is shown and
                                // nothing is deleted.
                                if (checkBox.isChecked()) {
                                    if (AppUtils.deleteFile(CalcSurfaceView.this.host.externalPath + "wa/" + name + ".txt")) {
                                        CalcSurfaceView.this.showSavedList();
                                        CalcSurfaceView.this.closeDialog(confirmDialog);
                                        CalcSurfaceView.this.closeDialog(dialog);
                                        CalcSurfaceView.this.closeDialog(parentDialog);
                                        CalcSurfaceView.this.host.showMessage(true, "\uc131\uacf5: 삭제했습니다\n가중평균: " + name);
                                        return;
                                    }
                                    CalcSurfaceView.this.host.showErrorCode(2139);
                                    return;
                                }
                                CalcSurfaceView.this.host.showToast("실패: 삭제 확인에 체크 후 다시 시도해 주십시오");
                            } catch (Exception e) {
                                CalcSurfaceView.this.handleError(e);
                            }
                        }
                    };
                    views[2] = confirmButton.button;
                    confirmDialog.show(false, 0, "가중평균 삭제", "[ 취 소 ]", null, null, views);
                } catch (Exception e) {
                    CalcSurfaceView.this.handleError(e);
                }
            }
        };
        row.addView(deleteButton.button);
        renameButton = new AppUtils.ButtonHolder(dialog, "이름변경", this.context);
        renameButton.setValueAt(1, parent);
        renameButton.setValueAt(2, name);
        renameButton.clickAction.listener = new AppUtils.TouchListener() {
            @Override
            public void onTouchEvent(AppUtils.ElementList<Object> arguments) {
                try {
                    DialogBuilder dialog = (DialogBuilder) CalcSurfaceView.this.getItemAt(arguments, 0);
                    DialogBuilder parentDialog = (DialogBuilder) CalcSurfaceView.this.getItemAt(arguments, 1);
                    String name = (String) CalcSurfaceView.this.getItemAt(arguments, 2);
                    DialogBuilder confirmDialog = new DialogBuilder(CalcSurfaceView.this.context);
                    View[] views = new View[3];
                    EditText nameEdit = CalcSurfaceView.this.viewFactory.createEditText(" [ 새로운 이름 입력 ]");
                    CalcSurfaceView.this.setEditTextValue(nameEdit, name);
                    AppUtils.moveCursorToEnd(nameEdit);
                    views[0] = nameEdit;
                    CheckBox checkBox = (CheckBox) (views[1] = CalcSurfaceView.this.viewFactory.createCheckBox("이름 끝에 현재 날짜와 시간 추가"));
                    AppUtils.ButtonHolder confirmButton = new AppUtils.ButtonHolder(confirmDialog, "변경하기", CalcSurfaceView.this.context);
                    confirmButton.setValueAt(1, dialog);
                    confirmButton.setValueAt(2, parentDialog);
                    confirmButton.setValueAt(3, name);
                    confirmButton.setValueAt(4, nameEdit);
                    confirmButton.setValueAt(5, checkBox);
                    confirmButton.clickAction.listener = new AppUtils.TouchListener() {
                        @Override
                        public void onTouchEvent(AppUtils.ElementList<Object> arguments) {
                            try {
                                DialogBuilder confirmDialog = (DialogBuilder) CalcSurfaceView.this.getItemAt(arguments, 0);
                                DialogBuilder dialog = (DialogBuilder) CalcSurfaceView.this.getItemAt(arguments, 1);
                                DialogBuilder parentDialog = (DialogBuilder) CalcSurfaceView.this.getItemAt(arguments, 2);
                                String oldName = (String) CalcSurfaceView.this.getItemAt(arguments, 3);
                                EditText nameEdit = (EditText) CalcSurfaceView.this.getItemAt(arguments, 4);
                                CheckBox checkBox = (CheckBox) CalcSurfaceView.this.getItemAt(arguments, 5);
                                String newName = CalcSurfaceView.this.getString(nameEdit);
                                // A typed name keeps the timestamp suffix only when the box is
                                // ticked, and an empty name becomes the timestamp. A name over 64
                                // characters or an existing name is refused before moveFile runs.
                                String finalName = CalcSurfaceView.this.isNonEmpty(newName) ? checkBox.isChecked() ? newName + "_" + CalcSurfaceView.this.currentTimestamp() : newName : CalcSurfaceView.this.currentTimestamp();
                                if (finalName.length() > 64) {
                                    CalcSurfaceView.this.host.showFailure("이름이 너무 깁니다.\n64자 이하로 입력해 주십시오.");
                                    return;
                                }
                                if (AppUtils.fileExists(CalcSurfaceView.this.host.externalPath + "wa/" + finalName + ".txt")) {
                                    CalcSurfaceView.this.host.showFailure("이미 같은 이름이 존재합니다.\n다른 이름을 입력해 주십시오.");
                                    return;
                                }
                                String status = AppUtils.moveFile(CalcSurfaceView.this.host.externalPath + "wa/" + oldName + ".txt", CalcSurfaceView.this.host.externalPath + "wa/" + finalName + ".txt");
                                if (AppUtils.isOkStatus(status)) {
                                    CalcSurfaceView.this.showSavedList();
                                    CalcSurfaceView.this.closeDialog(confirmDialog);
                                    CalcSurfaceView.this.closeDialog(dialog);
                                    CalcSurfaceView.this.closeDialog(parentDialog);
                                    CalcSurfaceView.this.host.showMessage(true, "성공: 이름을 변경했습니다\n\n" + oldName + " → " + finalName);
                                    return;
                                }
                                CalcSurfaceView.this.host.showFailure(status);
                            } catch (Exception e) {
                                CalcSurfaceView.this.handleError(e);
                            }
                        }
                    };
                    views[2] = confirmButton.button;
                    confirmDialog.show(false, 0, "이름변경 " + name, "[ 취 소 ]", null, null, views);
                } catch (Exception e) {
                    CalcSurfaceView.this.handleError(e);
                }
            }
        };
        row.addView(renameButton.button);
        views[0] = row;
        // The text is read once when the dialog opens, so the copy button copies that snapshot.
        content = AppUtils.bytesToUtf8String(AppUtils.readFileRange(this.host.externalPath + "wa/" + name + ".txt", 0, 0));
        // Copying also closes this dialog.
        copyButton = new AppUtils.ButtonHolder(dialog, "↓ 복 사", this.context);
        copyButton.setValueAt(1, content);
        copyButton.clickAction.listener = new AppUtils.TouchListener() {
            @Override
            public void onTouchEvent(AppUtils.ElementList<Object> arguments) {
                try {
                    DialogBuilder dialog = (DialogBuilder) CalcSurfaceView.this.getItemAt(arguments, 0);
                    String content = (String) CalcSurfaceView.this.getItemAt(arguments, 1);
                    new ClipboardHelper(CalcSurfaceView.this.context).copyText(content);
                    CalcSurfaceView.this.host.showToast("성공: 복사했습니다");
                    CalcSurfaceView.this.closeDialog(dialog);
                } catch (Exception e) {
                    CalcSurfaceView.this.handleError(e);
                }
            }
        };
        views[1] = copyButton.button;
        views[2] = this.viewFactory.createTextView(content, true);
        ScrollHolder holder = new ScrollHolder();
        // Touching the dialog's title scrolls its content back to the top
        dialog.titleTouchAction = new AppUtils.ClickAction();
        dialog.titleTouchAction.items = new AppUtils.ElementList<>();
        dialog.titleTouchAction.items.set(0, holder);
        dialog.titleTouchAction.listener = new AppUtils.TouchListener() {
            @Override
            public void onTouchEvent(AppUtils.ElementList<Object> arguments) {
                try {
                    ScrollHolder holder = (ScrollHolder) CalcSurfaceView.this.getItemAt(arguments, 0);
                    CalcSurfaceView.this.scrollToTop(holder.scrollView);
                } catch (Exception e) {
                    CalcSurfaceView.this.handleError(e);
                }
            }
        };
        holder.scrollView = dialog.show(false, 0, "가중평균 " + name, "[ 닫 기 ]", null, null, views);
    }

    void showSavedList() {
        try {
            // Lists the wa results by name; tapping one opens showItemActions with this dialog as
            // its parent.
            String[] names = AppUtils.listFilesByExtensionStripped(this.host.externalPath + "wa/", "txt", true);
            if (isEmpty(names)) {
                this.host.showToast("저장한 가중평균이 없습니다");
                return;
            }
            DialogBuilder dialog = new DialogBuilder(this.context);
            View[] views = new View[names.length];
            int count = 0;
            for (int index = 0; index < names.length; index++) {
                if (isNonEmpty(names[index])) {
                    AppUtils.ButtonHolder itemButton = new AppUtils.ButtonHolder(dialog, names[index], this.context);
                    // Slot 1 carries the name. The listener reads slot 0 as a DialogBuilder and
                    // passes it on as the parent dialog.
                    itemButton.setValueAt(1, names[index]);
                    itemButton.clickAction.listener = new AppUtils.TouchListener() {
                        @Override
                        public void onTouchEvent(AppUtils.ElementList<Object> arguments) {
                            try {
                                DialogBuilder parentDialog = (DialogBuilder) CalcSurfaceView.this.getItemAt(arguments, 0);
                                String name = (String) CalcSurfaceView.this.getItemAt(arguments, 1);
                                CalcSurfaceView.this.showItemActions(name, parentDialog);
                            } catch (Exception e) {
                                CalcSurfaceView.this.handleError(e);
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
