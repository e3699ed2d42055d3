/*
 * Gives the font code random access to a font file by wrapping one RandomAccessFile, to which most
 * read, write, seek and length calls are passed unchanged. On top of that it decodes CFF-style
 * values: big-endian offsets of a given byte width, one- and two-byte unsigned cards and SIDs,
 * unsigned 32-bit ints, byte runs and control-terminated strings. All of these share the wrapped
 * file's single pointer, so each call starts where the previous one stopped, and a caller must
 * seek before reading at a chosen offset.
 */
package com.brinemex.xtremefontengine;

import java.io.EOFException;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;

class CffFileReader extends CffDataInput
{
  /**
   * The open file that every method works on; it is created in the constructor and released only
   * by close.
   */
  RandomAccessFile file;
  String absolutePath;

  /**
   * Assembles offSize bytes big-endian, shifting the value left 8 bits before each new byte. For
   * example, offSize 3 over 0x01 0x02 0x03 gives 0x010203 = 66051. An offSize of 0 returns 0
   * without reading.
   */
  public int readOffset ( int offSize )
      throws IOException
  {
    int value = 0;
    for ( int i = 0; i < offSize; i++ )
    {
      value = ( value << 8 ) | readUnsignedByte ();
    }

    return value;
  }

  public final void writeByte ( int v )
      throws IOException
  {
    file.writeByte ( v );
  }

  public int read ( byte[] b, int off, int len )
      throws IOException
  {
    return file.read ( b, off, len );
  }

  public final void writeBytes ( java.lang.String s )
      throws IOException
  {
    file.writeBytes ( s );
  }

  public String getAbsoluteFilePath ()
  {
    return absolutePath;
  }

  public final void writeBoolean ( boolean v )
      throws IOException
  {
    file.writeBoolean ( v );
  }

  public final FileDescriptor getFD ()
      throws IOException
  {
    return file.getFD ();
  }

  public final void writeDouble ( double v )
      throws IOException
  {
    file.writeDouble ( v );
  }

  public final void writeLong ( long v )
      throws IOException
  {
    file.writeLong ( v );
  }

  public final double readDouble ()
      throws IOException
  {
    return file.readDouble ();
  }

  public final void readFully ( byte[] b, int off, int len )
      throws IOException
  {
    file.readFully ( b, off, len );
  }

  public long getFilePointer ()
      throws IOException
  {
    return file.getFilePointer ();
  }

  public final void writeShort ( int v )
      throws IOException
  {
    file.writeShort ( v );
  }

  /**
   * True while the pointer is before the end; it turns false once every byte has been consumed or
   * after a seek to or past the length.
   */
  public boolean hasRemaining ()
      throws IOException
  {
    {
      if ( getFilePointer () < length () )
      {
        return true;
      }
      return false;
    }
  }

  private void copyBytes ( byte[] bytes, int offset, int length )
      throws IOException
  {
    file.write ( bytes, offset, length );
  }

  public final long readLong ()
      throws IOException
  {
    return file.readLong ();
  }

  public final FileChannel getChannel ()
  {
    return file.getChannel ();
  }

  public final String readUTF ()
      throws IOException
  {
    return file.readUTF ();
  }

  public final short readShort ()
      throws IOException
  {
    return file.readShort ();
  }

  public long length ()
      throws IOException
  {
    return file.length ();
  }

  public final int readUnsignedByte ()
      throws IOException
  {
    return file.readUnsignedByte ();
  }

  /**
   * CFF Card8: one unsigned byte, 0 to 255.
   */
  public int readCard8 ()
      throws IOException
  {
    return readUnsignedByte ();
  }


  public boolean readBoolean ()
      throws IOException
  {
    return file.readBoolean ();
  }

  /**
   * The one-byte width that readOffset takes as its argument.
   */
  public int readOffSize ()
      throws IOException
  {
    return readUnsignedByte ();
  }

  /**
   * Masks each byte read to 0..255, so values are held as non-negative ints rather than signed
   * bytes.
   */
  public int[] readUnsignedBytes ( int length )
      throws IOException
  {
    int[] bytes = new int[length];
    for ( int i = 0; i < length; i++ )
    {
      bytes[i] = read () & 0xFF;
    }
    return bytes;
  }


  public final void writeUTF ( java.lang.String str )
      throws IOException
  {
    file.writeUTF ( str );
  }

  /**
   * Alias of seek, moving the shared pointer that every later read uses.
   */
  public void setFilePointer ( long newPosition )
      throws IOException
  {
    seek ( newPosition );
  }

  public void setLength ( long newLength )
      throws IOException
  {
    file.setLength ( newLength );
  }

  public final void writeChars ( java.lang.String s )
      throws IOException
  {
    file.writeChars ( s );
  }

  public int read ( byte[] b )
      throws IOException
  {
    return file.read ( b );
  }

  public void seek ( long pos )
      throws IOException
  {
    file.seek ( pos );
  }

  public void close ()
      throws IOException
  {
    file.close ();
  }

  public int skipBytes ( int n )
      throws IOException
  {
    return file.skipBytes ( n );
  }

  public final int readUnsignedShort ()
      throws IOException
  {
    return file.readUnsignedShort ();
  }

  public final float readFloat ()
      throws IOException
  {
    return file.readFloat ();
  }

  /**
   * Unlike the three-argument overload, this first rewinds to offset 0. It therefore always fills
   * b from the start of the file and leaves the pointer at b.length.
   */
  public final void readFully ( byte[] b )
      throws IOException
  {
    file.seek ( 0 );
    file.readFully ( b );
  }

  public void write ( byte[] b )
      throws IOException
  {
    file.write ( b );
  }

  public final void writeChar ( int v )
      throws IOException
  {
    file.writeChar ( v );
  }

  /**
   * Two bytes big-endian, as 0 to 65535.
   */
  public int readCard16 ()
      throws IOException
  {
    return readUnsignedShort ();
  }

  /**
   * Combines four bytes big-endian. The int result goes negative when the top byte is 0x80 or
   * more, so it is masked to the low 32 bits of a long. For example, 0xFF 0xFF 0xFF 0xFF gives
   * 4294967295 rather than -1.
   */
  public long readUnsignedInt ()
      throws IOException
  {
    int b0, b1, b2, b3;
    b0 = read ();
    b1 = read ();
    b2 = read ();
    b3 = read ();
    long value = ( b0 << 24 | b1 << 16 | b2 << 8 | b3 ) & 0xFFFFFFFFl;
    return value;
  }


  public byte readByte ()
      throws IOException
  {
    return file.readByte ();
  }


  /**
   * Records the absolute path, then opens the file in the given RandomAccessFile mode.
   */
  public CffFileReader ( File file, String mode )
      throws FileNotFoundException
  {
    absolutePath = file.getAbsolutePath ();
    this.file = new RandomAccessFile ( file, mode );
  }


  public int readSID ()
      throws IOException
  {
    return readUnsignedShort ();
  }

  public final char readChar ()
      throws IOException
  {
    return file.readChar ();
  }

  public int read ()
      throws IOException
  {
    return file.read ();
  }

  public void write ( int b )
      throws IOException
  {
    file.write ( b );
  }

  public final void writeFloat ( float v )
      throws IOException
  {
    file.writeFloat ( v );
  }

  public final String readLine ()
      throws IOException
  {
    return file.readLine ();
  }

  public void write ( byte[] b, int off, int len )
      throws IOException
  {
    file.write ( b, off, len );
  }

  public final int readInt ()
      throws IOException
  {
    return file.readInt ();
  }

  public final void writeInt ( int v )
      throws IOException
  {
    file.writeInt ( v );
  }


  public CffFileReader ( java.lang.String name, java.lang.String mode )
      throws FileNotFoundException
  {
    this ( new File ( name ), mode );
    absolutePath = name;
  }

  public byte[] readBytes ( int length )
      throws IOException
  {
    byte[] bytes = new byte[length];
    for ( int i = 0; i < length; i++ )
    {
      bytes[i] = readByte ();
    }
    return bytes;
  }

  /**
   * Keeps bytes above 0x1F as characters. It stops at the first byte at or below 0x1F, which is
   * consumed but not kept, or at end of file. Because readByte is signed, any byte of 0x80 or more
   * is negative and also ends the string. For example, 0x05 'A' 'B' 0x00 yields "AB". End of file
   * during either of the first two reads is not caught.
   */
  public String readString ()
      throws IOException
  {
    int ch = -1;
    StringBuffer sb = new StringBuffer ();
    // skip one leading control byte
    if ( ( ch = readByte () ) <= 0x1F )
    {
      ch = readByte ();
    }
    while ( ch > 0x1F )
    {
      sb.append ( ( char ) ch );

      try
      {
        ch = readByte ();
      }
      catch ( EOFException e )
      {
        return sb.toString ();
      }
    }
    return sb.toString ();
  }


}
