/*
 * Wraps a document-level dictionary so that it carries a form dictionary built from up to three
 * sources: the form dictionary read from this document (acroFormDict), a map of added entries from
 * document.getAcroFormMap(), and the forms of PdfDocument objects queued in
 * document.acroFormsToMerge. updateReferences calls mergeAcroFormInto, which picks a path by which
 * of these sources exist and stores the result under the AcroForm key of dict; it then updates
 * indirect references for each non-null value in refMap. A queued merge clears the queue and sets
 * it to null, so a later call takes the non-queue path. write just delegates to dict, so the merge
 * has to run before writing.
 */
package com.brinemex.pdfone;

import com.brinemex.pdfone.graphics.PdfPen;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

class AcroFormObject extends PdfObject {

    /**
     * The wrapped dictionary; every merge path that produces a form writes it into this map under
     * the AcroForm key.
     */
    PdfDict dict;
    /**
     * Result of getCachedString, kept after the first non-null lookup.
     */
    String cachedString;
    /**
     * Form dictionary of the source document; whether it is null decides which merge path runs and
     * which sources take precedence.
     */
    PdfDict acroFormDict;
    /**
     * Used as a set of key names; every value is the PdfNull.DUMMY placeholder.
     */
    static HashMap reservedKeys = new HashMap();
    /**
     * Keys are PdfObjects; updateReferences ignores the keys and passes each non-null value to
     * document.updateIndirectRefs.
     */
    HashMap refMap;
    /**
     * The own form's field list, fetched on the first removeFieldReference call and then edited in
     * place by later calls.
     */
    List fieldRefs;

    static {
        reservedKeys.put("Pages", PdfNull.DUMMY);
        reservedKeys.put("Outlines", PdfNull.DUMMY);
        reservedKeys.put("Type", PdfNull.DUMMY);
        reservedKeys.put("PageLayout", PdfNull.DUMMY);
        reservedKeys.put("PageMode", PdfNull.DUMMY);
        reservedKeys.put("AcroForm", PdfNull.DUMMY);
    }
    
    /**
     * Takes the wrapped dictionary's object number, so this object and the dictionary share one
     * number; refMap starts empty.
     */
    AcroFormObject(PdfDict dict) {
        this.dict = dict;
        this.setObjectNumber(dict.getObjectNumber());
        this.refMap = new HashMap();
    }
    
    protected int write(PdfWriter output) throws IOException, PdfException {
        return dict.write(output);
    }
    
    synchronized PdfDict getDict() {
        return dict;
    }

    synchronized void setDict(PdfDict dict) {
        this.dict = dict;
    }
    
    /**
     * Returns the cached value after the first successful call. With an own form, the entry under
     * the given key is resolved through the document's reader and cast to PdfString; if it
     * resolves to null nothing is cached, null is returned and later calls repeat the lookup.
     * Without an own form the cache is set to the empty string.
     */
    String getCachedString(PdfStdDocument document)
        throws IOException, PdfException {
        if (cachedString != null) {
        	return cachedString;
        }
        if (acroFormDict != null) {
            PdfObject rec;
            PdfName key = new PdfName("");
            rec = document.reader.resolve(acroFormDict.getValue(key));
            if (rec != null) {
            	cachedString = ((PdfString)rec).getString();
            }
        } else {
        	cachedString = "";
        }
        return cachedString;
    }

    /**
     * Merges the form first, then updates indirect references inside each non-null refMap value;
     * entries whose value is null are skipped.
     */
    void updateReferences(PdfStdDocument document) throws IOException, PdfException {
        mergeAcroFormInto(document);
        if (!refMap.isEmpty()) {
            Iterator i = refMap.keySet().iterator();
    
            while (i.hasNext()) {
                PdfObject po = (PdfObject) i.next();
                PdfObject newO = (PdfObject)refMap.get(po);
                if (newO == null) {
                    continue;
                }
                document.updateIndirectRefs(document, newO, true);
            }
        }
    }

    // Combines this document's form, the added entries and the forms of the documents queued for merging.
    private void mergeAcroForms(PdfStdDocument document, HashMap addMApKeyValMap)
        throws IOException, PdfException {

        // Non-null here, since mergeAcroFormInto calls this method only when the queue exists; it
        // is cleared and set to null at the end of this method.
        ArrayList acroFormsToMerge = document.acroFormsToMerge;

        // Shortcut: with no added entries, no own form and exactly one queued document, that
        // document's form is reused as a new PdfDict over a copy of its entry map, with references
        // updated using that document as the source.
        if (addMApKeyValMap == null && this.acroFormDict == null && acroFormsToMerge.size() == 1) {
            PdfDocument p = (PdfDocument) acroFormsToMerge.get(0);
            PdfDict clone = new PdfDict(new HashMap(p.catalog.acroForm.entries));
            document.updateIndirectRefs(p, clone, true);            
            dict.entries.put(new PdfName("AcroForm"), clone);
        } else {

            // General path: each entry of the merged form is gathered from the sources one key at
            // a time.
            HashMap mergedMap = new HashMap();
            PdfName key = new PdfName("Fields");
            PdfArray fields = null;
    
            if (this.acroFormDict != null) {
                fields = (PdfArray) document.reader.resolve(acroFormDict.getValue(key));
                document.updateIndirectRefs(document, fields, true);
            }
    
            // Field order in the result is own fields, then added fields, then each queued
            // document's fields in queue order.
            List mergedL = fields == null ? new ArrayList() : fields.getList();
    
            if (addMApKeyValMap != null) {
                mergedL.addAll(((PdfArray) addMApKeyValMap.get(key)).getList());
            }
    
            int siz = acroFormsToMerge.size();
            for (int i = 0; i < siz; i++) {
                PdfDocument doc = (PdfDocument) acroFormsToMerge.get(i);
                PdfArray temp;            	
                if (doc.catalog.acroForm != null && (temp = (PdfArray) doc.reader.resolve(doc.catalog.acroForm.getValue(key))) != null) {
                	// A new array around the document's field list is passed to updateIndirectRefs
                	// with doc as the source document before its elements are appended.
                	temp = new PdfArray(temp.getList()); 
                	document.updateIndirectRefs(doc, temp, true);
                    mergedL.addAll(temp.getList());                    
                }
            }
            mergedMap.put(key, new PdfArray(mergedL));
    
            // The entry under key3 holds a Font sub-dictionary; font entries from all sources are
            // collected into mergedDRfontDict.
            PdfName key3 = new PdfName("");
            PdfName FONT = new PdfName("Font");
            Map origDRDict = null;
            Map mergedDRfontDict = null;
            if (this.acroFormDict != null) {
                PdfDict origDR = (PdfDict) document.reader.resolve(this.acroFormDict.getValue(key3));
                if (origDR != null) {
                	origDRDict = origDR.getMap();
            		PdfObject temp2 = (PdfObject)origDRDict.get(FONT);
            		if (temp2 != null) {
                        // The own Font entry is resolved, replaced by a new PdfDict over its
                        // entries, and the resource dictionary is updated before its font map is
                        // taken as the starting point.
                        Map mergedFontDict = ((PdfDict) document.reader.resolve(temp2)).entries;
                        origDR.entries.put(FONT, new PdfDict(mergedFontDict));
                        document.updateIndirectRefs(document, origDR, true);
                    	mergedDRfontDict = ((PdfDict)origDRDict.get(FONT)).entries; 
            		}
                }
            }
            
            if (addMApKeyValMap != null) {
                // Fonts are put in the order own, added, queued, so a later source wins on a
                // shared name: if the own form and a queued document both define the same font
                // name, the queued document's entry is kept.
                Map addDRFontDict = ((PdfDict) ((PdfDict) addMApKeyValMap.get(key3)).getMap().get(FONT)).entries;
            	if (mergedDRfontDict == null) {
            		mergedDRfontDict = new HashMap();
            	}
            	mergedDRfontDict.putAll(addDRFontDict);
            }

    		if (mergedDRfontDict == null) {
    			mergedDRfontDict = new HashMap();
    		}
            for (int i = 0; i < siz; i++) {
                PdfDocument doc = (PdfDocument) acroFormsToMerge.get(i);
                if (doc.catalog.acroForm != null) {
					PdfDict temp = (PdfDict) doc.reader.resolve(doc.catalog.acroForm.getValue(key3));
					if (temp != null) {
						PdfObject temp2 = (PdfObject)temp.getMap().get(FONT);
						if (temp2 != null) {
							PdfDict temp3 = new PdfDict(((PdfDict)doc.reader.resolve(temp2)).entries);
							document.updateIndirectRefs(doc, temp3, true);
							mergedDRfontDict.putAll(temp3.entries);
						}
					}
                }
            }
            
            PdfDict mergedDR;
            // The Font entry of the own resource map is replaced by the combined fonts; with no
            // own resource map, a new map holding only Font is made.
            if (origDRDict == null) {
            	origDRDict = new HashMap();
            	origDRDict.put(FONT, new PdfDict(mergedDRfontDict));
            	mergedDR = new PdfDict(origDRDict);
            }
            else {
            	origDRDict.put(FONT, new PdfDict(mergedDRfontDict));
            	mergedDR = new PdfDict(origDRDict);
            }
            mergedMap.put(key3, mergedDR);
            
            // Precedence for this key: added entries, then the own form, then the first queued
            // document's form; the value is taken without resolving.
            PdfObject o1 = null;
            key3 = new PdfName("NeedAppearances");
            if (addMApKeyValMap != null) {
                o1 = (PdfObject) addMApKeyValMap.get(key3);
            }
            
            if (o1 == null && this.acroFormDict != null) {
                o1 = (PdfObject) acroFormDict.getValue(key3);
            }
    
            if (o1 == null && ((PdfDocument) acroFormsToMerge.get(0)).catalog.acroForm != null) {
                o1 = (PdfObject) ((PdfDocument) acroFormsToMerge.get(0)).catalog.acroForm.getValue(key3);
            }
            if (o1 != null) {
                mergedMap.put(key3, o1);
            }
            
            // Here the choice stops at the first source that exists, not the first that has the
            // key: when added entries exist, the own form is not consulted even if the added map
            // lacks the key.
            PdfObject origDA = null;
            PdfObject DA = null;
            key3 = new PdfName("");
            if (addMApKeyValMap != null) {
                DA = (PdfObject) addMApKeyValMap.get(key3);
                origDA = DA;
            }
            else if (this.acroFormDict != null) {
                DA = (PdfObject) acroFormDict.getValue(key3);
                origDA = DA;
            } else if (((PdfDocument) acroFormsToMerge.get(0)).catalog.acroForm != null) {
                DA = (PdfObject) ((PdfDocument) acroFormsToMerge.get(0)).catalog.acroForm.getValue(key3);
                origDA = DA;
            }
            if (DA != null) {
                mergedMap.put(key3, origDA);
            }            
            
            // Each of the remaining keys is taken from the own form, else from the first queued
            // document, resolved and updated with the document it came from as source; keys found
            // in neither are left out.
            key3 = new PdfName("");
            o1 = null;
            if (this.acroFormDict != null) {
                o1 = document.reader.resolve(this.acroFormDict.getValue(key3));
                document.updateIndirectRefs(document, o1, true);
            }
            if (o1 == null && ((PdfDocument) acroFormsToMerge.get(0)).catalog.acroForm != null) {
                PdfDocument doc = (PdfDocument) acroFormsToMerge.get(0);
                o1 = (PdfObject) doc.reader.resolve(doc.catalog.acroForm.getValue(key3));
                document.updateIndirectRefs(doc, o1, true);
            }
            if (o1 != null) {
                mergedMap.put(key3, o1);
            }         
            
            key3 = new PdfName(PdfPen.decode(""));
            o1 = null;
            if (this.acroFormDict != null) {
                o1 = document.reader.resolve(this.acroFormDict.getValue(key3));
                document.updateIndirectRefs(document, o1, true);
            }
            if (o1 == null && ((PdfDocument) acroFormsToMerge.get(0)).catalog.acroForm != null) {
                PdfDocument doc = (PdfDocument) acroFormsToMerge.get(0);
                o1 = (PdfObject) doc.reader.resolve(doc.catalog.acroForm.getValue(key3));
                document.updateIndirectRefs(doc, o1, true);
            }
            if (o1 != null) {
                mergedMap.put(key3, o1);
            }              
            
            key3 = new PdfName(CacheFactory.b(""));
            o1 = null;
            if (this.acroFormDict != null) {
                o1 = document.reader.resolve(this.acroFormDict.getValue(key3));
                document.updateIndirectRefs(document, o1, true);
            }
            if (o1 == null && ((PdfDocument) acroFormsToMerge.get(0)).catalog.acroForm != null) {
                PdfDocument doc = (PdfDocument) acroFormsToMerge.get(0);
                o1 = (PdfObject) doc.reader.resolve(doc.catalog.acroForm.getValue(key3));
                document.updateIndirectRefs(doc, o1, true);
            }
            if (o1 != null) {
                mergedMap.put(key3, o1);
            }              
            
            key3 = new PdfName(PdfPen.decode(""));
            o1 = null;
            if (this.acroFormDict != null) {
                o1 = document.reader.resolve(this.acroFormDict.getValue(key3));
                document.updateIndirectRefs(document, o1, true);
            }
            if (o1 == null && ((PdfDocument) acroFormsToMerge.get(0)).catalog.acroForm != null) {
                PdfDocument doc = (PdfDocument) acroFormsToMerge.get(0);
                o1 = (PdfObject) doc.reader.resolve(doc.catalog.acroForm.getValue(key3));
                document.updateIndirectRefs(doc, o1, true);
            }
            if (o1 != null) {
                mergedMap.put(key3, o1);
            }              
                
            // Replaces any AcroForm entry already in dict.
            this.dict.entries.put(new PdfName("AcroForm"), new PdfDict(mergedMap));
        }

        document.acroFormsToMerge.clear();
        document.acroFormsToMerge = null;
    }

    /**
     * Picks the merge path: a queue of documents goes to mergeAcroForms; otherwise only the own
     * form and the added entries are combined.
     */
    void mergeAcroFormInto(PdfStdDocument document) throws IOException, PdfException {
    	    	
        HashMap addMApKeyValMap = document.getAcroFormMap();
        if (document.acroFormsToMerge != null) 
        {
            mergeAcroForms(document, addMApKeyValMap);
            return;
        }
        // Without added entries the own form, if present, is kept after its references are
        // updated; with neither source dict is left unchanged.
        if (addMApKeyValMap == null) {
            if (this.acroFormDict != null) {
                document.updateIndirectRefs(document, this.acroFormDict, true);
                dict.entries.put(new PdfName("AcroForm"), this.acroFormDict);
            }
            return;
        }

        // With added entries but no own form, the added map is used as the form's entries as it
        // is.
        if (this.acroFormDict == null) {
            dict.entries.put(new PdfName("AcroForm"), new PdfDict(addMApKeyValMap));
            return;
        }

        // Both present: fields are own then added, and added fonts overwrite own fonts of the same
        // name.
        HashMap mergedMap = new HashMap();
        PdfName key = new PdfName("Fields");
        PdfArray fields = (PdfArray) document.reader.resolve(acroFormDict.getValue(key));
        document.updateIndirectRefs(document, fields, true);
        List mergedL = fields == null ? new ArrayList() : fields.getList();

        // The added map must hold a field array under Fields and a resource entry with a Font
        // sub-dictionary, or a NullPointerException or ClassCastException is thrown.
        mergedL.addAll(((PdfArray) addMApKeyValMap.get(key)).getList());
        mergedMap.put(key, new PdfArray(mergedL));
        
        PdfName key3 = new PdfName("");
        PdfName FONT = new PdfName("Font");
        PdfDict origDR = (PdfDict) document.reader.resolve(acroFormDict.getValue(key3));
        Map origDRDict = null;
        Map mergedDRfontDict = null;
        PdfDict mergedDR = null;
        if (origDR != null) {
        	origDRDict = ((PdfDict)origDR).getMap();
    		PdfObject temp2 = (PdfObject)origDRDict.get(FONT);
    		if (temp2 != null) {
                Map mergedFontDict = ((PdfDict) document.reader.resolve(temp2)).entries;
                ((PdfDict)origDR).entries.put(FONT, new PdfDict(mergedFontDict));
                document.updateIndirectRefs(document, (PdfDict)origDR, true);
            	mergedDRfontDict = ((PdfDict)origDRDict.get(FONT)).entries;
    		}
        }
        
        Set mergedDRFontEnt = ((PdfDict)((PdfDict) addMApKeyValMap.get(key3)).getMap().get(FONT)).entries.entrySet();
		if (mergedDRfontDict == null) {
			mergedDRfontDict = new HashMap();
		}
        Iterator itr = mergedDRFontEnt.iterator();
        while (itr.hasNext()) {
            java.util.Map.Entry entry = (java.util.Map.Entry)itr.next();
            mergedDRfontDict.put(entry.getKey(), entry.getValue());
        }
        
		if (origDRDict == null) {
			origDRDict = new HashMap();
		}
		origDRDict.put(FONT, new PdfDict(mergedDRfontDict));
		mergedDR = new PdfDict(origDRDict);

        mergedMap.put(key3, mergedDR);
        
        PdfObject o1;
        key3 = new PdfName("NeedAppearances");
        // On this path only the added map supplies NeedAppearances.
        if ((o1 = (PdfObject) addMApKeyValMap.get(key3)) != null) {
            mergedMap.put(key3, o1);
        }
        
        key3 = new PdfName("");
        // Copied from the added map even when its value there is null.
        mergedMap.put(key3, addMApKeyValMap.get(key3));
        
        // The remaining keys come from the own form only, resolved and updated; keys that resolve
        // to null are left out.
        key3 = new PdfName("");
        document.updateIndirectRefs(document, (o1 = (PdfObject) document.reader.resolve(acroFormDict.getValue(key3))), true);
        if (o1 != null) {
            mergedMap.put(key3, o1);
        }            
        
        key3 = new PdfName(CacheFactory.b(""));
        document.updateIndirectRefs(document, (o1 = (PdfObject) document.reader.resolve(acroFormDict.getValue(key3))), true);
        if (o1 != null) {
            mergedMap.put(key3, o1);
        }            
        
        key3 = new PdfName(PdfPen.decode(""));
        document.updateIndirectRefs(document, (o1 = (PdfObject) document.reader.resolve(acroFormDict.getValue(key3))), true);
        if (o1 != null) {
            mergedMap.put(key3, o1);
        }            

        key3 = new PdfName(CacheFactory.b(""));
        document.updateIndirectRefs(document, (o1 = (PdfObject) document.reader.resolve(acroFormDict.getValue(key3))), true);
        if (o1 != null) {
            mergedMap.put(key3, o1);
        }           
        
        this.dict.entries.put(new PdfName("AcroForm"), new PdfDict(mergedMap));
    }

    /**
     * Removes from the own form's field list the first element equal to a new reference with this
     * id and generation; the list is loaded once and cached in fieldRefs. Does nothing when there
     * is no own form.
     */
    void removeFieldReference(int id, int gen, PdfStdDocument document) throws IOException, PdfException {
        if (acroFormDict != null) {
            if (fieldRefs == null) {
                PdfName key = new PdfName("Fields");
                PdfArray fields = (PdfArray) document.reader.resolve(acroFormDict.getValue(key));
                fieldRefs = fields.getList();
            }
            fieldRefs.remove(new PdfIndirectReference(id, gen));
        }
    }

}
