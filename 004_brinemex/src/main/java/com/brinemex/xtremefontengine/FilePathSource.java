/*
 * Implements RandomAccessStream on one java.io.RandomAccessFile opened on a file in a given mode,
 * passing most reads, writes, seeks and length queries straight to it. The helpers readCard8,
 * readCard16, readOffSize, readSID and readOffset build on readUnsignedByte and readUnsignedShort.
 * Every read therefore advances the same file pointer, so calls must follow the byte order of the
 * data, or seek or setFilePointer must be called first.
 */
package com.brinemex.xtremefontengine;

import java.io.EOFException;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;

class FilePathSource extends RandomAccessStream {

  /**
   * Holds the absolute path for the File constructor, but the name exactly as passed for the
   * String constructor.
   */
  String absoluteFilePath;
  
  /**
   * The only file handle; its pointer is the stream position used by every read, write and seek
   * here.
   */
  RandomAccessFile file;
  
  public int read() throws IOException { return file.read(); }
  
  @Override
  public final void writeFloat( float v ) throws IOException { 
	file.writeFloat( v );
  }

  /**
   * One unsigned byte, so the result is always in the range 0..255.
   */
  public int readOffSize() throws IOException { return readUnsignedByte(); }
  
  private void fill( byte[] b, int off, int len ) throws IOException {	
    file.write( b, off, len );
  }
  
  @Override
  public final int readInt() throws IOException { return file.readInt(); }
  
  @Override
  public final short readShort() throws IOException { return file.readShort(); }

  public final FileChannel getChannel() { return file.getChannel(); }
  
  public void setLength( long newLength ) throws IOException { file.setLength( newLength );  }

  /**
   * Two bytes read big-endian and unsigned. For example, 0x01 0x2C gives 300.
   */
  public int readCard16() throws IOException { return readUnsignedShort(); }

  /**
   * The mode goes straight to RandomAccessFile, for example "r" or "rw". An unopenable file throws
   * FileNotFoundException after the path is recorded.
   */
  public FilePathSource( 
    File file, 
    String mode 
  ) throws FileNotFoundException {
	
	absoluteFilePath = file.getAbsolutePath();
	this.file = new RandomAccessFile( file, mode );
    
  }

  public int read( byte[] b ) throws IOException { return file.read( b ); }
  
  @Override
  public final void writeChar( int v ) throws IOException { file.writeChar( v ); }

  @Override
  public final void writeBytes( String s ) throws IOException { file.writeBytes( s ); }

  @Override
  public final int readUnsignedByte() throws IOException { return file.readUnsignedByte(); }
  
  /**
   * Each byte is masked to 0..255 and stored as an int. A length of 0 gives an empty array with no
   * read.
   */
  @Override
  public int[] readUnsignedBytes( int length ) throws IOException {
    int[] ret = new int[ length ];
    for( int i = 0; i < length; i++ )
      ret[ i ] =( int )( read() & 0xff );
    
    return ret;
  }
  
  @Override
  public byte readByte() throws IOException { return file.readByte(); }  

  @Override
  public final void writeLong( long v ) throws IOException { file.writeLong( v ); }
 
  public String getAbsoluteFilePath() { return absoluteFilePath; }
  
  /**
   * Same as seek: it moves the shared pointer.
   */
  @Override
  public void setFilePointer( long newPosition ) throws IOException { seek(newPosition); }
  
  /**
   * Asks for the file length on each call, so it returns false once the pointer reaches or passes
   * the end.
   */
  @Override
  public boolean hasRemaining() throws IOException  {
      if(getFilePointer() < length()) {
          return true;
      }
      return false;
  }

  @Override
  public void seek( long pos ) throws IOException { file.seek( pos ); }
  
  @Override
  public long length() throws IOException { return file.length(); }
  
  @Override
  public final double readDouble() throws IOException { return file.readDouble(); }
  
  @Override
  public void close() throws IOException { file.close(); }

  @Override
  public final long readLong() throws IOException { return file.readLong(); }
  
  @Override
  public final float readFloat() throws IOException { return file.readFloat(); }
  
  public final FileDescriptor getFD() throws IOException { return file.getFD(); }
  
  /**
   * Seeks to offset 0 first, so it fills b from the start of the file whatever the current
   * position. It leaves the pointer at b.length, and a file shorter than b throws EOFException.
   */
  @Override
  public final void readFully( byte[] b ) throws IOException { file.seek( 0l );  file.readFully( b ); }
  
  /**
   * Unlike the one-argument form, this reads from the current position.
   */
  @Override
  public final void readFully( byte[] b, int off, int len ) throws IOException { file.readFully( b, off, len ); }

  @Override
  public boolean readBoolean() throws IOException { return file.readBoolean(); }

  /**
   * Unsigned 16-bit big-endian value, in the range 0..65535.
   */
  public int readSID() throws IOException { return readUnsignedShort(); }

  @Override
  public void write( byte[] b ) throws IOException { file.write( b );  }
  
  public int read( byte[] b, int off, int len ) throws IOException { return file.read( b, off, len ); }
  
  /**
   * The delegated constructor stores the absolute path, and then the next line replaces it with
   * the name as given, which may be relative.
   */
  public FilePathSource( String name, String mode ) throws FileNotFoundException {
    this( new File( name ), mode );
    absoluteFilePath = name;
  }

  @Override
  public final void writeDouble( double v ) throws IOException { file.writeDouble( v ); }

  @Override
  public void write( int b ) throws IOException { file.write( b ); }
  
  @Override
  public String readString() throws IOException {   
    int ch = -1;
    StringBuffer result = new StringBuffer();
    // A single leading byte of 31 or less is dropped. This read sits outside the try, so EOF here
    // propagates as EOFException.
    if(( ch = readByte()) <= 31 ) {
      ch = readByte();
    }
    try {
      // Stops at the first byte of 31 or less, and that byte is consumed. readByte is signed, so
      // bytes 0x80 and above also end the string. For example, 0x00 'A' 'B' 0x0A returns "AB".
      while( ch > 31 ) {
        result.append(( char )ch );
        ch = readByte();
      }
    }
    catch( EOFException e ) { }
    return result.toString();
  }
  
  @Override
  public final String readUTF() throws IOException { return file.readUTF(); }

  @Override
  public final void writeBoolean( boolean v ) throws IOException { file.writeBoolean( v ); }

  /* Reads a big-endian offset that is offSize bytes long */
  public int readOffset( int offSize ) throws IOException {
    int value =( int )0;
    // Each byte shifts the total left by 8. For example, offSize 3 with bytes 0x01 0x00 0x10 gives
    // 65552. An offSize of 0 reads nothing and returns 0.
    for( int i = 0; i < offSize; i++ )
      value = ( value << 8 ) | readUnsignedByte();
    
    return value;
  }

  @Override
  public final void writeShort( int v ) throws IOException { file.writeShort( v ); }

  @Override
  public final char readChar() throws IOException { return ( char )file.readChar(); }

  public void write( byte[] b, int off, int len ) throws IOException { file.write( b, off, len ); }
  
  @Override
  public final void writeByte( int v ) throws IOException { file.writeByte( v ); }

  public long getFilePointer() throws IOException { return file.getFilePointer(); }

  /**
   * Reads signed bytes one at a time and throws EOFException if fewer than length remain.
   */
  public byte[] readBytes( int length )  throws IOException{
    byte[] ret = new byte[ length ];
    for( int i = 0; i < length; i++ )
      ret[ i ] = readByte();
    
    return ret;
  }

  @Override
  public final void writeChars( String s ) throws IOException { file.writeChars( s ); }
  
  @Override
  public final String readLine() throws IOException { return file.readLine(); }
  
  @Override
  public final int readUnsignedShort() throws IOException { return file.readUnsignedShort(); }
  
  @Override
  public long readUnsignedInt() throws IOException { 
    // Four single-byte reads combine big-endian and are masked to 0..4294967295. For example, FF
    // FF FF FE gives 4294967294.
    return
      ((( long )read() << 24 ) | (( long )read() << 16 ) |
        (( long )read() << 8 ) | ( long )read()) & 0xffffffffL;
  }

  @Override
  public final void writeUTF( String str ) throws IOException { file.writeUTF( str ); }

  @Override
  public int skipBytes( int n ) throws IOException { return file.skipBytes( n ); }

  @Override
  public final void writeInt( int v ) throws IOException { file.writeInt( v ); }

  /**
   * One unsigned byte, the same as readOffSize.
   */
  public int readCard8() throws IOException { return readUnsignedByte(); }
  
}
