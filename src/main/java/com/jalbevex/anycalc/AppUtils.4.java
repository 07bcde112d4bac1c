package com.jalbevex.anycalc;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class AppUtils {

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
        File fa = new File(folder + fn);
        // With forceNew set, an existing file goes to deleteFile, so the exists() check below
        // decides whether the old content is kept.
        if (forceNew && fa.exists()) { // delete old twin
            deleteFile(folder + fn);
        }

        if (!fa.exists()) {
            try {
                // A failed create is only printed; the exists() check that follows decides the
                // outcome.
                fa.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();

            }
            if (!fa.exists()) {
                return "file not found";
            }

            FileOutputStream fos = null;
            String result = "exception";
            try {
                fos = new FileOutputStream(fa);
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
                    fos = new FileOutputStream(fa);
                    boolean flag = false;

                    for (int leadi = 0; leadi < buf.length; leadi++) {
                        if (leadi == pre) {
                            fos.write(in);
                            flag = true;
                            // This overwrites instead of inserting, so in.length old bytes are
                            // skipped. Example: a 6-byte buf, pre = 2 and a 3-byte in give
                            // old[0..1], then in, then old[5]. The length stays 6.
                            leadi += in.length - 1;

                        } else {
                            fos.write(buf[leadi]);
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
                    fos = new FileOutputStream(fa, true);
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
    public static byte[] hexToBytes2(String sHex) {
        String sTmp;
        if ((sHex == null) || (sHex.length() == 0)) {
            return null;
        }
        byte[] out = new byte[sHex.length() / 2];

        for (int i = 0; i < out.length; i++) {
            sTmp = sHex.substring(2 * i, 2 * i + 2);
            // A value of 128 or more wraps when cast, so "ff" becomes (byte) -1.
            out[i] = (byte) (Integer.parseInt(sTmp, 16) & 0xff);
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


        File fa = new File(folder + fn);

        if (!fa.exists()) {
            try {
                fa.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();

            }
            if (!fa.exists()) {
                return "file not found";
            }

            FileOutputStream fos = null;
            String result = "exception";
            try {
                fos = new FileOutputStream(fa);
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
                fos = new FileOutputStream(fa);
                boolean flag = false;

                // The old byte at pre is still written after in. Example: buf = {A, B, C}, pre = 1
                // and in = {X} give A X B C.
                for (int leadi = 0; leadi < buf.length; leadi++) {
                    if (leadi == pre) {
                        fos.write(in);
                        flag = true;

                    }
                    fos.write(buf[leadi]);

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
        boolean result = false;
        if ((a == null) || (b == null)) {
            return false;
        }
        result = a.equals(b);
        return result;
    }


    public static String toLowerAscii(String in) {
        if (in == null) {
            return null;
        }

        int leng = in.length();

        char c;
        StringBuilder bui = new StringBuilder();

        for (int ix = 0; ix < leng; ix++) {

            c = in.charAt(ix);

            if (isUpperCase(c)) {
                // Adding 32 moves an ASCII capital to its lower-case letter, for example 'A' (65)
                // to 'a' (97).
                c += 32;
            }
            bui.append(c);
        }
        return bui.toString();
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

        File fa = new File(folder + fn);

        if (!fa.exists()) {
            try {
                fa.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (!fa.exists()) {
                return "FALSE";
            }

            FileOutputStream fos = null;
            String result = "init";
            try {
                fos = new FileOutputStream(fa);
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
                fos = new FileOutputStream(fa);
                boolean flag = false;
                int leadi;
                // Exactly one old byte is replaced at pre, so the file length does not change
                // unless pre is at or past the end.
                for (leadi = 0; leadi < buf.length; leadi++) {
                    if (leadi == pre) {
                        fos.write(in);
                        flag = true;
                        result = "_Ok";
                    } else {
                        fos.write(buf[leadi]);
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

        File fa = new File(folder + fn);

        if (!fa.exists()) {
            try {
                fa.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (!fa.exists()) {
                return "FALSE";
            }

            FileOutputStream fos = null;
            String result = "init";
            try {
                fos = new FileOutputStream(fa);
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
                fos = new FileOutputStream(fa);
                boolean flag = false;
                long leadi;
                for (leadi = 0; leadi < buf.length; leadi++) {
                    if (leadi == pre) {
                        fos.write(in);
                        flag = true;
                        result = "_Ok";
                    } else {
                        // The cast cannot lose bits, since leadi is always below buf.length.
                        fos.write(buf[(int) leadi]);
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
}
