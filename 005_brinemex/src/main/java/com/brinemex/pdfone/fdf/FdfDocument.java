package com.brinemex.pdfone.fdf;

import com.brinemex.pdfone.PdfArray;
import com.brinemex.pdfone.PdfDict;
import com.brinemex.pdfone.PdfDocument;
import com.brinemex.pdfone.PdfException;
import com.brinemex.pdfone.PdfFormCheckBox;
import com.brinemex.pdfone.PdfFormField;
import com.brinemex.pdfone.PdfFormListBox;
import com.brinemex.pdfone.PdfFormPushButton;
import com.brinemex.pdfone.PdfFormRadioButton;
import com.brinemex.pdfone.PdfFormTextField;
import com.brinemex.pdfone.PdfName;
import com.brinemex.pdfone.PdfNull;
import com.brinemex.pdfone.PdfObject;
import com.brinemex.pdfone.PdfPageElement;
import com.brinemex.pdfone.PdfPoint;
import com.brinemex.pdfone.PdfString;
import com.brinemex.pdfone.PdfTextString;
import com.brinemex.pdfone.Usable;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

/**
*	Represents an FDF document.
*
*/
public class FdfDocument implements Usable {
	
	//The following stores the writer passed in the constructor of this class 
	//and later used for writing the FDF file.
	private FdfWriter writer;
	private int nextObjectNumber;
	
	//The following member fields are used while preparing a data set of forms
	//which are stored in the fields ArrayList.
	//Thereafter, objects in the fields list are used for writing to .fdf file. 
	private ArrayList fields;
	private PdfDict fdfDict;

	public FdfDocument(FdfWriter writer) throws PdfException {
		if(writer == null) {
			throw new PdfException(PdfPageElement.decodeLiteral(""));
		}
		this.writer = writer;
		this.nextObjectNumber  = 1;
	}
	
	//This method converts the value of the given form field to a PdfObject.
	private PdfObject toPdfValue(PdfFormField frmField) {
		String value = null;
		boolean ret = false;
		
		PdfObject v = null;
		switch (frmField.getType()) {
			case 2: // text field
				while(ret == false) {
					value = ((PdfFormTextField) frmField).getValue();
					ret = true;
				}
				v = new PdfString(value);
				break;
				
			case 4: // check box
				PdfFormCheckBox cbox = (PdfFormCheckBox)frmField;
				
				//If the state of the checkbox is 1 then it is checked and its value
				//(or its name when it has no value) is taken. 
				if(cbox.getState() == 1) {
					String name;

					if((cbox.getValue() != null) && (cbox.getValue().length() > 0)) {
						name = cbox.getValue();
					} 
					else {
						name = cbox.getName(); 
					} 
					v = new PdfName(name);
				} 
				else {
					//Checkbox is unchecked, so the value is "Off" for this field.
					v = new PdfName("Off");
				}
				break;
				
			case 3: // radio button
				PdfFormRadioButton rdButton = (PdfFormRadioButton)frmField;
				
				//If the state of the radio button is 1 then its name is taken as value,
				//otherwise value of this field is "Off". 
				if(rdButton.getState() == 1) {
					v = new PdfName(((PdfFormRadioButton) rdButton).getName());
				} 
				else {
					v = new PdfName("Off");
				}
				break;
				
			case 5: // list box
				if((((PdfFormListBox) frmField).getSelectedValues() != null) && 
						(((PdfFormListBox) frmField).getSelectedValues().size() >= 1)) {
					ArrayList selectedValues = (ArrayList) (((PdfFormListBox) frmField).getSelectedValues());
					
					ArrayList items = new ArrayList();
					for(int i = 0; i < selectedValues.size(); ++i) {
						items.add(new PdfString((String) selectedValues.get(i), false));
					}
					v = new PdfArray(items);
				} 
				else {
					v = new PdfString(frmField.getValue());
				}
				break;

			case 6: // combo box
				v = new PdfString(frmField.getValue());
				break;
				
			default:
				//For other field types the value is null.
				v = new PdfNull();
				break;
		}
		return v;
	}
	
	//The list of form fields is used to build up the data-set that is stored in this
	//document and will ultimately be written to a .fdf file. 
	
	protected void processFields(PdfFormField frmfld, ArrayList fldsArray, 
	                             PdfDocument pdfDoc) {
		//Creating a data set for each field.
		HashMap hmpFld = new HashMap();               
		PdfDict subFldDict = new PdfDict(hmpFld);
		
		//Store all the field to form field array list.
		fldsArray.add(subFldDict);
		
		ArrayList kidsArrayList = null;
		PdfArray kidsArrArray = null;
		if(frmfld.getChildList().isEmpty() == true || frmfld.getChildList().get(0) == frmfld)	{
			if(frmfld.getName() != null) {
				hmpFld.put(new PdfName(""), new PdfTextString(frmfld.getName()));
			}
			hmpFld.put(new PdfName(""), toPdfValue(frmfld));
		}
		else {
			//If this field have kids and will add this to the KIDS array.
			kidsArrayList = new ArrayList();
			kidsArrArray = new PdfArray(kidsArrayList);
			
			if(frmfld.getName() != null) {
				hmpFld.put(new PdfName(""), new PdfTextString(frmfld.getName()));
			}
			hmpFld.put(new PdfName("Kids"), kidsArrArray);
			
			//Process each kids field and get all the kids field name and value.
			for(int i = 0, len = frmfld.getChildList().size(); i < len ; ++i) {
				PdfFormField kidField = (PdfFormField) frmfld.getChildList().get(i);
				if(kidField != frmfld) {
					processFields(kidField, (ArrayList) (kidsArrArray.getList()), pdfDoc);
				}
			}
		}
	}

	/** 
	* <tt>set</tt>is used to prepare a data-set of PDF forms to store to a FDF file.
	* @param fieldList form fields array having a list of PdfFormField.
	* @param d document whose version is stored in the data-set.
	*/
	public void set(final ArrayList fieldList, final PdfDocument d) {	
		if(fields == null) {
			fields = new ArrayList();
		}

		//Prepare the field dictionaries from all the form fields.

		for(int i = 0; i < fieldList.size(); ++i) {
			PdfFormField pdfFrmField = (PdfFormField) fieldList.get(i);

			//Pushbutton field not include into the FDF file.
			if(pdfFrmField instanceof PdfFormPushButton) {
				continue;
			}
			// store all field details in key value pair. key (name) and value 
			// can be field name and field value. 
			processFields(pdfFrmField, fields, d);
		}
		
		//Create fields dict of FDF Format.
		HashMap hmpFields = new HashMap();
		fdfDict = new PdfDict(hmpFields);
		
		//Push the version to dict.
		hmpFields.put(new PdfName("Version"), new PdfString(d.getVersion()));
		
		//Create and hold the fields array with that key.
		HashMap hmpRoot =  new HashMap();
		PdfArray fldArray = new PdfArray(fields);
		hmpRoot.put(new PdfName("Fields"), fldArray);
		
		//Create pdf dictionary from hashmap. This key value store as Dict type.
		PdfDict rootDict =  new PdfDict(hmpRoot);
		hmpFields.put(new PdfName(PdfPoint.decodeLiteral("")), rootDict);
		
		fdfDict.setObjectNumber(nextObjectNumber++);
		
	}


	/**
	* This method writes the data-set prepared through the <b>set</b> method to a 
	* FDF file. 
	*/
	public void write() throws IOException, PdfException {
		DataOutputStream dataOutputStream = writer.getOutputStream();

		dataOutputStream.writeBytes(PdfPageElement.decodeLiteral(""));
		dataOutputStream.writeBytes("");
		
		//Code for Writing the body of the FDF file follows.
		this.writer.writeIndirectObject(fdfDict);                
		
		dataOutputStream.writeBytes(PdfPoint.decodeLiteral(""));
		
		//Reference to the object number of the FDF dictionary.
		dataOutputStream.writeBytes(PdfPageElement.decodeLiteral("") + fdfDict.getObjectNumber() 
		                          + PdfPoint.decodeLiteral("") + "\r\n");
		
		//Signal end of FDF document
		dataOutputStream.writeBytes("%%EOF");
		
		dataOutputStream.flush();
	}
}
