package com.brinemex.pdfone;

class PasswordProvider implements PdfPasswordHandler
{
    private PdfPrinter printer = null;
    
    /**
     * Constructor.
     * Creates a PDF PasswordProvider object with the
     * PdfPrinter invoking a password request from the PasswordProvider.
     *
     */
    public PasswordProvider(PdfPrinter instance)
    {
        printer = instance;
    }
    
    /**
     * Constructor.
     * Creates a PDF PasswordProvider object without a PdfPrinter.
     *
     */
    private PasswordProvider()
    {
    }
    
    public String onPassword(PdfDocument sender, boolean[] bIsUserPassword)
    {
        if (printer.internalPassword == null)
            return "";
        return printer.internalPassword;
    }
}
