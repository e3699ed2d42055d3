package com.brinemex.xtremefontengine;

import java.awt.geom.GeneralPath;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.TreeMap;

/*
 * Reads Compact Font Format data (the CFF table of an OpenType font, or a CID-keyed CFF font):
 * header, Name, Top DICT, String and Global Subr INDEXes, then for each font its CharStrings,
 * charset, encoding and Private DICT with local Subrs. OTFHandler asks it for glyph outlines;
 * CFFFont reads the fonts (readCFFData with cidKeyed set) and draws them itself.
 */
class CFFHandler {

	boolean cidKeyed;

	private final CFFFont font = new CFFFont();

	/* Reads the data as CFF; false when it is not CFF data. */
	Boolean check(CffInputStream input) throws IOException {
		try {
			font.fonts = readCFFData(input);
		} catch (RuntimeException e) {
			return Boolean.FALSE;
		} catch (IOException e) {
			return Boolean.FALSE;
		}
		return Boolean.valueOf(!font.fonts.isEmpty());
	}

	List<CffFont> readCFFData(CffInputStream input) throws IOException {
		input.seek(0L);
		byte[] bytes = new byte[(int) input.length()];
		input.readFully(bytes);
		ByteArrayReader in = new ByteArrayReader(bytes);

		BoundingBox head = CffParser.readHeader(in);
		// the header fields are major, minor, header size and offset size
		if (head.xMin != 1) {
			throw new IOException("not CFF data");
		}
		in.seek(head.xMax);
		OffsetDataTable nameIndex = CffParser.readIndex(in);
		OffsetDataTable topDictIndex = CffParser.readIndex(in);
		OffsetDataTable stringIndex = CffParser.readIndex(in);
		OffsetDataTable globalSubrIndex = CffParser.readIndex(in);

		List<CffFont> fonts = new ArrayList<CffFont>();
		for (int i = 0; i < nameIndex.getCount(); i++) {
			CffFont f = new CffFont();
			f.setHead(head);
			f.setNameIndex(nameIndex);
			f.setTopDictIndex(topDictIndex);
			f.setStringIndex(stringIndex);
			f.setGlobalSubrIndex(globalSubrIndex);
			f.setFontname(new String(nameIndex.getBytes(i), "ISO-8859-1"));
			f.setTopDict(new LinkedHashMap<String, Object>());
			f.setPrivateDict(new LinkedHashMap<String, Object>());
			readFont(in, f, topDictIndex.getBytes(i), stringIndex);
			fonts.add(f);
		}
		return fonts;
	}

	private void readFont(ByteArrayReader in, CffFont f, byte[] topDictData, OffsetDataTable strings)
			throws IOException {
		int charsetOffset = 0;
		int encodingOffset = 0;
		int charStringsOffset = -1;
		int[] privateDict = null;
		int fdArrayOffset = -1;
		for (CffOperands e : CffParser.readTopDicts(new ByteArrayReader(topDictData)).entries) {
			IntArrayKey key = e.topDict.getKey();
			if (key.equals(new IntArrayKey(15))) charsetOffset = e.getNumber(0).intValue();
			else if (key.equals(new IntArrayKey(16))) encodingOffset = e.getNumber(0).intValue();
			else if (key.equals(new IntArrayKey(17))) charStringsOffset = e.getNumber(0).intValue();
			else if (key.equals(new IntArrayKey(18))) privateDict = new int[] {e.getNumber(0).intValue(), e.getNumber(1).intValue()};
			else if (key.equals(new IntArrayKey(12, 36))) fdArrayOffset = e.getNumber(0).intValue();
			else if (key.equals(new IntArrayKey(12, 30))) f.cid = true;
			f.addValueToTopDict(e.topDict.getName(), value(e, strings));
		}
		if (charStringsOffset < 0) {
			throw new IOException("no CharStrings");
		}
		in.seek(charStringsOffset);
		OffsetDataTable charStrings = CffParser.readIndex(in);
		int nGlyphs = charStrings.getCount();

		// glyph ID -> SID (or CID in a CID-keyed font)
		int[] sids = readCharset(in, charsetOffset, nGlyphs, f.cid);
		SidNameTable charset = new SidNameTable();
		HashMap<Integer, String> cidNames = new HashMap<Integer, String>();
		HashMap<Integer, Integer> gidBySid = new HashMap<Integer, Integer>();
		f.charStringsDict = new LinkedHashMap<String, byte[]>();
		List<String> names = new ArrayList<String>();
		for (int gid = 0; gid < nGlyphs; gid++) {
			String name = f.cid ? String.valueOf(sids[gid]) : stringName(sids[gid], strings);
			charset.add(gid, name);
			gidBySid.put(sids[gid], gid);
			if (f.cid) {
				cidNames.put(sids[gid], name);
			}
			f.charStringsDict.put(name, charStrings.getBytes(gid));
			names.add(name);
		}
		f.setCharset(charset);
		f.glyphNames = cidNames;
		if (!f.cid) {
			f.setEncoding(readEncoding(in, encodingOffset, sids, gidBySid));
		}

		// a CID-keyed font keeps its Private DICT in the font DICTs; the first one is read
		if (privateDict == null && fdArrayOffset >= 0) {
			in.seek(fdArrayOffset);
			OffsetDataTable fdArray = CffParser.readIndex(in);
			for (CffOperands e : CffParser.readTopDicts(new ByteArrayReader(fdArray.getBytes(0))).entries) {
				if (e.topDict.getKey().equals(new IntArrayKey(18))) {
					privateDict = new int[] {e.getNumber(0).intValue(), e.getNumber(1).intValue()};
				}
			}
		}
		if (privateDict != null && privateDict[0] > 0) {
			in.seek(privateDict[1]);
			byte[] data = in.readBytes(privateDict[0]);
			for (CffOperands e : CffParser.readTopDicts(new ByteArrayReader(data)).entries) {
				if (e.topDict.getKey().equals(new IntArrayKey(19))) {
					in.seek(privateDict[1] + e.getNumber(0).intValue());
					f.setLocalSubrIndex(CffParser.readIndex(in));
				}
				f.addValueToPrivateDict(e.topDict.getName(), value(e, strings));
			}
		}

		// evaluation mode draws a mark instead of the glyphs of the second half
		ArrayList<String> restricted = new ArrayList<String>();
		if (XtremeFontEngine.isValid()) {
			restricted.addAll(names.subList(names.size() / 2, names.size()));
		}
		f.setStrings(restricted);
	}

	/* SID operands become strings, the booleans booleans, single numbers Doubles, several a list. */
	private static Object value(CffOperands e, OffsetDataTable strings) {
		int[] key = e.topDict.getKey().getValue();
		int op = key.length == 1 ? key[0] : 1200 + key[1];
		if (op <= 4 || op == 1200 || op == 1221 || op == 1222 || op == 1238) {
			return stringName(e.getSID(0).intValue(), strings);
		}
		if (op == 1201 || op == 1214) {
			return e.getBoolean(0);
		}
		if (e.operands.size() == 1) {
			return Double.valueOf(e.getNumber(0).doubleValue());
		}
		return e.getArray();
	}

	/* The 391 standard strings come first, then the font's own String INDEX. StringTable holds
	 * fewer entries than the standard strings: an SID past its end has no name. */
	private static String stringName(int sid, OffsetDataTable strings) {
		if (sid < 391) {
			try {
				return StringTable.getName(sid);
			} catch (ArrayIndexOutOfBoundsException e) {
				return null;
			}
		}
		try {
			return new String(strings.getBytes(sid - 391), "ISO-8859-1");
		} catch (java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	private static int[] readCharset(ByteArrayReader in, int offset, int nGlyphs, boolean cid) throws IOException {
		int[] sids = new int[nGlyphs];
		if (offset <= 2 && !cid) {
			// predefined charsets: ISOAdobe, Expert and ExpertSubset list their SIDs by glyph ID
			SidNameTable predefined = offset == 0 ? NameTable.newInstance()
					: offset == 1 ? GlyphNameTable.newInstance() : NameIdTable.newInstance();
			List pairs = predefined.getSIDNamePairs();
			for (int gid = 1; gid < nGlyphs && gid <= pairs.size(); gid++) {
				sids[gid] = offset == 0 ? gid : ((StringIdEntry) pairs.get(gid - 1)).sid;
			}
			return sids;
		}
		in.seek(offset);
		int format = in.readCard8();
		int gid = 1;
		while (gid < nGlyphs) {
			if (format == 0) {
				sids[gid++] = in.readCard16();
			} else {
				int first = in.readCard16();
				int left = format == 1 ? in.readCard8() : in.readCard16();
				for (int i = 0; i <= left && gid < nGlyphs; i++) {
					sids[gid++] = first + i;
				}
			}
		}
		return sids;
	}

	/* Character code -> glyph ID (CFFFont looks the glyph ID up in the charset). */
	private static CffEncoding readEncoding(ByteArrayReader in, int offset, int[] sids,
			HashMap<Integer, Integer> gidBySid) throws IOException {
		CffEncoding encoding = new CffEncoding();
		if (offset <= 1) {
			CffEncoding predefined = offset == 0 ? MacRomanEncoding.newInstance() : CharCodeMap.newInstance();
			for (EncodingPair p : predefined.getEncodingPairs()) {
				Integer gid = gidBySid.get(p.sid);
				if (p.sid != 0 && gid != null) {
					encoding.add(p.code, gid.intValue());
				}
			}
			return encoding;
		}
		in.seek(offset);
		int format = in.readCard8();
		if ((format & 0x7f) == 0) {
			int n = in.readCard8();
			for (int gid = 1; gid <= n; gid++) {
				encoding.add(in.readCard8(), gid);
			}
		} else {
			int ranges = in.readCard8();
			int gid = 1;
			for (int r = 0; r < ranges; r++) {
				int first = in.readCard8();
				int left = in.readCard8();
				for (int i = 0; i <= left; i++) {
					encoding.add(first + i, gid++);
				}
			}
		}
		if ((format & 0x80) != 0) {
			int n = in.readCard8();
			for (int i = 0; i < n; i++) {
				int code = in.readCard8();
				Integer gid = gidBySid.get(in.readCard16());
				if (gid != null) {
					encoding.add(code, gid.intValue());
				}
			}
		}
		return encoding;
	}

	TreeMap<Integer, String> getGlyphIDNameMap() throws IOException {
		return font.getGlyphIDNameMap();
	}

	GeneralPath getOutlineForGlyphName(String glyphName, float size, int dpi, EncodingType encoding)
			throws IOException, XFEException {
		return font.getOutlineForGlyphName(glyphName, size, dpi, encoding);
	}

	GeneralPath getOutlineForCharcode(int charCode, float size, int dpi, EncodingType encoding)
			throws IOException, XFEException {
		return font.getOutlineForCharcode(charCode, size, dpi, encoding);
	}

	GeneralPath getOutlineForGlyphID(int glyphID, float size, int dpi, EncodingType encoding)
			throws IOException, XFEException {
		return font.getOutlineForGlyphID(glyphID, size, dpi, encoding);
	}
}
