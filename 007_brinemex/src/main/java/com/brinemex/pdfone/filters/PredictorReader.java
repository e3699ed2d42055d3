/*
 * Undoes PDF row predictors on bytes pulled from a PdfLZWDecoder, one row at a time, and hands the
 * result out byte by byte. readNextLine fills the shared int buffer with a whole decoded row,
 * resetting position to the first real byte. lookChar and readChar serve bytes from that buffer
 * and call readNextLine only when position has run past the end. Predictor values of 10 and up
 * take a filter-type byte at the start of each row and apply the matching PNG filter. A value of 2
 * copies raw bytes and then applies horizontal differencing for 1, 8 or other bit depths.
 */
package com.brinemex.pdfone.filters;

import com.brinemex.pdfone.PdfPageElement;
import com.brinemex.pdfone.graphics.PdfBrush;

class PredictorReader 
{
    PdfLZWDecoder decoder;
    int predictor;
    int bytesPerPixel;
    int bufferSize;
    int rowLength, bitsPerComponent, colors, columns;
    /**
     * The first bytesPerPixel slots are never written by row decoding, so they stay zero and act
     * as the left neighbour of the first pixel. The rest holds the current row, and until
     * overwritten each slot still holds the previous row's byte.
     */
    int[] buffer;
    /**
     * Index of the next byte readChar returns; any value at or past bufferSize means the row is
     * used up.
     */
    int position;
    /**
     * Set when the decoder runs dry inside a row; readChar checks it before returning a byte.
     */
    boolean eof = false;
    private static int eofMarker = -1;
    
    /** 
    * Look ahead to see if next character is EOF. 
    * 
    * @return next character or eofMarker 
    */ 
    public int lookChar() 
    { 
        // position is not advanced, so repeated calls return the same byte until readChar consumes
        // it.
        if (position >= bufferSize) 
            if (!readNextLine()) 
                return eofMarker; 
         
        return buffer[position]; 
    } // lookChar 

//--------------------------------------------------------------------------------------
    
    /** 
    * Reads one char (byte) from the decoded input. 
    * 
    * @return the character read, or eofMarker 
    */ 
    public int readChar() 
    { 
        if (position >= bufferSize) 
            if (!readNextLine()) 
                return eofMarker; 
         
        // Once eof is set, every call returns eofMarker but still moves position on, so after
        // bufferSize calls readNextLine is tried again.
        if (eof) { 
            position++; 
            return eofMarker; 
        } else 
            return buffer[position++]; 
    } // readChar 

//--------------------------------------------------------------------------------------
    
    public PredictorReader(PdfLZWDecoder decoder,int predictor,int colors,int columns,int bitsPerComponent) 
    { 
        this.decoder=decoder; 
        this.predictor=predictor; 
      
        this.columns=columns; 
        this.colors=colors; 
        this.bitsPerComponent=bitsPerComponent; 
      
        // Bad dimensions only print a message; construction goes on with the values as given.
        if ((columns <= 0) || (colors <= 0) || (bitsPerComponent <= 0)) 
        {
            System.out.println(PdfPageElement.G("")); 
        } 

        rowLength=columns * colors; 
        // can't divide by 8 to convert to bytes, because bpc can be less than 8 
        bytesPerPixel=(colors * bitsPerComponent + 7) >> 3; 
        // Packed row bytes plus the zero padding in front. Example: 100 columns, 3 colours, 8 bits
        // give 300 + 3 = 303; 10 columns, 1 colour, 1 bit give ((10+7)>>3) + 1 = 3.
        bufferSize=((rowLength * bitsPerComponent + 7) >> 3) + bytesPerPixel; 
      
        if (bufferSize <= 0) 
        {
            System.out.println(PdfBrush.G("")); 
        } 
        else 
        { 
            try
            {
                buffer=new int[bufferSize]; 
            } 
            catch (OutOfMemoryError e) 
            { 
                e.printStackTrace(); 
            } 
        } // else 

        // Starting at bufferSize makes the first lookChar or readChar call readNextLine.
        position=bufferSize; 
    } 

//-----------------------------------------------------------------------------------
    
    public boolean readNextLine() 
    { 
        int filterType; 
        // Must hold bytesPerPixel+1 entries for the PNG window and colors+1 for the TIFF running
        // sums; 64 is the floor.
        int[] upPixels=new int[Math.max(64, Math.max(bytesPerPixel, colors) + 1)]; 
      
        if (decoder == null) 
        {
            System.out.println(PdfPageElement.G("")); 
        } 

        // PNG-style predictors read one filter-type byte per row and map 0..4 onto cases 10..14,
        // so each row picks its own filter whatever predictor value 10 or higher was given. Below
        // 10, filterType equals the predictor, so 1 and 2 fall to the default case and copy raw
        // bytes.
        if (predictor >= 10) 
        { 
            filterType=decoder.readRawChar(); 
            if (filterType == eofMarker) {
                return false;
            }
            filterType += 10;
        } else
        {
            filterType=predictor; 
        } // else 

        for (int i=0; i < (bytesPerPixel + 1); i++) 
        {
            upPixels[i]=0; 
        }
        
        // Each step shifts the window so upPixels[k] holds the previous row's byte at pos-k;
        // upPixels[bytesPerPixel] is then the byte above-left of pos.
        for (int pos=bytesPerPixel; pos < bufferSize; pos++) 
        { 
            for (int i=bytesPerPixel; i > 0; i--)
            {
                upPixels[i]=upPixels[i-1]; 
            }
            
            upPixels[0]=buffer[pos]; 
                        
            int temp = decoder.readRawChar();
            
            if(temp==eofMarker)
            {
                eof=true; 
                // pos > bytesPerPixel means at least one byte of this row was decoded, so the loop
                // stops with a partial row; otherwise there is no new row and false is returned.
                if(pos>bytesPerPixel)
                {
                    break;
                }
                return false;
            } 

            switch (filterType) 
            { 

                case 10: // none
                    buffer[pos]=temp; 
                    break; 
                case 11: // sub
                    buffer[pos]=(buffer[pos - bytesPerPixel] + temp) & 0xFF; 
                    break; 
                case 12: // up
                    // buffer[pos] still holds the previous row's byte here, so the up filter adds
                    // in place.
                    buffer[pos]=(buffer[pos] + temp) & 0xFF; 
                    break; 
                case 13: // average 
                    // Example: left 10, up 21 gives (31>>1) = 15, then adds temp, keeping the low
                    // 8 bits.
                    buffer[pos]=(((buffer[pos - bytesPerPixel] + buffer[pos]) >> 1)+temp) & 0xFF; 
                    break; 
                case 14:
                {
                    // Paeth
                    int a=buffer[pos - bytesPerPixel]; 
                    int b=buffer[pos]; 
                    int c=upPixels[bytesPerPixel]; 
                    // These reduce to pa=|b-c|, pb=|a-c|, pc=|a+b-2c|. Example: a=10, b=20, c=15
                    // give pa=5, pb=5, pc=0, so c is chosen; on ties a beats b and b beats c.
                    int pa=a + b - c - a; 
                    int pb=a + b - c - b; 
                    int pc=a + b - c - c; 
                    if(pa < 0) {
                        pa=-pa;
                    }
                    if(pb < 0) {
                        pb=-pb;
                    }
                    if(pc < 0) {
                        pc=-pc;
                    } 

                    if((pa <= pb) && (pa <= pc)) {
                        buffer[pos]=(a+temp) & 0xFF;
                    } else if(pb <= pc) {
                        buffer[pos]=(b+temp) & 0xFF;
                    } else {
                        buffer[pos]=(c+temp) & 0xFF;
                    }
                    break; 
                }
                default: // no filter for unknown predictors
                    buffer[pos]=temp; 
            } 
        } 
      
        // now perform the predictor filter if required
        if(predictor==2) // TIFF predictor
        {
            if(bitsPerComponent==1)
            {
                // Seeded from a zero padding slot. Each step shifts the next byte into a 64-bit
                // window and XORs it with the window shifted right by colors bits, so bits from
                // the previous byte carry into this one.
                long data=buffer[bytesPerPixel-1]; 
               
                for(int pos=bytesPerPixel;pos<bufferSize;pos++)
                {
                    data = (data << 8) | (int) buffer[pos]; 
                    buffer[pos]=(int)((buffer[pos]^(data >> colors)) & 0xFF); 
                } 
            }
            else if(bitsPerComponent==8) 
            { 
                for(int pos=bytesPerPixel;pos<bufferSize;pos++)
                {
                    // Adds the same sample one pixel earlier. With 8 bits bytesPerPixel equals
                    // colors, so for the first pixel pos-colors lands in the zero padding; for
                    // colors=3, buffer[3] += buffer[0].
                    buffer[pos]=(buffer[pos] + buffer[pos - colors]) & 0xFF;  
                }
            }
            else 
            { 
                for (int pos=0; pos < colors + 1; pos++)
                {
                    upPixels[pos]=0; 
                }
                
                // For other depths, samples are unpacked, added to a per-colour running sum, and
                // repacked. outPos never passes inPos, so writing back into the same buffer does
                // not clobber unread input. Example: 4 bits give a mask of 15.
                long mask=(1 << bitsPerComponent) - 1; 
                long data=0, inData=0; 
                int dataAvailable=0; 
                int outByte=0; 
                int inPos=bytesPerPixel; 
                int outPos=bytesPerPixel; 
               
                for (int col=0; col < columns; col++) 
                { 
                    for (int color=0; color < colors; color++) 
                    { 
                        if (dataAvailable < bitsPerComponent) 
                        { 
                            inData=(inData << 8) | (buffer[inPos++] & 0xFF); 
                            dataAvailable += 8; 
                        } // if 

                        // get the requisite number of bits
                        upPixels[color]=(int)((upPixels[color] + (inData >> (dataAvailable - bitsPerComponent))) & mask); 
                        dataAvailable -= bitsPerComponent; 

                        // insert into the data that will be written back out to the buffer
                        data=(data << bitsPerComponent) | upPixels[color]; 
                        outByte += bitsPerComponent; 
                        if (outByte >= 8) 
                        { 
                            buffer[outPos++]=(int)(data >> (outByte - 8)); 
                            outByte -= 8; 
                        } // if 
                    } 
                } 

                if (outByte > 0) 
                {
                    // A last partial byte takes its high bits from the packed output and keeps its
                    // remaining low bits from the input.
                    buffer[outPos]=(int)((data << (8 - outByte)) + (inData & ((1 << (8 - outByte)) - 1))); 
                }
            } 
        } 
      
        // Reads resume past the zero padding at the first real byte.
        position=bytesPerPixel; 
        return true; 
    } 
}
