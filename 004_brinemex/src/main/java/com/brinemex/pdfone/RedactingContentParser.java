/*
 * Tokenizes page content streams while recording byte offsets around text operands, so that a
 * text-showing span can be cut out or replaced and the rest of each stream copied unchanged.
 * readToken sets textEnd at the start of a string, hex or array operand, and sets markPosition
 * just past operators with values 22 to 25. removeCurrentText or
 * replaceCurrentTextWithRedactedBytes then copy the bytes before the operand into redactedBytes
 * and resume copying after the operator. When loadContentStream moves on,
 * writeContentStreamTillEnd turns the collected bytes into a new stream in the page's
 * contentStreams. An operand whose operator falls in the next stream is held back in pendingBytes
 * and prepended to that stream.
 */
package com.brinemex.pdfone;

import com.brinemex.pdfone.filters.PdfFilter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.HashMap;

/**
 * All offsets refer to the current contentData and are reset or shifted whenever that buffer is
 * replaced or merged.
 */
class RedactingContentParser extends ContentStreamBase {
        
        /**
         * Offset where the next copy into redactedBytes begins. After a cut it takes the old
         * markPosition, so the cut span is skipped.
         */
        int textStart               = 0;
        /**
         * Offset where the latest text operand begins, or 0 when none is recorded. The bytes from
         * here up to markPosition are the span that is removed or replaced.
         */
        int textEnd                 = 0;
        /**
         * Offset just past the operator that closes the recorded span. A value of 0 means that
         * operator has not been read yet, and writeContentStreamTillEnd treats this as a span
         * still open at the end of the stream.
         */
        int markPosition            = 0;
        /**
         * Tail of the previous stream from textEnd onward, kept when a span was open at its end.
         * readToken prepends it to the next stream once the operator shows up there.
         */
        byte[] pendingBytes         = null;
        /**
         * Output for the current stream. It is created on the first cut, so null means no cut has
         * been made in this stream.
         */
        ByteArrayOutputStream redactedBytes = null;
        /**
         * Set when pendingBytes was merged into contentData, so the merged stream gets written out
         * even if nothing in it is cut.
         */
        private boolean contentChanged;
        /**
         * Stays null for the byte-array constructor, and then no rewritten stream is stored
         * anywhere.
         */
        private PdfPage page;
        private PdfDocument document;
        
        /**
         * Writes the bytes from textStart up to the operand start, then moves textStart past the
         * operator, so both operand and operator are dropped. Example: textStart 0, textEnd 10 and
         * markPosition 25 copy bytes 0 to 9, and the next copy starts at 25. Call this only while
         * markPosition is set; with markPosition 0, textStart falls back to 0.
         */
        protected void removeCurrentText() {
                if (redactedBytes == null) {
                        redactedBytes = new ByteArrayOutputStream();
                }
                redactedBytes.write(contentData, textStart, (textEnd-textStart));
                textStart = markPosition;
                textEnd = 0;
                markPosition = 0;
        }
        
        /**
         * Makes the same cut as removeCurrentText, but redactedText is written between the kept
         * prefix and the bytes after markPosition, so it takes the place of the operand and its
         * operator.
         */
        protected void replaceCurrentTextWithRedactedBytes(byte[] redactedText) {
                if (redactedBytes == null) {
                        redactedBytes = new ByteArrayOutputStream();
                }
                redactedBytes.write(contentData, textStart, (textEnd-textStart));
                redactedBytes.write(redactedText, 0, redactedText.length);
                textStart = markPosition;
                textEnd = 0;
                markPosition = 0;
        }
        
        /**
         * Reads the next token, recording where string, hex string and array
         * operands begin so that the text they hold can be redacted.
         */
        public String readToken() throws IOException, PdfException {
                StringBuffer token = new StringBuffer();
                boolean done = false;
                // backtrack counts the source bytes that escapes consumed beyond the single char
                // each adds to token. This lets position be rewound in source bytes rather than
                // token chars when an operator is split off below.
                int c, backtrack = 0;
                c = skipWhiteSpaces();
                // Each pass handles the current char c. The step after the switch reads the next
                // char unless the token is already complete.
                while ( (isCharValid((char)c) && (position <= contentData.length)) && !done) {
                        switch (c) {
                        case '<':
                                // The previous offsets are saved, with textStart_copy holding the
                                // old textEnd, so the else branch below can put them back.
                                int textStart_copy = textEnd;
                                int markPosition_copy = markPosition;
                                // position-1 is the offset of the '<' just read, marking a
                                // possible hex string operand. Setting markPosition to 0 records
                                // that its operator is still to come.
                                textEnd = position-1;
                                markPosition = 0;
                                // Reads up to the closing '>' or the 65535 end-of-data value,
                                // leaving blanks, line breaks and NULs out of the token.
                                while ((c != '>') && (c != 65535)) {
                                        if ((c != ' ' && c != '\r' && c != '\n' && c != 0)) {
                                                token.append((char)c);
                                        }
                                        c = readChar();
                                }
                                // Appends the char that stopped the loop: the '>' or the end
                                // value.
                                token.append((char)c);
                                done = true;
                                // When this test fails, textEnd and markPosition return to the
                                // values they had before the '<'.
                                if (!token.toString().startsWith("") && token.toString().charAt(0) == '<') {
                                        break;
                                }
                                else {
                                        // Restore the saved text positions
                                        textEnd = textStart_copy;
                                        markPosition = markPosition_copy;
                                        break;
                                }
                        case '(':
                                // A literal string operand: textEnd marks its '(' so the whole
                                // operand can be cut later.
                                textEnd = position-1;
                                markPosition = 0;
                                token.append((char)c);
                                // openP counts nesting, so balanced parentheses inside the string
                                // do not end it. The loop stops when the count drops back to 0.
                                int openP = 1;
                                do {
                                        c = readChar();
                                        // Reaching end of data inside a string returns an empty
                                        // token instead of a partial one.
                                        if (c == 65535)
                                                return "";
                                        switch (c) {
                                        case '(': openP++; token.append('('); break;
                                        case ')': openP--; token.append(')'); break;
                                        case '\\': 
                                                // An escape turns two source bytes into one char, so
                                                // backtrack grows by one.
                                                c = readChar();
                                                backtrack++;
                                                switch (c) {
                                                case 'n': token.append('\n'); break;
                                                case 'r': token.append('\r'); break;
                                                case 't': token.append('\t'); break;
                                                case 'b': token.append('\b'); break;
                                                case 'f': token.append('\f'); break;
                                                case '(': token.append('('); break;
                                                case ')': token.append(')'); break;
                                                case '\\': token.append('\\'); break;
                                                // A backslash before line breaks joins the lines.
                                                // Every break is skipped, and position-- unreads the
                                                // first other char so the outer loop sees it again.
                                                case '\r': case '\n': do {
                                                                                c = readChar();
                                                                        } while ((c == '\r') || (c == '\n'));
                                                                      backtrack++; this.position--; break;
                                                default :
                                                        // Octal escape: up to three digits are gathered,
                                                        // each one adding to backtrack, and the char read
                                                        // after the run is unread below. Example for
                                                        // backslash 101: backtrack reaches 4, then 3 after
                                                        // the decrement, which equals the four source bytes
                                                        // minus the one char added.
                                                        if ((c >= '0' && c <= '7')) {
                                                                String octal = "";
                                                                while (octal.length() < 3) {
                                                                	octal += (char)c;
                                                                	backtrack++;
                                                                	c = readChar();
                                                                	// Character.isDigit also accepts 8 and 9. A run
                                                                	// containing them fails parseInt in base 8 and is
                                                                	// rethrown as a PdfException.
                                                                	if (!Character.isDigit((char)c)) {
                                                                		break;
                                                                	}
                                                                }
                                                                // A run shorter than three digits gets a prefix from
                                                                // PdfByteOutputStream.unscramble before it is
                                                                // parsed.
                                                                if (octal.length() < 3) {
                                                                	octal = PdfByteOutputStream.unscramble("") + octal;
                                                                }
                                                                try {
                                                                	token.append(String.valueOf((char)Integer.parseInt(octal, 8)));
                                                                } 
                                                                catch (NumberFormatException e) {
                                                                	throw new PdfException(PdfException.unscramble("") + e.getMessage());
                                                                }
                                                                // Drops the extra count and unreads the char that
                                                                // ended the run. Example: backslash 7 followed by
                                                                // ')' ends with backtrack 1 for two source bytes and
                                                                // one char.
                                                                backtrack--; this.position--;
                                                        }
                                                        else {
                                                                // Any other escaped char is kept as is, without its
                                                                // backslash.
                                                                token.append((char)c);
                                                        }
                                                        break;
                                                }
                                                break;
                                        // A bare line break inside the string: the run of breaks
                                        // is read, and a '\n' is appended for each char read,
                                        // including the one that ends the run. That last char is
                                        // then unread.
                                        case '\r': 
                                        case '\n': 
                                                do {
                                                        c = readChar();
                                                        token.append('\n');
                                                } while ((c == '\r') || (c == '\n'));
                                                backtrack++; this.position--;
                                                break;
                                        default: token.append((char)c); break;
                                        }
                                } while (openP > 0);
                                // The closing ')' completes the token, so the next call starts
                                // just after it.
                                done = true;
                                break;
                        case '[':
                                // An array operand. textEnd marks the '[' before the check below,
                                // so it stays set even when earlier text is returned first.
                                textEnd = position-1;
                                markPosition = 0;
                                // Text gathered so far is returned on its own, and the '[' is
                                // unread so the next call reads the array whole.
                                if (token.length() > 0) {
                                        position--; 
                                        return token.toString();
                                }
                                token.append((char)c);
                                while (c != ']' && c != 65535) {
                                        // Blank spaces are kept so the array's elements stay
                                        // separated inside the token.
                                        c = skipWhiteSpacesPreserveBlankSpace(); /* keep space for arrays */
                                        // A backslash outside a string keeps only a following n,
                                        // r, t, b or backslash, added without the backslash. Any
                                        // other char after it is dropped.
                                        if (c == '\\') {
                                                c = readChar();
                                                switch (c) {
                                                case 'n': token.append((char)c); break;
                                                case 'r': token.append((char)c); break;
                                                case 't': token.append((char)c); break;
                                                case 'b': token.append((char)c); break;
                                                case '\\': token.append((char)c); break;
                                                default : break;
                                                }
                                        }
                                        else if (c == '(') {
                                                // A string element is copied up to its ')'. Raw line
                                                // breaks are dropped, and escapes are decoded, some
                                                // into strings from the unscramble helpers.
                                                token.append((char)c);
                                                c = readChar();
                                                while (c != ')' && c != 65535) {
                                                        if (c != '\\') {
                                                                if (c != '\r' && c != '\n')
                                                                        token.append((char)c); 
                                                        }
                                                        else {
                                                                c = readChar();
                                                                switch (c) {
                                                                case 'n': token.append('\n'); break;
                                                                case 'r': token.append('\r'); break;
                                                                case 't': token.append('\t'); break;
                                                                case 'b': token.append('\b'); break;
                                                                case 'f': token.append('\f'); break;
                                                                case '(': token.append(PdfException.unscramble("")); break;
                                                                case ')': token.append(PdfByteOutputStream.unscramble("")); break;
                                                                case '\\': token.append(PdfByteOutputStream.unscramble("")); break;
                                                                case '\r': case '\n': break;
                                                                default : token.append(PdfException.unscramble("")); token.append((char)c); break;
                                                                }
                                                        }
                                                        c = readChar();
                                                }
                                                token.append((char)c);
                                        }
                                        else if (c == ']') {
                                                // Skipping the append here lets the loop test see
                                                // ']' and stop. The ']' is appended once, after the
                                                // loop.
                                                continue;
                                        }
                                        else {
                                                token.append((char)c);
                                        }
                                }
                                token.append((char)c); /* need to append array end delim */
                                done = true;
                                break;
                        case '%':
                                // skipComments returns the char after the comment, and continue
                                // re-tests that char without the read-next step below.
                                c = skipComments();
                                continue;
                        default:
                                token.append((char)c);
                        }
                        
                        // The next char is read only while the token is still open. Reaching
                        // contentData.length ends the token. A '%' comment is skipped to its line
                        // break, and the char after it is read. A '/' starting a name is unread,
                        // so it forms its own token.
                        if ((done || c == 65535) == false) {
                                if (position == contentData.length) {
                                        break;
                                }
                                c = readChar();
                                if (c == '%') {
                                        while ((c != '\r') && (c != '\n') && (c != 65535)) {
                                                c = readChar(); /* ignore comment */
                                        }
                                        c = readChar();
                                }
                                if (c == '/' && token.length() > 0) {
                                        position--;
                                        break;
                                }
                        }
                }
                
                // A letter-led token of two or more chars may be an operator glued to what
                // follows, so the longest known prefix of up to three chars is split off. The rest
                // is re-read by moving position back by its length plus backtrack. Example: a
                // 7-char token whose first 2 chars form an operator, with backtrack 1, gives
                // matchLen 5 + 1 = 6.
                if (token.length() > 1 && Character.isLetter(token.charAt(0))) {
                        String op = token.toString();
                        String isOp = op;
                        int matchLen = 0;
                        // The whole token is a known operator, so nothing is split.
                        if (ContentOperators.getOperatorVal(op) != -1) {
                                isOp = op;
                        }
                        else {
                                String trigraph = null, bigraph = null, monograph = null;
                                // Prefixes are tried longest first, so a three-char operator wins
                                // over a shorter one with the same start.
                                if (op.length() > 3) {
                                        trigraph = op.substring(0, 3);
                                        bigraph = op.substring(0, 2); 
                                        monograph = String.valueOf(op.charAt(0));
                                        if (ContentOperators.getOperatorVal(trigraph) != -1) {
                                                isOp = trigraph;
                                                matchLen = op.length() - 3;
                                                matchLen += backtrack;
                                                position -= matchLen;
                                                backtrack = 0;
                                        }
                                        else if (ContentOperators.getOperatorVal(bigraph) != -1) {
                                                isOp = bigraph;
                                                matchLen = op.length() - 2;
                                                matchLen += backtrack;
                                                position -= matchLen;
                                                backtrack = 0;
                                        }
                                        else if (ContentOperators.getOperatorVal(monograph) != -1) {
                                                isOp = monograph;
                                                matchLen = op.length() - 1;
                                                matchLen += backtrack;
                                                position -= matchLen;
                                                backtrack = 0;
                                        }
                                }
                                else if (op.length() > 2) {
                                        bigraph = op.substring(0, 2); 
                                        monograph = String.valueOf(op.charAt(0));
                                        if (ContentOperators.getOperatorVal(bigraph) != -1) {
                                                isOp = bigraph;
                                                matchLen = op.length() - 2;
                                                matchLen += backtrack;
                                                position -= matchLen;
                                                backtrack = 0;
                                        }
                                        else if (ContentOperators.getOperatorVal(monograph) != -1) {
                                                isOp = monograph;
                                                matchLen = op.length() - 1;
                                                matchLen += backtrack;
                                                position -= matchLen;
                                                backtrack = 0;
                                        }
                                }
                                else {
                                        // A two-char token that is not an operator can only split
                                        // at its first char.
                                        monograph = String.valueOf(op.charAt(0));
                                        if (ContentOperators.getOperatorVal(monograph) != -1) {
                                                isOp = monograph;
                                                matchLen = op.length() - 1;
                                                matchLen += backtrack;
                                                position -= matchLen;
                                                backtrack = 0;
                                        }
                                }
                        }
                        
                        // With no match, isOp is the whole token and is returned as is. Offsets
                        // are only updated for operator values 22 to 25.
                        int operatorValue = -1;
                        if ((operatorValue = ContentOperators.getOperatorVal(isOp)) != -1) {
                                switch (operatorValue) {
                                case 22:
                                case 23:
                                case 24:
                                case 25:
                                        // Put the bytes held back from the previous stream in front of the current one
                                        markPosition = position;
                                        // A textEnd beyond the operator's end offset is taken as
                                        // an operand start recorded in the previous stream. When
                                        // its tail is held in pendingBytes, that tail is placed in
                                        // front of this stream so the whole span lies in one
                                        // buffer.
                                        if (textEnd > markPosition) {
                                                if (pendingBytes != null ) {
                                                        ByteArrayOutputStream tmpBos = null;
                                                        tmpBos = new ByteArrayOutputStream();
                                                        tmpBos.write(pendingBytes, 0, pendingBytes.length);
                                                        tmpBos.write(contentData, 0, contentData.length);
                                                        tmpBos.flush();
                                                        contentData = tmpBos.toByteArray();
                                                        // Offsets shift by the tail's length. Example: a
                                                        // 12-byte tail and an operator ending at 5 give
                                                        // markPosition and position 17, so parsing resumes
                                                        // right after the operator.
                                                        markPosition += pendingBytes.length;
                                                        position = markPosition;
                                                        // textEnd is cleared, and contentChanged makes
                                                        // writeContentStreamTillEnd store the merged buffer
                                                        // even if nothing in it is cut.
                                                        textEnd = 0;
                                                        pendingBytes = null;
                                                        contentChanged = true;
                                                }
                                        }
                                        break;
                                default:
                                        break;
                                }
                        }
                        return isOp;
                }
                
                String opToken = token.toString();
                // This covers tokens that are not letter-led. In the first branch, a token with no
                // '(' or '<' clears textEnd, dropping any recorded operand start. The second
                // branch repeats, for matching tokens, the merge of held-back bytes done above.
                if (opToken.startsWith("")) {
                        if (opToken.indexOf('(') == -1 && opToken.indexOf('<') == -1 ) {
                                textEnd = 0;
                        }
                }
                else {
                        if (opToken.equals("") || opToken.equals("")) {
                                markPosition = position;
                                if (textEnd > markPosition) {
                                        if (pendingBytes != null ) {
                                                ByteArrayOutputStream tmpBos = null;
                                                tmpBos = new ByteArrayOutputStream();
                                                tmpBos.write(pendingBytes, 0, pendingBytes.length);
                                                tmpBos.write(contentData, 0, contentData.length);
                                                tmpBos.flush();
                                                contentData = tmpBos.toByteArray();
                                                markPosition += pendingBytes.length;
                                                position = markPosition;
                                                textEnd = 0;
                                                pendingBytes = null;
                                                contentChanged = true;
                                        }
                                }
                        }
                }
                return token.toString();
        }

        /**
         * page and document stay null here, so writeContentStreamTillEnd never stores rewritten
         * streams on a page.
         */
        public RedactingContentParser(byte[] stream) throws IOException, PdfException {
                super(stream);
        }

        /**
         * page.originDoc must be a PdfDocument, because its objectRun counter numbers the
         * rewritten streams.
         */
        public RedactingContentParser(PdfPage page) throws IOException, PdfException {
                super(page);
                this.page = page;
                this.document = (PdfDocument)page.originDoc;
        }
        
        /**
         * Flushes the current stream through writeContentStreamTillEnd before contentData is
         * replaced. Past the last stream it flushes and sets contentData to null without advancing
         * streamIndex, so streamIndex-1 still names the last stream.
         */
        protected void loadContentStream() throws IOException, PdfException {
                if (streams == null || streams.size() == 0 || streams.size() <= streamIndex) {
                        writeContentStreamTillEnd();
                        contentData = null;
                        return;
                }
                writeContentStreamTillEnd();
                Object content = streams.get(streamIndex);
                if (content instanceof PdfStream) {
                        PdfStream stream = null;
                        stream = (PdfStream)(streams.get(streamIndex));
                        if (stream != null) {
                                // Streams below decompressedCount were already decompressed, so
                                // each one is decompressed only once. This relies on streams being
                                // loaded in index order.
                                if (streamIndex >= decompressedCount) {
                                        PdfFilter.decompress(stream);
                                        decompressedCount++;
                                }
                                // Copies the decompressed buffer from offset 0 to its limit. The
                                // position(0) call makes the get start at the first byte wherever
                                // the buffer was left.
                                contentData = new byte[stream.streamBuffer.limit()];
                                stream.streamBuffer.position(0);
                                stream.streamBuffer.get(contentData, 0, stream.streamBuffer.limit());
                        }
                }
                else {
                        if (content instanceof byte[]) {
                                // A raw byte array entry becomes contentData directly. A later
                                // merge builds a new array instead of writing into this one.
                                contentData = (byte[])content;
                        }
                }
                // streamIndex now points past the loaded stream, which is why
                // writeContentStreamTillEnd replaces entry streamIndex-1.
                streamIndex++;
                position = 0;
        }

        /**
         * Finishes output for the current stream in one of four ways. The choice depends on
         * whether a cut was made (redactedBytes non-null) and whether an operand is still open at
         * the end (textEnd set while markPosition is 0).
         */
        protected void writeContentStreamTillEnd() throws IOException {
                if (redactedBytes == null) {
                        // No cut yet, but an operand starts here and its operator lies in the next
                        // stream. The bytes before the operand become this stream, and the rest is
                        // kept in pendingBytes. Example: 100 bytes with textEnd 80 store 80 bytes
                        // and hold back 20.
                        if (textEnd > 0 && markPosition == 0) {
                                redactedBytes = new ByteArrayOutputStream();
                                redactedBytes.write(contentData, 0, textEnd);
                                redactedBytes.flush();
                                pendingBytes = new byte[contentData.length - textEnd];
                                System.arraycopy(contentData, textEnd, pendingBytes, 0, pendingBytes.length);
                                if(page != null){
                                        ByteBuffer redactedstreamBuffer = ByteBuffer.wrap(redactedBytes.toByteArray());
                                        // The stored stream has an empty dictionary and holds the
                                        // decompressed bytes. It takes the next object number from
                                        // document.objectRun and replaces the stream just parsed.
                                        PdfStream redactedStream = new PdfStream(new PdfDict(new HashMap()), redactedstreamBuffer);
                                        redactedStream.setObjectNumber(document.objectRun++);
                                        page.contentStreams.set(streamIndex-1, redactedStream);
                                        redactedBytes.close();
                                        redactedBytes = null;
                                }
                        }
                        else {
                        	// No cut and no open operand: the stream is rewritten, in full, only
                        	// when held-back bytes were merged into it.
                        	if (contentChanged) {
	                                redactedBytes = new ByteArrayOutputStream();
	                                redactedBytes.write(contentData, 0, contentData.length);
	                                redactedBytes.flush();
	                                if(page != null){
	                                        ByteBuffer redactedstreamBuffer = ByteBuffer.wrap(redactedBytes.toByteArray());
	                                        PdfStream redactedStream = new PdfStream(new PdfDict(new HashMap()), redactedstreamBuffer);
	                                        redactedStream.setObjectNumber(document.objectRun++);
	                                        page.contentStreams.set(streamIndex-1, redactedStream);
	                                        redactedBytes.close();
	                                        redactedBytes = null;
	                                }
	                                textStart = 0;
	                                textEnd = 0;
	                                markPosition = 0;
	                                contentChanged = false;
                        	}
                        }
                } 
                else {
                        // After a cut, with an operand still open: bytes from textStart to the
                        // operand start are copied, and the rest is held back. textEnd stays set
                        // so readToken can detect the split in the next stream.
                        if (textEnd > 0 && markPosition == 0) {
                                redactedBytes.write(contentData, textStart, textEnd-textStart);
                                redactedBytes.flush();
                                pendingBytes = new byte[contentData.length - textEnd];
                                System.arraycopy(contentData, textEnd, pendingBytes, 0, pendingBytes.length);
                                if(page != null){
                                        ByteBuffer redactedstreamBuffer = ByteBuffer.wrap(redactedBytes.toByteArray());
                                        PdfStream redactedStream = new PdfStream(new PdfDict(new HashMap()), redactedstreamBuffer);
                                        redactedStream.setObjectNumber(document.objectRun++);
                                        page.contentStreams.set(streamIndex-1, redactedStream);
                                        redactedBytes.close();
                                        redactedBytes = null;
                                }
                                textStart = 0;
                                return;
                        }
                        // After a cut, with nothing open: the remainder of the stream from
                        // textStart onward is copied and stored.
                        redactedBytes.write(contentData, textStart, contentData.length-textStart);
                        redactedBytes.flush();
                        if(page != null) {
                                ByteBuffer redactedstreamBuffer = ByteBuffer.wrap(redactedBytes.toByteArray());
                                PdfStream redactedStream = new PdfStream(new PdfDict(new HashMap()), redactedstreamBuffer);
                                redactedStream.setObjectNumber(document.objectRun++);
                                page.contentStreams.set(streamIndex-1, redactedStream);
                                redactedBytes.close();
                                redactedBytes = null;
                        }
                        // Offsets restart for the next stream. Without a page, redactedBytes stays
                        // set and the next stream's bytes are appended to it.
                        textStart = 0;
                        textEnd = 0;
                        markPosition = 0;
                }
        }
}
