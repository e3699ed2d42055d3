/*
 * Turns an interior page-tree node into a dictionary of type Pages and writes it to the document.
 * Before writing, it removes the inheritable names, lists its non-embedded kids as references, and
 * sets Count and, when a parent exists, Parent.
 */
package com.brinemex.pdfone;

import java.io.IOException;
import java.util.ArrayList;

class PdfIntermediatePageNode extends PdfNode
{
	static private final PdfName countName = new PdfName("Count");
	static private final PdfName kidsName = new PdfName("Kids");
	static private final PdfName pagesName = new PdfName("Pages");

	PdfIntermediatePageNode()
	{
		super();
		kids = new ArrayList();
		dict.getMap().put(typeKey, pagesName);
	}

	private PdfIntermediatePageNode(PdfDict dict)
	{
		super(dict);
		kids = new ArrayList();
		this.dict.getMap().put(typeKey, pagesName);
	}

	protected final void writeTo(PdfStdDocument doc) throws IOException, PdfException
	{
		int noOfInheritableNames=PdfStdPage.inheritableNames.size();
		for(int i=0;i<noOfInheritableNames;i++)
		{
			PdfName key=(PdfName)PdfStdPage.inheritableNames.get(i);
			dict.entries.remove(key);
		}

		ArrayList pdfKids=new ArrayList();

		for(int i=0;i<kids.size();i++)
		{
			PdfNode kid=(PdfNode)kids.get(i);
			// Embedded kids are skipped, so Kids may list fewer entries than the kids list holds;
			// each reference uses generation 0.
			if (!kid.embedded)
			{
				int objectNumber=kid.getDict().getObjectNumber();

				pdfKids.add(new PdfIndirectReference(objectNumber, 0));
			}
		}

		dict.getMap().put(kidsName, new PdfArray(pdfKids));

		dict.getMap().put(countName, new PdfInteger(PdfPageTree.countPages(this)));

		if(parent!=null)
		{
			PdfDict parentDict=parent.getDict();
			int parentObjNum=parentDict.getObjectNumber();

			dict.getMap().put(parentKey, new PdfIndirectReference(parentObjNum, 0));
		}

		int objectNumber=dict.getObjectNumber();
		// The start offset is recorded before writing, then advanced by whatever writeObject
		// returns.
		doc.objectOffsets[objectNumber]= doc.offset;
		doc.offset += doc.writer.writeObject(dict);
	}
}
