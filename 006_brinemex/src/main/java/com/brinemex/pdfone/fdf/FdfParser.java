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

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class FdfParser {

	PdfReader reader;

	public PdfObject readRootDict(int index) throws IOException, PdfException {
		PdfDict dict = (PdfDict) reader.parseTrailerFdf(0L);
		PdfIndirectReference indRef = (PdfIndirectReference) dict.getMap()
				.get(new PdfName("Root"));
		return reader.dereferObjectFDF(indRef
				.getObjectNumber());

	}

	// XORs characters from the end, alternating between two keys
	public static String decodeString(String string) {
		int i;
		char[] rtn = new char[string.length()];
		i = rtn.length - 1;
		while (i >= 0) {
			rtn[i] = (char) (string.charAt(i--) ^ '\u0003' ^ 5 << 4);
			if (i < 0)
				break;
			rtn[i] = (char) (string.charAt(i--) ^ 7 << 3);
		}
		return new String(rtn);
	}

	public void processList(ArrayList fdfChildren, ArrayList list_)
			throws PdfException, IOException {
		if (list_ == null)
			return;
		for (int i = 0; i < fdfChildren.size(); i++) {
			PdfObject obj = (PdfObject) fdfChildren.get(i);
			PdfDict dict = null;

			if (obj instanceof PdfIndirectReference) {

				// the current field dictionary is an indirect reference
				// dereference it

				dict = (PdfDict) reader
						.dereferObjectFDF(((PdfIndirectReference) obj)
								.getObjectNumber());
			} else {

				// the current field dictionary is not an indirect reference

				dict = (PdfDict) obj;
			}

			PdfString name = (PdfString) dict.getMap().get(
					new PdfName(""));

			PdfFormField targetPdfFormField = null;
			if (name != null) {
				for (int j = 0; j < list_.size(); j++) {
					// finding the field being processed currently
					targetPdfFormField = (PdfFormField) list_.get(j);
					if (targetPdfFormField.getName().equalsIgnoreCase(
							name.getString()))
						break;
					targetPdfFormField = null;

				}
			}

			if (targetPdfFormField != null)
				setValue(dict, targetPdfFormField);

		}
	}

	public FdfParser(File file) throws IOException, PdfException {
		reader = PdfReader.fileReaderFDF(file);
	}

	public void setValue(PdfDict fieldDict, PdfFormField targetPdfFormField)
			throws IOException, PdfException {
		// check whether the current field is a parent field
		// by looking for the "Kids" attribute in the field dictionary

		if (fieldDict.getMap().containsKey(new PdfName("Kids"))) {

			// "Kids" is present
			// get the "Kids" object

			PdfObject kidObject = (PdfObject) fieldDict.getMap().get(
					new PdfName("Kids"));
			PdfArray pdfArray = null;

			if (kidObject instanceof PdfIndirectReference) {

				// The "Kids" object is an indirect reference
				// dereference it
				pdfArray = (PdfArray) reader
						.dereferObjectFDF(((PdfIndirectReference) kidObject)
								.getObjectNumber());

			} else {
				// the "Kids" object is not an indirect reference
				pdfArray = (PdfArray) kidObject;

			}

			processList((ArrayList) pdfArray.getList(),
					(ArrayList) targetPdfFormField.getChildList());
			return;

		}

		// "Kids" is not present
		// so the current field is a terminal field
		// get the attribute specific to the type of the field

		PdfObject valueObject = (PdfObject) fieldDict.getMap().get(
				new PdfName(""));

		// set the value of the target field

		switch (targetPdfFormField.getType()) {

		case 4:

			String onState = "";
			if (valueObject instanceof PdfString) {
				onState = ((PdfString) valueObject).getString();
			} else if (valueObject instanceof PdfName) {
				onState = ((PdfName) valueObject).getString();
			}

			PdfFormCheckBox checkBox = (PdfFormCheckBox) targetPdfFormField;

			if (valueObject != null) {
				if (onState.equalsIgnoreCase("Off")) {
					checkBox.setState(0);
				} else {
					checkBox.setState(1);
				}
			}

			break;

		case 6:

			PdfFormComboBox listBox = (PdfFormComboBox) targetPdfFormField;

			if (valueObject instanceof PdfString) {
				PdfString valStr = (PdfString) valueObject;
				listBox.setValue(valStr.getString());

			} else if (valueObject instanceof PdfArray) {

				if (((PdfArray) valueObject).getList().size() < 1)
					break;

				PdfString valStr = (PdfString) ((PdfArray) valueObject)
						.getList().get(0);

				listBox.setValue(valStr.getString());

			}

			break;

		case 5:

			PdfFormListBox listBox1 = (PdfFormListBox) targetPdfFormField;

			PdfString valStr;

			if (valueObject instanceof PdfString) {

				valStr = (PdfString) valueObject;
				listBox1.setValue(valStr.getString());

			} else if (valueObject instanceof PdfArray) {

				List strArr = new ArrayList();
				for (int i = 0, size = ((PdfArray) valueObject).getList()
						.size(); i < size; i++) {
					PdfString strObj = (PdfString) ((PdfArray) valueObject)
							.getList().get(i);
					strArr.add(strObj.getString());
				}
				listBox1.setValues(strArr);

			}

			break;

		case 3:

			String onState1 = "";
			if (valueObject instanceof PdfString) {
				onState1 = ((PdfString) valueObject).getString();
			} else if (valueObject instanceof PdfName) {
				onState1 = ((PdfName) valueObject).getString();
			}

			PdfFormRadioButton radioButton = (PdfFormRadioButton) targetPdfFormField;

			if (valueObject != null) {
				if (onState1.equalsIgnoreCase("Off")) {
					radioButton.setState(0);
				} else {
					radioButton.setState(1);
				}
			}

			break;

		case 2:

			PdfString valueStr = (PdfString) valueObject;
			if (valueStr != null) {
				targetPdfFormField.setValue(valueStr.getString());
			}

			break;

		}
	}

	public void readFieldValues(PdfDocument doc, ArrayList list)
			throws PdfException, IOException {
		if (list == null)
			return;

		PdfDict fdfTrailerDict = (PdfDict) readRootDict(0);

		PdfObject fdfRootObject = (PdfObject) fdfTrailerDict.getMap().get(
				new PdfName(decodeString("")));

		PdfIndirectReference rootRef = null;

		if (fdfRootObject instanceof PdfIndirectReference) {
			rootRef = (PdfIndirectReference) fdfRootObject;
		}

		PdfDict fdfRootDict = null;

		if (rootRef != null) {
			fdfRootDict = (PdfDict) reader
					.dereferObjectFDF(rootRef.getObjectNumber());
		} else {
			fdfRootDict = (PdfDict) fdfRootObject;
		}

		PdfObject fieldsObject = (PdfObject) fdfRootDict.getMap().get(
				new PdfName("Fields"));

		PdfArray fdfChildren = null;

		if (fieldsObject instanceof PdfIndirectReference) {

			fdfChildren = (PdfArray) reader
					.dereferObjectFDF(((PdfIndirectReference) fieldsObject)
							.getObjectNumber());

		} else {

			fdfChildren = (PdfArray) fieldsObject;

		}

		ArrayList fdfList = (ArrayList) fdfChildren.getList();

		processList(fdfList, list);

	}

	/** A string decoder the callers name; its arguments were emptied, so it hands them back. */
	public static String D(String s) {
		return s;
	}

	/** A string decoder the callers name; its arguments were emptied, so it hands them back. */
	public static String decode(String s) {
		return s;
	}
}
