package com.brinemex.pdfone;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Vector;

/**This is a helper class to create an array of longs needed 
 * to represent the cross reference table.
 */

class PdfCrossRefTable {
    long[] offsets;
    private PdfDict trailer;
    long[] sortedOffsets;

    private PdfCrossRefTable(long[] values) {
        this.offsets = values;
    }

    /**
     * sortedOffsets is an ascending copy; offsets keeps the original order.
     */
    private PdfCrossRefTable(ArrayList values) {
        Object[] refs = values.toArray();
        int count = values.size();

        this.offsets = new long[count];
        this.sortedOffsets = new long[count];

        for (int ii = 0; ii < count; ii++) {
            this.offsets[ii] = ((Long)refs[ii]).longValue();
            sortedOffsets[ii] = this.offsets[ii];
        }
        Arrays.sort(this.sortedOffsets);
    }

    /**
     * Entry 0 of the caller's vector is overwritten with 0 before copying.
     */
    PdfCrossRefTable(Vector xref) {
        xref.set(0, new Long(0));
        Object[] refs = xref.toArray();
        int count = xref.size();

        this.offsets = new long[count];
        this.sortedOffsets = new long[count];

        for (int ii = 0; ii < count; ii++) {
            this.offsets[ii] = ((Long)refs[ii]).longValue();
            this.sortedOffsets[ii] = this.offsets[ii];
        }
        Arrays.sort(this.sortedOffsets);
    }
}
