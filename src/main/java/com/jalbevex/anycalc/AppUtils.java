package com.jalbevex.anycalc;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;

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
		if(index>=data.length) return 0;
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
		int current = Integer.parseInt(s);
		return current;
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
		SimpleDateFormat f = new SimpleDateFormat("yyyyMMddhhmm");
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
		SimpleDateFormat f = new SimpleDateFormat("yyyyMMddhhmmss");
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
		
		String strDate = sdfString.format(date);
		return strDate;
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
		if (nWeek == 1) return '일';
		else if (nWeek == 2) return '월';
		else if (nWeek == 3) return '화';
		else if (nWeek == 4) return '수';
		else if (nWeek == 5) return '목';
		else if (nWeek == 6) return '금';
		else if (nWeek == 7) return '토';
		
		return 0;
	}
	public static String replaceChar(String source, char replaceFrom, char replaceTo) {
		if(isEmpty(source)) return source;
		StringBuilder buo = new StringBuilder();
		int len = source.length();
		char ch = 0;
		for(int i=0; i<len; i++) {
			ch = source.charAt(i);
			if(ch==replaceFrom) {
				ch = replaceTo;
			}
			buo.append(ch);
		}
		return buo.toString();
	}
	public static String replaceCharUntil(String source, char replaceFrom, char replaceTo, int until) {
		if(isEmpty(source)) return source;
		StringBuilder buo = new StringBuilder();
		int len = source.length();
		char ch = 0;
		for(int i=0; i<len; i++) {
			ch = source.charAt(i);
			// Only positions below until are replaced; until of 0 or less copies the source
			// unchanged.
			if(until > i && ch==replaceFrom) {
				ch = replaceTo;
			}
			buo.append(ch);
		}
		return buo.toString();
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
		Bitmap bm = BitmapFactory.decodeByteArray(streams,0,streams.length);
		return bm;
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
		StringBuilder buo = new StringBuilder();
		for(int i=0; i<len; i++) {
			// An empty array gives "" while null gives null.
			if(i>0) buo.append(',');
			buo.append(items[i]); }
		return buo.toString();
	}
	public static int[] parseNumbers(String src) {
		if(src==null) return null;
		int size = src.length();
		char ch = 0;
		StringBuilder target = new StringBuilder();
		ReadResult ret = new ReadResult();
		int items = 0;
		boolean oppened = false;
		for(int i =0; i< size; i++) {
			ch = src.charAt(i);

			if(isDigit(ch)) {
				target.append(ch);
				oppened = true;
			}
			else {
				if(oppened==true) {
					// Every non-digit, including '-' and '.', ends a number, so "-5" gives {5} and
					// "1.5" gives {1,5}.
					ret.add(parseDigitsToInt(target.toString()));
					target.delete(0, target.length());
					oppened = false;
					items++;
				}
			}
		}
		// A digit run reaching the end of the string has no separator after it and is closed here.
		if(oppened) {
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
		StringBuilder buo = new StringBuilder();
		char ch = 0;
		// Only the first open tag and the first close tag after it are removed with everything
		// between them: "ab[cd]ef" with "[" and "]" gives "abef".
		for(pos=0; pos<size; pos++) {
			ch = source.charAt(pos);
			if(startsWithAt(source,pos,openTag)) { found = true; break; }
			buo.append(ch); }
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
				for(; pos< size; pos++) { buo.append(source.charAt(pos)); }
			}
		}
		return buo.toString();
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
		return false;
	}
	public static String keepDigits(String source) {
		if(source == null) return null;
		StringBuilder buo = new StringBuilder();
		char ch = 0;
		for(int i=0; i<source.length(); i++) {
			ch = source.charAt(i);
			if(isDigit(ch)) { buo.append(ch); }
		}
		return buo.toString();
	}
	public static String keepDigitsDotDash(String source) {
		if(source == null) return null;
		StringBuilder buo = new StringBuilder();
		char ch = 0;
		for(int i=0; i<source.length(); i++) {
			ch = source.charAt(i);
			if(isDigit(ch)) buo.append(ch);
			else if(ch=='.') { buo.append(ch); }
			else if(ch=='-') { buo.append(ch); }
		}
		return buo.toString();
	}
	public static String extractGroupedDigits(String source) {
		if(isEmpty(source)) return null;
		StringBuilder buo = new StringBuilder();
		int size = source.length();
		if(size < 8) return null;
		char ch = 0;
		int dateItems = 0;
		int i = 0;
		for(i=0; i<size; i++) { ch = source.charAt(i);
			if(isDigit(ch)) { buo.append(ch); 
			// The manual i++ takes the place of the loop increment skipped by break, so the next
			// group starts right after this digit; "ab1234-56-78" gives "1234.56.78".
			dateItems++; if(dateItems >= 4){buo.append('.'); i++; break; } } }
		dateItems = 0;
		for(; i<size; i++) { ch = source.charAt(i);
			if(isDigit(ch)) { buo.append(ch); 
			dateItems++; if(dateItems >= 2){ buo.append('.'); i++; break; } } }
		dateItems = 0;
		for(; i<size; i++) { ch = source.charAt(i);
			if(isDigit(ch)) { buo.append(ch); 
			dateItems++; if(dateItems >= 2) { return buo.toString(); } } }
		// Fewer than eight digits in total yields null, even when the source is long enough.
		return null;
	}
	public static String randomAlphanumeric(int len) {
		if(len < 1) return null;
		StringBuilder buo = new StringBuilder();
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
			case 2: next = ran.nextInt(26)+'A'; break; } buo.append((char)next); }
		return buo.toString();
	}
	public static int[] randomPermutation(int items) {
		// Zero gives null and a negative count throws from the array allocation; otherwise the
		// result holds each of 0 to items-1 exactly once.
		if(items == 0) return null;
		int[] result = new int[items];
		for(int z=0; z<items; z++) { result[z] = -1; }
		Random ran = new Random();
		for(int i=0; i<items; i++) {
			int mx = ran.nextInt(items);
			// A taken slot sends i to the last or first free slot; one always exists, because only
			// i of the items slots are filled before step i.
			if(result[mx] != -1) {
				if(ran.nextBoolean()) {
					for(int j=items-1; j>=0; j--) {
						if(result[j] == -1) { result[j] = i;
						break; } } }
				else {
					for(int j=0; j<items; j++) {
						if(result[j] == -1) { result[j] = i;
						break; } } }
			}
			else { result[mx] = i; } }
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
	public static void sortIntsPaired(int[] source, int[] target, boolean random_mode) {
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
				if(random_mode) { condition = (source[j] < source[j+1]);  }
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
	public static void sortIntsWithStrings(int[] source, String[] target, boolean random_mode) {
		if(source == null) return;
		if(source.length < 2) return;
		if(target != null) {
			if(source.length != target.length) return; }
		boolean condition = false;
		int len = source.length;
		int tmp = 0; int next = 0; String tmps = null;
		for(int i=0; i<len-1; i++) {
			for(int j=0; j<len-1; j++) { 
				if(random_mode) { condition = (source[j] < source[j+1]);  }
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
		sortStrings(items,false);
	}
}
