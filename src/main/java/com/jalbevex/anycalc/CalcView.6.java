package com.jalbevex.anycalc;

import android.text.Editable;
import android.text.InputType;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ScrollView;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class CalcView extends SurfaceView implements SurfaceHolder.Callback {
	AppUtils.ItemController drawThread;
	AppState host;
	AppContext context;
	ViewFactory viewFactory;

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
		
		// Always returns null, so a caller can clear its reference with dialog =
		// closeDialog(dialog).
		return null;
	}

	class MyElideLongTextException extends Throwable
	{
		public MyElideLongTextException(String msg)
		{
			super(msg);
		}
	}
	
	class ScrollHolder{
		public ScrollView scrollView;
	}

	void setSignedDecimalInputType(EditText editText) 
	{
		if(editText==null)
		{
			return;
		}
		try 
		{
			// Allows a leading minus sign and a decimal point in addition to digits.
			editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED
					| InputType.TYPE_NUMBER_FLAG_DECIMAL);
		}
		catch (Exception ex) 
		{
			ex.printStackTrace();
		}
	}

	public void applyWeightFromInput(String number, int index, String[] data) {
		try {
		String weightStr = AppUtils.keepDigitsDotDash(number);
		// This error also shows when the input only had characters that keepDigitsDotDash drops.
		if (AppUtils.isEmpty(weightStr)) {
			host.showError("실패: 아무것도 입력되지 않았습니다");
		} else {
			String s = data[index];
			String[] parts = AppUtils.splitByComma(s);
			// Only entries with one or two comma-separated parts are accepted. The first part is
			// kept as the name, and any old weight is replaced by the filtered input plus "%".
			if (parts.length == 1 || parts.length == 2) {
				String savedName = parts[0];
				String newText = savedName + " , " + weightStr + "%";
				drawThread.updateItem(index, newText, true, false);
				host.showError("성공: " + weightStr + "%를 적용했습니다");
			} else {
				host.showErrorCode(2392);
			}
		}
		}catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	String elideLongText(
			int len, String text
	) throws Exception, MyElideLongTextException
	{
		if(AppUtils.isEmpty(text))
		{
			return text;
		}
		// Overlong text is reported by throwing, not returned: the exception message carries the
		// first len characters plus "...". Null, empty or short text comes back unchanged.
		if(text.length()>len)
		{
			throw new MyElideLongTextException(text.substring(0, len)+"...");
		}
		return text;
	}
	
	/**
	 * Returns null for a null field or null text, and never throws on its own.
	 */
	String getString(EditText editText) throws Exception
	{
		if(editText==null)
		{
			return null;
		}
		Editable e = editText.getText();
		
		if(e!=null)
		{
			return e.toString();
		}
		
		return null;
	}
	
	public String formatNameWithDate(String format1, String format2) 
	{
		try 
		{
			Calendar cal = Calendar.getInstance();
			
			String fmt1 = format1;
			String fmt2 = format2;

			if (AppUtils.isEmpty(fmt1)) {
				fmt1 = "yyyyMMdd";
			}
			if (AppUtils.isEmpty(fmt2)) {
				fmt2 = "HHmmss";
			}

			// The time part is formatted here, while the date prefix comes from resolveDatePrefix.
			// For example, "_HHmmss" at 14:03:05 gives "_140305". Null or empty formats fall back
			// to the defaults above.
			DateFormat sdf = new SimpleDateFormat(fmt2);
			String prefix = AppUtils.resolveDatePrefix(fmt1);
			String datePart = sdf.format(cal.getTime());
			return prefix + datePart;
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		// Reached only when formatting throws, so callers may get null.
		return null;
	}
	
	String currentTimestamp()
	{
		String name;
		try
		{
			name = formatNameWithDate("yyyy-MM-dd", "_HHmmss");
			return name;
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
			if (AppUtils.isEmpty(msg)) 
			{
				throw new Exception("empty weight list");
			} 
			else 
			{
				final DialogBuilder dialog = new DialogBuilder(context);
				View[] views = new View[5];

				AppUtils.ButtonHolder copyButton = new AppUtils.ButtonHolder(msg, "↓가중치 복사", context);
				copyButton.action.listener = new AppUtils.TouchListener() {
					@Override
					public void onTouchEvent(AppUtils.ItemList<Object> items) 
					{
						try 
						{
							String msg = (String) getItemAt(items, 0);
							ClipboardHelper clip = new ClipboardHelper(context);
							clip.copyText(msg);
							host.showError("성공: 복사했습니다");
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
					elideLongText(50, msg);
					idx = 2;
					views[1] = viewFactory.createTextView("* 저장할 가중치 목록\n" + msg);
				}
				catch (MyElideLongTextException e) 
				{
					String shortMsg = e.getMessage();
					// On this path the preview takes one slot and the "show all" button takes the
					// next, so every later view shifts down by one compared with the short-text
					// path.
					views[idx++] = viewFactory.createTextView("* 저장할 가중치 목록\n" + shortMsg);
					AppUtils.ButtonHolder fullButton = new AppUtils.ButtonHolder(msg, "전체 가중치 보기", context);
					fullButton.action.listener = new AppUtils.TouchListener() {
						@Override
						public void onTouchEvent(AppUtils.ItemList<Object> items) {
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
				
				AppUtils.ButtonHolder b = new AppUtils.ButtonHolder(dialog, "가중치 목록 저장하기", context);
				// Slot 0 holds the dialog given to the constructor. The listener below reads slots
				// 0 to 3 in this same order, so these indices must stay in step with it.
				b.setValueAt(1, editText);
				b.setValueAt(2, msg);
				b.setValueAt(3, checkBoxDate);
				b.action.listener = new AppUtils.TouchListener() {

					@Override
					public void onTouchEvent(AppUtils.ItemList<Object> item) {
						try {
							DialogBuilder dialog = (DialogBuilder) getItemAt(item, 0);
							EditText editText = (EditText) getItemAt(item, 1);
							String msg = (String) getItemAt(item, 2);
							CheckBox checkBoxDate = (CheckBox) getItemAt(item, 3);
							String name = getString(editText);
							// With no name, the timestamp alone becomes the file name. The
							// checkbox only matters when a name was typed.
							if (AppUtils.isEmpty(name)) {// 이름을 미지정..
								name = currentTimestamp();
							} else {
								if (checkBoxDate.isChecked()) {// 날짜 !
									String dateStr = currentTimestamp();
									name = name + "_" + dateStr;
								}
							}
							// The limit is checked after any timestamp is appended, so a typed
							// name plus "_" and the stamp must fit within 64 characters together.
							if (name.length() > 64) {
								host.showFailure("이름이 너무 깁니다.\n64자 이하로 입력해 주십시오.");
								return;
							}
							String path = host.externalPath + "wl/" + name + ".txt";
							// An existing file is reported and kept as is. It is never
							// overwritten.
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
				views[idx] = b.button;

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

			DialogBuilder dialog = new DialogBuilder(context);

			View[] views = new View[3];

			AppUtils.ButtonHolder topCopy = new AppUtils.ButtonHolder(msg, "↓ 복 사", context);
			topCopy.action.listener = new AppUtils.TouchListener() {
				@Override
				public void onTouchEvent(AppUtils.ItemList<Object> items) {
					try 
					{
						String s = (String) getItemAt(items, 0);
						ClipboardHelper clip = new ClipboardHelper(context);
						clip.copyText(s);
						host.showError("성공: 복사했습니다");
					} catch (Exception e) {
						handleError(e);
					}

				}
			};
			views[0] = topCopy.button;

			views[1] = viewFactory.createTextView(msg,true);

			AppUtils.ButtonHolder bottomCopy = new AppUtils.ButtonHolder(msg, "↑ 복 사", context);
			bottomCopy.action.listener = new AppUtils.TouchListener() {

				@Override
				public void onTouchEvent(AppUtils.ItemList<Object> items) {
					try 
					{
						String s = (String) getItemAt(items, 0);
						ClipboardHelper clip = new ClipboardHelper(context);
						clip.copyText(s);
						host.showError("성공: 복사했습니다");
					} catch (Exception e) {
						handleError(e);
					}

				}
			};
			views[2] = bottomCopy.button;

			// The holder exists before show() so the show action can capture it. The scroll view
			// is filled in only after show() returns, and the listener reads it when the action
			// fires.
			ScrollHolder scrollHolder = new ScrollHolder();
			dialog.showAction = new AppUtils.TouchAction();
			dialog.showAction.items = new AppUtils.ItemList<>();
			dialog.showAction.items.put(0, scrollHolder);
			dialog.showAction.listener = new AppUtils.TouchListener() {

				@Override
				public void onTouchEvent(AppUtils.ItemList<Object> item) {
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
}
