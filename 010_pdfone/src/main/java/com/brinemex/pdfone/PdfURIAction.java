package com.brinemex.pdfone;

import java.io.IOException;
import java.util.HashMap;

/**
 * An action that resolves a uniform resource identifier (URI).
 *
 */
class PdfURIAction extends PdfAction {
   private String uri;
   
   protected PdfURIAction(){
     super();
   }
   
   /**
    * constructor
    */
   private PdfURIAction(String arg) {
      this.uri=arg;
      //action type of a URI action
      this.actionType=3;
   }
   
   /**
    * get method
    */
   final synchronized String getUri() {
      return uri;
   }
   
   /**
    * set method
    */
   private synchronized void setUri(String arg) {
      this.uri=arg;
   }
   
   /**
    * Initializes member vars from a dictionary object
    */
    protected final void readFromDict(PdfStdDocument doc, PdfDict dict) throws IOException, PdfException {
      // A missing, PdfNull or non-string URI yields an empty string, never null. A value that is
      // not already a PdfString is resolved through the reader first.
      PdfObject obj=(PdfObject)dict.entries.get(new PdfName("URI"));
      PdfString aStr=null;
      if((obj!= null) && !(obj instanceof PdfNull)) {
         //Resolve a reference to the string itself
         if(!(obj instanceof PdfString)){
          obj = doc.reader.resolve(obj);
        }
        if(obj instanceof PdfString){
          aStr = (PdfString)obj;
        }
      }
      this.uri=(aStr!=null?aStr.getValue():"");
      //action type of a URI action
      this.actionType=3;
   }
   
   /**
    * Builds the PdfDict of the URI action
    */
   final void toDict() throws PdfException{
        // Each call builds a new dictionary and replaces actionDict. It holds Type Action, S URI
        // and the current uri.
        HashMap entries = new HashMap();
        entries.put(new PdfName("Type"), new PdfName("Action"));
        entries.put(new PdfName("S"), new PdfName("URI"));
        entries.put(new PdfName("URI"),new PdfString(this.uri,true));
        this.actionDict=new PdfDict(entries);
   }

}// class PdfURIAction ends
