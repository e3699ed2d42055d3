package com.brinemex.pdfone;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Vector;

/**This is a helper class to create an array of longs needed 
 * to represent the cross reference table.
 */

class PdfCrossRefTable {
    long[] values;
    private PdfDict trailer;
    long[] sortedValues;

    private PdfCrossRefTable(long[] values) {
        this.values = values;
    }

    /**
     * sortedValues is an ascending copy; values keeps the original order.
     */
    private PdfCrossRefTable(ArrayList values) {
        Object[] refs = values.toArray();
        int count = values.size();

        this.values = new long[count];
        this.sortedValues = new long[count];

        for (int ii = 0; ii < count; ii++) {
            this.values[ii] = ((Long)refs[ii]).longValue();
            sortedValues[ii] = this.values[ii];
        }
        Arrays.sort(this.sortedValues);
    }

    /**
     * Entry 0 of the caller's vector is overwritten with 0 before copying.
     */
    PdfCrossRefTable(Vector xref) {
        xref.set(0, new Long(0));
        Object[] refs = xref.toArray();
        int count = xref.size();

        this.values = new long[count];
        this.sortedValues = new long[count];

        for (int ii = 0; ii < count; ii++) {
            this.values[ii] = ((Long)refs[ii]).longValue();
            this.sortedValues[ii] = this.values[ii];
        }
        Arrays.sort(this.sortedValues);
    }
}
