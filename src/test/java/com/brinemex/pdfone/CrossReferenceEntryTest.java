package com.brinemex.pdfone;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

/** Reading a classic cross-reference section, as PdfReader does when it opens a PDF. */
class CrossReferenceEntryTest {

    @Test
    void readsSubsectionHeaderAndInUseAndFreeEntries() {
        String xref = "xref\n0 3\n0000000000 65535 f \n0000000017 00000 n \n0000000081 00002 n \ntrailer\n";
        ContentReader reader = new ContentReader(xref.getBytes(StandardCharsets.ISO_8859_1));

        assertEquals("xref", reader.readLine());
        assertArrayEquals(new long[] {0, 3}, reader.getNextNumbers());
        assertArrayEquals(new long[] {0, 65535, 0}, reader.getNextNumbers());
        assertArrayEquals(new long[] {17, 0, 1}, reader.getNextNumbers());
        assertArrayEquals(new long[] {81, 2, 1}, reader.getNextNumbers());
    }
}
