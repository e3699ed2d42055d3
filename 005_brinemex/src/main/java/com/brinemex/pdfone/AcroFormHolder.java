/*
 * Keeps a catalog dictionary and, before it is written, rebuilds its AcroForm entry from up to
 * three inputs: the document's own form dictionary (acroFormDict), the map returned by
 * doc.getAcroFormMap(), and the documents queued in doc.acroFormsToMerge. writeReferences is the
 * entry point: it calls writeAcroForm, which either hands off to mergeAcroForms or combines the
 * first two inputs itself, and then updates indirect references for every non-null value in
 * pendingRefs. Every path passes copied values through doc.updateIndirectRefs before storing them.
 * write only serialises dict, so writeReferences has to run first for the rebuilt entry to be
 * written.
 */
package com.brinemex.pdfone;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Wraps the catalog dictionary and the form state that is merged into it.
 */
class AcroFormHolder extends PdfObject
{
	PdfDict dict;
	/**
	 * Values here get their indirect references updated in writeReferences; keys are ignored.
	 */
	HashMap pendingRefs;
	PdfDict acroFormDict;
	/**
	 * Filled on the first removeFieldRef call and reused after that.
	 */
	List fieldList;
	/**
	 * Works as a set of catalog key names; each value is the placeholder PdfNull.DUMMY.
	 */
	static HashMap reservedKeys = new HashMap();
	String cachedString;
	
	synchronized void setDict(PdfDict dict)
	{
		this.dict = dict;
	}
	
	/**
	 * The cached value is reused once it is non-null. With no form dictionary, an empty string is
	 * cached. If the form dictionary exists but lacks the entry, null is returned and nothing is
	 * cached, so the next call looks it up again. A present entry must resolve to a PdfString, or
	 * the cast fails.
	 */
	String readCachedString(PdfStdDocument doc)
	throws IOException, PdfException
	{
		if (cachedString != null)
			return (cachedString);
		else if (acroFormDict != null)
		{
			PdfName key = new PdfName("");
			PdfObject o = null;
			if ((o = doc.reader.resolveObject(acroFormDict.getValue(key))) != null)
				cachedString = (((PdfString) o).getString());
		}
		else
			cachedString = ("");
		return (cachedString);
	}
	
	synchronized PdfDict getDict()
	{
		return dict; 
	}
	
	/**
	 * Chooses among three cases: a pending merge list wins; with no form map, the own form is
	 * copied into the catalog; otherwise the form map is combined with the own form, if there is
	 * one.
	 */
	void writeAcroForm(PdfStdDocument doc) 
	throws IOException, PdfException
	{
		HashMap formMap = doc.getAcroFormMap();
		if (doc.acroFormsToMerge != null)
		{
			// create acro form from all acro forms: dest doc, source docs and 
			// import form
			mergeAcroForms(doc, formMap);
		}
		else if (formMap == null)
		{
			if (acroFormDict != null)
			{
				// References are updated before the dictionary is placed under AcroForm.
				doc.updateIndirectRefs(doc, acroFormDict, true);
				dict.entries.put(new PdfName("AcroForm"), acroFormDict);
			}
		}
		else
		{
			if (acroFormDict == null)
			{
				// a AcroForm is created in a doc which does not have a AcroForm on its own
				dict.entries.put(new PdfName("AcroForm"), new PdfDict(formMap));
			}
			else
			{
				// a AcroForm is being imported into a doc which has a AcroForm on its own
				HashMap acroMap = new HashMap();
				
				PdfName k = new PdfName("Fields");
				// The combined field list holds the own fields first, then the form map's fields.
				// A missing own Fields entry starts the list empty.
				PdfArray destArray = (PdfArray) doc.reader
				.resolveObject(acroFormDict.getValue(k));
				doc.updateIndirectRefs(doc, destArray, true);
				List destList = 
					(destArray == null) ? new ArrayList() : destArray.getList();

				// The form map must hold a Fields array here, or this line throws.
				List srcList = ((PdfArray) formMap.get(k)).getList();
				destList.addAll(srcList);
				
				acroMap.put(k, new PdfArray(destList));
				
				PdfName fontKey = new PdfName("Font");
				PdfName dr = new PdfName("");
				PdfDict destDRDict = (PdfDict) doc.reader.resolveObject(acroFormDict.getValue(dr));
				Map ppDRDict, destDRMap = null, fontMap = null;
				PdfObject destDRFontKey;
				// The own font dictionary under dr is resolved and put back as a direct copy, so
				// its entries can be extended in place.
				if (destDRDict != null)
				{
					destDRMap = destDRDict.getMap();
					destDRFontKey = (PdfObject) destDRMap.get(fontKey);
					if (destDRFontKey != null)
					{
						PdfDict tempRef = (PdfDict) doc.reader.resolveObject(destDRFontKey);
						PdfDict tmpDRDict = new PdfDict(tempRef.entries);
						destDRDict.entries.put(fontKey, tmpDRDict);
						doc.updateIndirectRefs(doc, destDRDict, true);
						fontMap = ((PdfDict)destDRMap.get(fontKey)).entries;
					}
				}
				if (fontMap == null)
					fontMap = new HashMap();
				// Font entries from the form map are applied last, so they win on equal names. For
				// example, own {F1, F2} plus imported {F2, F3} gives F1, the imported F2, and F3.
				ppDRDict = ((PdfDict)formMap.get(dr)).getMap();
				PdfDict tempRef = (PdfDict) ppDRDict.get(fontKey);
				Map tempMap = tempRef.entries;
				fontMap.putAll(tempMap);
				
				if (destDRMap == null)
				{
					destDRMap = new HashMap();
				}
				destDRMap.put(fontKey, new PdfDict(fontMap));
				acroMap.put(dr, new PdfDict(destDRMap));
				
				// NeedAppearances is taken only from the form map. The next key is copied from the
				// form map even when its value is null.
				PdfName k1 = new PdfName("NeedAppearances");
				PdfObject s1 = (PdfObject) formMap.get(k1);
				if (s1 != null)
					acroMap.put(k1, s1);
				
				k1 = new PdfName("");
				s1 = (PdfObject) formMap.get(k1);
				acroMap.put(k1, s1);

				k1 = new PdfName("");
				s1 = (PdfObject) doc.reader.resolveObject(acroFormDict.getValue(k1));
				doc.updateIndirectRefs(doc, s1, true);
				if (s1 != null)
					acroMap.put(k1, s1);
				
				k1 = new PdfName(PdfBoundingRect.decodeString(""));
				s1 = (PdfObject) doc.reader.resolveObject(acroFormDict.getValue(k1));
				doc.updateIndirectRefs(doc, s1, true);
				if (s1 != null)
					acroMap.put(k1, s1);
				
				k1 = new PdfName(PdfAction.decodeString(""));
				s1 = (PdfObject) doc.reader.resolveObject(acroFormDict.getValue(k1));
				doc.updateIndirectRefs(doc, s1, true);
				if (s1 != null)
					acroMap.put(k1, s1);				
				
				acroMap.remove(new PdfName(PdfBoundingRect.decodeString("")));
				dict.entries.put(new PdfName("AcroForm"), new PdfDict(acroMap));
				// Perms is dropped from the catalog whenever a combined form is written.
				dict.entries.remove(new PdfName("Perms"));
			}
		}
	}
	
	/**
	 * The holder takes the object number of the dictionary it wraps.
	 */
	AcroFormHolder(PdfDict dict)
	{
		this.dict = dict;
		this.setObjectNumber(this.dict.getObjectNumber());
		pendingRefs = new HashMap();
	}
	
	static
	{
		reservedKeys.put("Pages", PdfNull.DUMMY);
		reservedKeys.put("Outlines", PdfNull.DUMMY);
		reservedKeys.put("Type", PdfNull.DUMMY);
		reservedKeys.put("PageLayout", PdfNull.DUMMY);
		reservedKeys.put("PageMode", PdfNull.DUMMY);
		reservedKeys.put("AcroForm", PdfNull.DUMMY);
	}
			
	@Override
	protected int write(PdfWriter writer) throws IOException, PdfException
	{
		return dict.write(writer);
	}

	// writes the AcroForm and updates the pending references
	void writeReferences(PdfStdDocument doc) throws IOException, PdfException
	{
		writeAcroForm(doc);
		if (!pendingRefs.isEmpty())
		{
			Iterator i = pendingRefs.entrySet().iterator();
			while (i.hasNext())
			{
				Map.Entry m = (Map.Entry) i.next();
				PdfObject key = (PdfObject) m.getKey();
				PdfObject value = (PdfObject) m.getValue();
				
				if (value != null)
					doc.updateIndirectRefs(doc, value, true);
			}
		}
	}

	/**
	 * Does nothing when the document has no form dictionary. Otherwise it removes the first
	 * element of the Fields list that equals a new reference built from objNum and genNum.
	 */
	void removeFieldRef(int objNum, int genNum, PdfStdDocument doc)	
	throws IOException, PdfException
	{
		if (acroFormDict != null)
		{
			if (fieldList == null)
			{
				PdfName k = new PdfName("Fields");
				PdfArray v = (PdfArray) doc.reader.resolveObject(acroFormDict.getValue(k));
				fieldList = v.getList(); 
			}
			fieldList.remove(new PdfIndirectReference(objNum, genNum));
		}
	}
		
	/**
	 * Merges the queued source documents, the form map and the own form into one AcroForm entry,
	 * then empties the queue.
	 */
	private void mergeAcroForms(PdfStdDocument doc, HashMap formMap)
	throws IOException, PdfException 
	{
		ArrayList list = doc.acroFormsToMerge;
		// Shortcut for one source and nothing else: a shallow copy of the source's form entries is
		// used, with references updated against that source.
		if (formMap == null && acroFormDict == null && list.size() == 1) 
		{
			PdfDocument srcDoc = (PdfDocument) list.get(0);
			
			PdfDict acroDictCopy = new PdfDict(
					new HashMap(srcDoc.catalog.acroForm.entries));
			doc.updateIndirectRefs(srcDoc, acroDictCopy, true);
			dict.entries.put(new PdfName("AcroForm"), acroDictCopy);
		}
		else 
		{
			HashMap acroMap = new HashMap();
			
			PdfName k = new PdfName("Fields");
			PdfArray destArray = null; 
			if (acroFormDict != null)
			{
				destArray = (PdfArray) doc
						.reader.resolveObject(acroFormDict.getValue(k));
				doc.updateIndirectRefs(doc, destArray, true);
			}
			List destList = 
					(destArray == null) ? new ArrayList() : destArray.getList();
			
			if (formMap != null) 
			{
				List srcList = ((PdfArray) formMap.get(k)).getList();
				destList.addAll(srcList);
			}
			// Fields are appended in this order: own fields, form-map fields, then each source in
			// list order. A source without a form or without Fields is skipped.
			for (int size = list.size(), i = 0; i < size; i++) 
			{
				PdfDocument srcDoc = (PdfDocument) list.get(i);
				if (srcDoc.catalog.acroForm == null)
					continue;
				PdfArray from = (PdfArray) srcDoc.reader
						.resolveObject(srcDoc.catalog.acroForm.getValue(k));
				if (from == null)
					continue;
				PdfArray src = new PdfArray(from.getList());
				doc.updateIndirectRefs(srcDoc, src, true);
				destList.addAll(src.getList());
			}
			
			acroMap.put(k, new PdfArray(destList));

			PdfName fontKey = new PdfName("Font");
			PdfName dr = new PdfName("");
			PdfDict destDRDict = null;
			if (acroFormDict != null)
				destDRDict = (PdfDict) doc.reader.resolveObject(acroFormDict.getValue(dr));
			Map destDRMap = null, fontMap = null;
			PdfObject destDRFontKey;
			if (destDRDict != null)
			{
				destDRMap = destDRDict.getMap();
				destDRFontKey = (PdfObject) destDRMap.get(fontKey);
				if (destDRFontKey != null)
				{
					PdfDict tempRef = (PdfDict) doc.reader.resolveObject(destDRFontKey);
					PdfDict tmpDRDict = new PdfDict(tempRef.entries);
					destDRDict.entries.put(fontKey, tmpDRDict);
					doc.updateIndirectRefs(doc, destDRDict, true);
					fontMap = ((PdfDict)destDRMap.get(fontKey)).entries;
				}
			}
			if (formMap != null)
			{
				Map srcDRMap = ((PdfDict)formMap.get(dr)).getMap();
				Map tempMap = ((PdfDict) srcDRMap.get(fontKey)).entries;
				if (fontMap == null)
					fontMap = new HashMap();
				fontMap.putAll(tempMap);
			}
			// Fonts are layered as own, then form map, then sources in order. Each putAll
			// overwrites earlier fonts that have the same name, so the last source wins.
			if (fontMap == null)
				fontMap = new HashMap();
			for (int size = list.size(), i = 0; i < size; i++) 
			{
				PdfDocument srcDoc = (PdfDocument) list.get(i);
				if (srcDoc.catalog.acroForm == null)
					continue;
				PdfDict tempRef = (PdfDict)srcDoc.reader
								.resolveObject(srcDoc.catalog.acroForm.getValue(dr));
				if (tempRef == null)
					continue;
				PdfObject from = (PdfObject) tempRef.getMap().get(fontKey);
				if (from == null)
					continue;
				PdfDict src = new PdfDict(((PdfDict) 
						srcDoc.reader.resolveObject(from)).entries);
				doc.updateIndirectRefs(srcDoc, src, true);
				fontMap.putAll(src.entries);
			}
			if (destDRMap == null)
			{
				destDRMap = new HashMap();
				destDRMap.put(fontKey, new PdfDict(fontMap));
			}
			else
			{
				destDRMap.put(fontKey, new PdfDict(fontMap));
			}
			acroMap.put(dr, new PdfDict(destDRMap));

			// NeedAppearances comes from the first non-null value found in the form map, the own
			// form, or the first source.
			k = new PdfName("NeedAppearances");
			PdfObject s = null;
			if (formMap != null)
				s = (PdfObject) formMap.get(k);
			if (s == null && acroFormDict != null)
				s = acroFormDict.getValue(k);
			if (s == null && ((PdfDocument) list.get(0)).catalog.acroForm != null)
				s = ((PdfDocument) list.get(0)).catalog.acroForm.getValue(k);
			if (s != null)
				acroMap.put(k, s);

			// Unlike NeedAppearances, the source here is picked by which container exists, not by
			// which holds a value. A form map that lacks the key therefore yields nothing, even if
			// the own form has it.
			k = new PdfName("");
			s = null;
			if (formMap != null)
				s = (PdfObject) formMap.get(k);
			else if (acroFormDict != null)
				s = acroFormDict.getValue(k);
			else if (((PdfDocument) list.get(0)).catalog.acroForm != null)
				s = ((PdfDocument) list.get(0)).catalog.acroForm.getValue(k);
			if (s != null)
				acroMap.put(k, s);

			// The three keys that follow all prefer the own form's resolved value and fall back to
			// the first source, with references updated against whichever document supplied the
			// value.
			k = new PdfName("");
			PdfObject firstCopiedValue = null;
			if (acroFormDict != null) {
				firstCopiedValue = doc.reader.resolveObject(acroFormDict.getValue(k));
				doc.updateIndirectRefs(doc, firstCopiedValue, true);
			}
			if (firstCopiedValue == null && ((PdfDocument) list.get(0)).catalog.acroForm != null) {
				PdfDocument srcDoc = (PdfDocument) list.get(0);
				firstCopiedValue = srcDoc.reader.resolveObject(srcDoc.catalog.acroForm.getValue(k));
				doc.updateIndirectRefs(srcDoc, firstCopiedValue, true);
			}
			if (firstCopiedValue != null)
				acroMap.put(k, firstCopiedValue);

			k = new PdfName(PdfAction.decodeString(""));
			PdfObject secondCopiedValue = null;
			if (acroFormDict != null) {
				secondCopiedValue = doc.reader.resolveObject(acroFormDict.getValue(k));
				doc.updateIndirectRefs(doc, secondCopiedValue, true);
			}
			if (secondCopiedValue == null && ((PdfDocument) list.get(0)).catalog.acroForm != null) {
				PdfDocument srcDoc = (PdfDocument) list.get(0);
				secondCopiedValue = srcDoc.reader
						.resolveObject(srcDoc.catalog.acroForm.getValue(k));
				doc.updateIndirectRefs(srcDoc, secondCopiedValue, true);
			}
			if (secondCopiedValue != null)
				acroMap.put(k, secondCopiedValue);
			
			k = new PdfName(PdfBoundingRect.decodeString(""));
			PdfObject thirdCopiedValue = null;
			if (acroFormDict != null) {
				thirdCopiedValue = doc.reader.resolveObject(acroFormDict.getValue(k));
				doc.updateIndirectRefs(doc, thirdCopiedValue, true);
			}
			if (thirdCopiedValue == null && ((PdfDocument) list.get(0)).catalog.acroForm != null) {
				PdfDocument srcDoc = (PdfDocument) list.get(0);
				thirdCopiedValue = srcDoc.reader.resolveObject(srcDoc.catalog.acroForm.getValue(k));
				doc.updateIndirectRefs(srcDoc, thirdCopiedValue, true);
			}
			if (thirdCopiedValue != null)
				acroMap.put(k, thirdCopiedValue);

			acroMap.remove(new PdfName(PdfAction.decodeString("")));
			dict.entries.put(new PdfName("AcroForm"), new PdfDict(acroMap));
			dict.entries.remove(new PdfName("Perms"));
		}
		// Clearing the queue and setting it to null stops a later writeAcroForm call from merging
		// again.
		doc.acroFormsToMerge.clear();
		doc.acroFormsToMerge = null;
	}
}
