package com.jalbevex.anycalc;

import android.content.res.Resources;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

public class AppUtils {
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
    // Encodes a byte array in place using byteMapTable. Returns false when input is null.
    public static boolean encodeBytes(byte[] bytes) {
        if (bytes == null) {
            return false;
        } else {
            for (int i = 0; i < bytes.length; i++) {
                bytes[i] = (byte)byteMapTable[unsignedByteValue(bytes[i])];
            }
            return true;
        }
    }
    // Decodes a byte array in place by looking each byte up in byteMapTable. Returns false when input is null.
    public static boolean decodeBytes(byte[] bytes) {
        if (bytes == null) {
            return false;
        } else {
            for (int i = 0; i < bytes.length; i++) {
                // Decoding searches for the index whose table entry equals the byte, so one byte
                // costs up to 256 comparisons. The first matching index wins. A byte that appears
                // in no entry is left unchanged.
                for (int value = 0; value <= 255; value++) {
                    if (byteMapTable[value] == unsignedByteValue(bytes[i])) {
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
                byte b1 = bytes[byteNum++];
                if (bytes.length <= byteNum) {
                    break;
                }

                byte b2 = bytes[byteNum++];
                char charValue = combineBytesToChar(b1, b2);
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
            // AppState must already hold its resources before this is called.
            AppState appState = AppState.getInstance();
            Resources resources = appState.resources;

            byte[] bytes = null;

            InputStream inputStream = resources.openRawResource(resourceId);
            if (inputStream == null) {
                return null;
            } else {
                try {
                    // available() is taken as the full size of the resource, and an empty resource
                    // returns null.
                    int available = inputStream.available();
                    if (available == 0) {
                        return null;
                    } else {
                        bytes = new byte[available];
                        while (inputStream.read(bytes) != -1) {
                        }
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
                    bytes = new byte[(int) intLength - prefixLength];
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
                    // The count uses the whole file length and ignores prefixLength. With a
                    // 16-byte file, prefixLength 4 and length 0, four ints are requested, three
                    // can be read, and the fourth stays 0.
                    length = (int) file.length() / 4;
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

        int i = 0;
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


        String[] stringArray = stringList.toNonNullArray();
        return stringArray;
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

}
