/*
 * Rebuilds the AcroForm entry of a catalog dictionary before output and writes that dictionary in
 * this object's place. applyAcroForm takes one of three paths. It can reuse the form dictionary
 * read from the source (acroFormDict), or combine it with the form map returned by getAcroFormMap.
 * When other documents are queued in acroFormsToMerge, it hands off to mergeAcroForms, which also
 * folds in their Fields, fonts and other entries. updateReferences runs that step and then remaps
 * the objects held in indirectRefs, so it has to run before write for the rebuilt entry to reach
 * the output.
 */
package com.brinemex.pdfone;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

class AcroFormHandler extends PdfObject {

    /**
     * Catalog dictionary that write serialises; the rebuilt form is stored in its map under
     * AcroForm, and this object takes its object number.
     */
    PdfDict dict;
    /**
     * Form dictionary read from the source. Null means the source has no form, so getText returns
     * an empty string and removeField does nothing.
     */
    PdfDict acroFormDict;
    /**
     * Fields list of acroFormDict, looked up on the first removeField call and kept so that later
     * removals act on the same list.
     */
    List fields;
    /**
     * Objects whose values updateReferences passes to updateIndirectRefs; only the values are
     * used, and null values are skipped.
     */
    HashMap indirectRefs;

    /**
     * Used as a set of catalog key names; only the keys carry meaning, and each value is the
     * PdfNull.DUMMY placeholder.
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
    
    /**
     * Result of getText once found; it stays null while the looked-up entry is missing, so later
     * calls look again.
     */
    String cachedValue;
    
    /**
     * Returns the string stored in acroFormDict under key0, resolving an indirect reference
     * through the reader. With no form dictionary it caches and returns an empty string. The
     * resolved value must be a PdfString, or the cast throws ClassCastException.
     */
    String getText(PdfStdDocument reader) throws IOException, PdfException {
        if (cachedValue != null) return cachedValue;
        if (acroFormDict != null) {
            PdfName key0 = new PdfName("");
            PdfObject obj;
            if ((obj = reader.reader.resolve(acroFormDict.getValue(key0))) != null)
                cachedValue = ((PdfString)obj).getString();
        } else cachedValue = "";
        return cachedValue;
    }
    
    /**
     * Writes the catalog dictionary rather than a separate object, so whatever applyAcroForm put
     * under AcroForm is what gets output; the count returned is dict.write's.
     */
    protected int write(PdfWriter writer) throws IOException, PdfException {
        return dict.write(writer);
    }

    /**
     * Takes over the catalog's object number so this handler is written under the same number as
     * the dictionary it wraps.
     */
    AcroFormHandler(PdfDict dict) {
        this.dict = dict;
        this.setObjectNumber(this.dict.getObjectNumber());
        indirectRefs = new HashMap();
    }

    /**
     * Installs the rebuilt AcroForm first, then passes each non-null value in indirectRefs to
     * doc.updateIndirectRefs, with doc as both target and source document.
     */
    void updateReferences(PdfStdDocument doc) throws IOException, PdfException {
        applyAcroForm(doc);
        if (!indirectRefs.isEmpty()) {
            Iterator parents = indirectRefs.keySet().iterator();
            while (parents.hasNext()) {
                PdfObject key = (PdfObject)parents.next();
                PdfObject child;
                if ((child = (PdfObject)indirectRefs.get(key)) == null) continue;
                doc.updateIndirectRefs(doc, child, true);
            }
        }
    }

    /**
     * Drops the entry equal to the reference objNum/genNum from the form's Fields list.
     * List.remove takes out only the first equal entry, so a field listed twice keeps its second
     * copy.
     */
    void removeField(int objNum, int genNum, PdfStdDocument doc) throws IOException, PdfException {
        if (acroFormDict == null) return;
        if (fields == null) {
            PdfName key3 = new PdfName("Fields");
            fields = ((PdfArray)doc.reader.resolve(acroFormDict.getValue(key3))).getList();
        }
        fields.remove(new PdfIndirectReference(objNum, genNum));
    }
    
    /**
     * Builds the output AcroForm from three sources: the catalog form, the document's own form map
     * and the form of each queued document. It then empties the queue. Objects taken from a queued
     * document are remapped with that document as the source of their references. Catalog objects
     * are remapped with the writer as the source.
     */
    private void mergeAcroForms(PdfStdDocument writer, HashMap AcroFormDict) throws IOException, PdfException {
        ArrayList v = writer.acroFormsToMerge;
        // Fast path: with neither a document form map nor a catalog form and exactly one queued
        // document, that document's form is taken whole, its map wrapped in a new PdfDict before
        // its references are remapped.
        if (AcroFormDict == null && acroFormDict == null && v.size() == 1) {
            PdfDocument doc = (PdfDocument)v.get(0);
            PdfDict dict = new PdfDict(new HashMap(doc.catalog.acroForm.getMap()));
            writer.updateIndirectRefs(doc, dict, true);
			this.dict.getMap().put(new PdfName("AcroForm"), dict);
        } else {
            HashMap AcroFormMap = new HashMap();
            PdfName key3 = new PdfName("Fields");
            PdfArray catalogFieldsArr = null;
            if (acroFormDict != null) {
                // Catalog fields come first in the combined list; their references are remapped
                // against the writer's own reader.
                catalogFieldsArr = (PdfArray)writer.reader.resolve(acroFormDict.getValue(key3));
                writer.updateIndirectRefs(writer, catalogFieldsArr, true);
            }
        
            List fields = null;
        
            if (catalogFieldsArr == null)
                fields = new ArrayList();
            else
                fields = catalogFieldsArr.getList();

            if (AcroFormDict != null) {
                List AcroFormFields = ((PdfArray)AcroFormDict.get(key3)).getList();
                fields.addAll(AcroFormFields); // Append the fields array from AcroFormDict into document catalog
            }
        
        
            int vsize = v.size();
            // Appends each queued document's fields in queue order, after remapping them against
            // that document.
            for (int i=0; i < vsize; i++) {
                PdfDocument doc = (PdfDocument)v.get(i);
                if (doc.catalog.acroForm != null) {
                    PdfArray arr = (PdfArray)doc.reader.resolve(doc.catalog.acroForm.getValue(key3));
                    if (arr != null) {
                        PdfArray docFields = new PdfArray(arr.getList());
                        writer.updateIndirectRefs(doc, docFields, true);
                        fields.addAll(docFields.getList());
                    }
                }
            }

            // Example: 3 catalog fields, 2 from the document form map and queued forms with 4 and
            // 1 fields give a Fields array of 10 entries in that order.
            AcroFormMap.put(key3, new PdfArray(fields));

            PdfName key5 = new PdfName("");
            PdfName key6 = new PdfName("Font");
            PdfDict resourceDict = null;
            Map resourceMap = null;
            Map fontResMap = null;
            if (acroFormDict != null) {
                // The catalog's Font entry is resolved and replaced in resourceDict's map by a
                // direct PdfDict over the same font map. fontResMap is that dictionary's map, so
                // the fonts merged below are added into it.
                resourceDict = (PdfDict)writer.reader.resolve(acroFormDict.getValue(key5));
                if (resourceDict != null) {
                    resourceMap = resourceDict.getMap();
                    PdfObject fontDictRef = (PdfObject)resourceMap.get(key6);
                    if (fontDictRef != null) {
                        PdfDict fontDict = (PdfDict)writer.reader.resolve(fontDictRef);
                        resourceDict.getMap().put(key6, new PdfDict(fontDict.getMap()));
                        writer.updateIndirectRefs(writer, resourceDict, true);
                    	fontResMap = ((PdfDict)resourceMap.get(key6)).getMap();
                    }
                }
            }
            // The document form map must hold a dictionary under key5 that contains a Font
            // dictionary; those fonts are added over the catalog's.
            if (AcroFormDict != null) {
                PdfDict apDict = (PdfDict)AcroFormDict.get(key5);
                Map resMap = apDict.getMap();
                Map fontResMap1 = ((PdfDict)resMap.get(key6)).getMap();
                if (fontResMap == null)
                    fontResMap = new HashMap();
                fontResMap.putAll(fontResMap1);
            }
   
            if (fontResMap == null)
     	        fontResMap = new HashMap();
             
            // Each queued document's fonts are wrapped, remapped against that document and added
            // in queue order. putAll replaces an equal name, so if the catalog and a queued
            // document both have F1, the queued document's entry wins.
            for (int i=0; i < vsize; i++) {
                PdfDocument doc = (PdfDocument)v.get(i);
                if (doc.catalog.acroForm != null) {
                    PdfDict dict = (PdfDict)doc.reader.resolve(doc.catalog.acroForm.getValue(key5));
                    if (dict != null) {
                        Map m = dict.getMap();
                        PdfObject fontDctRef = (PdfObject)m.get(key6);
                        if (fontDctRef != null) {
                            PdfDict fontDic = (PdfDict)doc.reader.resolve(fontDctRef);
                            PdfDict fontDicClone = new PdfDict(fontDic.getMap());
                            writer.updateIndirectRefs(doc, fontDicClone, true);
                            Map fontMap = fontDicClone.getMap();
                            
                            fontResMap.putAll(fontMap);
                        }
                    }
                }
            }
            // The merged fonts replace the Font entry of the catalog's resources, or go into a new
            // map when the catalog has none, and that map is stored under key5.
            if (resourceMap == null) {
                resourceMap = new HashMap();
                resourceMap.put(key6, new PdfDict(fontResMap));
            } else {
                resourceMap.put(key6, new PdfDict(fontResMap));
            }
            AcroFormMap.put(key5, new PdfDict(resourceMap));

            PdfName key7 = new PdfName("NeedAppearances");
            // NeedAppearances comes from the first source that has it: the document form map, then
            // the catalog form, then the first queued document. The value is kept unresolved.
            PdfObject generateAppearance = null;
            if (AcroFormDict != null)
                generateAppearance = (PdfObject)AcroFormDict.get(key7);
            if (generateAppearance == null && acroFormDict != null)
                generateAppearance = acroFormDict.getValue(key7);
            if (generateAppearance == null && ((PdfDocument)v.get(0)).catalog.acroForm != null) {
                PdfDocument doc = (PdfDocument)v.get(0);
                generateAppearance = doc.catalog.acroForm.getValue(key7);
            }
            if (generateAppearance != null) {
                AcroFormMap.put(key7, generateAppearance);
            }
        
            PdfName key8 = new PdfName("");
            PdfName key9 = new PdfName("");
            PdfName key10 = new PdfName(PdfPatternGraphicsState.decode(""));
            PdfName key11 = new PdfName(MouseActivityEvent.decode(""));
            PdfName key12 = new PdfName(PdfPatternGraphicsState.decode(""));

            // Taken unresolved from the new AcroForm, else the catalog, else the first merged document
            PdfObject directValue = null;
            if (AcroFormDict != null)
                directValue = (PdfObject)AcroFormDict.get(key8);
            else if (acroFormDict != null)
                directValue = acroFormDict.getValue(key8);
            else if (((PdfDocument)v.get(0)).catalog.acroForm != null)
                directValue = ((PdfDocument)v.get(0)).catalog.acroForm.getValue(key8);
            if (directValue != null) AcroFormMap.put(key8, directValue);

            // key9 to key12 are each resolved from the catalog form, or else from the first queued
            // document. Each is remapped against the source it came from and stored only when
            // found. The document form map is not consulted for these.
            PdfObject otherResources = null;
            
            otherResources = null;
            if (acroFormDict != null) {
                otherResources = writer.reader.resolve(acroFormDict.getValue(key9));
                writer.updateIndirectRefs(writer, otherResources, true);
            }
            if (otherResources == null && ((PdfDocument)v.get(0)).catalog.acroForm != null) {
                PdfDocument doc = (PdfDocument)v.get(0);
                otherResources = doc.reader.resolve(doc.catalog.acroForm.getValue(key9));
                writer.updateIndirectRefs(doc, otherResources, true);
            }
            if (otherResources != null) AcroFormMap.put(key9, otherResources);
            
            otherResources = null;
            if (acroFormDict != null) {
                otherResources = writer.reader.resolve(acroFormDict.getValue(key10));
                writer.updateIndirectRefs(writer, otherResources, true);
            }
            if (otherResources == null && ((PdfDocument)v.get(0)).catalog.acroForm != null) {
                PdfDocument doc = (PdfDocument)v.get(0);
                otherResources = doc.reader.resolve(doc.catalog.acroForm.getValue(key10));
                writer.updateIndirectRefs(doc, otherResources, true);
            }
            if (otherResources != null) AcroFormMap.put(key10, otherResources);

            otherResources = null;
            if (acroFormDict != null) {
                otherResources = writer.reader.resolve(acroFormDict.getValue(key11));
                writer.updateIndirectRefs(writer, otherResources, true);
            }
            if (otherResources == null && ((PdfDocument)v.get(0)).catalog.acroForm != null) {
                PdfDocument doc = (PdfDocument)v.get(0);
                otherResources = doc.reader.resolve(doc.catalog.acroForm.getValue(key11));
                writer.updateIndirectRefs(doc, otherResources, true);
            }
            if (otherResources != null) AcroFormMap.put(key11, otherResources);

            otherResources = null;
            if (acroFormDict != null) {
                otherResources = writer.reader.resolve(acroFormDict.getValue(key12));
                writer.updateIndirectRefs(writer, otherResources, true);
            }
            if (otherResources == null && ((PdfDocument)v.get(0)).catalog.acroForm != null) {
                PdfDocument doc = (PdfDocument)v.get(0);
                otherResources = doc.reader.resolve(doc.catalog.acroForm.getValue(key12));
                writer.updateIndirectRefs(doc, otherResources, true);
            }
            if (otherResources != null) AcroFormMap.put(key12, otherResources);
            this.dict.getMap().put(new PdfName("AcroForm"), new PdfDict(AcroFormMap));
        }
        AcroFormDict = null;
        // Clearing and then dropping the queue leaves acroFormsToMerge null, so a later
        // applyAcroForm call takes the non-merging path rather than merging the same documents
        // again.
        writer.acroFormsToMerge.clear();
        writer.acroFormsToMerge = null;
    }


    /**
     * Installs the AcroForm entry on dict. If documents are queued, the work goes to
     * mergeAcroForms. Without a document form map, the catalog form is reused with its references
     * remapped. Without a catalog form, the map is wrapped as the whole form. With both, their
     * Fields and fonts are combined. With neither, dict is left unchanged.
     */
    void applyAcroForm(PdfStdDocument writer) throws IOException, PdfException {
        
        HashMap AcroFormDict = writer.getAcroFormMap();

        if (writer.acroFormsToMerge != null) {
            mergeAcroForms(writer, AcroFormDict);
            return;
        }

        if (AcroFormDict == null) {
            if (acroFormDict != null) {
                writer.updateIndirectRefs(writer, acroFormDict, true);
                this.dict.getMap().put(new PdfName("AcroForm"), acroFormDict);
            }
        } else {
            if (acroFormDict == null) {
                this.dict.getMap().put(new PdfName("AcroForm"), new PdfDict(AcroFormDict));
                return;
            }

            HashMap AcroFormMap = new HashMap();
            PdfName key3 = new PdfName("Fields");
            // The combined Fields list holds the catalog's fields first, then those of the
            // document form map, which must contain a Fields array.
            PdfArray catalogFieldsArr = (PdfArray)writer.reader.resolve(acroFormDict.getValue(key3));
            writer.updateIndirectRefs(writer, catalogFieldsArr, true);

            List fields = null;

            if (catalogFieldsArr == null)
                fields = new ArrayList();
            else
                fields = catalogFieldsArr.getList();

            List AcroFormFields = ((PdfArray)AcroFormDict.get(key3)).getList();
            fields.addAll(AcroFormFields); // Append the fields array from AcroFormDict into document catalog
            AcroFormMap.put(key3, new PdfArray(fields));

            PdfName key5 = new PdfName("");
            PdfName key6 = new PdfName("Font");

            // Catalog fonts become a direct dictionary inside the catalog resources, as in
            // mergeAcroForms. The document map's fonts under key5 and Font, which must exist, are
            // then added over them.
            PdfDict resourceDict = (PdfDict)writer.reader.resolve(acroFormDict.getValue(key5));
            Map resourceMap = null;
            Map fontResMap1 = null;

            if (resourceDict != null) {
                resourceMap = resourceDict.getMap();
                PdfObject fontDictRef = (PdfObject)resourceMap.get(key6);
                if (fontDictRef != null) {
                    PdfDict fontDict = (PdfDict)writer.reader.resolve(fontDictRef);
                    resourceDict.getMap().put(key6, new PdfDict(fontDict.getMap()));
                    writer.updateIndirectRefs(writer, resourceDict, true);
                    fontResMap1 = ((PdfDict)resourceMap.get(key6)).getMap();
                }
            }
            if (fontResMap1 == null)
                fontResMap1 = new HashMap();

            PdfDict resourceDict1 = (PdfDict)AcroFormDict.get(key5);
            Map resourceMap1 = resourceDict1.getMap();
            Map fontResMap2 = ((PdfDict)resourceMap1.get(key6)).getMap();

            fontResMap1.putAll(fontResMap2);

            if (resourceMap == null) {
                resourceMap = new HashMap();
            }
            resourceMap.put(key6, new PdfDict(fontResMap1));
            AcroFormMap.put(key5, new PdfDict(resourceMap));

            PdfName key7 = new PdfName("NeedAppearances");
            // Here NeedAppearances comes only from the document form map, with no fallback to the
            // catalog form.
            PdfObject generateAppearance = (PdfObject)AcroFormDict.get(key7);

            if (generateAppearance != null) {
                AcroFormMap.put(key7, generateAppearance);
            }

            PdfName key8 = new PdfName("");
            // The document map's key8 value is copied even when absent, since HashMap accepts a
            // null value.
            AcroFormMap.put(key8, AcroFormDict.get(key8));

            PdfName key9 = new PdfName("");
            // key9 to key12 come from the catalog form only, each resolved, remapped against the
            // writer and stored when found.
            PdfObject obj1 = writer.reader.resolve(acroFormDict.getValue(key9));
            writer.updateIndirectRefs(writer, obj1, true);
            if (obj1 != null)
                AcroFormMap.put(key9, obj1);

            PdfName key10 = new PdfName(MouseActivityEvent.decode(""));
            PdfObject obj2 = writer.reader.resolve(acroFormDict.getValue(key10));
            writer.updateIndirectRefs(writer, obj2, true);
            if (obj2 != null)
                AcroFormMap.put(key10, obj2);

            PdfName key11 = new PdfName(PdfPatternGraphicsState.decode(""));
            PdfObject obj3 = writer.reader.resolve(acroFormDict.getValue(key11));
            writer.updateIndirectRefs(writer, obj3, true);
            if (obj3 != null)
                AcroFormMap.put(key11, obj3);

            PdfName key12 = new PdfName(MouseActivityEvent.decode(""));
            PdfObject obj4 = writer.reader.resolve(acroFormDict.getValue(key12));
            writer.updateIndirectRefs(writer, obj4, true);
            if (obj4 != null)
                AcroFormMap.put(key12, obj4);

            // The rebuilt map replaces any AcroForm entry already in the catalog map.
            this.dict.getMap().put(new PdfName("AcroForm"), new PdfDict(AcroFormMap));
        }
	}
        
    /**
     * getDict and setDict synchronise on this handler, so a dict set by one thread is visible to
     * another that calls getDict.
     */
    synchronized PdfDict getDict() {
        return dict;
    }
        
    synchronized void setDict(PdfDict dict) {
        this.dict = dict;
    }
    
}
