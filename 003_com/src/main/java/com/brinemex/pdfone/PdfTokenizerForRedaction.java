/*
 * Walks a page's content streams token by token and records the byte span of each text-showing
 * block, from the opening string, hex string or array up to the operator that shows it, so a
 * caller can swap that span for redacted bytes through replacePendingText. Replacement output
 * builds up in pendingOutput, starting from bufferStart. loadNextContent calls finishPendingStream
 * before each new stream is loaded, and that method stores the rewritten bytes as a fresh stream
 * object in the page's contentStreams at the slot just read. When a block is still open at the end
 * of a stream, its tail is held in trailingBytes, and readToken prepends that tail to the next
 * stream's data once the block closes there.
 */
package com.brinemex.pdfone;

import com.brinemex.pdfone.filters.PdfFilter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.HashMap;

/**
 * Tokenizer that records where each text-showing block starts and ends in the data bytes, so
 * redacted bytes can replace that span and the page's data streams be rewritten. A block may
 * span two streams; its unfinished tail is carried over in trailingBytes.
 */
class PdfTokenizerForRedaction extends PdfTokenizer {
   /**
    * page receives the rewritten streams in its contentStreams list, and document hands out the
    * object number for each new stream.
    */
   private PdfPage page = null;
   private PdfDocument document = null;

   /**
    * bufferStart is the offset in data up to which bytes have already been copied to
    * pendingOutput; pendingStart and pendingEnd bound the current text block, with 0 meaning
    * unset.
    */
   private int bufferStart = 0;
   /**
    * pendingStart is not cleared when a block is left open across a stream switch, so it can be
    * larger than pendingEnd in the next stream; readToken relies on exactly that to notice a block
    * that began in the previous stream.
    */
   private int pendingStart = 0;
   private int pendingEnd = 0;
   /**
    * Holds the bytes from pendingStart to the end of the previous stream; it is consumed and set
    * back to null when the block closes in the next stream.
    */
   private byte[] trailingBytes = null;
   /**
    * Set when trailingBytes were prepended to data, so the merged buffer must be written back
    * as a stream even if nothing was replaced.
    */
   private boolean flushPending = false;

   /**
    * Stays null until the first replacement or split in a stream; finishPendingStream closes it
    * and sets it back to null after each write.
    */
   private ByteArrayOutputStream pendingOutput = null;

   public PdfTokenizerForRedaction(PdfPage page) throws IOException, PdfException {
      super(page);
      this.page = page;
      this.document = (PdfDocument)page.originDoc;
   }

   /**
    * Returns the next token and, as a side effect, moves pendingStart and pendingEnd so that after
    * a text-showing operator the whole block from its string or array to the operator is marked.
    */
   public String readToken() throws IOException, PdfException {
      StringBuffer sb = new StringBuffer();
      boolean isToken = false;
      char ch = nextNonWhitespace();
      // Counts escapes and line breaks read inside a literal string; the operator split below adds
      // it to the step back.
      int skip = 0;
      while (isRegularChar(ch)) {
         if (position > data.length) break;
         if (isToken) break;
         switch (ch) {
            case '%':
               ch = nextCharSkippingComments();
               continue;
            case '(': {
               // readByte has already moved past the parenthesis, so position - 1 is the offset of
               // the opening '(' itself.
               pendingStart = position -1;
               pendingEnd = 0;
               int brace_balance = 1;
               sb.append(ch);
               do {
                  ch = readByte();
                  // Running out of data inside a string ends the token with an empty result.
                  if (ch == '\uFFFF')
                     return "";
                  switch (ch) {
                     case '(':
                        brace_balance++;
                        sb.append('(');
                        break;
                     case ')':
                        brace_balance--;
                        sb.append(')');
                        break;
                     case '\r':
                     case '\n': {
                        do {
                           ch = readByte();
                           sb.append('\n');
                        } while (ch == '\r' || ch == '\n');
                        // Pushes back the first byte that is not a line break, so the string loop
                        // examines it again.
                        position--;
                        skip++;
                        break;
                     }
                     case '\\':
                        ch = readByte();
                        skip++;
                        switch (ch) {
                           case '(':
                              sb.append('(');
                              break;
                           case ')':
                              sb.append(')');
                              break;
                           case '\\':
                              sb.append('\\');
                              break;
                           case 'r':
                              sb.append('\r');
                              break;
                           // A backslash before a line break continues the line: the breaks are
                           // skipped and nothing is appended.
                           case '\r':
                           case '\n':
                              while ((ch = readByte()) == '\r' || ch == '\n');
                              position--;
                              skip++;
                              break;
                           case 'f':
                              sb.append('\f');
                              break;
                           case 't':
                              sb.append('\t');
                              break;
                           case 'b':
                              sb.append('\b');
                              break;
                           case 'n':
                              sb.append('\n');
                              break;
                           // Takes up to three octal digits and reads one byte past them; for
                           // \101x the digits are 101 and the x is pushed back by position--
                           // below, so a following ')' still counts toward the balance.
                           case '0':
                           case '1':
                           case '2':
                           case '3':
                           case '4':
                           case '5':
                           case '6':
                           case '7':
                              String oct = "";
                              do {
                                 oct += ch;
                                 ch = readByte();
                              } while ((oct.length() < 3) && (ch >= '0') && (ch <= '7'));
                              // A one-digit escape such as \7 becomes 07 before parsing.
                              if (oct.length() < 3) oct = "0" + oct;
                              try {
                                 sb.append(String.valueOf((char)Integer.parseInt(oct, 8)));
                              }
                              catch (NumberFormatException e) {
                                 throw new PdfException("ImproperOctal" + e.getMessage());
                              }
                              position--;
                              skip++;
                              break;
                           default:
                              sb.append(ch);
                        }
                        break;
                     default:
                        sb.append(ch);
                  }
               } while (brace_balance > 0);
               // Setting isToken stops the outer loop at its next check, so the string is the
               // whole token.
               isToken = true;
               break;
            }
            case '<': {
               // The earlier block bounds are saved so that a dictionary opener can restore them
               // below.
               int pendingPStart = pendingStart;
               int pendingPEnd = pendingEnd;
               pendingStart = position -1;
               pendingEnd = 0;
               do {
                  // Whitespace and NUL bytes are dropped, and reading stops at the first '>' or at
                  // the end of data.
                  if (ch == '>' || ch == '\uFFFF') break;
                  if (ch != ' ' && ch != '\r' && ch != '\n' && ch != '\0')
                     sb.append(ch);
                  ch = readByte();
               } while (true);
               sb.append(ch);
               isToken = true;
               // a dictionary start does not mark a text block
               if (sb.toString().startsWith("<<")) {
                  pendingStart = pendingPStart;
                  pendingEnd = pendingPEnd;
               }
               break;
            }
            // pendingStart is set before the early return; the '[' is then read again on the next
            // call and sets it once more.
            case '[':
               pendingStart = position -1;
               pendingEnd = 0;
               if (sb.length() > 0) {
                  position--;
                  return sb.toString();
               }
               sb.append(ch);
               do {
                  if (ch == ']' || ch == '\uFFFF') break;
                  ch = nextNonNewlineChar();
                  // Outside a string, only the escapes listed are kept as their letter; any other
                  // escaped byte is dropped.
                  if (ch == '\\') {
                     ch = readByte();
                     switch (ch) {
                        case '\\':
                           sb.append(ch);
                           break;
                        case 'b':
                           sb.append(ch);
                           break;
                        case 'r':
                           sb.append(ch);
                           break;
                        case 'n':
                           sb.append(ch);
                           break;
                        case 't':
                           sb.append(ch);
                           break;
                        default:
                     }
                  } else if (ch == '(') {
                     sb.append(ch);
                     ch = readByte();
                     do {
                        if (ch == ')' || ch == '\uFFFF') break;
                        if (ch == '\\') {
                           ch = readByte();
                           switch (ch) {
                              case '(':
                                 sb.append("\\(");
                                 break;
                              case ')':
                                 sb.append("\\)");
                                 break;
                              case '\\':
                                 sb.append("\\\\");
                                 break;
                              case 'r':
                                 sb.append('\r');
                                 break;
                              case '\r':
                              case '\n':
                                 break;
                              case 'f':
                                 sb.append('\f');
                                 break;
                              case 't':
                                 sb.append('\t');
                                 break;
                              case 'b':
                                 sb.append('\b');
                                 break;
                              case 'n':
                                 sb.append('\n');
                                 break;
                              default:
                                 sb.append("\\" + ch);
                           }
                        } else if (ch == '\r' || ch == '\n')
                           ;
                        else
                           sb.append(ch);
                        ch = readByte();
                     } while (true);
                     sb.append(ch);
                     // Skips the tail of the loop with ch at ')', which cannot end the array, so
                     // reading continues with the next byte.
                     continue;
                  } else if (ch == ']')
                     ;
                  else
                     sb.append(ch);
               } while (true);
               sb.append(ch);
               isToken = true;
               break;
            default:
               sb.append(ch);
         }

         // Goes back to the loop condition; a finished token then stops the loop through the
         // isToken check.
         if (isToken || ch == '\uFFFF') continue;
         if (position == data.length) break;

         ch = readByte();
         // A comment that follows the token is skipped up to its line break, and the byte after it
         // is read.
         if (ch == '%') {
            do {
               ch = readByte();
               if (ch == '\uFFFF') break;
            } while (ch != '\r' && ch != '\n');
            ch = readByte();
         }
         // A '/' starts a name, so it is pushed back to begin the next token.
         if ((ch == '/') && (sb.length() > 0))
         {
            position--;
            break;
         }
      }
      int tokenType;
      if ((sb.length() > 1) && Character.isLetter(sb.charAt(0))) {
         String op = sb.toString();
         // split operators glued to following text and step back to after the operator
         if (ContentStreamOperators.getOperatorVal(op) == -1) {
            String s3 = null, s2 = null, s1 = null;
            // Prefixes of length three, two and one are tried in that order. For a five-character
            // token whose first two characters form an operator and whose first three do not,
            // position moves back 3 + skip bytes and op keeps the two characters.
            if (op.length() > 3) {
               s3 = op.substring(0, 3);
               s2 = op.substring(0, 2);
               s1 = String.valueOf(op.charAt(0));
               if (ContentStreamOperators.getOperatorVal(s3) != -1) {
                  position -= op.length() -3 + skip;
                  op = s3;
               }
               else if (ContentStreamOperators.getOperatorVal(s2) != -1) {
                  position -= op.length() -2 + skip;
                  op = s2;
               }
               else if (ContentStreamOperators.getOperatorVal(s1) != -1) {
                  position -= op.length() -1 + skip;
                  op = s1;
               }
            }
            else if (op.length() > 2) {
               s2 = op.substring(0, 2);
               s1 = String.valueOf(op.charAt(0));
               if (ContentStreamOperators.getOperatorVal(s2) != -1) {
                  position -= op.length() -2 + skip;
                  op = s2;
               }
               else if (ContentStreamOperators.getOperatorVal(s1) != -1) {
                  position -= op.length() -1 + skip;
                  op = s1;
               }
            }
            else {
               s1 = String.valueOf(op.charAt(0));
               if (ContentStreamOperators.getOperatorVal(s1) != -1) {
                  position -= op.length() -1 + skip;
                  op = s1;
               }
            }
         }
         // The operators with codes 22 to 25 close the pending block at the current position, just
         // as ' and " do below.
         if ((tokenType = ContentStreamOperators.getOperatorVal(op)) != -1) {
            switch (tokenType) {
               case 22:
               case 23:
               case 24:
               case 25:
                  pendingEnd= position;
                  // the text block began in the previous stream: join its trailing bytes with this one
                  if((pendingStart > pendingEnd) && (trailingBytes != null)) {
                     // Example: with 10 trailing bytes, a pendingStart of 50 left from the old
                     // stream and the block ending at position 4, data becomes the 10 bytes
                     // followed by the new stream, pendingEnd and position become 14, and
                     // pendingStart becomes 0.
                     ByteArrayOutputStream bAos = new ByteArrayOutputStream();
                     bAos.write(this.trailingBytes,0,this.trailingBytes.length);
                     bAos.write(this.data,0,this.data.length);
                     bAos.flush();
                     this.data = bAos.toByteArray();
                     pendingEnd += this.trailingBytes.length;
                     this.position = pendingEnd;
                     // trailingBytes started at the old pendingStart, so in the merged data the
                     // block begins at offset 0.
                     pendingStart = 0;
                     this.trailingBytes = null;
                     // The merged buffer differs from the stored stream, so it must be written
                     // back even if nothing gets replaced.
                     flushPending = true;
                  }
            }
         }
         

         return op;
      }
      else {
         String s = sb.toString();
         // An array with no string in it shows no text, so it clears the block start.
         if (s.startsWith("[")) {
            if ((s.indexOf('(') != -1) || (s.indexOf('<') != -1))
               ;
            else pendingStart = 0;
         }
         else if (s.equals("'") || s.equals("\"")) {
            pendingEnd= position;
            if((pendingStart > pendingEnd) && (trailingBytes != null)) {
               ByteArrayOutputStream bAos = new ByteArrayOutputStream();
               bAos.write(this.trailingBytes,0,this.trailingBytes.length);
               bAos.write(this.data,0,this.data.length);
               bAos.flush();
               this.data = bAos.toByteArray();
               pendingEnd += this.trailingBytes.length;
               this.position = pendingEnd;
               pendingStart = 0;
               this.trailingBytes = null;
               flushPending = true;
            }
         }
         

      }
      return sb.toString();
   }

   protected final void loadNextContent() throws IOException, PdfException {
      // With no more streams, the last one is still written back before data is cleared.
      if (contents == null ||
          contents.size() == 0 ||
          contents.size() <= streamIndex) {
         // An open block has no next stream to join, so it stays in place.
         this.pendingStart = 0;
         finishPendingStream();
         data = null;
         return;
      }
      // The previous stream must be written back before data is overwritten, since
      // finishPendingStream reads data and streamIndex-1.
      finishPendingStream();
      Object obj = contents.get(streamIndex);
      if (obj instanceof PdfStream) {
         PdfStream s = (PdfStream)contents.get(streamIndex);
         if (s != null) {
            // decodedStreamCount makes sure each stream is decompressed only once, even if it is
            // loaded again.
            if (streamIndex >= decodedStreamCount) {
               PdfFilter.decompress(s);
               decodedStreamCount++;
            }
            data = new byte[s.streamBuffer.limit()];
            s.streamBuffer.position(0);
            s.streamBuffer.get(data, 0, s.streamBuffer.limit());
         }
      }
      else if (obj instanceof byte[]) data = (byte[])obj;

      // After the increment, streamIndex - 1 is the index of the stream now in data, which is what
      // finishPendingStream writes to.
      streamIndex++;
      position = 0;
      return;
   }

   /**
    * Appends the original bytes from bufferStart up to the block start, then newcontent, and
    * resumes copying after the block. It requires bufferStart <= pendingStart. For example, with
    * bufferStart 0, pendingStart 10, pendingEnd 25 and 5 new bytes, the output gets 10 original
    * bytes plus 5 new ones, and the next copy starts at offset 25.
    */
   protected final void replacePendingText(byte[] newcontent) {
      if (this.pendingOutput == null){
         this.pendingOutput = new ByteArrayOutputStream();
      }
      this.pendingOutput.write(data, this.bufferStart, (this.pendingStart -this.bufferStart));
      this.pendingOutput.write(newcontent, 0 , newcontent.length);
      this.bufferStart = this.pendingEnd;
      this.pendingStart = 0;
      this.pendingEnd = 0;
   }

   
   /**
    * Works like replacePendingText with no new content, so the bytes of the block itself are left
    * out of the output.
    */
   private void flushSegment() {
      if (this.pendingOutput == null){
         this.pendingOutput = new ByteArrayOutputStream();
      }
      this.pendingOutput.write(data, this.bufferStart, (this.pendingStart -this.bufferStart));
      this.bufferStart = this.pendingEnd;
      this.pendingStart = 0;
      this.pendingEnd = 0;
   }

   /**
    * Writes data back as a new stream object in place of the stream just read. A block still
    * open at the end, with its start set and no end, is cut off and kept in trailingBytes to be
    * joined to the next stream.
    */
   private void finishPendingStream() throws IOException {
      if (pendingOutput == null) {

         // Nothing was replaced, but a block is open: the head up to pendingStart is written as
         // the new stream and the tail is carried over.
         if((this.pendingStart > 0) && (this.pendingEnd == 0)) {
            pendingOutput = new ByteArrayOutputStream();
            pendingOutput.write(this.data , 0 , this.pendingStart);
            pendingOutput.flush();
            this.trailingBytes = new byte[this.data.length - this.pendingStart];
            System.arraycopy(this.data , this.pendingStart , this.trailingBytes,0 , this.trailingBytes.length);
            ByteBuffer buf = ByteBuffer.wrap(this.pendingOutput.toByteArray());
            PdfStream pendingStream = new PdfStream(new PdfDict(new HashMap()), buf);
            // Each rewritten stream gets a new object number from the document's counter.
            pendingStream.setObjectNumber(document.nextObjectNumber++);
            page.contentStreams.set(streamIndex-1 , pendingStream);
            pendingOutput.close();
            pendingOutput = null;
         }  else{
            // Only a merged buffer is written back here; an unchanged stream keeps its original
            // object.
            if(this.flushPending){
               pendingOutput = new ByteArrayOutputStream();
               pendingOutput.write(this.data , 0 , this.data.length);
               pendingOutput.flush();
               ByteBuffer buf = ByteBuffer.wrap(this.pendingOutput.toByteArray());
               PdfStream pendingStream = new PdfStream(new PdfDict(new HashMap()), buf);
               pendingStream.setObjectNumber(document.nextObjectNumber++);
               page.contentStreams.set(streamIndex-1 , pendingStream);
               pendingOutput.close();
               pendingOutput = null;
               this.bufferStart = 0;
               this.pendingStart = 0;
               this.pendingEnd = 0;               
               this.flushPending = false;
            }
         }
         return;
      }
      // The output so far, plus the bytes up to the open block, becomes the stream; the block's
      // bytes go to trailingBytes.
      if((this.pendingStart > 0) && (this.pendingEnd == 0)) {
         pendingOutput.write(this.data , this.bufferStart , (this.pendingStart-this.bufferStart));
         pendingOutput.flush();
         this.trailingBytes = new byte[this.data.length - this.pendingStart];
         System.arraycopy(this.data , this.pendingStart , this.trailingBytes,0 , this.trailingBytes.length);
         ByteBuffer buf = ByteBuffer.wrap(this.pendingOutput.toByteArray());
         PdfStream pendingStream = new PdfStream(new PdfDict(new HashMap()), buf);
         pendingStream.setObjectNumber(document.nextObjectNumber++);
         page.contentStreams.set(streamIndex-1 , pendingStream);
         pendingOutput.close();
         pendingOutput = null;        
         // pendingStart is left set on purpose so readToken can detect that the block ends in the
         // next stream.
         this.bufferStart = 0;
      }
      else{
         // No block is open, so everything after the last replaced span is copied to finish the
         // stream.
         pendingOutput.write(this.data , this.bufferStart , (this.data.length-this.bufferStart));
         pendingOutput.flush();
         ByteBuffer buf = ByteBuffer.wrap(this.pendingOutput.toByteArray());
         PdfStream pendingStream = new PdfStream(new PdfDict(new HashMap()), buf);
         pendingStream.setObjectNumber(document.nextObjectNumber++);
         page.contentStreams.set(streamIndex-1 , pendingStream);
         pendingOutput.close();
         pendingOutput = null;
         this.bufferStart = 0;
         this.pendingStart = 0;
         this.pendingEnd = 0;
      }
   }

}
