package com.brinemex.pdfone;

import java.io.DataOutputStream;
import java.io.OutputStream;
import java.math.BigDecimal;

/**
 * Writes PDF objects to an output stream. This holds what the object model writes through: the
 * output stream and the number format of PDF files.
 */
public class PdfWriter {

    private DataOutputStream dataOutputStream;

    PdfWriter(OutputStream out) {
        dataOutputStream = out instanceof DataOutputStream ? (DataOutputStream) out : new DataOutputStream(out);
    }

    public DataOutputStream getDataOutputStream() {
        return dataOutputStream;
    }

    /**
     * Formats a number as PDF writes reals: plain digits (no exponent), at most five decimals, no
     * trailing zeros.
     */
    public static String formatNumber(float value) {
        if (Float.isNaN(value) || Float.isInfinite(value)) {
            return "0";
        }
        BigDecimal d = new BigDecimal(Float.toString(value)).setScale(5, BigDecimal.ROUND_HALF_UP).stripTrailingZeros();
        if (d.signum() == 0) {
            return "0";
        }
        return d.toPlainString();
    }
}
