package com.brinemex.pdfone;

import com.brinemex.pdfone.filters.PdfFilter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

class ContentStreamParser {

	/**
	 * Holds PdfStream objects, or a single byte[] from the byte-array constructor; stays null when
	 * a constructor returns early, which isContentsEmpty reports as empty.
	 */
	ArrayList contentStreams;
	/**
	 * Index of the next stream to load; loadContentStream increments it after loading, so while
	 * bytes are read it is one past the current stream.
	 */
	int streamIndex;
	/**
	 * Position of the next byte in contentBytes; set back to 0 whenever a stream is loaded.
	 */
	int offset;
	ContentRenderer exportDevice;
	String systemPropertyValue;
	/**
	 * Bytes of the stream being read; null before the first load and after the last stream has
	 * been used.
	 */
	byte[] contentBytes;
	/**
	 * Number of streams already passed to PdfFilter.decompress, failed ones included, so that
	 * rereading after reset does not decompress them again.
	 */
	int decompressedCount;
	
	public final static char SP = ' ';
	public final static char NUL = 0;
	public final static char CR = '\r';
	public final static char LF = '\n';

	public boolean isContentsEmpty() {
		if(null == contentStreams || contentStreams.isEmpty())
			return true;
		return false;
	}
	
	/**
	 * Copies raw bytes into allValues while scanning first for a two-byte pair that starts with
	 * 'I', then for pairs that start with 'E'. When the second scan finishes, the result is built
	 * from a prefix carrying the data length, the infix bytes, the image bytes with trailing
	 * line-break or space trimmed, and the trailer bytes; otherwise null is returned.
	 */
	protected byte[] getInlineImageBytes() throws IOException, PdfException {
		
		ByteArrayOutputStream value = new ByteArrayOutputStream();
		ByteArrayOutputStream allValues = new ByteArrayOutputStream();

		int currentChar;
		char curr = SP;
		String lb1 = MouseActivityEvent.decodeString("");
		String fl = PdfFilter.decodeString("");
		String suffixStr = "";
		int index = 0;
		
		int BI_ByteStartIndex = 0;
		int BI_ByteEndIndex = 0;
		int EI_ByteEndIndex;
		
		byte[] headerBytes = lb1.getBytes();
		byte[] infixBytes = fl.getBytes();
		byte[] trailerBytes = suffixStr.getBytes();
		
		allValues.write(headerBytes, index, headerBytes.length);
		currentChar = readChar();
		allValues.write(contentBytes[offset - 1]); // the character following the header is kept as well
		
		String lb2;
		String otherVal = lb2 = "";
		String imgStr = "";
		
		String imageString = otherVal;
		
		l1:
		while(!imageString.equals("") || BI_ByteEndIndex-1 != BI_ByteStartIndex){
			curr = '0';
			
			// Reads one byte at a time up to an 'I', stopping the whole scan when readChar reports
			// no data or the current stream's last byte has been read.
			while(curr != 'I'){
				currentChar = readChar();
				allValues.write(contentBytes[offset - 1]);
				BI_ByteStartIndex = offset - 1;
				if(currentChar == '\uffff')
					break l1;

				curr = (char)currentChar;
				
				if(offset == contentBytes.length){
					break l1;
				}
			}
			
			currentChar = readChar();
			allValues.write(contentBytes[offset - 1]);
			BI_ByteEndIndex = offset - 1;

			if(currentChar == '\uffff')
				break l1;
			
			if(offset == contentBytes.length){
				break l1;
			}

			imgStr = new StringBuffer().insert(0,lb2).append(curr).append((char)currentChar).toString();
			imageString = imgStr;
		}
		
		if(imageString.equals("")){
			byte[] WD;
			WD = allValues.toByteArray();
			// Keeps everything collected so far except the last two bytes, which are the pair just
			// compared.
			value.write(WD, index, WD.length - 2);
			allValues.reset();
		}
		
		currentChar = readChar();
		if(!(contentBytes[offset -1] == SP)) { // the character just read is kept unless it is a space
			allValues.write(contentBytes[offset - 1]);
		}

		imageString = imgStr = "";
		curr = '0';
		BI_ByteStartIndex = 0;
		BI_ByteEndIndex = 0;
		
		labelStopReadingInlineImage:
		while(!imageString.equals("") || BI_ByteEndIndex-1 != BI_ByteStartIndex 
				|| !(contentBytes[offset] == SP || contentBytes[offset] == LF || contentBytes[offset] == CR)
				){
			curr = '0';

			// Same byte-by-byte search as in the first scan, this time for an 'E'.
			while(curr != 'E'){
				currentChar = readChar();
				allValues.write(contentBytes[offset - 1]);
				BI_ByteStartIndex = offset - 1;

				if(currentChar == '\uffff')
					break labelStopReadingInlineImage;

				if(offset == contentBytes.length){ // don't read beyond content end
					break labelStopReadingInlineImage;
				}
				
				curr = (char)currentChar;
			}
			
			currentChar = readChar();
			allValues.write(contentBytes[offset - 1]);
			BI_ByteEndIndex = offset - 1;

			imgStr = new StringBuffer().insert(0,lb2).append(curr).append((char)currentChar).toString();
			if(currentChar == '\uffff' || offset == contentBytes.length){ // don't read beyond content end
				imageString = imgStr;
				break labelStopReadingInlineImage;
			}

			if(imgStr.equals("")){
				char previous = (char)(contentBytes[BI_ByteStartIndex-1] & 0xFF);
				char next = (char)(contentBytes[BI_ByteEndIndex+1] & 0xFF);
				if(next != SP && next != LF && next != CR) {
					imgStr = "";
				}
			}
			imageString = imgStr;
		}
		
		if(imageString.equals("")){

			byte[] WD;
			WD = allValues.toByteArray();
			// Starts by excluding the final two bytes, then also drops one preceding space, or an
			// LF or CR optionally paired with the other. Example: bytes ending "...data\r\nEI" of
			// length n have WD[n-3]=LF and WD[n-4]=CR, so the end index is n-4 and the line break
			// is cut.
			EI_ByteEndIndex = WD.length - 2;

			if(WD[WD.length-3] == SP){
				EI_ByteEndIndex = WD.length - 3;
			} else if(WD[WD.length-3] == LF){
				EI_ByteEndIndex = WD.length - 3;
				if(WD[WD.length-4] == CR){
					EI_ByteEndIndex = WD.length - 4;
				}
			} else if(WD[WD.length-3] == CR){
				EI_ByteEndIndex = WD.length - 3;
				if(WD[WD.length-4] == LF){
					EI_ByteEndIndex = WD.length - 4;
				}
				
			}
			
			String prefix;
			// The decimal EI_ByteEndIndex written here equals the number of image bytes written a
			// few steps later.
			byte[] preFix = (prefix = new StringBuffer().insert(0,MouseActivityEvent.decodeString("")).append(String.valueOf(EI_ByteEndIndex)).toString()).getBytes();
			value.write(preFix, index, preFix.length);
			
			value.write(infixBytes, index, infixBytes.length);
			
			// Writes exactly EI_ByteEndIndex bytes taken from the start of WD.
			value.write(WD, index, EI_ByteEndIndex);
			value.write(trailerBytes, index, trailerBytes.length);
			byte[] imageBytes = value.toByteArray();
			allValues.close();
			return imageBytes;
		} else {
			allValues.close();
			return null;
		}
	}
	
	/**
	 * decompressedCount is left as it is, so a second pass reuses the buffers that were already
	 * decompressed instead of filtering them again.
	 */
	protected void reset(){
		streamIndex = 0;
		offset = 0;
		contentBytes = null;
	}

	/**
	 * Makes the stream at streamIndex current, or sets contentBytes to null when none remain. A
	 * stream that has not yet been decompressed is decompressed in place. A stream that comes out
	 * empty, or one whose PdfBadFileException is reported to exportDevice, is passed over, so one
	 * call may skip several streams. Example: streams [A empty, B] with nothing decompressed: A
	 * yields limit 0, streamIndex becomes 1, B is decompressed and loaded, and streamIndex ends at
	 * 2.
	 */
	protected void loadContentStream() throws IOException, PdfException{

		if(null == contentStreams || contentStreams.size() == 0 || contentStreams.size() <= streamIndex) {
			contentBytes = null;
			return;
		}
		
		if (contentStreams.get(streamIndex) instanceof PdfStream){
			PdfStream content = (PdfStream)contentStreams.get(streamIndex);
			if(content != null) {
				while(streamIndex < contentStreams.size()) {
					if(streamIndex >= decompressedCount) {
						try {
							PdfFilter.decompress(content);
							decompressedCount++;
							// A stream with bytes stops the search; an empty one falls through to
							// the next index.
							if(content.streamBuffer.limit() != 0) {
								break;
							}
							streamIndex++;
							if(streamIndex < contentStreams.size()) {
								content = (PdfStream)contentStreams.get(streamIndex);
							}
							else {
								contentBytes = null;
								return;
							}
						}	catch(PdfBadFileException bex) {
							exportDevice.sendRenderError(bex);
							streamIndex++;
							decompressedCount++;
							if(streamIndex < contentStreams.size()) {
								content = (PdfStream)contentStreams.get(streamIndex);
							}
							else {
								contentBytes = null;
								return;
							}
						}
					}
					else {
						break; // decompressed on an earlier pass (the parser was reset)
					}
				}
				// Position is set to 0 first because get reads from the buffer's current position;
				// the whole buffer up to limit is copied.
				contentBytes = new byte[content.streamBuffer.limit()];
				content.streamBuffer.position(0);
				content.streamBuffer.get(contentBytes, 0, content.streamBuffer.limit());
			}
		}
		else if (contentStreams.get(streamIndex) instanceof byte[]){
			// Byte arrays are used as they are, with no decompression.
			contentBytes = (byte[])contentStreams.get(streamIndex);
		}
		streamIndex++;
		offset = 0;
	}

	/**
	 * Resolves each entry of the given array through the page's document reader and keeps only
	 * those that resolve to PdfStream. A null page or array leaves contentStreams null.
	 */
	public ContentStreamParser(PdfArray contentsArray, PdfPage page, ContentRenderer exportDevice) throws IOException, PdfException{
		
		this.exportDevice = exportDevice;
		systemPropertyValue = System.getProperty(PdfFilter.decodeString(""));
		
		if(null == page) return;

		if(null == contentsArray || !(contentsArray instanceof PdfArray))
			return;
		streamIndex = 0;
		contentStreams = new ArrayList();
		if(null != contentsArray){
			PdfArray arr = contentsArray;
			List l = arr.getList();

			for(int i = 0, end = l.size(); i < end; i++){
				PdfObject element = page.originDoc.reader.resolveObject((PdfObject) l.get(i));
				if(null != element){
					if(element instanceof PdfStream){
						contentStreams.add(element);
					}
				}
			}
		}
	}

	/**
	 * Wraps an already decoded byte array as the only stream; a null array leaves contentStreams
	 * null.
	 */
	public ContentStreamParser(byte[] byteArray, ContentRenderer exportDevice) throws IOException, PdfException{

		this.exportDevice = exportDevice;
		systemPropertyValue = System.getProperty(MouseActivityEvent.decodeString(""));

		if(null == byteArray) return;
		
		streamIndex = 0;
		contentStreams = new ArrayList();
		contentStreams.add(byteArray);
	}
	
	protected char readChar() throws IOException, PdfException{
		char returnval;
		
		if(null == contentBytes || offset >= contentBytes.length) {
			loadContentStream();
			if(null == contentBytes) {
				return '\uffff';
			}
		}
		// Reached only when a freshly loaded stream is empty, for example a zero-length byte
		// array; a space is returned and offset does not move.
		if(offset == contentBytes.length)
			return SP;
		
		returnval = (char)(contentBytes[offset] & 0xFF);
			
		offset++;
		return returnval;
	}

	public void skipInlineImageBytes()  throws IOException, PdfException{ 
		
		int currentChar;
		int nextChar = '0';
		
		int BI_ByteStartIndex = 0;
		int BI_ByteEndIndex = 0;
		
		currentChar = readChar();

		String imageString = "";

		labelStopReadingInlineImage:
		while(!imageString.equals("") || BI_ByteEndIndex-1 != BI_ByteStartIndex 
				|| !(contentBytes[offset] == SP || contentBytes[offset] == LF || contentBytes[offset] == CR)
				){
			currentChar = '0';

			while(currentChar != 'E'){
				currentChar = readChar();
				BI_ByteStartIndex = offset - 1;

				if(currentChar == '\uffff')
					return;

				if(offset == contentBytes.length){ // don't read beyond content end
					return;
				}
			}
			
			nextChar = readChar();
			BI_ByteEndIndex = offset - 1;
			if(nextChar == '\uffff')
				break labelStopReadingInlineImage;

			if(offset == contentBytes.length){ // don't read beyond content end
				return;
			}

			imageString = new StringBuffer().insert(0,"").append((char)currentChar).append((char)nextChar).toString();
		}
	}

	/**
	 * Returns the next token after skipping whitespace and comments. A token is a literal string
	 * with escapes decoded and nesting counted, a '<...>' run with whitespace dropped, a '[...]'
	 * array, or a run of regular characters. A token that starts with a letter and is not a known
	 * operator is cut to its longest known prefix of 3, 2 or 1 characters, and offset is moved
	 * back so the rest is read next; for example, in "abcd" with only "ab" known, offset goes back
	 * 2 plus backUpCount.
	 */
	public String readToken() throws IOException, PdfException{
		StringBuffer string = new StringBuffer();

		boolean done = false;

		int c = skipWhiteSpaces();
		int ch;
		
		// Counts extra bytes read inside escapes and line breaks; it is subtracted too when a
		// token is cut back to an operator prefix.
		int backUpCount = 0;
		
		l1:
		while(isCharValid((char)c) && offset <= contentBytes.length && !done){
			switch(c){
			case '%':
				// comments are skipped and the following character is examined again
				c = skipComments();
				continue;

			case '(':
				string.append((char)c);
				// Counts open parentheses so that "(a(b)c)" ends only at the outer ')', with the
				// inner pair kept literally.
				int braceCount = 1;
				do{
					c = readChar();
					if(c == '\uffff'){
						return "";
					}
					
					switch(c){
					case '(': 
						braceCount++;
						string.append('(');
						break;
						
					case ')': 
						braceCount--;
						string.append(')');
						break;
						
					case '\\': 
						backUpCount++;
						c = readChar();
						switch(c){
						case 'n': 
							string.append('\n');
							break;
						case 'r': 
							string.append('\r');
							break;
						case 't': 
							string.append('\t');
							break;
						case 'b': 
							string.append('\b');
							break;
						case 'f': 
							string.append('\f');
						break;
						case '(': 
							string.append('(');
							break;
						case ')': 
							string.append(')');
							break;
						case '\\': 
							string.append('\\');
							break;
							
						case '\r':
						case '\n': 
							// skip the line break and step back onto the next character
							while((c = readChar()) == 13 || c == 10){
							}
							backUpCount++;
							offset = offset - 1;
							break;
						case '0': 
						case '1': 
						case '2': 
						case '3': 
						case '4': 
						case '5': 
						case '6': 
						case '7':
							// Example: "\101" collects "101", which parses in base 8 to 65,
							// appended as 'A'. Digits 8 or 9 pass the isDigit test but make
							// parseInt throw, which surfaces as a PdfException.
							String octalStr = ""; 
							do{
								octalStr = new StringBuffer().insert(0,octalStr).append((char)c).toString();
								
								backUpCount++;
								c = readChar();
								// at most three octal digits are read
							} while((octalStr.length() < 3 && Character.isDigit((char)c)));
							
							if(octalStr.length() < 3){
								octalStr = new StringBuffer().insert(0,PdfFilter.decodeString("")).append(octalStr).toString();
							}

							try{
								int i = Integer.parseInt(octalStr, 8);
								String octalCharString = String.valueOf((char)i);
								string.append(octalCharString);
							}
							catch(NumberFormatException nfe){
								throw new PdfException(new StringBuffer().insert(0,MouseActivityEvent.decodeString("")).append(nfe.getMessage()).toString());
							}
							
							backUpCount--;
							// Steps back one byte because the digit loop has already read the byte
							// after the last digit.
							offset = offset - 1;
						break;
						
						default: 
							string.append((char)c);
							break;
						}
						break;
					case '\r':
					case '\n':
						// Each line-break byte in a run becomes one '\n', so CR LF gives two; the
						// first byte that is not a line break is pushed back to be read again.
						while ( c == 13 || c == 10 ){
							c = readChar();
							string.append('\n');
							if(c != 13 && c != 10){
								backUpCount++;
								offset = offset - 1;
								break;
							}
						}
						break;

					default:
						string.append((char)c);
						break;
					}

				} while(braceCount > 0);

				done = true;
				break;

			// Collects up to and including the first '>', dropping spaces, CR, LF and NUL; for
			// example "<48 65>" becomes "<4865>".
			case '<':
				ch = c;
				while( ch != '>' && c != '\uffff'){
					if(c != SP && c != CR && c != LF && c !=0)
						string.append((char)c);
					c = readChar();
					ch = c;
				}
				
				string.append((char)c);
				done = true;
				break;

			case '[':
				// A '[' that follows collected characters ends the current token; offset is
				// stepped back so the next call starts at the '['.
				if(string.length() > 0){
					offset--;
					return string.toString();
				} else {
					string.append((char)c);

					ch = c;
					while(ch != ']' && ch != '\uffff'){
						// Inside an array, CR and LF come back as a space, NUL bytes are skipped,
						// and spaces are kept as separators.
						c = skipWhiteSpacesPreserveBlankSpace();
						// A backslash outside a string keeps only the letter after it for n, r, t,
						// b and backslash; for any other character both bytes are dropped.
						if(c == '\\'){
							c = readChar();
							switch(c) {
							case 'n':
							case 'r':
							case 't':
							case 'b':
							case '\\':
								string.append((char)c);
								ch = c;
								continue;
							default:
								ch = c;
								continue;
							}
						}
						if(c == '('){ // inside parentheses spaces must be preserved
							string.append((char)c);
							
							c = readChar();
							// Copies a nested string up to its ')', decoding escapes and dropping
							// raw CR and LF.
							for(ch = c; ch != ')' && ch != '\uffff'; ch = c = readChar()){
								if(c == '\\'){
									c = readChar();
									switch(c) {
									case '(':
										string.append(MouseActivityEvent.decodeString(""));
										break;
									case ')':
										string.append(PdfFilter.decodeString(""));
										break;
									case '\\':
										string.append(PdfFilter.decodeString(""));
										break;
									case 'b':
										string.append('\b');
										break;
									case 'f':
										string.append('\f');
										break;
									case 'n':
										string.append('\n');
										break;
									case 'r':
										string.append('\r');
										break;
									case 't':
										string.append('\t');
										break;
									default:
										if(c != '\r' && c != '\n')
											string.append(new StringBuffer().append(MouseActivityEvent.decodeString("")).append((char)c).toString());
										break;
									}
								} else if(c != '\r' && c != '\n') {
									string.append((char)c);
								}
							}
							string.append((char)c);
							ch = c;
							continue;
						}
						
						// The closing ']' ends the loop and is appended once, after it.
						if(c == ']'){
							ch = c;
							continue;
						}
						ch = c;
						string.append((char)c);
					}
					
					string.append((char)c);
					done = true;
					break;
				}

				default:
					string.append((char)c);
					break;
			}

			if(done) break l1;

			if(c == '\uffff'){
				break l1;
			}

			// A run of regular characters stops at the end of the current stream rather than
			// continuing into the next one.
			if(offset == contentBytes.length) {
				return string.toString();
			}
			
			c = readChar();

			// A '%' directly after token characters skips the comment to the end of its line.
			if(c == '%'){
				ch = c;
				while(ch != 13 && c != 10 && c != '\uffff'){
					c = readChar();
					ch = c;
				}

				c = readChar();
			}

			// A '/' begins a new name, so it is pushed back once text exists; "/A/B" is read as
			// "/A" and then "/B".
			if(c == '/' && string.length() > 0){
				offset--;
				break;
			}
		}
	
		// Only tokens longer than one character whose first character is a letter are checked
		// against the operator table.
		if(string.length() > 1 && Character.isLetter(string.charAt(0))){
			String strToken;
			if(ContentStreamOperators.getOperatorVal(strToken = string.toString()) != -1){
				// got the operator in one shot
				return strToken;
			} else {
				String s3 = null;
				String s2 = null;
				String s1 = null;
				if(strToken.length() > 3){
					s3 = strToken.substring(0,3);
					s2 = strToken.substring(0,2);
					s1 = String.valueOf(strToken.charAt(0));
					if(ContentStreamOperators.getOperatorVal(s3) != -1){
						offset = offset - (strToken.length()-3)- backUpCount;
						backUpCount = 0;
						return s3;
					}
					else if(ContentStreamOperators.getOperatorVal(s2) != -1){
						offset = offset - (strToken.length()-2)- backUpCount;
						backUpCount = 0;
						return s2;
					}
					else if(ContentStreamOperators.getOperatorVal(s1) != -1){
						offset = offset - (strToken.length()-1)- backUpCount;
						backUpCount = 0;
						return s1;
					}
				} else if(strToken.length() > 2){
					s2 = strToken.substring(0,2);
					s1 = String.valueOf(strToken.charAt(0));
					if(ContentStreamOperators.getOperatorVal(s2) != -1){
						offset = offset - (strToken.length()-2)- backUpCount;
						backUpCount = 0;
						return s2;
					}
					else if(ContentStreamOperators.getOperatorVal(s1) != -1){
						offset = offset - (strToken.length()-1)- backUpCount;
						backUpCount = 0;
						return s1;
					}
				} else {
					s1 = String.valueOf(strToken.charAt(0));
					if(ContentStreamOperators.getOperatorVal(s1) != -1){
						offset = offset - (strToken.length()-1)- backUpCount;
						backUpCount = 0;
						return s1;
					}
				}

			}
		}
		return string.toString();
	}	

	/**
	 * Discards spaces, CR, LF and NUL and returns the first other character, which has already
	 * been consumed. When the whitespace runs to the end of a stream, the recursive call makes
	 * readChar load the next stream, so whitespace spanning streams is skipped as well.
	 */
	protected char skipWhiteSpaces() throws IOException, PdfException{
		char ch;
		ch = readChar();

		while((ch == SP || ch == CR || ch == LF || ch == NUL) && offset <= contentBytes.length){
			ch = readChar();
			if(null != contentBytes && (!(offset == contentBytes.length))) {
				continue;
			}
			
			if(ch == SP || ch == CR || ch == LF || ch == NUL){
				return skipWhiteSpaces();
			}
			return ch;
		}
		
		return ch;
	}

	/**
	 * Called after a '%' has been read: skips to the end of the line, then any whitespace, and
	 * recurses while the next line is also a comment. readToken then examines the character
	 * returned.
	 */
	protected char skipComments() throws IOException, PdfException{

		char ch;
		char comment = readChar();
		ch = comment;
		while(comment != CR && ch != LF && ch != '\uffff'){
			comment = readChar();
			ch = comment;
		}
		
		comment = skipWhiteSpaces();
		ch = comment;
		while(comment == CR || ch == LF){
			comment = readChar();
			ch = comment;
		}

		if(ch == '%'){
			return skipComments();
		}
		return ch;
	}
	
	/**
	 * Turns a CR or LF into a single space, keeps a space as it is, and skips NUL bytes; at the
	 * end of a stream the recursive call moves on to the next one.
	 */
	protected char skipWhiteSpacesPreserveBlankSpace() throws IOException, PdfException {
		char ch;
		ch = readChar();

		if(ch == CR || ch == LF)
			return SP;
		
		while(ch == NUL && offset <= contentBytes.length){
			ch = readChar();
			if(null != contentBytes && (!(offset == contentBytes.length))) {
				continue;
			}
			
			return skipWhiteSpacesPreserveBlankSpace();
		}
		
		return ch;
	}

	protected boolean isCharValid(char ch) {

		switch(ch){

		case SP:
		case CR:
		case LF:
		case NUL:
		case '\uffff':
			return false;

		}
		return true;
	}

	/**
	 * Resolves the page dictionary entry stored under the given name key. A resolved array
	 * contributes those of its elements that resolve to PdfStream, and a lone PdfStream is used as
	 * the only stream. A null page or unresolved entry leaves contentStreams null.
	 */
	public ContentStreamParser(PdfPage page, ContentRenderer exportDevice) throws IOException, PdfException{

		this.exportDevice = exportDevice;
		systemPropertyValue = System.getProperty(PdfFilter.decodeString(""));
		
		if(null == page) return;
		
		streamIndex = 0;
		PdfObject cont = page.dict.getValue(new PdfName(""));
		PdfObject contents = page.originDoc.reader.resolveObject(cont);

		if(null == contents)
			return;
		
		contentStreams = new ArrayList();

		if (contents instanceof PdfArray){
			PdfArray arr = (PdfArray)contents;
			if(null != arr){
				List l = arr.getList();
	
				for(int i = 0, end = l.size(); i < end; i++){
					PdfObject element = page.originDoc.reader.resolveObject((PdfObject) l.get(i));
					if(null != element){
						if(element instanceof PdfStream){
							contentStreams.add(element);
						}
					}
				}
			}
		} else {
			if(contents instanceof PdfStream){
				PdfStream stream = (PdfStream) contents;

				if(null != stream){
					contentStreams.add(stream);
				}
			}	
		}
	}
}
