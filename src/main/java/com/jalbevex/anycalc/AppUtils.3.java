package com.jalbevex.anycalc;

import android.os.Environment;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

// File, path and message helpers.
public class AppUtils {

	public static void deleteFolder(String path) {

		File dir = new File(path);

		// Children are deleted first, because File.delete removes only empty directories.
		for (File file : dir.listFiles()) {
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
			byte[] buf = new byte[(int) size];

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

		sourceFile.delete();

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
			boolean isd = f.isDirectory();
			if (!isd) {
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

		int seekpos = 0;
		for (int i = len - 1; i >= 0; i--) {
			ch = filePath.charAt(i);

			if (ch == '/') {
				// Example: "/a/b.txt" gives "/a/", keeping the trailing slash.
				seekpos = i;
				break;
			}
		}

		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < len; i++) {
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

		int seekpos = 0;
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
		int lastDotPos = len - 1;
		int firstSlashPos = -1;

		// exclude extension
		for (int i = len - 1; i >= 0; i--) {
			ch = text.charAt(i);
			if (ch == '.') {
				lastDotPos = i;
				break;
			}
		}


		// exclude front folder's name
		for (int i = lastDotPos; i >= 0; i--) {
			ch = text.charAt(i);
			if (ch == '/') {
				firstSlashPos = i;
				break;
			}
		}



		for (int i = firstSlashPos + 1; i < len; i++) {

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

		AppState appstate = AppState.getInstance();

		AlertDialogHelper dlg = new AlertDialogHelper(appstate.context);
		dlg.showDialog(true
				, "오류(Error)"
				, "알 수 없는 오류\n(Unknown Error)\n"
						+ "에러코드(Error code) : " + errorCode, "[ 닫 기 ]");
	}

	public static void showErrorMessage(String msg){

		AppState appstate = AppState.getInstance();

		// A null or empty message shows the fixed unknown-error text.
		if (AppUtils.isEmpty(msg)) msg = "알 수 없는 오류(Unknown Error)";

		AlertDialogHelper dlg = new AlertDialogHelper(appstate.context);
		dlg.showDialog("오류(Error)", msg, "[ 확 인 ]");
	}

	/**
	 * The dialog shows the full trace text and falls back to a fixed message when it is empty.
	 */
	public static void showException(Throwable ex){

		AppState appstate = AppState.getInstance();
		String msg = AppUtils.getExceptionTraceString(ex);

		if (AppUtils.isEmpty(msg)) msg = "알 수 없는 오류(Unknown Error)";

		AlertDialogHelper dlg = new AlertDialogHelper(appstate.context);
		dlg.showDialog("오류(Error)", msg, "[ 확 인 ]");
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
	
	
}
