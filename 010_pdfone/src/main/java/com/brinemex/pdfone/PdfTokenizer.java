package com.brinemex.pdfone;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A PDF tokenizer that reads tokens from the content streams of a
 * page, including the data of inline images.
 */
class PdfTokenizer {
   
   //Stores the content streams
   private ArrayList streams;
   private int streamIndex;
   private int position;
   //Bytes of the content stream being read
   private byte[] data;
   private int processedStreams;
   
   public static final char CR = '\r';
   public static final char LF = '\n';
   public static final char SP = ' ';
   public static final char NUL = '\0';
   //Delegate for inline image processing
   private PdfViewerInlineImageReader inlineImageReader;
   private PdfTokenProcessor processor;
   private String pendingText;
   
   private PdfTokenizer() {}
   
   /**
    * With no page, streams stays null, so isContentsEmpty() is true and readChar() returns
    * (char)-1 at once.
    */
   public PdfTokenizer(PdfPage page, PdfTokenProcessor theProcessor) throws IOException, PdfException {
      System.getProperty("file.encoding");
      this.processor = theProcessor;
      if( page == null ) {
         return;
      }
      streamIndex = 0;
      PdfObject content = page.pageDict.getValue(new PdfName("Contents"));
      // A Contents entry that does not resolve leaves streams null, the same as having no page.
      if( (content = page.document.reader.resolve(content)) == null ) {
         return;
      }
      streams = new ArrayList();
      if( content instanceof PdfArray ) {
         PdfArray array = (PdfArray)content;
         if( array != null ) {
            //Retrieve and add streams to the list
            List arrayContents = array.getList();
            int count = arrayContents.size();
            PdfObject object = null;
            for( int i = 0; i < count; i++ ) {
                object = (PdfObject)arrayContents.get(i);
                object = page.document.reader.resolve(object);
                // Array entries that do not resolve to a stream are dropped, so at this point
                // streams holds only PdfStream objects.
                if( object != null && object instanceof PdfStream ) {
                    streams.add(object);
                }
            }
         }
      } else if( content instanceof PdfStream ) {
         PdfStream stream = (PdfStream)content;
         if( stream != null ) {
            streams.add(stream);
         }
      }
   }
   
   /**
    * True for no page, for no Contents, or for a Contents array with no stream entries.
    */
   public boolean isContentsEmpty() {
      if( (streams == null) || (streams != null && streams.isEmpty()) ) {
         return true;
      }
      return false;
   }
   /**
    * Gets the next token in the content stream. If a token spans 
    * multiple streams, the reading moves across streams.
    *
    * @return String the next token. empty string if a string token
    *        is not closed before the end of the streams.
    *
    * @exception IOException Signals that an I/O exception has occured.
    */
   public String readToken() throws IOException, PdfException {
      char ch;
      StringBuffer buffer = new StringBuffer();
      boolean endOfToken = false;
      //Characters read beyond the token text, used when stepping back
        int linesExtra = 0;
        
        ch = skipWhitespace();
      while( ch != SP && ch != CR && ch != LF && ch != NUL && ch != (char)-1 ) {
         if( this.position > data.length ) {
            break;
         }
         if( endOfToken ) {
            break;
         }
         switch( ch ) {
            //Comments are skipped
            case '%' :
               ch = nextCodeChar();
               continue;
            //Start of a new string.
            case '(' :
               buffer.append(ch);
               //Continue reading until to the end of the string.
               //Check for opening and closing parenthesis.
               int parenCount = 1;
               // parenCount tracks unescaped nesting, so "(a(b)c)" is one token. Escaped
               // parentheses do not change it.
               do {
                  if( (ch = readChar()) == (char)-1 ) {
                     // A string left open when the streams end drops everything read for this
                     // token.
                     return "";
                  }
                  switch( ch ) {
                     case CR :
                     case LF :
                        //Line breaks inside a string are kept as LF
                        do {
                           ch = readChar();
                           buffer.append('\n');
                        } while( ch == CR || ch == LF );
                        // Steps back so that the outer loop reads the first character after the
                        // line break again.
                        this.position--;
                        linesExtra++;
                        break;
                     case '(' :
                        parenCount++;
                        buffer.append('(');
                        break;
                     case ')' :
                        parenCount--;
                        buffer.append(')');
                        break;
                     case '\\' :
                        ch = readChar();
                        linesExtra++;
                        
                        switch( ch ) {
                           case CR :
                           case LF :
                              //Ignore the new line chars
                              while( (ch = readChar()) == CR || ch == LF ) {
                              }
                              this.position--;
                              linesExtra++;
                              break;
                           case '(' :
                              buffer.append('(');
                              break;
                           case ')' :
                              buffer.append(')');
                              break;
                           case '0' :
                           case '1' :
                           case '2' :
                           case '3' :
                           case '4' :
                           case '5' :
                           case '6' :
                           case '7' :
                              //Octal code of up to 3 digits
                              String temp = "";
                              // The loop reads one character past the digits, a fourth one when
                              // three digits are read, and the step back below returns it. For
                              // example, \101 gives 65, which is 'A', and \7 is padded to 07 and
                              // gives 7.
                              while( temp.length() < 3 ) {
                                 temp += ch;
                                 ch = readChar();
                                 if( ch < '0' || ch > '7' ) {
                                    break;
                                 }
                              }
                              int flag = 0;
                              if( temp.length() < 3 ) {
                                 flag = 1;
                              }
                              if( flag == 1 ) {
                                 temp = "0" + temp;
                              }
                              try{
                                 int v = Integer.parseInt(temp, 8);
                                 // The value can exceed 255 (\777 is 511) and is kept as that
                                 // char.
                                 buffer.append(String.valueOf((char)v));
                              }catch( NumberFormatException n ) {
                                 throw new PdfException("ImproperOctal"+n.getMessage());
                              }
                              this.position--;
                              linesExtra++;
                              break;
                           case '\\' :
                              buffer.append('\\');
                              break;
                           case 'b':
                              buffer.append('\b');
                              break;
                           case 'f':
                              buffer.append('\f');
                              break;
                           case 'n':
                              buffer.append('\n');
                              break;
                           case 'r':
                              buffer.append('\r');
                              break;
                           case 't':
                              buffer.append('\t');
                              break;
                           default:
                              //The character after an unknown escape
                              //is kept
                              buffer.append(ch);
                        }
                        break;
                     default:
                        buffer.append(ch);
                        break;
                  }
               } while( parenCount > 0 );
               endOfToken = true;
               break;
            // Reads up to and including the first '>', dropping spaces, CR, LF and NUL. For "<<"
            // this stops at the first '>'. If the streams end first, the (char)-1 read is appended
            // as well.
            case '<' :
               while( true ) {
                  if( ch == '>' || ch == (char)-1 ) {
                     buffer.append(ch);
                     endOfToken = true;
                     break;
                  }
                  if( ch != ' ' && ch != '\r' && ch != '\n' && ch != NUL ) {
                     buffer.append(ch);
                  }
                  ch = readChar();
               }
               break;
            case '[' :
               //If the brace follows a token read already
               //then it has to be pushed back to be read
               //in the next call
               if( buffer.length() > 0 ) {
                  this.position--;
                  return buffer.toString();
               }
               buffer.append(ch);
               //Read contents until the end of array
               while( ch != ']' && ch != (char)-1 ) {
                  // Inside an array, spaces are kept so that elements stay apart. Only line breaks
                  // and NUL are skipped.
                  ch = skipLineBreaks();
                  // Outside strings, a backslash followed by \, b, n, r or t keeps that second
                  // character without the backslash. Any other escaped character is dropped.
                  if( ch == '\\' ) {
                     ch = readChar();
                     switch( ch ) {
                        case '\\' :
                        case 'b' :
                        case 'n' :
                        case 'r' :
                        case 't' :
                           buffer.append(ch);
                     }
                     continue;
                  }
                  if( ch == '(' ) {
                     buffer.append(ch);
                     //Escape sequences and any
                     //character except the ) should be picked up
                     int depth = 1;
                     // Unlike top-level strings, escaped parentheses and backslashes stay escaped
                     // here, so the closing ')' of each element is the only unescaped one. The
                     // escapes b, f, n, r and t become control characters. Raw and escaped line
                     // breaks are dropped.
                     for( ch = readChar(); ch != (char)-1; ch = readChar() ) {
                        if( ch == '\\' ) {
                           char escaped = readChar();
                           switch( escaped ) {
                              case '(' :
                                 buffer.append("\\(");
                                 break;
                              case ')' :
                                 buffer.append("\\)");
                                 break;
                              case '\\' :
                                 buffer.append("\\\\");
                                 break;
                              case 'b':
                                 buffer.append('\b');
                                 break;
                              case 'f':
                                 buffer.append('\f');
                                 break;
                              case 'n':
                                 buffer.append('\n');
                                 break;
                              case 'r':
                                 buffer.append('\r');
                                 break;
                              case 't':
                                 buffer.append('\t');
                                 break;
                              default:
                                 if( escaped != '\r' && escaped != '\n' ) {
                                    buffer.append("\\" + escaped);
                                 }
                                 break;
                           }
                        } else {
                           if( ch == '(' ) {
                              depth++;
                           } else if( ch == ')' && --depth == 0 ) {
                              break;
                           }
                           if( ch != '\r' && ch != '\n' ) {
                              buffer.append(ch);
                           }
                        }
                     }
                     // Appends the ')' that closed the element, or the (char)-1 read if the
                     // streams ended inside it.
                     buffer.append(ch);
                     continue;
                  }
                  if( ch != ']' ) {
                     buffer.append(ch);
                  }
               }
               // Adds the closing ']'. The loop above leaves it out, so it is appended only once.
               buffer.append(ch);
               endOfToken = true;
               break;
            default:
               buffer.append(ch);
         }
         if( endOfToken ) {
            break;
        }           
          if( ch == (char)-1 ) {
            break;
        }           
         //Read next character. If it is a / then stop since that
         //represents the start of a resource name.
        if(this.position == data.length) {
              return buffer.toString();
         }
         // A comment right after token characters is dropped. Reading goes on with the first
         // character after its line break, and that character joins the token unless it is
         // whitespace.
         if( (ch = readChar()) == '%' ) {
            //Comments need to be ignored when reading tokens
            while( true ) {
               if( ch != CR && ch != LF && ch != (char)-1 ) {
                     ch = readChar();
               } else {
                  break;
               }
            }
            ch = readChar();
          }
            // A '/' after token characters starts a name, so it is pushed back for the next call.
            if( ch == '/' && buffer.length() > 0 ) {
            this.position--;
            break;
         }
      }
      
        String readToken = buffer.toString();
        //For an operator directly followed by its next operand, return
        //the operator and move the position back to the operand.
        if( readToken.startsWith("Td(") || readToken.startsWith("TD(") || 
          readToken.startsWith("Td[") || readToken.startsWith("TD[") || 
          readToken.startsWith("Td<") || readToken.startsWith("TD<") ||
          readToken.toLowerCase().startsWith("rg(") || readToken.toLowerCase().startsWith("rg[") || 
          readToken.toLowerCase().startsWith("rg<") ||
          readToken.startsWith("Tm(") || readToken.startsWith("Tm[") || readToken.startsWith("Tm<") ||readToken.startsWith("T*(") 
            || readToken.startsWith("T*[") || readToken.startsWith("Tc")|| readToken.startsWith("Tf(") 
            || readToken.startsWith("Tf<")|| readToken.startsWith("Tf[")|| readToken.startsWith("Tj/"))
         {
            // The delimiters '(', '[' and '<' do not end a token that already has characters, so a
            // token such as "Td(Hi)" arrives whole. Its length 6 minus 2 gives 4, which moves the
            // position back to the '('. linesExtra adds back bytes that escapes and line breaks
            // consumed beyond the characters kept. Only the first two characters are returned. Any
            // token starting with "Tc" is cut to "Tc", and the "rg" tests also match "RG".
            int back = readToken.length() - 2 + linesExtra;
            this.position = this.position - back;
            readToken = readToken.substring(0,2);
        }
        return readToken;
   }
   
   /**
    * Skips the rest of a comment line and any following whitespace
    * and comment lines.
    * @return Char the next significant character.
    */
   private char nextCodeChar() throws IOException, PdfException {
      char ch;
      while( true ) {
         if( (ch = readChar()) != CR && ch != LF && ch != (char)-1 ) {
            continue;
         }
         //End of the comment line reached
         ch = skipWhitespace();
         while( ch == CR || ch == LF ) {
            ch = readChar();
         }
         if( ch != '%' ) {
            return ch;
         }
      }
   }
   
   /**
    * Looks for a character that is not a space, CR, LF or NUL.
    */
   private char skipWhitespace() throws IOException, PdfException {
      //Move ahead until we find a token.
      char ch = readChar();
   outer:
      while( true ) {
         if( (ch == SP || ch == CR || ch == LF || ch == NUL) && (this.position <= data.length) ) {
            ch = readChar();
            if( data != null && this.position == data.length ) {
               //End of the current stream reached
               while( (ch == SP || ch == CR || ch == LF || ch == NUL) ) {
                  return skipWhitespace();
               }
               break outer;
            }
         } else {
            break outer;
         }
      }
      return ch;
   }
   
   /**
    * Looks for a character that is not a CR, LF or NUL.
    * @return Char the next significant character.
    */
   private char skipLineBreaks() throws IOException, PdfException {
      char ch = readChar();
      while( true ) {
         if( (ch == CR || ch == LF || ch == NUL) && (this.position <= data.length) ) {
            ch = readChar();
            if( data == null || this.position == data.length ) {
               //End of the current stream reached
               return skipLineBreaks();
            }
         } else {
            return ch;
         }
      }
   }
   
   /**
    * Returns the character at the current position. If at the end of the stream, moves
    * to the next stream. Returns (char)-1 when all streams are read.
    * @return Char the next character.
    */
   private char readChar() throws IOException, PdfException {
      char ch;
      //Check if we have to load a new stream into the data byte buffer
      if( data == null  || this.position >= data.length ) {
         PdfTokenizer outerClass = this;
         if( outerClass.streams != null && outerClass.streams.size() != 0
            && outerClass.streams.size() > outerClass.streamIndex ) {
            Object object = outerClass.streams.get(outerClass.streamIndex);
            PdfStream stream = null;
            if( object instanceof PdfStream ) {
               stream = (PdfStream)outerClass.streams.get(outerClass.streamIndex);
               if( stream != null ) {
                  // processStream runs once per stream index, counted by processedStreams. A
                  // stream read again after reset() is not processed a second time.
                  if( outerClass.streamIndex >= outerClass.processedStreams ) {
                     //First time this stream is encountered, hence
                     //process this stream before tokenizing
                     outerClass.processor.processStream(stream);
                     outerClass.processedStreams++;
                  }
                   // Copies the whole buffer from index 0 up to its limit, whatever its position
                   // was. Each load starts from a fresh copy, so bytes inserted into data earlier
                   // are not kept.
                   outerClass.data = new byte[(int)stream.byteBuffer.limit()];
                    stream.byteBuffer.position(0);
                    stream.byteBuffer.get(outerClass.data,0, (int)stream.byteBuffer.limit());
                 }
            } else if( object instanceof byte[] ) {
               // Byte arrays added with addStream are used as they are and are never passed to the
               // processor.
               outerClass.data = (byte[])object;
            }
            outerClass.streamIndex++;
            outerClass.position = 0;
         } else {
            //Null when the tokenizer has traversed all streams
            outerClass.data = null;
         }
      }
    if( data == null ) {
      return (char)-1;
    } else {
      if( this.position != data.length ) {
          //Treat the byte as unsigned
          ch = (char)(data[this.position] & 0xff);
         this.position++;
        } else {
         // An empty stream reads as a single space, so it still separates tokens. The next call
         // moves on to the following stream.
         ch = SP;
        }
      return ch;
   }
   }
   
   /**
    * Loads the uncompressed data of the next stream if there
    * are more streams to process.
    */
   private void loadNextStream() throws IOException, PdfException{
      if( streams != null && streams.size() != 0 && streams.size() > streamIndex ) {
         Object object = streams.get(streamIndex);
         PdfStream stream = null;
         if( object instanceof PdfStream ) {
            stream = (PdfStream)streams.get(streamIndex);
            if( stream != null ) {
               if( streamIndex >= processedStreams ) {
                  //First time this stream is encountered, hence
                  //process this stream before tokenizing
                  processor.processStream(stream);
                  processedStreams++;
               }
                data = new byte[(int)stream.byteBuffer.limit()];
                stream.byteBuffer.position(0);
                stream.byteBuffer.get(data,0, (int)stream.byteBuffer.limit());
            
            }
         } else if( object instanceof byte[] ) {
            data = (byte[])object;
         }
         streamIndex++;
         this.position = 0;
         return;
      }
      //Null when the tokenizer has traversed all streams
      data = null;
   }
   
   /**
    * Replaces the last read byte with the buffer's bytes, surrounded
    * by spaces, so that the content is read next.
    * @param buffer the bytes to insert
    * @param pushResources whether PopMiscResourceStack follows the bytes
    */
   protected final void insertBytes(ByteBuffer buffer, boolean pushResources) {
      //Copy the bytes before the cursor, then a space, the inserted
      //bytes and a space, then the rest of the current data.
      byte[] imageBytes = new byte[(int)buffer.limit()];
      buffer.get(imageBytes,0, (int)buffer.limit());
      ByteArrayOutputStream bao = null;
      (bao = new java.io.ByteArrayOutputStream()).write(data, 0, position-1);
      //insert a space
      bao.write(32);
      //write the buffer
      bao.write(imageBytes, 0, imageBytes.length);
      //insert a space
      bao.write(32);
      String resourceString;
      byte[] popBytes;
      // The marker follows the inserted bytes as its own token, so it is read once they are done.
      if( pushResources ) {
            resourceString = "PopMiscResourceStack";
         popBytes = resourceString.getBytes();
         bao.write(popBytes, 0, popBytes.length);
         //insert a space
         bao.write(32);
      }
      //write the rest of the stream
      bao.write(data, position, data.length-position);
      data = bao.toByteArray();
   }
   
   /**
    * Replaces the last read byte with the buffer's bytes, surrounded
    * by spaces. If a matrix is given, the bytes are wrapped in q and Q
    * with a cm of that matrix.
    * @param buffer the bytes to insert
    * @param ctm the transformation matrix, or null
    * @param pushResources whether PopMiscResourceStack follows the bytes
    */
    protected final void insertTransform(ByteBuffer buffer, PdfObject ctm, boolean pushResources) {
      String qCommand = "";
      byte[] qBytes = null;
      if( ctm != null && (ctm instanceof PdfArray) ) {
         float translateX;
         float translateY;
         PdfArray qMatrix = (PdfArray)ctm;
         List qCtm = qMatrix.getList();
         
         PdfNumber temp = (PdfNumber)qCtm.get(4);
         translateX = temp.getFloat();
         
         temp = (PdfNumber)qCtm.get(5);
         translateY = temp.getFloat();
         
         //Store the translation entries as floats
         qCtm.set(4, new PdfFloat( (float)(translateX)) );
         qCtm.set(5, new PdfFloat( (float)(translateY)) );
         if( qCtm.size() > 0 ) {
             for( Iterator qIter=qCtm.iterator(); qIter.hasNext(); ) {
             qCommand += qIter.next();
             }
             qCommand += " cm";
         }
        
         qBytes = qCommand.trim().getBytes();
      }
      
      byte[] imageBytes = new byte[(int)buffer.limit()];
      buffer.get(imageBytes,0, (int)buffer.limit());
      
    String resourceString;
    ByteArrayOutputStream bao = new java.io.ByteArrayOutputStream();
    byte[] popBytes;
    if( qBytes != null ) {
        bao.write(data, 0, position - 1);
        bao.write(32);
        
        //Push the transformation on the stack.
           bao.write(113);
           bao.write(32);
          bao.write(qBytes, 0, qBytes.length);
          bao.write(32);
        //write the buffer
        bao.write(imageBytes, 0, imageBytes.length);
        //insert a space
        bao.write(32);
           //restore the graphics state
         bao.write(81);
         //insert a space
        bao.write(32);
            if( pushResources ) {
                resourceString = "PopMiscResourceStack";
             popBytes = resourceString.getBytes();
             bao.write(popBytes, 0, popBytes.length);
             //insert a space
             bao.write(32);
          }
        bao.write(data, position, data.length-position);
        data = bao.toByteArray();
    } else {
          // Without a matrix, the result is the same as from insertBytes.
          bao.write(data, 0, position-1);
          //insert a space
          bao.write(32);
          //write the buffer
          bao.write(imageBytes, 0, imageBytes.length);
          //insert a space
          bao.write(32);
            if( pushResources ) {
                resourceString = "PopMiscResourceStack";
             popBytes = resourceString.getBytes();
             bao.write(popBytes, 0, popBytes.length);
             //insert a space
             bao.write(32);
          }
          //write the rest of the stream
          bao.write(data, position, data.length-position);
          data = bao.toByteArray();
    }
   }
   
   /**
    * Replaces the last read byte with the given bytes so that the
    * content is read next.
    * @param array the bytes to insert
    */
   protected final void insertAtCursor(byte[] array) {
      ByteArrayOutputStream bao = null;
      (bao = new java.io.ByteArrayOutputStream()).write(data, 0, position-1);
      //write the buffer
      bao.write(array, 0, array.length);
      //write the rest of the stream
      bao.write(data, position, data.length-position);
      data = bao.toByteArray();
   }
   
   /**
    * Replaces the last read byte with the given bytes so that the
    * content is read next.
    * @param array the bytes to insert
    */
   protected final void insertBytesAtCursor(byte[] array) {
      // Behaves the same as insertAtCursor.
      ByteArrayOutputStream bao = null;
      (bao = new java.io.ByteArrayOutputStream()).write(data, 0, position - 1);
      //write the buffer
      bao.write(array, 0, array.length);
      //write the rest of the stream
      bao.write(data, position, data.length - position);
      data = bao.toByteArray();
   }
   
   /**
    * Adds the byte array to the end of the stream collection.
    * @param streamArray
    */
   protected final void addStream(byte[] streamArray) {
      if( streams == null ) {
         streams = new ArrayList();
      }
      streams.add(streamArray);
   }
   
   /**
    * Inserts at the front, but streamIndex does not move. The bytes are read first only if reading
    * has not started yet or after reset().
    */
   protected final void addStreamFirst(byte[] streamArray, int index) {
        if( streams == null ) {
         streams = new ArrayList();
      }
        streams.add(0, streamArray);
   }
   
 //--------------------------Inline Image processing------------------
   /*
    * Returns a PdfObject containing the dictionary
    * and image data
    */
   public PdfObject getInlineImageObject() throws IOException, PdfException {
    //Receives the rebuilt stream
    ByteArrayOutputStream bao = new java.io.ByteArrayOutputStream();
    //Receives the bytes read from the content stream
    ByteArrayOutputStream sbao = new java.io.ByteArrayOutputStream();
    byte[] dictBytes = null;
    byte[] fBytes = "BI <<".getBytes();
    byte[] gBytes = ">> stream".getBytes();
    byte[] hBytes = "endstream".getBytes();
    sbao.write(fBytes, 0, fBytes.length);
    
    readChar();
    //Now proceed further to detect ID
    char c, nc;
    int sCount = 0;
    int tc = 0;
    sbao.write( data[this.position-1] );
    String check = "";
    findId:
    while( !check.equals("ID") || (tc-1) != sCount ) {
        c = '0';
        while( c != 'I' ) {
           c = readChar();
           sbao.write( data[this.position-1] );
            sCount = this.position - 1;
            if( c == (char)-1 || this.position == data.length ) {
             break findId;
            }
        }
        nc = readChar();
        sbao.write( data[this.position-1] );
        tc = this.position - 1;
        if( nc == (char)-1 || this.position == data.length ) {
         break;
        }
        check = "" + c + nc;
    }
    //Process till now and save them to the output
    if( check.equals("ID") ) {
       //Keep the bytes read so far, without the ID
       byte[] tempBytes = sbao.toByteArray();
       bao.write(tempBytes, 0, tempBytes.length-2);
       sbao.reset();
    }
    readChar();
    //Skip a single space after ID
    if( data[this.position-1] != 32 ) {
       sbao.write( data[this.position-1] );
    }
    //Now log everything upto an EI preceded and followed by whitespace
    check = "";
    sCount = 0;
    tc = 0;
    findEi:
    while( !check.equals("EI") || (tc - 1) != sCount || (data[this.position] != 32) 
        && (data[this.position] != 10) && (data[this.position] != 13) ) {
       c = '0';
        while( true ) {
           // data[position - 2] is the byte just before the E that was read.
           if( ( c == 'E' ) && (data[this.position - 2] == 32 || data[this.position - 2] == 10 
            || data[this.position - 2] == 13)   ) {
              nc = readChar();
              sbao.write( data[this.position - 1] );
              tc = this.position - 1;
              if( nc != (char)-1 && this.position != data.length ) {
                 check = "" + c + nc;
                 continue findEi;
              }
              break findEi;
            }
           c = readChar();
            sbao.write( data[this.position - 1] );
            sCount = this.position - 1;
            if( c == (char)-1 || this.position == data.length ) {
               break findEi;
           }
        }
    }
    byte[] imageBytes;
    if( check.equals("EI") ) {
          byte[] tempBytes = sbao.toByteArray();
          //Leave out the EI and the line break or space before it
          int len = tempBytes.length-2;
          // Example: data ending in "xy" CR LF "EI" drops the last 4 bytes, which leaves "xy". At
          // most one space, or one CR/LF pair, is removed.
          if( tempBytes[tempBytes.length-3] == 32 ) {
           len = tempBytes.length -3;
       } else if( tempBytes[ tempBytes.length -3] == 10 ) {
          len = tempBytes.length -3;
          if( tempBytes[tempBytes.length-4] == 13 ) {
             len = tempBytes.length -4;
          }
       } else if( tempBytes[ tempBytes.length -3] == 13 ) {
          len = tempBytes.length -3;
          if( tempBytes[tempBytes.length-4] == 10 ) {
             len = tempBytes.length -4;
          }
         }
          String temp = "/Length " + String.valueOf(len);
          dictBytes = temp.getBytes();
          bao.write(dictBytes, 0, dictBytes.length);
          
          //End the dictionary and start the stream data
          bao.write(gBytes, 0, gBytes.length);
          bao.write(tempBytes, 0, len);
          //Finally end with 'endstream'
          bao.write(hBytes, 0, hBytes.length);
          imageBytes = bao.toByteArray();
          sbao.close();
       } else {
          sbao.close();
          imageBytes = null;
   }
        // The reader is created on first use and then reused.
        if (inlineImageReader == null) inlineImageReader = new PdfViewerInlineImageReader();
        return inlineImageReader.readInlineImage(imageBytes);
    }
    
   
    /**
     * Moves past EI without collecting any bytes. Here the bytes around EI may be any PDF
     * white-space byte, a wider set than the space, LF and CR accepted by getInlineImageObject.
     * Returns at the end of the current stream.
     */
    public void skipInlineImageBytes() throws IOException, PdfException {
    readChar();
    char c;
    char nc;
    int sCount = 0;
    int tc = 0;
    //Keep reading till an EI is reached
    String check = "";
    while( true ) {
        if( check.equals("EI") && ( (tc - 1) == sCount ) && isWhiteByte(data[this.position]) ) {
           break;
        }
        c = '0';
        while( true ) {
           c = readChar();
           sCount = this.position - 1;
           if( c == (char)-1 ) {
              return;
           }
           if( this.position == data.length ) {
              return;
           }
           // position < 2 means the E is the first byte of the data, which counts as being
           // preceded by whitespace.
           if( c == 'E' && ( this.position < 2 || isWhiteByte(data[this.position - 2]) ) ) {
              break;
           }
        }
        nc = readChar();
        tc = this.position - 1;
        if( nc == (char)-1 ) {
           break;
        }
        if( this.position == data.length ) {
           break;
        }
        check = "" + c + nc;
   }
   }
    
   /**
    * These are the six PDF white-space bytes: space, LF, CR, tab, form feed and NUL.
    */
   private static boolean isWhiteByte(byte b) {
      return b == 32 || b == 10 || b == 13 || b == 9 || b == 12 || b == 0;
   }
    
   /**
    * Uses the same search and layout as getInlineImageObject and returns the rebuilt bytes, or
    * null when no EI is found.
    */
   private byte[] readInlineImageBytes() throws IOException, PdfException {
    //Receives the rebuilt stream
    ByteArrayOutputStream bao = new java.io.ByteArrayOutputStream();
    //Receives the bytes read from the content stream
    ByteArrayOutputStream sbao = new java.io.ByteArrayOutputStream();
    byte[] dictBytes = null;
    byte[] fBytes = "BI <<".getBytes();
    byte[] gBytes = ">> stream".getBytes();
    byte[] hBytes = "endstream".getBytes();
    sbao.write(fBytes, 0, fBytes.length);
    
    readChar();
    //Now proceed further to detect ID
    char c, nc;
    int sCount = 0;
    int tc = 0;
    sbao.write( data[this.position-1] );
    String check = "";
    findId:
    while( !check.equals("ID") || (tc-1) != sCount ) {
        c = '0';
        while( c != 'I' ) {
           c = readChar();
           sbao.write( data[this.position-1] );
            sCount = this.position - 1;
            if( c == (char)-1 || this.position == data.length ) {
             break findId;
            }
        }
        nc = readChar();
        sbao.write( data[this.position-1] );
        tc = this.position - 1;
        if( nc == (char)-1 || this.position == data.length ) {
         break;
        }
        check = "" + c + nc;
    }
    //Process till now and save them to the output
    if( check.equals("ID") ) {
       //Keep the bytes read so far, without the ID
       byte[] tempBytes = sbao.toByteArray();
       bao.write(tempBytes, 0, tempBytes.length-2);
       sbao.reset();
    }
    readChar();
    //Skip a single space after ID
    if( data[this.position-1] != 32 ) {
       sbao.write( data[this.position-1] );
    }
    //Now log everything upto an EI preceded and followed by whitespace
    check = "";
    sCount = 0;
    tc = 0;
    findEi:
    while( !check.equals("EI") || (tc - 1) != sCount || (data[this.position] != 32) 
        && (data[this.position] != 10) && (data[this.position] != 13) ) {
       c = '0';
        while( true ) {
           if( ( c == 'E' ) && (data[this.position - 2] == 32 || data[this.position - 2] == 10 
            || data[this.position - 2] == 13)   ) {
              nc = readChar();
              sbao.write( data[this.position - 1] );
              tc = this.position - 1;
              if( nc != (char)-1 && this.position != data.length ) {
                 check = "" + c + nc;
                 continue findEi;
              }
              break findEi;
            }
           c = readChar();
            sbao.write( data[this.position - 1] );
            sCount = this.position - 1;
            if( c == (char)-1 || this.position == data.length ) {
               break findEi;
           }
        }
    }
    if( check.equals("EI") ) {
          byte[] tempBytes = sbao.toByteArray();
          //Leave out the EI and the line break or space before it
          int len = tempBytes.length-2;
          if( tempBytes[tempBytes.length-3] == 32 ) {
           len = tempBytes.length -3;
       } else if( tempBytes[ tempBytes.length -3] == 10 ) {
          len = tempBytes.length -3;
          if( tempBytes[tempBytes.length-4] == 13 ) {
             len = tempBytes.length -4;
          }
       } else if( tempBytes[ tempBytes.length -3] == 13 ) {
          len = tempBytes.length -3;
          if( tempBytes[tempBytes.length-4] == 10 ) {
             len = tempBytes.length -4;
          }
         }
          String temp = "/Length " + String.valueOf(len);
          dictBytes = temp.getBytes();
          bao.write(dictBytes, 0, dictBytes.length);
          
          //End the dictionary and start the stream data
          bao.write(gBytes, 0, gBytes.length);
          bao.write(tempBytes, 0, len);
          //Finally end with 'endstream'
          bao.write(hBytes, 0, hBytes.length);
          tempBytes = bao.toByteArray();
          sbao.close();
          return tempBytes;

       }
        sbao.close();
        return null;
   }
   
   /**
    * processedStreams is kept, so streams are not passed to the processor again. Data is reloaded
    * from the streams, so bytes added with the insert methods are gone.
    */
   protected final void reset() {
        streamIndex = 0;
        this.position = 0;
        data = null;
   }
}
