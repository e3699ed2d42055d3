/*
 * Walks a page's content stream to find the characters that fall inside redaction regions, then
 * rewrites each affected text-showing operator so those characters are dropped and the remaining
 * ones keep their positions. The path, clipping, fill and image callbacks overridden here are
 * empty, so the work happens in the text and form XObject handlers. showText decodes the operand
 * into characters plus a width-adjustment array (TJWidthArray). renderText or renderType3Text then
 * advances a transform one character at a time, tests each glyph's box against the regions, and
 * passes the rebuilt operator bytes to a ContentOperatorState. drawFormXObject runs a form's
 * stream through a nested processor tracked on objectStack and, when that yields output, swaps it
 * into the stream and records the stream on the document. startProcessing must run before any text
 * callback, because it creates the scratch Graphics2D whose transform and font every test reads;
 * dispose releases it.
 */
package com.brinemex.pdfone;

import com.brinemex.pdfone.graphics.PdfBrush;
import com.brinemex.pdfone.graphics.PdfPen;
import com.brinemex.pdfone.readers.TtcReader;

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
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;
import java.util.TreeMap;

/**
 * Renderer whose callbacks measure text against redaction regions instead of drawing it; the
 * outcome is written back as edited content stream bytes rather than pixels.
 */
class RedactionTextRenderer extends PageContentRenderer
{
    /**
     * Processor over the page's own content; its contentReader receives text replacements whenever
     * objectStack is empty, that is, outside any form XObject.
     */
    ContentStreamProcessor contentProcessor;

    /**
     * Finalizers that endOfPage calls; since this is a TreeMap, they are called in ascending key
     * order.
     */
    TreeMap pageFinalizers;
    /**
     * Content readers of the form XObject streams being processed, innermost on top; renderText
     * sends its replacements to the top entry so edits land in the nested stream and not in the
     * page.
     */
    Stack objectStack;

    /**
     * RedactRegion objects whose page rectangles are compared with each glyph's box; this class
     * only reads the list with size and get.
     */
    private ArrayList redactRegions;
    /**
     * Graphics of a 10x10 scratch image, used for its transform, font and FontRenderContext rather
     * than for painting; the text methods set and read its transform to place glyph boxes on the
     * page.
     */
    private Graphics2D graphics;
    private BufferedImage scratchImage;

    /**
     * Path construction callbacks are empty, so path geometry is neither tracked nor tested
     * against the regions.
     */
    public void moveTo(float x, float y) {}
    public void lineTo(float x, float y) {}

    public void curveTo_v(float x2, float y2, float x3, float y3) {}
    public void curveTo_y(float x1, float y1, float x3, float y3) {}
    public void curveTo_c(float x1, float y1, float x2, float y2, float
                          x3, float y3) {}

    public void rectangleTo(double x, double y, double w, double h) {}
    public void closePath() {}

    /**
     * Stroking and clipping callbacks do nothing either; clip paths play no part in deciding what
     * is redacted.
     */
    public void strokePath(String operator) {}
    public void clipPath() {}
    public void clipPathUsingEvenOddRule() {}
    public void clipPathUsingNonZeroWindingRule() {}

    /**
     * Calls finish once on each registered finalizer at the end of a page; the isEmpty check just
     * avoids making an iterator when there are none.
     */
    public void endOfPage()
    {
        if (!pageFinalizers.isEmpty())
        {
            for (Iterator i = pageFinalizers.values().iterator(); i.hasNext();)
            {
                PageFinalizer finalizer = (PageFinalizer)i.next();
                finalizer.finish();
            }
        }
    }

    /**
     * Chooses a decoder by the operand's first character: '[' (an array operand) goes to
     * getTextFromSqrCurly, '(' to getTextFromCurly and '<' to getTextFromAngle. The last two get
     * calledFlag true, so they size TJWidthArray themselves. Any other first character yields an
     * empty string, and an empty operand makes charAt(0) throw StringIndexOutOfBoundsException.
     */
    protected String getActualtext(String encoding, HashMap charReplacements)
        throws PdfException
    {
        String actualText = "";

        if (encoding.charAt(0) == '[')
        {
            int ct = 0;
            for (ct=0; (ct < encoding.length()) &&
                (encoding.charAt(ct) != '(') &&
                (encoding.charAt(ct) != '<');)
            {
                ++ct;
            }
            actualText = getTextFromSqrCurly(encoding, charReplacements);
        }
        else if (encoding.charAt(0)  == '(')
        {
            actualText = getTextFromCurly(encoding, true, charReplacements);
        }
        else if (encoding.charAt(0)  == '<')
        {
            actualText = getTextFromAngle(encoding, true, charReplacements);
        }
        return actualText;
    }

    /**
     * Builds the bytes that drawFormXObject processes before a form's own content. They always
     * begin with "q " and, when the form matrix is a PdfArray, go on with the matrix entries and a
     * decoded suffix, followed by a space.
     */
    protected byte[] getBytesToRenderBeforeFormXObject (PdfObject formMatrix,
                                                        PdfObject bBox)
    {
        byte[] contentToRender = null;
        String contents = "";
        if ( (formMatrix != null) && (formMatrix instanceof PdfArray) )
        {
            List matrixValues = ((PdfArray)formMatrix).getList();
            // Requires at least six entries, with PdfNumber values at indexes 4 and 5 (the
            // translation part of a PDF matrix); a shorter list or another type makes get or the
            // cast throw.
            float x = ((PdfNumber)matrixValues.get(4)).getFloat();
            float y = ((PdfNumber)matrixValues.get(5)).getFloat();

            matrixValues.set(4, new PdfFloat(x));
            matrixValues.set(5, new PdfFloat(y));

            if (matrixValues.size() > 0)
            {
                // Entries are joined by their string forms, with no separator added here.
                for (Iterator it = matrixValues.iterator();
                     it.hasNext();)
                {
                    contents = contents + it.next();
                }
                contents = contents + PdfPatternGraphicsState.decodeString("");
            }
            // trim drops leading and trailing white space, and getBytes uses the platform default
            // charset.
            contentToRender = contents.trim().getBytes();
        }

        ByteArrayOutputStream contentBuff = new ByteArrayOutputStream();

        // "q " is always written first, so the result is never null and is at least two bytes
        // long.
        contentBuff.write('q');
        contentBuff.write(' ');

        if (contentToRender != null)
        {
            contentBuff.write(contentToRender, 0, contentToRender.length);
            contentBuff.write(' ');
        }
        return contentBuff.toByteArray();
    }

    /**
     * Inline images, image XObjects and patterns are not examined; the constructor also tells the
     * processor to skip inline image data.
     */
    public void drawInlineImage(byte [] inlineImageBytes)
        throws IOException, PdfException
    {}

    public void drawImageXObject(PdfStream imageStream, boolean isInline)
        throws IOException, PdfException
    {}

    public void setGraphicsPattern(PdfDict resources, byte [] patternStream,
                                   PatternCell patternCell)
        throws IOException, PdfException
    {}

    /**
     * Stores the regions and the error target that sendRenderError uses, then builds the page
     * processor over the inherited page. The finalizer map and the form stack start empty.
     */
    RedactionTextRenderer(int docLoadingFlags, ArrayList redactRegions,
                          PdfDocument doc, PdfRenderErrorHandler errorHandler,
                          Object pendingObject)
        throws PdfException, IOException
    {
        super(docLoadingFlags, doc);
        this.redactRegions = redactRegions;
        this.errorHandler = errorHandler;
        this.pendingObject = pendingObject;
        contentProcessor = new ContentStreamProcessor(this, page);
        // Inline image data is skipped by the processor, which matches drawInlineImage doing
        // nothing.
        contentProcessor.skipInlineImages = true;
        pageFinalizers = new TreeMap();
        objectStack = new Stack();
    }

    /**
     * Resets the graphics state, creates the scratch Graphics2D and then runs the page processor
     * directly in this call. Every text callback made during run() reads graphics, so this method
     * must come before any of them, and dispose must come after.
     */
    public void startProcessing()
    {

        initGraphicsState();
        scratchImage = new BufferedImage(10, 10,
                BufferedImage.TYPE_INT_RGB);
        graphics = scratchImage.createGraphics();

        contentProcessor.run();
    }

    /**
     * Releases the scratch graphics and image. Because both fields become null, a later text
     * callback or a second dispose call throws NullPointerException.
     */
    public void dispose()
    {
        graphics.dispose();
        scratchImage.flush();
        graphics = null;
        scratchImage = null;
    }

    /**
     * Lays out the run's text with Java2D at the origin and returns its outline; the caller moves
     * it to the run position. For sizes of 20 or more, the passed font is used as it is, without
     * deriving the run's size.
     */
    private Shape createTextOutline(Graphics2D g2,
                                    Font font, FontRenderContext frc,
                                    PdfTextRun textRun)
    {
        Shape textOutline = null;

        // Text smaller than size 20 is laid out at size 20 and then scaled
        // down to its actual size.
        double fontSize = textRun.getFontSize();
        if (fontSize < 20.0)
        {
            font = font.deriveFont(20.0f);
            TextLayout layout = new TextLayout(textRun.getText(), font, frc);
            // Example: for fontSize 8, the outline laid out at 20 is scaled by 8 / 20 = 0.4 on
            // both axes.
            textOutline = layout.getOutline(AffineTransform.getScaleInstance(
                    fontSize / 20, fontSize / 20));
        } else
        {
            TextLayout layout = new TextLayout(textRun.getText(), font, frc);
            textOutline = layout.getOutline(new AffineTransform());
        }
        return textOutline;
    }

    /**
     * Runs a nested processor over the given bytes with its reader pushed on objectStack, so text
     * replacements made during run() go to that reader and not to the page's. Returns the reader's
     * output buffer when the reader is a ContentOperatorState with a non-empty buffer; otherwise
     * returns null, meaning no output was collected.
     */
    private byte[] renderContentStream(byte[] contentData)
        throws IOException, PdfException
    {
        ContentStreamProcessor contentProcessor = new ContentStreamProcessor(
                this, contentData);
        objectStack.push(contentProcessor.contentReader);
        contentProcessor.run();
        objectStack.pop();

        ByteArrayOutputStream contentBuff = null;
        if (contentProcessor.contentReader instanceof ContentOperatorState &&
            (contentBuff =
             ((ContentOperatorState)contentProcessor.contentReader).
             outputBuffer) != null && contentBuff.size() > 0)
        {
            return contentBuff.toByteArray();
        }
        return null;
    }

    /**
     * Passes a render failure to the handler together with the object given to the constructor;
     * when there is no handler the error is dropped.
     */
    public void sendRenderError(Throwable renderError)
    {
        if (errorHandler != null)
        {
            errorHandler.onRenderError(pendingObject, renderError);
        }
    }

    /**
     * Handles a form XObject with three passes through renderContentStream: the prefix from
     * getBytesToRenderBeforeFormXObject, the form's decompressed content, and a closing decoded
     * string. Only the content pass's output is stored. If it produced bytes, they replace the
     * stream buffer, one dictionary entry is removed, the stream receives a new object number and
     * it is appended to document.redactedStreams. The form's resources are pushed for the duration
     * when they form a dictionary.
     */
    public void drawFormXObject(PdfStream fXObjStream)
        throws IOException, PdfException
    {
        PdfDict fXObjDict = fXObjStream.getDictionary();

        boolean pushedResources = false;
        PdfObject fXObjResources =
            getObject(fXObjDict.getValue(new PdfName("")));
        // Resources are pushed only when they are a dictionary; pushedResources records this so
        // that the pop at the end matches.
        if (fXObjResources != null && fXObjResources instanceof PdfDict)
        {
            pushedResources = true;
            pushToMiscResourceStack(fXObjResources);
        }

        // The stream is decompressed before its buffer is read. The copy below reads limit() bytes
        // from the buffer's current position, so it needs that position to be 0.
        decompressStream(fXObjStream);
        ByteBuffer buf = fXObjStream.getBuffer();
        byte[] contentData = null;
        byte[] contentDataNew = null;

        PdfObject formMatrix = getObject(
                fXObjDict.getValue(new PdfName("")));

        PdfObject bBox = getObject(
                fXObjDict.getValue(new PdfName("")));

        byte[] contentToRender = getBytesToRenderBeforeFormXObject(formMatrix,
                                                                   bBox);

        if (contentToRender != null)
        {
            contentDataNew = renderContentStream(contentToRender);
        }

        contentData = new byte[buf.limit()];
        buf.get(contentData, 0, buf.limit());
        // The form's content runs with its own reader on objectStack, so text hidden inside the
        // form is rewritten in the form's bytes.
        if ((contentData != null) &&
            (contentDataNew = renderContentStream(contentData)) != null)
        {

            fXObjStream.streamDict.hashtable.remove(new PdfName(""));

            // The rewritten bytes become the stream's buffer, and the new object number is derived
            // from the stream's original number; redactedStreams is created the first time a form
            // is rewritten.
            fXObjStream.streamBuffer = ByteBuffer.wrap(contentDataNew);
            fXObjStream.objNumber = document.getNewObjNo(document,
                    fXObjStream.originalObjNo);

            if (document.redactedStreams == null)
            {
                document.redactedStreams = new ArrayList();
            }
            document.redactedStreams.add(fXObjStream);
        }

        // A closing decoded operator string is run through a fresh processor after the content;
        // its result is not kept.
        contentToRender = PdfPatternGraphicsState.decodeString("").getBytes();
        contentDataNew = renderContentStream(contentToRender);

        // Pop from the misc resource stack, if necessary
        if (pushedResources)
        {
            // Pops only what was pushed at the start, so the misc resource stack stays balanced
            // across nested forms.
            popFromMiscResourceStack();
        }
    }

    /**
     * Fill callbacks are empty; filled shapes are left alone.
     */
    public void fillPath()
    {}
    public void fillPathUsingEvenOddRule()
    {}
    public void fillStrokePathUsingEvenOddRule()
    {}

    public void closeFillStrokePathUsingEvenOddRule()
    {}
    public void closeFillStrokePathUsingNonZeroWindingRule()
    {}

    public void fillStrokePathUsingNonZeroWindingRule()
    {}

    protected String getTextFromSqrCurly(String textExp, HashMap charReplacements)
        throws PdfException
    {
        int charPos = 0;
        int braceCounter = 0;
        String actualText = "";
        String braceEnclosedText = "";
        String octalBuffer = "";

        String leftOrRightBrace = "";

        charPos = textExp.length() - 1;
        braceCounter = 0;
        boolean squareBraceFlag = false;

        int ind = 0;
        ind++;

        // widths starts with 10.0 at index 0, and renderText reads index 0 as a start shift of -10
        // / 1000 of the font size. Index i + 1 holds the adjustment that follows character i.
        ArrayList widths = new ArrayList();
        widths.add(((float) 10.0));
        int currCp = 0;
        for (; ind < charPos;)
        {
            // A '(' at depth 1 only opens the string. At greater depth it is kept as text, so
            // balanced nested parentheses survive unescaped.
            if (textExp.charAt(ind) == '(')
            {
                squareBraceFlag = true;
                ++braceCounter;
                if (braceCounter > 1)
                {
                    braceEnclosedText = braceEnclosedText + textExp.charAt(ind);
                    currCp++;
                 }
                ind++;
            }
            else if (textExp.charAt(ind) == '\\')
            {
                // After a backslash, \f, \b, \r and \n become control characters, a digit starts
                // an octal code, and any other character, such as a parenthesis or backslash, is
                // kept as it is.
                ++ind;
                if (textExp.charAt(ind) == 'f')
                {
                    braceEnclosedText = braceEnclosedText + '\f';
                }
                else if (textExp.charAt(ind) == 'b')
                {
                    braceEnclosedText = braceEnclosedText + '\b';
                }
                else if (textExp.charAt(ind) == 'r')
                {
                    braceEnclosedText = braceEnclosedText + '\r';
                }
                else if (textExp.charAt(ind) == 'n')
                {
                    braceEnclosedText = braceEnclosedText + '\n';
                }
                else if (Character.isDigit(textExp.charAt(ind)))
                {
                    // Octal escape of up to three digits
                    int i = ind + 1;
                    // Reads at most three digits counting the first; for example, a backslash
                    // followed by 101 parses 101 in base 8, which is 65, the character 'A'. ind is
                    // then left on the last digit so the shared ++ind below steps past it.
                    int len = textExp.length();
                    while (i < len && i - ind < 3 &&
                        Character.isDigit(textExp.charAt(i)))
                    {
                        ++i;
                    }
                    char singleChar = (char)
                                      Integer.parseInt(
                                              textExp.substring(ind, i), 8);
                    ind = i - 1;
                    braceEnclosedText =
                        braceEnclosedText + String.valueOf(singleChar);

                }
                else
                {
                    braceEnclosedText = braceEnclosedText + textExp.charAt(ind);
                }
                ++ind;
                octalBuffer = "";
                ++currCp;
            }

            else if (textExp.charAt(ind) == ')')
            {
                // A ')' that brings the depth to zero closes the string. Any other ')' is kept as
                // text through the else branch, using the character just passed.
                --braceCounter;
                ++ind;
                if (braceCounter == 0)
                {
                    braceEnclosedText = TtcReader.decodeString("") +
                                        braceEnclosedText +
                                        PdfPatternGraphicsState.decodeString("");
                    braceEnclosedText =
                        getTextFromCurly(braceEnclosedText, false,
                                                       charReplacements);
                    if (braceEnclosedText.equals(""))
                    {
                        braceEnclosedText = String.valueOf('\uFFFF');
                    }

                    // currCp becomes the decoded length, which a CID font may make differ from the
                    // raw byte count; the zeros added below follow the decoded count.
                    currCp = braceEnclosedText.length();
                    actualText = actualText + braceEnclosedText;
                    octalBuffer = "";
                    braceEnclosedText = "";
                    squareBraceFlag = false;

                    // Unless the array ends here, one 0 is added per decoded character, and then
                    // everything up to the next '(' or '<' is read as the following number.
                    if (textExp.charAt(ind) != ']')
                    {
                        for (int i = 0; i < currCp; i++)
                        {
                            widths.add((float) 0);
                        }
                        leftOrRightBrace = "";
                        int cp1 = 0;
                        for (cp1 = ind; (textExp.charAt(ind) != '(') &&
                                        (textExp.charAt(ind) != '<') && (ind < charPos);
                                        cp1 = ind)
                        {
                            leftOrRightBrace = leftOrRightBrace +
                                               textExp.charAt(ind);
                            ind++;
                        }
                        // The number after a string adjusts the width of its
                        // last character
                        if (leftOrRightBrace.trim().equals("") ||
                            leftOrRightBrace.trim().
                            equals(TtcReader.decodeString("")))
                        {
                            // With nothing between two strings, a 0 is inserted before the last
                            // slot, so the list gains an entry instead of having its last slot
                            // replaced.
                            widths.add(widths.size() - 1, (float) 0);
                            leftOrRightBrace = "";
                            currCp = 0;
                            continue;
                        }
                        // The number replaces the last character's 0. Example: if the strings
                        // decode to "Ab" and "c" with -120 between them, widths becomes [10, 0,
                        // -120, 0] and the final array is [10, 0, -120, 0, 0], so 'b' carries
                        // -120.
                        widths.remove(widths.size() - 1);
                        widths.add(new Float(Float.parseFloat(leftOrRightBrace)));
                        leftOrRightBrace = "";
                        currCp = 0;
                    }
                }
                else
                {
                    braceEnclosedText = braceEnclosedText +
                                        textExp.charAt(ind - 1);
                    currCp++;
                }
            }
            else if (textExp.charAt(ind) == '<' && !squareBraceFlag)
            {
                // A hex string outside any literal string runs up to '>' and is decoded with
                // calledFlag false, so TJWidthArray is left for this method to set at the end.
                String hexText = "";
                for (;  textExp.charAt(ind) != '>'; ++ind)
                {
                    hexText = hexText + textExp.charAt(ind);
                }
                hexText = hexText + textExp.charAt(ind);
                hexText = getTextFromAngle(
                        hexText, false, charReplacements);
                currCp = hexText.length();
                actualText = actualText + hexText;
                octalBuffer = "";
                int cp1 = 0;

                if (textExp.charAt(ind) != ']')
                {
                    // Steps past '>', adds one 0 per decoded character, then reads a number up to
                    // the next '(', '<' or ']'; an empty number inserts a 0 as in the
                    // literal-string case.
                    for (ind++, cp1 = 0; cp1 < currCp; cp1++)
                    {
                        widths.add((float) 0);
                    }
                    leftOrRightBrace = "";
                    for (cp1 = ind; (textExp.charAt(ind) != '(') &&
                                    (textExp.charAt(ind) != '<') &&
                                    textExp.charAt(ind) != ']';
                                    cp1 = ind)
                    {
                        leftOrRightBrace = leftOrRightBrace +
                                           textExp.charAt(ind);
                        ind++;
                    }
                    if (leftOrRightBrace.trim().equals(""))
                    {
                        widths.add(widths.size() - 1, (float) 0);
                        leftOrRightBrace = "";
                        currCp = 0;
                        continue;
                    }
                    widths.remove(widths.size() - 1);
                    widths.add(new Float(Float.parseFloat(leftOrRightBrace)));
                    leftOrRightBrace = "";
                    currCp = 0;
                }
            }
            else
            {
                // Outside escapes and delimiters, a character is kept only while inside a literal
                // string; spaces and number characters between elements are skipped here.
                if (squareBraceFlag)
                {
                    braceEnclosedText = braceEnclosedText + octalBuffer +
                                        textExp.charAt(ind);
                    ++currCp;
                    octalBuffer = "";
                }
                ++ind;
            }

        }

        // Characters of a last string not followed by a number still get their 0 slots.
        if (currCp > 0)
        {
            for (int i = 0; i < currCp; i++)
            {
                widths.add(new Float(0));
            }
        }

        if (widths != null)
        {
            int len = widths.size();
            // The array has one more entry than widths, and that final entry stays 0. renderText
            // reads TJWidthArray[charPos + 1] only when the text is shorter than this array.
            TJWidthArray = new float[len + 1];

            for (int i = 0, len2 = len; i < len2; ++i)
            {
               TJWidthArray[i] =
                   ((Float)widths.get(i)).floatValue();
            }
        }
        else
        {
            TJWidthArray = new float[actualText.length()];
        }
        return actualText;
    }

    /**
     * Removes spaces, tabs and newlines from a hex operand, then decodes it. For fontType 4 fonts
     * with metrics, the whole string goes to the CidFontText decoder for embedded or non-embedded
     * fonts; otherwise each pair of hex digits becomes one char. With calledFlag true,
     * TJWidthArray is reset to zeros, one longer than the result.
     */
    protected String getTextFromAngle(String textExp, boolean calledFlag,
                                      HashMap charReplacements)
        throws PdfException
    {
        int charPos = 0;
        int i = 0;
        String octalBuffer = "";
        String strBefClosBr = "";

        charPos = textExp.length() - 1;
        ++i;

        // Drop white space from the hex string
        StringBuffer bf = new StringBuffer();
        // Example: "<41 4>" becomes "<414>", which decodes to 0x41 followed by 0x40, because the
        // unpaired final digit is padded with 0.
        int len = textExp.length();
        for (int indt = 0; indt < len; ++indt)
        {
            if (textExp.charAt(indt) != ' ' &&
                textExp.charAt(indt) != '\t' &&
                textExp.charAt(indt) != '\n')
            {
                bf.append(textExp.charAt(indt));
            }
        }
        textExp = bf.toString();

        String cidTextExtracted = "";
        if (pdfViewerFont.hasMetrics && (pdfViewerFont.fontType == 4))
        {
            if (pdfViewerFont.hasFontProcessorFont())
            {
                cidTextExtracted =
                        ((CidFontText)pdfViewerFont).
                        getCIDTextForEmbFont(textExp,
                                             true, charReplacements);
                octalBuffer = cidTextExtracted;
            }
            else
            {
                cidTextExtracted =
                        ((CidFontText)pdfViewerFont).
                        getCIDTextForNonEmbFont(textExp,
                                                true, charReplacements);
                octalBuffer = cidTextExtracted;
            }
        }

        else
        {
            // Each pair of hex digits is one character; a missing last
            // digit is taken as 0
            for (; (i < charPos) &&
                 (textExp.charAt(i) != '>'); i++)
            {
                // The loop's own i++ and the i++ inside the body together move two digits per
                // pass, starting after '<'.
                StringBuffer hStr = new StringBuffer(strBefClosBr);
                hStr.append(textExp.charAt(i++));
                if (textExp.charAt(i) == '>')
                {
                    hStr.append('0');
                }
                else
                {
                    hStr.append(textExp.charAt(i));
                }

                char c2 = (char)Integer.parseInt(hStr.toString(), 16);
                octalBuffer = octalBuffer + c2;
                strBefClosBr = "";
            }
            cidTextExtracted = octalBuffer;
        }

        int cidLen = cidTextExtracted.length();
        // Only top-level operands reset TJWidthArray; calls from getTextFromSqrCurly pass false so
        // the array being built from the whole operand is kept.
        if (calledFlag == true)
        {
            TJWidthArray = new float[cidLen + 1];
        }
        octalBuffer = cidTextExtracted;
        return octalBuffer;
    }

    /**
     * Drops the first and last characters of the operand (the delimiters) and, for fontType 4
     * fonts with metrics, decodes the rest through CidFontText, which may also fill
     * charReplacements. Other fonts return the characters as they are. The operand needs at least
     * two characters, or substring throws.
     */
    protected String getTextFromCurly(String tempStr, boolean calledFlag,
                                      HashMap charReplacements)
        throws PdfException
    {
        String octalBuffer = "";
        int strLengthToConsider = tempStr.length() - 1;
        String enclosedText = "";
        octalBuffer = tempStr.substring(1, strLengthToConsider);
        String cidTextExtracted = "";
        if (pdfViewerFont.hasMetrics && (pdfViewerFont.fontType == 4))
        {
            if (pdfViewerFont.hasFontProcessorFont())
            {
                cidTextExtracted =
                        ((CidFontText)pdfViewerFont).
                        getCIDTextForEmbFont(octalBuffer,
                                             false, charReplacements);
            }
            else
            {
                cidTextExtracted =
                        ((CidFontText)pdfViewerFont).
                        getCIDTextForNonEmbFont(octalBuffer,
                                                false, charReplacements);
            }
        }
        else
        {
            cidTextExtracted = octalBuffer;
        }

        int cidLen = cidTextExtracted.length();

        // A zeroed TJWidthArray, one entry longer than the text, means renderText applies no start
        // shift and no per-character adjustments.
        if (calledFlag == true)
        {
            TJWidthArray = new float[cidLen + 1];
        }
        octalBuffer = cidTextExtracted;
        return octalBuffer;
    }

    /**
     * Builds the run's outline, maps it through the current graphics transform into page space and
     * tests its bounding box against each region in turn, stopping at the first that matches. An
     * empty region list yields false.
     */
    protected boolean isInsideRedactRegions(PdfTextRun textRun, float writeWidth)
    {
        FontRenderContext frc = graphics.getFontRenderContext();
        Shape textOutline;

        // Runs for FreeType fonts carry their own outline. Others are laid out with the graphics
        // font, via createTextOutline, and moved to the run's position.
        if (textRun.isFreeTypeFontText())
        {
        	textOutline = textRun.getTextOutline();
            // A zero-size outline, for instance from a space, gets a box writeWidth wide and
            // fontAscent / 1000 * fontSize high. Example: 750 at 12 pt gives a height of 9.
            if (textOutline.getBounds2D().getWidth() == 0.0 &&
            		  textOutline.getBounds2D().getHeight() == 0.0)
            {
            	// Empty outline: use the write width and the font ascent as the text box
            	 textOutline = new GeneralPath(
                         new Rectangle2D.Double(textOutline.getBounds2D().getX(),
                           textOutline.getBounds2D().getY(),
                           writeWidth, textRun.fontAscent / 1000.0 * textRun.getFontSize()));
				
            }
        }
        else
        {
            // Empty text has nothing to measure and never matches.
            if(textRun.getText().length() == 0)
            {
                return false;
            }
            Font font = graphics.getFont();
            textOutline = createTextOutline(graphics, font, frc, textRun);
            textOutline = ((GeneralPath)textOutline).createTransformedShape(
                    AffineTransform.getTranslateInstance(
                            textRun.position.getX(),
                            textRun.position.getY()));
            if (textOutline.getBounds2D().getWidth() == 0.0 &&
                textOutline.getBounds2D().getHeight() == 0.0)
            {
                // For a blank glyph, the box takes its origin and height from the graphics font's
                // string bounds and its width from writeWidth.
                Rectangle2D csBnds =
                    font.getStringBounds(textRun.getText(), frc);
                csBnds = new Rectangle2D.Double(csBnds.getX(), csBnds.getY(),
                    writeWidth, csBnds.getHeight());
                textOutline = new GeneralPath(csBnds);
            }
        }

        // Transform textOutlines to current coordinate system
        AffineTransform xform = graphics.getTransform();
        // After this transform, txtBnd is in the same space as the regions' page rectangles.
        textOutline = xform.createTransformedShape(textOutline);
        Rectangle2D txtBnd = textOutline.getBounds2D();

        // Return true, if text is within the redaction regions
        for (int j = 0; j < redactRegions.size(); j++)
        {
            // A region matches when it equals or contains the text box, or when the two overlap
            // and the region allows partial intersection.
            RedactRegion rgn = (RedactRegion)redactRegions.get(j);

            if (rgn.getPageRect().equals(txtBnd) ||
                rgn.getPageRect().contains(txtBnd))
            {
                return true;
            }
            if ((rgn.getPageRect().intersects(txtBnd)) &&
                (rgn.isTextIntersectionValid() == true))
            {
                return true;
            }
            
            if ((rgn.getPageRect().intersects(txtBnd)) &&
                (rgn.isTextIntersectionValid() == false))
            	{
            	// Partly covered text counts when at most a quarter of its height is outside
            	Rectangle2D intersectionRect = rgn.getPageRect().createIntersection(txtBnd);
            	// Otherwise an overlap counts only if at most a quarter of the text's height lies
            	// outside it. Example: for a box 12 high, an overlap 10 high leaves 2, which is
            	// under 3, so it matches; an overlap 8 high leaves 4, so it does not.
            	if(intersectionRect.getHeight() >= txtBnd.getHeight() || (txtBnd.getHeight() - intersectionRect.getHeight() < txtBnd.getHeight()/4))
            	{
            		return true;
            	}
            }
        }
        return false;
    }

    /**
     * Variant for boxes already in page space, called by renderType3Text. It applies the
     * containment and allowed-intersection tests but not the quarter-height rule, so a partial
     * overlap counts only for regions with isTextIntersectionValid true.
     */
    protected boolean isInsideRedactRegions(Rectangle2D txtBnd)
    {
        // Return true, if text is within the redaction regions
        for (int j = 0; j < redactRegions.size(); j++)
        {
            RedactRegion rgn = (RedactRegion)redactRegions.get(j);

            if (rgn.getPageRect().equals(txtBnd) ||
                rgn.getPageRect().contains(txtBnd))
            {
                return true;
            }
            if ((rgn.getPageRect().intersects(txtBnd)) &&
                (rgn.isTextIntersectionValid() == true))
            {
                return true;
            }
        }
        return false;
    }

   /**
    * Tests one character that the font processor draws. The outline is built at size 50, or at the
    * font size when that is larger, stretched by TzHorizontalScale and scaled down to the font
    * size. When the outline helper reports a missing glyph, the character is measured again with a
    * Java Font chosen by getSimilarFont, and that second result replaces the first. For rotated
    * text, the matrix is flipped by (-1, -1) for the test and restored afterwards.
    */
   protected boolean drawBaseLineUsingFontProcessorFont(String s,
                                                        float textWidth)
       throws PdfException, IOException
   {
       float trise = 0;
       AffineTransform at = null;
       boolean isFill = false;

       // The matrix is cloned before it is flipped, so the restore at the end brings back the
       // exact prior transform.
       if (isRotatedText)
       {
           at = (AffineTransform)matrix.clone();
           matrix.scale(-1, -1);
           graphics.setTransform(matrix);
       }
       trise = trise + textRise;
       if (dashPattern != null)
       {
           setDashPattern(dashPattern, dashPhase);
       }

       Shape outline = null;
       // size is never below 50, so glyph outlines are always built at a size of 50 or more.
       double size = 50;
       if (fontSize > 50)
       {
           size = fontSize;
       }
       double fontAscent = pdfViewerFont.fontProcessorFont.getAscent();
       double fontDescent = pdfViewerFont.fontProcessorFont.getDescent();
       double units_per_em = pdfViewerFont.fontProcessorFont.getUnits_per_em();

       // One-element array used as an out parameter for the missing-glyph report.
       boolean[] missingGlyphFlag = new boolean[1];
       outline = getOutlineUsingFontProcessorFont(s, size, units_per_em,
                                                  missingGlyphFlag);
       boolean arialDefaultFont = missingGlyphFlag[0];

       if (outline != null)
       {
           if (TzHorizontalScale != 1)
           {
               AffineTransform afTrans = AffineTransform.getScaleInstance(
                       TzHorizontalScale, 1);
               outline = ((GeneralPath)outline).createTransformedShape(afTrans);
           }
           // Example: a 12 pt font scales the 50-size outline by 12 / 50 = 0.24. Sizes of 50 or
           // more need no scaling, because the outline was already built at that size.
           if (fontSize < 50)
           {

               AffineTransform at2 = AffineTransform.getScaleInstance(
                       fontSize / 50,
                       fontSize / 50);
                               outline = ((GeneralPath)outline).createTransformedShape(at2);
           }

           String encName = pdfViewerFont.encodingName;
           // The run sits at (0, -textRise) relative to the current matrix; for example, a rise of
           // 3 places it at y = -3.
           PdfTextRun pdfTxtRun = new PdfTextRun(s, outline, encName,
                                                 pdfViewerFont.fontType,
                                                 pdfViewerFont.leading,
                                                 fontSize,
                                                 fontAscent,
                                                 fontDescent,
                                                 units_per_em,
                                                 (PdfBrush)pdfBrush.clone(),
                                                 (PdfPen)pdfPen.clone(),
                                                 new Point2D.Float(0, -trise),
                                                 textRenderMode);

           // If outline is null and no glyph was reported missing, isFill stays false and the
           // character is kept.
           isFill = isInsideRedactRegions(pdfTxtRun, textWidth);

       }

       if (arialDefaultFont)
       {
           String realFontName = getSimilarFont(fontName);
           if (realFontName == null || realFontName.trim().equals(""))
           {
               realFontName = TtcReader.decodeString(
                       "");
           }

           // The int cast drops the fraction of the size; for example, 10.5 becomes 10.
           Font f = new Font(realFontName, fontStyle, (int)fontSize);

           String toBytesChar = s;
           if (f.getFamily().startsWith(PdfPatternGraphicsState.decodeString("")))
           {
               // Remap characters into the symbol font's 0xF0xx range
               StringBuffer sb = new StringBuffer();
               char cr;
               for (int j = 0; j < toBytesChar.length(); j++)
               {
                   cr = toBytesChar.charAt(j);
                   switch (cr)
                   {
                       case 'H':
                           cr = 0x00EA;
                           break;

                       case 'l':
                           cr = 0x0097;
                           break;

                       case 'u':
                           cr = 0x00AE;
                           break;

                       case 'n':
                           cr = 0x00A2;
                           break;

                       case '8':
                           cr = 0x004f;      //'O'
                           break;

                       case '4':
                           cr = 0x0050;      //'P'
                           break;

                       case 0x0095:
                           cr = 0x0097;
                           break;

                       case 'v':
                           cr = (char)0x00E4;
                           break;
                   }
                   // Codes above 255 become 0x97 before the OR, so every result lies between
                   // 0xF000 and 0xF0FF; for example, 'A' (0x41) becomes 0xF041.
                   if (cr > 255)
                   {
                       cr = 0x0097;
                   }
                   cr = (char)(cr | 0xF000);
                   sb.append(cr);
               }
               toBytesChar = sb.toString();
           }

           String encName = pdfViewerFont.encodingName;
           PdfTextRun pdfTxtRun = new PdfTextRun(toBytesChar, encName,
                                                 pdfViewerFont.fontType,
                                                 pdfViewerFont.leading,
                                                 fontSize,
                                                 (PdfBrush)pdfBrush.clone(),
                                                 (PdfPen)pdfPen.clone(),
                                                 new Point2D.Float(0, -trise),
                                                 textRenderMode);

           // fontAscent takes the encoding's fontMatrixScale. isInsideRedactRegions reads
           // fontAscent only when it builds the fallback box for FreeType text.
           pdfTxtRun.fontAscent =
                   ((BaseFontEncoding)pdfViewerFont).fontMatrixScale;
           isFill = isInsideRedactRegions(pdfTxtRun, textWidth);

       }

       // Restores the matrix saved before the flip, so the caller's advance is applied to an
       // unflipped transform.
       if (isRotatedText)
       {
           matrix = (AffineTransform)at.clone();
           graphics.setTransform(matrix);
       }
       return isFill;
   }

   /**
    * Tests one character drawn with a Java AWT font. The character is first re-encoded by
    * getEncodedTextForNonEmbFont, moved into the 0xF000 range when the Java family name starts
    * with a decoded prefix, wrapped in a run at (0, -textRise) and checked with
    * isInsideRedactRegions. Rotated text is flipped and restored as in the font-processor variant.
    */
   protected boolean drawBaseLine(String s, float textWidth)
       throws PdfException
   {
       float trise = 0;
       AffineTransform at = null;
       boolean isFill = false;

       if (isRotatedText)
       {
           at = (AffineTransform)matrix.clone();
           matrix.scale(-1, -1);
           graphics.setTransform(matrix);
       }
       trise = trise + textRise;
       if (dashPattern != null)
       {
           setDashPattern(dashPattern, dashPhase);
       }
       PdfBrush brush = (PdfBrush)pdfBrush.clone();
       PdfPen pen = (PdfPen)pdfPen.clone();

       String s1 = pdfViewerFont.getEncodedTextForNonEmbFont(s);
       s = new String(s1);
       if (pdfViewerFont.javaFontFamilyName.startsWith(TtcReader.decodeString("")))
       {
           // Remap characters into the symbol font's 0xF0xx range
           StringBuffer sb = new StringBuffer();
           char cr;
           for (int j=0;j<s.length();j++)
           {
             cr=s.charAt(j);
             // As in the other variant, codes above 255 become 0x97 so the OR keeps each result
             // between 0xF000 and 0xF0FF.
             if (cr>255)
    	  {
               cr = 0x0097;
    	  }  
             cr = (char)(cr | 0xF000);
             sb.append(cr);
           }
           s = sb.toString();
       }
       String encName = pdfViewerFont.encodingName;
       PdfTextRun pdfTxtRun = new PdfTextRun(s, encName,
                                             pdfViewerFont.fontType,
                                             pdfViewerFont.leading,
                                             fontSize, brush,
                                             pen,
                                             new Point2D.Float(0, -trise),
                                             textRenderMode);

       pdfTxtRun.fontAscent =
               ((BaseFontEncoding)pdfViewerFont).fontMatrixScale;
       isFill = isInsideRedactRegions(pdfTxtRun, textWidth);

       if (isRotatedText)
       {
           matrix = (AffineTransform)at.clone();
           graphics.setTransform(matrix);
       }
       return isFill;
   }

    /**
     * Entry point for a text-showing operator. It may first apply the next-line move, then
     * switches matrix to FTRmMatrix, the running text position, and decodes the operand. It then
     * goes to renderType3Text for fontType 3 and to renderText otherwise. Only the renderText path
     * stores the advanced matrix back into FTRmMatrix, so the next operator starts where this one
     * ended. Both paths restore matrix and the graphics transform to their values on entry.
     */
    public void showText(String text, String operator)
        throws PdfException, IOException
    {
        if (operator.equals(""))
        {
            processTransformation_SingleQuote();
        }
        AffineTransform savedMatrix = (AffineTransform)matrix.clone();
        matrix = (AffineTransform)FTRmMatrix.clone();
        graphics.setTransform(matrix);

        HashMap charReplacements = null;
        // charReplacements is created only for fontType 4 fonts with metrics; the CID decoders
        // receive it, and renderText reads it back to rewrite the characters it keeps.
        if (pdfViewerFont.hasMetrics && pdfViewerFont.fontType == 4)
        {
            charReplacements = new HashMap();
            text = getActualtext(text, charReplacements);
        }
        else
        {
            text = getActualtext(text, null);
        }

        if (pdfViewerFont.fontType == 3)
        {
            // When character and word spacing are both zero, only the operator test decides
            // adjustSpacing, and renderType3Text then also ignores TJWidthArray.
            boolean adjustSpacing = operator.equals("") ||
                                    TcCharSpace != 0 || wordSpace != 0;
            renderType3Text(text, operator, adjustSpacing);
            matrix = (AffineTransform)savedMatrix.clone();
            graphics.setTransform(matrix);
            return;
        }
        // The advance that renderText accumulates in matrix becomes the new text position.
        renderText(text, operator, charReplacements);
        FTRmMatrix = (AffineTransform)matrix.clone();
        matrix = (AffineTransform)savedMatrix.clone();
        graphics.setTransform(matrix);
    }

    /**
     * Starts from the matrix saved at the last line move when there is one, otherwise from the
     * current matrix, and translates by (0, textLead) in that matrix's space. The result is stored
     * both as the new line start and as the current text position.
     */
    protected void processTransformation_SingleQuote()
    {
        AffineTransform translate = AffineTransform.getTranslateInstance(
                0, textLead);
        if (lastTd_GState != null)
        {
            matrix = (AffineTransform)lastTd_GState.clone();
        }
        matrix.concatenate(translate);
        lastTd_GState = (AffineTransform)matrix.clone();
        FTRmMatrix = (AffineTransform)matrix.clone();
    }

    /**
     * Steps through the decoded characters, computing each advance from the font widths and
     * TJWidthArray. For each character it asks drawBaseLine or drawBaseLineUsingFontProcessorFont
     * whether it lies in a region, then moves matrix and graphics by the advance. When any
     * character matches, the operator is rewritten: a single negative adjustment if all match,
     * otherwise an array keeping the other characters and their adjustments, with each run of
     * hidden characters replaced by its negated total width. When no character matches, nothing is
     * rewritten.
     */
    protected void renderText(String encoding, String tj,
                              HashMap charReplacements)
        throws PdfException, IOException
    {
        // Simple-font widths are indexed relative to glyphCount. Example: with glyphCount 32, code
        // 65 reads widths[33], and code 20 reads widths[12] because the difference is taken the
        // other way.
        int fontCharOffset = ((BaseFontEncoding)pdfViewerFont).glyphCount;
        float wordSp = this.wordSpace;
        float charSp = TcCharSpace;

        // Move past the text shown before the last cm
        if (is_cm_after_BT && !tj.equals(""))
        {
            // writingMode 5 moves along y and any other mode along x. The flag is cleared so this
            // move is made only once after it is set.
            AffineTransform translate;
            if (pdfViewerFont.writingMode == 5)
            {
                translate = AffineTransform.getTranslateInstance(0, textWidth);
            }
            else
            {
                translate = AffineTransform.getTranslateInstance(textWidth, 0);
            }
            matrix.concatenate(translate);
            graphics.transform(translate);
            is_cm_after_BT = false;
        }
        // textWidth restarts at zero and ends as the sum of this operator's advances, which a
        // later cm move uses.
        textWidth = 0F;

        // Example: with the leading 10 from getTextFromSqrCurly and a 12 pt font, the shift is -10
        // / 1000 * 12 = -0.12; rotated text negates the size and gives +0.12. The shift is applied
        // to matrix but not to graphics.
        float startShift;
        if (isRotatedText)
        {
            startShift = -TJWidthArray[0] / 1000F * -fontSize;
        }
        else
        {
            startShift = -TJWidthArray[0] / 1000F * fontSize;
        }
        if (pdfViewerFont.writingMode == 5)
        {
            matrix.concatenate(AffineTransform.getTranslateInstance(0,
                    startShift));
        }
        else
        {
            matrix.concatenate(AffineTransform.getTranslateInstance(startShift,
                    0));
        }
        // The start shift is applied even when the operand is empty.
        if (encoding.equals(""))
        {
            return;
        }

        // chkCharArray holds the positions of hidden characters. redactCharsWidth holds one width
        // per tested character: the full width for a hidden character, or only the following
        // adjustment for a kept one.
        ArrayList redactCharsWidth = new ArrayList();
        ArrayList chkCharArray = new ArrayList();
        boolean isFill = false;
        float tmpX = 0f;
        // Only the Java-font path measures with graphics' font; font-processor outlines are built
        // separately.
        if (!pdfViewerFont.hasFontProcessorFont())
        {
            graphics.setFont(jFont);
        }

        for (int charPos = 0; charPos < encoding.length(); charPos++)
        {
            float prevWidth = 0f;
            String chrText = String.valueOf(encoding.charAt(charPos));
            if (encoding.charAt(charPos) == '\uFFFF')
            {
                // Placeholder for an empty string: only the adjustment moves
                if (encoding.length() < TJWidthArray.length)
                {
                    prevWidth = TJWidthArray[charPos + 1];
                }
                // The placeholder has no glyph, so its advance is the negated adjustment alone.
                // Example: -250 at 10 pt moves 2.5, times TzHorizontalScale.
                float tWidth;
                if (isRotatedText)
                {
                    tWidth = (0 - prevWidth) / 1000F * -fontSize;
                }
                else
                {
                    tWidth = (0 - prevWidth) / 1000F * fontSize;
                }
                if (TzHorizontalScale != 0)
                {
                    tWidth *= TzHorizontalScale;
                }
                AffineTransform translate;
                if (pdfViewerFont.writingMode == 5)
                {
                    translate = AffineTransform.getTranslateInstance(0, tWidth);
                }
                else
                {
                    translate = AffineTransform.getTranslateInstance(tWidth, 0);
                }
                matrix.concatenate(translate);
                graphics.transform(translate);
                textWidth += tWidth;
            }
            else
            {
                if (encoding.length() < TJWidthArray.length)
                {
                    prevWidth = TJWidthArray[charPos + 1];
                }
                int charCode = chrText.charAt(0);
                float width;
                // CID fonts index widths directly by the character value. A missing table, an
                // out-of-range value or the stored missing-width marker falls back to
                // defaultWidth.
                if (pdfViewerFont.fontType == 4)
                {
                    char cid = encoding.charAt(charPos);
                    if (((BaseFontEncoding)pdfViewerFont).widths == null ||
                        cid < '\0' ||
                        cid >= ((BaseFontEncoding)pdfViewerFont).widths.length)
                    {
                        width = pdfViewerFont.defaultWidth;
                    }
                    else if ((width = ((BaseFontEncoding)pdfViewerFont).
                              widths[cid]) == -2.1474836E9F)
                    {
                        // Marker for a missing width
                        width = pdfViewerFont.defaultWidth;
                    }
                }
                else if (pdfViewerFont.fontType == 1 &&
                         !pdfViewerFont.hasFontProcessorFont() &&
                         !pdfViewerFont.baseFontName.equalsIgnoreCase(
                                 TtcReader.decodeString("")) &&
                         !pdfViewerFont.baseFontName.equalsIgnoreCase("") &&
                         ((BaseFontEncoding)pdfViewerFont).glyphCount == 32 &&
                         ((BaseFontEncoding)pdfViewerFont).widths.length == 315)
                {
                    // This non-embedded Type 1 case, selected by base font name, glyphCount 32 and
                    // a 315-entry table, asks the font first. A result of -1 means no width and
                    // falls back to the glyphCount-relative lookup.
                    int nonEmbWidth = ((SimpleFontEncoding)pdfViewerFont).
                                      getWidthForForNonEmbChar(
                                              encoding.charAt(charPos));
                    if (nonEmbWidth != -1)
                    {
                        width = nonEmbWidth;
                    }
                    else
                    {
                        if (charCode < 0)
                        {
                            charCode = 129 - Math.abs(charCode) + 127;
                        }
                        int widthIndex;
                        if (charCode >= fontCharOffset)
                        {
                            widthIndex = charCode - fontCharOffset;
                        }
                        else
                        {
                            widthIndex = fontCharOffset - charCode;
                        }
                        // An index past the widths table, or a null table, uses missingWidth.
                        if (((BaseFontEncoding)pdfViewerFont).widths != null &&
                            widthIndex < ((BaseFontEncoding)pdfViewerFont).widths.length)
                        {
                            width = ((BaseFontEncoding)pdfViewerFont).widths[widthIndex];
                        }
                        else
                        {
                            width = ((BaseFontEncoding)pdfViewerFont).missingWidth;
                        }
                    }
                }
                else
                {
                    if (charCode < 0)
                    {
                        charCode = 129 - Math.abs(charCode) + 127;
                    }
                    int widthIndex;
                    if (charCode >= fontCharOffset)
                    {
                        widthIndex = charCode - fontCharOffset;
                    }
                    else
                    {
                        widthIndex = fontCharOffset - charCode;
                    }
                    if (((BaseFontEncoding)pdfViewerFont).widths != null &&
                        widthIndex < ((BaseFontEncoding)pdfViewerFont).widths.length)
                    {
                        width = ((BaseFontEncoding)pdfViewerFont).widths[widthIndex];
                    }
                    else
                    {
                        width = ((BaseFontEncoding)pdfViewerFont).missingWidth;
                    }
                }

                // The advance in text space is (width - adjustment) / 1000 * fontSize + charSp.
                // Example: width 500, adjustment -120, 12 pt and Tc 0 give 620 / 1000 * 12 = 7.44.
                // A TzHorizontalScale of 0 is treated as no scaling.
                float tWidth;
                if (isRotatedText)
                {
                    tWidth = (width - prevWidth) / 1000F * -fontSize + charSp;
                }
                else
                {
                    tWidth = (width - prevWidth) / 1000F * fontSize + charSp;
                }
                if (chrText.equals(PdfPatternGraphicsState.decodeString("")))
                {
                    tWidth += wordSp;
                }
                if (TzHorizontalScale != 0)
                {
                    tWidth *= TzHorizontalScale;
                }

                // jFont takes priority over fontProcessorFont. With neither set, isFill keeps the
                // value from the previous character.
                if (jFont != null)
                {
                    isFill = drawBaseLine(chrText, tWidth);
                }
                else if (fontProcessorFont != null)
                {
                    isFill = drawBaseLineUsingFontProcessorFont(chrText, tWidth);
                }

                // The check comes before the move, so each character is tested at its own start
                // position; the move then places the next one.
                AffineTransform translate;
                if (pdfViewerFont.writingMode == 5)
                {
                    translate = AffineTransform.getTranslateInstance(0, tWidth);
                }
                else
                {
                    translate = AffineTransform.getTranslateInstance(tWidth, 0);
                }
                matrix.concatenate(translate);
                graphics.transform(translate);
                textWidth = textWidth + tWidth;

                // A hidden character stores width - adjustment + charSp, plus word spacing for a
                // space, in thousandths of text space, and tmpX sums these values. A kept
                // character stores only its adjustment, which is written back after it.
                if (isFill)
                {
                    chkCharArray.add(new Integer(charPos));
                    float wdth = width - prevWidth + charSp;
                    if (encoding.charAt(charPos) == ' ')
                    {
                        wdth += wordSp;
                    }
                    tmpX += wdth;
                    redactCharsWidth.add(new Float(wdth));
                }
                else
                {
                    redactCharsWidth.add(new Float(prevWidth));
                }
            }
        }

        // Edits go to the innermost form being processed, or to the page's reader when no form is
        // active.
        ContentOperatorState cs;
        if (objectStack.isEmpty())
        {
            cs = (ContentOperatorState)contentProcessor.contentReader;
        }
        else
        {
            cs = (ContentOperatorState)objectStack.peek();
        }

        if (chkCharArray.size() > 0)
        {
            // all the characters are to be deleted
            if (chkCharArray.size() == encoding.length())
            {
                // The whole operator collapses to a single adjustment of -tmpX, so the text that
                // follows keeps its position. Example: hidden widths of 500 and 600 give -1100.
                String temp = TtcReader.decodeString("") +
                              String.valueOf(-tmpX) +
                              PdfPatternGraphicsState.decodeString("");
                if (!tj.equals("") && !tj.equals(""))
                {
                    cs.replaceCurrentTextWithRedactedBytes(temp.getBytes());
                    return;
                }
                cs.replaceCurrentTextWithRedactedBytes(temp.getBytes());
                return;
            }

            // For CID fonts, a kept character is written as its replacement text from
            // charReplacements, keyed by the decoded character, instead of as the character
            // itself.
            if (charReplacements != null)
            {
                // Rebuild the TJ array with the kept characters' replacement text
                StringBuffer str = new StringBuffer();
                if (!tj.equals("") && !tj.equals(""))
                {
                    str.append(PdfPatternGraphicsState.decodeString(""));
                }
                else
                {
                    str.append(TtcReader.decodeString(""));
                }
                // pendingWdth gathers a run of hidden widths until the next kept character, and
                // prevCharWdth is the adjustment to write after a kept one.
                float pendingWdth = 0;
                float prevCharWdth = 0;
                for (int startCntr = 0; startCntr < encoding.length();
                     startCntr++)
                {
                    prevCharWdth = ((Float)redactCharsWidth.get(startCntr)).
                                   floatValue();
                    // Example: A kept with 0, B hidden with 600, C kept with 0 writes A's text,
                    // then -600, then C's text, so C stays where it was drawn.
                    if (chkCharArray.contains(new Integer(startCntr)))
                    {
                        pendingWdth += prevCharWdth;
                        prevCharWdth = 0;
                    }
                    else
                    {
                        if (pendingWdth != 0)
                        {
                            str.append(TtcReader.decodeString(""));
                            str.append(String.valueOf(pendingWdth * -1));
                            pendingWdth = 0;
                            str.append(PdfPatternGraphicsState.decodeString(""));
                        }
                        String replacement = (String)charReplacements.get(
                                String.valueOf(encoding.charAt(startCntr)));
                        if (!replacement.equals(""))
                        {
                            str.append(replacement);
                        }
                        // A kept character's own adjustment goes after it, with a separator added
                        // unless it is the last character.
                        if (prevCharWdth != 0)
                        {
                            str.append(TtcReader.decodeString(""));
                            str.append(String.valueOf(prevCharWdth));
                            if ((startCntr + 1) != encoding.length())
                            {
                                str.append(PdfPatternGraphicsState.decodeString(""));
                            }
                        }
                    }
                }
                if ((str.toString().charAt(str.length() - 1) != '>') &&
                    (prevCharWdth == 0))
                {
                    str.append(TtcReader.decodeString(""));
                }
                // Hidden characters at the end leave their total pending, and it is written
                // negated just before the terminator.
                if (pendingWdth != 0)
                {
                    str.append(String.valueOf(pendingWdth * -1));
                }
                str.append(PdfPatternGraphicsState.decodeString(""));
                // The named charset not being supported is reported as a PdfException.
                try
                {
                    cs.replaceCurrentTextWithRedactedBytes(str.toString().
                            getBytes(TtcReader.decodeString("")));
                    return;
                }
                catch (UnsupportedEncodingException ex)
                {
                    throw new PdfException(
                            PdfPatternGraphicsState.decodeString(""));
                }
            }

            // Rebuild the TJ array with the kept characters as literal text
            StringBuffer str = new StringBuffer();
            if (!tj.equals("") && !tj.equals(""))
            {
                str.append(PdfPatternGraphicsState.decodeString(""));
            }
            else
            {
                str.append(TtcReader.decodeString(""));
            }
            // Same run-length scheme as the CID branch, but kept characters are written as literal
            // characters.
            float pendingWdth = 0;
            float prevCharWdth = 0;
            for (int startCntr = 0; startCntr < encoding.length(); startCntr++)
            {
                prevCharWdth = ((Float)redactCharsWidth.get(startCntr)).
                               floatValue();
                if (chkCharArray.contains(new Integer(startCntr)))
                {
                    pendingWdth += prevCharWdth;
                    prevCharWdth = 0;
                }
                else
                {
                    if (pendingWdth != 0)
                    {
                        str.append(TtcReader.decodeString(""));
                        str.append(String.valueOf(pendingWdth * -1));
                        pendingWdth = 0;
                        str.append(PdfPatternGraphicsState.decodeString(""));
                    }
                    char c = encoding.charAt(startCntr);
                    switch (c)
                    {
                        case '\b':
                            str.append(PdfPatternGraphicsState.decodeString(""));
                            break;

                        case '\n':
                            str.append(TtcReader.decodeString(""));
                            break;

                        case '\r':
                            str.append(PdfPatternGraphicsState.decodeString(""));
                            break;

                        case '(':
                            str.append(PdfPatternGraphicsState.decodeString(""));
                            break;

                        case ')':
                            str.append(TtcReader.decodeString(""));
                            break;

                        case '\\':
                            str.append(TtcReader.decodeString(""));
                            break;

                        case '\uFFFF':
                            break;

                        default:
                            str.append(c);
                            break;
                    }
                    if (prevCharWdth != 0)
                    {
                        str.append(TtcReader.decodeString(""));
                        str.append(String.valueOf(prevCharWdth));
                        if ((startCntr + 1) != encoding.length())
                        {
                            str.append(PdfPatternGraphicsState.decodeString(""));
                        }
                    }
                }
            }
            if ((str.toString().charAt(str.length() - 1) != ')' ||
                 str.toString().endsWith(TtcReader.decodeString(""))) &&
                (prevCharWdth == 0))
            {
                str.append(PdfPatternGraphicsState.decodeString(""));
            }
            // The negated total of trailing hidden characters ends the array, so the text after
            // this operator is not shifted.
            if (pendingWdth != 0)
            {
                str.append(String.valueOf(pendingWdth * -1));
            }
            str.append(TtcReader.decodeString(""));
            try
            {
                cs.replaceCurrentTextWithRedactedBytes(str.toString().
                        getBytes(PdfPatternGraphicsState.decodeString("")));
                return;
            }
            catch (UnsupportedEncodingException ex)
            {
                throw new PdfException(TtcReader.decodeString(""));
            }
        }
    }

    /**
     * Type 3 variant, where glyph boxes come from font metrics rather than outlines. It saves the
     * graphics state and builds the glyph-space transform, then for each character advances by its
     * width and tests a box from the accumulated width with the rectangle variant. It restores the
     * state and rewrites the operator on the page processor's reader, not on objectStack's top.
     * isTd_used is set only for a non-empty operand.
     */
    protected void renderType3Text(String encoding, String tj, boolean adjustSpacing)
        throws PdfException, IOException
    {
        if (encoding.equals(""))
        {
            return;
        }

        float tWidth = (float)0.00000;
        float width = 0;
        float prevWidth = 0;
        char chr;

        int fontCharOffset = ((BaseFontEncoding)pdfViewerFont).glyphCount;
        PdfViewerFont fontPDF = (PdfViewerFont)pdfViewerFont;

        // This local array shadows the matrix field; updates to the transform go through
        // this.matrix and updateCM.
        double[] matrix = fontPDF.getFontMatrix();

        // Character and word spacing apply only when requested
        float charSp = 0F;
        float wordSp = 0F;
        if (adjustSpacing)
        {
            charSp = TcCharSpace;
            wordSp = wordSpace;
        }

        textWidth = 0F;

        // The saved state is restored after the loop, so the font matrix and size scaling do not
        // outlast this call.
        saveGraphicsState();
        // Carry out Rendering transformations on Graphics2D object
        if (isRotatedText)
        {
            // Rotated text first gets a 180 degree turn, (-1, 0, 0, -1).
            updateCM(-1, 0, 0, -1, 0, 0);
        }
        // The font matrix maps glyph units to text space, and the next update scales them by the
        // font size. Example: at 12 pt, [12 0 0 12 0 0] is concatenated.
        updateCM((float)matrix[0], (float)matrix[1],
                 (float)matrix[2], (float)matrix[3],
                 (float)matrix[4], (float)matrix[5]);
        matrix = new double[]
                 {
                 fontSize, 0, 0, fontSize, 0, 0};
        updateCM((float)matrix[0], (float)matrix[1],
                 (float)matrix[2], (float)matrix[3],
                 (float)matrix[4], (float)matrix[5]);
        graphics.setTransform(this.matrix);

        // Each glyph box is mapped with this transform captured before the loop, offset by the
        // accumulated width, and not with the moving transform.
        AffineTransform currentTransform = graphics.getTransform();

        float tmpX = 0f;
        ArrayList redactCharsWidth = new ArrayList();
        ArrayList chkCharArray = new ArrayList();

        float yMax = 0f;

        for (int charPos = 0, charEnd = encoding.length(); charPos < charEnd;
             charPos++)
        {
            chr = encoding.charAt(charPos);

            float yMinTmp = fontPDF.getGlyphYMin(chr);
            if (yMinTmp > yMax)
            {
                yMax = yMinTmp;
            }

            // Adjustments are read only when spacing applies and the array is longer than the
            // text.
            prevWidth = 0f;
            if (adjustSpacing && (encoding.length() <
                                  TJWidthArray.length))
            {
                prevWidth = TJWidthArray[charPos + 1];
            }

            // Same glyphCount-relative width index as in renderText, with missingWidth for indexes
            // outside the table.
            int widthIndex;
            if (chr >= fontCharOffset)
            {
                widthIndex = chr - fontCharOffset;
            }
            else
            {
                widthIndex = fontCharOffset - chr;
            }
            if (((BaseFontEncoding)pdfViewerFont).widths != null &&
                widthIndex < ((BaseFontEncoding)pdfViewerFont).widths.length)
            {
                width = ((BaseFontEncoding)pdfViewerFont).widths[widthIndex];
            }
            else
            {
                width = ((BaseFontEncoding)pdfViewerFont).missingWidth;
            }

            // The advance is in glyph space: width - adjustment / getGlyphSpaceScale, plus charSp
            // * 1000 / getGlyphSpaceScale, with the width negated for rotated text. Example: width
            // 600, no adjustment and no spacing give 600, times TzHorizontalScale.
            if (isRotatedText)
            {
                tWidth = ((width - prevWidth / fontPDF.getGlyphSpaceScale()) *
                          -1 + charSp * 1000 / fontPDF.getGlyphSpaceScale());
            }
            else
            {
                tWidth = ((width - prevWidth / fontPDF.getGlyphSpaceScale()) *
                          1 + charSp * 1000 / fontPDF.getGlyphSpaceScale());
            }

            //apply word space
            if (encoding.charAt(charPos) == ' ')
            {
                tWidth += wordSp * 1000 / fontPDF.getGlyphSpaceScale();
            }
            tWidth = tWidth * TzHorizontalScale;
            textWidth = textWidth + tWidth;

            // updateCM advances the state for the following glyphs, and checkGPTran moves graphics
            // after the test.
            float[] matrix1 = new float[]
                              {
                              1, 0, 0, 1, tWidth, 0};
            updateCM(matrix1[0], matrix1[1], matrix1[2], matrix1[3], matrix1[4],
                     matrix1[5]);
            AffineTransform checkGPTran = AffineTransform.getTranslateInstance(
                    tWidth, 0);

            // Box of the current glyph
            Rectangle2D.Double rect2D = null;
            // The box spans the current glyph's advance, starting at textWidth - tWidth, is
            // fontPDF.ymax high and is offset by the glyph's getGlyphYMin; rotated text starts one
            // more advance back and shifts y by ymax - yMin.
            if (isRotatedText)
            {
                rect2D = new Rectangle2D.Double(
                        textWidth - tWidth - tWidth,
                        0 - (fontPDF.ymax - yMinTmp),
                        tWidth,
                        fontPDF.ymax);
            }
            else
            {
                rect2D = new Rectangle2D.Double(textWidth - tWidth, 0f - yMinTmp,
                                                tWidth, fontPDF.ymax);
            }
            Shape txtRun = currentTransform.createTransformedShape(rect2D);

            if (this.isInsideRedactRegions(txtRun.getBounds2D()))
            {
                chkCharArray.add(new Integer(charPos));
                // A hidden glyph's width is scaled by getGlyphSpaceScale into the adjustment's
                // units before the adjustment and spacing are combined with it; tmpX sums these
                // values for the full-deletion case.
                float wdth = width * fontPDF.getGlyphSpaceScale() -
                             prevWidth +
                             charSp * 1000 / fontPDF.getGlyphSpaceScale();
                //apply word space
                if (encoding.charAt(charPos) == ' ')
                {
                    wdth += wordSp * 1000 / fontPDF.getGlyphSpaceScale();
                }

                tmpX = tmpX + wdth;
                redactCharsWidth.add(new Float(wdth));
            }
            else
            {
                // A kept glyph stores only its following adjustment, to be written back after it.
                redactCharsWidth.add(new Float(prevWidth));
            }
            graphics.transform(checkGPTran);
        }

        restoreGraphicsState();

        // Type 3 edits always go to the page processor's reader.
        ContentOperatorState cs = (ContentOperatorState) contentProcessor.
        contentReader;

        if (chkCharArray.size() > 0)
        {
            // all the characters are to be deleted
            if (chkCharArray.size() == encoding.length())
            {
                // Both branches write one adjustment of -tmpX between decoded delimiters,
                // replacing every glyph.
                StringBuffer str = new StringBuffer();
                if (!tj.equals("") && !tj.equals(""))
                {
                    str.append(PdfPatternGraphicsState.decodeString(""));
                    String temp = str.append(String.valueOf(-tmpX)).append(
                            TtcReader.decodeString("")).toString();
                    cs.replaceCurrentTextWithRedactedBytes(temp.getBytes());
                }
                else
                {
                    str.append(PdfPatternGraphicsState.decodeString(""));
                    String temp = str.append(String.valueOf(-tmpX)).append(
                            TtcReader.decodeString("")).toString();
                    cs.replaceCurrentTextWithRedactedBytes(temp.getBytes());
                }
            }
            else
            {
                //logic  to change TJ array for delete selected characters
                StringBuffer str = new StringBuffer();
                // Hidden runs are collapsed into negated totals written before the next kept
                // glyph, as in renderText.
                float pendingWdth = 0;
                if (!tj.equals("") && !tj.equals(""))
                {
                    str.append(TtcReader.decodeString(""));
                }
                else
                {
                    str.append(PdfPatternGraphicsState.decodeString(""));
                }

                float prevCharWdth = 0;
                int enc_len = encoding.length();
                for (int startCntr = 0; startCntr < enc_len; startCntr++)
                {
                    prevCharWdth = ((Float)redactCharsWidth.get(startCntr)).floatValue();
                    if (chkCharArray.contains(new Integer(startCntr)))
                    {
                        pendingWdth += prevCharWdth;
                        prevCharWdth = 0;
                    }
                    else
                    {
                        if (pendingWdth != 0)
                        {
                            str.append(PdfPatternGraphicsState.decodeString(""));
                            str.append(String.valueOf(-1 * pendingWdth));
                            pendingWdth = 0;
                            str.append(TtcReader.decodeString(""));
                        }
                        char c = encoding.charAt(startCntr);
                        switch (c)
                        {

                            //added to handle special character
                            case '\n':
                                str.append(PdfPatternGraphicsState.decodeString(""));
                                break;

                            case '\r':
                                str.append(TtcReader.decodeString(""));
                                break;

                            case ')':
                                str.append(PdfPatternGraphicsState.decodeString(""));
                                break;

                            case '(':
                                str.append(TtcReader.decodeString(""));
                                break;

                            case '\b':
                                str.append(TtcReader.decodeString(""));
                                break;

                            case '\\':
                                str.append(PdfPatternGraphicsState.decodeString(""));
                                break;

                            case '\uFFFF':
                                break;

                            default:
                                str.append(c);
                                break;
                        }
                        // A kept glyph's own adjustment follows it, with a separator unless it is
                        // the last glyph.
                        if (prevCharWdth != 0)
                        {
                            str.append(PdfPatternGraphicsState.decodeString(""));
                            str.append(String.valueOf(prevCharWdth));
                            if ((startCntr + 1) != (enc_len))
                            {
                                str.append(TtcReader.decodeString(""));
                            }
                        }
                    }
                }

                if ((str.toString().charAt(str.length() - 1) != ')' ||
                     str.toString().endsWith(
                             PdfPatternGraphicsState.decodeString(""))) &&
                    (prevCharWdth == 0))
                {
                    str.append(TtcReader.decodeString(""));
                }

                // The negated total of any trailing hidden glyphs is written before the closing
                // string.
                if (pendingWdth != 0)
                {
                    str.append(String.valueOf(-1 * pendingWdth));
                    pendingWdth = 0;
                }
                str.append(PdfPatternGraphicsState.decodeString(""));

                // The rebuilt array is encoded with the decoded charset name, and a failure
                // becomes a PdfException.
                try
                {
                    cs.replaceCurrentTextWithRedactedBytes(str.toString().
                            getBytes(TtcReader.decodeString("")));
                }
                catch (UnsupportedEncodingException ex)
                {
                    throw new PdfException(PdfPatternGraphicsState.decodeString(
                            ""));
                }
            }
        }
        // Set after every non-empty Type 3 operand, whether or not anything was redacted.
        this.isTd_used = true;
    }

}
