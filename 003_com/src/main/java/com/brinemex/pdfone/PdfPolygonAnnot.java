/*
 * Models a polygon annotation on top of the polyline annotation and adds an optional cloudy border
 * with an intensity. Each constructor passes its arguments to the matching superclass constructor
 * and then sets annotType to 64. The cloud fields are set only by the two constructors that take
 * cloudy and cloudIntensity, and only when cloudy is true. loadAnnotDict reads the cloud settings
 * from a loaded dictionary's border effect entry. finishForPage writes them back under BE, sets
 * Subtype to Polygon and removes LE from the annotation dictionary.
 */
package com.brinemex.pdfone;

import java.awt.Color;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;

public class PdfPolygonAnnot extends PdfPolylineAnnot {
	
	private boolean cloudy;
	private int cloudIntensity;
	
	/**
	 * Returns the superclass copy cast to this class.
	 */
	public Object clone() {
		return (PdfPolygonAnnot)super.clone();
	}
	
	public PdfPolygonAnnot() {
		super();
		annotType = 64;
		// A default instance starts with a zero-sized rectangle and no cloud styling.
		annotRect = new PdfRect(0.0, 0.0, 0.0, 0.0);
	}
	
	public PdfPolygonAnnot(
			PdfRect boundaries,
			String author,
			String subject,
			String opText,
			int borderWidth,
			Color c,
			boolean cloudy,
			int cloudIntensity) throws IOException, PdfException {
		super(boundaries, author, subject, opText, borderWidth, c);
		// When cloudy is false the intensity argument is ignored and both fields keep their
		// defaults, false and 0.
		if (cloudy) {
			this.cloudy = cloudy;
			this.cloudIntensity = cloudIntensity;
		}
		annotType = 64;
	}
	
	public PdfPolygonAnnot(
			double[] absVertexCoords,
			String author,
			String subject,
			String opText,
			int borderWidth,
			Color c,
			boolean cloudy,
			int cloudIntensity) throws IOException, PdfException {
		super(absVertexCoords, author, subject, opText, borderWidth, c);
		// The same rule applies: intensity is kept only for a cloudy polygon.
		if (cloudy) {
			this.cloudy = cloudy;
			this.cloudIntensity = cloudIntensity;
		}
		annotType = 64;
	}
	
	public PdfPolygonAnnot(
			PdfRect boundaries,
			String author,
			String subject,
			String opText) throws IOException, PdfException {
		super(boundaries, author, subject, opText);
		annotType = 64;
	}
	
	public PdfPolygonAnnot(
			double[] absVertexCoords,
			String author,
			String subject,
			String opText) throws IOException, PdfException {
		super(absVertexCoords, author, subject, opText);
		annotType = 64;
	}
	
	public PdfPolygonAnnot(
			PdfRect boundaries,
			String author,
			String subject,
			String opText,
			Color c) throws IOException, PdfException {
		super(boundaries, author, subject, opText, c);
		annotType = 64;
	}
	
	public PdfPolygonAnnot(
			double[] absVertexCoords,
			String author,
			String subject,
			String opText,
			Color c) throws IOException, PdfException {
		super(absVertexCoords, author, subject, opText, c);
		annotType = 64;
	}
	
	public PdfPolygonAnnot(
			PdfRect boundaries,
			String author,
			String subject,
			String opText,
			int borderWidth) throws IOException, PdfException {
		super(boundaries, author, subject, opText, borderWidth);
		annotType = 64;
	}
	
	public PdfPolygonAnnot(
			double[] absVertexCoords,
			String author,
			String subject,
			String opText,
			int borderWidth) throws IOException, PdfException {
		super(absVertexCoords, author, subject, opText, borderWidth);
		annotType = 64;
	}
	
	public PdfPolygonAnnot(
			PdfRect boundaries,
			String author,
			String subject,
			String opText,
			int borderWidth,
			Color c) throws IOException, PdfException {
		super(boundaries, author, subject, opText, borderWidth, c);
		annotType = 64;
	}
	
	public PdfPolygonAnnot(
			double[] absVertexCoords,
			String author,
			String subject,
			String opText,
			int borderWidth,
			Color c) throws IOException, PdfException {
		super(absVertexCoords, author, subject, opText, borderWidth, c);
		annotType = 64;
	}
	
	public PdfPolygonAnnot(
			PdfRect boundaries,
			int borderWidth) throws IOException, PdfException {
		super(boundaries, borderWidth);
		annotType = 64;
	}
	
	public PdfPolygonAnnot(
			double[] absVertexCoords,
			int borderWidth) throws IOException, PdfException {
		super(absVertexCoords, borderWidth);
		annotType = 64;
	}
	
	public PdfPolygonAnnot(
			PdfRect boundaries,
			int borderWidth,
			Color c) throws IOException, PdfException {
		super(boundaries, borderWidth, c);
		annotType = 64;
	}
	
	public PdfPolygonAnnot(
			double[] absVertexCoords,
			int borderWidth,
			Color c) throws IOException, PdfException {
		super(absVertexCoords, borderWidth, c);
		annotType = 64;
	}
	
	public PdfPolygonAnnot(
			PdfRect boundaries,
			Color c) throws IOException, PdfException {
		super(boundaries, c);
		annotType = 64;
	}
	
	public PdfPolygonAnnot(
			double[] absVertexCoords,
			Color c) throws IOException, PdfException {
		super(absVertexCoords, c);
		annotType = 64;
	}
	/**
	 * Returns whether the polygon is a cloudy polygon or not.
	 */
	public synchronized boolean isCloudy() {
		return cloudy;
	}
	/**
	 * Specifies whether the polygon is a cloudy one.
	 */

	public synchronized void setCloudy(boolean cloudy) {
		this.cloudy = cloudy;
	}
	/**
	 * Returns the cloud intensity of the polygon.
	 */
	public synchronized int getCloudIntensity() {
		return cloudIntensity;
	}
	/**
	 * Reflects how bumpy or intense the hull of the polygon is.
	 * The valid range of this value is from 0 to 2; values outside it are ignored.
	 */
	public synchronized void setCloudIntensity(int intensity) {
		if (intensity >= 0 && intensity <=2) {
			cloudIntensity = intensity;
		}
    }
    
    /**
     * Runs after the superclass has loaded the common fields; every key is resolved through the
     * document's object reader, and values that resolve to PdfNull are skipped.
     */
    final void loadAnnotDict(PdfDict annotDict, PdfStdPage parentPage) throws IOException, PdfException {
		super.loadAnnotDict(annotDict, parentPage);
		
		PdfObject key, value, txtVal;
		PdfName kname;
		String fname;
		
		HashMap dict = (HashMap)annotDict.getMap();
		int id;
		key = value = txtVal = null;
		
		Iterator itr = dict.keySet().iterator();
		while (itr.hasNext()) {
			key = (PdfObject)itr.next();
			value = (PdfObject)dict.get(key);
			
			txtVal = parentPage.document.objectReader.resolve(value);
			if (txtVal instanceof PdfNull) {
				continue;
			}
			
			kname = (PdfName)key;
			fname = kname.getString();
			
			// Key names map to numeric ids, and the switch below acts on them.
			id = PdfDictAttributeConstants.getAttributeId(fname);
			
			switch(id) {
			case 134 : 
				// border effect dictionary
				if (txtVal instanceof PdfDict) {
					// The border effect entry leaves additionalDict because the cloud fields stand
					// for it from here on, and finishForPage rebuilds it from them.
					additionalDict.remove(key);
					Iterator itrBE = ((PdfDict)txtVal).getMap().keySet().iterator();
					while(itrBE.hasNext()) {	//S, I for cloudy
						PdfObject key1 = (PdfObject)itrBE.next();
						PdfObject val1 = (PdfObject)((PdfDict)txtVal).getMap().get(key1);
						PdfObject txtVal1 = parentPage.document.objectReader.resolve(val1);
						
						kname = (PdfName)key1;
						fname = kname.getString();
						id = PdfDictAttributeConstants.getAttributeId(fname); 
						
						switch (id) {
						case 96 :
							// A style name of C turns the cloudy flag on; any other name leaves it
							// as it was.
							if (((PdfName)txtVal1).getString().equals("C")) {
								setCloudy(true);
							}
						case 85 :
							if (txtVal1 instanceof PdfNumber) {
								// Passing through setCloudIntensity drops values outside 0 to 2
								// and keeps the old intensity; the number is first truncated, so
								// 1.7 becomes 1.
								setCloudIntensity((int)((PdfNumber)txtVal1).getVal());
							}
						default :
							;
						}
					}
				}
				break;
			default :
				// Keys not listed in handledKeys are kept for writing out later, with the resolved
				// value when its objKind is 0 and the value as read otherwise.
				if (!handledKeys.containsKey(fname)) {
					if (txtVal.objKind == 0) {
						additionalDict.put(key, txtVal);
					} else {
						additionalDict.put(key, value);
					}
				}
				break;
			}
		}
    }
    
    /**
     * Lets the superclass fill the annotation dictionary first, then overrides Subtype with
     * Polygon.
     */
    protected final PdfAnnot finishForPage(PdfStdPage parentInst) throws PdfException {
		super.finishForPage(parentInst);
		HashMap ndict, tmp;
		
		ndict = (HashMap)annotDictObj.getMap();
		
		ndict.put(new PdfName("Subtype"), new PdfName("Polygon"));
		
		tmp = new HashMap();
		if (isCloudy()) {
			tmp.put(new PdfName("S"), new PdfName("C"));
			tmp.put(new PdfName("I"), new PdfInteger(getCloudIntensity()));
			ndict.put(new PdfName("BE"), new PdfDict(tmp));
		}
		ndict.remove(new PdfName("LE"));
		return this;
    }
}
