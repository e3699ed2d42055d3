/*
 * Turns a PDF font dictionary into a PdfViewerFont that is ready for drawing. buildFont reads the
 * dictionary in a fixed order: FirstChar and LastChar, Widths, BaseFont, Encoding, ToUnicode,
 * DescendantFonts with its CID width table, then the FontDescriptor metrics and flags. Each result
 * goes into a field that later steps read. It then tries to load the embedded font program through
 * FontProcessorFont. When none loads, it picks an installed AWT font by mapping the BaseFont name,
 * and may ask the document's PdfRenderFontHandler for a substitute, before copying the gathered
 * fields onto the chosen PdfViewerFont subclass. The private read, load and create methods run
 * most of these steps one at a time against the same fields, and static helpers decode stream
 * filters, resize width arrays and map font names.
 */
package com.brinemex.pdfone;

import com.brinemex.pdfone.filters.PdfAscii85Filter;
import com.brinemex.pdfone.filters.PdfAsciiHexFilter;
import com.brinemex.pdfone.filters.PdfFilter;
import com.brinemex.pdfone.filters.PdfFlateFilter;
import com.brinemex.pdfone.filters.PdfLZWFilter;
import com.brinemex.pdfone.filters.PdfRunLengthFilter;

import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

class PdfViewerFontCreator
{

	private static int CODE_0 = 0;
	private static int CODE_1 = 1;
	private static int CODE_2 = 2;
	private static int CODE_3 = 3;
	private static int CODE_4 = 4;
	private static int CODE_5 = 5;

	/**
	 * Starts as the resource name passed in. The Type1 and TrueType installed-font paths overwrite
	 * it with the mapped platform family, and getStandardWidths reads it, so it has to be set
	 * before a standard width table is looked up.
	 */
	private String resourceName;
	private float fontSize;
	private PdfPage page;
	private PdfDict fontDict;
	private PdfDict fontDescriptor;
	private PdfName subtype;
	/**
	 * Installed family names, fetched from the local GraphicsEnvironment the first time a
	 * name-matching method runs and then reused for as long as this creator lives.
	 */
	private String[] availableFamilies;

	/**
	 * Stays 32 when the dictionary has no FirstChar; the Type1-style installed-font paths can also
	 * set it back to 32.
	 */
	private int firstChar = 32;
	private int lastChar = 0;
	/**
	 * Either the simple font's Widths array as read, or for composite fonts a table indexed by CID
	 * that is built from W. Null means neither was found, which lets a standard table be
	 * substituted later.
	 */
	private int[] widths;
	/**
	 * Scratch table for the W array, indexed directly by CID. Slots that no W entry covers hold
	 * Integer.MIN_VALUE, because resizeArray fills every new slot with it.
	 */
	private int[] widths2 = new int[0];
	private String baseFont = "";
	private String descFontName = "";
	private Font font;
	private PdfViewerFont customizedfont;
	/**
	 * Embedded font program loaded from the descriptor's font file. It stays null when there is
	 * none or when both load attempts failed, and null sends creation down the installed-font
	 * paths.
	 */
	private FontProcessorFont font_xfe;
	private boolean alternateFont = false;

	/**
	 * Boxed so that a missing entry can be told apart from an explicit 0; when still null it is
	 * copied to the result as 0.
	 */
	private Integer missingWidth = null;

	/**
	 * Holds the descriptor's Flags integer. -1 means no Flags were read, which leaves symbolic and
	 * serif at their defaults.
	 */
	private int stemV = -1;
	private boolean embeddedFont = false;
	private boolean isDifferences = false;
	private double fontHeight = 0.0;
	private float ascent = 0.0f;
	private float descent = 0.0f;
	private boolean italic = false;
	private boolean bold = false;
	private boolean symbolic = false;
	private boolean serif = false;
	private boolean winAnsiTT = false;
	private int fontStyle = 0;
	private int fontType = 0; // 0-other, 1-Type1, 2-TrueType,
								// 3-Type3, 4-Type0
	private int encodeType = 7;
	private String encoding = "";
	/**
	 * Set to 1 by Identity-V or taken from a CMap stream's WMode; it reaches the Type0 font
	 * through setCMapFlags.
	 */
	private int writeType = 0;
	/**
	 * Reset to 1000 at the start of the DescendantFonts step and replaced by the descendant's DW
	 * when that is present.
	 */
	private int defaultWidth = 1000;
	private ArrayList differences = null;
	/**
	 * Decoded CIDToGIDMap stream of the descendant font. It is handed to the Type0 font only when
	 * an embedded program loaded and the descendant subtype is CIDFontType2.
	 */
	private ByteBuffer encFile = null;
	private ByteBuffer toUnicode = null;
	private PdfDict CIDSysInfo = null;
	private String cmapName = null;
	private ByteBuffer cmapEncoding = null;
	/**
	 * Holds either the UseCMap name as a String or the decoded UseCMap stream buffer, which is why
	 * it is typed Object.
	 */
	private Object useCMap = null;
	private int resolution = 72;

	/**
	 * Parser state for the W array. These are instance fields, so their values carry over between
	 * calls. rangeStartSet is set once and never cleared, so only the first CID seen presizes
	 * widths2.
	 */
	private boolean inWidthRange = false;
	private boolean rangeStartSet = false;
	private boolean rangeEndSet = false;
	private int rangeStart = 0;
	private PdfArray currentWidthArray = null;
	private int[] widthRun = new int[0];


	/**
	 * Stores the arguments and resolves the font object through the document reader, so an
	 * indirect reference becomes its dictionary. A null result leaves fontDict null, which makes
	 * buildFont return null; a result that is not a PdfDict fails the cast here.
	 */
	public PdfViewerFontCreator(String resName, float fntSize, PdfObject fDict, PdfPage pg) throws IOException, PdfException
	{
		resourceName = resName;
		fontSize = fntSize;
		page = pg;
		fontDict = (PdfDict) resolveObject(fDict);
	}


	/**
	 * Runs every step in one pass and returns the finished font. Order matters here. Encoding is
	 * read before DescendantFonts, so the descendant's CIDSystemInfo replaces one taken from an
	 * encoding CMap. Descriptor flags are read before the embedded program loads, because symbolic
	 * picks its load mode. resourceName is set before getStandardWidths reads it. Each call reuses
	 * the instance fields, including the W parser state, so a second call starts from the first
	 * call's state.
	 */
	protected final PdfViewerFont buildFont() throws IOException, PdfException
	{
		if (fontDict == null)
		{
			return null;
		}

		PdfObject fontProp;
		PdfInteger fc;
		PdfInteger lc;
		fc = (PdfInteger) fontDict.getValue(new PdfName("FirstChar"));
		// A missing FirstChar keeps the default of 32, and a missing LastChar keeps 0.
		if (fc != null)
			firstChar = fc.getInt();

		lc = (PdfInteger) fontDict.getValue(new PdfName("LastChar"));
		if (lc != null)
			lastChar = lc.getInt();

		PdfArray iArray;
		PdfNumber iNum;
		// Each Widths entry is truncated to int, so an array [250 333.5] gives widths {250, 333}.
		// Without the entry, widths stays null for now.
		fontProp = resolveObject(fontDict.getValue(new PdfName("Widths")));
		iArray = (PdfArray) fontProp;

		if (iArray != null)
		{
			widths = new int[iArray.getList().size()];
			for (int i = 0; i < iArray.getList().size(); i++)
			{
				iNum = (PdfNumber) iArray.getList().get(i);
				widths[i] = (int) iNum.getVal();
			}
		}

		PdfName name;
		// BaseFont stays the empty string when absent, so every later indexOf or equals test on it
		// runs against an empty name.
		fontProp = resolveObject(fontDict.getValue(new PdfName("BaseFont")));
		name = (PdfName) fontProp;
		if (name != null)
		{
			baseFont = name.getString();
		}


		// The Encoding entry may be a name, a stream or a dictionary, and each form sets
		// encodeType. The values are 1 to 3 for the three named simple encodings, 4 and 5 for
		// Identity-H and Identity-V, 6 for a CMap or for an encoding with no BaseEncoding, and 7
		// when the entry is absent or PdfNull.
		fontProp = resolveObject(fontDict.getValue(new PdfName("Encoding")));
		PdfObject obj;
		if (fontProp != null && !(fontProp instanceof PdfNull))
		{
			if (fontProp instanceof PdfName)
			{
				name = (PdfName) fontProp;
				if (name != null)
				{
					String enc = name.getString();
					// A name outside the five listed leaves encodeType at its current value, which
					// is 7 on a fresh creator, but still stores the name in encoding.
					if (enc.equals("WinAnsiEncoding"))
						encodeType = 1;
					else if (enc.equals("MacRomanEncoding"))
						encodeType = 2;
					else if (enc.equals("StandardEncoding"))
						encodeType = 3;
					else if (enc.equals("Identity-H"))
					{
						encodeType = 4;
					} else if (enc.equals("Identity-V"))
					{
						encodeType = 5;
						// Identity-V is the only name that also sets writeType, to 1.
						writeType = 1;
					}
					encoding = enc;
				} else
				{
					encodeType = 7;
				}
				isDifferences = false;
			} else
			{

				// A stream encoding is decoded in place by applyFilters, and its bytes are kept as
				// cmapEncoding whatever its Type. The Type entry, which has to be a name, then
				// decides whether the stream is read as a CMap or as an Encoding dictionary.
				if (fontProp instanceof PdfStream)
				{
					PdfStream stream = (PdfStream) fontProp;
					applyFilters(stream);
					this.cmapEncoding = stream.streamBuffer;
					PdfDict pdfd = stream.streamDict;
					obj = resolveObject(pdfd.getValue(new PdfName("Type")));
					obj = (PdfName) obj;
					String encData = ((PdfName) obj).getString();
					if (encData.equalsIgnoreCase("CMap"))
					{
						// An embedded CMap marks the font as encodeType 6. It gathers the CMap's
						// CIDSystemInfo, its name, its WMode and its UseCMap for the Type0 font
						// built later.
						this.encodeType = 6;
						this.isDifferences = false;

						obj = resolveObject(pdfd.getValue(new PdfName("CIDSystemInfo")));
						if (obj != null && !(obj instanceof PdfNull) && obj instanceof PdfDict)
						{
							this.CIDSysInfo = (PdfDict) obj;
						} else
							this.CIDSysInfo = null;

						obj = resolveObject(pdfd.getValue(new PdfName("CMapName")));
						if (obj != null)
						{
							if (obj instanceof PdfName)
							{
								this.cmapName = ((PdfName) obj).getString();
								// For a CMap stream, encoding holds the CMapName rather than an
								// encoding name, and it is passed on later through setCMapName.
								this.encoding = cmapName;
							}
						}

						obj = resolveObject(pdfd.getValue(new PdfName("WMode")));
						if (obj != null)
						{
							if (obj instanceof PdfInteger)
							{
								this.writeType = ((PdfInteger) obj).getInt();
							}
						}

						// UseCMap may be a name or another CMap stream. The stream form is decoded
						// here, so that only bytes are passed on.
						obj = resolveObject(pdfd.getValue(new PdfName("UseCMap")));
						if (obj != null)
						{
							if (obj instanceof PdfName)
							{
								this.useCMap = ((PdfName) obj).getString();
							} else if (obj instanceof PdfStream)
							{
								stream = (PdfStream) obj;
								applyFilters(stream);
								this.useCMap = stream.streamBuffer;
							}
						}
					} else if (encData.equalsIgnoreCase("Encoding"))
					{
						// Without a BaseEncoding the encoding is typed 6; with one, the same name
						// table as above applies.
						name = (PdfName) pdfd.getValue(new PdfName("BaseEncoding"));
						if (name != null)
						{
							String enc = name.getString();
							if (enc.equals("WinAnsiEncoding"))
								encodeType = 1;
							else if (enc.equals("MacRomanEncoding"))
								encodeType = 2;
							else if (enc.equals("StandardEncoding"))
								encodeType = 3;
							else if (enc.equals("Identity-H"))
								encodeType = 4;
							else if (enc.equals("Identity-V"))
							{
								encodeType = 5;
								writeType = 1;
							}
							encoding = enc;
						} else
						{
							encodeType = 6;
						}

						// Any Differences entry sets isDifferences and keeps the raw list.
						// toCharCodeMap turns that list into a map from code to glyph name near
						// the end of buildFont.
						obj = resolveObject(pdfd.getValue(new PdfName("Differences")));
						if (obj != null)
						{
							isDifferences = true;
							PdfArray array = (PdfArray) obj;
							if (array != null)
								differences = (ArrayList) array.getList();
						} else
						{
							isDifferences = false;
						}
					} else
					{
						encodeType = 6;
						isDifferences = false;
					}
				} else
				{
					// Any other resolved form is treated as an encoding dictionary, and an object
					// that is not a dictionary fails this cast.
					PdfDict dictionary = (PdfDict) fontProp;
					if (dictionary != null)
					{
						name = (PdfName) dictionary.getValue(new PdfName("BaseEncoding"));
						if (name != null)
						{
							String enc = name.getString();
							if (enc.equals("WinAnsiEncoding"))
								encodeType = 1;
							else if (enc.equals("MacRomanEncoding"))
								encodeType = 2;
							else if (enc.equals("StandardEncoding"))
								encodeType = 3;
							else if (enc.equals("Identity-H"))
								encodeType = 4;
							else if (enc.equals("Identity-V"))
							{
								encodeType = 5;
								writeType = 1;
							}
							encoding = enc;
						} else
							encodeType = 6;

						PdfObject difObj = resolveObject(dictionary.getValue(new PdfName("Differences")));
						if (difObj != null)
						{
							isDifferences = true;
							PdfArray array = (PdfArray) difObj;
							if (array != null)
								differences = (ArrayList) array.getList();
						} else
							isDifferences = false;
					} else
						isDifferences = false;
				}

			}

		} else
		{
			encodeType = 7;
			isDifferences = false;
		}


		// ToUnicode is kept only when it resolves to a stream, which is decoded in place first;
		// anything else clears toUnicode.
		fontProp = resolveObject(fontDict.getValue(new PdfName("ToUnicode")));
		if (fontProp != null && !(fontProp instanceof PdfNull) && fontProp instanceof PdfStream)
		{
			PdfStream stream = (PdfStream) fontProp;
			applyFilters(stream);
			toUnicode = stream.streamBuffer;
		}
		else
		{
			toUnicode = null;
		}

		PdfDict dict;
		// A Type0 font's descendant supplies the descriptor, DW, CIDToGIDMap, CIDSystemInfo and W.
		// Fonts without DescendantFonts take FontDescriptor from the font dictionary itself.
		PdfArray array = (PdfArray) resolveObject(fontDict.getValue(new PdfName("DescendantFonts")));
		defaultWidth = 1000;
		if (array != null && array.getList().size() > 0)
		{

			int width1 = 0;
			int width2 = 0;
			int width3 = 0;

			// Only element 0 of DescendantFonts is read.
			dict = (PdfDict) resolveObject((PdfObject) array.getList().get(0));
			this.fontDescriptor = (PdfDict) resolveObject(dict.getValue(new PdfName("FontDescriptor")));
			PdfNumber num = (PdfNumber) resolveObject(dict.getValue(new PdfName("DW")));
			// The descendant's Subtype is read without a null check, so it must be present. Its
			// string later chooses between the two PdfViewerFontType0 modes.
			this.descFontName = ((PdfName) resolveObject(dict.getValue(new PdfName("Subtype")))).getString();

			if (num != null && !(num instanceof PdfNull))
			{
				defaultWidth = num.getInt();
			} else
				defaultWidth = 1000;

			// A name such as Identity, or PdfNull, leaves encFile null; only a stream is decoded
			// and kept.
			obj = resolveObject(dict.getValue(new PdfName("CIDToGIDMap")));
			if (obj != null && !(obj instanceof PdfNull) && !(obj instanceof PdfName))
			{
				PdfStream stream = (PdfStream) obj;
				applyFilters(stream);
				this.encFile = stream.streamBuffer;
			} else
			{
				this.encFile = null;
			}

			// This replaces any CIDSystemInfo found in an encoding CMap above, and clears it when
			// the descendant has none.
			obj = resolveObject(dict.getValue(new PdfName("CIDSystemInfo")));
			if (obj != null && !(obj instanceof PdfNull) && obj instanceof PdfDict)
			{
				this.CIDSysInfo = (PdfDict) obj;
			} else
			{
				this.CIDSysInfo = null;
			}

			// W mixes two forms. One is a start CID followed by an array of widths; the other is a
			// first CID, a last CID and one width for the whole run. Example [1 [500 600] 5 7
			// 300]: 1 sizes widths2 to 2; the array peeks at 5, grows widths2 to 7 and writes CIDs
			// 1 and 2; 5 and 7 set the run bounds; 300 grows widths2 to 10 and fills CIDs 5 to 7,
			// leaving every other slot at Integer.MIN_VALUE.
			PdfArray widths = (PdfArray) resolveObject(dict.getValue(new PdfName("W")));
			if (widths != null)
			{
				for (int i = 0; i < widths.getList().size(); i++)
				{
					PdfObject object = (PdfObject) widths.getList().get(i);
					if (object instanceof PdfNumber)
					{
						// A number outside a range starts a new one, with width1 taking the CID.
						// The very first CID also presizes widths2 to that CID plus one.
						if (!inWidthRange)
						{
							if (!rangeStartSet)
							{
								rangeStart = (int) ((PdfNumber) widths.getList().get(i)).getVal();
								if (rangeStart > 0 && isValidCid(rangeStart))
								{
									widths2 = resizeArray(widths2, rangeStart + 1);
								}
								rangeStartSet = true;
							}
							width1 = (int) ((PdfNumber) widths.getList().get(i)).getVal();
							inWidthRange = true;
						} else if (!rangeEndSet)
						{
							width2 = (int) ((PdfNumber) widths.getList().get(i)).getVal();
							rangeEndSet = true;
						} else if (inWidthRange && rangeEndSet)
						{
							width3 = (int) ((PdfNumber) widths.getList().get(i)).getVal();
							// Example: with widths2.length 7, width1 5 and width2 7, newLength is
							// 10. Growth goes to the larger of that and width2 + 1, so index
							// width2 always fits.
							int newLength = widths2.length + (width2 - width1) + 1;
							if (isValidCid(width1) && isValidCid(width2) && width1 <= width2)
							{
								if (width2 >= widths2.length)
								{
									widths2 = resizeArray(widths2, Math.max(newLength, width2 + 1));
								}
								for (int j = width1; j <= width2; j++)
								{
									widths2[j] = width3;
								}
							}

							// Peeks at the next element, reading it as the next range's first CID,
							// and grows widths2 early when that CID lies past its end. The loop
							// still handles that element itself on the next pass.
							if ((i + 1) < widths.getList().size())
							{
								PdfNumber num2 = (PdfNumber) widths.getList().get(i + 1);
								width1 = (int) num2.getVal();
								if (width1 != width2 + 1 && isValidCid(width1) && isValidCid(width2) && width1 >= widths2.length)
								{
									newLength = widths2.length + (width1 - width2);
									widths2 = resizeArray(widths2, newLength);
								}
							}
							inWidthRange = false;
							rangeEndSet = false;
						}
					} else if (object instanceof PdfArray)
					{
						// An array only counts right after a start CID; an array seen in any other
						// state is ignored.
						if ((inWidthRange) && (!rangeEndSet))
						{
							// A start CID outside 0..65535 drops the whole array and resets the
							// state.
							if (!isValidCid(width1))
							{
								inWidthRange = false;
								continue;
							}
							int newLength;
							// The element after the array is taken as the next start CID, so that
							// widths2 can be sized ahead. When the array is the last element,
							// widths2 grows by the array's length instead.
							if ((i + 1) < widths.getList().size())
							{
								PdfNumber num2 = (PdfNumber) widths.getList().get(i + 1);
								width2 = (int) num2.getVal();
								if (width2 > width1 && isValidCid(width2) && width2 >= widths2.length)
								{
									newLength = widths2.length + (width2 - width1) + 1;
									widths2 = resizeArray(widths2, newLength);
								}
							} else
							{
								newLength = widths2.length + ((PdfArray) object).getList().size();
								widths2 = resizeArray(widths2, newLength);

							}
							currentWidthArray = (PdfArray) widths.getList().get(i);
							// This second check makes width1 plus the array length fit, whatever
							// the peek above decided. For example, width1 10 with three widths and
							// a length of 7 grows the table to 7 + 10 + 3 = 20.
							if (width1 + currentWidthArray.getList().size() > widths2.length)
							{
								widths2 = resizeArray(widths2, widths2.length + width1 + currentWidthArray.getList().size());
							}

							// A one-element array writes a single slot. Longer arrays are copied
							// through widthRun into consecutive CIDs starting at width1, and
							// widthRun is then emptied.
							if (currentWidthArray.getList().size() == 1)
							{
								widths2[width1] = (int) ((PdfNumber) currentWidthArray.getList().get(0)).getVal();
							} else
							{
								widthRun = resizeArray(widthRun, currentWidthArray.getList().size());
								for (int j = 0; j < currentWidthArray.getList().size(); j++)
								{
									widthRun[j] = (int) ((PdfNumber) currentWidthArray.getList().get(j)).getVal();
								}
								rangeStart = width1;
								if (rangeStart + widthRun.length > widths2.length)
								{
									widths2 = resizeArray(widths2, widths2.length + rangeStart + widthRun.length);
								}

								for (int k = 0; k < widthRun.length; k++)
								{
									widths2[rangeStart] = widthRun[k];
									rangeStart++;
								}
								widthRun = resizeArray(widthRun, 0);
							}
							inWidthRange = false;
						}
					}
				}
				// When W produced any slots, widths becomes a copy of the CID table and any Widths
				// array read from the font dictionary is discarded. When W produced none, widths
				// keeps its earlier value.
				if (widths2.length != 0)
				{
					if (this.widths == null)
						this.widths = new int[0];
					this.widths = resizeArray(this.widths, widths2.length);
					for (int i = 0; i <= widths2.length - 1; i++)
					{
						this.widths[i] = widths2[i];
					}
				}
			}
		} else
		{
			// Simple fonts keep their descriptor directly in the font dictionary.
			this.fontDescriptor = (PdfDict) resolveObject(fontDict.getValue(new PdfName("FontDescriptor")));
		}


		PdfObject metricsObj;
		// Without a descriptor, ascent, descent, fontHeight, missingWidth and the flags keep their
		// defaults.
		if (this.fontDescriptor != null)
		{
			metricsObj = resolveObject((PdfObject) this.fontDescriptor.entries.get(new PdfName("Ascent")));
			if (metricsObj instanceof PdfNumber)
			{
				ascent = ((PdfNumber) metricsObj).getFloat();
			}

			metricsObj = resolveObject((PdfObject) fontDescriptor.entries.get(new PdfName("Descent")));
			if (metricsObj instanceof PdfNumber)
			{
				descent = ((PdfNumber) metricsObj).getFloat();
			}

			metricsObj = resolveObject((PdfObject) fontDescriptor.entries.get(new PdfName("FontBBox")));
			if (metricsObj instanceof PdfArray)
			{
				PdfArray bbox = (PdfArray) metricsObj;
				// fontHeight is the larger of the box's second and fourth values. For example,
				// FontBBox [-50 -200 1000 900] gives 900.
				fontHeight = Math.max((((PdfNumber) bbox.getList().get(1)).getVal()), ((PdfNumber) bbox.getList().get(3)).getVal());
			}

			// MissingWidth is taken without resolveObject, so only a direct number is used.
			metricsObj = (PdfObject) fontDescriptor.entries.get(new PdfName("MissingWidth"));
			if (metricsObj != null)
			{
				if (metricsObj instanceof PdfNumber)
					missingWidth = new Integer(((PdfNumber) metricsObj).getInt());
			}

			metricsObj = resolveObject((PdfObject) fontDescriptor.entries.get(new PdfName("Flags")));
			if (metricsObj instanceof PdfNumber)
			{
				stemV = ((PdfNumber) metricsObj).getInt();
			}

			// Bit value 4 of Flags sets symbolic and bit value 2 sets serif. For example, Flags 34
			// (32 + 2) gives serif true and symbolic false.
			if (stemV != -1)
			{
				if ((stemV & 4) == 4)
				{
					symbolic = true;
				} else
				{
					symbolic = false;
				}

				if ((stemV & 2) == 2)
				{
					serif = true;
				} else
				{
					serif = false;
				}
			}
		}


		subtype = (PdfName) resolveObject(fontDict.getValue(new PdfName("Subtype")));

		boolean[] temp = new boolean[2];
		// extractFontFile reports through temp: slot 0 becomes embeddedFont and slot 1 becomes
		// alternateFont. b holds the decoded font program, or null.
		byte[] b = extractFontFile(fontDescriptor, temp);
		embeddedFont = temp[0];
		alternateFont = temp[1];
		if (b != null)
		{
			try
			{

				// typeFont is the load mode handed to createFont, picked from subtype, symbolic
				// and encodeType. A non-symbolic TrueType font with encodeType 3 takes the last
				// branch, which forces symbolic to true and uses mode 2. A Type1 font that is
				// neither MacRoman nor symbolic stays at mode 0.
				int typeFont = 0;
				if (subtype.equals(new PdfName("TrueType")))
				{
					if (symbolic)
					{
						if (encodeType == 1)
						{
							typeFont = 1;
						} else if (encodeType == 2)
						{
							typeFont = 2;
						} else
						{
							typeFont = 3;
						}
					} else
					{
						if (encodeType == 1)
						{
							typeFont = 1;
						} else if (encodeType == 2)
						{
							typeFont = 2;
						} else
						{
							symbolic = true;
							typeFont = 2;
						}
					}
				} else if (subtype.equals(new PdfName("Type1")))
				{
					if (encodeType == 2)
					{
						typeFont = 2;
					} else if (symbolic)
					{
						typeFont = 0;
					}
				}
				// winAnsiTT marks a TrueType font loaded in mode 1, which only WinAnsiEncoding
				// produces. It later sets useGlyphNames on the TrueType viewer font.
				if (subtype.equals(new PdfName("TrueType")) && typeFont == 1)
					winAnsiTT = true;
				this.font_xfe = new FontProcessorFont(new PDFViewerXFEFont());
				this.font_xfe.createFont(this.baseFont, b, fontSize, resolution, resolution, typeFont);
			} catch (FontProcessingException ce)
			{
				try
				{
					this.font_xfe = new FontProcessorFont(new PDFViewerXFEFont());
					this.font_xfe.createFont(this.baseFont, b, fontSize, resolution, resolution, 0);
				} catch (FontProcessingException ce2)
				{
					this.embeddedFont = false;
					this.alternateFont = false;
					this.font_xfe = null;
				}
			}
		}
		fontStyle = 0;

		// Style comes from substrings of BaseFont found after position 0, so a name that starts
		// with Bold is not marked bold. For example, Times-BoldItalic gives ITALIC | BOLD, that is
		// 3.
		if (baseFont.indexOf("Italic") > 0 || baseFont.indexOf("Oblique") > 0 || baseFont.indexOf("Obl") > 0)
		{
			fontStyle = fontStyle | Font.ITALIC;
			this.italic = true;
		}
		if (baseFont.indexOf("Bold") > 0 || baseFont.indexOf("HelveticaB") > 0 || baseFont.indexOf("HelvB") > 0 || baseFont.indexOf("TimesB") > 0 || baseFont.indexOf("CourierB") > 0)
		{
			fontStyle = fontStyle | Font.BOLD;
			this.bold = true;
		}

		// Each branch sets fontType and builds the matching PdfViewerFont subclass. It wraps
		// font_xfe when an embedded program loaded, and an AWT Font otherwise.
		if (subtype.equals(new PdfName("Type1")))
		{
			fontType = 1;
			if (font_xfe != null)
			{

				this.customizedfont = new PdfViewerFontType1(font_xfe);
			}
			else
			{
				String fontName = "";
				boolean[] temp2 = new boolean[1];
				// The standard-name mapping picks a platform family. temp2[0] stays true only when
				// BaseFont was recognized, and only an unrecognized name asks the document's font
				// handler for a replacement.
				fontName = mapStandardFontName(baseFont, temp2);
				resourceName = fontName;
				// A serif flag from the descriptor replaces the mapped family with the logical
				// Serif family.
				if (serif)
					font = new Font("Serif", fontStyle, (int) fontSize);
				else
					font = new Font(fontName, fontStyle, (int) fontSize);
				PdfRenderFontHandler renderFontHandler = ((PdfDocument) page.originDoc).getRenderingOptions().getRenderFontHandler();
				if (!temp2[0] && renderFontHandler != null)
				{	
						Font userFont = renderFontHandler.onFontNotFound(font, baseFont, stemV);
						if (userFont != null)
							font = userFont.deriveFont(fontSize);
				}
				// The int-size constructor above truncates, so 10.5 becomes 10; deriving again
				// here gives the final Font the exact float size.
				font = font.deriveFont(fontSize);
				this.customizedfont = new PdfViewerFontType1(font);

				// firstChar goes back to 32 for a font that is not embedded and has no Widths,
				// unless its name contains symbol or zapfdingbats. getStandardWidths then supplies
				// a table keyed by the mapped family now held in resourceName.
				String tempName = baseFont.toLowerCase();
				if (!embeddedFont && widths == null && tempName.indexOf("symbol") == -1 && tempName.indexOf("zapfdingbats") == -1)
				{
					firstChar = 32;
				}
				if (widths == null)
				{
					widths = getStandardWidths(bold, italic);
				}
			}

		} else if (subtype.equals(new PdfName("TrueType")))
		{
			fontType = 2;
			if (font_xfe != null)
			{
				this.customizedfont = new PdfViewerFontTrueType(font_xfe);
				((PdfViewerFontTrueType) customizedfont).useGlyphNames = this.winAnsiTT;
			}
			else
			{
				// Without an embedded program, a TrueType font whose name contains ZapfDingbats or
				// Symbol is built as a Type1 viewer font from the standard mapping, and reports
				// fontType 1.
				if (baseFont.toLowerCase().indexOf("zapfdingbats") != -1)
				{
					fontType = 1;
					String fontName = "";

					fontName = mapStandardFontName(baseFont, new boolean[]
					{false});


					resourceName = fontName;

					font = new Font(fontName, fontStyle, (int) fontSize);

					font = font.deriveFont(fontSize);
					this.customizedfont = new PdfViewerFontType1(font);


					String tempName = baseFont.toLowerCase();
					if (!embeddedFont && widths == null && tempName.indexOf("symbol") == -1 && tempName.indexOf("zapfdingbats") == -1)
					{
						firstChar = 32;
					}
					if (widths == null)
					{
						widths = getStandardWidths(bold, italic);
					}
				} else if (baseFont.toLowerCase().indexOf("symbol") != -1)
				{
					fontType = 1;
					String fontName = "";
					fontName = mapStandardFontName(baseFont, new boolean[]
					{false});
					resourceName = fontName;
					font = new Font(fontName, fontStyle, (int) fontSize);
					font = font.deriveFont(fontSize);
					this.customizedfont = new PdfViewerFontType1(font);

					String tempName = baseFont.toLowerCase();
					if (!embeddedFont && widths == null && tempName.indexOf("symbol") == -1 && tempName.indexOf("zapfdingbats") == -1)
					{
						firstChar = 32;
					}
					if (widths == null)
					{
						widths = getStandardWidths(bold, italic);
					}
				} else
				{
					boolean[] temp2 = new boolean[1];
					// Other TrueType fonts look for an installed family whose name, without
					// spaces, equals the family part of BaseFont. Only a miss asks the font
					// handler for a substitute.
					String fontName = findInstalledFontName(baseFont, temp2);
					resourceName = fontName;
					font = new Font(fontName, fontStyle, (int) fontSize);
					PdfRenderFontHandler renderFontHandler = ((PdfDocument) page.originDoc).getRenderingOptions().getRenderFontHandler();
					if (!temp2[0] && renderFontHandler != null)
					{
							Font userFont = renderFontHandler.onFontNotFound(font, baseFont, stemV);
							if (userFont != null)
							{
								font = userFont.deriveFont(fontSize);
							}
					}
					font = font.deriveFont(fontSize);
					this.customizedfont = new PdfViewerFontTrueType(font);
					if (widths == null)
					{
						widths = getStandardWidths(bold, italic);
					}	
					((PdfViewerFontTrueType) customizedfont).useGlyphNames = this.winAnsiTT;
				}
			} 
		} else if (subtype.equals(new PdfName("Type0")))
		{
			// Type0 fonts pass mode 2 for a CIDFontType2 descendant and mode 1 for any other
			// descendant subtype.
			fontType = 4;
			PdfViewerFontType0 type0;
			if (font_xfe == null)
			{
				boolean[] temp2 = new boolean[1];
				String fontName = findInstalledFontName(baseFont, temp2);
				font = new Font(fontName, fontStyle, (int) fontSize);
				PdfRenderFontHandler renderFontHandler = ((PdfDocument) page.originDoc).getRenderingOptions().getRenderFontHandler();
				if (!temp2[0] && renderFontHandler != null)
				{
						Font userFont = renderFontHandler.onFontNotFound(font, baseFont, stemV);
						if (userFont != null)
							font = userFont.deriveFont(fontSize);
				}
				if (descFontName.equals("CIDFontType2"))
				{
					type0 = new PdfViewerFontType0(font, 2);
					// With an installed font no CIDToGIDMap is passed on. encFile is used only
					// with an embedded CIDFontType2 program, below.
					type0.setCidToGid((ByteBuffer) null);
				} else
				{
					type0 = new PdfViewerFontType0(font, 1);
					type0.setCidToGid((ByteBuffer) null);
				}
			} else
			{
				if (descFontName.equals("CIDFontType2"))
				{
					type0 = new PdfViewerFontType0(font_xfe, 2);
					type0.setCidToGid(encFile);
				} else
				{
					type0 = new PdfViewerFontType0(font_xfe, 1);
					type0.setCidToGid((ByteBuffer) null);
				}
			}
			// setVertical follows the presence of CIDSystemInfo, while the writing mode itself
			// goes separately through setCMapFlags.
			if (CIDSysInfo != null)
			{
				PdfObject pItem1;
				PdfObject pItem2;
				PdfObject pItem3;
				pItem1 = resolveObject(CIDSysInfo.getValue(new PdfName("Registry")));
				pItem2 = resolveObject(CIDSysInfo.getValue(new PdfName("Ordering")));
				pItem3 = resolveObject(CIDSysInfo.getValue(new PdfName("Supplement")));
				// Registry and Ordering must resolve to PdfString and Supplement to PdfInteger, or
				// these casts fail.
				type0.setRegistry(((PdfString) pItem1).getString());
				type0.setOrdering(((PdfString) pItem2).getString());
				type0.setSupplement(((PdfInteger) pItem3).getInt());
				type0.setVertical(true);
			}
			else
			{
				type0.setVertical(false);
			}
			type0.setCMapFlags(writeType);
			// An Encoding stream supplies the embedded CMap bytes and their UseCMap source;
			// otherwise only the name in encoding is passed on.
			if (cmapEncoding != null)
			{
				type0.setEmbedded(true);
				type0.setEmbeddedCMapBuffer(cmapEncoding);
				type0.setEmbeddedCMapSource(useCMap);
			} else
			{
				type0.setEmbedded(false);
			}
			// The ToUnicode map gives the text that an installed font draws (mapCharCodes).
			type0.setCMapBuffer(toUnicode);

			type0.setCMapName(encoding);
			this.customizedfont = type0;
		} else if (subtype.equals(new PdfName("Type3")))
		{
			fontType = 3;
			// Type3 fonts are built from their own glyph procedures, and no AWT font is created
			// for them.
			customizedfont = this.buildType3Font(fontDict);
		} else
		{
			fontType = 0;
			// Any other subtype gets a fixed family. The font handler is asked whenever one is
			// set, because no name match was tried.
			font = new Font("Arial Unicode MS", Font.PLAIN, (int) fontSize);
			font = font.deriveFont(fontSize);
			PdfRenderFontHandler renderFontHandler = ((PdfDocument) page.originDoc).getRenderingOptions().getRenderFontHandler();
			if(renderFontHandler != null)
			{	
					Font userFont = renderFontHandler.onFontNotFound(font, baseFont, stemV);
					if (userFont != null)
						font = userFont.deriveFont(fontSize);
			}
			this.customizedfont = new PdfViewerFontJFont(font);
		}
		
		// The loops call each loader until its pending flag clears, so the shared tables are in
		// place before the font is returned.
		while (PdfViewerFont.pendingLoad)
			PdfViewerFont.loadGlyphList();
		if (baseFont.equalsIgnoreCase("ZapfDingbats"))
		{
			while (PdfViewerFontType1.zapfDingbatsPending)
				PdfViewerFontType1.loadZapfDingbatsWidths();
		} else if (baseFont.equalsIgnoreCase("Symbol"))
		{
			while (PdfViewerFontType1.symbolPending)
				PdfViewerFontType1.loadSymbolWidths();
		}
		// Copies the gathered state onto the result. widths is cloned, so the font does not share
		// the creator's array, and a null missingWidth becomes 0.
		customizedfont.resourceName = resourceName;
		customizedfont.firstChar = firstChar;
		customizedfont.defaultWidth = defaultWidth;
		customizedfont.missingWidth = (missingWidth == null) ? 0 : missingWidth.intValue();
		customizedfont.toUnicode = toUnicode;
		if (widths != null)
		{
			customizedfont.widths = (int[]) widths.clone();
		} else
		{
			customizedfont.widths = null;
		}

		customizedfont.baseFontName = baseFont;

		// fontName drops a subset prefix before + and anything from the first comma, so
		// ABCDEF+Foo,Bold gives Foo. A + or comma at index 0 is kept.
		String trimName = new String(baseFont);
		int pos = trimName.indexOf("+");
		if (pos > 0)
			trimName = trimName.substring(pos + 1);
		int pos2 = trimName.indexOf(",");
		if (pos2 > 0)
			trimName = trimName.substring(0, pos2);
		customizedfont.fontName = trimName;

		customizedfont.hasDifferences = this.isDifferences;
		// Differences become a map from character code to glyph-name object; without them
		// codeToGlyphName stays null.
		if (differences != null)
			customizedfont.codeToGlyphName = toCharCodeMap(differences);
		else
			customizedfont.codeToGlyphName = null;
		customizedfont.embedded = this.embeddedFont;
		customizedfont.fontType = fontType;
		customizedfont.fontFlags = fontStyle;
		customizedfont.encodingType = encodeType;
		customizedfont.symbolic = symbolic;
		customizedfont.serif = serif;
		customizedfont.fontHeight = fontHeight;
		customizedfont.ascent = ascent;
		customizedfont.descent = descent;
		// Only Type0 fonts are marked composite.
		if (customizedfont.fontType == 4)
			customizedfont.composite = true;
		else
			customizedfont.composite = false;

		// A Type1 or TrueType font with no Encoding entry but with a ToUnicode stream gets that
		// CMap parsed into toUnicodeMap, and useToUnicode is set.
		if ((customizedfont.fontType == 1 || customizedfont.fontType == 2) && customizedfont.encodingType == 7)
		{
			if (customizedfont.toUnicode != null)
			{
				customizedfont.toUnicodeMap = new HashMap<Integer, String>();
				PdfCMapParser fontCmap = new PdfCMapParser();
				fontCmap.parse(customizedfont.toUnicode, customizedfont.toUnicodeMap);
				customizedfont.useToUnicode = true;
			}
		}
		
		return customizedfont;
	}

	/** Strips a subset prefix ("ABCDEF+") and a style suffix after a comma. */
	private static String trimFontName(String fontName)
	{
		// Works on a copy. Both cuts need a position above 0, so a leading + or comma is not
		// treated as a separator.
		String trimName = new String(fontName);
		int pos = trimName.indexOf("+");
		if (pos > 0)
			trimName = trimName.substring(pos + 1);
		int pos2 = trimName.indexOf(",");
		if (pos2 > 0)
			trimName = trimName.substring(0, pos2);
		return trimName;
	}

	/**
	 * Sets firstChar from FirstChar when present; otherwise the default of 32 stays.
	 */
	private void readFirstChar()
	{
		PdfInteger fc = (PdfInteger) fontDict.getValue(new PdfName("FirstChar"));
		if (fc != null)
			firstChar = fc.getInt();
	}

	/**
	 * Sets lastChar from LastChar when present; otherwise lastChar stays 0.
	 */
	private void readLastChar()
	{
		PdfInteger lc = (PdfInteger) fontDict.getValue(new PdfName("LastChar"));
		if (lc != null)
			lastChar = lc.getInt();
	}

	/**
	 * Fills widths from the Widths array, truncating each number to int. Without the entry widths
	 * stays null, which later lets a standard table be used.
	 */
	private void readWidths() throws IOException, PdfException
	{
		PdfArray iArray = (PdfArray) resolveObject(fontDict.getValue(new PdfName("Widths")));
		if (iArray != null)
		{
			widths = new int[iArray.getList().size()];
			for (int i = 0; i < iArray.getList().size(); i++)
			{
				widths[i] = (int) ((PdfNumber) iArray.getList().get(i)).getVal();
			}
		}
	}

	/**
	 * Reads BaseFont into baseFont; a missing entry leaves the empty string.
	 */
	private void readBaseFont() throws IOException, PdfException
	{
		PdfName name = (PdfName) resolveObject(fontDict.getValue(new PdfName("BaseFont")));
		if (name != null)
		{
			baseFont = name.getString();
		}
	}

	/**
	 * Sets encodeType, encoding, writeType, isDifferences, differences and the CMap fields from
	 * the Encoding entry, using the same rules as buildFont's Encoding step. When
	 * readDescendantFonts runs after it, the descendant's CIDSystemInfo replaces the one set here.
	 */
	private void readEncoding() throws IOException, PdfException
	{
		PdfObject fontProp = resolveObject(fontDict.getValue(new PdfName("Encoding")));
		PdfName name;
		PdfObject obj;
		if (fontProp != null && !(fontProp instanceof PdfNull))
		{
			if (fontProp instanceof PdfName)
			{
				name = (PdfName) fontProp;
				if (name != null)
				{
					String enc = name.getString();
					if (enc.equals("WinAnsiEncoding"))
						encodeType = 1;
					else if (enc.equals("MacRomanEncoding"))
						encodeType = 2;
					else if (enc.equals("StandardEncoding"))
						encodeType = 3;
					else if (enc.equals("Identity-H"))
						encodeType = 4;
					else if (enc.equals("Identity-V"))
					{
						encodeType = 5;
						writeType = 1;
					}
					encoding = enc;
				} else
				{
					encodeType = 7;
				}
				isDifferences = false;
			} else if (fontProp instanceof PdfStream)
			{
				PdfStream stream = (PdfStream) fontProp;
				applyFilters(stream);
				this.cmapEncoding = stream.streamBuffer;
				PdfDict pdfd = stream.streamDict;
				// The stream's Type must be a name, and its value picks CMap reading, Encoding
				// reading or the plain encodeType 6.
				String encData = ((PdfName) resolveObject(pdfd.getValue(new PdfName("Type")))).getString();
				if (encData.equalsIgnoreCase("CMap"))
				{
					this.encodeType = 6;
					this.isDifferences = false;

					obj = resolveObject(pdfd.getValue(new PdfName("CIDSystemInfo")));
					if (obj != null && !(obj instanceof PdfNull) && obj instanceof PdfDict)
						this.CIDSysInfo = (PdfDict) obj;
					else
						this.CIDSysInfo = null;

					obj = resolveObject(pdfd.getValue(new PdfName("CMapName")));
					if (obj != null && obj instanceof PdfName)
					{
						this.cmapName = ((PdfName) obj).getString();
						this.encoding = cmapName;
					}

					obj = resolveObject(pdfd.getValue(new PdfName("WMode")));
					if (obj != null && obj instanceof PdfInteger)
					{
						this.writeType = ((PdfInteger) obj).getInt();
					}

					// A UseCMap stream is decoded here so that useCMap holds bytes; a name is kept
					// as a String.
					obj = resolveObject(pdfd.getValue(new PdfName("UseCMap")));
					if (obj != null)
					{
						if (obj instanceof PdfName)
						{
							this.useCMap = ((PdfName) obj).getString();
						} else if (obj instanceof PdfStream)
						{
							stream = (PdfStream) obj;
							applyFilters(stream);
							this.useCMap = stream.streamBuffer;
						}
					}
				} else if (encData.equalsIgnoreCase("Encoding"))
				{
					name = (PdfName) pdfd.getValue(new PdfName("BaseEncoding"));
					if (name != null)
					{
						String enc = name.getString();
						if (enc.equals("WinAnsiEncoding"))
							encodeType = 1;
						else if (enc.equals("MacRomanEncoding"))
							encodeType = 2;
						else if (enc.equals("StandardEncoding"))
							encodeType = 3;
						else if (enc.equals("Identity-H"))
							encodeType = 4;
						else if (enc.equals("Identity-V"))
						{
							encodeType = 5;
							writeType = 1;
						}
						encoding = enc;
					} else
					{
						encodeType = 6;
					}

					obj = resolveObject(pdfd.getValue(new PdfName("Differences")));
					if (obj != null)
					{
						isDifferences = true;
						PdfArray array = (PdfArray) obj;
						if (array != null)
							differences = (ArrayList) array.getList();
					} else
					{
						isDifferences = false;
					}
				} else
				{
					encodeType = 6;
					isDifferences = false;
				}
			} else
			{
				PdfDict dictionary = (PdfDict) fontProp;
				if (dictionary != null)
				{
					name = (PdfName) dictionary.getValue(new PdfName("BaseEncoding"));
					if (name != null)
					{
						String enc = name.getString();
						if (enc.equals("WinAnsiEncoding"))
							encodeType = 1;
						else if (enc.equals("MacRomanEncoding"))
							encodeType = 2;
						else if (enc.equals("StandardEncoding"))
							encodeType = 3;
						else if (enc.equals("Identity-H"))
							encodeType = 4;
						else if (enc.equals("Identity-V"))
						{
							encodeType = 5;
							writeType = 1;
						}
						encoding = enc;
					} else
						encodeType = 6;

					PdfObject difObj = resolveObject(dictionary.getValue(new PdfName("Differences")));
					if (difObj != null)
					{
						isDifferences = true;
						PdfArray array = (PdfArray) difObj;
						if (array != null)
							differences = (ArrayList) array.getList();
					} else
						isDifferences = false;
				} else
					isDifferences = false;
			}
		} else
		{
			encodeType = 7;
			isDifferences = false;
		}
	}

	/**
	 * Keeps the decoded ToUnicode stream bytes, or null when the entry is missing or is not a
	 * stream.
	 */
	private void readToUnicode() throws IOException, PdfException
	{
		PdfObject fontProp = resolveObject(fontDict.getValue(new PdfName("ToUnicode")));
		if (fontProp != null && !(fontProp instanceof PdfNull) && fontProp instanceof PdfStream)
		{
			PdfStream stream = (PdfStream) fontProp;
			applyFilters(stream);
			toUnicode = stream.streamBuffer;
		}
		else
		{
			toUnicode = null;
		}
	}

	/**
	 * For a font with DescendantFonts, reads the first descendant's descriptor, DW, Subtype,
	 * CIDToGIDMap, CIDSystemInfo and W table into the fields, then returns early. Otherwise only
	 * the font dictionary's own FontDescriptor is read. The W loop is the same state machine as in
	 * buildFont and uses the same instance state, so calling both on one creator continues from
	 * where the first left off.
	 */
	private void readDescendantFonts() throws IOException, PdfException
	{
		PdfArray array = (PdfArray) resolveObject(fontDict.getValue(new PdfName("DescendantFonts")));
		defaultWidth = 1000;
		if (array != null && array.getList().size() > 0)
		{
			int width1 = 0;
			int width2 = 0;
			int width3 = 0;

			PdfDict dict = (PdfDict) resolveObject((PdfObject) array.getList().get(0));
			this.fontDescriptor = (PdfDict) resolveObject(dict.getValue(new PdfName("FontDescriptor")));
			PdfNumber num = (PdfNumber) resolveObject(dict.getValue(new PdfName("DW")));
			this.descFontName = ((PdfName) resolveObject(dict.getValue(new PdfName("Subtype")))).getString();

			if (num != null && !(num instanceof PdfNull))
			{
				defaultWidth = num.getInt();
			} else
				defaultWidth = 1000;

			PdfObject obj = resolveObject(dict.getValue(new PdfName("CIDToGIDMap")));
			if (obj != null && !(obj instanceof PdfNull) && !(obj instanceof PdfName))
			{
				PdfStream stream = (PdfStream) obj;
				applyFilters(stream);
				this.encFile = stream.streamBuffer;
			} else
			{
				this.encFile = null;
			}

			obj = resolveObject(dict.getValue(new PdfName("CIDSystemInfo")));
			if (obj != null && !(obj instanceof PdfNull) && obj instanceof PdfDict)
			{
				this.CIDSysInfo = (PdfDict) obj;
			} else
			{
				this.CIDSysInfo = null;
			}

			// Example [10 20 500]: 10 presizes widths2 to 11 and starts a run, and 20 ends the
			// run. 500 then grows the table to 11 + 10 + 1 = 22 and writes CIDs 10 to 20. The
			// result is a 22-slot table holding Integer.MIN_VALUE below 10 and at 21.
			PdfArray widths = (PdfArray) resolveObject(dict.getValue(new PdfName("W")));
			if (widths != null)
			{
				for (int i = 0; i < widths.getList().size(); i++)
				{
					PdfObject object = (PdfObject) widths.getList().get(i);
					if (object instanceof PdfNumber)
					{
						if (!inWidthRange)
						{
							if (!rangeStartSet)
							{
								rangeStart = (int) ((PdfNumber) widths.getList().get(i)).getVal();
								if (rangeStart > 0 && isValidCid(rangeStart))
								{
									widths2 = resizeArray(widths2, rangeStart + 1);
								}
								rangeStartSet = true;
							}
							width1 = (int) ((PdfNumber) widths.getList().get(i)).getVal();
							inWidthRange = true;
						} else if (!rangeEndSet)
						{
							width2 = (int) ((PdfNumber) widths.getList().get(i)).getVal();
							rangeEndSet = true;
						} else if (inWidthRange && rangeEndSet)
						{
							width3 = (int) ((PdfNumber) widths.getList().get(i)).getVal();
							int newLength = widths2.length + (width2 - width1) + 1;
							if (isValidCid(width1) && isValidCid(width2) && width1 <= width2)
							{
								if (width2 >= widths2.length)
								{
									widths2 = resizeArray(widths2, Math.max(newLength, width2 + 1));
								}
								for (int j = width1; j <= width2; j++)
								{
									widths2[j] = width3;
								}
							}

							if ((i + 1) < widths.getList().size())
							{
								width1 = (int) ((PdfNumber) widths.getList().get(i + 1)).getVal();
								// Peeks at the next start CID and grows the table early when there
								// is a gap past its end; the element itself is handled on the next
								// pass.
								if (width1 != width2 + 1 && isValidCid(width1) && isValidCid(width2) && width1 >= widths2.length)
								{
									newLength = widths2.length + (width1 - width2);
									widths2 = resizeArray(widths2, newLength);
								}
							}
							inWidthRange = false;
							rangeEndSet = false;
						}
					} else if (object instanceof PdfArray && inWidthRange && !rangeEndSet)
					{
						if (!isValidCid(width1))
						{
							inWidthRange = false;
							continue;
						}
						int newLength;
						if ((i + 1) < widths.getList().size())
						{
							width2 = (int) ((PdfNumber) widths.getList().get(i + 1)).getVal();
							if (width2 > width1 && isValidCid(width2) && width2 >= widths2.length)
							{
								newLength = widths2.length + (width2 - width1) + 1;
								widths2 = resizeArray(widths2, newLength);
							}
						} else
						{
							newLength = widths2.length + ((PdfArray) object).getList().size();
							widths2 = resizeArray(widths2, newLength);
						}
						currentWidthArray = (PdfArray) widths.getList().get(i);
						if (width1 + currentWidthArray.getList().size() > widths2.length)
						{
							widths2 = resizeArray(widths2, widths2.length + width1 + currentWidthArray.getList().size());
						}

						if (currentWidthArray.getList().size() == 1)
						{
							widths2[width1] = (int) ((PdfNumber) currentWidthArray.getList().get(0)).getVal();
						} else
						{
							widthRun = resizeArray(widthRun, currentWidthArray.getList().size());
							for (int j = 0; j < currentWidthArray.getList().size(); j++)
							{
								widthRun[j] = (int) ((PdfNumber) currentWidthArray.getList().get(j)).getVal();
							}
							rangeStart = width1;
							if (rangeStart + widthRun.length > widths2.length)
							{
								widths2 = resizeArray(widths2, widths2.length + rangeStart + widthRun.length);
							}

							for (int k = 0; k < widthRun.length; k++)
							{
								widths2[rangeStart] = widthRun[k];
								rangeStart++;
							}
							widthRun = resizeArray(widthRun, 0);
						}
						inWidthRange = false;
					}
				}
				// Copies the CID table over widths only when W produced at least one slot.
				if (widths2.length != 0)
				{
					if (this.widths == null)
						this.widths = new int[0];
					this.widths = resizeArray(this.widths, widths2.length);
					for (int i = 0; i <= widths2.length - 1; i++)
					{
						this.widths[i] = widths2[i];
					}
				}
			}
			return;
		}
		// Reached only when there are no descendant fonts.
		this.fontDescriptor = (PdfDict) resolveObject(fontDict.getValue(new PdfName("FontDescriptor")));
	}

	/**
	 * fontDescriptor is assigned in readDescendantFonts, so calling this earlier finds it null and
	 * reads nothing. When a descriptor is set, it reads Ascent, Descent, the FontBBox height, a
	 * direct MissingWidth and Flags.
	 */
	private void readFontDescriptorMetrics() throws IOException, PdfException
	{
		if (fontDescriptor != null)
		{
			PdfObject metricsObj = resolveObject((PdfObject) fontDescriptor.entries.get(new PdfName("Ascent")));
			if (metricsObj instanceof PdfNumber)
			{
				ascent = ((PdfNumber) metricsObj).getFloat();
			}

			metricsObj = resolveObject((PdfObject) fontDescriptor.entries.get(new PdfName("Descent")));
			if (metricsObj instanceof PdfNumber)
			{
				descent = ((PdfNumber) metricsObj).getFloat();
			}

			metricsObj = resolveObject((PdfObject) fontDescriptor.entries.get(new PdfName("FontBBox")));
			if (metricsObj instanceof PdfArray)
			{
				PdfArray bbox = (PdfArray) metricsObj;
				fontHeight = Math.max((((PdfNumber) bbox.getList().get(1)).getVal()), ((PdfNumber) bbox.getList().get(3)).getVal());
			}

			metricsObj = (PdfObject) fontDescriptor.entries.get(new PdfName("MissingWidth"));
			if (metricsObj != null && metricsObj instanceof PdfNumber)
			{
				missingWidth = new Integer(((PdfNumber) metricsObj).getInt());
			}

			metricsObj = resolveObject((PdfObject) fontDescriptor.entries.get(new PdfName("Flags")));
			if (metricsObj instanceof PdfNumber)
			{
				stemV = ((PdfNumber) metricsObj).getInt();
			}

			// For example, Flags 4 gives symbolic true and serif false, and Flags 6 sets both.
			if (stemV != -1)
			{
				if ((stemV & 4) == 4)
				{
					symbolic = true;
				} else
				{
					symbolic = false;
				}

				if ((stemV & 2) == 2)
				{
					serif = true;
				} else
				{
					serif = false;
				}
			}
		}
	}

	/**
	 * The subtype resolved here drives loadEmbeddedFont and createViewerFont, and both call equals
	 * on it.
	 */
	private void readSubtype() throws IOException, PdfException
	{
		subtype = (PdfName) resolveObject(fontDict.getValue(new PdfName("Subtype")));
	}

	/**
	 * Loads the descriptor's font program into font_xfe with the same mode rules as buildFont. It
	 * reads subtype, symbolic and encodeType, so readSubtype, readFontDescriptorMetrics and
	 * readEncoding supply its inputs. For example, a symbolic TrueType font with WinAnsiEncoding
	 * loads in mode 1 and sets winAnsiTT.
	 */
	private void loadEmbeddedFont() throws IOException, PdfException
	{
		boolean[] temp = new boolean[2];
		byte[] b = extractFontFile(fontDescriptor, temp);
		embeddedFont = temp[0];
		alternateFont = temp[1];
		if (b != null)
		{
			try
			{
				int typeFont = 0;
				if (subtype.equals(new PdfName("TrueType")))
				{
					if (symbolic)
					{
						if (encodeType == 1)
						{
							typeFont = 1;
						} else if (encodeType == 2)
						{
							typeFont = 2;
						} else
						{
							typeFont = 3;
						}
					} else
					{
						if (encodeType == 1)
						{
							typeFont = 1;
						} else if (encodeType == 2)
						{
							typeFont = 2;
						} else
						{
							symbolic = true;
							typeFont = 2;
						}
					}
				} else if (subtype.equals(new PdfName("Type1")))
				{
					if (encodeType == 2)
					{
						typeFont = 2;
					} else if (symbolic)
					{
						typeFont = 0;
					}
				}
				if (subtype.equals(new PdfName("TrueType")) && typeFont == 1)
					winAnsiTT = true;
				this.font_xfe = new FontProcessorFont(new PDFViewerXFEFont());
				this.font_xfe.createFont(this.baseFont, b, fontSize, resolution, resolution, typeFont);
			} catch (FontProcessingException ce)
			{
				// Same fallback as in buildFont: retry in mode 0, then give up on the embedded
				// program and clear both flags.
				try
				{
					this.font_xfe = new FontProcessorFont(new PDFViewerXFEFont());
					this.font_xfe.createFont(this.baseFont, b, fontSize, resolution, resolution, 0);
				} catch (FontProcessingException ce2)
				{
					this.embeddedFont = false;
					this.alternateFont = false;
					this.font_xfe = null;
				}
			}
		}
	}

	/**
	 * Returns a new PDFViewerXFEFont through its FontProcessorStrategy type, so each call gives a
	 * fresh instance.
	 */
	private static FontProcessorStrategy createProcessorStrategy() 
	{
		PDFViewerXFEFont strategy = new PDFViewerXFEFont(); 
		return strategy;
	}

	/**
	 * Builds the AWT style bits from BaseFont substrings found after position 0, and sets italic
	 * and bold as it goes; it only ever turns flags on. For example, Foo,Italic gives Font.ITALIC,
	 * while HelvB alone gives nothing because its match is at position 0.
	 */
	private void computeFontStyle()
	{
		fontStyle = 0;
		if (baseFont.indexOf("Italic") > 0 || baseFont.indexOf("Oblique") > 0 || baseFont.indexOf("Obl") > 0)
		{
			fontStyle = fontStyle | Font.ITALIC;
			this.italic = true;
		}
		if (baseFont.indexOf("Bold") > 0 || baseFont.indexOf("HelveticaB") > 0 || baseFont.indexOf("HelvB") > 0 || baseFont.indexOf("TimesB") > 0 || baseFont.indexOf("CourierB") > 0)
		{
			fontStyle = fontStyle | Font.BOLD;
			this.bold = true;
		}
	}

	/**
	 * Dispatches on subtype, which must be resolved by then. Any name other than Type1, TrueType,
	 * Type0 or Type3 takes the fallback, and every path reads fontStyle, so computeFontStyle comes
	 * first.
	 */
	private void createViewerFont() throws IOException, PdfException
	{
		if (subtype.equals(new PdfName("Type1")))
			createType1Font();
		else if (subtype.equals(new PdfName("TrueType")))
			createTrueTypeFont();
		else if (subtype.equals(new PdfName("Type0")))
			createType0Font();
		else if (subtype.equals(new PdfName("Type3")))
			createType3Font();
		else
			createFallbackFont();
	}

	/**
	 * Wraps the embedded program when one loaded. Otherwise it maps BaseFont to a platform family,
	 * lets the font handler replace an unrecognized name, and fills firstChar and widths for a
	 * font without a Widths array.
	 */
	private void createType1Font()
	{
		fontType = 1;
		if (font_xfe != null)
		{
			this.customizedfont = new PdfViewerFontType1(font_xfe);
			return;
		}
		boolean[] temp2 = new boolean[1];
		String fontName = mapStandardFontName(baseFont, temp2);
		resourceName = fontName;
		if (serif)
			font = new Font("Serif", fontStyle, (int) fontSize);
		else
			font = new Font(fontName, fontStyle, (int) fontSize);
		PdfRenderFontHandler renderFontHandler = ((PdfDocument) page.originDoc).getRenderingOptions().getRenderFontHandler();
		if (!temp2[0] && renderFontHandler != null)
		{
			Font userFont = renderFontHandler.onFontNotFound(font, baseFont, stemV);
			if (userFont != null)
				font = userFont.deriveFont(fontSize);
		}
		font = font.deriveFont(fontSize);
		this.customizedfont = new PdfViewerFontType1(font);

		String tempName = baseFont.toLowerCase();
		if (!embeddedFont && widths == null && tempName.indexOf("symbol") == -1 && tempName.indexOf("zapfdingbats") == -1)
		{
			firstChar = 32;
		}
		if (widths == null)
		{
			widths = getStandardWidths(bold, italic);
		}
	}

	/**
	 * Follows the TrueType branch of buildFont, with the ZapfDingbats and Symbol cases joined
	 * under one test. That shared case reports fontType 1 and builds a Type1 viewer font.
	 */
	private void createTrueTypeFont()
	{
		fontType = 2;
		if (font_xfe != null)
		{
			this.customizedfont = new PdfViewerFontTrueType(font_xfe);
			((PdfViewerFontTrueType) customizedfont).useGlyphNames = this.winAnsiTT;
			return;
		}
		if (baseFont.toLowerCase().indexOf("zapfdingbats") != -1 || baseFont.toLowerCase().indexOf("symbol") != -1)
		{
			fontType = 1;
			String fontName = mapStandardFontName(baseFont, new boolean[]
			{false});
			resourceName = fontName;
			font = new Font(fontName, fontStyle, (int) fontSize);
			font = font.deriveFont(fontSize);
			this.customizedfont = new PdfViewerFontType1(font);

			String tempName = baseFont.toLowerCase();
			if (!embeddedFont && widths == null && tempName.indexOf("symbol") == -1 && tempName.indexOf("zapfdingbats") == -1)
			{
				firstChar = 32;
			}
			if (widths == null)
			{
				widths = getStandardWidths(bold, italic);
			}
			return;
		}
		boolean[] temp2 = new boolean[1];
		// temp2[0] is set only by an exact installed-family match, so only a miss asks the
		// handler.
		String fontName = findInstalledFontName(baseFont, temp2);
		resourceName = fontName;
		font = new Font(fontName, fontStyle, (int) fontSize);
		PdfRenderFontHandler renderFontHandler = ((PdfDocument) page.originDoc).getRenderingOptions().getRenderFontHandler();
		if (!temp2[0] && renderFontHandler != null)
		{
			Font userFont = renderFontHandler.onFontNotFound(font, baseFont, stemV);
			if (userFont != null)
				font = userFont.deriveFont(fontSize);
		}
		font = font.deriveFont(fontSize);
		this.customizedfont = new PdfViewerFontTrueType(font);
		if (widths == null)
		{
			widths = getStandardWidths(bold, italic);
		}
		((PdfViewerFontTrueType) customizedfont).useGlyphNames = this.winAnsiTT;
	}

	/**
	 * Builds the composite font from state gathered by readEncoding and readDescendantFonts:
	 * descendant subtype, encFile, CIDSystemInfo, writeType, cmapEncoding, useCMap and encoding.
	 */
	private void createType0Font() throws IOException, PdfException
	{
		fontType = 4;
		PdfViewerFontType0 type0;
		if (font_xfe == null)
		{
			boolean[] temp2 = new boolean[1];
			String fontName = findInstalledFontName(baseFont, temp2);
			font = new Font(fontName, fontStyle, (int) fontSize);
			PdfRenderFontHandler renderFontHandler = ((PdfDocument) page.originDoc).getRenderingOptions().getRenderFontHandler();
			if (!temp2[0] && renderFontHandler != null)
			{
				Font userFont = renderFontHandler.onFontNotFound(font, baseFont, stemV);
				if (userFont != null)
					font = userFont.deriveFont(fontSize);
			}
			if (descFontName.equals("CIDFontType2"))
			{
				type0 = new PdfViewerFontType0(font, 2);
				type0.setCidToGid((ByteBuffer) null);
			} else
			{
				type0 = new PdfViewerFontType0(font, 1);
				type0.setCidToGid((ByteBuffer) null);
			}
		} else if (descFontName.equals("CIDFontType2"))
		{
			type0 = new PdfViewerFontType0(font_xfe, 2);
			type0.setCidToGid(encFile);
		} else
		{
			type0 = new PdfViewerFontType0(font_xfe, 1);
			type0.setCidToGid((ByteBuffer) null);
		}
		if (CIDSysInfo != null)
		{
			type0.setRegistry(((PdfString) resolveObject(CIDSysInfo.getValue(new PdfName("Registry")))).getString());
			type0.setOrdering(((PdfString) resolveObject(CIDSysInfo.getValue(new PdfName("Ordering")))).getString());
			type0.setSupplement(((PdfInteger) resolveObject(CIDSysInfo.getValue(new PdfName("Supplement")))).getInt());
			type0.setVertical(true);
		} else
		{
			type0.setVertical(false);
		}
		type0.setCMapFlags(writeType);
		if (cmapEncoding != null)
		{
			type0.setEmbedded(true);
			type0.setEmbeddedCMapBuffer(cmapEncoding);
			type0.setEmbeddedCMapSource(useCMap);
		} else
		{
			type0.setEmbedded(false);
		}
		type0.setCMapName(encoding);
		this.customizedfont = type0;
	}

	/**
	 * Sets fontType 3 and delegates to buildType3Font with the font dictionary.
	 */
	private void createType3Font() throws IOException, PdfException
	{
		fontType = 3;
		customizedfont = this.buildType3Font(fontDict);
	}

	/**
	 * Serves any unrecognized subtype with a fixed family. The handler is asked whenever it is
	 * set, because no name mapping is tried.
	 */
	private void createFallbackFont()
	{
		fontType = 0;
		font = new Font("Arial Unicode MS", Font.PLAIN, (int) fontSize);
		font = font.deriveFont(fontSize);
		PdfRenderFontHandler renderFontHandler = ((PdfDocument) page.originDoc).getRenderingOptions().getRenderFontHandler();
		if (renderFontHandler != null)
		{
			Font userFont = renderFontHandler.onFontNotFound(font, baseFont, stemV);
			if (userFont != null)
				font = userFont.deriveFont(fontSize);
		}
		this.customizedfont = new PdfViewerFontJFont(font);
	}

	/** Waits while the shared standard font tables are still being loaded. */
	private void waitForStandardFontTables() throws PdfException
	{
		// Only an exact ZapfDingbats or Symbol BaseFont, ignoring case, waits on its
		// family-specific width table.
		while (PdfViewerFont.pendingLoad)
			PdfViewerFont.loadGlyphList();
		if (baseFont.equalsIgnoreCase("ZapfDingbats"))
		{
			while (PdfViewerFontType1.zapfDingbatsPending)
				PdfViewerFontType1.loadZapfDingbatsWidths();
		} else if (baseFont.equalsIgnoreCase("Symbol"))
		{
			while (PdfViewerFontType1.symbolPending)
				PdfViewerFontType1.loadSymbolWidths();
		}
	}


	/**
	 * Reads FontBBox, FontMatrix, CharProcs and Resources into a new PdfViewerFontType3 bound to
	 * the page. FontBBox and FontMatrix must both be arrays, since their values are used
	 * unconditionally below. fontHeight is the box's top minus its bottom, so [0 -200 1000 800]
	 * gives 1000. unitScale is the matrix's first entry divided by 0.001f, so 0.001 gives about 1
	 * and 0.01 about 10.
	 */
	private PdfViewerFont buildType3Font(PdfDict fontDict) throws IOException, PdfException
	{
		PdfObject pitem;
		PdfViewerFontType3 type3 = null;

		pitem = resolveObject((PdfObject) fontDict.entries.get(new PdfName("FontBBox")));
		double[] fontBBOX = null;
		if (pitem != null)
		{
			if (pitem instanceof PdfArray)
			{
				double a = ((PdfNumber) ((PdfArray) pitem).getList().get(0)).getVal();
				double b = ((PdfNumber) ((PdfArray) pitem).getList().get(1)).getVal();
				double c = ((PdfNumber) ((PdfArray) pitem).getList().get(2)).getVal();
				double d = ((PdfNumber) ((PdfArray) pitem).getList().get(3)).getVal();
				fontBBOX = new double[]
				{a, b, c, d};
			}
		}
		pitem = resolveObject((PdfObject) fontDict.entries.get(new PdfName("FontMatrix")));
		double[] fontMatrix = null;
		if (pitem != null)
		{
			if (pitem instanceof PdfArray)
			{
				List pItemList = ((PdfArray) pitem).getList();
				double a = ((PdfNumber) pItemList.get(0)).getVal();
				double b = ((PdfNumber) pItemList.get(1)).getVal();
				double c = ((PdfNumber) pItemList.get(2)).getVal();
				double d = ((PdfNumber) pItemList.get(3)).getVal();
				double e = ((PdfNumber) pItemList.get(4)).getVal();
				double f = ((PdfNumber) pItemList.get(5)).getVal();
				fontMatrix = new double[]
				{a, b, c, d, e, f};
			}
		}
		pitem = resolveObject((PdfObject) fontDict.entries.get(new PdfName("CharProcs")));
		PdfDict charprocs = null;
		if (pitem != null)
		{
			if (pitem instanceof PdfDict)
			{
				charprocs = (PdfDict) pitem;
			}
		}
		// Resources is kept only when it resolves to a dictionary; CharProcs likewise stays null
		// unless it is one.
		pitem = resolveObject(fontDict.getValue(new PdfName("Resources")));

		type3 = new PdfViewerFontType3(page);
		type3.fontBBox = fontBBOX;
		fontHeight = fontBBOX[3] - fontBBOX[1];
		type3.fontHeight = fontHeight;
		type3.fontMatrix = fontMatrix;
		type3.charProcs = charprocs;
		type3.unitScale = (float) (fontMatrix[0] / 0.001f);
		// toUnicode is read in the ToUnicode step, which must run before this for the map to be
		// passed on.
		type3.toUnicode = this.toUnicode;
		if (pitem != null && pitem instanceof PdfDict)
		{
			type3.resources = (PdfDict) pitem;
		}
		return type3;
	}

	/**
	 * Turns a Differences list into code-to-name pairs. An integer sets the current code, and each
	 * following entry is stored under it before the code advances by one. For example, [32 /space
	 * /exclam 65 /A] gives 32 to space, 33 to exclam and 65 to A. Entries before any integer start
	 * at code 0, and a null or empty list gives null rather than an empty map.
	 */
	private static HashMap toCharCodeMap(ArrayList arr)
	{
		HashMap map = null;
		int mapKey = 0;
		Object charName = null;
		if (arr != null && !arr.isEmpty())
		{
			map = new HashMap();
			for (int i = 0; i < arr.size(); i++)
			{
				charName = arr.get(i);
				if (charName instanceof PdfInteger)
				{
					mapKey = ((PdfInteger) charName).getInt();
				} else
				{
					map.put(new Integer(mapKey), charName);
					mapKey++;
				}
			}
		}
		return map;
	}


	/**
	 * Maps a PDF font name to a platform family chosen by os.name. The name is cut to the part
	 * after a subset prefix and before the first hyphen, then tested against family groups in
	 * order; the first match wins. serifs[0] ends true for every listed group and false only in
	 * the final catch-all, and callers use it to decide whether to ask the font handler.
	 */
	private static String mapStandardFontName(String pdfFamilyName, boolean[] serifs)
	{

		// The lower-cased os.name is tested with startsWith for linux and mac, and any other
		// system takes the last choice in each group.
		String OS = System.getProperty("os.name").toLowerCase();
		String platfromFontName = "";

		String actualTrimedName = null;
		String templateBuff = pdfFamilyName;
		int pos = pdfFamilyName.indexOf("+");
		if (pos > 0)
			pdfFamilyName = pdfFamilyName.substring(pos + 1);
		int pos2 = pdfFamilyName.indexOf("-");
		if (pos2 > 0)
			pdfFamilyName = pdfFamilyName.substring(0, pos2);

		// Set true up front; only the catch-all below clears it.
		serifs[0] = true;

		if (pdfFamilyName.equals("Times-BoldItalic") || pdfFamilyName.equals("Times-Italic") || pdfFamilyName.equals("Times-Bold") || pdfFamilyName.equals("Times-Roman") || pdfFamilyName.equals("Times_Roman") || pdfFamilyName.equals("Times_BoldItalic") || pdfFamilyName.equals("Times_Italic") || pdfFamilyName.equals("Times_Bold") || pdfFamilyName.equals("Times New Roman") || pdfFamilyName.toLowerCase().indexOf("times") != -1 || pdfFamilyName.toLowerCase().indexOf("timesb") != -1 || pdfFamilyName.toLowerCase().indexOf("timesbobl") != -1 || pdfFamilyName.toLowerCase().indexOf("timesit") != -1)
		{
			// The first group accepts any name whose lower-case form contains times, so it is
			// checked before every later group.
			if (OS.startsWith("linux"))
				platfromFontName = "FreeSerif";
			else if (OS.startsWith("mac"))
				platfromFontName = "Times";
			else
				platfromFontName = "Times New Roman";

		} else if ((templateBuff.startsWith("Helvetica") || templateBuff.startsWith("Helv")) && (templateBuff.toLowerCase().indexOf("narrow") != -1))
		{
			// This group tests the uncut templateBuff, so a name like Helvetica-Narrow-Bold still
			// reaches it. On the last OS choice, the bold and italic substrings pick one of four
			// variants.
			if (OS.startsWith("linux"))
				platfromFontName = "FreeSans";
			else if (OS.startsWith("mac"))
			{
				platfromFontName = "Helvetica Narrow";
			} else
			{
				if (templateBuff.toLowerCase().indexOf("bold") != -1 && templateBuff.toLowerCase().indexOf("italic") != -1)
					platfromFontName = "Arial Narrow Bold Italic";

				else if (templateBuff.toLowerCase().indexOf("bold") != -1)
					platfromFontName = "Arial Narrow Bold";

				else if (templateBuff.toLowerCase().indexOf("italic") != -1)
					platfromFontName = "Arial Narrow Italic";

				else
					platfromFontName = "Arial Narrow";
			}
		} else if (pdfFamilyName.equals("Helvetica-Oblique") || pdfFamilyName.equals("Helvetica-BoldOblique") || pdfFamilyName.equals("Helvetica-Bold") || pdfFamilyName.equals("Helvetica_Oblique") || pdfFamilyName.equals("Helvetica_BoldOblique") || pdfFamilyName.equals("Helvetica_Bold") || pdfFamilyName.equals("Helvetica") || pdfFamilyName.equals("HelveticaNeue") || pdfFamilyName.toLowerCase().indexOf("helveticab") != -1 || pdfFamilyName.toLowerCase().indexOf("helveticabobl") != -1 || pdfFamilyName.toLowerCase().indexOf("helvb") != -1 || pdfFamilyName.toLowerCase().indexOf("helvbobl") != -1)
		{
			if (OS.startsWith("linux"))
				platfromFontName = "FreeSans";
			else if (OS.startsWith("mac"))
				platfromFontName = "Helvetica";
			else
				platfromFontName = "Arial";
		} else if (pdfFamilyName.equals("Courier-BoldOblique") || pdfFamilyName.equals("Courier-Oblique") || pdfFamilyName.equals("Courier-Bold") || pdfFamilyName.equals("Courier_BoldOblique") || pdfFamilyName.equals("Courier_Oblique") || pdfFamilyName.equals("Courier_Bold") || pdfFamilyName.equals("Courier") || pdfFamilyName.toLowerCase().indexOf("courierb") != -1 || pdfFamilyName.toLowerCase().indexOf("courierbobl") != -1)
		{
			if (OS.startsWith("linux"))
				platfromFontName = "FreeMono";
			else if (OS.startsWith("mac"))
				platfromFontName = "Courier";
			else
				platfromFontName = "Courier New";
		} else if (pdfFamilyName.equals("TimesNewRomanPS") || pdfFamilyName.equals("TimesNewRomanPSMT"))
		{
			if (OS.startsWith("linux"))
				platfromFontName = "FreeSerif";
			else if (OS.startsWith("mac"))
				platfromFontName = "Times";
			else
				platfromFontName = "Times New Roman";
		} else if (pdfFamilyName.equals("CourierNewPS") || pdfFamilyName.equals("CourierNewPSMT"))
		{
			if (OS.startsWith("linux"))
				platfromFontName = "FreeMono";
			else if (OS.startsWith("mac"))
				platfromFontName = "Courier";
			else
				platfromFontName = "Courier New";
		} else if (pdfFamilyName.equals("Symbol") || pdfFamilyName.equals("SymbolPS") || pdfFamilyName.equals("SymbolMT") || pdfFamilyName.equals("SymbolPSMT"))
		{
			// Both OS branches give the same family here, as they do for ZapfDingbats below.
			if (OS.startsWith("linux"))
				platfromFontName = "Arial Unicode MS";
			else
				platfromFontName = "Arial Unicode MS";
		}else if (pdfFamilyName.equals("ArialPS") || pdfFamilyName.equals("ArialPSMT") || pdfFamilyName.equals("ArialMT"))
		{
			if (OS.startsWith("linux"))
				platfromFontName = "FreeSans";
			else
				platfromFontName = "Arial";
		} else if (pdfFamilyName.equals("ZapfDingbats"))
		{
			if (OS.startsWith("linux"))
				platfromFontName = "Arial Unicode MS";
			else
				platfromFontName = "Arial Unicode MS";
		} else
		{
			if (OS.startsWith("linux"))
				platfromFontName = "FreeSans";
			else
				platfromFontName = "Arial Unicode MS";
			// Only this catch-all reports the name as unrecognized.
			serifs[0] = false;
		}
		actualTrimedName = platfromFontName;
		return actualTrimedName;
	}

	/**
	 * Finds an installed family equal to the font's family part with spaces removed, setting
	 * equal[0] on a hit; otherwise it maps the name through mapStandardFontName. The family part
	 * is cut at the first comma, or failing that at the first hyphen, and then a subset prefix is
	 * stripped. For example, ABCDEF+Foo Sans,Bold becomes FooSans and matches an installed Foo
	 * Sans. The comparison is case-sensitive.
	 */
	private String matchInstalledFamily(String pdfFamilyName, boolean[] equal)
	{
		String familyKeyToSearch = "";
		String matchedFamily = "";

		int pos = pdfFamilyName.indexOf(",");
		if (pos > 0)
			pdfFamilyName = pdfFamilyName.substring(0, pos);
		else
		{
			pos = pdfFamilyName.indexOf("-");
			if (pos > 0)
				pdfFamilyName = pdfFamilyName.substring(0, pos);
		}

		pos = pdfFamilyName.indexOf("+");
		if (pos > 0)
			pdfFamilyName = pdfFamilyName.substring(pos + 1);

		familyKeyToSearch = pdfFamilyName.replaceAll(" ", "");
		// Fetched once per creator and reused by both name-matching methods.
		if (availableFamilies == null)
		{
			GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
			availableFamilies = ge.getAvailableFontFamilyNames();
		}

		int familiesLength = availableFamilies.length;
		int compareResult = -1;
		for (int familyItr = 0; familyItr < familiesLength; familyItr++)
		{
			String pdfFont = availableFamilies[familyItr];
			String tempFont = pdfFont.replaceAll(" ", "");
			compareResult = familyKeyToSearch.compareTo(tempFont);
			if (compareResult == 0)
			{
				matchedFamily = pdfFont;
				equal[0] = true;
				break;
			}
		}

		// equal[0] is only ever set here, never cleared, so a slot that is already true skips the
		// mapping even without a match.
		if (!equal[0])
			matchedFamily = mapStandardFontName(familyKeyToSearch, new boolean[]
					{false});
		return matchedFamily;
	}

	/**
	 * Returns a fresh copy of a built-in width table chosen by resourceName and the bold and
	 * italic flags. It also sets ascent for that family, replacing any descriptor Ascent.
	 * resourceName by then holds the mapped platform family rather than BaseFont. That name is cut
	 * at a comma or hyphen, stripped of a subset prefix and cleared of spaces before the tests.
	 * Names that no group matches get the helvetica tables.
	 */
	private int[] getStandardWidths(boolean fontWeight, boolean fontStyle)
	{
		int[] strdWidths = null;
		String name = resourceName;
		int pos = name.indexOf(",");
		if (pos > 0)
			name = name.substring(0, pos);
		else
		{
			pos = name.indexOf("-");
			if (pos > 0)
				name = name.substring(0, pos);
		}

		pos = name.indexOf("+");
		if (pos > 0)
			name = name.substring(pos + 1);

		name = name.replaceAll(" ", "");

		// Any name containing helv, in any case, matches this group.
		if (name.equalsIgnoreCase("Helvetica") || name.equalsIgnoreCase("HelveticaNeue") || name.equalsIgnoreCase("HelveticaBold") || name.toLowerCase().indexOf("helv") != -1)
		{
			if (fontWeight && !fontStyle)
			{
				strdWidths = new int[PdfViewerFontType1.helveticaBoldWidths.length];
				for (int i = 0; i < strdWidths.length; i++)
				{
					strdWidths[i] = PdfViewerFontType1.helveticaBoldWidths[i];
				}
				ascent = 718f;
			} else if (fontWeight && fontStyle)
			{
				strdWidths = new int[PdfViewerFontType1.helveticaBoldObliqueWidths.length];
				for (int i = 0; i < strdWidths.length; i++)
				{
					strdWidths[i] = PdfViewerFontType1.helveticaBoldObliqueWidths[i];
				}
				ascent = 718f;
			} else if (!fontWeight && fontStyle)
			{
				strdWidths = new int[PdfViewerFontType1.helveticaObliqueWidths.length];
				for (int i = 0; i < strdWidths.length; i++)
				{
					strdWidths[i] = PdfViewerFontType1.helveticaObliqueWidths[i];
				}
				ascent = 718f;
			} else if (!fontWeight && !fontStyle)
			{
				strdWidths = new int[PdfViewerFontType1.helveticaWidths.length];
				for (int i = 0; i < strdWidths.length; i++)
				{
					strdWidths[i] = PdfViewerFontType1.helveticaWidths[i];
				}
				ascent = 718f;
			}
		} else if (name.equalsIgnoreCase("TimesRoman") || name.equalsIgnoreCase("TimesNewRomanPS") || name.equalsIgnoreCase("TimesNewRomanPSMT") || name.equalsIgnoreCase("TimesNewRoman") || name.equalsIgnoreCase("TimesBold") || name.equalsIgnoreCase("TimesItalic") || name.toLowerCase().indexOf("times") != -1)
		{
			// Spaces are gone by now, so a multi-word family compares as a single word here.
			if (fontWeight && !fontStyle)
			{
				strdWidths = new int[PdfViewerFontType1.timesBoldWidths.length];
				for (int i = 0; i < strdWidths.length; i++)
				{
					strdWidths[i] = PdfViewerFontType1.timesBoldWidths[i];
				}
				ascent = 683f;
			} else if (fontWeight && fontStyle)
			{
				strdWidths = new int[PdfViewerFontType1.timesBoldItalicWidths.length];
				for (int i = 0; i < strdWidths.length; i++)
				{
					strdWidths[i] = PdfViewerFontType1.timesBoldItalicWidths[i];
				}
				ascent = 683f;
			} else if (!fontWeight && fontStyle)
			{
				strdWidths = new int[PdfViewerFontType1.timesItalicWidths.length];
				for (int i = 0; i < strdWidths.length; i++)
				{
					strdWidths[i] = PdfViewerFontType1.timesItalicWidths[i];
				}
				ascent = 683f;
			} else if (!fontWeight && !fontStyle)
			{
				strdWidths = new int[PdfViewerFontType1.timesWidths.length];
				for (int i = 0; i < strdWidths.length; i++)
				{
					strdWidths[i] = PdfViewerFontType1.timesWidths[i];
				}
				ascent = 683f;
			}
		} else if (name.equalsIgnoreCase("CourierNewPS") || name.equalsIgnoreCase("CourierNewPSMT") || name.equalsIgnoreCase("Courier") || name.equalsIgnoreCase("CourierNew"))
		{
			// Courier-style names get a fixed-width table of 315 entries, each 600, whatever the
			// bold and italic flags.
			strdWidths = new int[315];
			for (int i = 0; i < 315; i++)
			{
				strdWidths[i] = 600;
			}
			ascent = 629f;
		} else if (name.equalsIgnoreCase("SymbolPS") || name.equalsIgnoreCase("SymbolMT") || name.equalsIgnoreCase("SymbolPSMT"))
		{
			strdWidths = new int[PdfViewerFontType1.symbolWidths.length];
			for (int i = 0; i < strdWidths.length; i++)
			{
				strdWidths[i] = PdfViewerFontType1.symbolWidths[i];
			}
			ascent = 673f;
		} else if (name.equalsIgnoreCase("ZapfDingbats"))
		{
			strdWidths = new int[PdfViewerFontType1.zapfDingbatsWidths.length];
			for (int i = 0; i < strdWidths.length; i++)
			{
				strdWidths[i] = PdfViewerFontType1.zapfDingbatsWidths[i];
			}
			ascent = 677f;
		} else
		{
			// unknown fonts fall back to the Helvetica metrics
			if (fontWeight && !fontStyle)
			{
				strdWidths = new int[PdfViewerFontType1.helveticaBoldWidths.length];
				for (int i = 0; i < strdWidths.length; i++)
				{
					strdWidths[i] = PdfViewerFontType1.helveticaBoldWidths[i];
				}
			} else if (fontWeight && fontStyle)
			{
				strdWidths = new int[PdfViewerFontType1.helveticaBoldObliqueWidths.length];
				for (int i = 0; i < strdWidths.length; i++)
				{
					strdWidths[i] = PdfViewerFontType1.helveticaBoldObliqueWidths[i];
				}
			} else if (!fontWeight && fontStyle)
			{
				strdWidths = new int[PdfViewerFontType1.helveticaObliqueWidths.length];
				for (int i = 0; i < strdWidths.length; i++)
				{
					strdWidths[i] = PdfViewerFontType1.helveticaObliqueWidths[i];
				}
			} else
			{
				strdWidths = new int[PdfViewerFontType1.helveticaWidths.length];
				for (int i = 0; i < strdWidths.length; i++)
				{
					strdWidths[i] = PdfViewerFontType1.helveticaWidths[i];
				}
			}
			ascent = 718f;
		}
		return strdWidths;
	}

	/**
	 * Decodes a stream in place according to its Filter entry, which is read without resolving.
	 * Each filter name, long or abbreviated, becomes a code: 1 Flate, 2 ASCII85, 3 LZW, 4
	 * RunLength, 5 ASCIIHex and 0 for anything else. applyFilterCodes then runs the codes in
	 * order. For example, [/ASCII85Decode /FlateDecode] gives {2, 1}, while [/DCTDecode
	 * /FlateDecode] gives {0, 1} and nothing is decoded. Without a Filter the stream is left as it
	 * is.
	 */
	private void applyFilters(PdfStream stream) throws IOException, PdfException
	{

		PdfObject object = (PdfObject) stream.streamDict.entries.get(new PdfName("Filter"));

		if (object != null)
		{
			PdfObject filterObject = object;
			// A single unknown name keeps this default of {0}, so such a stream stays undecoded.
			int[] codes =
			{0};
			if (filterObject instanceof PdfName)
			{
				String encodingName = ((PdfName) filterObject).getString();
				if (encodingName.equals("FlateDecode") || encodingName.equals("Fl"))
				{
					codes = new int[]
					{1};
				} else if (encodingName.equals("ASCII85Decode") || encodingName.equals("A85"))
				{
					codes = new int[]
					{2};
				} else if (encodingName.equals("LZWDecode") || encodingName.equals("LZW"))
				{
					codes = new int[]
					{3};
				} else if (encodingName.equals("RunLengthDecode") || encodingName.equals("RL"))
				{
					codes = new int[]
					{4};
				} else if (encodingName.equals("ASCIIHexDecode") || encodingName.equals("AHx"))
				{
					codes = new int[]
					{5};
				}
			} else if (filterObject instanceof PdfArray)
			{
				PdfArray pdfarray = (PdfArray) filterObject;
				List list = pdfarray.getList();
				codes = new int[list.size()];
				for (int i = 0; i < list.size(); i++)
				{
					// Every array element must be a PdfName, or this cast fails.
					String encodingName = ((PdfName) list.get(i)).getString();
					if (encodingName.equals("FlateDecode") || encodingName.equals("Fl"))
					{
						codes[i] = 1;
					} else if (encodingName.equals("LZWDecode") || encodingName.equals("LZW"))
					{
						codes[i] = 3;
					} else if (encodingName.equals("RunLengthDecode") || encodingName.equals("RL"))
					{
						codes[i] = 4;
					} else if (encodingName.equals("ASCII85Decode") || encodingName.equals("A85"))
					{
						codes[i] = 2;
					} else if (encodingName.equals("ASCIIHexDecode") || encodingName.equals("AHx"))
					{
						codes[i] = 5;
					} else
					{
						codes[i] = 0;
					}
				}
			}
			int[] filters = codes;
			applyFilterCodes(filters, stream);
		}
	}

	/**
	 * Maps a Filter value to decode codes using the same table as applyFilters, without touching a
	 * stream. A value that is neither a name nor an array gives {0}, and so does null, since
	 * instanceof is false for it.
	 */
	private static int[] parseFilterCodes(Object object) throws IOException, PdfException
	{
		int[] codes =
		{0};
		if (object instanceof PdfName)
		{
			String encodingName = ((PdfName) object).getString();
			if (encodingName.equals("FlateDecode") || encodingName.equals("Fl"))
			{
				codes = new int[]
				{1};
			} else if (encodingName.equals("ASCII85Decode") || encodingName.equals("A85"))
			{
				codes = new int[]
				{2};
			} else if (encodingName.equals("LZWDecode") || encodingName.equals("LZW"))
			{
				codes = new int[]
				{3};
			} else if (encodingName.equals("RunLengthDecode") || encodingName.equals("RL"))
			{
				codes = new int[]
				{4};
			} else if (encodingName.equals("ASCIIHexDecode") || encodingName.equals("AHx"))
			{
				codes = new int[]
				{5};
			}
		} else if (object instanceof PdfArray)
		{
			PdfArray pdfarray = (PdfArray) object;
			List list = pdfarray.getList();
			codes = new int[list.size()];
			for (int i = 0; i < list.size(); i++)
			{
				String encodingName = ((PdfName) list.get(i)).getString();
				if (encodingName.equals("FlateDecode") || encodingName.equals("Fl"))
				{
					codes[i] = 1;
				} else if (encodingName.equals("LZWDecode") || encodingName.equals("LZW"))
				{
					codes[i] = 3;
				} else if (encodingName.equals("RunLengthDecode") || encodingName.equals("RL"))
				{
					codes[i] = 4;
				} else if (encodingName.equals("ASCII85Decode") || encodingName.equals("A85"))
				{
					codes[i] = 2;
				} else if (encodingName.equals("ASCIIHexDecode") || encodingName.equals("AHx"))
				{
					codes[i] = 5;
				} else
				{
					codes[i] = 0;
				}
			}
		}
		return codes;
	}

	/** Applies the decode filters in order; code 0 (unsupported filter) stops the chain. */
	private static void applyFilterCodes(int[] filters, PdfStream stream) throws IOException, PdfException
	{
		// Each step replaces the stream's buffer, so the next code decodes the previous result;
		// {2, 1} runs ASCII85 first and Flate on its output. Codes above 5 are passed over.
		for (int i = 0; i < filters.length; i++)
		{
			switch (filters[i])
			{
			case 0:
				return;
			case 1:
				PdfFlateFilter.decompress(stream);
				break;
			case 2:
				ByteBuffer buffer = PdfAscii85Filter.decode(stream.getBuffer());
				stream.setBuffer(buffer);
				break;
			case 4:
				ByteBuffer decodedByte = PdfRunLengthFilter.decode(stream.streamBuffer);
				stream.setBuffer(decodedByte);
				break;
			case 3:
				stream.setBuffer(PdfLZWFilter.decode(stream.getBuffer()));
				break;
			case 5:
				ByteBuffer asciiBuffer = PdfAsciiHexFilter.decode(stream.getBuffer());
				stream.setBuffer(asciiBuffer);
				break;
			default:
				break;
			}
		}
	}

	/** Copies into a new array of the given length; slots without a source value hold Integer.MIN_VALUE. */
	private static int[] resizeArray(int[] sourceArray, int newLength)
	{

		// For example, source {5, 6} resized to 4 gives {5, 6, MIN_VALUE, MIN_VALUE}, and resized
		// to 1 gives {5}. A length of 0 gives an empty array, which is how widthRun is cleared.
		int[] destinationArray = new int[newLength];
		int i = 0;

		for (i = 0; i < newLength; i++)
		{

			destinationArray[i] = Integer.MIN_VALUE;
		}

		// Each of the three branches copies the smaller of the two lengths.
		if (sourceArray.length > newLength)
		{
			for (i = 0; i < newLength; i++)
			{
				destinationArray[i] = sourceArray[i];
			}

		} else if (sourceArray.length < newLength)
		{
			for (i = 0; i < sourceArray.length; i++)
			{
				destinationArray[i] = sourceArray[i];
			}

		} else
		{
			for (i = 0; i < newLength; i++)
			{
				destinationArray[i] = sourceArray[i];
			}
		}
		return destinationArray;
	}

	/** CIDs are two-byte codes, so a valid CID lies in 0..65535. */
	private static boolean isValidCid(int cid)
	{
		return cid >= 0 && cid <= 0xFFFF;
	}

	private PdfObject resolveObject(PdfObject obj) throws IOException, PdfException
	{
		// Every lookup goes through the document's reader, so indirect references become their
		// objects; the page's originDoc supplies the reader.
		return page.originDoc.reader.resolve(obj);
	}

	/**
	 * Checks FontFile, FontFile2 and FontFile3 in that order, and decodes only the first entry
	 * that is present and not PdfNull, using PdfFilter.decompress. Slot 0 of the result array
	 * becomes true when any of the three keys is present at all, even if decoding failed. Slot 1
	 * becomes true only when FontName has a six-character prefix before + that upper-casing leaves
	 * unchanged, such as ABCDEF+Foo. A PdfException while decoding gives a null result.
	 */
	private byte[] extractFontFile(PdfDict fontDesc, boolean[] alternateFont) throws IOException, PdfException
	{
		if (fontDesc == null)
		{
			alternateFont[0] = false;
			alternateFont[1] = false;
			return null;
		}
		ByteBuffer finalBuffer = null;
		PdfObject streamObj1, streamObj2, streamObj3;
		streamObj1 = (PdfObject) fontDesc.entries.get(new PdfName("FontFile"));
		streamObj2 = (PdfObject) fontDesc.entries.get(new PdfName("FontFile2"));
		streamObj3 = (PdfObject) fontDesc.entries.get(new PdfName("FontFile3"));
		try
		{
			if ((streamObj1 != null) && (!(streamObj1 instanceof PdfNull)))
			{
				PdfObject resolved = resolveObject(streamObj1);
				if (resolved instanceof PdfStream)
				{
					PdfStream stm = (PdfStream) resolved;
					PdfFilter.decompress(stm);
					finalBuffer = stm.streamBuffer;
				}
			} else if ((streamObj2 != null) && (!(streamObj2 instanceof PdfNull)))
			{
				PdfObject resolved = resolveObject(streamObj2);
				if (resolved instanceof PdfStream)
				{
					PdfStream stm = (PdfStream) resolved;
					PdfFilter.decompress(stm);
					finalBuffer = stm.streamBuffer;
				}
			} else if ((streamObj3 != null) && !(streamObj3 instanceof PdfNull))
			{
				PdfObject resolved = resolveObject(streamObj3);
				if (resolved instanceof PdfStream)
				{
					PdfStream stm = (PdfStream) resolved;
					PdfFilter.decompress(stm);
					finalBuffer = stm.streamBuffer;
				}
			}
		} catch (PdfException err)
		{
			finalBuffer = null;
		}
		if (streamObj1 != null || streamObj2 != null || streamObj3 != null)
		{
			alternateFont[0] = true;
			PdfName fontName = null;

			// With no FontName, slot 1 keeps the value it was passed in with.
			fontName = (PdfName) resolveObject(fontDesc.getValue(new PdfName("FontName")));

			if (fontName != null)
			{
				String fName = fontName.getString();
				int plus = fName.indexOf('+');
				String prefix = "";
				if (plus != -1)
					prefix = fName.substring(0, plus);
				if ((plus == 6) && (prefix.equals(prefix.toUpperCase())))
				{
					alternateFont[1] = true;
				} else
					alternateFont[1] = false;
			}
		} else
		{
			alternateFont[0] = false;
			alternateFont[1] = false;
		}

		byte[] byteArray = null;
		if (finalBuffer != null)
		{
			byteArray = new byte[finalBuffer.capacity()];
			finalBuffer.position(0);
			finalBuffer.get(byteArray, 0, finalBuffer.limit());
		}
		return byteArray;
	}

	/**
	 * Does the same installed-family search as matchInstalledFamily, then replaces an empty
	 * result, or an installed family named Symbol, with a fixed family chosen by os.name. For
	 * example, ABCDEF+Foo-Bold is cut at the hyphen to ABCDEF+Foo and then stripped to Foo, which
	 * is looked up among installed families. With no match, Foo goes through mapStandardFontName's
	 * catch-all and equal[0] stays false.
	 */
	private String findInstalledFontName(String pdfFamilyName, boolean[] equal)
	{
		String familyKeyToSearch = "";
		String matchedFamily = "";
		int pos = pdfFamilyName.indexOf(",");
		if (pos > 0)
			pdfFamilyName = pdfFamilyName.substring(0, pos);
		else
		{
			pos = pdfFamilyName.indexOf("-");
			if (pos > 0)
				pdfFamilyName = pdfFamilyName.substring(0, pos);
		}

		pos = pdfFamilyName.indexOf("+");
		if (pos > 0)
			pdfFamilyName = pdfFamilyName.substring(pos + 1);

		familyKeyToSearch = pdfFamilyName.replaceAll(" ", "");

		if (availableFamilies == null)
		{
			GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
			availableFamilies = ge.getAvailableFontFamilyNames();
		}

		int familiesLength = availableFamilies.length;
		int compareResult = -1;
		for (int familyItr = 0; familyItr < familiesLength; familyItr++)
		{
			String pdfFont = availableFamilies[familyItr];
			String tempFont = pdfFont.replaceAll(" ", "");
			// The comparison is exact and case-sensitive after spaces are removed from both sides.
			compareResult = familyKeyToSearch.compareTo(tempFont);
			if (compareResult == 0)
			{
				matchedFamily = pdfFont;
				equal[0] = true;
				break;
			}
		}
		if (!equal[0])
			matchedFamily = mapStandardFontName(familyKeyToSearch, new boolean[]
					{false});

		String pdfAlsoFromList = pdfFamilyName;
		pos = pdfAlsoFromList.indexOf("+");
		if (pos > 0)
			pdfAlsoFromList = pdfAlsoFromList.substring(pos + 1);

		pos = pdfAlsoFromList.indexOf("-");
		if (pos > 0)
			pdfAlsoFromList = pdfAlsoFromList.substring(0, pos);

		// An installed match named Symbol is swapped for the fixed family, just like an empty
		// result.
		if (matchedFamily.equals("") || matchedFamily.equals("Symbol"))
		{
			String OS = System.getProperty("os.name").toLowerCase();
			if (OS.startsWith("linux"))
				matchedFamily = "FreeSans";
			else
				matchedFamily = "Arial Unicode MS";
		}
		return matchedFamily;
	}
}
