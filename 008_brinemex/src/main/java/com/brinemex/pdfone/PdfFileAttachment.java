package com.brinemex.pdfone;

import com.brinemex.pdfone.filters.PdfFilter;
import com.brinemex.pdfone.filters.PdfFlateFilter;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Iterator;
import java.util.zip.Deflater;

public final class PdfFileAttachment implements Cloneable {

	protected PdfStream fileStream;
	protected PdfDict fsDict;
	private byte []fileData;
	
	private boolean compressed = true;	

	protected String name;
	
	boolean absolute, hidden, url;
	String filePath;

	static final int PATH_STYLE_WINDOWS = 1;
	static final int PATH_STYLE_UNIX = 2;
	static final int PATH_STYLE_MAC = 3;
	int pathStyle = -1;

	public static String xorDecode(String str)
	{
		//obsfuscate: *** PLEASE EDIT BELOW OBSFUNCATED CODE WITH UTMOST CARE ***
			int hk = 5;
			int nc = (hk ^ 3) << 4 ^ (hk ^ 2) << 1;
			int len = str.length();
			char []res = new char[len];
			char k = (char) (hk << 4 ^ hk << 1);
			int endIndex, offsetindex;
			char startValue, endValue;
			offsetindex = 4 << 4 ^ (3 << 2 ^ 1);
			// Walks backwards, alternating the two keys on each character
			for (endIndex = len - 1; endIndex >= 0; endIndex--)
			{
				startValue = str.charAt(endIndex--);
				res[endIndex+1] = (char) (startValue ^ offsetindex);
				if (!(endIndex >= 0)) break;
				endValue = str.charAt(endIndex);
				res[endIndex] = (char) (endValue ^ k);
			}
			String ret = new String(res);
		//obsfuscate: *** PLEASE EDIT ABOVE OBSFUNCATED CODE WITH UTMOST CARE ***
		return ret;
	}

	/**
	 * Creates a file attachment object embedding the file specified by
	 * <code>filePath</code> within the PDF document.
	 * <p>
	 * By default, contents of the file are compressed using the {@link PdfFlateFilter}. 
	 *
	 * @param filePath the full path or the relative path of the file.
	 *
	 */
	public PdfFileAttachment(String filePath)
	throws IOException, PdfException
	{
		this(filePath, true);
	}	

	/**
	 * Creates a file attachment object embedding the file specified by
	 * <code>filePath</code> within the PDF document.
	 *
	 * @param filePath the full path or the relative path of the file.
	 * @param compress <code>true</code> to compress contents of the file using
	 * 						the {@link PdfFlateFilter} filter, else <code>false</code>.
	 */
	public PdfFileAttachment(String filePath, boolean compress)
	throws IOException, PdfException
	{
		this(filePath, false, false);
		compressed = compress;
		buildFileStream();
	}
	
	PdfFileAttachment(String filePath, boolean url, boolean hidden)
	{
		this.filePath = filePath;
		this.url = url;
		this.hidden = hidden;
		this.absolute = checkAbsolute();
	}

	/**
	 * Creates a file attachment object with the specified name and embeds it
	 * within the PDF document.
	 * <p>
	 * By default, the content of the file is compressed using the {@link PdfFlateFilter}. 
	 *
	 * @param fileName the file name.
	 * @param fileData the contents of the file.
	 *
	 */
	public PdfFileAttachment(String fileName, byte []fileData)
	throws IOException, PdfException
	{
		this(fileName, fileData, true);
	}

	/**
	 * Creates a file attachment object with the specified name and embeds it
	 * within the PDF document.
	 *
	 * @param fileName the file name.
	 * @param fileData the contents of the file.
	 * @param compress <code>true</code> to compress contents of the file using
	 * 						the {@link PdfFlateFilter} filter, else <code>false</code>.
	 */
	public PdfFileAttachment(String fileName, byte []fileData, boolean compress)
	throws IOException, PdfException
	{
		this.name = fileName;
		this.fileData = fileData;
		this.compressed = compress;
		buildFileStream();
		pathStyle = -1;
		this.absolute = checkAbsolute();
	}

	PdfFileAttachment() {pathStyle = -1;}

	synchronized boolean isAbsolute()
	{
		return absolute;
	}

	synchronized int getPathStyle()
	{
		return pathStyle;
	}

	synchronized boolean isUrl()
	{
		return url;
	}

	synchronized void setUrl(boolean b)
	{
		url = b;
	}

	synchronized boolean isHidden()
	{
		return hidden;
	}

	synchronized void setHidden(boolean b)
	{
		hidden = b;
	}

	synchronized public String getFileAttachmentName()
	{
		return name;
	}

	synchronized public void setFileAttachmentName(String name)
	{
		if (fsDict != null && fsDict.map.containsKey(new PdfName("")))
		{
			File f = new File(name);
			fsDict.map.put(new PdfName(""), new PdfString(f.getName()));
		}
		this.name = name;
	}

	protected void applyPropertiesFrom(PdfDict dict, PdfDocument doc)
	throws IOException, PdfException
	{
		HashMap map = (HashMap) dict.map;
		Iterator it = map.keySet().iterator();
		while (it.hasNext())
		{
			PdfObject key = (PdfObject) it.next();
			PdfObject value = (PdfObject) map.get(key);
			if (doc.reader != null)
				value = doc.reader.resolveObject(value);
			if (value instanceof PdfNull)
				continue;

			String keyName = ((PdfName) key).getString();
			if (keyName.equals(""))
			{
				PdfDict efDict = (PdfDict) value;
				PdfStream stream;
				if (efDict.map.containsKey(new PdfName("")) && doc.reader != null
					&& (stream = (PdfStream) doc.reader.resolveObject((PdfObject) efDict.map.get(new PdfName("")))) != null)
				{
					fileStream = stream;
					compressed = fileStream.getFilters() != null;
					PdfFilter.decompress(fileStream);
					cacheFileBytes();
					fileStream.streamDict.map.remove(new PdfName("Filter"));
				}
				continue;
			}
			if (!keyName.equals(""))
				continue;
			filePath = ((PdfString) value).getString();
			name = new File(filePath).getName();
		}
	}

	synchronized public byte []getByteStream()
	{
		byte []ret = new byte[fileData.length];
		for (int i = 0; i < fileData.length; i++)
				ret[i] = fileData[i];
		return ret;
	}

	synchronized public void setByteStream(byte []fileData)
	{
		if (fileStream != null)
		{
			ByteBuffer buff = ByteBuffer.wrap(fileData);
			fileStream.setBuffer(buff);
		}
		this.fileData = fileData;
	}

	synchronized PdfStream buildFileStream()
	throws IOException, PdfException
	{
		if (filePath != null && filePath != "" || fileData != null)
		{
			ByteBuffer fileBuff = null;
			if (fileStream != null)
				return fileStream;
			else if (filePath != null)
			{
				BufferedInputStream in = new BufferedInputStream(new FileInputStream(filePath));
				byte []fileBytes = new byte[in.available()];
				setByteStream(fileBytes);
				in.read(fileBytes);
				in.close();

				fileBuff = ByteBuffer.wrap(fileBytes);
			}
			else if (fileData != null)
			{
				filePath = name;
				fileBuff = ByteBuffer.wrap(fileData);
			}
			fileStream = new PdfStream(new PdfDict(new HashMap<PdfObject, PdfObject>()), fileBuff);
			if (compressed == true)
				PdfFlateFilter.encode(fileStream, Deflater.BEST_COMPRESSION);
			fileStream.getDictionary().getMap().put(new PdfName("Type"), new PdfName("EmbeddedFile"));
		}
		else  throw new PdfException(PdfMessages.getString(PdfRect.decodeString("")));
		return fileStream;
	}

	private void cacheFileBytes()
	{
		if (fileStream != null) {
			byte[] cachedFileBytes = new byte[fileStream.getBuffer().limit()];
			fileStream.getBuffer().position(0);
			fileStream.getBuffer().get(cachedFileBytes);
			this.fileData = cachedFileBytes;
		}
	}
	
	synchronized PdfDict buildFileSpec()
	{
		HashMap<PdfObject, PdfObject> map = new HashMap<PdfObject, PdfObject>();

		map.put(new PdfName("Type"), new PdfName(""));

		if (filePath != null)
		{
			File f;
			if (name != null && !name.equals(""))
				f = new File (name);
			else
				f = new File (filePath);

			name = f .getName();

			if (name != null || !name.equals(""))
				map.put(new PdfName(""), new PdfString(name));
			else
				map.put(new PdfName(""), buildDisplayPath());
		}

		if (isUrl())
		{
			map.put(new PdfName(""), new PdfName("URL"));
			map.put(new PdfName(""), new PdfString(filePath));
		}
		else if (isHidden())
			map.put(new PdfName(""), PdfBoolean.TRUE);

		return new PdfDict(map);
	}

	synchronized PdfString buildDisplayPath()
	{
		String str = "";
		String delimiter = ArithmeticIntegerDecoder.d("");
		String fileSep = File.separator;
		if (fileSep.equals(PdfRect.decodeString("")))
			fileSep = ArithmeticIntegerDecoder.d("");
		String []parts = null;

		switch (pathStyle)
		{
			case PATH_STYLE_UNIX:
				str = filePath;
				break;
			case PATH_STYLE_WINDOWS:
				//Create array of all the directories used in filePath using file separator as token using String.split()
				parts = filePath.split(fileSep);

				if (absolute)
				{
					for (int i = 0; i < parts.length; i++)
					{
						if (parts[i].equals("")) 
							continue;

						if (parts[i].indexOf(delimiter) != -1 && parts[i].indexOf(58) == -1)//58 is for the : character
						{
							int index = parts[i].indexOf(delimiter);
							parts[i] = parts[i].substring(0, index) + PdfRect.decodeString("") + parts[i].substring(index, parts[i].length());
						}

						// Append all elements to the destination string
						if (parts[i].endsWith(ArithmeticIntegerDecoder.d("")))
							str = str + delimiter + parts[i].substring(0, parts[i].length() - 1);
						else str = str + delimiter + parts[i];
					}
				}
				else
				{
					str = str + delimiter;
					for (int i = 0; i < parts.length; i++)
					{
						if (parts[i].equals("")) continue;

						if (parts[i].indexOf(delimiter) != -1 && parts[i].indexOf(58) == -1)//58 is for the : character
						{
							int index = parts[i].indexOf(delimiter);
							parts[i] = parts[i].substring(0, index) + PdfRect.decodeString("") + parts[i].substring(index, parts[i].length());
						}

						//Keeps up the previous configured string and appends the delimiter and the next directory value in the filePath till the end.
						str = str + delimiter + parts[i];
					}
				}
				break;

			case PATH_STYLE_MAC:
				parts = filePath.split(fileSep);
				for (int i = 0; i < parts.length; i++)
				{
					if (parts[i].equals("")) continue;

					if (parts[i].indexOf(delimiter) != -1)
					{
						int index = parts[i].indexOf(delimiter);
						parts[i] = parts[i].substring(0, index) + ArithmeticIntegerDecoder.d("") + parts[i].substring(index, parts[i].length());
					}
					str = str + delimiter + parts[i];
				}
				break;
		}

		return new PdfString(str);
	}

	boolean checkAbsolute()
	{
		if (filePath == null)
			return false;

		switch (File.separatorChar)
		{
			//Windows path style
			case '\\':
				pathStyle = PATH_STYLE_WINDOWS;
				int j;
				if ((j = filePath.indexOf(':')) != -1) 
					return true;
				return false;

			//Mac path style
			case ':':
				pathStyle = PATH_STYLE_MAC;
				return true;

			//Unix path style
			case '/':
				pathStyle = PATH_STYLE_UNIX;
				if (filePath.charAt(0) == '/') 
					return true; 
				return false;

			default:
				return false;
		}
	}

	public Object clone()
	{
		Object ret = null;
		try
		{
			ret = super.clone();

			PdfFileAttachment fa = (PdfFileAttachment)ret;
			if (fileStream != null)
			{
				fa.fileStream = (PdfStream) fileStream.clone();
			}
		}
		catch (CloneNotSupportedException e) {}

		return ret;
	}

	public void write(PdfDocument pdfDoc) throws IOException, PdfException
	{
		if (fsDict != null)
		{
			pdfDoc.offset[fsDict.objNumber] = pdfDoc.bytesWritten;
			pdfDoc.bytesWritten += pdfDoc.writer.writeIndirectObject(fsDict);
		}
		if (fileStream != null)
		{
			pdfDoc.offset[fileStream.objNumber] = pdfDoc.bytesWritten;
			if (compressed == true)
				pdfDoc.bytesWritten += pdfDoc.writer.writeIndirectObject(fileStream);
			else
			{
				pdfDoc.writer.skipCompression = true;
				pdfDoc.bytesWritten += pdfDoc.writer.writeIndirectObject(fileStream);
				pdfDoc.writer.skipCompression = false;
			}
		}
	}
}
