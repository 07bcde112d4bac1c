package com.jalbevex.anycalc;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Build;
import android.text.Editable;
import android.widget.EditText;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Stack;

public class AppUtils
{

// ----------------------------------------------------------------------------------------------

    /**
     * 문자열에 사용하는 커서값
     */
    public static class Cursor2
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

    public static String[] readStrings(ArgList<String> cells)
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
            Cursor2 cursor = new Cursor2();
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
        int addIndex, repeat = pattern.length();

        for (int i = 0; i < loop; i++)
        {
            if (startsWithAt(text, i, pattern))
            {
                count++;

                addIndex = i;
                indexList.add(addIndex);

                // The scan resumes right after a match, so matches never overlap. For "aaaa" with
                // "aa", the result is {0, 2}, not {0, 1, 2}.
                i += repeat;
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
            Editable setText = editText.getText();
            if (setText == null)
            {
                return;
            }
            // Puts the caret after the last character without selecting anything.
            editText.setSelection(setText.length());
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
            Bitmap loaded = new BitmapLoader().loadBitmap(drawableId);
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
}
