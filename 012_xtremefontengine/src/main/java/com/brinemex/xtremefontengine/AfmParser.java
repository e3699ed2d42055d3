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

	private final Map<Token, String> global = new HashMap<Token, String>();
	private final Map<String, GlyphMetrics> metrics = new LinkedHashMap<String, GlyphMetrics>();
	private final Map<Integer, String> namesByCode = new HashMap<Integer, String>();
	private final KernPair kernData = new KernPair();
	private final LinkedList<TrackTableEntry> tracks = new LinkedList<TrackTableEntry>();
	private final Map<String, GlyphInfo> composites = new HashMap<String, GlyphInfo>();

	/* The AFM keys the parser knows; HClosure numbers them for its switches. NULL stands for any other key. */
	enum Token {
		FontName, FullName, NULL, FamilyName, Weight, FontBBox, Version, Notice, EncodingScheme, MappingScheme,
		StdHW, StdVW, BlendAxisType, BlendDesignPositions, BlendDesignMap, WeightVector, EscChar, CharacterSet,
		Characters, IsBaseFont, VVector, IsFixedV, CapHeight, XHeight, Ascender, Descender, UnderlinePosition,
		UnderlineThickness, ItalicAngle, CharWidth, IsFixedPitch, StartDirection, StartCharMetrics, C, CH, WX, W0X,
		W1X, WY, W0Y, W1Y, W, W0, W1, VV, N, B, L, EndCharMetrics, StartTrackKern, TrackKern, EndTrackKern,
		StartKernPairs, StartKernPairs0, StartKernPairs1, KP, KPH, KPX, KPY, EndKernData, EndKernPairs,
		StartComposites, CC, PCC, EndComposites
	}

	private static Token token(String key) {
		try {
			return Token.valueOf(key);
		} catch (IllegalArgumentException e) {
			return Token.NULL;
		}
	}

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
		int section = 0;
		while ((line = reader.readLine()) != null && !line.trim().startsWith("EndFontMetrics")) {
			line = line.trim();
			String[] t = line.split("\\s+");
			int key = HClosure.tokenOrdinals[token(t[0]).ordinal()];
			switch (key) {
			case 33: // StartCharMetrics
			case 50: // StartTrackKern
			case 62: // StartComposites
				section = key;
				break;
			case 53: // StartKernPairs, 0 and 1
			case 54:
			case 55:
				section = 53;
				kernData.setStartKernPaircount(intAt(line, 1));
				kernData.setDirection(key == 55 ? 1 : 0);
				break;
			case 49: // the ends
			case 52:
			case 60:
			case 61:
			case 65:
				section = 0;
				break;
			default:
				if (section == 33) {
					readCharMetrics(line);
				} else if (section == 53) {
					readKernPair(t, key);
				} else if (section == 50 && key == 51) {
					readTrackKern(t);
				} else if (section == 62) {
					readComposite(line);
				} else if (key != 3) {
					global.put(token(t[0]), line.substring(t[0].length()).trim());
				}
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
			switch (HClosure.tokenOrdinals[token(t[0]).ordinal()]) {
			case 34: m.setCharIndex(Integer.parseInt(t[1])); break;
			case 35: m.setCharInderHex(t[1]); m.setCharIndex(Integer.parseInt(t[1].replaceAll("[<>]", ""), 16)); break;
			case 36: case 37: m.setWX(num(t[1])); m.setW0X(num(t[1])); break;
			case 38: m.setW1X(num(t[1])); break;
			case 39: case 40: m.setWY(num(t[1])); m.setW0Y(num(t[1])); break;
			case 41: m.setW1Y(num(t[1])); break;
			case 42: case 43: m.setW(nums(t, 1)); m.setW0(nums(t, 1)); break;
			case 44: m.setW1(nums(t, 1)); break;
			case 45: m.setVV(nums(t, 1)); break;
			case 46: m.setCharName(t[1]); break;
			case 47:
				int[] b = nums(t, 1);
				m.setCharbounding(new Integer[] {b[0], b[1], b[2], b[3]});
				break;
			case 48:
				if (t.length > 2) {
					Ligature l = new Ligature();
					l.setSuccessor(t[1]);
					l.setLigature(t[2]);
					ligatures.add(l);
				}
				break;
			default:
				break;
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

	private void readKernPair(String[] t, int key) {
		if (t.length < 4) {
			return;
		}
		KerningPair p = new KerningPair();
		p.setFirstChar(t[1]);
		p.setSecondChar(t[2]);
		switch (key) {
		case 56: // KP
		case 57: // KPH
			p.setNumberX(num(t[3]));
			p.setNumberY(t.length > 4 ? num(t[4]) : 0);
			(key == 56 ? kernData.getKPList() : kernData.getKPHList()).add(p);
			break;
		case 58: // KPX
			p.setNumberX(num(t[3]));
			kernData.getKPXList().add(p);
			break;
		case 59: // KPY
			p.setNumberY(num(t[3]));
			kernData.getKPYList().add(p);
			break;
		default:
			return;
		}
		kernData.getKernPairList().add(p);
	}

	private void readTrackKern(String[] t) {
		if (t.length < 6) {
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
			int key = HClosure.tokenOrdinals[token(t[0]).ordinal()];
			if (key == 63 && t.length > 2) {
				cc.setName(t[1]);
				cc.setNumber(Integer.parseInt(t[2]));
			} else if (key == 64 && t.length > 3) {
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

	private String text(Token key) {
		return global.get(key);
	}

	private int integer(Token key) {
		String v = global.get(key);
		return v == null ? 0 : num(v.split("\\s+")[0]);
	}

	private float real(Token key) {
		String v = global.get(key);
		return v == null ? 0f : Float.parseFloat(v.split("\\s+")[0]);
	}

	private int[] numbers(Token key) {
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

	private boolean bool(Token key) {
		return "true".equals(global.get(key));
	}

	private String[] words(Token key) {
		String v = global.get(key);
		return v == null ? null : v.replaceAll("[\\[\\]]", " ").trim().split("\\s+");
	}

	private GlyphMetrics metric(String charName) {
		GlyphMetrics m = metrics.get(charName);
		return m == null ? new GlyphMetrics() : m;
	}

	public String getFontName() { return text(Token.FontName); }
	public String getFullName() { return text(Token.FullName); }
	public String getFamilyName() { return text(Token.FamilyName); }
	public String getWeight() { return text(Token.Weight); }
	public String getEncodingScheme() { return text(Token.EncodingScheme); }
	public String getCharacterSet() { return text(Token.CharacterSet); }
	public int[] getFontBBox() { return numbers(Token.FontBBox); }
	public int[] getWeightVector() { return numbers(Token.WeightVector); }
	public boolean isBaseFont() { return !"false".equals(global.get(Token.IsBaseFont)); }
	public int[] getVVector(String charName) { return metric(charName).getVV(); }
	public int[] getVVector() { return numbers(Token.VVector); }
	public int getDirection() { return integer(Token.StartDirection); }
	public boolean isFixedV() { return bool(Token.IsFixedV); }
	public float getCapHeight() { return real(Token.CapHeight); }
	public float getXHeight() { return real(Token.XHeight); }
	public float getDescender() { return real(Token.Descender); }
	public float getAscender() { return real(Token.Ascender); }

	public LinkedList<String> getBlendDesignMap() {
		String[] w = words(Token.BlendDesignMap);
		LinkedList<String> r = new LinkedList<String>();
		if (w != null) {
			for (String s : w) r.add(s);
		}
		return r;
	}

	public String[] getBlendDesignPositions() { return words(Token.BlendDesignPositions); }
	public String[] getBlendAxisTypes() { return words(Token.BlendAxisType); }

	public Double getItalicAngle() {
		String v = text(Token.ItalicAngle);
		return v == null ? null : Double.valueOf(v);
	}

	public boolean isFixedPitch() { return bool(Token.IsFixedPitch); }
	public int getUnderlinePosition() { return integer(Token.UnderlinePosition); }
	public int getUnderlineThickness() { return integer(Token.UnderlineThickness); }
	public String getVersion() { return text(Token.Version); }
	public String getNotice() { return text(Token.Notice); }
	public int getEscChar() { return integer(Token.EscChar); }
	public int getCharacters() { return integer(Token.Characters); }
	public int getMappingScheme() { return integer(Token.MappingScheme); }
	public int getStdHW() { return integer(Token.StdHW); }
	public int getStdVW() { return integer(Token.StdVW); }
	public int[] getCharWidth() { return numbers(Token.CharWidth); }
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
