package com.jalbevex.anycalc;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.media.ThumbnailUtils;

/*
 * Bitmap loading and cropping, string scanning, numeric and byte conversions,
 * character tests, and small growable containers.
 */
public class AppUtils {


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
                AppState.getInstance().resources, resourceId, options);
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

            
            final int halfHeight = Math.round((float) height / (float) reqHeight);
            final int halfWidth = Math.round((float) width / (float) reqWidth);

            
            inSampleSize = halfHeight < halfWidth ? halfHeight : halfWidth;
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
            if (index >= slots.length) {
                return true;
            }
            if (index < 0) {
                return true;
            }
            return false;
        }

        public boolean contains(int value) {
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
            ReadResult re = new ReadResult();
            if (cursor >= slots.length) {
                re.found = false;
            } else {
                cursor++;
                re.order = slots[cursor - 1];
                re.found = true;
            }
            return re;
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
        public int order;
        public boolean found;
    }

    public static class Cursor2 {
        int position;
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
            Cursor2 cursor = new Cursor2();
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
            Cursor2 cursor = new Cursor2();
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

        /**
         * Returns the next non-null entry at or after position and leaves position just past it. A
         * null return means the walk is over.
         */
        public E next(Cursor2 index) {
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
        public E previous(Cursor2 index) {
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
            for (int i = size() - 1; i >= 0; i--) {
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
            for (int i = size() - 1; i >= 0; i--) {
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
            Cursor2 cursor = new Cursor2();
            for (; ; ) {
                E data = otherList.next(cursor);
                if (data == null) return;
                add(data);
            }
        }
    }
}
