/*
 * Builds an FDF form-data file from a PDF's form fields and writes it through an FdfWriter. The
 * constructor stores the writer and starts object numbering at 1. set turns each field into a
 * field dictionary, recursing through children. It then wraps them in a Fields array inside a
 * dictionary that hangs off a root dictionary. write then emits that root as an indirect object,
 * followed by trailer text that names it, so set must run before write.
 */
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
import com.brinemex.pdfone.PdfString;
import com.brinemex.pdfone.PdfTable;
import com.brinemex.pdfone.PdfTextString;
import com.brinemex.pdfone.Usable;
import com.levigo.jbig2.util.JBIG2Exception;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public class FdfDocument implements Usable {

	private int nextObjectNumber;
	private FdfWriter writer;
	private PdfDict rootDict;
	/**
	 * Created lazily and never cleared, so repeated calls to set append to the same list.
	 */
	private ArrayList fieldDicts;

	public void set(ArrayList formFields, PdfDocument pdfDoc)
			{

		if (fieldDicts == null) {
			fieldDicts = new ArrayList();

		}

		PdfFormField field;

		for (int i = 0; i < formFields.size(); i++) {
			field = (PdfFormField) formFields.get(i);
			// Push buttons carry no value, so they and their children are left out.
			if (!(field instanceof PdfFormPushButton)) {

				processFields(field, fieldDicts, pdfDoc);

			}

		}

		HashMap dictEntries = new HashMap();
		rootDict = new PdfDict(dictEntries);

		dictEntries
				.put(new PdfName("Version"),
						new PdfString(pdfDoc.getVersion()));

		HashMap dictEntries2 = new HashMap();

		dictEntries2.put(new PdfName("Fields"), new PdfArray(
				fieldDicts));
		PdfDict fieldsDictionary = new PdfDict(dictEntries2);
		dictEntries.put(new PdfName(JBIG2Exception.k("")), fieldsDictionary);

		// Post-increment: the first set gives the root object number 1 and the next call gives 2.
		rootDict.setObjectNumber(nextObjectNumber++);

	}

	/**
	 * Maps the field's type code to its FDF value. Code 2 and code 6 give a string. Codes 3 and 4
	 * give a name when the state is 1, else the name Off. Code 5 gives an array of the selected
	 * values, or one string when none are selected. Any other code gives a null object.
	 */
	private PdfObject toFieldValue(PdfFormField field) {
		switch (field.getType()) {

		case 2:

			return new PdfString(((PdfFormTextField) field).getValue());
		case 3:

			if (((PdfFormRadioButton) field).getState() == 1) {
				return new PdfName(((PdfFormRadioButton) field).getName());
			} else {
				return new PdfName("Off");
			}
		case 4:

			PdfFormCheckBox checkBox = (PdfFormCheckBox) field;
			if (checkBox.getState() == 1) {

				// For example, a checked box whose value is "" falls back to the field's own name.
				if (checkBox.getValue() != null
						&& !checkBox.getValue().equals("")) {
					return new PdfName(checkBox.getValue());
				} else {
					return new PdfName(checkBox.getName());
				}

			} else {
				return new PdfName("Off");
			}
		case 5:

			if (((PdfFormListBox) field).getSelectedValues() == null
					|| ((PdfFormListBox) field).getSelectedValues().size() < 1) {
				return new PdfString(field.getValue());

			} else {
				ArrayList strArr = (ArrayList) ((PdfFormListBox) field)
						.getSelectedValues();

				ArrayList<PdfString> strObj = new ArrayList<PdfString>();
				for (int k = 0; k < strArr.size(); k++) {
					strObj.add(new PdfString((String) strArr.get(k), false));
				}

				return new PdfArray(strObj);
			}

		case 6:

			return new PdfString(field.getValue());

		default:
			return new PdfNull();

		}

	}

	/**
	 * The header is written first, then the root object, then the trailer with the root's number
	 * and the end marker. The stream is flushed so nothing stays buffered.
	 */
	public void write() throws IOException {
		DataOutputStream output = writer.getOutputStream();
		output.writeBytes(PdfTable.decode(""));
		output.writeBytes("");

		writer.writeIndirectObject(rootDict);

		output.writeBytes(JBIG2Exception.k(""));
		// Embeds the object number that set assigned to rootDict.
		output.writeBytes(PdfTable.decode("") + rootDict.getObjectNumber()
				+ JBIG2Exception.k("") + "\r\n");
		output.writeBytes("%%EOF");
		output.flush();
	}

	public FdfDocument(FdfWriter writer) throws PdfException {

		// A null writer is rejected at once, because write would need it.
		if (writer == null)
			throw new PdfException(PdfTable.decode(""));

		this.writer = writer;
		nextObjectNumber = 1;
	}

	/**
	 * The dictionary is added to the caller's list before its map is filled. A field counts as
	 * terminal when it has no children or its first child is itself. A terminal field gets a name
	 * entry and a value entry from toFieldValue. Any other field gets a Kids array that the
	 * recursion fills.
	 */
	protected void processFields(PdfFormField field, ArrayList fieldDicts,
			PdfDocument doc)
			 {

		HashMap dictEntries = new HashMap();

		fieldDicts.add(new PdfDict(dictEntries));

		if (field.getChildList().isEmpty()
				|| field.getChildList().get(0) == field) {
			PdfName name;
			if (field.getName() != null) {
				name = new PdfName("");

				dictEntries.put(name, new PdfTextString(field.getName()));
			}

			dictEntries.put(new PdfName(""),
					toFieldValue(field));
		} else {
			// Reassigning the parameter only retargets later adds to the new Kids list. The
			// parent's dictionary is already in the caller's list.
			fieldDicts = new ArrayList();
			PdfArray kidsArray = new PdfArray(fieldDicts);
			if (field.getName() != null) {
				dictEntries.put(new PdfName(""),
						new PdfTextString(field.getName()));
			}
			dictEntries.put(new PdfName("Kids"), kidsArray);

			PdfFormField child;

			for (int i = 0; i < field.getChildList().size(); i++) {
				child = (PdfFormField) field.getChildList().get(i);

				// Skipping the field itself stops endless recursion when it lists itself as a
				// child.
				if (child != field)
					processFields(child, (ArrayList) kidsArray.getList(), doc);
			}
		}
	}

}
