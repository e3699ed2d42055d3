/*
 * Builds the AcroForm entry of the catalog dictionary when a document is written, from up to three
 * sources: the document's own form in acroForm, a form map returned by stdDoc.getAcroFormMap(),
 * and the forms of documents queued in stdDoc.acroFormsToMerge. writeAcroForm chooses the case and
 * hands queued documents to mergeAcroForms, which empties the queue afterwards. Fields arrays are
 * joined in source order. Font entries are merged into one map where a later source wins on a
 * duplicate name, and other entries come from the first source that has them. updateReferences
 * runs writeAcroForm before remapping pendingObjects, and write serializes the catalog.
 */
package com.brinemex.pdfone;

import com.brinemex.pdfone.readers.T1PFBReader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

class AcroForm extends PdfObject {

  // catalog dictionary that receives the AcroForm entry
  PdfDict dictionary;
  // cached Fields array of the AcroForm
  List fields;
  /**
   * Every value is the same PdfNull.DUMMY, so this map acts as a set of catalog key names.
   */
  static HashMap reservedKeys;
  /**
   * In updateReferences the values, not the keys, have their indirect references remapped, and
   * null values are skipped.
   */
  HashMap pendingObjects;
  /**
   * Filled lazily by getDefaultAppearance; once it is non-null, it is returned without resolving
   * again.
   */
  String defaultAppearance;

  static {
    reservedKeys = new HashMap();
    reservedKeys.put("Pages", PdfNull.DUMMY);
    reservedKeys.put("Outlines", PdfNull.DUMMY);
    reservedKeys.put("Type", PdfNull.DUMMY);
    reservedKeys.put("PageLayout", PdfNull.DUMMY);
    reservedKeys.put("PageMode", PdfNull.DUMMY);
    reservedKeys.put("AcroForm", PdfNull.DUMMY);
  }

  /**
   * The document's own AcroForm dictionary; it may be null, and every method that reads it checks
   * for null first.
   */
  PdfDict acroForm; 

  /**
   * Precondition: acroFormsToMerge is non-null, and the merge branch calls acroForms.get(0), so it
   * needs at least one queued document.
   */
  private void mergeAcroForms(PdfStdDocument stdDoc, HashMap acroFormCatalog) throws IOException, PdfException{
    ArrayList acroForms = stdDoc.acroFormsToMerge;
    // With no own form, no supplied map and exactly one queued document, that document's form is
    // copied whole; the entry map is copied into a new HashMap, but nested values are shared.
    if(acroFormCatalog == null && this.acroForm == null && acroForms.size() == 1){
      PdfDocument doc = (PdfDocument) acroForms.get(0);
      //copy the catalog
      PdfDict newAcroForm = new PdfDict(new HashMap(doc.catalog.acroForm.entries));
      // Remaps references from doc's object numbering to stdDoc's before the copy is stored in the
      // catalog.
      stdDoc.updateIndirectRefs(doc, newAcroForm, true);
      dictionary.entries.put(new PdfName("AcroForm"), newAcroForm);
    }else{
      //merge the fields from each document
      HashMap newAcroFormCatalog = new HashMap();
      PdfName key = new PdfName("Fields");
      PdfArray fields1 = null;
      if(this.acroForm != null){
        fields1 = (PdfArray) stdDoc.reader.resolve(acroForm.getValue(key));
        stdDoc.updateIndirectRefs(stdDoc, fields1, true);
      }
      List fieldsList1 = (fields1 == null) ? new ArrayList(): fields1.getList();
      if(acroFormCatalog != null){
        // The supplied map's fields follow this form's fields; the cast assumes the map holds a
        // PdfArray under Fields.
        fieldsList1.addAll(((PdfArray)acroFormCatalog.get(key)).getList());
      }
      //copy the fields from each catalog
      int count = acroForms.size();
      PdfArray lvlFields;
      // Example: the own form has 2 fields, the supplied map has 1, and two queued documents have
      // 3 and none, giving 6 references in that order. Documents without a form or a Fields entry
      // are skipped.
      for(int i = 0; i < count; i++){
        PdfDocument doc = (PdfDocument) acroForms.get(i);
        if(doc.catalog.acroForm != null && 
        (lvlFields = (PdfArray) doc.reader.resolve(doc.catalog.acroForm.getValue(key))) != null){
          PdfArray newFields =  new PdfArray(lvlFields.getList());
          stdDoc.updateIndirectRefs(doc, newFields, true);
          fieldsList1.addAll(newFields.getList());
        }
      }
      PdfArray fields2 = new PdfArray(fieldsList1);
      newAcroFormCatalog.put(key, fields2);
      // key1 names the form sub-dictionary whose Font entry is merged below, and key now holds
      // Font.
      PdfName key1 = new PdfName("");
      key = new PdfName("Font");
      
      PdfDict dr1 = null;
      Map dr1Map = null;
      Map dr1Fonts = null;
      PdfObject dr1Font = null;
      if(this.acroForm != null && 
        (dr1 = (PdfDict) stdDoc.reader.resolve(acroForm.getValue(key1))) != null &&
        (dr1Font = (PdfObject)(dr1Map = dr1.getMap()).get(key)) != null){
        // The Font value may be indirect, so it is resolved and stored back as a direct dictionary
        // before dr1 is remapped; its entries then seed dr1Fonts.
        Map fontsMap = ((PdfDict)stdDoc.reader.resolve(dr1Font)).entries;
        dr1.entries.put(key, new PdfDict(fontsMap));
        stdDoc.updateIndirectRefs(stdDoc, dr1, true);
        PdfDict dr1font = (PdfDict)dr1Map.get(key);
        dr1Fonts = dr1font.entries;
      }
      // The casts assume the supplied map has the key1 dictionary with a Font dictionary inside
      // it.
      if(acroFormCatalog != null){
        Map catalogDrMap = ((PdfDict) acroFormCatalog.get(key1)).getMap();
        Map dr2dict = ((PdfDict) catalogDrMap.get(key)).entries;
        if (dr1Fonts == null) {
          dr1Fonts = new HashMap();
        }
        dr1Fonts.putAll(dr2dict);
      }
      if (dr1Fonts == null) {
        dr1Fonts = new HashMap();
      }
      //copy the fonts from each catalog
      PdfDict tmp = null;
      PdfObject dr2 = null;
      // putAll lets later documents overwrite font names already present. For example, if the own
      // form has F1 and a document has F1 and F2, the result holds that document's F1 and F2.
      for(int i = 0; i < count; i++){
        PdfDocument doc = (PdfDocument) acroForms.get(i);
        if(doc.catalog.acroForm != null && 
          (tmp = (PdfDict) doc.reader.resolve(doc.catalog.acroForm.getValue(key1))) != null &&
          (dr2 = (PdfObject) (tmp.getMap()).get(key)) != null){
          PdfDict dr2font = (PdfDict) doc.reader.resolve(dr2);
          PdfDict dr2font2 = new PdfDict(dr2font.entries);
          stdDoc.updateIndirectRefs(doc, dr2font2, true);
          //merge the fonts
          Map dr2FontsMap = dr2font2.entries;
          dr1Fonts.putAll(dr2FontsMap);
        }
      }
      if (dr1Map == null) {
        dr1Map = new HashMap();
      }
      // Other entries of the sub-dictionary are kept, and only Font is replaced by the merged font
      // map.
      dr1Map.put(key, new PdfDict(dr1Fonts));
      newAcroFormCatalog.put(key1, new PdfDict (dr1Map));
      
      PdfObject acroFormNA = null;
      PdfName naKey = new PdfName("NeedAppearances");
      // taken from the merged catalog first, then this form, then the first merged document
      if(acroFormCatalog != null){
        acroFormNA = (PdfObject) acroFormCatalog.get(naKey);
      }
      if(acroFormNA == null && this.acroForm != null){
        acroFormNA = this.acroForm.getValue(naKey);
      }
      if(acroFormNA == null && ((PdfDocument) acroForms.get(0)).catalog.acroForm != null){
        acroFormNA = ((PdfDocument) acroForms.get(0)).catalog.acroForm.getValue(naKey);
      }
      if(acroFormNA != null)
        newAcroFormCatalog.put(naKey, acroFormNA);
      
      // Unlike NeedAppearances, this is an else-if chain: if a supplied map exists but lacks the
      // entry, the own form and the first document are not consulted. The value is used without
      // being resolved or remapped.
      PdfName key4 = new PdfName("");
      PdfObject acroFormC1 = null;
      if(acroFormCatalog != null){
        acroFormC1 = (PdfObject) acroFormCatalog.get(key4);
      } else if(this.acroForm != null){
        acroFormC1 = this.acroForm.getValue(key4);
      } else if(((PdfDocument) acroForms.get(0)).catalog.acroForm != null){
        PdfDocument tDoc = (PdfDocument) acroForms.get(0);
        acroFormC1 = tDoc.catalog.acroForm.getValue(key4);
      }
      if(acroFormC1 != null)
        newAcroFormCatalog.put(key4, acroFormC1);
      
      // the following entries are taken from this form first, then from the first merged document
      key4 = new PdfName("");
      // entry is reset for each of the three blocks; the first queued document is consulted only
      // when this form is absent or lacks the entry, and its value is remapped with that document
      // as the source.
      PdfObject entry = null;
      if(this.acroForm != null){
        entry = stdDoc.reader.resolve(acroForm.getValue(key4));
        stdDoc.updateIndirectRefs(stdDoc, entry, true);
      }
      if(entry == null && ((PdfDocument) acroForms.get(0)).catalog.acroForm != null){
        PdfDocument mergingDoc = (PdfDocument) acroForms.get(0);
        entry = mergingDoc.reader.resolve(mergingDoc.catalog.acroForm.getValue(key4));
        stdDoc.updateIndirectRefs(mergingDoc, entry, true);
      }
      if(entry != null)
        newAcroFormCatalog.put(key4, entry);
      
      key4 = new PdfName(T1PFBReader.decodeString(""));
      entry = null;
      if(this.acroForm != null){
        entry = stdDoc.reader.resolve(acroForm.getValue(key4));
        stdDoc.updateIndirectRefs(stdDoc, entry, true);
      }
      if(entry == null && ((PdfDocument) acroForms.get(0)).catalog.acroForm != null){
        PdfDocument mergingDoc = (PdfDocument) acroForms.get(0);
        entry = mergingDoc.reader.resolve(mergingDoc.catalog.acroForm.getValue(key4));
        stdDoc.updateIndirectRefs(mergingDoc, entry, true);
      }
      if(entry != null)
        newAcroFormCatalog.put(key4, entry);
      
      key4 = new PdfName(T1PFBReader.decodeString(""));
      entry = null;
      if(this.acroForm != null){
        entry = stdDoc.reader.resolve(acroForm.getValue(key4));
        stdDoc.updateIndirectRefs(stdDoc, entry, true);
      }
      if(entry == null && ((PdfDocument) acroForms.get(0)).catalog.acroForm != null){
        PdfDocument mergingDoc = (PdfDocument) acroForms.get(0);
        entry = mergingDoc.reader.resolve(mergingDoc.catalog.acroForm.getValue(key4));
        stdDoc.updateIndirectRefs(mergingDoc, entry, true);
      }
      if(entry != null)
        newAcroFormCatalog.put(key4, entry);
      
      // Runs after all entries are gathered, so this key is absent from the result whichever
      // source carried it.
      newAcroFormCatalog.remove(new PdfName(T1PFBReader.decodeString("")));
      
      dictionary.entries.put(new PdfName("AcroForm"),
                       new PdfDict(newAcroFormCatalog));
      // Perms is dropped from the catalog each time a merged form replaces the AcroForm entry.
      dictionary.entries.remove(new PdfName("Perms"));
    }
    // Emptying and nulling the queue makes the next writeAcroForm call skip merging.
    stdDoc.acroFormsToMerge.clear();
    stdDoc.acroFormsToMerge = null;
  }

  /**
   * Does nothing without an own form. On the first call the Fields list is resolved and cached in
   * fields, and List.remove drops the first element equal to a reference built from the given
   * numbers.
   */
  void removeFieldReference(int fieldObjNum, int fieldObjGenNum,
                            PdfStdDocument stdDoc) throws IOException, PdfException {
    if (acroForm == null) {
      return;
    }
    if (fields == null) {
      PdfName key = new PdfName("Fields");
      fields = ((PdfArray) stdDoc.reader.resolve(acroForm.getValue(key))).getList();
    }
    fields.remove(new PdfIndirectReference(fieldObjNum, fieldObjGenNum));
  }

  /**
   * The catalog's AcroForm entry is built first, and the pending objects are remapped afterwards.
   */
  void updateReferences(PdfStdDocument stdDoc) throws IOException, PdfException {
    writeAcroForm(stdDoc);

    if (!pendingObjects.isEmpty()) {
      for (Iterator iterator = pendingObjects.keySet().iterator(); iterator.hasNext();) {
        PdfObject object = (PdfObject) iterator.next();
        object = (PdfObject) pendingObjects.get(object);
        if (object == null)
          continue;
        stdDoc.updateIndirectRefs(stdDoc, object, true);
      }
    }
  }

  /**
   * Serializes the catalog dictionary held in dictionary, which by then carries the AcroForm
   * entry, and returns what its write returns.
   */
  protected int write(PdfWriter writer) throws IOException, PdfException {
    return dictionary.write(writer);
  }

  /**
   * There are four cases: queued documents are merged; with no supplied map the own form is
   * remapped and stored, or nothing happens if there is none; with no own form the supplied map is
   * wrapped as is; with both, they are merged below.
   */
  void writeAcroForm(PdfStdDocument stdDoc) throws IOException, PdfException {
    HashMap acroFormCatalog = stdDoc.getAcroFormMap();
    if(stdDoc.acroFormsToMerge != null){
      this.mergeAcroForms(stdDoc, acroFormCatalog);
    } else if (acroFormCatalog == null) {
      if (this.acroForm != null) {
        stdDoc.updateIndirectRefs(stdDoc, this.acroForm, true);
        dictionary.entries.put(new PdfName("AcroForm"), this.acroForm);
      }
    } else if(this.acroForm == null)
      dictionary.entries.put(new PdfName("AcroForm"),
                       new PdfDict(acroFormCatalog));
    else{
      //merge the fields
      HashMap newAcroFormCatalog = new HashMap();
      PdfName key = new PdfName("Fields");
      PdfArray fields0 = (PdfArray) stdDoc.reader.resolve(acroForm.getValue(key));
      //update field
      stdDoc.updateIndirectRefs(stdDoc, fields0, true);
      // The own fields come first, then the supplied map's fields are appended.
      List fieldsList0 = fields0 == null ? new ArrayList(): fields0.getList();
      fieldsList0.addAll(((PdfArray)acroFormCatalog.get(key)).getList());
      PdfArray fields1 = new PdfArray(fieldsList0);
      newAcroFormCatalog.put(key, fields1);

      PdfName key1 = new PdfName("");
      key = new PdfName("Font");
      PdfObject dr1Font = null;
      PdfDict dr1 = (PdfDict) stdDoc.reader.resolve(acroForm.getValue(key1));
      Map dr1Map = null;
      Map dr1Fonts = null;
      if(dr1 != null &&
        (dr1Font = (PdfObject)(dr1Map = dr1.getMap()).get(key)) != null){
        Map fontsMap = ((PdfDict)stdDoc.reader.resolve(dr1Font)).entries;
        //update field
        dr1.entries.put(key, new PdfDict(fontsMap));
        stdDoc.updateIndirectRefs(stdDoc, dr1, true);
        PdfDict dr1font = (PdfDict)dr1Map.get(key);
        dr1Fonts = dr1font.entries;
      } 
      // The own fonts go in first, so the supplied fonts added next replace any duplicate names.
      if(dr1Fonts == null){
        dr1Fonts = new HashMap();
      }
      Map catalogDrMap = ((PdfDict) acroFormCatalog.get(key1)).getMap();
      dr1Fonts.putAll(((PdfDict) catalogDrMap.get(key)).entries);
      if(dr1Map == null){
        dr1Map = new HashMap();
      }
      dr1Map.put(key, new PdfDict(dr1Fonts));
      newAcroFormCatalog.put(key1, new PdfDict(dr1Map));
      
      PdfName naKey = new PdfName("NeedAppearances");
      // In this case NeedAppearances is taken only from the supplied map.
      PdfObject acroFormNA = (PdfObject) acroFormCatalog.get(naKey);
      if(acroFormNA != null)
        newAcroFormCatalog.put(naKey, acroFormNA);
      
      PdfName key4 = new PdfName("");
      newAcroFormCatalog.put(key4, acroFormCatalog.get(key4));
      
      key4 = new PdfName("");
      // Each of the next three entries is read from the own form, resolved and remapped, and is
      // added only when present.
      PdfObject acroFormC00 = stdDoc.reader.resolve(this.acroForm.getValue(key4));
      stdDoc.updateIndirectRefs(stdDoc, acroFormC00, true);
      if(acroFormC00 != null)
        newAcroFormCatalog.put(key4, acroFormC00);
      
      key4 = new PdfName(T1PFBReader.decodeString(""));
      acroFormC00 = stdDoc.reader.resolve(this.acroForm.getValue(key4));
      stdDoc.updateIndirectRefs(stdDoc, acroFormC00, true);
      if(acroFormC00 != null)
        newAcroFormCatalog.put(key4, acroFormC00);
      
      key4 = new PdfName(T1PFBReader.decodeString(""));
      acroFormC00 = stdDoc.reader.resolve(this.acroForm.getValue(key4));
      stdDoc.updateIndirectRefs(stdDoc, acroFormC00, true);
      if(acroFormC00 != null)
        newAcroFormCatalog.put(key4, acroFormC00);
      
      newAcroFormCatalog.remove(new PdfName(T1PFBReader.decodeString("")));
      
      dictionary.entries.put(new PdfName("AcroForm"),
                       new PdfDict(newAcroFormCatalog));
      dictionary.entries.remove(new PdfName("Perms"));
    }
  }

  /**
   * These accessors lock on this instance, but the other methods read dictionary without the lock.
   */
  synchronized void setDictionary(PdfDict arr) {
    dictionary = arr;
  }

  synchronized PdfDict getDictionary() {
    return dictionary;
  }
  
  /**
   * With an own form, it reads the entry, resolves it and casts it to PdfString. A missing entry
   * returns null without caching, so later calls resolve again; without an own form, the empty
   * string is cached.
   */
  String getDefaultAppearance(PdfStdDocument stdDoc) throws IOException, PdfException{
    if(defaultAppearance != null)
      return defaultAppearance;
    
    if(this.acroForm != null){
      PdfName key = new PdfName("");
      PdfObject object = stdDoc.reader.resolve(this.acroForm.getValue(key));
      if(object == null)
        return null;
      defaultAppearance = ((PdfString)object).getString();
    } else {
      defaultAppearance = "";
    }    
    return defaultAppearance;
  }

  /**
   * The object number is taken from the wrapped dictionary, pendingObjects starts empty, and
   * acroForm starts null.
   */
  AcroForm(PdfDict arr) {
    dictionary = arr;
    setObjectNumber(dictionary.getObjectNumber());
    pendingObjects = new HashMap();
  }
}
