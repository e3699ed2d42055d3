/*
 * Turns a PDF page into an ordered stream of drawable page elements. Each graphics, text, path and
 * image callback first updates state in the parent renderer. It then pushes a matching element
 * (transform, font, shape, image, state save or restore) through addViewerObject, either into the
 * shared ObjectQueue or into the innermost pattern list while a tiling pattern is being recorded.
 * Text is laid out glyph by glyph, with a translation queued after each glyph so the consumer
 * reproduces the advance. Type 3 glyphs, appearance streams and form XObjects are run as nested
 * content streams through processContentBytes. endOfPage draws form-field and annotation
 * appearances and always queues an end marker, and the class is Runnable so startProcessing can
 * run on its own thread.
 */
package com.brinemex.pdfone;

import com.brinemex.pdfone.filters.PdfFilter;
import com.brinemex.pdfone.graphics.PdfBrush;
import com.brinemex.pdfone.graphics.PdfPen;

import java.awt.Color;
import java.awt.Font;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Overrides the operator callbacks of PdfContentRenderer so every state change is also mirrored as
 * a queued element; the order of queued elements is the drawing order.
 */
class PdfPageRenderer extends PdfContentRenderer implements Runnable {
   /**
    * Receives exceptions caught in endOfPage through sendRenderError; when it is null those errors
    * are dropped.
    */
   PdfRenderErrorHandler renderErrorHandler;
   /**
    * Passed back unchanged as the sender argument of the error handler; the constructor also
    * switches printing mode on when it is a PdfPrinter.
    */
   Object renderErrorSender;
   /**
    * Runner over the page's own content, created in the constructor; startProcessing runs it and
    * finishFormRendering stops it.
    */
   ContentStreamRunner formRenderer;
   /**
    * These five matrices are copies of the CTM and text matrices taken when the outermost Type 3
    * run begins; restoreType3State writes them back so glyph procedures cannot leave their own
    * transforms in the text state.
    */
   private AffineTransform savedCMState;
   private AffineTransform savedTdState;
   private AffineTransform savedCMStateAfterBT;
   private AffineTransform savedFTRmState;
   private AffineTransform savedTmState;
   /**
    * Destination of every element queued outside a pattern recording; endOfPage puts a
    * PdfEndOfViewerObjects marker into it last.
    */
   private ObjectQueue viewerObjectBuffer;
   /**
    * Fixed at construction; it decides which flag bits hide form fields and annotations in the
    * visibility tests.
    */
   private boolean isPrinting;
   /**
    * Horizontal shift computed at the end of a Type 3 run; it is concatenated onto FTRmMatrix when
    * the outermost Type 3 state is restored, then cleared.
    */
   private AffineTransform pendingTranslation;
   /**
    * Bit masks for annotation and field flags; the checks below test the same values written as
    * literals (2, 4, 32, 16384, 32768, 65536, 33554432).
    */
   static final int FLAG_ONE = 1;
   static final int FLAG_TWO = 2;
   static final int FLAG_FOUR = 4;
   static final int FLAG_THIRTY_TWO = 32;
   static final int RADIO_FLAG = 32768;
   static final int NO_TOGGLE_TO_OFF_FLAG = 16384;
   static final int RADIOS_IN_UNISON_FLAG = 33554432;
   static final int PUSH_BUTTON_FLAG = 65536;

   /**
    * Finds an appearance for a widget that has no field type of its own. It tries, in turn, a
    * stream under the literal name, then a name entry of the field itself. As a last step it reads
    * the Parent dictionary's flags and, when they mark a radio button (RADIO_FLAG set,
    * PUSH_BUTTON_FLAG clear), uses a name read from the parent.
    */
   protected void processNonTerminalField(PdfDict fieldDict) throws IOException, PdfException {
      // Only probes for the stream; processAppearanceByName looks it up again and does the
      // drawing.
      PdfObject ap = this.getAppearanceStreamByName(fieldDict, new PdfName(""));
      if (ap != null) {
         this.processAppearanceByName(fieldDict, new PdfName(""));
      } else {
         PdfName as = null;
         PdfObject obj = this.getObject(fieldDict.getValue(new PdfName("")));
         if (obj != null || obj instanceof PdfName) {
            as = (PdfName)obj;
            this.processAppearanceByName(fieldDict, as);
         } else {
            PdfInteger flag = null;
            // Values inherited from the parent dictionary are used when the widget itself lacks
            // them.
            obj = this.getObject(fieldDict.getValue(new PdfName("Parent")));
            if (obj != null && obj instanceof PdfDict) {
               PdfDict dict = (PdfDict)obj;
               obj = this.getObject(dict.getValue(new PdfName("")));
               if (obj == null && !(obj instanceof PdfInteger)) {
                  obj = this.getObject(dict.getValue(new PdfName("")));
                  if (obj != null && obj instanceof PdfName) {
                     as = (PdfName)obj;
                     this.processAppearanceByName(fieldDict, as);
                  }
               } else {
                  flag = (PdfInteger)obj;
                  int flags = flag.getInt();
                  // A radio needs the radio bit set and the push-button bit clear: flags 32768
                  // gives true, while 98304 (both bits) gives false.
                  boolean isRadio = (flags & 32768) == 32768 && (flags & 65536) == 0;
                  if (isRadio) {
                     obj = this.getObject(dict.getValue(new PdfName("")));
                     if (obj != null && obj instanceof PdfName) {
                        as = (PdfName)obj;
                        this.processAppearanceByName(fieldDict, as);
                        // Returns straight after drawing so nothing further is tried for this
                        // field.
                        return;
                     }
                  }
               }

            }
         }
      }
   }

   /**
    * Text fields always draw the appearance stored under the literal name; no value-based state is
    * selected.
    */
   protected void processTextField(PdfDict fieldDict) throws IOException, PdfException {
      this.processAppearanceByName(fieldDict, new PdfName(""));
   }

   /**
    * Draws one appearance stream at the field's Rect. It decompresses the stream, pushes its
    * Resources for name lookups, and wraps its bytes as q, position, optional q plus Matrix,
    * content, optional Q, Q. The result is run as a nested content stream. The method holds the
    * renderer's lock while it queues elements.
    */
   protected synchronized void processAppearanceByName(PdfDict fieldDict, PdfName as) throws IOException, PdfException {
      PdfStream xObject = this.getAppearanceStreamByName(fieldDict, as);
      if (xObject != null) {
         // Decompression works on the stream object, so getBuffer below returns decoded content
         // bytes.
         PdfFilter.decompress(xObject);
         PdfDict appearanceDict = xObject.getDictionary();
         PdfObject resources = appearanceDict.getValue(new PdfName("Resources"));
         // Resources are pushed only when present and popped under the same test at the end, which
         // keeps the resource stack balanced.
         if (!PdfNull.isNull(resources)) {
            this.pushToMiscResourceStack(resources);
         }

         ByteBuffer buffer = xObject.getBuffer();
         // Copies the decoded stream up to its limit; the bytes pass through a String so
         // surrounding whitespace can be trimmed before they are written back.
         byte[] buf = new byte[buffer.limit()];
         buffer.get(buf, 0, buffer.limit());
         String str = new String(buf);
         // Without a Rect or a BBox there is no position for the appearance, so nothing is drawn.
         PdfArray array = this.getArrayByName(fieldDict, new PdfName("Rect"));
         if (array == null) {
            return;
         }

         PdfArray bbox = this.getArrayByName(appearanceDict, new PdfName("BBox"));
         if (bbox == null) {
            return;
         }

         // Entries 2 and 3 of BBox are read as width and height; only their signs are used, to
         // choose which Rect corner becomes the origin.
         double width = Double.parseDouble(bbox.getList().get(2).toString().trim());
         double height = Double.parseDouble(bbox.getList().get(3).toString().trim());
         PdfArray matrix = this.getArrayByName(appearanceDict, new PdfName("Matrix"));
         // Rect entries are parsed from their text form, so integer and real number objects both
         // work here.
         double aValue = Double.parseDouble(array.getList().get(0).toString().trim());
         double bValue = Double.parseDouble(array.getList().get(1).toString().trim());
         double cValue = Double.parseDouble(array.getList().get(2).toString().trim());
         double dValue = Double.parseDouble(array.getList().get(3).toString().trim());
         double xValue;
         double yValue;
         // A positive BBox width picks the smaller Rect x and a negative width the larger: Rect
         // [300 200 100 250] gives x 100 with width 50 and x 300 with width -50.
         if (width < 0.0D) {
            xValue = Math.max(aValue, cValue);
         } else {
            xValue = Math.min(aValue, cValue);
         }

         // The same rule applies to y: Rect [100 250 300 200] with a positive height gives y 200.
         if (height < 0.0D) {
            yValue = Math.max(bValue, dValue);
         } else {
            yValue = Math.min(bValue, dValue);
         }

         // Builds the positioning text around xValue and yValue from decoded fragments; it sits
         // inside the outer q, so the final Q undoes it.
         String bboxString = PdfPen.decodeString("") + xValue + PdfSearchElement.decodeString("") + yValue + PdfPen.decodeString("");
         byte[] matrixbuf = null;
         // A Matrix array, when present, is written as its elements' string forms followed by a
         // decoded suffix and wrapped in its own inner q and Q pair.
         if (matrix != null && matrix instanceof PdfArray) {
            String streamString = "";
            List list = matrix.getList();
            if (list.size() > 0) {
               for(Iterator it = list.iterator(); it.hasNext(); streamString = streamString + it.next()) {
               }

               streamString = streamString + PdfSearchElement.decodeString("");
            }

            matrixbuf = streamString.trim().getBytes();
         }

         ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
         // Writes ASCII 'q' (113) and a space (32); the ASCII 'Q' (81) written at the end pairs
         // with it, so the appearance cannot change the state of the enclosing stream.
         byteArrayOutputStream.write(113);
         byteArrayOutputStream.write(32);
         byteArrayOutputStream.write(bboxString.getBytes());
         byteArrayOutputStream.write(32);
         if (matrixbuf != null) {
            byteArrayOutputStream.write(113);
            byteArrayOutputStream.write(32);
            byteArrayOutputStream.write(matrixbuf);
            byteArrayOutputStream.write(32);
         }

         // Appearance content goes between the positioning text and the closing operators, trimmed
         // of leading and trailing whitespace.
         byteArrayOutputStream.write(str.trim().getBytes());
         byteArrayOutputStream.write(32);
         // The inner Q is written only when the Matrix q was opened, keeping q and Q balanced.
         if (matrixbuf != null) {
            byteArrayOutputStream.write(81);
            byteArrayOutputStream.write(32);
         }

         byteArrayOutputStream.write(81);
         byteArrayOutputStream.flush();
         // Runs the assembled bytes through a new ContentStreamRunner, so every element they
         // produce is queued before this method returns.
         this.processContentBytes(byteArrayOutputStream.toByteArray());
         if (!PdfNull.isNull(resources)) {
            this.popFromMiscResourceStack();
         }

      }
   }

   /**
    * Runs a form XObject's content. Only a dictionary-valued Resources entry is pushed and later
    * popped. The stream is decompressed, and its bytes are wrapped with the form's Matrix by
    * getFormXObjectBytesForRendering before being executed.
    */
   public void drawFormXObject(PdfStream formXObjectStream) throws IOException, PdfException {
      PdfDict formDict = formXObjectStream.getDictionary();
      PdfObject resources = this.getObject(formDict.getValue(new PdfName("Resources")));
      boolean isSomethingInResources = false;
      if (resources != null && resources instanceof PdfDict) {
         isSomethingInResources = true;
         this.pushToMiscResourceStack(resources);
      }

      this.decompressStream(formXObjectStream);
      ByteBuffer buffer = formXObjectStream.getBuffer();
      PdfObject matrix = this.getObject(formDict.getValue(new PdfName("Matrix")));
      PdfObject bbox = this.getObject(formDict.getValue(new PdfName("BBox")));
      byte[] bytes = this.getFormXObjectBytesForRendering(buffer, matrix, bbox);
      // An override of the byte builder may return null; then nothing runs, but pushed resources
      // are still popped.
      if (bytes != null) {
         this.processContentBytes(bytes);
      }

      if (isSomethingInResources) {
         this.popFromMiscResourceStack();
      }

   }

   /**
    * Walks a list of annotation entries and resolves each one. It keeps only dictionaries whose
    * Subtype is Widget and that pass the visibility rules, then dispatches on the field-type name
    * to the matching process method.
    */
   protected synchronized void processFormFieldsList(List fieldsList) throws IOException, PdfException {
      int aCount = 0;

      while(aCount < fieldsList.size()) {
         PdfObject widgetObj = this.getObject((PdfObject)fieldsList.get(aCount));
         if (widgetObj instanceof PdfDict) {
            PdfDict widgetDict = (PdfDict)widgetObj;
            PdfName subType = (PdfName)this.getObject(widgetDict.getValue(new PdfName("Subtype")));
            if (subType != null && subType.getString().equals("Widget")) {
               int flagsInt = 0;
               int ft = 0;
               // A missing or null flags entry leaves both values at 0, which passes the
               // visibility test on screen but fails it when printing.
               PdfObject flags = this.getObject(widgetDict.getValue(new PdfName("")));
               if (flags != null && !(flags instanceof PdfNull)) {
                  ft = ((PdfInteger)flags).getInt();
                  flagsInt = ft;
               }

               // Bit 2 always hides an entry and bit 32 hides it only on screen; when printing,
               // only entries with bit 4 are drawn. For example, flags 36 (32 + 4) is skipped on
               // screen and drawn when printing.
               boolean isHiddenField = (flagsInt & 2) == 2;
               boolean isNoViewTypeField = (ft & 32) == 32;
               boolean isNoPrintTypeField = (ft & 4) == 4;
               if (!isHiddenField && (!isNoViewTypeField || this.isPrinting) && (!this.isPrinting || isNoPrintTypeField)) {
                  PdfName fieldType = (PdfName)this.getObject(widgetDict.getValue(new PdfName("")));
                  // A widget without its own type name is resolved through
                  // processNonTerminalField, which also consults its Parent.
                  if (fieldType == null) {
                     this.processNonTerminalField(widgetDict);
                  } else if (fieldType.getString().equals("Btn")) {
                     this.processButtonField(widgetDict);
                  } else if (fieldType.getString().equals("")) {
                     this.processTextField(widgetDict);
                  } else if (fieldType.getString().equals("")) {
                     this.processChoiceField(widgetDict);
                  } else if (fieldType.getString().equals("")) {
                     this.processAppearanceByName(widgetDict, new PdfName(""));
                  }
               }
            }
         }

         // The index advances once per entry whatever happened, so a skipped or unusable entry
         // never stops the walk.
         ++aCount;
      }

   }

   /**
    * Choice fields, like text fields, always use the appearance under the literal name.
    */
   protected void processChoiceField(PdfDict fieldDict) throws IOException, PdfException {
      this.processAppearanceByName(fieldDict, new PdfName(""));
   }

   /**
    * Chooses which appearance of a button to draw from its flags. Push buttons and the remaining
    * kinds use the literal name, while check-style and radio-style buttons use a name read from
    * the field as the state name. With no flags or zero flags it falls back to the same search as
    * processNonTerminalField, including the parent radio test.
    */
   protected void processButtonField(PdfDict fieldDict) throws IOException, PdfException {
      PdfObject ftFlagsObj = this.getObject(fieldDict.getValue(new PdfName("")));
      if (ftFlagsObj != null && ftFlagsObj instanceof PdfInteger && ((PdfInteger)ftFlagsObj).getInt() != 0) {
         int flags = ((PdfInteger)ftFlagsObj).getInt();
         // The check branch is tested before the radio branch. So flags 16384 alone
         // (NO_TOGGLE_TO_OFF_FLAG) lands in the check branch, while 49152 (32768 + 16384) lands in
         // the radio branch.
         boolean isPushButton = (flags & 65536) == 65536;
         boolean isCheckOrNoToggle = (flags & 65536) == 0 && (flags & 32768) == 0;
         boolean isRadio = ((flags & 32768) == 32768 || (flags & 33554432) == 33554432 || (flags & 16384) == 16384);
         if (isPushButton) {
            this.processAppearanceByName(fieldDict, new PdfName(""));
         } else {
            PdfName nameObj;
            if (isCheckOrNoToggle) {
               // The name read here becomes the appearance state passed to
               // processAppearanceByName.
               nameObj = (PdfName)this.getObject(fieldDict.getValue(new PdfName("")));
               if (nameObj != null || nameObj instanceof PdfName) {
                  this.processAppearanceByName(fieldDict, nameObj);
               }
            } else if (isRadio) {
               nameObj = (PdfName)this.getObject(fieldDict.getValue(new PdfName("")));
               if (nameObj != null || nameObj instanceof PdfName) {
                  this.processAppearanceByName(fieldDict, nameObj);
               }
            } else {
               this.processAppearanceByName(fieldDict, new PdfName(""));
            }
         }
      } else {
         // Without a usable flags value, the field itself is searched first and then its Parent,
         // in the same order as processNonTerminalField.
         PdfName fieldValue = null;
         PdfObject obj = this.getObject(fieldDict.getValue(new PdfName("")));
         if (obj != null || obj instanceof PdfName) {
            fieldValue = (PdfName)obj;
            this.processAppearanceByName(fieldDict, fieldValue);
         } else {
            PdfInteger flag = null;
            obj = this.getObject(fieldDict.getValue(new PdfName("Parent")));
            if (obj != null && obj instanceof PdfDict) {
               PdfDict dict = (PdfDict)obj;
               obj = this.getObject(dict.getValue(new PdfName("")));
               if (obj == null && !(obj instanceof PdfInteger)) {
                  obj = this.getObject(dict.getValue(new PdfName("")));
                  if (obj != null && obj instanceof PdfName) {
                     fieldValue = (PdfName)obj;
                     this.processAppearanceByName(fieldDict, fieldValue);
                  }
               } else {
                  flag = (PdfInteger)obj;
                  int flags = flag.getInt();
                  boolean isRadio = (flags & 32768) == 32768 && (flags & 65536) == 0;
                  if (isRadio) {
                     obj = this.getObject(dict.getValue(new PdfName("")));
                     if (obj != null && obj instanceof PdfName) {
                        fieldValue = (PdfName)obj;
                        this.processAppearanceByName(fieldDict, fieldValue);
                        return;
                     }
                  }
               }

            }
         }
      }
   }

   /**
    * Looks up an appearance stream in up to three steps. It resolves a dictionary from the field,
    * descends one more level for any requested name other than the compared literal, then fetches
    * the entry named by as. Any step that finds a missing or wrong-typed object returns null
    * instead of throwing, and so does a final value that is not a stream.
    */
   protected PdfStream getAppearanceStreamByName(PdfDict fieldDict, PdfName as) throws IOException, PdfException {
      PdfStream retObj = null;
      PdfDict apDict = null;
      PdfName normAppearance = as;
      PdfObject obj = this.getObject(fieldDict.getValue(new PdfName("")));
      if (obj != null && obj instanceof PdfDict) {
         apDict = (PdfDict)obj;
         if (!as.getString().equals("")) {
            obj = this.getObject(apDict.getValue(new PdfName("")));
            if (obj == null || !(obj instanceof PdfDict)) {
               return null;
            }

            apDict = (PdfDict)obj;
         }

         obj = this.getObject(apDict.getValue(normAppearance));
         if (obj != null && obj instanceof PdfStream) {
            retObj = (PdfStream)obj;
         }

         return retObj;
      } else {
         return null;
      }
   }

   /**
    * Same wrapping as processAppearanceByName, but for a field coming from the appearance
    * generator. The Rect comes from field.rect, the dictionary is taken from streamDict without
    * decompressing, and numbers are read as PdfNumber floats. A null stream draws nothing.
    */
   private synchronized void addFormFieldAppearance(PdfFormField field, PdfStream xObject) throws IOException, PdfException {
      if (xObject != null) {
         PdfDict appearanceDict = xObject.streamDict;
         PdfObject resources = appearanceDict.getValue(new PdfName("Resources"));
         if (!PdfNull.isNull(resources)) {
            this.pushToMiscResourceStack(resources);
         }

         ByteBuffer buffer = xObject.getBuffer();
         byte[] buf = new byte[buffer.limit()];
         buffer.get(buf, 0, buffer.limit());
         String str = new String(buf);
         PdfArray array = field.rect;
         if (array != null) {
            PdfArray bbox = this.getArrayByName(appearanceDict, new PdfName("BBox"));
            if (bbox != null) {
               // BBox and Rect entries are cast to PdfNumber here, unlike the text parsing in
               // processAppearanceByName.
               float width = ((PdfNumber)bbox.getList().get(2)).getFloat();
               float height = ((PdfNumber)bbox.getList().get(3)).getFloat();
               PdfArray matrix = this.getArrayByName(appearanceDict, new PdfName("Matrix"));
               float aValue = ((PdfNumber)array.getList().get(0)).getFloat();
               float bValue = ((PdfNumber)array.getList().get(1)).getFloat();
               float cValue = ((PdfNumber)array.getList().get(2)).getFloat();
               float dValue = ((PdfNumber)array.getList().get(3)).getFloat();
               float xValue;
               float yValue;
               // The sign of the BBox width and height selects the min or max Rect corner: Rect
               // [10 20 110 40] with positive sizes gives origin (10, 20).
               if (width < 0.0F) {
                  xValue = Math.max(aValue, cValue);
               } else {
                  xValue = Math.min(aValue, cValue);
               }

               if (height < 0.0F) {
                  yValue = Math.max(bValue, dValue);
               } else {
                  yValue = Math.min(bValue, dValue);
               }

               // String.valueOf of a float yields forms such as 10.0 in the positioning text.
               String bboxString = PdfSearchElement.decodeString("") + String.valueOf(xValue) + PdfPen.decodeString("") + String.valueOf(yValue) + PdfSearchElement.decodeString("");
               byte[] matrixbuf = null;
               if (matrix != null && matrix instanceof PdfArray) {
                  String streamString = "";
                  List list = matrix.getList();
                  if (list.size() > 0) {
                     for(Iterator it = list.iterator(); it.hasNext(); streamString = streamString + it.next()) {
                     }

                     streamString = streamString + PdfPen.decodeString("");
                  }

                  matrixbuf = streamString.trim().getBytes();
               }

               ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
               // Same q and Q nesting as processAppearanceByName: an outer pair for the position
               // and an optional inner pair for the Matrix.
               byteArrayOutputStream.write(113);
               byteArrayOutputStream.write(32);
               byteArrayOutputStream.write(bboxString.getBytes());
               byteArrayOutputStream.write(32);
               if (matrixbuf != null) {
                  byteArrayOutputStream.write(113);
                  byteArrayOutputStream.write(32);
                  byteArrayOutputStream.write(matrixbuf);
                  byteArrayOutputStream.write(32);
               }

               byteArrayOutputStream.write(str.trim().getBytes());
               byteArrayOutputStream.write(32);
               if (matrixbuf != null) {
                  byteArrayOutputStream.write(81);
                  byteArrayOutputStream.write(32);
               }

               byteArrayOutputStream.write(81);
               byteArrayOutputStream.flush();
               this.processContentBytes(byteArrayOutputStream.toByteArray());
               if (!PdfNull.isNull(resources)) {
                  this.popFromMiscResourceStack();
               }

            }
         }
      }
   }

   /**
    * Queues one text element for a glyph drawn with a Java font. For rotated text the matrix is
    * flipped by scale(-1, -1) and emitted before the glyph; afterwards the saved matrix is
    * restored and emitted again, so the flip affects only this glyph.
    */
   protected void drawBaseLine(String baseCharString, PdfBrush pdfBrushObj) throws PdfException {
      AffineTransform savedAT = null;
      if (this.isRotatedText) {
         savedAT = (AffineTransform)this.matrix.clone();
         this.matrix.scale(-1.0D, -1.0D);
         this.addViewerObject(new TransformRenderer((AffineTransform)this.matrix.clone()));
      }

      float baseLineYTxt = 0.0F;
      float baseLineRise = baseLineYTxt + this.textRise;
      // Brush and pen are cloned so the queued TextObject keeps the current colours even if the
      // shared brush or pen changes later.
      pdfBrushObj = (PdfBrush)((PdfBrush)pdfBrushObj.clone());
      if (this.dashPattern != null) {
         // Re-applies the current dash pattern before the pen is cloned, so the copy carries it.
         this.setDashPattern(this.dashPattern, this.dashPhase);
      }

      PdfPen pdfPen = (PdfPen)this.pdfPen.clone();
      String embPenString = "";
      // Text is re-encoded for the non-embedded font before being stored in the element.
      baseCharString = this.pdfViewerFont.getEncodedTextForNonEmbFont(baseCharString);
      embPenString = new String(baseCharString);
      // For fonts whose family name starts with Symbol or with the decoded prefix, each character
      // is moved into the U+F000 to U+F0FF private-use range by OR-ing 0xF000. Characters above
      // 255 are first replaced by 151. For example, 0x41 becomes U+F041.
      if (this.pdfViewerFont.javaFontFamilyName.startsWith(PdfPen.decodeString("")) || this.pdfViewerFont.javaFontFamilyName.startsWith("Symbol")) {
         char[] tempCharArr = embPenString.toCharArray();
         StringBuffer strBuf = new StringBuffer();

         for(int cnt = 0; cnt < tempCharArr.length; ++cnt) {
            char tempChar = tempCharArr[cnt];
            if (tempChar > 255) {
               tempChar = 151;
            }

            tempChar = (char)(tempChar | '\uf000');
            strBuf.append(tempChar);
         }

         embPenString = strBuf.toString();
      }

      // The glyph is placed at (0, -textRise) relative to the current matrix, so a rise of 3 gives
      // an offset of (0, -3).
      TextObject to = new TextObject(embPenString, this.pdfViewerFont.fontKey, this.pdfViewerFont.fontType, this.pdfViewerFont.fontFlags, this.fontSize, pdfBrushObj, pdfPen, new Point2D.Float(0.0F, -baseLineRise), this.textRenderMode);
      this.addViewerObject(to);
      if (this.isRotatedText) {
         this.matrix = (AffineTransform)savedAT.clone();
         this.addViewerObject(new TransformRenderer((AffineTransform)this.matrix.clone()));
      }

   }

   /**
    * Queues a glyph as an outline shape from the font processor, together with its ascent, descent
    * and units per em. Vertical writing gets a per-glyph offset. When the outline lookup flags a
    * substitute, a text element in a similar Java font is queued as well.
    */
   protected void drawBaseLineUsingFontProcessorFont(String baseCharString, PdfBrush pdfBrushObj, float charHorSpan) throws PdfException, IOException {
      AffineTransform savedAT = null;
      if (this.isRotatedText) {
         savedAT = (AffineTransform)this.matrix.clone();
         this.matrix.scale(-1.0D, -1.0D);
         this.addViewerObject(new TransformRenderer((AffineTransform)this.matrix.clone()));
      }

      float baseLineYTxt = 0.0F;
      float baseLineRise = baseLineYTxt + this.textRise;
      pdfBrushObj = (PdfBrush)((PdfBrush)pdfBrushObj.clone());
      if (this.dashPattern != null) {
         this.setDashPattern(this.dashPattern, this.dashPhase);
      }

      PdfPen pdfPen = (PdfPen)this.pdfPen.clone();
      // Outlines are built at no less than size 50: fontSize 12 uses 50 and fontSize 72 uses 72,
      // while the TextObject still receives the real fontSize.
      double sizeForOutlineTxt = 50.0D;
      if (this.fontSize > 50.0F) {
         sizeForOutlineTxt = (double)this.fontSize;
      }

      double ascent = this.pdfViewerFont.fontProcessorFont.getAscent();
      double descent = this.pdfViewerFont.fontProcessorFont.getDescent();
      double unitsPEM = this.pdfViewerFont.fontProcessorFont.getUnits_per_em();
      // A one-element array serves as an out-parameter that getOutlineUsingFontProcessorFont sets
      // to request the substitute-font path below.
      boolean[] dummy = new boolean[]{false};
      Shape convPath = this.getOutlineUsingFontProcessorFont(baseCharString, sizeForOutlineTxt, unitsPEM, dummy);
      boolean doUseSubFont = dummy[0];
      if (convPath != null) {
         // Horizontal scaling (Tz) is applied to the outline itself, so a scale of 0.5 halves
         // every x coordinate; the cast requires the outline to be a GeneralPath.
         if (this.TzHorizontalScale != 1.0F) {
            convPath = ((GeneralPath)convPath).createTransformedShape(AffineTransform.getScaleInstance((double)this.TzHorizontalScale, 1.0D));
         }

         TextObject textObj = new TextObject(baseCharString, (Shape)convPath, this.pdfViewerFont.fontKey, this.pdfViewerFont.fontType, this.pdfViewerFont.fontFlags, this.fontSize, ascent, descent, unitsPEM, pdfBrushObj, pdfPen, new Point2D.Float(0.0F, -baseLineRise), this.textRenderMode);
         // Writing mode 5 advances along y elsewhere in this class; here the glyph is shifted by a
         // translation queued before it, and the matrix is reset to savedBaseTM afterwards.
         if (this.pdfViewerFont.writingMode == 5) {
            AffineTransform savedBaseTM = (AffineTransform)this.matrix.clone();
            if (this.pdfViewerFont.verticalMetrics != null) {
               float[] widthAry = null;
               // verticalMetrics is keyed by character code. A found pair gives the y shift from
               // entry 0 and the x shift from entry 1, both in thousandths of fontSize, so [880,
               // 500] at size 10 shifts by (-5, -8.8).
               widthAry = (float[])((float[])this.pdfViewerFont.verticalMetrics.get(new Integer(baseCharString.charAt(0))));
               if (widthAry != null) {
                  float yAdvance = widthAry[0] / 1000.0F * this.fontSize;
                  float xAdvance = widthAry[1] / 1000.0F * this.fontSize;
                  AffineTransform fontTransformVertical = AffineTransform.getTranslateInstance((double)(-xAdvance), (double)(-yAdvance));
                  this.addViewerObject(new TranslationElement((AffineTransform)fontTransformVertical.clone()));
               } else if (this.pdfViewerFont.defaultVerticalMetrics != null) {
                  // Without a per-glyph entry, the default metrics supply y and x is half the
                  // horizontal advance passed in: charHorSpan 6 gives an x offset of -3.
                  float widthFactor = 2.0F;
                  float yAdvance = this.pdfViewerFont.defaultVerticalMetrics[1];
                  float xAdvance = charHorSpan / widthFactor;
                  AffineTransform fontTransformVertical = AffineTransform.getTranslateInstance((double)(-xAdvance), (double)(-yAdvance));
                  this.addViewerObject(new TranslationElement((AffineTransform)fontTransformVertical.clone()));
               } else {
                  // With no metrics at all, the glyph is centred on half its advance and moved by
                  // fontSize: span 6 and size 10 give translate(-3, 10).
                  AffineTransform fontTransformVertical = AffineTransform.getTranslateInstance((double)(-(charHorSpan / 2.0F)), (double)this.fontSize);
                  this.addViewerObject(new TranslationElement((AffineTransform)fontTransformVertical.clone()));
               }
            } else {
               AffineTransform fontTransformVertical = AffineTransform.getTranslateInstance((double)(-(charHorSpan / 2.0F)), (double)this.fontSize);
               this.addViewerObject(new TranslationElement((AffineTransform)fontTransformVertical.clone()));
            }

            this.addViewerObject(textObj);
            // Restores the matrix from before the vertical shift and re-emits it, so the shift
            // applies only to this glyph.
            this.matrix = (AffineTransform)savedBaseTM.clone();
            this.addViewerObject(new TransformRenderer((AffineTransform)this.matrix.clone()));
         } else {
            this.addViewerObject(textObj);
         }
      }

      // The substitute-font path picks a similar font by name, or a decoded fallback family when
      // none is found. It queues a FontElement before the text element so the consumer switches
      // font first.
      if (doUseSubFont) {
         String str = this.getSimilarFont(this.fontName);
         if (str == null || str.trim().equals("")) {
            str = PdfPen.decodeString("");
         }

         // The Java font size is truncated to an int, so 10.5 becomes 10.
         Font javaFont = new Font(str, this.fontStyle, (int)this.fontSize);
         this.addViewerObject(new FontElement(javaFont));
         String embPenString = new String(baseCharString);
         String tstStr = javaFont.getFamily();
         // Families starting with the decoded prefix get a fixed remapping of a few characters,
         // followed by the same above-255 replacement and 0xF000 OR as drawBaseLine.
         if (tstStr.startsWith(PdfSearchElement.decodeString(""))) {
            char[] tempCharArr = embPenString.toCharArray();
            StringBuffer strBuf = new StringBuffer();

            int cnt;
            for(cnt = 0; cnt < tempCharArr.length; ++cnt) {
               char tempChar;
               switch (tempCharArr[cnt]) {
                  case '4':
                     tempChar = 'P';
                     break;
                  case '8':
                     tempChar = 'O';
                     break;
                  case 'H':
                     tempChar = 'ê';
                     break;
                  case 'l':
                     tempChar = 151;
                     break;
                  case 'n':
                     tempChar = 162;
                     break;
                  case 'u':
                     tempChar = 174;
                     break;
                  case 'v':
                     tempChar = 228;
                     break;
                  case 149:
                     tempChar = 151;
                     break;
                  default:
                     tempChar = tempCharArr[cnt];
               }

               if (tempChar > 255) {
                  tempChar = 151;
               }

               tempChar = (char)(tempChar | '\uf000');
               strBuf.append(tempChar);
            }

            embPenString = strBuf.toString();
         }

         TextObject textObj = new TextObject(embPenString, this.pdfViewerFont.fontKey, this.pdfViewerFont.fontType, this.pdfViewerFont.fontFlags, this.fontSize, pdfBrushObj, pdfPen, new Point2D.Float(0.0F, -baseLineRise), this.textRenderMode);
         this.addViewerObject(textObj);
      }

      // Undoes the rotation flip made at the start, as drawBaseLine does.
      if (this.isRotatedText) {
         this.matrix = (AffineTransform)savedAT.clone();
         this.addViewerObject(new TransformRenderer((AffineTransform)this.matrix.clone()));
      }

   }

   /**
    * After the parent reloads the font following a graphics-state restore, a FontElement with a
    * derived copy of the Java font is queued so the consumer draws with the restored font.
    */
   protected void readFontAfterGraphicsRestore(String fName, float size) throws IOException, PdfException {
      super.readFontAfterGraphicsRestore(fName, size);
      if (this.jFont != null) {
         this.addViewerObject(new FontElement(this.jFont.deriveFont(this.jFont.getSize2D())));
      }

   }

   /**
    * Handles the text-showing operators, and the ' operator first moves to the next line. Glyphs
    * are positioned from FTRmMatrix, which is swapped into this.matrix and emitted for the
    * duration. Afterwards the previous matrix is restored and emitted again.
    */
   public void showText(String text, String operator) throws PdfException, IOException {
      String origText = text;
      if (operator.equals("'")) {
         this.processTransformation_SingleQuote();
      }

      AffineTransform savedAT = (AffineTransform)this.matrix.clone();
      this.matrix = (AffineTransform)this.FTRmMatrix.clone();
      this.addViewerObject(new TransformRenderer((AffineTransform)this.matrix.clone()));
      // getActualtext converts the raw string before layout; origText is kept only as its input.
      text = this.getActualtext(origText);
      if (this.pdfViewerFont.fontType == 3) {
         boolean forHorSpan = false;
         // forHorSpan ends up true unless the operator differs from the compared literal and both
         // Tc and word spacing are zero; only when it is true does renderType3Text apply spacing
         // and TJ adjustments.
         if (!operator.equals("") && this.TcCharSpace == 0.0F && this.wordSpace == 0.0F) {
            if (operator.equals("") || operator.equals("'")) {
               forHorSpan = false;
            }
         } else {
            forHorSpan = true;
         }

         this.renderType3Text(text, operator, forHorSpan);
         // Type 3 text advances through pendingTranslation, applied in restoreType3State, so
         // FTRmMatrix is not copied back here.
         this.matrix = (AffineTransform)savedAT.clone();
         this.addViewerObject(new TransformRenderer((AffineTransform)this.matrix.clone()));
      } else {
         this.renderTextWithCharSpace(text, operator);
         // Keeps the advanced position so the next show operator starts where this text ended.
         this.FTRmMatrix = (AffineTransform)this.matrix.clone();
         this.matrix = (AffineTransform)savedAT.clone();
         this.addViewerObject(new TransformRenderer((AffineTransform)this.matrix.clone()));
      }

   }

   /**
    * Lays out a string one glyph at a time. For each code it finds the glyph width and combines it
    * with the TJ adjustment, Tc, Tw and Tz into an advance. It queues the glyph through
    * drawBaseLine or drawBaseLineUsingFontProcessorFont, then queues a translation by the advance
    * and concatenates it into this.matrix. textWidth accumulates the total advance.
    */
   protected void renderTextWithCharSpace(String text, String textStateOperator) throws PdfException, IOException {
      if (!text.equals("")) {
         float xAdvance = 0.0F;
         float xAdvanceWithoutWidth = 0.0F;
         String drawChar = text;
         // The cast requires a simple font; firstChar is the code that corresponds to widths[0].
         int firstCodeInFont = ((PdfSimpleFont)this.pdfViewerFont).firstChar;
         float wordSpace = 0.0F;
         float charSpace = 0.0F;
         // When a cm was seen after BT, the previous run's textWidth is applied once as a
         // translation before this run, unless the operator is the ' operator; the flag is then
         // cleared.
         if (this.is_cm_after_BT && !textStateOperator.equals("'")) {
            if (this.pdfViewerFont.writingMode == 5) {
               AffineTransform fontTransformVertical = AffineTransform.getTranslateInstance(0.0D, (double)this.textWidth);
               this.matrix.concatenate(fontTransformVertical);
               this.addViewerObject(new TranslationElement((AffineTransform)fontTransformVertical.clone()));
            } else {
               AffineTransform fontTransformHorizontal = AffineTransform.getTranslateInstance((double)this.textWidth, 0.0D);
               this.matrix.concatenate(fontTransformHorizontal);
               this.addViewerObject(new TranslationElement((AffineTransform)fontTransformHorizontal.clone()));
            }

            this.is_cm_after_BT = false;
         }

         wordSpace = this.wordSpace;
         charSpace = this.TcCharSpace;
         // Reset only after the pending offset above has used the old value.
         this.textWidth = 0.0F;

         for(int i = 0; i < drawChar.length(); ++i) {
            float d = 0.0F;
            String actualChar = String.valueOf(drawChar.charAt(i));
            String encodedTextForResolvedCode = String.valueOf(drawChar.charAt(i));
            // '\uffff' entries only carry a displacement; no glyph is drawn for them
            if (drawChar.charAt(i) == '\uffff') {
               // TJ adjustments are read at i + 1 only when the array is longer than the text, so
               // with an array of length len + 1 the highest index read is len.
               if (drawChar.length() < this.TJWidthArray.length) {
                  d = this.TJWidthArray[i + 1];
               }

               if (this.isRotatedText) {
                  // Adjustments are in thousandths of text-space units and are subtracted from the
                  // advance: d = -250 at size 10 gives +2.5, and rotated text flips this to -2.5.
                  xAdvanceWithoutWidth = -d / 1000.0F * -this.fontSize;
               } else {
                  xAdvanceWithoutWidth = -d / 1000.0F * this.fontSize;
               }

               // A horizontal scale of 0 is skipped rather than collapsing the advance to zero.
               if (this.TzHorizontalScale != 0.0F) {
                  xAdvanceWithoutWidth *= this.TzHorizontalScale;
               }

               if (this.pdfViewerFont.writingMode == 5) {
                  AffineTransform fontTransformVertical = AffineTransform.getTranslateInstance(0.0D, (double)xAdvanceWithoutWidth);
                  this.matrix.concatenate(fontTransformVertical);
                  this.addViewerObject(new TranslationElement((AffineTransform)fontTransformVertical.clone()));
               } else {
                  AffineTransform fontTransformHorizontal = AffineTransform.getTranslateInstance((double)xAdvanceWithoutWidth, 0.0D);
                  this.matrix.concatenate(fontTransformHorizontal);
                  this.addViewerObject(new TranslationElement((AffineTransform)fontTransformHorizontal.clone()));
               }

               this.textWidth += xAdvanceWithoutWidth;
            } else if (this.textRenderMode != 3) {
               // Reached only for render modes other than 3, so mode 3 characters get neither a
               // glyph nor an advance in this loop.
               if (drawChar.length() < this.TJWidthArray.length) {
                  d = this.TJWidthArray[i + 1];
               }

               float xAdvanceFromCharWidth;
               // With a cmap, the width lookup uses the resolved code; otherwise it uses the raw
               // character value.
               if (this.pdfViewerFont.cmap != null) {
                  xAdvanceFromCharWidth = this.pdfViewerFont.getResolvedCharCode(encodedTextForResolvedCode.charAt(0));
               } else {
                  xAdvanceFromCharWidth = (float)encodedTextForResolvedCode.charAt(0);
               }

               // Font type 4 indexes widths directly by character and falls back to defaultWidth
               // when the array is missing, the code is out of range, or the entry equals (float)
               // Integer.MIN_VALUE.
               if (this.pdfViewerFont.fontType == 4) {
                  char tempChar = drawChar.charAt(i);
                  if (this.pdfViewerFont.widths == null || tempChar < 0 || tempChar >= this.pdfViewerFont.widths.length) {
                     xAdvanceFromCharWidth = this.pdfViewerFont.defaultWidth;
                  } else {
                     xAdvanceFromCharWidth = this.pdfViewerFont.widths[tempChar];
                     if (xAdvanceFromCharWidth == -2.14748365E9F) {
                        xAdvanceFromCharWidth = this.pdfViewerFont.defaultWidth;
                     }
                  }
               } else if (this.pdfViewerFont.fontType == 1 && !this.pdfViewerFont.isEmbedded() && !((PdfSimpleFont)this.pdfViewerFont).baseFontName.equalsIgnoreCase(PdfPen.decodeString(""))) {
                  // Non-embedded type 1 fonts other than Symbol and the decoded name, with
                  // firstChar 32 and a 315-entry widths array, first try the font's own
                  // per-character width table; -1 means no entry and falls through to the index
                  // calculation.
                  if (!((PdfSimpleFont)this.pdfViewerFont).baseFontName.equalsIgnoreCase("Symbol") && ((PdfSimpleFont)this.pdfViewerFont).firstChar == 32 && this.pdfViewerFont.widths.length == 315) {
                     PdfType1Font nonEmbType1Font = (PdfType1Font)this.pdfViewerFont;
                     int wordForNonEmbChar = nonEmbType1Font.getWidthForForNonEmbChar(drawChar.charAt(i));
                     if (wordForNonEmbChar != -1) {
                        xAdvanceFromCharWidth = (float)wordForNonEmbChar;
                     } else {
                        if (xAdvanceFromCharWidth < 0.0F) {
                           // Negative codes are wrapped into 128 to 255: 129 - |x| + 127 maps -1
                           // to 255 and -128 to 128.
                           xAdvanceFromCharWidth = 129.0F - Math.abs(xAdvanceFromCharWidth) + 127.0F;
                        }

                        float j;
                        // The widths index is the distance from firstChar: firstChar 32 and code
                        // 65 give index 33. A code below firstChar uses firstChar - code, and an
                        // index past the array end takes missingWidth.
                        if (xAdvanceFromCharWidth >= (float)firstCodeInFont) {
                           j = xAdvanceFromCharWidth - (float)firstCodeInFont;
                        } else {
                           j = (float)firstCodeInFont - xAdvanceFromCharWidth;
                        }

                        if (this.pdfViewerFont.widths != null && j < (float)this.pdfViewerFont.widths.length) {
                           xAdvanceFromCharWidth = this.pdfViewerFont.widths[(int)j];
                        } else {
                           xAdvanceFromCharWidth = ((PdfSimpleFont)this.pdfViewerFont).missingWidth;
                        }
                     }
                  } else {
                     if (xAdvanceFromCharWidth < 0.0F) {
                        xAdvanceFromCharWidth = 129.0F - Math.abs(xAdvanceFromCharWidth) + 127.0F;
                     }

                     float j;
                     if (xAdvanceFromCharWidth >= (float)firstCodeInFont) {
                        j = xAdvanceFromCharWidth - (float)firstCodeInFont;
                     } else {
                        j = (float)firstCodeInFont - xAdvanceFromCharWidth;
                     }

                     if (this.pdfViewerFont.widths != null && j < (float)this.pdfViewerFont.widths.length) {
                        xAdvanceFromCharWidth = this.pdfViewerFont.widths[(int)j];
                     } else {
                        xAdvanceFromCharWidth = ((PdfSimpleFont)this.pdfViewerFont).missingWidth;
                     }
                  }
               } else {
                  // All remaining font types use the same wrap and index rules.
                  if (xAdvanceFromCharWidth < 0.0F) {
                     xAdvanceFromCharWidth = 129.0F - Math.abs(xAdvanceFromCharWidth) + 127.0F;
                  }

                  float j;
                  if (xAdvanceFromCharWidth >= (float)firstCodeInFont) {
                     j = xAdvanceFromCharWidth - (float)firstCodeInFont;
                  } else {
                     j = (float)firstCodeInFont - xAdvanceFromCharWidth;
                  }

                  if (this.pdfViewerFont.widths != null && j < (float)this.pdfViewerFont.widths.length) {
                     xAdvanceFromCharWidth = this.pdfViewerFont.widths[(int)j];
                  } else {
                     xAdvanceFromCharWidth = ((PdfSimpleFont)this.pdfViewerFont).missingWidth;
                  }
               }

               // For the first glyph of a TJ string whose adjustment comes before it, the
               // adjustment is queued as a separate translation first, and the glyph's own advance
               // leaves it out.
               if (i == 0 && this.firstTJCharWidthBeforeParan) {
                  xAdvanceWithoutWidth = 0.0F;
                  if (this.isRotatedText) {
                     xAdvanceWithoutWidth = -d / 1000.0F * -this.fontSize;
                  } else {
                     xAdvanceWithoutWidth = -d / 1000.0F * this.fontSize;
                  }

                  if (this.pdfViewerFont.writingMode == 5) {
                     AffineTransform fontTransformVertical = AffineTransform.getTranslateInstance(0.0D, (double)xAdvanceWithoutWidth);
                     this.matrix.concatenate(fontTransformVertical);
                     this.addViewerObject(new TranslationElement((AffineTransform)fontTransformVertical.clone()));
                  } else {
                     AffineTransform fontTransformHorizontal = AffineTransform.getTranslateInstance((double)xAdvanceWithoutWidth, 0.0D);
                     this.matrix.concatenate(fontTransformHorizontal);
                     this.addViewerObject(new TranslationElement((AffineTransform)fontTransformHorizontal.clone()));
                  }

                  if (this.isRotatedText) {
                     xAdvance = xAdvanceFromCharWidth / 1000.0F * -this.fontSize + charSpace;
                  } else {
                     xAdvance = xAdvanceFromCharWidth / 1000.0F * this.fontSize + charSpace;
                  }
               } else if (this.isRotatedText) {
                  // Otherwise the adjustment is folded into the advance: width 500, d 0, size 12
                  // and Tc 0.5 give 500 / 1000 * 12 + 0.5 = 6.5.
                  xAdvance = (xAdvanceFromCharWidth - d) / 1000.0F * -this.fontSize + charSpace;
               } else {
                  xAdvance = (xAdvanceFromCharWidth - d) / 1000.0F * this.fontSize + charSpace;
               }

               // Word spacing is added only for the character equal to the decoded comparison
               // string.
               if (actualChar.equals(PdfSearchElement.decodeString(""))) {
                  xAdvance += wordSpace;
               }

               if (this.TzHorizontalScale != 0.0F) {
                  xAdvance *= this.TzHorizontalScale;
               }

               // The Java font takes precedence; with neither font available the glyph is not
               // drawn, but its advance still applies.
               if (this.jFont != null) {
                  this.drawBaseLine(actualChar, this.pdfBrush);
               } else if (this.fontProcessorFont != null) {
                  this.drawBaseLineUsingFontProcessorFont(actualChar, this.pdfBrush, xAdvance);
               }

               // Mode 5 advances along y and every other mode along x; this.matrix and the queued
               // stream receive the same translation.
               if (this.pdfViewerFont.writingMode == 5) {
                  AffineTransform fontTransformVertical = AffineTransform.getTranslateInstance(0.0D, (double)xAdvance);
                  this.matrix.concatenate(fontTransformVertical);
                  this.addViewerObject(new TranslationElement((AffineTransform)fontTransformVertical.clone()));
               } else {
                  AffineTransform fontTransformHorizontal = AffineTransform.getTranslateInstance((double)xAdvance, 0.0D);
                  this.matrix.concatenate(fontTransformHorizontal);
                  this.addViewerObject(new TranslationElement((AffineTransform)fontTransformHorizontal.clone()));
               }

               // textWidth carries the run's total advance into the next run when is_cm_after_BT
               // is set.
               this.textWidth += xAdvance;
            }
         }

      }
   }

   /**
    * Draws every form field of the page with appearances produced by FormAppearanceGenerator.
    * Fields of types 3 or 4 with no generated appearance are collected and later drawn from their
    * stored appearances through processFormFieldsList: type 3 contributes its Kids, type 4 a
    * reference to itself. Every other field goes to addFormFieldAppearance, which draws nothing
    * for a null stream.
    */
   private void processAcroFormFields() throws PdfException, IOException {
      List fieldList = this.page.getAllFormFields();
      List fieldChildren = new ArrayList();
      FormAppearanceGenerator fag = new FormAppearanceGenerator((PdfDocument)this.page.originDoc);
      PdfStream stream = null;
      PdfFormField field = null;
      Iterator it = fieldList.iterator();

      // The outer loop runs once: the inner loop drains the iterator, then the collected children
      // are processed before returning.
      while(true) {
         while(it.hasNext()) {
            field = (PdfFormField)it.next();
            stream = fag.getAppearance(field, this.page);
            if (stream == null && (field.getType() == 4 || field.getType() == 3)) {
               if (field.getType() == 3) {
                  ArrayList kids = null;
                  // Kids must be present and backed by an ArrayList; its entries are resolved
                  // later by processFormFieldsList.
                  kids = (ArrayList)((PdfArray)field.fieldDict.getValue(new PdfName("Kids"))).getList();
                  if (kids != null && kids.size() > 0) {
                     fieldChildren.addAll(kids);
                  }
               } else {
                  // Builds a reference from the field's object and generation numbers so
                  // processFormFieldsList can resolve it like an Annots entry.
                  fieldChildren.add(new PdfIndirectReference(field.fieldDict.originalObjNo, field.fieldDict.genNumber));
               }
            } else {
               this.addFormFieldAppearance(field, stream);
            }
         }

         this.processFormFieldsList(fieldChildren);
         return;
      }
   }

   /**
    * Draws widgets listed in the page's Annots array using their stored appearances; an absent or
    * empty array draws nothing.
    */
   private synchronized void processFormFields() throws IOException, PdfException {
      PdfObject obj = this.getObject(this.page.dict.getValue(new PdfName("Annots")));
      if (obj != null && obj instanceof PdfArray) {
         List fieldsList = ((PdfArray)obj).getList();
         if (fieldsList.size() == 0) {
            return;
         }

         this.processFormFieldsList(fieldsList);
      }

   }

   /**
    * Field drawing is bracketed by the default start and end streams, and the document setting
    * chooses between generated appearances and stored ones.
    */
   private void addFormAppearances() throws IOException, PdfException {
      this.createAndAddDefaultContentStreamStart();
      if (this.pdfDocument.isOverrideFieldAppearanceStreams()) {
         this.processAcroFormFields();
      } else {
         this.processFormFields();
      }

      this.createAndAddDefaultContentStreamEnd();
   }

   /**
    * Draws the annotations other than widgets from the same Annots array.
    */
   private synchronized void processNonWidgetAnnots() throws IOException, PdfException {
      PdfObject obj = this.getObject(this.page.dict.getValue(new PdfName("Annots")));
      if (obj != null && obj instanceof PdfArray) {
         List annotsList = ((PdfArray)obj).getList();
         if (annotsList.size() == 0) {
            return;
         }

         this.processNonWidgetAnnotList(annotsList);
      }

   }

   /**
    * Returns the resolved value when it is an array and null otherwise, including for a missing
    * key.
    */
   protected PdfArray getArrayByName(PdfDict dictObj, PdfName keyName) throws IOException, PdfException {
      PdfObject obj = this.getObject(dictObj.getValue(keyName));
      return obj != null && obj instanceof PdfArray ? (PdfArray)obj : null;
   }

   /**
    * Applies the widget visibility rules to non-widget annotations. Entries without a Subtype,
    * widgets, hidden entries and entries with no stream under the literal appearance name are
    * skipped.
    */
   protected synchronized void processNonWidgetAnnotList(List annotsList) throws IOException, PdfException {
      int counter = 0;

      while(counter < annotsList.size()) {
         PdfObject annotObj = this.getObject((PdfObject)annotsList.get(counter));
         if (annotObj instanceof PdfDict) {
            PdfDict annotDict = (PdfDict)annotObj;
            PdfName subType = (PdfName)this.getObject(annotDict.getValue(new PdfName("Subtype")));
            if (subType == null || subType.getString().equals("Widget")) {
               ++counter;
               continue;
            }

            int flagsInt = 0;
            int ft = 0;
            PdfObject flags = this.getObject(annotDict.getValue(new PdfName("")));
            if (flags != null && !(flags instanceof PdfNull)) {
               ft = ((PdfInteger)flags).getInt();
               flagsInt = ft;
            }

            boolean isHiddenField = (flagsInt & 2) == 2;
            boolean isNoViewTypeField = (ft & 32) == 32;
            boolean isNoPrintTypeField = (ft & 4) == 4;
            // This is the negation of the widget test: flags 0 while printing is skipped, and
            // flags 4 while printing is drawn.
            if (isHiddenField || isNoViewTypeField && !this.isPrinting || this.isPrinting && !isNoPrintTypeField) {
               ++counter;
               continue;
            }

            PdfStream stream = this.getAppearanceStreamByName(annotDict, new PdfName(""));
            if (stream == null) {
               ++counter;
               continue;
            }

            this.processAppearanceByName(annotDict, new PdfName(""));
         }

         ++counter;
      }

   }

   /**
    * Renders the non-widget annotations between the default start and end streams; endOfPage calls
    * it after the form appearances.
    */
   private void computePageBox() throws IOException, PdfException {
      this.createAndAddDefaultContentStreamStart();
      this.processNonWidgetAnnots();
      this.createAndAddDefaultContentStreamEnd();
   }

   /**
    * Runs a fixed decoded content string, encoded with a decoded charset name, as a nested content
    * stream; it is paired with createAndAddDefaultContentStreamEnd around field and annotation
    * drawing.
    */
   protected void createAndAddDefaultContentStreamStart() throws IOException, PdfException {
      String contentStreamString = PdfSearchElement.decodeString("");
      ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
      byteArrayOutputStream.write(contentStreamString.getBytes(PdfPen.decodeString("")));
      byteArrayOutputStream.flush();
      this.processContentBytes(byteArrayOutputStream.toByteArray());
   }

   /**
    * Counterpart of the start stream, built the same way from its own string.
    */
   protected void createAndAddDefaultContentStreamEnd() throws IOException, PdfException {
      String contentStreamString = "";
      ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
      byteArrayOutputStream.write(contentStreamString.getBytes(PdfPen.decodeString("")));
      byteArrayOutputStream.flush();
      this.processContentBytes(byteArrayOutputStream.toByteArray());
   }

   /**
    * Finishes a page: form appearances first, then other annotations. An exception is reported
    * through sendRenderError and skips whatever step remains, but the end marker is always queued.
    */
   public void endOfPage() {
      try {
         this.addFormAppearances();
         this.computePageBox();
      } catch (Exception ex) {
         this.sendRenderError(ex);
      }

      this.viewerObjectBuffer.put(new ObjectQueue.PdfEndOfViewerObjects());
   }

   /**
    * Draws Type 3 text by running each glyph's CharProc content stream. The Type 3 and graphics
    * states are saved, and the CTM is multiplied by the rotation flip, the font matrix and a
    * fontSize scale. Each glyph runs inside its own save and restore, followed by a cm translation
    * by its advance. At the end the total advance becomes a pending translation and the saved
    * states are restored in reverse order.
    */
   protected void renderType3Text(String text, String textStateOperator, boolean isTJUsed) throws PdfException, IOException {
      if (!text.equals("")) {
         int firstCodeInFont = ((PdfSimpleFont)this.pdfViewerFont).firstChar;
         Type3Font type3Font = (Type3Font)this.pdfViewerFont;
         double[] matrix = type3Font.getFontMatrix();
         float wordSpace = 0.0F;
         float charSpace = 0.0F;
         // Spacing and TJ adjustments are applied only when isTJUsed is true; otherwise both
         // spacings stay 0 and d stays 0.
         if (isTJUsed) {
            wordSpace = this.wordSpace;
            charSpace = this.TcCharSpace;
         }

         this.textWidth = 0.0F;
         this.saveType3State();
         this.saveGraphicsState();
         if (this.isRotatedText) {
            // For rotated text the flip is applied before the font matrix and the size scale.
            this.updateCM(-1.0F, 0.0F, 0.0F, -1.0F, 0.0F, 0.0F);
         }

         this.updateCM((float)matrix[0], (float)matrix[1], (float)matrix[2], (float)matrix[3], (float)matrix[4], (float)matrix[5]);
         double[] dummy = new double[]{(double)this.fontSize, 0.0D, 0.0D, (double)this.fontSize, 0.0D, 0.0D};
         // Glyph procedures look up names in the font's own resources, which stay pushed for the
         // whole run and are popped after the final restore.
         if (type3Font.getResources() != null) {
            this.pushToMiscResourceStack(type3Font.getResources());
         }

         // Scales glyph space by fontSize in both directions: size 12 gives [12 0 0 12 0 0].
         this.updateCM((float)dummy[0], (float)dummy[1], (float)dummy[2], (float)dummy[3], (float)dummy[4], (float)dummy[5]);
         int counter = 0;
         byte[] fontBytes = null;

         for(int index = 0; index < text.length(); ++index) {
            float d = 0.0F;
            char tempChar = text.charAt(counter);
            // Records the glyph code and resets the inline-image count so drawInlineImage can
            // cache images per glyph.
            this.setType3CharCode(tempChar);
            // Each CharProc runs between its own save and restore, so it cannot disturb the
            // advance translations.
            this.saveGraphicsState();
            fontBytes = type3Font.getCharProcBytes(tempChar);
            this.processContentBytes(fontBytes);
            this.restoreGraphicsState();
            if (isTJUsed && text.length() < this.TJWidthArray.length) {
               d = this.TJWidthArray[counter + 1];
            }

            float j;
            // Same width index rule as for simple fonts: the distance from firstChar, with
            // missingWidth past the array end.
            if (tempChar >= firstCodeInFont) {
               j = (float)(tempChar - firstCodeInFont);
            } else {
               j = (float)(firstCodeInFont - tempChar);
            }

            float widthFromCharacterWidth;
            if (this.pdfViewerFont.widths != null && j < (float)this.pdfViewerFont.widths.length) {
               widthFromCharacterWidth = this.pdfViewerFont.widths[(int)j];
            } else {
               widthFromCharacterWidth = ((PdfSimpleFont)this.pdfViewerFont).missingWidth;
            }

            float xAdvanceFromCharWidth;
            if (this.isRotatedText) {
               // The advance is in glyph space: width minus d over the scale factor, plus Tc *
               // 1000 over the scale factor. Width 600 with d and Tc at 0 gives 600, which is then
               // multiplied by Tz; rotated text negates the width part.
               xAdvanceFromCharWidth = (widthFromCharacterWidth - d / type3Font.getScaleFactor()) * -1.0F + charSpace * 1000.0F / type3Font.getScaleFactor();
            } else {
               xAdvanceFromCharWidth = (widthFromCharacterWidth - d / type3Font.getScaleFactor()) * 1.0F + charSpace * 1000.0F / type3Font.getScaleFactor();
            }

            // Word spacing here applies to the space character only.
            if (text.charAt(counter) == ' ') {
               xAdvanceFromCharWidth += wordSpace * 1000.0F / type3Font.getScaleFactor();
            }

            xAdvanceFromCharWidth *= this.TzHorizontalScale;
            this.textWidth += xAdvanceFromCharWidth;
            float[] tmpTM = new float[]{1.0F, 0.0F, 0.0F, 1.0F, xAdvanceFromCharWidth, 0.0F};
            // Translating the CTM by the advance places the next glyph; the translation is
            // discarded by the final restore.
            this.updateCM(tmpTM[0], tmpTM[1], tmpTM[2], tmpTM[3], tmpTM[4], tmpTM[5]);
            ++counter;
         }

         // The CTM moves are lost at restore, so the total advance times the font matrix's first
         // entry is kept for restoreType3State: textWidth 1500 and matrix[0] 0.001 give a shift of
         // 1.5.
         this.setPendingTranslation(this.textWidth, type3Font.getFontMatrix()[0]);
         this.restoreGraphicsState();
         if (type3Font.getResources() != null) {
            this.popFromMiscResourceStack();
         }

         // Restoring the Type 3 state after the graphics state lets the pending translation
         // advance FTRmMatrix once the outermost run ends.
         this.restoreType3State();
         this.isTd_used = true;
      }
   }

   /**
    * Sets up the page transform, queues it as the first element, then runs the page's content
    * stream with formRenderer.
    */
   public void startProcessing() {
      this.initPageTransform();
      this.addViewerObject(new TranslationElement((AffineTransform)this.matrix.clone()));
      this.formRenderer.runContentStream();
   }

   /**
    * Stops the page content runner started by startProcessing.
    */
   void finishFormRendering() {
      this.formRenderer.stopProcessing();
   }

   /**
    * Runnable entry point, so page rendering can run on a separate thread.
    */
   public void run() {
      this.startProcessing();
   }

   /**
    * Errors are passed on only when a handler was supplied.
    */
   public void sendRenderError(Throwable renderError) {
      if (this.renderErrorHandler != null) {
         this.renderErrorHandler.onRenderError(this.renderErrorSender, renderError);
      }

   }

   /**
    * Inside a Type 3 glyph stream, inline images are cached on the Type3Font by glyph code and by
    * position within that glyph's stream. The first time an image is decoded and stored, and later
    * runs reuse the stored ImageBase. Outside glyph streams the image is parsed and drawn through
    * drawImageXObject.
    */
   public void drawInlineImage(byte[] inlineImageBytes) throws IOException, PdfException {
      if (this.numOfType3StreamsOccurred > 0) {
         // The count becomes 1-based after incrementing; the lookup uses count - 1, so the second
         // inline image of a glyph uses index 1.
         ++this.numOfBI_InsideType3CharStream;
         // An image inside a glyph stream while the current font is not Type 3 is not drawn.
         if (!(this.pdfViewerFont instanceof Type3Font)) {
            return;
         }

         Type3Font validtype3Font = (Type3Font)this.pdfViewerFont;
         Object storedImage = validtype3Font.getEntry(this.currentType3CharCode, this.numOfBI_InsideType3CharStream - 1);
         if (storedImage != null) {
            ImageBase validStoredImage = (ImageBase)storedImage;
            if (validStoredImage != null) {
               // Mask images paint with the current fill colour, so a BackgroundColorSetting with
               // that colour, including alpha, is queued just before the image.
               if (validStoredImage.imageContext.isMask) {
                  Color colorObj = new Color(this.pdfBrush.fillColor.getRed(), this.pdfBrush.fillColor.getGreen(), this.pdfBrush.fillColor.getBlue(), this.pdfBrush.fillColor.getAlpha());
                  this.addViewerObject(new BackgroundColorSetting(colorObj));
               }

               this.addViewerObject(validStoredImage);
               return;
            }
         } else if (inlineImageBytes != null) {
            PdfContentParser contentPaser = new PdfContentParser();
            PdfStream obj = (PdfStream)contentPaser.readInlineImage(inlineImageBytes);
            ImageBase imgObj = this.processInlineImageStream(obj);
            if (imgObj != null) {
               // Stores the decoded image under the current glyph code for later runs of the same
               // glyph.
               validtype3Font.addEntry(this.currentType3CharCode, imgObj);
               if (imgObj.imageContext.isMask) {
                  Color colorObj = new Color(this.pdfBrush.fillColor.getRed(), this.pdfBrush.fillColor.getGreen(), this.pdfBrush.fillColor.getBlue(), this.pdfBrush.fillColor.getAlpha());
                  this.addViewerObject(new BackgroundColorSetting(colorObj));
               }

               this.addViewerObject(imgObj);
               return;
            }
         }
      } else if (inlineImageBytes != null) {
         PdfContentParser contentPaser = new PdfContentParser();
         PdfStream obj = (PdfStream)contentPaser.readInlineImage(inlineImageBytes);
         this.drawImageXObject(obj, true);
      }

   }

   /**
    * Chooses a decoder from the last code in the image's filter list and queues the resulting
    * image. Codes 0 to 5 use RawImageDecoder, 6 PdfJpegImage, 7 FlateImageDecoder, 8
    * PlaceholderImageDecoder and 9 Jbig2Image; any other code queues nothing.
    */
   public void drawImageXObject(PdfStream imageStream, boolean isInline) throws IOException, PdfException {
      ImageContext imageCon = new ImageContext(imageStream, isInline, this);
      ImageBase imgObj = null;
      switch (imageCon.filters[imageCon.filters.length - 1]) {
         case 0:
         case 1:
         case 2:
         case 3:
         case 4:
         case 5:
            imgObj = new RawImageDecoder(imageCon);
            if (imgObj != null) {
               this.addViewerObject(imgObj);
               return;
            }

            return;
         case 6:
            imgObj = new PdfJpegImage(imageCon);
            if (imgObj != null) {
               this.addViewerObject(imgObj);
               return;
            }
            break;
         case 7:
            imgObj = new FlateImageDecoder(imageCon);
            if (imgObj != null) {
               this.addViewerObject(imgObj);
               return;
            }
            break;
         case 8:
            imgObj = new PlaceholderImageDecoder(imageCon);
            if (imgObj != null) {
               this.addViewerObject(imgObj);
               return;
            }
            break;
         case 9:
            imgObj = new Jbig2Image(imageCon);
            if (imgObj != null) {
               this.addViewerObject(imgObj);
               return;
            }
      }

   }

   /**
    * Starts a new glyph, so inline images in its CharProc are counted from zero.
    */
   private void setType3CharCode(int charCode) {
      this.currentType3CharCode = charCode;
      this.numOfBI_InsideType3CharStream = 0;
   }

   // Only the outermost Type 3 glyph stream saves the text state
   private void saveType3State() {
      // Clearing the code and count means no images are cached until setType3CharCode names a
      // glyph.
      this.currentType3CharCode = -1;
      this.numOfBI_InsideType3CharStream = 0;
      if (this.numOfType3StreamsOccurred == 0) {
         // Each saved field is first set to null, so a state that was null on entry is restored as
         // null.
         this.savedCMState = null;
         this.savedTdState = null;
         this.savedCMStateAfterBT = null;
         this.savedFTRmState = null;
         this.savedTmState = null;
         if (this.lastCM_GState != null) {
            this.savedCMState = (AffineTransform)this.lastCM_GState.clone();
         }

         if (this.lastTd_GState != null) {
            this.savedTdState = (AffineTransform)this.lastTd_GState.clone();
         }

         if (this.lastCM_GState_After_BT != null) {
            this.savedCMStateAfterBT = (AffineTransform)this.lastCM_GState_After_BT.clone();
         }

         if (this.transformForTm != null) {
            this.savedTmState = (AffineTransform)this.transformForTm.clone();
         }

         if (this.FTRmMatrix != null) {
            this.savedFTRmState = (AffineTransform)this.FTRmMatrix.clone();
         }
      }

      // The depth rises on every call, including nested glyph streams that call renderType3Text
      // again.
      ++this.numOfType3StreamsOccurred;
   }

   /**
    * Lowers the nesting depth. Only when it returns to zero are the saved matrices written back
    * and the pending advance concatenated onto FTRmMatrix, so the text position moves once per
    * outermost run.
    */
   private void restoreType3State() {
      --this.numOfType3StreamsOccurred;
      if (this.numOfType3StreamsOccurred == 0) {
         this.lastCM_GState = this.savedCMState;
         this.lastTd_GState = this.savedTdState;
         this.lastCM_GState_After_BT = this.savedCMStateAfterBT;
         this.transformForTm = this.savedTmState;
         this.FTRmMatrix = this.savedFTRmState;
         if (this.pendingTranslation != null) {
            this.FTRmMatrix.concatenate(this.pendingTranslation);
            this.pendingTranslation = null;
         }
      }

      // The glyph code and image count are cleared at every nesting level.
      this.currentType3CharCode = -1;
      this.numOfBI_InsideType3CharStream = 0;
   }

   /**
    * Handles the ' operator's move to the next line. Starting from the last Td state when one
    * exists, it translates by (0, textLead) and records the result as both the new Td state and
    * FTRmMatrix. It then queues the new matrix.
    */
   protected void processTransformation_SingleQuote() {
      AffineTransform fontTransformHorizontal = AffineTransform.getTranslateInstance(0.0D, (double)this.textLead);
      if (this.lastTd_GState != null) {
         this.matrix = (AffineTransform)this.lastTd_GState.clone();
      }

      this.matrix.concatenate(fontTransformHorizontal);
      this.lastTd_GState = (AffineTransform)this.matrix.clone();
      this.FTRmMatrix = (AffineTransform)this.matrix.clone();
      this.addViewerObject(new TransformRenderer((AffineTransform)this.matrix.clone()));
   }

   /**
    * Records a tiling pattern cell. It pushes the resources and the current cell, saves the
    * graphics state and queues a TilingPatternPainter. The pattern content runs with an identity
    * matrix and no current cell. Everything is then restored in reverse order, and a
    * PatternCellElement for the cell passed in is queued.
    */
   public void setGraphicsPattern(PdfDict resources, byte[] patternStream, PatternCell patternCell) throws IOException, PdfException {
      if (resources != null) {
         this.pushToMiscResourceStack(resources);
      }

      // The current cell is kept on the stack and restored after the pattern runs, so nested
      // patterns return to the enclosing cell.
      this.pushToPatternCellStack(this.patternCell);
      this.saveGraphicsState();
      this.addViewerObject(new TilingPatternPainter(patternCell, null));
      AffineTransform streamMatrixBeforePattern = (AffineTransform)this.matrix.clone();
      // Pattern content is interpreted starting from an identity matrix; the page matrix is put
      // back afterwards.
      this.matrix = new AffineTransform();
      this.patternCell = null;
      if (patternStream != null) {
         this.processContentBytes(patternStream);
      }

      this.patternCell = (PatternCell)this.popFromPatternCellStack();
      this.addViewerObject(new PatternCellElement(patternCell));
      this.matrix = streamMatrixBeforePattern;
      this.restoreGraphicsState();
      if (resources != null) {
         this.popFromMiscResourceStack();
      }

   }

   /**
    * Each call creates a new ContentStreamRunner over the bytes with this renderer as its target,
    * so nested streams share all renderer state.
    */
   private void processContentBytes(byte[] sourceBytes) throws IOException, PdfException {
      ContentStreamRunner patternStreamRunner = new ContentStreamRunner(this, sourceBytes);
      patternStreamRunner.runContentStream();
   }

   /**
    * Path painting lets the parent build the shape and then queues currPdfViewerShape; the fill
    * variants below follow the same order.
    */
   public void strokePath(String operator) {
      super.strokePath(operator);
      this.addViewerObject(this.currPdfViewerShape);
   }

   public void fillPath() {
      super.fillPath();
      this.addViewerObject(this.currPdfViewerShape);
   }

   /**
    * Clipping is ignored when the path has no current point, and a clip element is queued only
    * when the parent produced one.
    */
   public void clipPath() {
      if (this.generalPath.getCurrentPoint() != null) {
         super.clipPath();
         if (this.currPdfViewerClip != null) {
            this.addViewerObject(this.currPdfViewerClip);
         }

      }
   }

   public void fillPathUsingEvenOddRule() {
      super.fillPathUsingEvenOddRule();
      this.addViewerObject(this.currPdfViewerShape);
   }

   public void fillStrokePathUsingNonZeroWindingRule() {
      super.fillStrokePathUsingNonZeroWindingRule();
      this.addViewerObject(this.currPdfViewerShape);
   }

   public void fillStrokePathUsingEvenOddRule() {
      super.fillStrokePathUsingEvenOddRule();
      this.addViewerObject(this.currPdfViewerShape);
   }

   /**
    * The saver is queued before the parent pushes its state, and the alpha element (kind 0) after,
    * so the consumer sees the save before the values it records.
    */
   public void saveGraphicsState() {
      this.addViewerObject(new GraphicsStateSaver());
      super.saveGraphicsState();
      this.addViewerObject(new PenBrushStateElement(0, this.caBrushValue, this.CAPenValue));
   }

   /**
    * The restorer is queued first; the element queued afterwards (kind 1) carries the alpha values
    * restored by the parent.
    */
   public void restoreGraphicsState() throws IOException, PdfException {
      this.addViewerObject(new GraphicsStateRestorer());
      super.restoreGraphicsState();
      this.addViewerObject(new PenBrushStateElement(1, this.caBrushValue, this.CAPenValue));
   }

   /**
    * Each matrix update queues a clone of this.matrix, so later changes to the matrix do not alter
    * queued elements; the text updates below do the same.
    */
   public void updateCM(float a, float b, float c, float d, float e, float f) {
      super.updateCM(a, b, c, d, e, f);
      this.addViewerObject(new TransformRenderer((AffineTransform)this.matrix.clone()));
   }

   public void updateTextPosition(float tX, float tY) {
      super.updateTextPosition(tX, tY);
      this.addViewerObject(new TransformRenderer((AffineTransform)this.matrix.clone()));
   }

   public void updateTextPositionAndSetLeading(float tX, float tY) {
      super.updateTextPositionAndSetLeading(tX, tY);
      this.addViewerObject(new TransformRenderer((AffineTransform)this.matrix.clone()));
   }

   public void updateTextMatrix(float a, float b, float c, float d, float e, float f) {
      super.updateTextMatrix(a, b, c, d, e, f);
      this.addViewerObject(new TransformRenderer((AffineTransform)this.matrix.clone()));
   }

   /**
    * Queues a derived copy of the Java font when one was loaded; fonts without a Java font queue
    * nothing here.
    */
   public void updateTextFont(String fontResName, float fontSize) throws IOException, PdfException {
      super.updateTextFont(fontResName, fontSize);
      if (this.jFont != null) {
         this.addViewerObject(new FontElement(this.jFont.deriveFont(this.jFont.getSize2D())));
      }

   }

   public void endText() {
      super.endText();
      this.addViewerObject(new TransformRenderer((AffineTransform)this.matrix.clone()));
   }

   public void moveToStartOfNextLine() {
      super.moveToStartOfNextLine();
      this.addViewerObject(new TransformRenderer((AffineTransform)this.matrix.clone()));
   }

   /**
    * Queues an x-only scale by the updated Tz value.
    */
   public void updateTextHorizontalScale(float s) {
      super.updateTextHorizontalScale(s);
      this.addViewerObject(new FontTransformer(AffineTransform.getScaleInstance((double)this.TzHorizontalScale, 1.0D)));
   }

   /**
    * An alpha element (kind 2) is queued only when the ExtGState changed the stroke or fill alpha.
    */
   public void updateFromExtGraphicsStateDict(String extGSResName) throws IOException, PdfException {
      super.updateFromExtGraphicsStateDict(extGSResName);
      if (this.isCAPenValueChanged || this.iscaBrushValueChanged) {
         this.addViewerObject(new PenBrushStateElement(2, this.caBrushValue, this.CAPenValue));
      }

   }

   /**
    * Copies the stream and wraps it as q, q, Matrix, content, Q, Q, or as q, content, Q when there
    * is no Matrix. Entries 4 and 5 of the Matrix list are first replaced by PdfFloat objects
    * holding the same values.
    */
   protected byte[] getFormXObjectBytesForRendering(ByteBuffer streamBuffer, PdfObject matrixObj, PdfObject bboxObj) {
      String cmStr = "";
      byte[] cmArr = null;
      if (matrixObj != null && matrixObj instanceof PdfArray) {
         List mat = ((PdfArray)matrixObj).getList();
         // Entries 4 and 5 must be PdfNumber objects for these casts.
         float fVal = ((PdfNumber)mat.get(4)).getFloat();
         float sVal = ((PdfNumber)mat.get(5)).getFloat();
         mat.set(4, new PdfFloat(fVal));
         mat.set(5, new PdfFloat(sVal));
         if (mat.size() > 0) {
            for(Iterator it = mat.iterator(); it.hasNext(); cmStr = cmStr + it.next()) {
            }

            cmStr = cmStr + PdfSearchElement.decodeString("");
         }

         cmArr = cmStr.trim().getBytes();
      }

      // Reads the stream's bytes up to its limit.
      byte[] buf = new byte[streamBuffer.limit()];
      streamBuffer.get(buf, 0, streamBuffer.limit());
      ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
      byteArrayOutputStream.write(113);
      byteArrayOutputStream.write(32);
      if (cmArr != null) {
         byteArrayOutputStream.write(113);
         byteArrayOutputStream.write(32);
         byteArrayOutputStream.write(cmArr, 0, cmArr.length);
         byteArrayOutputStream.write(32);
         byteArrayOutputStream.write(32);
         byteArrayOutputStream.write(buf, 0, buf.length);
         byteArrayOutputStream.write(32);
         byteArrayOutputStream.write(81);
         byteArrayOutputStream.write(32);
      } else {
         byteArrayOutputStream.write(buf, 0, buf.length);
         byteArrayOutputStream.write(32);
      }

      byteArrayOutputStream.write(81);
      byteArrayOutputStream.write(32);
      // Always returns a non-null array, even for an empty stream.
      return byteArrayOutputStream.toByteArray();
   }

   public void dispose() {
   }

   /**
    * Stores the error handler, sender and destination queue, derives printing mode from the
    * sender's type, and prepares the page content runner; nothing is rendered until
    * startProcessing.
    */
   public PdfPageRenderer(int pageNo, PdfDocument pdfObj, PdfRenderErrorHandler renderErrorHandler, Object renderErrorSender, ObjectQueue viewerObjectBuffer) throws PdfException, IOException {
      super(pageNo, pdfObj);
      this.renderErrorHandler = renderErrorHandler;
      this.renderErrorSender = renderErrorSender;
      this.viewerObjectBuffer = viewerObjectBuffer;
      this.isPrinting = this.renderErrorSender instanceof PdfPrinter;
      this.formRenderer = new ContentStreamRunner(this, this.page);
   }

   // Objects go to the innermost pattern being recorded, otherwise to the viewer queue
   private void addViewerObject(PageElement pageElement) {
      // peek returns the innermost list, so elements of a nested pattern reach neither the
      // enclosing pattern's list nor the queue.
      if (!this.patternObjectsListStack.isEmpty()) {
         ((ArrayList)this.patternObjectsListStack.peek()).add(pageElement);
      } else {
         this.viewerObjectBuffer.put(pageElement);
      }

   }

   /**
    * Converts a glyph-space advance to text space by multiplying it by the font matrix's first
    * entry; only an x translation is produced.
    */
   private void setPendingTranslation(double l, double startWidth) {
      l *= startWidth;
      this.pendingTranslation = AffineTransform.getTranslateInstance(l, 0.0D);
   }
}
