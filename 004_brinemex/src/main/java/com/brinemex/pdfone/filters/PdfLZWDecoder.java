/*
 * Expands the LZW-coded bytes of a PdfStream and stores the result back into that stream. The
 * constructor reads DecodeParms, sets up an optional PredictorDecoder and fills a 4095-entry
 * table. decompress then pulls characters one at a time, either straight through readChar or
 * through the predictor. readChar hands out the string held in charBuffer and calls decodeChunk
 * when it runs out. decodeChunk reads codes through readCode, which takes bits most significant
 * first from the stream buffer, adds a dictionary entry per code and uses the shared code-state
 * fields that reset restores on each clear code.
 */
package com.brinemex.pdfone.filters;

import com.brinemex.pdfone.PdfDict;
import com.brinemex.pdfone.PdfName;
import com.brinemex.pdfone.PdfNumber;
import com.brinemex.pdfone.PdfSearchElement;
import com.brinemex.pdfone.PdfStream;
import com.brinemex.pdfone.readers.TtcReader;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;

public class PdfLZWDecoder {
   /**
    * Dictionary indexed by code. Each entry links to its prefix code, so a string is rebuilt back
    * to front. growTable doubles it when it is nearly full.
    */
   LzwDictEntry []table;
   /**
    * Code decoded just before the current one; it becomes the prefix of the next added entry.
    */
   int prevCode;
   int nextCode;
   /**
    * First character of the most recently decoded string.
    */
   int firstChar;
   /**
    * Bits taken from the input but not yet used. Only the low bitCount bits matter, since older
    * bits are shifted out or masked away in readCode.
    */
   int bitBuffer;
   int bitCount;
   int codeWidth;
   /**
    * True right after reset, so the first code after a clear adds no entry, there being no
    * previous string.
    */
   boolean first;
   private static int EOF = -1;
   /**
    * Holds the string of the current code; readPos is the next index to hand out and decodedLength
    * is the string's length.
    */
   char []charBuffer;
   int readPos;
   int decodedLength;
   boolean finished;
   private PdfStream stream;

   private PredictorDecoder predictor;

   // Early change parameter; defaults to 1.
   int earlyChange = 1;
   
   private ByteBuffer inputBuffer;

   /**
    * bitBuffer needs no clearing here, because a bitCount of 0 makes its old bits irrelevant.
    */
   private void init(){
    finished = false;

    bitCount = 0;
    reset();
   }

   /**
    * New slots get fresh entries first; the first half is then overwritten with the existing
    * entries, so their contents carry over.
    */
   private void growTable(){
    LzwDictEntry []temp = new LzwDictEntry[table.length*2];
    for (int z = 0; z < temp.length; z++) {
        temp[z] = new LzwDictEntry();
    }

    for (int i = 0; i < table.length; i++) {
        temp[i] = table[i];
    }
    table = temp;
   }

   int [] codeMasks = {0x1ff, 0x3ff, 0x7ff, 0xfff};

   /**
    * Each decode parameter replaces its default only when the DecodeParms dictionary holds it. A
    * Predictor other than 1 sets up a PredictorDecoder that is given this decoder.
    */
   public PdfLZWDecoder(PdfStream stream) {
        table = new LzwDictEntry [4095];
        charBuffer = new char [4095];
        this.stream = stream;
        this.inputBuffer = stream.getBuffer();
        PdfDict parms = (PdfDict)stream.getDecodeParms();

        int predictor = 1;
        int colors = 1;
        int bits = 8;
        int columns = 1;

        if(parms != null) {
            if(parms.getValue(new PdfName(PdfSearchElement.decodeString(""))) != null)
                earlyChange = ((PdfNumber)parms.getValue(new PdfName(PdfSearchElement.decodeString("")))).getInt();

            if(parms.getMap().containsKey(new PdfName("Predictor")))
                predictor = ((PdfNumber)parms.getValue(new PdfName("Predictor"))).getInt();

            if(parms.getMap().containsKey(new PdfName("BitsPerComponent")))
                bits = ((PdfNumber)parms.getValue(new PdfName("BitsPerComponent"))).getInt();

            if(parms.getMap().containsKey(new PdfName(TtcReader.decodeString(""))))
                colors = ((PdfNumber)parms.getValue(new PdfName(PdfSearchElement.decodeString("")))).getInt();

            if(parms.getMap().containsKey(new PdfName("Columns")))
                columns = ((PdfNumber)parms.getValue(new PdfName("Columns"))).getInt();
        }

        if(predictor != 1)
           this.predictor = new PredictorDecoder(this, predictor, colors, columns, bits);
        else
           this.predictor = null;
        int i;

        finished = false;
        bitCount = 0;

        reset();
        // Filled here because decodeChunk writes into entries without creating them.
        for(i = 0; i < table.length; i++)
            table[i] = new LzwDictEntry();
   }

   /**
    * Returns true when charBuffer holds the next decoded string with readPos at 0. Returns false
    * and sets finished on input end, on end-of-data code 257, or on a code above nextCode. Clear
    * code 256 resets the state and the loop reads on.
    */
   private boolean decodeChunk(){

       int code = 0;

       if(finished)
            return false;

       boolean writeToBuffer = false;

       while((code = readCode()) != EOF){

            if(code == 257)
                break;

            if(code == 256){
               reset();
            }else
               writeToBuffer = true;
            if(writeToBuffer){
                if(nextCode >= 4097)
                    System.out.println(TtcReader.decodeString(""));

                // decodedLength still holds the previous string's length, so this is the new
                // entry's length: the previous string plus one character.
                int prevLength = decodedLength + 1;

                if(code < 256){
                    charBuffer[0] = (char)code;
                    decodedLength = 1;
                }else if(code < nextCode){

                    decodedLength = table[code].length;

                    int current = code;
                    for(int i = decodedLength-1; i>0; i--){
                        charBuffer[i] = table[current].character;
                        current = table[current].prefix;
                    }
                    charBuffer[0] = (char) current;
                }else if(code == nextCode){

                    charBuffer[decodedLength] = (char)firstChar;
                    decodedLength++;
                }else{
                    System.out.println(PdfSearchElement.decodeString(""));
                    finished = true;
                    return false;
                }

                firstChar = charBuffer[0];
                if(first)
                    first = false;
                else{
                    if(nextCode >= table.length - 1)
                        growTable();

                    // The new entry is the previous string extended by the first character of the
                    // current one.
                    table[nextCode].length = prevLength;
                    table[nextCode].prefix = prevCode;

                    table[nextCode].character = (char)firstChar;
                    nextCode++;


                    // Only three widths follow 9; once 12 is reached it stays until the next clear
                    // code.
                    if((nextCode + earlyChange) == 512)
                        codeWidth = 10;
                    else if((nextCode + earlyChange) == 1024)
                        codeWidth = 11;
                    else if((nextCode + earlyChange) == 2048)
                        codeWidth = 12;
                }
                prevCode = code;
                readPos = 0;
                return true;
            }
       }

        finished = true;
        return false;
   }

   /**
    * Falls back to 0 if position() throws.
    */
   private int bufferPosition(){
       int pos = 0;
       try{
          pos = inputBuffer.position();
       } catch(Exception e) {
       }

       return pos;
   }

   /**
    * With width 9 and input 0x80 0x40, bitBuffer becomes 0x8040 holding 16 bits. Shifting right by
    * 7 and masking gives 256, leaving 7 bits for the next code.
    */
   private int readCode(){
       try {
            while(bitCount < codeWidth) {
                // Reaching the limit returns EOF even when some bits are still buffered; those
                // bits are dropped.
                if (bufferPosition() >= inputBuffer.limit())
                   return EOF;

                int c = ((int)inputBuffer.get()) & 0xff;
                bitBuffer = (bitBuffer << 8) | c;
                bitCount += 8;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    int code = (bitBuffer >> (bitCount - codeWidth)) & ((1 << codeWidth) - 1);
    bitCount -= codeWidth;
    return code;
   }


    /**
     * Serves decoded characters in order, refilling charBuffer through decodeChunk when the
     * current string is used up.
     */
    private int readChar() {
        if(finished)
            return EOF;
        
        if((readPos >= decodedLength) && !decodeChunk())
            return EOF;

        return charBuffer[readPos++];
    }

    private int readPredicted() {
       return predictor.readChar();
    }

    protected int readRawChar() {
        if(finished)
            return EOF;
        
        if((readPos >= decodedLength) && !decodeChunk())
            return EOF;

        return charBuffer[++readPos];
    }

    /**
     * Table contents stay; entries from 258 up are overwritten as nextCode climbs again.
     */
    private void reset(){
       nextCode = 258;
       codeWidth = 9;
       decodedLength = 0;
       readPos = decodedLength;
       first = true;
    }

    /**
     * Output collects in a ByteArrayOutputStream, then replaces the stream's buffer, after which
     * the map entry keyed LZWDecode is removed.
     */
    public void decompress(){

       ByteArrayOutputStream compressedOutput = new ByteArrayOutputStream();
       int decodedOne;

       init();

       if(predictor != null){
           while((decodedOne = readPredicted())!= -1)
               compressedOutput.write(decodedOne);
       }else{
           while((decodedOne = readChar())!= -1)
               compressedOutput.write(decodedOne);
       }

       // The slice starts at position 0, with capacity equal to the decoded size.
       ByteBuffer byteBuffer = ByteBuffer.wrap(compressedOutput.toByteArray());
       byteBuffer = (ByteBuffer) byteBuffer.limit(compressedOutput.size());
       byteBuffer = byteBuffer.slice();

       stream.setBuffer(byteBuffer);

       stream.getDictionary().getMap().remove(new PdfName("LZWDecode"));
    }
}
