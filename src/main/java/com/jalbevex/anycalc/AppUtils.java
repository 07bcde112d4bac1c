package com.jalbevex.anycalc;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;
import android.content.Context;
import android.graphics.Paint;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import java.math.BigDecimal;
import android.os.Environment;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import android.content.res.Resources;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.text.Editable;
import android.widget.EditText;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Stack;
import android.graphics.RectF;
import android.media.ThumbnailUtils;
import java.util.Timer;
import java.util.TimerTask;
import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;
import com.jalbevex.anycalc.CalcWidgets.CalcButton;
import android.graphics.Path;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.text.Layout;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.text.method.ScrollingMovementMethod;
import android.text.method.TransformationMethod;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.TextView;
import android.graphics.drawable.ColorDrawable;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.app.Activity;
import android.widget.SeekBar;

// Utility helpers for byte and int conversion, string filtering and extraction,
// date and time formatting, random generation, and sorting and reordering of arrays.
public class AppUtils {


	// 256개 항목의 바이트 조회 표
	private static final int[] BYTE_TABLE = {51, 49, 50, 48, 52, 53, 54, 55, 59, 57, 58, 56, 60, 61, 62, 63, 211, 209, 210,
			208, 212, 213, 214, 215, 219, 217, 218, 216, 220, 221, 222, 223, 147, 145, 146, 144, 148, 149, 150, 151,
			155, 153, 154, 152, 156, 157, 158, 159, 67, 65, 66, 64, 68, 69, 70, 71, 75, 73, 74, 72, 76, 77, 78, 79, 179,
			177, 178, 176, 180, 181, 182, 183, 187, 185, 186, 184, 188, 189, 190, 191, 35, 33, 34, 32, 36, 37, 38, 39,
			43, 41, 42, 40, 44, 45, 46, 47, 243, 241, 242, 240, 244, 245, 246, 247, 251, 249, 250, 248, 252, 253, 254,
			255, 115, 113, 114, 112, 116, 117, 118, 119, 123, 121, 122, 120, 124, 125, 126, 127, 195, 193, 194, 192,
			196, 197, 198, 199, 203, 201, 202, 200, 204, 205, 206, 207, 99, 97, 98, 96, 100, 101, 102, 103, 107, 105,
			106, 104, 108, 109, 110, 111, 3, 1, 2, 0, 4, 5, 6, 7, 11, 9, 10, 8, 12, 13, 14, 15, 163, 161, 162, 160, 164,
			165, 166, 167, 171, 169, 170, 168, 172, 173, 174, 175, 131, 129, 130, 128, 132, 133, 134, 135, 139, 137,
			138, 136, 140, 141, 142, 143, 19, 17, 18, 16, 20, 21, 22, 23, 27, 25, 26, 24, 28, 29, 30, 31, 227, 225, 226,
			224, 228, 229, 230, 231, 235, 233, 234, 232, 236, 237, 238, 239, 83, 81, 82, 80, 84, 85, 86, 87, 91, 89, 90,
			88, 92, 93, 94, 95};
	public static int defaultMode = 1;
	public static boolean featureEnabled = true;
	// AppContext sets this to false on three device models.
	public static boolean strictMode = true;

	// 명칭 : 비율 계산
	// 내용 : 기준 값에 대한 백분율로 결과를 계산합니다.
	public static int percentOf(int value, int percent) {
		// Multiplying before dividing keeps precision: percentOf(7, 50) is 350/100 = 3, while
		// dividing first would give 0. The division truncates toward zero.
		int result = value*percent;
		result/=100;
		return result;
	}
	// 명칭 : 2바이트 정수 계산
	// 내용 : 두 바이트 데이터를 리틀 엔디언 방식의 2바이트 정수 값으로 계산합니다.
	public static int readShortLE(byte[] data, int pos) {
		int ret = 0;
		if(data==null) return ret;
		// A one-byte array returns that byte whatever pos is.
		if(data.length == 1) {ret = data[0] & 0xff; }
		else { 
		// Little-endian: bytes {0x34, 0x12} at pos 0 give 0x1234 = 4660.
		ret = data[pos+1]&0xff; // second byte
		ret<<=8;
		ret|=data[pos]&0xff; }
		return ret;
	}
	// 명칭 : 4바이트 정수 계산
	// 내용 : 네 바이트 데이터를 빅 엔디언 방식의 4바이트 정수 값으로 계산합니다.
	public static int readIntBE(byte[] data) {
		// The first byte is the most significant, so {0,0,1,2} gives 258; a first byte of 0x80 or
		// more makes the result negative.
		int ret = (data[0]&0xff); // first byte
		ret<<=8;
		ret|=data[1]&0xff;   // second byte
		ret<<=8;
		ret|=data[2]&0xff;   // third byte
		ret<<=8;
		ret|=data[3]&0xff;   // fourth byte
		return ret;
	}
	// 명칭 : 4바이트 정수 계산
	// 내용 : 입력 위치로부터 네 바이트 데이터를 리틀 엔디언 방식의 4바이트 정수 값으로 계산합니다.
	public static int readIntLEAt(byte[] data, int index) {
		if(data==null) { return 0; }
		if(index+3>=data.length) return 0;
		int ret = (data[index+3]&0xff); // first byte
		ret<<=8;
		ret|=data[index+2]&0xff;   // second byte
		ret<<=8;
		ret|=data[index+1]&0xff;   // third byte
		ret<<=8;
		ret|=data[index]&0xff;   // fourth byte
		return ret;
	}
	// 명칭 : 4바이트 정수 계산
	// 내용 : 입력 위치로부터 네 바이트 데이터를 빅 엔디언 방식의 4바이트 정수 값으로 계산합니다.
	public static int readIntBEAt(byte[] data, int index) {
		if(data==null) { return 0; }
		// Fewer than four bytes from index returns 0, which cannot be told apart from a stored
		// zero.
		if(index+3>=data.length) return 0;
		int ret = (data[index]&0xff); // first byte
		ret<<=8;
		ret|=data[index+1]&0xff;   // second byte
		ret<<=8;
		ret|=data[index+2]&0xff;   // third byte
		ret<<=8;
		ret|=data[index+3]&0xff;   // fourth byte
		return ret;
	}
	// 명칭 : 일자 문자열 계산
	// 내용 : 시스템 시간 정보를 "YYYY-MM-DD" 형식의 문자열로 계산합니다. (구분기호 : '-')
	public static String todayDateString() {
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
		return f.format(date);
	}
	// 명칭 : 정수형 일자 계산
	// 내용 : 시스템 시간 정보를 YYYYMMDD 형식의 정수로 계산합니다. 
	public static int dateToInt(long time) {
		String s = formatDateCompact(time);
		// An eight-digit yyyyMMdd value stays below the int limit for four-digit years.
		return Integer.parseInt(s);
	}
	// 명칭 : YYYYMMDD 형식 문자열 계산
	// 내용 : 시스템 시간 정보를 "YYYYMMDD" 형식의 문자열로 계산합니다. (구분기호 : 사용 안 함)
	public static String formatDateCompact(long time) {
		Date date = new Date(time);
		SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd");
		return f.format(date);
	}
	// 명칭 : YYYYMMDDHHMM 형식 문자열 계산
	// 내용 : 시스템 시간 정보를 "YYYYMMDDHHMM" 형식의 문자열로 계산합니다. (구분기호 : 사용 안 함)
	public static String formatDateTimeMinute(long time) {
		Date date = new Date(time);
		SimpleDateFormat f = new SimpleDateFormat("yyyyMMddHHmm");
		return f.format(date);
	}
	// 명칭 : YYYYMMDDHHMM 형식 문자열 계산
	// 내용 : 시스템 시간 정보를 "YYYYMMDDHHMM" 형식의 문자열로 계산합니다. (구분기호 : 사용 안 함)
	public static String nowDateTimeMinute() {
		return formatDateTimeMinute(System.currentTimeMillis());
	}
	// 명칭 : YYYYMMDDHHMMSS 형식 문자열 계산
	// 내용 : 시스템 시간 정보를 "YYYYMMDDHHMMSS" 형식의 문자열로 계산합니다. (구분기호 : 사용 안 함)
	public static String formatDateTimeSecond(long time) {
		Date date = new Date(time);
		SimpleDateFormat f = new SimpleDateFormat("yyyyMMddHHmmss");
		return f.format(date);
	}
	// 명칭 : 시스템 시간 정보 문자열 계산
	// 내용 : 현재 시간 정보를 입력한 형식의 문자열로 계산합니다. (형식이 null이면 "yyyy-MM-dd")
	public static String formatDate(String strFormat) {
		// Get the current date and time
		// 현재 시간을 long 타입으로 환산
		long current = System.currentTimeMillis();
		// 먼저 문자열로 변환시키기 위해 date 타입으로 변환
		Date date = new Date(current);
		SimpleDateFormat sdfString = null;
		// A null pattern falls back to "yyyy-MM-dd"; a malformed pattern makes SimpleDateFormat
		// throw IllegalArgumentException.
		if (strFormat == null) {
			strFormat = "yyyy-MM-dd";
			sdfString = new SimpleDateFormat(strFormat);
		}
		else sdfString = new SimpleDateFormat(strFormat);
		
		return sdfString.format(date);
	}
	public static String nowCompactStamp(){
		   Calendar calendar = Calendar.getInstance();
		         DateFormat dateFormat = new SimpleDateFormat("HHmmss");
		         
		         // getTime() : 현재 시간정보를 가져와서    
		         // format() : 형식대로 출력      
		         // currentTime : 현재 시간 정보를 문자열 형태로 저장
		         String currentTime = dateFormat.format(calendar.getTime());
		         return formatDate("yyyyMMdd")+currentTime;
	}
	public static String nowDisplayStamp(){
		   Calendar calendar = Calendar.getInstance();
		         DateFormat dateFormat = new SimpleDateFormat("HH:mm:ss");
		         
		         // getTime() : 현재 시간정보를 가져와서    
		         // format() : 형식대로 출력      
		         // currentTime : 현재 시간 정보를 문자열 형태로 저장
		         String currentTime = dateFormat.format(calendar.getTime());
		         // The trailing space in the pattern separates the date from the time part.
		         return formatDate("yyyy.MM.dd ")+currentTime;
	}
	
	public static long nowAsLong() {
		// The fourteen-digit stamp needs a long; it would overflow an int.
		return Long.parseLong(nowCompactStamp());
	}
	public static char weekdayChar(Date date) {
		// Returns char 0 for a null date.
		if(date==null) return 0;
		Calendar calendar = Calendar.getInstance();
		
		// Date ->Calendar 객체 변환
		calendar.setTime(date);
		// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, matching the Korean day characters
		// below.
		int nWeek = calendar.get(Calendar.DAY_OF_WEEK);
		
		// 한글로 요일 표시
		if (nWeek == Calendar.SUNDAY) return '일';
		else if (nWeek == Calendar.MONDAY) return '월';
		else if (nWeek == Calendar.TUESDAY) return '화';
		else if (nWeek == Calendar.WEDNESDAY) return '수';
		else if (nWeek == Calendar.THURSDAY) return '목';
		else if (nWeek == Calendar.FRIDAY) return '금';
		else if (nWeek == Calendar.SATURDAY) return '토';
		
		return 0;
	}
	public static String replaceChar(String source, char replaceFrom, char replaceTo) {
		if(isEmpty(source)) return source;
		StringBuilder builder = new StringBuilder();
		int len = source.length();
		char ch = 0;
		for(int i=0; i<len; i++) {
			ch = source.charAt(i);
			if(ch==replaceFrom) {
				ch = replaceTo;
			}
			builder.append(ch);
		}
		return builder.toString();
	}
	public static String replaceCharUntil(String source, char replaceFrom, char replaceTo, int until) {
		if(isEmpty(source)) return source;
		StringBuilder builder = new StringBuilder();
		int len = source.length();
		char ch = 0;
		for(int i=0; i<len; i++) {
			ch = source.charAt(i);
			// Only positions below until are replaced; until of 0 or less copies the source
			// unchanged.
			if(until > i && ch==replaceFrom) {
				ch = replaceTo;
			}
			builder.append(ch);
		}
		return builder.toString();
	}
	public static boolean containsByte(byte[] arr, byte item) {
		if(arr==null) return false;
		for(int i=0; i<arr.length; i++) {
			if(arr[i]==item) return true;
		}
		return false;
	}
	public static boolean hasDuplicateBytes(byte[] items) {
		if(items == null) return false;
		for(int i=0; i<items.length; i++) {
			for(int j=0; j<items.length; j++) {
				// Comparing each pair in both orders is quadratic; empty or one-element arrays
				// return false.
				if(i==j) continue;
				if(items[i]==items[j]) return true;
			}
		}
		return false;
	}
	public static boolean hasDuplicateInts(int[] items) {
		if(items == null) return false;
		for(int i=0; i<items.length; i++) {
			for(int j=0; j<items.length; j++) {
				if(i==j) continue;
				if(items[i]==items[j]) return true;
			}
		}
		return false;
	}
	public static Bitmap decodeBitmap(byte[] streams) {
		if(streams==null) return null;
		// BitmapFactory returns null when the bytes cannot be decoded, so callers must check for
		// null either way.
		return BitmapFactory.decodeByteArray(streams,0,streams.length);
	}
	public static byte[] subBytes(byte[] src, int pos, int length) {
		if(src == null) return null;
		// The bounds check runs before a length below 1 is turned into "to the end", so
		// subBytes(five bytes, 2, 0) passes the check and returns the last 3 bytes.
		if(pos+length > src.length) return null;
		if(length < 1) { length = src.length-pos; }
		byte[] new_bytes = new byte[length];
		for(int i=0, j=0; i<length; i++, j++) 
		{
			new_bytes[j] = src[pos+i];
		}
		return new_bytes;
	}
	public static byte[] intsToBytes(int[] items) {
		if(items == null) return null;
		// An empty array returns null rather than an empty one.
		if(items.length == 0) return null;
		int size = items.length;
		byte[] new_bytes = new byte[size];
		for(int i=0; i<size; i++) 
		{
			// The cast keeps the low 8 bits: 300 becomes 44 and 255 becomes -1.
			new_bytes[i] = (byte) items[i];
		}
		return new_bytes;
	}
	public static int[] bytesToInts(byte[] items) {
		if(items == null) return null;
		if(items.length == 0) return null;
		int size = items.length;
		int[] new_ints = new int[size];
		for(int i=0; i<size; i++) 
		{
			// The widening sign-extends, so byte 0xFF becomes -1, not 255.
			new_ints[i] = (int) items[i];
		}
		return new_ints;
	}
	public static String joinInts(int[] items) {
		if(items==null) return null;
		int len = items.length;
		StringBuilder builder = new StringBuilder();
		for(int i=0; i<len; i++) {
			// An empty array gives "" while null gives null.
			if(i>0) builder.append(',');
			builder.append(items[i]); }
		return builder.toString();
	}
	public static int[] parseNumbers(String src) {
		if(src==null) return null;
		int size = src.length();
		char ch = 0;
		StringBuilder target = new StringBuilder();
		IntSlots ret = new IntSlots();
		int items = 0;
		boolean inNumber = false;
		for(int i =0; i< size; i++) {
			ch = src.charAt(i);

			if(isDigit(ch)) {
				target.append(ch);
				inNumber = true;
			}
			else {
				if(inNumber==true) {
					// Every non-digit, including '-' and '.', ends a number, so "-5" gives {5} and
					// "1.5" gives {1,5}.
					ret.add(parseDigitsToInt(target.toString()));
					target.delete(0, target.length());
					inNumber = false;
					items++;
				}
			}
		}
		// A digit run reaching the end of the string has no separator after it and is closed here.
		if(inNumber) {
			if(target.length() > 0) {
				ret.add(parseDigitsToInt(target.toString()));
				items++;
			}
		}
		// items counts the numbers added, so only the filled part of the result is copied out.
		return ret.copyFirst(items);
	}
	public static String removeBetween(String source, String openTag, String closeTag) {
		if(isEmpty(source)) return null;
		if(isEmpty(openTag)) return null;
		if(isEmpty(closeTag)) return null;
		int size = source.length();
		int pos = 0;
		boolean found = false;
		StringBuilder builder = new StringBuilder();
		char ch = 0;
		// Only the first open tag and the first close tag after it are removed with everything
		// between them: "ab[cd]ef" with "[" and "]" gives "abef".
		for(pos=0; pos<size; pos++) {
			ch = source.charAt(pos);
			if(startsWithAt(source,pos,openTag)) { found = true; break; }
			builder.append(ch); }
		if(found) {
			found = false;
			for(; pos<size; pos++) {
				ch = source.charAt(pos);
				// The close tag is searched from the open tag's own position, so when both tags
				// are equal the first match closes itself: "a|b|c" with "|" and "|" gives "ab|c".
				if(startsWithAt(source,pos,closeTag)) { pos+=closeTag.length(); found= true; break; }
			}
			if(found) {
				// If an open tag has no close tag after it, only the text before the open tag is
				// returned; with no open tag the whole source comes back unchanged.
				for(; pos< size; pos++) { builder.append(source.charAt(pos)); }
			}
		}
		return builder.toString();
	}
	public static int[] filterPositive(int[] source) {
		if(source==null) return null;
		int size = source.length;
		int items = 0;
		for(int i=0; i<size; i++) {
			if(source[i]>0) items++; }
		// Zero and negative values are dropped; null is returned when none remain.
		if(items==0) return null; 
		int[] result = new int[items];
		int value = 0;
		items = 0;
		for(int i=0; i<size; i++) {
			value = source[i];
			if(value > 0) { result[items] = value; items++; }
		}
		return result;
	}
	public static String[] reverseNonNull(String[] source) {
		if(source == null) return null;
		int size = source.length;
		int items = 0;
		String value = null;
		for(int i=0; i<size; i++) {
			value = source[i];
			if(value != null) { items++; }
		}
		if(items < 1) return null;
		String[] ret = new String[items];
		items = 0;
		// Walking backwards puts the non-null entries in reverse order.
		for(int j=size-1; j>= 0; j--) 
		{
			value = source[j];
			if(value != null) { ret[items] = value; items++; }
		}
		return ret;
	}
	public static String[] nonNullStrings(String[] source) {
		if(source == null) return null;
		int size = source.length;
		int items = 0;
		String value = null;
		for(int i=0; i<size; i++) {
			value = source[i];
			if(value != null) items++; }
		if(items < 1) return null;
		String[] ret = new String[items];
		items = 0;
		for(int j=0; j<size; j++) {
			value = source[j];
			if(value != null) { ret[items] = value; items++; }
		}
		return ret;
	}
	public static String[] filterNonEmpty(String[] source) {
		if(source==null) return null;
		int size = source.length;
		int items = 0;
		String value = null;
		for(int i=0; i<size; i++) {
			value = source[i];
			if(AppUtils.notEmpty(value)) items++; }
		if(items==0) return null; 
		String[] result = new String[items];
		items = 0;
		for(int i=0; i<size; i++) {
			value = source[i];
			if(notEmpty(value)) { result[items] = value; items++; }
		}
		return result;
	}
	public static void clearInts(int[] items) {
		if(items==null) return;
		for(int i=0; i<items.length; i++) { items[i] = 0; }
	}
	public static void addInts(int[] target, int[] items) {
		if(target==null) return;
		if(items==null) return;
		if(target.length != items.length) return;
		for(int i=0; i<target.length; i++) { 
			target[i] += items[i];
		}
	}
	public static boolean isAlphanumeric(char ch) {
		if(isLowerCase(ch)) return true;
		if(isUpperCase(ch)) return true;
		if(isDigit(ch)) return true;
		return false;
	}
	public static String keepDigits(String source) {
		if(source == null) return null;
		StringBuilder builder = new StringBuilder();
		char ch = 0;
		for(int i=0; i<source.length(); i++) {
			ch = source.charAt(i);
			if(isDigit(ch)) { builder.append(ch); }
		}
		return builder.toString();
	}
	public static String keepDigitsDotDash(String source) {
		if(source == null) return null;
		StringBuilder builder = new StringBuilder();
		char ch = 0;
		for(int i=0; i<source.length(); i++) {
			ch = source.charAt(i);
			if(isDigit(ch)) builder.append(ch);
			else if(ch=='.') { builder.append(ch); }
			else if(ch=='-') { builder.append(ch); }
		}
		return builder.toString();
	}
	public static String extractGroupedDigits(String source) {
		if(isEmpty(source)) return null;
		StringBuilder builder = new StringBuilder();
		int size = source.length();
		if(size < 8) return null;
		char ch = 0;
		int dateItems = 0;
		int i = 0;
		for(i=0; i<size; i++) { ch = source.charAt(i);
			if(isDigit(ch)) { builder.append(ch); 
			// The manual i++ takes the place of the loop increment skipped by break, so the next
			// group starts right after this digit; "ab1234-56-78" gives "1234.56.78".
			dateItems++; if(dateItems >= 4){builder.append('.'); i++; break; } } }
		dateItems = 0;
		for(; i<size; i++) { ch = source.charAt(i);
			if(isDigit(ch)) { builder.append(ch); 
			dateItems++; if(dateItems >= 2){ builder.append('.'); i++; break; } } }
		dateItems = 0;
		for(; i<size; i++) { ch = source.charAt(i);
			if(isDigit(ch)) { builder.append(ch); 
			dateItems++; if(dateItems >= 2) { return builder.toString(); } } }
		// Fewer than eight digits in total yields null, even when the source is long enough.
		return null;
	}
	public static String randomAlphanumeric(int len) {
		if(len < 1) return null;
		StringBuilder builder = new StringBuilder();
		Random ran = new Random();
		int next = 0;
		for(int i=0; i<len; i++) {
			// Each category has a one-in-three chance, so any single digit is more likely than any
			// single letter: 1/30 against 1/78.
			switch(ran.nextInt(3)) {
			default: next = ran.nextInt(10)+'0'; break;
			// 영소문자
			case 1: next = ran.nextInt(26)+'a'; break;
			// 영대문자
			case 2: next = ran.nextInt(26)+'A'; break; } builder.append((char)next); }
		return builder.toString();
	}
	public static int[] randomPermutation(int items) {
		// Zero gives null and a negative count throws from the array allocation; otherwise the
		// result holds each of 0 to items-1 exactly once.
		if(items == 0) return null;
		int[] result = new int[items];
		for(int z=0; z<items; z++) { result[z] = -1; }
		Random ran = new Random();
		for(int i=0; i<items; i++) {
			int slot = ran.nextInt(items);
			// A taken slot sends i to the last or first free slot; one always exists, because only
			// i of the items slots are filled before step i.
			if(result[slot] != -1) {
				if(ran.nextBoolean()) {
					for(int j=items-1; j>=0; j--) {
						if(result[j] == -1) { result[j] = i;
						break; } } }
				else {
					for(int j=0; j<items; j++) {
						if(result[j] == -1) { result[j] = i;
						break; } } }
			}
			else { result[slot] = i; } }
		return result;
	}
	public static int[] reorderInts(int[] indices, int[] source) {
		if(indices == null) return null;
		if(source == null) return null;
		if(indices.length != source.length) return null;
		int[] ret = new int[source.length];
		// Every index must lie in 0 to length-1. With indices {2,0,1} and {a,b,c} the result is
		// {c,a,b}, which suits a result of randomPermutation.
		for(int i=0; i<source.length; i++) { ret[i] = source[indices[i]]; }
		return ret;
	}
	public static boolean[] reorderBooleans(int[] indices, boolean[] source) {
		if(indices == null) return null;
		if(source == null) return null;
		if(indices.length != source.length) return null;
		boolean[] ret = new boolean[source.length];
		for(int i=0; i<source.length; i++) { ret[i] = source[indices[i]]; }
		return ret;
	}
	public static String[] reorderStrings(int[] indices, String[] source) {
		if(indices == null) return null;
		if(source == null) return null;
		if(indices.length != source.length) return null;
		String[] ret = new String[source.length];
		for(int i=0; i<source.length; i++) { ret[i] = source[indices[i]]; }
		return ret;
	}
	public static void sortIntsPaired(int[] source, int[] target, boolean descending) {
		if(source == null) return;
		if(source.length < 2) return;
		if(target != null) {
			// A target of a different length leaves both arrays untouched with no signal to the
			// caller.
			if(source.length != target.length) return; }
		boolean condition = false;
		int len = source.length;
		int tmp = 0; int next = 0;
		for(int i=0; i<len-1; i++) {
			for(int j=0; j<len-1; j++) { 
				// Bubble sort in place: true gives descending order and false ascending. Each swap
				// is mirrored in target so paired entries stay aligned.
				if(descending) { condition = (source[j] < source[j+1]);  }
				else { condition = (source[j] > source[j+1]); }
				if(condition) {
					tmp = source[j]; next = j+1;
					source[j] = source[next]; source[next] = tmp;
					if(target != null) {
						tmp = target[j]; 
						target[j] = target[next]; target[next] = tmp;
					}
				}
			}
		}
	}
	public static void sortIntsWithStrings(int[] source, String[] target, boolean descending) {
		if(source == null) return;
		if(source.length < 2) return;
		if(target != null) {
			if(source.length != target.length) return; }
		boolean condition = false;
		int len = source.length;
		int tmp = 0; int next = 0; String tmps = null;
		for(int i=0; i<len-1; i++) {
			for(int j=0; j<len-1; j++) { 
				if(descending) { condition = (source[j] < source[j+1]);  }
				else { condition = (source[j] > source[j+1]); }
				if(condition) {
					tmp = source[j]; next = j+1;
					source[j] = source[next]; source[next] = tmp;
					if(target != null) {
						tmps = target[j]; 
						target[j] = target[next]; target[next] = tmps;
					}
				}
			}
		}
	}
	public static char compareSymbol(String left, String right) {
		if(left == null) return 'X';
		if(right == null) return 'X';
		// The comparison is lexicographic, so "10" sorts before "9"; 'X' marks a null operand.
		int compare_result = left.compareTo(right);
		if(compare_result == 0) { return '='; }
		if(compare_result > 0) { return '>'; }
		return '<';
	}
	public static void sortStrings(String[] items) {
		sortStrings(items,true);
	}

	// Static helpers for copying, sorting, releasing and splitting values, plus network state
	// and text wrapping.
    /**
     * Sorts in place with a fixed n-1 passes. The swap decision rests entirely on the symbol
     * compareSymbol returns. A null array or one shorter than 2 is left as it is.
     */
    public static void sortStrings(String[] arr, boolean ascending) {
        if (arr == null) {
            return;
        }
        if (arr.length < 2) {
            return;
        }
        String temp = "";

        for (int j = 0; j < arr.length - 1; j++) {
            String pLeft = "";
            String pRight = "";
            for (int i = 0; i < arr.length - 1; i++) {
                pLeft = arr[i];
                pRight = arr[i + 1];
                boolean isCompared = false;
                if (ascending) {
                    isCompared = compareSymbol(pLeft, pRight) == '>';
                } else {
                    isCompared = compareSymbol(pLeft, pRight) == '<';
                }
                if (isCompared) {
                    temp = arr[i];
                    arr[i] = arr[i + 1];
                    arr[i + 1] = temp;
                }
            }
        }
    }

    /**
     * Sorts in place with a fixed n-1 passes and no early exit. BigDecimal.compareTo returns
     * exactly -1, 0 or 1, so the == tests are exact. Values that compare as 0, such as 2.0 and
     * 2.00, are never swapped and keep their order.
     */
    public static void sortDecimals(BigDecimal[] arr, boolean ascending) {
        if (arr == null) {
            return;
        }
        if (arr.length < 2) {
            return;
        }
        BigDecimal bdBuf;

        for (int j = 0; j < arr.length - 1; j++) {
            for (int i = 0; i < arr.length - 1; i++) {
                boolean isCompared = false;
                if (ascending) {
                    isCompared = arr[i].compareTo(arr[i + 1]) == 1;
                } else {
                    isCompared = arr[i].compareTo(arr[i + 1]) == -1;
                }
                if (isCompared) {
                    bdBuf = arr[i];
                    arr[i] = arr[i + 1];
                    arr[i + 1] = bdBuf;
                }
            }
        }
    }

    /**
     * An empty source gives null, not an empty array.
     */
    public static int[] cloneInts(int[] source) {
        if (source == null) {
            return null;
        }
        if (source.length < 1) {
            return null;
        }
        int[] intsClone = new int[source.length];
        for (int i = 0; i < source.length; i++) {
            intsClone[i] = source[i];
        }
        return intsClone;
    }

    /**
     * Returns -1 when either array is null or the target is shorter than the source, and then
     * nothing is written. Otherwise it returns the count copied, and target slots past
     * source.length stay untouched.
     */
    public static int copyInts(int[] source, int[] target) {
        if (source == null || target == null) {
            return -1;
        }
        if (source.length > target.length) {
            return -1;
        }
        for (int i = 0; i < source.length; i++) {
            target[i] = source[i];
        }
        return source.length;
    }

    public static int copyBytes(byte[] source, byte[] target) {
        if (source == null || target == null) {
            return -1;
        }
        if (source.length > target.length) {
            return -1;
        }
        for (int i = 0; i < source.length; i++) {
            target[i] = source[i];
        }
        return source.length;
    }

    public static int copyObjects(Object[] source, Object[] target) {
        if (source == null || target == null) {
            return -1;
        }
        if (source.length > target.length) {
            return -1;
        }
        for (int i = 0; i < source.length; i++) {
            target[i] = source[i];
        }
        return source.length;
    }

    /**
     * Null source entries are skipped and their target slots keep their old values. The count
     * returned covers non-null entries only, so {"a", null, "b"} returns 2.
     */
    public static int copyStrings(String[] source, String[] target) {
        if (source == null || target == null) {
            return -1;
        }
        if (source.length > target.length) {
            return -1;
        }
        int cpyCount = 0;
        for (int i = 0; i < source.length; i++) {
            if (source[i] == null) {
                continue;
            } else {
                target[i] = new String(source[i]);
                cpyCount++;
            }
        }
        return cpyCount;
    }

    /**
     * Empty input gives null. Null entries stay null in the new array.
     */
    public static String[] copyStringArray(String[] source) {
        if (source == null) {
            return null;
        }
        try {
            if (source.length < 1) {
                return null;
            }
            String[] resultArray = new String[source.length];
            for (int i = 0; i < source.length; i++) {
                if (source[i] == null) {
                    continue;
                }
                resultArray[i] = new String(source[i]);
            }
            return resultArray;
        } catch (Exception ex) {
            AppUtils.showException(ex);
            ex.printStackTrace();
        }
        return null;
    }

    public static String cloneString(String source) {
        if (source == null) {
            return null;
        }
        StringBuilder result = new StringBuilder();
        int iLimit = source.length();
        for (int i = 0; i < iLimit; i++) {
            result.append(source.charAt(i));
        }
        return result.toString();
    }

    /**
     * Null entries are kept as null because cloneString returns null for them. Empty input gives
     * null.
     */
    public static String[] cloneStringArray(String[] source) {
        if (source == null) {
            return null;
        }
        if (source.length < 1) {
            return null;
        }
        String[] arrNew = new String[source.length];
        int iLimitSource = source.length;
        for (int i = 0; i < iLimitSource; i++) {
            arrNew[i] = cloneString(source[i]);
        }
        return arrNew;
    }

    /**
     * Only WIFI and MOBILE network types are recognised; any other active type is reported as
     * "unconn". getActiveNetworkInfo returns null when there is no default network.
     */
    public static String getNetworkTypeName(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info != null) {
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                return "_conn wifi";
            } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                return "_conn data";
            }
        }
        return "unconn";
    }

    /**
     * Checks the type of the active network only, with the same two types as getNetworkTypeName.
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info != null) {
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                return true;
            } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                return true;
            }
        }
        return false;
    }

    /**
     * @param s
     * @return true if s is null or zero length
     */
    public static boolean isEmpty(String s) {
        if (s == null) {
            return true;
        }
        return s.length() < 1;
    }

    public static boolean notEmpty(String s) {
        if (s == null) {
            return false;
        }
        return s.length() != 0;
    }

    public static boolean containsChar(String source, char trgVal) {
        if (isEmpty(source)) {
            return false;
        }
        // A target of char 0 always gives false.
        if (trgVal == 0) {
            return false;
        }
        int iLimit = source.length();
        char tmpChar = 0;
        for (int i = 0; i < iLimit; i++) {
            tmpChar = source.charAt(i);
            if (tmpChar == trgVal) {
                return true;
            }
        }
        return false;
    }

    /**
     * True only when the text starts with "[+]" or "[-]". For example "[-]5" is true, while "[*]5"
     * and "[+" are false.
     */
    public static boolean isSignMarker(String source) {
        if (isEmpty(source)) {
            return false;
        }
        if (source.length() < 3) {
            return false;
        }
        if (source.charAt(0) == '[') {
            char sign = source.charAt(1);
            if (sign == '+' || sign == '-') {
                char mark = source.charAt(2);
                if (mark == ']') {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * A marker with one following space loses that space too, so "[+] 12" gives "12". Any further
     * spaces stay: "[+]  12" gives " 12", and "[+]" gives "".
     */
    public static String stripSignMarker(String source) {
        if (!isSignMarker(source)) {
            return source;
        }
        if (source.charAt(0) == '[') {
            char sign = source.charAt(1);
            if (sign == '+' || sign == '-') {
                char mark = source.charAt(2);
                if (mark == ']') {
                    int startingIndex = 3;
                    if (startingIndex < source.length() && source.charAt(startingIndex) == ' ') {
                        startingIndex = 4;
                    }
                    return source.substring(startingIndex, source.length());
                }
            }
        }
        return source;
    }

    /**
     * The sign swaps, '+' for '-' and '-' for '+'; the rest of the text from ']' on is copied
     * unchanged. Any text that is not a marker comes back as it was.
     */
    public static String invertSignMarker(String source) {
        if (!isSignMarker(source)) {
            return source;
        }
        StringBuilder builder = new StringBuilder();
        char lead = source.charAt(0);
        if (lead == '[') {
            builder.append(lead);
            char sign = source.charAt(1);
            if (sign == '+') {
                builder.append('-');
            } else {
                builder.append('+');
            }
            builder.append(source.substring(2, source.length()));
            return builder.toString();
        }
        return source;
    }

    public static String extractUrl(String source) {
        if (isEmpty(source)) {
            return null;
        }
        int iLimit = source.length();
        int i = 0;
        int startIndex = -1;
        char curChar = 0;
        char preChar = 0;
        // the char carried to the next position is the last one examined
        for (i = 0; i < iLimit; preChar = curChar, i++) {

            curChar = source.charAt(i);
            if (curChar == 'h') {
                //check on h spot
                if (i != 0 && !isWhitespace(preChar)) {
                    continue;
                }
                // Each lookahead checks its index against iLimit first, so a scheme cut off at the
                // end, such as a trailing "http", is not matched.
                if ((i + 1) < iLimit) {
                    curChar = source.charAt(i + 1);
                } else {
                    continue;
                }
                if (curChar != 't') {
                    continue;
                }
                if ((i + 2) < iLimit) {
                    curChar = source.charAt(i + 2);
                } else {
                    continue;
                }
                if (curChar != 't') {
                    continue;
                }
                if ((i + 3) < iLimit) {
                    curChar = source.charAt(i + 3);
                } else {
                    continue;
                }
                if (curChar != 'p') {
                    continue;
                }
                if ((i + 4) < iLimit) {
                    curChar = source.charAt(i + 4);
                } else {
                    continue;
                }
                boolean isHTTPS = false;
                //check if it has a s
                if (curChar == 's') {
                    isHTTPS = true;
                    if ((i + 5) < iLimit) {
                        curChar = source.charAt(i + 5);
                    } else {
                        continue;
                    }
                }
                //immediately check for commmon http or https header...
                if (curChar != ':') {

                    continue;
                }
                // With the 's' present every later offset shifts by one. The two slashes are at
                // i+6 and i+7 for https, and at i+5 and i+6 for http.
                if (isHTTPS) {
                    if ((i + 6) < iLimit) {
                        curChar = source.charAt(i + 6);
                    } else {
                        continue;
                    }
                } else {
                    if ((i + 5) < iLimit) {
                        curChar = source.charAt(i + 5);
                    } else {
                        continue;
                    }
                }
                if (curChar != '/') {
                    continue;
                }
                if (isHTTPS) {
                    if ((i + 7) < iLimit) {
                        curChar = source.charAt(i + 7);
                    } else {
                        continue;
                    }
                } else {
                    if ((i + 6) < iLimit) {
                        curChar = source.charAt(i + 6);
                    } else {
                        continue;
                    }
                }
                if (curChar != '/') {
                    continue;
                } else {
                    // startIndex points at the 'h', so the returned text includes the scheme.
                    startIndex = i;
                    break;
                }
            }
        }

        if (startIndex < 0) {
            return null;
        }
        StringBuilder builder = new StringBuilder();
        for (i = startIndex; i < iLimit; i++) {
            curChar = source.charAt(i);
            if (AppUtils.isBlank(curChar)) {
                break;
            }
            builder.append(curChar);
        }
        String result = null;
        if (builder.length() > 0) {
            result = builder.toString();
        }
        return result;
    }

    public static boolean containsInt(int target, int[] source) {
        if (source == null) {
            return false;
        }
        int iLimit = source.length;
        for (int i = 0; i < iLimit; i++) {
            if (source[i] == target) {
                return true;
            }
        }
        return false;
    }

    /**
     * In Java n % 2 is -1 for odd negative n, and the != 0 test covers that: -3 is odd.
     */
    public static boolean isOdd(int n) {
        if (n == 0) {
            return false;
        }
        return (n % 2) != 0;
    }

    public static boolean isEven(int n) {
        if (n == 0) {
            return true;
        }
        return (n % 2) == 0;

    }

    /**
     * stop() throws IllegalStateException when the player is not in a stoppable state. Catching it
     * lets release() still run.
     */
    public static void releasePlayer(MediaPlayer player) {
        if (player == null) {
            return;
        }
        try {
            player.stop();
        } catch (IllegalStateException ise) {
            ise.printStackTrace();
        }
        player.release();
    }

    public static Bitmap copyBitmap(Bitmap source) {
        if (source == null) {
            return null;
        }
        Bitmap.Config cfg = source.getConfig();
        Bitmap result = null;
        // getConfig can return null for some pixel formats, so ARGB_8888 is used as the fallback.
        // The copy is mutable, and Bitmap.copy may return null if the copy cannot be made.
        if (cfg == null) {
            result = source.copy(Bitmap.Config.ARGB_8888, true);
        } else {
            result = source.copy(cfg, true);
        }
        return result;
    }

    public static void recycleBitmap(Bitmap source) {
        if (source != null) {
            source.recycle();
        }
    }

    /**
     * Each slot is nulled after recycling so the array keeps no reference to a recycled bitmap.
     */
    public static void recycleBitmaps(Bitmap[] bmpItems) {
        if (bmpItems == null) {
            return;
        }
        for (int i = 0; i < bmpItems.length; i++) {
            recycleBitmap(bmpItems[i]);
            bmpItems[i] = null;
        }

    }

    public static void clearStrings(String[] strings) {
        if (strings == null) {
            return;
        }
        for (int i = 0; i < strings.length; i++) {
            if (strings[i] == null) {
                continue;
            }
            strings[i] = null;
        }
    }

    /**
     * Null slots are skipped, and every released item's slot is set to null.
     */
    public static void releaseAll(CalcWidgets.SlotItem[] items) {
        if (items == null) {
            return;
        }
        for (int i = 0; i < items.length; i++) {
            if (items[i] == null) {
                continue;
            }
            items[i].release();
            items[i] = null;
        }
    }

    public static void releaseHolder(ElementList<CalcWidgets.SlotItem> items) {
        if (items == null) {
            return;
        }
        if (items.items == null) {
            return;
        }
        for (int i = 0; i < items.items.length; i++) {
            if (items.items[i] == null) {
                continue;
            }
            items.items[i].release();
            items.items[i] = null;
        }
    }

    /**
     * An empty source gives null, not a one-element array. The prefix goes first, followed by the
     * source entries in order.
     */
    public static String[] prependString(String prefix, String[] source) {
        if (prefix == null || source == null) {
            return null;
        }
        if (source.length == 0) {
            return null;
        }
        String[] result = new String[source.length + 1];
        result[0] = new String(prefix);
        int j = 1;
        for (int i = 0; i < source.length; i++) {
            result[j] = new String(source[i]);
            j++;
        }
        return result;
    }

    private static String capitalizeFirst(String input) {
        if (input == null) {
            return "";
        }
        if (input.length() == 0) {
            return "";
        }
        char c = input.charAt(0);
        if (Character.isUpperCase(c)) {
            return input;
        }
        String letter = Character.toUpperCase(c) + "";
        String remainder = input.substring(1);
        return letter + remainder;
    }

    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // startsWith is case-sensitive. Manufacturer "abc" with model "abc 9" gives "Abc 9", while
        // model "Abc 9" gives "Abc Abc 9".
        if (model.startsWith(manufacturer)) {
            return capitalizeFirst(model);
        } else {
            return capitalizeFirst(manufacturer) + " " + model;
        }
    }

    /**
     * Cuts at the last '.': "a.b.txt" gives "a.b", ".rc" gives "", and text with no dot is
     * returned unchanged.
     */
    public static String stripExtension(String input) {
        if (isEmpty(input)) {
            return input;
        }
        //search for ext...
        int iLimit = input.length() - 1;
        int extIndex = -1;
        for (int i = iLimit; i >= 0; i--) {
            if (input.charAt(i) == '.') {
                extIndex = i;
                break;
            }
        }
        if (extIndex == -1) {
            return input;
        }
        return input.substring(0, extIndex);
    }

    /**
     * The prefix is added only when non-empty and is not stripped itself. Null entries in sources
     * stay null.
     */
    public static String[] prependAndStripExtensions(String prefix, String[] sources) {
        if (sources == null) {
            return null;
        }
        int expectedNewLength = sources.length;
        if (notEmpty(prefix)) {
            expectedNewLength++;
        }
        String[] result = new String[expectedNewLength];
        int j = 0;
        if (notEmpty(prefix)) {
            result[0] = prefix;
            j = 1;
        }
        for (int i = 0; i < sources.length; i++) {
            result[j] = stripExtension(sources[i]);
            j++;
        }
        return result;
    }

    public static boolean containsSubstring(String source, String s) {
        if (source == null || s == null) {
            return false;
        }
        // An empty text is found in any text.
        if (s.length() == 0) {
            return true;
        }
        boolean compareFailure = false;
        for (int i = 0; i < source.length(); i++) {
            if (source.charAt(i) == s.charAt(0)) {
                //check length
                if ((i + s.length()) > source.length()) {
                    return false;
                }
                //compare
                for (int j = 0; j < s.length(); j++) {
                    if (s.charAt(j) != source.charAt(i + j)) {
                        compareFailure = true;
                        break;
                    }
                }
                if (!compareFailure) {
                    return true;
                }
                compareFailure = false;
            }
        }
        return false;
    }

    public static String bytesToDecimalText(byte[] source) {
        if (source == null) {
            return null;
        }
        StringBuilder builder = new StringBuilder();
        // Bytes print as signed decimals, so 0xFF shows as -1.
        for (int i = 0; i < source.length; i++) {
            builder.append(source[i]);
            builder.append(' ');
            if ((i != 0) && i % 10 == 0) {
                builder.append('\n');
            }
        }
        return builder.toString();

    }

    public static String charsToString(char[] source) {
        if (source == null) {
            return null;
        }
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < source.length; i++) {
            builder.append(source[i]);
        }
        return builder.toString();
    }

    public static String bytesToString(byte[] source) {
        if (source == null) {
            return null;
        }
        StringBuilder builder = new StringBuilder();
        char buf = 0;
        for (int i = 0; i < source.length; i++) {
            buf = (char) (source[i] & 0xff);
            builder.append(buf);
        }
        return builder.toString();
    }

    /**
     * Precondition: off >= 0 and off + limit <= source.length. Only off is checked against the
     * length.
     */
    public static String bytesToStringRange(byte[] source, int off, int limit) {
        if (source == null) {
            return null;
        }
        if (limit < 1) {
            return null;
        }
        if (off >= source.length) {
            return null;
        }
        StringBuilder builder = new StringBuilder();
        char buf = 0;
        for (int i = 0; i < limit; i++) {
            buf = (char) (source[off + i] & 0xff);
            builder.append(buf);
        }
        return builder.toString();
    }

    public static String[] splitByWidth(String input, int maxCharWidth) {
        if (input == null) {
            return null;
        }
        if (maxCharWidth < 1) {
            return null;
        }
        if (input.length() == 0) {
            return null;
        }
        //establish return
        int arraySize = ((input.length() / maxCharWidth) + 1);
        String[] result = new String[arraySize];
        for (int i = 0; i < arraySize; i++) {
            result[i] = new String();
        }
        int thisIndex = 0;
        for (int i = 0; i < input.length(); i++) {
            result[thisIndex] += input.charAt(i);
            if ((i + 1) % maxCharWidth == 0) {
                thisIndex++;
            }
        }
        return result;
    }

    /**
     * The first pass sizes the array and the second fills it with the same rules. The ' ' or '.'
     * that ends a chunk stays in that chunk, and unused slots stay "". With wordLimit 2, "a b c d"
     * gives "a b ", "c d", "". A wordLimit of 0 or less ends a chunk at every space.
     */
    public static String[] splitByWordLimit(int wordLimit, String input) {
        if (input == null) {
            return null;
        }
        //first, figure out how many sentences there are...
        int sentenceCount = 0;
        int wordCount = 0;

        for (int i = 0; i < input.length(); i++) {
            if (input.charAt(i) == ' ') {
                wordCount++;
                if (wordCount >= wordLimit) {
                    sentenceCount++;
                    wordCount = 0;
                }
            } else if (input.charAt(i) == '.') {
                sentenceCount++;
                wordCount = 0;
            }
        }

        if (sentenceCount == 0) {
            sentenceCount = 1;
        }

        // Two spare slots are added on top of the counted breaks, and at least one slot is always
        // counted.
        sentenceCount += 2;

        String[] result = new String[sentenceCount];
        for (int i = 0; i < sentenceCount; i++) {
            result[i] = new String();
        }

        int sentenceIndex = 0;
        wordCount = 0;

        for (int i = 0; i < input.length(); i++) {
            result[sentenceIndex] += input.charAt(i);

            if (input.charAt(i) == ' ') {
                wordCount++;
                if (wordCount >= wordLimit) {
                    sentenceIndex++;
                    wordCount = 0;
                }
            } else if (input.charAt(i) == '.') {
                sentenceIndex++;
                wordCount = 0;
            }
        }


        return result;
    }

    /**
     * Each '.' or 0x3002 ends a piece and stays at its end. A trailing dot leaves a final "":
     * "a.b." gives "a.", "b.", "".
     */
    public static String[] splitByDot(String input) {
        if (input == null) {
            return null;
        }

        //how many sentences do we have
        int sLength = 0;
        for (int i = 0; i < input.length(); i++) {
            if (input.charAt(i) == '.' || input.charAt(i) == 0x3002) {
                sLength++;
            }
        }
        //add to sLength to make room...
        sLength++;

        //space our string array
        String[] result = new String[sLength];
        for (int i = 0; i < sLength; i++) {
            result[i] = new String();
        }

        //start adding sentences
        int sentenceIndex = 0;
        for (int i = 0; i < input.length(); i++) {
            result[sentenceIndex] += input.charAt(i);
            if (input.charAt(i) == '.' || input.charAt(i) == 0x3002) {
                sentenceIndex++;
            }
        }


        return result;
    }

    /**
     * '\n' is dropped, and each one starts a new piece. "a\n\nb" gives "a", "", "b", and "" gives
     * one "".
     */
    public static String[] splitByNewline(String input) {
        if (input == null) {
            return null;
        }

        //how many sentences do we have
        int sLength = 0;
        for (int i = 0; i < input.length(); i++) {
            if (input.charAt(i) == '\n') {
                sLength++;
            }
        }
        //add to sLength to make room...
        sLength++;

        //space our string array
        String[] result = new String[sLength];
        for (int i = 0; i < sLength; i++) {
            result[i] = new String();
        }

        //start adding sentences
        int sentenceIndex = 0;
        for (int i = 0; i < input.length(); i++) {
            if (input.charAt(i) == '\n') {
                sentenceIndex++;
                continue;
            }
            result[sentenceIndex] += input.charAt(i);
        }


        return result;
    }

    /**
     * Commas are dropped and spaces are kept. "a, ,b" gives "a", " ", "b".
     */
    public static String[] splitByComma(String input) {
        if (input == null) {
            return null;
        }

        //how many sentences do we have
        int sLength = 0;
        for (int i = 0; i < input.length(); i++) {
            if (input.charAt(i) == ',') {
                sLength++;
            }
        }
        //add to sLength to make room...
        sLength++;

        //space our string array
        String[] result = new String[sLength];
        for (int i = 0; i < sLength; i++) {
            result[i] = new String();
        }

        //start adding sentences
        int sentenceIndex = 0;
        for (int i = 0; i < input.length(); i++) {
            if (input.charAt(i) == ',') {
                sentenceIndex++;
                continue;
            }
            result[sentenceIndex] += input.charAt(i);
        }


        return result;
    }

    /**
     * Each '\n' stays at the end of its piece. "a\nb\n" gives "a\n", "b\n", "".
     */
    public static String[] splitLinesKeepNewline(String input) {
        if (input == null) {
            return null;
        }

        //how many sentences do we have
        int sLength = 0;
        for (int i = 0; i < input.length(); i++) {
            if (input.charAt(i) == '\n') {
                sLength++;
            }
        }
        //add to sLength to make room...
        sLength++;

        //space our string array
        String[] result = new String[sLength];
        for (int i = 0; i < sLength; i++) {
            result[i] = new String();
        }

        //start adding sentences
        int sentenceIndex = 0;
        for (int i = 0; i < input.length(); i++) {
            result[sentenceIndex] += input.charAt(i);
            if (input.charAt(i) == '\n') {
                sentenceIndex++;
            }
        }


        return result;
    }

    /**
     * Precondition: source must be non-empty, because the first char is read before any length
     * check. Null paint or null source returns null.
     */
    public static StringList wrapTextToWidth(String source, Paint paint, int w, boolean dash) {
        if (paint == null) {
            return null;
        }
        if (source == null) {
            return null;
        }

        //reserve room of up to two widths of the first char
        char firstChar = source.charAt(0);
        String firstCharText = "" + firstChar;
        int firstCharWidth = (int) paint.measureText(firstCharText);

        if (w > firstCharWidth) {
            w = w - firstCharWidth;
        }
        if (w > firstCharWidth) {
            w = w - firstCharWidth;
        }

        //check width of entire string
        int totalWidth = (int) paint.measureText(source);
        //if whole string under width, just return that
        if (totalWidth <= w) {
            // If the whole text fits the reduced width, the result is a one-entry list holding
            // source as is.
            StringList tmp = new StringList(1);
            tmp.setAt(0, source);
            return tmp;
        }

        CharBuffer buf = new CharBuffer();
        StringList outputList = new StringList(4);
        for (int iChar = 0; iChar < source.length(); iChar++) {
            buf.add(source.charAt(iChar));
            int bufWidth = (int) paint.measureText(buf.getString());
            // The char whose addition pushed the buffer over w is taken back off and starts the
            // next line. An emitted line therefore stays within w, apart from the dash.
            if (bufWidth > w) {
                //dash appropriately...
                //word wrap!
                buf.rewind();
                char last = buf.pollLast();
                //throw last on and dash
                if (dash) {
                    buf.add('-');
                }
                String clipped = buf.getString();
                outputList.add(clipped);
                buf.clearValues();
                buf.add(last);
            }
        }

        // Whatever is left after the loop becomes the last line. It always holds at least the
        // carried-over char, or the chars added since the last break.
        buf.rewind();
        if (buf.size() > 0) {
            String last = buf.getString();
            outputList.add(last);
        }


        return outputList;
    }

	// File, path and message helpers.
	public static void deleteFolder(String path) {

		File dir = new File(path);

		// Children are deleted first, because File.delete removes only empty directories. A path
		// that does not exist or is a plain file has no listing.
		File[] files = dir.listFiles();
		if (files == null) files = new File[0];
		for (File file : files) {
			if (file.isDirectory()) {
				deleteFolder(file.getAbsolutePath());
			} else {
				file.delete();
			}
		}

		dir.delete();
	}


	public static boolean deleteFile(String filePath) throws Exception {

		File f = new File(filePath);
		if (!f.exists()) { return false; }

		return f.delete();
	}



	//////////////////////////////////////////////////////////////////////
	// moveFile ++
	//////////////////////////////////////////////////////////////////////
	public static String moveFile(String inputPath, String outputPath) throws Exception {

		String result = "_OK";
		if (inputPath == null || outputPath == null) { return "input null"; }

		File sourceFile = new File(inputPath);
		File destinationFile = new File(outputPath);
		// A rename is tried first. When it fails, the bytes are copied and the source is deleted.
		if (sourceFile.renameTo(destinationFile)) {
			sourceFile = null;
			destinationFile = null;
			// Success here is "_OK" in upper case, unlike the "_Ok" returned elsewhere in this
			// class. Callers must compare the exact text.
			return "_OK";
		}

		FileInputStream in = null;
		FileOutputStream out = null;

		try {
			in = new FileInputStream(sourceFile);
			out = new FileOutputStream(destinationFile);

			int size = (int) sourceFile.length();

			// The buffer holds the whole file, so most files copy in one read.
			byte[] buf = new byte[size];

			try {
				int bytesRead = 0;
				while ((bytesRead = in.read(buf, 0, size)) > 0) {
					out.write(buf, 0, bytesRead);
				}

			} catch (IOException e) {
				e.printStackTrace();
				result = "UNDEFINED";

			} finally {

				try {
					in.close();
					out.close();

				} catch (IOException e) {
					e.printStackTrace();

				}
			}



		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return "file not found";

		}

		// The source is kept when the copy failed.
		if (result.equals("_OK")) sourceFile.delete();

		return result;
	}



	//////////////////////////////////////////////////////////////////////
	// isValidFileName ++
	//////////////////////////////////////////////////////////////////////
	public static boolean isValidFileName(String fileName) {

		// Null or empty names are invalid. Otherwise one illegal character rejects the name.
		if (AppUtils.isEmpty(fileName)) return false;

		boolean result = true;
		char ch;

		int strLen = fileName.length();
		for (int i = 0; i < strLen; ++i) {
			ch = fileName.charAt(i);
			if (isIllegalFileNameChar(ch)) {
				result = false;
				break;
			}
		}

		return result;
	}




	//////////////////////////////////////////////////////////////////////
	// fileExists ++
	//////////////////////////////////////////////////////////////////////
	public static boolean fileExists(String filePath)
	{
		// A null path counts as missing.
		if (filePath == null) return false;
		boolean result = false;

		File f = new File(filePath);
		if (f.exists()) {
			result = true;
		}

		f = null;

		return result;
	}

	//////////////////////////////////////////////////////////////////////
	// fileNotExists ++
	//////////////////////////////////////////////////////////////////////
	public static boolean fileNotExists(String filePath)
	{
		boolean isthere = fileExists(filePath);
		if (isthere) return false;
		else return true;
	}

	//////////////////////////////////////////////////////////////////////
	// getExtension ++
	//////////////////////////////////////////////////////////////////////
	public static String getExtension(String fileName) {

		if (AppUtils.isEmpty(fileName))
			return null;

		char ch;
		int len;

		len = fileName.length();

		// find the position right after the last dot
		int seekpos = 0;
		boolean dotfound = false;
		for (int i = len - 1; i >= 0; i--) {
			ch = fileName.charAt(i);

			if (ch == '.') {
				// Example: "a.b.txt" gives "txt". A name ending in '.' gives null.
				seekpos = i + 1;
				dotfound = true;
				break;
			}
		}

		if (!dotfound) return null;
		// A trailing dot gives null rather than an empty extension.
		if (seekpos >= len) return null;

		StringBuilder builder = null;

		for (int i = seekpos; i < len; i++) {
			ch = fileName.charAt(i);
			if (builder == null) builder = new StringBuilder();
			builder.append(ch);
		}

		return builder.toString();
	}




	//////////////////////////////////////////////////////////////////////
	// listFiles ++
	//////////////////////////////////////////////////////////////////////
	public static String[] listFiles(String folderPath) {

		String[] fileNames = null;

		if (AppUtils.isEmpty(folderPath))
			return null;

		try {
			File f = new File(folderPath);
			if (!f.isDirectory()) {
				return null;
			}

			// list returns names only, not full paths.
			fileNames = f.list();

		} catch (Exception ex) {
			ex.printStackTrace();
			fileNames = null;
		}

		return fileNames;
	}




	//////////////////////////////////////////////////////////////////////
	// listFilesByExtension ++
	//////////////////////////////////////////////////////////////////////
	public static String[] listFilesByExtension(String folderPath, String extension) {

		String[] result = null;
		String[] cursubs;
		String curext;

		try {

			if (AppUtils.isEmpty(folderPath)) {
				return null;
			}

			cursubs = AppUtils.listFiles(folderPath);
			if (cursubs == null) {
				return null;
			}

			// With no extension filter, every entry is returned, including folders.
			if (AppUtils.isEmpty(extension)) {
				// just return the raw values
				result = cursubs;
				return result;
			}



			int cnt = 0;

			for (int i = 0; i < cursubs.length; ++i) {

				// curext is null for names with no dot or a trailing dot.
				curext = getExtension(cursubs[i]);

				if (AppUtils.equalsIgnoreCaseNotNull(curext, extension)) {
					// stays null while nothing matches
					if (result == null) result = new String[cursubs.length];
					result[cnt++] = cursubs[i];

				}
			}



		} catch (Exception ex) {

			AppUtils.showException(ex);
			ex.printStackTrace();
			return null;
		}

		return result;
	}


	public static String[] listFilesByExtensionStripped(String folderPath
			, String extension, boolean stripped) {

		String[] result = null;
		String[] cursubs;
		String curext;

		try {

			if (AppUtils.isEmpty(folderPath)) {
				return null;
			}

			cursubs = AppUtils.listFiles(folderPath);
			if (cursubs == null) {
				return null;
			}

			if (AppUtils.isEmpty(extension)) {
				// just return the raw values
				result = cursubs;
				return result;
			}

			int cnt = 0;

			for (int i = 0; i < cursubs.length; ++i) {
				curext = getExtension(cursubs[i]);

				if (AppUtils.equalsIgnoreCaseNotNull(curext, extension)) {

					// stays null while nothing matches
					if (result == null) result = new String[cursubs.length];

					if (stripped) {
						result[cnt++] = stripExtension(cursubs[i]);

					} else {
						result[cnt++] = cursubs[i];

					}
				}
			}


		} catch (Exception ex) {

			AppUtils.showException(ex);
			ex.printStackTrace();
			return null;
		}

		return result;
	}



	//////////////////////////////////////////////////////////////////////
	// getParentPath ++
	//////////////////////////////////////////////////////////////////////
	public static String getParentPath(String filePath) {

		if (filePath == null) return null;

		char ch;

		int len = filePath.length();
		if (len < 1) return null;

		int seekpos = -1;
		for (int i = len - 1; i >= 0; i--) {
			ch = filePath.charAt(i);

			if (ch == '/') {
				// Example: "/a/b.txt" gives "/a/", keeping the trailing slash.
				seekpos = i;
				break;
			}
		}

		StringBuilder builder = new StringBuilder();
		for (int i = 0; i <= seekpos; i++) {
			ch = filePath.charAt(i);

			builder.append(ch);

			if (i == seekpos) break;
		}

		return builder.toString();
	}


	//////////////////////////////////////////////////////////////////////
	// addExtension ++
	//////////////////////////////////////////////////////////////////////
	public static String addExtension(String fileName, String extension) {

		if (AppUtils.isEmpty(fileName)) return null;

		if (extension == null) extension = "";

		String basename = fileName;
		// Any existing extension is replaced. Example: "a.txt" with "csv" gives "a.csv". A null
		// extension leaves the name ending in '.'.
		basename = stripExtension(basename);


		return basename + "." + extension;
	}



	//////////////////////////////////////////////////////////////////////
	// splitPath ++
	//////////////////////////////////////////////////////////////////////
	public static String[] splitPath(String filePath) {

		String[] result = new String[2];

		if (filePath == null) return null;

		char ch;

		int len = filePath.length();
		if (len < 1) return null;

		int seekpos = -1;
		for (int i = len - 1; i >= 0; i--) {
			ch = filePath.charAt(i);

			if (ch == '/') {
				seekpos = i;
				break;
			}
		}

		StringBuilder builder = new StringBuilder();
		String parent = null;

		for (int i = 0; i < len; i++) {
			ch = filePath.charAt(i);
			builder.append(ch);
			// Example: "/a/b.txt" gives {"/a/", "b.txt"}. A path ending in '/' gives an empty file
			// name.
			if (i == seekpos) {
				parent = builder.toString();
				break;
			}
		}

		// append the rest

		builder = new StringBuilder();

		for (int i = seekpos + 1; i < len; i++) {
			ch = filePath.charAt(i);
			builder.append(ch);
		}

		String fileName = builder.toString();
		result[0] = parent;
		result[1] = fileName;

		return result;
	}


	//////////////////////////////////////////////////////////////////////
	// getFileName ++
	//////////////////////////////////////////////////////////////////////
	public static String getFileName(String filePath) {

		String result = null;

		String[] split = splitPath(filePath);
		if (split == null) return null;
		if (split.length < 2) return null;

		result = split[1];

		split[1] = null;
		split[0] = null;

		return result;
	}




	//////////////////////////////////////////////////////////////////////
	// getBaseName ++
	//////////////////////////////////////////////////////////////////////
	public static String getBaseName(String text) {

		// A null or empty text is returned as given.
		if (AppUtils.isEmpty(text)) return text;

		char ch;
		StringBuilder builder = new StringBuilder();

		int len = text.length();
		int lastDotPos = len;
		int lastSlashPos = -1;

		// exclude extension
		for (int i = len - 1; i >= 0; i--) {
			ch = text.charAt(i);
			if (ch == '.') {
				lastDotPos = i;
				break;
			}
		}


		// exclude front folder's name
		for (int i = lastDotPos - 1; i >= 0; i--) {
			ch = text.charAt(i);
			if (ch == '/') {
				lastSlashPos = i;
				break;
			}
		}



		for (int i = lastSlashPos + 1; i < len; i++) {

			ch = text.charAt(i);
			if (i == lastDotPos) break;
			builder.append(ch);

		}

		return builder.toString();
	}


	//////////////////////////////////////////////////////////////////////
	// getBaseNames ++
	//////////////////////////////////////////////////////////////////////
	public static String[] getBaseNames(String[] texts) {

		if (texts == null) return null;

		int len = texts.length;
		String[] result = new String[len];

		for (int i = 0; i < len; ++i) {
			// Entries map one to one, and null entries go through getBaseName unchanged.
			result[i] = getBaseName(texts[i]);
		}

		return result;
	}




	public static long getFileSize(String filePath) {
		long result = 0;
		// Both a null path and a missing file give 0.
		if (filePath == null) return result;

		File f = new File(filePath);
		if (f.exists()) result = f.length();
		return result;
	}


	public static String getExternalStoragePath() {

		String result = null;

		String state = Environment.getExternalStorageState();

		// Null unless the media is mounted.
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			// We can read and write the media
			result = Environment.getExternalStorageDirectory().getAbsolutePath();
		}

		return result;
	}



	//////////////////////////////////////////////////////////////////////
	// removeBytesAt ++
	//////////////////////////////////////////////////////////////////////
	public static String removeBytesAt(String filePath, int pos, int byteCount) {

		String status = "exception io";

		// Status strings are returned instead of exceptions. Only "_Ok" means the bytes were
		// removed.
		if (byteCount < 1) return "invalid para";
		if (filePath == null) return "in null";
		File f = new File(filePath);
		if (!f.exists()) return "file not found";

		byte[] allbytes = AppUtils.readFileBytes(filePath);
		if (allbytes == null) return "null buf";

		FileOutputStream fos = null;
		try {
			// Opening the stream truncates the file, so its bytes must already be in allbytes.
			fos = new FileOutputStream(f);

			status = "init";

			for (int i = 0; i < allbytes.length; ++i) {
				// Example: 10 bytes, pos 3, byteCount 2: bytes 3 and 4 are dropped and 8 remain. A
				// count past the end just drops the tail.
				if (i == pos) {
					i += (byteCount - 1);
					status = "_Ok";
					continue;
				}


				fos.write(allbytes[i]);

			}


		} catch (FileNotFoundException fnfe) {
			fnfe.printStackTrace();
			status = "exception file not found";

		} catch (IOException ioe) {
			ioe.printStackTrace();
			status = "exception io";

		} finally {

			try {
				if (fos != null) fos.close();

			} catch (IOException e) {
				e.printStackTrace();
				status = "exception io";
			}
		}

		// When pos is outside the file, nothing is skipped, the bytes are written back unchanged
		// and "init" is returned.
		return status;
	}



	//////////////////////////////////////////////////////////////////////
	// copyFileTo ++
	//////////////////////////////////////////////////////////////////////
	public static String copyFileTo(String inFilePath, String folderPath, String copyName) {

		String status = "exception";
		FileOutputStream out = null;

		if (inFilePath == null || folderPath == null
				|| copyName == null) return "in null";

		File dir = new File(folderPath);
		if (!dir.exists()) {
			dir.mkdirs();
			if (!dir.exists()) return "folder not found";
		}

		// The folder and name are joined as they are, so folderPath must end with a separator.
		File f = new File(folderPath + copyName);
		if (!f.exists()) {
			try {
				f.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}

			if (!f.exists()) return "file not found";
		}

		byte[] buf = AppUtils.readFileBytes(inFilePath);
		if (buf == null) return "null buf";

		try {

			out = new FileOutputStream(f);

			for (int i = 0; i < buf.length; ++i) {
				out.write(buf[i]);
			}

			status = "_Ok";

		} catch (FileNotFoundException fnfe) {
			fnfe.printStackTrace();
			status = "exception";

		} catch (IOException ioe) {
			ioe.printStackTrace();
			status = "exception";

		} finally {

			try {
				if (out != null) out.close();

			} catch (IOException e) {
				e.printStackTrace();
				status = "exception";
			}
		}


		return status;
	}


	public static void showUnknownError(int errorCode){

		MessageHelper appstate = MessageHelper.getInstance();

		ConfirmDialog dlg = new ConfirmDialog(appstate.context);
		dlg.show(true
				, "오류(Error)"
				, "알 수 없는 오류\n(Unknown Error)\n"
						+ "에러코드(Error code) : " + errorCode, "[ 닫 기 ]");
	}

	public static void showErrorMessage(String msg){

		MessageHelper appstate = MessageHelper.getInstance();

		// A null or empty message shows the fixed unknown-error text.
		if (AppUtils.isEmpty(msg)) msg = "알 수 없는 오류(Unknown Error)";

		ConfirmDialog dlg = new ConfirmDialog(appstate.context);
		dlg.show("오류(Error)", msg, "[ 확 인 ]");
	}

	/**
	 * The dialog shows the full trace text and falls back to a fixed message when it is empty.
	 */
	public static void showException(Throwable ex){

		MessageHelper appstate = MessageHelper.getInstance();
		String msg = AppUtils.getExceptionTraceString(ex);

		if (AppUtils.isEmpty(msg)) msg = "알 수 없는 오류(Unknown Error)";

		ConfirmDialog dlg = new ConfirmDialog(appstate.context);
		dlg.show("오류(Error)", msg, "[ 확 인 ]");
	}



	public void createDirectory(String dirPath) {

		if (dirPath == null) return;

		File dir = new File(dirPath);
		if (!dir.exists()) {
			dir.mkdirs();
			dir.exists();

		}
	}


	public boolean createFile(String filePath) {

		boolean result = false;
		if (filePath == null) return false;

		File f = new File(filePath);
		if (!f.exists()) {
			try {
				// Returns false also when the file already exists.
				result = f.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}


		return result;
	}





	//////////////////////////////////////////////////////////////////////
	// writeBytesPadded ++
	//////////////////////////////////////////////////////////////////////
	public static String writeBytesPadded(byte[] data, String toFolderPath
			, String outFileName, long startPos) {

		String status = "exception";
		FileOutputStream out = null;

		// An empty data array is refused before any file is created.
		if (data == null) return "in null";
		if (data.length == 0) return "in 0 length";

		if (toFolderPath == null || outFileName == null) return "in null";

		File dir = new File(toFolderPath);
		if (!dir.exists()) {
			dir.mkdirs();
			if (!dir.exists()) return "folder not found";
		}

		// The folder and name are joined as they are, so toFolderPath must end with a separator.
		File f = new File(toFolderPath + outFileName);
		boolean existed = f.exists();

		long pos = 0;
		int datalen = data.length;

		if (!existed) {

			try {
				f.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}

			if (!f.exists()) return "file not found";

			try {

				out = new FileOutputStream(f);

				// new file: pad with 0xFF up to startPos, then write data
				pos = 0;
				// A negative startPos writes no padding, and data starts at offset 0.
				while (pos < startPos) {
					out.write((byte)0xFF);
					pos++;
				}

				out.write(data);
				status = "_Ok";

			} catch (IOException e) {
				e.printStackTrace();
				status = "exception";

			} finally {

				try {
					if (out != null) out.close();
				} catch (IOException e) {
					e.printStackTrace();
					status = "exception";
				}
			}


			return status;
		}




		// read the existing bytes

		final String fpath = toFolderPath + outFileName;

		// The whole file is read before it is reopened, because opening a FileOutputStream on it
		// truncates it to zero bytes.
		byte[] filebuf = AppUtils.readFileBytes(fpath);
		if (filebuf == null) return "null buf";

		try {

			out = new FileOutputStream(f);

			status = "init";

			// copy the old bytes, overwriting them with data at startPos
			for (int i = 0; i < filebuf.length; ++i) {

				// Example: 10 old bytes, startPos 4, 3 data bytes: old 0..3, then data, then old
				// 7..9, so the length stays 10. With startPos 8 and 5 data bytes, the skip runs
				// past the end and the file grows to 13.
				if (i == startPos) {

					out.write(data);

					// advance
					i += datalen - 1;
					status = "_Ok";
					continue;
				}


				out.write(filebuf[i]);

			}


			// append when data starts right at the end of the old bytes

			if (!status.equals("_Ok")) {

				// Example: 10 old bytes, startPos 10, 3 data bytes: the result is 13 bytes.
				if (filebuf.length == startPos) {
					out.write(data);
					status = "_Ok";
				}
			}



			// pad with 0xFF when data starts after the end of the old bytes

			if (!status.equals("_Ok")) {

				if (filebuf.length < startPos) {

					// Example: 10 old bytes, startPos 12: two 0xFF bytes, then data, so 3 data
					// bytes give 15.
					long diff = startPos - filebuf.length;

					pos = 0;
					while (pos < diff) {
						out.write((byte)0xFF);
						pos++;
					}


					out.write(data);
					status = "_Ok";

				}
			}




		} catch (FileNotFoundException fnfe) {
			fnfe.printStackTrace();
			status = "exception";

		} catch (IOException ioe) {
			ioe.printStackTrace();
			status = "exception";

		} finally {

			try {
				if (out != null) out.close();

			} catch (IOException e) {
				e.printStackTrace();
				status = "exception";
			}
		}


		// A negative startPos matches no branch, so the old bytes are written back unchanged and
		// "init" is returned.
		return status;
	}

    /**
     * Writes in so that it starts at byte offset pre of folder + fn, padding any gap with 0xff
     * bytes. It returns "_Ok" on success, and otherwise a message that never starts with '_'.
     * Example: with a new file, pre = 3 and in = {01, 02}, the file becomes FF FF FF 01 02.
     */
    public static String writeBytesPadded(boolean forceNew, byte[] in, String folder, String fn, long pre) throws Exception {

        if (in == null) {
            return "in null";
        }
        if (in.length == 0) {
            return "in 0 length";
        }
        if ((folder == null) || (fn == null)) {
            return "in null";
        }

        File dir = new File(folder);

        if (!dir.exists()) {

            dir.mkdirs();

            if (!dir.exists()) {
                return "folder not found";
            }
        }


        // No separator is inserted between folder and fn, so folder must already end with one.
        File file = new File(folder + fn);
        // With forceNew set, an existing file goes to deleteFile, so the exists() check below
        // decides whether the old content is kept.
        if (forceNew && file.exists()) { // delete old twin
            deleteFile(folder + fn);
        }

        if (!file.exists()) {
            try {
                // A failed create is only printed; the exists() check that follows decides the
                // outcome.
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();

            }
            if (!file.exists()) {
                return "file not found";
            }

            FileOutputStream fos = null;
            String result = "exception";
            try {
                fos = new FileOutputStream(file);
                long ix;
                for (ix = 0; ix < pre; ix++) {
                    fos.write((byte) 0xff);
                }
                fos.write(in);
                result = "_Ok";
            } catch (IOException e) {
                e.printStackTrace();

            } finally {
                try {
                    if (fos != null) {
                        fos.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    result = "exception";
                }
            }
            return result;
        } else {

            // The old content must be read before any FileOutputStream is opened without append,
            // because opening it that way truncates the file.
            byte[] buf = readFileBytes(folder + fn);


            if (buf == null) {
                return "null buf";
            }

            String result = "exception";
            FileOutputStream fos = null;
            try {
                // When the old data is shorter or longer than pre, the whole file is rewritten
                // from buf. A negative pre never matches an index and is not beyond the end, so
                // the file is rewritten unchanged and the result is "init".
                if (buf.length != pre) {
                    fos = new FileOutputStream(file);
                    boolean flag = false;

                    for (int i = 0; i < buf.length; i++) {
                        if (i == pre) {
                            fos.write(in);
                            flag = true;
                            // This overwrites instead of inserting, so in.length old bytes are
                            // skipped. Example: a 6-byte buf, pre = 2 and a 3-byte in give
                            // old[0..1], then in, then old[5]. The length stays 6.
                            i += in.length - 1;

                        } else {
                            fos.write(buf[i]);
                        }
                    }
                    if (!flag && (buf.length == pre)) {
                        fos.write(in);
                        flag = true;
                    }
                    // If the data ends before pre, the gap is filled with 0xff. Example: a 2-byte
                    // buf and pre = 5 give old[0..1], FF FF FF, then in.
                    if (!flag && (buf.length < pre)) {
                        long ix, diff = pre - buf.length;
                        for (ix = 0; ix < diff; ix++) {
                            fos.write(0xff);
                        }
                        fos.write(in);
                        result = "_Ok";
                    } else {
                        result = flag ? "_Ok" : "init";
                    }

                } else {
                    // data ends exactly at the offset: append
                    fos = new FileOutputStream(file, true);
                    fos.write(in);
                    result = "_Ok";
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();

            } catch (IOException e) {
                e.printStackTrace();

            } finally {
                try {
                    if (fos != null) {
                        fos.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    result = "exception";
                }
            }

            return result;
        }

    }

    /**
     * Each pair of hex characters becomes one byte. An odd trailing character is ignored, so "abc"
     * gives {0xAB}. A non-hex pair throws NumberFormatException.
     */
    public static byte[] hexToBytesOrNull(String sHex) {
        String hexPair;
        if ((sHex == null) || (sHex.length() == 0)) {
            return null;
        }
        byte[] out = new byte[sHex.length() / 2];

        for (int i = 0; i < out.length; i++) {
            hexPair = sHex.substring(2 * i, 2 * i + 2);
            // A value of 128 or more wraps when cast, so "ff" becomes (byte) -1.
            out[i] = (byte) (Integer.parseInt(hexPair, 16) & 0xff);
        }

        return out;
    }

    /**
     * Unlike writeBytesPadded, this inserts rather than overwrites when the file exists. The file
     * is always rewritten in full and grows by in.length.
     */
    public static String writeBytesPaddedAt(byte[] in, String folder, String fn, int pre) {

        if (in == null) {
            return "in null";
        }
        if (in.length == 0) {
            return "in 0 length";
        }
        if ((folder == null) || (fn == null)) {
            return "in null";
        }

        File dir = new File(folder);

        if (!dir.exists()) {

            dir.mkdirs();

            if (!dir.exists()) {
                return "folder not found";
            }
        }


        File file = new File(folder + fn);

        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();

            }
            if (!file.exists()) {
                return "file not found";
            }

            FileOutputStream fos = null;
            String result = "exception";
            try {
                fos = new FileOutputStream(file);
                int ix;
                for (ix = 0; ix < pre; ix++) {
                    fos.write((byte) 0xff);
                }
                fos.write(in);
                result = "_Ok";
            } catch (IOException e) {
                e.printStackTrace();

            } finally {
                try {
                    if (fos != null) {
                        fos.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    result = "exception";
                }
            }
            return result;
        } else {

            byte[] buf = readFileBytes(folder + fn);


            if (buf == null) {
                return "null buf";
            }

            String result = "Exception";
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(file);
                boolean flag = false;

                // The old byte at pre is still written after in. Example: buf = {A, B, C}, pre = 1
                // and in = {X} give A X B C.
                for (int i = 0; i < buf.length; i++) {
                    if (i == pre) {
                        fos.write(in);
                        flag = true;

                    }
                    fos.write(buf[i]);

                }
                if (!flag && (buf.length == pre)) {
                    fos.write(in);
                    result = "_Ok";
                } else {
                    // If the old data is shorter than pre, nothing from in is written, no padding
                    // is added, and the result is "init".
                    result = flag ? "_Ok" : "init";
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();

            } catch (IOException e) {
                e.printStackTrace();

            } finally {
                try {
                    if (fos != null) {
                        fos.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    result = "Exception";
                }
            }
            return result;
        }


    }

    public static boolean isOkStatus(String status) {

        if (status == null) {
            return false;
        }

        // Success strings from the writers here start with '_' ("_Ok"). None of their error
        // strings do.
        return status.charAt(0) == '_';

    }

    public static boolean isNotOkStatus(String status) {
        return !isOkStatus(status);
    }

    /**
     * A null on either side gives false, even when both are null.
     */
    public static boolean equalsNotNull(String a, String b) {
        if ((a == null) || (b == null)) {
            return false;
        }
        return a.equals(b);
    }


    public static String toLowerAscii(String in) {
        if (in == null) {
            return null;
        }

        int leng = in.length();

        char c;
        StringBuilder builder = new StringBuilder();

        for (int ix = 0; ix < leng; ix++) {

            c = in.charAt(ix);

            if (isUpperCase(c)) {
                // Adding 32 moves an ASCII capital to its lower-case letter, for example 'A' (65)
                // to 'a' (97).
                c += 32;
            }
            builder.append(c);
        }
        return builder.toString();
    }

    public static boolean equalsIgnoreCaseNotNull(String a, String b) {
        // Two nulls also compare as not equal.
        if ((a == null) || (b == null)) {
            return false;
        }

        return equalsNotNull(toLowerAscii(a), toLowerAscii(b));
    }

    /**
     * Places the single byte in at offset pre, overwriting the byte already there or padding with
     * 0xff past the end. The result stays "init" when the write fails or pre is negative.
     */
    public static String writeByteRecord(byte in, String folder, String fn, int pre) {

        if ((folder == null) || (fn == null)) {
            return "null para";
        }

        File dir = new File(folder);

        if (!dir.exists()) {

            dir.mkdirs();

            if (!dir.exists()) {
                return "not found folder";
            }
        }

        File file = new File(folder + fn);

        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (!file.exists()) {
                return "FALSE";
            }

            FileOutputStream fos = null;
            String result = "init";
            try {
                fos = new FileOutputStream(file);
                int ix;
                for (ix = 0; ix < pre; ix++) {
                    fos.write((byte) 0xff);
                }
                fos.write(in);
                result = "_Ok";
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    if (fos != null) {
                        fos.close();
                    }
                } catch (IOException e) {
                    // A failed close is only printed here, and result keeps its earlier value.
                    e.printStackTrace();
                }
            }
            return result;
        } else {
            String result = "FALSE";
            byte[] buf = readFileBytes(folder + fn);
            if (buf == null) {
                return "FALSE";
            }
            FileOutputStream fos = null;
            result = "init";

            try {
                fos = new FileOutputStream(file);
                boolean flag = false;
                int i;
                // Exactly one old byte is replaced at pre, so the file length does not change
                // unless pre is at or past the end.
                for (i = 0; i < buf.length; i++) {
                    if (i == pre) {
                        fos.write(in);
                        flag = true;
                        result = "_Ok";
                    } else {
                        fos.write(buf[i]);
                    }
                }
                if (!flag && (buf.length == pre)) {
                    fos.write(in);
                    flag = true;
                    result = "_Ok";
                }
                if (!flag && (buf.length < pre)) {
                    int ix, diff = pre - buf.length;
                    for (ix = 0; ix < diff; ix++) {
                        fos.write(0xff);
                    }
                    fos.write(in);
                    result = "_Ok";
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    if (fos != null) {
                        fos.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return result;
        }

    }

    /**
     * Same placement as writeByteRecord, but pre is a long so that offsets can go beyond int
     * range.
     */
    public static String writeByteRecordPadded(byte in, String folder, String fn, long pre) {

        if ((folder == null) || (fn == null)) {
            return "null para";
        }

        File dir = new File(folder);

        if (!dir.exists()) {

            dir.mkdirs();

            if (!dir.exists()) {
                return "not found folder";
            }
        }

        File file = new File(folder + fn);

        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (!file.exists()) {
                return "FALSE";
            }

            FileOutputStream fos = null;
            String result = "init";
            try {
                fos = new FileOutputStream(file);
                long ix;
                for (ix = 0; ix < pre; ix++) {
                    fos.write((byte) 0xff);
                }
                fos.write(in);

                result = "_Ok";
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    if (fos != null) {
                        fos.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return result;
        } else {
            String result = "FALSE";
            byte[] buf = readFileBytes(folder + fn);
            if (buf == null) {
                return "FALSE";
            }
            FileOutputStream fos = null;
            result = "init";

            try {
                fos = new FileOutputStream(file);
                boolean flag = false;
                long i;
                for (i = 0; i < buf.length; i++) {
                    if (i == pre) {
                        fos.write(in);
                        flag = true;
                        result = "_Ok";
                    } else {
                        // The cast cannot lose bits, since i is always below buf.length.
                        fos.write(buf[(int) i]);
                    }
                }
                if (!flag && (buf.length == pre)) {
                    fos.write(in);
                    flag = true;
                    result = "_Ok";
                }
                if (!flag && (buf.length < pre)) {
                    long ix, diff = pre - buf.length;
                    for (ix = 0; ix < diff; ix++) {
                        fos.write(0xff);
                    }
                    fos.write(in);
                    result = "_Ok";
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    if (fos != null) {
                        fos.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return result;
        }

    }

	// Writes a 4-byte block at the offset. Returns "_Ok" when the block was written, "init" when it was not.
 	public static String writeBlockAtOffset(int data, String folderForWrite, String fileBlockName, int offset)
	{
		String result = "init";

		String ok = "_Ok";
		String failed = "FALSE";
		String folderNotFound = "not found folder";
		String nullParameters = "null para";

		if (folderForWrite == null || fileBlockName == null)
		{
			return nullParameters;
		}

		File f = new File(folderForWrite);

		if (!f.exists()) 
		{
			f.mkdirs();

			// The result of mkdirs is ignored. The folder counts only if it exists afterwards.
			if (!f.exists()) 
			{
				return folderNotFound;
			}
		}

		FileOutputStream fos = null;
		byte[] bytesData = intToBytes(data);

		if (bytesData == null)
		{
			return failed;
		}
		
		// The path is joined by plain concatenation, so folderForWrite must end with a separator:
		// "data" plus "x.bin" names "datax.bin", not a file inside data.
		File file = new File(folderForWrite + fileBlockName);
		
		if (!file.exists())
		{
			try
			{
				file.createNewFile();
			} 
			catch(IOException e)
			{
				e.printStackTrace();
			}
			
			// A failure in createNewFile is only printed, so existence decides whether to go on.
			if (!file.exists())
			{
				return failed;
			} 
			
			try
			{
				fos = new FileOutputStream(file);

				for (int i = 0; i < offset; i++)
				{
					// write(-1) writes 0xFF. Offset 3 gives FF FF FF and then the four block
					// bytes, 7 bytes in all.
					fos.write(-1);
				}
				
				fos.write(bytesData);
				result = ok;
			} 
			catch(IOException e)
			{
				e.printStackTrace();
			} 
			finally
			{
				try
				{
					if (fos != null)
						fos.close();
				} 
				catch(IOException e)
				{
					e.printStackTrace();
				}
			}
			
		}
		else
		{
			// The old bytes are read before any stream opens, because FileOutputStream without
			// append empties the file.
			byte[] bytesOld = readFileBytes(folderForWrite + fileBlockName);
			
			if (bytesOld == null)
			{
				return failed;
			} 
			
			try
			{
				// The cases go by old length L. L below offset pads the gap. L equal to offset
				// appends. L below offset + 4 cuts the file to offset + 4. Otherwise four bytes
				// are replaced in place and the length stays L.
				if (bytesOld.length < offset)
				{
					// rewrite the old bytes, pad with 0xFF up to the offset, then write the block
					fos = new FileOutputStream(file);

					for (int i = 0; i < bytesOld.length; i++)
					{
						fos.write(bytesOld[i]);
					}

					long padding = offset - bytesOld.length;

					for (int i = 0; i < padding; i++)
					{
						fos.write(-1);
					}

					fos.write(bytesData);
					result = ok;
				}
				else if (bytesOld.length == offset)
				{
					// Append mode keeps the old bytes, so the block lands at the end.
					fos = new FileOutputStream(file, true);
					fos.write(bytesData);
					result = ok;
				}
				else if (bytesOld.length < offset + 4)
				{
					// the block runs past the end: keep the bytes before the offset, then write the block
					fos = new FileOutputStream(file);

					for (int i = 0; i < bytesOld.length; i++)
					{
						if (i == offset)
						{
							fos.write(bytesData);
							result = ok;
							break;
						}

						fos.write(bytesOld[i]);
					}
				}
				else
				{
					fos = new FileOutputStream(file);

					// Indexes 0 to 3 of intToBytes' result are copied, so it must hold at least
					// four bytes.
					bytesOld[offset] = bytesData[0];
					bytesOld[offset + 1] = bytesData[1];
					bytesOld[offset + 2] = bytesData[2];
					bytesOld[offset + 3] = bytesData[3];

					fos.write(bytesOld, 0, bytesOld.length);
					result = ok;
				}
			} 
			catch(FileNotFoundException e)
			{
				e.printStackTrace();
			}
			catch(IOException e)
			{
				e.printStackTrace();
			}
			finally
			{
				try
				{
					if (fos != null)
						fos.close();
				} 
				catch(IOException e)
				{
					e.printStackTrace();
				}
			}
		}

		// Besides "_Ok" and "init", the early returns give "null para", "not found folder" and
		// "FALSE". IOExceptions are only printed and leave "init".
		return result;
	}

	// Writes one byte at the offset; in an existing file it is inserted before the old byte there.
	// Returns "_Ok" when the byte was written, "init" when it was not.
	public static String writeByteAtOffset(byte data, String folderForWrite, String fileBlockName, int offset)
	{
		String result = "init";

		String ok = "_Ok";
		String failed = "FALSE";
		String folderNotFound = "not found folder";
		String nullParameters = "null para";

		if (folderForWrite == null || fileBlockName == null)
		{
			return nullParameters;
		}
 
		File f = new File(folderForWrite);

		if (!f.exists()) 
		{
			f.mkdirs();

			if (!f.exists()) 
			{
				return folderNotFound;
			}
		}
		
		FileOutputStream fos = null;

		File file = new File(folderForWrite + fileBlockName);

		if (!file.exists())
		{
			try
			{
				file.createNewFile();
			} 
			catch(IOException e)
			{
				e.printStackTrace();
			}


			if (!file.exists())
			{
				return failed;
			} 

			try
			{
				fos = new FileOutputStream(file);

				for (int i = 0; i < offset; i++)
				{
					fos.write(-1);
				}
				
				fos.write(data);
				result = ok;
			} 
			catch(IOException e)
			{
				e.printStackTrace();
			} 
			finally
			{
				try
				{
					if (fos != null)
						fos.close();
				} 
				catch(IOException e)
				{
					e.printStackTrace();
				}
			}
		}
		else 
		{
			byte[] bytesOld = readFileBytes(folderForWrite + fileBlockName);
			
			if (bytesOld == null)
			{
				return failed;
			} 

			try
			{
				fos = new FileOutputStream(file);

				// The byte goes before the old byte at the offset, so the file grows by one: A B C
				// with offset 1 becomes A data B C.
				for (int i = 0; i < bytesOld.length; i++)
				{
					if (i == offset)
					{
						fos.write(data);
						result = ok;
					}

					fos.write(bytesOld[i]);
				}

				// The loop only matches offsets below the old length. An offset equal to the
				// length appends here, and a larger one is padded with 0xFF below.
				if (!result.equals(ok))
				{
					if (bytesOld.length == offset) 
					{
						fos.write(data);
						result = ok;
					}
				}

				if (!result.equals(ok))
				{
					if (bytesOld.length < offset)
					{
						int padding = offset - bytesOld.length;

						for (int i = 0; i < padding; i++)
						{
							fos.write(-1);
						}

						fos.write(data);
						result = ok;
					} 
				}
			} 
			catch(FileNotFoundException e)
			{
				e.printStackTrace();
			}
			catch(IOException e)
			{
				e.printStackTrace();
			}
			finally
			{
				try
				{
					if (fos != null)
						fos.close();
				} 
				catch(IOException e)
				{
					e.printStackTrace();
				}
			}
		}

		return result;
	}
	
	// Writes a 4-byte block at the offset, replacing the old bytes there.
	// Returns "_Ok" when the block was written, "init" when it was not.
	public static String writeBlockAtLongOffset(int data, String folderForWrite, String fileBlockName, long offset)
	{
		String result = "init";

		String ok = "_Ok";
		String failed = "FALSE";
		String folderNotFound = "not found folder";
		String nullParameters = "null para";

		if (folderForWrite == null || fileBlockName == null)
		{
			return nullParameters;
		}

		File f = new File(folderForWrite);

		if (!f.exists()) 
		{
			f.mkdirs();

			if (!f.exists()) 
			{
				return folderNotFound;
			}
		}

		FileOutputStream fos = null;
		byte[] bytesData = intToBytes(data);

		if (bytesData == null)
		{
			return failed;
		}

		File file = new File(folderForWrite + fileBlockName);

		if (!file.exists())
		{
			try
			{
				file.createNewFile();
			} 
			catch(IOException e)
			{
				e.printStackTrace();
			}

			if (!file.exists())
			{
				return failed;
			} 

			try
			{
				fos = new FileOutputStream(file);

				for (long i = 0; i < offset; i++)
				{
					fos.write(-1);
				}
				
				fos.write(bytesData);
				result = ok;
			} 
			catch(IOException e)
			{
				e.printStackTrace();
			} 
			finally
			{
				try
				{
					if (fos != null)
						fos.close();
				} 
				catch(IOException e)
				{
					e.printStackTrace();
				}
			}

		}
		else
		{
			byte[] bytesOld = readFileBytes(folderForWrite + fileBlockName);

			if (bytesOld == null)
			{
				return failed;
			} 

			try
			{
				fos = new FileOutputStream(file);

				for (int i = 0; i < bytesOld.length; i++)
				{
					if (i == offset)
					{
						fos.write(bytesData);
						result = ok;
						// Together with the loop's i++, this skips the four old bytes the block
						// replaces.
						i = i + 3;
						continue;
					}

					fos.write(bytesOld[i]);
				}

				// A block reaching past the end still writes all four bytes: L = 6 and offset 4
				// give 8 bytes.
				if (!result.equals(ok))
				{
					if (bytesOld.length == offset) 
					{
						fos.write(bytesData);
						result = ok;
					}
				}

				if (!result.equals(ok))
				{
					if (bytesOld.length < offset)
					{
						long padding = offset - bytesOld.length;

						for (int i = 0; i < padding; i++)
						{
							fos.write(-1);
						}

						fos.write(bytesData);
						result = ok;
					} 
				}
			} 
			catch(FileNotFoundException e)
			{
				e.printStackTrace();
			}
			catch(IOException e)
			{
				e.printStackTrace();
			}
			finally
			{
				try
				{
					if (fos != null)
						fos.close();
				} 
				catch(IOException e)
				{
					e.printStackTrace();
				}
			}
		}

		return result;
	}

    /**
     * 取出文件folder + fileName的内容, 将(int)value写入文件中, 若文件不存在就重新建立文件
     *
     * @param value       欲存入的int值
     * @param folder      欲存入的文件路径
     * @param fileName    欲存入的文件名称
     * @param startPos    欲存入的起始位置
     * @return return "_Ok" means the data is written into the file.
     * return "init" means failed writing the data into the file.
     * return "FALSE" means the value could not be converted or the file could not be created or read.
     * return "not found folder" if the folder could not be created.
     * return "null para" if folder or fileName is null
     */
    public static String writeIntPadded(int value, String folder, String fileName, long startPos) {
        if ((folder == null) || (fileName == null)) {
            return "null para";
        }
        File vFile = new File(folder);
        if (!vFile.exists()) {
            // mkdirs also creates missing parents. Success is judged by exists() afterwards, not
            // by its return value.
            vFile.mkdirs();
            if (!vFile.exists()) {
                return "not found folder";
            }
        }
        byte[] vValueBytes = intToBytes(value);
        if (vValueBytes == null) {
            return "FALSE";
        }
        String result = "_Ok";
        // folder and fileName are joined with no separator, so folder must end with one for the
        // file to be created inside it.
        File file = new File(folder + fileName);
        if (!file.exists()) {
            try {
                // A failure here is only logged, and the exists() check below decides the result.
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (file.exists()) {
                FileOutputStream stream = null;
                try {
                    stream = new FileOutputStream(file);
                    // In a new file, every byte before startPos is 0xff. For example, startPos 6
                    // gives six 0xff bytes, and the value starts at offset 6.
                    for (long i = 0; i < startPos; i++) {
                        stream.write(0xff);
                    }
                    stream.write(vValueBytes);
                } catch (IOException e) {
                    e.printStackTrace();
                    return "init";
                } finally {
                    if (stream != null) {
                        try {
                            stream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                return result;
            }
            return "FALSE";
        } else {
            byte[] buffer;
            // The whole file is read before any stream is opened, because a FileOutputStream
            // opened without append empties the file. The bytes to keep are written back from this
            // buffer.
            buffer = readFileBytes(folder + fileName);
            if (buffer == null) {
                return "FALSE";
            }
            FileOutputStream stream = null;
            try {
                // The value starts past the end. For example, a 10-byte file with startPos 14 gets
                // its 10 old bytes, then four 0xff bytes, then the value from offset 14.
                if (buffer.length < startPos) {
                    stream = new FileOutputStream(file);
                    //startPos在buffer.length之外
                    //IIS = IndexOfLength
                    for (int IIS = 0; IIS < buffer.length; IIS++) {
                        stream.write(buffer[IIS]);
                    }
                    long filledZeroLength = startPos - buffer.length;
                    for (long IIL = 0; IIL < filledZeroLength; IIL++) {
                        stream.write(0xff);
                    }
                    stream.write(vValueBytes);
                } else if (buffer.length == startPos) {    //在buffer.length上，
                    // Append mode keeps the existing bytes, so when the value starts exactly at
                    // the end nothing has to be rewritten.
                    stream = new FileOutputStream(file, true);
                    stream.write(vValueBytes);
                } else if (buffer.length < startPos + 4) { //覆盖4个字节之内
                    stream = new FileOutputStream(file);
                    int IIS = 0;
                    for (; IIS < buffer.length; IIS++) {
                        if (IIS == startPos) {
                            stream.write(vValueBytes);
                            break;
                        } else {
                            stream.write(buffer[IIS]);
                        }
                    }
                    // The copy loop ran to the end without meeting startPos, so the value was
                    // never written and the result is "init".
                    if (IIS == buffer.length) {
                        result = "init";
                    }
                } else {                              //在buffer.length之内
                    stream = new FileOutputStream(file);
                    // The cast keeps the value, since this branch runs only when startPos is below
                    // buffer.length, an int.
                    int pos = (int) startPos;
                    // Exactly four bytes overwrite offsets startPos..startPos+3, and the rest of
                    // the buffer is written back unchanged.
                    buffer[pos++] = vValueBytes[0];
                    buffer[pos++] = vValueBytes[1];
                    buffer[pos++] = vValueBytes[2];
                    buffer[pos] = vValueBytes[3];
                    stream.write(buffer, 0, buffer.length);
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                // An open or write failure leaves "init" as the result, and the stream is still
                // closed in finally.
                result = "init";
            } catch (IOException e) {
                e.printStackTrace();
                result = "init";
            } finally {
                if (stream != null) {
                    try {
                        stream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return result;
    }


    /**
     * 取出文件folder + fileName的内容, 将标记的值写入文件中, 若文件不存在就重新建立文件
     *
     * @param badgeRule   自定义的标记对象
     * @param folder      欲存入的文件路径
     * @param fileName    欲存入的文件名称
     * @param startPos    欲存入的起始位置
     * @return return "_Ok" means the data is written into the file.
     * return "init" means failed writing the data into the file.
     * return "FALSE" means badgeRule is null or the file could not be created or read.
     * return "not found folder" if the folder could not be created.
     * return "null para" if folder or fileName is null
     */
    public static String writeSequenceToFile(IndexList badgeRule, String folder, String fileName, int startPos) {
        if(folder == null || fileName == null){
            return "null para";
        }
        if(badgeRule == null) {
            return "FALSE";
        }
        File vFile = new File(folder);
        if(!vFile.exists()){
            vFile.mkdirs();
            if(!vFile.exists()){
                return "not found folder";
            }
        }
        String vStrOutcome = "_Ok";
        File file = new File(folder + fileName);
        if(!file.exists()){
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if(file.exists()) {
                FileOutputStream stream = null;
                try {
                    stream = new FileOutputStream(file);
                    for(int i = 0; i < startPos; i++){
                        stream.write(0xff);
                    }
                    for (int i = 0; i < badgeRule.size(); i++) {
                        // The values are written back to back right after the padding, each as the
                        // bytes from intToBytes.
                        stream.write(intToBytes(badgeRule.get(i)));
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    vStrOutcome = "init";
                } finally {
                    if (stream != null) {
                        try {
                            stream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }else{
                vStrOutcome = "FALSE";
            }
        }else{
            byte[] buffer;
            buffer = readFileBytes(folder + fileName);
            if(buffer == null) {
                return "FALSE";
            }
            // This stays "init" until one of the branches below writes the values. With a negative
            // startPos none of them does, and the file is rewritten unchanged.
            vStrOutcome = "init";

            FileOutputStream stream = null;
            try {
                stream = new FileOutputStream(file);
                for(int i = 0; i < buffer.length; i++){
                    if(i == startPos){
                        // skip the bytes replaced by the written values
                        for(int j = 0; j < badgeRule.size(); j++){
                            stream.write(intToBytes(badgeRule.get(j)));
                            // Each value takes the place of four old bytes, so after the inner
                            // loop i is startPos + 4 * count.
                            i += 4;
                        }
                        // Undoes the loop's i++, so copying resumes right after the replaced
                        // bytes. For example, startPos 2 with three values skips old bytes 2..13
                        // and resumes at 14. Values that run past the old end make the file
                        // longer. With no values nothing is replaced and the old byte is copied.
                        if (badgeRule.size() == 0) stream.write(buffer[i]);
                        else i--;
                        vStrOutcome = "_Ok";
                    }else{
                        stream.write(buffer[i]);
                    }
                }
                // This is reached only when the copy loop never met startPos, which means startPos
                // is at or past the old end.
                if(!vStrOutcome.equals("_Ok") && buffer.length == startPos) {
                    for (int j = 0; j < badgeRule.size(); j++) {
                        stream.write(intToBytes(badgeRule.get(j)));
                    }
                    vStrOutcome = "_Ok";
                }if(!vStrOutcome.equals("_Ok") && buffer.length < startPos) {
                    int vFillNumber = startPos - buffer.length;
                    for (int j = 0; j < vFillNumber; j++) {
                        stream.write(0xff);
                    }
                    for (int i = 0; i < badgeRule.size(); i++) {
                        stream.write(intToBytes(badgeRule.get(i)));
                    }
                    vStrOutcome = "_Ok";
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }finally {
                if (stream != null) {
                    try {
                        stream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return vStrOutcome;
    }


    /**
     * 取出文件folder + fileName的内容, 将int数组的值写入文件中, 若文件不存在就重新建立文件
     *
     * @param intArray    欲存入的int数组
     * @param folder      欲存入的文件路径
     * @param fileName    欲存入的文件名称
     * @param startPos    欲存入的起始位置
     * @return return "_Ok" means the data is written into the file.
     * return "init" means failed writing the data into the file.
     * return "FALSE" means intArray is null or the file could not be created or read.
     * return "not found folder" if the folder could not be created.
     * return "null para" if folder or fileName is null
     */
    public static String writeIntArrayToFile(int[] intArray, String folder, String fileName, int startPos) {
        if(folder == null || fileName == null){
            return "null para";
        }
        if(intArray == null) {
            return "FALSE";
        }
        File vFile = new File(folder);
        if(!vFile.exists()){
            vFile.mkdirs();
            if(!vFile.exists()){
                return "not found folder";
            }
        }
        String vStrOutcome = "_Ok";
        File file = new File(folder + fileName);
        if(!file.exists()){
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if(file.exists()) {
                FileOutputStream stream = null;
                try {
                    stream = new FileOutputStream(file);
                    for(int i = 0; i < startPos; i++){
                        stream.write(0xff);
                    }
                    for (int i = 0; i < intArray.length; i++) {
                        // The array elements follow the padding in index order, with no gap
                        // between them.
                        stream.write(intToBytes(intArray[i]));
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    vStrOutcome = "init";
                } finally {
                    if (stream != null) {
                        try {
                            stream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }else{
                vStrOutcome = "FALSE";
            }
        }else{
            byte[] buffer;
            buffer = readFileBytes(folder + fileName);
            if(buffer == null) {
                return "FALSE";
            }
            // This stays "init" until the values are written. A negative startPos matches no
            // branch, so the file is rewritten unchanged.
            vStrOutcome = "init";

            FileOutputStream stream = null;
            try {
                stream = new FileOutputStream(file);
                for(int i = 0; i < buffer.length; i++){
                    if(i == startPos){
                        // skip the bytes replaced by the written values
                        for(int j = 0; j < intArray.length; j++){
                            stream.write(intToBytes(intArray[j]));
                            i += 4;
                        }
                        // Undoes the loop's i++, so copying resumes right after the 4 * length
                        // replaced bytes. For example, startPos 0 with two values resumes at old
                        // byte 8. With no values nothing is replaced and the old byte is copied.
                        if (intArray.length == 0) stream.write(buffer[i]);
                        else i--;
                        vStrOutcome = "_Ok";
                    }else{
                        stream.write(buffer[i]);
                    }
                }
                if(!vStrOutcome.equals("_Ok") && buffer.length == startPos) {
                    for (int j = 0; j < intArray.length; j++) {
                        stream.write(intToBytes(intArray[j]));
                    }
                    vStrOutcome = "_Ok";
                }if(!vStrOutcome.equals("_Ok") && buffer.length < startPos) {
                    int vFillNumber = startPos - buffer.length;
                    for (int j = 0; j < vFillNumber; j++) {
                        stream.write(0xff);
                    }
                    for (int i = 0; i < intArray.length; i++) {
                        stream.write(intToBytes(intArray[i]));
                    }
                    vStrOutcome = "_Ok";
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }finally {
                if (stream != null) {
                    try {
                        stream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return vStrOutcome;
    }


    /**
     * 取出文件folder + fileName的内容, 将(long)value写入文件中, 若文件不存在就重新建立文件
     *
     * @param value 欲存入的(long)value
     * @param folder 欲存入的文件路径
     * @param fileName 欲存入的文件名称
     * @param startPos 欲存入的起始位置
     * @return return "_Ok" means the data is written into the file.
     * return "init" means failed writing the data into the file.
     * return "FALSE" means the value could not be converted or the file could not be created or read.
     * return "not found folder" if the folder could not be created.
     * return "null para" if folder or fileName is null
     */
    public static String writeLongPadded(long value, String folder, String fileName, int startPos) {
        if ((folder == null) || (fileName == null)) {
            return "null para";
        }
        File vFile = new File(folder);
        if (!vFile.exists()) {
            vFile.mkdirs();
            if (!vFile.exists()) {
                return "not found folder";
            }
        }
        byte[] vValueBytes = longToBytes(value);
        if (vValueBytes == null) {
            return "FALSE";
        }
        String result = "_Ok";
        File file = new File(folder + fileName);
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (file.exists()) {
                FileOutputStream stream = null;
                try {
                    stream = new FileOutputStream(file);
                    for (int i = 0; i < startPos; i++) {
                        stream.write(0xff);
                    }
                    stream.write(vValueBytes);
                } catch (IOException e) {
                    e.printStackTrace();
                    return "init";
                } finally {
                    if (stream != null) {
                        try {
                            stream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                return result;
            } else {
                return "FALSE";
            }
        } else {
            byte[] buffer;
            buffer = readFileBytes(folder + fileName);
            if (buffer == null) {
                return "FALSE";
            }
            // This stays "init" until the value has been written somewhere in the rewritten file.
            result = "init";
            FileOutputStream stream = null;
            try {
                stream = new FileOutputStream(file);
                for (int i = 0; i < buffer.length; i++) {
                    if (i == startPos) {
                        // skip the bytes replaced by the 8-byte value
                        stream.write(vValueBytes);
                        // Together with the loop's i++, this skips the eight old bytes that the
                        // 8-byte value replaces. For example, startPos 4 in a 20-byte file
                        // replaces bytes 4..11.
                        i += 7;
                        result = "_Ok";
                    } else {
                        stream.write(buffer[i]);
                    }
                }
                // A value that starts exactly at the old end is appended after the copied bytes.
                if (!result.equals("_Ok") && buffer.length == startPos) {
                    stream.write(vValueBytes);
                    result = "_Ok";
                }
                // One past the old end, the gap is padded with 0xFF first.
                if (!result.equals("_Ok") && buffer.length < startPos) {
                    for (int i = buffer.length; i < startPos; i++) {
                        stream.write(0xff);
                    }
                    stream.write(vValueBytes);
                    result = "_Ok";
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (stream != null) {
                    try {
                        stream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return result;
    }

    // Writes the byte form of value into folder + fileName at offset. A new file is padded with 0xFF up to
    // offset; an existing file is rewritten with the bytes at offset replaced, or appended to when offset
    // equals its length. Returns "_Ok" on success, otherwise a status string.
    public static String writeLongAt(long value, String folder, String fileName, long offset) {
        if (folder == null || fileName == null) {
            return "null para";
        }
        File folderFile = new File(folder);
        if (!folderFile.exists()) {
            folderFile.mkdirs();
            if (!folderFile.exists()) {
                return "not found folder";
            }
        }
        byte[] valueBytes = longToBytes(value);
        if (valueBytes == null) {
            return "FALSE";
        }
        // Folder and name are joined without a separator, so folder must already end with one.
        File file = new File(folder + fileName);
        boolean exists = file.exists();
        String result = "_Ok";
        String status = "init";
        FileOutputStream fileOutputStream = null;
        if (!exists) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (!file.exists()) {
                return "FALSE";
            }
            try {
                fileOutputStream = new FileOutputStream(file);
                // Each position before offset gets the byte 0xFF (-1). For example, offset 3 on a
                // new file gives FF FF FF followed by the value bytes.
                for (long i = 0L; i < offset; i += 1L) {
                    fileOutputStream.write(-1);
                }
                fileOutputStream.write(valueBytes);
                return result;
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (fileOutputStream != null) {
                    try {
                        fileOutputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            // "init" here means the new file exists but the write threw an IOException.
            return "init";
        }

        byte[] fileBytes = readFileBytes(folder + fileName);
        if (fileBytes == null) {
            return "FALSE";
        }
        try {
            fileOutputStream = new FileOutputStream(file);
            for (int i = 0; i < fileBytes.length; i++) {
                if (i == offset) {
                    // the value replaces the 8 bytes starting at offset
                    fileOutputStream.write(valueBytes);
                    // Together with the loop's i++, this skips the old bytes covered by
                    // valueBytes. All of valueBytes is still written, so an offset within the last
                    // few bytes makes the file longer.
                    i += 7;
                    status = "_Ok";
                } else {
                    fileOutputStream.write(fileBytes[i]);
                }
            }
            // An offset equal to the file length appends the value. An offset past the end, or a
            // negative one, matches no index, so the file is rewritten unchanged and "init" is
            // returned.
            if (!status.equals("_Ok") && fileBytes.length == offset) {
                fileOutputStream.write(valueBytes);
                return result;
            }
            result = status;
            return result;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        result = status;
        return result;
    }
    // Reads the bytes of the file at path into a byte array; returns null if the path is null or the file is missing.
    public static byte[] readFileBytes(String path) {
        if (path == null) {
            return null;
        } else {
            File file = new File(path);
            if (!file.exists()) {
                return null;
            } else {
                FileInputStream fileInputStream = null;
                try {
                    fileInputStream = new FileInputStream(file);
                } catch (FileNotFoundException e1) {
                    e1.printStackTrace();
                    return null;
                }

                // The buffer is sized from the file length at this moment, cast to int.
                byte[] bytes = new byte[(int)file.length()];
                try {
                    fileInputStream.read(bytes);
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    try {
                        fileInputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                return bytes;
            }
        }
    }
    // Encodes a byte array in place using BYTE_TABLE. Returns false when input is null.
    public static boolean encodeBytes(byte[] bytes) {
        if (bytes == null) {
            return false;
        } else {
            for (int i = 0; i < bytes.length; i++) {
                bytes[i] = (byte)BYTE_TABLE[unsignedByteValue(bytes[i])];
            }
            return true;
        }
    }
    // Decodes a byte array in place by looking each byte up in BYTE_TABLE. Returns false when input is null.
    public static boolean decodeBytes(byte[] bytes) {
        if (bytes == null) {
            return false;
        } else {
            for (int i = 0; i < bytes.length; i++) {
                // Decoding searches for the index whose table entry equals the byte, so one byte
                // costs up to 256 comparisons. The first matching index wins. A byte that appears
                // in no entry is left unchanged.
                for (int value = 0; value <= 255; value++) {
                    if (BYTE_TABLE[value] == unsignedByteValue(bytes[i])) {
                        bytes[i] = (byte)value;
                        break;
                    }
                }
            }
            return true;
        }
    }
    // Builds a text with the exception, its message and the details of every stack trace element.
    public static String getExceptionTraceString(Throwable e) {
        String string = e.toString() + "\nMessage:" + e.getMessage();
        for (StackTraceElement element : e.getStackTrace()) {
            String className = element.getClassName();
            String methodName = element.getMethodName();
            String fileName = element.getFileName();
            // The line number is negative when the element has no line information.
            int lineNumber = element.getLineNumber();
            string = string + "\nelement:" + element
                    + "\nclassName:" + className
                    + "\nmethodName:" + methodName
                    + "\nfileName:" + fileName
                    + "\nlineNumber:" + lineNumber
                    + "\n";
        }
        return string;
    }
    // Gets the UTF-8 bytes for a string; returns null when the input string is null.
    public static byte[] getUtf8Bytes(String string) {
        if (string == null) {
            return null;
        } else {
            byte[] bytes = null;
            try {
                bytes = string.getBytes("UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            return bytes;
        }
    }
    // Converts UTF-8 bytes into a Java string; returns null when the input bytes are null.
    public static String bytesToUtf8String(byte[] bytes) {
        if (bytes == null) {
            return null;
        } else {
            String string = null;
            try {
                string = new String(bytes, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            return string;
        }
    }
    // Converts bytes to a string using the provided charset name or UTF-8 when the charset name is null.
    public static String bytesToStringWithCharset(byte[] bytes, String charsetName) {
        if (bytes == null) {
            return null;
        } else {
            String string = null;
            try {
                if (charsetName == null) {
                    string = new String(bytes, "UTF-8");
                } else {
                    // An unknown charset name raises UnsupportedEncodingException, which is
                    // caught, and null is returned.
                    string = new String(bytes, charsetName);
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            return string;
        }
    }
    // Returns the available charset names known to the runtime.
    public static StringList getAvailableCharsets() {
        StringList stringList = new StringList();

        // availableCharsets returns a sorted map, so the names come out in that map's order.
        Charset.availableCharsets().forEach((key, value) -> {
            stringList.add(key);
        });

        return stringList;
    }
    /**
     * Joins two bytes little-endian into one UTF-16 char, with firstByte as the low byte. For
     * example, 0x41 and 0x00 give 'A' (0x0041).
     */
    public static char combineBytesToChar(byte firstByte, byte secondByte) {
        // Keep both byte-to-int conversions in the unsigned 0-255 range before shifting.
        int highByteValue = unsignedByteValue(secondByte);
        int lowByteValue = unsignedByteValue(firstByte);

        return (char)(lowByteValue | (highByteValue << 8));
    }
    public static String bytesToCharString(byte[] bytes) {
        if (bytes == null) {
            return null;
        } else if (bytes.length % 2 != 0) {
            return null;
        } else {
            int byteNum = 0;
            StringBuilder stringBuilder = new StringBuilder();

            while (bytes.length > byteNum) {
                byte lowByte = bytes[byteNum++];
                if (bytes.length <= byteNum) {
                    break;
                }

                byte highByte = bytes[byteNum++];
                char charValue = combineBytesToChar(lowByte, highByte);
                stringBuilder.append(charValue);
            }
            return stringBuilder.toString();
        }
    }
    // Converts a byte to its two-character uppercase hexadecimal form.
    public static String byteToHex(byte b) {
        StringBuilder stringBuilder = new StringBuilder(2);
        // Masking with 0xff avoids sign extension. For example, -1 becomes 255, giving "FF", and
        // 10 gives "0A" after zero padding.
        int intValue = b & 0xff;

        if (intValue < 16) {
            stringBuilder.append('0');
        }

        String hexString = Integer.toHexString(intValue);
        stringBuilder.append(hexString);

        return stringBuilder.toString().toUpperCase();
    }
    // Converts a byte array to an uppercase hexadecimal string; returns null for null input.
    public static String bytesToHex(byte[] bytes) {
        if (bytes == null) {
            return null;
        } else {
            int bytesLength = bytes.length;
            StringBuilder stringBuilder = new StringBuilder(bytesLength * 2);

            for (int i = 0; i < bytesLength; i++) {
                int intValue = bytes[i] & 0xff;
                if (intValue < 0x10)
                    stringBuilder.append('0');

                String hexString = Integer.toHexString(intValue);
                stringBuilder.append(hexString);
            }

            return stringBuilder.toString().toUpperCase();
        }
    }
    // Converts the first two hexadecimal characters of the input into one byte.
    public static byte hexToByte(String string) {
        if (string == null) {
            return 0;
        } else {
            // Only the first two characters are used. Fewer than two characters throws
            // StringIndexOutOfBoundsException, and non-hex text throws NumberFormatException. For
            // example, "FF" gives -1 and "7f" gives 127.
            String hexString = string.substring(0, 2);
            int intValue = Integer.parseInt(hexString, 16);
            return (byte)intValue;
        }
    }
    // Converts pairs of hexadecimal characters into a byte array.
    public static byte[] hexToBytes(String string) {
        if (string == null) {
            return null;
        } else {
            // An odd trailing character is ignored. For example, "0A1" gives {10}.
            int bytesLength = string.length() / 2;
            byte[] bytes = new byte[bytesLength];

            for (int i = 0; i < bytesLength; i++) {
                int start = i * 2;
                String hexString = string.substring(start, start + 2);
                int intValue = Integer.parseInt(hexString, 16);
                bytes[i] = (byte)intValue;
            }

            return bytes;
        }
    }
    // Reads bytes from the specified raw resource; returns null if the id is 0 or the resource is unavailable or empty.
    public static byte[] readRawResource(int resourceId) {
        if (resourceId == 0) {
            return null;
        } else {
            // MessageHelper must already hold its resources before this is called.
            MessageHelper appState = MessageHelper.getInstance();
            Resources resources = appState.resources;

            byte[] bytes = null;

            InputStream inputStream = resources.openRawResource(resourceId);
            if (inputStream == null) {
                return null;
            } else {
                try {
                    // available() sizes the read buffer; the chunks are collected until the end of
                    // the resource. An empty resource returns null.
                    int available = inputStream.available();
                    if (available == 0) {
                        return null;
                    } else {
                        ByteArrayOutputStream out = new ByteArrayOutputStream();
                        byte[] buf = new byte[available];
                        int n;
                        while ((n = inputStream.read(buf)) != -1) {
                            out.write(buf, 0, n);
                        }
                        bytes = out.toByteArray();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                return bytes;
            }
        }
    }
    // Reads a byte range from a file; prefixLength is a skip offset and length 0 reads to the end.
    public static byte[] readFileRange(String path, int prefixLength, int length) {
        if (path == null) {
            return null;
        } else {
            File file = new File(path);
            if (!file.exists()) {
                return null;
            } else {
                int intLength = (int) file.length();

                if (file.length() <= prefixLength) {
                    return null;
                }

                // A length larger than the whole file falls back to reading from prefixLength to
                // the end. With a 10-byte file, prefixLength 4 and length 0, six bytes are
                // returned.
                if (length > intLength) {
                    length = 0;
                }

                FileInputStream fileInputStream = null;
                DataInputStream dataInputStream = null;
                try {
                    fileInputStream = new FileInputStream(file);
                    dataInputStream = new DataInputStream(fileInputStream);
                } catch (FileNotFoundException e1) {
                    e1.printStackTrace();
                    return null;
                }

                byte[] bytes = null;
                if (length == 0) {
                    bytes = new byte[intLength - prefixLength];
                } else {
                    bytes = new byte[length];
                }

                try {
                    dataInputStream.skipBytes(prefixLength);
                    // A byte that hits end of file stays 0 and the loop goes on. With a 10-byte
                    // file, prefixLength 4 and length 8, the last two entries are 0.
                    for (int i = 0; i < bytes.length; i++) {
                        try {
                            bytes[i] = dataInputStream.readByte();
                        } catch (EOFException e) {
                            e.printStackTrace();
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    try {
                        dataInputStream.close();
                        fileInputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                return bytes;
            }
        }
    }
    // Reads one byte at the given file offset; returns -1 when the file is unavailable.
    public static byte readByteAt(String path, int position) {
        if (path == null) {
            return -1;
        } else {
            byte result = -1;
            File file = new File(path);
            if (!file.exists()) {
                return -1;
            } else if (file.length() <= position) {
                return -1;
            } else {
                FileInputStream fileInputStream = null;
                DataInputStream dataInputStream = null;
                try {
                    fileInputStream = new FileInputStream(file);
                    dataInputStream = new DataInputStream(fileInputStream);
                } catch (FileNotFoundException e1) {
                    e1.printStackTrace();
                    return -1;
                }

                try {
                    dataInputStream.skipBytes(position);
                    result = dataInputStream.readByte();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    try {
                        dataInputStream.close();
                        fileInputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                return result;
            }
        }
    }
    // Reads a big-endian integer at the given file offset; returns -1 when the file is unavailable.
    public static int readIntAt(String path, int position) {
        if (path == null) {
            return -1;
        } else {
            int result = -1;
            File file = new File(path);
            if (!file.exists()) {
                return -1;
            } else if (file.length() <= position) {
                return -1;
            } else {
                FileInputStream fileInputStream = null;
                DataInputStream dataInputStream = null;
                try {
                    fileInputStream = new FileInputStream(file);
                    dataInputStream = new DataInputStream(fileInputStream);
                } catch (FileNotFoundException e1) {
                    e1.printStackTrace();
                    return -1;
                }

                try {
                    dataInputStream.skipBytes(position);
                    result = dataInputStream.readInt();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    try {
                        dataInputStream.close();
                        fileInputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                return result;
            }
        }
    }
    // Reads either the whole file or the requested number of integers starting at the given file offset.
    public static int[] readIntArray(String path, int prefixLength, int length) {
        if (path == null) {
            return null;
        } else {
            File file = new File(path);
            if (!file.exists()) {
                return null;
            } else if (file.length() <= prefixLength) {
                return null;
            } else {
                if (length < 1) {
                    // The count takes the ints after prefixLength. With a 16-byte file,
                    // prefixLength 4 and length 0, three ints are read.
                    length = (int) (file.length() - prefixLength) / 4;
                    if (length < 1) {
                        return null;
                    }
                }

                FileInputStream fileInputStream = null;
                DataInputStream dataInputStream = null;
                try {
                    fileInputStream = new FileInputStream(file);
                    dataInputStream = new DataInputStream(fileInputStream);
                } catch (FileNotFoundException e1) {
                    e1.printStackTrace();
                    return null;
                }
                int[] intArray = new int[length];

                try {
                    dataInputStream.skipBytes(prefixLength);
                    // The catch is outside the loop, so the first EOFException stops reading.
                    // Later entries stay 0.
                    for (int i = 0; i < intArray.length; i++) {
                        intArray[i] = dataInputStream.readInt();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    try {
                        dataInputStream.close();
                        fileInputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                return intArray;
            }
        }
    }
    // Reads a big-endian integer at a long file offset; returns -1 when the file is unavailable.
    public static int readIntAtLong(String path, long position) {
        if (path == null) {
            return -1;
        } else {
            int result = -1;
            File file = new File(path);
            if (!file.exists()) {
                return -1;
            } else if (file.length() <= position) {
                return -1;
            } else {
                FileInputStream fileInputStream = null;
                DataInputStream dataInputStream = null;
                try {
                    fileInputStream = new FileInputStream(file);
                    dataInputStream = new DataInputStream(fileInputStream);
                } catch (FileNotFoundException e1) {
                    e1.printStackTrace();
                    return -1;
                }

                try {
                    // skip(long) is used instead of skipBytes(int) so that offsets above the int
                    // range can be reached.
                    dataInputStream.skip(position);
                    result = dataInputStream.readInt();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    try {
                        dataInputStream.close();
                        fileInputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                return result;
            }
        }
    }
    /**
     * An empty, null or unparseable string returns 0, so it cannot be told apart from a real "0".
     */
    public static int parseIntSafe(String string) {
        if (isEmpty(string)) {
            return 0;
        } else {
            try {
                return Integer.parseInt(string);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            return 0;
        }
    }
    public static int safeLength(String string) {
        if (string == null) {
            return 0;
        } else {
            return string.length();
        }
    }
    /**
     * The result can be length + 3 characters long. For example, ("abcdef", 3) gives "abc...". A
     * negative length throws StringIndexOutOfBoundsException.
     */
    public static String truncateWithEllipsis(String string, int length) {
        if (string == null) {
            return string;
        } else if (string.length() > length) {
            return string.substring(0, length) + "...";
        } else {
            return string;
        }
    }
    public static boolean startsWithAt(String text, int index, String pattern) {
        if (text == null || pattern == null) {
            return false;
        }

        int patternLength = pattern.length();
        int textLength = text.length();

        // An empty pattern never matches, even at a valid index.
        if (patternLength < 1) return false;
        if (textLength < 1) return false;

        for (int i = 0; i < patternLength; i++) {
            // A negative index reaches charAt and throws StringIndexOutOfBoundsException.
            int textIndex = index + i;

            if (textIndex >= textLength) {
                return false;
            }

            char textChar = text.charAt(textIndex);
            char patternChar = pattern.charAt(i);
            if (textChar != patternChar) {
                return false;
            }
        }

        return true;
    }
    /**
     * Returns null when any string argument is empty. Otherwise it collects each run of text
     * between a before-marker and the next after-marker. For example, "[a][b]" with "[" and "]"
     * gives "a" and "b".
     */
    public static String[] splitBetween(String text, int index, String splitBeforeString, String splitAfterString) {
        if (isEmpty(text)) return null;
        if (isEmpty(splitBeforeString)) return null;
        if (isEmpty(splitAfterString)) return null;


        int length = text.length();

        StringBuilder stringBuilder = new StringBuilder();
        StringList stringList = new StringList();

        int i = index;
        while (i < length) {
            if (startsWithAt(text, i, splitBeforeString)) {
                i += splitBeforeString.length();
                int j = i;
                while (j < length) {
                    if (startsWithAt(text, j, splitAfterString)) {
                        stringList.add(stringBuilder.toString());
                        stringBuilder.delete(0, stringBuilder.length());
                        // Together with the i++ below, scanning resumes one character after the
                        // start of the after-marker that was found.
                        i = j;
                        break;
                    }

                    stringBuilder.append(text.charAt(j));
                    j++;
                }
            }
            i++;
        }


        return stringList.toNonNullArray();
    }

    public static String substringBetween(String text, int index, String splitBeforeString, String splitAfterString) {
        if (isEmpty(text)) return null;
        if (isEmpty(splitBeforeString)) return null;
        if (isEmpty(splitAfterString)) return null;
        // The start index is clamped into 0 to length - 1 rather than rejected.
        if (index < 0) index = 0;

        int length = text.length();
        if (index >= length) index = length - 1;

        StringBuilder stringBuilder = new StringBuilder();

        // Returns the first enclosed text found from index onward. For example, "x=(12)" with "("
        // and ")" gives "12". The result is null when no before-marker follows index or no
        // after-marker closes it.
        for (int i = index; i < length; i++) {
            if (startsWithAt(text, i, splitBeforeString)) {
                i += splitBeforeString.length();
                int j = i;
                while (j < length) {
                    if (startsWithAt(text, j, splitAfterString)) {
                        return stringBuilder.toString();
                    }

                    stringBuilder.append(text.charAt(j));
                    j++;
                }
            }
        }

        return null;
    }

// ----------------------------------------------------------------------------------------------

    /**
     * 문자열에 사용하는 커서값
     */
    public static class Cursor
    {
        /**
         * A new instance starts at position 0.
         */
        int position;
    }

    public static class CharStack
    {
        Stack<Character> stack = new Stack<>();

        public void push(char data)
        {
            stack.push(data);
        }

        public char pop()
        {
            return stack.pop();
        }

        /**
         * Returns the characters in reverse push order and leaves the stack empty. Returns null,
         * not "", when nothing was pushed.
         */
        public String getString()
        {
            int loop = stack.size();
            if (loop < 1)
            {
                return null;
            }
            char c;
            StringBuilder sb = new StringBuilder(loop);
            for (int i = 0; i < loop; i++)
            {
                if (!stack.isEmpty())
                {
                    c = stack.pop();
                    sb.append(c);
                }
                else
                {
                    break;
                }
            }
            return sb.toString();
        }
    }

    public static boolean isAtLeastMarshmallow()
    {
        // M is API level 23.
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M);
    }

    public static char[] stringToCharArray(String value)
    {
        // Empty input gives null, not a zero-length array.
        if (isEmpty(value))
        {
            return null;
        }
        int len = value.length();
        char[] result = new char[len];
        for (int idx = 0; idx < len; idx++)
        {
            result[idx] = value.charAt(idx);
        }
        return result;
    }

// ----------------------------------------------------------------------------------------------

    public static String[] readStrings(ElementList<String> cells)
    {
        if (cells == null)
        {
            return null;
        }
        try
        {
            int cellsSize = cells.size();
            if (cellsSize < 1)
            {
                return null;
            }

            String[] strings = new String[cellsSize];
            Cursor cursor = new Cursor();
            String value;
            // Filling stops at the first null from next. Any slots left after that stay null, so
            // the array length always equals size().
            for (int i = 0; ; i++)
            {
                value = cells.next(cursor);
                if (value == null)
                {
                    break;
                }
                strings[i] = value;
            }

            return strings;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return null;
    }

    public static String extractAfter(String content, String prefix)
    {
        if (content == null || prefix == null)
        {
            return null;
        }

        char c;
        int pos, loop, subLoop, prefixLength = prefix.length();
        loop = content.length();
        // Only the first occurrence of prefix is used. The result is "" when the prefix is
        // followed directly by a character that is not alphanumeric, and null when the prefix is
        // absent.
        for (int start = 0; start < loop; start++)
        {
            if (startsWithAt(content, start, prefix))
            {
                pos = start + prefixLength;

                StringBuilder sb = new StringBuilder();
                for (subLoop = pos; subLoop < loop; subLoop++)
                {
                    c = content.charAt(subLoop);
                    if (isAlphanumeric(c))
                    {
                        sb.append(c);
                    }
                    else if (isDigit(c))
                    {
                        sb.append(c);
                    }
                    else
                    {
                        break;
                    }
                }

                return sb.toString();
            }
        }
        return null;
    }

    public static String substringSafe(String value, int beginIndex, int length)
    {
        if (value == null)
        {
            return null;
        }
        int len = value.length();
        if (beginIndex >= len)
        {
            return null;
        }

        char c;
        StringBuilder sb = new StringBuilder();
        // The length is clipped at the end of the string. ("abcdef", 4, 5) gives "ef". A length of
        // 0 or less gives null, not "".
        for (int i = 0; i < length; i++, beginIndex++)
        {
            if (beginIndex >= len)
            {
                break;
            }
            c = value.charAt(beginIndex);
            sb.append(c);
        }
        if (sb.length() < 1)
        {
            return null;
        }
        return sb.toString();
    }

    public static String joinLines(String[] lines)
    {
        if (lines == null)
        {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        // Null elements are appended as the text "null", since StringBuilder does that. An empty
        // array gives "".
        for (int i = 0; i < lines.length; i++)
        {
            if (i > 0)
            {
                sb.append("\n");
            }
            sb.append(lines[i]);
        }
        return sb.toString();
    }

    public static void appendCommaSeparated(String[] values, StringBuilder sb)
    {
        if (values == null || sb == null)
        {
            return;
        }

        for (int i = 0; i < values.length; i++)
        {
            if (i > 0)
            {
                sb.append(',');
            }
            sb.append(values[i]);
        }
    }

    public static String stripLeadingZero(char[] digits)
    {
        if (digits == null)
        {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        char c;
        for (int i = 0; i < digits.length; i++)
        {
            c = digits[i];
            // Only the first character is checked, so "007" gives "07".
            if (i == 0)
            {
                if (c == '0')
                {
                    continue;
                }
            }

            sb.append(c);
        }
        return sb.toString();
    }

    // 주어진 시작 인덱스 이후의 숫자만 연속해서 추출하는 메서드
    public static String extractDigitsFrom(String input, int startIndex)
    {
        if (input == null)
        {
            return null;
        }
        int len = input.length();
        if (startIndex >= len)
        {
            return null; // 시작 위치가 벗어난 경우
        }

        // 첫 숫자 위치까지 이동
        boolean existNumber = false;
        // Skips forward to the first digit, then takes only that one run. ("ab12c34", 0) gives
        // "12".
        for (; startIndex < len; startIndex++)
        {
            char c = input.charAt(startIndex);
            if (isDigit(c))
            {
                existNumber = true;
                break;
            }
        }
        if (!existNumber)
        {
            return null;
        }

        StringBuilder digits = new StringBuilder();
        for (int i = startIndex; i < len; i++)
        {
            char currentChar = input.charAt(i);
            if (isDigit(currentChar))
            {
                digits.append(currentChar); // 숫자일 경우 추가
            }
            else
            {
                break; // 숫자가 아닌 문자가 나오면 중단
            }
        }

        if (digits.length() < 1)
        {
            return null;
        }

        // 연속된 숫자를 문자열로 반환
        return digits.toString();
    }

    public static int parseIntFrom(String input, int startIndex)
    {
        if (isEmpty(input))
        {
            return 0;
        }
        boolean existNumber;
        int len = input.length();
        if (startIndex >= len)
        {
            return 0;
        }

        // 첫 숫자 위치까지 이동
        existNumber = false;
        for (; startIndex < len; startIndex++)
        {
            char c = input.charAt(startIndex);
            if (isDigit(c))
            {
                existNumber = true;
                break;
            }
        }
        if (!existNumber)
        {
            return 0;
        }

        // 연속된 숫자를 정수로 변환
        int digits = 0;
        // Stops at the first non-digit after the run begins. ("ab12c34", 0) gives 12. A missing
        // number and a literal "0" both give 0.
        for (int i = startIndex; i < len; i++)
        {
            char currentChar = input.charAt(i);
            if (isDigit(currentChar))
            {
                digits *= 10;
                if (currentChar == '1')
                {
                    digits += 1;
                }
                else if (currentChar == '2')
                {
                    digits += 2;
                }
                else if (currentChar == '3')
                {
                    digits += 3;
                }
                else if (currentChar == '4')
                {
                    digits += 4;
                }
                else if (currentChar == '5')
                {
                    digits += 5;
                }
                else if (currentChar == '6')
                {
                    digits += 6;
                }
                else if (currentChar == '7')
                {
                    digits += 7;
                }
                else if (currentChar == '8')
                {
                    digits += 8;
                }
                else if (currentChar == '9')
                {
                    digits += 9;
                }
            }
            else
            {
                break;
            }
        }

        return digits;
    }

    public static int parseDigitsToInt(String digits)
    {
        if (isEmpty(digits))
        {
            return 0;
        }
        int result = 0;
        int len = digits.length();
        for (int i = 0; i < len; i++)
        {
            char currentChar = digits.charAt(i);
            // Non-digit characters are skipped, not treated as a stop. "1,234" gives 1234 and "-5"
            // gives 5. '0' adds nothing beyond the multiply by 10, and more than 10 digits wrap
            // around int.
            if (isDigit(currentChar))
            {
                result *= 10;
                if (currentChar == '1')
                {
                    result += 1;
                }
                else if (currentChar == '2')
                {
                    result += 2;
                }
                else if (currentChar == '3')
                {
                    result += 3;
                }
                else if (currentChar == '4')
                {
                    result += 4;
                }
                else if (currentChar == '5')
                {
                    result += 5;
                }
                else if (currentChar == '6')
                {
                    result += 6;
                }
                else if (currentChar == '7')
                {
                    result += 7;
                }
                else if (currentChar == '8')
                {
                    result += 8;
                }
                else if (currentChar == '9')
                {
                    result += 9;
                }
            }
        }
        return result;
    }

    public static long parseDigitsToLong(String digits)
    {
        if (isEmpty(digits))
        {
            return 0;
        }
        long result = 0;
        int len = digits.length();
        for (int i = 0; i < len; i++)
        {
            char currentChar = digits.charAt(i);
            // Same rule as parseDigitsToInt, but with long, so wrapping starts past 19 digits.
            if (isDigit(currentChar))
            {
                result *= 10;
                if (currentChar == '1')
                {
                    result += 1L;
                }
                else if (currentChar == '2')
                {
                    result += 2L;
                }
                else if (currentChar == '3')
                {
                    result += 3L;
                }
                else if (currentChar == '4')
                {
                    result += 4L;
                }
                else if (currentChar == '5')
                {
                    result += 5L;
                }
                else if (currentChar == '6')
                {
                    result += 6L;
                }
                else if (currentChar == '7')
                {
                    result += 7L;
                }
                else if (currentChar == '8')
                {
                    result += 8L;
                }
                else if (currentChar == '9')
                {
                    result += 9L;
                }
            }
        }
        return result;
    }

    public static long parseLongSafe(String value)
    {
        if (isEmpty(value))
        {
            return 0;
        }
        try
        {
            // Malformed input and empty input both give 0, the same as a real "0".
            return Long.parseLong(value);
        }
        catch (NumberFormatException e)
        {
            e.printStackTrace();
        }
        return 0;
    }

    public static String trimFloatString(float value)
    {
        StringBuilder sb = new StringBuilder();
        sb.append(value);

        int targetIndex = -1;
        // Trailing zeros are cut only when they run straight back to the decimal point, and the
        // point goes with them. 3.0f gives "3", 2.5f stays "2.5", and "1.0E10" is left untouched
        // because its last zero follows a '1'.
        for (int i = sb.length() - 1; i >= 0; i--)
        {
            if (sb.charAt(i) != '0')
            {
                break;
            }
            if (i > 0)
            {
                if (sb.charAt(i - 1) == '.')
                {
                    targetIndex = i - 1;
                    break;
                }
            }
        }
        if (targetIndex != -1)
        {
            return sb.substring(0, targetIndex);
        }
        return sb.toString();
    }

    public static String trimDoubleString(double value)
    {
        StringBuilder sb = new StringBuilder();
        sb.append(value);

        int targetIndex = -1;
        // Same trimming rule as trimFloatString, applied to Double.toString output.
        for (int i = sb.length() - 1; i >= 0; i--)
        {
            if (sb.charAt(i) != '0')
            {
                break;
            }
            if (i > 0)
            {
                if (sb.charAt(i - 1) == '.')
                {
                    targetIndex = i - 1;
                    break;
                }
            }
        }
        if (targetIndex != -1)
        {
            return sb.substring(0, targetIndex);
        }
        return sb.toString();
    }

    public static BigDecimal[] toBigDecimalArray(String[] arrays)
    {
        if (arrays == null)
        {
            return null;
        }

        int arrayCount = 0;
        // The first pass counts only non-empty entries so the array has no null slots. Positions
        // shift as a result: {"1", "", "3"} gives two elements. A non-numeric entry throws
        // NumberFormatException to the caller.
        for (int i = 0; i < arrays.length; i++)
        {
            if (!isEmpty(arrays[i]))
            {
                arrayCount++;
            }
        }

        int addIndex = 0;
        BigDecimal[] result = new BigDecimal[arrayCount];
        for (int i = 0; i < arrays.length; i++)
        {
            if (!isEmpty(arrays[i]))
            {
                result[addIndex] = new BigDecimal(arrays[i]);
                addIndex++;
            }
        }
        return result;
    }

    public static float parseFloatSafe(String value)
    {
        if (isEmpty(value))
        {
            return 0;
        }
        try
        {
            // Malformed input and empty input both give 0f.
            return Float.parseFloat(value);
        }
        catch (NumberFormatException e)
        {
            e.printStackTrace();
        }
        return 0;
    }

    public static double parseDoubleSafe(String value)
    {
        if (isEmpty(value))
        {
            return 0;
        }
        try
        {
            // Malformed input and empty input both give 0.0.
            return Double.parseDouble(value);
        }
        catch (NumberFormatException e)
        {
            e.printStackTrace();
        }
        return 0;
    }

    public static int[] findAllIndices(String text, String pattern)
    {
        if (isEmpty(text))
        {
            return null;
        }
        if (isEmpty(pattern))
        {
            return null;
        }

        IndexList indexList = new IndexList();

        int count = 0;
        int loop = text.length();
        int patternLength = pattern.length();

        for (int i = 0; i < loop; i++)
        {
            if (startsWithAt(text, i, pattern))
            {
                count++;

                indexList.add(i);

                // The scan resumes right after a match, so matches never overlap. For "aaaa" with
                // "aa", the result is {0, 2}, not {0, 1, 2}.
                i += patternLength;
                i--;
            }
        }

        // Returns null rather than an empty array when nothing matches.
        if (count < 1)
        {
            return null;
        }

        return indexList.toArray();
    }

    public static String formatWon(String numericString)
    {
        // Empty input gives a bare "0", without the currency sign.
        if (isEmpty(numericString))
        {
            return "0";
        }

        CharStack charStack = new CharStack();

        // 문자열 끝부터 처리
        int digits = 0;
        int len = numericString.length();
        for (int i = len - 1; i >= 0; i--)
        {
            // A comma is pushed before every fourth, seventh, ... digit counted from the right.
            // The string is read backwards and the stack pops in reverse. So "1234567" comes out
            // as "￦1,234,567".
            if (digits > 0 && (digits % 3 == 0))
            {
                charStack.push(',');
            }
            char c = numericString.charAt(i);
            charStack.push(c);
            digits++;
        }

        // 앞에 ₩ 추가
        charStack.push('￦');

        // Popping empties the stack, and the sign pushed last comes out first.
        return charStack.getString();
    }

    /**
     * Returns the NUL character for both null and empty text.
     */
    public static char lastChar(String text)
    {
        if (text == null)
        {
            return (char) 0;
        }
        int len = text.length();
        if (len == 0)
        {
            return (char) 0;
        }
        return text.charAt(len - 1);
    }

    /**
     * Returns -1 for a null path, a missing file or a read failure. A stored value of -1 cannot be
     * told apart from these.
     */
    public static long readLongAtOffset(String path, int offset)
    {
        if (path == null)
        {
            return -1L;
        }

        File file = new File(path);
        if (!file.exists())
        {
            return -1L;
        }

        long result = -1L;

        FileInputStream fis = null;
        DataInputStream dis = null;

        try
        {
            fis = new FileInputStream(file);
            dis = new DataInputStream(fis);

            // 특정 오프셋까지 건너뛰기
            dis.skipBytes(offset);

            // 이후의 8바이트를 long 으로 읽기
            result = dis.readLong();
        }
        catch (FileNotFoundException e)
        {
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        finally
        {
            try
            {
                if (dis != null)
                {
                    dis.close();
                }
                if (fis != null)
                {
                    fis.close();
                }
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }

        return result;
    }

    public static void moveCursorToEnd(EditText editText)
    {
        if (editText == null)
        {
            return;
        }
        try
        {
            Editable text = editText.getText();
            if (text == null)
            {
                return;
            }
            // Puts the caret after the last character without selecting anything.
            editText.setSelection(text.length());
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public static ArrayList<String> toArrayList(String[] values)
    {
        if (values == null)
        {
            return null;
        }
        ArrayList<String> result = new ArrayList<>();
        result.addAll(Arrays.asList(values));
        return result;
    }

    private static Bitmap.Config configOf(Bitmap bitmap)
    {
        Bitmap.Config config = bitmap.getConfig();
        // getConfig can return null for formats with no public config. ARGB_4444 is the fallback.
        return (config == null) ? Bitmap.Config.ARGB_4444 : config;
    }

    public static Bitmap scaleBitmap(Bitmap bitmap, int newWidth, int newHeight, boolean recycle)
    {
        // Only the width ratio sets the scale, and it is applied to both axes. newHeight only
        // sizes the canvas. For example, scaling 200x100 to 100x100 gives a scale of 0.5, so the
        // drawn image is 100x50 and the lower half stays transparent.
        float scale = (float) newWidth / (float) bitmap.getWidth();
        // When the size already matches, the same instance is returned and is not recycled, even
        // if recycle is true.
        if (newWidth == bitmap.getWidth() && newHeight == bitmap.getHeight())
        {
            return bitmap;
        }

        Bitmap scaleBitmap = Bitmap.createBitmap(newWidth, newHeight, configOf(bitmap));
        Canvas canvas = new Canvas(scaleBitmap);
        canvas.scale(scale, scale);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
        canvas.drawBitmap(bitmap, 0, 0, paint);

        if (recycle)
        {
            bitmap.recycle();
        }

        return scaleBitmap;
    }

    public static Bitmap binarize(Bitmap bitmap)
    {
        if (bitmap == null)
        {
            return null;
        }
        int alpha, red, green, blue;
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // The output is always ARGB_4444, whatever the input config.
        Bitmap resultBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
        for (int i = 0; i < width; i++)
        {
            for (int j = 0; j < height; j++)
            {
                int pixel = bitmap.getPixel(i, j);
                alpha = Color.alpha(pixel);
                red = Color.red(pixel);
                green = Color.green(pixel);
                blue = Color.blue(pixel);
                // Rec. 601 luma weights. Above 128 becomes white, and 128 or below becomes black.
                // Pure red (255,0,0) weighs about 76 and turns black. Alpha is copied unchanged.
                int avg = (int) (0.2989 * red + 0.5870 * green + 0.1140 * blue);
                if (avg > 128)
                { // Threshold can be adjusted
                    avg = 255;
                }
                else
                {
                    avg = 0;
                }
                resultBitmap.setPixel(i, j, Color.argb(alpha, avg, avg, avg));
            }
        }

        return resultBitmap;
    }

    public static boolean hasNonNumericChars(String input)
    {
        if (input == null)
        {
            return false;
        }
        int len = input.length();
        char c;
        for (int i = 0; i < len; i++)
        {
            c = input.charAt(i);
            // '.' counts as numeric, so "1.5" and "1.2.3" give false, while "-1" gives true. Null
            // and "" give false.
            if (isDigit(c) || c == '.')
            {

            }
            else
            {
                return true;
            }
        }
        return false;
    }

    public static String stripNonNumeric(String input)
    {
        if (input == null)
        {
            return null;
        }

        String result = input;
        // When nothing needs stripping, the input instance itself is returned. Otherwise only
        // digits and dots are kept: "$1,000.50" becomes "1000.50".
        if (hasNonNumericChars(input))
        {
            int len = input.length();
            StringBuilder buffer = new StringBuilder();
            char c;
            for (int i = 0; i < len; i++)
            {
                c = input.charAt(i);
                if (isDigit(c))
                {
                    buffer.append(c);
                }
                else if (c == '.')
                {
                    buffer.append(c);
                }
            }
            result = buffer.toString();
        }
        return result;
    }

    public static Bitmap toRedWhite(Bitmap bitmap)
    {
        if (bitmap == null)
        {
            return null;
        }

        int alpha, red, green, blue;
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Bitmap resultBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
        for (int i = 0; i < width; i++)
        {
            for (int j = 0; j < height; j++)
            {
                int pixel = bitmap.getPixel(i, j);
                alpha = Color.alpha(pixel);
                red = Color.red(pixel);
                green = Color.green(pixel);
                blue = Color.blue(pixel);
                int avg = (int) (0.2989 * red + 0.5870 * green + 0.1140 * blue);

                // Same luma threshold as binarize, but dark pixels become opaque-channel red
                // instead of black, keeping the source alpha.
                if (avg > 128)
                { // Threshold can be adjusted
                    resultBitmap.setPixel(i, j, Color.argb(alpha, 255, 255, 255));
                }
                else
                {
                    resultBitmap.setPixel(i, j, Color.argb(alpha, 255, 0, 0));
                }
            }
        }

        return resultBitmap;
    }

    public static Bitmap resizeBitmap(Bitmap bitmap, int newWidth, int newHeight)
    {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        // 확대 비율 계산
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;

        // Matrix를 설정하고 비율 적용
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);

        // Bitmap 크기 변환
        Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, false);

        // 기존 Bitmap 객체 리소스 해제
        if (resizedBitmap != bitmap)
        {
            bitmap.recycle();
        }

        return resizedBitmap;
    }

    public static byte[] toPngBytes(Bitmap bitmap)
    {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 10 is ignored.
        bitmap.compress(Bitmap.CompressFormat.PNG, 10, stream);
        return stream.toByteArray();
    }

    public static Bitmap reDecodeBitmap(Bitmap bitmap)
    {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Halves each dimension: a 400x300 bitmap comes back 200x150. RGB_565 has no alpha
        // channel.
        options.inSampleSize = 2;
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        return BitmapFactory.decodeByteArray(toPngBytes(bitmap), 0, toPngBytes(bitmap).length, options);
    }

    public static Bitmap loadScaledResourceById(int drawableId, int width, int height, int depth, int sampleSize)
    {
        Bitmap bitmap = null, scale = null;

        MessageHelper.getInstance();
        try
        {
            Bitmap loaded = new BitmapLoader().load(drawableId);
            scale = Bitmap.createScaledBitmap(loaded, width, height, false); // 매우중요
            // createScaledBitmap can return its input when the size already matches, so only a
            // distinct source is recycled.
            if (scale != loaded)
            {
                loaded.recycle();
            }
            return scale;
        }
        catch (OutOfMemoryError e)
        {
            // 메모리 부족 시 샘플 사이즈를 늘림
            System.gc();
            int repeatCount = 1000;
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = sampleSize;
            options.inPurgeable = true;
            options.inDither = true;
            options.inInputShareable = true;
            options.inPreferredConfig = Bitmap.Config.ARGB_4444; // 또는 RGB_565 로 설정
            // Each attempt doubles inSampleSize before decoding. With sampleSize 2, the tries
            // decode at 1/4, 1/8, 1/16 of each dimension, and so on. After the first failed
            // attempt, every later attempt uses RGB_565.
            for (int i = 0; i < repeatCount; i++)
            {
                try
                {
                    options.inSampleSize *= 2;
                    if (bitmap != null)
                    {
                        bitmap.recycle();
                    }
                    bitmap = BitmapFactory.decodeResource(MessageHelper.getInstance().resources, drawableId, options);
                    scale = Bitmap.createScaledBitmap(bitmap, width, height, false);
                    if (scale != bitmap)
                    {
                        bitmap.recycle();
                    }
                    if (scale != null)
                    {
                        return scale;
                    }
                }
                catch (OutOfMemoryError ex)
                {
                    options.inPreferredConfig = Bitmap.Config.RGB_565; // 더 작은 비트맵 구성으로 변경
                }
            }

            // 최종적으로 null 반환하거나 복구된 Bitmap 반환 가능
            return scale;
        }
    }

    public static Bitmap loadScaledFromResources(Resources res, int drawableId, int newWidth, int newHeight)
    {
        Bitmap bitmap;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        options.inPurgeable = true;
        options.inInputShareable = true;
        options.inPreferredConfig = Bitmap.Config.ARGB_4444;
        bitmap = BitmapFactory.decodeResource(res, drawableId, options);
        // The decoded bitmap is not recycled here, so both it and the scaled copy stay alive
        // unless they are the same instance.
        return Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
    }

    public static Bitmap loadScaledResourceSimple(int drawableId, int width, int height, int sampleSize)
    {
        Bitmap bitmap;
        MessageHelper messageHelper = MessageHelper.getInstance();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        options.inDither = true;
        options.inPreferredConfig = Bitmap.Config.ARGB_4444;
        bitmap = BitmapFactory.decodeResource(messageHelper.resources, drawableId, options);
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, height, true);
        // The decoded bitmap is recycled only when scaling produced a new instance.
        if (scaled != bitmap)
        {
            bitmap.recycle();
        }
        return scaled;
    }

	/*
	 * Bitmap loading and cropping, string scanning, numeric and byte conversions,
	 * character tests, and small growable containers.
	 */
    public static Bitmap loadScaledResource(int resourceId, int width, int height,
                                            int inSampleSize) {
        Bitmap bitmap,result;
        BitmapFactory.Options options = new BitmapFactory.Options();

        options.inSampleSize = inSampleSize;

        options.inPurgeable = true;
        options.inInputShareable = true;
        options.inPreferredConfig = Bitmap.Config.RGB_565;

        // RGB_565 uses two bytes per pixel and has no alpha. The sample size divides each side
        // before resizeBitmap runs.
        bitmap = BitmapFactory.decodeResource(
                MessageHelper.getInstance().resources, resourceId, options);
        result = resizeBitmap(bitmap, width, height);
        // Only result is returned, so the decoded bitmap is recycled here.
        bitmap.recycle();
        return result;
    }


    /**
     * Returns the text after "key=" up to the next '>' or space, or to the end of input. For "a=1
     * b=22>" and key "b" it returns "22". An empty value gives null.
     */
    public static String extractKeyValue(String input, String sKey) {
		if (input == null || sKey == null) {
			return null;
		}
		try {
			int i = 0;

			int length = input.length();
			while(true) {
				if(i >= length) {
					break;
				}
				if(startsWithAt(input, i, sKey)) {
					i += sKey.length();
					boolean bFound = input.charAt(i) == '=';
					if(bFound) {
						i++;
						StringBuilder sb = null;
                        length = input.length();
						while(true){
							if(i >= length) return sb.toString();
							char ch = input.charAt(i);

							if(ch == '>' || ch == ' ') {
								if(sb == null) return null;
								return sb.toString();
							}
							if(sb == null) sb =  new StringBuilder();
							sb.append(ch);
							i++;
						}
					}
				}
				i++;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}


    // Returns the text from start up to and including stopChar, or null if stopChar is not found.
    public static String substringUntil(String input, int start, char stopChar) {
        
        if (input == null) {
            return null;
        }

        
        int length = input.length();

        
        if (start >= length) {
            return null;
        }

        
        StringBuilder result = new StringBuilder();

        
        for (int i = start; i < length; i++) {
            char currentChar = input.charAt(i);

            
            if (currentChar == stopChar) {
                result.append(currentChar);
                return result.toString();
            }

            
            result.append(currentChar);
        }

        return null;
    }


    /**
     * Rounds each ratio and keeps the smaller, so neither side is decoded much below the request.
     * For 4000x3000 with 1000x1000 requested, the ratios are 4 and 3, giving 3. An image that
     * already fits gives 1.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options,
                                            int reqWidth, int reqHeight) {
        
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {

            
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);

            
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }

        return inSampleSize;
    }

  
    /**
     * Height comes before width here. The larger ratio makes the scaled image cover the whole
     * target, and the overflow is centred and clipped. For a 200x100 source into 100x100, the
     * ratio is 1 and left is -50.
     */
    public static Bitmap cropToFill(Bitmap origBmp, int dstHeight, int dstWidth) {
        int srcWidth = origBmp.getWidth();
        int srcHeight = origBmp.getHeight();
        float ratio = Math.max((float) dstWidth / srcWidth, (float) dstHeight / srcHeight);
        float scaledWidth = ratio * srcWidth;
        float scaledHeight = ratio * srcHeight;
        float left = (dstWidth - scaledWidth) / 2f;
        float top = (dstHeight - scaledHeight) / 2f;
        RectF target = new RectF(left, top, left + scaledWidth, top + scaledHeight);
        Bitmap dest = Bitmap.createBitmap(dstWidth, dstHeight, origBmp.getConfig());
        Canvas canvas = new Canvas(dest);
        canvas.drawBitmap(origBmp, null, target, null);
        return dest;
    }



    public static Bitmap createThumbnail(Bitmap originalImage, int ratio) {
        // Both sides are divided by the same integer. For example, 640x480 with ratio 4 gives
        // 160x120, and a ratio of 0 throws ArithmeticException.
        return ThumbnailUtils.extractThumbnail(originalImage, originalImage.getWidth() / ratio, originalImage.getHeight() / ratio);
    }

    public static long toUnsignedLong(int uint) {
        long buffer = 0;
        // The long mask keeps the sign bit from spreading. For example, -1 becomes 4294967295.
        buffer |= (uint & 0xFFFFFFFFL);
        return buffer;
    }

    public static int percentOf(double value, double percent) {
        // The cast truncates toward zero, so percentOf(7, 50) is 3.
        return (int) ((value * percent) / 100);
    }

    public static float percentOfFloat(float value, float percent) {
        return (value * percent) / 100;
    }

    /**
     * For example, -1 gives 255 and -128 gives 128.
     */
    public static int unsignedByteValue(byte b) {
        int value = b;
        if (b < 0) {
            value += 256;
        }
        return value;

    }

    /**
     * Big-endian order: 0x01020304 gives {1, 2, 3, 4}.
     */
    public static byte[] intToBytes(int value) {
        byte[] bytes = new byte[4];
        bytes[0] = (byte) (value >> 24);
        bytes[1] = (byte) (value >> 16);
        bytes[2] = (byte) (value >> 8);
        bytes[3] = (byte) (value);
        return bytes;
    }

    /**
     * Big-endian order: the highest byte goes to index 0.
     */
    public static byte[] longToBytes(long value) {
        byte[] bytes = new byte[8];
        bytes[0] = (byte) (value >> 56);
        bytes[1] = (byte) (value >> 48);
        bytes[2] = (byte) (value >> 40);
        bytes[3] = (byte) (value >> 32);
        bytes[4] = (byte) (value >> 24);
        bytes[5] = (byte) (value >> 16);
        bytes[6] = (byte) (value >> 8);
        bytes[7] = (byte) value;
        return bytes;
    }

    /**
     * Equal inputs return 0.
     */
    public static float absDiff(float a, float b) {
        float r = 0.0f;
        if (a > b)
            r = a - b;
        else if (b > a)
            r = b - a;
        return r;
    }

    public static int byteToUnsignedInt(byte b) {
        // The shifted zero adds nothing, so this equals b & 0xff. For example, -128 gives 128.
        return 0x00 << 24 | b & 0xff;
    }

    public static boolean isWhitespace(char ch) {
        return (ch == ' ' || ch == '\n' || ch == '\r' || ch == '\t');
    }

    public static boolean isIllegalFileNameChar(char ch) {
        // 파일명으로 사용할 수 없는 문자
        return (ch == 0 || ch == '\\' || ch == '/' || ch == '*' || ch == '?' ||
                ch == '"' || ch == '<' || ch == '>' || ch == '|');
    }


    public static boolean isDigit(char ch) {
        return (ch >= '0' && ch <= '9');
    }

    public static boolean isKoreanSpecialChar(char ch) {
        return (ch == '간' || ch == '분');
    }

    public static boolean isUpperCase(char ch) {
        return (ch >= 'A' && ch <= 'Z');
    }

    public static boolean isLowerCase(char ch) {
        return (ch >= 'a' && ch <= 'z');
    }

    public static boolean isBlank(char ch) {
        // Unlike isWhitespace, this excludes line breaks.
        return (ch == ' ' || ch == '\t');
    }

    // Throws any throwable without declaring it as checked.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }


    public static class IntSlots {
        public int[] slots = null;
        /**
         * One cursor serves both as the write position for add and the read position for nextValue
         * and nextNonZero, so mixing reads and writes moves both.
         */
        int cursor = 0;

        public IntSlots() {
        }

        public IntSlots(int initSize) {
            if (initSize < 1) {
                return;
            }
            slots = new int[initSize];
            cursor = 0;
        }

        public IntSlots(int[] values) {
            if (values == null) {
                return;
            }
            slots = values;
            cursor = 0;
        }

        public void allocate(int initSize) {
            if (initSize < 1) {
                return;
            }
            slots = new int[initSize];
            cursor = 0;
        }

        public void release() {
            if (slots != null) {
                slots = null;
            }
        }


        public void fillZero() {
            if (slots == null) {
                return;
            }
            for (int i = 0; i < slots.length; i++) {
                slots[i] = 0;
            }
        }

        /**
         * The cursor moves one past the previous hit before searching, so a fresh cursor of 0
         * starts at index 1 and reaches index 0 only on the wrap. It also moves the write position
         * used by add. Returns 0 when there is no array or every slot is zero.
         */
        public int nextNonZero() {
            if (slots == null) {
                return 0;
            }
            if (cursor >= slots.length) {
                cursor = 0;
            } else {
                cursor++;
            }
            for (int i = cursor; i < slots.length; i++) {
                if (slots[i] != 0) {
                    cursor = i;
                    return slots[i];
                }
            }
            for (int i = 0; i < slots.length; i++) {
                if (slots[i] != 0) {
                    cursor = i;
                    return slots[i];
                }

            }
            return 0;
        }

        public boolean isOutOfRange(int index) {
            if (slots == null || index >= slots.length) {
                return true;
            }
            if (index < 0) {
                return true;
            }
            return false;
        }

        public boolean contains(int value) {
            if (slots == null) {
                return false;
            }
            for (int i = 0; i < slots.length; i++) {
                if (slots[i] == value) {
                    return true;
                }
            }
            return false;
        }

        // Grows the array by 10 slots.
        private void grow() {
            int[] temp;
            if (slots == null) {
                temp = new int[10];
            } else {
                temp = new int[slots.length + 10];
            }
            copyInts(slots, temp);
            slots = temp;
        }

        /**
         * Writes at the cursor, so after IntSlots(int[]) the first add overwrites index 0.
         */
        public void add(int value) {
            if (slots == null) {
                grow();
            }
            if (slots.length <= cursor) {
                grow();
            }
            slots[cursor++] = value;
        }

        public boolean addIfAbsent(int value) {
            if (contains(value)) {
                return false;
            } else {
                add(value);
                return true;
            }
        }

        public int get(int index) {
            if (isOutOfRange(index)) {
                return 0;
            }
            return slots[index];
        }

        public void resetCursor() {
            cursor = 0;
        }

        /**
         * Reads the slot at the cursor and then advances. It reads through the full array length,
         * not only the added count.
         */
        public ReadResult nextValue() {
            ReadResult result = new ReadResult();
            if (cursor >= slots.length) {
                result.found = false;
            } else {
                cursor++;
                result.value = slots[cursor - 1];
                result.found = true;
            }
            return result;
        }

        public int getCursor() {
            return cursor;
        }

        /**
         * Values at or below -999999 are never picked, so in that case the result stays 0. Ties
         * keep the first index.
         */
        public int indexOfMax() {
            int maxValue = -999999;
            int maxIndex = 0;
            for (int i = 0; i < slots.length; i++) {
                if (slots[i] > maxValue) {
                    maxValue = slots[i];
                    maxIndex = i;
                }
            }
            return maxIndex;
        }

        /**
         * Only the first getCursor() entries, and only indices up to 100, are considered. Returns
         * 0 when nothing but excludeValue is present.
         */
        public int maxExcluding(int excludeValue) {
            int maxValue = -999999;
            boolean found = false;
            for (int i = 0; i < getCursor(); i++) {
                if (i <= 100) {
                    if (slots[i] != excludeValue) {
                        if (slots[i] > maxValue) {
                            maxValue = slots[i];
                        }
                        found = true;
                    }
                }
            }
            if (found == false) {
                return 0;
            }
            return maxValue;
        }


        /**
         * Returns null when count is below 1 or larger than the array.
         */
        public int[] copyFirst(int count) {
            if (count < 1) {
                return null;
            }
            if (slots.length < count) {
                return null;
            }
            int[] temp = new int[count];
            for (int i = 0; i < count; i++) {
                temp[i] = slots[i];
            }
            return temp;
        }
    }


    public static class ReadResult {
        public int value;
        public boolean found;
        public boolean valid;
    }

    /**
     * A null slot marks a hole, so add, set and insert reject null. Slots can have gaps, size
     * counts only non-null entries, and lookups compare by reference with ==.
     */
    public static class ElementList<E> implements Cloneable {
        public E[] items = null;
        int cursor = 0;

        public ElementList() {
        }

        public ElementList(int initSize) {
            if (initSize < 1) {
                return;
            }
            items = (E[]) new Object[initSize];
            cursor = 0;
        }

        @SuppressWarnings("unchecked")
        public ElementList(E obj) {
            // add grows the empty list to 10 slots.
            cursor = 0;
            add(obj);
        }

        public void allocate(int initSize) {
            if (initSize < 1) {
                return;
            }
            items = (E[]) new Object[initSize];
            cursor = 0;
        }

        public void release() {
            // release drops the array, while clearElements keeps its capacity for reuse.
            if (items != null) {
                for (int i = 0; i < items.length; i++) {
                    items[i] = null;
                }
                items = null;
                cursor = 0;
            }
        }

        public void clearElements() {
            if (items != null) {
                for (int i = 0; i < items.length; i++) {
                    items[i] = null;
                }
                cursor = 0;
            }
        }

        @Override
        public Object clone() {
            Object cloned = null;
            try {
                cloned = super.clone();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return cloned;
        }

        @SuppressWarnings("unchecked")
        private void grow(int initialSize) {
            try {
                E[] temp;
                int growSize = 1;
                if (items == null) {
                    growSize = 10;
                } else {
                    growSize = items.length + 10;
                }
                if (initialSize > 0) {
                    growSize = initialSize;
                }
                if (items != null) {
                    if (growSize < items.length) {
                        growSize = growSize + items.length;
                    }
                }
                temp = (E[]) new Object[growSize];

                if (items != null) {
                    for (int i = 0; i < items.length; i++) {
                        temp[i] = items[i];
                    }
                }
                items = temp;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        /**
         * Growing to index + 1 makes the index fit. For example, length 10 with set(12) grows to
         * 13.
         */
        public boolean set(int index, E item) {
            if (item == null) return false;
            if (items == null) {
                grow(0);
            } else {
                if (items.length <= index) {
                    grow(index + 1);
                }
            }
            items[index] = item;
            return true;
        }


        /**
         * Fills the first hole at or after lastIndex(), and grows by 10 to append when none is
         * free.
         */
        public void insert(E value) {
            if (value == null) {
                return;
            }
            if (items == null) {
                grow(0);
            }
            int lastIndex = lastIndex();
            if (lastIndex == -1) {
                for (int i = 0; i < items.length; i++) {
                    if (items[i] == null) {
                        items[i] = value;
                        return;
                    }
                }
            } else {
                for (int i = lastIndex; i < items.length; i++) {
                    if (items[i] == null) {
                        items[i] = value;
                        return;
                    }
                }
            }
            int lastPos = items.length;
            grow(0);
            items[lastPos] = value;
        }

        public boolean add(E value) {
            if (value == null) {
                return false;
            }

            if (items == null) {
                grow(0);
            }
            for (int i = 0; i < items.length; i++) {
                if (items[i] == null) {
                    items[i] = value;
                    return true;
                }
            }
            int lastPos = items.length;
            grow(0);
            items[lastPos] = value;
            return true;
        }

        /**
         * Reports its result as a string: "null" for a null argument, "dupl" when the same
         * reference is already present, and "_Ok" after adding.
         */
        public String addUnique(E obj) {
            if (obj == null) {
                return "null";
            }

            if (items == null) {
                grow(0);
            }
            Cursor cursor = new Cursor();
            for (; ; ) {
                E temp = next(cursor);
                if (temp == null) {
                    break;
                }
                if (temp == obj) {
                    return "dupl";
                }
            }
            if (add(obj)) {
                return "_Ok";
            } else {
                return "FALSE";
            }
        }

        public boolean contains(E obj) {
            if (obj == null) return false;
            if (items == null) {
                return false;
            }
            Cursor cursor = new Cursor();
            for (; ; ) {
                Object temp = next(cursor);
                if (temp == null) return false;
                if (temp == obj) return true;
            }
        }

        public void removeAt(int position) {
            try {
                if (items == null) {
                    return;
                }
                if (position >= items.length) {
                    return;
                }
                items[position] = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Clears only the first identical reference and leaves a hole in its place.
         */
        public boolean remove(E data) {
            if (items == null) {
                return false;
            }
            for (int i = 0; i < items.length; i++) {
                if (items[i] == data) {
                    items[i] = null;
                    return true;
                }
            }
            return false;
        }

        public void resetCursor() {
            cursor = 0;
        }

        // next, nextFromEnd and hasNext walk the non-null entries with the list's own cursor.
        public E next() {
            E item = get(cursor);
            if (item != null) cursor++;
            return item;
        }

        public E nextFromEnd() {
            E item = getFromEnd(cursor);
            if (item != null) cursor++;
            return item;
        }

        public boolean hasNext() {
            return get(cursor) != null;
        }

        /**
         * Returns the next non-null entry at or after position and leaves position just past it. A
         * null return means the walk is over.
         */
        public E next(Cursor index) {
            if (items == null) return null;
            if (index == null) return null;
            for (int i = index.position; i < items.length; i++) {
                if (items[i] != null) {
                    index.position = i + 1;
                    return items[i];
                }
            }
            return null;
        }

        /**
         * Walks backwards from position. After returning index 0 the position becomes -1, which
         * ends the walk.
         */
        public E previous(Cursor index) {
            if (items == null) return null;
            if (index == null) return null;
            if (index.position < 0) return null;
            for (int i = index.position; i >= 0; i--) {
                if (items[i] != null) {
                    index.position = i - 1;
                    return items[i];
                }
            }
            return null;
        }

        public int size() {
            if (items == null) return 0;
            int count = 0;
            for (int i = 0; i < items.length; i++) {
                if (items[i] != null) {
                    count++;
                }
            }
            return count;
        }

        public boolean isOutOfRange(int index) {
            if (index >= items.length) {
                return true;
            }
            if (index < 0) {
                return true;
            }
            return false;
        }

        /**
         * The index counts non-null entries, not array slots. For [a, null, b], get(1) returns b
         * while getRaw(1) returns null.
         */
        public E get(int index) {
            if (items == null) {
                return null;
            }
            if (isOutOfRange(index)) {
                return null;
            }
            int s = 0;
            for (int i = 0; i < items.length; i++) {
                if (items[i] != null) {
                    if (index == s) {
                        return items[i];
                    }
                    s++;
                }
            }
            return null;
        }

        public E getFromEnd(int index) {
            if (items == null) {
                return null;
            }
            if (isOutOfRange(index)) {
                return null;
            }
            int s = 0;
            for (int i = items.length - 1; i >= 0; i--) {
                if (items[i] != null) {
                    if (index == s) {
                        return items[i];
                    }
                    s++;
                }
            }
            return null;
        }


        public E getRaw(int index) {
            if (items == null) {
                return null;
            }
            if (isOutOfRange(index)) {
                return null;
            }
            return items[index];
        }

        public E last() {
            if (items == null) {
                return null;
            }
            if (size() == 0) {
                return null;
            }
            for (int i = items.length - 1; i >= 0; i--) {
                if (items[i] != null) {
                    return items[i];
                }
            }
            return null;
        }

        public int lastIndex() {
            if (items == null) {
                return -1;
            }
            if (size() == 0) {
                return -1;
            }
            for (int i = items.length - 1; i >= 0; i--) {
                if (items[i] != null) {
                    return i;
                }
            }
            return -1;
        }

        /**
         * The new array has the same length and keeps the holes at the same positions. Elements
         * are shared, not copied.
         */
        public ElementList<E> copy() {
            if (items == null) return null;
            ElementList<E> temp = new ElementList<E>(items.length);
            for (int i = 0; i < items.length; i++) {
                temp.items[i] = items[i];
            }
            return temp;
        }

        /**
         * Moves each entry into the earliest hole before it, keeping order. For example, [a, null,
         * b] becomes [a, b, null].
         */
        public void compact() {
            if (items == null) return;
            for (int i = 0; i < items.length; i++) {
                if (items[i] == null) {
                    for (int j = i + 1; j < items.length; j++) {
                        if (items[j] != null) {
                            items[i] = items[j];
                            items[j] = null;
                            break;
                        }

                    }

                }
            }
        }

        /**
         * Space is reserved first so every add lands in an existing hole. For example, with length
         * 10, 8 in use and 5 incoming, available is 2 and grow(3) gives 13, leaving exactly 5
         * free.
         */
        public void addAll(ElementList<E> otherList) {
            if (otherList == null) return;
            int otherSize = otherList.size();
            if (items == null) {
                grow(otherSize);
            }
            int available = items.length - size();
            if (otherSize > available) {
                grow(otherSize - available);
            }
            compact();
            Cursor cursor = new Cursor();
            for (; ; ) {
                E data = otherList.next(cursor);
                if (data == null) return;
                add(data);
            }
        }
    }

    public static class StringList
    {
        String[] strings;

        public StringList()
        {

        }

        public StringList(int size)
        {
            strings = new String[size];
        }

        /**
         * Unsplittable input, including null, becomes a single item, so a null str gives one null
         * slot with capacity 1.
         */
        public StringList(String str)
        {
            String[] arr = splitByNewline(str);
            if (arr == null)
            {
                strings = new String[1];
                strings[0] = str;
            } else
            {
                strings = arr;
            }
        }

        public StringList(String[] data)
        {
            if (data != null)
            {
                strings = new String[data.length];
                copyStrings(data, strings);
            }
        }

        public void allocate(int newelems)
        {
            strings = new String[newelems];
        }

        public void release()
        {
            if (strings == null)
            {
                return;
            }

            // null each item
            for (int i = 0; i < strings.length; i++)
            {
                strings[i] = null;
            }

            strings = null; // drop the array
        }

        /**
         * A positive newelems sets the exact new size; zero or less means the old capacity plus 5,
         * e.g. 5 becomes 10.
         */
        private void grow(int newelems)
        {
            String[] newarr;

            if (newelems > 0)
            {
                newarr = new String[newelems];
            } else
            {
                int size = strings != null ? strings.length : 0;
                size += 5; // copy the old size and add 5 more
                newarr = new String[size];
            }

            // The copy must come before release(), because release nulls the old items and drops
            // the array.
            copyStrings(strings, newarr); // copy
            release(); // drop the old array
            strings = newarr; // adopt the new stuff
        }

        private int findFirstEmpty()
        {
            int retval = -1;

            if (strings == null)
            {
                return retval;
            }

            for (int i = 0; i < strings.length; i++)
            {
                if (strings[i] == null)
                {
                    retval = i;
                    break;
                }
            }

            return retval;
        }

        /**
         * Returns the first null after the last non-null item, so holes before it are never
         * reused. An all-null array gives 0, and a full array with no trailing null gives -1.
         */
        private int findLastEmpty()
        {
            int retval = -1;

            if (strings == null)
            {
                return retval;
            }

            int i = strings.length - 1;

            // find the last non null
            for (; i >= 0; i--)
            {
                if (strings[i] != null)
                {
                    break;
                }
            }

            // find the first null (after the last non null)
            for (i++; i < strings.length; i++)
            {
                if (strings[i] == null)
                {
                    retval = i;
                    break;
                }
            }

            return retval;
        }

        /**
         * Counts only non-null items from the end; index 0 is the last one. Example: {"a", null,
         * "b"} gives 2 for index 0, 0 for index 1, and -1 for index 2.
         */
        public int getIndexFromEnd(int index)
        {
            int retval = -1;

            if (strings == null)
            {
                return retval;
            }

            int i = strings.length - 1;
            int count = 0;

            for (; i >= 0; i--)
            {
                if (strings[i] != null)
                {
                    if (count == index)
                    {
                        return i;
                    } else
                    {
                        count++;
                    }
                }
            }

            return retval;
        }

        /**
         * A slot is free here if it is null or holds a zero-length string.
         */
        private int findFirstEmptyOrBlank()
        {
            int retval = -1;

            if (strings == null)
            {
                return retval;
            }

            for (int i = 0; i < strings.length; i++)
            {
                // check for zero length string is set
                if (strings[i] != null && strings[i].length() == 0)
                {
                    retval = i;
                    break;
                }

                // check for nulls as well
                if (strings[i] == null)
                {
                    retval = i;
                    break;
                }
            }

            return retval;
        }

        /**
         * Capacity counts null slots too; use countNonNull for the number of items.
         */
        public int capacity()
        {
            if (strings == null)
            {
                return 0;
            }
            return strings.length;
        }

        public boolean contains(String value)
        {
            if (value != null && strings != null)
            {
                for (int i = 0; i < strings.length; i++)
                {
                    if (strings[i] != null && strings[i].equals(value))
                    {
                        return true;
                    }
                }
            }
            return false;
        }

        public boolean addUnique(String value)
        {
            if (contains(value))
            {
                return false;
            }
            return add(value);
        }

        /**
         * Always grows the array by exactly one, keeping any null slots in place. The index must
         * not exceed the current capacity; an index equal to it appends. Example: {"a","b"} with
         * insertAt(1,"x") gives {"a","x","b"}.
         */
        public boolean insertAt(int index, String value)
        {
            if (value == null)
                return false;
            if (index < 0)
                return false;

            countNonNull();
            if (strings == null)
                strings = new String[0];
            String[] newarr = new String[strings.length + 1];
            int pos = 0;
            for (int i = 0; i < strings.length; i++)
            {
                // leave a gap at the insert position
                if (i == index)
                {
                    pos++;
                }
                newarr[pos] = strings[i];
                pos++;
            }
            newarr[index] = value;
            strings = newarr;
            return true;
        }

        // join the non empty items with new lines
        public String toText()
        {
            if (strings == null)
            {
                return null;
            }
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < strings.length; i++)
            {
                if (AppUtils.notEmpty(strings[i]))
                {
                    if (builder.length() > 0)
                    {
                        builder.append('\n');
                    }
                    builder.append(strings[i]);
                }
            }
            return builder.toString();
        }

        /**
         * The slot is nulled and the array is then rebuilt through toNonNullArray, so items after
         * it move down and old indices are stale.
         */
        public boolean removeAt(int index)
        {
            if (index < 0)
                return false;
            if (strings == null)
                return false;
            if (index >= strings.length)
                return false;
            if (strings[index] == null)
                return false;

            strings[index] = null;
            strings = toNonNullArray();
            return true;
        }

        /**
         * Removes every equal item, not just the first, then rebuilds the array like removeAt.
         */
        public boolean remove(String value)
        {
            if (value != null && strings != null)
            {
                int removed = 0;
                for (int i = 0; i < strings.length; i++)
                {
                    if (strings[i] != null && strings[i].equals(value))
                    {
                        strings[i] = null;
                        removed++;
                    }
                }
                if (removed > 0)
                {
                    strings = toNonNullArray();
                    return true;
                }
                return false;
            }
            return false;
        }

        public int longestLength()
        {
            if (strings == null)
            {
                return 0;
            }
            int longest = 0;
            for (int i = 0; i < strings.length; i++)
            {
                if (strings[i] != null)
                {
                    int len = strings[i].length();
                    if (len > longest)
                    {
                        longest = len;
                    }
                }
            }
            return longest;
        }

        /**
         * Ties keep the first index. An empty or all-null list gives 0, the same as a list whose
         * longest item is at 0.
         */
        public int longestIndex()
        {
            if (strings == null)
            {
                return 0;
            }
            int index = 0;
            int longest = 0;
            for (int i = 0; i < strings.length; i++)
            {
                if (strings[i] != null)
                {
                    int len = strings[i].length();
                    if (len > longest)
                    {
                        index = i;
                        longest = len;
                    }
                }
            }
            return index;
        }

        public String getLongest()
        {
            return get(longestIndex());
        }

        public int countNonBlank()
        {
            int retval = 0;

            if (strings == null)
            {
                return retval;
            }

            for (int i = 0; i < strings.length; i++)
            {
                if (strings[i] != null && strings[i].length() > 0)
                {
                    retval++;
                }

                if (strings == null)
                {
                    return 0;
                }

            }
            return retval;
        }

        public void compact()
        {
            strings = AppUtils.nonNullStrings(strings);
        }

        public String[] toNonNullArray()
        {
            return AppUtils.nonNullStrings(strings);
        }

        public String[] toReversedArray()
        {
            return AppUtils.reverseNonNull(strings);
        }

        public int countNonNull()
        {
            int retval = 0;

            if (strings == null)
            {
                return retval;
            }

            for (int i = 0; i < strings.length; i++)
            {
                if (strings[i] != null)
                {
                    retval++;
                }

                if (strings == null)
                {
                    return 0;
                }
            }

            return retval;
        }

        public int nonNullSize()
        {
            return countNonNull();
        }

        /**
         * A value that splits into lines goes through addAll, which also drops existing null
         * holes, so indices can shift. Any other value, null included, fills the first null slot,
         * and null still returns true.
         */
        public boolean add(String nuValue)
        {
            String[] arr = splitByNewline(nuValue);
            // split string into elements at new lines
            if (arr != null)
            {
                return addAll(arr);
            }

            // dont use grow to add the first elem
            // kind of a hack, but it begins and populates
            // strings for the first time around
            if (strings == null)
            {
                strings = new String[5];
            }

            // A full array grows by 5 before the search, so findFirstEmpty only fails if null
            // holes make the count miss.
            if (strings.length <= countNonNull())
            {
                grow(0);
            }

            // find the first empty slot and set it
            int index = findFirstEmpty();
            if (index == -1)
            {
                return false;
            } else
            {
                strings[index] = nuValue;
                return true;
            }
        }

        /**
         * Appends after the last filled slot instead of reusing earlier holes. A null value is
         * refused.
         */
        public boolean addIfEmpty(String nuValue)
        {
            // nothing to add?
            if (nuValue == null)
            {
                return false;
            }

            // first allocation
            if (strings == null)
            {
                grow(0);
            }

            // find the first empty slot after the last filled one
            int index = findLastEmpty();

            // didnt find one?
            if (index == -1)
            {
                // No trailing null exists, so add 5 slots and search again.
                grow(0);
                int nuIndex = this.findLastEmpty();
                if (nuIndex < 0)
                {
                    return false;
                } else
                {
                    strings[nuIndex] = nuValue;
                    return true;
                }
            }
            // found one
            else
            {
                strings[index] = nuValue;
                return true;
            }
        }

        /**
         * Also overwrites "" slots, which add() treats as occupied. Null is accepted and stored.
         */
        public boolean addToEmptyOrBlankSlot(String nuValue)
        {

            // dont use grow to add the first elem
            // kind of a hack, but it begins and populates
            // strings for the first time around
            if (strings == null)
            {
                strings = new String[5];
            }

            if (strings.length <= countNonNull())
            {
                grow(0);
            }

            // find the first empty slot and set it
            int index = findFirstEmptyOrBlank();
            if (index == -1)
            {
                return false;
            } else
            {
                strings[index] = nuValue;
                return true;
            }
        }

        /**
         * The result is sized exactly to the old non-null count plus bfr.length, leaving no spare
         * slots, so the next add() grows. Nulls already in strings are dropped, but nulls inside bfr
         * are kept. An empty or null bfr returns false and leaves the list as it was.
         */
        public boolean addAll(String[] bfr)
        {
            if (bfr == null)
            {
                return false;
            }
            int oldCount = 0;
            if (strings != null)
            {
                oldCount = this.countNonNull();
            }

            if (bfr.length == 0)
            {
                return false;
            }

            String[] newBfr = new String[oldCount + bfr.length];
            int pos = 0;
            if (strings != null)
            {
                for (int i = 0; i < strings.length; i++)
                {
                    if (strings[i] != null)
                    {
                        newBfr[pos] = strings[i];
                        pos++;
                    }
                }
            }

            // add the new contents
            for (int i = 0; i < bfr.length; i++)
            {
                newBfr[pos] = bfr[i];
                pos++;
            }

            // adopt and rock on
            strings = newBfr;
            return true;
        }

        /**
         * Grows to exactly index+1 when needed. Null gaps before the index become "", so they
         * count as items and add() will not fill them. A null value or negative index changes
         * nothing.
         */
        public void setAt(int index, String value)
        {
            if (value == null)
                return;
            if (index < 0)
                return;

            // guard for first run
            if (strings == null)
            {
                grow(index + 1);
            }
            // grow the array
            else if (strings.length <= index)
            {
                grow(index + 1);
            }

            // fill the gaps before the index with blanks
            for (int i = 0; i < index; i++)
            {
                if (strings[i] == null)
                {
                    strings[i] = "";
                }
            }
            strings[index] = value;
        }

        /**
         * Adopts the caller's array itself, so later changes on either side are seen by both.
         */
        public void setAll(String[] bfr)
        {
            strings = bfr;
        }

        // return the item at the index
        public String get(int index)
        {
            if (strings == null)
            {
                return null;
            }
            if (index >= strings.length)
            {
                return null;
            }
            return strings[index];
        }

        /**
         * Same counting as getIndexFromEnd, but returns the item instead of its position.
         */
        public String getFromEnd(int index)
        {
            if (strings == null)
            {
                return null;
            }
            int i = strings.length - 1;
            int counter = 0;
            for (; i >= 0; i--)
            {
                if (strings[i] != null)
                {
                    if (counter == index)
                    {
                        return strings[i];
                    } else
                    {
                        counter++;
                    }
                }
            }

            return null;
        }

        /**
         * Items become "" rather than null so their slots stay taken; capacity is unchanged.
         */
        public void blankAll()
        {
            if (strings != null)
            {
                for (int i = 0; i < strings.length; i++)
                {
                    if (strings[i] != null && strings[i].length() > 0)
                    {
                        strings[i] = "";
                    }
                }
            }
        }

        /**
         * Unlike blankAll, this frees every slot for add() while keeping the capacity.
         */
        public void nullAll()
        {
            if (strings != null)
            {
                for (int i = 0; i < strings.length; i++)
                {
                    if (strings[i] != null)
                    {
                        strings[i] = null;
                    }
                }
            }

        }

        /**
         * Only strings of 4 or more chars that hold a '\n' are split; anything else gives null, so
         * "a\nb" stays one item. Example: "ab\ncd\n" has 2 newlines, giving 3 lines {"ab", "cd",
         * ""}, and a trailing newline always yields a last blank line. A '\r' is kept as part of
         * its line.
         */
        public String[] splitByNewline(String str)
        {
            final char delim = '\n';

            if (str == null)
            {
                return null;
            }
            if (str.length() < 4)
            {
                return null;
            }

            int lines = 0;
            for (int i = 0; i < str.length(); i++)
            {
                char c = str.charAt(i);
                if (c == delim)
                {
                    lines++;
                }
            }

            if (lines == 0)
            {
                return null;
            }
            lines++; // to make the catchall last line
            String[] retval = new String[lines];

            // start with empty lines
            for (int i = 0; i < lines; i++)
            {
                retval[i] = "";
            }

            // walk thru the string converting into a string vector
            int idx = 0;
            for (int i = 0; i < str.length(); i++)
            {
                char c = str.charAt(i);
                if (c == delim)
                {
                    idx++;
                } else
                {
                    retval[idx] += str.charAt(i);
                }
            }
            return retval;
        }

        /**
         * An empty list gives null here, not an empty StringList.
         */
        public StringList copy()
        {

            if (strings == null)
            {
                return null;
            }
            if (strings.length < 1)
            {
                return null;
            }

            return new StringList(cloneStringArray(strings));

        }
    }

    public static class CharList
    {
        private ElementList<Character> chars = new ElementList<>();

        public void append(Character c)
        {
            ElementList<Character> list = chars;
            if (list != null)
            {
                list.add(c);
            }
        }

        public void append(String str)
        {
            if (str == null)
            {
                return;
            }
            if (chars != null)
            {
                int length = str.length();
                for (int i = 0; i < length; i++)
                {
                    chars.add(str.charAt(i));
                }
            }
        }

        public Character next()
        {
            ElementList<Character> list = chars;
            if (list == null)
            {
                return null;
            }
            return list.next();
        }

        public Character nextFromEnd()
        {
            ElementList<Character> list = chars;
            if (list == null)
            {
                return null;
            }
            return list.nextFromEnd();
        }

        public void reset()
        {
            ElementList<Character> list = chars;
            if (list != null)
            {
                list.resetCursor();
            }
        }

        // all characters from the start
        public String getString()
        {
            ElementList<Character> list = chars;
            if (list == null)
            {
                return null;
            }
            list.resetCursor();
            StringBuilder builder = new StringBuilder();
            while (chars.hasNext())
            {
                builder.append(chars.next());
            }
            return builder.toString();
        }

        // characters from the current position on
        public String getRemainingString()
        {
            if (chars == null)
            {
                return null;
            }
            StringBuilder builder = new StringBuilder();
            while (chars.hasNext())
            {
                builder.append(chars.next());
            }
            return builder.toString();
        }

        public int size()
        {
            ElementList<Character> list = chars;
            if (list == null)
            {
                return 0;
            }
            return list.size();
        }

        public void clear()
        {
            ElementList<Character> list = chars;
            if (list != null)
            {
                list.clearElements();
            }
        }

        /**
         * After release every method is a no-op or returns null or 0, because chars is never
         * recreated.
         */
        public void release()
        {
            ElementList<Character> list = chars;
            if (list != null)
            {
                list.release();
                chars = null;
            }
        }
    }

    public static class Ticker{
        private Timer timer = new Timer();
        private ClickAction action;
        private long period;
        private TimerTask pendingTask;

        public void start(long period, ClickAction action) {
            // Cancels any earlier task so that two tasks never fire together.
            stop();
            this.period = period;
            this.action = action;
            pendingTask = new TimerTask() {
                @Override
                public void run() {
                    // The action is read once at run time because release() may clear it between
                    // ticks, even from another thread. The null check keeps a late tick from failing.
                    ClickAction current = Ticker.this.action;
                    if(current != null)
                        current.dispatchTouch();
                }
            };
            // A delay of 0 means the first dispatch happens at once, not after one period. Later
            // dispatches run every period milliseconds on the Timer thread.
            timer.schedule(pendingTask, 0, period);
        }

        public void pause() {
            stop();
        }
        /**
         * Reuses the last period and action. start() must not be called after release(), since the
         * timer is then null.
         */
        public void restart(){
            start(period, action);
        }


        public void stop() {
            if(pendingTask != null){
                // Only the task is cancelled, so the Timer stays usable for the next start().
                pendingTask.cancel();
                pendingTask = null;
            }
        }
        public void release(){
            stop();
            if(timer != null){
                timer.cancel();
                timer = null;
            }
            action = null;
            period = 0;
        }
    }

    public static class BitmapLoader {
        private static final float BYTES_PER_PIXEL = 4; // ARGB_8888

        BitmapLoader() {
        }

        public Bitmap load(int resId) {
            // Both values are in MB. Example: a 2000x1500 image needs 2000*1500*4/1048576, about
            // 11.4 MB.
            float memNeeded = estimateMb(resId);
            float memAvailable = MemoryInfo.availableMemoryMb();

            if (memNeeded > memAvailable) {
                // A sample size of 32 keeps one pixel in 32 per side, which is about 1/1024 of the
                // pixels.
                return decodeSampled(resId, 32);
            }
            return BitmapFactory.decodeResource(MessageHelper.getInstance().resources, resId);
        }

        public Bitmap load(Resources res, int resId) {
            float memNeeded = estimateMb(res, resId);
            float memAvailable = MemoryInfo.availableMemoryMb();

            if (memNeeded > memAvailable) {
                return decodeSampled(res, resId, 32);
            }
            return BitmapFactory.decodeResource(res, resId);
        }

        public Bitmap loadScaled(int resId, int w, int h) {
            Bitmap decoded = load(resId);
            if (decoded == null) return null;
            // Scales with nearest-neighbour (filter false), then recycles the decoded bitmap
            // unless it is already the requested size and so is the result itself.
            Bitmap result = Bitmap.createScaledBitmap(decoded, w, h, false);
            if (result != decoded) decoded.recycle();
            return result;
        }

        private float estimateMb(int resId) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // This decodes the bounds only, filling outWidth/outHeight without allocating pixels.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeResource(MessageHelper.getInstance().resources, resId, options);

            float height = options.outHeight;
            float width = options.outWidth;

            return (width * height * BYTES_PER_PIXEL) / MemoryInfo.BYTES_PER_MB;
        }

        private float estimateMb(Resources res, int resId) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeResource(res, resId, options);

            float height = options.outHeight;
            float width = options.outWidth;

            return (width * height * BYTES_PER_PIXEL) / MemoryInfo.BYTES_PER_MB;
        }

        private Bitmap decodeSampled(int resId, int sampleSize) {
            // Only sample sizes 1 to 32 are accepted. Any other value returns null without
            // decoding.
            if (sampleSize < 1 || sampleSize > 32) return null;

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = false;
            options.inSampleSize = sampleSize;
            // ARGB_4444 uses half of the 4 bytes per pixel assumed in the estimate.
            options.inPreferredConfig = Bitmap.Config.ARGB_4444;

            return BitmapFactory.decodeResource(MessageHelper.getInstance().resources, resId, options);
        }

        private Bitmap decodeSampled(Resources res, int resId, int sampleSize) {
            if (sampleSize < 1 || sampleSize > 32) return null;

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = false;
            options.inSampleSize = sampleSize;
            options.inPreferredConfig = Bitmap.Config.ARGB_4444;

            return BitmapFactory.decodeResource(res, resId, options);
        }
    }

    public static class MemoryInfo {
        public static final float BYTES_PER_MB = 1_048_576f;

        /**
         * The heap still free to grow into (MB), used as the threshold when decoding.
         */
        public static float availableMemoryMb() {
            // totalMemory is the heap reserved so far, of which freeMemory is unused. Example: 64 MB
            // reserved with 14 MB free and a 256 MB max give 206.
            float used = (Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory()) / BYTES_PER_MB;
            float max = maxMemoryMb();
            return max - used;
        }

        /**
         * 最大可用堆内存，单位为 MB（2^20 字节）。
         */
        public static float maxMemoryMb() {
            return Runtime.getRuntime().maxMemory() / BYTES_PER_MB;
        }
    }

    public static class ErrorHolder{
        public Throwable t;
        boolean flag;
        public Throwable error;
        boolean handled = false;
    }

    /**
     * The list holds slots of non-negative ints, and -1 marks an empty slot. add() rejects
     * negative values, and the scans treat them as empty.
     */
    public static class IndexList{
        public int[] data;
        int index;

        public IndexList() {
            data = null;
            index = 0;
        }

        public IndexList(int initSize) {
            // Below 1, data stays null and the list is created on the first add() or set().
            if(initSize < 1)return;
            data = new int[initSize];
            for(int m = 0; m < data.length; m++)
                data[m] = -1;
            index = 0;
        }
        public IndexList(int[] data) {
            this.data = data;
            index = 0;
        }

        void init(int initSize) {
            if(initSize < 1)return;
            data = new int[initSize];
            for(int m = 0; m < data.length; m++)
                data[m] = -1;
            index = 0;
        }

        /**
         * With no array yet, every index counts as valid.
         */
        public boolean isInvalidIndex(int i) {
            if(data == null)return false;
            if(i >= data.length)return true;
            if(i < 0)return true;
            return false;
        }

        public boolean contains(int target) {
            if(target < 0 || data == null)return false;
            for(int x: data)
                if(x > -1 && x == target)
                    return true;
            return false;
        }
        public boolean containsValue(int v){
            return contains(v);
        }

        /**
         * With len below 1, the array grows by 10 slots, or starts at 10. Otherwise the new length
         * is exactly len. New slots start at -1 before the old values are copied in.
         */
        private void resize(int len) {
            int[] newData;
            if(len < 1){
                if(data == null)
                    newData = new int[10];
                else
                    newData = new int[data.length + 10];
            }
            else
                newData = new int[len];
            for(int i = 0; i < newData.length; i++)
                newData[i] = -1;
            copyInts(data, newData);
            data = newData;
        }

        public boolean set(int i, int v) {
            if(isInvalidIndex(index))return false;
            if(data == null)
                resize(0);
            if(data.length <= i)
                resize(i + 1);
            data[i] = v;
            return true;
        }

        /**
         * Reuses the first -1 slot rather than appending. Returns the slot used, or -1 for a
         * negative value.
         */
        public int add(int value) {
            if(value < 0)return -1;
            if(data == null)
                resize(0);
            if(data.length <= index)
                resize(0);
            int m;
            for(m = 0; m < data.length; m++)
                if(data[m] == -1) {
                    data[m] = value;
                    return m;
                }
            // no free slot: grow and put the value at the first new position
            resize(0);
            // Example: a full 10-slot array leaves m at 10. The resize makes 20 slots, and the
            // value lands in slot 10.
            data[m] = value;
            return m;
        }
        /**
         * Returns -1 both for a negative value and for one already present.
         */
        public int addIfAbsent(int value){
            if(value < 0)return -1;
            if(contains(value))return -1;
            return add(value);
        }

        public int get(int i) {
            if(data == null || isInvalidIndex(i))return -1;
            return data[i];
        }

        public void resetCursor() {
            index = 0;
        }

        /**
         * The cursor holds the next slot to scan, so several cursors can walk one list on their
         * own. Empty slots are skipped, and -1 means the end.
         */
        public int next(Cursor cur) {
            if(data == null)return -1;
            if(cur == null)return -1;
            for(int p = cur.position; p < data.length; p++)
                if(data[p] != -1) {
                    cur.position = p + 1;
                    return data[p];
                }
            return -1;
        }

        public int indexOfLast() {
            if(data == null)return -1;
            for(int i = data.length - 1; i >= 0; i--)
                if(data[i] != -1)return i;
            return -1;
        }

        public int[] toArray() {
            if(data == null)return null;
            int len = 0;
            for(int i = 0; i < data.length; i++)
                if(data[i] >= 0)len++;
            if(len < 1)return null;
            int[] arr = new int[len];
            len = 0;
            for(int v: data)
                if(v >= 0)
                    arr[len++] = v;
            return arr;
        }

        /**
         * Removes from the highest occupied slot, which may not hold the value added last.
         */
        public int pollLast() {
            int i = indexOfLast();
            int result = -1;
            if(i != -1) {
                result = get(i);
                removeAt(i);
            }
            return result;
        }

        public void removeAt(int i) {
            if(isInvalidIndex(i))return;
            data[i] = -1;
        }

        public int countNonNull() {
            int c = 0;
            if(data == null)return c;
            for(int x = 0; x < data.length; x++)
                if(data[x] >= 0)c++;
            return c;
        }

        public int size() {
            return countNonNull();
        }

        /**
         * Empty slots count too, so an all-empty list yields 0.
         */
        public int indexOfMax() {
            int max = -999999;
            int id = 0;
            for(int x = 0; x < data.length; x++)
                if(data[x] > max) {
                    max = data[x];
                    id = x;
                }
            return id;
        }

        /**
         * Empty slots are skipped. With no value below 999999, the result is 0.
         */
        public int indexOfMin() {
            int min = 999999;
            int id = 0;
            for(int x = 0; x < data.length; x++)
                if(data[x] >= 0 && data[x] < min) {
                    min = data[x];
                    id = x;
                }
            return id;
        }

        public int maxExcluding(int excludeValue) {
            int max = -999999;
            boolean found = false;
            // Only the first countNonNull() slots are scanned, at most 101. Any -1 slots in that
            // range count as values.
            for(int a = 0; a < countNonNull() && a <= 100; a++)
                if(data[a] != excludeValue) {
                    found = true;
                    if(data[a] > max)
                        max = data[a];
                }
            if(!found)return -1;
            return max;
        }

        /**
         * Returns null when count is below 1 or longer than the array. The copy keeps -1 slots.
         */
        public int[] copyFirst(int count) {
            if(count < 1)return null;
            if(data.length < count)return null;
            int[] copy = new int[count];
            for(int i = 0; i < count; i++)
                copy[i] = data[i];
            return copy;
        }
    }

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
			if (hours > otherObj.hours) { return '>'; } 
			if (hours < otherObj.hours) { return '<'; } 
			if (minutes > otherObj.minutes) { return '>'; } 
			if (minutes < otherObj.minutes) { return '<'; } 
			if (seconds > otherObj.seconds) { return '>'; } 
			if (seconds < otherObj.seconds) { return '<'; }
			return '=';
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
								int hr = minuteValue / 60, mn = minuteValue % 60;
								addHours(hr); addMinutes(mn);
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
								int mn = secondValue / 60, sc = secondValue % 60;
								addMinutes(mn); addSeconds(sc);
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
								int hr = minuteValue / 60, mn = minuteValue % 60;
								addHours(hr); addMinutes(mn);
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
								int mn = secondValue / 60, sc = secondValue % 60;
								addMinutes(mn); addSeconds(sc);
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
					if (milliseconds == 1) token = "millisecond"; else token = "milliseconds";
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
		public void writeToParcel(Parcel dest, int flags)
		{
			dest.writeParcelable(tileRect, flags);
			dest.writeParcelable(bounds, flags);
			dest.writeParcelable(size, flags);
			dest.writeInt(frameCount); dest.writeInt(frameIndex); dest.writeInt(rows); dest.writeInt(columns);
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
		public void writeToParcel(Parcel dest, int flags)
		{
			dest.writeIntArray(values);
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

    /**
     * Consecutive pages share a boundary value, for example (0, 10) then (10, 20).
     */
    public static class Range {
        int start;
        int end;

        public Range() {}
        public Range(int start, int end) {
            this.start = start;
            this.end = end;
        }
    }
    public static class PagedView
    {
        private TouchListener listener;
        private int tileId;
        private int prevId;
        private int nextId;
        private int pageSize;
        private int pageOffset;
        private int stepSize = 10;
        private int pageCols = 5;
        private int pageRows;
        private int pageSpacing;

        private int marginX;
        private int marginY;
        private boolean fitToScreen;
        public IndexList pageFlow;

        public CalcButton bgTile;
        private CalcButton prevButton;
        private CalcButton nextButton;
        private ElementList<CalcButton> tiles;
        private ElementList<CalcButton> overlays;
        private ElementList<CalcButton> currentPage;
        public SpriteBatch layoutEngine;
        public ClickAction pageTouch;

        /**
         * tileWidth and tileHeight size the tiles the SpriteBatch builds. The paging step keeps 10
         * until setStepSize is called. The same holds for the Bitmap constructor.
         */
        public PagedView(int tileId, int prevId, int nextId,
                         int[] resIds, ElementList<StringList> textList,
                         TextStyleHolder style,
                         int tileWidth, int tileHeight,
                         ElementList<CalcButton> tiles,
                         ElementList<CalcButton> overlays) {
            this.tileId = tileId;
            this.prevId = prevId;
            this.nextId = nextId;
            this.tiles = tiles;
            this.overlays = overlays;
            layoutEngine = new SpriteBatch(resIds, textList, style,
                    tileWidth, tileHeight, tiles, overlays);
        }

        public PagedView(int tileId, int prevId, int nextId,
                         Bitmap[] resIds, ElementList<StringList> textList,
                         TextStyleHolder style,
                         int tileWidth, int tileHeight,
                         ElementList<CalcButton> tiles,
                         ElementList<CalcButton> overlays) {
            this.tileId = tileId;
            this.prevId = prevId;
            this.nextId = nextId;
            this.tiles = tiles;
            this.overlays = overlays;
            layoutEngine = new SpriteBatch(resIds, textList, style,
                    tileWidth, tileHeight, tiles, overlays);
        }

        // -----------------------------
        // 열 개수
        // -----------------------------
        public void setPageCols(int count) {
            pageCols = count;
        }
        public void setPageRows(int count) {
            pageRows = count;
        }

        public void setPageSpacing(int spacing) {
            pageSpacing = spacing;
        }

        public void setFitToScreen() {
            fitToScreen = true;
        }

        // -----------------------------
        // 한 페이지에 표시하는 개수
        // -----------------------------
        public void setStepSize(int size) {
            stepSize = size;
        }

        // -----------------------------
        // 배경 타일 왼쪽간격 (기본값은 백분비 10)
        // -----------------------------
        public void setMarginX(int marginX) {
            this.marginX = marginX;
        }
        // -----------------------------
        // 배경 타일 위쪽간격 (기본값은 백분비 10)
        // -----------------------------
        public void setMarginY(int marginY) {
            this.marginY = marginY;
        }

        public void build(int left, int top, int cellWidth, int cellHeight) {
            build(left, top, cellWidth, cellHeight, null);
        }

        public void build(int left, int top, int cellWidth, int cellHeight, CalcButton parent) {
            MessageHelper msg = MessageHelper.getInstance();
            // bgTile is created only on the first build. Later builds move it and give it a new
            // click action. Without a parent it gets level 1; otherwise it becomes the parent's
            // child.
            if (bgTile == null) {
                bgTile = new CalcButton(tileId, cellWidth, cellHeight, 1, 1, null);
                if(parent==null) bgTile.level = 1;
                else parent.addChild(bgTile);
            }

            bgTile.setPosition(left, top);
            bgTile.clickAction = new ClickAction();
            // A background touch runs pageTouch first. It then clears the current page and
            // releases the whole view, including bgTile and the layout engine.
            bgTile.clickAction.listener = new TouchListener() {
                @Override
                public void onTouchEvent(ElementList<Object> obj) {
                    if(pageTouch!=null) pageTouch.dispatchTouch();
                    if (currentPage != null) {
                        CalcWidgets.removeAll(tiles, currentPage);
                        CalcWidgets.removeAll(overlays, currentPage);
                        CalcWidgets.releaseList(currentPage);
                        currentPage = null;
                    }
                    release();
                }
            };
            tiles.addUnique(bgTile);
            overlays.addUnique(bgTile);

            if (prevId != 0) {
                // Prev sits at the bottom-left of bgTile and next at the bottom-right. Both are
                // inset by percentOf(..., 10), and getWidth is used for the vertical offset too.
                recycleTile(prevButton);
                prevButton = new CalcButton(prevId, percentOf(msg.screenWidth, 15), percentOf(msg.screenHeight, 15), 1, 1, null);
                int x = bgTile.getX() + percentOf(msg.screenWidth, 10);
                int y = bgTile.bounds.getBoundsBottom() - prevButton.getWidth() - percentOf(msg.screenHeight, 10);
                prevButton.setPosition(x, y);
                prevButton.clickAction = new ClickAction();
                prevButton.clickAction.listener = new TouchListener() {
                    @Override
                    public void onTouchEvent(ElementList<Object> obj) {
                        MessageHelper msg = MessageHelper.getInstance();
                        // pageOffset is the exclusive end of the range on screen and pageSize is
                        // how many tiles it holds, so targetOffset is where the shown page starts.
                        // With stepSize 10, pageOffset 30 and pageSize 10, targetOffset is 20, the
                        // range is (10, 20), and pageOffset becomes 20. The two offsets are equal
                        // only while pageSize is 0, which is the state right after build, so the
                        // first page reports itself as first.
                        int targetOffset = pageOffset - pageSize;
                        int preStart = targetOffset - stepSize;
                        if (pageOffset == targetOffset) {
                            new ConfirmDialog(msg.context).show("첫 페이지 입니다(this is first page)");
                            return;
                        }

                        Range pageRange = new Range(preStart, targetOffset);
                        // Any earlier page that would start below 0 is treated as the first page,
                        // even when fewer than stepSize items come before it.
                        if (pageRange.start < 0) {
                            new ConfirmDialog(msg.context).show("첫 페이지 입니다(this is first page)");
                            return;
                        }
                        if (pageRange.end < stepSize)
                            pageRange.end = stepSize;
                        ElementList<CalcButton> newPage = layoutEngine.layoutSprites(pageCols, pageRows, pageSpacing, pageRange, getListener());
                        // A null or empty result leaves the current page, pageOffset and pageSize
                        // unchanged, and no dialog is shown.
                        if (newPage != null && newPage.size() > 0) {
                            pageSize = newPage.size();
                            pageOffset = targetOffset;

                            CalcWidgets.removeAll(tiles, currentPage);
                            CalcWidgets.removeAll(overlays, currentPage);
                            CalcWidgets.releaseList(currentPage);
                            currentPage = newPage;

                            sortOverlaysByLevel();
                        }
                    }
                };
                tiles.add(prevButton);
                overlays.add(prevButton);
            }
            if (nextId != 0) {
                recycleTile(nextButton);
                nextButton = new CalcButton(nextId, percentOf(msg.screenWidth, 15), percentOf(msg.screenHeight, 15), 1, 1, null);
                int x = bgTile.bounds.getBoundsRight() - nextButton.getWidth() - percentOf(msg.screenWidth, 10);
                int y = bgTile.bounds.getBoundsBottom() - nextButton.getWidth() - percentOf(msg.screenHeight, 10);
                nextButton.setPosition(x, y);
                nextButton.clickAction = new ClickAction();
                nextButton.clickAction.listener = new TouchListener() {
                    @Override
                    public void onTouchEvent(ElementList<Object> obj) {
                        MessageHelper msg = MessageHelper.getInstance();
                        // The next range starts at the current end. For example, offset 10 with
                        // stepSize 10 gives (10, 20).
                        Range pageRange = new Range(pageOffset, pageOffset + stepSize);

                        // ⭐ 새 페이지 먼저 생성
                        ElementList<CalcButton> newPage = layoutEngine.layoutSprites(pageCols, pageRows, pageSpacing, pageRange, getListener());
                        // The new page is built before the old one is cleared. A null page does
                        // nothing. An empty page shows the last-page notice and keeps the current
                        // page and offset.
                        if (newPage != null) {
                            // ⭐ 페이지가 있을 때만 정리
                            if (newPage.size() > 0) {
                                pageSize = newPage.size();
                                pageOffset += pageSize;

                                // ⭐ 이전 페이지 정리
                                CalcWidgets.removeAll(tiles, currentPage);
                                CalcWidgets.removeAll(overlays, currentPage);
                                CalcWidgets.releaseList(currentPage);
                                currentPage = newPage;

                                sortOverlaysByLevel();
                            } else new ConfirmDialog(msg.context).show("마지막 페이지 입니다(this is last page)");
                        }
                    }
                };
                tiles.add(nextButton);
                overlays.add(nextButton);
            }

            // pageSize is left at 0 here, and the prev handler relies on that to detect the first
            // page.
            pageOffset = stepSize;
            Range pageRange = new Range(0, pageOffset);

            int startX = 0, startY = 0;
            // A margin of 0 means the default inset percentOf(..., 10). Any other value is added
            // to bgTile's position as given.
            if (marginX == 0) startX = bgTile.getX() + percentOf(msg.screenWidth, 10);
            else startX = bgTile.getX() + marginX;
            if (marginY == 0) startY = bgTile.getY() + percentOf(msg.screenHeight, 10);
            else startY = bgTile.getY() + marginY;
            if (fitToScreen) layoutEngine.enableHighlight();
            layoutEngine.parentSprite = bgTile;
            // A page left by an earlier build leaves both lists before the new one is built.
            if (currentPage != null) {
                CalcWidgets.removeAll(tiles, currentPage);
                CalcWidgets.removeAll(overlays, currentPage);
                CalcWidgets.releaseList(currentPage);
            }
            currentPage = layoutEngine.buildSprites(startX, startY,
                    pageCols, pageRows, pageSpacing, pageRange, getListener());

            // ⭐ 첫 페이지 생성 후에도 정리
            sortOverlaysByLevel();
        }

        public void setListener(TouchListener listener) {
            this.listener = listener;
        }

        private TouchListener getListener() {
            return listener;
        }

        // overlays를 level 오름차순으로 다시 정렬한다
        private void sortOverlaysByLevel() {
            if(overlays==null) return;
            Cursor currs = new Cursor();
            CalcButton button = null;
            int maxLevel = 0;
            while ((button = overlays.next(currs)) != null) {
                if (maxLevel < button.level) {
                    maxLevel = button.level;
                }
            }
            // This works from a copy because overlays is emptied and refilled in place. If copy
            // returns null, overlays keeps its current order.
            ElementList<CalcButton> sprites = overlays.copy();
            if (sprites != null) {
                overlays.release();
                // Buttons are added back from level 0 up to the highest level, keeping list order
                // within each level. Buttons with a negative level are not added back. The cost is
                // (maxLevel + 1) times the list size.
                for (int i = 0; i < maxLevel + 1; i++) {
                    Cursor currs2 = new Cursor();
                    CalcButton button2 = null;
                    while ((button2 = sprites.next(currs2)) != null) {
                        if (button2.level == i) {
                            overlays.add(button2);
                        }
                    }
                }
                sprites.release();
            }
        }

        /**
         * This always returns null so callers can clear their field in the same assignment. The
         * tile leaves both lists before it is released.
         */
        private CalcButton recycleTile(CalcButton tile) {
            if (tile == null) return null;
            if(tiles!=null) tiles.remove(tile);
            if(overlays!=null) overlays.remove(tile);
            tile.release();
            return null;
        }
        /**
         * The current page is removed from both lists before it is released. The engine and
         * buttons follow, with bgTile last.
         */
        public void release() {
            if (currentPage != null) {
                CalcWidgets.removeAll(tiles, currentPage);
                CalcWidgets.removeAll(overlays, currentPage);
                CalcWidgets.releaseList(currentPage);
                currentPage = null;
            }
            if (layoutEngine != null) {
                layoutEngine.release();
                layoutEngine = null;
            }
            prevButton = recycleTile(prevButton);
            nextButton = recycleTile(nextButton);
            bgTile = recycleTile(bgTile);
        }
    }

	public static class SpriteBatch{
		private Bitmap[] bitmaps;
		private int[] frameIds;
		private ElementList<StringList> textLists;
		private TextStyleHolder strokeStyle;
		private ElementList<CalcWidgets.CalcButton> children;
		private ElementList<CalcWidgets.CalcButton> touchables;
		private int frameWidth, frameHeight;
		private int baseX, baseY;
		private boolean highlighted;
		public CalcWidgets.CalcButton parentSprite;
		public IndexList badgeRule;
		public SpriteBatch(Bitmap[] bitmaps,ElementList<StringList> textLists,
				TextStyleHolder strokeStyle,
				int frameWidth,int frameHeight,
				ElementList<CalcWidgets.CalcButton> children,
				ElementList<CalcWidgets.CalcButton> touchables){
			this.bitmaps = bitmaps;
			this.textLists = textLists;
			this.strokeStyle = strokeStyle;
			this.frameWidth = frameWidth;
			this.frameHeight = frameHeight;
			this.children = children;
			this.touchables = touchables;
		}
		public SpriteBatch(int[] frameIds,ElementList<StringList> textLists,
				TextStyleHolder strokeStyle,
				int frameWidth,int frameHeight,
				ElementList<CalcWidgets.CalcButton> children,
				ElementList<CalcWidgets.CalcButton> touchables){
			this.frameIds = frameIds;
			this.textLists = textLists;
			this.strokeStyle = strokeStyle;
			this.frameWidth = frameWidth;
			this.frameHeight = frameHeight;
			this.children = children;
			this.touchables = touchables;
		}
		public void enableHighlight(){
			highlighted = true;
		}
		public ElementList<CalcWidgets.CalcButton> layoutSprites(int columns,int spacingX,
				int spacingY,Range range,TouchListener listener){
			// Uses the base position stored by the last buildSprites call, or 0,0 if there was
			// none.
			return buildSprites(this.baseX, this.baseY, columns, spacingX, spacingY, range, listener);
		}
		public ElementList<CalcWidgets.CalcButton> buildSprites(int columns,Range range,TouchListener listener){
			return buildSprites(this.baseX, this.baseY, columns, range, listener);
		}
		public ElementList<CalcWidgets.CalcButton> buildSprites(int baseX,int baseY,
				int columns,Range range,TouchListener listener){
			// These overloads pass 0 for any spacing left out, which means no extra gap.
			return buildSprites(baseX, baseY, columns, 0, range, listener);
		}
		public ElementList<CalcWidgets.CalcButton> buildSprites(int baseX,int baseY,
				int columns,int spacingY,
				Range range,TouchListener listener){
			return buildSprites(baseX, baseY, columns, 0, spacingY, range, listener);
		}
		/**
		 * Lays sprites out left to right and wraps after every columns sprites. Any exception is
		 * printed and the sprites built so far are returned.
		 */
		public ElementList<CalcWidgets.CalcButton> buildSprites(int baseX,int baseY,
				int columns,int spacingX,int spacingY,
				Range range,TouchListener listener){
			// Returns null, not an empty list, when there are neither frame ids nor bitmaps; frame
			// ids win when both are set.
			if(this.frameIds==null&&this.bitmaps==null)return null;
			ElementList<CalcWidgets.CalcButton> nodes = new ElementList<CalcWidgets.CalcButton>();
			try{
				CalcWidgets.CalcButton node=null;
				// The starting position is stored before the loop, so a later layoutSprites call
				// starts from here even though the local baseY moves down row by row.
				this.baseX = baseX;
				this.baseY = baseY;
				int first = 0;
				int cols = 0;
				int current=baseX;
				int end;
				// range.end is an exclusive index and range.start is inclusive; without a range
				// every frame is built.
				if(range!=null){
					first = range.start;
					end = range.end;
					}else{
					int arrayLen = 0;
					if(frameIds!=null)
					arrayLen = frameIds.length;
					else if(bitmaps!=null)
					arrayLen = bitmaps.length;
					end = arrayLen;
				}
				// Clamps the end to the array length, so a range past the end builds only the
				// frames that exist.
				if(frameIds!=null){
					if(end>=frameIds.length)
					end = frameIds.length;
				}else if(bitmaps!=null){
					if(end>=bitmaps.length)
					end=bitmaps.length;
				}
				for(int i=first;i<end;i++){
					if(frameIds!=null){
					node = new CalcWidgets.CalcButton(frameIds[i], frameWidth, frameHeight, 1, 1, null);
					}else if(bitmaps!=null){
					node = new CalcWidgets.CalcButton(bitmaps[i],frameWidth,frameHeight);
					}
					if(node!=null){
						node.setPosition(current, baseY);
						if(textLists!=null){
							// Text lists are indexed by the frame index i, not by the position within
							// the range.
							StringList stringList = textLists.get(i);
							if(stringList!=null){
								node.textList = stringList.copy();
							}
							if(node.textList!=null){
								if(strokeStyle!=null)
								node.setPaint(strokeStyle.getPaint());
								else
								node.setShadow(5f, Color.BLACK);
								if(this.highlighted)
								node.select();
								else node.deselect();
							}
						}
						if(parentSprite!=null)parentSprite.addChild(node);
						if(listener!=null&&touchables!=null){
							node.clickAction = new ClickAction();
							node.clickAction.items = new ElementList<Object>();
							node.clickAction.items.add(node);
							node.clickAction.listener = listener;
							touchables.add(node);
						}
						if(children!=null) children.add(node);
						nodes.add(node);
						current +=node.getWidth();
						if(spacingX>0)
							current+=spacingX;
						cols++;
						// wrap to the next row once a row holds the given number of columns
						if(columns>0&&cols>=columns){
							// With columns 3, height 40 and spacingY 10, the fourth sprite goes at
							// baseY + 50 and x restarts at baseX.
							baseY +=node.getHeight();
							if(spacingY>0) baseY+=spacingY;
							current = baseX;
							cols = 0;
						}
						if(badgeRule!=null){
						if(badgeRule.contains(i)){
							MessageHelper appState = MessageHelper.getInstance();
							// The badge is added after any row wrap, but it reads the node's
							// position, which was already set.
							CalcWidgets.CalcButton badge = new CalcWidgets.CalcButton(R.drawable.new_icon, percentOf(appState.screenWidth, 4), percentOf(appState.screenHeight, 4));
							node.addChild(badge);
							// Centres the badge horizontally on the node's left edge.
							badge.setPosition(node.getX()-badge.getWidth()/2,node.getY());
							if(children!=null) children.add(badge);
							}
							}
						}
				}
			}catch(Exception e){e.printStackTrace();}
			return nodes;
		}
		public void release(){
			touchables = null;
			children = null;
			frameIds = null;
		}
	}
	public static class DelayedDispatcher{
		CloseListener callback;
		ElementList<Object> pending;
		public void release(){
			if(pending!=null){
				pending.release();
				pending = null;
			}
			callback = null;
		}
		public void run(final long timeout){
			try{
			if(callback==null)return;
			// The callback runs later on the main thread, whatever thread calls this.
			Handler handler = new Handler(Looper.getMainLooper());
			handler.postDelayed(new Runnable(){

				@Override
				public void run() {
					// Checked again when the delay ends, so a release() before then stops
					// delivery.
					if(callback==null)return;
					callback.onDelayed(pending);
				}
				
			}, timeout);
		}catch(RuntimeException e){
			e.printStackTrace();
		}}
	}
	public static class LineChart{
		Path path;
		Paint paint,textPaint;
		ArrayList<Label> labels;
		boolean released;
		int segmentCount;
		public void release(){
			// The flag makes drawLines and drawLabels skip drawing once labels and paints are
			// gone.
			this.released = true;
			if(path!=null){
				path.close();
				path = null;
			}
			textPaint = null;
			paint = null;
			if(labels!=null){
				for(int i=0;i<labels.size();i++){
					Label label = labels.get(i);
					if(label!=null)
					label.release();	
				}
				labels.clear();
				labels = null;
			}
		}
		public LineChart(){
			path = new Path();
			paint = new Paint();textPaint = new Paint();
			segmentCount = 0;
			labels = new ArrayList<Label>();
			released = false;
			MessageHelper appState = MessageHelper.getInstance();
			paint.setColor(Color.WHITE);
			paint.setStrokeWidth(percentOf(appState.screenWidth, 1.5));
			paint.setStyle(Paint.Style.STROKE);
			textPaint.setTextSize(percentOf(appState.screenHeight, 5));
			textPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
		}
		public void reset(){
			// The old path is closed and replaced, and its segments are dropped.
			path.close();
			path = new Path();
			segmentCount = 0;
			labels.clear();
		}
		public void setPaintColor(int color){
			paint.setColor(color);
			textPaint.setColor(color);
		}
		public void addLine(int x,int y,int toX,int toY){
			// Each segment starts with its own moveTo, so segments are never joined.
			path.moveTo(x, y);
			path.lineTo(toX, toY);
			segmentCount++;
			int labelX=0,labelY=0;
			if(x>toX){
				labelX = (x-toX)/2;
			}else if(x<toX){
				labelX = (toX-x)/2;
			}
			if(y>toY){
			labelY = (y-toY)/2;
			}else if(y<toY){
				labelY = (toY-y)/2;
			}
		}
		public void drawLines(Canvas canvas){
			try{
				if(!released)
			canvas.drawPath(path, paint);
			}catch(NullPointerException e){e.printStackTrace();}
		}
		public void drawLabels(Canvas canvas){
			if(!released){
			for(int i=0;i<labels.size();i++){
				Label label = labels.get(i);
				canvas.drawText(label.text, label.x, label.y, textPaint);
			}}
		}
	}
	public static class Label{
		String text;
		int y,x;
		private Paint paint;
		public void release(){
			text = null;
			paint = null;
		}
		public Label(float textSize,int color){
			text = new String();
			paint = new Paint();
			paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
			paint.setTextSize(textSize);
			paint.setColor(color);
		}
		/**
		 * No text size is set here, so Paint's default size is used until setTextSize is called.
		 */
		public Label(int textColor){
			text = new String();
			y = 0;x = 0;
			initPaint(textColor);
		}
		public Label(String text,int x,int y,int color){
			this.text = text;
			this.x = x;
			this.y = y;
			initPaint(color);
		}
		private void initPaint(int textColor) {
			this.paint = new Paint();
			this.paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
			this.paint.setColor(textColor);
		}
		public void setContent(String text,int x,int y){
			this.text = text;
			this.x =x;
			this.y = y;
		}
		public void setTextSize(float textSize) {
			this.paint.setTextSize(textSize);
		}
		public void setColor(int color) {
			this.paint.setColor(color);
		}
		public Paint getPaint() {
			return paint;
		}
		public void draw(Canvas canvas){
			// A label that is released or not yet filled is skipped rather than drawn.
			if(canvas==null||paint==null||text==null)return;
			canvas.drawText(text, x, y, paint);
		}
	}

	/**
	 * 一个节点
	 */
	public static class TreeNode {
		
		public TreeNode parent; //指向父节点
		
		public int  index = -1; //节点在整棵树中的先序编号
		public ElementList<TreeNode> children; //指向子节点集合
		
		public TextBuffer text; //文本
		
		public boolean expanded; //是否已展开过
		public boolean flagged; //选中标记
		
		public TreeNode() { }
		
		public TreeNode(String value) {
			// An empty string leaves text null, and getText then returns null.
			if(isEmpty(value) == false) text = new TextBuffer(value);
		}
		
		public void clear() {
			// Unlike detach(), this does not remove the node from its parent's children.
			parent = null; //清除父指针
			if(text != null) {
				text.clear();
				text = null;
			}
			if(children != null) {
				Cursor cc = new Cursor();
				while(true) {
					TreeNode item = children.next(cc);
					if(item == null) break;
					item.clear();
				}
				children.release();
				children = null;
			}
		}
		
		public void setText(String value) {
			if(isEmpty(value)) return;
			if(text == null) text = new TextBuffer();
			text.setText(value);
		}
		
		public void appendText(String value) {
			if(isEmpty(value)) return;
			if(text == null) text = new TextBuffer();
			text.append(value);
		}
		
		public void insertText(String value, int pos) {
			if(isEmpty(value)) return;
			if(text == null) text = new TextBuffer();
			text.insert(value, pos);
		}
		
		public String getText() {
			if(text != null) return text.getText();
			return null;
		}
		
		public TreeNode addChild(String value) {
			// An empty value adds no child and returns null.
			if(isEmpty(value)) return null;
			TreeNode child = new TreeNode(value);
			if(children == null) children = new ElementList<TreeNode>();
			if(children.add(child)) child.parent = this;
			return child;
		}
		
		
		/**
		 * <br>从当前节点往root方向, 收集路径上的各节点
		 * <br>第一个是当前节点, root节点本身不收入
		 */
		public ElementList<TreeNode> collectPath(ElementList<TreeNode> list) {
			// The root has no parent, so it is never added and the recursion stops there.
			if(parent != null) {
				if(list == null) list = new ElementList<TreeNode>();
				list.addUnique(this);
				list = parent.collectPath(list); //向上递归
			}
			return list;
		}
		
		
		/**
		 * 返回实际的root节点
		 */
		public TreeNode getRoot() {
			if(parent != null) return parent.getRoot();
			return this;
		}
		
		
		
		/**
		 * Returns the next free pre-order number. A leaf numbered 3 returns 4; a node numbered 0
		 * with two leaf children gives them 1 and 2 and returns 3.
		 */
		private int assignIndices(int startIndex) {
			final int lastIndex = startIndex + 1; //新的递增
			index = startIndex; //当前编号
			//递归编号各级子节点
			if(children != null) {
				startIndex = lastIndex;
				
				Cursor cc = new Cursor();
				while(true) {
					TreeNode child = children.next(cc);
					// After the last child, startIndex already holds the number following the
					// whole subtree.
					if(child == null) return startIndex;
					startIndex = child.assignIndices(startIndex);
				}
			}
			
			return lastIndex;
		}
		
		
		/**
		 * <br>从root起递归更新每个节点的index
		 */
		public void reindex() {
			TreeNode root = getRoot();
			if(root != null) root.assignIndices(0);
		}
		
		
		/**
		 * <br>从当前节点向下递归查找target, 累计经过的已展开范围内的节点数
		 * <br>最初调用该方法时, desc可为null
		 */
		private SearchResult findDepthOf(TreeNode target, SearchResult desc) {
			if(desc == null) desc = new SearchResult();
			if(this == target) {
				desc.done = true;
				return desc;
			}
			desc.depth++;
			
			// Collapsed subtrees are skipped, so positions count only visible nodes.
			if(children != null && expanded) {
				Cursor cc = new Cursor();
				while(true) {
					TreeNode child = children.next(cc);
					if(child == null) return desc;
					desc = child.findDepthOf(target, desc);
					if(desc.done) break;
				}
			}
			
			return desc;
		}
		
		
		/**
		 * 返回当前节点在从root起已展开范围内的顺序位置
		 */
		public int getDepth() {
			TreeNode root = getRoot();
			// The root is marked expanded so the walk always descends at least one level from it.
			root.expanded = true;
			SearchResult descriptor = root.findDepthOf(this, null);
			// The root itself is counted once, so this subtracts it. The root and its first child
			// both give 0, and a second child that follows a leaf first child gives 1.
			if(descriptor.depth > 0) return descriptor.depth - 1;
			return descriptor.depth;
		}
		
		
		
		/**
		 * Counting starts at 0 on the node this is called on and follows only expanded children.
		 */
		private SearchResult findAtDepth(final int layer, SearchResult desc) {
			if(layer == desc.depth) {
				desc.found = this;
				desc.done = true;
				return desc;
			}
			desc.depth++;
			
			if(children != null && expanded) {
				Cursor cc = new Cursor();
				while(true) {
					TreeNode child = children.next(cc);
					if(child == null) return desc;
					desc = child.findAtDepth(layer, desc);
					if(desc.done) break;
				}
			}
			
			return desc;
		}
		
		/**
		 * 自顶向下遍历游标, 按文本节点的绝对深度返回节点
		 */
		public TreeNode getAtDepth(int depth) {
			// The result object is never null here; found stays null when fewer nodes are visible
			// than depth.
			SearchResult result = findAtDepth(depth, new SearchResult());
			if(result != null)
				return (TreeNode) result.found;
			return null;
		}
		
		
		
		/**
		 * 从调用点递归, 清除指定节点
		 */
		private void clearRecursive() {
			if(text != null) {
				text.clear();
				text = null;
			}
			
			if(children != null) {
				Cursor cc = new Cursor();
				while(true) {
					TreeNode child = children.next(cc);
					if(child == null) break;
					child.clearRecursive();
				}
				children.release();
				children = null;
			}
		}
		
		
		
		/**
		 * 从父节点下分离
		 */
		public boolean detach() {
			boolean detached = false;
			if(parent != null && parent.children != null) {
				parent.children.remove(this);
				// Returns true only when this was the parent's last child and the parent's list
				// was dropped.
				if(parent.children.size() <= 0) {
					parent.children = null;
					detached = true;
				}
			}
			// Unlike clear(), clearRecursive leaves parent pointers in place.
			clearRecursive();
			return detached;
		}
		
		
		
		
		/**
		 * Unlike findAtDepth, this ignores expanded and counts every node in pre-order. Called on
		 * the root, sequence matches the index set by reindex.
		 */
		private SearchResult findDescendant(int sequence, SearchResult desc) {
			if(desc == null) desc = new SearchResult();
			if(sequence == desc.depth) {
				desc.found = this;
				return desc;
			}
			desc.depth++;
			
			if(children != null) {
				Cursor cc = new Cursor();
				while(true) {
					TreeNode child = children.next(cc);
					if(child == null) return desc;
					desc = child.findDescendant(sequence, desc);
					if(desc.found != null) break;
				}
			}
			
			return desc;
		}
		
		/**
		 * 获取扁平排序的第几个节点
		 */
		public TreeNode getDescendant(int sequence) {
			SearchResult sr = findDescendant(sequence, null);
			if(sr != null) return (TreeNode) sr.found;
			return null;
		}
		
	
		public StringBuilder dump(StringBuilder builder, int indent, boolean blind) {
			if(builder == null) builder = new StringBuilder();
			builder.append('\n');
			if(parent != null) {
				// The indent grows by one space per level; the root line gets no prefix.
				for(int n=0; n < indent; n++) builder.append(' ');
				builder.append("L ");
			}
			
			String text = this.getText();
			if(isSignMarker(text)) text = invertSignMarker(text);
			if(notEmpty(text)) {
				if(blind) {
					// Under blind, this marker check runs on the already inverted text.
					if(isSignMarker(text)) text = "[-] #BLIND#";
					else text = "#BLIND#";
				}
				builder.append(text);
			}
			if(children != null) {
				indent++;
				Cursor cc = new Cursor();
				while(true) {
					TreeNode node = children.next(cc);
					if(node == null) break;
					builder = node.dump(builder, indent, blind);
				}
			}
			
			return builder;
		}
		
	}
	

	
	/**
	 * 树状节点扁平搜索结果记录
	 */
	public static class SearchResult {
		Object  found; //指向结果节点
		int  depth; //搜索到的节点顺序或绝对深度
		boolean  done; //向上返回中止下行递归
	}

	
	/**
	 * 文本缓冲
	 */
	public static class TextBuffer {
		
		private StringBuilder buffer;
		
		public TextBuffer() { }
		
		public TextBuffer(String value) {
			if(isEmpty(value) == false) setText(value);
		}
		
		
		public void clear() {
			//清空容器内数据后删除对container的引用
			if(buffer == null) return;
			int len = buffer.length();
			if(len > 0) buffer.delete(0, len);
			buffer = null;
		}
		
		public void setText(String value) {
			if(isEmpty(value)) return;
			if(buffer == null) buffer = new StringBuilder();
			int len = buffer.length();
			if(len > 0) buffer.delete(0, len);
			buffer.append(value);
		}
		
		public void append(String value) {
			if(isEmpty(value)) return;
			if(buffer == null) buffer = new StringBuilder();
			buffer.append(value);
		}
		
		
		/**
		 * @param pos <br>插入点的字符位置索引, 0基
		 */
		public void insert(String value, int pos) {
			try {
				if(isEmpty(value)) return;
				if(buffer == null) buffer = new StringBuilder();
				else {
					// On an existing buffer, a pos at or past the length is ignored, so this
					// cannot append at the end.
					if(pos >= buffer.length()) return;
				}
				// A new buffer is empty, so any pos other than 0 throws here and the exception is
				// only printed.
				buffer.insert(pos, value);
			} catch(Exception ex) { ex.printStackTrace(); }
		}
		
		
		public String getText() {
			if(buffer != null) return buffer.toString();
			return null;
		}
		
	}
	
	
	/**
	 * <p>SlotItem的槽位容器, 可按槽位顺序迭代
	 */
	public static class SlotList {
		
		public CalcWidgets.SlotItem[] slots;
		int cursor = 0;
		
		
		public void clear() {
			if(slots != null) {
				for(int n=0; n < slots.length; n++)
					if(slots[n] != null) slots[n].release();
				slots = null;
				cursor = 0;
			}
		}
		
		
		public void releaseAll() {
			if(slots != null) {
				for(int n=0; n < slots.length; n++)
					if(slots[n] != null) slots[n] = null;
				slots = null;
				cursor = 0;
			}
		}
		
		
		public boolean isOutOfRange(int index) {
			if(slots == null || index >= slots.length) return true;
			if(index < 0) return true;
			return false;
		}
		
		
		/**
		 * @param increment <br>指定一次性增加空间大小, 0则按默认增量
		 */
		private void grow(int increment) {
			final int delta = 10;
			CalcWidgets.SlotItem[] tmp = null;
			if(slots != null) tmp = slots;
			int inc = increment == 0 ? delta : increment;
			slots = new CalcWidgets.SlotItem[tmp != null ? tmp.length + inc : inc];
			if(tmp != null) {
				int n;
				for(n=0; n < tmp.length; n++) slots[n] = tmp[n];
			}
		}
		
		
		/**
		 * 
		 * 将item填充到一个空位--若无则扩展空间,且没有重复检查
		 */
		public boolean add(CalcWidgets.SlotItem item) {
			if(item == null) return false;
			int n;
			if(slots == null)  grow(0);
			for(n=0; n < slots.length; n++) {
				if(slots[n] == null) {
					slots[n] = item;
					return true;
				}
			}
			// Here n equals the old length. grow keeps old items at the same indices, so slots[n]
			// is the first new slot: ten full slots become 20 and the item goes to index 10.
			grow(0);
			slots[n] = item;
			return true;
		}
		
		/**
		 * 有重复检查的添加, 返回结果说明
		 */
		public String addUnique(CalcWidgets.SlotItem item) {
			if(item == null) return "null";
			int n;
			if(slots == null) grow(0);
			for(n=0; n < slots.length; n++) {
				if(slots[n] == item) return "dupl";
			}
			if(add(item)) return "_Ok";
			return "FALSE";
		}
		
		
		public boolean setIfAbsent(CalcWidgets.SlotItem item, int where) {
			if(item == null) return false;
			
			// One grow(0) adds 10 slots (or makes the first 10), so it is repeated until where fits.
			while(slots == null || slots.length <= where) grow(0);
			
			// Returns true even when the slot was taken and left unchanged.
			if(slots[where] == null)
				slots[where] = item;
			return true;
		}
		
		
		/**
		 * 在指定位置放入item, 覆盖原有项
		 */
		public boolean set(int index, CalcWidgets.SlotItem item) {
			if(item == null) return false;
			
			// One grow(0) adds 10 slots (or makes the first 10), so it is repeated until index fits.
			while(slots == null || slots.length <= index) grow(0);
			
			slots[index] = item;
			return true;
		}
		
		
		/**
		 * 
		 * <br>返回槽位中指定项; 出错返回null
		 */
		public CalcWidgets.SlotItem get(int index) {
			if(slots == null) return null;
			if(isOutOfRange(index)) return null;
			return slots[index];
		}
		
		
		
		public void resetCursor() {
			cursor = 0;
		}
		
		/**
		 * <br>从游标处依照"槽位序号"从小到大的顺序返回下一个非null项; 无则返回null
		 */
		public CalcWidgets.SlotItem next() {
			if(slots == null) return null;
			int index = cursor;
			while(true) {
				if(index >= slots.length) break;
				if(slots[index] != null) {
					// The cursor moves one past the returned slot, so the next call starts after
					// it.
					cursor = ++index;
					return slots[cursor-1]; //-1 因为cursor自增了
				}
				index++;
			}
			return null;
		}
		
		
		public boolean removeAt(int index) {
			if(isOutOfRange(index)) return false;
			slots[index] = null;
			return true;
		}
		
		public boolean remove(CalcWidgets.SlotItem item) {
			if(slots == null) return false;
			for(int n=0; n < slots.length; n++) {
				if(slots[n] == item) {
					slots[n] = null;
					return true;
				}
			}
			return false;
		}
		
		
		/**
		 * 统计出有效数据项的数量
		 */
		public int countItems() {
			int n, count=0;
			if(slots == null) return 0;
			for(n=0; n < slots.length; n++) {
				if(slots[n] != null) count++;
			}
			return count;
		}
		
		
		/**
		 * 同countItems()
		 */
		public int size() {
			return countItems();
		}
		
		/**
		 * 压实中间稀疏的空隙
		 */
		public void compact() {
			if(slots == null) return;
			// Each empty slot pulls forward the next later item, which keeps the order: [A, null,
			// B, null, C] becomes [A, B, C, null, null].
			for(int n=0; n < slots.length; n++) {
				if(slots[n] == null) {
					//非null项向前推进到空槽
					for(int m=n+1; m < slots.length; m++) {
						if(slots[m] != null) {
							slots[n] = slots[m];
							slots[m] = null;
							break;
						}
					}
				}
			}
		}
		
		
		/**
		 * 整合append
		 */
		public void addAll(SlotList another) {
			if(another == null) return;
			final int delta = another.size();
			if(slots == null) grow(delta);
			int vacated = slots.length - size();
			// This ensures the free slots can hold all of another's items.
			if(delta > vacated) grow(delta - vacated);
			compact(); //补齐可能出现的空隙, 使fills定位到尾部
			// another's cursor is reset, so a previous iteration on it is lost.
			another.resetCursor();
			while(true) {
				CalcWidgets.SlotItem item = another.next();
				if(item == null) break;
				add(item);
			}
		}
		
	}
	
	
	public static class ResourceInfo {
		public String title;
		public String fileName;
		public InputStream input;
	}
	
	
    /* ObjectQueue: growable array with a read cursor and a write cursor.
       read() takes items from the front, pop() from the back.
       hasMore() — true while unread items remain. */
    public static class ObjectQueue<T> {
        /**
         * items is null after destroy() or when the capacity given is below 1. Every method checks
         * for null, and push() allocates on demand.
         */
        private T[] items;
        private int readPos = 0;
        private int writePos = 0;

        public ObjectQueue() {
            // The array is an Object[] at runtime, so it must never be handed out typed as T[].
            items = (T[]) new Object[10];
        }

        public ObjectQueue(int initialCapacity) {
            // A capacity below 1 leaves items null, and the first push() then allocates 10 slots.
            if (initialCapacity < 1) return;
            items = (T[]) new Object[initialCapacity];
        }

        /**
         * Only the read cursor moves back, so items already read are returned again while writePos
         * stays put.
         */
        public void rewind() {
            readPos = 0;
        }

        /**
         * References are nulled so the objects can be collected, and the capacity is kept.
         * destroy() also drops the array itself.
         */
        public void clear() {
            if (items != null) {
                for (int i = 0; i < items.length; i++) items[i] = null;
            }
            readPos = 0;
            writePos = 0;
        }

        public void destroy() {
            if (items != null) {
                for (int i = 0; i < items.length; i++) items[i] = null;
                items = null;
            }
            readPos = 0;
            writePos = 0;
        }

        private void grow() {
            // Capacity grows in steps of 10. A default queue goes from 10 to 20 on the 11th push,
            // then to 30 on the 21st.
            T[] newItems = (T[]) new Object[items != null ? items.length + 10 : 10];
            copyObjects(items, newItems);
            items = newItems;
        }

        public void push(T item) {
            if (items == null) grow();
            if (writePos >= items.length) grow();
            items[writePos++] = item;
        }

        public boolean hasMore() {
            if (items == null) return false;
            if (readPos >= items.length) return false;
            return readPos < writePos;
        }

        public T read() {
            if (items == null) return null;
            // This is bounded by capacity rather than by writePos, so pair it with hasMore() to
            // read only written items.
            if (readPos >= items.length) return null;
            return items[readPos++];
        }

        /**
         * Takes from the back of the same array that read() consumes from the front. The slot
         * keeps its reference until a later push overwrites it.
         */
        public T pop() {
            if (items == null) return null;
            if (writePos < 1) return null;
            return items[--writePos];
        }

        public int remaining() {
            if (items == null) return 0;
            return writePos - readPos;
        }

        /**
         * Scans the whole capacity rather than the span between the cursors, so entries already
         * read or popped but not overwritten are counted too.
         */
        public int countNonNull() {
            if (items == null) return 0;
            int count = 0;
            for (int i = 0; i < items.length; i++) {
                if (items[i] != null) {
                    count++;
                }
            }
            return count;
        }
    }

    /* RandomPicker: wrapper around Random that supports exclusion of a specific value.
       nextRandomExcept(max, exclude) adjusts the result by ±1 when it equals exclude. */
    public static class RandomPicker {

        public int nextRandomExcept(int max, int exclude) {
            Random random = new Random();
            // nextInt needs a positive max and returns a value in [0, max). With max 5 and exclude
            // 3, a draw of 3 becomes 2, and a draw of 0 with exclude 0 becomes 1. An exclude of -1
            // turns exclusion off.
            int val = random.nextInt(max);
            if (exclude != -1 && val == exclude) {
                val = (val == 0) ? val + 1 : val - 1;
            }
            return val;
        }
    }

    /* Toggle: boolean on/off flag. */
    public static class Toggle {
        boolean enabled;
    }

    /* ImageOverlay: encapsulates a programmatically-created ImageView overlaid on a RelativeLayout.
       Caller sets bitmap, position, and optional size; release() removes the view from
       the container and cleans up references. */
    public static class ImageOverlay {
        private RelativeLayout container;
        private Context context;
        private ImageView imageView;

        public ImageOverlay(Context context, RelativeLayout container) {
            this.context = context;
            this.container = container;
        }

        /**
         * A null bitmap is ignored. The first non-null bitmap creates the view and adds it to the
         * container, and later calls only swap the image.
         */
        public void setBitmap(Bitmap bitmap) {
            if (bitmap == null) return;
            if (imageView == null) {
                imageView = new ImageView(context);
                // FIT_XY stretches the bitmap to the view bounds without keeping its aspect ratio.
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                imageView.setImageBitmap(bitmap);
                container.addView(imageView);
            } else {
                imageView.setImageBitmap(bitmap);
            }
        }

        public ImageView getImageView() {
            return imageView;
        }

        /**
         * This and the other setters do nothing until setBitmap() has created the view.
         */
        public void setPosition(float x, float y) {
            if (imageView != null) {
                imageView.setX(x);
                imageView.setY(y);
            }
        }

        public void setMaxSize(int width, int height) {
            if (imageView != null) {
                if (width > 0) imageView.setMaxWidth(width);
                if (height > 0) imageView.setMaxHeight(height);
            }
        }

        public void setSize(int width, int height) {
            if (imageView != null) {
                // addView() in setBitmap() gives the view layout params, so this takes effect once
                // the image exists.
                ViewGroup.LayoutParams lp = imageView.getLayoutParams();
                if (lp != null) {
                    lp.width = width;
                    lp.height = height;
                    imageView.setLayoutParams(lp);
                }
            }
        }

        public float getX() {
            return imageView == null ? 0f : imageView.getX();
        }

        public float getY() {
            return imageView == null ? 0f : imageView.getY();
        }

        public boolean isShowing() {
            return imageView != null;
        }

        public void setClickListener(View.OnClickListener listener) {
            if (imageView != null) imageView.setOnClickListener(listener);
        }

        public void setTouchListener(View.OnTouchListener listener) {
            if (imageView != null) imageView.setOnTouchListener(listener);
        }

        /**
         * Unlike release(), this keeps the container and context, so a later setBitmap() can
         * create a fresh view.
         */
        public void removeImage() {
            if (container != null && imageView != null) {
                container.removeView(imageView);
                imageView = null;
            }
        }

        public void release() {
            if (container != null && imageView != null) {
                container.removeView(imageView);
            }
            imageView = null;
            container = null;
            context = null;
        }
    }

    /* ByteSlots: growable byte array of slots. Each slot is -1 when free.
       Slots are reused after removeAt() sets them back to -1. allocate() initialises
       the array to a given capacity. isOutOfRange(idx) guards against out-of-bounds index. */
    public static class ByteSlots {
        /**
         * -1 marks a free slot, so only values 0..127 can be stored, and add() rejects negatives.
         */
        private byte[] slots = null;
        private int cursor = 0;
        /**
         * A value of 0 or less means no limit.
         */
        int capacityLimit;

        public ByteSlots() {
        }

        public ByteSlots(int max) {
            if (max < 1) return;
            slots = new byte[max];
            // New byte arrays are zero-filled and 0 is a valid value, so every slot is set to -1
            // to mark it free.
            for (int i = 0; i < slots.length; i++) slots[i] = -1;
            cursor = 0;
        }

        public ByteSlots(byte v) {
            add(v);
            cursor = 0;
        }

        public ByteSlots(byte[] bins) {
            // The caller's array is used as is, not copied. Later writes through either reference
            // are seen by both.
            this.slots = bins;
            cursor = 0;
        }

        /* allocate: create a fixed-size array of max slots, all pre-set to -1 (free). */
        void allocate(int max) {
            if (max < 1) return;
            slots = new byte[max];
            for (int i = 0; i < slots.length; i++) slots[i] = -1;
            cursor = 0;
        }

        public void release() {
            if (this.slots != null) this.slots = null;
        }

        public void clear() {
            if (slots == null) return;
            for (int i = 0; i < slots.length; i++) slots[i] = -1;
            cursor = 0;
        }

        /* isOutOfRange: guard against negative or oversized index. */
        public boolean isOutOfRange(int idx) {
            if (slots == null || idx >= slots.length) return true;
            if (idx < 0) return true;
            return false;
        }

        public boolean contains(int val) {
            // Negatives are never stored by add(), so there is nothing to find.
            if (val < 0 || slots == null) return false;
            for (int i = 0; i < slots.length; i++) {
                if (slots[i] == val) {
                    return true;
                }
            }
            return false;
        }

        private void grow() {
            int newSize = slots != null ? 10 + slots.length : 10;
            byte[] bins = new byte[newSize];
            // New slots are set to -1 before the old contents are copied in, so the added tail
            // starts free.
            for (int i = 0; i < bins.length; i++) bins[i] = -1;
            copyBytes(slots, bins);
            slots = bins;
        }

        /* add: write v to the first -1 slot. Grows if necessary.
           "_Ok" — written. "break limit" — size() >= capacityLimit. "invalid input" — v < 0. */
        public String add(byte v) {
            // The limit is checked against occupied slots, not array length, so slots freed by
            // removeAt() make room again.
            if (capacityLimit > 0 && size() >= capacityLimit) return "break limit";

            if (v < 0) return "invalid input";

            if (slots == null) grow();
            // add() fills the lowest free index first, so slots freed by removeAt() are reused
            // before the array grows.
            int idx = 0;
            while (true) {
                // No free slot is left here. idx equals the old length, which after grow() is the
                // first new slot.
                if (idx >= slots.length) {
                    grow();
                    slots[idx] = v;
                    return "_Ok";
                }
                if (slots[idx] == -1) {
                    slots[idx] = v;
                    return "_Ok";
                }
                idx++;
            }
        }

        /* addUnique: like add(), but rejects duplicate values.
           Returns "exist dupl" if v already present, or "invalid input" if v < 0. */
        public String addUnique(byte v) {
            if (v < 0) return "invalid input";
            if (contains(v)) return "exist dupl";
            return this.add(v);
        }

        public byte get(byte idx) {
            // An out-of-range index returns -1, the same as a free slot, so callers cannot tell
            // the two apart.
            if (isOutOfRange(idx)) return -1;
            return slots[idx];
        }

        /* next: iterate slots from cursor, skipping -1 (free) entries.
           Returns the byte value of the next occupied slot, or -1 if none remain.
           cursor advances past each returned value. */
        public byte next() {
            if (slots == null) return -1;
            // The cursor persists between calls. resetCursor(), clear(), allocate() and setSlots()
            // restart it at 0.
            for (int i = cursor; i < slots.length; i++) {
                if (slots[i] != -1) {
                    cursor = i + 1;
                    return slots[i];
                }
            }
            return -1;
        }

        /**
         * This returns the internal array itself, so writes to it change this object.
         */
        public byte[] getSlots() {
            return slots;
        }

        /* toArray: compact occupied entries into a new array and return it.
           Null if empty. */
        public byte[] toArray() {
            if (size() == 0) return null;

            byte[] arr = new byte[size()];
            // Without the reset, values before the current cursor would be skipped. The cursor is
            // left at the end afterwards.
            resetCursor();
            int i = 0;
            while (true) {
                byte v = next();
                if (v == -1) {
                    return arr;
                }
                arr[i++] = v;
            }
        }

        /* setSlots: replace the internal array directly. */
        public void setSlots(byte[] slots) {
            this.slots = slots;
            cursor = 0;
        }

        /* removeAt: mark slot idx as free (-1). Reused by the next add(). */
        public void removeAt(int idx) {
            if (isOutOfRange(idx)) return;
            // This leaves a gap instead of shifting later slots, so the indices of other values
            // stay stable.
            slots[idx] = -1;
        }

        public void resetCursor() {
            this.cursor = 0;
        }

        /* count: count all occupied slots (non-negative values). */
        public int count() {
            if (slots == null) return 0;
            int cnt = 0;
            for (int i = 0; i < slots.length; i++) {
                if (slots[i] >= 0) {
                    cnt++;
                }
            }
            return cnt;
        }

        public int size() {
            return this.count();
        }

        /* indexOfMax: return the index of the slot holding the highest byte value. */
        public byte indexOfMax() {
            byte max = (byte) -127;
            int idx = 0;
            for (int i = 0; i < slots.length; i++) {
                if (slots[i] > max) {
                    max = slots[i];
                    idx = i;
                }
            }
            return (byte) idx;
        }

        /* minExcluding: scan the first count() slots for values other than excludeVal.
           -1 if there is no such slot. */
        public byte minExcluding(byte excludeVal) {
            byte min = 127, found = 0;
            for (int i = 0; i < count() && 127 >= i; i++) {
                if (slots[i] != excludeVal) {
                    found = 1;

                    if (slots[i] < min) {
                        min = slots[i];
                    }
                }
            }
            return found == 0 ? (byte) -1 : min;
        }
    }

    /* InputDialog: text-input dialog wrapper owning an AlertDialog and an EditBox.
       Button presses are passed to the listeners (or pendingResult); otherwise the
       dialog is released. */
    public static class InputDialog {
        private Context context;
        private int iconRes;
        private AlertDialog dialog;
        public EditBox inputField;
        public ClickAction pendingResult;
        public ElementList<Object> extra;
        public CloseListener positiveListener;
        public CloseListener negativeListener;
        public CloseListener neutralListener;
        public boolean delayShow;

        public InputDialog(Context context) {
            this.context = context;
        }

        public InputDialog(Context context, int iconRes) {
            this.context = context;
            this.iconRes = iconRes;
        }

        public void release() {
            if (dialog != null) {
                dialog.cancel();
                dialog = null;
            }
            if (pendingResult != null) {
                pendingResult.release();
                pendingResult = null;
            }
            if (extra != null) {
                extra.release();
                extra = null;
            }
            inputField = null;
            positiveListener = null;
            negativeListener = null;
            neutralListener = null;
            context = null;
        }

        public void show() {
            show(null, null);
        }

        public void show(String title, String message) {
            show(title, message, "확인", "취소");
        }

        public void show(String title, String message, String positiveBtnText) {
            show(title, message, positiveBtnText, "취소");
        }

        public void show(String title, String message, String positiveBtnText, String negativeBtnText) {
            show(title, message, positiveBtnText, negativeBtnText, null);
        }

        public void show(String title, String message, String positiveBtnText, String negativeBtnText, String neutralBtnText) {
            show(true, title, message, positiveBtnText, negativeBtnText, neutralBtnText);
        }

        public void show(boolean notCancelable, String title, String message, String positiveText, String negativeText) {
            show(notCancelable, title, message, positiveText, negativeText, null);
        }

        public void show(boolean notCancelable, boolean digitInput, String title, String message, String positiveText, String negativeText) {
            show(notCancelable, digitInput, title, message, positiveText, negativeText, null, 0);
        }

        public void show(boolean notCancelable, String title, String message, String positiveText, String negativeText, String neutralText) {
            show(notCancelable, false, title, message, positiveText, negativeText, neutralText, 0);
        }

        /* show: build and show the dialog.
           notCancelable — when true, the dialog is made non-cancelable.
           digitInput — sets the numeric input type on the text field.
           inputSize — passed to a newly created EditBox; 0 = default size.
           neutralText — optional third button (null = no neutral button created). */
        public void show(boolean notCancelable, boolean digitInput, String title, String message, String positiveText, String negativeText, String neutralText, int inputSize) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
            if (this.iconRes != 0) {
                builder.setIcon(this.iconRes);

                // With an icon set, an empty title becomes a single space so the builder still
                // gets a title next to the icon.
                if (isEmpty(title)) {
                    title = " ";
                }
            }
            if (title != null) builder.setTitle(title);
            if (message != null) builder.setMessage(message);

            EditText editText;
            // The EditBox is created once and reused by later show() calls, so its EditText and
            // text carry over.
            if (this.inputField == null) {
                MessageHelper appState = MessageHelper.getInstance();

                editText = new EditText(context);

                if (inputSize > 0) {
                    this.inputField = new EditBox(editText, inputSize);
                } else {
                    // An inputSize of 0 or less takes the size from MessageHelper's screenHeight
                    // instead.
                    this.inputField = new EditBox(editText, percentOf(appState.screenHeight, 50));
                }
            } else {
                editText = this.inputField.getEditText();
            }

            if (digitInput && editText != null) {
                editText.setInputType(InputType.TYPE_CLASS_NUMBER);
            }
            builder.setView(this.inputField.getEditText());
            builder.setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    String inputText = inputField.getString();

                    // With a listener set, the dialog still closes as any AlertDialog button does,
                    // but this helper is not released. The listener decides when to call
                    // release().
                    if (positiveListener != null) {
                        ElementList<Object> data = new ElementList<>();
                        data.add(inputText);
                        // extra is added whole as the second element, after the entered text.
                        if (extra != null) data.add(extra);
                        positiveListener.onDelayed(data);
                    } else if (pendingResult != null) {
                        if (pendingResult.items == null) {
                            pendingResult.items = new ElementList<>();
                        }
                        pendingResult.items.set(0, inputText);
                        pendingResult.dispatchTouch();
                        // release() runs after dispatchTouch() because it releases pendingResult
                        // and its items.
                        release();
                    } else {
                        release();
                    }
                }
            });
            builder.setNegativeButton(negativeText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (negativeListener != null) {
                        String inputText = inputField.getString();
                        ElementList<Object> data = new ElementList<>();
                        data.add(inputText);
                        if (extra != null) data.add(extra);
                        negativeListener.onDelayed(data);
                    } else {
                        dialog.cancel();
                        release();
                    }
                }
            });
            if (neutralText != null) {
                builder.setNeutralButton(neutralText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String inputText = inputField.getString();
                        if (neutralListener != null) {
                            ElementList<Object> data = new ElementList<>();
                            data.add(inputText);
                            if (extra != null) data.add(extra);
                            neutralListener.onDelayed(data);
                        } else {
                            release();
                        }
                    }
                });
            }

            if (delayShow) {
                // The dialog is built and shown 10 ms later on the main thread. Until then the
                // dialog field is still null, so a release() in that window cancels nothing.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            dialog = builder.create();
                            if (notCancelable) {
                                dialog.setCancelable(false);
                            } else {
                                dialog.setCancelable(true);
                            }
                            dialog.show();
                        }
                        catch (WindowManager.BadTokenException e) {
                            e.printStackTrace();
                        }
                        catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, 10);
            } else {
                dialog = builder.create();
                if (notCancelable) {
                    dialog.setCancelable(false);
                } else {
                    dialog.setCancelable(true);
                }
                dialog.show();
            }
        }

        public void setInputText(String text) {
            if (text == null) return;

            if (this.inputField == null) {
                EditText editText = new EditText(context);

                // This makes an EditBox of size 500 ahead of show(), which then reuses it
                // instead of sizing one from MessageHelper.
                this.inputField = new EditBox(editText, 500);
            }
            this.inputField.setText(text);
        }
    }

    public static class FloatPoint {
        float posX;
        float posY;
    }

    public static class EditBox {
        private EditText editText;
        private RelativeLayout parent;
        public ClickAction enterListener;
        private boolean detached;
        private int savedInputType;
        private TransformationMethod savedTransformation;

        public EditBox(EditText editText) {
            this.editText = editText;
        }

        /**
         * Only the Context constructor sets parent, so with this constructor and the one above,
         * detach, attach and dispose do nothing.
         */
        public EditBox(EditText editText, int maxHeight) {
            this.editText = editText;
            editText.setMaxHeight(maxHeight);
        }

        public EditBox(Context context, RelativeLayout parent, boolean numericInput) {
            this.editText = new EditText(context);
            if (numericInput) {
                // The signed and decimal flags let the keyboard offer a minus sign and a decimal
                // point.
                this.editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            }
            this.parent = parent;
            parent.addView(this.editText);
        }

        public EditText getEditText() {
            return editText;
        }

        public void setMaxWidth(int width) {
            if (this.editText != null) {
                this.editText.setMaxWidth(width);
            }
        }

        public void enablePasswordMode() {
            if (this.editText != null) {
                // The current settings are saved so disablePasswordMode can restore them. A second
                // call before disablePasswordMode saves the password settings themselves.
                savedInputType = this.editText.getInputType();
                savedTransformation = this.editText.getTransformationMethod();
                this.editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                this.editText.setTransformationMethod(new PasswordTransformationMethod());
            }
        }

        public void disablePasswordMode() {
            if (this.editText != null) {
                // Before any enablePasswordMode call the saved values are still 0 and null.
                this.editText.setInputType(savedInputType);
                this.editText.setTransformationMethod(savedTransformation);
            }
        }

        public void setText(String text) {
            if (text == null) {
                return;
            }

            if (this.editText != null) {
                this.editText.setText(text);
            }
        }

        public String getString() {
            if (this.editText == null) {
                return null;
            }

            return this.editText.getText().toString();
        }

        public void setHint(String text) {
            if (this.editText != null) {
                this.editText.setHint(text);
            }
        }

        public void setHintColor(int color) {
            if (this.editText != null) {
                this.editText.setHintTextColor(color);
            }
        }

        public void setTextColor(int color) {
            if (this.editText != null) {
                this.editText.setTextColor(color);
            }
        }

        public void requestFocus() {
            if (this.editText != null) {
                this.editText.requestFocus();
            }
        }

        public void addTextWatcher(TextWatcher textWatcher) {
            if (this.editText != null) {
                this.editText.addTextChangedListener(textWatcher);
            }
        }

        public void setEnterKeyListener() {
            if (this.editText != null) {
                this.editText.setOnKeyListener(new View.OnKeyListener() {
                    @Override
                    public boolean onKey(View v, int keyCode, KeyEvent event) {
                        try {
                            // Only the down event of an Enter press reaches dispatchTouch; the up
                            // event is consumed too. enterListener is read at key time, so it may
                            // be assigned after this call.
                            if (keyCode == KeyEvent.KEYCODE_ENTER && enterListener != null) {
                                if (event.getAction() == KeyEvent.ACTION_DOWN) enterListener.dispatchTouch();
                                return true;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        return false;
                    }
                });
            }
        }

        public void hide() {
            if (this.editText != null) {
                this.editText.setVisibility(View.INVISIBLE);
            }
        }

        public void show() {
            if (this.editText != null) {
                this.editText.setVisibility(View.VISIBLE);
            }
        }

        public void detach() {
            if (this.parent != null && this.editText != null) {
                this.parent.removeView(editText);
                this.detached = true;
            }
        }

        public void attach() {
            if (this.detached)
            {
                // The flag is cleared even when there is no parent to re-add to, so a later attach
                // does nothing until detach runs again.
                this.detached = false;
                if (this.parent != null && this.editText != null) {
                    this.parent.addView(this.editText);
                }
            }
        }

        public void setX(float x) {
            if (this.editText != null) {
                this.editText.setX(x);
            }
        }

        public void setY(float y) {
            if (this.editText != null) {
                this.editText.setY(y);
            }
        }

        public float getX() {
            return this.editText != null ? this.editText.getX() : 0;
        }

        public float getY() {
            return this.editText != null ? this.editText.getY() : 0;
        }

        public int getHeight() {
            return this.editText == null ? 0 : this.editText.getHeight();
        }

        public void clear() {
            if (this.editText != null)
            {
                this.editText.setText("");
                this.editText.clearComposingText();
                this.editText.invalidate();
            }
        }

        public void dispose() {
            // editText is kept, so getters still work after dispose. With parent gone, detach and
            // attach have no effect.
            if (this.parent != null) {
                this.parent.removeView(editText);
                this.parent = null;
            }
        }
    }

    public static class ButtonHolder {
        public Button button;
        public ClickAction clickAction;

        public ButtonHolder(Button button) throws Exception {
            this.button = button;
            // The click listener reads clickAction when the click happens, so binding it before
            // clickAction is assigned is safe.
            this.bindClickListener();

            // A ClickAction made without a listener does nothing on dispatchTouch until a listener
            // is set.
            this.clickAction = new ClickAction();
        }

        public ButtonHolder(Object data, String text, Context context) throws Exception {
            this.button = new Button(context);
            if (notEmpty(text)) {
                this.button.setText(text);
            }
            this.bindClickListener();

            this.clickAction = new ClickAction();
            if (data != null) {
                this.clickAction.items = new ElementList<Object>();
                this.clickAction.items.set(0, data);
            }
        }

        public void dispose() {
            try {
                if (this.clickAction != null) {
                    // After this, clicks are ignored because clickAction is null. A later
                    // setValueAt creates a new, listener-less ClickAction.
                    this.clickAction.release();
                    this.clickAction = null;
                }

                this.button = null;
            } catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        private void bindClickListener() {
            try {
                if (this.button != null) {
                    this.button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try {
                                if (clickAction != null) {
                                    clickAction.dispatchTouch();
                                }
                            } catch (Exception e)
                            {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        public void setEnabled(boolean enabled) {
            try {
                if (this.button != null) {
                    this.button.setEnabled(enabled);
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        public void setValueAt(int ndx, Object value) {
            try {
                if (this.clickAction == null) {
                    this.clickAction = new ClickAction();
                }

                if (this.clickAction != null) {
                    if (this.clickAction.items == null) {
                        this.clickAction.items = new ElementList<Object>();
                    }

                    if (this.clickAction.items != null) {
                        this.clickAction.items.set(ndx, value);
                    }
                }
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    public static class TextBox {
        private TextView textView;
        public CalcWidgets.CalcButton spriteNode;
        private RelativeLayout parent;

        public TextBox(TextView textView) {
            this.textView = textView;
        }

        /**
         * The view is not added to the parent here; it first joins the parent on a setColoredText
         * call.
         */
        public TextBox(Context context, RelativeLayout parent) {
            this.textView = new TextView(context);
            this.textView.setVerticalScrollBarEnabled(true);
            this.textView.setMovementMethod(new ScrollingMovementMethod());
            this.parent = parent;
        }

        public TextBox(TextView textView, RelativeLayout parent) {
            this.textView = textView;
            this.textView.setVerticalScrollBarEnabled(true);
            this.textView.setMovementMethod(new ScrollingMovementMethod());
            this.parent = parent;
        }

        public void hide() {
            if (this.textView != null) {
                this.textView.setVisibility(View.INVISIBLE);
            }
        }

        public void show() {
            if (this.textView != null) {
                this.textView.setVisibility(View.VISIBLE);
            }
        }

        public TextView getTextView() {
            return textView;
        }

        public String getString() {
            return (this.textView != null) ? this.textView.getText().toString() : null;
        }

        public void setPosition(float x, float y) {
            if (this.textView != null) {
                this.textView.setX(x);
                this.textView.setY(y);
            }

            if (this.spriteNode != null) {
                // The sprite node takes truncated integer coordinates, e.g. 10.7 becomes 10.
                this.spriteNode.setPosition((int)x, (int)y);
            }
        }

        public AppUtils.FloatPoint getPosition() {
            if (this.textView != null) {
                AppUtils.FloatPoint fp = new AppUtils.FloatPoint();
                fp.posX = this.textView.getX();
                fp.posY = this.textView.getY();
                return fp;
            }

            // null means the view has been disposed.
            return null;
        }

        public float getY() {
            return (this.textView != null) ? this.textView.getY() : 0;
        }

        public void setMaxSize(int width, int height) {
            // A trackingId of 0 creates no sprite node, so any existing one stays in place.
            setMaxSizeAndTrack(width, height, 0);
        }

        public void setMaxSizeAndTrack(int width, int height, int trackingId) {
            if (this.textView != null) {
                this.textView.setMaxWidth(width);
                this.textView.setMaxHeight(height);
            }

            if (trackingId != 0) {
                this.spriteNode = new CalcWidgets.CalcButton(trackingId, width, height);
            }
        }

        public void setColoredText(String text, int color) {
            if (this.textView != null) {
                this.textView.setTextColor(color);
                // A null String is shown as empty text, unlike the Spanned overload, which keeps
                // the old text.
                String value = (text == null) ? "" : text;
                this.textView.setText(value);
                if (this.parent != null) {
                    // addView throws if the view still has a parent, so it is removed first.
                    // Re-adding also puts it last among the parent's children, which draws it
                    // above its siblings.
                    if (this.textView.getParent() != null) {
                        this.parent.removeView(this.textView);
                    }
                    this.parent.addView(this.textView);
                }
            }
        }

        public void setColoredText(Spanned text, int color) {
            if (this.textView != null) {
                this.textView.setTextColor(color);
                // A null Spanned still applies the color but leaves the text and the view's place
                // in the parent as they were.
                if (text == null) {
                    return;
                }
                this.textView.setText(text);
                if (this.parent != null) {
                    if (this.textView.getParent() != null) {
                        this.parent.removeView(this.textView);
                    }
                    this.parent.addView(this.textView);
                }
            }
        }

        public void setTextSafely(String text) {
            if (this.textView != null) {
                // Text that isEmpty reports as empty leaves the current text in place, unlike
                // setText.
                if (isEmpty(text)) {
                    return;
                }
                this.textView.setText(text);
            }
        }

        public void setTextSize(float size) {
            if (this.textView != null) {
                this.textView.setTextSize(size);
            }
        }

        public void setText(String text) {
            if (this.textView != null) {
                this.textView.setText(text);
            }
        }

        public void scrollToTop() {
            if (this.textView != null) {
                this.textView.scrollTo(0, 0);
            }
        }

        public void scrollToLine(int line) {
            // getLayout is null until the view has been laid out, and textView is null after
            // dispose; both make this throw.
            final Layout layout = this.textView.getLayout();
            int lineTop = layout.getLineTop(line);

            this.textView.scrollTo(0, lineTop);
        }

        public void scrollToOffset(int offset) {
            final Layout layout = this.textView.getLayout();
            int line = layout.getLineForOffset(offset);
            int lineTop = layout.getLineTop(line);

            this.textView.scrollTo(0, lineTop);
        }

        public String getLine(int i) {
            if (i < 0) {
                return null;
            }

            final Layout layout = this.textView.getLayout();
            int start;
            int end;
            try {
                start = layout.getLineStart(i);
                end = layout.getLineEnd(i);
            }
            catch (IndexOutOfBoundsException e) {
                return null;
            }
            return this.textView.getText().toString().substring(start, end);
        }

        public String getNumberedText() {
            // Each entry is "index: line text", e.g. "0: ..." for the first line. Nothing is added
            // between entries, so any line break comes from the line text itself.
            final Layout layout = this.textView.getLayout();
            int lines = layout.getLineCount();

            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < lines; i++) {
                sb.append(i + ": " + this.getLine(i));
            }

            return sb.toString();
        }

        public void appendText(String text) {
            if (this.textView != null) {
                try {
                    if (isEmpty(text)) {
                        return;
                    }

                    String str = this.textView.getText().toString();
                    str += text;
                    int length = str.length();

                    this.textView.setText(str);

                    // rough estimate of the scroll position from the text length
                    final int chWidth = 25;
                    final int lineHeight = 20;
                    if (length > 271) {
                        int scrollLine = length / chWidth;
                        int scrollY = scrollLine * lineHeight;
                        this.textView.scrollTo(0, scrollY);
                    }
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        public void dispose() {
            if (this.textView != null) {
                if (this.parent != null) {
                    this.parent.removeView(textView);
                    this.parent = null;
                }
                // After this, the scroll and line methods, which do not check for null, throw.
                this.textView = null;
            }
            if (this.spriteNode != null) {
                this.spriteNode.release();
                this.spriteNode = null;
            }
        }
    }

    /**
     * Pairs a TouchListener with the argument list passed to it on dispatch. PopupList fills slot
     * 0 with the clicked row position before dispatching.
     */
    public static class ClickAction {
        public ClickAction() {
        }

        public ClickAction(TouchListener listener) {
            this.listener = listener;
        }

        /**
         * Releases the argument list and drops the listener, so any later dispatchTouch does
         * nothing.
         */
        public void release() {
            if (this.items != null) {
                this.items.release();
                this.items = null;
            }
            this.listener = null;
        }

        /**
         * The listener receives items as they stand, which is null if nothing has set them yet.
         */
        public void dispatchTouch() {
            if (this.listener != null) {
                this.listener.onTouchEvent(this.items);
            }
        }

        TouchListener listener;
        ElementList<Object> items;
    }

    public interface TouchListener {
        void onTouchEvent(ElementList<Object> args);
    }

    /**
     * PopupList calls onDelayed with null when its close button is touched, before releasing
     * itself.
     */
    interface CloseListener {
        void onDelayed(ElementList<Object> argList);
    }


    // A list view placed on a layout, with an optional framing button and close button.
    public static class PopupList {
        /**
         * No list view exists yet. createList builds it, and until then the show, hide and
         * selector calls do nothing.
         */
        public PopupList(RelativeLayout layout, CalcWidgets.CalcButton container, int width, int height) {
            this.parentLayout = layout;
            this.overlayContainer = container;
            this.width = width;
            this.height = height;
        }


        /**
         * Applies only to the current list view. createList builds a new ListView without this
         * selector, so call this again after it.
         */
        public void setListSelector(int colorId) {
            if (this.listView != null)
                this.listView.setSelector(colorId);
        }


        /**
         * Stored only. It reaches rows the next time the adapter draws them.
         */
        public void setItemTextColor(int color) {
            this.textColor = color;
        }


        /**
         * A size below 1 is replaced with 15 by createList.
         */
        public void setItemTextSize(float size) {
            this.textSize = size;
        }


        /**
         * Removes the row at index from the model and rebuilds the adapter from the remaining
         * non-null items. Returns false for a negative index, for no model, or when the removal
         * fails.
         */
        @SuppressWarnings("all")
        public boolean removeItemAt(int index, boolean reverseOrder) {

            if (index < 0) return false;

            try {
                if (this.itemList == null) return false;

                if (!this.itemList.removeAt(index)) return false;



                String[] newList = this.itemList.toNonNullArray();

                // Only the display copy is reversed. The model keeps its own order.
                if (reverseOrder) newList = AppUtils.reverseNonNull(newList);

                MessageHelper helper = MessageHelper.getInstance();


                // One adapter serves the popup for its whole life. It is attached to the list view
                // only when first created.
                if (this.adapter == null) {

                    ArrayList<String> arrayList = AppUtils.toArrayList(newList);

                    this.adapter = new ArrayAdapter<String>(helper.context, android.R.layout.simple_list_item_1, arrayList) {
                        public View getView(int position, View convertView, ViewGroup parent) {
                            // Restyles rows already in the parent as well as the one being
                            // returned, so recycled views pick up colour or size changes.
                            AppUtils.PopupList.this.applyTextStyle(parent);
                            View view = super.getView(position, convertView, parent);
                            if (view instanceof TextView) {
                                ((TextView) view).setTextColor(AppUtils.PopupList.this.textColor);
                                ((TextView) view).setTextSize(AppUtils.PopupList.this.textSize);
                            }
                            return view;
                        }
                    };
                    
                    this.listView.setAdapter(this.adapter);

                } else {
                    // clear plus addAll replaces the whole contents, and notifyDataSetChanged
                    // makes the list redraw.
                    this.adapter.clear();
                    this.adapter.addAll(newList);
                    this.adapter.notifyDataSetChanged();
                }
                return true;
            } catch (Exception ex) {
                ex.printStackTrace();
                return false;
            }
        }


        @SuppressWarnings("all")
        private void refreshAdapter(boolean reverseOrder) {
            if (this.itemList == null)
                return;

            MessageHelper helper = MessageHelper.getInstance();

            String[] source = (reverseOrder) ? AppUtils.reverseNonNull(this.itemList.strings) : this.itemList.toNonNullArray();



            if (this.adapter == null) {

                ArrayList<String> arrayList = AppUtils.toArrayList(source);
                this.adapter = new ArrayAdapter<String>(helper.context, android.R.layout.simple_list_item_1, arrayList) {
                    public View getView(int position, View convertView, ViewGroup parent) {
                        AppUtils.PopupList.this.applyTextStyle(parent);
                        View view = super.getView(position, convertView, parent);
                        if (view instanceof TextView) {
                            ((TextView) view).setTextColor(AppUtils.PopupList.this.textColor);
                            ((TextView) view).setTextSize(AppUtils.PopupList.this.textSize);
                        }
                        return view;
                    }
                };


                this.listView.setAdapter(this.adapter);

            } else {
                this.adapter.clear();
                this.adapter.addAll(source);
                this.adapter.notifyDataSetChanged();
            }
        }


        @SuppressWarnings("all")
        public void addDataAndScroll(String text, boolean scrollToNewItem) {
            try {
                if (AppUtils.isEmpty(text)) return;

                if (this.itemList == null) this.itemList = new StringList();

                this.itemList.add(text);



                String[] source = this.itemList.toNonNullArray();

                MessageHelper helper = MessageHelper.getInstance();



                if (this.adapter == null) {
                    ArrayList<String> arrayList = AppUtils.toArrayList(source);

                    this.adapter = new ArrayAdapter<String>(helper.context, android.R.layout.simple_list_item_1, arrayList) {
                        public View getView(int position, View convertView, ViewGroup parent) {
                            AppUtils.PopupList.this.applyTextStyle(parent);
                            View view = super.getView(position, convertView, parent);
                            if (view instanceof TextView) {
                                ((TextView) view).setTextColor(AppUtils.PopupList.this.textColor);
                                ((TextView) view).setTextSize(AppUtils.PopupList.this.textSize);
                            }
                            return view;
                        }
                    };
                    
                    this.listView.setAdapter(this.adapter);

                } else {
                    this.adapter.clear();
                    this.adapter.addAll(source);
                    this.adapter.notifyDataSetChanged();
                }

                if (scrollToNewItem)
                    scrollToEnd();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @SuppressWarnings("all")
        public void addData(String text) {
            try {
                if (AppUtils.isEmpty(text))
                    return;


                if (this.itemList == null) this.itemList =  new StringList();

                this.itemList.add(text);


                String[] reversed = AppUtils.reverseNonNull(this.itemList.strings);

                MessageHelper helper = MessageHelper.getInstance();


                if (this.adapter == null) {
                    ArrayList<String> arrayList = AppUtils.toArrayList(reversed);

                    this.adapter = new ArrayAdapter<String>(helper.context, android.R.layout.simple_list_item_1, arrayList) {
                        public View getView(int position, View convertView, ViewGroup parent) {
                            AppUtils.PopupList.this.applyTextStyle(parent);
                            View view = super.getView(position, convertView, parent);
                            if (view instanceof TextView) {
                                ((TextView) view).setTextColor(AppUtils.PopupList.this.textColor);
                                ((TextView) view).setTextSize(AppUtils.PopupList.this.textSize);
                            }
                            return view;
                        }
                    };


                    this.listView.setAdapter(this.adapter);

                } else {
                    this.adapter.clear();
                    this.adapter.addAll(reversed);
                    this.adapter.notifyDataSetChanged();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        public void hideList() {
            if (this.listView != null) this.listView.setVisibility(View.INVISIBLE);
        }

        public void showList() {
            if (this.listView != null) this.listView.setVisibility(View.VISIBLE);
        }


        /**
         * Buttons and model are released before the list view leaves the layout. overlayContainer
         * and listView are cleared even if a step throws. The adapter is kept, so a later
         * createList reuses it.
         */
        public void release() {
            try {
                if (this.overlayButton != null) {
                    this.overlayButton.release();
                    this.overlayButton = null;
                }

                if (this.closeButton != null) {
                    this.closeButton.release();
                    this.closeButton = null;
                }

                if (this.itemList != null) {
                    this.itemList.release();
                    this.itemList = null;
                }

                if (this.parentLayout != null) {
                    this.parentLayout.removeView(this.listView);
                    this.parentLayout = null;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            this.overlayContainer = null;
            this.listView = null;
        }


        StringList getItemList() {
            return this.itemList;
        }


        // Applies the item text color and size to every text view under the given group.
        private void applyTextStyle(ViewGroup parent) {
            for (int i = 0; i < parent.getChildCount(); i++) {
                View item = parent.getChildAt(i);
                if (item instanceof TextView) {
                    ((TextView) item).setTextColor(this.textColor);
                    ((TextView) item).setTextSize(this.textSize);
                } else if (item instanceof ViewGroup)
                    applyTextStyle((ViewGroup) item);
            }
        }

        public String updateItem(int index, String data) {
            return updateItem(index, data, false, false);
        }


        // Returns null on success, else an error message.
        public String updateItem(int index, String data, boolean scrollToChanged, boolean reverse) {

            try {
                if (data == null)
                    return "input null";

                if (this.itemList == null)
                    return "nothing data";

                int size = this.itemList.nonNullSize();

                if (index < 0 || index >= size)
                    return "input invalid index";

                this.itemList.setAt(index, data);

                if (scrollToChanged)
                    refreshAdapter(reverse);

                return null;
            } catch (Exception ex) {
                ex.printStackTrace();
                return ex.getMessage();
            }
        }


        /**
         * Rebuilds the list view from the model's non-null items at the saved position, with the
         * saved closable and style settings.
         */
        public void resetList() {
            try {
                if (this.parentLayout != null && this.listView != null) {
                    this.parentLayout.removeView(this.listView);
                    this.listView = null;
                }

                StringList data = getItemList();
                if (data == null) return;

                createList(data.toNonNullArray());

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }


        /**
         * A null array leaves the current list untouched.
         */
        public void resetList(String[] listItems) {
            if (listItems == null)
                return;
            try {
                if (this.parentLayout != null && this.listView != null) {
                    this.parentLayout.removeView(this.listView);
                    this.listView = null;
                }

                createList(listItems);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }


        public void createList(String[] items) {
            createList(this.posX, this.posY, items, this.closable, this.overlayStyle, false);
        }


        /**
         * Returns the current overlay button. It is built only when style is not 0, so with style
         * 0 this is null or an earlier one. Returns null for null items.
         */
        public CalcWidgets.CalcButton createList(float x, float y, String[] items, boolean addCloseBtn, int style, boolean scrollToEnd) {

            if (items == null) return null;

            try {
                this.closable = addCloseBtn;
                this.overlayStyle = style;

                if (this.itemList != null)
                    this.itemList.release();
                this.itemList = new StringList(items);

                // Covers the unset size of 0 as well as any value below 1.
                if (this.textSize < 1.0F)
                    this.textSize = 15.0F;

                // scrollToEnd only picks reversed order here. Nothing scrolls.
                String[] source = (scrollToEnd) ? AppUtils.reverseNonNull(items) : AppUtils.filterNonEmpty(items);

                MessageHelper helper = MessageHelper.getInstance();


                // A new ListView is built on every call. The caller removes the old one first, as
                // resetList does.
                this.listView = new ListView(helper.context);


                // On later calls the existing adapter is refilled and attached to the new list
                // view.
                if (this.adapter == null) {

                    ArrayList<String> arrayList = AppUtils.toArrayList(source);

                    this.adapter = new ArrayAdapter<String>(helper.context, android.R.layout.simple_list_item_1, arrayList) {
                        public View getView(int position, View convertView, ViewGroup parent) {
                            View view = null;
                            try {
                                AppUtils.PopupList.this.applyTextStyle(parent);
                                view = super.getView(position, convertView, parent);
                                if (view instanceof TextView) {
                                    ((TextView) view).setTextColor(AppUtils.PopupList.this.textColor);
                                    ((TextView) view).setTextSize(AppUtils.PopupList.this.textSize);
                                    ((TextView) view).setShadowLayer(1.0F, 0.0F, 0.0F, Color.BLACK);
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            return view;
                        }
                    };

                    this.listView.setAdapter(this.adapter);

                } else {
                    this.adapter.clear();
                    this.adapter.addAll(source);
                    this.adapter.notifyDataSetChanged();
                    // The list view is new, so it needs the existing adapter too.
                    this.listView.setAdapter(this.adapter);
                }


                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(this.width, this.height);
                this.listView.setLayoutParams(params);


                // Saved so resetList can rebuild at the same place.
                this.posX = x;
                this.posY = y;

                this.listView.setX(this.posX);
                this.listView.setY(this.posY);


                // clickHandler is read at click time, so it may be set after the list is built.
                // Only slot 0 of its arguments is overwritten.
                this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        try {
                            if (AppUtils.PopupList.this.clickHandler != null) {
                                if (AppUtils.PopupList.this.clickHandler.items == null) {
                                    AppUtils.PopupList.this.clickHandler.items = new AppUtils.ElementList<Object>();
                                }
                                AppUtils.PopupList.this.clickHandler.items.set(0, position);
                                AppUtils.PopupList.this.clickHandler.dispatchTouch();
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });

                // parentLayout must still be set here.
                this.parentLayout.addView(this.listView);

                // A non-zero style frames the list with a button of the same size and position.
                // Style 0 gives a white background with black text, overriding any text colour set
                // before.
                if (style != 0) {
                    this.listView.setDivider(new ColorDrawable(Color.WHITE));
                    this.listView.setDividerHeight(5);



                    // The previous overlay button is released first, so repeated calls don't leave
                    // stale ones.
                    if (this.overlayButton != null) {
                        this.overlayButton.release();
                    }

                    this.overlayButton = new CalcWidgets.CalcButton(style, this.width, this.height);


                    if (this.overlayContainer != null) {
                        this.overlayContainer.addChild(this.overlayButton);
                    }


                    this.overlayButton.setPosition((int) this.posX, (int) this.posY);
                    // addUnique keeps the button from being listed twice in drawList or
                    // touchList.
                    if (this.overlayContainer != null) {
                        this.overlayContainer.drawList.addUnique(this.overlayButton);
                        this.overlayContainer.touchList.addUnique(this.overlayButton);
                    }
                } else {
                    this.textColor = Color.BLACK;
                    this.listView.setBackgroundColor(Color.WHITE);
                }

                if (addCloseBtn) {
                    if (this.closeButton != null) {
                        this.closeButton.release();
                    }

                    this.closeButton = new CalcWidgets.CalcButton(R.drawable.btn_close, AppUtils.percentOf(helper.screenWidth, 20), AppUtils.percentOf(helper.screenHeight, 7));


                    this.overlayContainer.addChild(this.closeButton);

                    // The height is read after prepare and used to place the button one height
                    // above the list's top. Example: list at y 300, button height 60, button at y
                    // 240.
                    this.closeButton.prepare();
                    int offset = closeButton.getHeight();

                    // The close button sits just above the list.
                    this.closeButton.setPosition((int) this.listView.getX(), (int) (this.listView.getY() - offset));
                    this.closeButton.clickAction = new AppUtils.ClickAction();

                    // A touch notifies closeListener and then releases the whole popup, including
                    // this button.
                    this.closeButton.clickAction.listener = new AppUtils.TouchListener() {
                        @SuppressWarnings("all")
                        public void onTouchEvent(ElementList<Object> items) {
                            try {
                                if (AppUtils.PopupList.this.closeListener != null)
                                    AppUtils.PopupList.this.closeListener.onDelayed(null);

                                AppUtils.PopupList.this.release();


                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    };

                    this.overlayContainer.drawList.addUnique(this.closeButton);
                    this.overlayContainer.touchList.addUnique(this.closeButton);
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return this.overlayButton;
        }


        /**
         * Runs 100 ms later on the calling thread's looper, after any adapter update made just
         * before. A position past the end is clamped to the last row: 5 rows, position 9, scrolls
         * to 4.
         */
        public void scrollToPosition(final int position) {
            try {
                if (this.listView != null) {
                    (new Handler()).postDelayed(new Runnable() {
                        public void run() {
                            try {
                                int n = AppUtils.PopupList.this.listView.getCount();
                                int adjustedPosition = (position >= n && n > 0) ? (n - 1) : position;

                                AppUtils.PopupList.this.listView.smoothScrollToPosition(adjustedPosition);

                            } catch (Exception e) {
                                AppUtils.showException(e);
                                e.printStackTrace();
                            }
                        }
                    }, 100L);
                }
            } catch (Exception e) {
                AppUtils.showException(e);
                e.printStackTrace();
            }
        }


        /**
         * Also delayed 100 ms so the count includes rows just added. An empty list is not
         * scrolled.
         */
        public void scrollToEnd() {
            if (this.listView != null)
                (new Handler()).postDelayed(new Runnable() {
                    public void run() {
                        int n = AppUtils.PopupList.this.listView.getCount();

                        if (n > 0) AppUtils.PopupList.this.listView.smoothScrollToPosition(n - 1);
                    }
                }, 100L);
        }


        public int width,height;
        public float posX, posY;
        public CloseListener closeListener;
        public ListView listView;
        public CalcWidgets.CalcButton closeButton;
        public ClickAction clickHandler;
        private boolean closable;
        private StringList itemList;
        private CalcWidgets.CalcButton overlayContainer;
        private RelativeLayout parentLayout;
        private ArrayAdapter<String> adapter;
        private CalcWidgets.CalcButton overlayButton;
        private int textColor;
        private float textSize;
        private int overlayStyle;
    }

    /**
     * A parcelable pair of integer coordinates.
     */
    public static class GridPosition implements Parcelable,Cloneable {
        public int x;
        public int y;

        public GridPosition() {}

        /**
         * Reads the fields in the same order writeToParcel writes them (x, then y). Change both
         * places together or values come back swapped.
         */
        protected GridPosition(Parcel in) {
            x = in.readInt();
            y = in.readInt();
        }

        /**
         * Shallow copy through Object.clone. Both fields are ints, so the copy does not share
         * state with the original. If super.clone throws, the result is null.
         */
        public Object clone(){
            Object obj = null;
            try {
                obj = super.clone();
            }catch (Exception e){
                e.printStackTrace();
            }
            return obj;
        }

        public void setPosition(int posX, int posY) {
            x = posX;
            y = posY;
        }

        public static final Creator<GridPosition> CREATOR = new Creator<GridPosition>() {
            @Override
            public GridPosition createFromParcel(Parcel in) {
                return new GridPosition(in);
            }

            @Override
            public GridPosition[] newArray(int size) {
                return new GridPosition[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The write order here must match the read order in the Parcel constructor.
            dest.writeInt(x);
            dest.writeInt(y);
        }


    }

    public static class IntPairParcel implements Parcelable,Cloneable {
        public int firstValue;
        public int secondValue;

        public IntPairParcel() {}

        /**
         * Reads firstValue then secondValue, the same order writeToParcel uses.
         */
        protected IntPairParcel(Parcel in) {
            firstValue = in.readInt();
            secondValue = in.readInt();
        }

        public static final Creator<IntPairParcel> CREATOR = new Creator<IntPairParcel>() {
            @Override
            public IntPairParcel createFromParcel(Parcel in) {
                return new IntPairParcel(in);
            }

            @Override
            public IntPairParcel[] newArray(int size) {
                return new IntPairParcel[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(firstValue);
            dest.writeInt(secondValue);
        }

        public Object clone(){
            Object obj = null;
            try {
                obj = super.clone();
            }catch (Exception e){
                e.printStackTrace();
            }
            return obj;
        }
    }

    /**
     * Holds a collection of colors used by different button states.
     */
    public static class ColorPalette {
        final int colorIndexNormal = 0;
        final int colorIndexPressed = 1;

        public int getColorForState(int index) {
            switch (index) {
                case colorIndexNormal: return Color.argb(255, 84, 49, 49);
                case colorIndexPressed: return Color.argb(255, 110, 82, 82);
                // Any other index gives 0, which as an ARGB int is fully transparent black, so an
                // unknown state draws nothing visible.
                default: return 0;
            }
        }
    }

    public static class TextStyleHolder {
        public Paint paint;

        public void release() {
            paint = null;
        }

        // --- Initialization ---
        public void initTextPaint(int scaleFactor, int baseSize, int textColor, boolean bold) {
            paint = new Paint();
            if (bold) {
                paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
            }
            paint.setColor(textColor);
            paint.setStyle(Paint.Style.FILL);
            float scaledSize = AppUtils.percentOf(scaleFactor, baseSize);
            paint.setTextSize(scaledSize);
        }

        /**
         * The getters return 0 when there is no paint, that is before initTextPaint or after
         * release.
         */
        public float getTextSize() {
            return paint != null ? paint.getTextSize() : 0f;
        }

        public int getColor() {
            return paint != null ? paint.getColor() : 0;
        }

        public void setColor(int color) {
            if (paint != null) {
                paint.setColor(color);
            }
        }

        /**
         * Scales by the current MessageHelper screenWidth rather than the scaleFactor given to
         * initTextPaint, so the same input can give a different size after that value changes.
         * Does nothing before init or after release.
         */
        public void setTextSize(int textSize) {
            if (paint != null) {
                paint.setTextSize(AppUtils.percentOf(MessageHelper.getInstance().screenWidth, textSize));
            }
        }

        public Paint getPaint() {
            return paint;
        }

        /**
         * Returns 0 when there is no paint or when AppUtils.isEmpty reports the text as empty.
         */
        public float measureText(String text) {
            if (paint == null) return 0f;
            if (AppUtils.isEmpty(text)) return 0f;
            return paint.measureText(text);
        }
    }


    /**
     * A path drawn with its own stroke paint.
     */
    public static class StrokedPath {
        private Paint paint;
        private Path path = new Path();
        public boolean hidden;
        public float lastY;
        public String label;
        public boolean clearAfterDraw;
        public StrokedPath() {
            paint = new Paint();
            paint.setColor(Color.BLACK);
            paint.setStrokeWidth(6);
            paint.setStyle(Paint.Style.STROKE);
        }

        public StrokedPath(int color) {
            paint = new Paint();
            paint.setColor(color);
            paint.setStrokeWidth(6);
            paint.setStyle(Paint.Style.STROKE);
        }

        public StrokedPath(int color,float strokeWidth) {
            paint = new Paint();
            paint.setColor(color);
            paint.setStrokeWidth(strokeWidth);
            paint.setStyle(Paint.Style.STROKE);
        }

        public void setStroke(int color,float strokeWidth){
            if(paint != null) {
                paint.setColor(color);
                paint.setStrokeWidth(strokeWidth);
                paint.setStyle(Paint.Style.STROKE);
            }
        }

        /**
         * Paint.reset also drops the colour, stroke width and STROKE style back to Paint defaults.
         * Call setStroke before drawing again.
         */
        public void reset(){
            if(this.path != null) this.path.reset();
            if(this.paint != null) this.paint.reset();
        }

        /**
         * After release, path and paint are null. Every mutator and draw then does nothing.
         */
        public void release(){
            if(this.path != null){
                this.path.close();
                this.path = null;
            }
            if(this.paint != null){
                this.paint.reset();
                this.paint = null;
            }
            label = null;
        }

        public void resetPaint(){
            if(paint != null) paint.reset();
        }

        public void draw(Canvas canvas){
            if(hidden) return;
            if(canvas == null) return;
            if(path != null && paint != null ) {
                canvas.drawPath(path, paint);
                // After one draw both path and paint are reset. Nothing shows on the next draw
                // until the path is rebuilt and setStroke is called again.
                if(clearAfterDraw){
                    if(paint != null) paint.reset();
                    if(path != null) path.reset();
                }
            }
        }


        public Path getPath(){
            return path;
        }

        public Paint getPaint(){
            return paint;
        }

        public void addRect(float left,float top,float right,float bottom,Path.Direction direction){
            if(path != null) {
                path.addRect(left, top, right, bottom, direction);
            }
        }

        public void addCircle(float centerX,float centerY,float radius,Path.Direction direction){
            if(path != null) {
                path.addCircle(centerX, centerY, radius, direction);
            }
        }

        public void moveTo(float x,float y){
            if(path != null) {
                path.moveTo(x, y);
            }
        }

        /**
         * Only lineTo updates lastY. moveTo leaves it at the last line end.
         */
        public void lineTo(float x,float y){
            if(path != null) {
                path.lineTo(x, y);
                lastY = y;
            }
        }
    }


    /**
     * A button that also draws an arrow (shaft, head, tail).
     */
    public static class ArrowShape extends CalcWidgets.CalcButton {
        Path shaft;
        Paint mainPaint;
        Path arrowHead,arrowTail;
        int startX,startY;
        int endX,endY;
        public ArrowShape(int resId, int width, int height, int cols, int rows, ErrorHolder excStorage) {
            super(resId, width, height, cols, rows, excStorage);
            initPaths();
        }

        public ArrowShape(Bitmap icon, int textId) {
            super(icon, textId);
            initPaths();
        }

        @Override
        public boolean isFixed() {
            return false;
        }

        @Override
        public void release() {
            mainPaint = null;
            if(shaft != null){
                shaft.close();
                shaft = null;
            }
            if(arrowHead != null){
                arrowHead.close();
                arrowHead = null;
            }
            if(arrowTail != null){
                arrowTail.close();
                arrowTail = null;
            }
            super.release();
        }

        private void initPaths() {
            shaft = new Path();
            mainPaint = new Paint();
            mainPaint.setColor(Color.BLACK);
            mainPaint.setStrokeWidth(3);
            mainPaint.setStyle(Paint.Style.STROKE);
        }

        public void setPaintColor(int color) {
            mainPaint.setColor(color);
        }

        @Override
        public void draw(Canvas canvas) {
            canvas.drawPath(shaft, mainPaint);
            if(arrowHead != null) canvas.drawPath(arrowHead, mainPaint);
            if(arrowTail != null) canvas.drawPath(arrowTail, mainPaint);
        }

        /**
         * Coordinates are truncated to int for the arrow-head maths; the shaft keeps the float
         * values.
         */
        public void startAt(float x, float y) {
            shaft.moveTo(x, y);
            startX = (int)x;
            startY = (int)y;
        }

        /**
         * Each call adds a segment to the shaft, but endX/endY keep only the last point, so the
         * head is built from the first start and the final end.
         */
        public void extendTo(float tipX, float tipY) {
            shaft.lineTo(tipX, tipY);
            endX = (int)tipX;
            endY = (int)tipY;
        }

        /**
         * Offsets are percentOf the screen percentages with 2. Screen y grows downward, so startY
         * > endY means the arrow points up.
         */
        public void buildArrowHead() {
            MessageHelper appState = MessageHelper.getInstance();
            final int widthOffset = percentOf(appState.screenWidth, 2);
            final int heightOffset = percentOf(appState.screenHeight, 2);

            // When startX == endX, or when the arrow goes right with startY == endY, no branch
            // runs. arrowHead and arrowTail keep their earlier paths, or stay null and are skipped
            // in draw.
            if(startX < endX && startY > endY){

                arrowHead = new Path();
                arrowTail = new Path();
                arrowTail.moveTo(endX,endY);
                arrowTail.lineTo(endX,endY+heightOffset);
                arrowHead.moveTo(endX, endY);
                arrowHead.lineTo(endX - (widthOffset*2), endY);
            }else if(startX < endX && startY < endY){
                arrowHead = new Path();
                arrowTail = new Path();
                arrowTail.moveTo(endX,endY);
                arrowTail.lineTo(endX,endY-heightOffset);
                arrowHead.moveTo(endX, endY);
                arrowHead.lineTo(endX - (widthOffset*2), endY);
            }  else if(startX > endX){
                arrowHead = new Path();
                arrowTail = new Path();
                if(startY > endY) {
                    arrowTail.moveTo(endX,endY);
                    arrowTail.lineTo(endX+widthOffset,endY);
                    arrowHead.moveTo(endX,endY);
                    arrowHead.lineTo(endX,endY+heightOffset);
                }else if(startY < endY) {
                    arrowTail.moveTo(endX,endY);
                    arrowTail.lineTo(endX+widthOffset,endY);
                    arrowHead.moveTo(endX,endY);
                    arrowHead.lineTo(endX,endY-heightOffset);
                }else {
                    arrowTail.moveTo(endX,endY);
                    arrowTail.lineTo(endX+widthOffset,endY-heightOffset);
                    arrowHead.moveTo(endX,endY);
                    arrowHead.lineTo(endX+widthOffset,endY+heightOffset);
                }
            }
        }
    }


    interface IntArrayListener {
        void onValueChanged(int[] values);
    }

    /**
     * A wrapper for a SeekBar combined with an optional OnSeekBarChangeListener.
     */
    public static class SliderView {
        private Activity activity;
        private SeekBar seekBar;
        private RelativeLayout parentLayout;
        private boolean hidden;
        boolean maxChanged;
        private CloseListener changeListener;
        private AppUtils.ElementList<Object> progressValue;
        public CloseListener stopListener;
        public int extraTag;
        /**
         * Constructs a SliderView and adds it to the given layout.
         *
         * @param activity The owning Activity.
         * @param parent   The RelativeLayout to contain this SeekBar.
         * @param width    The desired width.
         * @param height   The desired height.
         * @param max      The maximum progress value.
         */
        public SliderView(Activity activity, RelativeLayout parent, int width, int height, int max) {
            this.activity = activity;
            seekBar = new SeekBar(activity);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
            seekBar.setLayoutParams(params);
            seekBar.setMax(max);
            parentLayout = parent;
            if (parentLayout != null) {
                parentLayout.addView(seekBar);
            }
            attachSeekListener();
        }
        boolean attached;
        private void attachSeekListener(){
            if (seekBar != null) {
                seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        // One ElementList is reused and slot 0 is overwritten on each change. A
                        // listener that keeps the value must copy it.
                        if(progressValue == null) progressValue = new AppUtils.ElementList<>();
                        progressValue.set(0,progress);
                        if (changeListener != null) {
                            changeListener.onDelayed(progressValue);
                        }
                    }
                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {}
                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        if(stopListener != null){
                            stopListener.onDelayed(progressValue);
                        }
                    }
                });
            }
        }
        public SliderView(Activity activity, RelativeLayout parent){
            this.activity = activity;
            seekBar = new SeekBar(activity);
            parentLayout = parent;
            attachSeekListener();
        }

        /**
         * attached is set only when a parent exists. With a null parent, a later call repeats the
         * size and max setup.
         */
        public void addToLayout(int width, int height, int max){
            if(attached) return;

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
            seekBar.setLayoutParams(params);
            seekBar.setMax(max);
            if (parentLayout != null) {
                parentLayout.addView(seekBar);
                attached = true;
            }
        }

        public void setPosition(float x, float y) {
            if (seekBar != null) {
                seekBar.setX(x);
                seekBar.setY(y);
            }
        }

        /**
         * Returns false when there is no SeekBar, the value is already current, or it exceeds max.
         * Values below zero are not rejected here.
         */
        public boolean setProgressSafe(int value) {
            if (seekBar != null && seekBar.getProgress() != value) {
                if (value > seekBar.getMax()) {
                    return false;
                }
                seekBar.setProgress(value);
                return true;
            }
            return false;
        }

        public float getX() {
            return seekBar != null ? seekBar.getX() : 0f;
        }

        public float getY() {
            return seekBar != null ? seekBar.getY() : 0f;
        }

        public void release() {
            if (parentLayout != null) {
                if (seekBar != null) {
                    parentLayout.removeView(seekBar);
                }
                parentLayout = null;
            }
            seekBar = null;
            changeListener = null;
            activity = null;
        }

        public void setChangeListener(CloseListener listener) {
            changeListener = listener;
        }

        /**
         * maxChanged is only ever set to true here. Nothing in this class clears it.
         */
        public void setMaxProgress(int max) {
            if (seekBar != null) {
                maxChanged = true;
                seekBar.setMax(max);
            }
        }

        public SeekBar getSeekBar() {
            return seekBar;
        }

        /**
         * Posted to the UI thread, so hidden changes only when the runnable runs. This needs
         * activity, so it must be called before release.
         */
        public void hide(){
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (seekBar != null) {
                        seekBar.setVisibility(View.INVISIBLE);
                        hidden = true;
                    }
                }
            });
        }

        public void show(){
            if(hidden){
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (seekBar != null) {
                            seekBar.setVisibility(View.VISIBLE);
                            // Removing and re-adding makes the SeekBar the last child, so it is
                            // drawn above its siblings in the layout.
                            if (parentLayout != null) {
                                parentLayout.removeView(seekBar);
                                parentLayout.addView(seekBar);
                            }
                            hidden = false;
                        }
                    }
                });

            }
        }



    }
}
