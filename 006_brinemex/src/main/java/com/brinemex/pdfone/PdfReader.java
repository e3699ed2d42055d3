package com.brinemex.pdfone;

import com.brinemex.pdfone.filters.PdfFilter;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PdfReader implements Usable {
	private static final int BUFFER_CHUNK = 1000;
	static final int CONST_TWO = 2;
	static final int CONST_ONE = 1;
	private static final int CONST_TWO_2 = 2;
	private static final int STATE_ZERO = 0;
	private static final int STATE_ONE = 1;
    
	private static final PdfName PREV_KEY = new PdfName("Prev");
	private static final PdfName SIZE_KEY = new PdfName("Size");
	static Class selfClass;
    private int sourceType = -1;
    private static boolean ownsInputStream = true;
    private boolean inDecryptContext = false;
	private InputStream inputStream;
	private OutputStream outputStream;
	
	private boolean initialized;
    
	private long fileSize;
	File inputFile;	
	boolean loaded = false;
	private boolean hasPrev;
	int mode;
	private FileChannel fileChannel;
	private byte[] buffer;
	private long bufferLength;
	private long bufferOffset;
	private byte[] memoryBuffer = null;
	private long seekPosition;
    private int currentGenNumber;
    private int currentObjNumber;
	private int parsePos;
	private String outFilePath;
	boolean decryptOnRead;
		
	private long lastXrefPosition;
	String fileIdString;
	CrossReferenceTable crossRefTable;
	private Vector xrefOffsets, xrefFlags, freeObjects;
	private long xrefSize;
	private long prevOffset;
	private long startXrefOffset;
	private int objectCount;
	private int headerOffset;
	
	private Hashtable objStreamIndex;
	private StreamBuilder currentObjectStream;
	private ObjectTable objectTable;
	
	static final int CHAR_PERCENT = '%';
	static final int CHAR_LT = '<';
	static final int CHAR_CLOSE_PAREN = ')';
	static final int CHAR_OPEN_PAREN = '(';
	static final int CHAR_GT = '>';
	static final int CHAR_OPEN_BRACKET = '[';
	static final int CHAR_CLOSE_BRACKET = ']';
	static final int CHAR_OPEN_BRACE = '{';
	static final int CHAR_CLOSE_BRACE = '}';
	static final int CHAR_SLASH = '/';
	
	static final int CHAR_OPEN_PAREN_2 = '(';
	static final int CHAR_LT_2 = '<';
	
	static final int CHAR_e = 'e';
	static final int CHAR_n = 'n';
	static final int CHAR_d = 'd';
	static final int CHAR_s = 's';
	static final int CHAR_t = 't';
	static final int CHAR_r = 'r';
	static final int CHAR_a = 'a';
	static final int CHAR_m = 'm';

	static final int CHAR_o = 'o';
	static final int CHAR_b = 'b';
	static final int CHAR_j = 'j';
	
    static final int CHAR_i = 'i';
    static final int CHAR_u = 'u';
    static final int CHAR_x = 'x';
    static final int CHAR_f = 'f';
    static final int CHAR_l = 'l';
	
	PdfEncryption encryption;
	PdfObject encryptObject;
	PdfObject infoObject;
	PdfObject rootObject;
    private PdfObject fileIdObject;
	
    protected PdfPageReadHandler onPageReadHandler;
    public PdfPasswordHandler onPasswordHandler;
    
	
	public long getFileSize() {
		return this.fileSize;
	}

	
	static PdfReader openChannelReader(String filename, int mode) throws IOException {
		synchronized (selfClass == null ? (selfClass = PdfReader.loadClass("com.brinemex.pdfone.PdfReader")) : PdfReader.selfClass) {
			PdfReader reader = new PdfReader(mode);
			reader.sourceType = 1;
			RandomAccessFile fis = new RandomAccessFile(filename, CX.k(""));
			reader.fileChannel = fis.getChannel();
			reader.inputFile = new File(filename);
			reader.fileSize = reader.fileChannel.size();
			return reader;
		}
	}
	
	private long findXrefKeyword(byte[] buffer) {
		int i;
		char prevChar, nextChar;
		
		i = buffer.length - 1;
		while (i >= 3) {
			if (((buffer[i] & 0xff) == 102) &&	//f
				((buffer[i - 1] & 0xff) == 101) &&	//e
				((buffer[i - 2] & 0xff) == 114) &&	//r
				((buffer[i - 3] & 0xff) == 120)) {	//x
				if ( ((i-4)>=0) && ((i+1)<buffer.length) ) {
					prevChar = (char)(buffer[i-4]&0xff);
					nextChar = (char)(buffer[i+1]&0xff);
					if (isWhitespaceOrNull(prevChar)&&
							isWhitespaceOrNull(nextChar))
						return i-3;
				}
				else if ((i-4)>=0) {
					if (isWhitespaceOrNull((char)(buffer[i-4]&0xff))) 
						return i-3;
				}
				else if ((i+1)<buffer.length) {
					if (isWhitespaceOrNull((char)(buffer[i+1]&0xff))) 
						return i-3;
				}
				else {
					return i-3;
				}
			}
			i--;
		}
		return -1;
	}
	private boolean isXrefOrObjAt(long offset) throws IOException { 
		
		if (offset < 0 || offset > fileSize) return false;  
	        
	    byte[] buffer;
	    int BufferSize = 2048;
	    int BufferSizeToRead = (int) Math.min(BufferSize, (int)(fileSize - offset));
	    
	    buffer = readBytes(offset, BufferSizeToRead);
	    if (isXrefKeyword(buffer) == true) 
	        return true;
	    // Check for object header
	    else {
	        if(isObjHeader(buffer)) 
	        	return true;
	        else 
	        	return false;
	    }
	}
	public synchronized String getOutFilePath() {
		return this.outFilePath;
	}
	public synchronized void setOutFilePath(String outFilePath) {
		this.outputStream = null;
		this.outFilePath = outFilePath;
	}
	private boolean isEndstreamKeywordAt(int hint, int length) {
		int i = hint + length;
		char ch = 32;
		while (i < buffer.length && Character.isWhitespace(ch=(char)(buffer[i]&0xff)))
			i++;
		if ((i < buffer.length - 9) &&		//At least "endstream" length
			((buffer[i] & 0xff) == 101) &&	//e
			((buffer[i + 1] & 0xff) == 110) &&	//n
			((buffer[i + 2] & 0xff) == 100) &&	//d
			((buffer[i + 3] & 0xff) == 115) &&	//s 
			((buffer[i + 4] & 0xff) == 116) &&	//t
			((buffer[i + 5] & 0xff) == 114) &&	//r
			((buffer[i + 6] & 0xff) == 101) &&	//e
			((buffer[i + 7] & 0xff) == 97) &&	//a
			((buffer[i + 8] & 0xff) == 109))	//m
			return true;
		else
			return false;
	}
	private synchronized void readXrefStream() throws IOException, PdfException {
		// The buffer starts with the header of the xref stream object.
		PdfObject xrefStrOb = readObjectByNumber(((PdfInteger)parseObject(0)).getInt());
		
		
		if (!(xrefStrOb instanceof PdfStream)) 
			throw new PdfBadFileException(PdfMessages.getString(CX.k("")));

		readTrailerDict(((PdfStream)(xrefStrOb)).streamDict);
		PdfFilter.decompress(((PdfStream)(xrefStrOb)));
		readXrefStreamEntries((PdfStream)(xrefStrOb));
	}
	public static PdfReader fileStreamReader(InputStream stream) throws IOException, PdfException {
		PdfReader.ownsInputStream = false;

		if (stream == null) throw new PdfException(PdfMessages.getString(CX.k("")));
		
		synchronized (selfClass == null ? (selfClass = PdfReader.loadClass("com.brinemex.pdfone.PdfReader")) : PdfReader.selfClass) { 
			PdfReader reader = new PdfReader(3);
			reader.sourceType = 2;
			reader.inputStream = new BufferedInputStream(stream);
			reader.fileSize = reader.inputStream.available();
			return reader;
		}
		
	}

	private PdfObject readObjectByNumber(int objNum) throws IOException, PdfException {
		int offset = 0;
		int[] objInfo;
		PdfObject obj;
		
		objInfo = readObjectHeader(objNum);
		if (objInfo[1] != objNum) {
			obj = new PdfNull();
			return obj;
		}
		offset = objInfo[0];
		this.currentGenNumber = objInfo[2];
		this.currentObjNumber = objNum;
		obj = parseObject(offset);
		obj.genNumber = this.currentGenNumber;
		obj.objNumber = objNum;
		obj.originalObjNo = objNum;
    	
		return obj;
	}
	
	private int readXrefField(int nBytes, java.nio.ByteBuffer buffer) {
		int value;
		
        if (nBytes <= 0) return 0;  
        
        switch (nBytes) {  
            case 1: { 
                return buffer.get() & 0xff;  
            } 
            case 2: { 
                value = (buffer.get() << 8) & 0xffff; 
                value |= (buffer.get()) & 0xff; 
                return value;  
            } 
            case 3: { 
                value = (buffer.get() << 16)& 0xffffff; 
                value |= (buffer.get() <<8) & 0xffff; 
                value |= (buffer.get()) & 0xff; 
                return value;  
            } 
            case 4: { 
                value = (buffer.get() << 24)& 0xffffffff; 
                value |= (buffer.get() << 16) & 0xffffff; 
                value |= (buffer.get() <<8) & 0xffff; 
                value |= (buffer.get()) & 0xff; 
                return value;  
            } 
        } 
        return -1; 
	}
	private PdfObject parseNumber(String sNum) {
		try {
			double d = Double.parseDouble(sNum);
			long l = (long) d;
			if (d-l == 0) {
				if (l > Integer.MAX_VALUE) {
					return new PdfLong(l);
				}
				else {
					return new PdfInteger((int)l);
				}
			}
			else {
				return new PdfFloat((float)d);
			}
		}
		catch (NumberFormatException e) {
			return new PdfInteger(0);
		}
	}
	

private boolean isObjHeader(byte[] buffer) {
	String sObjNo, sObjVersion;
	
	StringBuilder sb = new StringBuilder();
	int i = 0;
	char ch = 0;
	
	if (buffer.length < 7) { return false; }
    
	ch = (char)(buffer[i] & 0xff);
	i++;
	
	/* ----code to consume whitespace characters----- */
    while(i < buffer.length &&
          isWhitespaceOrNull(ch)) {
    	ch = (char)(buffer[i] & 0xff);
    	i++;
    }
    
    /* ----code to read object number----- */
    while(i < buffer.length &&
          Character.isDigit(ch)) {
      sb.append(ch);
      ch = (char)(buffer[i] & 0xff);
      i++;
    }
    sObjNo = sb.toString();
    sb.delete(0, sb.length());
    
    /* ----Check if there is indeed object number.----- */
    if (sObjNo.length() == 0) { return false; }
    
    /* ----code to consume whitespace characters----- */
    while(i < buffer.length &&
          isWhitespaceOrNull(ch)) {
    	ch = (char)(buffer[i]& 0xff);
    	i++;
    }
    
    /* ----code to read object version----- */
    while(i < buffer.length &&
          Character.isDigit(ch)) {
      sb.append(ch);
      ch = (char)(buffer[i] & 0xff);
      i++;
    }
    sObjVersion = sb.toString();
    sb.delete(0, sb.length());
    
    /* ----Check if there is indeed object version number.----- */
    if (sObjVersion.length() == 0) { return false; }
    
    /* ----code to consume whitespace characters----- */
    while(i < buffer.length &&
          isWhitespaceOrNull(ch)) {
      ch = (char)(buffer[i] & 0xff);
      i++;
    }
    
    if ((i + 1) >= buffer.length) {
    	return false;
    }
    
    char ch1 = (char)(buffer[i] & 0xff);
    i++;
    char ch2 = (char)(buffer[i] &0xff);
    
    if (!(ch == CHAR_o && ch1 == CHAR_b && ch2 == CHAR_j)) {
    	return false; 
    }
    else return true;
}

	private synchronized void loadXrefAt(long offset) throws IOException, PdfException {
		readTrailerDict(readTrailer(offset));
	}
	private long getObjectLength(int iIndex) throws PdfException {
		long iLength;
		int i;
		int iCompareIndex;
		if ((iIndex < crossRefTable.offsets.length) && crossRefTable.offsets[iIndex] == -1) {
			return 0;
		}
		
		try {
			iCompareIndex = Arrays.binarySearch(crossRefTable.sortedOffsets, 
					crossRefTable.offsets[iIndex]);
			iLength = -1;
			
			if (iCompareIndex == crossRefTable.sortedOffsets.length - 1) {
						iLength = lastXrefPosition - crossRefTable.sortedOffsets[iCompareIndex];
			} 
			else if ((crossRefTable.sortedOffsets[iCompareIndex] > 0)
							&& (crossRefTable.sortedOffsets[iCompareIndex + 1] > 0)) {
						
						iLength = crossRefTable.sortedOffsets[iCompareIndex + 1]
								- crossRefTable.sortedOffsets[iCompareIndex];
			
						i = iCompareIndex + 2;
						while ((iLength == 0) && (i < crossRefTable.sortedOffsets.length)) {
							iLength = crossRefTable.sortedOffsets[i]
									- crossRefTable.sortedOffsets[iCompareIndex];
							i++;
						}
			}
			
			if ((iLength < 0) && (iCompareIndex == crossRefTable.sortedOffsets.length - 1)) {
				iLength = fileSize - (crossRefTable.sortedOffsets[iCompareIndex]); 
			}
			return iLength;
		} catch (IndexOutOfBoundsException iobe) {
			return -1L;
		}
	}
	
	private int[] readObjectHeader(int objectNumber) throws PdfException, IOException {
		String sObjNo, sObjVersion;
		
		StringBuilder sb = new StringBuilder();
	    int i = 0;
		char ch = 0;
		
		ch = (char)(byteAt(i) & 0xff);
		i++;
		/* ----code to consume white space characters----- */
    	while(isWhitespaceOrNull(ch)) {
    		ch = (char)(byteAt(i) & 0xff);
    		i++;
    	}
	        
    	/* ----code to read object number----- */
    	while(Character.isDigit(ch)) {
    	  sb.append(ch);
    	  ch = (char)(byteAt(i) & 0xff);
    	  i++;
        }
        sObjNo = sb.toString();
        sb.delete(0, sb.length());
    
	    /* ----code to consume white space characters----- */
    	while(isWhitespaceOrNull(ch)) {
    		ch = (char)(byteAt(i) & 0xff);
        	i++;
  	    }
        
        /* ----code to read object generation number----- */
    	while(Character.isDigit(ch)) {
    	  sb.append(ch);
    	  ch = (char)(byteAt(i) & 0xff);
    	  i++;
    	}
        sObjVersion = sb.toString();
        sb.delete(0, sb.length());
    
        /* ----code to consume white space characters----- */
    	while(isWhitespaceOrNull(ch)) {
    	  ch = (char)(byteAt(i) & 0xff);
    	  i++;
        }
        
        char ch1 = (char)(byteAt(i)& 0xff);
        i++;
        char ch2 = (char)(byteAt(i)& 0xff);
        i++;
        
        if ((ch == CHAR_o && ch1 == CHAR_b && ch2 == CHAR_j)) {
        	int iOffset = i; //position from where data of the object starts
        	
           	// Return this value. offset, objectnumber, generationnumber.
        	return new int[] {iOffset, Integer.parseInt(sObjNo), Integer.parseInt(sObjVersion)};
        }
        else {
        	throw new PdfException(PdfMessages.getString(CX.k("")) + CX.k("") + objectNumber);
        }
       
	}
	private long findStartXref() {
        int EOF_SIZE = 8;
        long startXrefOffset = -1;
        boolean bOffsetFound = false;
        int i = buffer.length - 1;
        
        while (i >= EOF_SIZE) {
            if (((buffer[i] & 0xff) == 102) && 	//f
                ((buffer[i - 1] & 0xff) == 101) &&  //e
                ((buffer[i - 2] & 0xff) == 114) &&  //r
                ((buffer[i - 3] & 0xff) == 120) &&  //x
                ((buffer[i - 4] & 0xff) == 116) &&  //t
                ((buffer[i - 5] & 0xff) == 114) &&  //r
                ((buffer[i - 6] & 0xff) == 97) &&  //a
                ((buffer[i - 7] & 0xff) == 116) &&  //t
                ((buffer[i - 8] & 0xff) == 115)) { 	//s
                
                bOffsetFound = true;
	            i++;
	            break;
	        }
	        i--;
	    }
	    
	    if (!bOffsetFound) {
	        return -1;
	    }
		
	    char ch = 0;
  	    StringBuilder sb = new StringBuilder();
  	    while(i < buffer.length &&
  	               Character.isWhitespace(ch = (char)(buffer[i]& 0xff))) {
  	    	i++;
  	    }

  	    ch = (char) (buffer[i]& 0xff);
  	    i++;
  	    while(Character.isDigit(ch)) {
	      sb.append(ch);
  	      if (i >= buffer.length) {
  	    	  break;
  	      }
  	      ch = (char) (buffer[i]& 0xff);
  	      i++;
  	    }
  	    
  	    String sOffset = sb.toString();
  	    sb.delete(0, sb.length());

	    startXrefOffset = -2;
	    try {
	        startXrefOffset = Long.parseLong(sOffset);
	    } catch (NumberFormatException e) {
	        startXrefOffset = -2;
	    }
	    return startXrefOffset;
	}
	
	synchronized void loadBufferAt(long position) throws IOException, PdfException {
        boolean bXrefFound = false;

		if (prevOffset != -1) {
			prevOffset = -1;// this is set to avoid processing the xref table again.
		}
    	
		int start = (int) Math.max(0, position);
		int extent = (int) Math.min((long) 512, (long) (fileSize - position));
		
		seekPosition = position;
		
		bXrefFound = isXrefKeyword(readBytes(start, extent));
		long length = Math.min(fileSize, fileSize - start);
		
        if (bXrefFound) {
            buffer = readBytes(start, length);
            readXrefTable(start, false);
        }else {
            buffer = readBytes(start, length);
            readXrefStream();
        }
        initialized = true;
	}


	public String getInputFilepath() {
		if (this.inputFile == null) {
			return null;
		} else if (this.inputFile.getParentFile() == null) {
			return null;
		} else {
			return this.inputFile.getParentFile().getAbsolutePath();
		}
	}
	
	private void extendBuffer(int chunk) throws IOException {
    	long newOffset = bufferOffset + buffer.length;
        byte[] b;
        
        chunk = (int) Math.min(chunk, fileSize-newOffset); 
	    b = readBytes(newOffset, chunk);
        
	    if (b.length > 0) {
	    	byte[] newBuffer = new byte[buffer.length + b.length];
	        System.arraycopy(buffer, 0, newBuffer, 0, buffer.length);
	        System.arraycopy(b, 0, newBuffer, buffer.length, b.length);
	        buffer = newBuffer;
	    }
	}
	private boolean isXrefKeyword(byte[] buffer) {
		//Ignore leading whitespace characters
	
	    int i = 0;
	    char ch = 32;
	    while (i < buffer.length && Character.isWhitespace(ch=(char)(buffer[i]&0xff)))
	    	i++;    
	    if ((buffer[i] & 0xff) == 120 &&								  				    //x
	    	(buffer[i+1] & 0xff) == 114 &&								  					//r
	    	(buffer[i+2] & 0xff) == 101 &&								  					//e
	    	(buffer[i+3] & 0xff) == 102 ) {								  					//f
	    	return true;
	    } else {
	    return false;
	    }
	}
	
    private byte byteAt(int position) throws IOException {
    	if (position < buffer.length) {
    		return buffer[position];
    	} else {
    		extendBuffer(PdfReader.BUFFER_CHUNK);
    		return buffer[position];
    	}
    }
    
    public static PdfReader fileReader(String inputFile, OutputStream stream) throws IOException {
		
    	synchronized (selfClass == null ? (selfClass = PdfReader.loadClass("com.brinemex.pdfone.PdfReader")) : PdfReader.selfClass) {
			PdfReader reader = new PdfReader(3);
			
			reader.sourceType = 1;
			RandomAccessFile fis = new RandomAccessFile(inputFile, CX.k(""));
			reader.fileChannel = fis.getChannel();
			reader.inputFile = new File(inputFile);
			reader.outputStream = stream;
	        
			reader.fileSize = reader.fileChannel.size();
			return reader;
		}
	}



	public static PdfReader fileReader(String inputFile) throws IOException {
		
    	synchronized (selfClass == null ? (selfClass = PdfReader.loadClass("com.brinemex.pdfone.PdfReader")) : PdfReader.selfClass) {
			PdfReader reader = new PdfReader(3);
			
			reader.sourceType = 1;
			RandomAccessFile fis = new RandomAccessFile(inputFile, CX.k(""));
			reader.fileChannel = fis.getChannel();
			reader.inputFile = new File(inputFile);
			reader.fileSize = reader.fileChannel.size();
			return reader;
		}
	}
	

	public static PdfReader fileStreamReader(FileInputStream in, String outputFile) throws IOException, PdfException {
		PdfReader.ownsInputStream = false;
		if (in == null) throw new PdfException(PdfMessages.getString(CX.k("")));
	        
    	synchronized (selfClass == null ? (selfClass = PdfReader.loadClass("com.brinemex.pdfone.PdfReader")) : PdfReader.selfClass) {
			PdfReader reader = new PdfReader(3);
			
			reader.sourceType = 1;
			reader.inputStream = new BufferedInputStream(in);
			reader.fileChannel = in.getChannel();
			reader.outputStream = new FileOutputStream(outputFile);
			reader.outFilePath = outputFile;
			reader.fileSize = reader.fileChannel.size();
			return reader;
		}
	}  

	public void dispose() throws IOException {
		
		if (inputStream != null) {  
			if (PdfReader.ownsInputStream) {
				this.inputStream.close();  	
			}
		    inputStream = null;
		}
		
		if (outputStream != null) {  
			outputStream.close();
		    outputStream = null;
		}
		
		if ((fileChannel != null) && fileChannel.isOpen()) {
		    fileChannel.close();
		}
		
		if (this.objectTable != null) {
			objectTable.clear();
		}
		
		if (this.objStreamIndex != null) {
			objStreamIndex.clear();
		}
		if(this.currentObjectStream != null){
		    try{
		    	this.currentObjectStream.stream.streamBuffer.clear();
		    	this.currentObjectStream = null;
			}catch (Exception e) {
			}
		}
	}
    
	public static PdfReader fileReader(String inputFile, String outFile) throws IOException {		
    	synchronized (selfClass == null ? (selfClass = PdfReader.loadClass("com.brinemex.pdfone.PdfReader")) : PdfReader.selfClass) {
			PdfReader reader = new PdfReader(3);
			
			reader.sourceType = 1;
			RandomAccessFile fis = new RandomAccessFile(inputFile, CX.k(""));
			reader.fileChannel = fis.getChannel();
			reader.inputFile = new File(inputFile);
			reader.outputStream = new FileOutputStream(outFile);
			reader.setOutFilePath(outFile);
	                
			reader.fileSize = reader.fileChannel.size();
			return reader;
		}
	}
	
	synchronized long findXrefOffset() throws PdfBadFileException, IOException {
		int DEFAULT_BUFFER_SIZE = 1024;
		long xrefOffset;
		if (this.fileSize < DEFAULT_BUFFER_SIZE) {
		    this.buffer = readBytes(0, this.fileSize);
            
		} else {
		    this.buffer = readBytes(this.fileSize - DEFAULT_BUFFER_SIZE, DEFAULT_BUFFER_SIZE);
		}
            
		xrefOffset = findStartXref();
		int bufferMult = 2;
		
		// Search backwards block by block until startxref is found.
		while (xrefOffset == -1) {
			if (bufferMult * DEFAULT_BUFFER_SIZE <= this.fileSize) {
				long offsetToRead = this.fileSize - (bufferMult * DEFAULT_BUFFER_SIZE);
				byte[] bytesToRead;
				if (this.fileSize - (bufferMult * DEFAULT_BUFFER_SIZE) >= DEFAULT_BUFFER_SIZE) { 
			    	bytesToRead = readBytes(offsetToRead, DEFAULT_BUFFER_SIZE);
			    	bufferMult = bufferMult + 1;
				} 
				else {
					bytesToRead = readBytes(offsetToRead, (int)(this.fileSize - (bufferMult * DEFAULT_BUFFER_SIZE))); 
					bufferMult = bufferMult + 1;
				}
		    	this.buffer = bytesToRead;
				xrefOffset = findStartXref();
			}
			else {
				long offsetRemaining = this.fileSize - (bufferMult * DEFAULT_BUFFER_SIZE) ;
				byte[] bytesRemaining;
				
				if (offsetRemaining < DEFAULT_BUFFER_SIZE &&
					offsetRemaining > 0) {
					bytesRemaining = readBytes(0, (int)(this.fileSize - (bufferMult * DEFAULT_BUFFER_SIZE)));
					bufferMult = bufferMult + 1;
					this.buffer = bytesRemaining;
					xrefOffset = findStartXref();
				}
				else {
					break;
				}
			}
		} 
		
		if (xrefOffset > 0) {
			xrefOffset = xrefOffset+ headerOffset;
			
			// if there is offset found check if the value is a valid xref.
			if (isXrefOrObjAt(xrefOffset)) {
				return xrefOffset;
			}
		}
		if ((xrefOffset = findStartXrefFromEnd()) > 0) { 
			return xrefOffset; 
		} else if (xrefOffset == -2) {
			throw new PdfBadFileException(PdfMessages.getString(CX.k("")));
		} else {
			throw new PdfBadFileException(PdfMessages.getString(CX.k("")));
		}
	}
    
	public String getInputFileName() {
		if (this.inputFile == null) {
			return null;
		} else {
			return this.inputFile.getName();
		}
	}
	public void setOnPageReadHandler(PdfPageReadHandler handler) {
		this.onPageReadHandler = handler;
	}	

	public static PdfReader fileReader(File inputFile, String outputFile) throws IOException, PdfException {
		if ((inputFile == null) || (!inputFile.isFile())) 
			throw new PdfException(PdfMessages.getString(CX.k("")));
		
		synchronized (PdfReader.selfClass == null ? (selfClass = PdfReader.loadClass("com.brinemex.pdfone.PdfReader")) : PdfReader.selfClass) {
			PdfReader reader = new PdfReader(3);
			
			reader.sourceType = 1;
			RandomAccessFile fis = new RandomAccessFile(inputFile, CX.k(""));
			reader.fileChannel = fis.getChannel();
			reader.inputFile = inputFile;
	        
			reader.outputStream = new FileOutputStream(outputFile);
			reader.outFilePath = outputFile;
	                
			reader.fileSize = reader.fileChannel.size();
	                
			return reader;
		}
	}

	synchronized PdfObject getObject(int objNo) throws IOException, PdfException {
	
		long objLength;
		long offset;
		byte[] read;
		
		ByteBuffer byteBuffer;
		java.nio.charset.Charset decoder;
		CharBuffer charBuf;
		PdfObject obj = null;  

		String sToBeComapred;
		Object index = null;
	        
		// if objectstream is there 
		if (this.objStreamIndex != null && 
			((index = (this.objStreamIndex.get(new Integer(objNo)))) != null)) {
			
			//load that object stream for it
	        loadObjectEntry(((Integer)index).intValue());
	        //reading objectbytes into buffer
	        buffer = this.currentObjectStream.getObjectBytes(objNo);
	        offset = 0; // position to start reading
	        
	        this.inDecryptContext = true;
	        obj = parseObject((int)offset);//reading the object from the buffer
	        this.inDecryptContext = false;
	        
	        obj.objNumber = objNo;
	        obj.originalObjNo = objNo;
	        
	        return obj;
	    }
        
	        
	    objLength = getObjectLength(objNo);
	    if (objLength <= 0) {
	        //Object not found
	        return new PdfNull();
	    }
	
	    offset = Math.max(0, crossRefTable.offsets[objNo]) + headerOffset;
	    
		if (offset != 0) {
	
	        read = readBytes(offset, (int)Math.min(20, objLength));
	        
	        byteBuffer = ByteBuffer.wrap(read);
	        
	        decoder = Charset.forName(CX.k(""));
		    charBuf = decoder.decode(byteBuffer);
		    
	        sToBeComapred = charBuf.toString().trim();
	        try {
	            if (!sToBeComapred.substring(0, String.valueOf(objNo).length()).equals(String.valueOf(objNo))) {
	                //return a PdfNULL
	                return new PdfNull();
	            }
	        } catch (Exception e) {
	            return new PdfNull();
	        }
		}
		offset = Math.max(0, offset);
		objLength = Math.min(objLength, fileSize);
		
		buffer = readBytes(offset, objLength);
	    bufferOffset = offset;
	    bufferLength = objLength;
	
	    obj = readObjectByNumber(objNo);
	    if (obj instanceof PdfIndirectReference) {
	    	obj = getObject(((PdfIndirectReference)obj).objNumber);
	    }
	    return obj;
	}
	private synchronized PdfObject parseObject(int offset) throws PdfException, IOException {
	    char c = 0;
	    int intChar;
	    PdfObject obj;
	    this.parsePos = offset;
	    
	    intChar = readByte()&0xff;
	    c = (char)intChar;
	    
        // Processing all the white space characters and comments.
        while ((c == CHAR_PERCENT) || (isWhitespaceOrNull(c))){
            if (c == CHAR_PERCENT) {
                //move till end of line
                intChar = readByte() & 0xff;
                while (intChar != 10 && intChar != 13) {
                    intChar = readByte() & 0xff;
                }
                // read CARRIAGE RETURN and/or LINE FEED.
                while (((this.parsePos < this.buffer.length) && ((peekByte()&0xff) == 10)) 
					|| ((peekByte()&0xff) == 13)) {
                	this.parsePos++;
                }
            }
            intChar = readByte()&0xff;
            c = (char)intChar;
        }
        
        if (intChar == CHAR_OPEN_BRACKET) {
            ArrayList<PdfObject> list = new ArrayList<PdfObject>();
            boolean done = false;
            while (!done) {
                obj = parseObject(this.parsePos);
                if (obj instanceof Marker) {
                    switch (((Marker)obj).kind) {
                        case Marker.ARRAY_END: { done = true; break; }
                        default : throw new PdfException(PdfMessages.getString(CX.k("")));
                    }
                } else {
                    list.add(obj);
                }
            }
            return new PdfArray(list); 
        } else if (intChar == CHAR_CLOSE_BRACKET) {
	        obj = new Marker(Marker.ARRAY_END);
	        return obj;
        } else if (intChar == CHAR_LT && (peekByte()&0xff) == CHAR_LT) {
	        this.parsePos++;
	        Hashtable<PdfName, PdfObject> ht = new Hashtable<PdfName, PdfObject>();
	        boolean done = false;
	        PdfName key = null;
	        while (!done) {
	        	obj = parseObject(this.parsePos);
	        	if (obj instanceof Marker) {
	        		switch (((Marker)obj).kind) {
	        			case Marker.DICT_END: { 
	        				//start peeking stream keyword.
	        				int strFirstIndex = this.parsePos;
	        				Marker streamIdentifier = null;
	        				if (this.parsePos < this.buffer.length && (obj = parseObject(this.parsePos)) instanceof Marker)
	        					streamIdentifier = (Marker) obj;
	        				
	        				if (streamIdentifier!= null && streamIdentifier.kind == Marker.STREAM) {
	        					//move till next character
	        			        if (peekByte() == 13) {
	        			        	this.parsePos++;
		        			        if (peekByte() == 10) {
	        			        		this.parsePos++;
	        			        	}
	        			        } else if (peekByte() == 10) {
	        			        	this.parsePos++;
	        			        }
	        					
	        					int objBytesPos = this.parsePos;
	        					int streamEndPos = -1;
	        					long bkpBufferOffset = -1;
	        					int bkpparsePos = -1;
	        					long bkpBufferLen = -1;
	        					
	        					boolean bStrLengthFound = false;
	        					
	        					int bkpCurrentObjNumber = this.currentObjNumber;
	        					int bkpCurrentGenNumber = this.currentGenNumber;
	        					
	        					//  bkp all the current buffer properties, resolving Length may load another object.
	        					byte[] buffToSearch = buffer;
	        					bkpparsePos = this.parsePos;
	        					bkpBufferOffset = this.bufferOffset;
	        					bkpBufferLen = this.bufferLength;
	        					
	        					// Peek Length key from the dictionary, it may be an indirect reference.
	        					PdfObject value = resolveReference((PdfObject)ht.get(new PdfName("Length")));
	        					
	        					//Restore the buffer position.
	        					this.buffer = buffToSearch;
	        					this.parsePos = bkpparsePos;
	        					this.bufferOffset = bkpBufferOffset;
	        					this.bufferLength = bkpBufferLen;
	        					
	        					if (value != null) {
	        						int length = ((PdfInteger) value).getInt();
	        						
	        						bStrLengthFound = isEndstreamKeywordAt(objBytesPos, length);
	        						if (bStrLengthFound) {
	        							streamEndPos = (objBytesPos + length) - 1; 
	        						}
	        					}
	        					
	        					if (bStrLengthFound == false) {
	        						//If not peek endstream keyword 
	        						streamEndPos = findEndstreamOffset();
	        						
	        					}
	        					
	        					if (streamEndPos == -1 && streamEndPos == -1) {
		        	        		//Object not found at all.
	        						throw new PdfException(PdfMessages.getString(CX.k("")));
		        	        	} 
	        					
	        					int stLength = streamEndPos - objBytesPos + 1;
	        					if (streamEndPos > objBytesPos) {
	        						stLength = streamEndPos - objBytesPos + 1;
	        					} else {
	        						stLength = 0;
	        					}
	        					if (stLength < 0) {
	        						throw new PdfException(PdfMessages.getString(CX.k("")));
	        					}
	        					
	        					//Determine the emptylines in the content of the stream.
	        					//Subtract this number from the stlength before adding it to the stream.
	        					int noOfNewLinesFound = 0;
	        					int newLineStrIndex = objBytesPos;
	        					for (int k = newLineStrIndex; (k < newLineStrIndex + stLength) && 
	        									((byteAt(k) == 10) || (byteAt(k) == 13)); k++) {
	        						noOfNewLinesFound++;
	        					}
	        					
	        					byte[] streamContent = new byte[stLength - noOfNewLinesFound];
	        					System.arraycopy(buffer, objBytesPos + noOfNewLinesFound, streamContent, 0, stLength - noOfNewLinesFound);
	        					
	        					Object objFilter = ht.get(new PdfName("Filter"));
								Object objParms = ht.get(new PdfName("DecodeParms"));
	        					
								if (objParms == null) {
									objParms = ht.get(new PdfName(""));
								}
								
	        					if (stLength > 0 && encryptObject != null && 
	        							!(encryptObject instanceof PdfIndirectReference)) {

	        						if (this.encryption.getLevel() == 2) {
										streamContent = encryption.decryptAES128bit.decrypt(streamContent, bkpCurrentObjNumber, bkpCurrentGenNumber, false, false, false);
	        						} else {
		        						this.encryption.setHashKey(bkpCurrentObjNumber, bkpCurrentGenNumber);
		        						this.encryption.setKey();
		        						PdfEncryption.decryptRC4(streamContent, 0, streamContent.length, encryption);
	        						}
	        					}
	        					
	        					ByteBuffer strBuffer = ByteBuffer.wrap(streamContent);
	        					
	        					PdfStream strObj = new PdfStream(new PdfDict(ht), strBuffer);
	        						
	        					strObj.filters = resolveReference((PdfObject)objFilter);
	        					strObj.decodeParms = resolveReference((PdfObject)objParms);
	        					if (strObj.filters != null) {
	        						Object value2;
	        						if (strObj.filters instanceof PdfArray) {
	        							ArrayList<PdfObject> arrList = (ArrayList<PdfObject>)((PdfArray)strObj.filters).getList();
	        							for(int j = 0; j < arrList.size(); j++) {
	        								value2 = arrList.get(j);
	        								arrList.set(j, resolveReference((PdfObject)value2));
	        							}
	        						}
	        				
	        						if (strObj.decodeParms != null && strObj.decodeParms instanceof PdfArray) {
	        							ArrayList<PdfObject> arrList = (ArrayList<PdfObject>)((PdfArray)strObj.decodeParms).getList();
	        							for(int i = 0; i < arrList.size(); i++) {
	        								value2 = arrList.get(i);
	        								arrList.set(i, resolveReference((PdfObject)value2));
	        							}
	        						}
	        					}
	        					done = true;
	        					return strObj;
	        				} else if (streamIdentifier!= null && streamIdentifier.kind == Marker.ENDOBJ) {
	        					this.parsePos = strFirstIndex;
	        					return new PdfDict(ht);
	        				} else {
	        					this.parsePos = strFirstIndex;
	        					return new PdfDict(ht);
	        				}
	        			}
	        			default : throw new PdfException(PdfMessages.getString(CX.k("")));
	        		}
	        	} 
	        	if (obj instanceof PdfName) {
	        		key = (PdfName) obj;
	        		obj = parseObject(this.parsePos);
	        		ht.put(key, obj);
	        	}
	        }
	        return null;
        } else if (intChar == CHAR_GT && (peekByte()&0xff) == CHAR_GT) {
	        this.parsePos++;
	        return new Marker(Marker.DICT_END);
        } else if (intChar == CHAR_SLASH) {
	        //found start of a name object.
	        StringBuilder sb = new StringBuilder();
	        intChar = readByte() & 0xff; 
	        c = (char)intChar;
	        while (!(isWhitespaceOrNull(c) || isDelimiter(intChar))) {
		        sb.append(c);
		        intChar = readByte() & 0xff; 
		        c = (char)intChar;
	        }
	        this.parsePos--;//Backup one character;
	        return new PdfName(PdfName.parse(sb.toString().trim()));
        } else if (intChar == CHAR_t) { //true keyword 
            int tr = readByte() & 0xff;
            int ue = readByte() & 0xff;
            int e = readByte() & 0xff;
	        if ((tr == CHAR_r && ue == CHAR_u && e == CHAR_e)) return new PdfBoolean(true);
	        throw new PdfException(PdfMessages.getString(CX.k("")));
        } else if (intChar == CHAR_f) { //false keyword
            int al = readByte() & 0xff;
            int l = readByte() & 0xff;
            int s = readByte() & 0xff;
            int e = readByte() & 0xff;
	        if ((al == CHAR_a && l == CHAR_l && s == CHAR_s && e == CHAR_e)) return new PdfBoolean(false); 
	        throw new PdfException(PdfMessages.getString(CX.k("")));
        } else if (intChar == CHAR_n) {
            int u = readByte() & 0xff;
            int l = readByte() & 0xff;
            int l1 = readByte() & 0xff;
	        if ((u == CHAR_u && l == CHAR_l && l1 == CHAR_l)) return new PdfNull();
	        throw new PdfException(PdfMessages.getString(CX.k("")));
        } else if (intChar == CHAR_s && (parsePos + 4) < this.buffer.length) {
            int b1 = readByte() & 0xff;
            int b2 = readByte() & 0xff;
            int b3 = readByte() & 0xff;
            int b4 = readByte() & 0xff;
            int b5 = readByte() & 0xff;
			if ((b1 == CHAR_t && b2 == CHAR_r && b3 == CHAR_e && b4 == CHAR_a && b5 == CHAR_m)) {
				return new Marker(Marker.STREAM);
			} else if ((((parsePos + 2) < this.buffer.length) && 
						(b1 == CHAR_t && b2 == CHAR_a && b3 == CHAR_r && b4 == CHAR_t && b5 == CHAR_x) &&
						(peekByte()&0xff) == CHAR_r && //r
						(byteAt(parsePos+1)&0xff) == CHAR_e && //e
						(byteAt(parsePos+2)&0xff) == CHAR_f)) { //f
				return new Marker(Marker.STARTXREF);
			} else {
				return null;
			}
        } else if (c == CHAR_e) {
            int n = readByte() & 0xff;
            int d = readByte() & 0xff;
            int o = readByte() & 0xff;
            int b = readByte() & 0xff;
            int j = readByte() & 0xff;
	        if ((n == CHAR_n && d == CHAR_d && o == CHAR_o && b == CHAR_b && j == CHAR_j)) {
		        return new Marker(Marker.ENDOBJ); 
	        } else {
		        throw new PdfException(PdfMessages.getString(CX.k("")));
	        }
        } else if (intChar == CHAR_OPEN_PAREN) { // OPEN_PAREN
        	return ((PdfObject)parseString(false));
        } else if (intChar == CHAR_LT) {
        	return (PdfObject)parseString(true);
        } else if (Character.isDigit(c) || 
					(c == '-' || 
					c == '+' || 
					c == '.')) {
            StringBuilder sb = new StringBuilder();
            int pos1;
        
            if (c == '-' || c == '+'){
                // the sign is kept as part of the number.
                while (!(isWhitespaceOrNull(c) || isDelimiter(intChar))) {
                    sb.append(c);
                    intChar = readByte()&0xff;
                    c = (char)intChar;
                }
                this.parsePos--; 
                return parseNumber(sb.toString());
            }

            while (Character.isDigit(c)) {
                sb.append(c);
                intChar = readByte()&0xff;
                c = (char)intChar;
            }

            if (this.parsePos >= this.buffer.length) {
                this.parsePos--;
                return parseNumber(sb.toString());
            }
            
            if (c == '.') { // if has non zero fractional part. 
                do {
                    sb.append(c);
                    intChar = readByte()&0xff;
                    c = (char)intChar;
                } while (Character.isDigit(c));
                this.parsePos--;
                return parseNumber(sb.toString());
            } else if (isDelimiter(intChar)) {
                this.parsePos--;
                return parseNumber(sb.toString());
            } else if (isWhitespaceOrNull(c)) {
                String num1 = sb.toString();
                sb.delete(0, sb.length());
                while(isWhitespaceOrNull(c)) {
                    intChar = readByte()&0xff;
                    c = (char)intChar;
                }
            
                if (this.parsePos >= this.buffer.length) {
                    this.parsePos--;
                    return parseNumber(num1);
				}
                if (isDelimiter(intChar)) {
                    this.parsePos--;
                    return parseNumber(num1);
                }
                
                if (!Character.isDigit(c)) {
                    this.parsePos--;
                    return parseNumber(num1);
                }
                pos1 = this.parsePos - 1; //Remember the beginning of the generation number.
                while (Character.isDigit(c)) { 
                    sb.append(c);
                    intChar = readByte()&0xff;
                    c = (char)intChar;
                }
                if (this.parsePos >= this.buffer.length) {
                	this.parsePos = pos1;
                	return parseNumber(num1);
                }
                String num2 = sb.toString();
                sb.delete(0, sb.length());
                while(isWhitespaceOrNull(c)) {
                    intChar = readByte()&0xff;
                    c = (char)intChar;
                }
                if (this.parsePos >= this.buffer.length) {
                    this.parsePos = pos1;
                	return parseNumber(num1);
                }
                if (isDelimiter(intChar)) {
                	this.parsePos = pos1;
                	return parseNumber(num1);
                }
                if (c != 'R') {
                    this.parsePos = pos1;
                    return parseNumber(num1);
                } 
                //check if it is a valid indirect reference
                int nextByte = peekByte()&0xff;
                char nchar = (char)nextByte;
                
                boolean beginTokenSeperated = isWhitespaceOrNull((char)(byteAt(this.parsePos - 2) & 0xff));
                boolean endTokenSepareted = isWhitespaceOrNull(nchar) || isDelimiter(nextByte);
                if (!(c == 'R' && beginTokenSeperated && endTokenSepareted)) {
                	this.parsePos = pos1;
                    return parseNumber(num1);
                } else {
                    int objno = (int)(((PdfNumber)parseNumber(num1)).getVal());
                    int version = (int)(((PdfNumber)parseNumber(num2)).getVal());
                    PdfIndirectReference ir = new PdfIndirectReference(objno, version);
                    ir.originalObjNo = objno;
                    ir.genNumber = version;
                    return ir;
                }
            } else {
                this.parsePos--;
                return parseNumber(sb.toString());
            }
        }
        return null;
	}
	
	public static PdfReader memoryReader(byte[] srcBuffer, OutputStream outStream) throws IOException, PdfException {
		if (srcBuffer == null) throw new PdfException(PdfMessages.getString(CX.k("")));
		
    	synchronized (selfClass == null ? (selfClass = PdfReader.loadClass("com.brinemex.pdfone.PdfReader")) : PdfReader.selfClass) {
			PdfReader reader = new PdfReader(3);
			
			reader.sourceType = 0;
			reader.memoryBuffer = srcBuffer;
			reader.outputStream = outStream;
	        
			reader.fileSize = reader.memoryBuffer.length;
			return reader;
		}
	}
	
	public static PdfReader memoryReader(byte[] srcBuffer, String destPath) throws IOException, PdfException {
		if (srcBuffer == null) throw new PdfException(PdfMessages.getString(CX.k("")));
		
    	synchronized (selfClass == null ? (selfClass = PdfReader.loadClass("com.brinemex.pdfone.PdfReader")) : PdfReader.selfClass) {
			PdfReader reader = new PdfReader(3);
			
			reader.sourceType = 0;
			reader.memoryBuffer = srcBuffer;
			reader.outputStream = new FileOutputStream(destPath);
			reader.outFilePath = new String(destPath);
			reader.fileSize = reader.memoryBuffer.length;
			return reader;
		}
	}

	private synchronized void readXrefTable(long offset, boolean setFlag) throws PdfException, IOException {
	    boolean bObjectStartFound = false;
	    long iObjNum = -1;
	    int tempIndex = 0;
	    long[] nums = null;
	    long iIndex = 0;
	    long iNSObjs = 0;
	    long iMaxSize = 0;
	    long iLastObjNum = 0;

	    PdfDict trailerObject = readTrailer(offset);
	    readTrailerDict(trailerObject);
	    
	    if ((xrefOffsets == null) && (xrefSize > 0) ) {
	        xrefOffsets = new Vector<Long>();
			xrefFlags = new Vector<Boolean>();
			freeObjects = new Vector<Integer>();
			int i = 0;
		    while (i < xrefSize) {
	            xrefFlags.add(new Boolean(false));
	            xrefOffsets.add(new Long(-1));
	            i++;
	        }
	    }
	    
	    iMaxSize = xrefSize * 30;
	    
	    if ((fileSize - offset) > iMaxSize) {
	    	buffer = readBytes(offset, iMaxSize); 
	    } else {
	    	buffer = readBytes(offset, (fileSize - offset));
	    }
	    
	    ContentTokenizer tokenizer = new ContentTokenizer(buffer);
	    nums = tokenizer.getNextNumbers();

	    while (nums.length == 2) {
	        iObjNum = nums[0];
	        iNSObjs = nums[1];
	        if (iObjNum == 0) {
	            bObjectStartFound = true;
	        }
			if (hasPrev == false) {
				if (!bObjectStartFound && iObjNum != 0) {
					iObjNum = 0;
					bObjectStartFound = true;
				}
			}
	        iLastObjNum = iObjNum + (iNSObjs - 1);
	        if (iObjNum < 0 || iNSObjs < 0 || (iObjNum + iNSObjs) > fileSize) {
	            throw new PdfBadFileException(PdfMessages.getString(CX.k("")));
	        }
		
			tempIndex = (int)iObjNum;
	
	        if (xrefFlags.size() < (tempIndex + iLastObjNum)) {
	            iIndex = xrefFlags.size();
	            while (iIndex < (tempIndex + iNSObjs)){
					xrefFlags.add(new Boolean(false));
					xrefOffsets.add(new Long(-1));
					freeObjects.add(new Integer(-1));
					iIndex++;
				}
			}
			
			iIndex = 0;
			while (iIndex < iNSObjs) {
	            nums = tokenizer.getNextNumbers();
	            if (nums[2] == 1) {
	            	if (tempIndex < xrefFlags.size()) {
		            	if (!((Boolean)xrefFlags.get(tempIndex)).booleanValue()){
		            		xrefOffsets.set(tempIndex, new Long(nums[0]));
		            		xrefFlags.set(tempIndex, new Boolean(true));
		            		}
	            	} else {
		            	xrefOffsets.add(tempIndex, new Long(nums[0]));
		            	xrefFlags.add(tempIndex, new Boolean(true));
	            	}
	            }
				else {
					if (freeObjects == null) {
						freeObjects = new Vector<Integer>();
					}
					freeObjects.add(new Integer(tempIndex));
				}
				tempIndex++;
	            iIndex++;
	        }
	        
	        nums = tokenizer.getNextNumbers(); // another subsection of xref entries may follow.
	    }

	    tokenizer.close();

	    if (setFlag == true) {
	    	int iBufferLength = 0;
	    	if ((fileSize - startXrefOffset) > (int)iMaxSize) {
	    		iBufferLength = (int)iMaxSize;
	    	}
	    	else {
	    		iBufferLength = (int)(fileSize - startXrefOffset);
	    	}
	    	buffer = readBytes(startXrefOffset, iBufferLength);
	        readXrefStream();
	    }else if (prevOffset > 0) {
	    	if (prevOffset > lastXrefPosition) {
	    		lastXrefPosition = prevOffset;
	    	}
	        loadBufferAt(prevOffset);
	    }
	}
	
	private boolean isWhitespaceOrNull(char ch){
		if (Character.isWhitespace(ch)|| ch == '\u0000') {
			return true;
		} else { 
			return false; 
		}
	}
	
	protected String readPDFVersion() throws IOException {
        int BYTES_TO_READ = 100;
        Pattern headerPattern = Pattern.compile(CX.k(""), Pattern.CASE_INSENSITIVE);
        Matcher headerMatcher;
        String version = "";
        String tmpVersion;
	    
	    byte[] byteBuffer = readBytes(this.headerOffset, BYTES_TO_READ);
	    ByteBuffer bb = ByteBuffer.wrap(byteBuffer);
	    
        headerMatcher = headerPattern.matcher(Charset.forName(CX.k("")).decode(bb));
                
        //Uses the default LOCALE to implement case insensitive comparison
        if (headerMatcher.find()) {
            tmpVersion = headerMatcher.group();
            if (tmpVersion.toLowerCase().startsWith(CX.k(""))) {
                version = tmpVersion.substring(4);
            }
        }
	        
        return version;
	}
	public PdfDict parseTrailerFdf(long offset)
			throws IOException, PdfException {
		return readTrailer(offset);
	}
	
	private int findEndstreamOffset() throws IOException {
		int i = this.parsePos;
		while (!((this.bufferOffset + i) >= (this.fileSize - 9))) {
			if (((this.byteAt(i) & 0xff) == 101) &&	//e
				((this.byteAt(i + 1) & 0xff) == 110) &&	//n
				((this.byteAt(i + 2) & 0xff) == 100) &&	//d
				((this.byteAt(i + 3) & 0xff) == 115) &&	//s 
				((this.byteAt(i + 4) & 0xff) == 116) &&	//t
				((this.byteAt(i + 5) & 0xff) == 114) &&	//r
				((this.byteAt(i + 6) & 0xff) == 101) &&	//e
				((this.byteAt(i + 7) & 0xff) == 97) &&	//a
				((this.byteAt(i + 8) & 0xff) == 109)) //m
			{
				i = i-1;
				if ((this.byteAt(i)&0xff) == 10){
					i = i-1;
					if ((this.byteAt(i)&0xff) ==13){
						i = i-1;
					}
				}
				return i;
			}
			i++;
		}
		return -1;
	}
	private void loadObjectEntry(int objNumber) throws IOException, PdfException {
		Object obj = null;
		StreamBuilder str;
		
		if (this.currentObjectStream == null) {
			str = createObjectStream(objNumber);
			this.objectTable.put(new Integer(objNumber), str);
			this.currentObjectStream = str;
	    } else if (this.currentObjectStream.stream.objNumber != objNumber) {
			if ((obj = this.objectTable.get(new Integer(objNumber))) != null) {
				this.currentObjectStream = (StreamBuilder) obj;
				return;
	        }
			
			str = createObjectStream(objNumber);
			this.objectTable.put(new Integer(objNumber), str);
			this.currentObjectStream = str;
		}
	}
	private synchronized void readXrefStreamEntries(PdfStream xrefStream) throws IOException, PdfException {
		int objNumberhint; 
		int iOffsetFromXref_Stream;
		int counter;
		int iWidthsLength;
		long iMaxSize;
		long iNsObjs;
		int temp;

		xrefStream.streamBuffer.position(0);
		
		if (xrefStream.objNumber == (xrefSize)- 1) {
			xrefSize = xrefSize - 1;
		} 
		try {
			PdfObject obj;
			int pairCount;
			int[] numerals;
			
			obj = xrefStream.streamDict.getValue(new PdfName("Index"));
			if (obj == null) {
				//If there is no index array.
				//default to 0 and size
				numerals = new int[] {0, (int)xrefSize};
				pairCount = 2;
			} else {
				Object[] arr;
				arr = ((ArrayList)((PdfArray)obj).getList()).toArray();
				pairCount = arr.length;
				numerals = new int[pairCount];
				for (int i = 0; i < pairCount; i++) {
					numerals[i] = ((PdfInteger)arr[i]).getInt();
				}
			}
			
			obj = xrefStream.streamDict.getValue(XRefStreamWriter.widthsKey);
			ArrayList arrList = (ArrayList)((PdfArray)obj).getList();
			int[] arr = new int[] {((PdfInteger)arrList.get(0)).getInt(), ((PdfInteger)arrList.get(1)).getInt(), ((PdfInteger)arrList.get(2)).getInt()};
			
	        if ((xrefOffsets == null) && (xrefSize > 0)) {
	            xrefOffsets = new Vector<Long>((int)xrefSize);
	    		xrefFlags = new Vector<Boolean>((int)xrefSize);
	    		freeObjects = new Vector<Integer>((int)xrefSize-1);
    		    int i = 0;
    	      while (i < (int)xrefSize) {
    	        xrefFlags.add(new Boolean(false));
    	        xrefOffsets.add(new Long(-1));
    	        i++;
    	      }
    	    }
	        
	    	if (objStreamIndex == null) {
				objStreamIndex = new Hashtable<Integer, Integer>();
				objectTable = new ObjectTable();
			}
			long index = 0;
			int i = -1; 
	    	while ((index < xrefSize - 1) && (i < pairCount)) {
	    		objNumberhint = numerals[++i];
	    		iNsObjs = numerals[++i];
	            iMaxSize = objNumberhint + (iNsObjs - 1);
	            index = iMaxSize;
	            counter = objNumberhint;
	            int j = 0;
	            while (j < iNsObjs) {
	            	if (counter < xrefSize) {
	            		iWidthsLength = 0;
	            		if (arr[0] == 0) {
	            			iWidthsLength = 1;
	            		} 
	            		else {
	            			iWidthsLength = readXrefField(arr[0], xrefStream.streamBuffer);// readXrefField returns the type of the objects. 
	            		}
	    		        switch (iWidthsLength) {
	    				    case 0:	    					
	    				    	freeObjects.add(new Integer(counter));
	    				    	readXrefField(arr[1], xrefStream.streamBuffer);
	    				    	readXrefField(arr[2], xrefStream.streamBuffer);
	    				    	break;
	    				    case 1:
	    				    	iOffsetFromXref_Stream = readXrefField(arr[1], xrefStream.streamBuffer);
	    				    	readXrefField(arr[2], xrefStream.streamBuffer);
	    				    	//Condition if the xref entries to be processed are mix of both hybrid and inc updates.
	    				    	
	    				    	if (freeObjects != null && 
	    				    	    freeObjects.contains(new Integer(counter))== false && 
				    				((Boolean)xrefFlags.get(counter)).booleanValue() == false && 
				    				objStreamIndex.containsKey(new Integer(counter)) == false) {
	    				    		xrefOffsets.set(counter, new Long(iOffsetFromXref_Stream));
		    				     	xrefFlags.set(counter, new Boolean(true));
	    			    		}
	    				    	break;
	    				    case 2:
	    				    	temp = counter;
	    				    	//Testing if the value in hybrid xref_stream is already processed from main xref_stream.
	    				    	if(((Long)xrefOffsets.get(temp)).longValue() == -1) {
	    				    	    int iStreamNumber;
								    iStreamNumber = readXrefField(arr[1], xrefStream.streamBuffer);
	    						    if (objStreamIndex.containsKey(new Integer(temp))) {
	    							    int tempBackup = ((Integer)(objStreamIndex.get(new Integer(temp)))).intValue();
	    							    long tempValue1 = ((Long)xrefOffsets.get(tempBackup)).longValue();
	    							    long tempValue2 = ((Long)xrefOffsets.get(iStreamNumber)).longValue();
	    							    if ((iStreamNumber > tempBackup) || (tempValue2 > tempValue1))
	    		    					    objStreamIndex.put(new Integer(temp), new Integer(iStreamNumber));
	    						    } else {
	    							    objStreamIndex.put(new Integer(temp), new Integer(iStreamNumber));
	    						    }
	    				    	    readXrefField(arr[2], xrefStream.streamBuffer);                                 
	    					    } else {//Just to read the values from the stream
	    						    readXrefField(arr[1], xrefStream.streamBuffer);
	    						    readXrefField(arr[2], xrefStream.streamBuffer);
	    					    } 
	    				        break;
	    				 default : throw new PdfBadFileException(PdfMessages.getString(CX.k("")));
				        }
				    }
	    		    j++;
	                counter++;
	            }
			}      
			
	    	if (prevOffset > 0) {
	    		if (prevOffset > lastXrefPosition) {
	    			lastXrefPosition = prevOffset;
	    		}
	    		loadBufferAt(prevOffset);
	    	}
		} catch (ClassCastException cce) {
			throw new PdfBadFileException(PdfMessages.getString(CX.k("")));
		} catch (IndexOutOfBoundsException iobe) {
			throw new PdfBadFileException(PdfMessages.getString(CX.k("")));
		}
	}

	public static PdfReader memoryReader(byte[] srcBuffer) throws IOException, PdfException {
		if (srcBuffer == null) throw new PdfException(PdfMessages.getString(CX.k("")));
		
    	synchronized (selfClass == null ? (selfClass = PdfReader.loadClass("com.brinemex.pdfone.PdfReader")) : PdfReader.selfClass) {
			PdfReader reader = new PdfReader(3);
			
			reader.sourceType = 0;
			reader.memoryBuffer = srcBuffer;
			reader.fileSize = reader.memoryBuffer.length;
			return reader;
		}
	}

	synchronized void buildXrefTable() throws IOException, PdfException {
		this.crossRefTable = new CrossReferenceTable(xrefOffsets);
		if (fileIdObject != null) {
			fileIdObject = resolveReference(fileIdObject);
			if ((fileIdObject instanceof PdfArray)) {
				PdfObject values = (PdfObject) (((PdfArray)fileIdObject).getList().get(0));
				if ((values != null) && (values instanceof PdfString)) {
					PdfString pid = (PdfString) values;
					this.fileIdString = pid.getString();
				} else
					throw new PdfBadFileException(PdfMessages.getString(CX.k("")));
			} else {
				throw new PdfBadFileException(PdfMessages.getString(CX.k("")));
			}
		}
	}
	
	public static PdfReader fileReaderFDF(File inputFile) throws IOException {		
    	synchronized (selfClass == null ? (selfClass = PdfReader.loadClass("com.brinemex.pdfone.PdfReader")) : PdfReader.selfClass) {
			
			PdfReader reader = new PdfReader(0);
			reader.sourceType = 1;
			RandomAccessFile fis = new RandomAccessFile(inputFile, CX.k(""));
			reader.fileChannel = fis.getChannel();
			reader.inputFile = inputFile;
	        
			reader.fileSize = reader.fileChannel.size();
			return reader;
		}
	}

	public static PdfReader fileReader(File inputFile) throws IOException, PdfException {
		if ((inputFile == null) || (!inputFile.isFile())) 
			throw new PdfException(PdfMessages.getString(CX.k("")));
		
    	synchronized (PdfReader.selfClass == null ? (selfClass = PdfReader.loadClass("com.brinemex.pdfone.PdfReader")) : PdfReader.selfClass) {
			PdfReader reader = new PdfReader(3);
			
			reader.sourceType = 1;
			RandomAccessFile fis = new RandomAccessFile(inputFile, CX.k(""));
			reader.fileChannel = fis.getChannel();
			reader.inputFile = inputFile;
	        
			reader.fileSize = reader.fileChannel.size();
			return reader;
		}
	}
	private long findTrailer() {
		
		int i = 0;
		int end = buffer.length - 7;
		while (i < end) {
			if ( ( (buffer[i] & 0xff) == CHAR_t) &&	//t
				 ( (buffer[i + 1] & 0xff) == CHAR_r) &&	//r
				 ( (buffer[i + 2] & 0xff) == CHAR_a) &&	//a
				 ( (buffer[i + 3] & 0xff) == CHAR_i) &&	//i
				 ( (buffer[i + 4] & 0xff) == CHAR_l) &&	//l
				 ( (buffer[i + 5] & 0xff) == CHAR_e) &&	//e
				 ( (buffer[i + 6] & 0xff) == CHAR_r) ) { //r
                    return i+7; // Index just past the trailer keyword.
			}
			i++;
		}
		return -1L;
	}
  protected PdfReader(int mode) {
    this.bufferOffset =  - 1;
    this.inputFile = null;
    this.headerOffset = 0;
    this.fileChannel = null;
    
		this.rootObject = null;
		this.encryptObject = null;
		this.infoObject = null;
		this.xrefSize = -1;
		
    this.prevOffset = -1;
    this.startXrefOffset = -1;

		this.objectCount = 0;
    	this.lastXrefPosition = 0;
    this.mode = mode;
    this.fileIdString = null;
    this.xrefOffsets = null;
		this.freeObjects = null;
		this.crossRefTable = null;
		
		this.objectTable = new ObjectTable();
	}
	
	public static PdfReader fileStreamReader(FileInputStream in, OutputStream outStream) throws IOException, PdfException {
		PdfReader.ownsInputStream = false;
		if (in == null) throw new PdfException(PdfMessages.getString(CX.k("")));
	    
    	synchronized (selfClass == null ? (selfClass = PdfReader.loadClass("com.brinemex.pdfone.PdfReader")) : PdfReader.selfClass) {
			PdfReader reader = new PdfReader(3);
			
			reader.sourceType = 1;
			reader.inputStream = new BufferedInputStream(in);
			reader.fileChannel = in.getChannel();
			reader.outputStream = outStream;
			reader.fileSize = reader.fileChannel.size();
			return reader;
		}
	}   
	
	public synchronized void setOutputStream(OutputStream outStream) {
		this.outFilePath = null;
		this.outputStream = outStream;
	}

  	private byte[] readBytes(long offset, long length) throws IOException {
  		
  		byte[] b = new byte[(int)length];
  		if (this.sourceType == 1) {
		  	ByteBuffer byteBuffer = ByteBuffer.wrap(b);
		  	this.fileChannel.read(byteBuffer, offset);
		  	byteBuffer.flip();
  		} else if (this.sourceType == 2) {
  			readBytesFromStream(b, offset);
  		} else if (this.sourceType == 0) {
  			System.arraycopy(this.memoryBuffer, (int)offset, b, 0, (int)length);
  		}
	  	return b;
	}
	
  	private void readBytesFromStream(byte[] buffer, long offset) throws IOException{
  		long iBytesSkipped = 0;
  		// mark so that the stream can be reset for the next read
  		this.inputStream.mark(this.inputStream.available());
  		iBytesSkipped = this.inputStream.skip(offset);
  		while (iBytesSkipped > 0 && iBytesSkipped < offset) {
  			offset = offset - iBytesSkipped;
  			iBytesSkipped = this.inputStream.skip(offset);
  		}
  		this.inputStream.read(buffer);
  		this.inputStream.reset();
  	}
  	
  	PdfObject resolveReference(PdfObject obj) throws IOException, PdfException {
  		if (obj instanceof PdfIndirectReference) {
  			obj = (PdfObject)getObject(obj.objNumber);
  		}
  		return obj;
  	}
		
  	private byte peekByte() throws IOException {
  		if (this.parsePos < this.buffer.length) {
  			return this.buffer[this.parsePos];
  		} else {
  			extendBuffer(PdfReader.BUFFER_CHUNK);
  			return this.buffer[this.parsePos];
  		}
  	}	
  	public PdfObject dereferObjectFDF( int objectNumber) throws PdfException, IOException { 
  		return getObject(objectNumber);
  	}
  	public static PdfReader fileStreamReader(FileInputStream in) throws IOException, PdfException {
  		PdfReader.ownsInputStream = false;
  		if (in == null) throw new PdfException(PdfMessages.getString(CX.k("")));
            
    	synchronized (selfClass == null ? (selfClass = PdfReader.loadClass("com.brinemex.pdfone.PdfReader")) : PdfReader.selfClass) {
			PdfReader reader = new PdfReader(3);
			
			reader.sourceType = 1;
			reader.inputStream = new BufferedInputStream(in);
			reader.fileChannel = in.getChannel();
			reader.fileSize = reader.fileChannel.size();
			return reader;
		}
	}          
  	private PdfString parseString(boolean openContainer) throws IOException, PdfException {
	    int parenCount = 1;
	    int i;
    	CharBuffer encodedCB = null;
    	String stToParse = "";
	    
    	if (openContainer == true) {
            // read upto the first occurrence of a '>' (greater than) sign
    		StringBuilder sb = new StringBuilder();
    	    try {
    	        //                     62 is the ascii code for the character '>'
    	        while  ((buffer[this.parsePos] & 0xff) != 62) { 
    	        	sb.append((char)(buffer[this.parsePos]& 0xff));
    	        	this.parsePos++;
    	        }
    	    } catch (IndexOutOfBoundsException iobe) {
    	        throw new PdfBadFileException(PdfMessages.getString(CX.k("")));
    	    }
    	    
	    	this.parsePos++;//suppose to be at (char)(buffer[this.parsePos]& 0xff) == '>'
	    	
	    	sb.insert(0,'<');
	    	sb.append('>');
	    	stToParse = sb.toString();
		    stToParse = stToParse.replace(CX.k(""), "");
		    stToParse = stToParse.replace(CX.k(""), "");
		    stToParse = stToParse.replace(CX.k(""), "");
		    encodedCB = CharBuffer.wrap(stToParse);
    		
    	} else {
    		
    	    char ch1 = 0;
    	    
    	    i = this.parsePos; 
    	    while (true) { 	
    	        try {
    	            ch1 = (char)(buffer[i]& 0xff);
    	            if (ch1 == 92) {
    	                if ( ((char)(buffer[i+1]& 0xff) == '\\') || ((char)(buffer[i+1]& 0xff) == '(') || ((char)(buffer[i+1]& 0xff) == ')') ) {
    	                	i++;
    	                }
    	            } else if (ch1 == 40) {
    	            	parenCount++;
    	            } else if (ch1 == 41) {
    	            	parenCount--;
    	            }
    	        } catch (IndexOutOfBoundsException iobe) { 
    	            throw new PdfBadFileException(PdfMessages.getString(CX.k("")));
    	        }
    	        i++;
    	        
    	        if ((parenCount <= 0))  break;
    	    }
    	    
    	    byte[] buff = new byte[i - 1 - this.parsePos];
    	    int j = 0; 
    	    int counter = 0;
    	    
    	    while (j < buff.length) {
    	        buff[counter++] = buffer[this.parsePos++];
    	        j++;
    	    }
    	    this.parsePos = i;
	    
    	    stToParse = new String(buff, CX.k(""));
    	    stToParse = CX.k("") + stToParse + CX.k("");
    	    encodedCB = CharBuffer.wrap(stToParse); 
    	}
    	
    	PdfString pdfString = new PdfString();
    	if ((this.inDecryptContext == false) && (this.encryptObject != null) && (this.encryption != null)) {
			if (this.encryption.getLevel() == 2) {
				return pdfString.byteArrayToPdfString(encryption.decryptAES128bit.decrypt(pdfString.charBufferToByteArray(encodedCB), this.currentObjNumber, this.currentGenNumber, false, false, true));
			} else {
				this.encryption.setHashKey(this.currentObjNumber, this.currentGenNumber);
				this.encryption.setKey();
				return pdfString.parse(encodedCB, this.encryption);
			}
		} else if (this.decryptOnRead == true) {
		
			return pdfString.parse(encodedCB,this.decryptOnRead);
		} else {
			return pdfString.parse(encodedCB);
		}
	}  
    private byte readByte() throws IOException {
    	if (this.parsePos < this.buffer.length) {
    		return this.buffer[this.parsePos++];
    	} else {
    		extendBuffer(PdfReader.BUFFER_CHUNK);
    		return this.buffer[this.parsePos++];
    	}
    }

	protected synchronized void setOutFile(File outFile) throws IOException {
		this.outputStream = new FileOutputStream(outFile);
		this.outFilePath = null;
	}

	void findHeaderOffset() throws IOException {
		int i = 0;
		int iFileSizeThreshold = 0;
		int THRESHOLD_SIZE = 2048;
		i = 0;
		
		if (this.fileSize == 0) {
			return;
		}
		
		iFileSizeThreshold = (int)Math.min((long)THRESHOLD_SIZE, this.fileSize);
		
		byte[] file = readBytes(0, iFileSizeThreshold);
		
		
		while (i < file.length) {
			if (isWhitespaceOrNull((char)(file[i]&0xff))) {
				i++;
			} else {
				break;
			}
		}
	
		while (i < file.length) {
			if (((i+3) < (file.length)) &&
			     (file[i] & 0xff) == 37 && //%
			     (file[i + 1] & 0xff) == 80 && //P
			     (file[i + 2] & 0xff) == 68 && //D
				 (file[i + 3] & 0xff) == 70) { //F
				break;
			}
			else {
				i++;
			}
		}
		
		this.headerOffset = i;
	}
    
	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException cnfe){
			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(cnfe);
		}
	}
	private PdfDict readTrailer(long offset) throws PdfException, IOException {
		PdfObject obj = null;
		long i = findTrailer();
		if (i != -1L) {
			obj = (PdfObject)parseObject((int)i);
			if ((obj instanceof PdfDict)) {
				return (PdfDict)obj;
                }
			throw new PdfBadFileException(PdfMessages.getString(CX.k("")));
     	}
        		
		throw new PdfBadFileException(PdfMessages.getString(CX.k(""))); 
	}

	private StreamBuilder createObjectStream(int objNumber) throws IOException, PdfException {
		PdfStream objData;
		
		try {
			objData = (PdfStream)getObject(objNumber);
			PdfFilter.decompress(objData);
			PdfObject obj = resolveReference(objData.streamDict.getValue(new PdfName("First")));
			return new StreamBuilder(objData, ((PdfInteger)obj).getInt());
		} catch (ClassCastException cce) {
			throw new PdfException(PdfMessages.getString(CX.k(""))); 
		} 
	}
	

	private long findStartXrefFromEnd() throws IOException {
		int windowSize = 1024;
		
		int inetoffset = 10;
		long i = -1;
		long found;
		long start = this.fileSize - windowSize - inetoffset;
		long end = this.fileSize - 1;
		byte[] buffer, locBuffer;
		
		
		while (true) {   
			if (start < 0) {
				start = 0;
			}
			if (end < inetoffset) {
				return i;
			}
			
			locBuffer = readBytes(start, (end - start + 1));
			found = findXrefKeyword(locBuffer);
			
			if (found != -1) {
				found = found + start;
				if (found == 0) {
					return found;
				} else if (found > 0) {
					buffer = readBytes(found-1, 1); 
					
					if (isWhitespaceOrNull((char)(buffer[0]&0xff))) {
						return found;
					}
				}
			}
			// windows overlap so that a keyword across a boundary is still found
			end = (start - 1) + inetoffset;
			start = start - windowSize;
		}
	}

	public static PdfReader fileReader(File inputFile, OutputStream stream) throws IOException, PdfException {
		if ((inputFile == null) || (!inputFile.isFile())) 
			throw new PdfException(PdfMessages.getString(CX.k("")));
		
		synchronized (PdfReader.selfClass == null ? (selfClass = PdfReader.loadClass("com.brinemex.pdfone.PdfReader")) : PdfReader.selfClass) {
			PdfReader reader = new PdfReader(3);
			
			reader.sourceType = 1;
			RandomAccessFile fis = new RandomAccessFile(inputFile, CX.k(""));
			reader.fileChannel = fis.getChannel();
			reader.inputFile = inputFile;
			reader.outputStream = stream;
			reader.fileSize = reader.fileChannel.size();
			return reader;
		}
	}

  	private boolean isDelimiter(int integer) {
  		switch (integer) {
  			case CHAR_CLOSE_BRACE : //fall through.
  			case CHAR_OPEN_BRACE  : //fall through.  
  			case CHAR_CLOSE_BRACKET : //fall through.
  			case CHAR_OPEN_BRACKET : //fall through.
  			case CHAR_LT           : //fall through.
  			case CHAR_SLASH        : //fall through.
  			case CHAR_PERCENT      : //fall through.
  			case CHAR_GT           : //fall through.
  			case CHAR_CLOSE_PAREN    : //fall through.
  			case CHAR_OPEN_PAREN      : return true;
  			default: return false;
  		}
  	}
  	private synchronized void readTrailerDict(PdfDict trailer) throws IOException, PdfException {
	    //readPrev
    	PdfObject obj = (PdfObject)trailer.getValue(PREV_KEY);
	    if ((obj)!= null) {
	    	if (obj instanceof PdfInteger) {
	    		this.prevOffset = ((PdfInteger)obj).getLong();
	    		this.prevOffset = this.prevOffset + this.headerOffset;
            } else if (obj instanceof PdfLong) {
                this.prevOffset = ((PdfLong)obj).getLong();
	    		this.prevOffset = this.prevOffset + this.headerOffset;
            } else {
	    		throw new PdfBadFileException(PdfMessages.getString(CX.k("")));
			}
		}
			
	    if (this.prevOffset > -1)
	    	hasPrev = true;
			
	    obj = (PdfObject)trailer.getValue(SIZE_KEY);
	    if (obj == null) {
    	this.xrefSize = -1;
	    } else if ((obj instanceof PdfLong) ||
            ((obj instanceof PdfInteger))) {
	    	if (obj instanceof PdfInteger)
	    		this.xrefSize = ((PdfInteger)obj).getLong();
	    	else
	    		this.xrefSize = ((PdfLong) obj).getLong();
	    	if (this.xrefSize > this.fileSize) {
	    		throw new PdfBadFileException(PdfMessages.getString(CX.k("")));
	    	}
        } else {
    	throw new PdfBadFileException(PdfMessages.getString(CX.k("")));
	    }
	
	    //readRoot
	    if (this.rootObject == null){
	    	obj = (PdfObject)trailer.getValue(new PdfName("Root"));
	    	if (obj != null) {
	    		if (obj instanceof PdfIndirectReference) {
	    			this.rootObject = (PdfIndirectReference)obj;
	    		} else if (obj instanceof PdfDict) {
	    			this.rootObject = new AcroFormHandler((PdfDict)obj);
	    		} else {             
	    			throw new PdfBadFileException(PdfMessages.getString(CX.k("")));
	    		}
	    	}
        }
	    //readEncrypt
	    if (this.encryptObject == null){
	    	obj = (PdfObject)trailer.getValue(new PdfName("Encrypt"));
	    	if(PdfNull.isNull(obj) == false) {
	    		if (obj instanceof PdfDict)
	    			this.encryptObject = (PdfDict)obj;
	    		else if (obj instanceof PdfIndirectReference) { 	
	    			this.encryptObject = (PdfIndirectReference)obj;
	    		} else {
	    			throw new PdfBadFileException(PdfMessages.getString(CX.k("")));
	    		}
	    	}
        }
	    if (this.infoObject == null) {
	    	obj = (PdfObject)trailer.getValue(new PdfName("Info"));
	    	if (obj != null) {
	    		if (obj instanceof PdfDict)
	    			this.infoObject = (PdfDict)obj;
	    		else if (obj instanceof PdfIndirectReference)
	    			this.infoObject = (PdfIndirectReference)obj;
	    		else {
	    			throw new PdfBadFileException(PdfMessages.getString(CX.k("")));
	    		}
	    	}
        }
	    
	    // readFileId
	    if (this.fileIdString == null) {
	    	obj = (PdfObject)trailer.getValue(new PdfName(""));
	    	if (obj != null) {
	    		if (obj instanceof PdfArray) {
	    			PdfObject values = (PdfObject)(((PdfArray)obj).getList().get(0));
	    			if ((values != null) && (values instanceof PdfString)) {
	    				PdfString pid = (PdfString) values;
	    				this.fileIdString = pid.getString();
	    			} else {
	    				throw new PdfBadFileException(PdfMessages.getString(CX.k("")));
	    			}
	    		} else if (obj instanceof PdfIndirectReference) {
	    			this.fileIdObject = (PdfIndirectReference)obj;
	    		} else {
	    			throw new PdfBadFileException(PdfMessages.getString(CX.k("")));
	    		}
	    	}
        }
        
	    obj = (PdfObject)trailer.getValue(new PdfName(""));
	    if (obj != null) {
	    	if (obj instanceof PdfInteger) {
	    		this.startXrefOffset = ((PdfInteger)obj).getLong();
	    		this.startXrefOffset = this.startXrefOffset + this.headerOffset;
	    	} else if (obj instanceof PdfLong) {
	    		this.startXrefOffset = ((PdfLong)obj).getLong();
	    		this.startXrefOffset = this.startXrefOffset +  this.headerOffset;
	        } else {
	        	throw new PdfBadFileException(PdfMessages.getString(CX.k("")));
	        }
        }
            
	}
  	public synchronized OutputStream getOutputStream() {
  		return this.outputStream;
  	}
	/**
   	 * Sets the handler asked for a password when one is needed.
     */
	public void setOnPasswordHandler(PdfPasswordHandler onPasswordHandler) {
		this.onPasswordHandler = onPasswordHandler;
	}

	/**
	 * Delimiter token returned by the parser for array and dictionary ends
	 * and for the stream, endobj and startxref keywords.
	 */
	private static class Marker extends PdfObject {
		static final int ARRAY_END = 1;
		static final int DICT_END = 2;
		static final int STREAM = 3;
		static final int RESERVED = 4;
		static final int ENDOBJ = 5;
		static final int STARTXREF = 6;
		int kind;

		Marker(int kind) {
			this.kind = kind;
		}

		protected int write(PdfWriter outputStream) throws IOException {
			return 0;
		}
	}
}
