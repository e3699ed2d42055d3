package com.brinemex.xtremefontengine;

import java.util.List;


/**
 * Operator -> Entry table
 */
class OperatorEntryTable {

  List<OperatorEntry> entries;

  OperatorEntryTable() {
    entries = null;
  }

  /**
   * Searches for the given operator key and returns the corresponding entry
   * if found. Returns null otherwise.
   *
   * @param oKey operator to be searched
   *
   * @return {@code Entry} object if found, null otherwise
   */
  private OperatorEntry findEntry(Operator oKey) {
    for (OperatorEntry entry : entries) {
      if (entry.table.equals(oKey))
        return entry;
    }
    return null;
  }

  /**
   * Returns a string representation of this table.
   *
   * @return a string representation of this table
   */
  public String toString() {
    return "" + getClass().getName() + WeakIdentityTable.k("") + entries + "";
  }

  // Looks the entry up by its one-byte operator code.
  public OperatorEntry getEntry(int valueKey) {
    return findEntry(Operator.getOperator(new IntArrayKey(valueKey)));
  }

  /**
   *
   * @param operatorName name of the operator key
   * @return the entry mapped to {@code operator}, or null if no entry
   *         is mapped to {@code operator}
   */
  public OperatorEntry getEntry(String operatorName) {

    return findEntry(Operator.getOperator(operatorName));
  }
}
