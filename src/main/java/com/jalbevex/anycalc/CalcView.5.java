package com.jalbevex.anycalc;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import com.jalbevex.anycalc.AnyCalcDrawUtils.ButtonHolder;
import com.jalbevex.anycalc.AnyCalcDrawUtils.ElementList;
import com.jalbevex.anycalc.AnyCalcDrawUtils.StringList;
import com.jalbevex.anycalc.AnyCalcDrawUtils.TouchListener;
import java.math.BigDecimal;
import java.math.MathContext;

public class CalcView extends SurfaceView implements
		SurfaceHolder.Callback {

	MessageHelper host;
	AppContext context;
	int screenWidth, screenHeight;

	ViewFactory viewFactory;
	CalcWidgets.CalcButton buttonPanel;
	AnyCalcDrawUtils.EditBox adController;
	AnyCalcDrawUtils.PopupList dataSeries , drawThread;
	EditText amountEditor;
	AnyCalcDrawUtils.StringList captionText;
	CalcWidgets.CalcButton displayHelper, graphButton , helpButton ;
	CalcWidgets.CalcButton addNumberButton;
	CalcWidgets.CalcButton menuButton, editButton;
	CalcWidgets.CalcButton backupButton;
	AnyCalcDrawUtils.SliderView adLoader;
	CalcWidgets.CalcButton buttonFactory;
	
	MathContext mathContext;

	/**
	 * 복원 메뉴 - 백업된 자료 복원 선택 메뉴
	 */
	void showRestoreMenu() throws Exception {
		DialogBuilder d = new DialogBuilder(context);

		String st1 = "\uc774\uc804 \uae30\uae30\uc5d0\uc11c \uc0dd\uc131\ud55c avrcalc_backup.zip \ub610\ub294 .dat \ubc31\uc5c5 \ud30c\uc77c\uc744 \ubcf5\uc6d0\ud558\ub294 \uba54\ub274\uc785\ub2c8\ub2e4";

		View tv1 = viewFactory.createTextView(st1);
		ButtonHolder l3 = new ButtonHolder(null, "avrcalc_backup.zip \ub610\ub294 .dat \ubc31\uc5c5 \ud30c\uc77c \uac00\uc838\uc624\uae30", context);
		l3.clickAction.listener = new TouchListener() {

			@Override
			public void onTouchEvent(ElementList<Object> cslc) {
				try {
					context.setRestoreMode(false);
				} catch (Exception z) {
					handleError(z);
				}
			}
		};

		View[] buttons = new View[] { tv1, l3.button};
		d.showMenu(false, 0, "\ubcf5\uc6d0 \uba54\ub274", "[ \ub2eb \uae30 ]", null, null, buttons);
	}

	/**
	 * 백업 버튼 생성 및 백업/복원/복사/저장/불러오기 메뉴 설정
	 */
	void setupBackupButton() {
		try {
			// Guard so repeated calls never add a second button or listener.
			if (backupButton != null) {
				return;
			}
			// Sized 14% of width by 8% of height, then placed 2% of width from the right edge and
			// 10% of height from the top.
			backupButton = buttonFactory.createButton(R.drawable.btn_disk, percentOf(screenWidth, 14),
					percentOf(screenHeight, 8));

			backupButton.setPosition(screenWidth - this.backupButton.getWidth() - percentOf(screenWidth, 2),
					percentOf(screenHeight, 10));

			backupButton.setClickListener(new TouchListener() {

				@Override
				public void onTouchEvent(ElementList<Object> cslc) {
					try {
						DialogBuilder d = new DialogBuilder(context);
						// Three rows: the backup/restore pair, the clipboard copy, and the
						// save/load pair.
						View[] buttons = new View[3];

						LinearLayout ll1 = new LinearLayout(context);
						ButtonHolder l1 = new ButtonHolder(null, "\ubc31 \uc5c5", context);
						l1.clickAction.listener = new TouchListener() {

							@Override
							public void onTouchEvent(ElementList<Object> cslc) {
								try {
									showBackupMenu();
								} catch (Exception z) {
									handleError(z);
								}
							}
						};
						ll1.addView(l1.button);
						l1 = new ButtonHolder(null, "\ubcf5 \uc6d0", context);
						l1.clickAction.listener = new TouchListener() {

							@Override
							public void onTouchEvent(ElementList<Object> cslc) {
								try {
									showRestoreMenu();
								} catch (Exception z) {
									handleError(z);
								}
							}
						};
						ll1.addView(l1.button);

						buttons[0] = ll1;

						l1 = new ButtonHolder(null, "\ud074\ub9bd\ubcf4\ub4dc\ub85c \ubcf5\uc0ac", context);
						l1.clickAction.listener = new TouchListener() {

							@Override
							public void onTouchEvent(ElementList<Object> cslc) {
								try {
									String sp1 = "";
									if (displayHelper != null) {
										// Copying is refused while no digit has been entered. The
										// text joins the display value, the summary when
										// graphButton has text, and the number list in reverse
										// order.
										if (displayHelper.input != null && 
												displayHelper.input.digitCount == 0) {
											host.showError("\uc22b\uc790\ub97c \uba3c\uc800 \uc785\ub825\ud574 \uc8fc\uc138\uc694");
											return;
										}
										if (displayHelper.text != null) {
											sp1 = "" + displayHelper.text.toText();
										}
									}
									if (graphButton != null && graphButton.text != null) {
										sp1 += "\n\n* \uae30\ud558 \ud3c9\uade0:\n" + buildReturnSummary();
									}
									if (dataSeries != null) {
										StringList tmp = dataSeries.getList();
										if (tmp != null) {
											String sp2 = AnyCalcDrawUtils.joinLines(AnyCalcDrawUtils.reverseNonNull(tmp.toNonNullArray()));
											if (AnyCalcDrawUtils.notEmpty(sp2)) {
												sp1 += "\n\n* \uc22b\uc790 \ubaa9\ub85d\n" + sp2;
											}
										}
									}
									if (AnyCalcDrawUtils.isEmpty(sp1)) {
										host.showError("\uc2e4\ud328: \ud074\ub9bd\ubcf4\ub4dc\uc5d0 \uc800\uc7a5\ub420 \ub0b4\uc6a9\uc774 \uc5c6\uc2b5\ub2c8\ub2e4");
										return;
									}
									ConfirmDialog cd1 = new ConfirmDialog(context);
									cd1.dispatcher = new EventDispatcher();
									// The text travels as item 0 of the payload and is read back
									// by index in onEvent, so it is copied only after the user
									// confirms.
									cd1.dispatcher.payload = new ElementList<Object>();
									cd1.dispatcher.payload.add(sp1);
									cd1.dispatcher.payloadListener = new EventDispatcher.PayloadListener() {
										@Override
										public void onEvent(ElementList<Object> cslc) {
											String sp1 = (String)cslc.getRaw(0);
											ClipboardHelper ch = new ClipboardHelper(context);
											ch.copyText(sp1);
											host.showError("\uc131\uacf5: \ubcf5\uc0ac\ud588\uc2b5\ub2c8\ub2e4\n\ub2e4\ub978 \uacf3\uc5d0 \ubd99\uc5ec\ub123\uae30\ud558\uc5ec \uc0ac\uc6a9\ud558\uc138\uc694");
										}
									};
									cd1.showConfirm(false, 0, " ", "* \ud074\ub9bd\ubcf4\ub4dc\uc5d0 \uc800\uc7a5\ub420 \ub0b4\uc6a9:\n\n" + sp1,"\ud074\ub9bd\ubcf4\ub4dc\uc5d0 \uc800\uc7a5","\ucde8 \uc18c");
								} catch (Exception z) {
									z.printStackTrace();
								}
							}
						};
						buttons[1] = l1.button;

						LinearLayout ll2 = new LinearLayout(context);
						l1 = new ButtonHolder(null, "\uc800 \uc7a5", context);
						l1.clickAction.listener = new TouchListener() {

							@Override
							public void onTouchEvent(ElementList<Object> cslc) {
								try {
									saveNumberList();
								} catch (Exception z) {
									handleError(z);
								}
							}
						};
						ll2.addView(l1.button);
						// Unlike the other holders, this one gets the menu dialog, and the
						// listener reads it back as item 0 to release it before showing the saved
						// lists.
						l1 = new ButtonHolder(d, "\ubd88\ub7ec\uc624\uae30", context);
						l1.clickAction.listener = new TouchListener() {

							@Override
							public void onTouchEvent(ElementList<Object> cslc) {
								try {
									DialogBuilder d = (DialogBuilder) getItemAt(cslc, 0);
									if (d != null) {
										d.release();
									}
									showSavedLists();
								} catch (Exception z) {
									handleError(z);
								}
							}
						};
						ll2.addView(l1.button);
						buttons[2] = ll2;

						d.showMenu(false, 0, null, "[ \ub2eb \uae30 ]", null, null, buttons);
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
	 * @param st1	문자열
	 * @return 결과 문자열
	 */
	String stripTrailingDot(String st1) {
		if (st1 == null) {
			return st1;
		}
		try {
			int ix1 = st1.length();
			// 46 is '.', and only one trailing dot is removed, so "5.." becomes "5." and "" is
			// returned unchanged.
			if (ix1 > 0 && st1.charAt(ix1-1) == 46) {
				st1 = st1.substring(0, ix1-1);
			}
		} catch (Exception z) {
			z.printStackTrace();
		}
		return st1;
	}

	/**
	 * 사용자 입력 확정시키는 메소드
	 * @param _msg show message flag
	 */
	void commitInput(boolean _msg) {
		try {
			if (adController == null) {
				return;
			}

			String st1 = adController.getString();
			st1 = AnyCalcDrawUtils.keepDigitsDotDash(st1);
			st1 = stripTrailingDot(st1);
			// The order matters. The value is stored first (setItems creates the series when none
			// exists), then the mean is taken, the caption is appended and the median is taken.
			// After that the editor is cleared. Buttons are built only on the first accepted
			// value, while editButton is still null.
			if (AnyCalcDrawUtils.notEmpty(st1)) {
				if (dataSeries == null) {
					setItems(st1, null);
				} else {
					dataSeries.addData(st1);
				}
				computeMean();
				if (captionText == null) {
					captionText = new StringList();
				}
				captionText.append(st1);
				computeMedian();
				adController.setText("");
				if (editButton == null) {
					setupButtons();
				}
			} else if (_msg) {
				host.showError("\uc22b\uc790 \uc785\ub825 \uce78\uc5d0 \uc22b\uc790\ub97c \uc785\ub825\ud574 \uc8fc\uc2ed\uc2dc\uc624");
				if (context != null && adController != null) {
					context.focusEditText(adController.getEditText());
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
			if (displayHelper != null) {
				displayHelper.input.setValue(0);
				showNumberInput();
			}
			// Each widget is released and then set to null so the null checks elsewhere, such as
			// commitInput's editButton test, rebuild it on the next calculation. amountEditor is
			// removed from the context instead, and captionText is only emptied, not replaced.
			if (editButton != null) {
				editButton.release();
				editButton = null;
			}
			if (menuButton != null) {
				menuButton.release();
				menuButton = null;
			}
			if (graphButton != null) {
				graphButton.release();
				graphButton = null;
			}
			if (amountEditor != null) {
				context.removeView(amountEditor);
				amountEditor = null;
			}
			if (helpButton != null) {
				helpButton.release();
				helpButton = null;
			}
			if (buttonPanel != null) {
				buttonPanel.release();
				buttonPanel = null;
			}
			if (adController != null) {
				adController.dispose();
				adController = null;
			}
			if (addNumberButton != null) {
				addNumberButton.release();
				addNumberButton = null;
			}
			if (drawThread != null) {
				drawThread.release();
				drawThread = null;
			}
			if (dataSeries != null) {
				dataSeries.release();
				dataSeries = null;
			}
			if (adLoader != null) {
				adLoader.release();
				adLoader = null;
			}
			if (captionText != null) {
				captionText.nullAll();
			}
			host.showError("\uacc4\uc0b0\uc744 \uc885\ub8cc\ud569\ub2c8\ub2e4");
		} catch (Exception z) {
			z.printStackTrace();
		}
	}
	
	/**
	 * 목록과 입력 칸을 다시 표시하고 drawThread 를 해제하는 메소드
	 */
	void suspendCalc() {
		try {
			if (dataSeries != null) {
				dataSeries.showList();
			}
			if (adController != null) {
				adController.focus();
			}
			if (adLoader != null) {
				adLoader.show();
			}
			// drawThread is dropped after the list and input are shown again, and a later use has
			// to recreate it.
			if (drawThread != null) {
				drawThread.release();
				drawThread = null;
			}
		} catch (Exception z) {
			z.printStackTrace();
		}
	}
	
	/**
	 * 그래프를 새로 그리고 스크롤 위치를 조정하는 메소드 
	 */
	void refreshCursor() {
		try {
			if (graphButton != null) {
				graphButton.refresh();
				// The scroll offset is taken from the screen width, not the height.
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
		StringBuilder sb1 = null;
		try {
			if (dataSeries == null) {
				return null;
			}
			String[] ar1 = dataSeries.getList().toNonNullArray();
			if (ar1 == null) {
				return null;
			}
			double d2 = 0;
			double d0 = 0;
			boolean b0 = false;
			double d1 = 100;
			double d6;
			// Each entry is read as a percent return. d2 multiplies the growth factors (1 +
			// r/100), d0 multiplies the raw entries, and d1 compounds a base of 100. b0 records
			// whether any entry is negative.
			for (int i1 = 0; i1 < ar1.length; i1++) {
				d6 = AnyCalcDrawUtils.parseDoubleSafe(ar1[i1]);
				if (d6 < 0) {
					b0 = true;
				}
				d6 /= 100;
				d6++;
				if (i1 == 0) {
					d2 = d6;
					d0 = AnyCalcDrawUtils.parseDoubleSafe(ar1[i1]);
				} else {
					d0 *= AnyCalcDrawUtils.parseDoubleSafe(ar1[i1]);
					d2 *= d6;
				}
				
				d6 = AnyCalcDrawUtils.parseDoubleSafe(ar1[i1]);
				d6 /= 100;
				d1 += d6 * d1;
			}
			d1 -= 100;
			d1 /= 100;
			d1 *= 100;
			// The cumulative return is computed here because bd is reused below as a fallback
			// average. For entries 10 and -5 it is 100 × 1.10 × 0.95 − 100 = 4.5%. With an empty
			// list it is 0, and the following line then fails.
			BigDecimal bd = new BigDecimal(d1, mathContext);
			sb1 = new StringBuilder();
			sb1.append("\ub204\uc801 \uc218\uc775\ub960: " + bd + "%");
			
			// The nth root of the growth product minus 1 gives the geometric mean. For 10 and -5
			// that is √(1.10 × 0.95) − 1 ≈ 2.225%. With no entries the exponent is infinite,
			// Math.pow(1, ∞) is NaN, and BigDecimal rejects NaN, so the catch returns only the
			// cumulative line.
			double d5 = 1 / (double) ar1.length;
			sb1.append("\n\uae30\ud558 \ud3c9\uade0\ub960: " + new BigDecimal((Math.pow(d2, d5) - 1) * 100, mathContext).toString() + "%");
			
			// Once any entry is negative the raw product can't give a real root. The cumulative
			// percent divided by the count (4.5 / 2 = 2.25%) is shown instead. Otherwise the nth
			// root of the raw product is shown as a multiplier, for example √(2 × 8) = 4.
			if (b0) {
				sb1.append("\n\ud3c9\uade0 \uc218\uc775\ub960: " + bd.divide(new BigDecimal(ar1.length), MathContext.DECIMAL32).toString() + "%");
			} else {
				d5 = 1 / (double) ar1.length;
				bd = new BigDecimal((Math.pow(d0, d5)), mathContext);
				sb1.append("\n\ud3c9\uade0 \uc99d\uac00\uc728: " + AnyCalcDrawUtils.trimDoubleString(bd.doubleValue()) + "\ubc30");
			}
		} catch (Exception z) {
			z.printStackTrace();
		}
		// sb1 stays null if the list is missing or getList() fails before the first line is built.
		// The caller then gets null.
		if (sb1 != null) {
			try {
				return sb1.toString();
			} catch (Exception z) {
				z.printStackTrace();
			}
		}
		return null;
	}

}
