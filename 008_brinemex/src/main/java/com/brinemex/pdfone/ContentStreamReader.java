package com.brinemex.pdfone;

import com.brinemex.pdfone.filters.PdfFilter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

class ContentStreamReader {
	public static final char NUL = '\u0000';
	public static final char SP = ' ';
	public static final char CR = '\r';
	public static final char LF = '\n';

	byte[] contentBytes;
	int bytePosition;

	ArrayList streams;
	// index indicates next stream to be decoded.
	int streamIndex;

	String systemProperty;

	PdfOperatorHandler exportDevice;
	// decodedStreamCount refers to the number of contentStreams that have been decoded so far
	int decodedStreamCount;
	
	protected boolean isCharValid(char ch) {
		switch(ch) {
			case LF:
			case CR:
			case SP:
			case NUL:
			case 0xffff:
				return false;
			default: 
				return true;
		}
	}
	
	protected byte[] getInlineImageBytes() throws IOException, PdfException {
		ByteArrayOutputStream dataBuf = new ByteArrayOutputStream();
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] data = null;
		byte[] leadBytes = PdfTable.decodeString("").getBytes();
		byte[] markerBytes = PdfTable.decodeString("").getBytes();
		byte[] trailBytes = "".getBytes();

		String tokenI = "";
		char ch = '0';
		char prevCh = ch;
		int indexEd = 0;
		int indexId = 0;

		buf.write(leadBytes, 0, leadBytes.length);
		readChar();
		buf.write(contentBytes[bytePosition - 1]);

		// keep reading characters till start of image data is obtained
		startSearch:
		while (!tokenI.equals("") || indexId - 1 != indexEd) {
			prevCh = '0';
			while (prevCh != 'I') {
				prevCh = readChar();
				buf.write(contentBytes[bytePosition - 1]);
				indexEd = bytePosition - 1;
				if (prevCh == 0xffff) {
					// no data exists
					break startSearch;
				}
				if (bytePosition == contentBytes.length) break startSearch;
			}
			ch = readChar();
			buf.write(contentBytes[bytePosition - 1]);
			indexId = bytePosition - 1;
			if (ch == 0xffff) {
				// no data exists
				break;
			}
			if (bytePosition == contentBytes.length) break;
			tokenI = new StringBuffer().insert(0, "").append(prevCh).append(ch).toString();
		}

		// start of image data has been found
		if (tokenI.equals("")) {

			data = buf.toByteArray();
			dataBuf.write(data, 0, data.length - 2);
			buf.reset();
		}

		// read the character following the start token
		readChar();
		if (contentBytes[bytePosition - 1] != SP) {
			buf.write(contentBytes[bytePosition - 1]);
		}
		String tokenE = "";
		// keep reading characters till end of image data is obtained
		indexEd = 0;
		indexId = 0;
		endSearch:
		while (!tokenE.equals("") || indexId - 1 != indexEd
				|| (contentBytes[bytePosition] != SP && contentBytes[bytePosition] != LF && contentBytes[bytePosition] != CR)) {
			prevCh = '0';
			while (prevCh != 'E') {
				prevCh = readChar();
				buf.write(contentBytes[bytePosition - 1]);
				indexEd = bytePosition - 1;
				if (prevCh == 0xffff) {
					// no data exists
					break endSearch;
				}
				if (bytePosition == contentBytes.length) break endSearch;
			}
			ch = readChar();
			buf.write(contentBytes[bytePosition - 1]);
			indexId = bytePosition - 1;
			tokenE = new StringBuffer().insert(0, "").append(prevCh).append(ch).toString();
			if (ch == 0xffff) {
				// end of content
				break;
			}
			if (bytePosition == contentBytes.length) break;
			// 				Check if tokenE is a token valid value
			if (tokenE.equals("")) {
				char prev1 = (char) (contentBytes[indexEd - 1] & 0xff);
				char nextCh = (char) (contentBytes[indexId + 1] & 0xff);
				// the end token has to be followed by white space
				if (nextCh != SP && nextCh != LF && nextCh != CR) {
					tokenE = "";
				}
			}
		}
		// if token E is found, exit
		if (tokenE.equals("")) {

			data = buf.toByteArray();
			int j = data.length - 2;
			// remove SP or EOL before end token
			if (data[data.length - 1 - 2] == SP) {
				j = data.length - 1 - 2;
			} else if (data[data.length - 1 - 2] == LF) {
				j = data.length - 1 - 2;
				if (data[data.length - 2 - 2] == CR) {
					j = data.length - 2 - 2;
				}
			} else if (data[data.length - 1 - 2] == CR) {
				j = data.length - 1 - 2;
				if (data[data.length - 2 - 2] == LF) {
					j = data.length - 2 - 2;
				}
			}
			String strPrepend = PdfTable.decodeString("");
			// 			prepend Length with revised length
			strPrepend += String.valueOf(j);
			byte[] bytes = strPrepend.getBytes();
			dataBuf.write(bytes, 0, bytes.length);
			dataBuf.write(markerBytes, 0, markerBytes.length);
			dataBuf.write(data, 0, j);
			dataBuf.write(trailBytes, 0, trailBytes.length);
			byte[] retVal = dataBuf.toByteArray();
			buf.close();
			return retVal;
		} else {
			buf.close();
			return null;
		}
	}
	
	protected char readChar() throws IOException, PdfException {
		if(contentBytes == null || bytePosition >= contentBytes.length) {
			loadContentStream();
			if(contentBytes == null)
				return 0xFFFF;
		}

		if(bytePosition != contentBytes.length) {
			char ch = (char) (contentBytes[bytePosition] & 0xff);
			bytePosition++;
			return ch;
		}
		return 0x20;//spaces
	}

	public ContentStreamReader(byte[] aContentBytes, PdfOperatorHandler aExpDevice) throws IOException, PdfException {
		this.exportDevice = aExpDevice;
		String property = System.getProperty(PdfTable.decodeString(""));
        systemProperty = property;
        
        if (aContentBytes == null) 
			return;
		streamIndex = 0;
		streams = new ArrayList();
		streams.add(aContentBytes);
	}

	protected char skipWhiteSpaces() throws IOException, PdfException  {
		char ch = readChar();
		while(ch == SP || ch == CR || ch == LF || ch == NUL) {
			if(bytePosition > contentBytes.length) {
				break;
			} else {
				ch = readChar();	
			}			

			if (contentBytes == null) {
				break;
			}
			else if (bytePosition == contentBytes.length) {
				if (ch == SP || ch == CR || ch == LF || ch == NUL) {
					return skipWhiteSpaces();
				}
				break; 
			}
		}
		return ch;
	}

	public ContentStreamReader(PdfArray aArrayContents, PdfPage apage, PdfOperatorHandler aExpDevice) throws IOException, PdfException {
		this.exportDevice = aExpDevice;
		String property = System.getProperty(PdfTable.decodeString(""));
        systemProperty = property;
        
        if (apage == null) 
			return;
			streamIndex = 0;
			if(aArrayContents != null) {
				streams = new ArrayList();
				List arrList = aArrayContents.getList();
				for(int i=0, count=arrList.size(); i<count; i++) {
					PdfObject object = apage.originDoc.reader.resolveObject((PdfObject) arrList.get(i));
					if(object != null && object instanceof PdfStream) 
						streams.add(object);
 
				}
			}
	}

	public ContentStreamReader(PdfPage apage, PdfOperatorHandler aExpDevice) throws IOException, PdfException {
		this.exportDevice = aExpDevice;
		String property = System.getProperty(PdfTable.decodeString(""));
        systemProperty = property;
        
        if (apage == null) 
			return;

			streamIndex = 0;

			PdfObject object = apage.dict.getValue(new PdfName(""));
			object = apage.originDoc.reader.resolveObject(object);
			if (object == null) 
				return;
			streams = new ArrayList();
			if(object instanceof PdfArray) {
				PdfArray array = (PdfArray) object;
				if(array != null) {
					List arrList = array.getList();
					for(int i=0, count=arrList.size(); i<count; i++) {
						object = apage.originDoc.reader.resolveObject((PdfObject) arrList.get(i));
						if(object != null && object instanceof PdfStream) 
							streams.add(object);

					}
				}
			} else { 
				if(object instanceof PdfStream) {
					PdfStream stream = (PdfStream) object;
					if(stream !=  null )
						streams.add(stream);
				}
			}			
	}

	protected void loadContentStream() throws IOException, PdfException {
		if(streams == null || streams.size() == 0 || streams.size() <= streamIndex) {
			contentBytes = null;
			return;
		}

		Object object = streams.get(streamIndex);
		if (object instanceof PdfStream) {
				PdfStream contentStream = (PdfStream) streams.get(streamIndex);
				if(contentStream != null) {
					while (streamIndex < streams.size()) {
						// streams that have been decoded already need no decompression
						if (streamIndex < decodedStreamCount) {
							break;
						}
						try {
							PdfFilter.decompress(contentStream);
							decodedStreamCount++;
						} catch (PdfBadFileException e) {
							exportDevice.sendRenderError(e);
							streamIndex += 1;
							decodedStreamCount++;
							if (streamIndex < streams.size()) {
								contentStream = (PdfStream) streams.get(streamIndex);
								continue;
							}
							contentBytes = null;
							return;
						}
						break;
					}
					contentBytes = new byte[contentStream.streamBuffer.limit()];
					contentStream.streamBuffer.position(0);
					contentStream.streamBuffer.get(contentBytes, 0, contentStream.streamBuffer.limit());
				}
		} else if (object instanceof byte[]) {
			contentBytes = (byte[]) object;
		}
		streamIndex++;
		bytePosition = 0;		
	}

	public boolean isContentsEmpty() {
		if((streams == null) || (streams.isEmpty() == true)) 
			return true;
		return false;
	}

	public String readToken() throws IOException, PdfException {
		StringBuffer str = new StringBuffer();
		boolean isComplete = false;
		int ch = skipWhiteSpaces();
		int delCount=0;
		while((isCharValid((char) ch) && (bytePosition <= contentBytes.length)) &&
				(!isComplete)) {
			switch(ch) {
			case '%':
				ch = skipComments();
				continue;
			case '<':
				while(ch != '>' && ch != 0xffff) {
					if(!((ch == ' ') || (ch == CR) || (ch == LF) || (ch == NUL)))
						str.append((char)ch);
					ch = readChar();
				}
				str.append((char)ch);
				isComplete = true;
				break;
			case '(':
				str.append((char)(ch));
				int parenthesesCount = 1;
				do {
					ch = readChar();
					if(ch == 0xffff) return ""; //EOS, should not occur.
					switch(ch) {
					case CR:
					case LF:
						while(true){
							ch = readChar();
							str.append((char) LF);
							if(ch != LF && ch != CR) break;
						}
						bytePosition--;
						delCount++;
						break;
					case '(':
						parenthesesCount++;
						str.append((char)(ch));
						break;
					case ')': 
						parenthesesCount--;
						str.append((char)(ch));
						break;
					case '\\':
						delCount++;
						ch = readChar();
						switch(ch) {
						case LF:
						case CR :
							while(true) {
								if(ch != CR && ch != LF) break;
								ch = readChar();
							}
							bytePosition--;
							delCount++;
							break;
						case '(':
							str.append((char)(ch));
							break;
						case ')':
							str.append((char)(ch));
							break;
						case '\\':
							str.append((char)(ch));
							break;
						case 'n':
							str.append((char)(LF));
							break;
						case 'r':
							str.append((char)(CR));
							break;
						case 't':
							str.append((char)(0x9));
							break;
						case 'b':
							str.append((char)(0x8));
							break;
						case 'f':
							str.append((char)(0xc));
							break;
						case '0':
						case '1':
						case '2':
						case '3':
						case '4':
						case '5':
						case '6':
						case '7':
							String octalStr = "";
							do {
								octalStr = new StringBuffer().insert(0, octalStr).append((char)ch).toString();
								delCount++;
								ch = readChar();
							} while(octalStr.length() < 3 && Character.isDigit((char)ch));
							if(octalStr.length() < 3) { 
								octalStr = new StringBuffer().insert(0, PdfTable.decodeString("")).append(octalStr).toString();
							}
							try {
								String decode = String.valueOf((char) Integer.parseInt(octalStr, 8));
								str.append(decode);
							} catch(NumberFormatException nfe) {
								throw new PdfException(new StringBuffer().insert(0, PdfTable.decodeString("")).append(nfe.getMessage()).toString());
							}
							bytePosition--;
							delCount--;
							break;
						default:
							str.append((char)ch);
							break;
						}
						break;
					default:
						str.append((char)ch);
					}
				}while(parenthesesCount > 0);
				isComplete = true;
				break;
			case '[':	
				if(str.length() > 0) {
					bytePosition--;
					return str.toString();
				}
				str.append((char)ch);
				while(ch != ']' && ch != 0xffff) {
					if((ch = skipWhiteSpacesPreserveBlankSpace()) == '\\') {
						ch = readChar();	// reading in anticipation that '\' 
											// may be part of text strings
						switch(ch) {
							case '\\':
							case 'n': 
							case 'r': 
							case 't': 
							case 'b':
								str.append((char)ch);
								break;
						}
						continue;
					}
					else if(ch == '(') {
						str.append((char)ch);
						ch = readChar();
						while(!(ch == ')' || ch == 0xffff)) {
							if(ch == '\\') {
								ch = readChar();
								switch(ch) {
									case '(':
										str.append(PdfTable.decodeString(""));
										break;
									case ')':
										str.append(PdfTable.decodeString(""));
										break;
									case '\\':
										str.append(PdfTable.decodeString(""));
										break;
									case '\n':
									case '\r':
										break;
									case 'n':
										str.append((char)(LF));
										break;
									case 'r':
										str.append((char)(CR));
										break;
									case 't':
										str.append((char)(0x9));
										break;
									case 'b':
										str.append((char)(0x8));
										break;
									case 'f':
										str.append((char)(0xc));
										break;
									default:
										str.append(PdfTable.decodeString("") + (char)ch);
										break;
								}
							}
							else if(!((ch == CR) || (ch == LF))) {
								str.append((char)ch);
							}
							ch = readChar();
						}
						str.append((char)ch);						
					}
					else if(ch != ']') {
						str.append((char)ch);
					}					
				}
				str.append((char)ch);
				isComplete = true;
				break;
			default:
				str.append((char)ch);
				break;
			}

			if (isComplete || ch == 0xFFFF) {
				break; 			//EOS
			}
			if(bytePosition == contentBytes.length) 
				return str.toString();
			ch = readChar();
			// skip a comment following the token
			if(ch == 0X25 ) {
				while(ch != 0X0D && ch != 0X0A && ch != 0xFFFF) {
					ch = readChar();	//EOS
				}
				ch = readChar();
			}
			// a following name ends the token; back-track the "/" character
			if(ch == '/' && str.length() > 0) {
				bytePosition--;
				break;
			}
		}
		if(str.length() > 1 && Character.isLetter(str.charAt(0))) {
			// token may start with an operator written without a following space
			String tokenString = str.toString();
			int opValue = ContentOperators.getOperatorVal(tokenString);
			 if(opValue != -1) {
				 return tokenString;
			 }
        	String operator3 = null, operator2 = null, operator1 = null;
        	if(tokenString.length() > 3) {
        		operator3 = tokenString.substring(0,3);
        		operator2 = tokenString.substring(0,2);
        		operator1 = tokenString.charAt(0)+"";
        		if ((opValue = ContentOperators.getOperatorVal(operator3)) != -1) {
					int readBack = tokenString.length() - 3 + delCount;
					bytePosition -= readBack;
					delCount=0;
					tokenString = operator3;
					return tokenString;
				}
    			else if ((opValue = ContentOperators.getOperatorVal(operator2)) != -1) {
    				int readBack = tokenString.length() - 2 +  delCount;
					bytePosition -= readBack;
					delCount=0;
					tokenString = operator2;
					return tokenString;
				}
    			else if ((opValue = ContentOperators.getOperatorVal(operator1)) != -1) {
    				int readBack = tokenString.length() - 1 + delCount;
					bytePosition -= readBack;
					delCount=0;
					tokenString = operator1;
					return tokenString;
				}
        	} else if(tokenString.length() > 2) {
        		operator2 = tokenString.substring(0,2);
        		operator1 = tokenString.charAt(0)+"";
    			 if ((opValue = ContentOperators.getOperatorVal(operator2)) != -1) {
    				int readBack = tokenString.length() - 2 +  delCount;
					bytePosition -= readBack;
					delCount=0;
					tokenString = operator2;
					return tokenString;
				}
    			else if ((opValue = ContentOperators.getOperatorVal(operator1)) != -1) {
    				int readBack = tokenString.length() - 1 + delCount;
					bytePosition -= readBack;
					delCount=0;
					tokenString = operator1;
					return tokenString;
				}
        	} else {
        		operator1 = tokenString.charAt(0)+"";
        		if ((opValue = ContentOperators.getOperatorVal(operator1)) != -1) {
    				int readBack = tokenString.length() - 1 + delCount;
					bytePosition -= readBack;
					delCount=0;
					tokenString = operator1;
					return tokenString;
				}
        	}
		}
		return str.toString();
	}

	protected char skipWhiteSpacesPreserveBlankSpace() throws IOException, PdfException {
		char ch = readChar();
		if(ch == CR || ch == LF)
			return 0X20;//SPACE
		while(ch == NUL) {
			if(bytePosition > contentBytes.length) {
				break;
			} else {
				ch = readChar();	//EOS
			}

			if (contentBytes == null || bytePosition == contentBytes.length) {
				return skipWhiteSpacesPreserveBlankSpace();
			}
		}
		return ch;
	}

	protected void reset() {
		streamIndex = 0;
		bytePosition = 0;
		contentBytes = null;
	}

	protected char skipComments() throws IOException, PdfException {
		char ch;
		char nextChar;
		do {
			ch = readChar();
			nextChar = ch;
			while (ch != CR && nextChar != LF && nextChar != 0xffff) {
				ch = readChar();
				nextChar = ch;
			}
			ch = skipWhiteSpaces();
			nextChar = ch;
			while (ch == CR || nextChar == LF) {
				ch = readChar();
				nextChar = ch;
			}
		} while (nextChar == '%');
		return nextChar;
	}
	
	public void skipInlineImageBytes() throws IOException, PdfException {
		String tokenE = "";
		char prevCh;
		char ch = readChar();
		int indexEd = 0;
		int indexId = 0;

		while (!tokenE.equals("") || indexId - 1 != indexEd) {
			prevCh = '0';
			while (prevCh != 'E') {
				prevCh = readChar();
				indexEd = bytePosition - 1;
				if(prevCh == 0xffff) {
					// no data exists
					return;
				}
				if(bytePosition == contentBytes.length) { 
					return;
				}
			}
			ch = readChar();
			indexId = bytePosition - 1;
			if(ch == 0xffff) {
				break;
			}
			if(bytePosition == contentBytes.length) { 
				return;
			}
			tokenE = new StringBuffer().insert(0, "").append(prevCh).append(ch).toString();
		}
	}
}
