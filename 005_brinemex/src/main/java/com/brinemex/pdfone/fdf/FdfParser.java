package com.brinemex.pdfone.fdf;

import com.brinemex.pdfone.PdfArray;
import com.brinemex.pdfone.PdfDict;
import com.brinemex.pdfone.PdfDocument;
import com.brinemex.pdfone.PdfException;
import com.brinemex.pdfone.PdfFormCheckBox;
import com.brinemex.pdfone.PdfFormComboBox;
import com.brinemex.pdfone.PdfFormField;
import com.brinemex.pdfone.PdfFormListBox;
import com.brinemex.pdfone.PdfFormRadioButton;
import com.brinemex.pdfone.PdfIndirectReference;
import com.brinemex.pdfone.PdfName;
import com.brinemex.pdfone.PdfObject;
import com.brinemex.pdfone.PdfReader;
import com.brinemex.pdfone.PdfString;
import com.brinemex.pdfone.PdfViewerPageDisplaySettings;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
*	This class contains methods to read the FDF File.
*
*/
public class FdfParser  {
	PdfReader reader;
	
	/** 
	* This is a constructor of FDFParser
	* file is the FDF file to be read.
	*/  
	public FdfParser(File file) throws IOException, PdfException {
		this.reader = PdfReader.fileReaderFDF(file);
	}
	
	/**
	* <tt>processList</tt> method is to get values of each form fields from the FDF file 
	*/
	public void processList(ArrayList arrFDFList, ArrayList formList) throws PdfException, IOException {
	
		if(formList == null) {
			return;
		}
		
		//Get Form details and iterate to get matching value according to the
		// FieldName and FieldValue.
		for(int i=0; i < arrFDFList.size(); ++i) {
			PdfFormField frmfld = null;
			PdfObject fdfField = (PdfObject) arrFDFList.get(i);
						
			PdfDict fldDict = null;
			if(fdfField instanceof PdfIndirectReference) {
				fldDict = (PdfDict) reader.dereferObjectFDF(((PdfIndirectReference) fdfField).getObjectNumber());
			}
			else {
				fldDict = (PdfDict) fdfField;
			}
						
			PdfFormField pdfFormField = null;
			PdfObject val = (PdfObject) fldDict.getMap().get(new PdfName(""));
			
			//Matching of PDF field name and FDF field name to get the value of the form field.
			String match = "";
			if(val != null) {
				String fldName = ((PdfString)val).getString();
				match = fldName;
				
				//From Pdf field get the name of the field and match it FDF field.
				//If name of the FDF field does'nt found in the PDF Field list 
				// then set the pdfformfield is NULL.
				for(int j=0; j < formList.size(); ++j) {
					pdfFormField = ((PdfFormField) formList.get(j));
					if(! pdfFormField.getName().equalsIgnoreCase(match)) {
						pdfFormField = null;
						continue;
					}
					else {
						frmfld = pdfFormField;
						break;
					}
				}
			}
			
			//If the matching name found from PDF field then store value(of FDF field) 
			// on PDF field otherwise it does not store value on PDF field.
			if(frmfld != null) {
				setValue(fldDict, pdfFormField);
			}
		}
	}
	
	/**
	* <tt>readFieldValues</tt> method is to get values of each form fields from the FDF file 	
	*/
	public void readFieldValues(PdfDocument doc, ArrayList fieldList) throws PdfException, IOException {
		if(fieldList == null) {
			return;
		}
		
		//Get the root obj from trailer obj.
		PdfDict rootObj = (PdfDict) readRootDict(0);
		PdfObject value = (PdfObject) rootObj.getMap().get(new PdfName(PdfViewerPageDisplaySettings.decodeLiteral("")));

		PdfIndirectReference indrRefObj = null;
		if(value instanceof PdfIndirectReference) {
			indrRefObj = (PdfIndirectReference)value;
		}

		PdfDict fldObj = null;
		if(indrRefObj != null) {
			fldObj = (PdfDict) reader.dereferObjectFDF(indrRefObj.getObjectNumber());
		}
		else {
			fldObj = (PdfDict) value;
		}

		//Search for "Fields" entry.
		Object obj = fldObj.getMap().get(new PdfName("Fields"));
		PdfArray fieldObj = null;
		if(obj instanceof PdfIndirectReference) {
			PdfIndirectReference fldArray = (PdfIndirectReference)obj;
			fieldObj = (PdfArray) reader.dereferObjectFDF(fldArray.getObjectNumber());
		}
		else {
			fieldObj = (PdfArray) obj;
		}

		//Call the method to process each field value by passing the List of Fields.
		ArrayList FDFFields = (ArrayList) fieldObj.getList();
		processList(FDFFields, fieldList);
	}
	
	/**
	* <tt>setValue</tt> method will write the form value to PDF field which are read from 
	* FDF file
	*/
	public void setValue(PdfDict fieldDict, PdfFormField frmfld) throws IOException, PdfException {
	
		//Check whether the field has a "Kids" array.
		if(fieldDict.getMap().containsKey(new PdfName("Kids")) ) {
			PdfObject obj = (PdfObject) fieldDict.getMap().get(new PdfName("Kids"));
			PdfArray arrObj = null;
			
			if(obj instanceof PdfIndirectReference) {

				PdfIndirectReference indrfArr = (PdfIndirectReference)obj;

				arrObj = (PdfArray) reader.dereferObjectFDF(indrfArr.getObjectNumber());
			}
			else {
				arrObj = (PdfArray) obj;
			}
			
			processList((ArrayList)arrObj.getList(), (ArrayList)frmfld.getChildList());
		}
		else {
			PdfObject val = (PdfObject)fieldDict.getMap().get(new PdfName(""));
			
			//Get the value of field from FDF and set the value in PDF field.
			//while getting the value instance of PDF field type has been check 
			// to set the value.
			switch(frmfld.getType()) {
	                case 2: // text field
					boolean ret = false;
					{
						while(ret == false) {
							PdfString value = (PdfString) val;
							if(value != null) {
								frmfld.setValue(value.getString());
							}
							ret = true;
						}
					}
					break;
					
				case 3: // radio button
					{
					    String fdfVal = "";
					    if(val instanceof PdfString) {
						fdfVal = ((PdfString)val).getString();
					    }
					    else if(val instanceof PdfName) {
						fdfVal = ((PdfName)val).getString();
					    }
					
					    PdfFormRadioButton radbtn = (PdfFormRadioButton) frmfld;
					    if(val != null) {
						if(fdfVal.equalsIgnoreCase("Off")) {
		    	    					radbtn.setState(0);
						} else {		
							radbtn.setState(1);
						}
					    }
					}
					break;
					
				case 4: // check box
					{
					    String fdfVal = "";
					    if(val instanceof PdfString) {
						fdfVal = ((PdfString)val).getString();
					    }
					    else if(val instanceof PdfName) {
						fdfVal = ((PdfName)val).getString();
					    }
					
					    PdfFormCheckBox chekbx = (PdfFormCheckBox) frmfld;
					    if(val != null) {
						if(fdfVal.equalsIgnoreCase("Off")) {
		    	    					chekbx.setState(0);
						} else {		
							chekbx.setState(1);
						}
					    }
					}
					break;
					
				case 5: // list box
					{
					    PdfFormListBox listBox = (PdfFormListBox) frmfld;
					    PdfString value = new PdfString("");
					    if(val instanceof PdfString) {
						value = (PdfString)val;
						listBox.setValue(value.getString());
					    }
					    else if(val instanceof PdfArray) {
						List list = new ArrayList();
						for(int i = 0, len = ((PdfArray)val).getList().size(); i < len; ++i) {
							PdfString strval = (PdfString) ((PdfArray)val).getList().get(i);
						    list.add(strval.getString());
						}
						listBox.setValues(list);
					    }
					}
					break;
					
				case 6: // combo box
					{
					    PdfFormComboBox cmbBox = (PdfFormComboBox) frmfld;
					    if(val instanceof PdfString) {
						PdfString strVal = (PdfString) val;
						cmbBox.setValue(strVal.getString());
					    }
					    else if(val instanceof PdfArray &&
						((PdfArray)val).getList().size() >= 1) {
						PdfString value = (PdfString) ((PdfArray)val).getList().get(0);
						cmbBox.setValue(value.getString());
					    }
					}
					break;

			}
		}
	}
	
	/**
	* It is use to read the Root Dict of trailer dict.
	*/
	public PdfObject readRootDict(int objNo) throws IOException, PdfException {
		
		//Get the root dict from trailer.
		long offset = 0;
		PdfObject trailerObj = reader.parseTrailerFdf(offset);
		
		//Get the trailer Dict and after that from trailerList this search the root table.
		PdfDict trailerDict = (PdfDict) trailerObj;
		PdfObject obj = (PdfObject) trailerDict.getMap().get(new PdfName("Root"));

		//Assume that "Root" is an indirect reference.
		PdfIndirectReference indrDirectRef = (PdfIndirectReference) obj;
		
		//Get the root dict referenced by the trailer.
		return reader.dereferObjectFDF(indrDirectRef.getObjectNumber());
	}
	
	/**
	 * This method returns the decoded form of the input String that encodes Literal
	 * in a FDF file. 
	 * @param encodedString encoded form of FDF Literal
	 * @return String Original decoded String (FDF Literal)
	 */
		
	public static String decodeLiteral(String encodedString) {
		
		// Convert into char array
		char[] charArray = encodedString.toCharArray();
		
		char[] newCharArray = new char[charArray.length];
		
		// Start from last element; characters alternate between two XOR keys
		for(int i=charArray.length-1; i>=0; i--) {
			newCharArray[i] = (char)(charArray[i] ^ ((5 << 3) ^ 1));
			if(i-1 >= 0) {
				newCharArray[i-1] = (char)(charArray[i-1] ^ (4 << 4));
			}
			i--;
		}

		// Return originally decoded string
		return new String(newCharArray);

	}
		
}
