/*
 * Holds a kerning table's version, a sub-table count and a list of KernSubTable entries that
 * starts as an empty LinkedList. The count is a separate field that nothing updates from the list,
 * and getKernSubTables returns the live list, so adding to it or replacing it leaves
 * getNumOfSubTables unchanged.
 */
package com.brinemex.xtremefontengine;

import java.util.LinkedList;
import java.util.List;

final class KernTable2
{
    int version;
    int numOfSubTables;
    List<KernSubTable> kernSubTables = new LinkedList<KernSubTable>();
    
    public int getVersion()
    {
        return version;
    }
    
    public int getNumOfSubTables()
    {
        return numOfSubTables;
    }
    
    public void setNumOfSubTables( int numOfSubTables )
    {
        this.numOfSubTables = numOfSubTables;
    }
    
    public void setKernSubTables( List<KernSubTable> kernSubTables )
    {
        this.kernSubTables = kernSubTables;
    }
    
    public void setVersion( int version )
    {
        this.version = version;
    }
    
    public List<KernSubTable> getKernSubTables()
    {
        return kernSubTables;
    }
}
