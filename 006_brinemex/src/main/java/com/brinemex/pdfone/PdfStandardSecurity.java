/*
 * Copies a standard security handler's parameters from a document's encryption dictionary into
 * fields. readEncryptionParams resolves each entry through the document's reader and keeps both
 * the PDF objects and the byte arrays for the file ID and the two password strings. It then reads
 * permissions, revision and key length, and follows the stream and string filter names into the
 * crypt filter dictionary to fill the filter fields and the AES flags. pDF.reader, with its
 * fileId, and pDF.encryptDict must be set before the call.
 */
package com.brinemex.pdfone;

import com.brinemex.pdfone.readers.T1PFBReader;

import java.io.IOException;

class PdfStandardSecurity {

	/**
	 * Byte forms of the o and u dictionary strings, filled by readEncryptionParams.
	 */
	protected byte userPassword[];
	protected byte ownerPassword[];
	/**
	 * Key length: taken from the top-level Length entry, or 40 if that entry is absent, and then
	 * replaced by the stream crypt filter's Length.
	 */
	protected int length;
	protected PdfBoolean isMetaDataEncrypted;
	protected String ID;
	protected byte[] IDBytes;
	protected int r;
	/**
	 * At most one of these flags is set, chosen by the crypt filter method name. Both stay false
	 * when the name is missing or matches neither expected name.
	 */
	protected boolean isAES_128Bit = false;
	protected boolean isAES_256Bit = false;
	protected int p;
	protected PdfString o;
	protected PdfString u;
	protected PdfString oe;
	protected PdfString ue;
	/**
	 * Filled only when oe and ue resolve to non-null values, and otherwise left as they were,
	 * which is null on a new object.
	 */
	protected byte[] oeBytes;
	protected byte[] ueBytes;

	protected PdfDict cfDict;
	protected PdfName stmFName;
	protected PdfName strFName;
	protected PdfDict cfForStm;
	protected PdfDict cfForStr;
	protected int cfmStmLength;
	protected PdfName cfmStmAuthEventObj;
	protected PdfName cfmName;

	void readEncryptionParams(PdfStdDocument pDF) throws IOException, PdfException {
		ID = pDF.reader.fileId;
		IDBytes = PdfString.toBytes(ID);
		// o and u are used without a null check, so the dictionary must supply both.
		o = (PdfString) pDF.reader.resolveObject(pDF.encryptDict.getValue(new PdfName("")));
		ownerPassword = PdfString.toBytes(o.getString());
		u = (PdfString) pDF.reader.resolveObject(pDF.encryptDict.getValue(new PdfName("")));
		userPassword = PdfString.toBytes(u.getString());
		oe = (PdfString) pDF.reader.resolveObject(pDF.encryptDict.getValue(new PdfName(PdfRenderingOptions.decodeString(""))));
		if (!PdfNull.isNull(oe))
			oeBytes = PdfString.toBytes(oe.getString());
		ue = (PdfString) pDF.reader.resolveObject(pDF.encryptDict.getValue(new PdfName(T1PFBReader.decryptString(""))));
		if (!PdfNull.isNull(ue))
			ueBytes = PdfString.toBytes(ue.getString());

		// Permissions may resolve to PdfInteger or PdfLong, and any other type leaves p at its
		// prior value, which is 0 on a new object.
		PdfObject permissionsObj = pDF.reader.resolveObject(pDF.encryptDict.getValue(new PdfName("")));
		if (permissionsObj instanceof PdfInteger)
			p = ((PdfInteger) permissionsObj).getInt();
		else if (permissionsObj instanceof PdfLong) {
			p = (((PdfLong) permissionsObj).getInt());
		}

		r = ((PdfInteger) pDF.reader.resolveObject(pDF.encryptDict.getValue(new PdfName("")))).getInt();
		PdfObject lengthObj = pDF.reader.resolveObject(pDF.encryptDict.getValue(new PdfName("Length")));
		// A missing Length defaults to 40, and this value is overwritten by cfmStmLength below in
		// any case.
		if (lengthObj == null) {
			lengthObj = new PdfInteger(40);
		}

		length = (((PdfInteger) lengthObj).getInt());
		PdfObject metaObj = pDF.reader.resolveObject(pDF.encryptDict.getValue(new PdfName("EncryptMetadata")));
		// EncryptMetadata defaults to true and is replaced only when the entry exists.
		isMetaDataEncrypted = new PdfBoolean(true);
		if (metaObj != null) {
			isMetaDataEncrypted = (PdfBoolean) metaObj;
		}

		stmFName = (PdfName) pDF.reader.resolveObject(pDF.encryptDict.getValue(new PdfName("")));
		strFName = (PdfName) pDF.reader.resolveObject(pDF.encryptDict.getValue(new PdfName("StrF")));
		cfDict = (PdfDict) pDF.reader.resolveObject(pDF.encryptDict.getValue(new PdfName("")));

		// cfDict has to be read first, and the two filter names read just before select the
		// entries inside it.
		cfForStm = (PdfDict) pDF.reader.resolveObject(cfDict.getValue(stmFName));
		cfForStr = (PdfDict) pDF.reader.resolveObject(cfDict.getValue(strFName));

		cfmStmLength = (((PdfInteger) pDF.reader.resolveObject(cfForStm.getValue(new PdfName("Length")))).getInt());
		// The stream filter's Length replaces the top-level value, so length ends as cfmStmLength.
		length = cfmStmLength;
		cfmStmAuthEventObj = (PdfName) pDF.reader.resolveObject(cfForStm.getValue(new PdfName("AuthEvent")));
		cfmName = (PdfName) pDF.reader.resolveObject(cfForStm.getValue(new PdfName("")));
		if (cfmName != null) {
			String cfmNameStr = cfmName.getString();
			// The method name is compared against two decoded names: a match with the first sets
			// isAES_128Bit, and a match with the second sets isAES_256Bit.
			if (cfmNameStr.equals(PdfRenderingOptions.decodeString("")))
				isAES_128Bit = true;
			else if (cfmNameStr.equals(T1PFBReader.decryptString("")))
				isAES_256Bit = true;
		}

	}

}
