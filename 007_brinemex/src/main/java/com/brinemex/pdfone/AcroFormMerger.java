/*
 * Combines interactive-form data into the dictionary held in formDict and writes that dictionary
 * out. updateRefs first runs mergeForm and only then passes each value in pendingRefs to
 * document.updateIndirectRefs. mergeForm builds a new AcroForm entry from up to three sources: the
 * existing acroFormDict, the document's new AcroForm map, and each PdfDocument queued in
 * document.acroFormsToMerge. It appends their Fields arrays, joins their default-resource Font
 * maps, and copies selected single entries with a fixed order of precedence. getFormName and
 * removeField lazily cache values taken from acroFormDict in cachedName and fieldList.
 */
package com.brinemex.pdfone;

import com.brinemex.pdfone.fdf.FdfParser;
import com.brinemex.pdfone.readers.T1PFBReader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

class AcroFormMerger extends PdfObject {
	/**
	 * Written by write() and given the merged result under the name AcroForm; the getter and
	 * setter are synchronized, but mergeForm changes its entries map directly.
	 */
	PdfDict formDict;
	/**
	 * Result memo for getFormName; once it is non-null, later calls return it without touching the
	 * dictionary.
	 */
	String cachedName;
	/**
	 * Fields list taken from acroFormDict the first time removeField runs, then reused by later
	 * removals.
	 */
	List fieldList;
	PdfDict acroFormDict;
	/**
	 * After the merge, only the values of this map are given to updateIndirectRefs; keys are
	 * ignored and null values are skipped.
	 */
	HashMap pendingRefs;
	/**
	 * Used as a set of key names: every key maps to the same PdfNull.DUMMY value.
	 */
	static HashMap reservedKeys = new HashMap();
	
	static {
		reservedKeys.put("Pages", PdfNull.DUMMY);
		reservedKeys.put("Outlines", PdfNull.DUMMY);
		reservedKeys.put("Type", PdfNull.DUMMY);
		reservedKeys.put("PageLayout", PdfNull.DUMMY);
		reservedKeys.put("PageMode", PdfNull.DUMMY);
		reservedKeys.put("AcroForm", PdfNull.DUMMY);
	}

	AcroFormMerger(PdfDict formDict) {
		this.formDict = formDict;
		// This object takes the object number of the wrapped dictionary, so both stand under the
		// same number.
		setObjectNumber(this.formDict.getObjectNumber());
		pendingRefs = new HashMap();
	}

	synchronized PdfDict getFormDict() {
		return formDict;
	}
	
	synchronized void setFormDict(PdfDict dict) {
		formDict = dict;
	}

	/**
	 * The looked-up entry is resolved and cast to PdfString; if it resolves to null, cachedName
	 * stays null and the lookup repeats on the next call, while a missing acroFormDict caches ""
	 * at once.
	 */
	String getFormName(PdfStdDocument document) throws IOException,
			PdfException {
		if (cachedName != null) {
			return cachedName;
		}
		if (acroFormDict != null) {
			PdfName key = new PdfName(""); //$NON-NLS-1$
			PdfObject obj;
			if ((obj = document.reader.resolveObject(acroFormDict
					.getValue(key))) != null) {
				PdfString name = (PdfString) obj;
				cachedName = name.getString();
			}
		} else {
			cachedName = ""; //$NON-NLS-1$
		}
		return cachedName;
	}

	/**
	 * Delegates entirely to formDict and returns whatever count its write returns.
	 */
	protected int write(PdfWriter writer) throws IOException, PdfException {
		return formDict.write(writer);
	}

	/**
	 * mergeForm must run first so that the new AcroForm entry is in formDict before the pending
	 * references are updated.
	 */
	void updateRefs(PdfStdDocument document) throws IOException, PdfException {
		mergeForm(document);
		if (pendingRefs.isEmpty() == false) {
			Iterator i = pendingRefs.entrySet().iterator();
			for (Map.Entry entry; i.hasNext();) {
				entry = (Map.Entry) i.next();
				PdfObject key = (PdfObject) entry.getKey();
				PdfObject value = (PdfObject) entry.getValue();
				if (value != null) {
					document.updateIndirectRefs(document, value, true);
				}
			}
		}
	}

	/**
	 * Four cases: a queued merge list goes to mergeAcroForms; old and new forms are combined; a
	 * new form alone is installed as given; an old form alone is reinstalled. With neither,
	 * formDict is left unchanged.
	 */
	void mergeForm(PdfStdDocument document) throws IOException, PdfException {
		HashMap newAcroFormDict = document.getAcroFormMap();
		if (document.acroFormsToMerge != null) {
			mergeAcroForms(document, newAcroFormDict);
			return;
		}

		if (newAcroFormDict != null) {
			if (acroFormDict != null) {
				HashMap keepAcroFormDict = new HashMap();
		
				PdfName key = new PdfName("Fields");
				PdfArray fields = (PdfArray) document.reader.resolveObject(acroFormDict
						.getValue(key));
				// The resolved existing Fields array is passed through updateIndirectRefs before
				// its list becomes the base of the merged list.
				document.updateIndirectRefs(document, fields, true);
		
				List mergedFields;
				if (fields == null) {
					mergedFields = new ArrayList();
				} else {
					mergedFields = fields.getList();
				}
				
				// Existing fields come first and the new map's fields follow, so old [a, b] and
				// new [c] give [a, b, c]; the new map must hold a PdfArray under Fields, or the
				// cast or getList call throws.
				mergedFields.addAll(((PdfArray) newAcroFormDict.get(key))
						.getList());
				PdfArray arr = new PdfArray(mergedFields);
				keepAcroFormDict.put(key, arr);
				
				
				
				//Handling font resources start
				PdfName defaultResourceKey = new PdfName(""); //$NON-NLS-1$
				PdfName fontKey = new PdfName("Font"); //$NON-NLS-1$
				
				PdfDict defaultResourcesDict = (PdfDict) document.reader
						.resolveObject(acroFormDict.getValue(defaultResourceKey));
				
				Map oldDefaultResourceMap = null;
				Map oldFonts = null;
				// The old Font entry is resolved, rewrapped in a new PdfDict inside the default
				// resources, the whole resources dictionary is updated, and oldFonts is then
				// reread from that new wrapper.
				if (defaultResourcesDict != null) {
					oldDefaultResourceMap = defaultResourcesDict.getMap();
					PdfObject fontsDict;
					if ((fontsDict = (PdfObject) oldDefaultResourceMap
							.get(fontKey)) != null) {
						oldFonts = ((PdfDict) document.reader.resolveObject(fontsDict))
								.entries;
						defaultResourcesDict.entries.put(fontKey, 
								new PdfDict(oldFonts));
						document.updateIndirectRefs(document,
								defaultResourcesDict, true);
						oldFonts = ((PdfDict) oldDefaultResourceMap
								.get(fontKey)).entries;
					}
				}
				if (oldFonts == null) {
					oldFonts = new HashMap();
				}
				Map newDefaultResourceMap = ((PdfDict) newAcroFormDict
						.get(defaultResourceKey)).getMap();
				// On a duplicate font name the new map wins: old {F1:a, F2:b} plus new {F2:c}
				// gives {F1:a, F2:c}.
				oldFonts.putAll(((PdfDict) newDefaultResourceMap.get(fontKey)).entries);

				if (oldDefaultResourceMap == null) {
					oldDefaultResourceMap = new HashMap();
				}
				oldDefaultResourceMap.put(fontKey, new PdfDict(oldFonts));
				keepAcroFormDict.put(defaultResourceKey, new PdfDict(
						oldDefaultResourceMap));
				//Handling font resources end.
				
				key = new PdfName("NeedAppearances"); //$NON-NLS-1$
				PdfObject obj;
				// NeedAppearances is taken only from the new map; when that map has none, any old
				// value is not carried over.
				if ((obj = (PdfObject) newAcroFormDict.get(key)) != null) {
					keepAcroFormDict.put(key, obj);
				}

				key = new PdfName(""); //$NON-NLS-1$
				// This copies the new map's value even when it is null, since HashMap accepts null
				// values.
				keepAcroFormDict.put(key, newAcroFormDict.get(key));
				
				key = new PdfName(""); //$NON-NLS-1$
				// Each of the following three entries comes from the old dictionary only: it is
				// resolved and updated, and it is kept only when present.
				obj = document.reader.resolveObject(acroFormDict.getValue(key));
				document.updateIndirectRefs(document, obj, true);
				if (obj != null) {
					keepAcroFormDict.put(key, obj);
				}
				
				key = new PdfName(T1PFBReader.decodeString("")); //$NON-NLS-1$
				obj = document.reader.resolveObject(acroFormDict.getValue(key));
				document.updateIndirectRefs(document, obj, true);
				if (obj != null) {
					keepAcroFormDict.put(key, obj);
				}
				
				key = new PdfName(FdfParser.decodeString("")); //$NON-NLS-1$
				obj = document.reader.resolveObject(acroFormDict.getValue(key));
				document.updateIndirectRefs(document, obj, true);
				if (obj != null) {
					keepAcroFormDict.put(key, obj);
				}
				
				keepAcroFormDict.remove(new PdfName(T1PFBReader.decodeString(""))); //$NON-NLS-1$
				
				// The rebuilt AcroForm replaces any previous one, and the Perms entry is taken out
				// of formDict.
				formDict.entries.put(new PdfName("AcroForm"), new PdfDict(
						keepAcroFormDict));
				formDict.entries.remove(new PdfName("Perms")); //$NON-NLS-1$

			} else {
				formDict.entries.put(new PdfName("AcroForm"), new PdfDict(
						newAcroFormDict));
			}
		} else {
			if (acroFormDict != null) {
				// The old dictionary is updated in place and then put back unchanged as the
				// AcroForm entry.
				document.updateIndirectRefs(document, acroFormDict, true);
				formDict.entries.put(new PdfName("AcroForm"), acroFormDict);
			} 
		}
	}
	
	private void mergeAcroForms(PdfStdDocument document, 
			HashMap newAcroFormDict) 
			throws IOException, PdfException {
		ArrayList acroFormsToMerge = document.acroFormsToMerge;
		// Shortcut when there is only one queued document and no current form: that document's
		// AcroForm entries are copied into a fresh map and updated against that source document;
		// its catalog.acroForm must then be non-null.
		if (newAcroFormDict == null && acroFormDict == null && 
				acroFormsToMerge.size() == 1) { 
			PdfDocument pdfDocument = (PdfDocument) acroFormsToMerge.get(0);
			PdfDict formDict = new PdfDict(new HashMap(
					pdfDocument.catalog.acroForm.entries));
			document.updateIndirectRefs(pdfDocument, formDict, true);
			this.formDict.entries.put(new PdfName("AcroForm"), formDict);
		} else {
			// Field order is existing, then the new map, then each queued document in list order:
			// old [a], new [b], D1 [c], D2 [d, e] give [a, b, c, d, e].
			HashMap keepAcroFormDict = new HashMap();
			PdfName key = new PdfName("Fields");
			PdfArray fields = null;
			if (acroFormDict != null) {
				fields = (PdfArray) document.reader.resolveObject(acroFormDict
						.getValue(key));
				document.updateIndirectRefs(document, fields, true);
			}
			List mergedFields;
			if (fields == null) {
				mergedFields = new ArrayList();
			} else {
				mergedFields = fields.getList();
			}
			
			if (newAcroFormDict != null) {
				mergedFields.addAll(((PdfArray) 
						newAcroFormDict.get(key)).getList());
			}
			int size = acroFormsToMerge.size();
			PdfDict pdfDict = null;
			PdfDocument pdfDocument = null;
			PdfArray pdfArray = null;
			for (int i = 0; i < size; i++) {
				pdfDocument = (PdfDocument) acroFormsToMerge.get(i);
				if (pdfDocument.catalog.acroForm != null && 
						(pdfArray = (PdfArray) pdfDocument.reader.resolveObject(
								pdfDocument.catalog.acroForm.
								getValue(key))) != null) {
					// The queued document's field list is wrapped in a new PdfArray before
					// updateIndirectRefs, which receives pdfDocument as the source document.
					pdfArray = new PdfArray(pdfArray.getList());
					document.updateIndirectRefs(pdfDocument, pdfArray, true);
					mergedFields.addAll(pdfArray.getList());
				}
			}
			keepAcroFormDict.put(key, new PdfArray(mergedFields));
			
			//Handling font resources start
			PdfName defaultResourceKey = new PdfName(""); //$NON-NLS-1$
			PdfName fontKey = new PdfName("Font"); //$NON-NLS-1$
			
			PdfDict defaultResourcesDict = null;
			Map oldDefaultResourceMap = null;
			Map oldFonts = null;
			if (acroFormDict != null) {
				defaultResourcesDict = (PdfDict) document.reader.resolveObject(
						acroFormDict.getValue(defaultResourceKey));
				if (defaultResourcesDict != null) {
					oldDefaultResourceMap = defaultResourcesDict.getMap();
					PdfObject fontsDict;
					if ((fontsDict = (PdfObject) oldDefaultResourceMap.
							get(fontKey)) != null) {
						oldFonts = ((PdfDict) document.reader.resolveObject(fontsDict)).entries;
						defaultResourcesDict.entries.put(fontKey, 
								new PdfDict(oldFonts));
						document.updateIndirectRefs(document,
								defaultResourcesDict, true);
						oldFonts = ((PdfDict) oldDefaultResourceMap.
								get(fontKey)).entries;
					}
				}
			}
			
			//Get default fonts from the catalog dictionary in which 
			//acro form is included and from all incoming catalogs
			Map newDefaultResourceMap = null;
			PdfDocument pdfDoc = null;
			if (newAcroFormDict != null) {
				newDefaultResourceMap = ((PdfDict) newAcroFormDict.get(
						defaultResourceKey)).getMap();
				Map newFonts = ((PdfDict) newDefaultResourceMap.get(fontKey)).entries;
				if (oldFonts == null) {
					oldFonts = new HashMap();
				}
				oldFonts.putAll(newFonts);
			}
			if (oldFonts == null) {
				oldFonts = new HashMap();
			}
			
			// Queued documents' fonts are added last, so on a name clash the precedence runs old,
			// then new map, then D1, then D2, with the later source winning each time.
			for (int i = 0; i < size; i++) {
				pdfDoc = (PdfDocument) acroFormsToMerge.get(i);
				if (pdfDoc.catalog.acroForm != null && 
						(pdfDict = (PdfDict) pdfDoc.reader.resolveObject(pdfDoc.catalog.acroForm.
								getValue(defaultResourceKey))) != null) {
					Map map = pdfDict.getMap();
					PdfObject fontsDict;
					if ((fontsDict = (PdfObject) map.get(fontKey)) != null) {
						Map tmpFonts = ((PdfDict) pdfDoc.reader.
								resolveObject(fontsDict)).entries;
						PdfDict fonts = new PdfDict(tmpFonts);
						document.updateIndirectRefs(pdfDoc, fonts, true);
						oldFonts.putAll(fonts.entries);
					}
				}
			}
			
			if (oldDefaultResourceMap == null) {
				oldDefaultResourceMap = new HashMap();
				oldDefaultResourceMap.put(fontKey, new PdfDict(oldFonts));
			} else {
				oldDefaultResourceMap.put(fontKey, new PdfDict(oldFonts));
			}
			keepAcroFormDict.put(defaultResourceKey, new PdfDict(
					oldDefaultResourceMap));
			//Handling font resources end.
			
			key = new PdfName("NeedAppearances"); //$NON-NLS-1$
			PdfObject obj = null;
			if (newAcroFormDict != null) {
				obj = (PdfObject) newAcroFormDict.get(key);
			}
			if (obj == null && acroFormDict != null) {
				obj = acroFormDict.getValue(key);
			}
			if (obj == null && ((PdfDocument) acroFormsToMerge.get(0)).catalog.acroForm != null) {
				obj = ((PdfDocument) acroFormsToMerge.get(0)).
						catalog.acroForm.getValue(key);
			}
			if (obj != null) {
				keepAcroFormDict.put(key, obj);
			}
			
			
			
			// Unlike the steps around it, this is an else-if chain: when the new map exists but
			// lacks the entry, no other source is tried.
			key = new PdfName(""); //$NON-NLS-1$
			obj = null;
			if (newAcroFormDict != null) {
				obj = (PdfObject) newAcroFormDict.get(key);
			} else if (acroFormDict != null) {
				obj = acroFormDict.getValue(key);
			} else if (((PdfDocument) acroFormsToMerge.get(0)).catalog.acroForm != null) {
				obj = ((PdfDocument) acroFormsToMerge.get(0)).
						catalog.acroForm.getValue(key);
			}
			if (obj != null) {
				keepAcroFormDict.put(key, obj);
			}
			
			
			// This and the next two entries come from the old dictionary when present, else from
			// the first queued document, and each is updated against the document it came from.
			key = new PdfName(""); //$NON-NLS-1$
			obj = null;
			if (acroFormDict != null) {
				obj = document.reader.resolveObject(acroFormDict.getValue(key));
				document.updateIndirectRefs(document, obj, true);
			}
			if (obj == null && ((PdfDocument) acroFormsToMerge.get(0)).catalog.acroForm != null) {
				pdfDocument = (PdfDocument) acroFormsToMerge.get(0);
				obj = pdfDocument.reader.resolveObject(pdfDocument.catalog.
						acroForm.getValue(key));
				document.updateIndirectRefs(pdfDocument, obj, true);
			}
			if (obj != null) {
				keepAcroFormDict.put(key, obj);
			}
			
			
			key = new PdfName(FdfParser.decodeString("")); //$NON-NLS-1$
			obj = null;
			if (acroFormDict != null) {
				obj = document.reader.resolveObject(acroFormDict.getValue(key));
				document.updateIndirectRefs(document, obj, true);
			}
			if (obj == null && ((PdfDocument) acroFormsToMerge.get(0)).catalog.acroForm != null) {
				pdfDocument = (PdfDocument) acroFormsToMerge.get(0);
				obj = pdfDocument.reader.resolveObject(pdfDocument.catalog.
						acroForm.getValue(key));
				document.updateIndirectRefs(pdfDocument, obj, true);
			}
			if (obj != null) {
				keepAcroFormDict.put(key, obj);
			}
			
			
			key = new PdfName(T1PFBReader.decodeString("")); //$NON-NLS-1$
			obj = null;
			if (acroFormDict != null) {
				obj = document.reader.resolveObject(acroFormDict.getValue(key));
				document.updateIndirectRefs(document, obj, true);
			}
			if (obj == null && ((PdfDocument) acroFormsToMerge.get(0)).catalog.acroForm != null) {
				pdfDocument = (PdfDocument) acroFormsToMerge.get(0);
				obj = pdfDocument.reader.resolveObject(pdfDocument.catalog.
						acroForm.getValue(key));
				document.updateIndirectRefs(pdfDocument, obj, true);
			}
			if (obj != null) {
				keepAcroFormDict.put(key, obj);
			}
			
			keepAcroFormDict.remove(new PdfName(FdfParser.decodeString(""))); //$NON-NLS-1$
			formDict.entries.put(new PdfName("AcroForm"), new PdfDict(
					keepAcroFormDict));
			formDict.entries.remove(new PdfName("Perms")); //$NON-NLS-1$
		}
		// Emptying and nulling the shared queue makes the next mergeForm take the two-way path
		// instead of merging these documents again.
		document.acroFormsToMerge.clear();
		document.acroFormsToMerge = null;
	}



	/**
	 * Does nothing without acroFormDict; otherwise it removes the first list element equal to a
	 * reference built from the given number and generation, following List.remove(Object).
	 */
	void removeField(int objectNumber, int generation, PdfStdDocument document)
			throws IOException, PdfException {
		if (acroFormDict != null) {
			if (fieldList == null) {
				PdfName key = new PdfName("Fields"); //$NON-NLS-1$
				PdfArray fields = (PdfArray) document.reader.resolveObject(acroFormDict
						.getValue(key));
				fieldList = fields.getList();
			}
			fieldList.remove(new PdfIndirectReference(objectNumber, generation));
		}
	}
}
