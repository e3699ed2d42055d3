/*
 * Gathers the text elements of one line of a page, keyed by their start X in a sorted map, and
 * turns them into text. addElement fills the map and raises lineHeight to the tallest element
 * seen. layoutText walks the elements in ascending X and builds the text field. In the same order
 * it fills charBounds with each element's character rectangles and a zero-height rectangle for
 * each space it inserts; getBoundingRectForMatchString indexes that list by character range, so
 * layoutText must run first. buildText makes a padded plain-text form that writeTo and appendTo
 * emit after a run of line breaks.
 */
package com.brinemex.pdfone;

import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * For this internal -- Not for Public use
 * @exclude
 */
class PendingRedaction  {
	/**
	 * Returns true only for the characters listed below. Any other character, such as '-' or a
	 * newline, gives false.
	 */
	protected static boolean isValidWholeWordDelimiter( char c ){
		boolean isDelimiter = false;
		switch( c ){
		case ' ':
		case '\t':
		case '\u2018':	//left single quote
		case '\u2019':	//right single quote
		case '\u201C':	//left double quote
		case '\u201D':	//right double quote
		case '.':
		case '{':
		case '}':
		case ',':
		case '!':
		case ';':
		case ':':
		case '[':
		case ']':
		case '(':
		case ')':
		case '<':
		case '>':
		case '\'':
		case '"':
			isDelimiter = true;
			break;
		default:
			break;
		}
		return isDelimiter;
	}
	
	/*
	 * Estimates the line spacing and the number of line breaks to
	 * write before the text
	 */
	void writeTo( Writer writer , double startX , double lineSpaceHint, boolean forHTML ) throws IOException{
		int noOfLines;
		double lineSpace;
		// The line space is the hint only when the hint is nonzero and below lineHeight; otherwise
		// it is lineHeight.
		double remainingWidth = pageWidth - startX;
		//estimate the line space
		if( lineSpaceHint == 0 ){
			lineSpace = lineHeight;
		}else if( lineSpaceHint < lineHeight ){
			lineSpace = lineSpaceHint;
		}else{
			lineSpace = lineHeight;
		}
		
		//find how many lines fit in
		double linesBetween = remainingWidth/(double)lineSpace;
		int roundedLinesBetween = (int)( remainingWidth/(double)lineSpace );
		// A fraction of at least 0.1 rounds up. With pageWidth 600, startX 100 and lineSpace 12,
		// 500/12 = 41.67 gives 42 lines, while 41.05 would stay at 41.
		if( (linesBetween - roundedLinesBetween) >= 0.1 ) roundedLinesBetween++;
		if( roundedLinesBetween == 0 ) roundedLinesBetween = 1;
		noOfLines = roundedLinesBetween;
		// HTML output is capped at two line breaks, however many lines would fit.
		if( forHTML && (noOfLines > 2 ) ){
			noOfLines = 2;
		}
		int i = 0;
		while( i < noOfLines ){
			writer.write( "\r\n" );
			i++;
		}
		//write the text
		writer.write( buildText() );
	}
	
	/**
	 * Differs from writeTo in three ways: any nonzero hint is used as the line space even when it
	 * exceeds lineHeight, the fraction must be strictly above 0.1 to round up, and there is no
	 * cap. Each line break is added as its own list entry, followed by the text.
	 */
	void appendTo( ArrayList textCollector , double startX , double lineSpaceHint ) throws IOException{
		int noOfLines;
		double lineSpace;
		double remainingWidth = pageWidth - startX;
		//estimate the line space
		if( lineSpaceHint == 0 ){
			lineSpace = lineHeight;
		} else {
			lineSpace = lineSpaceHint;
		}
		//find how many lines fit in
		double linesBetweenFloat = remainingWidth/lineSpace;
		int roundedLinesBetween = (int)( remainingWidth/lineSpace );
		if( (linesBetweenFloat - roundedLinesBetween) > 0.1 ) roundedLinesBetween++;
		if( roundedLinesBetween == 0 ) roundedLinesBetween = 1;
		noOfLines = roundedLinesBetween;
		int i = 0;
		while( i < noOfLines ){
			i++;
			textCollector.add( "\r\n" );
		}
		//write the text
		String line = buildText();
		textCollector.add( line );
	}

	public String toString(){
		// The constructor sets text, so toString returns it, or the layoutText result once that
		// has run.
		if( text != null ){
			return text;
		}
		return super.toString();
	}
	
	int pageIndex;
	String text;
	double startX;
	/**
	 * Each value is either a single PdfPageTextElement or, when several elements share a start X,
	 * an ArrayList of them in the order they were added.
	 */
	SortedMap elementsByX;
	/**
	 * Built by layoutText in step with text.
	 */
	ArrayList charBounds;
	double lineHeight;
	double pageWidth;
	
	PendingRedaction( int _pageIndex , double pageWidth ){
		this.pageIndex = _pageIndex;
		this.pageWidth = pageWidth;
		this.elementsByX = new TreeMap();
		this.text = "";
		charBounds = new ArrayList();
	}
	
	/**
	 * The first element at an X is stored alone; a second one turns the entry into a list, and
	 * later ones are appended to that list.
	 */
	void addElement( PdfPageTextElement ele ){	
		Double startX = new Double ( ele.position.getX() );
		Object elementsAtSameStartX = elementsByX.get( startX );
		if( elementsAtSameStartX == null ){
			elementsByX.put( startX , ele );
		}else if( elementsAtSameStartX instanceof PdfPageTextElement ){
			ArrayList collisionCollector = new ArrayList();
			collisionCollector.add( elementsAtSameStartX );
			collisionCollector.add( ele );
			elementsByX.put( startX, collisionCollector );
		}else{
			ArrayList collisionCollector = (ArrayList)elementsAtSameStartX;
			collisionCollector.add( ele );
		}
		
		if( this.lineHeight < ele.getBoundingRect().getHeight() ){
			//the tallest element gives the line height
			this.lineHeight = ele.getBoundingRect().getHeight();
		}
	}
	
	/**
	 * Visits elements in ascending start X, and elements sharing an X in insertion order. Before
	 * each element it pads with spaces for the gap to the previous element's right edge, using the
	 * rectangles that include character spacing. A failed rectangle lookup gives -1, which skips
	 * padding.
	 */
	String buildText(){
		Object obj;
		Iterator itr = elementsByX.values().iterator();
		StringBuffer buffer = new StringBuffer();
		double prevElementSPos = -1;
		PdfPageTextElement ele = null;
		ArrayList collisions;
		Rectangle2D charBound;
		Point2D.Double pos1;
		Point2D.Double pos2;
		double distance;
		while( itr.hasNext() ){
			obj = itr.next();
			if( obj instanceof PdfPageTextElement ){
				ele = (PdfPageTextElement)obj;
				//pad with spaces for the gap before the element
				double gap;
				try{
					gap = ((Rectangle2D)ele.charBoundingRectsWithCharSpace.get(0)).getX();
				}catch(ArrayIndexOutOfBoundsException e){
					gap = -1;
				}
				if( prevElementSPos == -1 ){
					// With no previous element, the gap from x = 0 is padded. For example, a gap
					// of 25 with characterSpacing 5 gives ceil(5.0) = 5 spaces.
					if( gap > ele.characterSpacing ){
						int charSpaces = (int)Math.ceil( gap / ele.characterSpacing );
						// A characterSpacing of 0 makes the quotient infinite, and the int cast
						// turns that into Integer.MAX_VALUE, so the font-size space width is used
						// instead.
						if( charSpaces == Integer.MAX_VALUE ){
							charSpaces = (int)Math.ceil( gap / PdfTextPageRenderer.spaceWidthForFontSize( (int)ele.getScaledFontSize() ) );
						}
						for( int i = 0; i < charSpaces; i++ )
							buffer.append( ' ' );
					}
				}else if( gap != -1 ) {
					pos1 = new Point2D.Double( prevElementSPos , 0 );
					pos2 = new Point2D.Double( gap , 0 );
					// Only the horizontal distance counts, since both points lie on y = 0. A
					// previous end of 50, a start of 62 and characterSpacing 4 give ceil(3.0) = 3
					// spaces.
					distance = pos2.distance( pos1 );
					if( distance > ele.characterSpacing ){
						int charSpaces = (int)Math.ceil( distance / ele.characterSpacing );
						if( charSpaces == Integer.MAX_VALUE ){
							charSpaces = (int)Math.ceil( gap / PdfTextPageRenderer.spaceWidthForFontSize( (int)ele.getScaledFontSize() ) );
						}
						for( int i = 0; i < charSpaces; i++ )
							buffer.append( ' ' );
					}
				}
				
				//spread the characters out when the char space exceeds the element's spacing
				boolean isWriterChs = ele.getTextState().getCharSpace() > ele.characterSpacing;
				// Each character is followed by a space, so "ab" becomes "a b ".
				if( isWriterChs ){
					for (int i = 0; i < ele.text.length(); i++){
						buffer.append(ele.text.charAt(i));
						buffer.append( ' ' );
					}
				}else{
					buffer.append( ele.text );
				}
				try{
					charBound = (Rectangle2D)ele.charBoundingRectsWithCharSpace.get( ele.charBoundingRectsWithCharSpace.size() -1 );
					// The right edge of the last character rectangle becomes the reference for the
					// next gap; -1 makes the next element pad as if it came first.
					prevElementSPos = charBound.getX() + charBound.getWidth();
				}catch(ArrayIndexOutOfBoundsException e){
					prevElementSPos = -1;
				}
			}else{
				//collision
				collisions = (ArrayList)obj;
				// Each element sharing this X is handled with the same padding and text rules, and
				// prevElementSPos carries from one to the next.
				for( int j = 0; j < collisions.size(); j++ ){
					ele = (PdfPageTextElement)collisions.get(j);
					
					double gap;
					try{
						gap = ((Rectangle2D)ele.charBoundingRectsWithCharSpace.get(0)).getX();
					}catch(ArrayIndexOutOfBoundsException e){
						gap = -1;
					}
					if( prevElementSPos == -1 ){
						if( gap > ele.characterSpacing ){
							int charSpaces = (int)Math.ceil( gap / ele.characterSpacing );
							if( charSpaces == Integer.MAX_VALUE ){
								charSpaces = (int)Math.ceil( gap / PdfTextPageRenderer.spaceWidthForFontSize( (int)ele.getScaledFontSize() ) );
							}
							for( int i = 0; i < charSpaces; i++ )
								buffer.append( ' ' );
						}
					}else if( gap != -1 ) {
						pos1 = new Point2D.Double( prevElementSPos , 0 );
						pos2 = new Point2D.Double( gap , 0 );
						distance = pos2.distance( pos1 );
						if( distance > ele.characterSpacing ){
							int charSpaces = (int)Math.ceil( distance / ele.characterSpacing );
							if( charSpaces == Integer.MAX_VALUE ){
								charSpaces = (int)Math.ceil( gap / PdfTextPageRenderer.spaceWidthForFontSize( (int)ele.getScaledFontSize() ) );
							}
							for( int i = 0; i < charSpaces; i++ )
								buffer.append( ' ' );
						}
					}
					
					//spread the characters out when the char space exceeds the element's spacing
					boolean isWriterChs = ele.getTextState().getCharSpace() > ele.characterSpacing;
					if( isWriterChs ){
						for (int i = 0; i < ele.text.length(); i++){
							buffer.append(ele.text.charAt(i));
							buffer.append( ' ' );
						}
					}else{
						buffer.append( ele.text );
					}
					try{
						charBound = (Rectangle2D)ele.charBoundingRectsWithCharSpace.get( ele.charBoundingRectsWithCharSpace.size() -1 );
						prevElementSPos = charBound.getX() + charBound.getWidth();
					}catch(ArrayIndexOutOfBoundsException e){
						prevElementSPos = -1;
					}
				}
			}
			
			
			continue;
		}
		return buffer.toString();
	}
	 
	/**
	 * Uses the rectangles without character spacing and inserts at most one space per gap, unlike
	 * the padding in buildText.
	 */
	void layoutText(){
		Object obj;
		Iterator itr = elementsByX.values().iterator();
		StringBuffer buffer = new StringBuffer();
		double prevElementSPos = -1;
		PdfPageTextElement ele = null;
		ArrayList collisions;
		Rectangle2D charBound;
		Point2D.Double pos1;
		Point2D.Double pos2;
		float fontSize = 0;
		double distance;
		while( itr.hasNext() ){
			obj = itr.next();
			if( obj instanceof PdfPageTextElement ){
				ele = (PdfPageTextElement)obj;
				//insert a space where there is a gap to the previous element
				double gap;
				try{
					gap = ((Rectangle2D)ele.charBoundingRects.get(0)).getX();
				}catch(IndexOutOfBoundsException e){
					gap = -1;
				}
				// No space is inserted before the first element or after a collision, because
				// prevElementSPos is then -1.
				if( prevElementSPos != -1 && gap != -1 ){
					pos1 = new Point2D.Double( prevElementSPos , 0 );
					pos2 = new Point2D.Double( gap , 0 );
					distance = pos2.distance( pos1 );
					// A change of font size inserts a space even when the elements touch. The
					// space's rectangle starts at the previous right edge, is as wide as the gap
					// and has zero height, keeping charBounds in step with text.
					if( ele.getFontSize() != fontSize ) {
						//a font size change is treated as a word break
						buffer.append( ' ' );
						Rectangle2D.Double rect = new Rectangle2D.Double( prevElementSPos , ele.position.getY() , distance , 0 );
						charBounds.add( rect );
					}else if( distance > ele.characterSpacing ){
						buffer.append( ' ' );
						Rectangle2D.Double rect = new Rectangle2D.Double( prevElementSPos , ele.position.getY() , distance , 0 );
						charBounds.add( rect );
					}
				}
				
				buffer.append( ele.text );
				charBounds.addAll( ele.getCharBoundingRects() );
				fontSize = ele.getFontSize();
				try{
					charBound = (Rectangle2D)ele.charBoundingRects.get( ele.charBoundingRects.size() -1 );
					prevElementSPos = charBound.getX() + charBound.getWidth();
				}catch(ArrayIndexOutOfBoundsException e){
					prevElementSPos = -1;
				}
			}else{
				//collision
				prevElementSPos = -1;
				fontSize = 0;
				collisions = (ArrayList)obj;
				for( int j = 0; j < collisions.size(); j++ ){
					ele = (PdfPageTextElement)collisions.get(j);
					buffer.append( ele.text );
					charBounds.addAll( ele.getCharBoundingRects() );
				}
			}
			
		}
		text = buffer.toString();
		// startX is left unchanged when no character rectangles were collected.
		if( !charBounds.isEmpty() ){
			Rectangle2D startCharRect = (Rectangle2D)charBounds.get(0);
			startX = startCharRect.getX();
		}
	}
	
	/**
	 * Returns a PdfBoundingRect for the characters in the given range of charBounds.
	 */
	protected PdfBoundingRect getBoundingRectForMatchString(int startIndexInclusive, int endIndexExclusive) {
		ArrayList charRects = new ArrayList();
		GeneralPath myPath = new GeneralPath();
		// Only the end index is clamped to the list size; the start index is used as given.
		if( endIndexExclusive > charBounds.size() ) endIndexExclusive = charBounds.size();
		for( int i = startIndexInclusive; i < endIndexExclusive; i++ ){
			// Clones the rectangles so the returned list does not share objects with charBounds.
			// For the range 2 to 5 these are rectangles 2, 3 and 4, and the result's bounds are
			// the box that encloses all of them.
			Rectangle2D foundBoundsClone = (Rectangle2D)((Rectangle2D) charBounds.get( i )).clone();
			charRects.add( foundBoundsClone );
			myPath.append(foundBoundsClone, true);
		}
		myPath.closePath();
		PdfBoundingRect pageBound;
		return pageBound = new PdfBoundingRect( pageIndex , myPath.getBounds2D() , charRects , this.pageWidth );
	}
}
