package com.jalbevex.anycalc;
import android.graphics.Color;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

public class CalcSurfaceView extends SurfaceView implements SurfaceHolder.Callback {
	
	AppContext context;
	
	MessageHelper host;
	AnyCalcDrawUtils.StringList captionText;
	AnyCalcDrawUtils.PopupList dataSeries;
	CalcWidgets.CalcButton addNumberButton, menuButton, editButton, backupButton, graphButton;

	ViewFactory viewFactory;
	CalcWidgets.CalcButton buttonFactory;

	int screenWidth, screenHeight;
	int selectedIndex;
	
	/**
	 * Buttons are built in a fixed order: graph, then edit, then menu. backupButton must already
	 * exist because every size and position comes from it. Any exception stops the rest, so later
	 * buttons stay unset.
	 */
	void setupButtons() { try {
		graphButton = buttonFactory.createChild(
			R.drawable.btn_graph, 
			backupButton.getButtonWidth(), backupButton.getButtonHeight());
		
		// The graph button goes before addNumberButton when that exists. Otherwise it goes after
		// backupButton and is pulled left.
		if (addNumberButton != null) {
			addNumberButton.placeBefore(graphButton);
		} else {
			backupButton.placeAfter(graphButton);
			// shift left by 5% of the width
			graphButton.offsetBy(-1 * percentOf(screenWidth, 5), 0);
		}

		graphButton.setBorder(3.0F, Color.BLACK);
		graphButton.label = new AnyCalcDrawUtils.StringList("기하 평균");
		graphButton.updateLabel();
		
		graphButton.setTouchListener(new AnyCalcDrawUtils.TouchListener() {
			@Override
			public void onTouchEvent(AnyCalcDrawUtils.ElementList<Object> v) {
				try {
					String msg = buildReturnSummary();
					
					DialogBuilder dialog = new DialogBuilder(context);
					View[] views = new View[2];
					TextView textView = viewFactory.createTextView(msg);
					textView.setTextIsSelectable(true);
					views[0] = textView;
					AnyCalcDrawUtils.ButtonHolder btn = new AnyCalcDrawUtils.ButtonHolder(dialog, "↑ 복 사", context); {
						// Slot 1 carries the text to copy. The listener below reads slot 0 as the
						// dialog and slot 1 as the text, so both indexes must stay in step.
						btn.clickAction.pending.setAt(1, msg);
						btn.clickAction.touchListener = new AnyCalcDrawUtils.TouchListener() {
							@Override
							public void onTouchEvent(AnyCalcDrawUtils.ElementList<Object> elements) {
								try {
									DialogBuilder dialog = 
										(DialogBuilder)getItemAt(elements, 0);
									
									String msg = (String)getItemAt(elements, 1);
									
									if (AnyCalcDrawUtils.notEmpty(msg)) {
										ClipboardHelper clipboardHelper = new ClipboardHelper(context);
										clipboardHelper.copyText(msg);
										host.showError("성공: 복사했습니다");
										
										// The dialog is released only after a successful copy. On
										// empty text it stays open so the failure can be seen.
										if (dialog != null)
											dialog.release();
									} else {
										host.showError("실패: 복사할 데이터가 없습니다");
									}
								} catch (Exception e) {
									handleError(e);
								}
							}
						};
					}
					// The views are shown in array order: the selectable text first, then the copy
					// button.
					views[1] = btn.button;

					dialog.show(
						false, 0, "기하 평균", "[ 닫 기 ]", null, null, 
						views);
				} catch (Exception e) {
					handleError(e);
				}
			}
		});
		
		editButton = buttonFactory.createChild(
			R.drawable.btn_edit, 
			backupButton.getButtonWidth(), backupButton.getButtonHeight());
		
		backupButton.placeBelow(editButton, false);
		editButton.offsetBy(0, percentOf(screenHeight, 1));
		editButton.setTouchListener(new AnyCalcDrawUtils.TouchListener() {
			@Override
			public void onTouchEvent(AnyCalcDrawUtils.ElementList<Object> elements) { try {
				// A negative selectedIndex means no number is selected. Both the edit and delete
				// paths rely on this check.
				if (selectedIndex < 0) {
					host.showError("실패: 선택한 숫자가 없습니다");
					return;
				}
				
				ConfirmDialog optionsDialog = new ConfirmDialog(context); {
					optionsDialog.firstButtonConfig = new DialogButtonConfig(); {
						optionsDialog.firstButtonConfig.listener = 
							new DialogButtonConfig.Listener() { @Override public void onEvent() {
							try {
								String oldValue = dataSeries.getEntries().getValueAt(selectedIndex);
								
								AnyCalcDrawUtils.InputDialog dialog = new AnyCalcDrawUtils.InputDialog(context); {
									dialog.setInputText(oldValue);
									dialog.positiveListener = new AnyCalcDrawUtils.CloseListener() {
										@Override
										public void onDelayed(AnyCalcDrawUtils.ElementList<Object> elements) {
											try {
												String newValue = (String)elements.getRaw(0);
												
												if (AnyCalcDrawUtils.isEmpty(newValue)) {
													host.showError("실패: 입력된 숫자가 없습니다");
												} else {
													// selectedIndex is a position in the displayed
													// entries. It is mapped to the source index here
													// because dataSeries and captionText are both
													// addressed by source index. It is read when save
													// fires, not when the dialog opened.
													int index = dataSeries.getEntries().getSourceIndexAt(selectedIndex);
													
													dataSeries.setEntry(
														index, newValue, true, true);
													
													// captionText must be changed at the same index as
													// dataSeries so the captions stay aligned with the
													// entries.
													captionText.setAt(index, newValue);
													
													computeMean();
													computeMedian();
													
													showSelectedValue(newValue);
													host.showError("성공: 수정했습니다");
												}
											} catch (Exception e) {
												e.printStackTrace();
											}
										}
									};
									
									dialog.show("값 수정", " ", "저 장", "취 소");
								}

								// focus the input field once the dialog is shown
								AnyCalcDrawUtils.DelayedDispatcher timer = new AnyCalcDrawUtils.DelayedDispatcher(); {
									timer.callback = new AnyCalcDrawUtils.CloseListener() {
										@Override
										public void onDelayed(AnyCalcDrawUtils.ElementList<Object> elements) {
											try {
												EditText editText = dialog.inputField.createEditText();
												// This allows signed decimal input, so the keyboard
												// offers a minus sign and a decimal point.
												editText.setInputType(
													android.text.InputType.TYPE_CLASS_NUMBER | android.text.InputType.TYPE_NUMBER_FLAG_SIGNED
														| android.text.InputType.TYPE_NUMBER_FLAG_DECIMAL);
												AnyCalcDrawUtils.moveCursorToEnd(editText);
												context.showKeyboard(editText);
											} catch (Exception e) {
												e.printStackTrace();
											}
										}
									};
									
									// The input field is configured 500 ms later, after the dialog
									// has been shown.
									timer.run(500L);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}};
						
						String selectedValue = dataSeries.getEntries().getValueAt(
							selectedIndex);
						
						optionsDialog.secondButtonConfig = new DialogButtonConfig(); {
							optionsDialog.secondButtonConfig.payload =
								new AnyCalcDrawUtils.ElementList<>();
							// The value is captured now and carried in the payload, so the delete
							// confirmation shows the number as it was when this dialog opened.
							optionsDialog.secondButtonConfig.payload.add(
								selectedValue);
							optionsDialog.secondButtonConfig.payloadListener =
								new DialogButtonConfig.PayloadListener() { @Override public void onEvent(AnyCalcDrawUtils.ElementList<Object> elements) {
								try {
									String selectedValue = (String)elements.getRaw(0);
									
									ConfirmDialog confirmDialog = new ConfirmDialog(context); {
										confirmDialog.firstButtonConfig = new DialogButtonConfig(); {
											confirmDialog.firstButtonConfig.listener = new DialogButtonConfig.Listener() {
												@Override
												public void onEvent() {
													try {
														int index = dataSeries.getEntries().getSourceIndexAt(selectedIndex);
														
														// Captions are removed only when the entry removal
														// succeeds, which keeps both lists the same length.
														if (dataSeries.removeEntry(index, true)) {
															captionText.removeAt(index);
															captionText.refresh();
															
															computeMean();
															host.showError("성공: 삭제했습니다");
														} else
															host.showErrorCode(3937);
													} catch (Exception e) {
														e.printStackTrace();
													}
												}
											};
											
											confirmDialog.showDialog(false, 0, "삭제 최종 확인", "* 삭제 대상 숫자:\n\n" + selectedValue, "삭 제", "취 소");
										}
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}};
						}
						
						optionsDialog.showDialog(
							false, " ", "* 선택한 숫자:\n\n" + selectedValue,
							"수 정", "삭 제", "취 소");
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}}
		});
		
		// menuButton is created from editButton, not from buttonFactory, but it is sized like
		// backupButton. The buttons stack as backup, edit, menu, each placed below the previous
		// one with a further 1% of screen height.
		menuButton = editButton.createChild(
			R.drawable.btn_weight, 
			backupButton.getButtonWidth(), backupButton.getButtonHeight());
		
		editButton.placeBelow(menuButton, false);
		menuButton.offsetBy(0, percentOf(screenHeight, 1));
		menuButton.setBorder(3.0F, Color.WHITE);
		menuButton.label = new AnyCalcDrawUtils.StringList("가중 평균");
		menuButton.updateLabel();
		menuButton.setTouchListener(new AnyCalcDrawUtils.TouchListener() {
			@Override
			public void onTouchEvent(AnyCalcDrawUtils.ElementList<Object> elements) {
				try {
					showWeightedMean();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	} catch (Exception e) {
		e.printStackTrace();
	}}
}
