/*
 * Holds a PDF document's catalog dictionary and rebuilds its AcroForm entry when forms from other
 * documents are combined into it. The catalog takes its object number from the wrapped dictionary
 * and writes itself by delegating to it. updateAcroForm is the entry point: it first merges forms,
 * then imports any pending objects. Merging draws on up to three sources: the catalog's own form
 * dictionary, an AcroForm map supplied by the writing document, and a list of merged documents.
 * Field arrays and font resources are concatenated across those sources, and scalar form settings
 * come from a fixed order of preference.
 */
package com.brinemex.pdfone;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
 * The catalog contains references to other objects defining the document's
 * contents, outline, article threads, named destinations, and so forth.
 */
class PdfCatalog extends PdfObject {
	/**
	 * The dictionary written out as this catalog; the merge methods store the rebuilt AcroForm
	 * entry in its entries map.
	 */
	PdfDict catalogDict;
	/**
	 * The catalog's existing form dictionary, or null when it has none; every merge path branches
	 * on it.
	 */
	PdfDict acroForm;
	private String defaultAppearance;
	/**
	 * Cached Fields list, filled on the first removeFieldReference call and changed in place by
	 * later removals.
	 */
	private List fieldList;
	/**
	 * Objects imported at the end of updateAcroForm; null values are skipped and the keys are not
	 * read there.
	 */
	HashMap pendingObjects;

	/**
	 * Used as a set of catalog key names: every key maps to the same PdfNull.DUMMY value, so only
	 * membership carries meaning.
	 */
	static HashMap catalogKeys;

	static {
		catalogKeys = new HashMap();
		catalogKeys.put("Pages", PdfNull.DUMMY);
		catalogKeys.put("Outlines", PdfNull.DUMMY);
		catalogKeys.put("Type", PdfNull.DUMMY);
		catalogKeys.put("PageLayout", PdfNull.DUMMY);
		catalogKeys.put("PageMode", PdfNull.DUMMY);
		catalogKeys.put("AcroForm", PdfNull.DUMMY);
	}

	PdfCatalog(PdfDict catalogDict) {
		this.catalogDict = catalogDict;
		// The catalog reuses the dictionary's object number, so it is written under the same
		// number the dictionary had.
		this.setObjectNumber(this.catalogDict.getObjectNumber());
		pendingObjects = new HashMap();
	}
	
	/**
	 * Getter and setter both lock on this instance, so a read never overlaps a replacement made
	 * through the setter.
	 */
	final synchronized PdfDict getCatalogDict() {
		return catalogDict;
	}
	
	private synchronized void setCatalogDict(PdfDict catalogDict) {
		this.catalogDict = catalogDict;
	}
	
	/**
	 * Has no effect when the catalog has no form. Otherwise it removes the first Fields entry
	 * equal to a new indirect reference with the given number and generation.
	 */
	final void removeFieldReference(int number, int generation, PdfStdDocument writer)
			throws IOException, PdfException {
		if (this.acroForm != null) {
			// Resolved only once; after that, removals act on the cached list rather than looking
			// Fields up again.
			if (fieldList == null) {
				PdfName name = new PdfName("Fields");
				PdfArray fields = (PdfArray) writer.reader.resolve(this.acroForm.getValue(name));
				fieldList = fields.getList();
			}
			fieldList.remove(new PdfIndirectReference(number, generation));
		}
	}
	
	/**
	 * The result is cached once it is found, so later calls skip resolving DA.
	 */
	final String getDefaultAppearance(PdfStdDocument writer)
			throws IOException, PdfException {
		if (defaultAppearance != null) {
			return defaultAppearance;
		}
		
		// If a form exists but has no DA, the result stays null and is not cached, so the next
		// call resolves it again.
		if (acroForm != null) {
			PdfName name = new PdfName("DA");
			PdfObject object = writer.reader.resolve(acroForm.getValue(name));
			if (object != null) {
				defaultAppearance = ((PdfString) object).getString();
			}
		} else {
			// With no form at all, an empty string is cached so later calls return at once.
			defaultAppearance = "";
		}
		return defaultAppearance;
	}

	@SuppressWarnings("unchecked")
	private void mergeDocumentForms(PdfStdDocument document)
			throws IOException, PdfException {
		// Chooses one of three paths. If merged documents exist, the full merge runs. If only an
		// incoming form map exists, it is combined with the catalog's own form. If only the
		// catalog's form exists, that form is imported and stored back. When none of these exist,
		// the catalog is left unchanged.
		HashMap acroForm = document.getAcroFormMap();
		if (document.mergedDocuments != null) {
			mergeIntoAcroForm(document, acroForm);
		} else if (acroForm != null) {
			if (this.acroForm == null) {
				// With no existing form, the incoming map becomes the AcroForm dictionary as it
				// stands.
				this.catalogDict.entries.put(new PdfName("AcroForm"), new PdfDict(acroForm));
			} else {
				// Combine the existing form with the newly added form entries
				HashMap acro = new HashMap();
				PdfName fields = new PdfName("Fields");
				PdfArray fieldsArray = (PdfArray) document.reader.resolve(this.acroForm
						.getValue(fields));
				// The existing Fields array is imported into the writing document before incoming
				// fields are appended, so existing fields come first in the result.
				document.importObjects(document, fieldsArray, true);
				List fieldList;
				if (fieldsArray == null)
					fieldList = new ArrayList();
				else
					fieldList = fieldsArray.getList();
				fieldList.addAll(((PdfArray) acroForm.get(fields)).getList());
				acro.put(fields, new PdfArray(fieldList));
				PdfName defaultResources = new PdfName("DR");
				PdfName fonts = new PdfName("Font");
				PdfDict resourcesDict = (PdfDict) document.reader.resolve(this.acroForm
						.getValue(defaultResources));
				Map forms = null;
				Map defResources = null;
				PdfObject fontsObject;
				// The font dictionary is resolved and copied inline into DR before import, so
				// forms.get(fonts) below yields a direct PdfDict rather than a reference.
				if (resourcesDict != null
						&& (fontsObject = (PdfObject) (forms = resourcesDict.getMap()).get(fonts)) != null) {
					Map fontRefs = ((PdfDict) document.reader.resolve(fontsObject)).entries;
					resourcesDict.entries.put(fonts, new PdfDict(fontRefs));
					document.importObjects(document, resourcesDict, true);
					defResources = ((PdfDict) forms.get(fonts)).entries;
				}
				if (defResources == null)
					defResources = new HashMap();
				// Incoming fonts are added with putAll, so a font name present in both sources
				// takes the incoming reference.
				defResources.putAll(((PdfDict) ((PdfDict) acroForm.get(defaultResources))
						.getMap().get(fonts)).entries);
				if (forms == null) {
					forms = new HashMap();
				}
				forms.put(fonts, new PdfDict(defResources));
				acro.put(defaultResources, new PdfDict(forms));
				PdfName needAppearance = new PdfName("NeedAppearances");
				PdfObject appearanceProperty = (PdfObject) acroForm.get(needAppearance);
				if (appearanceProperty != null) {
					acro.put(needAppearance, appearanceProperty);
				}
				PdfName justification = new PdfName("Q");
				// Q is copied from the incoming map even when that map has no Q entry.
				acro.put(justification, acroForm.get(justification));
				PdfName appearance = new PdfName("DA");
				// DA, SigFlags, CO and XFA come only from the catalog's existing form, and each is
				// imported before it is stored.
				PdfObject styleProperty = document.reader.resolve(this.acroForm
						.getValue(appearance));
				document.importObjects(document, styleProperty, true);
				if (styleProperty != null) {
					acro.put(appearance, styleProperty);
				}
				PdfName status = new PdfName("SigFlags");
				PdfObject signFlags = document.reader.resolve(this.acroForm.getValue(status));
				document.importObjects(document, signFlags, true);
				if (signFlags != null) {
					acro.put(status, signFlags);
				}
				PdfName fieldLock = new PdfName("CO");
				PdfObject lockedFields = document.reader.resolve(this.acroForm
						.getValue(fieldLock));
				document.importObjects(document, lockedFields, true);
				if (lockedFields != null) {
					acro.put(fieldLock, lockedFields);
				}
				PdfName xfaForm = new PdfName("XFA");
				PdfObject xfaFormField = document.reader.resolve(this.acroForm
						.getValue(xfaForm));
				document.importObjects(document, xfaFormField, true);
				if (xfaFormField != null) {
					acro.put(xfaForm, xfaFormField);
				}
				this.catalogDict.entries.put(new PdfName("AcroForm"), new PdfDict(acro));
			}
		} else if (this.acroForm != null) {
			document.importObjects(document, this.acroForm, true);
			this.catalogDict.entries.put(new PdfName("AcroForm"), this.acroForm);
		}
	}

	@SuppressWarnings("unchecked")
	private void mergeIntoAcroForm(PdfStdDocument document, HashMap acroForm)
			throws IOException, PdfException {
		// Builds one AcroForm from the catalog's form, the incoming map and every merged document.
		// Fields are listed in that source order, and font resources are unioned in the same
		// order, with later sources replacing same-named fonts. For example, if the catalog and
		// the second merged document both define F1, the second document's F1 is kept.
		ArrayList docList = document.mergedDocuments;
		// Fast path: exactly one merged document and no other form source, so its AcroForm entries
		// are copied as a whole. A document without an AcroForm leaves the catalog without one.
		if (acroForm == null && this.acroForm == null && docList.size() == 1) {
			PdfDocument doc = (PdfDocument) docList.get(0);
			if (doc.catalog.acroForm != null) {
				// Copying the entries into a new HashMap keeps the import and the catalog entry
				// from sharing the source document's map.
				PdfDict copy = new PdfDict(new HashMap(doc.catalog.acroForm.entries));
				document.importObjects(doc, copy, true);
				this.catalogDict.entries.put(new PdfName("AcroForm"), copy);
			}
		} else {
			HashMap newAcro = new HashMap();
			PdfName fields = new PdfName("Fields");
			PdfArray allFields;
			if (this.acroForm != null) {
				allFields = (PdfArray) document.reader
						.resolve(this.acroForm.getValue(fields));
				document.importObjects(document, allFields, true);
			} else {
				allFields = null;
			}
			List fieldList;
			if (allFields == null)
				fieldList = new ArrayList();
			else
				fieldList = allFields.getList();
			if (acroForm != null) {
				fieldList.addAll(((PdfArray) acroForm.get(fields)).getList());
			}
			// loop through merged documents and add their fields
			int documentCount = docList.size();
			for (int j = 0; j < documentCount; j++) {
				PdfDocument doc = (PdfDocument) docList.get(j);
				PdfDict targetForm;
				PdfArray newFields;
				// Documents with no form, or whose form has no Fields, add nothing and are
				// skipped.
				if ((targetForm = doc.catalog.acroForm) == null
						|| (newFields = (PdfArray) doc.reader.resolve(targetForm.getValue(fields))) == null)
					continue;
				newFields = new PdfArray(newFields.getList());
				// Imported with doc as the source, so references are translated from that document
				// rather than from the writer's own reader.
				document.importObjects(doc, newFields, true);
				fieldList.addAll(newFields.getList());
			}
			PdfArray pdfArrayFields = new PdfArray(fieldList);
			newAcro.put(fields, pdfArrayFields);
			PdfName defaultResources = new PdfName("DR");
			PdfName fonts = new PdfName("Font");
			Map forms = null;
			Map defResources = null;
			PdfDict resourcesDict;
			PdfObject fontsObject;
			if (this.acroForm != null
					&& (resourcesDict = (PdfDict) document.reader.resolve(this.acroForm
							.getValue(defaultResources))) != null
					&& (fontsObject = (PdfObject) (forms = resourcesDict.getMap()).get(fonts)) != null) {
				Map fontRefs = ((PdfDict) document.reader.resolve(fontsObject)).entries;
				resourcesDict.entries.put(fonts, new PdfDict(fontRefs));
				document.importObjects(document, resourcesDict, true);
				defResources = ((PdfDict) forms.get(fonts)).entries;
			}
			if (acroForm != null) {
				Map fontsRefs = ((PdfDict) ((PdfDict) acroForm.get(defaultResources))
						.getMap().get(fonts)).entries;
				if (defResources == null)
					defResources = new HashMap();
				defResources.putAll(fontsRefs);
			}
			if (defResources == null)
				defResources = new HashMap();
			for (int j = 0; j < documentCount; j++) {

				PdfDocument doc = (PdfDocument) docList.get(j);
				PdfDict targetForm;
				PdfDict targetDict;
				PdfObject targetFonts;
				// As with fields, documents lacking a form, DR or a Font entry are skipped.
				if ((targetForm = doc.catalog.acroForm) == null
						|| (targetDict = ((PdfDict) doc.reader.resolve(targetForm
								.getValue(defaultResources)))) == null
						|| (targetFonts = (PdfObject) targetDict.getMap().get(fonts)) == null)
					continue;
				PdfDict resFonts = new PdfDict(((PdfDict) doc.reader.resolve(targetFonts)).entries);
				document.importObjects(doc, resFonts, true);
				defResources.putAll(resFonts.entries);
			}
			if (forms == null)
				forms = new HashMap();
			forms.put(fonts, new PdfDict(defResources));
			newAcro.put(defaultResources, new PdfDict(forms));
			PdfName needAppearance = new PdfName("NeedAppearances");
			PdfObject appearanceProperty;
			// NeedAppearances is taken in this order of preference: incoming map, then the
			// catalog's form, then the first merged document.
			if (acroForm != null) {
				appearanceProperty = (PdfObject) acroForm
						.get(needAppearance);
			} else {
				appearanceProperty = null;
			}
			if (appearanceProperty == null && this.acroForm != null) {
				appearanceProperty = this.acroForm
						.getValue(needAppearance);
			}
			// Falls back to the first merged document's form, when that document carries an
			// AcroForm and neither this catalog nor the incoming map supplies the value.
			if (appearanceProperty == null && ((PdfDocument) docList.get(0)).catalog.acroForm != null) {
				appearanceProperty = ((PdfDocument) docList.get(0)).catalog.acroForm
						.getValue(needAppearance);
			}
			if (appearanceProperty != null) {
				newAcro.put(needAppearance, appearanceProperty);
			}
			PdfName justification = new PdfName("Q");
			PdfObject alignProperty = null;
			// Chosen by which form exists, not by whether it holds Q: an incoming map without Q
			// gives no Q, even if the catalog has one.
			if (acroForm != null) {
				alignProperty = (PdfObject) acroForm.get(justification);
			} else if (this.acroForm != null) {
				alignProperty = this.acroForm.getValue(justification);
			} else if (((PdfDocument) docList.get(0)).catalog.acroForm != null) {
				alignProperty = ((PdfDocument) docList.get(0)).catalog.acroForm
						.getValue(justification);
			}
			if (alignProperty != null) {
				newAcro.put(justification, alignProperty);
			}
			PdfName appearance = new PdfName("DA");
			PdfObject styleProperty;
			// DA, SigFlags, CO and XFA each prefer the catalog's own form and fall back to the
			// first merged document. Each value is imported from whichever document supplied it.
			if (this.acroForm != null) {
				styleProperty = document.reader.resolve(this.acroForm
						.getValue(appearance));
				document.importObjects(document, styleProperty, true);
			} else {
				styleProperty = null;
			}
			if (styleProperty == null && ((PdfDocument) docList.get(0)).catalog.acroForm != null) {
				styleProperty = ((PdfDocument) docList.get(0)).reader
						.resolve(((PdfDocument) docList.get(0)).catalog.acroForm.getValue(appearance));
				document.importObjects(((PdfDocument) docList.get(0)), styleProperty,
						true);
			}
			if (styleProperty != null) {
				newAcro.put(appearance, styleProperty);
			}
			PdfName status = new PdfName("SigFlags");
			PdfObject signFlags;
			if (this.acroForm != null) {
				signFlags = document.reader.resolve(this.acroForm
						.getValue(status));
				document.importObjects(document, signFlags, true);
			} else {
				signFlags = null;
			}
			if (signFlags == null && ((PdfDocument) docList.get(0)).catalog.acroForm != null) {
				signFlags = ((PdfDocument) docList.get(0)).reader
						.resolve(((PdfDocument) docList.get(0)).catalog.acroForm.getValue(status));
				document.importObjects(((PdfDocument) docList.get(0)), signFlags,
						true);
			}
			if (signFlags != null) {
				newAcro.put(status, signFlags);
			}
			PdfName fieldLock = new PdfName("CO");
			PdfObject lockedFields;
			if (this.acroForm != null) {
				lockedFields = document.reader.resolve(this.acroForm
						.getValue(fieldLock));
				document.importObjects(document, lockedFields, true);
			} else {
				lockedFields = null;
			}
			if (lockedFields == null && ((PdfDocument) docList.get(0)).catalog.acroForm != null) {
				lockedFields = ((PdfDocument) docList.get(0)).reader
						.resolve(((PdfDocument) docList.get(0)).catalog.acroForm
								.getValue(fieldLock));
				document.importObjects(
						((PdfDocument) docList.get(0)),
						lockedFields, true);
			}
			if (lockedFields != null) {
				newAcro.put(fieldLock, lockedFields);
			}
			PdfName xfaForm = new PdfName("XFA");
			PdfObject xfaFormField;
			if (this.acroForm != null) {
				xfaFormField = document.reader.resolve(this.acroForm
						.getValue(xfaForm));
				document.importObjects(document, xfaFormField, true);
			} else {
				xfaFormField = null;
			}
			if (xfaFormField == null && ((PdfDocument) docList.get(0)).catalog.acroForm != null) {
				xfaFormField = ((PdfDocument) docList.get(0)).reader
						.resolve(((PdfDocument) docList.get(0)).catalog.acroForm
								.getValue(xfaForm));
				document.importObjects(
						((PdfDocument) docList.get(0)),
						xfaFormField, true);
			}

			if (xfaFormField != null) {
				newAcro.put(xfaForm, xfaFormField);
			}
			PdfDict acroFormDict = new PdfDict(newAcro);
			this.catalogDict.entries.put(new PdfName("AcroForm"), acroFormDict);
		}
		// Clearing and nulling the list sends any later call down the non-merge paths, so the
		// merged documents are not added a second time.
		document.mergedDocuments.clear();
		document.mergedDocuments = null;
	}

	/**
	 * Forms must be merged before pending objects are imported, because both steps import through
	 * the same document.
	 */
	void updateAcroForm(PdfStdDocument document) throws IOException,
			PdfException {
		mergeDocumentForms(document);

		if (!this.pendingObjects.isEmpty()) {
			// Imports pending objects in the HashMap's iteration order, which is not specified.
			java.util.Iterator i = this.pendingObjects.keySet().iterator();
			PdfObject obj;
			while (i.hasNext()) {
				Object key = i.next();
				if ((obj = (PdfObject) this.pendingObjects.get(key)) != null) {
					document.importObjects(document, obj, true);
				}
			}
		}
	}

	@Override
	protected final int writeTo(PdfWriter writer) throws IOException {
		return this.catalogDict.writeTo(writer);
	}

}
