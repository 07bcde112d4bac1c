package com.jalbevex.anycalc;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import java.math.BigDecimal;

// Static helpers for copying, sorting, releasing and splitting values, plus network state
// and text wrapping.
public class AppUtils {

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
                    isCompared = compareSymbol(pLeft, pRight) == '<';
                } else {
                    isCompared = compareSymbol(pLeft, pRight) == '>';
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
                    isCompared = arr[i].compareTo(arr[i + 1]) == -1;
                } else {
                    isCompared = arr[i].compareTo(arr[i + 1]) == 1;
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
                String result = null;
                if (mark == ']') {
                    int startingIndex = 3;
                    if (startingIndex < source.length() && source.charAt(startingIndex) == ' ') {
                        startingIndex = 4;
                    }
                    result = source.substring(startingIndex, source.length());
                    return result;
                }
            }
        }
        return source;
    }

    /**
     * Only a '+' in the sign position is changed; the rest of the text from ']' on is copied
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
                builder.append(sign);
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
    public static void releaseAll(SlotStore.SlotItem[] items) {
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

    public static void releaseHolder(ElementList<SlotStore.ReleasableItem> items) {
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
            buf = (char) source[i];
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
            buf = (char) source[off + i];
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
            if ((i != 0) && i % maxCharWidth == 0) {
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
        char tempC = source.charAt(0);
        String nc = "" + tempC;
        int tempWidth = (int) paint.measureText(nc);

        if (w > tempWidth) {
            w = w - tempWidth;
        }
        if (w > tempWidth) {
            w = w - tempWidth;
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


}
