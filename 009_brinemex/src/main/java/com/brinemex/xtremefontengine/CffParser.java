/*
 * Static readers decode structures from a CffInputStream: a four-field header, INDEX blocks of
 * offsets followed by byte data, and DICT entries made of operands and a closing operator.
 * readTopDicts calls readDict repeatedly until the stream is exhausted, and each readDict collects
 * operands until it reaches an operator byte, which Operator.getOperator resolves. Every reader
 * advances the same stream, so calls must follow the layout of the data.
 */
package com.brinemex.xtremefontengine;

import java.io.EOFException;
import java.io.IOException;
import java.util.ArrayList;

import net.sf.retrotranslator.runtime.java.lang._Integer;

/**
 * Used to parse CFF table data
 */
class CffParser
{
    
    /**
     * Private so the class is used only through its static readers.
     */
    private CffParser()
    {  
    }
    
    
    private static BoundingBox readHeaderFields(CffInputStream in)
	throws IOException
	{
		BoundingBox boundingBox = new BoundingBox();
		boundingBox.xMin = in.readCard8();
		boundingBox.yMin = in.readCard8();
		boundingBox.xMax = in.readCard8();
		// The fourth field takes its value from readOffSize, not readCard8.
		boundingBox.yMax = in.readOffSize();

		return boundingBox;
	}
    
    static OffsetDataTable readIndex(CffInputStream in)
	throws IOException
	{
		return readIndexBody(in);
	}
    
    
    private static CffOperands readDict(CffInputStream in)
	throws IOException
	{
		CffOperands ret = new CffOperands();

		int b0;
        
        while( true )
        {
            b0 = in.readUnsignedByte();
            // Bytes 0 to 21 are operators and end the entry, so the operands gathered so far
            // belong to that operator; 28 and 29 start multi-byte integers, 30 starts a real, 32
            // to 254 are compact integers, and 22 to 27, 31 and 255 throw
            // IllegalArgumentException.
            if( ( b0 >= 0 ) && ( b0 <= 21 ) )
            {
                ret.topDict = readOperator(in, b0);
                break;
            }
            else if( ( b0 == 28 ) || ( b0 == 29 ) )
                ret.operands.add(
                    (Integer) readIntegerOperand(in, b0));
            else if( b0 == 30 )
                ret.operands.add(
                    (Double) readRealOperand(in, b0));
            else if( (b0 >= 32) && (b0 <= 254))
                ret.operands.add(
                    (Integer) readIntegerOperand(in, b0));
            else throw new IllegalArgumentException();
        }

		return ret;
	}

    
    private static IntArrayKey readOperatorToken(CffInputStream in, int b0)
	throws IOException
	{
		// Byte 12 is an escape: the next byte is read and the two form one key, so 12 then 30
		// gives key (12, 30); every other operator is a single-value key.
		if ((b0 == 12) )
		{
			int b1 = in.readUnsignedByte();
			return new IntArrayKey( b0, b1 );
		}
		return new IntArrayKey( b0 );
	}
    
    private static OffsetDataTable readIndexBody(CffInputStream in)
	throws IOException
	{
		OffsetDataTable ret = new OffsetDataTable();

		// With count 0 no offset size or offsets follow, so the method returns early and those
		// fields stay unset.
		ret.count = in.readCard16();
		if (ret.count == 0)
			return ret;

		ret.dataLength = in.readOffSize();
		// count + 1 offsets bound count items, and the last one marks the end of the data; count 2
		// with offsets 1, 4, 9 gives items of 3 and 5 bytes.
		ret.offsets = new int[ret.count + 1];

		for (int i = 0; i < ret.offsets.length; i++) 
        {
            ret.offsets[i] = in.readOffset(ret.dataLength);
            // Offsets must be non-negative and non-decreasing, which keeps the data length below
            // from going negative.
            if( ret.offsets[i] < 0
                || ( i > 0 && ret.offsets[i] < ret.offsets[i - 1] ) )
                throw new IOException("Invalid INDEX offset");
        }

		// Offsets 1, 4, 9 give a length of 9 - 1 = 8 bytes.
		int length = ret.offsets[ ret.offsets.length - 1 ] - ret.offsets[ 0 ];
		// The buffer starts at no more than 4096 entries and grows only as bytes arrive, so a huge
		// declared length is not allocated before the input proves it exists.
		int[] data = new int[ Math.min( length, 4096 ) ];
		for (int i = 0; i < length; i++) 
        {
            // Running out of input before length bytes are read throws EOFException.
            if( !in.hasRemaining() )
                throw new EOFException();
            if( i == data.length )
            {
                // Doubles the capacity up to length, in long arithmetic so 2 * data.length cannot
                // overflow int; for length 10000 the sizes are 4096, 8192, then 10000.
                int[] grown = new int[ (int) Math.min( (long) length, 2L * data.length ) ];
                System.arraycopy( data, 0, grown, 0, data.length );
                data = grown;
            }
            data[i] = in.readCard8();
        }
		ret.data = data;

		return ret;
	}
    
    private static Double readRealOperand(CffInputStream in, int b0)
	throws IOException
	{
		StringBuffer sb = new StringBuffer();
        
		boolean done = false;
		while( !done ) 
        {
			int b1 = in.readUnsignedByte();
			// Each byte yields two nibbles, high first: 26 becomes 1, then 10.
			int[] aby = new int[] { b1 / 16, b1 % 16 };
			for (int nibble: aby) 
            {
				// Nibbles 0 to 9 append the digit, 10, 11, 12 and 14 append text, and 13 appends
				// nothing; 15 sets done, but the other nibble of the same byte is still handled
				// before the loop ends.
				switch( nibble ) 
                {
				case 0:
				case 1:
				case 2:
				case 3:
				case 4:
				case 5:
				case 6:
				case 7:
				case 8:
				case 9:
					sb.append(nibble);
					break;
				case 10:
					sb.append(FontPropertyInfo.decodeString(""));
					break;
				case 11:
					sb.append("");
					break;
				case 12:
					sb.append(_String.A(""));
					break;
				case 13:
					break;
				case 14:
					sb.append(FontPropertyInfo.decodeString(""));
					break;
				case 15:
					done = true;
					break;
				default: throw new IllegalArgumentException();
				}
			}
		}

		// Double.valueOf throws NumberFormatException if the collected text is not a valid number.
		return Double.valueOf(sb.toString());
	}
    
    
    static BoundingBox readHeader(CffInputStream in)
	throws IOException
    {
        return readHeaderFields(in);
    }
    
    
    private static NamedEntryTable readDictList(CffInputStream in)
	throws IOException
	{
		NamedEntryTable ret = new NamedEntryTable();

		ret.entries = new ArrayList<CffOperands>();
		// Reads entries until hasRemaining is false, so the stream must hold nothing but DICT
		// data.
		while (in.hasRemaining()) 
			ret.entries.add( readDict(in));

		return ret;
	}
    
    static NamedEntryTable readTopDicts(CffInputStream in)
	throws IOException
    {
        return readDictList(in);
    }
    
    
    private static Integer readIntegerOperand(CffInputStream in, int b0)
	throws IOException
	{
		if( b0 == 28 ) 
        {
			// Form 28 reads two bytes as a signed 16-bit value, and the short cast gives the sign,
			// so 0xFF 0xFE becomes -2.
			short val = (short) (in.readUnsignedByte() << 8 | in.readUnsignedByte());
			return _Integer.valueOf(val);
		} 
        else if( b0 == 29 ) 
        {
			// Form 29 reads four bytes, big-endian, into a signed 32-bit int.
			int val = 
                in.readUnsignedByte() << 24 | 
                in.readUnsignedByte() << 16 | 
                in.readUnsignedByte() << 8 | 
                in.readUnsignedByte();
			return _Integer.valueOf(val);
		} 
        else if( b0 >= 32 && b0 <= 246 ) 
        {
			// One-byte form: 32 gives -107, 139 gives 0 and 246 gives 107.
			int val = b0 - 139;
			return _Integer.valueOf(val);
		} 
        else if( b0 >= 247 && b0 <= 250 ) 
        {
			// Two-byte positive form: 247 with 0 gives 108, and 250 with 255 gives 3 * 256 + 255 +
			// 108 = 1131.
			int val = (b0 - 247) * 256 + in.readUnsignedByte() + 108;
			return _Integer.valueOf(val);
		} 
        else if( b0 >= 251 && b0 <= 254 ) 
        {
			// Two-byte negative form mirrors the positive one: 251 with 0 gives -108, and 254 with
			// 255 gives -1131.
			int val = -(b0 - 251) * 256 - in.readUnsignedByte() - 108;
			return _Integer.valueOf(val);
		} 
        else 
			throw new IllegalArgumentException();
	}

    private static Operator readOperator(CffInputStream in, int b0)
	throws IOException
    {
        // Maps the one- or two-byte key from readOperatorToken to an Operator.
        return Operator.getOperator( readOperatorToken(in, b0) );
    }
}
