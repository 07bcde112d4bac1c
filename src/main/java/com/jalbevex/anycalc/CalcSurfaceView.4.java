package com.jalbevex.anycalc;

import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import java.math.BigDecimal;
import java.math.MathContext;

public class CalcSurfaceView extends SurfaceView implements SurfaceHolder.Callback {

	Releasables.SpriteNode menuButton;
	AppUtils.ItemController drawThread;
	AppUtils.ItemController dataSeries;
	MathContext mathContext;
	ViewFactory viewFactory;
	EditText amountEditor;

	AppState host;
	int screenWidth;
	int screenHeight;
	AppContext context;
	AppUtils.EditBox adController;
	AppUtils.SliderView adLoader;


	public  void showWeightedAverage() {
		try {
			// 기존 목록 창이 있으면 해제한다
			if (drawThread != null) {
				// The old list is released before the checks below, so a failed check leaves no
				// list shown.
				drawThread.release();
				drawThread = null;
			}

			if (dataSeries == null) {
				host.showError("실패: 계산할 데이터가 없습니다");
				return;
			}

			AppUtils.StringList items = dataSeries.getItems();
			if (items.items == null) {
				host.showError("실패: 계산할 데이터가 없습니다");
				return;
			}

			int total = 0;
			for (String item: items.items) {
				if (item != null) {
					total++;
				}
			}

			if (total < 1) {
				host.showError("실패: 계산할 데이터가 없습니다");
				return;
			}

			// One extra slot holds the menu row at index 0, so list rows start at index 1
			// everywhere below. Items {a, null, b} become {menu, b, a}.
			String[] newList = new String[total+1];
			newList[0] = "[가중 평균 계산 및 닫기]";
			int cnt = 1;
			// 항목은 역순으로 담는다
			for (int i = items.items.length - 1; i >= 0; i--) {
				String token = items.items[i];
				if (token == null) {
					continue;
				}

				newList[cnt] = token;
				cnt++;
			}

			if (dataSeries != null) {
				dataSeries.hideList();
			}

			if (adController != null) {
				adController.hide();
			}
			if (adLoader != null) {
				adLoader.hide();
			}

			if (amountEditor != null) {
				context.detachEditText(amountEditor);
			}

			drawThread = new AppUtils.ItemController(context.drawContext, menuButton, screenWidth, percentOf(screenHeight, 85));
			drawThread.clickHandler = new AppUtils.ClickAction();
			drawThread.clickHandler.items = new AppUtils.ElementList<>();
			drawThread.clickHandler.items.set(1, newList);
			drawThread.clickHandler.listener = new AppUtils.TouchListener() {
				@Override
				public void onTouchEvent(AppUtils.ElementList<Object> params) {
					try {
						int selectedIdx = (Integer)getItemAt(params, 0);
						String[] buttonList = (String[])getItemAt(params, 1);

						// Row 0 opens the menu; any other row asks for that row's weight.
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
										suspendCalc();
									}catch (Exception ex) {
										handleError(ex);
									}
								}
							};
							View btnPrc = btn.button;
							// One slot per menu button, filled in the order the buttons are added.
							View[] arrBtn = new View[5];
							arrBtn[0] = btnPrc;
							AppUtils.ButtonHolder btnSavItemList = new AppUtils.ButtonHolder(menuDlg, "가중치 목록 저장", context);
							btnSavItemList.clickAction.listener = new AppUtils.TouchListener() {
								@Override
								public void onTouchEvent(AppUtils.ElementList<Object> params) {
									try {
										DialogBuilder dlg = (DialogBuilder) getItemAt(params, 0);
										closeDialog(dlg);

										// Reads the rows back from the list window, which holds
										// any weights applied since it was built.
										AppUtils.StringList wdata = drawThread.getItems();
										int cnt = 0;
										int listSize = wdata.nonNullSize();

										AppUtils.StringList tempList = new AppUtils.StringList();
										// Starts at 1 because index 0 is the menu row. Rows
										// without two comma fields are saved as "0", so each saved
										// line keeps the position of its row.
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

										// cnt counts only rows that had two fields, so a list made
										// only of "0" placeholders is not saved.
										if (cnt <= 0) {
											host.showFailure("입력된 가중치가 없습니다");
											return;
										}

										String text = tempList.toText();
										showSaveWeightDialog(text);


									}catch (Exception ex) {
										handleError(ex);
									}
								}
							};
							View btnSavProcessItemList = btnSavItemList.button;
							arrBtn[1] = btnSavProcessItemList;

							AppUtils.ButtonHolder btnLoadProcessItemList = new AppUtils.ButtonHolder(menuDlg, "가중치 목록 불러오기", context);
							btnLoadProcessItemList.clickAction.listener = new AppUtils.TouchListener() {
								@Override
								public void onTouchEvent(AppUtils.ElementList<Object> params) {
									try {
										DialogBuilder dlg = (DialogBuilder) getItemAt(params, 0);
										// This dialog is passed on open rather than closed here.
										showWeightList(dlg);
									}catch (Exception ex) {
										handleError(ex);
									}
								}
							};
							View btnLdProcessItemList = btnLoadProcessItemList.button;
							arrBtn[2] = btnLdProcessItemList;

							AppUtils.ButtonHolder btnShowSaveCalcSet = new AppUtils.ButtonHolder(menuDlg, "저장한 가중평균 보기", context);
							btnShowSaveCalcSet.clickAction.listener = new AppUtils.TouchListener() {
								@Override
								public void onTouchEvent(AppUtils.ElementList<Object> params) {
									try {
										DialogBuilder dlg = (DialogBuilder) getItemAt(params, 0);
										showSavedList();
									}catch (Exception ex) {
										handleError(ex);
									}
								}
							};
							View btnShow = btnShowSaveCalcSet.button;
							arrBtn[3] = btnShow;

							AppUtils.ButtonHolder btnCalc = new AppUtils.ButtonHolder(menuDlg, "가중평균 계산하기", context);
							btnCalc.clickAction.listener = new AppUtils.TouchListener() {
								@Override
								public void onTouchEvent(AppUtils.ElementList<Object> params) {
									try {
										DialogBuilder dlg = (DialogBuilder) getItemAt(params, 0);
										closeDialog(dlg);

										AppUtils.StringList wdata = drawThread.getItems();
										int listSize = wdata.nonNullSize();
										BigDecimal divSum = new BigDecimal(0, mathContext);
										BigDecimal sum = new BigDecimal(0, mathContext);

										double asaltValue = 0.0;
										double divValue = 0.0;

										StringBuilder numbers = new StringBuilder();
										String invalidData = null;
										int invalidCount = 0;
										boolean isException0 = false;
										for (int i=1 ; i < listSize; i++) {

											String raw = wdata.get(i);

											numbers.append("\n" + raw);

											String[] tmpRaw = AppUtils.splitByComma(raw);
											if (tmpRaw != null) {
												if (tmpRaw.length == 2) {
													tmpRaw[0] = AppUtils.keepDigitsDotDash(tmpRaw[0]);
													float weight = AppUtils.parseFloatSafe(tmpRaw[0]);
													// The float is widened to double and then rounded to
													// mathContext's precision. Its binary error (0.1f is
													// about 0.1000000015) survives only up to that many
													// digits.
													BigDecimal bdc = new BigDecimal(weight, mathContext);

													asaltValue += weight;

													tmpRaw[1] = AppUtils.keepDigitsDotDash(tmpRaw[1]);
													float value = AppUtils.parseFloatSafe(tmpRaw[1]);
													// A zero weight still adds to sum and divSum as
													// zero. It only keeps its value out of divValue and
													// turns on the extra "0값제외" line.
													if (weight == 0.0f) {
														isException0 = true;
													}else {
														divValue += value;
													}
													BigDecimal amountSum = bdc.multiply(new BigDecimal(value, mathContext));
													sum = sum.add(amountSum);

													// Values are entered as percentages, so divSum is Σ
													// weight × value / 100. Weight 50 with value 10 adds
													// 5.
													amountSum = bdc.multiply(new BigDecimal(value / 100.0f, mathContext));
													divSum = divSum.add(amountSum);
												}else {
													// 첫 번째 미입력 항목만 기억한다
													if (invalidData == null) {
														invalidData = raw;
													}
													invalidCount++;
												}
											}
										}

										// Fails when every row after the menu row lacks a weight
										// pair. This includes a list holding only the menu row,
										// since 0 >= 0. Rows for which splitByComma returns null
										// count as neither valid nor invalid.
										if (invalidCount >= listSize - 1) {
											host.showFailure("입력된 가중치가 없습니다.\n가중치 입력 후 다시 시도해 주십시오.");
											return;
										}

										// 가중치 적용 수익률
										double rate = 0.0;
										for (int i=1 ; i < listSize; i++) {
											String[] tmpRaw = AppUtils.splitByComma(wdata.get(i));
											if (tmpRaw == null || tmpRaw.length != 2) {
												continue;
											}
											float weight = AppUtils.parseFloatSafe(AppUtils.keepDigitsDotDash(tmpRaw[0]));
											float value = AppUtils.parseFloatSafe(AppUtils.keepDigitsDotDash(tmpRaw[1]));
											// Each row adds its share of the total weight times
											// its value as a fraction. For (50, 10) and (0, 20)
											// the rate is 1 × 0.1 + 0 × 0.2 = 0.1, which shows as
											// 10 after scaling by 100.
											rate += (weight / asaltValue) * (value / 100.0f);
										}
										double tmpValue = 100.0 * rate;
										// DECIMAL32 keeps 7 significant digits for the shown rate,
										// independent of mathContext.
										BigDecimal finalDivValue = new BigDecimal(tmpValue, MathContext.DECIMAL32);

										String msg = "";
										if (invalidCount > 0) {
											if (AppUtils.notEmpty(invalidData)) {
												msg = "가중치가 입력되지 않은 항목이 존재합니다\n* 항목: " + invalidData;

												if (invalidCount > 1) {
													// With three rows missing a weight, the message
													// names the first one and adds "외 2개".
													msg += " 외 " + (invalidCount - 1) + "개";
												}

												msg += "\n\n";
											}
										}

										String result;

										if (isException0) {
											// Divides Σ weight × value by the sum of the values
											// whose weight is non-zero. For rows (50, 10) and (0,
											// 20) this gives 500 / 10 = 50. If that value sum is
											// zero, BigDecimal.divide throws ArithmeticException,
											// which reaches handleError below.
											BigDecimal divSum0 = sum.divide(new BigDecimal(divValue, mathContext), mathContext);
											result = msg + "* 가중평균\n" + divSum.floatValue() + "\n\n* 가중평균(0값제외)\n" + divSum0.floatValue() + "\n\n* 가중치 적용 수익률\n" + finalDivValue.floatValue() + "%\n\n* 숫자 목록\n" + numbers.toString();
										}else {
											result = msg + "* 가중평균\n" + divSum.floatValue() + "\n\n* 가중치 적용 수익률\n" + finalDivValue.floatValue() + "%\n\n* 숫자 목록\n" + numbers.toString();
										}
										DialogBuilder dlgCalcResult = new DialogBuilder(context);
										View[] arrViewGroup = new View[3];

										AppUtils.ButtonHolder btnCopy = new AppUtils.ButtonHolder(dlgCalcResult, "↓ 복 사", context);
										// Slot 1 carries the result text to the listener, which
										// copies exactly what the dialog shows.
										btnCopy.setValueAt(1, result);
										btnCopy.clickAction.listener = new AppUtils.TouchListener() {
											@Override
											public void onTouchEvent(AppUtils.ElementList<Object> params) {
												try {
													DialogBuilder calcRstDlg = (DialogBuilder)getItemAt(params, 0);
													String txt = (String)getItemAt(params, 1);

													ClipboardCopier copier = new ClipboardCopier(context);
													copier.copyText(txt);

													host.showError("성공: 복사했습니다");
													closeDialog(calcRstDlg);
												}catch (Exception ex) {
													handleError(ex);
												}
											}
										};
										View btnView = btnCopy.button;
										arrViewGroup[0] = btnView;

										arrViewGroup[1] = viewFactory.createTextView(result, true);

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
													EditText prcName = (EditText) (arrView[0] = viewFactory.createEditText(" [ 옵션: 가중평균 이름 입력 ]"));

													CheckBox cbxAddTime = (CheckBox) (arrView[1] = viewFactory.createCheckBox("이름 끝에 현재 날짜와 시간 추가"));

													// 버튼을 생성하고 클릭 액션을 설정한다
													AppUtils.ButtonHolder btn = new AppUtils.ButtonHolder(dlg, "저장하기", context);
													// The listener below reads slots 1 to 4 back by
													// these indexes and reads slot 0 as the owning
													// dialog. The indexes on both sides must match.
													btn.setValueAt(1, prcName);
													btn.setValueAt(2, cbxAddTime);
													btn.setValueAt(3, txt);
													btn.setValueAt(4, calcRstDlg);
													btn.clickAction.listener = new AppUtils.TouchListener() {
														@Override
														public void onTouchEvent(AppUtils.ElementList<Object> params) {
															try {
																DialogBuilder dlg = (DialogBuilder) getItemAt(params, 0);

																EditText prcName = (EditText) getItemAt(params, 1);
																CheckBox cbxAddTime = (CheckBox) getItemAt(params, 2);
																String txt = (String) getItemAt(params, 3);
																DialogBuilder calcRstDlg = (DialogBuilder) getItemAt(params, 4);

																String fname = getString(prcName);
																if (isNonEmpty(fname)) {
																	boolean isChecked = cbxAddTime.isChecked();
																	if (isChecked) {
																		String ds = currentTimestamp();
																		fname += "_" + ds;
																	}
																}else {
																	fname = currentTimestamp();
																}

																// The limit is checked after the timestamp suffix is
																// added, so the suffix counts toward the 64
																// characters.
																if (fname.length() > 64) {
																	host.showFailure("이름이 너무 깁니다.\n64자 이하로 입력해 주십시오.");
																	return;
																}

																String path = host.externalPath + "wa/"+fname+".txt";
																// An existing save is never overwritten; the user
																// has to pick another name.
																if (AppUtils.fileExists(path)) {
																	host.showFailure("동일한 이름의 가중평균이 이미 존재합니다.\n다른 이름을 입력해 주십시오.");
																	return;
																}

																byte[] dst = AppUtils.getUtf8Bytes(txt);
																String dir = host.externalPath + "wa/";
																String fileName = fname + ".txt";
																String resultStatus = AppUtils.writeBytesPadded(true, dst, dir, fileName, 0L);
																// On failure both dialogs stay open, so the name can
																// be changed and saved again.
																if (AppUtils.isOkStatus(resultStatus)) {
																	host.showMessage(true, "성공: 저장했습니다\n" + fname);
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
													View btnSaveView = btn.button;
													arrView[2] = btnSaveView;
													dlg.show(false, 0, "가중평균 저장", "[ 취 소 ]", null, null, arrView);

												}catch (Exception ex) {
													handleError(ex);
												}
											}
										};
										View btnSav = btnSave.button;
										arrViewGroup[2] = btnSav;
										dlgCalcResult.show(false, 0, "가중평균 결과", "[ 닫 기 ]", null, null, arrViewGroup);

									}catch (Exception ex) {
										handleError(ex);
									}
								}
							};
							View btnCalcView = btnCalc.button;
							arrBtn[4] = btnCalcView;
							menuDlg.show(false, 0, "가중평균 메뉴", "[ 닫 기 ]", null, null, arrBtn);

						}else {
							// 선택한 항목의 가중치 입력 창을 띄운다
							AppUtils.InputDialog dlg = new AppUtils.InputDialog(context);
							dlg.pendingResult = new AppUtils.ClickAction();
							dlg.pendingResult.items = new AppUtils.ElementList<>();
							// Slots 1 and 2 carry the row index and the list. The listener
							// receives the entered text in slot 0.
							dlg.pendingResult.items.set(1, selectedIdx);
							dlg.pendingResult.items.set(2, buttonList);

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
							dlg.show(false, " ", "* 선택한 값:\n" + buttonList[selectedIdx] + "\n\n* 선택한 값의 가중치를 입력하세요\n(단위 % : %는 제외하고 숫자만 입력해도 됩니다)", "적 용", "취 소");
							dlg.inputField.setEnterKeyListener();
							dlg.inputField.enterListener = new AppUtils.ClickAction();
							dlg.inputField.enterListener.items = new AppUtils.ElementList<>();
							// The enter key path carries the dialog itself in slot 0, so it can
							// read the field and release the dialog.
							dlg.inputField.enterListener.items.set(0, dlg);
							dlg.inputField.enterListener.items.set(1, selectedIdx);
							dlg.inputField.enterListener.items.set(2, buttonList);
							dlg.inputField.enterListener.listener = new AppUtils.TouchListener() {
								@Override
								public void onTouchEvent(AppUtils.ElementList<Object> params) {
									try {
										AppUtils.InputDialog dlg = (AppUtils.InputDialog)params.getRaw(0);
										int selectedIndex = (Integer)params.getRaw(1);
										String[] items = (String[])params.getRaw(2);

										// The text is read before the dialog is released.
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

							EditText editText = dlg.inputField.getInputObject();
							setPasswordInputType(editText);
							context.showEditText(editText);
						}
					}catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			};
			drawThread.setTextColor3(-1);
			// 상단 일부분을 제외하고 배경의 85프로를 차지한다
			drawThread.createList(0.0F, percentOf(screenHeight, 10), newList, false, R.drawable.weight_board, false);
		}catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
