/*
 * AcroForm wraps a catalog dictionary (dict) and, when the document already has one, its
 * interactive form dictionary (acroForm). updateReferences first runs mergeIntoDocument. That step
 * combines the existing form with the incoming form map from sd.getAcroFormMap() and with the
 * forms of any documents queued in sd.acroFormsToMerge. It then stores the result under "AcroForm"
 * in dict and drops "Perms". Fields arrays are concatenated, font resources are unioned with later
 * sources overriding earlier ones, and the remaining entries are picked by a fixed source
 * priority. write emits dict as it stands at that moment, so merging changes only what is written
 * afterwards.
 */
package com.brinemex.pdfone;

import com.brinemex.pdfone.graphics.PdfBrush;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

class AcroForm extends PdfObject {
   /**
    * The catalog dictionary that write emits; the merge code puts the combined form into its
    * entries.
    */
   PdfDict dict;

   /**
    * The document's own form dictionary; null when it has none, and most merge branches switch on
    * that.
    */
   PdfDict acroForm;

   /**
    * Lazily filled by removeField from this form's Fields array; null until the first removal.
    */
   List fields;

   /**
    * Cache for getFormString; null means it has not been read yet.
    */
   String formString;

   /**
    * Starts empty; updateReferences passes each non-null value to updateIndirectRefs and only
    * reads the keys.
    */
   HashMap pendingRefs;

   /**
    * Delegates entirely to dict, so only merges already applied to dict's entries are written.
    */
   protected int write(PdfWriter w) throws IOException, PdfException {
      return dict.write(w);
   }

   /**
    * Shares the instance monitor with getDict, so the swap and the read do not interleave.
    */
   synchronized void setDict(PdfDict d) {
      dict = d;
   }

   // reads a string entry of the "/AcroForm" once and caches it
   String getFormString(PdfStdDocument sd) throws IOException, PdfException {
      // An absent form caches "" so later calls skip the lookup. An entry that resolves to null
      // leaves the cache null, so it is looked up again next time. A non-string value fails the
      // PdfString cast.
      if (formString == null) {
         if (acroForm != null) {
            PdfName name = new PdfName("");
            PdfObject value = sd.reader.resolve(acroForm
                  .getValue(name));
            if (value != null) {
               formString = ((PdfString) value).getString();
            }
         } else {
            formString = "";
         }
      }
      return formString;
   }

   /**
    * Takes the object number from the wrapped dict; acroForm, fields and formString stay null
    * until set elsewhere.
    */
   AcroForm(PdfDict d) {
      dict = d;
      setObjectNumber(dict.getObjectNumber());
      pendingRefs = new HashMap();
   }

   /**
    * Maps six catalog key names to the PdfNull.DUMMY placeholder, so it works as a set of names.
    */
   static HashMap catalogKeys = new HashMap();

   void removeField(int objNum, int genNum, PdfStdDocument sd) throws IOException,
         PdfException {
      // Without a form there is no Fields array to edit.
      if (acroForm == null) {
         // do nothing as there is no "/AcroForm"
         return;
      }
      // The Fields list is resolved only once; later removals work on the same cached list.
      if (fields == null) {
         PdfName name = new PdfName("Fields");
         fields = ((PdfArray) sd.reader.resolve(acroForm
               .getValue(name))).getList();
      }
      // the fields array holds indirect references, so the field is
      // matched by its indirect reference
      fields.remove(new PdfIndirectReference(objNum, genNum));
   }

   static {
      catalogKeys.put("Pages", PdfNull.DUMMY);
      catalogKeys.put("Outlines", PdfNull.DUMMY);
      catalogKeys.put("Type", PdfNull.DUMMY);
      catalogKeys.put("PageLayout", PdfNull.DUMMY);
      catalogKeys.put("PageMode", PdfNull.DUMMY);
      catalogKeys.put("AcroForm", PdfNull.DUMMY);
   }

   /**
    * Runs only while sd.acroFormsToMerge is non-null, and clears that queue on every path. Apart
    * from the single-document shortcut, several calls read list.get(0), so the queue must hold at
    * least one document.
    */
   private void mergeAcroForms(PdfStdDocument sd, HashMap acroFormMap)
         throws IOException, PdfException {
      ArrayList list
            = sd.acroFormsToMerge;
      PdfDocument doc;
      PdfObject value;
      Map dict = null;

      // reuse the 1st "/AcroForm" if only 1 doc is merged into this doc
      if (acroFormMap == null && acroForm == null && list.size() == 1) {
         // use the reference dict only in the first doc to be merged
         doc = (PdfDocument) list.get(0);
         // use all entries of the "/AcroForm" from old doc.
         PdfDict ndict = doc.catalog.acroForm;
         // The HashMap copy constructor gives the new dict its own top-level map, so putting it
         // into this catalog does not alias the other document's map object.
         ndict = new PdfDict(new HashMap(
               ndict.entries));
         sd.updateIndirectRefs(doc, ndict, true);
         // add this "/AcroForm" to the new doc
         (this.dict.entries).put(new PdfName("AcroForm"), ndict);
         // Setting the queue to null makes a later mergeIntoDocument call take the non-queue path.
         sd.acroFormsToMerge.clear();
         sd.acroFormsToMerge = null;
         return;
      }

      int count;
      int i;

      HashMap acroForm2;
      acroForm2 = new HashMap();
      // initialize some constants needed in the merging code below

      PdfName fieldsName = new PdfName("Fields");

      // first calculate the "/Fields" vector
      PdfArray vec = null;
      // Field order is this form's fields, then the map's, then each queued document's in queue
      // order. For example, 2 + 1 + 3 + 0 fields give a 6-entry array in that order.
      if (acroForm != null) {
         vec = (PdfArray) sd.reader.resolve(acroForm.getValue(fieldsName));
         sd.updateIndirectRefs(sd, vec, true);
      }
      List newList = (vec == null) ? new ArrayList() : vec.getList();
      if (acroFormMap != null) {
         // acroform map's "/Fields"
         value = (PdfObject) acroFormMap.get(fieldsName);
         // Assumes the incoming map holds an array under Fields.
         newList.addAll(((PdfArray) value).getList());
      }
      // doc acroforms's "/Fields"
      count = list.size();
      for (i = 0; i < count; i++) {
         doc = (PdfDocument) list.get(i);
         // Queued documents without a form, or whose form has no Fields, add nothing.
         if (doc.catalog.acroForm != null) {
            vec = (PdfArray) doc.reader.resolve(doc.catalog.acroForm
                  .getValue(fieldsName));
            if (vec != null) {
               vec = new PdfArray(vec.getList());
               sd.updateIndirectRefs(doc, vec, true);
               newList.addAll(vec.getList());
            }
         }
      }
      value = new PdfArray(newList);
      acroForm2.put(fieldsName, value);

      // merge the font resources of this acroform, the acroform map
      // and the doc acroforms
      PdfName resourcesName = new PdfName("");
      PdfName fontName = new PdfName("Font");
      PdfDict resDict = null;
      Map resMap = null;
      Map dictFont = null;
      // The font dict is resolved and stored back as a direct PdfDict with the same entries, and
      // then references are updated. dictFont then tracks that dict's entries.
      if (acroForm != null) {
         resDict = (PdfDict) sd.reader.resolve(acroForm
               .getValue(resourcesName));
         if (resDict != null) {
            value = (PdfObject) (resMap = resDict
                  .getMap()).get(fontName);
            if (value != null) {
               value = sd.reader.resolve(value);
               Map fontEntries = ((PdfDict) value).entries;
               PdfDict newFontDict = new PdfDict(fontEntries);
               resDict.entries.put(fontName, newFontDict);
               sd.updateIndirectRefs(sd, resDict, true);
               // dictFont keeps track of the old "/Font" values
               dictFont = ((PdfDict) resMap.get(fontName)).entries;
            }
         }
      }
      if (acroFormMap != null) {
         value = (PdfObject) acroFormMap.get(resourcesName);
         dict = (((PdfDict) value).getMap());
         value = (PdfObject) dict.get(fontName);
         Map fontEntries = ((PdfDict) value).entries;
         if (dictFont == null) {
            dictFont = new HashMap();
         }
         // putAll lets later sources override earlier ones on the same font key. If F1 exists here
         // and in the map, the map's entry wins; if a queued document also has F1, that document's
         // entry wins.
         dictFont.putAll(fontEntries);
      }

      // now collect the fonts of the doc acroforms
      if (dictFont == null) {
         dictFont = new HashMap();
      }
      Map fontMap = null;
      count = list.size();
      for (i = 0; i < count; i++) {
         doc = (PdfDocument) list.get(i);
         if (doc.catalog.acroForm != null) {
            if ((resDict = (PdfDict) doc.reader
                  .resolve(doc.catalog.acroForm.getValue(resourcesName)))
                  != null) {
               if ((value = (PdfObject) (dict = resDict
                     .getMap()).get(fontName)) != null) {
                  resDict = new PdfDict(((PdfDict) doc.reader
                        .resolve(value)).entries);
                  sd.updateIndirectRefs(doc, resDict, true);
                  fontMap = resDict.entries;
                  dictFont.putAll(fontMap);
               }
            }
         }
      }
      if (resMap == null) {
         resMap = new HashMap();
      }
      // Only the Font entry is replaced; any other resource entries of this form stay in resMap.
      resMap.put(fontName, new PdfDict(dictFont));

      acroForm2.put(resourcesName, new PdfDict(resMap));

      // for the following keys we give priority to the incoming acroform map.
      PdfName appName = new PdfName("NeedAppearances");
      // NeedAppearances priority runs from the incoming map, to this form, to the first queued
      // document, falling through on each null.
      if (acroFormMap != null) {
         value = (PdfObject) acroFormMap.get(appName);
      } else {
         value = null;
      }
      if (value == null && acroForm != null) {
         value = acroForm.getValue(appName);
      }
      if (value == null && ((PdfDocument) list.get(0)).catalog.acroForm != null) {
         value
               = ((PdfDocument) list.get(0)).catalog.acroForm
                     .getValue(appName);
      }
      if (value != null) {
         acroForm2.put(appName, value);
      }

      PdfName keyName = new PdfName("");
      // The source is chosen by whether it exists, not by whether it holds the key. If the map
      // exists but lacks the key, nothing is stored even when this form has it. This value is also
      // stored unresolved.
      if (acroFormMap != null) {
         value = (PdfObject) acroFormMap.get(keyName);
      } else if (acroForm != null) {
         value = acroForm.getValue(keyName);
      } else if (((PdfDocument) list.get(0)).catalog.acroForm != null) {
         value
               = ((PdfDocument) list
                     .get(0)).catalog.acroForm.getValue(keyName);
      }
      if (value != null) {
         acroForm2.put(keyName, value);
      }

      // for the remaining keys this acroform comes first, else the first doc acroform
      keyName = new PdfName("");
      value = null;
      // For the remaining keys this form wins. Each value is resolved and its references are
      // updated against the document it came from, with the first queued document as the fallback.
      if (acroForm != null) {
         value = (PdfObject) sd.reader.resolve(acroForm
               .getValue(keyName));
         sd.updateIndirectRefs(sd, value, true);
      }
      if (value == null && ((PdfDocument) list.get(0)).catalog.acroForm != null) {
         doc = (PdfDocument) list.get(0);
         value
               = doc.reader.resolve(doc.catalog.acroForm.getValue(keyName));
         sd.updateIndirectRefs(doc, value, true);
      }
      if (value != null) {
         acroForm2.put(keyName, value);
      }

      keyName = new PdfName(PdfBrush.decode(""));
      value = null;
      if (acroForm != null) {
         value = (PdfObject) sd.reader.resolve(acroForm
               .getValue(keyName));
         sd.updateIndirectRefs(sd, value, true);
      }
      if (value == null && ((PdfDocument) list.get(0)).catalog.acroForm != null) {
         doc = (PdfDocument) list.get(0);
         value
               = doc.reader.resolve(doc.catalog.acroForm.getValue(keyName));
         sd.updateIndirectRefs(doc, value, true);
      }
      if (value != null) {
         acroForm2.put(keyName, value);
      }

      keyName = new PdfName(CacheFactory.A(""));
      value = null;
      if (acroForm != null) {
         value = (PdfObject) sd.reader.resolve(acroForm
               .getValue(keyName));
         sd.updateIndirectRefs(sd, value, true);
      }
      if (value == null && ((PdfDocument) list.get(0)).catalog.acroForm != null) {
         doc = (PdfDocument) list.get(0);
         value
               = doc.reader.resolve(doc.catalog.acroForm.getValue(keyName));
         sd.updateIndirectRefs(doc, value, true);
      }
      if (value != null) {
         acroForm2.put(keyName, value);
      }

      acroForm2
            .remove(new PdfName(PdfBrush.decode("")));

      // The new form replaces any existing "AcroForm" entry in the catalog, and any top-level
      // "Perms" entry is dropped.
      value = new PdfDict(acroForm2);
      (this.dict.entries).put(new PdfName("AcroForm"), value);
      // back off any top level signatures
      (this.dict.entries).remove(new PdfName("Perms"));

      value = null;
      sd.acroFormsToMerge.clear();
      sd.acroFormsToMerge = null;
   }

   /**
    * Four cases are handled. Queued documents delegate to mergeAcroForms. With no incoming map,
    * this form is kept after a reference update. With no own form, the map is wrapped as is,
    * without reference updates. Otherwise both are merged below.
    */
   void mergeIntoDocument(PdfStdDocument sd) throws IOException,
         PdfException {
      Map map;
      HashMap form = sd.getAcroFormMap();
      if (sd.acroFormsToMerge != null) {
         mergeAcroForms(sd, form);
         return;
      }
      if (form == null) {
         if (acroForm != null) {
            PdfDict obj = acroForm;
            // Only in this branch is the form object itself reference-updated and reinserted
            // without building a new dictionary.
            sd.updateIndirectRefs(sd, obj, true);
            (dict.entries).put(new PdfName("AcroForm"), obj);
         }
         return;
      }
      if (acroForm == null) {
         (dict.entries).put(new PdfName("AcroForm"),
            new PdfDict((Map) form));
         return;
      }

      HashMap newForm = new HashMap();
      // initialize some constants needed in the merging code below
      PdfName fieldsName = new PdfName("Fields");
      // This form's fields come first, then the map's. The map must carry a Fields array, or the
      // cast below fails.
      PdfArray fieldsArray
            = (PdfArray) sd.reader.resolve(acroForm.getValue(fieldsName));
      sd.updateIndirectRefs(sd, fieldsArray, true);
      // append the acroform map's "/Fields" to this acroform's "/Fields"
      List list = (fieldsArray == null) ? new ArrayList()
            : fieldsArray.getList();
      PdfObject value = (PdfObject) form.get(fieldsName);

      list.addAll(((PdfArray) value).getList());
      newForm
            .put(fieldsName, new PdfArray(list));

      // merge the font resources of this acroform and the acroform map
      PdfName resourcesName = new PdfName("");
      PdfName fontName = new PdfName("Font");
      PdfDict dict = (PdfDict) sd.reader.resolve(acroForm
            .getValue(resourcesName));
      Map resMap = null;
      Map fontMap = null;
      if (dict != null) {
         // map will point to {"/Font",fontObject} & other possible values
         map = (resMap = dict.getMap());
         value = (PdfObject) map.get(fontName);
         if (value != null) {
            // As in mergeAcroForms, the resolved font dict is re-stored as a direct dict before
            // references are updated, and fontMap then tracks its entries.
            value = sd.reader.resolve(value);
            PdfDict newDict = new PdfDict(((PdfDict) value).entries);
            (dict.entries).put(fontName, newDict);
            sd.updateIndirectRefs(sd, dict, true);
            // fontMap keeps track of the old "/Font" values
            fontMap = ((PdfDict) map.get(fontName)).entries;
         }
      }
      // add the fonts of the acroform map
      if (fontMap == null) {
         fontMap = new HashMap();
      }
      // Requires the incoming map's resources entry to be a dict with a Font dict; its fonts
      // override this form's fonts on equal keys.
      PdfDict formResDict = (PdfDict) form.get(resourcesName);
      map = formResDict.getMap();
      fontMap.putAll(((PdfDict) map.get(fontName)).entries);
      if (resMap == null) {
         resMap = new HashMap();
      }
      resMap.put(fontName, new PdfDict(fontMap));
      newForm.put(resourcesName, new PdfDict(resMap));

      // for the next keys we take the acroform map's values.
      PdfName appName = new PdfName("NeedAppearances");
      // NeedAppearances comes only from the map here; this form's value is not consulted.
      value = (PdfObject) form.get(appName);
      if (value != null) {
         newForm.put(appName, value);
      }

      PdfName keyName = new PdfName("");
      // Copied from the map even when absent, since HashMap accepts a null value.
      newForm.put(keyName,
         form.get(keyName));

      // keep this acroform's entries for the remaining keys
      keyName = new PdfName("");
      // The remaining values come from this form, resolved and reference-updated; a null result
      // leaves the key out.
      value = sd.reader.resolve(acroForm.getValue(keyName));
      sd.updateIndirectRefs(sd, value, true);
      if (value != null) {
         newForm.put(keyName, value);
      }

      keyName = new PdfName(CacheFactory.A(""));
      value = sd.reader.resolve(acroForm.getValue(keyName));
      sd.updateIndirectRefs(sd, value, true);
      if (value != null) {
         newForm.put(keyName, value);
      }

      keyName = new PdfName(PdfBrush.decode(""));
      value = sd.reader.resolve(acroForm.getValue(keyName));
      sd.updateIndirectRefs(sd, value, true);
      if (value != null) {
         newForm.put(keyName, value);
      }

      newForm.remove(new PdfName(CacheFactory.A("")));

      (this.dict.entries).put(new PdfName("AcroForm"),
         new PdfDict((Map) newForm));
      // back off any top level signatures
      (this.dict.entries).remove(new PdfName("Perms"));
   }

   /**
    * The merge runs first, then each pending value's references are refreshed; an empty
    * pendingRefs ends the call right after the merge.
    */
   void updateReferences(PdfStdDocument sd) throws IOException,
         PdfException {
      mergeIntoDocument(sd);
      if (pendingRefs.isEmpty()) {
         return;
      }

      Map.Entry<PdfObject, PdfObject> item;
      Iterator i = pendingRefs.entrySet().iterator();
      PdfObject key;
      PdfObject val;
      while (i.hasNext()) {
         item = (Map.Entry<PdfObject, PdfObject>) i.next();
         key = (PdfObject) item.getKey();
         // Null values are skipped rather than passed to updateIndirectRefs.
         if ((val = (PdfObject) item.getValue()) != null) {
            sd.updateIndirectRefs(sd, val, true);
         }
      }
   }

   synchronized PdfDict getDict() {
      return dict;
   }

}
