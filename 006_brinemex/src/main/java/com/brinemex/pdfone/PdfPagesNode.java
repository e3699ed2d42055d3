/*
 * Represents an intermediate page-tree node and writes its dictionary to the output. write
 * rebuilds the Kids array from the children that are not deleted, recomputes Count through
 * PdfNodeCounter, and links the Parent. It then records the object's byte offset and emits it.
 */
package com.brinemex.pdfone;

import java.io.IOException;
import java.util.ArrayList;

class PdfPagesNode extends PdfTreeNode
{

  private static final PdfName kidsKey = new PdfName("Kids");
  private static final PdfName countKey = new PdfName("Count");
  private static final PdfName pagesType = new PdfName("Pages");

  PdfPagesNode()
  {
    childList = new ArrayList();
    dict.getMap().put(TYPE, pagesType);
  }

  PdfPagesNode(PdfDict pdfdict)
  {
    super(pdfdict);
    childList = new ArrayList();
    dict.getMap().put(TYPE, pagesType);
  }

  protected void write(PdfStdDocument pdfstddocument)
    throws IOException, PdfException
  {
    // Keys listed in AppearanceContext.excludedKeys are removed from the dictionary before it is
    // written.
    for(int k1 = 0, k2 = AppearanceContext.excludedKeys.size(); k1 < k2; k1++)
    {
      PdfName pdfname = (PdfName)AppearanceContext.excludedKeys.get(k1);
      dict.m.remove(pdfname);
    }

    ArrayList arraylist = new ArrayList();
    int i = 0;
    do
    {
      if(i >= childList.size())
        break;
      PdfTreeNode pdftreenode = (PdfTreeNode)childList.get(i);
      if(!pdftreenode.deleted)
      {
        // Children are referenced by object number with generation 0. Deleted children are left
        // out, so Kids can be shorter than childList.
        PdfIndirectReference pdfindirectreference = new PdfIndirectReference(pdftreenode.getDict().getObjectNumber(), 0);
        arraylist.add(pdfindirectreference);
      }
      i++;
    } while(true);
    dict.getMap().put(kidsKey, new PdfArray(arraylist));
    int j = PdfNodeCounter.count(this);
    dict.getMap().put(countKey, new PdfInteger(j));
    if(parent != null)
    {
      PdfDict pdfdict = parent.getDict();
      int l = pdfdict.getObjectNumber();
      PdfIndirectReference pdfindirectreference1 = new PdfIndirectReference(l, 0);
      dict.getMap().put(PARENT, pdfindirectreference1);
    }
    int l1 = dict.getObjectNumber();
    // The offset is stored before writing so the cross-reference entry points at the object's
    // first byte; bytesWritten then advances by the length reported.
    pdfstddocument.offset[l1] = pdfstddocument.bytesWritten;
    PdfDict pdfdict1 = dict;
    int k = pdfstddocument.writer.writeIndirectObject(pdfdict1);
    pdfstddocument.bytesWritten += k;
  }
}
