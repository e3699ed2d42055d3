package com.brinemex.pdfone;

import com.levigo.jbig2.JBIG2Globals;
import com.levigo.jbig2.JBIG2ImageReader;
import com.levigo.jbig2.JBIG2ImageReaderSpi;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

import javax.imageio.ImageIO;
import javax.imageio.stream.ImageInputStream;

/**
 * An image whose data is JBIG2 encoded (JBIG2Decode): decoded by the levigo JBIG2 reader, with
 * the global segments the JBIG2Globals stream of the decode parameters holds. An image mask is
 * drawn in its fill colour.
 */
class PdfViewerImageTypeJBIG2 extends PdfViewerImage {

    PdfViewerImageTypeJBIG2(PdfViewerImageAttributues attributes) {
        super(attributes);
    }

    final void decode() throws PdfException, IOException {
        super.decode();
        if (!decodable) {
            return;
        }
        JBIG2ImageReader reader = new JBIG2ImageReader(new JBIG2ImageReaderSpi());
        try {
            PdfStream globals = globalsStream();
            if (globals != null) {
                ImageInputStream in = ImageIO.createImageInputStream(new ByteArrayInputStream(bytes(globals)));
                JBIG2Globals segments = reader.processGlobals(in);
                reader.setGlobals(segments);
            }
            reader.setInput(ImageIO.createImageInputStream(new ByteArrayInputStream(bytes(stream))));
            BufferedImage bitmap = reader.read(0, reader.getDefaultReadParam());
            if (isInterpolated && matteColor != null) {
                // An image mask: its 1 bits (black in the decoded picture) are painted in the fill colour.
                image = new BufferedImage(bitmap.getWidth(), bitmap.getHeight(), BufferedImage.TYPE_INT_ARGB);
                int paint = matteColor.getRGB() | 0xFF000000;
                for (int y = 0; y < bitmap.getHeight(); y++) {
                    for (int x = 0; x < bitmap.getWidth(); x++) {
                        if ((bitmap.getRGB(x, y) & 0xFFFFFF) == 0) {
                            image.setRGB(x, y, paint);
                        }
                    }
                }
            } else {
                image = bitmap;
            }
        } finally {
            reader.dispose();
        }
        if (!keepStream) {
            stream = null;
        }
    }

    private PdfStream globalsStream() throws IOException, PdfException {
        PdfObject parms = stream.getDictionary().getValue(new PdfName("DecodeParms"));
        parms = processor.document.reader.resolve(parms);
        if (parms instanceof PdfArray && ((PdfArray) parms).getList().size() > 0) {
            parms = processor.document.reader.resolve((PdfObject) ((PdfArray) parms).getList().get(0));
        }
        if (!(parms instanceof PdfDict)) {
            return null;
        }
        PdfObject globals = processor.document.reader.resolve(((PdfDict) parms).getValue(new PdfName("JBIG2Globals")));
        if (globals instanceof PdfStream) {
            ((PdfStream) globals).decompress();
            return (PdfStream) globals;
        }
        return null;
    }

    private static byte[] bytes(PdfStream s) {
        ByteBuffer buffer = s.getBuffer();
        byte[] bytes = new byte[buffer.limit()];
        buffer.position(0);
        buffer.get(bytes);
        buffer.position(0);
        return bytes;
    }
}
