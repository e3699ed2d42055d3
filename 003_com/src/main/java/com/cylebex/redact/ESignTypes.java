/*
 * Decides whether a draw type names an eSign field; null, any unlisted string and any differently
 * cased name give false.
 */
package com.cylebex.redact;

public final class ESignTypes {
  public static boolean isESignType(String aDrawType) {
    if ("eSignText".equals(aDrawType) || "eSignName".equals(aDrawType) || "eSignTitle".equals(aDrawType)
        || "eSignEmail".equals(aDrawType) || "eSignDate".equals(aDrawType) || "eSignDate".equals(aDrawType)
        || "eSignInitials".equals(aDrawType) || "eSignSignature".equals(aDrawType) || "eSignESignId".equals(aDrawType)) {
      return true;
    }
    else {
      return false;
    }
  }
}
