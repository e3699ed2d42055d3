/*
 * Holds one name table as a mutable record: its offset, its format, a declared record count and a
 * list of name records, each read and written through a plain getter and setter pair.
 */
package com.brinemex.xtremefontengine;

import java.util.LinkedList;

final class NameTable
{
	    int offset;
	    int format;
	    /**
	     * The declared count is stored on its own, and nothing here keeps it equal to
	     * nameRecords.size(), so the two can differ after either setter.
	     */
	    int numOfNameRecords;
	    LinkedList<NameRecord> nameRecords;


        // Methods **********************************************************************************
        public void setOffset(int n)
        {
                offset = n;
        }

        public int getOffset()
        {
                return offset;
        }

        public void setFormat(int n)
        {
                format = n;
        }

        public int getFormat()
        {
                return format;
        }

        public void setNumOfNameRecords(int n)
        {
                numOfNameRecords = n;
        }

        public int getNumOfNameRecords()
        {
                return numOfNameRecords;
        }

        public void setNameRecords(LinkedList<NameRecord> linkedlist)
        {
                nameRecords = linkedlist;
        }

        public LinkedList<NameRecord> getNameRecords()
        {
                return nameRecords;
        }

        public NameTable()
        {
                nameRecords = new LinkedList<NameRecord>();
        }
}
