package com.jalbevex.anycalc;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class AppUtils
{
	// Writes a 4-byte block at the offset. Returns "_Ok" when the block was written, "init" when it was not.
 	public static String writeBlockAtOffset(int data, String folderForWrite, String fileBlockName, int offset)
	{
		String result = "init";

		String _Ok = "_Ok";
		String _FALSE = "FALSE";
		String _notFoundFolder = "not found folder";
		String _nullPara = "null para";

		if (folderForWrite == null || fileBlockName == null)
		{
			return _nullPara;
		}

		File f = new File(folderForWrite);

		if (!f.exists()) 
		{
			f.mkdirs();

			// The result of mkdirs is ignored. The folder counts only if it exists afterwards.
			if (!f.exists()) 
			{
				return _notFoundFolder;
			}
		}

		FileOutputStream fos = null;
		byte[] bytesData = intToBytes(data);

		if (bytesData == null)
		{
			return _FALSE;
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
				return _FALSE;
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
				result = _Ok;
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
				return _FALSE;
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

					long wtire = offset - bytesOld.length;

					for (int i = 0; i < wtire; i++)
					{
						fos.write(-1);
					}

					fos.write(bytesData);
					result = _Ok;
				}
				else if (bytesOld.length == offset)
				{
					// Append mode keeps the old bytes, so the block lands at the end.
					fos = new FileOutputStream(file, true);
					fos.write(bytesData);
					result = _Ok;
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
							result = _Ok;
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
					result = _Ok;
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

		String _Ok = "_Ok";
		String _FALSE = "FALSE";
		String _notFoundFolder = "not found folder";
		String _nullPara = "null para";

		if (folderForWrite == null || fileBlockName == null)
		{
			return _nullPara;
		}
 
		File f = new File(folderForWrite);

		if (!f.exists()) 
		{
			f.mkdirs();

			if (!f.exists()) 
			{
				return _notFoundFolder;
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
				return _FALSE;
			} 

			try
			{
				fos = new FileOutputStream(file);

				for (int i = 0; i < offset; i++)
				{
					fos.write(-1);
				}
				
				fos.write(data);
				result = _Ok;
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
				return _FALSE;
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
						result = _Ok;
					}

					fos.write(bytesOld[i]);
				}

				// The loop only matches offsets below the old length. An offset equal to the
				// length appends here, and a larger one is padded with 0xFF below.
				if (!result.equals(_Ok))
				{
					if (bytesOld.length == offset) 
					{
						fos.write(data);
						result = _Ok;
					}
				}

				if (!result.equals(_Ok))
				{
					if (bytesOld.length < offset)
					{
						int wtire = offset - bytesOld.length;

						for (int i = 0; i < wtire; i++)
						{
							fos.write(-1);
						}

						fos.write(data);
						result = _Ok;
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

		String _Ok = "_Ok";
		String _FALSE = "FALSE";
		String _notFoundFolder = "not found folder";
		String _nullPara = "null para";

		if (folderForWrite == null || fileBlockName == null)
		{
			return _nullPara;
		}

		File f = new File(folderForWrite);

		if (!f.exists()) 
		{
			f.mkdirs();

			if (!f.exists()) 
			{
				return _notFoundFolder;
			}
		}

		FileOutputStream fos = null;
		byte[] bytesData = intToBytes(data);

		if (bytesData == null)
		{
			return _FALSE;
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
				return _FALSE;
			} 

			try
			{
				fos = new FileOutputStream(file);

				for (long i = 0; i < offset; i++)
				{
					fos.write(-1);
				}
				
				fos.write(bytesData);
				result = _Ok;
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
				return _FALSE;
			} 

			try
			{
				fos = new FileOutputStream(file);

				for (int i = 0; i < bytesOld.length; i++)
				{
					if (i == offset)
					{
						fos.write(bytesData);
						result = _Ok;
						// Together with the loop's i++, this skips the four old bytes the block
						// replaces.
						i = i + 3;
						continue;
					}

					fos.write(bytesOld[i]);
				}

				// A block reaching past the end still writes all four bytes: L = 6 and offset 4
				// give 8 bytes.
				if (!result.equals(_Ok))
				{
					if (bytesOld.length == offset) 
					{
						fos.write(bytesData);
						result = _Ok;
					}
				}

				if (!result.equals(_Ok))
				{
					if (bytesOld.length < offset)
					{
						long wtire = offset - bytesOld.length;

						for (int i = 0; i < wtire; i++)
						{
							fos.write(-1);
						}

						fos.write(bytesData);
						result = _Ok;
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

	}
