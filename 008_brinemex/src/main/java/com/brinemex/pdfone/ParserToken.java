/*
 * Marker object the parser returns for closing tokens, identified by its numeric code; writing it
 * outputs nothing.
 */
package com.brinemex.pdfone;

class ParserToken extends PdfObject {
  
  public int code = 0;
  private final PdfObjectParser parser;
  
  public ParserToken(PdfObjectParser parser, int code) {
    this.parser = parser;
    this.code = code;
  }
  
  @Override
  protected int write(PdfWriter writer) {
    return 0;
  }
}
