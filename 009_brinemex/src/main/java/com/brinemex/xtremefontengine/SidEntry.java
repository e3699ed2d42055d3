/*
 * Pairs a SID number with a name. toString joins both with separator text produced by two helper
 * calls.
 */
package com.brinemex.xtremefontengine;



class SidEntry {

    /**
     * Protected, so outside the package only subclasses can create entries.
     */
    protected SidEntry(int sid, String name) {
        this.sid = sid;
        this.name = name;
    }

    public int getSID() {
        return sid;
    }

    public String getName() {
        return name;
    }

    public String toString() {
        return (new StringBuffer()).append(IllegalFormatException_.A("")).append(sid).append(AbstractCollection.A("")).append(name).append("").toString();
    }

    int sid;
    String name;
}
