package com.brinemex.pdfone;

import java.awt.Color;
import java.io.IOException;

/**
 * The PdfPopUpAnnot class represents a pop-up annotation for displaying text.
 * It can be associated with a parent annotation.
 */
public class PdfPopUpAnnot extends AppearanceAnnot {
    boolean opened;
    PdfAnnot parentAnnot;

    protected PdfAnnot encode(PdfPage context) throws PdfException {
        super.encode(context);
        ((java.util.HashMap) annotDict.getMap()).put(new PdfName("Subtype"), new PdfName("Popup"));
        if (opened) {
            ((java.util.HashMap) annotDict.getMap()).put(new PdfName("Open"), PdfBoolean.TRUE);
        }
        return this;
    }

    /**
     * Has no effect; a pop-up annotation does not have a pop-up of its own.
     * @param popup
     *
     * @param overridePopUpProperties
     */
    public synchronized void setPopup(PdfPopUpAnnot popup, boolean overridePopUpProperties){
    }

    /**
     * Always returns null, since a pop-up annotation has no pop-up of its own.
     * @return
     */
    public synchronized PdfPopUpAnnot getPopup(){
        return null;
    }

    /**
     * Returns the annot related to this popup.
     * Returns null if not related.
     * @return
     */
    public synchronized PdfAnnot getParent(){
        return parentAnnot;
    }
    protected void set(PdfStdDocument oldDoc, PdfStdDocument newDoc) throws IOException, PdfException {
        super.set(oldDoc, newDoc);
        annotDict.objNumber = newDoc.objectRun++;

        if(parentAnnot !=null){
            annotDict.getMap().put(new PdfName("Parent"), new PdfIndirectReference(((PdfAnnot) parentAnnot).annotDict.objNumber, 0));
        }
    }

    public synchronized void setParent(PdfAnnot parent){
        this.parentAnnot = parent;
    }

    public PdfPopUpAnnot(PdfRect r, int flags, Color c) throws IOException, PdfException {
        super(r, flags, c);
        this.annotType = 128;
    }

    public PdfPopUpAnnot(PdfRect r, int flags) throws IOException, PdfException {
        super(r, flags);
        this.annotType = 128;
    }

    public PdfPopUpAnnot(PdfRect r, Color c) throws IOException, PdfException {
        super(r, c);
        this.annotType = 128;
    }

    public PdfPopUpAnnot(PdfRect r, String subject, String contents, String title) throws IOException, PdfException {
        super(r, subject, contents, title);
        annotType = 128;
    }
    public PdfPopUpAnnot(PdfRect r, String subject, String contents, String title, int flags) throws IOException, PdfException {
        super(r, subject, contents, title, flags);
        annotType = 128;
    }
    public PdfPopUpAnnot(PdfRect r, String subject, String contents, String title, Color c) throws IOException, PdfException {
        super(r, subject, contents, title, c);
        this.annotType = 128;
    }
    public PdfPopUpAnnot(PdfRect r, String subject, String contents, String title, int flags, Color c) throws IOException, PdfException {
        super(r, subject, contents, title, flags, c);
        this.annotType = 128;
    }

    public PdfPopUpAnnot() {
        annotType = 128;
    }

    public Object clone(){
        return (PdfPopUpAnnot)super.clone();

    }

    public synchronized boolean isOpen(){
        return opened;
    }

    public synchronized void setOpen(boolean open){
        this.opened = open;
    }
}
