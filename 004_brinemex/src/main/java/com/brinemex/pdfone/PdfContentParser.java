/*
 * Parses PDF-style object syntax from decoded text into PdfObject trees by matching one compiled
 * token pattern and branching on which capture group matched. readInlineImage decodes a byte array
 * to characters and hands it to parseObject. parseObject recurses for array and dictionary members
 * and returns ContentToken markers for closing delimiters and the stream keyword. The matcher and
 * matchOffset are instance fields shared across the recursion: each nested call replaces
 * tokenMatcher, and callers resume scanning from its end, plus matchOffset after a string. Because
 * of this shared state, calls on one instance must not overlap.
 */
package com.brinemex.pdfone;

import com.brinemex.pdfone.filters.PdfFilter;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class PdfContentParser
{

	Pattern hexStringPattern;
	Pattern tokenPattern;
	Pattern endKeywordPattern;
	Pattern endStreamPattern;
	String whitespaceRegex;
	/**
	 * Extra characters to skip past the last token match; parseString sets it to the string's
	 * length minus one, and parseObject clears a positive value after its next find.
	 */
	int matchOffset;
	String prefix	= "";
	String tail;
	String delimiter;
	/**
	 * Replaced by every parseObject call, so after a nested call it holds the innermost match.
	 */
	Matcher tokenMatcher;

	/**
	 * Finds the end of a string whose opening '<' or '(' is at start, parses the covered text, and
	 * records in matchOffset how far past the opening character the string reaches.
	 */
	private PdfString parseString(
			CharBuffer content, int start) throws IOException, PdfException
	{
		CharBuffer charBuffer = null;
		char ch = content.get(start);
		if (ch == '<')
		{
			Matcher hsMatcher	= hexStringPattern.matcher(content);
			// The hex form ends at the end of group 3; no match, or a match without group 3, means
			// the string is malformed.
			if (!hsMatcher.find(start) || hsMatcher.group(3) == null)
				throw new PdfBadFileException(
					PdfMessages.getString(
						PdfGraphicsState.m("")));
			charBuffer	=
			CharBuffer.wrap(content.subSequence(start, hsMatcher.end(3)));
			matchOffset	= charBuffer.length() - 1;
		}
		else if (ch == '(')
		{
			int i 				= 0;
			// Counts unmatched parentheses, starting at 1 for the opening one; the loop ends when
			// it returns to 0.
			int	level			= 1;
			int startOfString	= start;
			start++;
			do
			{
				try
				{
					i = start;
					// A backslash before \, ( or ) moves start onto the escaped character, so the
					// start++ below steps over it without changing level; any other escape only
					// skips the backslash.
					if ((ch = content.get(i)) == '\\')
					{
						// Skip the escaped character
						if (content.get(i + 1) == '\\' ||
								content.get(i + 1) == '(' ||
								content.get(i + 1) == ')')
							start = i + 1;
					}
					else if (ch == '(')
						level++;
					else if (ch == ')')
						level--;
					start++;
				}
				catch (IndexOutOfBoundsException e)
				{
					// Running off the end of the buffer before the parentheses balance means the
					// string is unterminated.
					throw new PdfBadFileException(
						PdfMessages.getString(
						PdfFilter.m("")));
				}
			}
			while (level > 0);
			// For "(ab)" at index 10, the loop stops with start at 14, so the slice is 10..14 and
			// matchOffset becomes 3; the caller, whose match ended at 11, resumes at 14.
			charBuffer		= CharBuffer.wrap(content.subSequence(
								startOfString, start));
			matchOffset		= charBuffer.length() - 1;
		}
		return new PdfString().parse(charBuffer);
	}

	/**
	 * Checks whether a char in a page's content stream is inside a comment <br>
	 *
	 *
	 * @param content is the complete page content
	 * @param start is the index of the char to be checked
	 *
	 * @return <code> true</code> if the char is inside a comment
	 * 		   <code> false</code> otherwise
	 */
	private synchronized boolean isInsideComment(
	CharBuffer content, int start)
	{
		int ch;
		// Scans backwards from start to the previous CR, LF or buffer start; a '%' anywhere in
		// that stretch counts as a comment.
		while (start >= 0 && (ch = content.charAt(start)) != '\n'
				&& ch != '\r')
		{
			if (ch == '%')
				return true;
			start--;
		}
		return false;
	}

	public PdfContentParser()
	{
		// The group numbers that parseObject tests depend on the order of these pattern pieces, so
		// reordering them changes which branch a token takes.
		whitespaceRegex			= PdfGraphicsState.m("") + prefix
			+ PdfFilter.m("");
		tail					= "";
		delimiter				= "";
		tokenPattern 			= Pattern.compile(whitespaceRegex +
			PdfGraphicsState.m("") + '[' +
			PdfFilter.m("") + whitespaceRegex + PdfGraphicsState.m("") + whitespaceRegex + PdfFilter.m("") +
			']' + PdfGraphicsState.m("") + whitespaceRegex + PdfFilter.m("") + whitespaceRegex +
			PdfGraphicsState.m("") + "" + PdfFilter.m("") + "" +
			PdfGraphicsState.m("") + whitespaceRegex + PdfFilter.m("") + whitespaceRegex +
			PdfGraphicsState.m("") + "" + PdfFilter.m("") + whitespaceRegex +
			PdfGraphicsState.m("") + whitespaceRegex + PdfFilter.m("") +
			PdfGraphicsState.m("") + PdfFilter.m("") + whitespaceRegex +
			PdfGraphicsState.m("") + whitespaceRegex + PdfFilter.m("") + whitespaceRegex +
			PdfGraphicsState.m("") + whitespaceRegex + PdfFilter.m("") +
			whitespaceRegex + PdfGraphicsState.m("") + whitespaceRegex +
			PdfFilter.m("") + whitespaceRegex +
			PdfGraphicsState.m("") + whitespaceRegex + PdfFilter.m("") +
			whitespaceRegex + PdfGraphicsState.m("") + whitespaceRegex + PdfFilter.m("") +
			PdfGraphicsState.m("") +
			whitespaceRegex + PdfFilter.m("") + whitespaceRegex + PdfGraphicsState.m("") + "" +
			PdfFilter.m("") + whitespaceRegex + PdfGraphicsState.m("") + tail +
			PdfFilter.m("") + PdfGraphicsState.m("") +
			PdfFilter.m("") + whitespaceRegex + PdfGraphicsState.m("") + "" +
			PdfFilter.m("") + whitespaceRegex,
			Pattern.CASE_INSENSITIVE);
		hexStringPattern 		= Pattern.compile(
			PdfGraphicsState.m("") + whitespaceRegex);

		endKeywordPattern		= Pattern.compile(whitespaceRegex + PdfFilter.m(""),
			Pattern.CASE_INSENSITIVE);

		// Group 1 of this pattern marks where stream data ends.
		endStreamPattern		= Pattern.compile(
			PdfGraphicsState.m("") + delimiter + whitespaceRegex + PdfFilter.m(""),
				Pattern.CASE_INSENSITIVE);
	}

	public PdfObject readInlineImage(byte[] inlineImageBytes) throws IOException, PdfException
	{
		// Null input gives null; otherwise the bytes are decoded with a fixed charset and one
		// object is parsed from index 2.
		if (inlineImageBytes == null)
			return null;
		ByteBuffer byteBuffer	= ByteBuffer.wrap(inlineImageBytes);
		CharBuffer content 		= Charset.forName(
			PdfGraphicsState.m("")).decode(byteBuffer);
		return parseObject(byteBuffer, content, 2);
	}

	private PdfObject parseObject(ByteBuffer byteBuffer, CharBuffer content,
			int start) throws IOException, PdfException
	{
		// Each call stores its own matcher here, replacing the caller's; the caller reads
		// positions from it after this call returns.
		tokenMatcher			= tokenPattern.matcher(content);

		// No token anywhere from start onward is an error.
		if (tokenMatcher.find(start) == false) {
			throw new PdfBadFileException(
					PdfMessages.getString(
					PdfFilter.m("")));
		}

		// The caller has already added a positive offset to start, so it is cleared once this find
		// has used it.
		if (matchOffset > 0)
			matchOffset = 0;

		// Groups are tested in order and the first non-null one decides the object type.
		if (tokenMatcher.group(1) != null)
		{
			ArrayList al 	= new ArrayList();
			boolean endOfArray	= false;
			PdfObject po	= null;
			while (!endOfArray)
			{
				po			= null;
				// Resumes after the last nested match, because the previous parseObject call left
				// its matcher in tokenMatcher.
				po			= parseObject(byteBuffer, content,
					tokenMatcher.end() + matchOffset);

				if (po == null)
					throw new PdfException(
							PdfMessages.getString(
							PdfFilter.m("")));

				if (po instanceof ContentToken)
				{
					// Any marker other than END_OF_ARRAY inside an array is an error.
					if (((ContentToken) po).code != ContentToken.END_OF_ARRAY)
						throw new PdfBadFileException(PdfMessages.getString(
						PdfGraphicsState.m("")));
					endOfArray = true;
					break;
				}

				al.add(po);
			}
			return new PdfArray(al);
		}
		else if (tokenMatcher.group(2) != null)
				return new ContentToken(this, ContentToken.END_OF_ARRAY);
		else if (tokenMatcher.group(3) != null) {
			// Groups 4 and 5 choose between the two shared boolean constants.
			if (tokenMatcher.group(4) != null)
				return PdfBoolean.TRUE;
			else if (tokenMatcher.group(5) != null)
				return PdfBoolean.FALSE;
		}
		else if (tokenMatcher.group(6) != null)
		{
			HashMap hm 	= new HashMap();
			boolean endOfDict	= false;
			PdfObject po = null;

			while (!endOfDict)
			{
				PdfObject keypo = null;

				po			= null;
				po			= parseObject(byteBuffer, content,
					tokenMatcher.end() + matchOffset);

				if (po == null)
					throw new PdfException(
							PdfMessages.getString(
							PdfFilter.m("")));

				if (po instanceof ContentToken)
				{
					if (((ContentToken) po).code == ContentToken.END_OF_DICT) {
						endOfDict = true;
						break;
					}
					else if (((ContentToken) po).code == ContentToken.STREAM)
					{
						boolean	endOfStream = true;
						boolean foundIllegalWS = false;
						// Group 25 of the marker's match ends at the stream keyword; data begins
						// after any tabs, one optional CR and one optional LF, so a keyword ending
						// at 40 followed by tab, CR, LF gives start 43.
						start = tokenMatcher.end(25);
						PdfByteOutputStream bis = new PdfByteOutputStream();

						//In some cases a tab has been found following
						//the stream keyword
						while (content.get(start) == '\t')
						{
							start++;
						}
						if (content.get(start) == '\r')
							start++;
						if (content.get(start) == '\n')
							start++;

						Matcher streamMatcher = endStreamPattern.matcher(
								content);

						if (!streamMatcher.find(start)) {
							throw new PdfException(
							PdfMessages.getString(
							PdfGraphicsState.m("")));
						}

						// The data length runs from start to the start of the end pattern's group
						// 1.
						int streamLength = streamMatcher.start(1) - start;

						for (int streamIndex = start;
								streamIndex < start+streamLength; streamIndex++)
							{
								// Each character is written to the output separately.
								char ch = content.get(streamIndex);
								bis.write(ch);
							}

						// Limiting to bis.size() and slicing gives a buffer whose position 0 and
						// limit cover exactly the written bytes.
						byteBuffer =
							((ByteBuffer) ByteBuffer.wrap(bis.getBuffer()).limit(bis.size()))
								.slice();
						// The dictionary entries read so far become the stream's dictionary, and
						// returning the stream ends this dictionary parse.
						PdfStream stream =
							new PdfStream(new PdfDict(hm), byteBuffer);

						// When the dictionary holds one of the two checked name keys, an entry is
						// copied into decodeParms.
						if (hm.containsKey(new PdfName(
								PdfFilter.m(""))))
							stream.decodeParms = (PdfObject)hm.get(
								new PdfName(PdfGraphicsState.m("")));
						else if (hm.containsKey(new PdfName("")))
							stream.decodeParms = (PdfObject)hm.get(
								new PdfName(""));
						return stream;
					}
				}
				// Entries whose key is neither a name nor a token are skipped
				else if (!(po instanceof PdfName))
					continue;

				keypo = po;

				// The value is parsed from the end of the key's match.
				po		= parseObject(byteBuffer, content, tokenMatcher.end());

				if (po == null)
					throw new PdfException(
							PdfMessages.getString(
							PdfFilter.m("")));

				// A repeated key replaces the earlier value, so the last entry wins.
				hm.put(keypo, po);
			}
			return new PdfDict(hm);
		}
		else if (tokenMatcher.group(7) != null)
		{
			// end()-1 points back at the opening delimiter that the match consumed.
			return parseString(content, tokenMatcher.end()-1);
		}
		else if (tokenMatcher.group(13) != null) {
			int obj = 0;
			int gen = 0;
			try
			{
				// Groups 14 and 15 hold the object and generation numbers; surrounding whitespace
				// is trimmed first.
				obj = Integer.parseInt(tokenMatcher.group(14).trim());
				gen = Integer.parseInt(tokenMatcher.group(15).trim());
			}
			catch (NumberFormatException e)
			{
				throw new PdfBadFileException(PdfMessages.getString(
						PdfGraphicsState.m("")));
			}
			PdfIndirectReference pir = new PdfIndirectReference(obj, gen);
			pir.originalObjNo = obj;
			return pir;
		}
		else if (tokenMatcher.group(17) != null)
		{
			String num = tokenMatcher.group(17);
			try
			{
				// When group 16 equals a fixed text, another fixed text is prefixed to the number
				// before parsing.
				if ((tokenMatcher.group(16) != null) && (tokenMatcher.group(16).
						compareTo(PdfFilter.m("")) == 0))
					return new PdfFloat(
						Float.parseFloat(PdfGraphicsState.m("") + num.trim()));
				return new PdfFloat(Float.parseFloat(num.trim()));
			}
			catch (NumberFormatException e)
			{
				// A '%' earlier on the same line starts a comment, so the
				// malformed number is not treated as an error
				if (isInsideComment(content, start))
					return new PdfFloat(1f);
				throw new PdfBadFileException(PdfMessages.getString(
						PdfFilter.m("")));
			}
		}
		else if (tokenMatcher.group(21) != null)
		{
			String num = tokenMatcher.group(21);
			try
			{
				if ((tokenMatcher.group(20) != null) && (tokenMatcher.group(20).
						compareTo(PdfGraphicsState.m("")) == 0))
					return new PdfInteger(Integer.parseInt(
						PdfFilter.m("") + num.trim()));
				return new PdfInteger(Integer.parseInt(num.trim()));
			}
			catch (NumberFormatException e)
			{
				try
				{
					// Values outside int range fall back to PdfLong; for example 3000000000
					// exceeds 2147483647 and becomes a PdfLong.
					return new PdfLong(Long.parseLong(num.trim()));
				}
				catch (NumberFormatException exc)
				{
					// A '%' earlier on the same line starts a comment, so the
					// malformed number is not treated as an error
					if (isInsideComment(content, start))
						return new PdfInteger(1);
					throw new PdfBadFileException(PdfMessages.getString(
							PdfGraphicsState.m("")));
				}
			}
		}
		else if (tokenMatcher.group(23) != null)
		{
			String s = tokenMatcher.group(23);
			// Group 23 is trimmed and passed through PdfName.parse before the name is built.
			return new PdfName(PdfName.parse(s.trim()));
		}
		else if (tokenMatcher.group(24) != null)
		{
			// Group 25 separates the stream keyword from a plain dictionary end.
			if (tokenMatcher.group(25) != null)
				return new ContentToken(this, ContentToken.STREAM);
			else
				return new ContentToken(this, ContentToken.END_OF_DICT);
		}
		else if (tokenMatcher.group(28) != null)
			return new PdfNull();
		// Reached when no tested group matched, including group 3 without group 4 or 5; array and
		// dictionary loops treat null as an error.
		return null;
	}
}
