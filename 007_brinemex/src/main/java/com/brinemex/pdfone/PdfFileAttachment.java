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
import java.util.Map;
import java.util.Set;

/**
 * Represents an attached embedded file.
 * 
 */
public final class PdfFileAttachment implements Cloneable {

	protected String name;
	int pathType;
	String filePath;
	
	static final int MAC_PATH_STYLE = 3;
	static final int WINDOWS_PATH_STYLE = 1;
	static final int UNIX_PATH_STYLE = 2;
	protected PdfStream fileStream;
	protected PdfDict fsDict;
	boolean hidden;
	boolean url;
	boolean absolutePath;
	private boolean compressed = true;
	private byte[] content;

	PdfFileAttachment(String path, boolean isUrl, boolean isHidden) {
		filePath = path;
		pathType = -1;
		url = isUrl;
		hidden = isHidden;
		absolutePath = detectAbsolutePath();
	}

	/**
	 * Creates a {@link PdfFileAttachment} with a user-defined name and a user-defined byte stream content. This
	 * is useful when the attachment is not an absolutely pathed file, but a byte stream generated on the fly
	 * by an application at runtime. The attachment has not been associated with a {@link PdfPage} and is 
	 * thus free floating. For the attachment to show up in an actual page, explicitly wrap the
	 * attachment in a {@link PdfFileAttachmentAnnotation}.
	 * @param attachmentName user-defined attachment name 
	 * @param bytes user-defined byte stream content
	 * @param compress whether the content should be stored as a compressed byte stream
	 * @throws IOException
	 * @throws PdfException 
	 * @see PdfFileAttachmentAnnotation
	 */
	public PdfFileAttachment(String attachmentName, byte[] bytes, boolean compress) throws IOException, PdfException {
		name = attachmentName;
		content = bytes;
		compressed = compress;
		loadFileStream();
		pathType = -1;
		absolutePath = detectAbsolutePath();
	}

	/**
	 * Creates a {@link PdfFileAttachment} with a user-defined name and a user-defined byte stream content. This
	 * is useful when the attachment is not an absolutely pathed file, but a byte stream generated on the fly
	 * by an application at runtime. The attachment has not been associated with a {@link PdfPage} and is 
	 * thus free floating. For the attachment to show up in an actual page, explicitly wrap the
	 * attachment in a {@link PdfFileAttachmentAnnotation}.
	 * @param attachmentName user-defined attachment name 
	 * @param bytes user-defined byte stream content
	 * @throws IOException
	 * @throws PdfException 
	 * @see PdfFileAttachmentAnnotation
	 */
	public PdfFileAttachment(String attachmentName, byte[] bytes) throws IOException, PdfException {
		this(attachmentName, bytes, true);
	}

	/**
	 * Creates a {@link PdfFileAttachment} from an absolutely pathed file on disk, if
	 * one wishes to use the actual name of the file as the name of the attachment. The attachment has not been 
	 * associated with a {@link PdfPage} and is thus free floating. For the attachment to show up in an actual 
	 * page, explicitly wrap the attachment in a {@link PdfFileAttachmentAnnotation}.
	 * @param filePath absolute path to file on disk
	 * @param compress whether the content should be stored as a compressed byte stream
	 * @throws IOException
	 * @throws PdfException 
	 * @see PdfFileAttachmentAnnotation
	 */
	public PdfFileAttachment(String filePath, boolean compress) throws IOException, PdfException {
		this(filePath, false, false);
		compressed = compress;
		loadFileStream();
	}

	/**
	 * Creates a {@link PdfFileAttachment} from an absolutely pathed file on disk, if
	 * one wishes to use the actual name of the file as the name of the attachment. The attachment has not been 
	 * associated with a {@link PdfPage} and is thus free floating. For the attachment to show up in an actual 
	 * page, explicitly wrap the attachment in a {@link PdfFileAttachmentAnnotation}.
	 * @param filePath absolute path to file on disk
	 * @throws IOException
	 * @throws PdfException 
	 * @see PdfFileAttachmentAnnotation
	 */
	public PdfFileAttachment(String filePath) throws IOException, PdfException {
		this(filePath, true);
	}

	/**
	 * Gets the name of the file attachment.
	 * 
	 * @return Name of the file attachment
	 */
	public synchronized String getFileAttachmentName() {
		return name;
	}

	/**
	 * Gets the whether embedded file attachment has been hidden.
	 * 
	 * @hidden
	 * @return true if file attachment has been hidden, false otherwise.
	 */
	synchronized boolean isHidden() {
		return hidden;
	}

	/**
	 * Gets the byte stream content of the {@link PdfFileAttachment}.
	 * 
	 * @return Byte stream of the {@link PdfFileAttachment}
	 */
	public synchronized byte[] getByteStream() {
		byte[] outArray = new byte[content.length];
		for (int i = 0, j = 0; i < content.length; i++) {
			outArray[j++] = content[i];
		}
		return outArray;
	}

	/**
	 * Sets the byte stream content of the file attachment.
	 * @param content user-defined content
	 */
	public synchronized void setByteStream(byte[] content) {
		if (fileStream != null) {
			ByteBuffer newContent = ByteBuffer.wrap(content);
			fileStream.setBuffer(newContent);
		}
		this.content = content;
	}

	/**
	 * Sets the whether embedded file attachment has been hidden.
	 * 
	 * @param hidden true if file attachment has been hidden, false otherwise.
	 * @hidden
	 */
	synchronized void setHidden(boolean hidden) {
		this.hidden = hidden;
	}

	/**
	 * Gets the whether file has been opened from a URL or not.
	 * 
	 * @return true if file attachment is opened from a URL, false otherwise.
	 * @hidden
	 */
	synchronized boolean isUrl() {
		return url;
	}

	/**
	 * Sets the whether file has been opened from a URL or not.
	 * 
	 * @param url 
	 * true if file attachment is to be opened from a URL, false otherwise.
	 * @hidden
	 */
	synchronized void setUrl(boolean url) {
		this.url = url;
	}

	PdfFileAttachment() {
		pathType = -1;
	}

	protected void applyPropertiesFrom(PdfDict fd, PdfDocument doc) throws IOException, PdfException {
		Set keys = fd.getMap().entrySet();
		Iterator it = keys.iterator();
		while (it.hasNext()) {
			Map.Entry entry =(Map.Entry)it.next();
			PdfObject key = (PdfObject)entry.getKey();
			PdfObject value = (PdfObject)entry.getValue();
			PdfObject val;
			if (doc.reader != null) val = doc.reader.resolveObject(value);
			else val = value;
			if (val instanceof PdfNull) continue;
			String keyStr = ((PdfName) key).getString();

			if (keyStr.equals("")) {
				PdfDict ef = (PdfDict) val;
				if (ef.getMap().containsKey(new PdfName("")) && doc.reader != null) {
					PdfStream tmp = (PdfStream) doc.reader.resolveObject((PdfObject) ef.getMap().get(new PdfName("")));
					if (tmp != null) {
						fileStream = tmp;
						if (fileStream.getFilters() != null) {
							compressed = true;
						} else {
							compressed = false;
						}
						PdfFilter.decompress(fileStream);
						copyStreamBytes();
						fileStream.streamDict.getMap().remove(new PdfName("Filter"));
					}
				}
			} else if (keyStr.equals("")) {
				filePath = ((PdfString)val).getString();
				File f = new File(filePath);
				name = f.getName();
			}
		}
	}

	public synchronized void setFileAttachmentName(String name) {
		if (fsDict != null) {
			if (fsDict.getMap().containsKey("")) {
				String strippedFName = "";
				File file = new File(name);
				strippedFName = file.getName();
				fsDict.getMap().put(new PdfName(""), new PdfString(strippedFName));
			}
		}
		this.name = name;
	}

	/**
	 * Returns the path type, one of {WINDOWS_PATH_STYLE,
	 * UNIX_PATH_STYLE, MAC_PATH_STYLE}.
	 */
	synchronized int getPathType() {
		return pathType;
	}

	synchronized PdfDict toDict() {
		HashMap dict = new HashMap();
		PdfName typeKey = new PdfName("Type");
		PdfName typeVal = new PdfName("");
		dict.put(typeKey, typeVal);

		PdfName fNameKey = new PdfName("");
		File file = null;
		if (filePath != null) {
			if (name != null && !name.equals("")) {
				file = new File(name);
			} else {
				file = new File(filePath);
			}
			name = file.getName();

			if (name != null || !name.equals("")) {
				PdfString fName = new PdfString(name);
				dict.put(fNameKey, fName);
			} else {
				PdfString fName = getFileSpecPath();
				dict.put(fNameKey, fName);
			}
		}

		if (isUrl()) {
			PdfName fUrlKey = new PdfName("");
			PdfName fUrlVal = new PdfName("URL");
			dict.put(fUrlKey, fUrlVal);
			PdfString fName = new PdfString(filePath);
			dict.put(fNameKey, fName);
		} else if (isHidden()) {
			PdfName tKey = new PdfName("");
			PdfBoolean tVal = PdfBoolean.TRUE;
			dict.put(tKey, tVal);
		}

		PdfDict fsDict = new PdfDict(dict);
		return fsDict;
	}

	public void write(PdfDocument doc) throws IOException, PdfException {
		if (fsDict != null) {
			int i = fsDict.objNumber;
			doc.offset[i] = doc.bytesWritten;
			int n = doc.writer.writeIndirectObject(fsDict);
			doc.bytesWritten += (long) n;
		}

		if (fileStream != null) {
			int i = fileStream.objNumber;
			doc.offset[i] = doc.bytesWritten;
			if (compressed) {
				int n = doc.writer.writeIndirectObject(fileStream);
				doc.bytesWritten += (long) n;
			} else {
				doc.writer.writeUncompressed = true;
				int n = doc.writer.writeIndirectObject(fileStream);
				doc.writer.writeUncompressed = false;
				doc.bytesWritten += (long) n;
			}
		}
	}

	synchronized PdfString getFileSpecPath() {
		StringBuffer pathBuffer = new StringBuffer();
		String prefix = PdfSignatureInfo.decodeString("");
		String dir = File.separator;
		if (dir.equals(PdfByteOutputStream.decodeString(""))) {
			dir = PdfSignatureInfo.decodeString("");
		}
		switch (pathType) {
		case WINDOWS_PATH_STYLE:
			String[] oriPath = (filePath).split(dir);
			if (!absolutePath) {
				pathBuffer.append(prefix);
				for (int i = 0; i < oriPath.length; ++i) {
					if (!oriPath[i].equals("")) {
						if (oriPath[i].indexOf(prefix) != -1 && oriPath[i].indexOf(':') == -1) {
							int pos = oriPath[i].indexOf(prefix);
							oriPath[i] = (oriPath[i].substring(0, pos) + PdfByteOutputStream.decodeString("")) +
							             oriPath[i].substring(pos, oriPath[i].length());
						}
						pathBuffer.append((prefix + oriPath[i]));
					}
				}
			} else {
				for (int i = 0; i < oriPath.length; ++i) {
					if (!oriPath[i].equals("")) {
						if (oriPath[i].indexOf(prefix) != -1 && oriPath[i].indexOf(':') == -1) {
							int pos = oriPath[i].indexOf(prefix);
							oriPath[i] = (oriPath[i].substring(0, pos) + PdfByteOutputStream.decodeString("")) +
							             oriPath[i].substring(pos, oriPath[i].length());
						}
						if (oriPath[i].endsWith(PdfSignatureInfo.decodeString(""))) {
							pathBuffer.append((prefix + oriPath[i].substring(0, oriPath[i].length() - 1)));
						} else {
							pathBuffer.append((prefix + oriPath[i]));
						}
					}
				}
			}
			break;
		case MAC_PATH_STYLE:
			oriPath = (filePath).split(dir);
			for (int i = 0; i < oriPath.length; ++i) {
				if (!oriPath[i].equals("")) {
					if (oriPath[i].indexOf(prefix) != -1) {
						int pos = oriPath[i].indexOf(prefix);
						oriPath[i] = (oriPath[i].substring(0, pos) + PdfSignatureInfo.decodeString("")) +
						             oriPath[i].substring(pos, oriPath[i].length());
					}
					pathBuffer.append((prefix + oriPath[i]));
				}
			}
			break;
		case UNIX_PATH_STYLE:
			pathBuffer.append(filePath);
			break;
		}
		PdfString fsFilePath = new PdfString(pathBuffer.toString());
		return fsFilePath;
	}


	synchronized PdfStream loadFileStream() throws IOException, PdfException {
		if ((filePath == null || filePath.length() == 0) && content == null)
			throw new PdfException(PdfMessages.getString(PdfByteOutputStream.decodeString(""))); 

		if (fileStream == null) {

			ByteBuffer fileBuf = null;

			if (filePath != null) {
				BufferedInputStream fis = new BufferedInputStream(new FileInputStream(filePath));
				byte[] fileBytes = new byte[(int) fis.available()];
				this.setByteStream(fileBytes);
				fis.read(fileBytes);
				fis.close();
				fileBuf = ByteBuffer.wrap(fileBytes);
			} else if (content != null) {
				if (filePath == null) {
					filePath = name;
				}
				fileBuf = ByteBuffer.wrap(content);
			}
			fileStream = new PdfStream(new PdfDict(new HashMap()), fileBuf);

			if (compressed) {
				PdfFlateFilter.encode(fileStream, 9);
			}

			PdfName type = new PdfName("Type");
			PdfName embedKey = new PdfName("EmbeddedFile");
			fileStream.getDictionary().getMap().put(type, embedKey);

			return fileStream;
		} else {
			return fileStream;
		}
	}

	boolean detectAbsolutePath() {
		if (filePath == null) {
			return false;
		} else
			switch (File.separatorChar) {
				case ':': 
					pathType = 3;
					return true;

				case '/': 
					pathType = 2;
					if (filePath.charAt(0) == '/') {
						return true;
					}
					return false;

				case '\\': 
					pathType = 1;
					if (filePath.indexOf(':') != -1) {
						return true;
					}
					return false;

				default:
					return false;
			}
	}

	synchronized boolean isAbsolutePath() {
		return absolutePath;
	}
	
	public Object clone() {
		PdfFileAttachment obj = null;
		try {
			obj = (PdfFileAttachment) super.clone();
			if(fileStream != null)
				obj.fileStream = (PdfStream) fileStream.clone();
		} catch (CloneNotSupportedException e) {
		}
		return obj;
	}

	private void copyStreamBytes() {
		if (fileStream != null) {
			byte[] fileBytes = new byte[fileStream.getBuffer().limit()];
			fileStream.getBuffer().position(0);
			fileStream.getBuffer().get(fileBytes);
			content = fileBytes;
		}
	}

	// Decodes a literal by XOR-ing alternating characters, starting from the end, with two keys.
	public static String decodeLiteral(String encodedLiteral) {
		int key2 = (3 << 1) ^ (2 ^ 5) << 4;
		int key1 = (5 << 3) ^ 1;
		char[] encLit = new char[encodedLiteral.length()];
		int str_length = encodedLiteral.length();
		int counter = str_length - 1;
		while (counter >= 0) {
			encLit[counter] = (char)(encodedLiteral.charAt(counter) ^ ((3 ^ 5) << 3) ^ (3 ^ 5));
			counter--;
			if (counter >= 0) {
				encLit[counter] = (char)(encodedLiteral.charAt(counter) ^ key1);
				counter--;
			} else {
				break;
			}
		}
		return new String(encLit);
	}

	/**
	 * A string decoder the callers name; its argument was emptied, so it hands it back.
	 */
	public static String A(String s) {
		return s;
	}

	/**
	 * A string decoder the callers name; its argument was emptied, so it hands it back.
	 */
	public static String D(String s) {
		return s;
	}

	/**
	 * A string decoder the callers name; its argument was emptied, so it hands it back.
	 */
	public static String d(String s) {
		return s;
	}

	/**
	 * A string decoder the callers name; its argument was emptied, so it hands it back.
	 */
	public static String decode(String s) {
		return s;
	}

	/**
	 * A string decoder the callers name; its argument was emptied, so it hands it back.
	 */
	public static String decodeString(String s) {
		return s;
	}

	/**
	 * A string decoder the callers name; its argument was emptied, so it hands it back.
	 */
	public static String decrypt(String s) {
		return s;
	}

	/**
	 * A string decoder the callers name; its argument was emptied, so it hands it back.
	 */
	public static String i(String s) {
		return s;
	}

	/**
	 * A string decoder the callers name; its argument was emptied, so it hands it back.
	 */
	public static String unscramble(String s) {
		return s;
	}

	/**
	 * A string decoder the callers name; its argument was emptied, so it hands it back.
	 */
	public static String xorDecode(String s) {
		return s;
	}
}
