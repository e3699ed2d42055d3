package com.brinemex.xtremefontengine;

import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.StringTokenizer;

/*
 * Reads an Adobe Font Metrics (AFM) file: the global font information, the character metrics,
 * the kerning data (pairs and tracks) and the composite characters. Type1Handler and
 * Type1PFMLoader hand it the stream of an AFM file.
 */
class AfmParser implements IType1AFM {

	private final Map<String, String> global = new HashMap<String, String>();
	private final Map<String, GlyphMetrics> metrics = new LinkedHashMap<String, GlyphMetrics>();
	private final Map<Integer, String> namesByCode = new HashMap<Integer, String>();
	private final KernPair kernData = new KernPair();
	private final LinkedList<TrackTableEntry> tracks = new LinkedList<TrackTableEntry>();
	private final Map<String, GlyphInfo> composites = new HashMap<String, GlyphInfo>();

	/* Checks that the stream holds AFM data ("StartFontMetrics" first) and reads all of it. */
	boolean isAfmStream(CffInputStream reader, boolean fontFileFound, boolean isPfm, boolean afmFound,
			String fontFilePath, String pfmFilePath, String afmFilePath) throws IOException {
		reader.seek(0L);
		String line = reader.readLine();
		if (line == null || !line.trim().startsWith("StartFontMetrics")) {
			return false;
		}
		kernData.setKPList(new LinkedList<KerningPair>());
		kernData.setKPXList(new LinkedList<KerningPair>());
		kernData.setKPYList(new LinkedList<KerningPair>());
		kernData.setKPHList(new LinkedList<KerningPair>());
		kernData.setKernPairList(new LinkedList<KerningPair>());
		String section = "";
		while ((line = reader.readLine()) != null) {
			line = line.trim();
			if (line.length() == 0 || line.startsWith("Comment")) {
				continue;
			}
			if (line.startsWith("EndFontMetrics")) {
				break;
			}
			if (line.startsWith("Start")) {
				section = line.split("\\s+")[0];
				if (section.equals("StartKernPairs") || section.equals("StartKernPairs0")
						|| section.equals("StartKernPairs1")) {
					kernData.setStartKernPaircount(intAt(line, 1));
					kernData.setDirection(section.endsWith("1") ? 1 : 0);
				}
				continue;
			}
			if (line.startsWith("End")) {
				section = "";
				continue;
			}
			if (section.equals("StartCharMetrics")) {
				readCharMetrics(line);
			} else if (section.startsWith("StartKernPairs")) {
				readKernPair(line);
			} else if (section.equals("StartTrackKern")) {
				readTrackKern(line);
			} else if (section.equals("StartComposites")) {
				readComposite(line);
			} else if (section.length() == 0 || section.equals("StartDirection")) {
				int space = line.indexOf(' ');
				String key = space < 0 ? line : line.substring(0, space);
				global.put(key, space < 0 ? "" : line.substring(space + 1).trim());
			}
		}
		return true;
	}

	private void readCharMetrics(String line) {
		GlyphMetrics m = new GlyphMetrics();
		m.setCharIndex(-1);
		LinkedList<Ligature> ligatures = new LinkedList<Ligature>();
		for (String part : line.split(";")) {
			String[] t = part.trim().split("\\s+");
			if (t.length < 2) {
				continue;
			}
			String k = t[0];
			if (k.equals("C")) m.setCharIndex(Integer.parseInt(t[1]));
			else if (k.equals("CH")) { m.setCharInderHex(t[1]); m.setCharIndex(Integer.parseInt(t[1].replaceAll("[<>]", ""), 16)); }
			else if (k.equals("WX") || k.equals("W0X")) { m.setWX(num(t[1])); m.setW0X(num(t[1])); }
			else if (k.equals("WY") || k.equals("W0Y")) { m.setWY(num(t[1])); m.setW0Y(num(t[1])); }
			else if (k.equals("W1X")) m.setW1X(num(t[1]));
			else if (k.equals("W1Y")) m.setW1Y(num(t[1]));
			else if (k.equals("W") || k.equals("W0")) { m.setW(nums(t, 1)); m.setW0(nums(t, 1)); }
			else if (k.equals("W1")) m.setW1(nums(t, 1));
			else if (k.equals("VV")) m.setVV(nums(t, 1));
			else if (k.equals("N")) m.setCharName(t[1]);
			else if (k.equals("B")) {
				int[] b = nums(t, 1);
				m.setCharbounding(new Integer[] {b[0], b[1], b[2], b[3]});
			} else if (k.equals("L") && t.length > 2) {
				Ligature l = new Ligature();
				l.setSuccessor(t[1]);
				l.setLigature(t[2]);
				ligatures.add(l);
			}
		}
		m.setLigature(ligatures);
		if (m.getCharName() == null) {
			m.setCharName(String.valueOf(m.getCharIndex()));
		}
		metrics.put(m.getCharName(), m);
		if (m.getCharIndex() >= 0) {
			namesByCode.put(m.getCharIndex(), m.getCharName());
		}
	}

	private void readKernPair(String line) {
		String[] t = line.split("\\s+");
		if (t.length < 4) {
			return;
		}
		KerningPair p = new KerningPair();
		p.setFirstChar(t[1]);
		p.setSecondChar(t[2]);
		if (t[0].equals("KP") || t[0].equals("KPH")) {
			p.setNumberX(num(t[3]));
			p.setNumberY(t.length > 4 ? num(t[4]) : 0);
			(t[0].equals("KP") ? kernData.getKPList() : kernData.getKPHList()).add(p);
		} else if (t[0].equals("KPX")) {
			p.setNumberX(num(t[3]));
			kernData.getKPXList().add(p);
		} else if (t[0].equals("KPY")) {
			p.setNumberY(num(t[3]));
			kernData.getKPYList().add(p);
		} else {
			return;
		}
		kernData.getKernPairList().add(p);
	}

	private void readTrackKern(String line) {
		String[] t = line.split("\\s+");
		if (t.length < 6 || !t[0].equals("TrackKern")) {
			return;
		}
		TrackTableEntry e = new TrackTableEntry();
		e.setDegree(Double.parseDouble(t[1]));
		e.setMinPtsize(Double.parseDouble(t[2]));
		e.setMinKern(Double.parseDouble(t[3]));
		e.setMaxPtsize(Double.parseDouble(t[4]));
		e.setMaxKern(Double.parseDouble(t[5]));
		tracks.add(e);
	}

	private void readComposite(String line) {
		GlyphInfo cc = new GlyphInfo();
		LinkedList<CharPlacement> parts = new LinkedList<CharPlacement>();
		for (String part : line.split(";")) {
			String[] t = part.trim().split("\\s+");
			if (t[0].equals("CC") && t.length > 2) {
				cc.setName(t[1]);
				cc.setNumber(Integer.parseInt(t[2]));
			} else if (t[0].equals("PCC") && t.length > 3) {
				CharPlacement p = new CharPlacement();
				p.setChar(t[1]);
				p.setDeltaX(num(t[2]));
				p.setDeltaY(num(t[3]));
				parts.add(p);
			}
		}
		cc.setPCC(parts);
		if (cc.getName() != null) {
			composites.put(cc.getName(), cc);
		}
	}

	private static int num(String s) {
		return (int) Math.round(Double.parseDouble(s));
	}

	private static int[] nums(String[] t, int from) {
		int[] r = new int[t.length - from];
		for (int i = from; i < t.length; i++) {
			r[i - from] = num(t[i]);
		}
		return r;
	}

	private static int intAt(String line, int index) {
		String[] t = line.split("\\s+");
		return t.length > index ? num(t[index]) : 0;
	}

	private String text(String key) {
		return global.get(key);
	}

	private int integer(String key) {
		String v = global.get(key);
		return v == null ? 0 : num(v.split("\\s+")[0]);
	}

	private float real(String key) {
		String v = global.get(key);
		return v == null ? 0f : Float.parseFloat(v.split("\\s+")[0]);
	}

	private int[] numbers(String key) {
		String v = global.get(key);
		if (v == null) {
			return null;
		}
		StringTokenizer st = new StringTokenizer(v.replaceAll("[\\[\\]]", " "));
		int[] r = new int[st.countTokens()];
		for (int i = 0; i < r.length; i++) {
			r[i] = num(st.nextToken());
		}
		return r;
	}

	private boolean bool(String key) {
		return "true".equals(global.get(key));
	}

	private String[] words(String key) {
		String v = global.get(key);
		return v == null ? null : v.replaceAll("[\\[\\]]", " ").trim().split("\\s+");
	}

	private GlyphMetrics metric(String charName) {
		GlyphMetrics m = metrics.get(charName);
		return m == null ? new GlyphMetrics() : m;
	}

	public String getFontName() { return text("FontName"); }
	public String getFullName() { return text("FullName"); }
	public String getFamilyName() { return text("FamilyName"); }
	public String getWeight() { return text("Weight"); }
	public String getEncodingScheme() { return text("EncodingScheme"); }
	public String getCharacterSet() { return text("CharacterSet"); }
	public int[] getFontBBox() { return numbers("FontBBox"); }
	public int[] getWeightVector() { return numbers("WeightVector"); }
	public boolean isBaseFont() { return !"false".equals(global.get("IsBaseFont")); }
	public int[] getVVector(String charName) { return metric(charName).getVV(); }
	public int[] getVVector() { return numbers("VVector"); }
	public int getDirection() { return integer("MetricsSets"); }
	public boolean isFixedV() { return bool("IsFixedV"); }
	public float getCapHeight() { return real("CapHeight"); }
	public float getXHeight() { return real("XHeight"); }
	public float getDescender() { return real("Descender"); }
	public float getAscender() { return real("Ascender"); }

	public LinkedList<String> getBlendDesignMap() {
		String[] w = words("BlendDesignMap");
		LinkedList<String> r = new LinkedList<String>();
		if (w != null) {
			for (String s : w) r.add(s);
		}
		return r;
	}

	public String[] getBlendDesignPositions() { return words("BlendDesignPositions"); }
	public String[] getBlendAxisTypes() { return words("BlendAxisTypes"); }

	public Double getItalicAngle() {
		String v = text("ItalicAngle");
		return v == null ? null : Double.valueOf(v);
	}

	public boolean isFixedPitch() { return bool("IsFixedPitch"); }
	public int getUnderlinePosition() { return integer("UnderlinePosition"); }
	public int getUnderlineThickness() { return integer("UnderlineThickness"); }
	public String getVersion() { return text("Version"); }
	public String getNotice() { return text("Notice"); }
	public int getEscChar() { return integer("EscChar"); }
	public int getCharacters() { return integer("Characters"); }
	public int getMappingScheme() { return integer("MappingScheme"); }
	public int getStdHW() { return integer("StdHW"); }
	public int getStdVW() { return integer("StdVW"); }
	public int[] getCharWidth() { return numbers("CharWidth"); }
	public int getCharWidth_WY(String charName) { return metric(charName).getWY(); }
	public int[] getCharWidth_W0(String charName) { return metric(charName).getW0(); }
	public int[] getCharWidth_W(String charName) { return metric(charName).getW(); }
	public int getCharWidth_W0X(String charName) { return metric(charName).getW0X(); }
	public int getCharWidth_W0Y(String charName) { return metric(charName).getW0Y(); }
	public int getCharWidth_W1X(String charName) { return metric(charName).getW1X(); }
	public int getCharWidth_W1Y(String charName) { return metric(charName).getW1Y(); }
	public int getCharWidth_WX(String charName) { return metric(charName).getWX(); }
	public int[] getCharWidth_W1(String charName) { return metric(charName).getW1(); }

	public int[] getCharWidth(String charName, int writingMode) {
		GlyphMetrics m = metric(charName);
		return writingMode == 1 ? new int[] {m.getW1X(), m.getW1Y()} : new int[] {m.getW0X(), m.getW0Y()};
	}

	/* The components of a composite character: name, then each part's name and offsets. */
	public String[] getCompositeData(String charName) {
		GlyphInfo cc = composites.get(charName);
		if (cc == null) {
			return null;
		}
		LinkedList<String> r = new LinkedList<String>();
		r.add(cc.getName());
		for (CharPlacement p : cc.getPCC()) {
			r.add(p.getChar());
			r.add(String.valueOf(p.getDeltaX()));
			r.add(String.valueOf(p.getDeltaY()));
		}
		return r.toArray(new String[r.size()]);
	}

	/* The glyph ID is the character code, decimal or <hex>. */
	public String getCharName(String glyphID) {
		String s = glyphID.trim();
		int code = s.startsWith("<") ? Integer.parseInt(s.replaceAll("[<>]", ""), 16) : Integer.parseInt(s);
		return getCharName(code);
	}

	public int getCharIndex(String charName) {
		GlyphMetrics m = metrics.get(charName);
		return m == null ? -1 : m.getCharIndex();
	}

	public String getCharName(int charIndex) {
		return namesByCode.get(charIndex);
	}

	/* Each kerning entry of the pair: its kind (KP, KPH, KPX or KPY) and its amounts as text. */
	public LinkedList<LinkedList<String>> getKernPairValue(String firstCharName, String secondCharName) {
		LinkedList<LinkedList<String>> r = new LinkedList<LinkedList<String>>();
		addKerning(r, "KP", kernData.getKPList(), firstCharName, secondCharName, true, true);
		addKerning(r, "KPH", kernData.getKPHList(), firstCharName, secondCharName, true, true);
		addKerning(r, "KPX", kernData.getKPXList(), firstCharName, secondCharName, true, false);
		addKerning(r, "KPY", kernData.getKPYList(), firstCharName, secondCharName, false, true);
		return r;
	}

	private static void addKerning(LinkedList<LinkedList<String>> r, String kind, LinkedList<KerningPair> pairs,
			String first, String second, boolean x, boolean y) {
		if (pairs == null) {
			return;
		}
		for (KerningPair p : pairs) {
			if (p.getFirstChar().equals(first) && p.getSecondChar().equals(second)) {
				LinkedList<String> v = new LinkedList<String>();
				v.add(kind);
				if (x) v.add(String.valueOf(p.getNumberX()));
				if (y) v.add(String.valueOf(p.getNumberY()));
				r.add(v);
			}
		}
	}

	public int[] getCharBounding(String charName) {
		Integer[] b = metric(charName).getCharbounding();
		return b == null ? null : new int[] {b[0], b[1], b[2], b[3]};
	}

	/* Degree, smallest point size, its kern, largest point size, its kern: for each track. */
	public LinkedList<Double> getTrackKernData() {
		LinkedList<Double> r = new LinkedList<Double>();
		for (TrackTableEntry e : tracks) {
			r.add(e.getDegree());
			r.add(e.getMinPtsize());
			r.add(e.getMinKern());
			r.add(e.getMaxPtsize());
			r.add(e.getMaxKern());
		}
		return r;
	}
}
