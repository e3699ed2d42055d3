/*
 * Parses PDF object syntax from characters into PdfObject values. A regex built in the constructor
 * matches the next token, and parseObject chooses the result by which capture group matched,
 * recursing for arrays and dictionaries until a Marker for ']' or '>>' comes back. The shared
 * matcher field and the consumed counter carry the scan position from one recursive call to the
 * next: each call leaves matcher on the last token it matched, and parseString records how far a
 * string ran past its opening character. A dictionary followed by the stream keyword becomes a
 * PdfStream, and readInlineImage turns a byte array into characters and starts parsing at offset
 * 2.
 */
package com.brinemex.pdfone;

import com.brinemex.pdfone.filters.PdfCCITTDecodeFilter;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class ObjectParser
{
	/**
	 * Compiled once per parser in the constructor; parseObject relies on the fixed capture-group
	 * numbers of objectPattern (1 to 28), and parseString relies on group 3 of hexStringPattern.
	 */
	Pattern objectPattern, hexStringPattern, namePattern, streamDataPattern;

	String streamKeyword, token, separator;
	String padding = "";

	/**
	 * Shared by all recursive parseObject calls. After a nested call returns, this holds the
	 * innermost match, so a caller's matcher.end() points just past the last token read, which is
	 * how arrays and dictionaries step forward.
	 */
	Matcher matcher;

	/**
	 * Extra characters beyond matcher.end() that a string token took up. parseString sets it, and
	 * parseObject adds it to the next start position and clears it after the next successful
	 * match.
	 */
	int consumed;

	/**
	 * Puts together the token and separator fragments and then the four patterns. All of them are
	 * case-insensitive except hexStringPattern.
	 */
	public ObjectParser()
	{
		String commentToken;
		commentToken = PdfBoundingRect.decodeString("");
		token = new StringBuffer().append(commentToken).append(padding).append(PdfCCITTDecodeFilter.decodeString(""))
									.toString();
		String commentString;
		commentString = "";
		separator = commentString;
		streamKeyword = "";

		// Alternatives in this pattern line up with the group checks in parseObject: array open,
		// ']', booleans, dictionary open, string openers, references, floats, integers, names,
		// '>>' or stream, and null.
		objectPattern = Pattern.compile(new StringBuffer().insert(0, token)
														.append(PdfBoundingRect.decodeString(""))
														.append('[')
														.append(PdfCCITTDecodeFilter.decodeString(""))
														.append(token)
														.append(PdfBoundingRect.decodeString(""))
														.append(token)
														.append(PdfCCITTDecodeFilter.decodeString(""))
														.append(']')
														.append(PdfBoundingRect.decodeString(""))
														.append(token)
														.append(PdfCCITTDecodeFilter.decodeString(""))
														.append(token)
														.append(PdfBoundingRect.decodeString(""))
														.append("")
														.append(PdfCCITTDecodeFilter.decodeString(""))
														.append("")
														.append(PdfBoundingRect.decodeString(""))
														.append(token)
														.append(PdfCCITTDecodeFilter.decodeString(""))
														.append(token)
														.append(PdfBoundingRect.decodeString(""))
														.append("")
														.append(PdfCCITTDecodeFilter.decodeString(""))
														.append(token)
														.append(PdfBoundingRect.decodeString(""))
														.append(token)
														.append(PdfCCITTDecodeFilter.decodeString(""))
														.append(PdfBoundingRect.decodeString(""))
														.append(PdfCCITTDecodeFilter.decodeString(""))
														.append(token)
														.append(PdfBoundingRect.decodeString(""))
														.append(token)
														.append(PdfCCITTDecodeFilter.decodeString(""))
														.append(token)
														.append(PdfBoundingRect.decodeString(""))
														.append(token)
														.append(PdfCCITTDecodeFilter.decodeString(""))
														.append(token)
														.append(PdfBoundingRect.decodeString(""))
														.append(token)
														.append(PdfCCITTDecodeFilter.decodeString(""))
														.append(token)
														.append(PdfBoundingRect.decodeString(""))
														.append(token)
														.append(PdfCCITTDecodeFilter.decodeString(""))
														.append(token)
														.append(PdfBoundingRect.decodeString(""))
														.append(token)
														.append(PdfCCITTDecodeFilter.decodeString(""))
														.append(PdfBoundingRect.decodeString(""))
														.append(token)
														.append(PdfCCITTDecodeFilter.decodeString(""))
														.append(token)
														.append(PdfBoundingRect.decodeString(""))
														.append("")
														.append(PdfCCITTDecodeFilter.decodeString(""))
														.append(token)
														.append(PdfBoundingRect.decodeString(""))
														.append(separator)
														.append(PdfCCITTDecodeFilter.decodeString(""))
														.append(PdfBoundingRect.decodeString(""))
														.append(PdfCCITTDecodeFilter.decodeString(""))
														.append(token)
														.append(PdfBoundingRect.decodeString(""))
														.append("")
														.append(PdfCCITTDecodeFilter.decodeString(""))
														.append(token).toString(),
									   						 	Pattern.CASE_INSENSITIVE);
		hexStringPattern = Pattern.compile(new StringBuffer().insert(0, PdfBoundingRect.decodeString(""))
																			.append(token).toString());
		namePattern = Pattern.compile(new StringBuffer().insert(0, token)
														.append(PdfCCITTDecodeFilter.decodeString(""))
														.toString(), Pattern.CASE_INSENSITIVE);
		streamDataPattern = Pattern.compile(new StringBuffer().insert(0, PdfBoundingRect.decodeString(""))
															  .append(streamKeyword)
															  .append(token)
															  .append(PdfCCITTDecodeFilter.decodeString(""))
															  .toString(), Pattern.CASE_INSENSITIVE);
	}

	// Scans back to the start of the line looking for a '%' comment marker
	private synchronized boolean isInComment(CharBuffer buffer, int currentPosition)
	{
		int count;
		char c;
		// Scanning goes backward from currentPosition. It stops at the first CR or LF, so only the
		// current line is checked for a '%'.
		int init = (count = currentPosition);
		boolean inComment = false;

		while (count >= 0)
		{
			if ((c = buffer.charAt(count)) == '\r' || c == '\n')
				break;
			else if (c == '%')
			{
				inComment = true;
				break;
			}

			count--;
		}

		return inComment;
	}

	private PdfObject parseObject(ByteBuffer buffer, CharBuffer cbuffer, int startPos) throws IOException, PdfException
	{
		// Rebinding the shared field here means every recursive call replaces the caller's matcher
		// with its own.
		matcher = objectPattern.matcher(cbuffer);
		boolean found = matcher.find(startPos);

		if (found)
		{
			// A nonzero value belongs to a string that the caller has already skipped by adding it
			// to startPos, so it is cleared before this token can set a new one.
			if (consumed > 0)
				consumed = 0;

			if (matcher.group(1) != null)
			{
				// array
				boolean done = false;

				ArrayList<PdfObject> arrayElements = new ArrayList<PdfObject>();

				while (!done)
				{
					// Each element starts after the previous element's last matched token plus any
					// string length it recorded.
					PdfObject obj = parseObject(buffer, cbuffer, matcher.end() + consumed);
					
					if (obj != null)
					{
						if (obj instanceof Marker)
						{
							// Only ']' can close an array. A '>>' or stream marker here means the
							// structure is malformed.
							if (((Marker) obj).code == 1)
							{
								done = true;
								break;
							}
							else
							{
								throw new PdfBadFileException(PdfMessages.getString(PdfCCITTDecodeFilter.decodeString("")));
							}
						}

						arrayElements.add(obj);
					}
					else
					{
						// A null result means the matched token fit no handled case, for example
						// group 3 with neither boolean group set.
						throw new PdfException(PdfMessages.getString(PdfBoundingRect.decodeString("")));
					}
				}

				return new PdfArray(arrayElements);
			}
			else if (matcher.group(2) != null)
			{
				// ']'
				return new Marker(this, 1);
			}
			else if (matcher.group(3) != null)
			{
				// bool
				if (matcher.group(4) != null)
					return PdfBoolean.TRUE;
				if (matcher.group(5) != null)
					return PdfBoolean.FALSE;
			}
			else if (matcher.group(6) != null)
			{
				// dict
				boolean done = false;
				boolean streamFound = false;

				// Keys are the PdfName objects themselves; HashMap lookups later in this method
				// build new PdfName instances, so they depend on PdfName equality and hashing.
				Map<Object, PdfObject> map = new HashMap<Object,PdfObject>();

				while (!done && !streamFound)
				{
					PdfObject obj = parseObject(buffer, cbuffer, matcher.end() + consumed);

					if (obj != null)
					{
						if (obj instanceof Marker)
						{
							if (((Marker) obj).code == 2)
							{
								done = true;
								break;
							}
							else if (((Marker) obj).code == 3)
							{
								streamFound = true;
								break;
							}
						}
						else if (!(obj instanceof PdfName))
						{
							// A non-marker, non-name token in key position is dropped and the loop
							// reads the next token as a key candidate.
							continue;
						}
					}
					else
					{
						throw new PdfException(PdfMessages.getString(PdfBoundingRect.decodeString("")));
					}

					// Find value object
					PdfObject value = parseObject(buffer, cbuffer, matcher.end());

					if (value != null)
					{
						map.put(obj, value);
					}
					else
					{
						throw new PdfException(PdfMessages.getString(PdfBoundingRect.decodeString("")));
					}
				}

				if (streamFound)
				{
					// find the 'stream' keyword. It should be here
					int streamContentsStartIndex = matcher.end(25);

					PdfByteOutputStream bos = new PdfByteOutputStream();

					// Tabs after the keyword are skipped, and then at most one CR and at most one
					// LF. That accepts CR, LF or CRLF as the line break before the data.
					while (cbuffer.get(streamContentsStartIndex) == '\t')
						streamContentsStartIndex++;

					// Tricky part. Need to check for both '\r','\n' and '\r\n'

					if (cbuffer.get(streamContentsStartIndex) == '\r')
						streamContentsStartIndex++;

					if (cbuffer.get(streamContentsStartIndex) == '\n')
						streamContentsStartIndex++;

					// Find the stream file contents
					Matcher endMatcher = streamDataPattern.matcher(cbuffer);
					boolean endFound = endMatcher.find(streamContentsStartIndex);

					if (endFound)
					{
						// Data runs from the computed start up to where group 1 of
						// streamDataPattern begins. Each char is written as one byte.
						int blockSize = endMatcher.start(1) - streamContentsStartIndex;

						for (int i = streamContentsStartIndex; i < streamContentsStartIndex
															+ blockSize; i++)
							bos.write(cbuffer.get(i));

						// The limit and the slice trim the buffer to the bytes actually written,
						// so the stream does not carry the unused capacity of the backing array.
						buffer = ((ByteBuffer) ByteBuffer.wrap(bos.getBuffer()).limit(bos.size())).slice();

						// Create imagedata stream object of type PdfStream
						PdfStream streamObj = new PdfStream(new PdfDict(map), buffer);

						// Populate decodeParms
						if (map.containsKey(new PdfName(PdfBoundingRect.decodeString(""))))
							streamObj.decodeParms = (PdfObject) map.get(new PdfName(PdfCCITTDecodeFilter.decodeString("")));
						else if (map.containsKey(new PdfName("")))
							streamObj.decodeParms = (PdfObject) map.get(new PdfName(""));

						// The stream replaces the dictionary: a dictionary followed by stream data
						// yields only the PdfStream.
						return streamObj;

					}
					else
					{
						throw new PdfException(PdfMessages.getString(PdfCCITTDecodeFilter.decodeString("")));
					}
				}

				// Reached when a '>>' marker ends the loop.
				return new PdfDict(map);
			}
			else if (matcher.group(7) != null)
			{
				// string
				return parseString(cbuffer, matcher.end() - 1);
			}
			else if (matcher.group(13) != null)
			{
				// reference
				int objectNumber = 0, generation = 0;

				try
				{
					objectNumber = Integer.parseInt(matcher.group(14).trim());
					generation = Integer.parseInt(matcher.group(15).trim());
				}
				catch (NumberFormatException e)
				{
					throw new PdfBadFileException(PdfMessages.getString(PdfCCITTDecodeFilter.decodeString("")));
				}

				PdfIndirectReference reference = new PdfIndirectReference(objectNumber, generation);

				// The parsed object number is also kept in originalObjNo.
				reference.originalObjNo = objectNumber;

				return reference;
			}
			else if (matcher.group(17) != null)
			{
				// Float
				String numStr = matcher.group(17);
				try
				{
					// When the sign group equals the string being compared, the number text is
					// rebuilt with a prefix before parsing. Otherwise only the digits in group 17
					// are parsed.
					if (matcher.group(16) != null
								   && matcher.group(16).compareTo(PdfBoundingRect.decodeString("")) == 0)
						return new PdfFloat(Float.parseFloat(new StringBuffer().insert(0,
												PdfCCITTDecodeFilter.decodeString("")).append(numStr.trim()).toString()));
					else
						return new PdfFloat(Float.parseFloat(numStr.trim()));
				}
				catch (NumberFormatException e)
				{
					// A number that cannot be parsed is tolerated only when a '%' comes earlier on
					// the same line, and then 1.0 is returned in its place.
					if (isInComment(cbuffer, startPos))
					{
						return new PdfFloat(1.0f);
					}
					else
					{
						throw new PdfBadFileException(PdfMessages.getString(PdfBoundingRect.decodeString("")));
					}
				}
			}
			else if (matcher.group(21) != null)
			{
				// Integer
				String numStr = matcher.group(21);
				try
				{
					if (matcher.group(20) != null
								   && matcher.group(20).compareTo(PdfCCITTDecodeFilter.decodeString("")) == 0)
						return new PdfInteger(
							Integer.parseInt(new StringBuffer().insert(0, PdfBoundingRect.decodeString("")).append(
								numStr.trim()).toString()));
					else
						return new PdfInteger(Integer.parseInt(numStr.trim()));
				}
				catch (NumberFormatException e)
				{
					// long ?
					try
					{
						// A value too large for int, such as 3000000000, falls back to PdfLong.
						// Note that this path parses only group 21 and does not apply the sign
						// handling above.
						return new PdfLong(Long.parseLong(numStr.trim()));
					}
					catch (NumberFormatException e1)
					{
						// If the value fits neither int nor long, the same same-line '%' check as
						// for floats decides between returning 1 and throwing.
						if (isInComment(cbuffer, startPos))
							return new PdfInteger(1);
						else
							throw new PdfBadFileException(PdfMessages.getString(PdfCCITTDecodeFilter.decodeString("")));
					}
				}
			}
			else if (matcher.group(23) != null)
			{
				// Name
				String nameStr = matcher.group(23);

				return new PdfName(PdfName.parse(nameStr.trim()));
			}
			else if (matcher.group(24) != null)
			{
				// >> or stream
				if (matcher.group(25) != null)
					return new Marker(this, 3);
				else
					return new Marker(this, 2);
			}
			else if (matcher.group(28) != null)
			{
				// Null
				return new PdfNull();
			}
		}
		else
		{
			throw new PdfBadFileException(PdfMessages.getString(PdfBoundingRect.decodeString("")));
		}

		// No handled group matched. Array and dictionary callers treat null as an error.
		return null;
	}

	private PdfString parseString(CharBuffer buffer, int index) throws IOException, PdfException
	{
		// peek
		char beginChar = buffer.get(index);

		CharBuffer cbuffer = null;

		if (beginChar == '<')
		{
			// hex string
			Matcher matcher = hexStringPattern.matcher(buffer);
			boolean found = matcher.find(index);

			// Group 3 of hexStringPattern marks the end of the hex string. The slice runs from '<'
			// to that end.
			if (found && matcher.group(3) != null)
			{
				cbuffer = CharBuffer.wrap(buffer.subSequence(index, matcher.end(3)));
				// Minus one because the caller's matcher.end() is already one past the opening
				// character. Adding this value to it lands just past the whole string.
				consumed = cbuffer.length() - 1;
			}
			else
			{
				throw new PdfBadFileException(PdfMessages.getString(PdfCCITTDecodeFilter.decodeString("")));
			}

		}
		else if (beginChar == '(')
		{
			// Find the end of the string
			boolean done = false;
			int currentPtr = 0;
			// Nesting depth, starting at 1 for the opening '('. Unescaped parentheses inside the
			// string change the depth, and the string ends when the depth reaches 0.
			int count = 1;

			for (currentPtr = index + 1; !done; currentPtr++)
				try
				{
					beginChar = buffer.get(currentPtr);

					if (beginChar == '\\')
					{
						// Only escaped backslash and parentheses are stepped over, so they do not
						// change the depth. Other escapes are left for PdfString to interpret.
						if (buffer.get(currentPtr + 1) == '\\' || buffer.get(currentPtr + 1) == '('
									   || buffer.get(currentPtr + 1) == ')')
							currentPtr++; // skip the escaped character
					}
					else if (beginChar == '(')
						count++;
					else if (beginChar == ')')
						count--;

					done = count > 0 ? false : true;
				}
				catch (IndexOutOfBoundsException e)
				{
					// Reading past the end of the buffer means the closing ')' is missing.
					throw new PdfBadFileException(PdfMessages.getString(PdfBoundingRect.decodeString("")));
				}

			// The for-increment runs once more after done is set, so currentPtr is one past the
			// closing ')'. For example, "(a(b)c)" at index 0 ends with currentPtr 7, which gives a
			// 7-char slice and consumed 6.
			cbuffer = CharBuffer.wrap(buffer.subSequence(index, currentPtr));
			consumed = cbuffer.length() - 1;
		}

		// Hand off the rest of the string logic to PdfString
		return new PdfString().parse(cbuffer);
	}

	public PdfObject readInlineImage(byte[] inlineImageBytes) throws IOException, PdfException
	{
		// A null input returns null without parsing.
		if (inlineImageBytes == null)
			return null;
		
		ByteBuffer buffer = ByteBuffer.wrap(inlineImageBytes);
		// Bytes are decoded with a named charset. Stream data later written back from these chars
		// depends on that charset mapping each byte to one char.
		CharBuffer cbuffer = Charset.forName(PdfCCITTDecodeFilter.decodeString("")).decode(buffer);

		// Parsing begins at character offset 2, so the first two characters are not matched.
		return parseObject(buffer, cbuffer, 2);
	}
}
