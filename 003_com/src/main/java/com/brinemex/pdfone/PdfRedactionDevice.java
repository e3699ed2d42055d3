/*
 * Works out which glyphs of a page's text-showing operators fall inside caller-given redaction
 * rectangles, and has the tokenizer swap each affected operator for a TJ array that leaves those
 * glyphs out while keeping the remaining text in place. A PdfTokenProcessor drives the device
 * through callbacks. Path, clip and image callbacks do nothing, and showText does the work.
 * showText decodes the operand into characters plus per-character TJ adjustments (glyphWidths). It
 * then hands off to redactTextRuns, or to redactTextRuns' type 3 counterpart redactType3Text. Each
 * of these advances ctm and the graphics transform glyph by glyph, tests each glyph's device-space
 * bounds against the rectangles, and passes the rewritten operator to replacePendingText.
 * startProcessing must run before dispose, because only startProcessing creates the graphics
 * object.
 */
package com.brinemex.pdfone;

import com.brinemex.pdfone.graphics.PdfBrush;
import com.brinemex.pdfone.graphics.PdfPen;

import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.TreeMap;

/**
 * Measures text with a Graphics2D that is never drawn on. Only its transform, font and
 * FontRenderContext feed the rectangle tests.
 */
class PdfRedactionDevice extends PdfBaseDevice
{
	/**
	 * Exists only to supply a Graphics2D. Its 10x10 size never matters because no pixels are read.
	 */
	private BufferedImage     bufferImage;
	/**
	 * Kept in step with ctm (setTransform, or transform by each advance), so getTransform maps a
	 * glyph outline into the same space as the redaction rectangles.
	 */
	private Graphics2D        graphics;
	/**
	 * Elements are PdfRedactionProperties. Each one supplies a rectangle and the
	 * redact-on-intersect flag read by isRedacted and overlapsRedaction.
	 */
	private ArrayList         redactionProperties;
	/**
	 * May be null. In that case sendRenderError drops the error.
	 */
	private PdfRenderErrorHandler errorHandler;
	/**
	 * Passed back unchanged as the first argument of every onRenderError call.
	 */
	private Object            handlerContext;
	/**
	 * Created with this device as its callback target. Its tokenizer field is cast to
	 * PdfTokenizerForRedaction whenever a rewritten operator is written.
	 */
	private PdfTokenProcessor tokenProcessor;
	/**
	 * Values are cast to PdfPageLineElement in endOfPage and visited in key order.
	 */
	private TreeMap           lineElements;

	PdfRedactionDevice(int pageIndex, ArrayList redactionProperties1,PdfDocument document,PdfRenderErrorHandler handler, Object context) throws PdfException, IOException{
		super(pageIndex,document);
		this.redactionProperties = redactionProperties1;
		this.errorHandler = handler;
		this.handlerContext = context;
		tokenProcessor = new PdfTokenProcessor(this, page);
		// Redaction here rewrites only text operators, so the processor is told to step over
		// inline image data.
		tokenProcessor.skipInlineImages=true;
		this.lineElements = new TreeMap();
	}

	/**
	 * initDevice runs first, then the graphics object is created, and only then does
	 * processContent start the callbacks that use it.
	 */
	public void startProcessing(){
		initDevice();
		bufferImage = new BufferedImage(10,10,BufferedImage.TYPE_INT_RGB);
		graphics = bufferImage.createGraphics();
		tokenProcessor.processContent();
	}

	/**
	 * Lets processing errors reach the caller's handler, together with the context object given to
	 * the constructor.
	 */
	public void sendRenderError(Throwable error){
		if(errorHandler != null)
			errorHandler.onRenderError(handlerContext, error);
	}

	public void dispose()
	{
		// graphics and bufferImage exist only after startProcessing, so calling dispose earlier
		// throws a NullPointerException.
		graphics.dispose();
		bufferImage.flush();
		graphics = null;
		bufferImage = null;
	}

	//******************************Graphics Methods************************************************

	public void strokePath(String shortOp){}

	/**
	 * Path construction, painting and clipping operators all leave state unchanged here, so vector
	 * graphics are never tested against the rectangles.
	 */
	public void fillPath(){}

	public void fillPathUsingEvenOddRule(){}

	public void fillStrokePathUsingNonZeroWindingRule(){}

	public void fillStrokePathUsingEvenOddRule(){}

	public void clipPath(){}

	public void setGraphicsPattern(PdfDict colorSpace, byte[] operands,PdfViewerColorSpaceTilingPatternCell cell)throws IOException, PdfException{}

	//*************************************Handle Text***********************************************
	public void showText(String operand, String shortOp) throws PdfException, IOException {
		// The ' operator first moves to the next line. It translates the text matrix by
		// textLeading, the same steps applyNextLineOffset performs, and resets lastMatrix so the
		// run starts at the new line.
		if(shortOp.equals("'"))
		{
			AffineTransform TL = AffineTransform.getTranslateInstance(0, textLeading);

			if(textMatrix != null)
				ctm = (AffineTransform)textMatrix.clone();

			ctm.concatenate(TL);
			textMatrix = (AffineTransform)ctm.clone();
			lastMatrix = (AffineTransform)ctm.clone();
		}

		//Set lastMatrix as ctm temporarily
		AffineTransform savedCTM = (AffineTransform)ctm.clone();
		// ctm temporarily becomes lastMatrix, the point where the previous run ended. This lets
		// per-glyph advances continue from there. The caller's ctm is saved and put back once the
		// run is handled.
		ctm = (AffineTransform)lastMatrix.clone();
		graphics.setTransform(ctm);

		//Maps decoded characters to their hex codes, so that hex operands can be written back
		HashMap hexOperands = null;

		String unencryptedOperand;

		// Only composite fonts of type 4 get a hexOperands map. For these, decoded characters
		// differ from the source codes, so redactTextRuns writes the kept glyphs back as hex codes
		// looked up in this map.
		if(currentFont.composite && currentFont.fontType == 4)
		{
			hexOperands = new HashMap();
			unencryptedOperand = processTextArray(operand, hexOperands);
		}
		else
			unencryptedOperand = processTextArray(operand, (HashMap)null);

		//Start showing text
		if(currentFont.fontType == 3)
		{
			// The flag decides whether redactType3Text applies charSpacing, wordSpacing and the TJ
			// adjustments. TJ, or any nonzero spacing, turns it on; otherwise it stays false.
			boolean byCharSpWs = false;

			if(shortOp.equals("TJ") || charSpacing != 0 || wordSpacing != 0)
				byCharSpWs = true;
			else if( shortOp.equals("Tj") || shortOp.equals("'"))
				byCharSpWs = false;


			redactType3Text(unencryptedOperand,shortOp,byCharSpWs);
			// The run's glyph-space advance is mapped to text space, so the next run starts
			// where this one ended.
			Point2D runAdvance = type3RunAdvance();
			// redactType3Text restores its own matrix state, so ctm is moved here by the run's
			// total advance. The next run then starts where this one ended.
			ctm.translate(runAdvance.getX(), runAdvance.getY());
		}
		else
			redactTextRuns(unencryptedOperand,shortOp,hexOperands);

		//Set ctm to last matrix
		lastMatrix = (AffineTransform)ctm.clone();
		//Restore ctm
		ctm = (AffineTransform)savedCTM.clone();
		// The graphics transform goes back to the restored ctm, so later callbacks see the
		// caller's matrix and not the end of this run.
		graphics.setTransform(ctm);
	}

	//Decodes a text operand (array, literal or hex string) and records its glyph offsets
	private String processTextArray(String array, HashMap hexOperands) throws PdfException {
		// The first character picks the decoding: '[' for a TJ array, '(' for a literal, '<' for
		// hex. Any other first character gives "". An empty operand fails at charAt(0). The
		// literal and hex paths pass true as hasGamza, which resets glyphWidths to zeros sized for
		// the decoded text.
		String out = "";

		if(array.charAt(0) == '[')
		{
			int startOperand = 0;

			while(startOperand < array.length())
			{
				if(array.charAt(startOperand)=='(' || array.charAt(startOperand)=='<')
					break;

				startOperand++;
			}

			// Only array operands get real per-character adjustments in glyphWidths. The other two
			// branches leave every adjustment at zero.
			out = processTextArrayBody(array, hexOperands);
		}
		else if(array.charAt(0) == '(')
		{
			//now decrypt and set unencryptedOperand
			out = decodeLiteralOperand(array, true, hexOperands);
		}
		else if(array.charAt(0) == '<')
		{
			//now decrypt and set unencryptedOperand
			out = decodeHexOperand(array,true, hexOperands);
		}

		return out;
	}

	/**
	 * Scans the array between its brackets, with i starting at 1 and stopping before the last
	 * character. It collects each string's characters into tmp and decodes the string when it
	 * closes. Any number that follows is recorded as the adjustment of that string's last
	 * character. Decoded text of all strings is concatenated and returned, and glyphWidths is
	 * rebuilt from list.
	 */
	private String processTextArrayBody(String array, HashMap hexOperands) throws PdfException {
		String out = "";
		String tmp1 = "", tmp = "";
		int parenCount = 0, i = 1;
		boolean inside = false;

		// list[0] is a placeholder, so the adjustment for decoded character k sits at k+1. For
		// example, [(ab)-250] gives [10, 0, -250]: 'a' gets 0 and 'b' gets -250.
		ArrayList list = new ArrayList();
		//to hold the glyph widths
		list.add(new Float(10));
		int charCount = 0;

		// Whitespace and other characters outside strings are skipped, because inside is false
		// there. Only characters between parentheses reach tmp.
		while(i < array.length()-1)
		{
			int idx;
			if(array.charAt(i) == '(')
			{
				parenCount++;
				inside = true;

				//Nested parenthesis is part of the text
				if(parenCount>1)
				{
					// A '(' at depth above one belongs to the text and is kept. The matching ')'
					// is kept further down while parenCount stays above zero.
					tmp = tmp + array.charAt(i);
					charCount++;
				}

				i++; continue;
			}
			else if(array.charAt(i) == '\\')
			{
				// Escape handling: \f, \b, \r and \n become their control characters, octal digits
				// form one code, and any other escaped character, such as \( or \\, is kept as
				// itself.
				i++;

				if(array.charAt(i) == 'f')
					tmp = tmp + (char)(12);
				else if(array.charAt(i) == 'b')
					tmp = tmp + (char)(8);
				else if(array.charAt(i) == 'r')
					tmp = tmp + (char)(13);
				else if(array.charAt(i) == 'n')
					tmp = tmp + (char)(10);
				else if(array.charAt(i) >= '0' && array.charAt(i) <= '7')
				{
					// Reads at most three octal digits. For example, \101 is parsed in base 8 to
					// 65, and i is left on the last digit so the shared i++ below moves past it.
					idx = i+1;
					while(idx < array.length() && (idx-i < 3) && array.charAt(idx) >= '0' && array.charAt(idx) <= '7')
						idx++;

					int conv = Integer.parseInt(array.substring(i,idx), 8);
					tmp = tmp + (char)conv;

					i = idx-1;
				}
				else
					tmp = tmp + array.charAt(i);

				tmp1="";
				i++;
				++charCount;
				continue;
			}
			else if(array.charAt(i) == ')')
			{
				i++;
				--parenCount;

				if(parenCount == 0)
				{
					// The string is wrapped in parentheses again and decoded with hasGamza false,
					// so glyphWidths is not reset in the middle of the array.
					String nextOut = decodeLiteralOperand("("+tmp+")",false, hexOperands);
					// An empty string such as () still needs a character to carry the adjustment
					// that follows it. The 0xFFFF marker stands in for it, and redactTextRuns
					// treats that marker as a pure shift with no glyph.
					if(nextOut.equals(""))
						nextOut = String.valueOf((char)0xFFFF);

					//populate list
					charCount = nextOut.length();
					out = out + nextOut;
					tmp1 = ""; tmp = "";
					inside = false;

					// Each decoded character gets a zero entry. The text up to the next string (or
					// up to the end) is then read as the adjustment number.
					if(array.charAt(i) != ']')
					{
						for(int j=0;j < charCount;j++)
						{
							list.add(new Float(0));
						}

						String num = "";

						while(array.charAt(i) != '(' && array.charAt(i) != '<' && i < array.length()-1)
						{
							num = num + array.charAt(i);
							i++;
						}

						charCount = 0;

						if(!num.trim().equals("") && !num.trim().equals(" "))
						{
							// A number replaces the zero of the string's last character. When no
							// number follows, a zero is inserted in front of the last entry
							// instead.
							list.remove(list.size()-1);
							list.add(new Float(Float.parseFloat(num)));
						}
						else
							list.add(list.size()-1, new Float(0));
					}

					continue;
				}

				// A ')' with parenCount still above zero is a nested parenthesis, so it stays in
				// the text.
				tmp = tmp + array.charAt(i-1);
				++charCount;
				continue;
			}
			else if(array.charAt(i)=='<' && !inside)
			{
				//Hex string
				StringBuffer buff = new StringBuffer();
				// Copies the whole <...> string, brackets included, so decodeHexOperand sees the
				// same form as a standalone hex operand.
				buff.append(array.charAt(i));

				for(++i; array.charAt(i) != '>'; i++)
					buff.append(array.charAt(i));

				buff.append(array.charAt(i));

				String nextOut = decodeHexOperand(buff.toString(),false, hexOperands);

				//populate list
				charCount = nextOut.length();
				out = out + nextOut;
				tmp1 = "";

				// After a hex string, i steps past '>'. The number is read up to the next string
				// or the closing bracket, and attached to the last decoded character in the same
				// way as for literals.
				if(array.charAt(i) != ']')
				{
					i++;

					for(int j=0;j < charCount;j++)
					{
						list.add(new Float(0));
					}

					String num = "";

					while(array.charAt(i) != '(' && array.charAt(i) != '<' && array.charAt(i) != ']')
					{
						num = num + array.charAt(i);
						i++;
					}

					charCount = 0;

					if(!num.trim().equals(""))
					{
						list.remove(list.size()-1);
						list.add(new Float(Float.parseFloat(num)));
					}
					else
						list.add(list.size()-1, new Float(0));
				}

				continue;
			}
			else
			{
				//Add other characters to the temp string
				if(inside)
				{
					// Ordinary characters inside a string are appended one by one and counted.
					tmp1 = tmp1 + array.charAt(i);
					tmp = tmp + tmp1;
					tmp1 = "";
					charCount++;
				}
			}

			i++;
		}

		// Characters of a trailing string that is not followed by a number still get zero entries,
		// so the list covers every decoded character.
		if(charCount > 0)
		{
			for(int j= 0; j < charCount; j++)
			{
				list.add(new Float(0));
			}
		}

		//to be used by text caret
		int listSize = list.size();

		// One slot longer than the list, so the last slot is left as zero.
		glyphWidths = new float[listSize+1];

		for(int x=0;x<listSize;x++)
			glyphWidths[x] = ((Float)list.get(x)).floatValue();

		return out;
	}

    /**
     * Strips the outer parentheses: the loop copies operand characters 1 to length-2, so "(ab)"
     * gives "ab". Escapes are not interpreted at this point. Composite fonts of type 4 are then
     * mapped to text, and the raw bytes are recorded for hex write-back.
     */
    private String decodeLiteralOperand(String operand, boolean hasGamza, HashMap hexOperands) throws PdfException
    {
    	int i = 0, g = 1;
    	String tmp = "", unencryptedOperand = "";

		int end = operand.length()-1;

		while(i < end-1)
		{
			tmp = tmp + operand.charAt(i+g);
			i++;
		}

		unencryptedOperand = tmp;

		if(this.currentFont.composite)
		{
			//get corresponding unicode
			if(this.currentFont.fontType == 4)
			{
				// Embedded fonts are mapped with getCIDToGIDMappedText. Other fonts are decoded
				// with decodeText, with false marking the input as literal bytes.
				if(currentFont.isEmbedded())
				{
					unencryptedOperand = ((PdfViewerFontType0)currentFont).getCIDToGIDMappedText(unencryptedOperand);
				}
				else
					unencryptedOperand = ((PdfViewerFontType0)currentFont).decodeText(unencryptedOperand, false);

				// The raw bytes are converted to hex digits, so each decoded character can later
				// be written back as its original code inside <...>.
				recordHexCodes(unencryptedOperand, PdfString.toHex(tmp), hexOperands);
			}
		}

		//populate list
		if (hasGamza) {
			//List holding the glyph widths of one text-array
			glyphWidths = new float[unencryptedOperand.length() + 1];
		}

		// When hasGamza is true, glyphWidths holds only zeros, one more than the decoded length.
		return unencryptedOperand;

	}

	/**
	 * Removes spaces, tabs and newlines, then decodes. Composite type 4 fonts decode the whole
	 * string and record each character's code. Otherwise each pair of hex digits becomes one
	 * character.
	 */
	private String decodeHexOperand(String operand, boolean hasGamza, HashMap hexOperands) throws PdfException {
		String unencryptedHexOperand = "";
		String tmp2 = "";
		String tmp3 = operand;
		int end = operand.length()-1;
		int i = 1;
		StringBuffer newOperand = new StringBuffer();

		for(int j=0; j < tmp3.length(); j++){
			char ch = tmp3.charAt(j);
		    if((ch != ' ') && (ch != '\t') && (ch != '\n'))
		    	newOperand.append(ch);
		}

		tmp3 = newOperand.toString();

		if(this.currentFont.composite && this.currentFont.fontType == 4)
		{
			if(currentFont.isEmbedded())
			{
				unencryptedHexOperand = ((PdfViewerFontType0)currentFont).getCIDToGIDMappedText(tmp3);
			}
			else
			{
				unencryptedHexOperand = ((PdfViewerFontType0)currentFont).decodeText(tmp3, true);
			}
			// Only the digits between the brackets are recorded. They are split evenly across the
			// decoded characters.
			recordHexCodes(unencryptedHexOperand, tmp3.substring(1, tmp3.indexOf('>')), hexOperands);
		}
		else
		{
			// Stops at '>'. end comes from the operand before whitespace was removed, so the '>'
			// check is what ends the loop.
			while(i < end && tmp3.charAt(i) != '>')
			{
				tmp2 = tmp2 + tmp3.charAt(i);
				i++;

				//An odd number of digits is padded with 0
				if(tmp3.charAt(i) != '>')
					tmp2 = tmp2 + tmp3.charAt(i);
				else
					tmp2 = tmp2 + '0';

				// Digit pairs are read as hex. An odd count is padded with 0: <414> yields 'A'
				// from 41 and then '@' from 40.
				int conv = Integer.parseInt(tmp2, 16);
				//Now convert this decimal value to unicode representation
				unencryptedHexOperand = unencryptedHexOperand + (char)conv;
				i++;
				tmp2 = "";
			}
		}

		// Sizes glyphWidths for the decoded length when hasGamza is true. With no adjustments,
		// every entry stays zero.
		int unencryptedOpLen = unencryptedHexOperand.length();

		//populate list
		if(hasGamza) {
			glyphWidths = new float[unencryptedOpLen+1];
		}

		String tmp1 = unencryptedHexOperand;
		return tmp1;
	}


	// Records each decoded character with its share of the operand's hex digits, its source code.
	// For example, <00010002> decoded to two characters gives them 0001 and 0002.
	private static void recordHexCodes(String decoded, String hexCodes, HashMap hexOperands) {
		// The map is keyed by the decoded character, so when two codes decode to the same
		// character, the later code is the one stored. An empty decoded string adds nothing.
		for(int j = 0; j < decoded.length(); j++)
			hexOperands.put(String.valueOf(decoded.charAt(j)), hexCodes.substring(j * hexCodes.length() / decoded.length(), (j + 1) * hexCodes.length() / decoded.length()));
	}

    /**
     * Does the same next-line move as the ' branch of showText: the text matrix is translated by
     * textLeading, and both textMatrix and lastMatrix take the result.
     */
    private void applyNextLineOffset() {
        AffineTransform tLM = AffineTransform.getTranslateInstance(0, textLeading);

        if(textMatrix != null)
        	ctm = (AffineTransform)textMatrix.clone();

        ctm.concatenate(tLM);
        textMatrix = (AffineTransform)ctm.clone();
        lastMatrix = (AffineTransform)ctm.clone();
    }

    //Checks each glyph against the redaction areas and writes a TJ operator that keeps only the unredacted glyphs
    private void redactTextRuns(String showText,String opStr,HashMap hexOperands) throws PdfException, IOException{
    	// With no decoded text, the tokenizer is not called, so the original operator is kept.
    	if(showText.equals(""))
    		return;

    	//First char code
    	int firstChar = this.currentFont.firstChar;
        float wordSpace = wordSpacing, charspace = charSpacing;

        // A previous run's unapplied advance is added first. The ' operator skips this step
        // because its line move already set a fresh position. Writing mode 5 advances along y, and
        // every other mode advances along x.
        if(textMatrixDirty && !opStr.equals("'"))
        {
			if(currentFont.writingMode == 5)
			{
        		AffineTransform translate = AffineTransform.getTranslateInstance(0,textAdvance);
        		ctm.concatenate(translate);
        		graphics.transform(translate);
			}
			else
			{
        		AffineTransform translate = AffineTransform.getTranslateInstance(textAdvance,0);
        		ctm.concatenate(translate);
        		graphics.transform(translate);
			}

        	textMatrixDirty = false;
        }

        // From here on, textAdvance collects only this run's advances, so it can be applied later
        // when the matrix is marked dirty.
        textAdvance = 0f;

		// removedXoffset gets one entry per character: the original adjustment for kept
		// characters, and the width given up, in thousandths of text space, for redacted ones.
		// removedEventRate lists the redacted indices.
		ArrayList removedXoffset = new ArrayList();
		ArrayList removedEventRate = new ArrayList();

        boolean isRedacted = false;
        float removedText = 0f;

        // For non-embedded fonts, awtFont is set on the graphics because buildTextOutline measures
        // with graphics.getFont().
        if(!currentFont.isEmbedded()){
          		graphics.setFont(awtFont);
      	}

        for(int i = 0; i < showText.length(); i++)
        {
        	float glyphWidth;

        	float hWidth = 0, advance = 0;
	    	String tmpStr = String.valueOf(showText.charAt(i));

	   		// The 0xFFFF marker has no glyph. Only its adjustment moves the position: with hWidth
	   		// 250 and fontSize 12, the shift is -250/1000*12 = -3, times horizontalScale. It is
	   		// never marked redacted, so the writer outputs only that shift.
	   		if(showText.charAt(i) == 0xffff)
	  		{
				// Adjustments are read only when glyphWidths is longer than the text; otherwise
				// they count as zero.
				if(showText.length() < glyphWidths.length)
	   				hWidth = glyphWidths[i+1];

				float scaledhWidth = 0;
       			if(fontSizeNegative)
					scaledhWidth = (0 - hWidth)/1000f * -fontSize;
	       		else
					scaledhWidth = (0 - hWidth)/1000f * fontSize;

				if(horizontalScale != 0)
					scaledhWidth = scaledhWidth*horizontalScale;

       			AffineTransform aTrans = null;

       			if(currentFont.writingMode == 5)
       			{
       				aTrans = AffineTransform.getTranslateInstance(0, scaledhWidth);
       				ctm.concatenate(aTrans);
       			}
       			else
       			{
       				aTrans = AffineTransform.getTranslateInstance(scaledhWidth,0);
       				ctm.concatenate(aTrans);
       			}
       			graphics.transform(aTrans);

				textAdvance += scaledhWidth;
				removedXoffset.add(new Float(hWidth));
	  		}
	  		else
	    	{
		      	if(showText.length() < glyphWidths.length)
					hWidth = glyphWidths[i+1];

	      		//Get glyph width
	      		int index = tmpStr.charAt(0);

	      		// Composite type 4 fonts index widths directly by the decoded character. An
	      		// out-of-range character, or the -2.1474836E09F entry, falls back to defaultWidth.
	      		if(currentFont.fontType == 4)
      			{
	      			char chr = showText.charAt(i);
	      			if(currentFont.widths != null && chr >= 0 && chr < currentFont.widths.length)
	      			{
	  					if((glyphWidth = (float)currentFont.widths[chr]) == -2.1474836E09F)
	  						glyphWidth = currentFont.defaultWidth;
	      			}
	      			else
	      				glyphWidth = currentFont.defaultWidth;
	      		}
	      		else if(currentFont.fontType == 1 && !currentFont.isEmbedded() && !currentFont.baseFontName.equalsIgnoreCase("ZapfDingbats") && !currentFont.baseFontName.equalsIgnoreCase("Symbol") && currentFont.firstChar == 32 && currentFont.widths.length == 315)
	      		{
	      			//Glyph width defined fonts
	      			//First try to match the string, if not pick the charcode
	      			int idx = ((PdfViewerFontType1)currentFont).getStandardWidth(showText.charAt(i));
	      			// getStandardWidth returns -1 when it has no width for the character. The
	      			// font's own widths table is used instead.
	      			if(idx != -1)
	 					glyphWidth = (float)idx;
	      			else
	      			{
	      				int itr = 0;
	      				if(index < 0)
	      					index = 129-Math.abs(index)+127;

	      				// widths is indexed from firstChar. With firstChar 32, 'A' (65) uses entry
	      				// 33. A code below firstChar uses its distance from firstChar, and an
	      				// index past the table uses missingWidth.
	      				if(index >= firstChar)
	      					itr = index - firstChar;
	      				else
	      					itr = firstChar - index;

		      			if(currentFont.widths != null && itr < currentFont.widths.length)
		      			{
		      				glyphWidth = (float)currentFont.widths[itr];
		      			}
		      			else
		      			{
		      				glyphWidth = (float)currentFont.missingWidth;
		      			}
		      		}
		      	}
		      	else
		      	{
		      		if(index < 0)
	      				index = 129-Math.abs(index)+127;

		      		int itr = 0;
		      		if(index >= firstChar)
	      				itr = index - firstChar;
	      			else
	      				itr = firstChar - index;

		      		if(currentFont.widths != null && itr < currentFont.widths.length)
		      			glyphWidth = (float)currentFont.widths[itr];
		      		else
		      		{
	      				glyphWidth = (float)currentFont.missingWidth;
		      		}
		      	}

				// Advance in text space is (width - adjustment)/1000 * size + charSpacing. For a
				// 500-unit glyph at size 12 with no spacing, that is 6. A space also adds
				// wordSpacing, and the total is multiplied by horizontalScale.
				if(fontSizeNegative)
					advance = ((glyphWidth - hWidth)/1000f*-fontSize+charspace);
				else
					advance = ((glyphWidth - hWidth)/1000f*fontSize+charspace);

		    	if(tmpStr.equals(" "))
					advance = advance + wordSpace;

	  			if (horizontalScale!=0)
					advance = advance * horizontalScale;

				// The test depends on the font object available: an AWT font is measured with
				// TextLayout, and otherwise the font processor's glyph outline is used.
				if(this.awtFont != null)
				{
					isRedacted = redactTextGlyphs(tmpStr, advance);
				}
				else if(fontProcessorFont != null)
				{
					isRedacted = redactTextOutline(tmpStr, advance);
				}

				//Update the Text matrix
			    if(currentFont.writingMode == 5)
			    {
					// The advance is applied after the test, so each glyph is measured at its own
					// origin and the next glyph starts at its end.
					AffineTransform aTrans = null;
			    	aTrans = AffineTransform.getTranslateInstance(0, advance);
					ctm.concatenate(aTrans);
					graphics.transform(aTrans);
			    }
			    else
			    {
					AffineTransform aTrans = null;
					aTrans = AffineTransform.getTranslateInstance(advance, 0);
					ctm.concatenate(aTrans);
					graphics.transform(aTrans);
			    }

				textAdvance += advance;

				// The recorded width is in TJ units: width - adjustment + charSpacing*1000, plus
				// wordSpacing*1000 for a space. A redacted 500-unit glyph with no adjustment and
				// no spacing records 500.
				if(isRedacted) {
					removedEventRate.add(new Integer(i));
					float removed = glyphWidth - hWidth + charspace * 1000f;
					if(showText.charAt(i)==' ')
						removed = removed + wordSpace * 1000f;

					removedText = removedText + removed;
					removedXoffset.add(new Float(removed));
				}
				else
					removedXoffset.add(new Float(hWidth));
	    	}
      	}

      	// Nothing is written when no glyph was redacted, so the original operator bytes stay in
      	// the stream.
      	PdfTokenizerForRedaction tokenizer = (PdfTokenizerForRedaction)tokenProcessor.tokenizer;
      	if(removedEventRate.size() > 0){
        	// Everything was redacted, so one empty string followed by the negated total keeps the
        	// text after it in place. Two 500-unit glyphs give [()-1000.0] TJ. For ' and "
        	// operators, a T* is prefixed so the line move is kept.
        	if(removedEventRate.size() == showText.length()){  // there are no non-redacted chars
	        	if(opStr.equals("\'") || opStr.equals("\""))
	        	{
	        		tokenizer.replacePendingText((" T* [()" + ((Float) (-removedText)).toString() + "] TJ ").getBytes());
	        	}else{
	        		tokenizer.replacePendingText((" [()" + ((Float) (-removedText)).toString() + "] TJ ").getBytes());
	        	}
	        }else if(hexOperands == null){
	        	// Kept characters go back out as a literal string. Each run of removed characters
	        	// becomes one negative number between strings. For example, "abc" with a 500-unit
	        	// 'b' removed gives [(a)-500.0(c)] TJ.
	        	StringBuffer buff = new StringBuffer();

	        	if(opStr.equals("\'") || opStr.equals("\""))
	        		buff.append(" T* [(");
	        	else
	        		buff.append(" [(");

	        	// counter adds up the widths of consecutive removed characters until the next kept
	        	// character, or the end of the run, writes them out.
	        	float counter = 0;
	        	float baseShift = 0;
	        	for (int j = 0; j<showText.length(); j++){
	        		baseShift = ((Float)removedXoffset.get(j)).floatValue();

	        		if (removedEventRate.contains(new Integer(j))){
	        			counter = counter + baseShift;
	        			baseShift = 0;
	        		}else{
	        			if (counter != 0){
	        				buff.append(")");
	        				buff.append(((Float) (-counter)).toString());
	        				counter = 0;
	        				buff.append("(");
	        			}
	        			// Parentheses, backslash and the control characters are escaped so the
	        			// string stays valid. The 0xFFFF marker writes no character and only its
	        			// shift.
	        			char ch = showText.charAt(j);
	        			switch(ch){
		        			case '(':
		        				buff.append("\\(");
		        				break;
		        			case ')':
		        				buff.append("\\)");
		        				break;
		        			case '\\':
		        				buff.append("\\\\");
		        				break;
		        			case (char)0xFFFF:
		        				break;
		        			case '\n':
		        				buff.append("\\n");
		        				break;
		        			case '\r':
		        				buff.append("\\r");
		        				break;
		        			case '\b':
		        				buff.append("\\b");
		        				break;
		        			default:
		        				buff.append(ch);
		        				break;
	        			}

	        			// A kept character's own adjustment is written right after it, closing the
	        			// string. A new string is opened unless it is the last character.
	        			if (baseShift != 0){
	        				buff.append(")");
	        				buff.append(((Float) baseShift).toString());
	        				if ((j+1) != showText.length())
	        					buff.append("(");
	        			}
	        		}
	        	}

	        	// Closes the final string unless it already ended with an unescaped ')'. A
	        	// trailing \) is escaped text, so the string still needs closing. A nonzero last
	        	// shift leaves the number as the last token.
	        	if (!(buff.toString().charAt(buff.length()-1) == ')') || buff.toString().endsWith("\\)")){
	        		if (baseShift == 0)
	        		buff.append(")");
	        	}

	        	if (counter != 0){
	        		buff.append(((Float) (-counter)).toString());
	        	}

	        	buff.append("] TJ ");

	        	try{
	        		// ISO-8859-1 turns each character below 256 into exactly one byte, the same
	        		// code the literal string held.
	        		tokenizer.replacePendingText(buff.toString().getBytes("ISO-8859-1"));
	        	}catch(UnsupportedEncodingException ex){
	        		throw new PdfException("Error occurrend while creating the content stream for redaction");
	        	}
	        }else{ // if there are some unredacted chars and the hex operand map is not null.
	        	// Same layout as the literal writer, but kept glyphs are written as their recorded
	        	// hex codes inside <...>.
	        	StringBuffer buff = new StringBuffer();

	        	if(opStr.equals("\'") || opStr.equals("\""))
	        		buff.append(" T* [<");
	        	else
	        		buff.append(" [<");

	        	float counter = 0;
	        	float baseShift = 0;
	        	for (int j = 0; j<showText.length(); j++){
	        		baseShift = ((Float)removedXoffset.get(j)).floatValue();

	        		if (removedEventRate.contains(new Integer(j))){
	        			counter = counter + baseShift;
	        			baseShift = 0f;
	        		}else{
	        			if (counter != 0){
	        				buff.append(">");
	        				buff.append(((Float) (-counter)).toString());
	        				counter = 0;
	        				buff.append("<");
	        			}

	        			// The lookup uses the decoded character, so the hex code that
	        			// recordHexCodes last stored for that character is written.
	        			String ch = (String) hexOperands.get(String.valueOf(showText.charAt(j)));

	        			if (!ch.equals("")){
	        				buff.append(ch);
	        			}

	        			if (baseShift != 0){
	        				buff.append(">");
	        				buff.append(((Float) baseShift).toString());
	        				if ((j+1) != showText.length())
	        					buff.append("<");
	        			}
	        		}
	        	}

	        	// Closes the final hex string unless the buffer already ends with '>'. A nonzero
	        	// last shift leaves the number as the last token.
	        	if (buff.toString().charAt(buff.length()-1) != '>'){
	        		if (baseShift == 0)
	        		buff.append(">");
	        	}

	        	if (counter != 0){
	        		buff.append(((Float) (-counter)).toString());
	        	}

	        	buff.append("] TJ ");

	        	try{
	        		tokenizer.replacePendingText(buff.toString().getBytes("ISO-8859-1"));
	        	}catch(UnsupportedEncodingException ex){
	        		throw new PdfException("Error occurrend while creating the content stream for redaction");
	        	}

	        }
        }
	}

	/**
	 * Builds a drawable for one AWT-font glyph at the current position, raised by textRise, and
	 * asks isRedacted whether its bounds fall in a redaction rectangle. hw, the glyph's advance,
	 * sets the width when the outline is empty.
	 */
	private boolean redactTextGlyphs(String str, float hw) throws PdfException{
		PdfTextDrawable text;
		boolean isRedacted = false;

		//Flip the Y mirror image
		AffineTransform oldCTM = null;
		// With a negative size, the glyph is rotated 180 degrees for the test only. ctm and the
		// graphics transform are put back before returning.
		if(fontSizeNegative){
			oldCTM = (AffineTransform)ctm.clone();
			ctm.scale(-1, -1);
			graphics.setTransform(ctm);
		}

		float yOffset = 0 + textRise;

		if(dashArrayText != null)
			setDashPattern(dashArrayText, dashPhaseText);

		// The drawable gets clones, so it does not share brush or pen state with the device.
		PdfBrush brCopy = (PdfBrush)brush.clone();
		PdfPen penCopy = (PdfPen)pen.clone();

	   	String decodedText = currentFont.decodeString(str);
	   	String textToDecode = new String(decodedText);

	   	// For families starting with Wingdings, characters above 255 are replaced, and every
	   	// character is ORed into the 0xF000 block before measuring.
	   	if(awtFont.getFamily().startsWith("Wingdings"))
	   	{
	   		StringBuffer replacement = new StringBuffer();
	   		for(int i = 0; i < textToDecode.length(); i++)
	   		{
	   			char ch = (char)textToDecode.charAt(i);

	   			if(ch > 255)
	   				ch = 151;

	   			ch |= 0xf000;
	   			replacement.append(ch);
	   		}

	   		textToDecode = replacement.toString();
	   	}

	   	text = new PdfTextDrawable(textToDecode,currentFont.fontName, currentFont.fontType,currentFont.fontFlags, fontSize, brCopy, penCopy, new Point2D.Float(0, -yOffset), textRenderMode);

	   	text.fontHeight = currentFont.fontHeight;

		isRedacted = isRedacted(text,hw);

		//set back
		if(fontSizeNegative)
		{
			ctm = (AffineTransform)oldCTM.clone();
			graphics.setTransform(ctm);
		}

		return isRedacted;
	}


	/**
	 * Builds the glyph outline from the font processor and tests it. If getGlyphShape reports the
	 * glyph as missing, the test is repeated with an installed system font. When both run, the
	 * result of the second test is kept.
	 */
	private boolean redactTextOutline(String shownText, float hw) throws PdfException, IOException{
		PdfTextDrawable text;

		float XOFFSET = 0;
		float YOFFSET = 0;
		boolean isRedacted = false;

		//Flip the Y mirror image
		AffineTransform oldCTM = null;
		if(fontSizeNegative){
			oldCTM = (AffineTransform)ctm.clone();
			ctm.scale(-1, -1);
			graphics.setTransform(ctm);
		}

		float yOffset = YOFFSET + textRise;

		if(dashArrayText != null)
			setDashPattern(dashArrayText, dashPhaseText);

	   	Object textObject = null;

		//Check if size should be magnified
		double font_size_limit = 50;
		// Outlines are built at size 50 or larger. For sizes above 50, the font size itself is
		// used.
		if(fontSize > 50) {
			font_size_limit = fontSize;
		}

		/* get unit per em to scale the userspace points */
		double ascent = currentFont.processorFont.getAscent();
		double descent = currentFont.processorFont.getDescent();
		double unitsPerEm = currentFont.processorFont.getUnits_per_em();

		boolean systemFontPass[] = new boolean[1];

		// getGlyphShape sets systemFontPass[0] to signal that the embedded outline was not usable.
		Shape shape = getGlyphShape(shownText, font_size_limit, unitsPerEm, systemFontPass);

		boolean missingPass = systemFontPass[0];

		if(shape != null)
		{
	 		// horizontalScale stretches the outline along x only, before any size scaling.
	 		if(horizontalScale != 1)
			{
 				AffineTransform hs = AffineTransform.getScaleInstance(horizontalScale,1);
 				shape = ((GeneralPath)shape).createTransformedShape(hs);
			}

	 		Shape scaledShape = shape;

			// Outlines built at 50 are scaled down by fontSize/50, so size 10 gives a factor of
			// 0.2. Sizes of 50 or more are used unscaled.
			if( fontSize < 50){
				AffineTransform ST = AffineTransform.getScaleInstance(fontSize/50.0, fontSize/50.0);
				scaledShape = ((GeneralPath)shape).createTransformedShape(ST);
			}

	   		textObject = new PdfTextDrawable(shownText, scaledShape, currentFont.fontName, currentFont.fontType, currentFont.fontFlags, fontSize, ascent, descent, unitsPerEm,
	   										(PdfBrush)brush.clone(), (PdfPen)pen.clone(), new Point2D.Float(XOFFSET, -yOffset), textRenderMode);

			isRedacted = isRedacted((PdfTextDrawable)textObject,hw);

		}


		// if glyph outline not found, check using an installed system font
	 	if(missingPass)
		{
			// findInstalledFont is looked up by base font name. A null or blank result falls back
			// to a fixed family name.
			String installed_font = findInstalledFont(baseFontName);

			if(installed_font == null || installed_font.trim().equals(""))
				installed_font = "Arial Unicode MS";

			Font nonEmbeddedFont = new Font(installed_font, fontStyle, (int)fontSize);

			// For Wingdings families, a few characters are remapped before every character is ORed
			// into the 0xF000 block, as in redactTextGlyphs.
			String textToDecode = new String(shownText);

			if(nonEmbeddedFont.getFamily().startsWith("Wingdings"))
			{
	   			StringBuffer replacement = new StringBuffer();
	   			for(int i = 0; i < textToDecode.length(); i++)
	   			{
	   				char ch = (char)textToDecode.charAt(i);

	   				switch(ch)
	   				{
	   					case '4':
	   						ch = 'P';
	   						break;

	   					case '8':
	   						ch = 'O';
	   						break;

	   					case 'u':
	   						ch = 174;
	   						break;

	   					case 'v':
	   						ch = 228;
	   						break;

	   					case '\u2022':
	   					case 'l':
	   						ch = 151;
	   						break;

	   					case 'n':
	   						ch = 162;
	   						break;

	   					case 'H':
	   						ch = 234;
	   						break;
	   				}

	   				if (ch > 255)
	   					ch = 151; // setting to bullet always, because missing from installed font anyway

	   				ch |= 0xf000;
	   				replacement.append(ch);
	   			}

	   			textToDecode = replacement.toString();
			}

			XOFFSET = 0;
			YOFFSET = 0;

		   	text = new PdfTextDrawable(textToDecode,currentFont.fontName, currentFont.fontType,currentFont.fontFlags, fontSize, (PdfBrush)brush.clone(), (PdfPen)pen.clone(), new Point2D.Float(XOFFSET,-yOffset), textRenderMode);
			text.fontHeight = currentFont.fontHeight;

			// The fallback drawable goes through the AWT branch of isRedacted, which measures with
			// graphics.getFont().
			isRedacted = isRedacted(text,hw);
		}

		//set back
		if(fontSizeNegative){
			ctm = (AffineTransform)oldCTM.clone();
			graphics.setTransform(ctm);
		}
		return isRedacted;
	}

	/**
	 * Tests each type 3 glyph box against the rectangles and writes a literal TJ without the
	 * redacted glyphs. The matrix changes happen inside saved graphics state, so only the rewrite
	 * leaves this method.
	 */
	private void redactType3Text(String shownText,String opStr, boolean byCharSpWs) throws PdfException, IOException{

		// An empty run leaves the original operator unchanged.
		if(shownText.equals(""))
			return;

		float hw, glyphWidth, advance = 0;
    	//First char code
    	int firstChar = this.currentFont.firstChar;

        PdfViewerFontType3 fontT3 = (PdfViewerFontType3)currentFont;
        double[] fontMatrix = fontT3.fontMatrix;

        //Get word and char spaces
    	float wordSpace = 0, charspace = 0;
    	// Spacing and adjustments count only when showText set byCharSpWs. Otherwise every glyph
    	// advances by its width alone.
    	if(byCharSpWs){
    		wordSpace = wordSpacing;
    		charspace = charSpacing;
    	}

    	// textAdvance collects advances in glyph space. showText converts the run total to text
    	// space through type3RunAdvance.
    	textAdvance = 0f;

		//if this is a new text block don't mess the previous CTM
		saveGraphicsState();

		// The matrix is built in order: an optional 180-degree flip, then the font matrix, then
		// the font size. Advances and boxes below are in glyph space.
		if(fontSizeNegative)
			updateCM(-1,0,0,-1,0,0);

		//apply fontMatrix
		updateCM((float)fontMatrix[0], (float)fontMatrix[1], (float)fontMatrix[2], (float)fontMatrix[3], (float)fontMatrix[4], (float)fontMatrix[5]);

		double[] fmatrix = new double[] {fontSize, 0, 0, fontSize, 0 ,0};

		updateCM((float)fmatrix[0], (float)fmatrix[1], (float)fmatrix[2], (float)fmatrix[3], (float)fmatrix[4], (float)fmatrix[5]);

		graphics.setTransform(ctm);

		// Boxes are placed from the running textAdvance and mapped through this starting
		// transform. The per-glyph updateCM and translate calls do not move them.
		AffineTransform originalTransform = graphics.getTransform();

		ArrayList removedXoffset = new ArrayList();
		ArrayList removedEventRate = new ArrayList();
		float removedText = 0f;

		for(int i = 0; i < shownText.length(); i++){
			char chr = shownText.charAt(i);
			float glyphAscent = fontT3.getCharAscent(chr);

			// The adjustment is taken only when spacing is in use and glyphWidths is longer than
			// the text.
			if(byCharSpWs && shownText.length() < glyphWidths.length)
				hw = glyphWidths[i+1];
			else
				hw = 0;

			// Same firstChar indexing as redactTextRuns: a code below firstChar uses its distance,
			// and an index past the table uses missingWidth.
			int itr = 0; //Get glyph width
      		if(chr >= firstChar)
      			itr = chr - firstChar;
      		else
      			itr = firstChar - chr;

      		if(currentFont.widths != null && itr < currentFont.widths.length)
      			glyphWidth = (float)currentFont.widths[itr];
      		else
      			glyphWidth = (float)currentFont.missingWidth;

			// Adjustment and spacing are divided by unitScale to bring them into glyph units. A
			// negative size negates the width part.
			if(fontSizeNegative)
				advance = -(glyphWidth - hw / fontT3.unitScale) + charspace * 1000f/fontT3.unitScale;
			else
				advance = (glyphWidth - hw / fontT3.unitScale) + charspace * 1000f/fontT3.unitScale;

    		if(shownText.charAt(i)==' ')
    			advance = advance + wordSpace * 1000f/fontT3.unitScale;

    		advance = advance*horizontalScale;

    		textAdvance = textAdvance + (float)advance;

			//Update CTM with advance
			float advMatrix[] = new float[] {1, 0, 0, 1, advance, 0};
			updateCM(advMatrix[0], advMatrix[1], advMatrix[2], advMatrix[3], advMatrix[4], advMatrix[5]);
			AffineTransform translation = AffineTransform.getTranslateInstance(advance,0);
			Rectangle2D r2d = null;

			// This is the glyph box in glyph space, from the running advance, the maximum glyph
			// height and the glyph's ascent. It is mirrored when the size is negative.
			if(fontSizeNegative)
				r2d = new Rectangle2D.Double(this.textAdvance - advance - advance, 0 - (fontT3.fontHeight - glyphAscent), advance, fontT3.fontHeight);
			else
				r2d = new Rectangle2D.Double(this.textAdvance-advance, 0 - glyphAscent, advance, fontT3.fontHeight);

			// With widths 600 then 400, the second box starts at 600 with width 400. Its
			// device-space bounds go to overlapsRedaction.
			Rectangle2D rcd = originalTransform.createTransformedShape(r2d).getBounds2D();

			if(overlapsRedaction(rcd))
			{
				removedEventRate.add(new Integer(i));
				// The removed width is put back into TJ units: glyph width times unitScale, minus
				// the adjustment, plus spacing times 1000.
				float removed = (float)((glyphWidth * fontT3.unitScale) - hw + (charspace * 1000f));
				if(shownText.charAt(i)==' ')
					removed += wordSpace * 1000f;

				removedText = removedText + removed;
				removedXoffset.add(new Float(removed));
			}
			else
				removedXoffset.add(new Float(hw));

			graphics.transform(translation);
		}

		// Puts back the state saved before the font matrix was applied, so ctm is the one showText
		// will translate.
		restoreGraphicsState();

		PdfTokenizerForRedaction tokenizer = (PdfTokenizerForRedaction)tokenProcessor.tokenizer;
		if(removedEventRate.size() > 0) {
        	// Uses the same all-removed and partly-removed output as redactTextRuns, but always as
        	// literal strings, with no hex variant.
        	if(removedEventRate.size() == shownText.length()) {
        		// there are no non-redacted chars
	        	if(opStr.equals("\'") || opStr.equals("\"")){
	        		tokenizer.replacePendingText((" T* [()" + ((Float)(-removedText)).toString() + "] TJ ").getBytes());

	        	}else {
	        		tokenizer.replacePendingText((" [()" + ((Float)(-removedText)).toString() + "] TJ ").getBytes());
	        	}
	        }
        	else
        	{
        		// if there are some unredacted chars .
	        	StringBuffer buff = new StringBuffer();

	        	if(opStr.equals("\'") || opStr.equals("\""))
	        		buff.append(" T* [(");
	        	else
	        		buff.append(" [(");

	        	// counter and baseShift work as in redactTextRuns: removed widths build up into
	        	// one negative number, and kept glyphs carry their own adjustment.
	        	float counter = 0;
	        	float baseShift = 0;
	        	for (int j = 0; j<shownText.length(); j++) {
	        		baseShift = ((Float)removedXoffset.get(j)).floatValue();

	        		if (removedEventRate.contains(new Integer(j))) {
	        			counter = counter + baseShift;
	        			baseShift = 0;
	        		}
	        		else
	        		{
	        			if (counter!=0){
	        				buff.append(")");
	        				buff.append(((Float)(-counter)).toString());
	        				counter = 0;
	        				buff.append("(");
	        			}

	        			char ch = shownText.charAt(j);

	        			switch(ch)
	        			{
		        			case '(':
		        				buff.append("\\(");
		        				break;

		        			case ')':
		        				buff.append("\\)");
		        				break;

		        			case '\\':
		        				buff.append("\\\\");
		        				break;

		        			case (char)0xFFFF:
		        				break;

		        			case '\n':
		        				buff.append("\\n");
		        				break;

		        			case '\r':
		        				buff.append("\\r");
		        				break;

		        			case '\b':
		        				buff.append("\\b");
		        				break;

		        			default:
		        				buff.append(ch);
		        				break;
	        			}

	        			if (baseShift != 0){
	        				buff.append(")");
	        				buff.append(((Float)baseShift).toString());

	        				if ((j+1) != shownText.length())
	        					buff.append("(");
	        			}
	        		}
	        	}

				if (!(buff.toString().charAt(buff.length()-1) == ')') || buff.toString().endsWith("\\)")) {
					if (baseShift == 0)
						buff.append(")");
				}

				if (counter != 0){
					buff.append(((Float)(-counter)).toString());
				}

				buff.append("] TJ ");

				try {
	        		tokenizer.replacePendingText(buff.toString().getBytes("ISO-8859-1"));
				} catch(UnsupportedEncodingException ex){
					throw new PdfException("Error occurrend while creating the content stream for redaction");
				}
        	}
		}
	}

	public void drawInlineImage(byte[] imgData) throws IOException, PdfException {}

	public void drawImageXObject(PdfStream imageXObject, boolean inMask) throws IOException, PdfException{}

	public void drawFormXObject(PdfStream formXObject) throws IOException, PdfException{}

	/**
	 * Each collected line element builds its text, in the order of the TreeMap's keys.
	 */
	public void endOfPage(){
	 	//Build the text of the collected line elements
	 	if(!lineElements.isEmpty()){
	 		Iterator iterator = lineElements.values().iterator();
	 		while(iterator.hasNext()){
	 			PdfPageLineElement lEle = (PdfPageLineElement)iterator.next();
		 		lEle.buildText();
    		}
    	}
    }

	public void clipPathUsingEvenOddRule(){}

	public void clipPathUsingNonZeroWindingRule(){}

	public void closeFillStrokePathUsingEvenOddRule(){}

	public void closeFillStrokePathUsingNonZeroWindingRule(){}

	public void closePath(){}

	public void curveTo_c(float x1, float y1, float x2, float y2,
								float x3, float y3){}

	public void curveTo_v(float x2, float y2, float x3, float y3){}

	public void curveTo_y(float x1, float y1, float x3, float y3){}

	public void drawXObject(String xobjectName) throws IOException, PdfException{}

	public void lineTo(float x, float y){}

	public void moveTo(float x, float y){}

	public void rectangleTo(double x1, double y1, double x2, double y2){}

	//*****************************private methods

	private boolean isRedacted(PdfTextDrawable viewerText, float hwidth){
		// Finds the glyph's bounds in device space and compares them with each rectangle in turn.
		// The first rectangle that equals or contains the bounds, or that intersects them with
		// redact-on-intersect set, decides true. Without that flag, the overlap must cover at
		// least three quarters of the text height.
		Shape currentTextShape = null;
		FontRenderContext frc = graphics.getFontRenderContext();

		// Free-type text supplies its own outline. An empty outline becomes a box hwidth wide and
		// fontHeight/1000 * size tall, so a fontHeight of 1000 at size 12 gives a height of 12.
		if(viewerText.isFreeTypeFontText())
		{
			currentTextShape = viewerText.getTextOutline();

			Rectangle2D boundsrct = currentTextShape.getBounds2D();

			//Atleast set the height if width is not available
			if(((boundsrct.getWidth() == 0) && (boundsrct.getHeight() == 0)))
			{
				boundsrct = new Rectangle2D.Double(boundsrct.getX(), boundsrct.getY(), hwidth, ((double)viewerText.fontHeight/(double)1000) * viewerText.getFontSize());
				currentTextShape = new GeneralPath(boundsrct);
			}
		}
		else
		{
			// Empty AWT text can never be redacted, so it returns false without measuring.
			if(viewerText.getText().length() == 0)
				return false;

			//Create the outline of the shown text
			Font fnt = graphics.getFont();
			Shape textLayoutOutline = buildTextOutline(fnt, frc, viewerText);

		  	// The outline is moved by the drawable's point, which is (0, -textRise) as built by
		  	// the callers.
		  	AffineTransform transform = AffineTransform.getTranslateInstance(viewerText.point.getX(), viewerText.point.getY());

		  	currentTextShape = ((GeneralPath)textLayoutOutline).createTransformedShape(transform);

			Rectangle2D boundsrct = currentTextShape.getBounds2D();

			//Atleast set the height if width is not available
			if(((boundsrct.getWidth() == 0) && (boundsrct.getHeight() == 0)))
			{
				// A glyph with no ink, such as a space, still gets a box: the font's string bounds
				// supply the height, and hwidth supplies the width.
				boundsrct = graphics.getFont().getStringBounds(viewerText.getText(), frc);
				Rectangle2D.Double newBounds = new Rectangle2D.Double(boundsrct.getX(), boundsrct.getY(), hwidth, boundsrct.getHeight());
				currentTextShape = new GeneralPath(newBounds);
			}
		}

		//Transform the shape using the graphics transform
		AffineTransform transform1 = graphics.getTransform();
		// The graphics transform holds the page transform plus the advances so far, so the bounds
		// end up in the rectangles' space.
		Shape out1 = transform1.createTransformedShape(currentTextShape);
		Rectangle2D outBounds = out1.getBounds2D();

		Rectangle2D redactionRect = null;
		boolean redact = false;

		for(int i = 0; i < this.redactionProperties.size(); i++)
		{
			redactionRect = ((PdfRedactionProperties)redactionProperties.get(i)).getRectangle();

			if(redactionRect.equals(outBounds) ||
				redactionRect.contains(outBounds))
			{
				redact = true;
				break;
			}

			//Redact if even a small portion of the object rectangle intersects with the
			//user specified rectangle
			else if(redactionRect.intersects(outBounds) &&
					((PdfRedactionProperties)redactionProperties.get(i)).isRedactOnIntersect())
			{
				redact = true;
				break;
			}

			//Redact if the intersection covers the height of the text or leaves
			//less than a quarter of it uncovered
			else if(redactionRect.intersects(outBounds) && !((PdfRedactionProperties)redactionProperties.get(i)).isRedactOnIntersect())
			{
				// Only the height of the overlap counts. For text 12 high, an overlap of 10 leaves
				// 2 (less than 3) and redacts, while an overlap of 8 leaves 4 and does not.
				Rectangle2D intersection = redactionRect.createIntersection(outBounds);
				if(intersection.getHeight() >= outBounds.getHeight() ||
				   (outBounds.getHeight() - intersection.getHeight() < (outBounds.getHeight()/4)))
				{
					redact = true;
					break;
				}
			}
		}

		return redact;
	}

	/**
	 * Builds the outline of the drawable's text with TextLayout, using the given font and render
	 * context. The size used for the outline comes from the drawable.
	 */
	private static Shape buildTextOutline(Font fnt, FontRenderContext fontRenderContext1, PdfTextDrawable text)
  	{
		Font font = fnt;
  		TextLayout textLayout;
  		Shape textLayoutOutline;
  		double textSize = text.getFontSize();

  		//If the font size is less than 20, create the textLayout using a font of size 20 and then
  		//scale the outline.
  		if(textSize < 20)
  		{
  			// Sizes below 20 are laid out at 20 and scaled by size/20, so size 10 uses a factor of
  			// 0.5.
  			Font textLayoutFont = font.deriveFont(20f);
  			textLayout = new TextLayout(text.getText(), textLayoutFont, fontRenderContext1);
  			textLayoutOutline = textLayout.getOutline(AffineTransform.getScaleInstance(textSize/20, textSize/20));
  		}
  		else
  		{
  			// At 20 or above, the font is used at its own size with an identity transform.
  			textLayout = new TextLayout(text.getText(), font, fontRenderContext1);
  			textLayoutOutline = textLayout.getOutline(new AffineTransform());
  		}

		return textLayoutOutline;
  	}


  /**
   * Applies only the equal-or-contains test and the redact-on-intersect test used by isRedacted. A
   * type 3 glyph box that only partly overlaps a rectangle without that flag is kept.
   */
  private boolean overlapsRedaction(Rectangle2D outerRect)
  {
		Rectangle2D outBounds = outerRect;

		Rectangle2D redactionRect = null;
		boolean redact = false;

		// Rectangles are checked in list order, and the first match ends the loop.
		for(int i = 0; i < this.redactionProperties.size(); i++)
		{
			redactionRect = ((PdfRedactionProperties)redactionProperties.get(i)).getRectangle();
			if(redactionRect.equals(outBounds) ||
				redactionRect.contains(outBounds))
			{
				redact = true;
				break;
			}
			else if(redactionRect.intersects(outBounds) &&
					((PdfRedactionProperties)redactionProperties.get(i)).isRedactOnIntersect())
			{
				redact = true;
				break;
			}
		}

		return redact;
	}

}
