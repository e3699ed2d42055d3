package com.brinemex.xtremefontengine;

import edu.emory.mathcs.backport.java.util.AbstractCollection;

import net.sf.retrotranslator.runtime.java.util.IllegalFormatException_;

class SidEntry {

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
