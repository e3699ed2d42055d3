/*
 * Runs a page's content stream through the render device callbacks and turns each painted path,
 * shown text run, image and form XObject into a page element object. Each element carries its
 * device-space bounds and a snapshot of the pen, brush and transform. Bit flags in the element
 * type mask pick which kinds are captured, and callbacks for a kind that is off return before
 * reaching the base class. Elements go either into a caller's list or to an enumeration handler,
 * which can end the parse by clearing a shared flag. A form XObject's content is parsed
 * recursively into its own list, held on a sink stack, and wrapped in one composite element. A
 * 10x10 scratch image supplies the Graphics2D used for transforms and font render contexts, so
 * startProcessing must run before any callback and dispose releases it.
 */
package com.brinemex.pdfone;

import com.brinemex.pdfone.graphics.PdfBrush;
import com.brinemex.pdfone.readers.T1PFBReader;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import sun.font.FontDesignMetrics;

class PageElementExtractor extends RenderDevice
{
    /**
     * Receives elements in harvesting mode. While a form XObject is being parsed it is swapped for
     * that form's own list, so it is non-null inside a form even in enumeration mode.
     */
    private List elementSink;
    /**
     * Parent sinks saved while form XObjects are parsed. An empty stack means top-level page
     * content, and addElement relies on this to decide whether the handler is consulted.
     */
    private Stack sinkStack;
    private PdfEnumPageElementsHandler enumHandler;
    /**
     * One-element array handed to the handler so it can write false into slot 0. It stays null in
     * harvesting mode, where the handler is never called.
     */
    boolean[] continueFlags;
    /**
     * Bit 1 selects text, 2 image data, 4 paths, 8 images and 16 form XObjects; the capture flags
     * below are derived from it once, in the constructor.
     */
    private int elementTypeMask;

    /**
     * Created in startProcessing and nulled by dispose. Every element builder reads the current
     * transform back through it, so callbacks before startProcessing or after dispose would hit a
     * null reference.
     */
    private Graphics2D graphics;
    private BufferedImage scratchImage;

    /**
     * Parser for the page's own content. Calling stop() on it is how enumeration ends early.
     */
    ContentStreamParser contentStreamReader;

    private boolean capturePaths;
    private boolean captureText;
    private boolean captureImages;
    private boolean captureFormXObjects;
    private boolean captureImageData;


    /**
     * Harvesting mode: every top-level element, including composites for forms, is appended to
     * elesink. continueFlags is left null.
     */
    public PageElementExtractor(int pageNumber, PdfDocument pdfDocument, PdfRenderErrorHandler errorHandler, Object sender, int elemTypeMask, List elesink) throws PdfException, IOException
    {
        this(pageNumber, pdfDocument, errorHandler, sender, elemTypeMask);
        elementSink = elesink;
    }

    /**
     * Enumeration mode: top-level elements are passed one at a time to the handler. Parsing
     * continues while continueFlags[0] stays true.
     */
    public PageElementExtractor(int pageNumber, PdfDocument pdfDocument, PdfRenderErrorHandler errorHandler, Object sender, int elemTypeMask, PdfEnumPageElementsHandler handler) throws PdfException, IOException
    {
        this(pageNumber, pdfDocument, errorHandler, sender, elemTypeMask);
        enumHandler = handler;
        continueFlags = new boolean[]{true};
    }

    /**
     * Shared setup for both modes. The public constructors then set exactly one of elementSink and
     * enumHandler.
     */
    private PageElementExtractor(int pageNumber, PdfDocument pdfDocument, PdfRenderErrorHandler errorHandler, Object sender, int elemTypeMask) throws PdfException, IOException
    {
        super(pageNumber, pdfDocument);
        renderErrorHandler = errorHandler;
        senderObj = sender;
        elementTypeMask = elemTypeMask;

        // Example: a mask of 5 (1 + 4) turns on captureText and capturePaths and leaves images and
        // forms off.
        capturePaths = ((elementTypeMask & 4) == 4) ? true : false;
        captureText = ((elementTypeMask & 1) == 1) ? true : false;
        captureImageData = ((elementTypeMask & 2) == 2) ? true : false;
        captureImages = ((elementTypeMask & 8) == 8) ? true : false;
        captureFormXObjects = ((elementTypeMask & 0x10) == 16) ? true : false;

        // Created before the image check below, because that check configures this parser
        // instance.
        contentStreamReader = new ContentStreamParser(this, page);
        if (!captureImages)
        {
            // if caller does not want to set image data for any element then dont even bother to set element-instances
            contentStreamReader.skipInlineImages = true;
        }

        // Starts empty, so elements produced before any form is entered are routed at top level.
        sinkStack = new Stack();
    }

    /**
     * The order matters: graphics state first, then the scratch Graphics2D, then the parse. The
     * parse fires callbacks that immediately call graphics.setTransform and getTransform.
     */
    public void startProcessing()
    {
        initGraphicsState();
        //create a dummy graphics to aid rendering
        final int w = 10;
        final int h = 10;
        scratchImage = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        graphics = scratchImage.createGraphics();
        contentStreamReader.processContentStream();
    }

    /**
     * Here this only halts the page parser. addElement calls it when the handler clears
     * continueFlags[0].
     */
    void loadPageBoxes()
    {
        contentStreamReader.stop();
    }

    /**
     * Nested parser over raw bytes with this object as the device, so the form's operators call
     * back into the same capture logic and the same current sink.
     */
    private void renderContentBytes(byte[] contents) throws IOException, PdfException
    {
        ContentStreamParser parser = new ContentStreamParser(this, contents);
        parser.processContentStream();
    }

    /**
     * Parses the form's content into a fresh list, then adds one composite element with that list
     * and the form's BBox transformed to device space. The composite goes to the parent sink or to
     * the handler.
     */
    public void drawFormXObject(PdfStream imageObj, String resName, Map xobjMap) throws IOException, PdfException
    {
        // Returns before the sink stack is touched, so a skipped form leaves routing unchanged.
        if (!captureFormXObjects)
        {
            return;
        }

        //override elementTypeMask
        int originalElementTypeMask = elementTypeMask;
        // 31 sets all five type bits while the form's content is parsed. The caller's mask is
        // restored further down.
        elementTypeMask = 31;

        List parentSink = elementSink;
        // Pushing makes sinkStack non-empty, so addElement stores the form's children in the new
        // list and does not send them to the handler.
        sinkStack.push(parentSink); //save current sink
        elementSink = new ArrayList(); //set up sink for form content elements

        PdfObject dict = imageObj.getDictionary();

        PdfName nResources = new PdfName("Resources");
        // Only a Resources dictionary is pushed, so names used inside the form resolve against the
        // form's own resources. The flag records whether a matching pop is needed.
        PdfObject resources = getObject(((PdfDict) dict).getValue(nResources));

        boolean resStackPushed = false;
        if (resources != null && resources instanceof PdfDict)
        {
            pushToMiscResourceStack(resources);
            resStackPushed = true;
        }

        // The stream is decompressed before its buffer is read, because the wrapper below copies
        // the buffer bytes verbatim.
        decompressStream(imageObj);
        ByteBuffer buff = imageObj.getBuffer();

        PdfName nBBox = new PdfName("BBox");
        PdfName nMatrix = new PdfName("Matrix");
        PdfObject matrixObj = getObject(((PdfDict) dict).getValue(nMatrix));
        PdfObject bboxObj = getObject(((PdfDict) dict).getValue(nBBox));

        // The content is wrapped in q/Q with the optional Matrix prepended. Nothing is parsed when
        // the helper returns null.
        byte formContent[] = getFormXObjectBytesForRendering(buff, matrixObj, bboxObj);
        if(formContent != null)
        {
            renderContentBytes(formContent);
        }

        if (resStackPushed)
        {
            popFromMiscResourceStack();
        }

        // The order matters here. The child list is taken, then the parent sink is restored, then
        // the mask is restored, all before addElement, so the composite lands in the enclosing
        // sink rather than in its own list.
        List elements = elementSink;
        elementSink = (List)  sinkStack.pop(); //remove sink for form content elements
        elementTypeMask = originalElementTypeMask;

        // get current transformation matrix
        graphics.setTransform(matrix);
        // Reads the current transformation matrix back through the scratch graphics. The
        // composite's bounds and graphics state use it.
        AffineTransform gstate = graphics.getTransform();

        Rectangle2D bbox = readFormBBox(bboxObj);
        // The BBox is in form space. Its transformed bounding rectangle gives the device-space
        // extent, which can be larger than the form when the matrix rotates.
        Rectangle2D boundsExWS = gstate.createTransformedShape(bbox).getBounds2D();

        // set graphics state of the composite element
        PdfGraphicsState graphicsState = new PdfGraphicsState(gstate, pdfBrush.fillColor, pdfPen.strokeColor, pdfPen.width, pdfPen.miterLimit, pdfPen.capStyle, pdfPen.joinStyle, flatness, pdfPen.dashPhase, pdfPen.dashArray);
        PdfPageCompositeElement element = new PdfPageCompositeElement(pageNum, graphicsState, boundsExWS);

        element.elements = elements;

        addElement(element);        
    }

    // converts the form's BBox into a rectangle in the flipped (y-down) space
    private Rectangle2D readFormBBox(PdfObject bboxObj)
    {
        // The four values are used as x, y, width and height. The y axis is negated to match the
        // y-down space used for the other element bounds.
        double[] box = page.readRegionBox((PdfArray) bboxObj);
        double x = box[0];
        double y = box[1];
        double width = box[2];
        double height;
        double top;
        // Positive height, for example y=10 and height=20: the top is -10-20 = -30 and the height
        // stays 20. Negative height, for example y=10 and height=-20: the top is -10 and the
        // height becomes 20.
        if ((height = box[3]) > 0.0)
        {
            top = -y - height;
        }
        else
        {
            top = -y;
            height = -height;
        }
        return new Rectangle2D.Double(x, top, width, height);
    }

    /**
     * Returns "q q <matrix numbers> <content> Q Q " when a Matrix array is present, and "q
     * <content> Q " otherwise. The outer q/Q pair keeps the form's state changes from leaking into
     * the page.
     */
    protected byte[] getFormXObjectBytesForRendering(ByteBuffer buff, PdfObject pdfMatrixObj, PdfObject pdfBBoxObj)
    {
        String matrix = "";
        byte baBMatrix[] = null;
        if (pdfMatrixObj != null)
        {
            if (pdfMatrixObj instanceof PdfArray)
            {
                PdfArray mArray = (PdfArray) pdfMatrixObj;
                List l = mArray.getList();
                // Entries 4 and 5 are read as numbers and written back as PdfFloat values before
                // the list is turned into text. This reading requires at least six entries.
                float tx = ((PdfNumber) l.get(4)).getFloat();
                float ty = ((PdfNumber) l.get(5)).getFloat();
                l.set(4, new PdfFloat(tx));
                l.set(5, new PdfFloat(ty));
                if (l.size() > 0)
                {
                    // Each entry's string form is concatenated in order, then the decoded suffix
                    // is added. The trimmed result is written ahead of the content bytes.
                    Iterator itr = l.iterator();
                    while (itr.hasNext())
                    {
                        matrix += itr.next();
                    }
                    matrix += "" + T1PFBReader.decodeText("");
                }
                baBMatrix = matrix.trim().getBytes();
            }
        }
        // Reads limit() bytes from the buffer's current position. A nonzero position leaves fewer
        // bytes remaining and makes ByteBuffer.get throw BufferUnderflowException.
        byte buffArray[] = new byte[buff.limit()];
        buff.get(buffArray, 0, buff.limit());

        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        stream.write('q');
        stream.write(' ');

        // The matrix gets its own inner q/Q pair so it applies only to this form's content.
        if (baBMatrix != null)
        {
            stream.write('q');
            stream.write(' ');
            stream.write(baBMatrix, 0, baBMatrix.length);
            stream.write(' ');
            stream.write(' ');
            stream.write(buffArray, 0, buffArray.length);
            stream.write(' ');
            stream.write('Q');
            stream.write(' ');
        }
        else
        {
            stream.write(buffArray, 0, buffArray.length);
            stream.write(' ');
        }
        stream.write('Q');
        stream.write(' ');
        byte temp[] = stream.toByteArray();
        return temp;
    }

    /**
     * Inline images are ignored unless bit 8 is set. Inside a Type 3 glyph procedure, decoded
     * images are cached on the font per character code. Elsewhere the image is parsed and sent
     * through drawImageXObject.
     */
    public void drawInlineImage(byte[] ba) throws IOException, PdfException
    {
        if (!captureImages)
        {
            return;
        }
        if (numOfType3StreamsOccurred > 0)
        {
            // Counts inline images seen inside the current Type 3 glyph. The count minus one is
            // the slot index into the font's cache for currentType3CharCode, so the second image
            // in a glyph uses slot 1.
            numOfBI_InsideType3CharStream++;

            // Caching needs the PdfType1Font difference table. Type 3 glyph images for other font
            // classes produce no element.
            if (!(pdfViewerFont instanceof PdfType1Font))
            {
                return;
            }

            Object imgDecoder;
            PdfType1Font type1Font = (PdfType1Font) pdfViewerFont;

            // A cached decoder for this code and slot is reused without parsing ba again. An image
            // mask is tinted with a copy of the current fill color, and a non-mask image gets a
            // null mask color.
            if ((imgDecoder = type1Font.getDifferenceEntry(currentType3CharCode, numOfBI_InsideType3CharStream - 1)) != null)
            {
                addImageElement((PdfImageDecoder) imgDecoder, (((PdfImageDecoder) imgDecoder).params.imageMask ? new Color(pdfBrush.fillColor.getRed(), pdfBrush.fillColor.getGreen(), pdfBrush.fillColor.getBlue(), pdfBrush.fillColor.getAlpha()) : null));
            }
            else if (ba != null)
            {
                PdfObjectParser parser = new PdfObjectParser();
                PdfStream inlineImage = (PdfStream) parser.readInlineImage(ba);

                PdfImageDecoder imageDecoder;
                // On a cache miss the image is parsed and decoded. It is added to the font's
                // differences only if decoding succeeds, so later repeats of the same glyph take
                // the cached branch.
                if ((imageDecoder = processInlineImageStream(inlineImage)) != null)
                {
                    type1Font.addDifference(currentType3CharCode, imageDecoder);
                    addImageElement(imageDecoder, ((imageDecoder).params.imageMask ? new Color(pdfBrush.fillColor.getRed(), pdfBrush.fillColor.getGreen(), pdfBrush.fillColor.getBlue(), pdfBrush.fillColor.getAlpha()) : null));
                }
            }
        }
        else if (ba != null)
        {
            // Outside Type 3 glyphs the bytes are parsed into a stream and handled like an
            // XObject. The isInline flag makes addImageElement mark the element as type 8.
            PdfObjectParser parser = new PdfObjectParser();
            PdfStream inlineImage = (PdfStream) parser.readInlineImage(ba);
            drawImageXObject(inlineImage, true);
        }
    }


    /**
     * The single routing point for every element.
     */
    private void addElement(PdfPageElement element)
    {
        // At top level, harvesting mode appends to the caller's list and enumeration mode calls
        // the handler. If neither was set, the element is dropped.
        if (sinkStack.isEmpty()) //not drawing form xobject
        {
            if (elementSink != null) //harvesting mode
            {
                elementSink.add(element);
            }
            else if (enumHandler != null) //enumeration mode
            {
                enumHandler.onEnumPageElements(pageNum, element.getElementType(), element, continueFlags);
                // The handler's false is acted on only after the current callback, so the parser
                // finishes its present operator before stopping.
                if (!continueFlags[0])
                {
                    //graceful stop
                    loadPageBoxes();
                }
            }
        }
        else //drawing form xobject
        {
            // Inside a form the element joins the form's child list and the handler is not called.
            // Enumeration therefore cannot stop partway through a form.
            elementSink.add(element); //dont feed to the enumerator
        }
    }

    /**
     * Adds an image element for the current transform. The image is taken to fill the unit square
     * of that transform.
     */
    private void addImageElement(PdfImageDecoder imageDecoder, Color maskColor)
    {
        // Either image bit is enough, since drawImageXObject lets image data through for
        // non-inline images too.
        if ((!captureImageData) && (!captureImages))
        {
            return;
        }

        // get current transformation matrix
        graphics.setTransform(matrix);

        // The transform captured here is the current CTM that was set on the scratch graphics just
        // before.
        AffineTransform gstate = graphics.getTransform();

        //normalize the matrix
        double normalizedMatrix[] = new double[6];
        gstate.getMatrix(normalizedMatrix);
        int idx = 0;
        while (idx < normalizedMatrix.length)
        {
            // The left-hand index is evaluated before the right-hand idx++, so each slot is
            // rounded in place. For example, 612.0049 becomes 612.0 and 0.12345 becomes 0.12.
            normalizedMatrix[idx] = Math.round(normalizedMatrix[idx++] * 100.0) / 100.0;
        }
        AffineTransform normalizedGState = new AffineTransform(normalizedMatrix);

        //Calculate bbox
        Rectangle2D bbox = new Rectangle2D.Double(0.0, -1.0 * 1.0, 1.0, 1.0);
        // The unit square, from y=-1 to 0 in the flipped space, is mapped through the rounded
        // matrix. A 100x50 image placed at (72,700) gives bounds 100 wide and 50 tall at that
        // translation.
        Rectangle2D boundsExWS = normalizedGState.createTransformedShape(bbox).getBounds2D();

        // set graphics state of the element
        PdfGraphicsState graphicsState = new PdfGraphicsState(normalizedGState, pdfBrush.fillColor, pdfPen.strokeColor, pdfPen.width, pdfPen.miterLimit, pdfPen.capStyle, pdfPen.joinStyle, flatness, pdfPen.dashPhase, pdfPen.dashArray);
        PdfPageImageElement pdfElem = new PdfPageImageElement(pageNum, imageDecoder, boundsExWS, maskColor);
        pdfElem.setGraphicsState(graphicsState);

        // Inline images are marked with element type 8. Other images keep whatever type
        // PdfPageImageElement assigns.
        if (imageDecoder.params.inline)
        {
            pdfElem.elementType = 8;
        }
        addElement(pdfElem);

    }

    /**
     * Path construction and clipping callbacks forward to the base device only when bit 4 is set.
     * With paths off, no path is built.
     */
    public void moveTo(float x, float y)
    {
        if (!capturePaths)
        {
            return;
        }
        super.moveTo(x, y);
    }

    public void lineTo(float x, float y)
    {
        if (!capturePaths)
        {
            return;
        }
        super.lineTo(x, y);
    }

    public void curveTo_c(float x1, float y1, float x2, float y2, float x3, float y3)
    {
        if (!capturePaths)
        {
            return;
        }
        super.curveTo_c(x1, y1, x2, y2, x3, y3);
    }

    public void curveTo_v(float x2, float y2, float x3, float y3)
    {
        if (!capturePaths)
        {
            return;
        }
        super.curveTo_v(x2, y2, x3, y3);
    }

    public void curveTo_y(float x1, float y1, float x3, float y3)
    {
        if (!capturePaths)
        {
            return;
        }
        super.curveTo_y(x1, y1, x3, y3);
    }

    public void closePath()
    {
        if (!capturePaths)
        {
            return;
        }
        super.closePath();
    }

    public void rectangleTo(double x, double y, double w, double h)
    {
        if (!capturePaths)
        {
            return;
        }
        super.rectangleTo(x, y, w, h);
    }

    public void clipPath()
    {
        if (!capturePaths)
        {
            return;
        }

        // The base clip runs only when a path has been started. GeneralPath.getCurrentPoint
        // returns null before the first segment.
        if (generalPath.getCurrentPoint() != null)
        {
            super.clipPath();
        }
    }

    public void clipPathUsingNonZeroWindingRule()
    {
        if (!capturePaths)
        {
            return;
        }

        super.clipPathUsingNonZeroWindingRule();
    }

    public void clipPathUsingEvenOddRule()
    {
        if (!capturePaths)
        {
            return;
        }
        super.clipPathUsingEvenOddRule();
    }

    /**
     * The base class paints first, which sets currPdfViewerShape, and then the element is recorded
     * from that shape. This order must hold for the element to reflect this path.
     */
    public void fillPath()
    {
        if (!capturePaths)
        {
            return;
        }
        super.fillPath();
        addPathElement(false);
    }

    /**
     * The even-odd variants record the element with useEvenOddRule true. The nonzero fill, stroke
     * and fill-stroke variants pass false.
     */
    public void fillPathUsingEvenOddRule()
    {
        if (!capturePaths)
        {
            return;
        }

        super.fillPathUsingEvenOddRule();
        addPathElement(true);
    }

    public void strokePath(String str)
    {
        if (!capturePaths)
        {
            return;
        }

        super.strokePath(str);
        addPathElement(false);
    }

    public void fillStrokePathUsingNonZeroWindingRule()
    {
        if (!capturePaths)
        {
            return;
        }
        super.fillStrokePathUsingNonZeroWindingRule();
        addPathElement(false);
    }


    public void fillStrokePathUsingEvenOddRule()
    {
        if (!capturePaths)
        {
            return;
        }

        super.fillStrokePathUsingEvenOddRule();
        addPathElement(true);
    }

    public void closeFillStrokePathUsingNonZeroWindingRule()
    {
        if (!capturePaths)
        {
            return;
        }

        super.closeFillStrokePathUsingNonZeroWindingRule();
    }

    public void closeFillStrokePathUsingEvenOddRule()
    {
        if (!capturePaths)
        {
            return;
        }

        super.closeFillStrokePathUsingEvenOddRule();
    }


    /**
     * Records the shape just painted. Its bounds are taken in user space and mapped through the
     * CTM, so rotated shapes get an axis-aligned enclosing box.
     */
    private void addPathElement(boolean useEvenOddRule)
    {
        if (!capturePaths)
        {
            return;
        }

        graphics.setTransform(matrix);
        AffineTransform gstate = graphics.getTransform();

        //Calculate bbox
        Shape s1 = currPdfViewerShape.shape;
        Rectangle2D bbox = s1.getBounds2D();
        Rectangle2D boundsExWS = gstate.createTransformedShape(bbox).getBounds2D();

        // set graphics state of the element
        PdfGraphicsState graphicsState = new PdfGraphicsState(gstate, pdfBrush.fillColor, pdfPen.strokeColor, pdfPen.width, pdfPen.miterLimit, pdfPen.capStyle, pdfPen.joinStyle, flatness, pdfPen.dashPhase, pdfPen.dashArray);
        // The fill and stroke flags come from the painted shape itself, not from which callback
        // ran.
        PdfPagePathElement pdfElem = new PdfPagePathElement(pageNum, s1, boundsExWS, currPdfViewerShape.fill, currPdfViewerShape.stroke, useEvenOddRule);
        pdfElem.setGraphicsState(graphicsState);
        addElement(pdfElem);
    }

    /**
     * Text-state callbacks forward only when bit 1 is set, so with text off the text matrices are
     * never updated.
     */
    public void beginText()
    {
        if (!captureText)
        {
            return;
        }
        super.beginText();
    }

    public void endText()
    {
        if (!captureText)
        {
            return;
        }
        super.endText();
    }

    /**
     * Empty: pattern setup leaves this device's state unchanged and produces no element.
     */
    public void setGraphicsPattern(PdfDict patternDict, byte[] patternStream, PatternCell patternCell) throws IOException, PdfException
    {
    }

    public void updateTextMatrix(float a, float b, float c, float d, float e, float f)
    {
        if (!captureText)
        {
            return;
        }
        super.updateTextMatrix(a, b, c, d, e, f);
    }

    public void updateTextCharSpace(float tccs)
    {
        if (!captureText)
        {
            return;
        }
        super.updateTextCharSpace(tccs);
    }

    public void updateTextWordSpace(float tws)
    {
        if (!captureText)
        {
            return;
        }
        super.updateTextWordSpace(tws);
    }


    public void updateTextPositionAndSetLeading(float xServedByTm, float yServedByTm)
    {
        if (!captureText)
        {
            return;
        }
        super.updateTextPositionAndSetLeading(xServedByTm, yServedByTm);
    }

    public void updateTextPosition(float xServedByTm, float yServedByTm)
    {
        if (!captureText)
        {
            return;
        }
        super.updateTextPosition(xServedByTm, yServedByTm);
    }


    public void updateTextFont(String fs, float fontSize) throws IOException, PdfException
    {
        if (!captureText)
        {
            return;
        }
        super.updateTextFont(fs, fontSize);
    }

    public void updateTextLead(float l)
    {
        if (!captureText)
        {
            return;
        }
        super.updateTextLead(l);
    }


    public void updateTextHorizontalScale(float th)
    {
        if (!captureText)
        {
            return;
        }
        super.updateTextHorizontalScale(th);
    }

    public void updateTextRise(float tr)
    {
        if (!captureText)
        {
            return;
        }
        super.updateTextRise(tr);
    }


    public void updateTextRenderMode(int tr)
    {
        if (!captureText)
        {
            return;
        }
        super.updateTextRenderMode(tr);
    }

    /**
     * Renders the run under the text rendering matrix. The device matrix is saved first and
     * restored at the end, so non-text elements keep using the CTM.
     */
    public void showText(String textToMap, String operator) throws PdfException, IOException
    {
        if (!captureText)
        {
            return;
        }

        String originalText = textToMap;

        // For this operator value, processTransformation_SingleQuote first moves to the next line
        // and resets FTRmMatrix before the text is placed.
        if (operator.equals(""))
        {
            processTransformation_SingleQuote();
        }

        // FTRmMatrix is cloned into matrix, so advances made while rendering do not alter
        // FTRmMatrix until it is written back below.
        AffineTransform oldMatrix = (AffineTransform) matrix.clone();
        matrix = (AffineTransform) FTRmMatrix.clone();
        graphics.setTransform(matrix);

        // Replaces the shown codes with the font's actual text before measuring.
        textToMap = getActualtext(originalText);

        boolean applySpacing = false;

        // For font type 3, applySpacing ends true when the operator matches the compared literal
        // or when either the character or word spacing is nonzero. Otherwise it stays false.
        if (pdfViewerFont.fontType == 3)
        {
            if (!operator.equals("") && TcCharSpace == 0 && wordSpace == 0)
            {
                if (operator.equals("") || operator.equals(""))
                {
                    applySpacing = false;
                }
            }
            else
            {
                applySpacing = true;
            }
            // In the Type 3 path FTRmMatrix is not advanced, because renderType3Text does its
            // per-glyph movement inside a saved graphics state.
            renderType3Text(textToMap, operator, applySpacing);
            matrix = (AffineTransform) oldMatrix.clone();
            graphics.setTransform(matrix);
            return;
        }
        renderText(textToMap, operator);

        // Keeping the advanced matrix lets the next show in the same text object start where this
        // run ended.
        FTRmMatrix = (AffineTransform) matrix.clone();
        matrix = (AffineTransform) oldMatrix.clone();
        graphics.setTransform(matrix);

    }

    /**
     * Builds one text element for a Type 3 run. Per-glyph boxes and the run box are computed in
     * glyph space scaled by the font matrix and font size, then mapped to the device.
     */
    protected void renderType3Text(String text, String operator, boolean applySpacing) throws PdfException, IOException
    {
        // An empty run produces no element and leaves the graphics state untouched.
        if (text.equals(""))
        {
            return;
        }

        float prevW = 0.0f;
        float currentW = 0.0f;
        float actualW = 0.0f;
        float charW = 0.0f;
        int diff = 0;

        diff = pdfViewerFont.firstChar;
        PdfType1Font fType1 = (PdfType1Font) pdfViewerFont;
        // The font matrix is applied before the size scale. Glyph widths are in glyph units, so
        // with a 0.001 matrix and size 12, a width of 500 becomes 6 device units.
        double[] fMatrix = fType1.getFontMatrix();

        textWidth = 0.0f;

        float tws = 0.0f;
        float tcs = 0.0f;

        if (applySpacing)
        {
            tws = wordSpace;
            tcs = TcCharSpace;
        }

        // Saving here lets restoreGraphicsState undo the flip, the font matrix and all the
        // per-glyph updateCM advances in one step.
        saveGraphicsState();

        if (isRotatedText)
        {
            updateCM(-1.0f, 0.0f, 0.0f, -1.0f, 0.0f, 0.0f);
        }
        //apply the font matrix, then the font size
        updateCM((float) fMatrix[0], (float) fMatrix[1], (float) fMatrix[2], (float) fMatrix[3]
            , (float) fMatrix[4], (float) fMatrix[5]);

        double[] fs = {fontSize, 0, 0, fontSize, 0.0, 0.0};
        updateCM((float) fs[0], (float) fs[1], (float) fs[2], (float) fs[3]
            , (float) fs[4], (float) fs[5]);

        // gstate is captured before the loop, so every box built below is relative to the start of
        // the run.
        graphics.setTransform(matrix);
        AffineTransform gstate = graphics.getTransform();

        ArrayList arrList = new ArrayList();
        String unicodeString = fType1.mapToUnicode(text);

        float diffLineY = 0.0f;
        float generalLineY = 0.0f;

        int n = 0;
        for (n = 0; n < text.length(); n++)
        {
            charW = fType1.getGlyphWidth((char) text.charAt(n));
            // The largest glyph width seen is kept and later used as the vertical offset of the
            // run box.
            if (charW > generalLineY)
            {
                generalLineY = charW;
            }

            prevW = 0.0f;

            if (applySpacing)
            {
                // The guard keeps n+1 in range. When the text is shorter than the TJ array, the
                // largest n is length-1, and n+1 = length is still a valid index.
                if (text.length() < TJWidthArray.length)
                {
                    prevW = TJWidthArray[n + 1];
                }
            }

            // Widths are indexed by the distance from firstChar. For example, firstChar 32 and
            // code 65 give index 33. Codes outside the table fall back to mappedCode.
            int ctr = ((text.charAt(n) >= diff) ? ((int) text.charAt(n) - diff) : (diff - (int) text.charAt(n)));
            currentW = (pdfViewerFont.widths != null && ctr < pdfViewerFont.widths.length) ? (pdfViewerFont.widths[ctr]) : (((FontGlyphEncoder) pdfViewerFont).mappedCode);

            // The advance is the glyph width, minus the TJ adjustment divided by the font's word
            // spacing, plus 1000 times the character spacing divided by that spacing. Only the
            // width term is negated for rotated text.
            if (isRotatedText)
            {
                actualW = ((-1) * (currentW - (prevW / fType1.getWordSpacing()))) + (1000 * tcs) / fType1.getWordSpacing();
            }
            else
            {
                actualW = (1 * (currentW - (prevW / fType1.getWordSpacing()))) + (1000 * tcs) / fType1.getWordSpacing();
            }

            if ((text.charAt(n) == ' '))
            {
                actualW += (1000 * tws) / fType1.getWordSpacing();
            }

            // Horizontal scaling multiplies the whole advance, including any added spacing.
            actualW = actualW * TzHorizontalScale;
            textWidth += actualW;

            updateCM(1.0f, 0.0f, 0.0f, 1.0f, actualW, 0.0f);
            AffineTransform transfMatrix = AffineTransform.getTranslateInstance(actualW, 0);

            Rectangle2D bbox;

            // Each box starts at the run offset before this glyph, textWidth - actualW. The
            // rotated branch places it a further actualW to the left and measures down from the
            // font height.
            if (isRotatedText)
            {
                bbox = new Rectangle2D.Double(textWidth - actualW - actualW, (0.0 - (fType1.fontHeight - charW)), actualW, fType1.fontHeight);
            }
            else
            {
                bbox = new Rectangle2D.Double(textWidth - actualW, 0.0f - charW, actualW, fType1.fontHeight);
            }
            arrList.add(bbox);
            graphics.transform(transfMatrix);
        }

        // This undoes the flip, the font matrix and the per-glyph advances applied since
        // saveGraphicsState.
        restoreGraphicsState();

        isTd_used = true;

        Rectangle2D boundsExWS;
        if (isRotatedText)
        {
            boundsExWS = new Rectangle2D.Double(0.0f - textWidth, (0.0 - (fType1.fontHeight - generalLineY)), textWidth, fType1.fontHeight);
        }
        else
        {
            boundsExWS = new Rectangle2D.Double(0.0, 0.0f - generalLineY, textWidth, fType1.fontHeight);
        }

        // The run box is mapped through the start transform. Its axis-aligned bounds become the
        // element's overall bounds.
        final Rectangle2D bigBBox = gstate.createTransformedShape(boundsExWS).getBounds2D();

        ArrayList newList = new ArrayList();

        // Per-glyph boxes are replaced by their device-space bounds in the same order, so index n
        // still matches character n.
        for (int bCtr = 0; bCtr < arrList.size(); bCtr++)
        {
            Rectangle2D tempRct = (Rectangle2D) arrList.get(bCtr);
            tempRct = gstate.createTransformedShape(tempRct).getBounds2D();
            newList.add(tempRct);

        }

        arrList.clear();
        arrList.addAll(newList);
        newList.clear();

        // set graphics state of the element
        PdfGraphicsState graphicsState = new PdfGraphicsState(gstate, pdfBrush.fillColor, pdfPen.strokeColor, pdfPen.width, pdfPen.miterLimit, pdfPen.capStyle, pdfPen.joinStyle, flatness, pdfPen.dashPhase, pdfPen.dashArray);
        
        // create the text font info object.
        PdfTextFontInfo fontInfo = new PdfTextFontInfo(pdfViewerFont.fontType, ((FontGlyphEncoder) pdfViewerFont).fontName, fontSize,
                                                       pdfViewerFont.fontFlags, ((FontGlyphEncoder) pdfViewerFont).widthFactor, pdfViewerFont.fontWeight,
                                                       pdfViewerFont.writingMode,
                                                       ((FontGlyphEncoder) pdfViewerFont).symbolicEncoding,
                                                       pdfViewerFont.fontEncoding,
                                                       ((FontGlyphEncoder) pdfViewerFont).usesDifferences);

        // create the text state object.
        PdfTextState textState = new PdfTextState(TcCharSpace, wordSpace, TzHorizontalScale, textLead, textRise, textRenderMode);
        textState.setFontInfo(fontInfo);

        PdfPageTextElement pdfElem;
        // The element counts as rotated when the text is flagged rotated or the start transform
        // has any shear.
        boolean elemIsRotated = (isRotatedText || gstate.getShearX() != 0 || gstate.getShearY() != 0);
        pdfElem = new PdfPageTextElement(pageNum, unicodeString, bigBBox, arrList, textState, elemIsRotated);
        pdfElem.setGraphicsState(graphicsState);
        addElement(pdfElem);
    }



    /**
     * Builds one text element for a non-Type 3 run. It advances matrix and the scratch graphics
     * glyph by glyph, collecting per-character boxes and the text that the baseline helpers emit.
     */
    protected void renderText(String text, String operator) throws PdfException, IOException
    {
        float prevW = 0.0f;
        float currentW = 0.0f;
        float actualW = 0.0f;
        int tempInt = 0;

        AffineTransform transfMatrix = null;

        tempInt = pdfViewerFont.firstChar;

        float tws = wordSpace;
        float tcs = TcCharSpace;

        // After a cm inside the text object, the previous run's textWidth is applied first along
        // the writing direction, and then the flag is cleared. Writing mode 5 moves along y, all
        // others along x.
        if (is_cm_after_BT && !operator.equals(""))
        {
            if (pdfViewerFont.writingMode == 5)
            {
                transfMatrix = AffineTransform.getTranslateInstance(0.0, textWidth);
                matrix.concatenate(transfMatrix);
                graphics.transform(transfMatrix);
            }
            else
            {
                transfMatrix = AffineTransform.getTranslateInstance(textWidth, 0.0);
                matrix.concatenate(transfMatrix);
                graphics.transform(transfMatrix);
            }
            is_cm_after_BT = false;
        }

        textWidth = 0.0f;

        // Slot 0 of the TJ array shifts the start of the run. For example, -250 at size 12 moves
        // it by +3, and rotated text flips the sign through -fontSize.
        prevW = TJWidthArray[0];

        if (this.isRotatedText)
        {
            actualW = (((-prevW / 1000) * (-fontSize)));
        }
        else
        {
            actualW = (((-prevW / 1000) * (fontSize)));
        }

        if (pdfViewerFont.writingMode == 5)
        {
            transfMatrix = AffineTransform.getTranslateInstance(0.0, actualW);
            matrix.concatenate(transfMatrix);
        }
        else
        {
            transfMatrix = AffineTransform.getTranslateInstance(actualW, 0.0);
            matrix.concatenate(transfMatrix);
        }

        // An empty run still applies the leading TJ shift to matrix but produces no element.
        if (text.equals(""))
        {
            return;
        }

        // Taken before the loop, so the run box below is expressed relative to the run's starting
        // point.
        AffineTransform gstate = graphics.getTransform();

        ArrayList arrList = new ArrayList();
        StringBuffer sb = new StringBuffer();

        double originalAscent = 0.0;
        double originalDescent = 0.0;

        double ascent = 0.0;
        double descent = 0.0;
        double height = 0.0;

        boolean haveEmbeddedFont = false;
        // get line height
        if (pdfViewerFont.isEmbedded())
        {
            // For embedded fonts, ascent and descent come from font units divided by units per em,
            // times the size. For example, 800/1000 at size 12 gives an ascent of 9.6.
            haveEmbeddedFont = true;

            FontProcessorFont fontProcessorFont = pdfViewerFont.getFontProcessorFont();
            originalAscent = fontProcessorFont.getAscent();
            originalDescent = fontProcessorFont.getDescent();
            double font_upem = fontProcessorFont.getUnits_per_em();
            ascent = Math.abs((float) originalAscent / font_upem) * fontSize;
            descent = Math.abs((float) originalDescent / font_upem) * fontSize;
            height = ascent + descent;
        }
        else
        {
            // For non-embedded fonts, the AWT font's maximum ascent and descent are measured at
            // this fixed point size and scaled to the font's own size.
            final float originalPointSize = 50.589f;
            graphics.setFont(jFont);
            final float ptSize = jFont.getSize2D();
            Font scaledFont = jFont.deriveFont(originalPointSize);
            FontMetrics fmet = FontDesignMetrics.getMetrics(scaledFont);

            originalAscent = fmet.getMaxAscent();
            originalDescent = fmet.getMaxDescent();
            ascent = originalAscent / originalPointSize * ptSize;
            descent = originalDescent / originalPointSize * ptSize;
            height = ascent + descent;
        }

        for (int n = 0; n < text.length(); n++)
        {
            prevW = 0.0f;
            currentW = 0.0f;
            String temp = String.valueOf(text.charAt(n));
            String originalTemp = String.valueOf(text.charAt(n));
            // A 0xFFFF character has no glyph width. Only its TJ adjustment moves the position,
            // and it gets a box at the current translation whose extent is that advance.
            if (text.charAt(n) == 0xffff)
            {
                if (text.length() < TJWidthArray.length)
                {
                    prevW = TJWidthArray[n + 1];
                }

                if (this.isRotatedText)
                {
                    actualW = (((currentW - prevW) / 1000) * (-fontSize));
                }
                else
                {
                    actualW = (((currentW - prevW) / 1000) * (fontSize));
                }

                // A zero horizontal scale is skipped rather than applied, so advances are never
                // collapsed to zero.
                if (TzHorizontalScale != 0)
                {
                    actualW = actualW * TzHorizontalScale;
                }

                if (pdfViewerFont.writingMode == 5)
                {
                    transfMatrix = AffineTransform.getTranslateInstance(0.0, actualW);
                    matrix.concatenate(transfMatrix);

                    // The box's cross-axis size is the font size, scaled by the transform's y
                    // scale when that scale is positive.
                    AffineTransform Tm = graphics.getTransform();
                    double width = Math.abs(fontSize);
                    if (Tm.getScaleY() > 0)
                    {
                        width = Math.abs(fontSize * Tm.getScaleY());
                    }
                    arrList.add(new Rectangle2D.Double(Tm.getTranslateX(), Tm.getTranslateY(), width, actualW));

                    graphics.transform(transfMatrix);
                }
                else
                {
                    transfMatrix = AffineTransform.getTranslateInstance(actualW, 0.0);
                    matrix.concatenate(transfMatrix);
                    AffineTransform Tm = graphics.getTransform();
                    double height1 = Math.abs(fontSize);
                    if (Tm.getScaleY() > 0)
                    {
                        height1 = Math.abs(fontSize * Tm.getScaleY());
                    }
                    arrList.add(new Rectangle2D.Double(Tm.getTranslateX(), Tm.getTranslateY(), actualW, height1));
                    graphics.transform(transfMatrix);
                }


                textWidth += actualW;
                sb.append(text.charAt(n));
            }
            else
            {
                if (text.length() < TJWidthArray.length)
                {
                    prevW = TJWidthArray[n + 1];
                }

                currentW = 0;
                int currentChar = temp.charAt(0);

                // This branch needs all of: font type 1, not embedded, a base name other than the
                // two excluded, firstChar 32 and exactly 315 widths. It then asks the builtin font
                // first, and -1 falls back to the widths table.
                if (pdfViewerFont.fontType == 1 && !haveEmbeddedFont && !(pdfViewerFont.baseFontName.equalsIgnoreCase(PdfByteOutputStream.decodeText("")) || pdfViewerFont.baseFontName.equalsIgnoreCase("Symbol")) && tempInt == 32 && pdfViewerFont.widths.length == 315)
                {
                    int w = ((PdfBuiltinFont)pdfViewerFont).getWidthForForNonEmbChar(text.charAt(n));
                    if(w != -1)
                    {
                        currentW = w;
                    }
                    else
                    {
                        if (currentChar >= 0)
                        {
                            // The widths index is the distance from firstChar. For example,
                            // firstChar 32 and 'A' (65) give index 33, and an index past the table
                            // falls back to mappedCode.
                            int ctr = (currentChar >= tempInt) ? (currentChar - tempInt) : (tempInt - currentChar);
                            currentW = (pdfViewerFont.widths != null && ctr < pdfViewerFont.widths.length) ? (pdfViewerFont.widths[ctr]) : (((FontGlyphEncoder) pdfViewerFont).mappedCode);
                        }
                        else
                        {
                            int newStartChar = 129;
                            int numDifference = newStartChar - Math.abs(currentChar);
                            int newLastChar = 127;
                            currentChar = newLastChar + numDifference;
                            int ctr = (currentChar >= tempInt) ? (currentChar - tempInt) : (tempInt - currentChar);
                            currentW = (pdfViewerFont.widths != null && ctr < pdfViewerFont.widths.length) ? (pdfViewerFont.widths[ctr]) : (((FontGlyphEncoder) pdfViewerFont).mappedCode);
                        }
                    }
                }
                else if (pdfViewerFont.fontType == 4)
                {
                    char curr = text.charAt(n);

                    // Font type 4 indexes widths by the character code directly. An
                    // Integer.MIN_VALUE entry, or a code outside the table, falls back to
                    // charIndex.
                    if (pdfViewerFont.widths != null && curr >= 0 && curr < pdfViewerFont.widths.length)
                    {
                        currentW = pdfViewerFont.widths[curr];
                        currentW = (currentW != Integer.MIN_VALUE) ? currentW : ((FontGlyphEncoder) pdfViewerFont).charIndex;
                    }
                    else
                    {
                        currentW = ((FontGlyphEncoder) pdfViewerFont).charIndex;
                    }
                }
                else
                {
                    if (currentChar < 0)
                    {
                        int newStartChar = 129;
                        int numDifference = newStartChar - java.lang.Math.abs(currentChar);
                        int newLastChar = 127;
                        currentChar = newLastChar + numDifference;
                    }

                    int ctr = (currentChar >= tempInt) ? (currentChar - tempInt) : (tempInt - currentChar);

                    currentW = (pdfViewerFont.widths != null && ctr < pdfViewerFont.widths.length) ? (pdfViewerFont.widths[ctr]) : (((FontGlyphEncoder) pdfViewerFont).mappedCode);;
                }

                // The helpers append this character's text to sb and its box to arrList. If
                // neither jFont nor fontProcessorFont is set, the character still advances but
                // adds neither text nor box.
                if (jFont != null)
                {
                    drawBaseLine(temp, pdfBrush, sb, arrList, ascent, descent, height);
                }
                else if (fontProcessorFont != null)
                {
                    drawBaseLineUsingFontProcessorFont(temp, pdfBrush, sb, arrList, ascent, descent, height, currentW);
                }         
                // The advance is the width minus the TJ adjustment, per 1000 units of the font
                // size, plus character spacing. For example, 500 and 0 at size 12 with spacing 0.5
                // gives 6.5.
                if (this.isRotatedText)
                {
                    actualW = (((currentW - prevW) / 1000) * (-fontSize)) + tcs;
                }
                else
                {
                    actualW = (((currentW - prevW) / 1000) * (fontSize)) + tcs;
                }

                // Word spacing is added only when the character equals the decoded comparison
                // text.
                if (temp.equals(T1PFBReader.decodeText("")))
                {
                    actualW = actualW + tws;
                }
 
                if (TzHorizontalScale != 0)
                {
                    actualW = actualW * TzHorizontalScale;
                }
                // Both matrix and the scratch graphics advance, so the next character's helper
                // reads its position from graphics.getTransform().
                if (pdfViewerFont.writingMode == 5)
                {

                    transfMatrix = AffineTransform.getTranslateInstance(0.0, actualW);
                    matrix.concatenate(transfMatrix);
                    graphics.transform(transfMatrix);
                }
                else
                {

                    transfMatrix = AffineTransform.getTranslateInstance(actualW, 0.0);
                    matrix.concatenate(transfMatrix);
                    graphics.transform(transfMatrix);
                }
                textWidth += actualW;
            }
        }

        Rectangle2D textExWS = null;
        // The run box spans the accumulated advance. Above the baseline it reaches ascent plus
        // rise, while the rotated form extends left of the origin and measures from the descent.
        if (this.isRotatedText)
        {
            textWidth = Math.abs(textWidth);
            textExWS = new Rectangle2D.Double(0.0f - textWidth, 0.0f - textRise - descent, textWidth, height);
        }
        else
        {
            textExWS = new Rectangle2D.Double(0.0, 0.0f - textRise - ascent, textWidth, height);
        }

        // set graphics state of the element

        final Rectangle2D bigBBox = gstate.createTransformedShape(textExWS).getBounds2D();
                // The element's state snapshot uses gstate, the run start, not the advanced
                // matrix.
                final PdfGraphicsState graphicsState = new PdfGraphicsState(gstate, pdfBrush.fillColor, pdfPen.strokeColor, pdfPen.width, pdfPen.miterLimit, pdfPen.capStyle, pdfPen.joinStyle, flatness, pdfPen.dashPhase, pdfPen.dashArray);

        // create the text font info object.
        PdfTextFontInfo fontInfo = new PdfTextFontInfo(pdfViewerFont.fontType, ((FontGlyphEncoder) pdfViewerFont).fontName, fontSize,
                                                       pdfViewerFont.fontFlags, ((FontGlyphEncoder) pdfViewerFont).widthFactor, pdfViewerFont.fontWeight,
                                                       pdfViewerFont.writingMode,
                                                       ((FontGlyphEncoder) pdfViewerFont).symbolicEncoding,
                                                       pdfViewerFont.fontEncoding,
                                                       ((FontGlyphEncoder) pdfViewerFont).usesDifferences);

        // create the text state object.
        PdfTextState textState = new PdfTextState(TcCharSpace, wordSpace, TzHorizontalScale, textLead, textRise, textRenderMode);
        textState.setFontInfo(fontInfo);

        PdfPageTextElement pdfElem;
        boolean elemIsRotated = (isRotatedText || gstate.getShearX() != 0 || gstate.getShearY() != 0);
        // The element text is sb, which holds the encoded text the helpers appended, rather than
        // the raw codes in text.
        pdfElem = new PdfPageTextElement(pageNum, sb.toString(), bigBBox, arrList, textState, elemIsRotated);
        
        pdfElem.setGraphicsState(graphicsState);
        addElement(pdfElem);

    }

    public void endOfPage()
    {
        // do nothing
    }

    /**
     * Releases the scratch graphics. Any later callback that builds an element would then
     * dereference null.
     */
    public void dispose()
    {
        graphics.dispose();
        scratchImage.flush();
        graphics = null;
        scratchImage = null;
    }


    /**
     * Errors are passed on together with the sender object from the constructor. Without a handler
     * they are dropped.
     */
    public void sendRenderError(Throwable ex)
    {
        if (renderErrorHandler != null)
        {
            renderErrorHandler.onRenderError(senderObj, ex);
        }
    }

    /**
     * The Type 3 glyph width operators are forwarded only when bit 1 is set.
     */
    public void setCharWidth_d0(float wx, float wy)
    {
        if (!captureText)
        {
            return;
        }
        super.setCharWidth_d0(wx, wy);
    }

    public void setChachedevice_d1(float wx, float wy, float llx, float lly, float urx, float ury)
    {
        if (!captureText)
        {
            return;
        }
        super.setChachedevice_d1(wx, wy, llx, lly, urx, ury);
    }


    public void drawXObject(String resName) throws IOException, PdfException
    {
        // Only bits 2 and 16 let XObjects through. With only bit 8 set, named image XObjects are
        // skipped here before their type is known.
        if (captureImageData || captureFormXObjects)
        {
            super.drawXObject(resName);
        }
    }

    public void drawImageXObject(PdfStream oXObject, boolean isInline) throws IOException, PdfException
    {
        // Non-inline images always pass this test. Whether an element is produced is then decided
        // by the image bits in addImageElement.
        if (captureImageData || captureImages || !isInline)
        {
            PdfImageDecoder imageDecoder = null;
            ImageInfo imgInfo = new ImageInfo(oXObject, isInline, this);

            // the last filter decides the decoder
            switch (imgInfo.filterTypes[imgInfo.filterTypes.length - 1])
            {
                case 0:
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                    imageDecoder = new ImageDecoder(imgInfo);       
                    break;

                case 6:
                    imageDecoder = new Jbig2Image(imgInfo);
                    break;
                case 7:
                    imageDecoder = new PdfInlineImageFilterB(imgInfo);
                    break;

                case 8:
                    imageDecoder = new PdfDctInlineImage(imgInfo);
                    break;

                case 9:
                    imageDecoder = new ImageXObject(imgInfo);
                    break;
            }

            // A filter code outside 0 to 9 leaves the decoder null, and the image is silently
            // skipped.
            if (imageDecoder != null)
            {
                addImageElement(imageDecoder, null);
            }
        }
    }

    /**
     * A font restored by a graphics-state pop is reloaded only when text is captured.
     */
    protected void readFontAfterGraphicsRestore(String font, float fontSizeOfFont) throws IOException, PdfException
    {
        if (!captureText)
        {
            return;
        }

        super.readFontAfterGraphicsRestore(font, fontSizeOfFont);
    }

    /**
     * Restarts from the state saved at the last line move, translates by (0, textLead), and stores
     * the result as both the new line start and FTRmMatrix. With textLead -14, each call moves 14
     * units down from the previous line start.
     */
    protected void processTransformation_SingleQuote()
    {
        AffineTransform transfMatrix = AffineTransform.getTranslateInstance(0, textLead);
        if (lastTd_GState != null)
        {
            matrix = (AffineTransform) lastTd_GState.clone();
        }

        matrix.concatenate(transfMatrix);
        lastTd_GState = (AffineTransform) matrix.clone();
        FTRmMatrix = (AffineTransform) matrix.clone();
    }

    public void moveToStartOfNextLine()
    {
        if (!captureText)
        {
            return;
        }
        super.moveToStartOfNextLine();
    }

    /**
     * Measures one character with the AWT font and adds a device-space box for it. Extra boxes are
     * added so arrList stays aligned one-to-one with the characters appended to strBuf.
     */
    protected void drawBaseLine(String strArg, PdfBrush dummy, StringBuffer strBuf, ArrayList PageSegRects, double ascent, double descent, double height) throws PdfException
    {
        AffineTransform gstate = null;
        // get current transformation matrix
        if (this.isRotatedText)
        {
            // Rotated text is flipped about both axes for measuring, and the saved clone is
            // restored at the end.
            gstate = (AffineTransform) matrix.clone();
            //We need only a flip about x- and y-axes.
            matrix.scale(-1.0, -1.0);
            graphics.setTransform(matrix);
        }

        float y = 0.0f;
        y += textRise;

        if (dashPattern != null)
        {
            setDashPattern(dashPattern, dashPhase);
        }

        String fontName = "";
        /*
         * Remap the characters from 0-255 to appear in the 0xF000-0xF0FF range.
         */
        String currentText = pdfViewerFont.getEncodedTextForNonEmbFont(strArg);

        currentText = new String(currentText);


        int newChar;
        // When the family name has the decoded prefix, each character is moved into 0xF000-0xF0FF,
        // with anything above 255 first replaced by 0x0097. For example, 'A' (0x41) becomes
        // 0xF041.
        if (pdfViewerFont.javaFontFamilyName.startsWith(((PdfByteOutputStream.decodeText(""))))) //Lazy loading embedded fonts
        {
            StringBuffer sb = new StringBuffer();
            for (int counter = 0; counter < currentText.length(); counter++)
            {
                char origChar = currentText.charAt(counter);

                if (origChar > 255)
                {
                    origChar = 0x0097;
                }
                newChar = (0xf000 | origChar);
                sb.append((char) newChar);
            } // for
            currentText = sb.toString(); // replace with new text
        }

        strBuf.append(currentText);

        // TextLayout rejects an empty string with IllegalArgumentException, so the encoded text
        // must not be empty.
        TextLayout tlayout = new TextLayout(currentText, jFont, graphics.getFontRenderContext());

        double actualWidth = tlayout.getAdvance();

        Rectangle2D textExWS = null;
        AffineTransform Tm = graphics.getTransform();
        // The box width is the layout advance, not the PDF width. Its height spans from ascent
        // above to descent below the risen baseline.
        if (this.isRotatedText)
        {
            textWidth = Math.abs(textWidth);
            textExWS = new Rectangle2D.Double(0.0 - actualWidth, 0.0f - textRise - descent, actualWidth, height);
        }
        else
        {
            textExWS = new Rectangle2D.Double(0.0, 0.0f - textRise - ascent, actualWidth, height);
        }

        textExWS = Tm.createTransformedShape(textExWS).getBounds2D();

        PageSegRects.add(textExWS);

        // A character that encodes to several output characters gets its real box plus zero-size
        // boxes at its right edge. Three output characters give one box and two empty ones.
        if (currentText.length() > 1)
        {
            final Rectangle2D.Double nullRect = new Rectangle2D.Double(textExWS.getX() + textExWS.getWidth(), textExWS.getY(), 0.0, 0.0);
            for (int j = 0; j < currentText.length() - 1; j++)
            {
                PageSegRects.add(nullRect);
            }
        }


        if (this.isRotatedText)
        {
            matrix = (AffineTransform) gstate.clone();
            graphics.setTransform(matrix);
        }
    }

    /**
     * Adds a device-space box for one character, sized from the font processor's glyph outline.
     * When no outline exists but builtin metrics are in use, a rectangle of the PDF width is used
     * instead.
     */
    protected void drawBaseLineUsingFontProcessorFont(String strArg, PdfBrush dummy, StringBuffer strBuf, ArrayList PageSegRects, double ascent, double descent, double height, double charWidth) throws PdfException, IOException
    {
        String origChar = strArg;
        AffineTransform gstate = null;
        // get current transformation matrix
        if (this.isRotatedText)
        {
            gstate = (AffineTransform) matrix.clone();
            matrix.scale(-1.0, -1.0);
            graphics.setTransform(matrix);
        }

        float y = 0.0f;
        y += textRise;

        if (dashPattern != null)
        {
            setDashPattern(dashPattern, dashPhase);
        }


        // increase the size so that we use the max font size possible using JRE
        // the transformation matrix should take care of scaling back the font
        double scaledPointSize = 50.0;
        // Outlines are requested at no less than 50 points and scaled back below. Sizes above 50
        // are used directly.
        if (fontSize > scaledPointSize)
        {
            scaledPointSize = fontSize;
        }


        int newChar;
        boolean usedBuiltinMetrics = false;
        boolean[] tmp = new boolean[1];

        // now get the glyph outline from fontprocessorfont for using in drawString
        Shape glyphShape = getOutlineUsingFontProcessorFont(strArg, scaledPointSize, pdfViewerFont.fontProcessorFont.getUnits_per_em()
                                                                                       , tmp);

        // The outline call reports through tmp[0], and a false result means builtin metrics are
        // used for the fallback rectangle.
        usedBuiltinMetrics = !tmp[0];

        if (glyphShape != null)
        {
            // Adjust the horizontal scaling
            if (TzHorizontalScale != 1.0f)
            {
                // The cast to GeneralPath requires the outline to be that class, or
                // ClassCastException is thrown.
                glyphShape = ((GeneralPath) glyphShape).createTransformedShape(AffineTransform.getScaleInstance(TzHorizontalScale, 1.0));
            }

            // convert to directpdf coord
            if (fontSize < 50.0f)
            {
                // This undoes the 50-point enlargement. At size 10 the scale is 10/50 = 0.2.
                AffineTransform at = AffineTransform.getScaleInstance(fontSize / 50.0, fontSize / 50.0);
                glyphShape = ((GeneralPath) glyphShape).createTransformedShape(at);
            }


            String currentText = pdfViewerFont.getEncodedTextForNonEmbFont(strArg);

            strBuf.append(currentText);

            Rectangle2D textExWS = null;

            AffineTransform Tm = graphics.getTransform();
            if (this.isRotatedText)
            {
                textWidth = Math.abs(textWidth);
                textExWS = new Rectangle2D.Double(0.0 - glyphShape.getBounds2D().getWidth(), 0.0f - textRise - descent, glyphShape.getBounds2D().getWidth(), height);
            }
            else
            {
                textExWS = new Rectangle2D.Double(0.0, 0.0f - textRise - ascent, glyphShape.getBounds2D().getWidth(), height);
            }

            // Only the outline's width is used. The height comes from the ascent, descent and rise
            // passed in, and the box is mapped through the current graphics transform.
            textExWS = Tm.createTransformedShape(textExWS).getBounds2D();

            PageSegRects.add(textExWS);

            if (currentText.length() > 1)
            {
                final Rectangle2D.Double nullRect = new Rectangle2D.Double(textExWS.getX() + textExWS.getWidth(), textExWS.getY(), 0.0, 0.0);
                for (int j = 0; j < currentText.length() - 1; j++)
                {
                    PageSegRects.add(nullRect);
                }
            }

        }
        else if (usedBuiltinMetrics)
        {
            // The rectangle is built at the enlarged size and then scaled. Width 500 at size 12
            // gives 500/1000*50 = 25, then 25*0.24 = 6, the same as 500/1000*12.
            double truewidth = charWidth / 1000 * scaledPointSize;
            GeneralPath gpath = new GeneralPath();
            Rectangle2D rect = new Rectangle2D.Double(0.0, 0.0, truewidth, scaledPointSize);
            gpath.append(rect, false);

            Shape s2;
            if (fontSize < 50.0f)
            {
                AffineTransform at = AffineTransform.getScaleInstance(fontSize / 50.0, fontSize / 50.0);
                s2 = gpath.createTransformedShape(at);
            }
            else
            {
                s2 = gpath;
            }

            String currentText = pdfViewerFont.getEncodedTextForNonEmbFont(strArg);

            strBuf.append(currentText);

            Rectangle2D textExWS = null;

            AffineTransform Tm = graphics.getTransform();
            if (this.isRotatedText)
            {
                textWidth = Math.abs(textWidth);
                textExWS = new Rectangle2D.Double(0.0 - s2.getBounds2D().getWidth(), 0.0f - textRise - descent, s2.getBounds2D().getWidth(), height);
            }
            else
            {
                textExWS = new Rectangle2D.Double(0.0, 0.0f - textRise - ascent, s2.getBounds2D().getWidth(), height);
            }

            textExWS = Tm.createTransformedShape(textExWS).getBounds2D();

            PageSegRects.add(textExWS);

            if (currentText.length() > 1)
            {
                final Rectangle2D.Double nullRect = new Rectangle2D.Double(textExWS.getX() + textExWS.getWidth(), textExWS.getY(), 0.0, 0.0);
                for (int j = 0; j < currentText.length() - 1; j++)
                {
                    PageSegRects.add(nullRect);
                }
            }
        }


        // When tmp[0] is true, an AWT fallback font is built from getSimilarFont, using the
        // decoded default name when no match is returned.
        if (tmp[0])
        {
            String fallBackName = getSimilarFont(this.fontName);
            if (fallBackName == null || fallBackName.trim().equals(""))
            {
                fallBackName = T1PFBReader.decodeText("");
            }

            Font jFont = new Font(fallBackName, fontStyle, (int) fontSize);


            String currentText = new String(origChar);
            /*
             * Remap the characters from 0-255 to appear in the 0xF000-0xF0FF range.
             */
            if (jFont.getFamily().startsWith(((PdfByteOutputStream.decodeText(""))))) //Lazy loading embedded fonts
            {
                StringBuffer sb = new StringBuffer();

                for (int counter = 0; counter < currentText.length(); counter++)
                {
                    char origChar1 = currentText.charAt(counter);
                    char origChar2 = 0x0000;
                    // Specific characters are substituted before the 0xF000 remap, any result
                    // above 255 becomes 0x0097, and then each value is ORed into the 0xF000 range.
                    switch (origChar1)
                    {
                        case 'l':
                            origChar2 = 0x0097;
                            break;
                        case '4':
                            origChar2 = 0x0050;
                            break;
                        case '8':
                            origChar2 = 0x004F;
                            break;
                        case 'n':
                            origChar2 = 0x00A2;
                            break;
                        case 'H':
                            origChar2 = 0x00EA;
                            break;
                        case 'v':
                            origChar2 = 0x00E4;
                            break;
                        case 'u':
                            origChar2 = 0x00AE;
                            break;
                        case 0x0095:
                            origChar2 = 0x0097;
                            break;
                        default:
                            origChar2 = origChar1;
                    }

                    if (origChar2 > 255)
                    {
                        origChar2 = 0x0097;
                    }

                    newChar = (0xf000 | origChar2);
                    sb.append((char) newChar);
                } // for
                currentText = sb.toString(); // replace with new text
            }
        }

        // Restores the matrix saved before the flip, so the caller's advance continues from the
        // unflipped transform.
        if (this.isRotatedText)
        {
            matrix = (AffineTransform) gstate.clone();
            graphics.setTransform(matrix);
        }
    }
}
