/*
 * Selects whether page parsing accepts eSign field types (ESIGN).
 */
package com.cylebex.redaction;

public enum RedactionMode {
  REDACTION, ESIGN;
}
