package com.brinemex.pdfone;

import com.brinemex.pdfone.filters.PdfCCITTDecodeFilter;

import java.io.IOException;

/** For storing a clear picture of stdDocument's Encryption Dictionary
 *
 */
class EncryptionDictionaryReader {

	protected byte[] oeBytes;
	protected byte[] ueBytes;
	protected PdfString oe;
	protected PdfString ue;

	protected byte[] ownerPassword;
	protected byte[] userPassword;

	/**
	 * The owner key string 
	 */
	protected PdfString o;

	/**
	 * The user key string 
	 */
	protected PdfString u;

	/**
	 * The user permission bits 
	 */
	protected int p;

	/**
	 * The algorithm revision 
	 */
	protected int r;

	/**
	 * The secret key length contains the key length value. 
	 */
	protected int length;

	/**
	 * Key length of the stream crypt filter.
	 */
	protected int cfmStmLength;

	protected boolean isAES_128Bit = false;

	protected boolean isAES_256Bit = false;

	/**
	 * Whether metadata is encrypted; true when the entry is missing.
	 */
	protected PdfBoolean isMetaDataEncrypted;

	protected String ID;

	protected byte[] IDBytes;

	/**
	 * Crypt filter dictionaries.
	 */

	protected PdfDict cfDict;
	protected PdfDict cfForStr;
	protected PdfDict cfForStm;

	/**
	 * Name of the crypt filter used for streams.
	 */

	protected PdfName stmFName;
	/**
	 * Name of the crypt filter used for strings.
	 */
	protected PdfName strFName;

	/**
	 * Name of the crypt filter method used by filter
	 */
	protected PdfName cfmName;
	/**
	 * AuthEvent value. A PdfName object.
	 */
	protected PdfName cfmStmAuthEventObj;

	/**
	 * Reads Encryption Dictionary members from stdDocument
	 */
 
	void load(final PdfStdDocument stdDocument) throws IOException,
			PdfException {
		PdfObject value;
		ID = stdDocument.reader.fileId;
		IDBytes = PdfString.toBytes(ID);
		o = (PdfString) stdDocument.reader.resolveObject(stdDocument.encryptDict
				.getValue(new PdfName("")));
		ownerPassword = PdfString.toBytes(o.getString());
		u = (PdfString) stdDocument.reader
				.resolveObject(stdDocument.encryptDict.getValue(new PdfName("")));
		userPassword = PdfString.toBytes(u.getString());

		oe = (PdfString) stdDocument.reader
		.resolveObject(stdDocument.encryptDict.getValue(new PdfName(
				PdfCCITTDecodeFilter.decodeString(""))));
		if(!PdfNull.isNull(oe)){
			oeBytes = PdfString.toBytes(oe.getString());
		}
		
		ue = (PdfString) stdDocument.reader
		.resolveObject(stdDocument.encryptDict.getValue(new PdfName(
				PdfGraphicsState.decodeString(""))));
		if(!PdfNull.isNull(ue)){
			ueBytes = PdfString.toBytes(ue.getString());
		}

		value = stdDocument.reader
				.resolveObject(stdDocument.encryptDict.getValue(new PdfName("")));
		if (value instanceof PdfInteger) {
			p = ((PdfInteger) value).getInt();
		} else if (value instanceof PdfLong) {
			p = ((PdfLong) value).getInt();
		}

		r = ((PdfInteger) stdDocument.reader
				.resolveObject(stdDocument.encryptDict.getValue(new PdfName("")))).getInt();			
	  
		
	    value = stdDocument.reader
				.resolveObject(stdDocument.encryptDict.getValue(new PdfName(
						"Length")));			

		if (value == null){
			value = new PdfInteger(40);	
		}		
	    
		length = ((PdfInteger) value).getInt();	
		
		
		value = stdDocument.reader
				.resolveObject(stdDocument.encryptDict.getValue(new PdfName("EncryptMetadata")));
				if (value != null) {
					isMetaDataEncrypted = (PdfBoolean) value;
				} else {
					isMetaDataEncrypted = new PdfBoolean(true);
				}
		
	stmFName = (PdfName) stdDocument.reader
				.resolveObject(stdDocument.encryptDict.getValue(new PdfName("")));
	strFName = (PdfName) stdDocument.reader
				.resolveObject(stdDocument.encryptDict.getValue(new PdfName("StrF")));

		cfDict = (PdfDict) stdDocument.reader
				.resolveObject(stdDocument.encryptDict.getValue(new PdfName("")));
		cfForStm = (PdfDict) stdDocument.reader.resolveObject(cfDict.getValue(stmFName));
		cfForStr = (PdfDict) stdDocument.reader.resolveObject(cfDict.getValue(strFName));

		
		
		cfmStmLength = ((PdfInteger) stdDocument.reader.resolveObject(cfForStm
				.getValue(new PdfName("Length")))).getInt();		
		
		
		length = cfmStmLength;
		
		cfmStmAuthEventObj = (PdfName) stdDocument.reader.resolveObject(cfForStm
				.getValue(new PdfName("AuthEvent")));
		cfmName = (PdfName) stdDocument.reader.resolveObject(cfForStm
				.getValue(new PdfName("")));
		if (cfmName != null) {
			String cryptFilterMethodType = cfmName.getString();
			if(cryptFilterMethodType.equals(PdfCCITTDecodeFilter.decodeString(""))){
				isAES_128Bit = true;
			}
			else if(cryptFilterMethodType.equals(PdfGraphicsState.decodeString(""))){
				isAES_256Bit = true;
			}
		}
	}
}
