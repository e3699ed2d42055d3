/*
 * Finds text on one PDF page that falls inside redaction rectangles and rewrites the text-showing
 * operators so those glyphs are dropped while later text keeps its position. Path, clip, image and
 * pattern callbacks do nothing, so the renderer draws nothing. For each string, showText decodes
 * it with getActualtext, whose helpers also fill TJWidthArray with the spacing numbers, then
 * passes it to renderType3Text or renderText. Those methods advance matrix and the Graphics2D
 * transform glyph by glyph and test each glyph box against redactRegions. The text operator in the
 * innermost content stream is then replaced with kept characters plus negative spacing equal to
 * the removed advance. Form XObjects run as nested streams through runContentStream, and a
 * rewritten form gets a new object number; the expected call order is constructor,
 * startProcessing, endOfPage, dispose.
 */
package com.brinemex.pdfone;

import com.brinemex.pdfone.graphics.PdfBrush;
import com.brinemex.pdfone.graphics.PdfPen;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Stack;
import java.util.TreeMap;

/**
 * Content-stream renderer that measures text instead of painting it; its only output is the byte
 * replacement it asks of the current RedactingContentStream for each text operator that touches a
 * redact region.
 */
class TextRedactingRenderer extends ContentStreamRenderer
{
	/**
	 * Regions handed in by the constructor; each glyph box is transformed to device space with the
	 * graphics transform and then compared with every region's getBounds.
	 */
	private ArrayList<RedactRegion> redactRegions;
	/**
	 * 10x10 image that exists only so that graphics has a Graphics2D to carry transforms and
	 * fonts; it is created in startProcessing and released in dispose.
	 */
	private BufferedImage scratchImage;

	/**
	 * Computed once when the class loads, from whether a system property contains a substring; in
	 * renderText, when it is set, font metrics come from measureGraphics instead of graphics.
	 */
	private static final boolean hasPlatformFlag = System.getProperty(
		PdfRenderingOptions.decode("")).toLowerCase().indexOf(
			PdfFileAttachment.decode(""))!=-1;
	/**
	 * Created lazily in renderText, and only when hasPlatformFlag is set, so dispose checks it for
	 * null before flushing it.
	 */
	private BufferedImage measureImage;
	/**
	 * Ordered map whose values endOfPage casts to TextBlock and lays out in key order.
	 */
	TreeMap deferredRedactions;

	/**
	 * Graphics of measureImage, used only to read FontMetrics; null until the first non-embedded
	 * font is measured with hasPlatformFlag set.
	 */
	private Graphics2D measureGraphics;
	/**
	 * Parsers of the form XObject streams being run, innermost on top; when the stack is empty,
	 * text rewrites go to the page parser held by contentProcessor.
	 */
	Stack contentStack;

	/**
	 * Processor over the page content, built in the constructor with inline images skipped and run
	 * by startProcessing.
	 */
	ContentStreamProcessor contentProcessor;

	/**
	 * Kept in step with matrix by every text translation, because glyph bounds are computed from
	 * graphics.getTransform() and not from matrix itself.
	 */
	private Graphics2D graphics;

	/**
	 * Path construction, painting and clipping do not affect where text lies, so this callback and
	 * the other path, fill, stroke and clip callbacks have empty bodies.
	 */
	public void curveTo_v(float x2, float y2, float x3, float y3){}

	public void strokePath(String str){}

	public void fillStrokePathUsingNonZeroWindingRule()
	{

	}

	/**
	 * Handles a string in a Type 3 font. The CTM becomes font matrix times font size times the
	 * leading TJ shift, the loop advances one glyph width per character and tests each glyph box,
	 * and the operator is rewritten afterwards. Graphics state, resources and Type 3 variables are
	 * saved before the loop and restored after it in reverse order, so glyph-space changes do not
	 * leak into later text.
	 */
	protected void renderType3Text(String text,String operator,boolean hasTJ)
		throws PdfException, IOException
	{
		int i=0;
		float wSpace=0;
		float charSpace=0;
		// Returns before anything is saved or pushed, so the save and restore pairs below stay
		// balanced for empty strings.
		if(text.equals("")) return;
		int origFirstChar=0;
		double[] fontMatrix;
		double ascent=0;
		double descent=0;
		double height;
		float scaledWidth;

		Type3Font f;
		// firstChar is read before the cast because widths are indexed by the character's distance
		// from it.
		origFirstChar=pdfViewerFont.firstChar;
		f=(Type3Font)pdfViewerFont;
		fontMatrix=f.getFontMatrix();

		/* if there is TJ operator present then only add Tc and Tw */
		if(hasTJ){
			wSpace=wordSpace;
			charSpace=(float)TcCharSpace;
		}
		textWidth=0;
		// Absolute values are used because fonts may store descent as a negative number; when both
		// are zero, the loop below reads them from a glyph BBox instead.
		ascent=Math.abs(f.ascent);
		descent=Math.abs(f.descent);
		height=ascent+descent;

		storeVariablesBeforeType3Operations();
		saveGraphicsState();

		/* Flip for rotated text */
		if(isRotatedText)
			updateCM(-1,0,0,-1,0,0);
		/* First concatenate the Fontmatrix to CTM
		* Fontmatrix a,b,c,d,e,f */
		updateCM((float)fontMatrix[0],(float)fontMatrix[1],(float)fontMatrix[2],
			(float)fontMatrix[3],(float)fontMatrix[4],(float)fontMatrix[5]);


		// Scales glyph space by the font size after the font matrix; with a font matrix of 0.001
		// and size 12, one glyph unit becomes 0.012 user units.
		double[] textMatrix={this.fontSize,0.0,0.0,this.fontSize,0.0,0.0};
		// The same getResources test is repeated after the loop, so the push here and the pop
		// there happen together or not at all.
		PdfObject resource=f.getResources();
		if(resource!=null)
			pushToMiscResourceStack(resource);
		updateCM((float)textMatrix[0],(float)textMatrix[1],(float)textMatrix[2],
			(float)textMatrix[3],(float)textMatrix[4],(float)textMatrix[5]);
		float[] objArray;

		float tw;
		// Entry 0 is the number written before the first string of a TJ array; the getTextFrom
		// helpers size TJWidthArray at text length plus one, so entry 0 exists.
		tw=TJWidthArray[0];

		/* Leading TJ adjustment, made negative since it moves the text to the left */
		tw=-tw/f.getGlyphSpaceScale();

		if(isRotatedText)
		{
			// The CTM was flipped with -1,-1 for rotated text, so the shift changes sign to keep
			// its direction on the page.
			tw*=-1;
		}
		// When writingMode equals 5 the leading shift goes along y; otherwise it goes along x.
		if(pdfViewerFont.writingMode == 5)
		{
			objArray= new float[]{1,0,0,1,0,tw};
			updateCM(objArray[0],objArray[1],objArray[2],
				objArray[3],objArray[4],objArray[5]);
		}
		else
		{
			objArray= new float[]{1,0,0,1,tw,0};
			updateCM(objArray[0],objArray[1],objArray[2],
				objArray[3],objArray[4],objArray[5]);
		}
		// The text matrix has to be set on the AWT graphics separately
		graphics.setTransform(matrix);

		// rotation angle of the glyph transform
		AffineTransform glyphTransformMatrix = this.graphics.getTransform();
		// Angle of the text y axis. Unrotated text has shearY 0 and scaleY above 0, which gives 0
		// degrees and selects the -ascent box origin below; a positive angle selects -descent.
		double textRotationAngle = Math.toDegrees(
			Math.atan2(glyphTransformMatrix.getShearY(), glyphTransformMatrix.getScaleY()));

		// redactedWidths gets one entry per character: the TJ number that follows a kept
		// character, or the advance removed with a redacted one. redactedCharIndices lists the
		// redacted positions.
		ArrayList redactedWidths = new ArrayList();
		ArrayList redactedCharIndices = new ArrayList();
		boolean redact;
		float totalRedactedWidth = 0f;
		for(i=0;i<text.length();i++)
		{
			setCurrentType3CharCode(text.charAt(i));
			// When the font reports no ascent or descent, the first glyph with a BBox supplies
			// them, since a nonzero value stops this lookup for later characters.
			if(ascent == 0 && descent == 0)
			{
				objArray = f.getGlyphBBox(text.charAt(i));
				if(objArray != null)
				{
					ascent = Math.abs(objArray[3]);
					descent = Math.abs(objArray[1]);
					height = ascent + descent;
				}
			}
			tw=0;
			// TJWidthArray[i+1] is the number written after character i; it is read only when the
			// array is longer than the text, as the getTextFrom helpers make it.
			if((hasTJ)&&(text.length()<TJWidthArray.length))
				tw=TJWidthArray[i+1];
			int charIndex;
			// With firstChar 32, the character 'A' (65) gives index 33; codes below firstChar use
			// the distance instead, so the index does not go negative.
			if(text.charAt(i) >= origFirstChar)
			{
				charIndex=text.charAt(i) -origFirstChar;
			}
			else
			{
				charIndex=origFirstChar-text.charAt(i);
			}

			float glyphWidth;
			// A missing widths array, or an index past its end, falls back to missingWidth.
			if((((GlyphEncoderBase)pdfViewerFont).widths != null)
				&&(charIndex <((GlyphEncoderBase)pdfViewerFont).widths.length))
				glyphWidth = ((GlyphEncoderBase)pdfViewerFont).widths[charIndex];
			else
			{
				glyphWidth = ((GlyphEncoderBase)pdfViewerFont).missingWidth;
			}

			// Advance = glyph width minus the TJ number, plus Tc converted to glyph units. With
			// width 600, tw 0, Tc 0 and scale 1 this gives 600, which Tz then scales. Rotated text
			// negates the glyph part to match the flipped CTM.
			if(this.isRotatedText)
			{
				scaledWidth  = ((glyphWidth-
					tw/f.getGlyphSpaceScale()) *-1)+charSpace*1000f/f.getGlyphSpaceScale();
			}
			else
				scaledWidth  = ((glyphWidth-
					tw/f.getGlyphSpaceScale()) *1f)+charSpace*1000f/f.getGlyphSpaceScale();
			// Word spacing applies only to the space character, the single-byte rule for Tw.
			if(text.charAt(i)==' ')
			{
				scaledWidth  += (wSpace*1000f/f.getGlyphSpaceScale());
			}
			scaledWidth  *= TzHorizontalScale;

			// Running advance from the start of the string; it places each glyph box and is
			// reported through storeTextWidthAfterType3Text.
			textWidth+=scaledWidth ;

			// After every glyph, translate the text matrix.
			float [] currentTM={1,0,0,1,scaledWidth ,0};
			updateCM(currentTM[0],currentTM[1],currentTM[2],currentTM[3],currentTM[4],currentTM[5]);
			// The per-glyph translation is applied to graphics after the test, but
			// glyphTransformMatrix was captured once before the loop, so each box is placed by its
			// textWidth offset from the string's start.
			AffineTransform translateToBeRm = AffineTransform.getTranslateInstance(scaledWidth , 0d);
			Rectangle2D.Double glyphBounds  = null;

			if(this.isRotatedText)
			{
				// For rotated text the box starts one more advance to the left, because the
				// advances here are negative.
				glyphBounds = new Rectangle2D.Double(textWidth -scaledWidth -
					scaledWidth,0.0-descent,scaledWidth ,height);
			}
			else
			{
				if(textRotationAngle > 0)
					glyphBounds = new Rectangle2D.Double(textWidth -
						scaledWidth,0.0-descent,scaledWidth ,height);
				else
					glyphBounds = new Rectangle2D.Double(textWidth -
						scaledWidth,0.0-ascent,scaledWidth ,height);
			}
			// This overload transforms the text-space box to device space and applies the 40
			// percent overlap rule against every region.
			redact = this.isInsideRedactRegions(glyphBounds,glyphTransformMatrix);
			if(redact)
			{
				redactedCharIndices.add(new Integer(i));
				// Advance removed with this glyph, accumulated into the negative spacing written
				// in place of the redacted run.
				float extraSpacing = (glyphWidth * f.getGlyphSpaceScale()) - tw + charSpace * 1000f / f.getGlyphSpaceScale();
				if(text.charAt(i) ==' ')
				{
					extraSpacing  += (wSpace*1000f/f.getGlyphSpaceScale());
				}
				totalRedactedWidth += extraSpacing;
				redactedWidths.add(new Float(extraSpacing));
			}
			else
				redactedWidths.add(new Float(tw));
			graphics.transform(translateToBeRm);
		}
		// Reports the total advance before the state is restored, so the caller can move past the
		// whole string.
		storeTextWidthAfterType3Text(textWidth, f.getFontMatrix()[0]);
		restoreGraphicsState();
		PdfObject objPushedToResourceStack = f.getResources();
		if (objPushedToResourceStack != null)
			popFromMiscResourceStack();
		restoreVariablesAfterType3Operations();
		RedactingContentStream contentStream;
		// Text found while a form runs must be rewritten in that form's stream, which is the top
		// of contentStack.
		if(this.contentStack.isEmpty())
			contentStream = (RedactingContentStream) this.contentProcessor.contentParser;
		else
			contentStream = (RedactingContentStream) this.contentStack.peek();
		// When no glyph is redacted, the content stream is left untouched.
		if(redactedCharIndices.size() > 0)
		{
			// Every glyph is redacted, so the replacement holds no characters. It keeps the
			// leading TJ number when it is non-zero and adds -totalRedactedWidth, so text after
			// the operator stays where it was.
			if(redactedCharIndices.size() == text.length())
			{
				if (!operator.equals("") && !operator.equals(""))
				{
					if(TJWidthArray[0] != 0.0f)
						contentStream.replaceCurrentTextWithRedactedBytes(new StringBuffer().append(
							PdfFileAttachment.decode("")).append(String.valueOf(
								TJWidthArray[0])).append(PdfRenderingOptions.decode("")).append(String.valueOf(
									-totalRedactedWidth)).append(PdfFileAttachment.decode("")).toString().getBytes());
					else
						contentStream.replaceCurrentTextWithRedactedBytes(new StringBuffer().append(
							PdfRenderingOptions.decode("")).append(String.valueOf(
								-totalRedactedWidth)).append(PdfFileAttachment.decode("")).toString().getBytes());
				}
				else
				{
					if(TJWidthArray[0] != 0.0f)
						contentStream.replaceCurrentTextWithRedactedBytes(new StringBuffer().append(
							PdfRenderingOptions.decode("")).append(String.valueOf(
								TJWidthArray[0])).append(PdfFileAttachment.decode("")).append(String.valueOf(
									-totalRedactedWidth)).append(PdfRenderingOptions.decode("")).toString().getBytes());
					else
						contentStream.replaceCurrentTextWithRedactedBytes(new StringBuffer().append(
							PdfFileAttachment.decode("")).append(String.valueOf(
								-totalRedactedWidth)).append(PdfRenderingOptions.decode("")).toString().getBytes());
				}
			}
			else
			{
				// Some glyphs remain. The replacement is a spacing array that starts with the
				// leading number, if any, and then alternates kept characters with spacing
				// numbers.
				StringBuffer replacementArray = new StringBuffer();
				if (!operator.equals("") && !operator.equals(""))
				{
					if(TJWidthArray[0] != 0.0f)
						replacementArray.append(new StringBuffer().append(
							PdfFileAttachment.decode("")).append(String.valueOf(
								TJWidthArray[0])).append(PdfRenderingOptions.decode("")).toString());
					else
						replacementArray.append(PdfFileAttachment.decode(""));
				}
				else
				{
					if(TJWidthArray[0] != 0.0f)
						replacementArray.append(new StringBuffer().append(
							PdfRenderingOptions.decode("")).append(String.valueOf(
								TJWidthArray[0])).append(PdfFileAttachment.decode("")).toString());
					else
						replacementArray.append(PdfRenderingOptions.decode(""));
				}
				// Widths of consecutive redacted characters are summed and written as a single
				// negative number before the next kept character. With A, B, C where B is redacted
				// and 600 wide (tw 0), the output is A, then -600, then C.
				float currentRedactedOffset = 0f;
				float expression = 0f;
				for(i=0;i<text.length();i++)
				{
					Float value = (Float)redactedWidths.get(i);
					expression = value.floatValue();
					if(redactedCharIndices.contains(new Integer(i)))
					{
						currentRedactedOffset = currentRedactedOffset + expression;
						expression = 0f;
					}
					else
					{
						if(currentRedactedOffset != 0.0f)
						{
							replacementArray.append(PdfRenderingOptions.decode(""));
							currentRedactedOffset = currentRedactedOffset*-1;
							replacementArray.append(String.valueOf(currentRedactedOffset));
							currentRedactedOffset = 0;
							replacementArray.append(PdfFileAttachment.decode(""));
						}
						// Characters that are special inside a PDF literal string get a
						// replacement string from the decode helpers instead of being copied; the
						// placeholder for an empty TJ string writes nothing.
						switch(text.charAt(i))
						{
							case '(':
								replacementArray.append(PdfFileAttachment.decode(""));
								break;
							case ')':
								replacementArray.append(PdfRenderingOptions.decode(""));
								break;
							case '\\':
								replacementArray.append(PdfRenderingOptions.decode(""));
								break;
							case '\b':
								replacementArray.append(PdfFileAttachment.decode(""));
								break;
							case '\n':
								replacementArray.append(PdfRenderingOptions.decode(""));
								break;
							case '\r':
								replacementArray.append(PdfFileAttachment.decode(""));
								break;
							case '\uFFFF':
								break;
							default:
								replacementArray.append(text.charAt(i));
								break;
						}
						// The kept character's own TJ number is written after it; the separator is
						// left out after the last character.
						if(expression != 0.0f)
						{
							replacementArray.append(PdfRenderingOptions.decode(""));
							replacementArray.append(String.valueOf(expression));
							if(i+1 != text.length())
								replacementArray.append(PdfFileAttachment.decode(""));
						}
					}
				}
				// Decides whether a closing sequence is needed from the last character written and
				// from whether the last character had a spacing number.
				if((replacementArray.toString().charAt(replacementArray.length()-1) != ')'
					|| replacementArray.toString().endsWith(PdfRenderingOptions.decode("")))
					&& expression == 0.0f)
				{
					replacementArray.append(PdfFileAttachment.decode(""));
				}
				// A redacted run at the end of the string is written as a final negative number,
				// so the advance after the operator is preserved.
				if(currentRedactedOffset != 0.0f)
				{
					currentRedactedOffset = currentRedactedOffset*-1;
					replacementArray.append(String.valueOf(currentRedactedOffset));
					currentRedactedOffset = 0f;
				}
				replacementArray.append(PdfRenderingOptions.decode(""));
				// The encoding name also comes from the decode helpers; an unsupported encoding is
				// reported as a PdfException.
				try
				{
					byte[] bytes = replacementArray.toString().getBytes(PdfFileAttachment.decode(""));
					contentStream.replaceCurrentTextWithRedactedBytes(bytes);
				}
				catch(UnsupportedEncodingException e)
				{
					throw new PdfException(PdfRenderingOptions.decode(""));
				}
			}
		}
		isTd_used = true;
	}

	/**
	 * Removes the first and last characters of str, its delimiters, and maps the rest through the
	 * CID font when the font uses CID mapping and its fontType is 4. When asked, it sets
	 * TJWidthArray to zeros, text length plus one, as a Tj string has no spacing numbers. str
	 * needs at least two characters; escape sequences are decoded by getTextFromSqrCurly before it
	 * calls this method.
	 */
	protected String getTextFromCurly(String str,boolean getCharWidthArray,HashMap actualText)
		throws PdfException
	{
		int strLen=str.length();
		String tmpString1=str.substring(1,strLen-1);

		if ((pdfViewerFont.usesCidMapping) && (pdfViewerFont.fontType==4))
		{
			if (pdfViewerFont.isEmbedded())
				tmpString1=((CidFont)pdfViewerFont).getCIDTextForEmbFont(tmpString1,false,actualText);
			else
				tmpString1=((CidFont)pdfViewerFont).getCIDTextForNonEmbFont(tmpString1,false,actualText);
		}

		if(getCharWidthArray)
		{
			TJWidthArray=new float[tmpString1.length()+1];
		}
		return tmpString1;
	}

	public void fillPath(){}

	/**
	 * Runs a form XObject as a nested content stream. First its resources are pushed and a prefix
	 * built from the form dictionary is run. Then its decompressed content is run, which may
	 * rewrite text, and a closing stream follows. If any form since the last clear was rewritten,
	 * this one is stored under a new object number and referenced from xObjects.
	 */
	public void drawFormXObject(PdfStream formXObject,
		String xobjectName,Map xObjects) throws IOException,PdfException
	{
		byte[] contentData;
		boolean isPushedToMiscResourceStack = false;
		PdfDict streamDictionary = formXObject.getDictionary();
		PdfName n = new PdfName("");
		PdfObject resourceDictionary = getObject(streamDictionary.getValue(n));
		// Only dictionary resources are pushed; the flag makes sure the pop at the end matches
		// this push.
		if(resourceDictionary!= null)
		{
			if(resourceDictionary instanceof PdfDict)
			{
				pushToMiscResourceStack(resourceDictionary);
				isPushedToMiscResourceStack = true;
			}
		}

		// The stream must be decompressed before its buffer is read, or the parser would see
		// encoded bytes.
		decompressStream(formXObject);
		ByteBuffer byteBuffer=formXObject.getBuffer();

		n=new PdfName("");
		PdfObject formXobjectForSaveGraphicState=getObject(streamDictionary.getValue(n));
		n=new PdfName("");
		PdfObject formXobjectForRestoreGraphicState=getObject(streamDictionary.getValue(n));

		// The prefix starts with a 'q', followed by the dictionary array entries when present, so
		// they run before the form's own content.
		contentData=getBytesToRenderBeforeFormXObject(formXobjectForSaveGraphicState,formXobjectForRestoreGraphicState);
		if(contentData != null)
		{
			runContentStream(contentData);
		}

		// Copies limit bytes out of the buffer so runContentStream gets a plain array.
		contentData = new byte[byteBuffer.limit()];
		byteBuffer.get(contentData,0,byteBuffer.limit());
		if (contentData!=null)
		{
			// A non-null result means text in this form was rewritten; those bytes become the
			// stream buffer and one dictionary entry is dropped with the old buffer.
			contentData = runContentStream(contentData);
			if(contentData != null)
			{
				this.formXObjectHeirarchyModifiedStack.push(new Boolean(true));
				n = new PdfName("");
				formXObject.streamDict.entries.remove(n);
				formXObject.streamBuffer = ByteBuffer.wrap(contentData);
			}
			else
			{
				formXObjectHeirarchyModifiedStack.push(new Boolean(false));
			}

			// The flag stack is cleared only when the resource stack empties, so it holds the
			// flags of every form processed since then; one true flag gives each of them a new
			// object.
			if(formXObjectHeirarchyModifiedStack.contains(new Boolean(true)))
			{
				// the modified form gets a new object number
				formXObject.originalObjNo = 0;

				formXObject.objNumber = document.getNewObjNo(
					document,formXObject.originalObjNo);

				xObjects.put(new PdfName(xobjectName),
					new PdfIndirectReference(formXObject.objNumber,0));

				// newObjects is created on first use; the document writes these added objects.
				if (document.newObjects == null)
					document.newObjects = new ArrayList();

				document.newObjects.add(formXObject);
			}
		}

		// The closing content stream from the decode helpers runs after the form's content, paired
		// with the prefix run above.
		contentData=PdfFileAttachment.decode("").getBytes();
		runContentStream(contentData);

		if(isPushedToMiscResourceStack == true)
			popFromMiscResourceStack();

		// An empty resource stack means the last pushed form has been popped, so the modified
		// flags are dropped and the next form starts fresh.
		if(miscResourceStack.isEmpty())
			formXObjectHeirarchyModifiedStack.clear();
	}

	public void closeFillStrokePathUsingEvenOddRule()
	{

	}

	/**
	 * Builds the text-space box of one glyph for a font processor font: width
	 * measuredWidthInPoints, top at minus rise minus ascent, height ascent plus descent. It takes
	 * the device-space bounds through the graphics transform and tests them with a TextObject
	 * carrying that font's metrics. Rotated text is tested under a -1,-1 flip, which is undone
	 * from a clone before returning.
	 */
	protected boolean drawBaseLineUsingFontProcessorFont(String encodedText,
		float measuredWidthInPoints,double ascent,double descent,double height)
		throws PdfException, IOException
	{
		AffineTransform origMatrix = null;
		if(this.isRotatedText)
		{
			// A clone is kept so the flip can be undone exactly; scaling back by -1 again could
			// drift through rounding.
			origMatrix = (AffineTransform)this.matrix.clone();
			this.matrix.scale(-1d,-1d);
			this.graphics.setTransform(matrix);
		}
		float temp=0.0f;
		float currentTextRise = this.textRise;
		// First adjust text rise
		temp+=currentTextRise;
		if(this.dashPattern !=null)
		{
			setDashPattern(dashPattern,dashPhase);
		}
		boolean isRedact = false;
		double ascentOfFont = this.pdfViewerFont.fontProcessorFont.getAscent();
		double descentOfFont  = this.pdfViewerFont.fontProcessorFont.getDescent();
		double units_per_em = this.pdfViewerFont.fontProcessorFont.getUnits_per_em();

		AffineTransform glyphTransformMatrix = this.graphics.getTransform();
		Rectangle2D.Double glyphBounds = null;
		if (this.isRotatedText)
		{
			double widthScale = glyphTransformMatrix.getScaleX();
			double heightScale = glyphTransformMatrix.getScaleY();
			if (widthScale < 0 && heightScale < 0)
			{
				this.textWidth = Math.abs(this.textWidth);
				// With ascent 9, descent 3 and rise 0 the box spans y from -9 to 3 around the
				// baseline.
				glyphBounds = new Rectangle2D.Double(
					0, (0-currentTextRise)-ascent, measuredWidthInPoints, height);
			}
			else
			{
				this.textWidth = Math.abs(this.textWidth);
				glyphBounds = new Rectangle2D.Double(
					0-measuredWidthInPoints, (0-currentTextRise)-ascent, measuredWidthInPoints, height);
			}
		}
		else
			glyphBounds = new Rectangle2D.Double(
				0, (0-currentTextRise)-ascent, measuredWidthInPoints, height);
		// Regions are axis-aligned, so the transformed box is reduced to its bounding rectangle
		// before comparison.
		Shape s = glyphTransformMatrix.createTransformedShape(glyphBounds);
		Rectangle2D bounds = s.getBounds2D();
		// Brush and pen are cloned so the TextObject does not share state that later operators
		// change.
		PdfBrush penBrush = (PdfBrush)this.pdfBrush.clone();
		PdfPen pen=(PdfPen)this.pdfPen.clone();
		Point2D.Float penTraslate = new Point2D.Float(
			0, ((0 - temp)));
		String fontFamilyName = ((GlyphEncoderBase)this.pdfViewerFont).familyName;
		int fontFlags = ((GlyphEncoderBase)this.pdfViewerFont).flags;
		int fontType = (this.pdfViewerFont).fontType;
		TextObject text = new TextObject(encodedText,
			bounds, fontFamilyName, fontType, fontFlags, this.fontSize,
			ascentOfFont,descentOfFont,units_per_em,
			penBrush,pen, penTraslate,this.textRenderMode);

		isRedact = this.isInsideRedactRegions(text, measuredWidthInPoints, bounds);
		if(this.isRotatedText)
		{
			this.matrix = (AffineTransform)origMatrix.clone();
			this.graphics.setTransform(this.matrix);
		}
		return isRedact;
	}

	/**
	 * Returns true when any region covers the text. The passed bounds are used unless the text has
	 * an empty outline; then they are rebuilt from the outline origin, the given width and an
	 * ascent-based height. A region matches when it equals or contains the bounds, or, with
	 * integer-truncated rectangles, when it overlaps at least 40 percent of both the width and the
	 * height. Partial overlap in the first pass also needs allowsPartialOverlap.
	 */
	protected boolean isInsideRedactRegions(TextObject text, float width, Rectangle2D bounds)
	{
		Shape textOutlineTranformed = null;
		Shape textOutline = null;
		FontRenderContext fontRenderContext =
			this.graphics.getFontRenderContext();
		if (text.isFreeTypeFontText())
		{
			textOutline = text.getTextOutline();
			// An empty outline, from a blank glyph, would fail every overlap test, so a box of the
			// given width and ascent/1000 times the font size stands in for it.
			if((textOutline.getBounds2D().getWidth() == 0 && (textOutline.getBounds2D().getHeight() == 0)))
			{
				Shape rectOutline= new GeneralPath(new Rectangle2D.Double(textOutline.getBounds2D().getX(),
					textOutline.getBounds2D().getY(), width,
					((text.fontAscent/1000.0)*text.getFontSize())));
				AffineTransform glyphTransformMatrix = this.graphics.getTransform();
				textOutlineTranformed = glyphTransformMatrix.createTransformedShape(rectOutline);
				bounds = textOutlineTranformed.getBounds2D();
			}
		}
		else
		{
			// Text without characters is treated as not redacted, without laying out an outline.
			if (text.getText().length() == 0)
				return false;

			textOutline = this.createTextOutline(this.graphics, this.graphics.getFont(), fontRenderContext, text);
			// The outline is moved by the TextObject position, which carries the text rise.
			textOutlineTranformed  = ((GeneralPath) textOutline).createTransformedShape(
				AffineTransform.getTranslateInstance(text.position.getX(), text.position.getY()));
			// When the Java outline is empty, the font's string bounds give the height and the
			// measured width gives the extent.
			if((textOutlineTranformed.getBounds2D().getWidth() == 0) && (textOutlineTranformed.getBounds2D().getHeight() == 0))
			{
				// no outline, use the string bounds of the font instead
				Rectangle2D stringBounds = this.graphics.getFont().getStringBounds(text.getText(), fontRenderContext);
				Rectangle2D.Double rectOutline= new Rectangle2D.Double(stringBounds.getX(), stringBounds.getY(), width, stringBounds.getHeight());
				AffineTransform glyphTransformMatrix = this.graphics.getTransform();
				textOutlineTranformed = glyphTransformMatrix.createTransformedShape(new GeneralPath(rectOutline));
				bounds = textOutlineTranformed.getBounds2D();
			}
		}

		float threshold = (float) 0.4;
		boolean isRedact = false;
		RedactRegion region = null;
		for(int i=0;i<redactRegions.size();++i)
		{
			region = (RedactRegion)redactRegions.get(i);
			if(region.getBounds().equals(bounds) || region.getBounds().contains(bounds))
			{
				isRedact = true;
				break;
			}
			if(region.getBounds().intersects(bounds) && region.allowsPartialOverlap())
			{
				Rectangle2D r1 = region.getBounds();
				Rectangle2D r2 = r1.createIntersection(bounds);
				// With bounds of 10 by 12, an intersection of 5 by 6 passes, since 5 >= 4 and 6 >=
				// 4.8.
				if (r2.getHeight()>= (threshold * bounds.getHeight()) && r2.getWidth()>=(threshold * bounds.getWidth()))
				{
					isRedact = true;
					break;
				}
				// When the font gives no descent, the box height may exceed the real glyph, so the
				// overlap height is compared with ascent/1000 times the font size; ascent 700 at
				// size 10 expects 7, so 2.8 is enough.
				if (r2.getWidth()>= (threshold * bounds.getWidth()) && this.pdfViewerFont.descent==0 && this.pdfViewerFont.ascent>0)
				{
					double expectedHeight = (this.pdfViewerFont.ascent / 1000f) * this.fontSize;
					if (r2.getHeight()>= (threshold * expectedHeight))
					{
						isRedact = true;
						break;
					}
				}
			}

			if(isRedact == false)
			{
				Rectangle2D r=region.getBounds();
				// Truncation to int lets a box with fractional edges just past a region still
				// count. Region (0,0,100.4,20) and bounds (0.6,0,100.2,20) both become
				// (0,0,100,20), which are equal.
				Rectangle r1 = new Rectangle((int) r.getX(), (int) r.getY(),
					(int) r.getWidth(), (int) r.getHeight());
				Rectangle r2 = new Rectangle((int) bounds.getX(), (int) bounds.getY(),
					(int) bounds.getWidth(), (int) bounds.getHeight());
				if(r1.equals(r2) == true || r1.contains(r2) == true)
				{
					isRedact = true;
					break;
				}
				if(r1.intersects(r2) == true)
				{
					Rectangle2D ri = (Rectangle2D)region.getBounds().createIntersection(bounds);
					if (ri.getHeight() >=  (threshold * bounds.getHeight()) && ri.getWidth() >=  (threshold * bounds.getWidth()))
					{
						isRedact = true;
						break;
					}
				}
			}
		}
		return isRedact;
	}

	public void lineTo(float x, float y)
	{

	}

	/**
	 * Dispatches on the first character of the operand: '[' to the TJ array parser, '(' to the
	 * literal string parser and '<' to the hex string parser. Each path sets TJWidthArray, and any
	 * other first character yields an empty string. text must not be empty.
	 */
	protected String getActualtext(String text,HashMap actualText) throws PdfException
	{
		int j=1;
		String textAfterCharParan = "";
		if(text.charAt(j-1)=='[')
		{
			int textIndex=0;

			while((textIndex < text.length())&&((text.charAt(textIndex )!='(') && (text.charAt(textIndex )!='<')))
			{
				textIndex++;
			}

			textAfterCharParan=getTextFromSqrCurly(text,actualText);
		}
		else if(text.charAt(j-1)=='(')
		{
			textAfterCharParan = getTextFromCurly(text,true,actualText);
		}
		else if(text.charAt(j-1)=='<')
		{
			textAfterCharParan = getTextFromAngle(text,true,actualText);
		}
		return textAfterCharParan;
	}

	public void moveTo(float x, float y){}

	/**
	 * Runs bytes through a new processor with its parser on contentStack, so text handlers rewrite
	 * this stream and not the enclosing one. It returns the redacted bytes, or null when the
	 * parser is not a RedactingContentStream or produced no output.
	 */
	private byte[] runContentStream(byte[] contentBuffer) throws IOException,PdfException
	{
		ContentStreamProcessor streamProcessor =
			new ContentStreamProcessor(this, contentBuffer);
		contentStack.push(streamProcessor.contentParser);
		streamProcessor.renderContents();
		contentStack.pop();
		byte[] result = null;
		if(streamProcessor.contentParser instanceof RedactingContentStream)
		{
			ByteArrayOutputStream redactedOutput =
				((RedactingContentStream) streamProcessor.contentParser).redactedOutput;
			if(redactedOutput != null && redactedOutput.size() > 0)
				result = redactedOutput.toByteArray();
		}
		else
			result = null;
		return result;
	}

	public void clipPathUsingNonZeroWindingRule(){}

	/**
	 * initialize runs first and graphics is created before renderContents, because every text
	 * handler reads and changes the graphics transform.
	 */
	public void startProcessing()
	{
		/* First create the required image and graphics from it*/
		super.initialize();
		scratchImage = new BufferedImage(10,10,BufferedImage.TYPE_INT_RGB);
		graphics = scratchImage.createGraphics();

		contentProcessor.renderContents();
	}

	public void clipPath()
	{

	}

	protected String getTextFromSqrCurly(String str,HashMap actualText) throws PdfException
	{
		String tmp="";
		String strReturned="";
		boolean isWidthArrayAllocated=false;
		boolean isInsideParen=false;
		ArrayList widthArray=new ArrayList();
		int m=0,n=0,j,strLen;
		StringBuilder TempStringToStoreStringTillParenthesis=new StringBuilder();

		strLen=str.length()-1;
		j=1;
		firstTJCharWidthBeforeParan=false;

		while(j<strLen)
		{
			String tempStringToGetCharSpaceAfterPara = TempStringToStoreStringTillParenthesis.toString().trim();
			// A number waiting in the buffer is recorded before the string that follows it. For
			// '<' the loop continues without advancing, so the next pass, with the buffer empty,
			// reaches the hex branch.
			if((str.charAt(j)=='(' ) ||
				((str.charAt(j)=='<')&&(tempStringToGetCharSpaceAfterPara.length()>0) ))
			{
				// a number before a string is the spacing preceding it
				if(tempStringToGetCharSpaceAfterPara.length()>0)
				{
					float w=parseCharSpaceString(tempStringToGetCharSpaceAfterPara);
					widthArray.add(new Float(w));
					isWidthArrayAllocated=true;
					firstTJCharWidthBeforeParan=true;
					TempStringToStoreStringTillParenthesis.delete(0,TempStringToStoreStringTillParenthesis.length());
				}
				if(str.charAt(j)!='(')
					continue;
				isInsideParen=true;
				// m counts open parentheses; inner ones are kept as text, so (a(b)c) yields a(b)c.
				if(++m>1)
				{
					tmp=tmp+str.charAt(j);
					n++;
				}
				j++;
				continue;
			}
			if(str.charAt(j)=='\\')
			{
				j++;
				if(str.charAt(j)=='f')
					tmp=tmp+'\f';
				else if(str.charAt(j)=='b')
					tmp=tmp+'\b';
				else if(str.charAt(j)=='r')
					tmp=tmp+'\r';
				else if(str.charAt(j)=='n')
					tmp=tmp+'\n';
				else if(Character.isDigit(str.charAt(j)))
				{
					// octal escape of up to three digits
					int i=j+1;
					while((i<str.length()) && ((i-j)<3) && (Character.isDigit(str.charAt(i))))
						i++;
					String tempChar=String.valueOf((char)Integer.parseInt(str.substring(j,i),8));
					j=i-1;
					tmp=tmp+tempChar;
				}
				else
					tmp=tmp+str.charAt(j);
				j++;
				n++;
				continue;
			}
			if(str.charAt(j)==')')
			{
				m--;
				j++;
				if(m==0)
				{
					String strReturnedFromProc = getTextFromCurly(PdfRenderingOptions.decode("")+tmp
						+PdfFileAttachment.decode(""),false,actualText);
					if(strReturnedFromProc.equals(""))
					{
						strReturnedFromProc=String.valueOf('\uFFFF');// an empty string still takes one position
					}
					int kk=strReturnedFromProc.length();
					strReturned=strReturned+strReturnedFromProc;
					tmp="";
					isInsideParen=false;

					// When a string is followed by more content, one zero per character is added,
					// plus one for the leading slot if nothing was recorded yet. A following
					// number replaces the last zero. For a two-character string followed by -120
					// the array begins 0, 0, -120.
					if(str.charAt(j)!=']'){
						if(!isWidthArrayAllocated)
							kk++;
						isWidthArrayAllocated=true;
						for(int pp=0;pp<kk;pp++)
							widthArray.add(new Float(0));
						StringBuffer temp=new StringBuffer();
						// Collects the text up to the next string, which is the spacing number for
						// the last character.
						while((str.charAt(j)!='(') && (str.charAt(j)!='<')&&(j<strLen))
						{
							temp.append(str.charAt(j++));
						}
						String spacing=temp.toString();
						if(!spacing.trim().equals(""))
						{
							widthArray.remove(widthArray.size()-1);
							float w=parseCharSpaceString(spacing);
							widthArray.add(new Float(w));
							isWidthArrayAllocated=true;
						}
						n=0;
						continue;
					}
					if(!isWidthArrayAllocated)
					{
						kk++;
						isWidthArrayAllocated = true;
					}
					for(int pp=0;pp<kk;pp++)
						widthArray.add(new Float(0));
					n=0;
					continue;
				}
				tmp = tmp+str.charAt(j-1);
				n++;
				continue;
			}
			// A hex string outside parentheses; its characters get width slots the same way as a
			// literal string.
			if((str.charAt(j)=='<') && !isInsideParen)
			{
				StringBuffer sb=new StringBuffer();
				sb.append(str.charAt(j++));
				while(!(str.charAt(j)=='>'))
				{
					sb.append(str.charAt(j++));
				}
				sb.append(str.charAt(j));
				String strReturnedFromProc = getTextFromAngle(sb.toString(),false,actualText);
				if(strReturnedFromProc.equals(""))
				{
					strReturnedFromProc=String.valueOf('\uFFFF');// an empty string still takes one position
				}
				int kk=strReturnedFromProc.length();
				strReturned=strReturned+strReturnedFromProc;
				if(str.charAt(j)!=']'){
					j++;
					if(!isWidthArrayAllocated)
						kk++;
					isWidthArrayAllocated=true;
					for(int pp=0;pp<kk;pp++)
						widthArray.add(new Float(0));
					StringBuffer temp=new StringBuffer();
					// This scan also stops at ']' so a trailing number before the end of the array
					// is captured.
					while((str.charAt(j)!='(') && (str.charAt(j)!='<') && (str.charAt(j)!=']'))
					{
						temp.append(str.charAt(j++));
					}
					String spacing = temp.toString();

					if(!spacing.trim().equals(""))
					{
						widthArray.remove(widthArray.size()-1);
						float w=parseCharSpaceString(spacing);
						widthArray.add(new Float(w));
						isWidthArrayAllocated=true;
					}
					else
						widthArray.add(widthArray.size()-1,
							new Float(0));
					n=0;
					continue;
				}
				if(!isWidthArrayAllocated)
				{
					kk++;
					isWidthArrayAllocated = true;
				}
				for(int pp=0;pp<kk;pp++)
					widthArray.add(new Float(0));
				n=0;
				continue;
			}
			if(isInsideParen)//inside ()
			{
				tmp = tmp+str.charAt(j);
				n++;
			}
			else//not inside ()
			{
				TempStringToStoreStringTillParenthesis.append(str.charAt(j));
			}
			j++;
		}
		// Characters of a string left unclosed before the end still get one zero slot each.
		if(n>0)
		{
			for(int pp=0;pp<n;pp++)
				widthArray.add(new Float(0));
		}
		// An array of numbers only records its number, so the leading slot is not left unset.
		if(((strReturned.isEmpty()) && (TempStringToStoreStringTillParenthesis.length() >0)))
		{
			float w = parseCharSpaceString(TempStringToStoreStringTillParenthesis.toString().trim());
			widthArray.add(new Float(w));
			TempStringToStoreStringTillParenthesis.delete(0,TempStringToStoreStringTillParenthesis.length());
		}
		if(widthArray!=null)
		{
			// Assumes the width list holds at least text length plus one values, as the branches
			// above arrange.
			TJWidthArray=new float[strReturned.length()+1];
			for(int i=0;i<TJWidthArray.length;i++)
				TJWidthArray[i] = ((Float)widthArray.get(i)).floatValue();
		}
		return strReturned;
	}

	public void fillStrokePathUsingEvenOddRule()
	{
	}

	/**
	 * Decodes a hex string after removing spaces, tabs and newlines. CID fonts of fontType 4 are
	 * mapped by the font; otherwise each pair of hex digits becomes one character, and an odd
	 * final digit is padded with '0'. So <48656> gives 0x48, 0x65, 0x60. When asked, it also sets
	 * TJWidthArray to zeros, text length plus one.
	 */
	protected String getTextFromAngle(String str,boolean getCharWidthArray,HashMap actualText)
		throws PdfException
	{
		String tmp="";
		int strLen;
		strLen=str.length();
		strLen=strLen-1;
		int j=1;

		// drop white space
		StringBuffer stripped = new StringBuffer();
		for(int k=0;k<str.length();k++)
		{
			char c=str.charAt(k);
			if((c!=' ') && (c!='\t') && (c!='\n'))
				stripped.append(c);
		}
		str=stripped.toString();

		StringBuffer strBuffer = new StringBuffer();
		if ((pdfViewerFont.usesCidMapping) && (pdfViewerFont.fontType == 4))
		{
			if (pdfViewerFont.isEmbedded())
				strBuffer.append(
					((CidFont)pdfViewerFont).getCIDTextForEmbFont(str,true,actualText));
			else
				strBuffer.append(
					((CidFont)pdfViewerFont).getCIDTextForNonEmbFont(str,true,actualText));
		}
		else
		{
			// two hex digits per character, a missing last digit counts as 0
			for(int i=j;i<strLen && str.charAt(i)!='>';)
			{
				String tmp1 = tmp + str.charAt(i);
				i++;
				if((str.charAt(i)!='>'))
				{
					tmp1 = tmp1 + str.charAt(i);
				}
				else
				{
					tmp1 = tmp1+ '0';
				}
				int m=Integer.parseInt(tmp1,16);
				i++;
				char c=(char)m;
				strBuffer.append(c);
				tmp="";
			}
		}

		j=strBuffer.length();
		if(getCharWidthArray)
		{
			TJWidthArray=new float[j+1];
		}

		return strBuffer.toString();
	}

	public void setGraphicsPattern(PdfDict shadingPatternResources,
		byte[] contentBytes,PatternCell patternCell)
		throws IOException,PdfException
	{
	}

	/**
	 * Moves to the next line: starts from the matrix saved by the last Td, translates by textLead
	 * on y, and stores the result as both lastTd_GState and FTRmMatrix, where showText begins
	 * drawing.
	 */
	protected void processTransformation_SingleQuote()
	{
		AffineTransform tdLinearTransform = AffineTransform.getTranslateInstance(0,textLead);
		if(lastTd_GState != null)
			matrix=(AffineTransform)lastTd_GState.clone();
		matrix.concatenate(tdLinearTransform);
		lastTd_GState = (AffineTransform)matrix.clone();
		FTRmMatrix =(AffineTransform)matrix.clone();
	}

	public void drawInlineImage(byte[] buffer) throws IOException,PdfException
	{
	}

	/**
	 * Builds the glyph box for a Java font, after mapping the text through the non-embedded
	 * encoding. For family names with a given prefix, each code is moved into the 0xF000 block, so
	 * 'A' (0x41) becomes 0xF041 and codes above 255 become 0x97. The box is tested like the font
	 * processor variant, with the font's ascent copied into the TextObject for the blank-outline
	 * fallback.
	 */
	protected boolean drawBaseLine(String encodedText,
		float measuredWidthInPoints,double ascent,double descent,double height)
		throws PdfException
	{
		boolean isRedact = false;
		AffineTransform origMatrix = null;
		if(this.isRotatedText)
		{
			origMatrix = (AffineTransform)this.matrix.clone();
			this.matrix.scale(-1d,-1d);
			this.graphics.setTransform(matrix);
		}
		float temp=0.0f;

		// First adjust text rise
		temp+=this.textRise;
		if(this.dashPattern !=null)
		{
			setDashPattern(dashPattern,dashPhase);
		}

		PdfBrush penBrush = (PdfBrush)this.pdfBrush.clone();
		PdfPen pen=(PdfPen)this.pdfPen.clone();
		String translatedText = this.pdfViewerFont.getEncodedTextForNonEmbFont(encodedText);
		StringBuffer mappedText = new StringBuffer();
		encodedText = new String(translatedText);

		String fontNameToBeUsed = this.pdfViewerFont.javaFontFamilyName;
		if(fontNameToBeUsed.startsWith(PdfRenderingOptions.decode("")))
		{
			// map the characters into the 0xF000 range of the font
			int rHex = 0,Ind = 0;
			for(int il=0;il<encodedText.length();il++)
			{
				Ind = encodedText.charAt(il);
				if(Ind >255)
					Ind= 0x97;
				rHex =(char) (Ind | 0xF000);
				mappedText.append((char)rHex);
			}
			encodedText = mappedText.toString();
		}

		double measuredWidth = measuredWidthInPoints;

		AffineTransform glyphTransformMatrix = this.graphics.getTransform();
		Rectangle2D.Double glyphBounds = null;
		if (this.isRotatedText)
		{
			double widthScale = glyphTransformMatrix.getScaleX();
			double heightScale = glyphTransformMatrix.getScaleY();
			// Scales of the same sign keep the box starting at the origin; mixed signs place it to
			// the left by its width.
			if ((widthScale < 0 && heightScale < 0) ||
				(widthScale > 0 && heightScale > 0))
			{
				this.textWidth = Math.abs(this.textWidth);
				glyphBounds = new Rectangle2D.Double(
					0, (0-this.textRise)-ascent, measuredWidth, height);
			}
			else
			{
				this.textWidth = Math.abs(this.textWidth);
				glyphBounds = new Rectangle2D.Double(
					0-measuredWidth, (0-this.textRise)-ascent, measuredWidth, height);
			}
		}
		else
			glyphBounds = new Rectangle2D.Double(
				0, (0-this.textRise)-ascent, measuredWidth, height);
		Shape s = glyphTransformMatrix.createTransformedShape(glyphBounds);
		Rectangle2D bounds = s.getBounds2D();

		String fontFamilyName = ((GlyphEncoderBase)this.pdfViewerFont).familyName;
		int fontFlags = ((GlyphEncoderBase)this.pdfViewerFont).flags;
		int fontType = (this.pdfViewerFont).fontType;
		TextObject text = new TextObject(encodedText,fontFamilyName,fontType,
			fontFlags,fontSize,penBrush,pen,new Point2D.Float(0,((0 - temp))),this.textRenderMode);
		text.fontAscent = this.pdfViewerFont.ascent;
		isRedact = this.isInsideRedactRegions(text, measuredWidthInPoints, bounds);
		if(this.isRotatedText)
		{
			this.matrix = (AffineTransform)origMatrix.clone();
			this.graphics.setTransform(this.matrix);
		}
		return isRedact;
	}

	/**
	 * graphics and scratchImage are dereferenced without a check, so startProcessing must have
	 * run; the measuring pair exists only if a measurement created it.
	 */
	public void dispose()
	{
		graphics.dispose();
		scratchImage.flush();
		graphics = null;
		scratchImage = null;
		if(measureGraphics != null)
		{
			measureGraphics.dispose();
			measureGraphics = null;
		}
		if(measureImage != null)
		{
			measureImage.flush();
			measureImage = null;
		}
	}

	/**
	 * Handles a string in a non-Type 3 font. It first applies any advance left pending after a cm
	 * inside BT, then the leading TJ shift. Each character is moved by (width minus TJ
	 * number)/1000 times size, plus Tc, Tw and Tz, and its box is tested through drawBaseLine or
	 * drawBaseLineUsingFontProcessorFont. Matrix and graphics are moved together, and the operator
	 * is rewritten like the Type 3 path, with a third form built from actualTextParts for CID
	 * text.
	 */
	protected void renderText(String text,String op,HashMap actualTextParts) throws PdfException,IOException
	{
		int i=0,origFirstChar=pdfViewerFont.firstChar;
		float wSpace=0,charSpace=0;
		wSpace=wordSpace;
		charSpace=(float)TcCharSpace;

		// The advance of the previous string had not yet been applied to matrix, so it is applied
		// once here and the flag is cleared.
		if((is_cm_after_BT)&&(!(op.equals(""))))
		{
			if(pdfViewerFont.writingMode == 5)
			{
				AffineTransform cmLinearTransform = AffineTransform.getTranslateInstance(0.0,textWidth);
				matrix.concatenate(cmLinearTransform);
				graphics.transform(cmLinearTransform);
			}
			else
			{
				AffineTransform cmLinearTransform = AffineTransform.getTranslateInstance(textWidth,0.0);
				matrix.concatenate(cmLinearTransform);
				graphics.transform(cmLinearTransform);
			}
			is_cm_after_BT = false;
		}
		// textWidth restarts for this string; it ends as the total advance that showText keeps
		// through FTRmMatrix.
		textWidth = 0;

		double ascent=0;
		double descent=0;
		double height=0;
		if(this.pdfViewerFont.isEmbedded())
		{
			FontProcessorFont font_gw = pdfViewerFont.getFontProcessorFont();
			// Ascent from font units scaled to text space: ascent 800 with 1000 units per em at
			// size 12 gives 9.6.
			ascent = Math.abs((float)font_gw.getAscent() /
				font_gw.getUnits_per_em()) * this.fontSize;
			descent = Math.abs((float)font_gw.getDescent() /
				font_gw.getUnits_per_em()) * this.fontSize;
			height = ascent+descent;
		}
		else
		{
			this.graphics.setFont(this.jFont);
			float fontSize=this.jFont.getSize2D();
			// Metrics are read at a fixed size and scaled to the font size, so the ratio does not
			// depend on small-size rounding.
			float numerator = 50.589f;
			Font tempFont = this.jFont.deriveFont(numerator);
			FontMetrics fm=null;
			if(hasPlatformFlag)
			{
				if (measureImage == null)
				{
					measureImage=new BufferedImage(10,10,BufferedImage.TYPE_INT_RGB);
					measureGraphics=measureImage.createGraphics();
				}
				fm = measureGraphics.getFontMetrics(tempFont);
			}
			else
			{
				fm = this.graphics.getFontMetrics(tempFont);
			}
			ascent = fm.getMaxAscent()/numerator*fontSize;
			descent = fm.getMaxDescent()/numerator*fontSize;
			height = ascent + descent;
		}
		// TJWidthArray was filled for this string by getActualtext in showText.
		float tw = TJWidthArray[0];

		/* Width is specified in 1000 unites, hence..divide by 1000. Also, make it negative
		*  since we are moving by that much to the left. */
		if(this.isRotatedText)
		{
			// A TJ number of -500 at size 10 becomes +5, a move to the right; rotated text flips
			// the sign again.
			tw=(-tw/1000)*(-this.fontSize);
		}
		else
			tw=(-tw/1000)*this.fontSize;
		if(pdfViewerFont.writingMode == 5)
		{
			AffineTransform cmLinearTransform = AffineTransform.getTranslateInstance(0.0,tw);
			matrix.concatenate(cmLinearTransform);
			graphics.transform(cmLinearTransform);
		}
		else
		{
			AffineTransform cmLinearTransform = AffineTransform.getTranslateInstance(tw,0.0);
			matrix.concatenate(cmLinearTransform);
			graphics.transform(cmLinearTransform);
		}
		// An empty string still applies its leading TJ shift before returning.
		if(text.equals(""))
			return;

		ArrayList redactedHexCharIndex = new ArrayList();
		ArrayList redactedHexChars = new ArrayList();
		boolean redact = false;
		float totalRedactedWidth = 0f;
		if(!this.pdfViewerFont.isEmbedded())
		{
			this.graphics.setFont(this.jFont);
		}
		for(i=0;i<text.length();)
		{
			String singleHexSymbol = String.valueOf(text.charAt(i));
			String singleHex1 = String.valueOf(text.charAt(i));
			float measuredWidth = 0;
			// The placeholder for an empty TJ string has no width; only its following TJ number
			// moves the text, and it is never added to redactedHexChars.
			if(text.charAt(i)=='\uFFFF')
			{
				tw=0;
				if(text.length()<TJWidthArray.length)
					tw=TJWidthArray[i+1];

				float TcTwAdjust = 0;
				if(this.isRotatedText)
				{
					TcTwAdjust = (measuredWidth-tw)/1000;
					TcTwAdjust = TcTwAdjust*(-this.fontSize);
					measuredWidth = measuredWidth/1000;
					measuredWidth = measuredWidth*(-this.fontSize);
				}
				else
				{
					TcTwAdjust = (measuredWidth-tw)/1000;
					TcTwAdjust = TcTwAdjust*this.fontSize;
					measuredWidth = measuredWidth/1000;
					measuredWidth = measuredWidth*this.fontSize;
				}
				if(this.TzHorizontalScale != 0)
				{
					TcTwAdjust = TcTwAdjust*TzHorizontalScale;
					measuredWidth = measuredWidth *TzHorizontalScale;
				}
				if(this.pdfViewerFont.writingMode == 5)
				{
					AffineTransform cmLinearTransform = AffineTransform.getTranslateInstance(0,TcTwAdjust);
					matrix.concatenate(cmLinearTransform);
					graphics.transform(cmLinearTransform);
				}
				else
				{
					AffineTransform cmLinearTransform = AffineTransform.getTranslateInstance(TcTwAdjust,0.0);
					matrix.concatenate(cmLinearTransform);
					graphics.transform(cmLinearTransform);
				}
				textWidth += TcTwAdjust;
				redactedHexCharIndex.add(new Float(tw));
			}
			else
			{
				tw=0;
				if(text.length()<TJWidthArray.length)
					tw=TJWidthArray[i+1];
				int charIndex=singleHex1.charAt(0);
				// fontType 4 widths are indexed by character code, and Float.MIN_VALUE marks an
				// unset entry that falls back to defaultWidth.
				if(this.pdfViewerFont.fontType == 4)
				{
					char c = text.charAt(i);
					if(((GlyphEncoderBase)this.pdfViewerFont).widths != null
						&& (c >=0 && c < ((GlyphEncoderBase)this.pdfViewerFont).widths.length))
					{
						measuredWidth = ((GlyphEncoderBase)this.pdfViewerFont).widths[c];
						if (measuredWidth == Float.MIN_VALUE)
							measuredWidth = (float) this.pdfViewerFont.defaultWidth;
					}
					else
						measuredWidth = ((float) this.pdfViewerFont.defaultWidth);
				}
				else if ((this.pdfViewerFont.fontType == 1) && !this.pdfViewerFont.isEmbedded() &&
					(!((GlyphEncoderBase) this.pdfViewerFont).encoding.equalsIgnoreCase("")) && !((GlyphEncoderBase) this.pdfViewerFont).encoding.equalsIgnoreCase("") &&
					this.pdfViewerFont.firstChar == 32 && ((GlyphEncoderBase) this.pdfViewerFont).widths.length == 315)
				{
					float x = ((NonEmbeddedFont) this.pdfViewerFont).getWidthForForNonEmbChar(text.charAt(i));
					if(x != -1)
					{
						measuredWidth = x;
					}
					else
					{
						if(charIndex < 0)
						{
							charIndex = ((127 + (129 - Math.abs(charIndex))));
						}
						if(charIndex >= origFirstChar)
						{
							charIndex=charIndex-origFirstChar;
						}
						else
						{
							charIndex=origFirstChar-charIndex;
						}
						if((((GlyphEncoderBase)this.pdfViewerFont).widths != null)
							&&(charIndex < ((GlyphEncoderBase)this.pdfViewerFont).widths.length))
						{
							measuredWidth = ((GlyphEncoderBase)this.pdfViewerFont).widths[charIndex];
						}
						else
							measuredWidth = ((float) ((GlyphEncoderBase)this.pdfViewerFont).missingWidth );
					}
				}
				else
				{
					if(charIndex < 0)
					{
						charIndex = ((127 + (129 - Math.abs(charIndex))));
					}
					if(charIndex >= origFirstChar)
					{
						charIndex=charIndex-origFirstChar;
					}
					else
					{
						charIndex=origFirstChar-charIndex;
					}
					if((((GlyphEncoderBase)this.pdfViewerFont).widths != null)
						&&(charIndex < ((GlyphEncoderBase)this.pdfViewerFont).widths.length))
					{
						measuredWidth = ((GlyphEncoderBase)this.pdfViewerFont).widths[charIndex];
					}
					else
					{
						measuredWidth = ((float) ((GlyphEncoderBase)this.pdfViewerFont).missingWidth );
					}
				}

				float TcTwAdjust = 0;
				float scaledGap = 0;
				if(this.isRotatedText)
				{
					// With width 500, tw 0, size 12, Tc 0 and Tz 1, the advance is 6; scaledGap,
					// the glyph width without spacing, gives the box width.
					TcTwAdjust = (measuredWidth-tw)/1000*(-this.fontSize);
					TcTwAdjust += charSpace;
					scaledGap = measuredWidth/1000*(-this.fontSize);
				}
				else
				{
					TcTwAdjust = (measuredWidth-tw)/1000*this.fontSize;
					TcTwAdjust+=charSpace;
					scaledGap = measuredWidth/1000*this.fontSize;
				}

				if(singleHexSymbol.equals(PdfFileAttachment.decode("")))
				{
					TcTwAdjust+=wSpace;
				}
				if(this.TzHorizontalScale != 0)
				{
					TcTwAdjust = TcTwAdjust*TzHorizontalScale;
					scaledGap = scaledGap *TzHorizontalScale;
				}
				// The Java font path is preferred; the font processor path is used when no Java
				// font is set.
				if(this.jFont!=null)
				{
					redact = this.drawBaseLine(singleHexSymbol, scaledGap, ascent, descent, height);
				}
				else if(this.fontProcessorFont != null)
				{
					redact = this.drawBaseLineUsingFontProcessorFont(singleHexSymbol,
						scaledGap, ascent, descent, height);
				}
				if(this.pdfViewerFont.writingMode == 5)
				{
					AffineTransform cmLinearTransform = AffineTransform.getTranslateInstance(0,TcTwAdjust);
					matrix.concatenate(cmLinearTransform);
					graphics.transform(cmLinearTransform);
				}
				else
				{
					AffineTransform cmLinearTransform = AffineTransform.getTranslateInstance(TcTwAdjust,0.0);
					matrix.concatenate(cmLinearTransform);
					graphics.transform(cmLinearTransform);
				}
				textWidth += TcTwAdjust;
				if(redact)
				{
					redactedHexChars.add(new Integer(i));
					// spacing in thousandths of text space
					float charSpaceInTextUnits = charSpace;
					// Tc and Tw are in text space while widths are in thousandths, so they are
					// converted: Tc 0.5 at size 10 gives 50, and width 500 with tw 0 removes 550.
					if(charSpace != 0 && fontSize > 0)
						charSpaceInTextUnits = charSpace / fontSize * 1000f;
					float extraSpacing = measuredWidth - tw + charSpaceInTextUnits;
					if(text.charAt(i) ==' ')
					{
						float wordSpaceInTextUnits = wSpace;
						if(wSpace != 0 && fontSize > 0)
							wordSpaceInTextUnits = wSpace / fontSize * 1000f;
						extraSpacing += wordSpaceInTextUnits;
					}

					totalRedactedWidth += extraSpacing;
					redactedHexCharIndex.add(new Float(extraSpacing));
				}
				else
					redactedHexCharIndex.add(new Float(tw));
			}
			i++;
		}

		RedactingContentStream contentStream;
		if(this.contentStack.isEmpty())
			contentStream = (RedactingContentStream) this.contentProcessor.contentParser;
		else
			contentStream = (RedactingContentStream) this.contentStack.peek();
		if(redactedHexChars.size() > 0)
		{
			// All characters redacted: only the numbers are written, as in the Type 3 path.
			if(redactedHexChars.size() == text.length())
			{
				if (!op.equals("") && !op.equals(""))
				{
					if(TJWidthArray[0] != 0.0f)
						contentStream.replaceCurrentTextWithRedactedBytes(new StringBuffer().append(
							PdfFileAttachment.decode("")).append(String.valueOf(
								TJWidthArray[0])).append(PdfRenderingOptions.decode("")).append(String.valueOf(
									-totalRedactedWidth)).append(PdfFileAttachment.decode("")).toString().getBytes());
					else
						contentStream.replaceCurrentTextWithRedactedBytes(new StringBuffer().append(
							PdfRenderingOptions.decode("")).append(String.valueOf(
								-totalRedactedWidth)).append(PdfFileAttachment.decode("")).toString().getBytes());
				}
				else
				{
					if(TJWidthArray[0] != 0.0f)
						contentStream.replaceCurrentTextWithRedactedBytes(new StringBuffer().append(
							PdfRenderingOptions.decode("")).append(String.valueOf(
								TJWidthArray[0])).append(PdfFileAttachment.decode("")).append(String.valueOf(
									-totalRedactedWidth)).append(PdfRenderingOptions.decode("")).toString().getBytes());
					else
						contentStream.replaceCurrentTextWithRedactedBytes(new StringBuffer().append(
							PdfFileAttachment.decode("")).append(String.valueOf(
								-totalRedactedWidth)).append(PdfRenderingOptions.decode("")).toString().getBytes());
				}
			}
			else if(actualTextParts != null)
			{
				StringBuffer replacementArray = new StringBuffer();
				if (!op.equals("") && !op.equals(""))
				{
					if(TJWidthArray[0] != 0.0f)
						replacementArray.append(new StringBuffer().append(
							PdfFileAttachment.decode("")).append(String.valueOf(
								TJWidthArray[0])).append(PdfRenderingOptions.decode("")).toString());
					else
						replacementArray.append(PdfFileAttachment.decode(""));
				}
				else
				{
					if(TJWidthArray[0] != 0.0f)
						replacementArray.append(new StringBuffer().append(
							PdfRenderingOptions.decode("")).append(String.valueOf(
								TJWidthArray[0])).append(PdfFileAttachment.decode("")).toString());
					else
						replacementArray.append(PdfRenderingOptions.decode(""));
				}

				float currentRedactedOffset = 0f;
				float expression = 0f;
				for(i=0;i<text.length();i++)
				{
					Float value = (Float)redactedHexCharIndex.get(i);
					expression = value.floatValue();
					if(redactedHexChars.contains(new Integer(i)))
					{
						currentRedactedOffset+= expression;
						expression = 0f;
					}
					else
					{
						if(currentRedactedOffset != 0.0f)
						{
							replacementArray.append(PdfRenderingOptions.decode(""));
							currentRedactedOffset = currentRedactedOffset*-1;
							replacementArray.append(String.valueOf(currentRedactedOffset));
							currentRedactedOffset=0;
							replacementArray.append(PdfFileAttachment.decode(""));
						}
						String temp2 = (String)actualTextParts.get(String.valueOf(text.charAt(i)));
						if(!temp2.equals(""))
						{
							replacementArray.append(temp2);
						}
						if(expression != 0.0f)
						{
							replacementArray.append(PdfRenderingOptions.decode(""));
							replacementArray.append(String.valueOf(expression));
							if(i+1 != text.length())
								replacementArray.append(PdfFileAttachment.decode(""));
						}
					}
				}
				// Adds the closing sequence unless the last character written is '>' or the last
				// character had a spacing number.
				if(replacementArray.toString().charAt(replacementArray.length()-1) != '>' && expression == 0.0f)
				{
					replacementArray.append(PdfRenderingOptions.decode(""));
				}
				if(currentRedactedOffset != 0.0f)
				{
					currentRedactedOffset = currentRedactedOffset*-1;
					replacementArray.append(String.valueOf(currentRedactedOffset));
					currentRedactedOffset = 0f;
				}
				replacementArray.append(PdfFileAttachment.decode(""));
				try
				{
					byte[] bytes = replacementArray.toString().getBytes(PdfRenderingOptions.decode(""));
					contentStream.replaceCurrentTextWithRedactedBytes(bytes);
				}
				catch(UnsupportedEncodingException e)
				{
					throw new PdfException(PdfFileAttachment.decode(""));
				}
			}
			else
			{
				StringBuffer replacementArray = new StringBuffer();
				if (!op.equals("") && !op.equals(""))
				{
					if(TJWidthArray[0] != 0.0f)
						replacementArray.append(new StringBuffer().append(
							PdfFileAttachment.decode("")).append(String.valueOf(
								TJWidthArray[0])).append(PdfRenderingOptions.decode("")).toString());
					else
						replacementArray.append(PdfFileAttachment.decode(""));
				}
				else
				{
					if(TJWidthArray[0] != 0.0f)
						replacementArray.append(new StringBuffer().append(
							PdfRenderingOptions.decode("")).append(String.valueOf(
								TJWidthArray[0])).append(PdfFileAttachment.decode("")).toString());
					else
						replacementArray.append(PdfRenderingOptions.decode(""));
				}

				float currentRedactedOffset = 0f;
				float expression = 0f;
				for(i=0;i<text.length();i++)
				{
					Float value = (Float)redactedHexCharIndex.get(i);
					expression = value.floatValue();
					if(redactedHexChars.contains(new Integer(i)))
					{
						currentRedactedOffset = currentRedactedOffset+expression;
						expression = 0f;
					}
					else
					{
						if(currentRedactedOffset != 0.0f)
						{
							replacementArray.append(PdfRenderingOptions.decode(""));
							currentRedactedOffset = currentRedactedOffset*-1;
							replacementArray.append(String.valueOf(currentRedactedOffset));
							currentRedactedOffset = 0;
							replacementArray.append(PdfFileAttachment.decode(""));
						}
						switch(text.charAt(i))
						{
							case '(':
								replacementArray.append(PdfFileAttachment.decode(""));
								break;
							case ')':
								replacementArray.append(PdfRenderingOptions.decode(""));
								break;
							case '\\':
								replacementArray.append(PdfRenderingOptions.decode(""));
								break;
							case '\b':
								replacementArray.append(PdfFileAttachment.decode(""));
								break;
							case '\n':
								replacementArray.append(PdfRenderingOptions.decode(""));
								break;
							case '\r':
								replacementArray.append(PdfFileAttachment.decode(""));
								break;
							case '\uFFFF':
								break;
							default:
								replacementArray.append(text.charAt(i));
								break;
						}
						if(expression != 0.0f)
						{
							replacementArray.append(PdfRenderingOptions.decode(""));
							replacementArray.append(String.valueOf(expression));
							if(i+1 != text.length())
								replacementArray.append(PdfFileAttachment.decode(""));
						}
					}
				}
				if((replacementArray.toString().charAt(replacementArray.length()-1) != ')'
					|| replacementArray.toString().endsWith(PdfRenderingOptions.decode("")))
					&& expression == 0.0f)
				{
					replacementArray.append(PdfFileAttachment.decode(""));
				}
				if(currentRedactedOffset != 0.0f)
				{
					currentRedactedOffset = currentRedactedOffset*-1;
					replacementArray.append(String.valueOf(currentRedactedOffset));
					currentRedactedOffset = 0;
				}
				replacementArray.append(PdfRenderingOptions.decode(""));
				try
				{
					byte[] bytes = replacementArray.toString().getBytes(PdfFileAttachment.decode(""));
					contentStream.replaceCurrentTextWithRedactedBytes(bytes);
				}
				catch(UnsupportedEncodingException e)
				{
					throw new PdfException(PdfRenderingOptions.decode(""));
				}
			}
		}
	}

	public void fillPathUsingEvenOddRule(){}

	public void curveTo_y(float x1, float y1, float x3, float y3){}

	public void rectangleTo(double x, double y, double width, double height){}

	/**
	 * Builds the page processor over this page with inline images skipped, as they carry no text;
	 * contentStack and deferredRedactions start empty.
	 */
	TextRedactingRenderer(int pageNum,ArrayList redactRegions,PdfDocument pdfDoc,
		PdfRenderErrorHandler errorHandler,Object userData)
		throws PdfException, IOException
	{
		super(pageNum,pdfDoc);
		this.redactRegions = redactRegions;
		this.errorHandler = errorHandler;
		this.userData = userData;
		this.contentProcessor = new ContentStreamProcessor(this, this.page);
		this.contentProcessor.skipInlineImages = true;
		this.deferredRedactions = new TreeMap();
		this.contentStack = new Stack();
	}

	public void closeFillStrokePathUsingNonZeroWindingRule(){}

	public void curveTo_c(float x1, float y1,
		float x2, float y2, float x3, float y3){}

	/**
	 * Runs one text operator from FTRmMatrix, the position where the previous string ended, and
	 * restores matrix afterwards. Non-Type 3 text saves its end position back into FTRmMatrix, but
	 * the Type 3 path leaves FTRmMatrix unchanged. For the operator checked first, the move to the
	 * next line comes before anything else.
	 */
	public void showText(String text,String operator) throws PdfException,IOException
	{
		AffineTransform origTextMatrix;
		if(operator.equals(""))
		{
			processTransformation_SingleQuote();
		}
		origTextMatrix =(AffineTransform)matrix.clone();
		matrix = (AffineTransform)FTRmMatrix.clone();
		this.graphics.setTransform(matrix);

		HashMap actualText = null;
		// CID text collects, per decoded character, its source text, which renderText uses when
		// rebuilding partly redacted strings.
		if((pdfViewerFont.usesCidMapping) && (pdfViewerFont.fontType == 4))
		{
			actualText =new HashMap();
			text=getActualtext(text,actualText);
		}
		else
		{
			text = getActualtext(text,null);
		}

		if(pdfViewerFont.fontType==3)
		{
			boolean hasTJ=false;
			// hasTJ is true whenever Tc or Tw is non-zero, so renderType3Text adds their spacing
			// only then.
			if(!operator.equals("")&&(TcCharSpace==0)&&(wordSpace==0))
			{
				if(operator.equals("")||operator.equals(""))
				{
					hasTJ=false;
				}
			}
			else
			{
				hasTJ=true;
			}
			renderType3Text(text,operator,hasTJ);
			matrix = (AffineTransform)origTextMatrix.clone();
			this.graphics.setTransform(matrix);
			return;
		}
		renderText(text,operator,actualText);
		FTRmMatrix = (AffineTransform)matrix.clone();
		matrix = (AffineTransform)origTextMatrix.clone();

		this.graphics.setTransform(matrix);
	}

	public void closePath(){}

	public void drawImageXObject(PdfStream imageStream,
		boolean usedAsInline) throws IOException,PdfException
	{
	}

	public void clipPathUsingEvenOddRule(){}

	/**
	 * Builds the bytes run before a form's content: a 'q', then, when the first entry is an array,
	 * its values joined and followed by a suffix from the decode helpers. Entries 4 and 5 are
	 * rewritten as PdfFloat first, so the array needs at least six entries. The second parameter
	 * is not read.
	 */
	protected byte[] getBytesToRenderBeforeFormXObject(
		PdfObject formXobjectForSaveGraphicState,
		PdfObject unused)
	{
		byte[] resultedByteArrayToBeReturned = null;
		if ((formXobjectForSaveGraphicState != null) && (formXobjectForSaveGraphicState instanceof PdfArray))
		{
			List objsInFormXObject = ((PdfArray) formXobjectForSaveGraphicState).getList();

			// entries 4 and 5 are written as floats
			float x1 = ((PdfNumber)objsInFormXObject.get(0+4)).getFloat();
			float y1 = ((PdfNumber)objsInFormXObject.get(1+4)).getFloat();
			objsInFormXObject.set(0+4, new PdfFloat(x1));
			objsInFormXObject.set(1+4, new PdfFloat(y1));

			StringBuffer Value = new StringBuffer();
			Iterator iterator;
			if(objsInFormXObject.size()>0)
			{
				for(iterator= objsInFormXObject.iterator();iterator.hasNext();)
				{
					Value.append(iterator.next());
				}
				Value.append(PdfFileAttachment.decode(""));
			}
			String temp1=Value.toString().trim();
			resultedByteArrayToBeReturned=temp1.getBytes();
		}
		ByteArrayOutputStream formXobjectBuffer = new ByteArrayOutputStream();
		formXobjectBuffer.write('q');
		formXobjectBuffer.write(' ');
		if(resultedByteArrayToBeReturned != null)
		{
			formXobjectBuffer.write(resultedByteArrayToBeReturned,0,resultedByteArrayToBeReturned.length);
			formXobjectBuffer.write(' ');
		}
		return formXobjectBuffer.toByteArray();
	}

	/**
	 * Transforms a text-space box to device space and tests it against every region with the same
	 * equality, containment and 40 percent overlap rules as the TextObject overload. Here partial
	 * overlap does not depend on allowsPartialOverlap, and there is no ascent-based height check.
	 */
	protected boolean isInsideRedactRegions(Rectangle2D bounds, AffineTransform glyphTransformMatrix)
	{
		GeneralPath rectPath = new GeneralPath(bounds);
		Shape s = rectPath.createTransformedShape(glyphTransformMatrix);
		bounds = new Rectangle2D.Double(s.getBounds2D().getX(),
			s.getBounds2D().getY(),s.getBounds2D().getWidth(),s.getBounds2D().getHeight());
		float threshold = (float) 0.4;
		boolean isRedact = false;
		RedactRegion region = null;
		for(int i=0;i<redactRegions.size();++i)
		{
			region = (RedactRegion)redactRegions.get(i);
			if(region.getBounds().equals(bounds) || region.getBounds().contains(bounds))
			{
				isRedact = true;
				break;
			}
			if(region.getBounds().intersects(bounds))
			{
				Rectangle2D r1 = region.getBounds();
				Rectangle2D r2 = r1.createIntersection(bounds);
				if (r2.getHeight() >= (threshold * bounds.getHeight()) && r2.getWidth() >= (threshold * bounds.getWidth()))
				{
					isRedact = true;
					break;
				}
			}

			if(isRedact == false)
			{
				Rectangle2D r=region.getBounds();
				Rectangle r1 = new Rectangle((int) r.getX(), (int) r.getY(),
					(int) r.getWidth(), (int) r.getHeight());
				Rectangle r2 = new Rectangle((int) bounds.getX(), (int) bounds.getY(),
					(int) bounds.getWidth(), (int) bounds.getHeight());
				if(r1.equals(r2) == true || r1.contains(r2) == true)
				{
					isRedact = true;
					break;
				}
				if(r1.intersects(r2) == true)
				{
					Rectangle2D ri = (Rectangle2D)region.getBounds().createIntersection(bounds);
					if (ri.getHeight() >=  (threshold * bounds.getHeight()) && ri.getWidth() >=  (threshold * bounds.getWidth()))
					{
						isRedact = true;
						break;
					}
				}
			}
		}
		return isRedact;
	}

	/**
	 * Lays out each deferred TextBlock in key order once the page's content has been processed.
	 */
	public void endOfPage()
	{
		if (!deferredRedactions.isEmpty())
		{
			Iterator i = deferredRedactions.values().iterator();
			TextBlock t = null;
			while(i.hasNext())
			{
				t = (TextBlock) i.next();
				t.computeLayout();
			}
		}
	}

	/**
	 * Forwards errors with the caller's userData; without a handler they are dropped.
	 */
	public void sendRenderError(Throwable throwable)
	{
		if(this.errorHandler!=null)
		{
			this.errorHandler.onRenderError(userData,throwable);
		}
	}

	/**
	 * Returns the outline of the text in its font at the TextObject's font size. Sizes below 20
	 * are laid out at 20 and scaled down, so size 8 uses a scale of 0.4; larger sizes use the font
	 * unchanged.
	 */
	private Shape createTextOutline(Graphics2D g, Font font, FontRenderContext frc, TextObject textObject)
	{
		TextLayout textLayout = null;
		int currentFontSize = 20;
		Shape textOutline = null;
		double size = textObject.getFontSize();
		// small text is laid out at a larger size and scaled down
		if (size < currentFontSize)
		{
			Font bigFont = font.deriveFont((float)currentFontSize);
			textLayout = new TextLayout(textObject.getText(), bigFont, frc);
			textOutline = textLayout.getOutline(AffineTransform.getScaleInstance(size/currentFontSize,size/currentFontSize));
		}
		else
		{
			textLayout = new TextLayout(textObject.getText(), font, frc);
			textOutline = textLayout.getOutline(new AffineTransform());
		}
		return textOutline;
	}
}
