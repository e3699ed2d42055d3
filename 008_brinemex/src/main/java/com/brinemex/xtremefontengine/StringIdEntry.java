/*
 * Associates an integer string ID with its name. Both are fixed by the protected constructor and
 * read back through getSID and getName, with no setters.
 */
package com.brinemex.xtremefontengine;

import net.sf.retrotranslator.runtime.java.util.FormatterClosedException_;

class StringIdEntry
{
  int sid;
  String name;

  public String getName()
  {
    return name;
  }

  protected StringIdEntry ( int sid, String name )
  {
    this.sid = sid;
    this.name = name;
  }

  public String toString ()
  {
    return new StringBuffer().insert ( 0, FontFactory.decode ( "" ) ).append ( sid ).append ( FormatterClosedException_.d ( "" ) ).append ( name ).append ( "" ).toString();
  }

  public int getSID ()
  {
    return sid;
  }
}
