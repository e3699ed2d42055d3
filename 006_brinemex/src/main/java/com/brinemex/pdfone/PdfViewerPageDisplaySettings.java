/*
 * Holds the viewer's page display options (dpi, page layout and view codes, custom column count,
 * gap insets between pages and four flags) and saves and loads them as Java Properties. The dpi
 * and layout setters throw on codes outside their fixed sets. The private parsers apply the same
 * ranges to loaded text and fall back to defaults on missing or bad values. The File overloads of
 * loadSettings and saveSettings open and close a stream and pass it to the stream overloads, all
 * synchronized on this instance. A PageDisplayDialog bound to this object is created in the
 * constructor.
 */
package com.brinemex.pdfone;

import java.awt.Insets;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;
import java.util.StringTokenizer;

public final class PdfViewerPageDisplaySettings {

    /**
     * Decodes a string obfuscated with two alternating XOR keys,
     * working from the last character backwards.
     */
    public static String decodeText(String text) {
        char[] encodedChars = text.toCharArray();
        char[] decodedChars = new char[encodedChars.length];
        char firstKey = (char) 46;
        char secondKey = (char) 31;
            
        // The loop walks from the last index down and handles two characters per pass: the current
        // one with firstKey, the one before it with secondKey. For length 4, indexes 3 and 1 take
        // firstKey and 2 and 0 take secondKey; for length 3, indexes 2 and 0 take firstKey and 1
        // takes secondKey.
        for (int index = encodedChars.length - 1; index >= 0; ) {
            // The post-decrement reads the current slot and moves index in one step, so the guard
            // below stops a read at -1 when the length is odd.
            decodedChars[index] = (char) (encodedChars[index--]	^ firstKey);        
            if (index >= 0) {            
                decodedChars[index] = (char) (encodedChars[index--]	^ secondKey);
            }
        }        
        String decodedString = new String(decodedChars);        
        return decodedString;
    }
        
    /**
     * Null, blank or non-numeric text gives 1, and any other integer, including zero or a negative
     * one, is returned unchanged. The blank test trims but the parse does not, so " 3" fails to
     * parse and gives 1.
     */
    private int parsePageColumns(String text) {
        int pageColumns = 1;
        if (text != null && !text.trim().equals("")) {
            try {
                pageColumns = Integer.parseInt(text);
            } catch (NumberFormatException ex) {
                pageColumns = 1;
            }
        }        
        return pageColumns;
    }
    /**
     * Restores each option to the values used by the field initializers and the constructor. The
     * dialog is left untouched.
     */
    public void reset() {
        dpi = 96;		        
        pageColumnsCustomCount = 1;
        pageLayout = 2;
        pageView = 1;
        gapsBetweenPages = new Insets(4, 4, 4, 4);
        pageLayoutInitAsPerDoc = true;
        showGapsBetweenPages = true;
        showPageBordersWhenNoPageGaps = true;
        showCoverPageDuringSideBySide = false;	        	        
    }
	
    public void setPageLayoutInitAsPerDoc(boolean pageLayoutInitAsPerDoc) {			
        this.pageLayoutInitAsPerDoc = pageLayoutInitAsPerDoc;			
    }
	
    public void setShowPageBordersWhenNoPageGaps(boolean showPageBordersWhenNoPageGaps) {
        this.showPageBordersWhenNoPageGaps = showPageBordersWhenNoPageGaps;			
    }
	
    /**
     * Writes every option as a string property under its own key, with the four gap sides packed
     * into one value.
     */
    public synchronized void saveSettings(java.io.OutputStream os) throws java.io.IOException {		
        Properties prop = new Properties();			
        prop.setProperty(PdfPoint.decodeString(""), String.valueOf(dpi));					
        prop.setProperty(PdfException.decodeString(""), String.valueOf(pageColumnsCustomCount));			
        prop.setProperty("", String.valueOf(pageLayout));			
        prop.setProperty(PdfPoint.decodeString(""), String.valueOf(pageView));
		
        // The sides are appended in top, left, bottom, right order, which is the order
        // parseGapsBetweenPages assigns the tokens back in.
        String gbp = new StringBuffer().append(gapsBetweenPages.top).
           append("").
           append(gapsBetweenPages.left).
           append("").
           append(gapsBetweenPages.bottom).
           append("").
           append(gapsBetweenPages.right).toString();
		
        prop.setProperty(PdfException.decodeString(""), gbp);				
		
        prop.setProperty(PdfPoint.decodeString(""), (pageLayoutInitAsPerDoc ? 
           PdfException.decodeString("") : 
           PdfPoint.decodeString("")));
		
        prop.setProperty(PdfException.decodeString(""), (showGapsBetweenPages ? 
           PdfPoint.decodeString("") : 
           PdfException.decodeString("")));
		
        prop.setProperty(PdfPoint.decodeString(""), (showPageBordersWhenNoPageGaps ? 
           PdfException.decodeString("") : 
           PdfPoint.decodeString("")));
		
        prop.setProperty(PdfException.decodeString(""), (showCoverPageDuringSideBySide ? 
           PdfPoint.decodeString("") : 
           PdfException.decodeString("")));
		
        // Properties.store flushes through this buffer but does not close the stream, so the
        // caller keeps ownership of os.
        BufferedOutputStream bos = new BufferedOutputStream(os);			
        prop.store(bos, 
           PdfPoint.decodeString(""));
	}
	
    /**
     * Only layout codes 1 through 6 are accepted. Any other value throws PdfException and leaves
     * the current layout unchanged.
     */
    public void setPageLayout(int pageLayout) throws PdfException {
        switch(pageLayout) {
            case 1:                			
                this.pageLayout = pageLayout;
                break;
            case 2:                
                this.pageLayout = pageLayout;
                break;								
            case 3:				
                this.pageLayout = pageLayout;
                break;			
            case 4:				
                this.pageLayout = pageLayout;
                break;					
            case 5:							
                this.pageLayout = pageLayout;
                break;			
            case 6:				
                this.pageLayout = pageLayout;
                break;			
            default:
                throw new PdfException(PdfMessages.getString(PdfException.decodeString("")));
       }		
    }
	
    /**
     * The do-while(true) runs exactly once and serves only as a block that can be left early with
     * break. Null or blank text leaves the default of 4 on every side.
     */
    private Insets parseGapsBetweenPages(String text) {
        Insets gap = new Insets(4, 4, 4, 4);		
        do             
        {
            if((text == null || text.trim().equals("")))	
            {               
                break;
            }
            text = text.replaceAll(
               PdfPoint.decodeString(""), "");
            try {
                StringTokenizer st = new StringTokenizer(text, 
                   "");
					
                int top = 4; 
                int left = 4; 
                int bottom = 4; 
                int right = 4;
					
                java.util.List list = new java.util.ArrayList(); 
                int index = 1;
					
                // At most four tokens are read. A non-numeric token becomes 4 rather than
                // aborting, so the list counts the tokens read, not the valid ones.
                while(index <= 4) {                                        
                    if(! st.hasMoreTokens()) {
                        break;
                    }
					
                    String token = st.nextToken();                    
                    if(token != null) {
                        int i = 0;
                        try {
                            i = Integer.parseInt(token);
                        } catch (NumberFormatException nfe) {
                            i = 4;
                        }							
							
                        list.add(new Integer(i));
                    }					
					
                    index++;
                }				
				
                // The tokens are used only when exactly four were read, and any side outside 0 to
                // 100 falls back to 4. For example, tokens 10, x, 200, 5 give insets 10, 4, 4, 5,
                // while only three tokens give 4 on every side.
                if(list.size() == 4) {
                    try { 
                        top = (Integer)list.get(0);
                        left = (Integer)list.get(1);
                        bottom = (Integer)list.get(2);
                        right = (Integer)list.get(3);
													
                        if(top < 0 || top > 100) {
                            top = 4;
                        }								
												
                        if(left < 0 || left > 100) {
                            left = 4;
                        }								
												
                        if(bottom < 0 || bottom > 100) {
                            bottom = 4;
                        }								
												
                        if(right < 0 || right > 100) {
                            right = 4;
                        }
                    } catch(ClassCastException cce) {
                        top = 4; left = 4; bottom = 4; right = 4;
                    } 
						
                    gap = new Insets(top, left, bottom, right);
                } else {
                    gap = new Insets(4, 4, 4, 4);
                }		                 
            } catch(NumberFormatException nfe) 
            {                 
                gap = new Insets(4, 4, 4, 4);
            }        
            break;
        }while(true);		
        return gap;
    }
	
    public boolean isShowGapsBetweenPages() {			
        return showGapsBetweenPages;			
    }
	
    public int getPageView() {			
        return pageView;			
    }
	
    public boolean isShowCoverPageDuringSideBySide() {			
        return showCoverPageDuringSideBySide;			
    }
	
    public boolean isShowPageBordersWhenNoPageGaps() {			
        return showPageBordersWhenNoPageGaps;			
    }
	
    /**
     * The argument must not be null, because its four sides are read before anything else. Mixed
     * values such as 0, 200, 4, 4 are stored as given, with no per-side range check.
     */
    public void setGapsBetweenPages(Insets gapsBetweenPages) {	
        do         
        {
            if( (gapsBetweenPages.top <= 0) && (gapsBetweenPages.left <= 0) && (gapsBetweenPages.bottom <= 0) && (gapsBetweenPages.right <= 0))
            {
                gapsBetweenPages = new Insets(4, 4, 4, 4);
                break;
            }
			 
            if(gapsBetweenPages.top > 100 && gapsBetweenPages.left > 100 && gapsBetweenPages.bottom > 100 && gapsBetweenPages.right > 100) {
               gapsBetweenPages = new Insets(4, 4, 4, 4);					
            } else {
               this.gapsBetweenPages = gapsBetweenPages;
            }
            break;
        }while(true);		 
		
    }
	
    /**
     * Applies the same 1 to 6 range as setPageLayout but falls back to 2 instead of throwing. For
     * example, "7", "x", null or blank text all give 2.
     */
    private int parsePageLayout(String text) {
        int pageLayout = 2;												
        if(text != null && !text.trim().equals(""))	{									
            try {
                pageLayout = Integer.parseInt(text);
                switch(pageLayout) {
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                        break;
                    default:
                        pageLayout = 2;
                }
            } catch (NumberFormatException ex) {                      	
                pageLayout = 2;
            }					
        }				
        return pageLayout;
    }	
	
    public boolean isPageLayoutInitAsPerDoc() {			
        return pageLayoutInitAsPerDoc;
    }
	
    /**
     * Every option is overwritten, so a key missing from the stream resets that option to its
     * parser default instead of keeping the current value. A null stream throws PdfException
     * before anything changes. The stream is not closed here.
     */
    public synchronized void loadSettings(java.io.InputStream is) throws java.io.IOException, PdfException {        		
        if(is != null)		{							
            Properties prop = new Properties();			
            prop.load(is);
            String dpis = prop.getProperty(PdfException.decodeString(""));
            dpi = parseDpi(dpis);			
            dpis = prop.getProperty(PdfPoint.decodeString(""));
            pageColumnsCustomCount = parsePageColumns(dpis);			
            dpis = prop.getProperty(
               "");
            pageLayout = parsePageLayout(dpis);
            dpis = prop.getProperty(
               PdfException.decodeString(""));
            pageView = parsePageView(dpis);
            dpis = prop.getProperty(PdfPoint.decodeString(""));
            gapsBetweenPages = parseGapsBetweenPages(dpis);
            dpis = prop.getProperty(PdfException.decodeString(""));
            // The second argument is the fallback for missing or non-numeric text: 1 makes this
            // flag and the next two default to true, and 0 makes the cover page flag default to
            // false.
            pageLayoutInitAsPerDoc = parseBoolean(dpis, 1);
            dpis = prop.getProperty(PdfPoint.decodeString(""));
            showGapsBetweenPages = parseBoolean(dpis, 1);			
            dpis = prop.getProperty(
               PdfException.decodeString(""));
				
            showPageBordersWhenNoPageGaps = parseBoolean(dpis, 1);
            dpis = prop.getProperty(
               PdfPoint.decodeString(""));
			
            showCoverPageDuringSideBySide = parseBoolean(dpis, 0);			
        } else {             
            throw new PdfException(PdfMessages.getString(PdfException.decodeString("")));			
        }        		
    }
	
    /**
     * Kept to 72, 96 or 110 by setDpi and parseDpi.
     */
    private int dpi = 96;	
    /**
     * Number of columns for the custom count page layout.
     */
    private int pageColumnsCustomCount = 1;	
    /**
     * The current page layout.
     */
    private int pageLayout = 2;
	
    /**
     * The current page view.
     */
    private int pageView = 1;
	
    /**
     * Whether the page layout is initialized from the document.
     */
    private boolean pageLayoutInitAsPerDoc = true;
	
    /**
     *  The top, left, bottom and right gaps between the pages,
     *  each between 0 and 100.
     */
    private Insets gapsBetweenPages = null;
	
    /**
     *  Show/hide gaps between pages.
     */

    private boolean showGapsBetweenPages = true;
	
    /**
     * True, if page borders are drawn when there
     * are no gaps between pages.
     */
    private boolean showPageBordersWhenNoPageGaps = true;
	
    /**
     * Defaults to false in its initializer, in reset and in loadSettings, unlike the other three
     * flags, which default to true.
     */
    private boolean showCoverPageDuringSideBySide = false;
			
    /**
     * The page display settings dialog.
     */
    private PageDisplayDialog pageDisplayDialog;

    /**
     * The gap field starts null and gets its default of 4 per side here. The dialog is built with
     * this instance, and showPageDisplaySettingsDialog and disposeDialog later pass calls on to
     * it.
     */
    public PdfViewerPageDisplaySettings() {
        gapsBetweenPages = new Insets(4, 4, 4, 4);		
        pageDisplayDialog = new PageDisplayDialog(this);
    }
	
    /**
     * A null file throws PdfException. An existing path that is not a regular file or is not
     * writable returns silently with nothing written. Otherwise FileOutputStream opens or creates
     * the file, and the finally block closes the stream even if writing throws.
     */
    public synchronized void saveSettings(java.io.File file) throws java.io.IOException, PdfException {
        if(file == null) {
            throw new PdfException(PdfMessages.getString(PdfPoint.decodeString("")));
        }
		
        if(file.exists()) {            
            if(! file.isFile() || ! file.canWrite()) {
                return;
            } 
        }
		
        java.io.OutputStream os = null;
        os = new BufferedOutputStream(new FileOutputStream(file));
        try {
            saveSettings(os);
        } finally {
            os.close();
        }
    }
	
    public Insets getGapsBetweenPages() {			
        return gapsBetweenPages;			
    }
	
    /**
     * Only 72, 96 or 110 are accepted. Other values throw PdfException and leave dpi unchanged.
     */
    public void setDpi(int dpi) throws PdfException {
        switch(dpi) {
            case 72:								
                this.dpi = dpi;
                break;
            case 96:				
                this.dpi = dpi;
                break;
            case 110:
                this.dpi = dpi;				
                break;
            default:
                throw new PdfException(PdfMessages.getString(PdfException.decodeString("")));
       }							
    }
	
    public int getPageColumnsCustomCount() {			
        return pageColumnsCustomCount;			
    }
	
    public int getDpi() {			
        return dpi;
    }

    protected void disposeDialog() {
        pageDisplayDialog.dispose();
    }
		
    /**
     * The text is read as an integer, and any value above zero means true. For example, "1" gives
     * true, and "0" or "-2" give false. Missing or non-numeric text uses defaultValue, so a
     * default of 1 gives true and 0 gives false.
     */
    private boolean parseBoolean(String text, int defaultValue) {
        int value = defaultValue;
        if(text != null && !text.trim().equals("")) {
            try {
                value = Integer.parseInt(text);
            } catch (NumberFormatException ex) {				
                value = defaultValue;
            }
        }		
        if(value > 0) {			
            return true;
        } else {			
            return false;
        }
    }
	
    /**
     * Keeps view codes 1 to 3. Any other integer, and also null, blank or non-numeric text, gives
     * 1.
     */
    private int parsePageView(String text) {        
        int pageView = 1;
        if(text != null && !text.trim().equals("")) {
            try {
                pageView = Integer.parseInt(text);
					
                switch(pageView) {
                    case 1:
                    case 2:
                    case 3:
                        break;
                    default:
                        pageView = 1;
                }
					
            } catch (NumberFormatException ex) {
                pageView = 1;
            }
        }

        return pageView;
    }

    /**
     * A null file throws PdfException. A missing, non-regular or unreadable file returns without
     * changing any option. Otherwise the buffered stream is closed in finally, even if loading
     * throws.
     */
    public synchronized void loadSettings(java.io.File file) throws PdfException, java.io.IOException {
        if(file == null) {            
            throw new PdfException(PdfMessages.getString(PdfPoint.decodeString("")));
        }
		
        if(! file.exists() || ! file.isFile() || ! file.canRead()) {
            return;            
        }
        java.io.InputStream is = null;
        is = new BufferedInputStream(new FileInputStream(file));		
        try {
            loadSettings(is);
        } finally {
            is.close();
        }
    }
	
    /**
     * Codes 1 to 3 are stored as given. Other values store 4 instead of throwing as setDpi and
     * setPageLayout do.
     */
    public void setPageView(int pageView) {		
        switch(pageView) {
            case 1:		
                this.pageView = pageView;
                break;
            case 2:		
                this.pageView = pageView;
                break;
            case 3:				
                this.pageView = pageView;
                break;
            default:
                this.pageView = 4;
        }
		
    }
	
    /**
     * Non-numeric text becomes 96 before the switch, and any integer other than 72, 96 or 110 is
     * then replaced by 96. For example, "110" stays 110 and "100" gives 96.
     */
    private int parseDpi(String text) {        
        int dpi = 96;
        if(text != null && !text.trim().equals("")) {
            try {
                dpi = Integer.parseInt(text);
            } catch (NumberFormatException ex) {
                dpi = 96;
            }
				
            switch(dpi) {
                case 72:                                        
                    break;
                case 96:
                case 110:
                    break;	
                default:
                    dpi = 96;
            }			
        }        
        return dpi;
    }	

    public void showPageDisplaySettingsDialog(boolean visible) {		
        pageDisplayDialog.showDialog(visible);		
    }
	
    /**
     * Stores the count as given, with no range check, as parsePageColumns also does.
     */
    public void setPageColumnsCustomCount(int columns) {		
        this.pageColumnsCustomCount = columns;		
    }
	
    public void setShowGapsBetweenPages(boolean showGap) {		
        this.showGapsBetweenPages = showGap;		
    }
	
    public int getPageLayout() {		
        return pageLayout;		
    }
	
    public void setShowCoverPageDuringSideBySide(boolean showCoverPageDuringSideBySide) {
        this.showCoverPageDuringSideBySide = showCoverPageDuringSideBySide;
    }

}
