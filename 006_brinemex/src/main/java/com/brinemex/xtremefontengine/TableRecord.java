package com.brinemex.xtremefontengine;

/**
 * This class is used to store information for a particular table
 * pertaining to a Font. The offset and length indicate the location of
 * the table within the file. The checkSum specifies a checksum for the
 * table.
 */
final class TableRecord {
    String tag;
    long checkSum;
    long offset;
    long length;
    
    public long getLength() {
        return length;
    }

    public long getOffset() {
        return offset;
    }

    public String getTag() {
        return tag;
    }

    public void setCheckSum( long checkSum ) {
        this.checkSum = checkSum;
    }
    
    public long getCheckSum() {
        return checkSum;
    }

    public void setLength( long length ) {
        this.length = length;
    }

    public void setOffset( long offset ) {
        this.offset = offset;
    }

    public void setTag( String tag ) {
        this.tag = tag;
    }
}
