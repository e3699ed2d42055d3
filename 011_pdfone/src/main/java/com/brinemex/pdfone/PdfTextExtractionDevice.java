/*
 * Turns the lines a search device collected for one page (the inherited pageLines map, keyed by
 * Double) into plain text, either as a list of line strings or written to a Writer with line
 * breaks sized from the vertical gap between lines. Every method walks the map in its iteration
 * order and skips lines whose y is negative. Each can end the page with a form feed, character 12,
 * parsed from hex "0C". The layout writers carry the previous key and line height from one entry
 * to the next, so their output depends on that order.
 */
package com.brinemex.pdfone;

import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class PdfTextExtractionDevice extends PdfSearchDevice {

    /**
     * Only passes its arguments to PdfSearchDevice, which owns pageLines.
     */
    PdfTextExtractionDevice(int pageNo,
                            PdfDocument document,
                            PdfRenderErrorHandler err_handler,
                            Object contentItems)
            throws PdfException,
            IOException {
        super(pageNo, document, err_handler, contentItems);
    }

    /**
     * Returns one string per kept line, with no line breaks; when addFF is true a final element
     * holding just the form feed is added, so an empty page yields a one-element list.
     */
    final List extractLines(boolean addFF) throws PdfException, IOException {
        List lines = new ArrayList();

        PdfPageLineElement line = null;
        for (Iterator i = pageLines.values().iterator(); i.hasNext(); ) {
            line = (PdfPageLineElement) i.next();
            // lines with a negative position are skipped
            if (!(line.y < 0.0)) lines.add(line.getText());
        }
        if (addFF) {
            char FF = (char) Integer.parseInt("0C", 16);
            lines.add(String.valueOf(FF));
        }
        return lines;
    }

    final void writeText(Writer w, boolean addFF, boolean excessLines)
            throws IOException {
        Double key;
        double prevHeight = 0.0;
        PdfPageLineElement line = null;
        double prevY = 0.0;
        double effectiveLineHeight = 0;

        // prevY starts at 0, so the breaks before the first kept line are sized from its distance
        // to y = 0.
        for (Iterator i = pageLines.keySet().iterator(); i.hasNext(); ) {
            key = (Double) i.next();
            line = (PdfPageLineElement) pageLines.get(key);

            if (!(line.y < 0.0)) {
                double yLineDistance = line.y - prevY;

                // use the smaller of the previous and the current line height
                effectiveLineHeight = line.height;
                // The smaller height wins: prevHeight 10 and line.height 14 give 10, while a
                // prevHeight of 0 (the first kept line) falls back to line.height.
                if (prevHeight != 0 && prevHeight < line.height)
                    effectiveLineHeight = prevHeight;
                int linesCrossed =
                        (int) (yLineDistance / effectiveLineHeight);

                // A remainder of at least a tenth of a line rounds up: prevY 100, line.y 130 and
                // height 12 give 30/12 = 2.5, truncated to 2, remainder 0.5, so 3 breaks; a gap of
                // 12.5 gives 1.04 and stays 1.
                if (((yLineDistance / effectiveLineHeight) -
                        (int) (yLineDistance / effectiveLineHeight)) >= 0.1)
                    linesCrossed++;
                // Overlapping or upward lines (gap 0 or negative) still get one break, so their
                // texts are never joined.
                if (linesCrossed == 0)
                    linesCrossed = 1;

                // at most two line breaks between lines
                if (excessLines && (linesCrossed > 2))
                    linesCrossed = 2;
                for (int l = 0; l < linesCrossed; l++)
                    w.write("\r\n");
                w.write(line.getText());

                // The next gap is measured from this entry's map key, while the gap above used
                // line.y.
                prevY = key.doubleValue();
                prevHeight = line.height;
            }
        }

        if (addFF) {
            char FF = (char) Integer.parseInt("0C", 16);
            // The newline before the form feed depends on the map being non-empty, not on any line
            // having been written, so a page whose lines all have negative y still gets it.
            if (!pageLines.isEmpty()) w.write("\n");
            w.write(FF);
        }
    }

    /**
     * Builds the same list as extractLines: kept line texts plus an optional form-feed element.
     */
    final List extractText(boolean addFF) throws PdfException, IOException {
        List pageText = new ArrayList();
        PdfPageLineElement line = null;
        for (Iterator i = pageLines.values().iterator(); i.hasNext(); ) {
            line = (PdfPageLineElement) i.next();
            if (!(line.y < 0.0)) pageText.add(line.getText());
        }
        if (addFF) {
            char FF = (char) Integer.parseInt("0C", 16);
            pageText.add(String.valueOf(FF));
        }
        return pageText;
    }

    /**
     * Collects output in a list instead of a Writer, handing each kept line the previous key and
     * height so PdfPageLineElement.appendTo decides what it adds; the optional form feed follows a
     * "\n" element when the map is non-empty.
     */
    private List buildLines(boolean addFF) throws IOException {
        List lines = new ArrayList();

        Double key;
        double prevHeight = 0.0;
        PdfPageLineElement line = null;
        double prevY = 0.0;

        for (Iterator i = pageLines.keySet().iterator(); i.hasNext(); ) {
            key = (Double) i.next();
            line = (PdfPageLineElement) pageLines.get(key);

            if (!(line.y < 0.0)) {
                line.appendTo(lines, prevY, prevHeight);

                prevY = key.doubleValue();
                prevHeight = line.height;
            }
        }
        if (addFF) {
            char FF = (char) Integer.parseInt("0C", 16);
            if (!pageLines.isEmpty()) lines.add("\n");
            lines.add(String.valueOf(FF));
        }
        return lines;
    }

    /**
     * Writes the same output as writeText, step for step: break count from gap divided by the
     * smaller line height, rounded up at a tenth, at least one, capped at two when excessLines is
     * set.
     */
    private void writeLayout(Writer w, boolean addFF, boolean excessLines)
            throws IOException {
        Double key;
        double prevHeight = 0.0;
        PdfPageLineElement line = null;
        double prevY = 0.0;
        double effectiveLineHeight = 0;

        for (Iterator i = pageLines.keySet().iterator(); i.hasNext(); ) {
            key = (Double) i.next();
            line = (PdfPageLineElement) pageLines.get(key);

            if (!(line.y < 0.0)) {
                double yLineDistance = line.y - prevY;

                effectiveLineHeight = line.height;
                if (prevHeight != 0 && prevHeight < line.height)
                    effectiveLineHeight = prevHeight;
                int linesCrossed =
                        (int) (yLineDistance / effectiveLineHeight);

                if (((yLineDistance / effectiveLineHeight) -
                        (int) (yLineDistance / effectiveLineHeight)) >= 0.1)
                    linesCrossed++;
                if (linesCrossed == 0)
                    linesCrossed = 1;

                if (excessLines && (linesCrossed > 2))
                    linesCrossed = 2;
                for (int l = 0; l < linesCrossed; l++)
                    w.write("\r\n");
                w.write(line.getText());

                prevY = key.doubleValue();
                prevHeight = line.height;
            }
        }

        if (addFF) {
            char FF = (char) Integer.parseInt("0C", 16);
            if (!pageLines.isEmpty()) w.write("\n");
            w.write(FF);
        }
    }

}
