package com.jalbevex.anycalc;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;

public class AppUtils
{
	// ============================================================================
	//                                                         시간계산 및 처리 관련
	// ============================================================================
	public static class TimeSpan
	{
		int hours;         //시간
		int minutes;      //분
		int seconds;      //초
		int milliseconds; //밀리초

		// ==========================================================================
		//                                             비교 및 정리, 증감, 값 추가 코드 
		// ==========================================================================
		public void convertHoursToMinutes()
		{
			if (hours > 0) { minutes += 60 * hours; hours = 0; }
		}

		public void convertMinutesToSeconds()
		{
			if (minutes > 0) { seconds += 60 * minutes; minutes = 0; }
		}

		public void convertSecondsToMilliseconds()
		{
			if (seconds > 0) { milliseconds += 1000 * seconds; seconds = 0; }
		}

		/**
		 * Order matters: hours go into minutes before minutes go into seconds, so everything ends
		 * in milliseconds. Example: 1h 2m 3s 4ms gives 3723004 ms. Negative fields are left as
		 * they are. Above about 596 hours the total no longer fits in an int.
		 */
		public void normalize()
		{
			convertHoursToMinutes();
			convertMinutesToSeconds();
			convertSecondsToMilliseconds();
		}

		// 시간을 비교해서 같으면 '=', 시간이 작으면 '<'(less crocodile), 크면 '>'(greater crocodile) 반환
		public char compareSpan(TimeSpan otherObj)
		{
			// Milliseconds are never compared, so spans differing only there give '='; this
			// includes any two spans after normalize(). A null argument gives char 0, not one of
			// the three symbols.
			if (otherObj == null) return (char) 0;
			if (hours > otherObj.hours) { return (char)'>'; } 
			if (hours < otherObj.hours) { return (char)'<'; } 
			if (minutes > otherObj.minutes) { return (char)'>'; } 
			if (minutes < otherObj.minutes) { return (char)'<'; } 
			if (seconds > otherObj.seconds) { return (char)'>'; } 
			if (seconds < otherObj.seconds) { return (char)'<'; }
			return (char)'=';
		}

		/**
		 * Milliseconds are ignored, so a span of only milliseconds is not positive.
		 */
		public boolean isPositive()
		{
			if (seconds > 0) return true;
			if (minutes > 0) return true;
			if (hours > 0) return true;
			return false;
		}

		// 숫자 뒤에 '시간', '분', '초', '밀리초' 단위를 붙인 텍스트를 읽어 값을 채운다.
		// 성공하면 null, 실패하면 오류 메시지를 반환
		public String parseKoreanText(String str)
		{
			if (isEmpty(str) == true) return "실패: 시간 텍스트가 입력되지 않았습니다";
			clear();

			int length = str.length();
			StringBuilder textBuffer = new StringBuilder();
			int processed = 0;
			
			// Characters that are neither digits nor unit starts do not clear the buffer, so "1
			// 2분" is read as 12 minutes.
			for (int index = 0; index < length; index ++)
			{
				char ch = str.charAt(index);
				
				if (isDigit(ch)==true)
				{
					textBuffer.append(ch);
					continue;
				}
				
				if (startsWithAt(str, index, "시간") == true)
				{
					if (textBuffer.length() > 0)
					{
						int hourValue = parseDigitsToInt(textBuffer.toString());
						if (hourValue > 0) addHours(hourValue);
					}
					textBuffer.delete(0, textBuffer.length());
					textBuffer = new StringBuilder();
					// '시간'의 나머지 글자를 건너뜀
					index += 1;
					processed++;
				}
				else if (ch == '분')
				{
					if (textBuffer.length() > 0)
					{
						int minuteValue = parseDigitsToInt(textBuffer.toString());
						if (minuteValue > 0)
						{
							// Carry into the larger unit, e.g. 90 gives 1 hour 30 minutes; zero
							// values are skipped entirely.
							if (minuteValue >= 60)	//분이 60보다 크면, 시간으로 단위전환 # min
							{
								int hr = minuteValue / 60, sc = minuteValue % 60;
								addHours(hr); addMinutes(sc);
							}
							else addMinutes(minuteValue);
						}
					}
					textBuffer.delete(0, textBuffer.length());
					textBuffer = new StringBuilder();
					processed++;
				}
				else if (ch == '초')
				{
					if (textBuffer.length() > 0)
					{
						int secondValue = parseDigitsToInt(textBuffer.toString());
						if (secondValue > 0)
						{
							if (secondValue >= 60)	//초가 60보다 크면, 분으로 단위전환 #min
							{
								int mn = secondValue / 60, ms = secondValue % 60;
								addMinutes(mn); addSeconds(ms);
							}
							else addSeconds(secondValue);
						}
					}
					textBuffer.delete(0, textBuffer.length());
					textBuffer = new StringBuilder();
					processed++;
				}
				else if (startsWithAt(str, index, "밀리초") == true)
				{
					// '밀리초' ends in '초', so the next pass matches that '초' with an empty buffer,
					// which only bumps processed.
					if (textBuffer.length() > 0)
					{
						int millisecondValue = parseDigitsToInt(textBuffer.toString());
						if (millisecondValue > 0)
						{
							if (millisecondValue >= 1000)	//밀리초가 1000보다 크면, 초로 단위전환 #sec
							{
								int s = millisecondValue / 1000, ms = millisecondValue % 1000;
								addSeconds(s); addMilliseconds(ms);
							}
							else addMilliseconds(millisecondValue);
						}
					}
					textBuffer.delete(0, textBuffer.length());
					textBuffer = new StringBuilder();
					processed++;
				}
			} // for

			// Any unit seen counts as success, even with no digits before it, so "분" alone returns
			// null with every field left at 0.
			if (processed > 0) return null;
			
			return "실패: 시간 단위값이 입력되지 않았습니다";
		}

		// 숫자 뒤에 'hour', 'minute', 'second', 'millisecond' 단위를 붙인 텍스트를 읽어 값을 채운다.
		// 성공하면 null, 실패하면 오류 메시지를 반환
		public String parseEnglishText(String str)
		{
			if (isEmpty(str) == true) return "Fail: No time text entered";
			clear();

			int length = str.length();
			StringBuilder textBuffer = new StringBuilder();
			int processed = 0;
			
			for (int index = 0; index < length; index ++)
			{
				char ch = str.charAt(index);
				
				if (isDigit(ch)==true)
				{
					textBuffer.append(ch);
					continue;
				}
				
				if (startsWithAt(str, index, "hour") == true)
				{
					if (textBuffer.length() > 0)
					{
						int hourValue = parseDigitsToInt(textBuffer.toString());
						if (hourValue > 0) addHours(hourValue);
					}
					textBuffer.delete(0, textBuffer.length());
					textBuffer = new StringBuilder();
					// Skips "ou"; the 'r' left over, like a plural 's', is neither digit nor unit
					// start and is ignored.
					index += 2;
					processed++;
				}
				else if (startsWithAt(str, index, "minute") == true)
				{
					if (textBuffer.length() > 0)
					{
						int minuteValue = parseDigitsToInt(textBuffer.toString());
						if (minuteValue > 0)
						{
							if (minuteValue >= 60)	//분이 60보다 크면, 시간으로 단위전환 # min
							{
								int hr = minuteValue / 60, sc = minuteValue % 60;
								addHours(hr); addMinutes(sc);
							}
							else addMinutes(minuteValue);
						}
					}
					textBuffer.delete(0, textBuffer.length());
					textBuffer = new StringBuilder();
					processed++;
				}
				else if (startsWithAt(str, index, "second") == true)
				{
					if (textBuffer.length() > 0)
					{
						int secondValue = parseDigitsToInt(textBuffer.toString());
						if (secondValue > 0)
						{
							if (secondValue >= 60)	//초가 60보다 크면, 분으로 단위전환 #min
							{
								int mn = secondValue / 60, ms = secondValue % 60;
								addMinutes(mn); addSeconds(ms);
							}
							else addSeconds(secondValue);
						}
					}
					textBuffer.delete(0, textBuffer.length());
					textBuffer = new StringBuilder();
					processed++;
				}
				else if (startsWithAt(str, index, "millisecond") == true)
				{
					// "millisecond" contains "second", so the loop later matches "second" there
					// with an empty buffer, adding nothing.
					if (textBuffer.length() > 0)
					{
						int millisecondValue = parseDigitsToInt(textBuffer.toString());
						if (millisecondValue > 0)
						{
							if (millisecondValue >= 1000)	//밀리초가 1000보다 크면, 초로 단위전환 #sec
							{
								int s = millisecondValue / 1000, ms = millisecondValue % 1000;
								addSeconds(s); addMilliseconds(ms);
							}
							else addMilliseconds(millisecondValue);
						}
					}
					textBuffer.delete(0, textBuffer.length());
					textBuffer = new StringBuilder();
					processed++;
				}
			} // for

			if (processed > 0)  return null;
			return "Fail: No time unit value entered";
		}
		
		/**
		 * Returns null when no field is positive. Units are joined without spaces, e.g. "1시간30분".
		 */
		public String formatKorean()
		{
			String t = null, token = null;
			
			if (hours > 0)
			{ 
				token = "시간";
				if (t==null) t = hours + token; 
				else t = t + hours + token;
			}
			if (minutes > 0)
			{
				token = "분";
				if (t==null) t = minutes + token;				
				else t = t + minutes + token;
			}
			if (seconds > 0)
			{
				token = "초";
				if (t==null) t = seconds + token;
				else t = t + seconds + token;
			}
			if (milliseconds > 0)
			{
				token = "밀리초";
				if (t==null) t = milliseconds + token;
				else t = t + milliseconds + token;
			}
			return t;
		}
		
		/**
		 * Same rules as formatKorean, with singular or plural tokens, e.g. "2hours1minute".
		 */
		public String formatEnglish()
		{
			String t = null, token = null;
			
			if (hours > 0)
			{
				if (hours == 1) token = "hour"; else token = "hours";
				if (t==null) t = hours + token;
				else t = t + hours + token;
			}
			if (minutes > 0)
			{
				if (minutes == 1) token = "minute"; else token = "minutes";
				if (t==null) t = minutes + token;				
				else t = t + minutes + token;
			}
			if (seconds > 0)
			{
				if (seconds == 1) token = "second"; else token = "seconds";
				if (t==null) t = seconds + token;
				else t = t + seconds + token;
			}
			if (milliseconds > 0)
			{
				if (t==null)
				{
					if (milliseconds == 1) token = "millisecond"; else token = "milliseconds";
					t = milliseconds + token;
				}
				else
				{
					if (milliseconds == 1) token = "milliSecond"; else token = "milliSeconds";
					t = t + milliseconds + token;
				}
			}
			return t;
		}
		public void setSeconds(int value)
		{
			seconds = value;
		}
		
		public void clear()
		{
			hours = minutes = seconds = milliseconds = 0;
		}

		public void incrementHours() {	hours++; }
		public void addHours(int h) { hours += h; }
		
		/**
		 * Wraps at 59 into the next hour.
		 */
		public void incrementMinutes()
		{
			if (minutes >= 59) { 
				minutes = 0; incrementHours();
			}
			else minutes++;
		}
		
		/**
		 * Carries whole hours, e.g. 50 minutes plus 75 gives 2 hours 5 minutes. The recursion ends
		 * because the remainder is under 60 and minutes was reset to 0. A negative sum is stored
		 * as is, without borrowing.
		 */
		public void addMinutes(int m)
		{
			int totalMinutes = minutes + m;
			if (totalMinutes >= 60)
			{ 
				minutes = 0;
				addHours(totalMinutes / 60);
				addMinutes(totalMinutes % 60);
			}
			else minutes = totalMinutes;
		}

		public void incrementSeconds()
		{
			if (seconds >= 59) { 
				seconds = 0;
				incrementMinutes(); 
			}
			else seconds++;
		}
		
		public void addSeconds(int s)
		{
			int totalSeconds = seconds + s;
			if (totalSeconds >= 60)
			{
				seconds = 0;
				addMinutes(totalSeconds / 60);
				addSeconds(totalSeconds % 60);
			}
			else seconds = totalSeconds;
		}

		/**
		 * Example: 800 ms plus 1700 gives 2 seconds 500 ms, and the seconds carry on into minutes.
		 */
		public void addMilliseconds(int ms)
		{
			int totalMilliseconds = milliseconds + ms;
			if (totalMilliseconds >= 1000)
			{
				milliseconds = 0;
				addSeconds(totalMilliseconds / 1000);
				addMilliseconds(totalMilliseconds % 1000);
			}
			else milliseconds = totalMilliseconds;
		}

		
		
		// ==========================================================================
		//                                                시간 분 초 텍스트 표시
		// ==========================================================================
		public String formatMinutesSeconds()
		{
			return getPaddedMinutes() + ":" + getPaddedSeconds();
		}
		
		public String formatHoursMinutesSeconds()
		{
			return getHours() + ":" + getPaddedMinutes() + ":" + getPaddedSeconds();
		}
		
		/**
		 * Two-digit form for the clock formats, e.g. 7 gives "07". Hours are not padded, giving
		 * "1:05:09".
		 */
		public String getPaddedSeconds()
		{
			if (seconds < 10) return "0" + seconds;
			return seconds + "";
		}
		
		public String getPaddedMinutes()
		{
			if (minutes < 10) return "0" + minutes;
			return minutes + "";
		}
		
		public String getHours()
		{
			return hours +"";
		}

	}

	// ============================================================================
	// 														스프라이트 시트 처리 관련
	// ============================================================================
	public static class TileSheet implements Cloneable, Parcelable
	{
		public IntPairParcel size;
		int rows, columns;
		int frameCount, frameIndex;
		int tileWidth, tileHeight;
		public Rect tileRect;
		protected Rect bounds;
		
		/**
		 * Treats the whole bitmap as one tile and one frame. A null bitmap leaves size and both
		 * rects at zero.
		 */
		public TileSheet(Bitmap spriteSheet)   //단일 타일 bmp
		{ 
			size = new IntPairParcel();
			tileRect = new Rect();
			bounds = new Rect();
			columns = 1; rows = 1;
			frameCount = 1; frameIndex = 0;
			tileRect.bottom = 0; tileRect.right = 0; tileRect.top = 0; tileRect.left = 0;
			bounds.bottom = 0; bounds.right = 0; bounds.top = 0; bounds.left = 0;
			if (spriteSheet == null) return;
			size.firstValue = tileWidth = spriteSheet.getWidth();
			size.secondValue = tileHeight = spriteSheet.getHeight();
			tileRect.right = bounds.right = size.firstValue;
			tileRect.bottom = bounds.bottom = size.secondValue;
		}
		
		/**
		 * Keeps the caller's Rect itself, so later changes to it move this sheet.
		 */
		public void setBounds(Rect r) { bounds = r; }
		public Rect getBounds() { return bounds; }
		
		public int getBoundsTop() { if (bounds!=null) return bounds.top; return 0;   }
		public int getBoundsLeft() { if (bounds!=null) return bounds.left; return 0;  }
		public int getBoundsRight() { if (bounds!=null) return bounds.right; return 0; }
		public int getBoundsBottom() { if (bounds!=null) return bounds.bottom; return 0;}
		public boolean containsPoint(int x, int y)
		{ 
			if (bounds!=null) return bounds.contains(x, y);
			return false;
		}
		
		/**
		 * Must read in the same order writeToParcel writes. tileWidth and tileHeight are not
		 * parceled and stay 0 until moveToFrame recomputes them.
		 */
		protected TileSheet(Parcel in)
		{
			tileRect = in.readParcelable(Rect.class.getClassLoader());
			bounds = in.readParcelable(Rect.class.getClassLoader());
			size = in.readParcelable(IntPairParcel.class.getClassLoader());
			frameCount = in.readInt(); frameIndex = in.readInt();
			rows = in.readInt(); columns = in.readInt();
		}

		@Override
		public int describeContents() { return 0; }

		@Override
		public void writeToParcel(Parcel arg0, int arg1)
		{
			arg0.writeParcelable(tileRect, arg1);
			arg0.writeParcelable(bounds, arg1);
			arg0.writeParcelable(size, arg1);
			arg0.writeInt(frameCount); arg0.writeInt(frameIndex); arg0.writeInt(rows); arg0.writeInt(columns);
		}
		
		public static final Parcelable.Creator<TileSheet> CREATOR = new Parcelable.Creator<TileSheet>()
		{
			public TileSheet createFromParcel(Parcel in)
			{
				return new TileSheet(in);
			}

			public TileSheet[] newArray(int size)
			{
				return new TileSheet[size];
			}
		};
		
		/**
		 * After this, the bounds getters return 0, containsPoint returns false and moveToFrame
		 * does nothing.
		 */
		public void release()
		{
			bounds = null; tileRect = null; size = null;
		}
		
		/**
		 * Treats the sheet as one horizontal strip; only the left and right of tileRect change.
		 * frameCt 0 keeps the current count, and an out-of-range index falls back to 0. Example:
		 * 300 px wide, 3 frames, index 2 gives left 200, right 300. After release() the exception
		 * is caught and frameCount and frameIndex are not updated.
		 */
		public void selectFrame(int frameCt, int frameIdx)
		{
			if (frameCt==0) frameCt = frameCount;
			if (frameIdx >= frameCt) frameIdx = 0;
			try 
			{
				int w = size.firstValue / frameCt;
				tileRect.left = w * frameIdx;
				tileRect.right = tileRect.left + w;
				bounds.right = bounds.left + w;
				frameCount = frameCt; frameIndex = frameIdx;
			}
			catch (NullPointerException e) { e.printStackTrace(); }
		}
		
		/**
		 * Frames run row-major across the grid, e.g. 4 columns with frame 6 gives row 1, col 2.
		 * Bounds keep their top-left corner and take the tile size.
		 */
		public void moveToFrame(int frameIdx)
		{
			if (frameIdx >= frameCount) frameIdx = 0;
			if (size == null) return;
			
			tileHeight = size.secondValue / rows;
			tileWidth = size.firstValue / columns;
			
			int row = 0, col = 0;
			if (frameIdx!=0)
			{
				row = frameIdx / columns;
				col = frameIdx % columns;
			}
			
			tileRect.left = tileWidth * col; tileRect.right = tileRect.left + tileWidth;
			tileRect.top = tileHeight * row; tileRect.bottom = tileRect.top + tileHeight;

			bounds.right = bounds.left + tileWidth;
			bounds.bottom = bounds.top + tileHeight;
			
			frameIndex = frameIdx;
		}

		public int getTileWidth() { 
			if (size==null) return 0;
			return size.firstValue / columns;
		}
		
		/**
		 * A null size or zero rows is caught here and gives 0.
		 */
		public int getTileHeight() { 
			int h = 0;
			try  { h = size.secondValue / rows; }
			catch (Exception e) { e.printStackTrace(); }
			return h;
		}
		
		/**
		 * Bounds become one tile in size at (x, y). Returns false once release() has cleared the
		 * fields.
		 */
		public boolean setPosition(int x, int y)
		{
			if (bounds == null || size == null) return false;
			try
			{
				bounds.left = x; bounds.top = y;
				bounds.right = bounds.left + size.firstValue / columns;
				bounds.bottom = bounds.top + size.secondValue / rows;
			}
			catch (NullPointerException e) { e.printStackTrace(); return false; }
			return true;
		}
		
		public void setPosition(GridPosition p)
		{
			setPosition(p.x, p.y);
		}
		
		public void clearBounds()
		{
			if (bounds==null) return;
			bounds.bottom = 0; bounds.right = 0; bounds.top = 0; bounds.left = 0;
		}
		
		/**
		 * The rects are copied so moving the clone leaves the original in place. size stays shared
		 * between both copies.
		 */
		@Override
		public Object clone()
		{
			Object o = null;
			try
			{
				o = super.clone();
				TileSheet copySheet = (TileSheet) o;
				copySheet.tileRect = new Rect(copySheet.tileRect);
				copySheet.bounds = new Rect(copySheet.bounds);
			}
			catch (Exception e) {	e.printStackTrace();	}
			return o;
		}		
	}
	
	// ============================================================================
	// 													정수 리스트
	// ============================================================================
	public static class IntList implements Parcelable 
	{
		/**
		 * May be null; Parcel writes and restores a null array as null.
		 */
		public int[] values;
		
		public IntList() { }
		
		protected IntList(Parcel in)
		{
			values = in.createIntArray();
		}

		@Override
		public int describeContents()
		{
			return 0;
		}

		@Override
		public void writeToParcel(Parcel arg0, int arg1)
		{
			arg0.writeIntArray(values);
		}
		
		public static final Parcelable.Creator<IntList> CREATOR = new Parcelable.Creator<IntList>()
		{
			public IntList createFromParcel(Parcel in) { return new IntList(in); }
			
			public IntList[] newArray(int size)  { return new IntList[size]; }
		};
		
		public void release() 
		{
			values = null;		
		}		
	}	
}
