/*
 * Expands placeholder tokens in text for a PDF document, and splits styled markup into segments
 * that each carry an optional font. expandPlaceholders walks each placeholder match and resolves
 * it through formatDate or resolveProperty, and asks a custom handler when the result is empty.
 * expandPlaceholdersForPage sets the shared static pageOverride around that call so page-related
 * names resolve against a chosen page. parseMarkup stores tag attributes in static style fields
 * through setOption; those values persist from one tag and one call to the next, and each tag gets
 * its own PdfFont built from them.
 */
package com.brinemex.pdfone;

import com.brinemex.pdfone.fonts.PdfFont;

import java.awt.Color;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class PlaceholderExpander
{
	/**
	 * Both patterns are compiled once and match case-insensitively, so placeholder and tag names
	 * are recognised in any letter case.
	 */
	private static final Pattern placeholderPattern = Pattern.compile(PdfRect.decodeString(""), Pattern.CASE_INSENSITIVE);
	private static final Pattern markupPattern = Pattern.compile(PdfObject.decodeString(""), Pattern.CASE_INSENSITIVE);
	/**
	 * Style state filled by setOption and read by parseMarkup; nothing in this class resets it, so
	 * an attribute set by one tag carries into later tags and later calls.
	 */
	private static String fontName = "";
	/**
	 * Six hex digits read as red, green and blue pairs; the default gives zero for all three.
	 */
	private static String colorHex = "000000";
	private static String fontSize = "";
	private static String fontStyle ="";
	// Page used for page placeholders instead of the current page; 0 means none
	private static int pageOverride = 0;

	static String expandPlaceholders(String placeholderString, PdfStdDocument srcDoc, PdfCustomPlaceholderHandler customPlaceholderHandler) throws IOException, PdfException
	{
		StringBuffer sb = new StringBuffer();
		String padding = "";
		String replacement = "";
		Matcher m = placeholderPattern.matcher(placeholderString);

		for ( ; m.find() ; )
		{
			// Group 2 holds the placeholder name, group 1 an optional prefix and group 5 the date
			// format parameter.
			String placeholder = m.group(2);

			if (placeholder.equalsIgnoreCase(PdfRect.decodeString("")))
			{
				replacement = formatDate(placeholder, m.group(5), srcDoc);
			}
			else
			{
				replacement = resolveProperty(placeholder, srcDoc);
			}

			// Only an empty string reaches the handler; names resolveProperty does not recognise
			// return empty, while a known name whose source is missing returns null and skips the
			// handler.
			if (customPlaceholderHandler != null && replacement != null && replacement.equals(""))
			{
				// The handler receives pageTree.pageCnt even when a page override is active.
				replacement = customPlaceholderHandler.onCustomPlaceHolder(placeholder, (PdfDocument) srcDoc, srcDoc.pageTree.pageCnt);
			}

			if (replacement == null)
			{
				replacement = "";
			}

			if (m.group(1) == null || m.group(1).equals(""))
			{
				// The padded branches below hand their text to appendReplacement without this
				// rewrite.
				replacement = replacement.replaceAll(PdfObject.decodeString(""), PdfRect.decodeString(""));

				m.appendReplacement(sb, replacement);
			}
			else
			{
				if (isEmpty(m.group(1)))
				{
					padding = tildePadding(m.group(1));

					StringBuffer sb1 = new StringBuffer();

					m.appendReplacement(sb, sb1.append(padding).append(replacement).toString());
				}
				else
				{
					padding = tildePadding(m.group(1));

					// The placeholder is kept unexpanded and only its prefix changes: with a
					// three-character prefix the output is "~~" followed by the match text after
					// those three characters.
					m.appendReplacement(sb, new StringBuffer().insert(0, padding).append(substringFrom(m.group(0), m.group(1).length())).toString());
				}
			}

		}

		// Copies the text after the last match, or the whole input when nothing matched.
		m.appendTail(sb);

		return sb.toString();
	}

	static boolean containsMarkup(String placeholderString)
	{
		Matcher m = markupPattern.matcher(placeholderString);

		return m.find() ? true : false;
	}

	private static boolean isEmpty(String s)
	{
		// True only for a zero-length string.
		return (s.length() - 1 < 0) ? true : false;
	}

	/**
	 * Returns the characters from startIndex to the end, or an empty string when startIndex is at
	 * or past the length.
	 */
	private static String substringFrom(String s, int startIndex)
	{
		StringBuffer sb = new StringBuffer();
		int strLen = s.length();

		for(; startIndex < strLen; startIndex++)
		{
			sb = sb.append(s.charAt(startIndex));
		}

		return sb.toString();
	}

	static String resolveProperty(String placeholder, PdfStdDocument neededDoc) throws PdfException, IOException
	{
		String replacement = null;
		// The default page is pageTree.pageCnt; a non-zero pageOverride from
		// expandPlaceholdersForPage replaces it.
		int currentPageIndex = neededDoc.pageTree.pageCnt;

		if (pageOverride != 0)
		{
			currentPageIndex = pageOverride;
		}

		if ( placeholder.equalsIgnoreCase(PdfObject.decodeString("")) || 
				placeholder.trim().equalsIgnoreCase(PdfRect.decodeString("")))
		{
			replacement = new Integer(currentPageIndex).toString();

		}
		else if (placeholder.equalsIgnoreCase(PdfObject.decodeString("")))
		{
			replacement = new Integer(neededDoc.getPageCount()).toString();
		}
		else if (placeholder.equalsIgnoreCase(PdfRect.decodeString("")))
		{
			replacement = String.valueOf( neededDoc.getPage(currentPageIndex).getWidth());
		}
		else if (placeholder.equalsIgnoreCase(PdfObject.decodeString("")))
		{
			replacement = String.valueOf( neededDoc.getPage(currentPageIndex).getHeight());
		}
		else if (placeholder.equalsIgnoreCase(""))
		{
			PdfString v;

			// Returns the matching info dictionary string, or null when the entry is absent.
			if ((v=(PdfString) neededDoc.infoDict.getMap().get(new PdfName("")))==null)
			{
				return null;
			}
			else
			{
				return (v).getString();
			}
		}
		else if(placeholder.equalsIgnoreCase(PdfRect.decodeString("")) || placeholder.equalsIgnoreCase(PdfObject.decodeString("")) || placeholder.equalsIgnoreCase(PdfRect.decodeString("")))
		{
			File outFile = null;

			// Mode 1 takes the path from the writer and mode 2 from the reader's output path; any
			// other mode, or a missing writer or reader, leaves outFile null and the method
			// returns null.
			if (neededDoc.mode == 1 && neededDoc.writer != null)
			{
				outFile = neededDoc.writer.getOutputFile();
			}
			else if (neededDoc.mode == 2 && neededDoc.reader != null)
			{
				outFile = new File(neededDoc.reader.getOutFilePath() );
			}

			if (outFile != null)
			{
				if(placeholder.equalsIgnoreCase(PdfObject.decodeString("")))
				{
					replacement = outFile.getName();
				}
				else if(placeholder.equalsIgnoreCase(PdfRect.decodeString("")))
				{
					replacement = PdfString.escape( outFile.getPath() );
				}
				else if(placeholder.equalsIgnoreCase(PdfObject.decodeString("")) && outFile.getParentFile() != null)
				{
					replacement = PdfString.escape( outFile.getParentFile().getPath() );
				}
			}

			else
			{
				return replacement;
			}

		}
		else if(placeholder.equalsIgnoreCase(PdfRect.decodeString("")) || placeholder.equalsIgnoreCase(PdfObject.decodeString("")))
		{
			File inFile = null;

			// The reader is dereferenced without a check, so this branch requires a document that
			// has one.
			inFile = neededDoc.reader.inputFile;

			if(placeholder.equalsIgnoreCase(PdfRect.decodeString("")))
			{
				if(inFile != null)
				{
					String inFileName = inFile.getName();

					if (inFileName != null && inFileName.indexOf('.') >= 0)
					{
						// Cuts at the first dot, so "report.v2.pdf" becomes "report".
						inFileName = inFileName.substring(0, inFileName.indexOf('.'));
					}

					replacement = inFileName;
				}

				else
				{
					return replacement;
				}
			}
			else if(placeholder.equalsIgnoreCase(PdfObject.decodeString("")))
			{
				if(inFile != null)
				{
					inFile = inFile.getAbsoluteFile();

					if(inFile != null)
					{
						replacement = inFile.getParentFile().getAbsolutePath();
					}
				}
				else
				{
					return replacement;
				}
			}
		}
		else if(placeholder.equalsIgnoreCase(PdfRect.decodeString("")) || placeholder.equalsIgnoreCase(PdfObject.decodeString("")))
		{
			File outFile = new File(neededDoc.reader.getOutFilePath());

			if(placeholder.equalsIgnoreCase(PdfRect.decodeString("")))
			{
				String outFileName = outFile.getName();

				if (outFileName != null && outFileName.indexOf('.') >= 0)
				{
					outFileName = outFileName.substring(0, outFileName.indexOf('.'));
				}

				replacement = outFileName;
			}
			else
			{
				replacement = outFile.getAbsoluteFile().getParentFile().getAbsolutePath();
			}
		}
		else
		{
			// Unrecognised names return an empty string so that expandPlaceholders offers them to
			// the custom handler.
			return "";
		}

		return replacement;
	}

	static boolean containsPlaceholder(String placeholderString)
	{
		Matcher m = placeholderPattern.matcher(placeholderString);

		return m.find() ? true : false;
	}

	/**
	 * Maps one of four decoded attribute names to its style field; any other key is ignored.
	 */
	private static void setOption(String k, String v)
	{
		if (k.equalsIgnoreCase(PdfRect.decodeString("")))
		{
			fontName = v;
		}
		else if (k.equalsIgnoreCase(PdfObject.decodeString("")))
		{
			colorHex = v;
		}
		else if (k.equalsIgnoreCase(PdfRect.decodeString("")))
		{
			fontSize = v;
		}
		else if (k.equalsIgnoreCase(PdfObject.decodeString("")))
		{
			fontStyle = v;
		}
	}

	private static String formatDate(String placeholder, String paramString, PdfStdDocument srcDoc)
	{
		SimpleDateFormat sdf = null;
		Calendar cal = Calendar.getInstance();

		// A non-empty parameter becomes the date pattern; an invalid pattern makes
		// SimpleDateFormat throw IllegalArgumentException. Without one, the default locale pattern
		// is used. The current time is always what gets formatted.
		if (paramString != null && !paramString.equals(""))
		{
			sdf = new SimpleDateFormat(paramString);
		}
		else
		{
			sdf = new SimpleDateFormat();
		}

		return sdf.format(cal.getTime());
	}

	static String expandPlaceholdersForPage(String placeholderString, PdfStdDocument srcDoc, int pageNum, PdfCustomPlaceholderHandler customPlaceholderHandler) throws IOException, PdfException
	{
		// Passing 0 keeps the document's current page, since 0 means no override.
		pageOverride = pageNum;

		String replacement = expandPlaceholders(placeholderString, srcDoc, customPlaceholderHandler);

		// Clears the override so later plain expandPlaceholders calls use the current page again.
		pageOverride = 0;

		return replacement;
	}

	/**
	 * Returns Object[]{text, font} pairs that alternate: the text before each tag with a null
	 * font, then the tag body with its font; the list always ends with the tail segment, so a
	 * string with no tags yields one unstyled entry.
	 */
	static ArrayList parseMarkup(String markup) throws IOException, PdfException
	{
		Matcher m = markupPattern.matcher(markup);
		ArrayList segments = new ArrayList();

		for ( ; m.find() ; )
		{
			String k1 = null;
			String v1 = null;

			// Each markup tag carries up to four attribute name/value pairs
			if (m.group(3) != null && m.group(6) != null && !m.group(3).equals("") && !m.group(6).equals(""))
			{
				k1 = m.group(3);
				v1 = m.group(6);

				setOption(k1, v1);
			}

			if (m.group(9) != null && m.group(12) != null && !m.group(9).equals("") && !m.group(12).equals(""))
			{
				k1 = m.group(9);
				v1 = m.group(12);

				setOption(k1, v1);
			}

			if (m.group(15) != null && m.group(18) != null && !m.group(15).equals("") && !m.group(18).equals(""))
			{
				k1 = m.group(15);
				v1 = m.group(18);

				setOption(k1, v1);
			}

			if (m.group(21) != null && m.group(24) != null && !m.group(21).equals("") && !m.group(24).equals(""))
			{
				k1 = m.group(21);
				v1 = m.group(24);

				setOption(k1, v1);
			}

			StringBuffer sb = new StringBuffer();

			// Appending an empty replacement leaves sb holding just the text between the previous
			// tag and this one.
			m.appendReplacement(sb, "");
			Object[] unstyledPart = new Object[]{sb.toString(), null};
			segments.add(unstyledPart);

			PdfFont font;

			int v1Size = 10;

			if (fontSize != null && !fontSize.equals(""))
			{
				// A non-numeric size throws NumberFormatException; without a size the font
				// defaults to 10.
				v1Size = Integer.valueOf(fontSize).intValue();
			}

			int isBold = 0;

			// Only the one decoded style value turns bold on; any other value gives a regular
			// font.
			if ( fontStyle.equalsIgnoreCase(PdfRect.decodeString("")) )
			{
				isBold = 1;
			}
			else
			{
				isBold = 0;
			}

			font = PdfFont.create(fontName, v1Size, isBold);

			int colR;
			int colG;
			int colB;
			StringBuffer colorHex1 = new StringBuffer(colorHex);
			// For "FF8000" the three pairs give red 255, green 128 and blue 0; a value shorter
			// than six characters throws.
			colR = Integer.valueOf((String) colorHex1.subSequence(0,2), 16).intValue();
			colG = Integer.valueOf((String) colorHex1.subSequence(2,4), 16).intValue();
			colB = Integer.valueOf((String) colorHex1.subSequence(4,6), 16).intValue();

			font.setColor(new Color(colR, colG, colB));

			// Group 26 is the text enclosed by the tag.
			Object[] styledPart = new Object[]{m.group(26), font};
			segments.add(styledPart);
		}

		StringBuffer sb1 = new StringBuffer();

		m.appendTail(sb1);
		Object[] unstyledPart = new Object[]{sb1.toString(), null};
		segments.add(unstyledPart);

		return segments;
	}

	// One '~' for every character of the prefix except the last
	private static String tildePadding(String paramString)
	{
		StringBuffer sb = new StringBuffer();
		double lenMinusOne = paramString.length() - 1;
		int i = 0;

		for(; i < lenMinusOne; i++)
		{
			sb = sb.append('~');
		}

		return sb.toString();
	}
}
