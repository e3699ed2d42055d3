/*
 * Mutable holder of two int values, read through instance getters and written through static
 * setters that take the target instance.
 */
package com.brinemex.xtremefontengine;


class CFFHandlerClosure13 {

    private int first;

    int getSecond() {
      return second;
    }

    /**
     * Returns the value just stored, so a caller can assign and use it in one expression.
     */
    static int setFirst(CFFHandlerClosure13 pair, int value) {
      return pair.first = value;
    }

    /**
     * Appends the class name, then first, then second, with separators from helper lookups between
     * them.
     */
    public String toString() {
      StringBuilder sb = new StringBuilder();
      sb.insert(0, getClass().getName());
      sb.insert(sb.length(), FormatterClosedException_.D(""));
      sb.insert(sb.length(), first);
      sb.insert(sb.length(), WeakIdentityTable.D(""));
      sb.insert(sb.length(), second);
      sb.insert(sb.length(), "");
      return sb.toString();
    }

    int getFirst() {
      return first;
    }

    static int setSecond(CFFHandlerClosure13 pair, int value) {
      return pair.second = value;
    }

    private int second;
  }
