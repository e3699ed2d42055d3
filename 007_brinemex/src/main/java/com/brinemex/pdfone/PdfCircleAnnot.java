package com.brinemex.pdfone;

import java.awt.Color;
import java.io.IOException;
import java.util.HashMap;

public class PdfCircleAnnot extends PdfSquareAnnot
{

	/**
	 * Default constructor for this class
	 * 
	 *
	 */
    public PdfCircleAnnot()
    {

        super();
        D = 8192;  
        
    }
    public Object clone()
    {
          	
    	PdfCircleAnnot cirAnnot = (PdfCircleAnnot)super.clone();
        return cirAnnot;
    }

    /*
     * Constructor : Just initializes the type
     */
    public PdfCircleAnnot(PdfRect rect, Color color) throws IOException, PdfException
    {

        super(rect, color);
        D = 8192;            
        
    }

    /*
     * Constructor : Just initializes the type
     */
    public PdfCircleAnnot(PdfRect rect, int flags)
            throws IOException, PdfException
    {

        super(rect, flags);
        D = 8192;            
        
    }

    /*
     * Constructor : Just initializes the type
     */
    public PdfCircleAnnot(PdfRect rect, int flags, Color color)
            throws IOException, PdfException
    {

        super(rect, flags, color);
        D = 8192;            
        
    }

    /*
     * Constructor : Just initializes the type
     */
    public PdfCircleAnnot(PdfRect rect, String subject, String contents,
            String title) throws IOException, PdfException
    {

        super(rect, subject, contents, title);
        D = 8192;            
        
    }

    /*
     * Constructor : Just initializes the type
     */
    public PdfCircleAnnot(PdfRect rect, String subject, String contents,
            String title, Color color) throws IOException, PdfException
    {

        super(rect, subject, contents, title, color);
        D = 8192;            
        
    }

    /*
     * Constructor : Just initializes the type
     */
    public PdfCircleAnnot(PdfRect rect, String subject, String contents,
            String title, int flags) throws IOException,
            PdfException
    {

        super(rect, subject, contents, title, flags);
        D = 8192;            
        
    }

    /*
     * Constructor : Just initializes the type
     */
    public PdfCircleAnnot(PdfRect rect, String subject, String contents,
            String title, int flags, Color color)
            throws IOException, PdfException
    {

        super(rect, subject, contents, title, flags, color);
        D = 8192;            
        
    }

    /*
     * Encodes this annotation and sets its subtype to Circle
     */
    protected PdfAnnot encode(AnnotContext context) throws PdfException
    {

        super.encode(context);
        // add the subtype parameters
        ((HashMap) g.getMap()).put(new PdfName("Subtype"), 
        		new PdfName("Circle"));
        
        return this;
    }
    
    

}
