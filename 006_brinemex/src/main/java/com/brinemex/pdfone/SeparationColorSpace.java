/*
 * Sets up a separation color space from its array form, taking the colorant names from element 1
 * and passing each one to validateColor. If validColors ends up false, the alternate space in
 * element 2 sets the component count and colorKind. A named alternate is matched directly; a
 * referenced array is resolved and handed to ICC-based, CIE-based or Lab processing according to
 * its first element. The tint transform is then read from element 3.
 */
package com.brinemex.pdfone;

import java.io.IOException;

class SeparationColorSpace extends PdfColorSpace {

	/**
	 * csObject must be a PdfArray, or the cast throws ClassCastException.
	 */
	public SeparationColorSpace(Object csObject, PageContentRenderer baseDevice) throws IOException, PdfException {
		super(csObject, baseDevice);
		k((PdfArray) csObject);
	}

	private void k(PdfArray array) throws PdfException, IOException {
		this.colorspaceType = 23;
		PdfObject obj = (PdfObject) array.getList().get(1);
		if(obj instanceof PdfArray){
			PdfArray colorantNames = (PdfArray) obj;
			for(int i=0;i<colorantNames.getList().size();i++){
				validateColor((PdfName) colorantNames.getList().get(i));
				// Checking stops at the first colorant that leaves validColors false.
				if(!validColors){
					break;
				}
			}
		}
		else if(obj instanceof PdfName){
			validateColor((PdfName) obj);
		}

		// When the colorants are valid, no alternate space or function is read.
		if(!validColors){
			obj = (PdfObject) array.getList().get(2);
			if(obj instanceof PdfName){
				String alterSpace = ((PdfName) obj).getName();
				// A name that matches none of these branches leaves componentCount and colorKind
				// unchanged.
				if(alterSpace.equals(PdfSignature.decode(""))){
					this.componentCount = 1;
					colorKind = 13;
				}
				else if(alterSpace.equals(PdfException.decode(""))){
					this.componentCount = 3;
					colorKind = 14;
				}
				else if(alterSpace.equals(PdfSignature.decode(""))){
					this.componentCount = 4;
					colorKind = 15;
				}
				else if(alterSpace.equals(PdfException.decode(""))){
					this.componentCount = 1;
					colorKind = 18;
				}
				else if(alterSpace.equals(PdfSignature.decode(""))){
					this.componentCount = 3;
					colorKind = 19;
				}
			}
			else if(obj instanceof PdfIndirectReference){
				// Indirect alternates are resolved through the base device before their first
				// element is examined.
				obj = this.baseDevice.getObject(obj);
				if(obj instanceof PdfArray){
					PdfArray colorSpaceArray = (PdfArray) obj;
					String spaceKind = ((PdfName) colorSpaceArray.getList().get(0)).getName();
					if(spaceKind.equals(PdfException.decode(""))){
						this.colorspaceType = 23;
						processICCBasedColorSpace(colorSpaceArray, false);
					}
					else if(spaceKind.equals(PdfSignature.decode(""))){
						this.colorspaceType = 23;
						colorKind = 18;
						processCIEbasedColorspace(colorSpaceArray, false);
					}
					else if(spaceKind.equals(PdfException.decode(""))){
						this.colorspaceType = 23;
						colorKind = 19;
						processCIEbasedColorspace(colorSpaceArray, false);
					}
					else if(spaceKind.equals(PdfSignature.decode(""))){
						this.colorspaceType = 23;
						colorKind = 26;
						this.baseSpace = new LabColorSpace(colorSpaceArray.getList().get(1), this.baseDevice);
					}
				}
			}
			// The function is read from element 3 whichever alternate branch matched, so the array
			// needs at least four elements here.
			this.function = getFunction((PdfObject) array.getList().get(3));

		}
	}

}
