package com.brinemex.pdfone;

/**
 * Class which provides a convenient way to handle bad PDF files, that is, 
 * files which are not PDF or PDF files with a corrupted file structure.
 */
public final class PdfBadFileException extends PdfException {
  static final long serialVersionUID = -3387516993124221023L;
  
  public PdfBadFileException(){}
  public PdfBadFileException(String str){ super(str); }
}
