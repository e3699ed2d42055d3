/*
 * Maps numeric SIDs to names and back, using one list of pairs scanned in order.
 */
package com.brinemex.xtremefontengine;

import java.util.ArrayList;
import java.util.List;

class SidNameTable {
    
    private List<SidNamePair> pairs = new ArrayList<SidNamePair>();
    
    /**
     * Scans linearly; with duplicate names the first added wins, and -1 means no match.
     */
    public int getSID(String name){
        for(SidNamePair pair : pairs){
            if(pair.name.equals(name)){
                return pair.sid;
            }
        }
        return -1;
    }
    
    public void add(int sid, String name){
        pairs.add(new SidNamePair(sid, name));
    }
    
    /**
     * Returns the live list, so changes to it affect later lookups.
     */
    public List<SidNamePair> getSIDNamePairs(){
        return pairs;
    }
    
    /**
     * Returns the first matching name, or null when the sid is absent.
     */
    public String getName(int sid){
        for(SidNamePair pair : pairs){
            if(pair.sid == sid){
                return pair.name;
            }
        }
        return null;
    }
}
