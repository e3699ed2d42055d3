package com.brinemex.pdfone;

import java.io.IOException;
import java.nio.ByteBuffer;

class IndexedColorSpace extends BaseColorSpace
{
  public IndexedColorSpace(Object indexedObj, PdfContentRenderer cr) throws IOException, PdfException
  {
    super(indexedObj, cr);
    parseIndexedArray((PdfArray)indexedObj, cr);
  }

  void parseIndexedArray(PdfArray indexedObject, PdfContentRenderer cr) throws PdfException, IOException
  {
    //PdfDocument.getObject() and PdfContentRenderer.getObject() will be same for index colorspace.
    //In case if we get an indirect reference of PdfStream then we have to get it from Content Renderer.
    PdfObject indexedLookUpType = cr.getObject((PdfObject)indexedObject.getList().get(3)); 

    if(indexedLookUpType instanceof PdfStream)
    {
      colorStream = (PdfStream)indexedLookUpType;
      PdfObject filterObj = (PdfObject) colorStream.streamDict.dictMap.get(new PdfName("Filter"));

      if (filterObj != null)
      {
        int filterType = cr.getDecompFilterType(filterObj);
        cr.decompByFilters(filterType, colorStream);
      }
    }
    else if(indexedLookUpType instanceof PdfString)
    {
      PdfString indexedString = (PdfString)indexedLookUpType;
      //we need to use the string underlying the PdfTextString.
      //else the lookup table might have incorrect values.
      byte[] encodedCIDStringBytes = null;
      if (indexedString.stringType == 12)
      {
        PdfTextString text = (PdfTextString)indexedString;
        String str = text.getAsNoramlString();
        encodedCIDStringBytes = PdfString.toBytes(str);
      }
      else
      {
        encodedCIDStringBytes = PdfString.toBytes(indexedString.getString());
      }
      ByteBuffer b = ByteBuffer.wrap(encodedCIDStringBytes);
      colorStream = new PdfStream();
      colorStream.setBuffer(b);
    }

    pendingMode = ((PdfNumber) indexedObject.getList().get(2)).getInt();

    PdfObject indexedColorSpaceType = (PdfObject)indexedObject.getList().get(1);

    if(indexedColorSpaceType instanceof PdfName)
      setBaseColorspaceName((((PdfName) indexedColorSpaceType).getString()), true);
    else if (indexedColorSpaceType instanceof PdfIndirectReference)
      processCIEbasedColorspace(((PdfContentRenderer)cr).getObject(indexedColorSpaceType), true);
    else if (indexedColorSpaceType instanceof PdfArray)
      processCIEbasedColorspace(indexedColorSpaceType, true);
  }

}
