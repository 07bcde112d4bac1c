package com.jalbevex.anycalc;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Static helpers that write values into a file at a given byte offset.
 */
public class AppUtils {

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
        String strOk = "_Ok";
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
                return strOk;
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
                        strOk = "init";
                    }
                } else {                              //在buffer.length之内
                    stream = new FileOutputStream(file);
                    // The cast keeps the value, since this branch runs only when startPos is below
                    // buffer.length, an int.
                    int vBltemp = (int) startPos;
                    // Exactly four bytes overwrite offsets startPos..startPos+3, and the rest of
                    // the buffer is written back unchanged.
                    buffer[vBltemp++] = vValueBytes[0];
                    buffer[vBltemp++] = vValueBytes[1];
                    buffer[vBltemp++] = vValueBytes[2];
                    buffer[vBltemp] = vValueBytes[3];
                    stream.write(buffer, 0, buffer.length);
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                // An open or write failure leaves "init" as the result, and the stream is still
                // closed in finally.
                strOk = "init";
            } catch (IOException e) {
                e.printStackTrace();
                strOk = "init";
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
        return strOk;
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
    public static String writeSequenceToFile(BadgeRule badgeRule, String folder, String fileName, int startPos) {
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
                        // longer.
                        i--;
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
                        // byte 8.
                        i--;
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
        String strOk = "_Ok";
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
                return strOk;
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
            strOk = "init";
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
                        strOk = "_Ok";
                    } else {
                        stream.write(buffer[i]);
                    }
                }
                // A value that starts exactly at the old end is appended after the copied bytes.
                if (!strOk.equals("_Ok") && buffer.length == startPos) {
                    stream.write(vValueBytes);
                    strOk = "_Ok";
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
        return strOk;
    }


}
