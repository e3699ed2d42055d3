/*
 * Reverses PDF predictor encoding on bytes pulled from a PdfLZWDecoder and hands back the decoded
 * bytes one row at a time. The constructor sizes an int buffer as bytesPerPixel zero slots
 * followed by one row of bytes, and sets bufferPos to the end so the first readChar or lookChar
 * calls readNextLine. readNextLine reads the next row through source.readRawChar and undoes either
 * the per-row PNG filters (predictor 10 and above) or the TIFF horizontal predictor (predictor 2).
 * Until it is overwritten, the buffer still holds the previous decoded row, which the filters that
 * look upward rely on. readChar and lookChar then serve bytes from index bytesPerPixel up to
 * bufferLength.
 */
package com.brinemex.pdfone.filters;

import com.brinemex.pdfone.PdfSearchElement;

class PredictorStream
{
	/**
	 * Returns the next byte without consuming it, refilling the row first when it is used up;
	 * unlike readChar it does not check the eof flag.
	 */
	public int lookChar() {
        if ((bufferPos >= bufferLength) && !readNextLine())
            return EOF;
        else
            return buffer[bufferPos];
    }

    public PredictorStream(
            PdfLZWDecoder source,
            int predictor,
            int colors,
            int columns,
            int bitsPerComponent
    )
    {
        this.source = source;
        this.predictor = predictor;
        this.columns = columns;
        this.colors = colors;
        this.bitsPerComponent = bitsPerComponent;

        /*
         * Error checks
         */
        if (columns <= 0 || colors <= 0 || bitsPerComponent <= 0) {
            System.out.println(PdfSearchElement.i(""));
        }
        // Example: columns 100, colors 3 and bitsPerComponent 8 give samplesPerRow 300,
        // bytesPerPixel 3 and bufferLength 3 + 300 = 303; with colors 1 and bitsPerComponent 1,
        // bytesPerPixel rounds up to 1.
        samplesPerRow = columns * colors;
        bytesPerPixel = (colors * bitsPerComponent + 7) >> 3;
        bufferLength = bytesPerPixel + (((samplesPerRow * bitsPerComponent + 7) >> 3));
        if (bufferLength <= 0) {
            System.out.println(PdfSearchElement.i(""));
        }
        else {
            try {
                buffer = new int[bufferLength];
            }
            catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
        }
        // Starting at bufferLength marks the buffer as empty, so the first read loads a row.
        bufferPos = bufferLength;
    }

    public int readChar() {
        if ((bufferPos >= bufferLength) && !readNextLine())
            return EOF;
        // Once a short row has set eof, every later readChar returns EOF while still advancing
        // bufferPos.
        if (eof) {
            ++bufferPos;
            return EOF;
        }
        else
            return buffer[bufferPos++];
    }

    public boolean readNextLine()
    {
        // Scratch space for the previous row's byte history and, in the TIFF path, for running
        // component sums; the minimum of 64 slots leaves room for the colors + 1 entries that path
        // clears.
        int pixels[] = new int[Math.max(64, Math.max(bytesPerPixel, colors) + 1)];
        if (source == null) {
            System.out.println(PdfSearchElement.i(""));
        }
        
        int curPredictor;

        /* Get the predictor byte for each row in case of PNG Predictor is present.
        */
        if (predictor >= 10)
        {
            // In PNG mode each row starts with a filter type byte from 0 to 4; adding 10 maps it
            // onto cases 10 (none) to 14 (Paeth) below.
            if ((curPredictor = source.readRawChar()) == EOF)
                return false;
            curPredictor += 10;
        }
        else
            curPredictor = predictor;
        int i;
        for (i = 0; i < bytesPerPixel + 1; i = i + 1)
            pixels[i] = 0;

        // pixels shifts right on each step, so pixels[0] holds the previous-row byte at i and
        // pixels[bytesPerPixel] holds the previous-row byte one pixel to the left, which is the
        // upper-left neighbour Paeth needs.
        for (i = bytesPerPixel; i < bufferLength; i = i + 1)
        {
            int k;
            for (k = bytesPerPixel; k > 0; --k)
                pixels[k] = pixels[k - 1];

            pixels[0] = buffer[i];
            int val;
            if (((val = source.readRawChar()) == EOF))
            {
                eof = true;
                // If the source ends after at least one byte of the row, the partial row is kept
                // and true is returned; ending on the very first byte reports no row.
                if(i > bytesPerPixel)
                    break;
                return false;
            }
            switch (curPredictor)
            {
            default:
                buffer[i] = val;
                break;
            case 10:
                while (0 == 0)
                {
                    buffer[i] = val;
                    break;
                }
                break;
            case 11:
                // Sub: adds the decoded byte one pixel to the left; the zero padding slots make
                // the first pixel's left neighbour 0.
                buffer[i] = (buffer[i - bytesPerPixel] + val) & 0xff;
                break;
            case 12:
                // Up: buffer[i] still holds this byte from the previous row, which is 0 before the
                // first row because a new int array starts zeroed.
                buffer[i] = (buffer[i] + val) & 0xff;
                break;
            case 13:
                // Average: + binds tighter than >>, so this is the floor of (left + up) / 2, plus
                // the raw byte.
                buffer[i] = ((buffer[i - bytesPerPixel] + buffer[i] >> 1) + val) & 0xff;
                break;
            case 14:
                int p;
                int pa;
                int pb;
                int pc;
                // Paeth: p = left + up - upperLeft, and the neighbour closest to p wins, with ties
                // going to left, then up. Example: left 10, up 20 and upper-left 15 give p 15 and
                // distances 5, 5 and 0, so upper-left is chosen.
                p = (buffer[i - bytesPerPixel] + buffer[i]) - pixels[bytesPerPixel];
                if (((pa = p - buffer[i - bytesPerPixel]) < 0))
                    pa = -pa;
                if (((pb = p - buffer[i]) < 0))
                    pb = -pb;
                if (((pc = p - pixels[bytesPerPixel]) < 0))
                    pc = -pc;
                if (pa <= pb && pa <= pc)
                    buffer[i] = (buffer[i - bytesPerPixel] + val) & 0xff;
                else
                if (pb <= pc)
                    buffer[i] = (buffer[i] + val) & 0xff;
                else
                    buffer[i] = (pixels[bytesPerPixel] + val) & 0xff;
                break;
            }
        }
        // The TIFF predictor works on the whole row after the default case has stored the raw
        // bytes.
        if (predictor == 2)
        {
            if (bitsPerComponent == 1)
            {
                // For 1-bit samples, each raw byte is shifted into a 64-bit window seeded from the
                // last padding slot, then XORed with that window shifted right by colors bits, so
                // each bit is combined with the bit colors positions earlier, across byte
                // boundaries.
                long buf = buffer[bytesPerPixel - 1];

                i = bytesPerPixel;
                while (i < bufferLength)
                {
                    buf = buf << 8 | buffer[i];
                    buffer[i] = (int) ((buffer[i] ^ buf >> colors) & 0xff);
                    i++;
                }
            } else if (bitsPerComponent == 8) {
                i = bytesPerPixel;
                while (i < bufferLength)
                {
                    // With 8-bit samples bytesPerPixel equals colors, so this adds the same
                    // component of the previous pixel, modulo 256.
                    buffer[i] = (buffer[i] + buffer[i - colors]) & 0xff;
                    i = i + 1;
                }
            } else {
                i = 0;
                while (i < colors + 1)
                    pixels[i++] = 0;
                // For other widths, components are unpacked from inBuf, added under mask to the
                // running per-component sum in pixels[j], and repacked through outBuf into the
                // same buffer. outPos never passes inPos, so unread bytes are not overwritten.
                // Only one byte is pulled per component, which covers widths up to 8; with 4 bits,
                // for example, each byte yields two components.
                long mask = (1 << bitsPerComponent) - 1;
                long inBuf = 0;
                long outBuf = 0;
                int bitsIn = 0;
                int bitsOut = 0;
                int inPos = bytesPerPixel;
                int outPos = bytesPerPixel;
                i = 0;
                while (i < columns)
                {
                    int j;
                    for (j = 0; j < colors; j = j + 1)
                    {
                        if (bitsIn < bitsPerComponent)
                        {
                            inBuf = inBuf << 8 | (long) buffer[inPos++] & 0xff;
                            bitsIn += 8;
                        }
                        pixels[j] = (int) (pixels[j] + (inBuf >> bitsIn - bitsPerComponent) & mask);
                        bitsIn -= bitsPerComponent;

                        // add this pixel component to the output buffer
                        outBuf = outBuf << bitsPerComponent | (long) pixels[j];
                        bitsOut += bitsPerComponent;

                        // if we now have one or more full bytes in the output buffer, put
                        // them in the buffer
                        if (bitsOut >= 8) {
                            buffer[outPos ++] = (int) (outBuf >> (bitsOut - 8));
                            bitsOut -= 8;
                        }
                    }
                    i = i + 1;
                }

                // Leftover output bits are left-aligned in the last byte, and its low bits are
                // filled from the input bits that remain.
                if(bitsOut > 0)
                    buffer[outPos] = (int) ((outBuf << (8 - bitsOut)) + (inBuf & ((1 << (8 - bitsOut)) - 1)));
            }
        }
        // Reads start after the padding slots.
        bufferPos = bytesPerPixel;
        return true;
    }

    /**
     * Sentinel returned by the reads here and by source.readRawChar at the end of data.
     */
    private static int EOF = -1;
    int predictor;
    int columns;
    int colors;
    int bitsPerComponent;
    int bufferLength;
    PdfLZWDecoder source;
    /**
     * Set once the source runs dry inside a row and never reset.
     */
    boolean eof = false;
    /**
     * Slots below bytesPerPixel stay 0 as left padding; the rest hold the latest decoded row.
     */
    int buffer[];
    int bufferPos;
    int samplesPerRow;
    int bytesPerPixel;
}
