/*
 * Turns PDF content-stream operators into renderer state, keeping the current transform, pen,
 * brush, text state, color spaces and pattern cell in fields and building each path as a
 * GeneralPath in y-down device space. Painting operators freeze the path, together with clones of
 * pen, brush and the last cm matrix, into currPdfViewerShape. initPageTransform must run before
 * any operator, since it creates the state stacks, the path and the page matrix; q/Q then pair
 * through graphicalState and BT/ET through FGStateBT_stack. Fonts, color spaces, patterns and
 * XObjects are found through a resource stack that falls back to the page resources, and fonts are
 * cached per document.
 */
package com.brinemex.pdfone;

import com.brinemex.pdfone.filters.PdfAscii85Filter;
import com.brinemex.pdfone.filters.PdfAsciiHexFilter;
import com.brinemex.pdfone.filters.PdfFilter;
import com.brinemex.pdfone.filters.PdfFlateFilter;
import com.brinemex.pdfone.filters.PdfLZWDecoder;
import com.brinemex.pdfone.filters.PdfRunLengthFilter;
import com.brinemex.pdfone.graphics.PdfBrush;
import com.brinemex.pdfone.graphics.PdfPen;
import com.levigo.jbig2.util.JBIG2Exception;

import java.awt.Color;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.Shape;
import java.awt.color.ICC_ColorSpace;
import java.awt.color.ICC_Profile;
import java.awt.color.ICC_ProfileGray;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.PathIterator;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Stack;

/**
 * Instances hold mutable per-page state in fields; only pdfDocument.renderResources, created by
 * the first renderer of a document, is shared with other renderers of that document.
 */
abstract class PdfContentRenderer implements ContentOperatorHandler
{
	/**
	 * String forms of the current dash phase and dash array, kept so each fill-stroke and stroke
	 * can reapply them through setDashPattern; both are nulled once the pattern turns out to be
	 * solid.
	 */
	protected String dashPhase;
	protected String dashPattern;
	
    /**
     * Passed as both the horizontal and vertical resolution to every font program built here; 72
     * matches PDF's default of 72 user-space units per inch.
     */
    public static final int JAVA_DPI = 72;
    
    /**
     * Set only by the constructor that takes a page number; the PdfPage constructor leaves it at
     * 0.
     */
    protected int pageNum;

    protected PdfDocument pdfDocument;
    protected PdfPage page;
    
    protected PdfSimpleFont pdfViewerFont;

    /**
     * Current transformation from PDF user space to device space; path coordinates reach it with y
     * already negated, and the page translation from initPageTransform turns that back into a
     * y-down image.
     */
    protected AffineTransform matrix;
    /**
     * Matrix after the most recent cm since the last q or Q, or null when there was none; each
     * painted shape receives a clone of it, and the next cm builds on it instead of on matrix.
     */
    protected AffineTransform lastCM_GState = null;

    /**
     * True while a cm issued inside the current BT/ET block is in effect; set by updateCM in text
     * mode and cleared by BT, ET, Td, TD and Tm.
     */
    protected boolean is_cm_after_BT;
    /**
     * Matrix captured by a cm inside a text object; updateTextMatrix starts from it instead of
     * transformForTm until ET clears it.
     */
    protected AffineTransform lastCM_GState_After_BT = null;
    
    /**
     * Base for every Tm: the matrix at the latest BT or q, so a Tm replaces earlier text
     * positioning rather than compounding it.
     */
    protected AffineTransform transformForTm;
    
    /**
     * Starts true and is set false by each text-positioning method.
     */
    protected boolean isTd_used = true;
    /**
     * Matrix after the latest Td, TD, T*, Tm or cm; the next Td-style move concatenates onto a
     * clone of it. BT, ET, q and Q clear it so moves restart from the current matrix.
     */
    protected AffineTransform lastTd_GState = null;
        
    /**
     * Page size in whole pixels at 72 DPI after crop and rotation, set once by computePageBox and
     * used for the page translation.
     */
    private int pageWidthPx;
    private int pageHeightPx;
    
    /**
     * Origin of the visible box in PDF units, subtracted when initPageTransform builds the page
     * matrix.
     */
    private double offsetX;
    private double offsetY;

    /**
     * True between BT and ET; updateCM checks it to decide whether a cm also becomes the Tm base.
     */
    protected boolean isTextBegun;
    protected float textLead;
    protected float textRise;    
    /**
     * Horizontal text scale as a fraction (Tz 100 gives 1.0); it reaches the AWT font only when a
     * font is next read.
     */
    protected float TzHorizontalScale = 1.0f;
    /**
     * Reset to 0 at both BT and ET.
     */
    protected float textWidth = 0f;
    
    /**
     * Tc and Tw values stored as given; they travel with the q/Q snapshots.
     */
    protected float TcCharSpace;
    protected float wordSpace;
    
    /**
     * Tr value stored as given and saved with q/Q.
     */
    protected int textRenderMode;
    
    /**
     * Path being built by m, l, c, v, y and re, in y-negated coordinates; replaced by a fresh
     * GeneralPath after every paint or clip, so one path never feeds two shapes.
     */
    protected GeneralPath generalPath;
    protected PdfBrush pdfBrush;
    /**
     * Clip built by the last clipPath call that had a W or W* flag pending; null when that call
     * had neither.
     */
    protected PdfViewerClip currPdfViewerClip;
    /**
     * Holds only the latest painted shape; every fill, stroke or fill-stroke overwrites it.
     */
    protected PdfViewerShape currPdfViewerShape;
    
    protected PdfPen pdfPen; 
      
    /**
     * Copy of matrix taken after every text-positioning or cm change.
     */
    protected AffineTransform FTRmMatrix;
    
    /**
     * Resource name of the current font with its leading slash, which lookups strip with
     * substring(1); saved and restored with q/Q.
     */
    protected String fontResourceName;
    protected float fontSize;
    protected FontProcessorFont fontProcessorFont;
    protected String fontName;
    /**
     * AWT font for non-embedded fonts other than Type 3, possibly scaled by Tz; null while a font
     * program or a Type 3 font is active.
     */
    protected Font jFont;
    protected int fontStyle;
    
    /**
     * Stroke and fill alpha, clamped to [0,1]; both start at 1.0 in initPageTransform.
     */
    protected float CAPenValue;
    protected float caBrushValue;
    
    /**
     * Stack of GraphicsStateSnapshot objects pushed by q and popped by Q.
     */
    protected Stack graphicalState;  
    /**
     * Matrices saved at each BT and restored at ET, so text positioning does not leak into later
     * graphics.
     */
    protected Stack FGStateBT_stack;   
    
    /**
     * Per-character position adjustments for the current show operation, filled by
     * getTextFromSqrCurly or zeroed by getTextFromCurly and getTextFromAngle.
     */
    protected float[] TJWidthArray;
    
    /**
     * True once the path was painted or clipped and a fresh one started; moveTo clears it, and the
     * close operators skip closePath while it is true.
     */
    protected boolean isPathReset;
    /**
     * Pending clip flags set by W and W*; clipPath consumes and clears them.
     */
    protected boolean isClippingNonZero;
    protected boolean isClippingEvenOdd;
    /**
     * Record whether the last ExtGState lookup supplied each alpha value.
     */
    protected boolean isCAPenValueChanged;

    protected boolean iscaBrushValueChanged;

    /**
     * True when the font size given to Tf or restored by Q was negative; the stored size is then
     * its absolute value.
     */
    protected boolean isRotatedText;
    /**
     * Set by getTextFromSqrCurly when a number precedes the first string of a TJ array.
     */
    protected boolean firstTJCharWidthBeforeParan;

    protected double flatness;

	protected double penWidth;
	
    /**
     * Page-level Font dictionary, resolved once and reused while no resource dictionaries are
     * pushed on miscResourceStack.
     */
    protected PdfDict pageFontDict;

    /**
     * Installed font family names, fetched on first use by getSimilarFont and reused afterwards.
     */
    protected String[] availableFontFamilyNames;

    protected boolean patternProcessing;

    // for Type3 fonts
    protected int numOfType3StreamsOccurred = 0;
    protected int numOfBI_InsideType3CharStream = 0;
    protected int currentType3CharCode = -1;
    
    // /Pattern color space related data members
    protected Stack miscResourceStack;
    /**
     * Tiling pattern currently selected for fill or stroke; q/Q save and restore it, and a plain
     * color set for the same role clears it.
     */
    protected PatternCell patternCell;
    
    /**
     * Color spaces chosen by CS and cs; processFillandStroke reads them to interpret SC/sc
     * operands, and null means operands are interpreted by their count.
     */
    ColorSpaceInfo strokeColorSpace;
    ColorSpaceInfo fillColorSpace;
    
    /**
     * Work stacks with push and pop helpers below; the pop helpers return null on an empty stack
     * instead of throwing.
     */
    protected Stack patternCellStack;
    protected Stack patternObjectsListStack;
    
    Stack unusedStack = null;
    
    /**
     * Shallow copy of the page resources map, so changes to the map itself do not touch the page's
     * own map.
     */
    protected HashMap pageResources;
    
    /**
     * ColorSpaceInfo objects keyed by the object number of their defining array; created lazily in
     * getViewerColorspace.
     */
    Map colorSpaceCache;
    
    /**
     * Resolves the page by number, copies its resources, creates the resource and pattern stacks
     * and derives page size and offsets; the graphics state itself is set up later by
     * initPageTransform.
     */
    public PdfContentRenderer(int pageNum, PdfDocument pdfDoc) throws PdfException, IOException 
    {
    	this.pageNum = pageNum;
        this.pdfDocument = pdfDoc;
        this.page =  pdfDoc.getPage( pageNum );
        
        if ( page.rResources != null )
        	pageResources = (HashMap) page.rResources.clone();
        
        miscResourceStack = new Stack();
        patternObjectsListStack = new Stack();
        patternCellStack = new Stack();
                
        // The render resources, which hold the font cache, are created only when absent, so every
        // renderer of one document shares one cache.
        if (pdfDocument.renderResources == null)
        	pdfDocument.renderResources = new RenderResources();
        
        computePageBox();
    }
    
    /**
     * Same setup for an already resolved PdfPage; pageNum keeps its default.
     */
    public PdfContentRenderer(PdfPage page, PdfDocument pdfDoc) throws PdfException, IOException 
    {
    	this.pdfDocument = pdfDoc;
        this.page =  page;
        
        if ( page.rResources != null )
        	pageResources = (HashMap) page.rResources.clone();
        
        miscResourceStack = new Stack();
        patternObjectsListStack = new Stack();
        patternCellStack = new Stack();
        
        if (pdfDocument.renderResources == null)
        	pdfDocument.renderResources = new RenderResources();
        
        computePageBox();
    }
    
    // Computes the page size in pixels and the page offsets from the media and crop boxes
    private void computePageBox() throws IOException, PdfException
    {
        // The crop box is used only when present and different from the media box; otherwise size
        // comes from page.getWidth and getHeight and offsets from the media box origin.
        PdfArray mediaBox = (PdfArray) pdfDocument.reader.resolveObject( (PdfObject) page.dict.entries.get( new PdfName( "MediaBox" ) ) );
        PdfArray cropBox = (PdfArray) pdfDocument.reader.resolveObject( (PdfObject) page.dict.entries.get( new PdfName( "CropBox" ) ) );
        double[] mediaBoxValues = page.readRegionBox( mediaBox );
        double[] cropBoxValues = null;
        if ( cropBox != null )
            cropBoxValues = page.readRegionBox( cropBox );

        if ( cropBox != null && !page.isArraysEqual( mediaBoxValues, cropBoxValues ) )
        {
            Rectangle2D cropRect = new Rectangle2D.Double();
            cropRect.setRect( cropBoxValues[0], cropBoxValues[1], cropBoxValues[2], cropBoxValues[3] );
            // setRect stores the third and fourth box values as width and height, so these
            // differences are the real extents: a crop box [10 20 300 400] gives 290 by 380.
            int cropWidth = (int) Math.abs( cropRect.getWidth() - cropRect.getX() );
            int cropHeight = (int) Math.abs( cropRect.getHeight() - cropRect.getY() );
            int pageWidth = (int) Math.ceil( page.getWidth() );
            int pageHeight = (int) Math.ceil( page.getHeight() );
            // A crop box larger than the page in both directions is ignored in favour of the page
            // size and the media box origin.
            if ( cropWidth > pageWidth && cropHeight > pageHeight )
            {
                pageWidthPx = pageWidth;
                pageHeightPx = pageHeight;
                double[] regionBox = page.readRegionBox( mediaBox );
                Rectangle2D.Double mediaRect = new Rectangle2D.Double();
                mediaRect.setRect( regionBox[0], regionBox[1], Math.abs( regionBox[0] - regionBox[2] ), Math.abs( regionBox[1] - regionBox[3] ) );
                offsetX = mediaRect.getX();
                offsetY = mediaRect.getY();
            }
            else
            {
                pageWidthPx = cropWidth;
                pageHeightPx = cropHeight;
                // Taking the minimum handles boxes with swapped corners: [300 400 10 20] still
                // gives offsets 10 and 20.
                offsetX = Math.min( cropRect.getX(), cropRect.getWidth() );
                offsetY = Math.min( cropRect.getY(), cropRect.getHeight() );
            }

            // Adding 360 before the modulo maps -90 to 270, so negative rotations reach the same
            // cases.
            int rotation = ( 360 + page.rotation ) % 360;
            // For 90 degrees the dimensions swap and the offsets end up taken from the page's
            // crop-left and crop-top values plus its negative offsets, after which the method
            // returns.
            if ( rotation == 90 )
            {
                int temp = pageWidthPx;
                pageWidthPx = pageHeightPx;
                pageHeightPx = temp;
                double tempOffset = offsetX;
                offsetX = offsetY;
                offsetY = tempOffset;
                offsetX = page.pageCropLeft + page.negOffsetY;
                offsetY = page.pageCropTop + page.negOffsetX;
                return;
            }
            // For 270 degrees only the dimensions swap; the crop offsets stay as computed; 180
            // degrees changes nothing here.
            if ( rotation == 270 )
            {
                int temp = pageWidthPx;
                pageWidthPx = pageHeightPx;
                pageHeightPx = temp;
            }
        }
        else
        {
            // Without a distinct crop box, size comes from the page and offsets from the first
            // corner of the media box.
            pageWidthPx = (int) Math.ceil( page.getWidth() );
            pageHeightPx = (int) Math.ceil( page.getHeight() );
            Rectangle2D.Double mediaRect = new Rectangle2D.Double();
            mediaRect.setRect( mediaBoxValues[0], mediaBoxValues[1], Math.abs( mediaBoxValues[0] - mediaBoxValues[2] ), Math.abs( mediaBoxValues[1] - mediaBoxValues[3] ) );
            offsetX = mediaRect.getX();
            offsetY = mediaRect.getY();
            // A reversed media box such as [612 792 0 0] would give offsets 612 and 792; because x
            // then equals the extent |612 - 0|, the checks reset each offset to 0.
            if ( mediaBoxValues[2] == 0.0 && mediaRect.getX() == mediaRect.getWidth() )
                offsetX = 0.0;
            if ( mediaBoxValues[3] == 0.0 && mediaRect.getY() == mediaRect.getHeight() )
                offsetY = 0.0;
        }
    }
    
    // To implement PDF or Postscript transforms
    void initPageTransform()
    {
        // Must run before any operator: it creates the q/Q and BT/ET stacks, a fresh path, a black
        // pen of width 1 with cap and join 0, a black brush, full alpha and the page matrix.
        graphicalState = new Stack(); 
        FGStateBT_stack = new Stack();
        
        generalPath = new GeneralPath();
        pdfPen = new PdfPen(); 
        pdfPen.width = 1;
        pdfPen.strokeColor = Color.black;
        pdfPen.capStyle = 0;
        pdfPen.joinStyle = 0;
        pdfBrush = new PdfBrush();
        pdfBrush.fillColor = Color.black;
        
        caBrushValue = 1.0f;
        CAPenValue = 1.0f;
        
        matrix = new AffineTransform();
        FTRmMatrix = new AffineTransform();

        int translatedHeight = pageHeightPx;
        int oldPageHeight = pageHeightPx;
        int oldPageWidth = pageWidthPx;
        double oldNegOffsetX = offsetX;
        double oldNegOffsetY = offsetY;
        
        // The page matrix rotates about a centre point and then translates so y-negated PDF
        // coordinates land inside the image; with no rotation and zero offsets on a 612 by 792
        // page it is translate(0, 792), sending PDF (0,0) to device (0,792) and PDF (0,792) to
        // (0,0).
        AffineTransform transform = new AffineTransform();
        
        int nRotation = ( 360 + page.rotation ) % 360;

        if ( nRotation == 90 ) 
        {
            // For 90 and 270 degrees the centre uses the height for both coordinates, since
            // computePageBox already swapped width and height.
            transform.rotate( Math.toRadians( 90 ), oldPageHeight / 2, oldPageHeight / 2 );
            
            double dtemp = oldNegOffsetX;
            oldNegOffsetX = oldNegOffsetY;
            oldNegOffsetY = dtemp;
        } 
        else if ( nRotation == 180 ) 
        {
            transform.rotate( Math.toRadians( 180 ), oldPageWidth / 2, oldPageHeight / 2 );
        } 
        else if ( nRotation == 270 ) 
        {
            transform.rotate( Math.toRadians( 270 ), oldPageHeight / 2, oldPageHeight / 2 );
            // For 270 degrees the translation uses the width, matching the swapped dimensions.
            translatedHeight =  pageWidthPx;
        } 
        else 
        {
            // Other nonzero angles rotate by zero radians, so only the translation height changes.
            int test = nRotation % 360;
            if ( test != 0 ) 
            {
                transform.rotate( Math.toRadians( 0 ), oldPageWidth / 2, oldPageHeight / 2 );
                translatedHeight =  pageWidthPx;
            }
        }

        double negOffsetY = -page.negOffsetY;
        // When the computed offsets equal the page's own negative offsets only they are applied;
        // otherwise the page's offsets are added on top of them.
        if ( oldNegOffsetX == page.negOffsetX  && oldNegOffsetY == negOffsetY ) 
        {
            transform.concatenate( AffineTransform.getTranslateInstance( (double) ( 0 - oldNegOffsetX ), (double) ( translatedHeight + oldNegOffsetY ) ) );
        } 
        else 
        {
            transform.concatenate( AffineTransform.getTranslateInstance( (double) ( 0 - oldNegOffsetX + page.negOffsetX ), (double) ( translatedHeight + oldNegOffsetY + negOffsetY ) ) );
        }
        
        matrix = transform; 
    }
    
    /**
     * Strategy handed to every font program built in createFontProcessorFont; subclasses can
     * override it.
     */
    protected FontProgram getFontProcessorStrategy()
    {
        return new PDFViewerXFEFont();
    }
    
    /**
     * Resolves references through the reader of the page's origin document, which need not be
     * pdfDocument.
     */
    protected PdfObject getObject( PdfObject obj ) throws IOException, PdfException
    {
        return page.originDoc.reader.resolveObject( obj );
    }
    
    /**
     * Finds the font dictionary for a name such as /F1, reuses the document-wide cache keyed by
     * the font object, and builds and caches a viewer font through ViewerFontFactory on a miss;
     * returns null when a lookup step finds nothing.
     */
    protected PdfSimpleFont readFont( String resourceName, float fontSize) throws IOException, PdfException 
    {
        PdfDict resourceDict = null;
        // The page's Font dictionary is resolved only once and then kept in pageFontDict.
        if ( pageFontDict == null )
        {
        	PdfDict pageResourceDict = new PdfDict( pageResources );
        	if ( pageResourceDict != null )
        	{
        		PdfObject objFontDict = pageResourceDict.getValue( new PdfName( "Font" ) );
        		if ( objFontDict != null)
        		{
        			pageFontDict = (PdfDict) getObject( objFontDict );
        		}
        	}
        }
        
        // While resource dictionaries are pushed, the innermost one that defines this font wins;
        // otherwise the cached page dictionary is used.
        if ( pageFontDict != null && miscResourceStack.isEmpty() )
        {
        	resourceDict = pageFontDict;
        }
        else
        {
        	// substring(1) drops the leading slash, so /F1 is looked up as F1.
        	resourceDict = getResourceDict( new PdfName( "Font" ), new PdfName(resourceName.substring( 1 )) );
            if ( resourceDict == null ) return null;
            
            PdfObject objFontDict = resourceDict.getValue( new PdfName( "Font" ) );
            if (objFontDict == null ) return null;
            
            resourceDict = (PdfDict) getObject( objFontDict );
            if ( resourceDict == null ) return null;
        }
        
        PdfObject objFontDict = resourceDict.getValue( new PdfName( resourceName.substring( 1 ) ) );
        if (objFontDict == null ) return null;
        
        PdfSimpleFont viewerFont = null;
        viewerFont = getFontFromPdfResources( objFontDict );
                
        if ( viewerFont != null )
        {    	
	    	// A cached font program is resized in place when the requested size differs; if
	    	// resizing throws, the cached entry is abandoned and a new font is built and cached
	    	// below.
	    	if ( viewerFont.hasFontProcessorFont())
	    	{
	    		FontProcessorFont processorFont = viewerFont.getFontProcessorFont();
				try {
	    			if ( processorFont != null && processorFont.getFontSize() != fontSize )
	    			{
	   				 	processorFont.setFontSize( fontSize );    				 	
	    			}
	    		} catch (FontException e) {
	    			viewerFont = null;
	    		}
	    	} 
	    	
	    	if ( viewerFont != null) return viewerFont;
	    	
	    	// Takes the name from the fontResourceName field; updateTextFont and
	    	// restoreGraphicsState both set that field to the requested name before this runs.
	    	ViewerFontFactory vff = new ViewerFontFactory( this.fontResourceName, fontSize, objFontDict, page);
	    	viewerFont = vff.createViewerFont();
	    	addFontToPdfResources( objFontDict, viewerFont);
        }
        else 
        {
        	ViewerFontFactory vff = new ViewerFontFactory( this.fontResourceName, fontSize, objFontDict, page);
        	viewerFont = vff.createViewerFont();
        	addFontToPdfResources( objFontDict, viewerFont);
        }
       
        return viewerFont;
    }

    /**
     * Builds a new font program from a font's embedded file at the given size and encoding choice;
     * returns null when the font, its descriptor data or a stream is missing, or when the font
     * program rejects the data.
     */
    protected FontProcessorFont createFontProcessorFont( String fontResName, double fontSize, int fontNameEncodingEvent) throws IOException, PdfException
	{
    	PdfDict resourceDict = null;
    	if ( pageFontDict == null )
        {
        	PdfDict pageResourceDict = new PdfDict( pageResources );
        	if ( pageResourceDict != null )
        	{
        		PdfObject objFontDict = pageResourceDict.getValue( new PdfName( "Font" ) );
        		if ( objFontDict != null)
        		{
        			pageFontDict = (PdfDict) getObject( objFontDict );
        		}
        	}
        }
        
        if ( pageFontDict != null && miscResourceStack.isEmpty() )
        {
        	resourceDict = pageFontDict;
        }
        else
        {
        	resourceDict = getResourceDict( new PdfName( "Font" ), new PdfName(fontResName.substring( 1 )) );
            if ( resourceDict == null ) return null;
            
            PdfObject objFontDict = resourceDict.getValue( new PdfName( "Font" ) );
            if (objFontDict == null ) return null;
            
            resourceDict = (PdfDict) getObject( objFontDict );
            if ( resourceDict == null ) return null;
        }
    	
    	PdfObject objFontDict = resourceDict.getValue( new PdfName( fontResName.substring( 1 ) ) );   	
		if (objFontDict == null ) return null;
		   	
		objFontDict = getObject( objFontDict );
		if ( objFontDict == null || !( objFontDict instanceof PdfDict ) ) return null;
		
		PdfDict fontDict = (PdfDict)objFontDict;
		PdfDict fontDescriptorDict = null;
		// Composite fonts keep their descriptor on the first descendant font; simple fonts carry
		// it directly.
		PdfArray descendantFonts = (PdfArray) getObject( fontDict.getValue( new PdfName( "DescendantFonts" ) ) );
		if (descendantFonts != null && descendantFonts.getList().size() > 0)
		{
			fontDescriptorDict = (PdfDict) getObject( ( (PdfDict) getObject( (PdfObject) descendantFonts.getList().get(0) ) ).getValue( new PdfName( "FontDescriptor" ) ));
		}
		else
		{
			fontDescriptorDict = (PdfDict) getObject( fontDict.getValue( new PdfName( "FontDescriptor" ) ) );		
		}
		
		// The subtype flags are not needed here, so a throwaway array receives them.
		byte[] fontStream = getFontStream( fontDescriptorDict, new boolean[2] );    
		
		if ( fontStream != null )
		{
			try {
				FontProcessorFont processorFont = new FontProcessorFont( getFontProcessorStrategy());				
				// pdfViewerFont must already be set, since its base font name labels the new
				// program.
				processorFont.createFont( pdfViewerFont.baseFontName, fontStream, fontSize, JAVA_DPI, JAVA_DPI, fontNameEncodingEvent);
				return processorFont;
			} catch (FontException e) { 
				return null; 
			}
		}
		return null;
	}
    
    /**
     * Returns the decoded bytes of the first usable entry among FontFile, FontFile2 and FontFile3,
     * checked in that order, and reports in fontSubtype whether any entry exists and whether the
     * font name carries a subset tag.
     */
    protected byte[] getFontStream( PdfDict fontDescriptorDict, boolean[] fontSubtype ) throws IOException, PdfException
	{
    	if (fontDescriptorDict == null )
		{
			fontSubtype[0] = false;
			fontSubtype[1] = false;
	    	return null;
		}
    	
    	ByteBuffer fontBuffer = null;
		PdfObject oFontFile = (PdfObject) fontDescriptorDict.entries.get( new PdfName( "FontFile" ) );
		PdfObject oFontFile2 = (PdfObject) fontDescriptorDict.entries.get( new PdfName( "FontFile2" ) );
		PdfObject oFontFile3 = (PdfObject) fontDescriptorDict.entries.get( new PdfName( "FontFile3" ) );
		try
		{
			// An entry that is present but PdfNull is passed over for the next key; a decoding
			// failure yields no data rather than an exception.
			if ( oFontFile != null && !(oFontFile instanceof PdfNull) )
			{
				PdfObject obj = getObject( oFontFile );
				if ( obj instanceof PdfStream )
				{
					PdfStream pdfStream = (PdfStream)obj;
					PdfFilter.decompress( pdfStream );
                    fontBuffer = pdfStream.streamBuffer;
				}
			}
			else if ( oFontFile2 != null && !(oFontFile2 instanceof PdfNull) )
			{
				PdfObject obj = getObject( oFontFile2 );
				if ( obj instanceof PdfStream )
				{
					PdfStream pdfStream = (PdfStream)obj; 
					PdfFilter.decompress( pdfStream );
                    fontBuffer = pdfStream.streamBuffer;
				}
			}
			else if ( oFontFile3 != null && !(oFontFile3 instanceof PdfNull)  )
			{
				PdfObject obj = getObject( oFontFile3 );
				if ( obj instanceof PdfStream )
				{
					PdfStream pdfStream = (PdfStream)obj;
					PdfFilter.decompress( pdfStream );
                    fontBuffer = pdfStream.streamBuffer;
				}
			}
		}
		catch (PdfException e)
		{
            fontBuffer = null;
		}
		// fontSubtype[0] becomes true when any of the three keys exists, even if it held PdfNull
		// or failed to decode.
		if (oFontFile == null && oFontFile2 == null && oFontFile3 == null)
		{
			fontSubtype[0] = false;
			fontSubtype[1] = false;
		}
		else
		{
			fontSubtype[0] = true;
			PdfName fontName = (PdfName) getObject( fontDescriptorDict.getValue( new PdfName( "FontName" ) ));
			if (fontName != null )
			{
				String fontNameString = fontName.getString();
				int index = fontNameString.indexOf( '+' );
				String subtag = "";
				if ( index != -1 )
					subtag = fontNameString.substring( 0, index );
				
				// A subset tag is a six-character prefix before '+' that upper-casing leaves
				// unchanged: ABCDEF+Name sets fontSubtype[1], Abcdef+Name and ABC+Name do not.
				// Without a FontName entry the flag keeps its incoming value.
				if ( index == 6 && subtag.equals( subtag.toUpperCase()))
					fontSubtype[1] = true;
				else
					fontSubtype[1] = false;
			}
		}
		
        // Reading from position 0 makes a buffer consumed earlier still yield all its bytes.
        if ( fontBuffer != null )
        {
            byte[] data = new byte[ fontBuffer.capacity() ];
            fontBuffer.position( 0 );
            fontBuffer.get( data, 0, fontBuffer.limit() );
            return data;
        }
        return null;
	}
    
    /**
     * Cache lookup and insertion both go through the document's render resources, keyed by the
     * font object itself.
     */
    protected PdfSimpleFont getFontFromPdfResources( PdfObject fontObj)
    {
    	return pdfDocument.renderResources.getFont( fontObj );
    }
    
    protected void addFontToPdfResources( PdfObject fontObj, PdfSimpleFont viewerFont)
    {
    	pdfDocument.renderResources.addFont( fontObj, viewerFont );
    }
    
    /**
     * Returns a fresh copy of a built-in width table chosen from fontName and the bold and italic
     * flags, so callers may modify it; fontName must not be null, and names matching no family get
     * the helvetica tables for the requested style.
     */
    protected int[] setTypeOneFontWidth( boolean isBold, boolean isItalic )
    {
    	String bFont = fontName;
    	
    	int index = -1;
    	
    	// The name is cut down to its family: text after a comma or after a second marker is
    	// dropped, text up to a third marker is removed, and a set of characters is deleted.
    	if ((index = bFont.indexOf( "," )) > 0)
    	{
    		bFont = bFont.substring( 0, index ); 
    	}
    	else if ( ( index = bFont.indexOf( LoggerFactory.m("")) ) > 0 )
    	{
    		bFont = bFont.substring( 0, index );
    	}
		
    	if ((index = bFont.indexOf( JBIG2Exception.m("") )) > 0)
    		bFont = bFont.substring( index+1 ); 
    	
 		bFont = bFont.replaceAll( LoggerFactory.m(""), "" );
 		
 		int[] perWidth = null;
 		
 		// The first family test combines a literal case-insensitive name, several other names and
 		// a substring test on the lowercased name.
 		if (bFont.equalsIgnoreCase("Helvetica") || 
 				bFont.equalsIgnoreCase(JBIG2Exception.m("")) || 
 				bFont.equalsIgnoreCase(LoggerFactory.m("")) || 
 				bFont.toLowerCase().indexOf(JBIG2Exception.m("")) != -1)
 		{
 			if (isBold && !isItalic)
 			{
 				perWidth = new int[FallbackViewerFont.helveticaBoldWidths.length ];
 				
 				for ( int i = 0; i < perWidth.length; i++)
 				{
 					perWidth[i] = FallbackViewerFont.helveticaBoldWidths[i];
 				}
 			}
 			else if (isBold && isItalic)
 			{
 				perWidth = new int[FallbackViewerFont.helveticaBoldItalicWidths.length ];
 				
 				for ( int i = 0; i < perWidth.length; i++)
 				{
 					perWidth[i] = FallbackViewerFont.helveticaBoldItalicWidths[i];
 				}
 			}
 			else if (!isBold && isItalic)
 			{
 				perWidth = new int[FallbackViewerFont.helveticaItalicWidths.length ];
 				
 				for ( int i = 0; i < perWidth.length; i++)
 				{
 					perWidth[i] = FallbackViewerFont.helveticaItalicWidths[i];
 				}
 			}
 			else if (!isBold && !isItalic)
 			{
 				perWidth = new int[FallbackViewerFont.helveticaWidths.length ];
 				
 				for ( int i = 0; i < perWidth.length; i++)
 				{
 					perWidth[i] = FallbackViewerFont.helveticaWidths[i];
 				}
 			}
 		}
 		else if (bFont.equalsIgnoreCase(LoggerFactory.m("")) || 
 				bFont.equalsIgnoreCase(JBIG2Exception.m("")) || 
 				bFont.equalsIgnoreCase(LoggerFactory.m("")) ||
 				bFont.equalsIgnoreCase(JBIG2Exception.m("")) || 
 				bFont.equalsIgnoreCase(LoggerFactory.m("")) || 
 				bFont.equalsIgnoreCase(JBIG2Exception.m("")) ||  
 				bFont.toLowerCase().indexOf(LoggerFactory.m("")) != -1)
 		{
 			if (isBold && !isItalic)
 			{
 				perWidth = new int[FallbackViewerFont.secondFamilyBoldWidths.length ];
 				
 				for ( int i = 0; i < perWidth.length; i++)
 				{
 					perWidth[i] = FallbackViewerFont.secondFamilyBoldWidths[i];
 				}
 			}
 			else if (isBold && isItalic)
 			{
 				perWidth = new int[FallbackViewerFont.secondFamilyBoldItalicWidths.length ];
 				
 				for ( int i = 0; i < perWidth.length; i++)
 				{
 					perWidth[i] = FallbackViewerFont.secondFamilyBoldItalicWidths[i];
 				}
 			}
 			else if (!isBold && isItalic)
 			{
 				perWidth = new int[FallbackViewerFont.secondFamilyItalicWidths.length ];
 				
 				for ( int i = 0; i < perWidth.length; i++)
 				{
 					perWidth[i] = FallbackViewerFont.secondFamilyItalicWidths[i];
 				}
 			}
 			else if (!isBold && !isItalic)
 			{
 				perWidth = new int[FallbackViewerFont.secondFamilyWidths.length ];
 				
 				for ( int i = 0; i < perWidth.length; i++)
 				{
 					perWidth[i] = FallbackViewerFont.secondFamilyWidths[i];
 				}
 			}
 		}
 		else if (bFont.equalsIgnoreCase(JBIG2Exception.m("")) || 
 				bFont.equalsIgnoreCase(LoggerFactory.m("")) || 
 				bFont.equalsIgnoreCase(JBIG2Exception.m("")) ||
 				bFont.equalsIgnoreCase(LoggerFactory.m("")))
 		{
 			// fixed-width family: every glyph is 600 units wide
 			perWidth = new int[315];
 			
 			// size simply follows i, so all 315 slots receive 600.
 			int size = 0;
 			for ( int i = 0; i < 315; i++)
 			{
 				perWidth[size++] = 600;
 			}
 		}
 		else if (bFont.equalsIgnoreCase(JBIG2Exception.m("")) || 
 				bFont.equalsIgnoreCase(LoggerFactory.m("")) || 
 				bFont.equalsIgnoreCase(JBIG2Exception.m("")))
 		{
 			perWidth = new int[FallbackViewerFont.fourthFamilyWidths.length ];
 			
 			for ( int i = 0; i < perWidth.length; i++)
 			{
 				perWidth[i] = FallbackViewerFont.fourthFamilyWidths[i];
 			}
 		}
 		else if (bFont.equalsIgnoreCase(LoggerFactory.m("")))
 		{
 			perWidth = new int[FallbackViewerFont.fifthFamilyWidths.length ];
 			
 			for ( int i = 0; i < perWidth.length; i++)
 			{
 				perWidth[i] = FallbackViewerFont.fifthFamilyWidths[i];
 			}
 		}
 		else if (isBold && !isItalic)
 		{
 			perWidth = new int[FallbackViewerFont.helveticaBoldWidths.length ];
 			
 			for ( int i = 0; i < perWidth.length; i++)
 			{
 				perWidth[i] = FallbackViewerFont.helveticaBoldWidths[i];
 			}
 		}
 		else if (isBold && isItalic)
 		{
 			perWidth = new int[FallbackViewerFont.helveticaBoldItalicWidths.length ];
 			
 			for ( int i = 0; i < perWidth.length; i++)
 			{
 				perWidth[i] = FallbackViewerFont.helveticaBoldItalicWidths[i];
 			}
 		}
 		else if (!isBold && isItalic)
 		{
 			perWidth = new int[FallbackViewerFont.helveticaItalicWidths.length ];
 			
 			for ( int i = 0; i < perWidth.length; i++)
 			{
 				perWidth[i] = FallbackViewerFont.helveticaItalicWidths[i];
 			}
 		}
 		else
 		{
 			perWidth = new int[FallbackViewerFont.helveticaWidths.length ];
 			
 			for ( int i = 0; i < perWidth.length; i++)
 			{
 				perWidth[i] = FallbackViewerFont.helveticaWidths[i];
 			}
 		}
 		
 		return perWidth;
    }
    
    /**
     * Maps a PDF font name to an installed font family with the same normalized name, or returns
     * an empty string when none matches; a null or blank name is first replaced by a fixed
     * default.
     */
    protected String getSimilarFont( String name )
    {
        if ( name == null || name.trim().equals( "" ) )
            name = JBIG2Exception.m("");

        String similarFont = "";
        int index;
        if ( ( index = name.indexOf( "," ) ) > 0 )
            name = name.substring( 0, index );
        else if ( ( index = name.indexOf( LoggerFactory.m("") ) ) > 0 )
            name = name.substring( 0, index );

        if ( ( index = name.indexOf( JBIG2Exception.m("") ) ) > 0 )
            name = name.substring( index + 1 );

        name = name.replaceAll( LoggerFactory.m(""), "" );

        // The installed family list is fetched once per renderer and reused on later calls.
        if ( availableFontFamilyNames == null )
            availableFontFamilyNames = GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames();

        for ( int i = 0; i < availableFontFamilyNames.length; i++ )
        {
            String familyName = availableFontFamilyNames[i];
            // Family names go through their own character removal before comparison, and compareTo
            // is case-sensitive, so only exact normalized matches count.
            if ( name.compareTo( familyName.replaceAll( JBIG2Exception.m(""), "" ) ) == 0 )
                return familyName;
        }
        return similarFont;
    }
    
    public void closePath()
    {
        // Closes the subpath only while the path has not been reset by a paint or clip.
        if ( !isPathReset )
        {
            try
            {
                // GeneralPath.closePath throws IllegalPathStateException when the path has no
                // initial moveTo; the catch absorbs that case.
                generalPath.closePath();
            }
            catch (Exception e)
            {
            }
            isPathReset = false;
        }
    }
    
    /**
     * b*: closes the current subpath and captures it filled and stroked with the even-odd rule.
     */
    public void closeFillStrokePathUsingEvenOddRule()
    {
        generalPath.closePath();

        fillStrokePathUsingEvenOddRule();
    }
    
    /**
     * b: closes only while the path is live, then fills and strokes with the nonzero rule.
     */
    public void closeFillStrokePathUsingNonZeroWindingRule()
    {
        if(isPathReset == false)
        {
            generalPath.closePath();
            isPathReset = false;
        }

        fillStrokePathUsingNonZeroWindingRule();
    }
    
    public void fillStrokePathUsingNonZeroWindingRule()
    {        
        // Captures the path as a filled and stroked shape with the nonzero rule, then starts a
        // fresh path.
        generalPath.setWindingRule( GeneralPath.WIND_NON_ZERO );

        // The stored dash settings are reapplied to the pen just before it is cloned, so the shape
        // carries them.
        if ( dashPattern != null )
            setDashPattern( dashPattern, dashPhase );
        
        // Shapes carry only the last cm matrix since q/Q, or null; matrix itself is not passed.
        AffineTransform transformMatrix = null; 
        if (lastCM_GState != null)
        	transformMatrix = (AffineTransform) lastCM_GState.clone();

        // Pen and brush are cloned so later color or width operators cannot alter an already
        // captured shape; the two true flags mark it as filled and stroked.
        currPdfViewerShape = new PdfViewerShape( generalPath, transformMatrix, (PdfPen)pdfPen.clone(), (PdfBrush)pdfBrush.clone(), true, true );
        
        // A pattern cell attaches when it serves fill or stroke.
        if (patternCell != null && (( patternCell.isFillPattern) || ( patternCell.isStrokePattern)))
        	currPdfViewerShape.setPatternCell( patternCell );
        
        generalPath = new GeneralPath();
        
        isPathReset = true;
    }

    public void fillStrokePathUsingEvenOddRule()
    {        
        // Even-odd twin of the nonzero fill-stroke, with the same capture, pattern and reset
        // steps.
        generalPath.setWindingRule( GeneralPath.WIND_EVEN_ODD );
        
        if ( dashPattern != null )
            setDashPattern( dashPattern, dashPhase );
        
        AffineTransform transformMatrix = null; 
        if (lastCM_GState != null)
        	transformMatrix = (AffineTransform) lastCM_GState.clone();
        
        currPdfViewerShape = new PdfViewerShape( generalPath, transformMatrix, (PdfPen)pdfPen.clone(), (PdfBrush) pdfBrush.clone(), true, true );
        
        if ( patternCell != null && (( patternCell.isFillPattern) || ( patternCell.isStrokePattern)))
        	currPdfViewerShape.setPatternCell( patternCell );
        
        generalPath = new GeneralPath();
        isPathReset = true;
    }

    protected void setDashPattern( String dashPatternString, String dashPhaseString )
    {
        // Parses a dash string such as [3 2] into the pen's dash array; an empty array or one made
        // only of zeros means a solid line and clears the stored strings, so later strokes stop
        // reapplying them.
        float newdashPattern[] = stringToFloatArray( dashPatternString );
            
        // a pattern made only of zeros means a solid line
        int zeroCount = 0;
        for ( int i = 0; i < newdashPattern.length; i++ )
        {
            if ( newdashPattern[i] == 0 ) zeroCount++;
        }
        
    	// stringToFloatArray turns [] into a single 0, so an empty pattern also ends up solid
    	// through the zero count.
    	if (newdashPattern.length > 0)
    	{
            if(zeroCount == newdashPattern.length)
            {
                pdfPen.dashArray = null;
                dashPhase = null;
                dashPattern = null;
            }
            else
                pdfPen.dashArray = newdashPattern;    		
    	} 
    	else
    	{
            pdfPen.dashArray = null;
            dashPhase = null;
            dashPattern = null;
    	}
        // A null phase string means phase 0; strings like 0.0 from restoreGraphicsState parse
        // directly.
        if(dashPhaseString != null)
            pdfPen.dashPhase = Double.parseDouble(dashPhaseString);
        else
            pdfPen.dashPhase = 0;
    }

    public void fillPath()
    {
        // f: nonzero fill; the shape is filled but not stroked, and only a fill pattern attaches.
        generalPath.setWindingRule( GeneralPath.WIND_NON_ZERO );
        
        AffineTransform transformMatrix = null; 
        if (lastCM_GState != null)
        	transformMatrix = (AffineTransform) lastCM_GState.clone();
        
        currPdfViewerShape = new PdfViewerShape( generalPath, transformMatrix, (PdfPen)pdfPen.clone(), (PdfBrush)pdfBrush.clone(), true, false );
        
        if (patternCell != null && patternCell.isFillPattern)
        	currPdfViewerShape.setPatternCell( patternCell );
        
        generalPath = new GeneralPath();
        
        isPathReset = true;
    }
    
    public void fillPathUsingEvenOddRule()
    {
        // f*: same as fillPath but with the even-odd rule.
        generalPath.setWindingRule( GeneralPath.WIND_EVEN_ODD );
        
        AffineTransform transformMatrix = null; 
        if (lastCM_GState != null)
        	transformMatrix = (AffineTransform) lastCM_GState.clone();
        
        currPdfViewerShape = new PdfViewerShape( generalPath, transformMatrix, (PdfPen)pdfPen.clone(), (PdfBrush)pdfBrush.clone(), true, false );
        
        if (patternCell != null && patternCell.isFillPattern)
        	currPdfViewerShape.setPatternCell( patternCell );
        
        generalPath = new GeneralPath();
        
        isPathReset = true;
    }

    public void strokePath(String operator)
    {
        // Stroke-only shape; with an empty operator argument and a live path the subpath is closed
        // first, and only a stroke pattern attaches.
        if(operator.equals("") && isPathReset == false)
        {
            generalPath.closePath();
            isPathReset = false;
        }

        if ( dashPattern != null )
            setDashPattern( dashPattern, dashPhase );
        
        AffineTransform transformMatrix = null; 
        if (lastCM_GState != null)
        	transformMatrix = (AffineTransform) lastCM_GState.clone();
        
        currPdfViewerShape = new PdfViewerShape( generalPath, transformMatrix, (PdfPen)pdfPen.clone(), (PdfBrush)pdfBrush.clone(), false, true );
        
        if (patternCell != null && ( patternCell.isStrokePattern))
        	currPdfViewerShape.setPatternCell( patternCell );
        
        generalPath = new GeneralPath();
        
        isPathReset = true;
    }

    public void clipPath()
    {
    	// Turns the current path into a clip when W or W* flagged it and starts a new path either
    	// way; with neither flag the clip becomes null and the path is simply discarded. With no
    	// current point there is nothing to clip, so an active pattern cell is told to clip its
    	// shape instead and the flags stay pending.
    	if(generalPath.getCurrentPoint() == null)
        {
            if(patternCell != null)
                patternCell.clipShape = true;
    		return;
        }
        currPdfViewerClip = null;
        // setting winding rule for use with graphics objects
        if(isClippingNonZero)
        {
            generalPath.setWindingRule( GeneralPath.WIND_NON_ZERO );
            currPdfViewerClip = new PdfViewerClip( generalPath);
            isClippingNonZero = false;
        }
        // If both flags were set, the even-odd clip replaces the nonzero one.
        if (isClippingEvenOdd)
        {
            generalPath.setWindingRule( GeneralPath.WIND_EVEN_ODD );
            currPdfViewerClip = new PdfViewerClip( generalPath);
            isClippingEvenOdd = false;
        }
        
        generalPath = new GeneralPath();
        isPathReset = true;
    }
    
    public void clipPathUsingNonZeroWindingRule()
    {
    	// W only marks the path; the clip is built later by clipPath.
    	isClippingNonZero = true;
    }
    
    public void clipPathUsingEvenOddRule()
    {
    	isClippingEvenOdd = true;
    }

    public void updatePenWidth( double width )
    {
    	pdfPen.width = width;
    }

    public void updateLineCapStyle( int lineCap )
    {
    	// Values other than 0, 1 and 2 fall back to 0.
    	switch ( lineCap )
    	{
    	case 0:
    		pdfPen.capStyle = 0;
    		break;
    	case 1:
    		pdfPen.capStyle = 1;
    		break;
    	case 2:
    		pdfPen.capStyle = 2;
    		break;
    	default:
    		pdfPen.capStyle = 0;
    		break;
    	}
    }

    public void updateLineJoinStyle( int lineJoin )
    {
    	// Values other than 0, 1 and 2 fall back to 0.
    	switch ( lineJoin )
    	{
    	case 0:
    		pdfPen.joinStyle = 0;
    		break;
    	case 1:
    		pdfPen.joinStyle = 1;
    		break;
    	case 2:
    		pdfPen.joinStyle = 2;
    		break;
    	default:
    		pdfPen.joinStyle = 0;
    		break;
    	}
    }

    public void updateFlatness( float flatnessTolerance )
    {    	
    	// The tolerance is applied at once by flattening the current path rather than being
    	// stored.
    	flattenGeneralPath( flatnessTolerance );
    }
    
    protected void flattenGeneralPath( double flatnessTolerance )
    {
        // A path iterator with a flatness argument yields only line segments within that
        // tolerance; the rebuilt path keeps the winding rule and the old object is dropped.
        PathIterator pathIterator = generalPath.getPathIterator( null, flatnessTolerance );
        generalPath = new GeneralPath( generalPath.getWindingRule() );
        generalPath.append( pathIterator, true );
    }
    
    public void updateMiterLimit( double miterLimit )
    {
    	pdfPen.miterLimit = miterLimit;
    }
    
    public void updateDashPattern( String dashPat, String dashPh )
    {
    	setDashPattern( dashPat, dashPh );
    }

    public void rectangleTo( double x, double y, double width, double height )
    {
        // re: coordinates pass through moveTo and lineTo, which negate y, so 10 20 30 40 yields
        // corners (10,-20), (40,-20), (40,-60) and (10,-60) before the subpath closes.
        moveTo( (float)x, (float)y );
        lineTo( (float)(x+width), (float)y );
        lineTo( (float)(x+width), (float)(y+height) );
        lineTo( (float)x, (float)(y+height) );
        generalPath.closePath();
    }

    public void saveGraphicsState()
    {
        //store the graphics state
    	GraphicsStateSnapshot state = new GraphicsStateSnapshot();
        // q: the snapshot gets cloned matrix, pen and brush plus the font, text, alpha,
        // color-space and pattern values.
        state.matrix = (AffineTransform)matrix.clone();
        state.pen = (PdfPen) pdfPen.clone();
        state.brush = (PdfBrush) pdfBrush.clone();

        // fontResourceName may still be null before the first Tf.
        if (fontResourceName != null)
        	state.fontResourceName = new String( fontResourceName );
        state.fontSize = fontSize;
        
        // for Transparency support
        state.caBrushValue = caBrushValue;
        state.CAPenValue = CAPenValue;
        
        state.charSpace = TcCharSpace;
        state.wordSpace = wordSpace;
        state.textLead = textLead;
        state.textRise = textRise;
        
        state.textRenderMode = textRenderMode;
        state.horizontalScale = TzHorizontalScale;
        
        // for Color support       
        state.fillColorSpace = fillColorSpace;
        // Color spaces and the pattern cell are stored by reference.
        state.strokeColorSpace = strokeColorSpace;
        
        // for Pattern color
        state.patternCell = patternCell;
     
        graphicalState.push( state );
        
        // refreshing the matrix
        transformForTm = (AffineTransform) matrix.clone();
    	// Clearing these makes the next cm and Td start from the current matrix rather than from
    	// values set before the q.
    	lastCM_GState = null;
    	lastTd_GState = null;
    }

    public void restoreGraphicsState() throws IOException, PdfException
    {
        // restoring graphics state when stack is empty
        if (graphicalState.isEmpty())
        	return;
        
        // Q: restores everything q saved, reloads the saved font and rebuilds the dash strings
        // from the restored pen.
        GraphicsStateSnapshot state = (GraphicsStateSnapshot)graphicalState.pop();
        // The snapshot's objects are used directly; they were cloned at save time and only the
        // stack held them.
        matrix = state.matrix;
        pdfBrush = state.brush;
        pdfPen = state.pen;
        fontResourceName = state.fontResourceName;
        fontSize = state.fontSize;
        
        if (fontResourceName != null)
        {
        	// The font is read again so the font objects match the restored name and size.
        	readFontAfterGraphicsRestore( fontResourceName , fontSize ); 
        }
        TcCharSpace = state.charSpace;
        wordSpace = state.wordSpace;
        textLead = state.textLead;
        textRise = state.textRise;
        
        // for Transparency support
        caBrushValue = state.caBrushValue;
        CAPenValue = state.CAPenValue;
        
        // for Tz operator
        TzHorizontalScale = state.horizontalScale;
        
        //  for Tr operator
        textRenderMode = state.textRenderMode;
        
        // for color support
        fillColorSpace = state.fillColorSpace;
        strokeColorSpace = state.strokeColorSpace;
      
        // for Pattern color support
        patternCell = state.patternCell;
        
        // Rebuilding the dash strings from the restored pen makes later paints reapply the
        // restored pattern.
        if (pdfPen.dashArray != null)
        	this.dashPattern = floatArrayToString( pdfPen.dashArray);
        else
        	this.dashPattern = null;
        
        this.dashPhase = String.valueOf( pdfPen.dashPhase);
        
        // refreshing the matrix
        lastCM_GState = null;
        lastTd_GState = null;
    }
    
    protected void readFontAfterGraphicsRestore( String fontResourceName, float fontSize ) throws IOException, PdfException 
    {
        // Same steps as updateTextFont, except that fontResourceName and javaFontFamilyName are
        // not set and missingGlyphCode is always overwritten. A negative size marks rotated text:
        // -12 becomes 12 with isRotatedText true.
        if ( fontSize < 0 )
        {
         isRotatedText = true;
         fontSize = -1* fontSize;
        }
        else
         isRotatedText = false;
        
        // setting the font
        this.fontSize = fontSize;
        pdfViewerFont = null;

        pdfViewerFont = readFont( fontResourceName, fontSize );
        
        if ( pdfViewerFont == null )
        {
	        fontProcessorFont = null;
	        // The AWT fallback takes an int size, so 9.5 becomes 9; widths come from the built-in
	        // tables for a plain style.
	        jFont = new Font("Arial", Font.PLAIN, (int) fontSize);
	        pdfViewerFont = new FallbackViewerFont( jFont );     
	        this.fontName = "Helvetica";
	        pdfViewerFont.baseFontName = "Helvetica";
	        pdfViewerFont.fontFlags = 32;
	        pdfViewerFont.standardFontType = 1;
	        pdfViewerFont.widths = setTypeOneFontWidth( false, false );
	        return;
        }
        
        // Three cases follow: an embedded font program, a Type 3 font with neither AWT font nor
        // program, or an AWT font restyled to the size.
        if ( pdfViewerFont.hasFontProcessorFont())
        {
        	jFont = null;
        	fontProcessorFont = pdfViewerFont.getFontProcessorFont();
        	this.fontName =  fontProcessorFont.getName();
        }   
        else
        {
            if ( pdfViewerFont.fontType == 3 ) // type 3 fonts
            {
               fontProcessorFont = null;
               jFont = null;
            }
            else
            {
                fontProcessorFont = null;
                this.fontName = pdfViewerFont.font.getFontName();
                pdfViewerFont.missingGlyphCode = pdfViewerFont.font.getMissingGlyphCode();                
                // Style is italic for one specific font name; otherwise it follows the font's
                // italic and bold flags.
                fontStyle = ( this.fontName.equals( LoggerFactory.m("")) ? Font.ITALIC : 
					((pdfViewerFont.font.isItalic() && pdfViewerFont.font.isBold()) ? Font.ITALIC | Font.BOLD : ( (pdfViewerFont.font.isItalic()) ? Font.ITALIC : 
                    ( (pdfViewerFont.font.isBold() ? Font.BOLD : Font.PLAIN ) )))); 
                jFont = pdfViewerFont.font.deriveFont( fontStyle, fontSize );
                pdfViewerFont.font = jFont;
                
                // Tz scaling stays on jFont only; pdfViewerFont.font keeps the unscaled font.
                if (TzHorizontalScale != 1)
                {
                	jFont = jFont.deriveFont( AffineTransform.getScaleInstance(TzHorizontalScale, 1) );
                } 
            }
        }
    }

    public void updateTextFont(String fontResourceName, float fontSize) throws IOException, PdfException 
    {
        // Tf: records the resource name and size and loads the font; a font that cannot be read is
        // replaced by a plain AWT fallback with built-in widths.
        if ( fontSize < 0 )
        {
         isRotatedText = true;
         fontSize = -1* fontSize;
        }
        else
         isRotatedText = false;
        
        // setting the font
        this.fontSize = fontSize;

        this.fontResourceName = fontResourceName;
        pdfViewerFont = null;

        pdfViewerFont = readFont( this.fontResourceName, fontSize );
        
        if ( pdfViewerFont == null )
        {
	        fontProcessorFont = null;
	        jFont = new Font("Arial", Font.PLAIN, (int) fontSize);
	        pdfViewerFont = new FallbackViewerFont( jFont);     
	        fontName = "Helvetica";
	        ((PdfSimpleFont) pdfViewerFont).baseFontName = "Helvetica";
	        ((PdfSimpleFont) pdfViewerFont).fontFlags = 32;
	        pdfViewerFont.standardFontType = 1;
	        pdfViewerFont.widths = setTypeOneFontWidth( false, false );
	    	pdfViewerFont.javaFontFamilyName = jFont.getFamily();
			return;
        }
        
        if ( pdfViewerFont.hasFontProcessorFont())
        {
        	jFont = null;
        	fontProcessorFont = pdfViewerFont.getFontProcessorFont();
        	this.fontName =  fontProcessorFont.getName();
        }   
        else
        {
            if ( pdfViewerFont.fontType == 3 ) // type 3 fonts
            {
               fontProcessorFont = null;
               jFont = null;
            }
            else
            {
                fontProcessorFont = null;
                fontName = pdfViewerFont.font.getFontName();
                // An existing positive missing-glyph code is kept.
                if ( ((PdfSimpleFont) pdfViewerFont).missingGlyphCode <= 0 )
                	((PdfSimpleFont) pdfViewerFont).missingGlyphCode = pdfViewerFont.font.getMissingGlyphCode();                
                fontStyle = ( fontName.equals( LoggerFactory.m("")) ? Font.ITALIC : 
					((pdfViewerFont.font.isItalic() && pdfViewerFont.font.isBold()) ? Font.ITALIC | Font.BOLD : ( (pdfViewerFont.font.isItalic()) ? Font.ITALIC : 
	                ( (pdfViewerFont.font.isBold() ? Font.BOLD : Font.PLAIN ) )))); 
                jFont = pdfViewerFont.font.deriveFont( fontStyle, fontSize );
                pdfViewerFont.font = jFont;
                
                if (TzHorizontalScale != 1)
                {
                	jFont = jFont.deriveFont( AffineTransform.getScaleInstance(TzHorizontalScale, 1) );
                } 
            }
        }
    }    
    
    protected void changeEncodingForFontProcessorFont( int fontNameEncodingEvent ) throws PdfException, IOException
    {
        // Rebuilds the current font program with another encoding choice at its current size,
        // disposing the old program first; the fields are reassigned only when a new program is
        // built.
        double currentFontSize = pdfViewerFont.getFontProcessorFont().getFontSize();
        fontProcessorFont = null;
        pdfViewerFont.getFontProcessorFont().dispose();

        FontProcessorFont newFont = null;
        try
        {
            newFont = createFontProcessorFont( pdfViewerFont.fontResourceName, currentFontSize, fontNameEncodingEvent );
        }
        catch ( IOException e )
        {
            // An I/O failure is reported and leaves no new font.
            sendRenderError( e );
        }

        if ( newFont != null )
        {
            pdfViewerFont.fontProcessorFont = newFont;
            fontProcessorFont = pdfViewerFont.fontProcessorFont;
        }
    }
    
    protected Shape getOutlineUsingFontProcessorFont( String text, double fontSize, double glyphSpaceUnits, boolean[] glyphCheck ) throws PdfException, IOException
    {
        // Returns the glyph outline of text in the current font program, or null; glyphCheck[0] is
        // set when the font program threw FontException.
        Shape txtOutline = null;
        glyphCheck[0] = false;

        // A single character takes a detailed path with per-type retries; longer runs use one call
        // per case further below.
        if ( text.length() == 1 )
        {
            try
            {
                fontProcessorFont.setFontSize( fontSize );

                if ( pdfViewerFont.fontType == 4 ) // Composite font
                {
                    // Composite code 0 draws nothing: an empty path whose only point lies at the
                    // advance, width / glyphSpaceUnits * fontSize, so 500 / 1000 * 12 gives 6. A
                    // width equal to the fixed constant tested here falls back to the default
                    // width.
                    if ( text.charAt( 0 ) == 0 )
                    {
                        float wi = pdfViewerFont.defaultWidth;
                        char ch = text.charAt( 0 );
                        if ( pdfViewerFont.widths != null && ch < pdfViewerFont.widths.length
                                && ( wi = pdfViewerFont.widths[ch] ) == -2.1474836E09F )
                            wi = pdfViewerFont.defaultWidth;

                        float differentialX = (float) ( wi / glyphSpaceUnits * fontSize );
                        GeneralPath gp = new GeneralPath();
                        gp.moveTo( differentialX, 0 );
                        gp.closePath();
                        txtOutline = gp;
                    }
                    else if ( pdfViewerFont instanceof CMapFont )
                    {
                        String convertedText = ((CMapFont) pdfViewerFont).getCIDToGIDMappedText( text );
                        txtOutline = fontProcessorFont.getShapeForGlyphIndex( fontSize, convertedText.charAt( 0 ), false );
                    }
                    else
                        txtOutline = fontProcessorFont.getShapeForGlyphIndex( fontSize, text.charAt( 0 ), false );
                }
                else if ( pdfViewerFont.standardFontType != 1 && pdfViewerFont.standardFontType != 2 && !pdfViewerFont.isSymbolic || pdfViewerFont.isEmbedded )
                {
                    if ( pdfViewerFont.isEmbedded && pdfViewerFont.isSymbolic )
                    {
                        String[] toBeRendered = pdfViewerFont.getEncodedTextForEmbSymbolicFont( text );
                        txtOutline = fontProcessorFont.getShapeForStringArray( fontSize, toBeRendered, false, true );
                    }
                    else if ( pdfViewerFont.fontType == 2 && pdfViewerFont.isEmbedded )
                    {
                        txtOutline = fontProcessorFont.getShapeForChar( fontSize, text.charAt( 0 ), false );
                        // For a missing non-space glyph in a non-default encoding the program is
                        // rebuilt with encoding 0 and retried; if that gives nothing, or a shape
                        // with the same bounds as one particular named glyph, the original
                        // encoding is restored and the outline is null.
                        if ( txtOutline == null && text.charAt( 0 ) != ' ' && fontProcessorFont.getEncoding() != 0 )
                        {
                            // retry with the default encoding and fall back if the glyph is not a real one
                            int fontNameEncodingEvent = fontProcessorFont.getEncoding();
                            changeEncodingForFontProcessorFont( 0 );
                            txtOutline = fontProcessorFont.getShapeForChar( fontSize, text.charAt( 0 ), false );
                            if ( txtOutline == null )
                            {
                                changeEncodingForFontProcessorFont( fontNameEncodingEvent );
                            }
                            else
                            {
                                Shape charShape = fontProcessorFont.getShapeForGlyphName( fontSize, LoggerFactory.m(""), false );
                                if ( charShape != null && charShape.getBounds().equals( txtOutline.getBounds() ) )
                                {
                                    txtOutline = null;
                                    changeEncodingForFontProcessorFont( fontNameEncodingEvent );
                                }
                            }
                        }
                    }
                    else if ( pdfViewerFont.fontType == 1 && pdfViewerFont.isEmbedded && ( pdfViewerFont.standardFontType == 1 || pdfViewerFont.standardFontType == 2 ) )
                    {
                        String[] toBeRendered = pdfViewerFont.getEncodedTexForEmbFont( text );
                        txtOutline = fontProcessorFont.getShapeForStringArray( fontSize, toBeRendered, false, true );
                    }
                    else
                        txtOutline = fontProcessorFont.getShapeForChar( fontSize, text.charAt( 0 ), false );
                }
                else
                {
                    // Remaining fonts render by encoded glyph names; on failure Type 2 fonts retry
                    // with the raw text when encoding changed it, Type 1 fonts whose first encoded
                    // character is below space use one fixed named glyph, and anything else
                    // rethrows to the outer catch.
                    String[] toBeRendered = pdfViewerFont.getEncodedTexForEmbFont( text );
                    try
                    {
                        txtOutline = fontProcessorFont.getShapeForStringArray( fontSize, toBeRendered, false, true );
                    }
                    catch ( FontException fe )
                    {
                        if ( pdfViewerFont.fontType == 2 )
                        {
                            StringBuffer encodedText = new StringBuffer();
                            for ( int i = 0; i < toBeRendered.length; i++ )
                                encodedText.append( toBeRendered[i] );

                            // Retrying with identical text would fail the same way, so the
                            // exception is passed on.
                            if ( encodedText.toString().equals( text ) )
                                throw fe;

                            txtOutline = fontProcessorFont.getShapeForStringArray( fontSize, new String[] { text }, false, true );
                        }
                        else
                        {
                            if ( pdfViewerFont.fontType != 1 )
                                throw fe;
                            if ( toBeRendered[0].charAt( 0 ) >= ' ' )
                                throw fe;
                            txtOutline = fontProcessorFont.getShapeForGlyphName( fontSize, JBIG2Exception.m(""), true );
                        }
                    }
                }
            }
            catch ( FontException fe )
            {
                glyphCheck[0] = true;
                return txtOutline;
            }
        }
        else
        {
            try
            {
                fontProcessorFont.setFontSize( fontSize );

                // A whole composite run uses the width entry at index 0, or the default width, as
                // its spacing value.
                if ( pdfViewerFont.fontType == 4 ) // Composite font
                {
                    float wi = pdfViewerFont.defaultWidth;
                    int id = 0;
                    if ( pdfViewerFont.widths != null && id < pdfViewerFont.widths.length )
                        wi = pdfViewerFont.widths[id];

                    float differentialX = (float) ( wi / glyphSpaceUnits * fontSize );

                    if ( pdfViewerFont instanceof CMapFont )
                    {
                        String convertedText = ((CMapFont) pdfViewerFont).getCIDToGIDMappedText( text );
                        txtOutline = fontProcessorFont.getShapeForIdentityH_Text( fontSize, convertedText, false, false, differentialX );
                    }
                    else
                        txtOutline = fontProcessorFont.getShapeForIdentityH_Text( fontSize, text, false, false, differentialX );
                }
                else if ( pdfViewerFont.standardFontType != 1 && pdfViewerFont.standardFontType != 2 && !pdfViewerFont.isSymbolic || pdfViewerFont.isEmbedded )
                {
                    if ( pdfViewerFont.isEmbedded && pdfViewerFont.isSymbolic )
                    {
                        String[] toBeRendered = pdfViewerFont.getEncodedTextForEmbSymbolicFont( text );
                        txtOutline = fontProcessorFont.getShapeForStringArray( fontSize, toBeRendered, false, true );
                    }
                    else if ( pdfViewerFont.fontType == 1 && pdfViewerFont.isEmbedded && ( pdfViewerFont.standardFontType == 1 || pdfViewerFont.standardFontType == 2 ) )
                    {
                        String[] toBeRendered = pdfViewerFont.getEncodedTexForEmbFont( text );
                        txtOutline = fontProcessorFont.getShapeForStringArray( fontSize, toBeRendered, false, true );
                    }
                    else
                        txtOutline = fontProcessorFont.getShapeForText( fontSize, text, false, false );
                }
                else
                {
                    String[] toBeRendered = pdfViewerFont.getEncodedTexForEmbFont( text );
                    txtOutline = fontProcessorFont.getShapeForStringArray( fontSize, toBeRendered, false, true );
                }
            }
            catch ( FontException fe )
            {
                glyphCheck[0] = true;
            }
        }
        return txtOutline;
    }
    
    public void beginText() {        
        // BT: saves the matrix so ET can undo all text positioning, and makes it the base for Tm.
        FGStateBT_stack.push(matrix.clone());
        transformForTm = (AffineTransform) matrix.clone();

        lastTd_GState = null;
        textWidth = 0;
        isTextBegun = true;
        is_cm_after_BT = false;
    }
    
    public void endText()
    {
        // ET: restores the matrix saved by the matching BT; an unmatched ET keeps the current one.
        lastTd_GState = null;
        if ( FGStateBT_stack != null && !FGStateBT_stack.isEmpty() )
            matrix = (AffineTransform) FGStateBT_stack.pop();
        textWidth = 0;
        isTextBegun = false;
        is_cm_after_BT = false;
        lastCM_GState_After_BT = null;
    }
    
    public void updateTextHorizontalScale( float scale)
    {
    	// Tz arrives as a percentage: 50 becomes 0.5.
    	this.TzHorizontalScale = scale;
    	this.TzHorizontalScale /= 100;
    }
    
	public void updateTextCharSpace( float charSpace)
	{
		this.TcCharSpace = charSpace;
	}
	
	public void updateTextWordSpace( float wordSpace)
	{
		this.wordSpace = wordSpace;
	}
	
	public void updateTextLead( float textLead)
	{
		this.textLead = textLead;
	}
	
	public void updateTextRise( float textRise)
	{
		this.textRise = textRise;
	}
	
	public void updateTextRenderMode(int params)
	{
		textRenderMode = params;
	}
	
	/**
	 * d0 is accepted without effect.
	 */
	public void setCharWidth_d0( float wx, float wy)
	{
	}
	
	/**
	 * d1 is accepted without effect.
	 */
	public void setChachedevice_d1( float wx, float wy, float llx, float lly, float urx, float ury)
	{
	}
	
	public void moveToStartOfNextLine()
	{
		// T*: moves down by the leading. textLead is a positive distance in the y-down space, so
		// TL 14 translates by (0,14), which is 14 units lower on the page.
		float offX = 0.0f;
		float offY = textLead;
		
		AffineTransform transform = AffineTransform.getTranslateInstance( offX, offY );
		
		// Moves chain from the previous text move while one exists since the last BT, ET, q or Q.
		if (lastTd_GState != null)
			matrix = (AffineTransform) lastTd_GState.clone();
		
		matrix.concatenate( transform );
		lastTd_GState = (AffineTransform) matrix.clone();	
		
		isTd_used = false;
		FTRmMatrix = (AffineTransform) matrix.clone();
	}

	// set text leading value
	public void updateTextPositionAndSetLeading( float offX, float offY )
	{
		// TD: stores -ty as the leading and then moves like Td, so TD 0 -14 sets textLead to 14
		// and translates by (0,14).
		textLead = (-1)*offY;
		offY = textLead;
		AffineTransform transform = AffineTransform.getTranslateInstance( offX, offY );
		
		if (lastTd_GState != null)
			matrix = (AffineTransform) lastTd_GState.clone();
		
		matrix.concatenate( transform );
		lastTd_GState = (AffineTransform) matrix.clone();	
		
		isTd_used = false;
		is_cm_after_BT = false;
		FTRmMatrix = (AffineTransform) matrix.clone();
	}

	public void updateTextPosition( float offX, float offY )
	{
		// Td: ty is negated for the y-down space, so Td 0 -14 moves 14 units down the page by
		// translating (0,14).
		offY = (-1)*offY;
		AffineTransform transform = AffineTransform.getTranslateInstance( offX, offY );
		
		if (lastTd_GState != null)
			matrix = (AffineTransform) lastTd_GState.clone();
		
		matrix.concatenate( transform );
		lastTd_GState = (AffineTransform) matrix.clone();
		
		isTd_used = false;
		is_cm_after_BT = false;
		FTRmMatrix = (AffineTransform) matrix.clone();
	}

	public void updateTextMatrix( float angle1, float angle2, float angle3, float angle4, float dTx, float dTy )
	{
		// Tm: the text position becomes base times [a -b -c d e -f], the same y-flip as cm; Tm 1 0
		// 0 1 72 700 is translate(72,-700) from the matrix at BT or q, any Td or earlier Tm being
		// replaced.
		angle3 = (-1)*angle3;
		angle2 = (-1)*angle2;
		matrix = (AffineTransform) transformForTm.clone();
		
		// A cm issued inside this text object takes over as the base.
		if (lastCM_GState_After_BT != null)
        	matrix = (AffineTransform) lastCM_GState_After_BT.clone();
		
		is_cm_after_BT = false;
		
		AffineTransform transform = new AffineTransform( angle1, angle2, angle3, angle4, dTx, (-1)*dTy);
		
		matrix.concatenate( transform );
		
		lastTd_GState = (AffineTransform) matrix.clone();	
		isTd_used = false;
		FTRmMatrix = (AffineTransform) matrix.clone();
	}
	
	public void updateCM(float angle1, float angle2, float angle3, float angle4, float dTx, float dTy)
	{
		// cm: concatenates [a -b -c d e -f], which is the PDF matrix conjugated by the y flip; cm
		// 1 0 0 1 100 200 becomes translate(100,-200), so PDF point (10,10) reaches (110,-210) and
		// then (110,582) after the page's translate(0,792).
		AffineTransform transform = new AffineTransform( angle1, (-1)*angle2, (-1) * angle3, angle4, dTx, (-1)*dTy );
		
		// Once a cm has occurred since the last q or Q, later cm operators build on it, so text
		// moves made on matrix in between are not folded in.
		if ( lastCM_GState != null )
        	matrix = (AffineTransform) lastCM_GState.clone();

		matrix.concatenate( transform );
		
		lastCM_GState = (AffineTransform) matrix.clone();		
		// Text moves after a cm start from the new matrix.
		lastTd_GState = (AffineTransform) matrix.clone();
		// Inside BT/ET the result also becomes the base for later Tm operators.
		if (isTextBegun)
		{	lastCM_GState_After_BT = (AffineTransform) matrix.clone();
		    is_cm_after_BT = true;
		}
		FTRmMatrix = (AffineTransform) matrix.clone();
	}
	
    public void moveTo(float x, float y)
    {
    	// m: y is negated into the device orientation, and the path becomes live again.
    	y = (-1)*y;
        generalPath.moveTo(x,y);
        isPathReset = false;
    }

    public void lineTo(float x, float y)
    {
        y = (-1)*y;       
        // GeneralPath.lineTo throws IllegalPathStateException without a prior moveTo, so segments
        // arriving with no current point are dropped.
        if(generalPath.getCurrentPoint() == null)
        	return;
        
    	generalPath.lineTo(x,y);
    }
    
    public void curveTo_c(float x1,float y1, float x2, float y2, float x3, float y3)
    {
        // c: all three points are y-negated; the curve is dropped when there is no current point.
        y1 = (-1)*y1;
        y2 = (-1)*y2;
        y3 = (-1)*y3;
        
        if(generalPath.getCurrentPoint() == null)
        	return;
        
    	generalPath.curveTo(x1,y1,x2,y2,x3,y3);
    }
    
    public void curveTo_y(float x1,float y1, float x3, float y3)
    {
        // y: the second control point equals the end point, so x3, y3 are passed twice.
        y1 = (-1)*y1;
        y3 = (-1)*y3;
        if(generalPath.getCurrentPoint() == null)
        	return;
        
    	generalPath.curveTo(x1, y1, x3, y3, x3, y3) ;
    }
    
    public void curveTo_v(float x2,float y2, float x3, float y3)
    {
        // v: the first control point is the current point, which is already y-negated and so is
        // not negated again.
        y2 = (-1)*y2;
        y3 = (-1)*y3;
        
        if(generalPath.getCurrentPoint() == null)
        	return;
        
        float x1 = (float) generalPath.getCurrentPoint().getX();
        float y1 = (float) generalPath.getCurrentPoint().getY();
        generalPath.curveTo( x1, y1, x2, y2, x3, y3) ;
    }
    
    public void updateColorSpaceForFill( String fillColorSpaceResName ) throws IOException, PdfException
    {
    	// cs: the leading slash is dropped, so /CS0 is looked up as CS0; the result may be null
    	// when no such resource exists.
    	String colorSpaceName = fillColorSpaceResName.substring( 1 );
    	fillColorSpace = readColorSpace (colorSpaceName);
    }
    
    public void updateColorSpaceForStroke( String strokeColorSpaceResName ) throws IOException, PdfException
    {
    	String colorSpaceName = strokeColorSpaceResName.substring( 1 );
    	this.strokeColorSpace = readColorSpace ( colorSpaceName );
    }
    
    public void updateColorSpaceForStroke_SC( String[] strokeParams)    
    {
    	// SC/SCN: a stroke pattern is dropped before the new operands apply; a fill pattern stays.
    	if (patternCell != null && patternCell.isStrokePattern)
    		patternCell = null;
    	
    	this.processFillandStroke( strokeParams, false, true);
    }
    
    public void updateColorSpaceForFill_sc(String[] fillColorParams)
    {
    	// for any new color-change the pattern-cell reference gets nullified
    	if (patternCell != null && patternCell.isFillPattern)
    		patternCell = null;
    
    	this.processFillandStroke( fillColorParams, true, false);
    }
    
    protected void pushToPatternCellStack( Object obj)
    {
    	// Pattern cells are kept on their own stack, separate from the q/Q snapshots.
    	patternCellStack.push( obj );
    }
    
    protected Object popFromPatternCellStack()
    {
    	if ( !patternCellStack.isEmpty() )
    		return patternCellStack.pop();
    	return null;
    }
    
    protected void pushToPatternObjectsListStack( Object obj )
    {
    	patternObjectsListStack.push( obj );
    }
    
    protected Object popFromPatternObjectsListStack()
    {
    	if (!patternObjectsListStack.isEmpty() )
    		return patternObjectsListStack.pop();
    	return null;
    }
    
    protected float Clip01( double value )
    {
        // Clamps a channel to [0,1], since Color's float constructor throws
        // IllegalArgumentException for values outside that range.
        if ( value < 0.0 )
            return 0.0f;
        if ( value > 1.0 )
            return 1.0f;
        return (float) value;
    }
    
    protected Color convertCMYK2RGB( float cyan, float magenta, float yellow, float black )
    {
        // Interpolates among fixed RGB colors for the 16 corners of the CMYK cube, weighting each
        // corner by products of each component or its complement; (0,0,0,0) gives (1,1,1), pure
        // cyan gives (0, 0.6784, 0.9373), pure black gives (0.1373, 0.1216, 0.1255).
        float[] rgb = new float[3];
        double c1 = 1.0f - cyan;
        double m1 = 1.0f - magenta;
        double y1 = 1.0f - yellow;
        double k1 = 1.0f - black;

        // x is the weight of one corner; channels a corner leaves out receive nothing from it.
        double x = c1 * m1 * y1 * k1;
        double r = x;
        double g = x;
        double b = x;

        x = c1 * m1 * y1 * black;
        r = r + 0.1373 * x;
        g = g + 0.1216 * x;
        b = b + 0.1255 * x;

        x = c1 * m1 * yellow * k1;
        r = r + x;
        g = g + 0.949 * x;

        x = c1 * m1 * yellow * black;
        r = r + 0.1098 * x;
        g = g + 0.102 * x;

        x = c1 * magenta * y1 * k1;
        r = r + 0.9255 * x;
        b = b + 0.549 * x;

        r = r + 0.1412 * ( c1 * magenta * y1 * black );

        x = c1 * magenta * yellow * k1;
        r = r + 0.9294 * x;
        g = g + 0.1098 * x;
        b = b + 0.1412 * x;

        r = r + 0.1333 * ( c1 * magenta * yellow * black );

        x = cyan * m1 * y1 * k1;
        g = g + 0.6784 * x;
        b = b + 0.9373 * x;

        x = cyan * m1 * y1 * black;
        g = g + 0.0588 * x;
        b = b + 0.1412 * x;

        x = cyan * m1 * yellow * k1;
        g = g + 0.651 * x;
        b = b + 0.3137 * x;

        g = g + 0.0745 * ( cyan * m1 * yellow * black );

        x = cyan * magenta * y1 * k1;
        r = r + 0.1804 * x;
        g = g + 0.1922 * x;
        // The blue channel also takes the corner with cyan, magenta and black all set.
        b = b + 0.5725 * x + 0.0078 * ( cyan * magenta * y1 * black );

        x = cyan * magenta * yellow * k1;
        r = r + 0.2118 * x;
        g = g + 0.2119 * x;
        b = b + 0.2235 * x;

        // Out-of-range inputs can push weights beyond [0,1]; clamping keeps the result a valid
        // Color.
        rgb[0] = Clip01( r );
        rgb[1] = Clip01( g );
        rgb[2] = Clip01( b );
        return new Color( rgb[0], rgb[1], rgb[2] );
    }
          
    // Groups color operators - nonStrokeColor and strokeColor together
    protected void processFillandStroke( String[] operands, boolean nonStrokeOp, boolean StrokeOp )
	{
	 	// Dispatches on the colorSpaceType of the fill or stroke space; with no space selected the
	 	// model is guessed from the operand count. Unparseable numbers give a light gray fill or
	 	// black stroke, and any other failure is reported through sendRenderError with the color
	 	// left unchanged.
	 	float fillRed = 0, fillGreen = 0, fillBlue = 0;
	 	float cyan = 0, magenta = 0, yellow = 0, black = 0;
	 	
	 	// The queue lets each case take operands in order with poll.
	 	Queue operandsQueue = new LinkedList(Arrays.asList( operands ));
		try
		{ 
			ColorSpaceInfo colorSpaceInfo = null;
			
			if ( nonStrokeOp )
			{
				colorSpaceInfo = this.fillColorSpace;
			}
			else
			{
				colorSpaceInfo = this.strokeColorSpace;
			}
			
			if (colorSpaceInfo != null)
			{
	    		int colorSpaceType = colorSpaceInfo.colorSpaceType;
	    		int predefinedCS = colorSpaceInfo.baseColorSpace;
	    		
	    		switch ( colorSpaceType )
	    		{
	    		case 1: // DeviceGray
	            {
	                float gray = Float.parseFloat( (String) operandsQueue.poll());
	                
	                if (nonStrokeOp)
	                	pdfBrush.fillColor = new Color( gray, gray, gray);
	                else
	                	pdfPen.strokeColor = new Color( gray, gray, gray);
	                return;
	            }
	    		case 2: // DeviceRGB
	            {
	            	// A single operand in an RGB space is treated as gray; counts other than 1 and
	            	// 3 change nothing.
	            	if ( operands.length == 1 )
	            	{	
		                float gray = Float.parseFloat( (String) operandsQueue.poll());
		                
		                if (nonStrokeOp)
		                	pdfBrush.fillColor = new Color( gray, gray, gray);
		                else
		                	pdfPen.strokeColor = new Color( gray, gray, gray);
		                return;
	            	}
	            	if ( operands.length == 3 )
	            	{
	            		rgbFillnStroke( nonStrokeOp, operands);
	            	}
	                return;
	            }
	    		case 3: // DeviceCMYK
	    		{	
	    			// A single CMYK operand is used for all four components; counts other than 1
	    			// and 4 change nothing.
	    			if ( operands.length == 1 )
	    			{
	    				cyan = magenta = yellow = black = Float.parseFloat( (String) operandsQueue.poll() );
	    				
	    				if ( nonStrokeOp )
	    					pdfBrush.fillColor = convertCMYK2RGB( cyan, magenta, yellow, black);
	    				else
	    					pdfPen.strokeColor = convertCMYK2RGB( cyan, magenta, yellow, black);
	    				return;
	    			}
	    			if ( operands.length == 4 )
	    			{ 
	    				cyan = Float.parseFloat( (String) operandsQueue.poll() );
	                    magenta = Float.parseFloat( (String) operandsQueue.poll() );
	                    yellow = Float.parseFloat( (String) operandsQueue.poll() );
	                    black = Float.parseFloat( (String) operandsQueue.poll() );

	                    if ( nonStrokeOp )
	                    	pdfBrush.fillColor = convertCMYK2RGB( cyan, magenta, yellow, black);
	                    else
	                    	pdfPen.strokeColor = convertCMYK2RGB( cyan, magenta, yellow, black);
	                    return;
	    			}
	                return;
	    		}
	    		case 4:
	    		case 5:
	    		case 6:
	    		{
	    			// color looked up in the indexed table
	    			if ( operands.length == 1 )
	            	{	
	    				// The palette index is truncated to int and multiplied by the component
	    				// count: with 3 components index 2 reads table bytes 6, 7 and 8, each
	    				// scaled from 0..255 to 0..1, so bytes 255, 128, 0 give about (1, 0.5, 0).
	    				float paletteindex = Float.parseFloat( (String) operandsQueue.poll());
	                    
	                    IndexedColorSpace indexedColorSpace =  (IndexedColorSpace) colorSpaceInfo;
	                    
	                    ByteBuffer lookupTableBuffer = indexedColorSpace.dataStream.streamBuffer;
	            		
	            		lookupTableBuffer.position(0);
 
	            		int[] lookupTableData = new int[ lookupTableBuffer.capacity() ];
	            		
	            		for ( int j = 0; j < lookupTableBuffer.limit() ; j++)
	            		{
	            			lookupTableData[j] = lookupTableBuffer.get() & 0xFF;
	            		}
	                    
	                    int colorindex = indexedColorSpace.componentCount * (int)paletteindex;
	                    int[] dataVector = new int[indexedColorSpace.componentCount];
	                    
	                    for ( int i = 0; i < dataVector.length ; i++)
	                    {
	                    	dataVector[i] = lookupTableData[ colorindex + i ];
	                    }
	                    
	                    // One, three or four components are read as gray, RGB or CMYK; any other
	                    // count leaves black.
	                    if (dataVector.length == 1) // Grayscale
	                    {
	                    	fillRed = fillGreen = fillBlue = (float) dataVector[0]/255.0f; 
	                    }
	                    else if (dataVector.length == 3) // RGB
	                    {
	                    	fillRed = (float) dataVector[0]/255.0f; 
	                    	fillGreen = (float) dataVector[1]/255.0f;
	                    	fillBlue = (float) dataVector[2]/255.0f;
	                    }
	                    else if (dataVector.length == 4) // CMYK 
	                    {
	                    	Color colorValue = convertCMYK2RGB( dataVector[0] / 255.0f, dataVector[1] / 255.0f, dataVector[2] / 255.0f, dataVector[3] / 255.0f );
	                    	fillRed = colorValue.getRed() / 255.0f;
	                    	fillGreen = colorValue.getGreen() / 255.0f;
	                    	fillBlue = colorValue.getBlue() / 255.0f;
	                    }
	                    
	                    if (nonStrokeOp)
	                    	pdfBrush.fillColor = new Color( fillRed, fillGreen, fillBlue);
	                    else 
	                    	pdfPen.strokeColor = new Color( fillRed, fillGreen, fillBlue);
	                    return;
	            	}
	    			return;
	    		}
	    		case 16:
	    		{
	                // Types 16 and 17 take only the first one or three operands.
	                grayFillandStroke( nonStrokeOp, Float.parseFloat( (String) operandsQueue.poll()) );
					return;
	         	}
	    		case 17:
	    		{
	    			rgbFillnStroke( nonStrokeOp, operands );
	    			return;
	    		}
	    		case 23:
	    		case 25:
	    		{
	    			// Types 23 and 25 split by base code into groups that produce gray-valued,
	    			// RGB, CMYK-converted and Lab-converted colors.
	    			switch ( predefinedCS )
	    			{
	    			case 7:
	    			case 12:
	    			case 13:
	    			case 18:
	    			case 20:
	    			{
	    				// When component names are known, each recognized name takes the next
	    				// operand in list order; names matching none of the three consume nothing.
	    				if (colorSpaceInfo.validColors)
	    				{
	    					ArrayList rgbComponents = colorSpaceInfo.rgbList;
	    					
	    					for ( int i = 0; i< rgbComponents.size(); i++)
	    					{
	    						if ( rgbComponents.get(i).equals( LoggerFactory.m("")) )
	    							fillRed = Float.parseFloat( (String) operandsQueue.poll());
	    						else if ( rgbComponents.get(i).equals( JBIG2Exception.m("")) )
	    							fillGreen = Float.parseFloat( (String) operandsQueue.poll());
	    						else if ( rgbComponents.get(i).equals( LoggerFactory.m(""))) 
	    							fillBlue = Float.parseFloat( (String) operandsQueue.poll());
	    					}
	    					
	    					if (nonStrokeOp)
	    						pdfBrush.fillColor = new Color ( fillRed, fillGreen, fillBlue );
	    					else
	    						pdfPen.strokeColor = new Color ( fillRed, fillGreen, fillBlue );
	    					return;
	    				}
	    				
	    				if (operands.length > 0)
	    				{
	    					float[] operandsArray = new float[ operands.length ];
	    					
	    					for ( int i=0; i<operands.length; i++)
	    					{
	    						operandsArray[i] = Float.parseFloat( operands[i] );
	    					}
	    					
	    					// Otherwise the tint function maps the operands and its first output
	    					// fills all three channels; with no output the fill becomes white or
	    					// the stroke black, and with no function the color stays as it was.
	    					if (colorSpaceInfo.alternateFunction != null)
	    					{
	    						float[] alternateColorValues = null;
	    						if ( colorSpaceInfo.alternateFunction instanceof TintTransformSpace )
	    							alternateColorValues = ((TintTransformSpace) colorSpaceInfo.alternateFunction).getAlternateColorValues( operandsArray );
	    						else if ( colorSpaceInfo.alternateFunction instanceof SampledFunctionSpace )
	    							alternateColorValues = ((SampledFunctionSpace) colorSpaceInfo.alternateFunction).getAlternateColorValues( operandsArray );
	    						
	    						Color color;
	    						if ( alternateColorValues != null )
	    							color = new Color ( alternateColorValues[0], alternateColorValues[0], alternateColorValues[0]);
	    						else
	    							color = nonStrokeOp ? Color.WHITE : Color.BLACK;
	    						
	    						if (nonStrokeOp)
	    							pdfBrush.fillColor = color;
	    						else
	    							pdfPen.strokeColor = color;
	    					}
	    				}
	    				return;
	    			}
	    			case 8:
	    			case 11:
	    			case 14:
	    			case 19:
	    			case 21:
	    			{
	    				if (colorSpaceInfo.validColors)
	    				{
	    					ArrayList rgbComponents = colorSpaceInfo.rgbList;
	    					
	    					for ( int i = 0; i< rgbComponents.size(); i++)
	    					{
	    						if ( rgbComponents.get(i).equals( JBIG2Exception.m("")) )
	    							fillRed = Float.parseFloat( (String) operandsQueue.poll());
	    						else if ( rgbComponents.get(i).equals( LoggerFactory.m("")) )
	    							fillGreen = Float.parseFloat( (String) operandsQueue.poll());
	    						else if ( rgbComponents.get(i).equals( JBIG2Exception.m(""))) 
	    							fillBlue = Float.parseFloat( (String) operandsQueue.poll());
	    					}
	    					
	    					if ( nonStrokeOp)
	    						pdfBrush.fillColor = new Color( fillRed, fillGreen, fillBlue );
	    					else
	    						pdfPen.strokeColor = new Color( fillRed, fillGreen, fillBlue );
	    					return;
	    				}
	    				
	    				if (operands.length > 0)
	    				{
	    					float[] operandsArray = new float[ operands.length ];
	    					
	    					// Here the function's first three outputs become red, green and blue;
	    					// without a function the fill becomes gray and the stroke black.
	    					if (colorSpaceInfo.alternateFunction != null)
	    					{
	    						for ( int i=0; i<operands.length; i++)
	    						{
	    							operandsArray[i] = Float.parseFloat( operands[i] );
	    						}
	    						
	    						float[] alternateValues = null;
	    						if ( colorSpaceInfo.alternateFunction instanceof TintTransformSpace )
	    							alternateValues = ((TintTransformSpace) colorSpaceInfo.alternateFunction).getAlternateColorValues( operandsArray );
	    						else if ( colorSpaceInfo.alternateFunction instanceof SampledFunctionSpace )
	    							alternateValues = ((SampledFunctionSpace) colorSpaceInfo.alternateFunction).getAlternateColorValues( operandsArray );
	    						
	    						if ( nonStrokeOp )
	    							pdfBrush.fillColor = new Color ( alternateValues[0], alternateValues[1], alternateValues[2]);
	    						else
	    							pdfPen.strokeColor = new Color ( alternateValues[0], alternateValues[1], alternateValues[2]);
	    						return;
	    					}
	    					
	    					for ( int i=0; i<operands.length; i++)
	    					{
	    						operandsArray[i] = Float.parseFloat( operands[i] );
	    					}
	    					
	    					if ( nonStrokeOp )
	    						pdfBrush.fillColor = Color.GRAY;
	    					else
	    						pdfPen.strokeColor = Color.BLACK;
	    				}
	    				return;
	    			}
	    			case 9:
	    			case 10:
	    			case 15:
	    			case 22:
	    			{
	    				if (colorSpaceInfo.validColors)
	    				{
	    					ArrayList cmykComponents = colorSpaceInfo.cmykList;
	    					
	    					for ( int i = 0; i< cmykComponents.size(); i++)
	    					{
	    						if ( cmykComponents.get(i).equals( LoggerFactory.m("")) )
	    							cyan = Float.parseFloat( (String) operandsQueue.poll());
	    						else if ( cmykComponents.get(i).equals( JBIG2Exception.m("")) )
	    							magenta = Float.parseFloat( (String) operandsQueue.poll());
	    						else if ( cmykComponents.get(i).equals( LoggerFactory.m("")) )
	    							yellow = Float.parseFloat( (String) operandsQueue.poll());
	    						else if ( cmykComponents.get(i).equals( JBIG2Exception.m("")) )
	    							black = Float.parseFloat( (String) operandsQueue.poll());
	    					}
	    					
	    					if ( nonStrokeOp )
	    						pdfBrush.fillColor = convertCMYK2RGB( cyan, magenta, yellow, black);
	    					else
	    						pdfPen.strokeColor = convertCMYK2RGB( cyan, magenta, yellow, black);
	    					return;
	    				}
	    				
	    				if (operands.length > 0)
	    				{
	    					float[] operandsArray = new float[ operands.length ];
	    					
	    					for ( int i=0; i<operands.length; i++)
	    					{
	    						operandsArray[i] = Float.parseFloat( operands[i] );
	    					}
	    					
	    					float[] alternateValues = null;
	    					// The function's four outputs are converted as CMYK; with no output
	    					// the fill becomes white or the stroke black.
	    					if ( colorSpaceInfo.alternateFunction instanceof TintTransformSpace )
	    						alternateValues = ((TintTransformSpace) colorSpaceInfo.alternateFunction).getAlternateColorValues( operandsArray );
	    					else if ( colorSpaceInfo.alternateFunction instanceof SampledFunctionSpace )
	    						alternateValues = ((SampledFunctionSpace) colorSpaceInfo.alternateFunction).getAlternateColorValues( operandsArray );
	    					
	    					Color color;
	    					if ( alternateValues != null )
	    						color = convertCMYK2RGB( alternateValues[0], alternateValues[1], alternateValues[2], alternateValues[3] );
	    					else
	    						color = nonStrokeOp ? Color.WHITE : Color.BLACK;
	    					
	    					if ( nonStrokeOp )
	    						pdfBrush.fillColor = color;
	    					else
	    						pdfPen.strokeColor = color;
	    				}
	    				return;
	    			}
	    			case 26:
	    			{
	    				if (operands.length > 0)
	    				{
	    					float[] operandsArray = new float[ operands.length ];
	    					
	    					for ( int i=0; i<operands.length; i++)
	    					{
	    						operandsArray[i] = Float.parseFloat( operands[i] );
	    					}
	    					
	    					float[] alternateValues = null;
	    					if (colorSpaceInfo.alternateFunction != null)
	    					{
	    						if ( colorSpaceInfo.alternateFunction instanceof TintTransformSpace )
	    							alternateValues = ((TintTransformSpace) colorSpaceInfo.alternateFunction).getAlternateColorValues( operandsArray );
	    						else if ( colorSpaceInfo.alternateFunction instanceof SampledFunctionSpace )
	    							alternateValues = ((SampledFunctionSpace) colorSpaceInfo.alternateFunction).getAlternateColorValues( operandsArray );
	    					}
	    					
	    					// The function outputs are passed on as Lab values for conversion to
	    					// RGB.
	    					LabColorSpace lcs = (LabColorSpace) colorSpaceInfo.alternateSpace;
	    					float[] RGB = lcs.labToRGB( alternateValues );
	    					
	    					if ( nonStrokeOp )
	    						pdfBrush.fillColor = new Color( RGB[0], RGB[1], RGB[2] );
	    					else
	    						pdfPen.strokeColor = new Color( RGB[0], RGB[1], RGB[2] );
	    				}
	    				return;
	    			}
	    			default:
	    			{
	    				if ( nonStrokeOp )
	    					pdfBrush.fillColor = Color.LIGHT_GRAY;
	    				else
	    					pdfPen.strokeColor = Color.BLACK;
	    				return;
	    			}
	    			}
	    	    }
	    		case 24:
	    		{	
	    			// Type 24 routes by base code: gray and RGB go to the ICC helpers, CMYK takes
	    			// one or four operands, and other codes give light gray fill or black stroke.
	    			switch( predefinedCS )
	    			{
	    			case 7:
	    			case 20:
	    				iccGrayFillandStroke( nonStrokeOp, operands);
	    				return;
	    			case 8:
	    			case 21:
	    				iccRGBFillandStroke( nonStrokeOp, operands );
	    				return;
	    			case 9:
	    			case 10:
	    			case 22:
				    	if ( operands.length == 1 )
		    			{
							cyan = magenta = yellow = black = Float.parseFloat( (String) operandsQueue.poll() );
		    				if ( nonStrokeOp )
		    					pdfBrush.fillColor = convertCMYK2RGB( cyan, magenta, yellow, black);
		    				else
		    					pdfPen.strokeColor = convertCMYK2RGB( cyan, magenta, yellow, black);
		    				return;
		    			}
		    			if ( operands.length == 4 )
		    			{ 
		    				cyan = Float.parseFloat( (String) operandsQueue.poll() );
		                    magenta = Float.parseFloat( (String) operandsQueue.poll() );
		                    yellow = Float.parseFloat( (String) operandsQueue.poll() );
		                    black = Float.parseFloat( (String) operandsQueue.poll() );
		                    
		                    if ( nonStrokeOp )
		                    	pdfBrush.fillColor = convertCMYK2RGB( cyan, magenta, yellow, black);
		                    else
		                    	pdfPen.strokeColor = convertCMYK2RGB( cyan, magenta, yellow, black);
		                    return;
		    			}
	    				return;
	    			default:
	    				if ( nonStrokeOp )
	    					pdfBrush.fillColor = Color.LIGHT_GRAY;
	    				else
	    					pdfPen.strokeColor = Color.BLACK;
	    				return;
	    			}
	    		}
	    		case 26:
	    		{
	    			float[] calRGBValues = null;
	    			
	    			// One operand spreads to three equal values; three or more use the first
	    			// three, and two leave the array null.
	    			if (operands.length == 1) // handling 1 component
	            	{	
	    				 float gray = Float.parseFloat( (String) operandsQueue.poll());
	    				 calRGBValues = new float[] { gray, gray, gray };
	            	}
	    			else if ( operands.length >= 3 )
	    			{
	    				calRGBValues = new float[3];
	    				calRGBValues[0] = Float.parseFloat( (String) operandsQueue.poll());
	    				calRGBValues[1] = Float.parseFloat( (String) operandsQueue.poll());
	    				calRGBValues[2] = Float.parseFloat( (String) operandsQueue.poll());
	    			}
	    			
	    			if ( colorSpaceInfo.colorSpaceType == 26 )
	    			{
	    				LabColorSpace lcs = (LabColorSpace) colorSpaceInfo;
	    				float[] RGB = lcs.labToRGB( calRGBValues );
	    				
	    				if (nonStrokeOp)
	    					pdfBrush.fillColor = new Color( RGB[0], RGB[1], RGB[2] );
	    				else
	    					pdfPen.strokeColor = new Color( RGB[0], RGB[1], RGB[2] );
	    			}
	    			return;
	    		}
	    		case 27: // /Pattern color space
                    // Pattern operands go to processPattern with the queue still holding every
                    // operand.
                    processPattern( operands, nonStrokeOp, StrokeOp, colorSpaceInfo, predefinedCS, operandsQueue);
                    return;
	    		default:
	    		{
	    			if (nonStrokeOp)
	    				pdfBrush.fillColor = Color.LIGHT_GRAY;
	    			else
	    				pdfPen.strokeColor = Color.BLACK;
	    			return;
	    		}
	    		}
			}
			
			// No color space selected: three operands are RGB, four CMYK, one gray; any other
			// count gives a light gray fill or black stroke.
			if ( operands.length == 3 )
			{ 	
				rgbFillnStroke( nonStrokeOp, operands);
				return;
			}
			if ( operands.length == 4 )
			{	
				cyan = Float.parseFloat( (String) operandsQueue.poll() );
                magenta = Float.parseFloat( (String) operandsQueue.poll() );
                yellow = Float.parseFloat( (String) operandsQueue.poll() );
                black = Float.parseFloat( (String) operandsQueue.poll() );
                
                if ( nonStrokeOp )
                	pdfBrush.fillColor = convertCMYK2RGB( cyan, magenta, yellow, black);
                else
                	pdfPen.strokeColor = convertCMYK2RGB( cyan, magenta, yellow, black);
                return;
			}
			if ( operands.length == 1 )
			{
				float gray = Float.parseFloat( (String) operandsQueue.poll());
				grayFillandStroke( nonStrokeOp, gray);
				return;
			}
			if ( nonStrokeOp )
				pdfBrush.fillColor = Color.LIGHT_GRAY;
			else
				pdfPen.strokeColor = Color.BLACK;
		}
		catch (NumberFormatException nfe)
		{
			if ( nonStrokeOp )
				pdfBrush.fillColor = Color.LIGHT_GRAY;
			else
				pdfPen.strokeColor = Color.BLACK;
		}
		catch (Exception e)
		{	
			sendRenderError( e );
		}
	}
    
    // used only when Fill color space is either /RGB or /G
    public void updateFillColor_rgb( float redC, float greenC, float blueC)
    {
    	// rg: drops a fill pattern, clamps each channel to [0,1] and keeps the current fill alpha,
    	// unlike updateFillColor_gray and updateFillColor_cmyk, which give opaque colors.
    	if (patternCell != null && patternCell.isFillPattern)
    		patternCell = null;
    	
    	if ( redC > 1.0f)
    		redC = 1.0f;
    	if ( redC < 0.0f )
    		redC = 0.0f;
    	
    	if ( greenC > 1.0f)
    		greenC = 1.0f;
    	if ( greenC < 0.0f )
    		greenC = 0.0f;
    	
    	if ( blueC > 1.0f)
    		blueC = 1.0f;
    	if ( blueC < 0.0f )
    		blueC = 0.0f;
    	
    	pdfBrush.fillColor = new Color( redC, greenC, blueC,caBrushValue);
    }
    
    public void updateFillColor_gray( float grayC)
    {
    	// g: drops a fill pattern and sets an opaque, clamped gray.
    	if (patternCell != null && patternCell.isFillPattern)
    		patternCell = null;
    	
    	if ( grayC > 1.0f)
    		grayC = 1.0f;
    	if ( grayC < 0.0f )
    		grayC =  0.0f;
    	
    	pdfBrush.fillColor = new Color( grayC, grayC, grayC ); 
    }
  
    public void updateFillColor_cmyk( float cyanC, float magentaC, float yellowC, float blackC)
    {
    	// k: components pass unclamped, while convertCMYK2RGB clamps its result.
    	if (patternCell != null && patternCell.isFillPattern)
    		patternCell = null;
    	
    	pdfBrush.fillColor = convertCMYK2RGB( cyanC, magentaC, yellowC, blackC); 
    }
    
    // used when Stroke color space is either /RGB or /G
    public void updateStrokeColor_RGB( float redC, float greenC, float blueC)
    {
    	// RG: like rg but clears only a stroke pattern and uses the stroke alpha.
    	if (patternCell != null && patternCell.isStrokePattern )
    		patternCell = null;
    	
    	if ( redC > 1.0f)
    		redC = 1.0f;
    	if ( redC < 0.0f )
    		redC = 0.0f;
    	
    	if ( greenC > 1.0f)
    		greenC = 1.0f;
    	if ( greenC < 0.0f )
    		greenC =  0.0f;
    	
    	if ( blueC > 1.0f)
    		blueC = 1.0f;
    	if ( blueC < 0.0f )
    		blueC = 0.0f;
    	
    	pdfPen.strokeColor = new Color( redC, greenC, blueC, CAPenValue);
    }
    
    public void updateStrokeColor_GRAY( float grayC)
    {
    	if (patternCell != null && patternCell.isStrokePattern )
    		patternCell = null;
    	
    	if ( grayC > 1.0f)
    		grayC =  1.0f;
    	if ( grayC < 0.0f )
    		grayC =  0.0f;
    	
    	pdfPen.strokeColor = new Color( grayC, grayC, grayC ); 
    }
    
    public void updateStrokeColor_CMYK( float cyanC, float magentaC, float yellowC, float blackC)
    {
    	if (patternCell != null && patternCell.isStrokePattern )
    		patternCell = null;
    	
    	pdfPen.strokeColor = convertCMYK2RGB( cyanC, magentaC, yellowC, blackC); 
    }
    
    // Reads the alpha constants of an ExtGState resource and applies them to the current colors
    public void updateFromExtGraphicsStateDict( String extGSResName ) throws IOException, PdfException
    {
        // The resource comes through getResourceDict; two numeric entries of the named state
        // become the stroke and fill alpha, each clamped to [0,1], and then go onto the current
        // colors, so 0.5 becomes alpha (int) 127.5 = 127.
        PdfDict extGStateDict = null;
        PdfDict resourceDict = null;
        if ( page.dict != null )
            resourceDict = getResourceDict( new PdfName( "" ), new PdfName( extGSResName.substring( 1 ) ) );

        if ( resourceDict != null )
            extGStateDict = (PdfDict) getObject( resourceDict.getValue( new PdfName( "" ) ) );

        // Reset first so only values present in this state are reapplied.
        isCAPenValueChanged = false;
        iscaBrushValueChanged = false;

        PdfDict graphicsStateDict;
        if ( extGStateDict != null
                && ( graphicsStateDict = (PdfDict) getObject( extGStateDict.getValue( new PdfName( extGSResName.substring( 1 ) ) ) ) ) != null )
        {
            PdfNumber alpha;
            if ( ( alpha = (PdfNumber) graphicsStateDict.getValue( new PdfName( "" ) ) ) != null )
            {
                CAPenValue = (float) alpha.getVal();
                if ( CAPenValue > 1.0f )
                    CAPenValue = 1.0f;
                if ( CAPenValue < 0.0f )
                    CAPenValue = 0.0f;
                isCAPenValueChanged = true;
            }
            if ( ( alpha = (PdfNumber) graphicsStateDict.getValue( new PdfName( "" ) ) ) != null )
            {
                caBrushValue = (float) alpha.getVal();
                if ( caBrushValue > 1.0f )
                    caBrushValue = 1.0f;
                if ( caBrushValue < 0.0f )
                    caBrushValue = 0.0f;
                iscaBrushValueChanged = true;
            }
        }

        // Applying the alpha value of stroke color
        if ( isCAPenValueChanged )
            pdfPen.strokeColor = new Color( pdfPen.strokeColor.getRed(), pdfPen.strokeColor.getGreen(), pdfPen.strokeColor.getBlue(), (int) ( CAPenValue * 255 ) );

        // Applying the alpha value of fill color
        if ( iscaBrushValueChanged )
            pdfBrush.fillColor = new Color( pdfBrush.fillColor.getRed(), pdfBrush.fillColor.getGreen(), pdfBrush.fillColor.getBlue(), (int) ( caBrushValue * 255 ) );
    }

    /**
     * Shading patterns are accepted and ignored here.
     */
    public void updateShadingPattern( String shadingName)
    {
    }
	
	protected String getActualtext( String text) throws PdfException
	{		
		// Chooses the decoder from the first non-blank character: [ for a TJ array, ( for a
		// literal string, < for a hex string; anything else gives an empty string.
		String actualText1 = "";
        String arrayElementsString = text.trim();
        if ( (arrayElementsString.charAt(0)) == '[')
        {
            int j = 0;
            while ( j < arrayElementsString.length() && arrayElementsString.charAt( j ) != '(' && arrayElementsString.charAt( j ) != '<' )
                j++;
            return getTextFromSqrCurly( arrayElementsString );
        } 
        if (( arrayElementsString.charAt(0) ) == '(')
        {
        	return getTextFromCurly( arrayElementsString, true );
        }
        if (( arrayElementsString.charAt(0) ) == '<')
        {
        	actualText1 = getTextFromAngle( arrayElementsString, true );
        }
		
		return actualText1;
	}
	
	// Extracts the text of a TJ array and fills TJWidthArray with the positioning values
	protected String getTextFromSqrCurly( String bt ) throws PdfException
	{
        // Strings, literal and hex, are decoded and appended to text; widthList gets a zero per
        // decoded character, and a number after a string replaces the zero of its last character.
        // Index 0 starts as 10.0, so [(AB) -120 (C)] gives text ABC and TJWidthArray [10, 0, -120,
        // 0, 0].
        String text = "";
        String str = "";
        int par = 0;
        int insideString = 0;
        ArrayList widthList = new ArrayList();
        widthList.add( new Float( 10.0f ) );
        int pendingCharCount = 0;
        int i = 1;
        int length = bt.length() - 1;
        StringBuilder numberText = new StringBuilder();
        firstTJCharWidthBeforeParan = false;

        while ( i < length )
        {
            // A < that follows number text first drops to the flush step below and returns here
            // without advancing; a ( always goes below.
            if ( bt.charAt( i ) != '(' && ( bt.charAt( i ) != '<' || numberText.toString().trim().length() <= 0 ) )
            {
                // \f, \b, \r and \n map to control characters, up to three octal digits give one
                // character (\101 is A), and any other escaped character, such as \( or \\, is
                // kept literally.
                if ( bt.charAt( i ) == '\\' ) // character escape sequence handling
                {
                    i++;
                    if ( bt.charAt( i ) == 'f' )
                        str = str + '\f';
                    else if ( bt.charAt( i ) == 'b' )
                        str = str + '\b';
                    else if ( bt.charAt( i ) == 'r' )
                        str = str + '\r';
                    else if ( bt.charAt( i ) == 'n' )
                        str = str + '\n';
                    else if ( Character.isDigit( bt.charAt( i ) ) ) // octal code of at most 3 digits
                    {
                        int k1 = i + 1;
                        while ( k1 < bt.length() && ( k1 - i ) < 3 && Character.isDigit( bt.charAt( k1 ) ) )
                            k1++;

                        String isolatedCharacter = String.valueOf( (char) Integer.parseInt( bt.substring( i, k1 ), 8 ) );
                        i = k1 - 1;
                        str = str + isolatedCharacter;
                    }
                    else
                        str = str + bt.charAt( i );

                    i++;
                    pendingCharCount++;
                    continue;
                }

                // A closing parenthesis ends the string only when nesting returns to zero; a
                // nested one stays in the text.
                if ( bt.charAt( i ) == ')' )
                {
                    par--;
                    i++;
                    if ( par == 0 )
                    {
                        String textFromCurly = getTextFromCurly( JBIG2Exception.m("") + str + LoggerFactory.m(""), false );
                        // An empty string still contributes one U+FFFF character so it keeps a
                        // width slot.
                        if ( textFromCurly.equals( "" ) )
                            textFromCurly = String.valueOf( '\uffff' );

                        pendingCharCount = textFromCurly.length();
                        text = text + textFromCurly;
                        str = "";
                        insideString = 0;

                        if ( bt.charAt( i ) != ']' )
                        {
                            // storing zeroes to the positions where text was written
                            for ( int n = 0; n < pendingCharCount; n++ )
                                widthList.add( new Float( 0.0f ) );

                            // Text up to the next string becomes the adjustment; when it is blank,
                            // an extra zero is inserted before the last entry instead.
                            String parsedCharSpace = "";
                            while ( bt.charAt( i ) != '(' && bt.charAt( i ) != '<' && i < length )
                                parsedCharSpace = parsedCharSpace + bt.charAt( i++ );

                            if ( !parsedCharSpace.trim().equals( "" ) && !parsedCharSpace.trim().equals( JBIG2Exception.m("") ) )
                            {
                                widthList.remove( widthList.size() - 1 );
                                float commonCharSpace = 0.0f;
                                try
                                {
                                    // If the text does not parse whole, it is split and the last
                                    // piece parsed; if that fails too the adjustment is 0.
                                    try
                                    {
                                        commonCharSpace = Float.parseFloat( parsedCharSpace.trim() );
                                    }
                                    catch ( NumberFormatException nfe )
                                    {
                                        String[] splitStr = parsedCharSpace.trim().split( LoggerFactory.m("") );
                                        commonCharSpace = Float.parseFloat( splitStr[splitStr.length - 1] );
                                    }
                                }
                                catch ( NumberFormatException nfe )
                                {
                                }
                                widthList.add( new Float( commonCharSpace ) );
                            }
                            else
                                widthList.add( widthList.size() - 1, new Float( 0.0f ) );

                            pendingCharCount = 0;
                        }
                        continue;
                    }
                    str = str + bt.charAt( i - 1 );
                    pendingCharCount++;
                    continue;
                }

                // Hex strings inside the array are copied up to > and decoded without resetting
                // the width array.
                if ( bt.charAt( i ) == '<' && insideString == 0 )
                {
                    StringBuffer hexString = new StringBuffer();
                    hexString.append( bt.charAt( i++ ) );
                    while ( bt.charAt( i ) != '>' )
                        hexString.append( bt.charAt( i++ ) );
                    hexString.append( bt.charAt( i ) );

                    String textFromAngle = getTextFromAngle( hexString.toString(), false );
                    if ( textFromAngle.equals( "" ) )
                        textFromAngle = String.valueOf( '\uffff' );

                    pendingCharCount = textFromAngle.length();
                    text = text + textFromAngle;

                    if ( bt.charAt( i ) != ']' )
                    {
                        i++;
                        for ( int n = 0; n < pendingCharCount; n++ )
                            widthList.add( new Float( 0.0f ) );

                        String parsedCharSpace = "";
                        while ( bt.charAt( i ) != '(' && bt.charAt( i ) != '<' && bt.charAt( i ) != ']' )
                            parsedCharSpace = parsedCharSpace + bt.charAt( i++ );

                        if ( !parsedCharSpace.trim().equals( "" ) )
                        {
                            widthList.remove( widthList.size() - 1 );
                            float commonCharSpace = 0.0f;
                            try
                            {
                                try
                                {
                                    commonCharSpace = Float.parseFloat( parsedCharSpace.trim() );
                                }
                                catch ( NumberFormatException nfe )
                                {
                                    String[] splitStr = parsedCharSpace.trim().split( JBIG2Exception.m("") );
                                    commonCharSpace = Float.parseFloat( splitStr[splitStr.length - 1] );
                                }
                            }
                            catch ( NumberFormatException nfe )
                            {
                            }
                            widthList.add( new Float( commonCharSpace ) );
                        }
                        else
                            widthList.add( widthList.size() - 1, new Float( 0.0f ) );

                        pendingCharCount = 0;
                    }
                    continue;
                }

                // Outside strings, characters collect as number text for the next flush.
                if ( insideString != 0 )
                {
                    str = str + bt.charAt( i );
                    pendingCharCount++;
                }
                else
                    numberText.append( bt.charAt( i ) );

                i++;
                continue;
            }

            // a positioning value written before the string
            if ( numberText.toString().trim().length() > 0 )
            {
                // A number before a string gets its own entry after zeros for any pending
                // characters and sets firstTJCharWidthBeforeParan, so [-50 (A)] gives [10, -50, 0,
                // 0].
                try
                {
                    float charSpace;
                    try
                    {
                        charSpace = Float.parseFloat( numberText.toString().trim() );
                    }
                    catch ( NumberFormatException nfe )
                    {
                        String[] splitStr = numberText.toString().trim().split( LoggerFactory.m("") );
                        charSpace = Float.parseFloat( splitStr[splitStr.length - 1] );
                    }
                    for ( int n = 0; n < pendingCharCount; n++ )
                        widthList.add( new Float( 0.0f ) );

                    widthList.add( new Float( charSpace ) );
                    firstTJCharWidthBeforeParan = true;
                    numberText.delete( 0, numberText.length() );
                }
                catch ( NumberFormatException nfe )
                {
                }
            }

            if ( bt.charAt( i ) != '(' )
                continue;

            insideString = 1;
            // Opening parentheses beyond the first nesting level are kept as text.
            if ( ++par > 1 )
            {
                str = str + bt.charAt( i );
                pendingCharCount++;
            }
            i++;
        }

        // Characters still pending at the end receive zero entries.
        if ( pendingCharCount > 0 )
        {
            for ( int n = 0; n < pendingCharCount; n++ )
                widthList.add( new Float( 0.0f ) );
        }

        if ( widthList != null )
        {
            int size = widthList.size();
            // The array has one spare trailing slot.
            TJWidthArray = new float[size + 1];
            for ( int n = 0; n < size; n++ )
                TJWidthArray[n] = (Float) widthList.get( n );
        }
        else
            TJWidthArray = new float[text.length()];

        return text;
	}
	
	protected String getTextFromCurly( String bt, boolean resetWidthArray ) throws PdfException
	{
        // Drops the first and last characters, the delimiters; composite CID fonts map codes
        // through the CMap, differently for embedded and non-embedded programs. With
        // resetWidthArray the width array becomes zeros, one longer than the text.
        int end = bt.length() - 1;
        String innerText = bt.substring( 1, end );
        String text;
        if ( pdfViewerFont.usesCIDEncoding && pdfViewerFont.fontType == 4 )
        {
            if ( pdfViewerFont.hasFontProcessorFont() )
                text = ((CMapFont) pdfViewerFont).getCIDTextForEmbFont( innerText, false, null );
            else
                text = ((CMapFont) pdfViewerFont).getCIDTextForNonEmbFont( innerText, false, null );
        }
        else
            text = innerText;

        if ( resetWidthArray )
            TJWidthArray = new float[text.length() + 1];

        return text;
	}
	
	protected String getTextFromAngle( String bt, boolean resetWidthArray ) throws PdfException
	{
        // Composite CID fonts go through the CMap; others turn each hex pair into one character,
        // so <41 42> gives AB, and the odd <414> gives A then @ because a missing last digit
        // counts as 0.
        int end = bt.length() - 1;
        String text = "";
        int index = 1;

        // strip white space from the hex string
        StringBuffer buffer = new StringBuffer();
        // Space, tab and newline are removed before pairing.
        for ( int i = 0; i < bt.length(); i++ )
        {
            char ch = bt.charAt( i );
            if ( ch != ' ' && ch != '\t' && ch != '\n' )
                buffer.append( ch );
        }
        String hexText = buffer.toString();

        String convertedText;
        if ( pdfViewerFont.usesCIDEncoding && pdfViewerFont.fontType == 4 )
        {
            if ( pdfViewerFont.hasFontProcessorFont() )
                convertedText = text = ((CMapFont) pdfViewerFont).getCIDTextForEmbFont( hexText, true, null );
            else
                convertedText = text = ((CMapFont) pdfViewerFont).getCIDTextForNonEmbFont( hexText, true, null );
        }
        else
        {
            while ( index < end && hexText.charAt( index ) != '>' )
            {
                String hexPair = "" + hexText.charAt( index );
                index++;
                if ( hexText.charAt( index ) != '>' )
                    hexPair = hexPair + hexText.charAt( index );
                else
                    hexPair = hexPair + '0'; // odd number of hex digits

                int code = Integer.parseInt( hexPair, 16 );
                index++;
                text = text + (char) code;
            }
            convertedText = text;
        }

        if ( resetWidthArray )
            TJWidthArray = new float[convertedText.length() + 1];

        return text;
	}
	
	protected void processPattern( String[] operands, boolean fillOp, boolean strokeOp, ColorSpaceInfo csinfo, int predefinedCS, Queue argumentsQueue)
    {
        // The last operand names the pattern, such as /P0. Only a tiling pattern (PatternType 1)
        // builds a PatternCell, whose base color comes from operands before the name; the cell's
        // matrix and content bytes then go to setGraphicsPattern.
        try
        {
        	String colorName = operands[operands.length - 1];
        	colorName = colorName.substring( 1 );
        	
        	PdfDict resDict = getResourceDict( new PdfName( "Pattern" ), new PdfName( colorName ) );
			PdfObject dict = null;
			
			if ( resDict != null )
			{
				dict =  (PdfDict)getObject( resDict.getValue( new PdfName( "Pattern" ) ));
			}
			
			if ( dict != null )
			{
				while( !( dict instanceof PdfDict ) )
				{
					dict = page.originDoc.reader.resolveObject( dict );
				}
			}
			
			PdfObject patternRef;
			// Only pattern entries that are indirect references are processed; a direct entry
			// falls through to the fallback colors.
			if ( dict instanceof PdfDict && ((PdfDict) dict).entries.get( new PdfName( colorName ) ) != null
					&& ( patternRef = (PdfObject) ((PdfDict) dict).entries.get( new PdfName( colorName ) ) ) instanceof PdfIndirectReference )
			{
				PdfObject resource = page.originDoc.reader.resolveObject( patternRef );
							
				int PatternType = 0;
				
				if (resource instanceof PdfStream)
				{
					PdfStream s = (PdfStream)resource;
					PdfInteger v = (PdfInteger) s.streamDict.getValue( new PdfName( "PatternType" ) );
					// PatternType is read from the stream dictionary when the pattern is a stream,
					// otherwise from the plain dictionary.
					PatternType = v.getInt();
				}
				else if (resource instanceof PdfDict)
				{
					PdfDict dic = (PdfDict)resource;
					PdfInteger v = (PdfInteger) dic.getValue( new PdfName( "PatternType" ) );
					PatternType = v.getInt();
				}

				// Tiling pattern
	            if ( PatternType == 1)
	            {
	            	boolean isFillPattern = false;
	            	boolean isStrokePattern = false;
	            	
	            	if (fillOp) // fill
	            		isFillPattern = true;
	            	else // stroke
	            		isStrokePattern = true;
	            	
	            	Color nonStrokeColor = null;
	            	Color strokeColor = null;
	            	String rgbValue = null;
	            	String strokeRgbValue = null;
	            	
	            	// The underlying space code decides how many operands to read, and too few
	            	// give a light gray fill or black stroke; rgbValue and strokeRgbValue record
	            	// the components as text for the cell.
	            	switch( predefinedCS)
	            	{
	            		case 28: // DeviceGray
	            		{
	            			if (operands.length >= 1)
	            			{
	            				float gray = Float.parseFloat( (String) argumentsQueue.poll());
	            				rgbValue = String.valueOf( gray ) + JBIG2Exception.m("");
	            				strokeRgbValue = String.valueOf( gray ) + LoggerFactory.m("");
	            				if (fillOp)
	            					nonStrokeColor = new Color ( gray, gray, gray );
	            				else
	            					strokeColor = new Color ( gray, gray, gray );
	            				break;
	            			}
	            			if (fillOp)
	            			{
	            				nonStrokeColor = Color.LIGHT_GRAY;
	            				rgbValue = JBIG2Exception.m("");
	            			}
	            			else
	            			{
	            				strokeColor = Color.BLACK;
	            				strokeRgbValue = LoggerFactory.m("");
	            			}
	            			break;
	            		}
	            		case 29: // DeviceRGB
	            		{
	            			if ( operands.length >= 3)
	            			{
	            				float rComponent = Float.parseFloat( (String) argumentsQueue.poll());
	            				float gComponent = Float.parseFloat( (String) argumentsQueue.poll());
	            				float bComponent = Float.parseFloat( (String) argumentsQueue.poll());
	            				
	            				rgbValue = String.valueOf( rComponent ) + JBIG2Exception.m("") + String.valueOf( gComponent ) + LoggerFactory.m("") + String.valueOf( bComponent ) + JBIG2Exception.m("");
	            				strokeRgbValue = String.valueOf( rComponent ) + LoggerFactory.m("") + String.valueOf( gComponent ) + JBIG2Exception.m("") + String.valueOf( bComponent ) + LoggerFactory.m("");
	            				if (fillOp)
	            					nonStrokeColor = new Color ( rComponent, gComponent, bComponent );
	            				else
	            					strokeColor = new Color ( rComponent, gComponent, bComponent );
	            				break;
	            			}
	            			if (fillOp)
	            			{
	            				nonStrokeColor = Color.LIGHT_GRAY;
	            				rgbValue = JBIG2Exception.m("");
	            			}
	            			else
	            			{
	            				strokeColor = Color.BLACK;
	            				strokeRgbValue = LoggerFactory.m("");
	            			}
	            			break;
	            		}
	            		case 30: // DeviceCMYK
	            		{
	            			if (operands.length >= 4)
	            			{
	            				float cVal = Float.parseFloat( (String) argumentsQueue.poll());
	            				float mVal = Float.parseFloat( (String) argumentsQueue.poll());
	            				float yVal = Float.parseFloat( (String) argumentsQueue.poll());
	            				float kVal = Float.parseFloat( (String) argumentsQueue.poll());
	            				
	            				rgbValue = String.valueOf( cVal ) + JBIG2Exception.m("") + String.valueOf( mVal ) + LoggerFactory.m("") + String.valueOf( yVal ) + JBIG2Exception.m("") + String.valueOf( kVal ) + LoggerFactory.m("");
	            				strokeRgbValue = String.valueOf( cVal ) + JBIG2Exception.m("") + String.valueOf( mVal ) + LoggerFactory.m("") + String.valueOf( yVal ) + JBIG2Exception.m("") + String.valueOf( kVal ) + LoggerFactory.m("");
	            				
	            				Color colorValue = convertCMYK2RGB( cVal, mVal, yVal, kVal );
	            				if (fillOp)
	            					nonStrokeColor = colorValue;            					
	            				else
	            					strokeColor = colorValue;
	            				break;
	            			}
	            			if (fillOp)
	            			{
	            				nonStrokeColor = Color.LIGHT_GRAY;
	            				rgbValue = JBIG2Exception.m("");
	            			}
	            			else
	            			{
	            				strokeColor = Color.BLACK;
	            				strokeRgbValue = LoggerFactory.m("");
	            			}
	            			break;
	            		}
	            		default:
	            		{
	        				if (fillOp)
	        				{
	        					nonStrokeColor = Color.LIGHT_GRAY;
	        					rgbValue = JBIG2Exception.m("");
	        				}
	        				else
	        				{
	            				strokeColor = Color.BLACK;
	            				strokeRgbValue = LoggerFactory.m("");
	        				}
	        				break;
	            		}
	            	} 

					patternCell = new PatternCell( resource, page, isFillPattern, isStrokePattern, nonStrokeColor, strokeColor, rgbValue, strokeRgbValue );
					setGraphicsPattern( patternCell.patternMatrix, patternCell.patternStream.toByteArray(), patternCell);
	            }
			}
            
    		// A current pattern cell, new or left from before, keeps the colors unchanged;
    		// otherwise the fill becomes light gray or the stroke black.
    		if (patternCell != null)
    			return;
            
            if ( fillOp )
            {	
    			pdfBrush.fillColor = Color.LIGHT_GRAY;    			
    			return;
            }
            pdfPen.strokeColor = Color.BLACK;
        }    
		catch (Exception e)
		{	
			sendRenderError( e );
		}
    }

    protected PdfDict getResourceDict( PdfName resType, PdfName name) throws IOException, PdfException 
    {
    	// Returns the whole resource dictionary defining name under resType, searching pushed
    	// dictionaries from the top of the stack down and then the page resources; callers still
    	// fetch the resType entry. With an empty stack the page resources return unchecked.
    	if ( miscResourceStack.isEmpty() )    	
        	if (pageResources != null)
        		return new PdfDict( pageResources );
        	else
        		return null;
        
        for ( int  i = ( miscResourceStack.size() - 1); i >= 0; i-- )
        {
            PdfDict dict = (PdfDict)miscResourceStack.get( i );
            
            PdfObject obj = getObject( dict.getValue( resType ) );
            
            if ( obj != null && obj instanceof PdfDict && ((PdfDict)obj).getMap().containsKey( name ) )
            	return dict;
        }
        
        if (pageResources != null)
            return new PdfDict( pageResources );

        return null;
    }
    
    protected void pushToMiscResourceStack( Object obj )
    {
    	// Resource dictionaries pushed here are searched first by getResourceDict until popped.
    	miscResourceStack.push( obj );
    }
    
    protected Object popFromMiscResourceStack()
    {
    	if ( !miscResourceStack.isEmpty() )
    		return miscResourceStack.pop();
    	return null;
    }
      
    protected void iccGrayFillandStroke( boolean nonStrokeOp, String[] operands)
    {
    	// Converts the gray operand through the embedded ICC profile when the fill space has type
    	// 7; otherwise it takes the plain gray path.
    	float gray = Float.parseFloat( operands[0] );
		if (( fillColorSpace != null ) && (fillColorSpace.colorSpaceType == 7))
		{
			ByteBuffer iccColorProfileStreamBoundary = fillColorSpace.dataStream.streamBuffer;
			// The profile bytes are copied from position 0 up to the buffer limit.
			byte[] iccProfileData = new byte[iccColorProfileStreamBoundary.limit()];
			iccColorProfileStreamBoundary.position( 0 );
			iccColorProfileStreamBoundary.get( iccProfileData, 0, iccColorProfileStreamBoundary.limit() );
			ICC_Profile iccProfile = ICC_ProfileGray.getInstance( iccProfileData );
			float[] rgbValues =  new ICC_ColorSpace( iccProfile ).toRGB( new float[] {gray});
			if (nonStrokeOp)			
				pdfBrush.fillColor = new Color( rgbValues[0], rgbValues[1], rgbValues[2]);
			else
				pdfPen.strokeColor = new Color( rgbValues[0], rgbValues[1], rgbValues[2]);
		}
		else
		{
			grayFillandStroke( nonStrokeOp, gray );
		}
    }
    
    protected void rgbFillnStroke( boolean nonStrokeOp, String[] operands)
    {
		// Parses the first three operands and clamps each to [0,1]: 1.2, -0.1, 0.5 give 1, 0, 0.5.
		float rColor = Float.parseFloat( operands[0] );
		float gColor = Float.parseFloat( operands[1] );
		float bColor = Float.parseFloat( operands[2] );
		
		rColor = rColor > 1.0f ? 1.0f : ( rColor < 0 ? 0.0f : rColor );
		gColor = gColor > 1.0f ? 1.0f : ( gColor < 0 ? 0.0f : gColor );
		bColor = bColor > 1.0f ? 1.0f : ( bColor < 0 ? 0.0f : bColor );		
			
		if (nonStrokeOp)
			pdfBrush.fillColor = new Color( rColor, gColor, bColor);
		else
			pdfPen.strokeColor = new Color( rColor, gColor, bColor);			
    }
    
    protected void iccRGBFillandStroke( boolean nonStrokeOp, String[] operands)
    {
    	// One operand becomes an equal gray triple and three or more use the first three; values
    	// reach Color unclamped, so an out-of-range value makes Color throw
    	// IllegalArgumentException, which processFillandStroke reports.
    	float[] components =null;
    	
		if ( operands.length == 1)
		{
			float gray = Float.parseFloat( operands[0] );
			components = new float[] {gray, gray, gray};
		}
		else if ( operands.length >= 3)
		{ 
			float a1 = Float.parseFloat( operands[0] );
        	float a2 = Float.parseFloat( operands[1] );
        	float a3 = Float.parseFloat( operands[2] );
        	components = new float[] {a1, a2, a3};        	
       }
		
		if (nonStrokeOp)
			pdfBrush.fillColor = new Color( components[0], components[1], components[2]);
		else
			pdfPen.strokeColor = new Color( components[0], components[1], components[2]);
    }
    
    protected void grayFillandStroke( boolean nonStrokeOp, float grayValue)
    {
		// Clamps to [0,1] before building an opaque gray.
		if ( grayValue < 0 )
			grayValue = 0;
		else if ( grayValue > 1.0f )
			grayValue = 1.0f;
		if (nonStrokeOp)
			pdfBrush.fillColor = new Color( grayValue, grayValue, grayValue);
		else
			pdfPen.strokeColor = new Color( grayValue, grayValue, grayValue);
    }
   
    protected ColorSpaceInfo readColorSpace( String colorSpaceName) throws PdfException, IOException
    {
    	// Device names and Pattern map straight to fixed types 1, 2, 3 and 27; other names are
    	// resolved through the ColorSpace resources and getViewerColorspace, giving null when the
    	// name is not defined there.
    	ColorSpaceInfo colorSpaceInfo = null;
    	
    	// predefined colorspaces like /DeviceRGB in PDF
    	if ( colorSpaceName.equals("DeviceRGB") || colorSpaceName.equals( JBIG2Exception.m("")) 
    			|| colorSpaceName.equals( LoggerFactory.m("")) )		
    		return new ColorSpaceInfo( 2 );
    	if ( colorSpaceName.equals("DeviceGray") || colorSpaceName.equals( JBIG2Exception.m("")) 
    			|| colorSpaceName.equals( "" ) )
    		return new ColorSpaceInfo( 1 );
    	if (  colorSpaceName.equals("DeviceCMYK") || colorSpaceName.equals( LoggerFactory.m("")) 
    			|| colorSpaceName.equals( JBIG2Exception.m("")) )
    		return new ColorSpaceInfo( 3 );
    	if ( colorSpaceName.equals("Pattern") )
    		return new ColorSpaceInfo( 27 );
    	
		HashMap fillCSEntry = (HashMap) getResourceDict( new PdfName( "ColorSpace" ), new PdfName( colorSpaceName )).getMap();
		if ( fillCSEntry.containsKey( new PdfName( "ColorSpace" ) ) )
		{
			PdfObject object = (PdfObject) fillCSEntry.get( new PdfName( "ColorSpace" ) );
			// References are followed until a direct object appears.
			while(object instanceof PdfIndirectReference)
			{
				object = page.originDoc.reader.resolveObject(object);
			}
			
			if ( object instanceof PdfDict)
			{
				PdfDict dict = (PdfDict) object;
				if (dict.entries.containsKey( new PdfName( colorSpaceName ) ) )
				{
					PdfObject obj = (PdfObject) dict.entries.get(new PdfName( colorSpaceName ));
		
					while ( ( obj instanceof PdfIndirectReference ) )
					{
						obj = page.originDoc.reader.resolveObject(obj);
					}
					
					colorSpaceInfo = getViewerColorspace( obj );
				}
			}
			else if (object instanceof PdfName) 
			{
			}
		}
    	
    	return colorSpaceInfo;
    }
    
    protected ColorSpaceInfo getViewerColorspace( Object colorSpace) throws IOException, PdfException
    {
    	// A bare name builds a simple ColorSpaceInfo; an array is classified by its first name
    	// into a ColorSpaceInfo subclass, and unknown names give null.
    	ColorSpaceInfo cs = null;
    	
    	if ( colorSpace instanceof PdfName)
		{
			return new ColorSpaceInfo( colorSpace, this );
		}
		if ( colorSpace instanceof PdfArray )
		{
			if (colorSpaceCache != null)
			{
				if (  (colorSpace instanceof PdfArray) && ( colorSpaceCache.containsKey( new Integer( ((PdfObject) colorSpace).objNumber)))	)
				{
					return (ColorSpaceInfo) colorSpaceCache.get( new Integer( ((PdfObject) colorSpace).objNumber));
				}
			}
			else
				colorSpaceCache = new HashMap();
			
			PdfArray array = (PdfArray) colorSpace;
			List list = array.getList();
			PdfName name = (PdfName) list.get( 0 );
			
			String type = name.getString();
			
			if ( type.equals( "DeviceGray" ) || type.equals( "" ) )				
			{
				cs = new ColorSpaceInfo( (PdfName) list.get( 0 ), this );
			}
			else if ( type.equals( "DeviceRGB" ) || type.equals( LoggerFactory.m("")) )				
			{
				cs = new ColorSpaceInfo( (PdfName) list.get( 0 ), this );
			}
			else if ( type.equals( "DeviceCMYK" ) || type.equals( JBIG2Exception.m("")) )				
			{
				cs = new ColorSpaceInfo( (PdfName) list.get( 0 ), this );	
			}
			else if ( type.equals( "Indexed" ) || type.equals( "" ) )				
			{
				cs = new IndexedColorSpace( colorSpace, this );
			}
			else if ( type.equals( "ICCBased" ) )
			{
				cs = new ICCColorSpace( colorSpace, this );	
			}
			else if (type.equals( "DeviceN" ) )
			{	
				cs = new DeviceNColorSpace( colorSpace, this );				
			}
			else if (type.equals( "Separation" ) )
			{				
				cs = new SeparationColorSpace( colorSpace, this );
			}
			else if ( type.equals( "" ) )
			{
				cs = new CalRGBColorSpace( colorSpace, this );
			}
			else if ( type.equals( "" ) )
			{
				cs = new CalGrayColorSpace( colorSpace, this );
			}
			else if (type.equals( "" ) )
			{
				cs = new LabColorSpace( colorSpace, this );
			}
			else if (type.equals( "Pattern" ))
			{
				cs = new PatternColorSpace( colorSpace, this );
			}
			
    		// Arrays whose getObjectNumber is 0 are not cached and are rebuilt on every call.
    		if (array.getObjectNumber() != 0)
    			colorSpaceCache.put( new Integer( array.getObjectNumber() ), cs);
		}
		
		return cs;
    }
    
    protected String floatArrayToString( float[] array)
    {
    	// null stays null and an empty array becomes []; otherwise the values are written between
    	// brackets with a separator after all but the last, and stringToFloatArray later parses
    	// the result.
    	if ( array == null) return null;
    	if ( array.length > 0 )
    	{	
	    	StringBuffer elementsStr = new StringBuffer();
	    	
	    	elementsStr.append( "[" );
	    	
	    	for ( int i= 0;  i<array.length; i++ )
	    	{
	    		if ( i == ( array.length - 1) )
	    			elementsStr.append( String.valueOf(array[i]) );
	    		else
	    			elementsStr.append( String.valueOf( array[i] ) + LoggerFactory.m("") );
	    	}
	    	
	    	elementsStr.append( "]" );
	    	return elementsStr.toString();
    	}
    	else
    		return "[]";
    }
    
    protected float[] stringToFloatArray( String elements )
    {
    	// Keeps only what lies between the first [ and the last ], then splits it; unparseable
    	// pieces become 0, and an empty body still yields one piece, so [] gives [0.0].
    	int index = 0;
    	
    	// removes square brackets
    	if ( ( index = elements.indexOf( '[' ) ) != -1)
    		elements = elements.substring( index + 1 );
    	
    	if ( ( index = elements.lastIndexOf( ']' ) ) != -1)
    		elements = elements.substring( 0, index );
    	
    	elements = elements.trim();
    	float[] numbers = null;

    	String[] strings = elements.split( JBIG2Exception.m("") );
    	
    	numbers = new float[ strings.length ];

    	for ( int i = 0; i < strings.length; i++ )
	    {
	      	try
	        {
	       		numbers[i] = Float.parseFloat( strings[i] );
	        }
	    	catch ( NumberFormatException e )
	    	{
	    		numbers[i] = 0;
	    	}
	    }
    	
    	return numbers;
    }
    
    protected void createImage( PdfStream xObjectStream ) throws PdfException, IOException
    {
        // One subtype goes to drawFormXObject and another to drawImageXObject with false; any
        // other subtype is ignored.
        PdfName subtype = (PdfName) xObjectStream.getDictionary().getMap().get( new PdfName( "Subtype" ) );
        if ( subtype.getName().equalsIgnoreCase( LoggerFactory.m("") ) )
        {
            drawFormXObject( xObjectStream );
            return;
        }
        if ( subtype.getName().equalsIgnoreCase( JBIG2Exception.m("") ) )
            drawImageXObject( xObjectStream, false );
    }
    
    public void drawXObject( String imageResName ) throws IOException, PdfException
    {
        // Do: finds the resources defining the name, then its XObject entry, inline or behind a
        // reference; only entries that are indirect references are drawn, and any failure while
        // drawing becomes a PdfException with a message from PdfMessages.
        Map resources = getResourceDict( new PdfName( "XObject" ), new PdfName( imageResName.substring( 1 ) ) ).getMap();
        Object xObject = null;
        Object xObjectDict;
        if ( ( xObjectDict = resources.get( new PdfName( "XObject" ) ) ) != null )
        {
            if ( xObjectDict instanceof PdfDict )
            {
                xObject = ((PdfDict) xObjectDict).entries.get( new PdfName( imageResName.substring( 1 ) ) );
            }
            else if ( xObjectDict instanceof PdfIndirectReference )
            {
                xObject = ((PdfDict) page.originDoc.reader.resolveObject( (PdfIndirectReference) xObjectDict ) )
                        .getValue( new PdfName( imageResName.substring( 1 ) ) );
            }

            if ( xObject instanceof PdfIndirectReference )
            {
                try
                {
                    PdfStream xObjectStream = (PdfStream) page.originDoc.reader.resolveObject( (PdfIndirectReference) xObject );
                    createImage( xObjectStream );
                    return;
                }
                catch ( Exception e )
                {
                    throw new PdfException( PdfMessages.getString( JBIG2Exception.m("") ) );
                }
            }
        }
    }
    
    protected ViewerImage processInlineImageStream( PdfStream inlineImageStream ) throws IOException, PdfException
    {
        // The last filter code picks the image class: 6 and 7 get their own classes, anything else
        // the default.
        ViewerImageData imageData = new ViewerImageData( inlineImageStream, true, this );
        int[] filterTypes = imageData.filterTypes;
        if ( filterTypes[filterTypes.length - 1] == 6 )
            return new DctViewerImage( imageData );
        if ( filterTypes[filterTypes.length - 1] == 7 )
            return new SpecialFilterViewerImage( imageData );
        return new DefaultViewerImage( imageData );
    }
    
    protected void decompressStream( PdfStream stream ) throws IOException, PdfException
    {
        // Streams without a Filter entry are left as they are.
        PdfObject filter = (PdfObject) stream.streamDict.entries.get( new PdfName( "Filter" ) );
        if ( filter != null )
            decompByFilters( getDecompFilterType( filter ), stream );
    }
    
    protected int[] getDecompFilterType( Object filterType) throws IOException, PdfException
    {   
    	// FlateDecode maps to 1, LZWDecode 3, RunLengthDecode 4, ASCIIHexDecode 5, DCTDecode 6;
    	// further names map to 2, 7, 8 and 9, and unknown names to 0. A single name gives a
    	// one-element array, an array one code per entry in order, and anything else {0}.
    	int[] filterCodeList = new int[] { 0 };
    	if ( filterType instanceof PdfName )
    	{	
    		String filterName =  ((PdfName)filterType).getString();    	
    		if ( filterName.equals( "FlateDecode" ) || filterName.equals( "" ) )
    			return new int[] { 1 };
    		else if ( filterName.equals( "DCTDecode" ) || filterName.equals( "" ) )
    			return new int[] { 6 };
    		else if ( filterName.equals( "" ) || filterName.equals( "" ) )
    			return new int[] { 2 };
    		else if ( filterName.equals( "LZWDecode" ) || filterName.equals( LoggerFactory.m("")) )
    			return new int[] { 3 };
    		else if ( filterName.equals( "RunLengthDecode" ) || filterName.equals( "" ) )
    			return new int[] { 4 };
    		else if ( filterName.equals( "ASCIIHexDecode" ) || filterName.equals( "" ) )
    			return new int[] { 5 };
    		else if ( filterName.equals( JBIG2Exception.m("") ) || filterName.equals( LoggerFactory.m("")) )
    			return new int[] { 7 };
    		else if ( filterName.equals( JBIG2Exception.m("") ) )
    			return new int[] { 9 };
    		else if ( filterName.equals( LoggerFactory.m("") ) )
    			return new int[] { 8 };
    		return filterCodeList;
    	}
    	if ( filterType instanceof PdfArray)
    	{
    		List filterTypesList = ((PdfArray)filterType).getList();
    		filterCodeList = new int[ filterTypesList.size() ];
    		for ( int i =0; i<filterTypesList.size(); i++)
    		{
    			String filterName =  ((PdfName)filterTypesList.get( i )).getString();
    			if ( filterName.equals( "FlateDecode" ) || filterName.equals( "" ) )
    				filterCodeList[i] = 1;
    			else if ( filterName.equals( "LZWDecode" ) || filterName.equals( JBIG2Exception.m("")) )
    				filterCodeList[i] = 3; 
    			else if ( filterName.equals( "RunLengthDecode" ) || filterName.equals( "" ) )
    				filterCodeList[i] = 4; 
    			else if ( filterName.equals( "DCTDecode" ) || filterName.equals( "" ) )
    				filterCodeList[i] = 6; 
    			else if ( filterName.equals( "" ) || filterName.equals( "" ) )
        			filterCodeList[i] = 2;	
    			else if ( filterName.equals( "ASCIIHexDecode" ) || filterName.equals( "" ) )
    				filterCodeList[i] = 5; 
    			else if ( filterName.equals( LoggerFactory.m("") ) || filterName.equals( JBIG2Exception.m("")) )
    				filterCodeList[i] = 7;
    			else if ( filterName.equals( LoggerFactory.m("") ) )
    				filterCodeList[i] = 9;
    			else if ( filterName.equals( JBIG2Exception.m("") ) )
    				filterCodeList[i] = 8;
    			else
    				filterCodeList[i] = 0;
    		}
    	}
    	
    	return filterCodeList;
    }
    
    protected void decompByFilters( int[] filterCodes, PdfStream stream ) throws IOException, PdfException
    {
        // Codes apply in order: 1 flate, 2 ASCII85, 3 LZW, 4 run-length, 5 ASCII hex, each
        // replacing the stream data; other codes leave it as is. Code 0 stops the chain, so {1, 0,
        // 5} applies only flate.
        for ( int i = 0; i < filterCodes.length; i++ )
        {
            switch ( filterCodes[i] )
            {
            case 0:
                return;
            case 1:
                PdfFlateFilter.decompress( stream );
                break;
            case 2:
                stream.setBuffer( PdfAscii85Filter.decode( stream.getBuffer() ) );
                break;
            case 3:
                new PdfLZWDecoder( stream ).decompress();
                break;
            case 4:
                stream.setBuffer( PdfRunLengthFilter.decode( stream.streamBuffer ) );
                break;
            case 5:
                stream.setBuffer( PdfAsciiHexFilter.decode( stream.getBuffer() ) );
                break;
            default:
                break;
            }
        }
    }
}
