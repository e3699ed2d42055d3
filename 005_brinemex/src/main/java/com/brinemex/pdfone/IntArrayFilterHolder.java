/*
 * Holds either a decoder chosen from an object's filter list or integers read from a PDF array,
 * depending on which constructor is used.
 */
package com.brinemex.pdfone;

import java.io.IOException;
import java.io.Serializable;
import java.util.List;

class IntArrayFilterHolder implements Serializable
{ 
    PdfImageBase filter;
    int index;
    int[] intValues;
    int kind;
    int flags;
    
    /**
     * The decoder is chosen by the last entry in the filter list: 7, 6 and 9 each select their own
     * class, and any other value selects the generic inline image. An empty list throws.
     */
    IntArrayFilterHolder ( PdfObject obj, ContentStreamRenderer r )
       throws IOException, PdfException
    {
      ParserSource object = new ParserSource ( obj, false, r );
      int filterKinds[] = object.filterTypes;
      // clipped is set before any decoder is built from the source.
      object.clipped = true;
      if ( filterKinds[ filterKinds.length - 1] == 7 )
        this.filter = new AesCryptFilter ( object );
      else if ( filterKinds[ filterKinds.length - 1] == 6 )
        this.filter = new ImageDecoder (object ); 
      else if ( filterKinds[ filterKinds.length - 1 ] == 9 )
        this.filter = new JBIG2Image ( object );
      else
      this.filter = new GenericInlineImage ( object );
    }
    
    /**
     * Every element must be a PdfInteger or the cast throws; a null list leaves intValues null.
     */
    IntArrayFilterHolder ( PdfObject pdfArray )
    {
      List ref;
      if ( ( ref = ((PdfArray)pdfArray).getList() ) != null )
      {
          this.intValues = new int[ref.size() ];
          for ( int i = 0, n = 0; i < ref.size(); i++ )
             intValues[ n++ ] = ( (PdfInteger)ref.get(i) ).getInt();
      }
    }
    
   private static final long serialVersionUID = 1L;
}
