package com.brinemex.xtremefontengine;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.SequenceInputStream;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import org.junit.jupiter.api.Test;

/*
 * The font engine on Debian's fonts, as far as it reads them: FontFactory and the TrueType, OpenType
 * and PFB handlers stop at strings the sources hide (see the README), so these tests enter below them.
 */
class FontEngineJobsTest {

    static final String URW = "/usr/share/fonts/type1/urw-base35/";

    @Test
    void trueTypeCollectionCountsItsFonts() throws Exception {
        TrueTypeCollectionHandler ttc = new TrueTypeCollectionHandler();
        byte[] data = Files.readAllBytes(Paths.get("/usr/share/fonts/truetype/wqy/wqy-microhei.ttc"));

        assertTrue(ttc.check(new ByteArrayReader(data)));
        assertEquals(FontType.TrueTypeCollection, ttc.getFontType());
        assertEquals(2, ttc.getNumOfFontsInCollection());
    }

    @Test
    void cffFontOfAnOpenTypeFontGivesItsName() throws Exception {
        byte[] otf = Files.readAllBytes(Paths.get("/usr/share/fonts/opentype/urw-base35/NimbusSans-Regular.otf"));
        CFFFont font = new CFFFont();

        List<CffFont> fonts = font.readCIDData(new ByteArrayReader(cffTable(otf)));

        assertEquals(1, fonts.size());
        assertEquals("NimbusSans-Regular", font.getFontName());
        assertEquals("Abreve", font.getGlyphName(245));
        assertEquals(245, font.getGlyphID("Abreve"));
    }

    @Test
    void afmGivesWidthsAndKerning() throws Exception {
        AfmParser afm = new AfmParser();
        byte[] data = Files.readAllBytes(Paths.get(URW + "NimbusSans-Regular.afm"));

        assertTrue(afm.isAfmStream(new ByteArrayReader(data), false, false, false, null, null, null));
        assertEquals("NimbusSans-Regular", afm.getFontName());
        assertEquals(667, afm.getCharWidth_WX("A"));
        assertEquals(65, afm.getCharIndex("A"));
        assertEquals(Arrays.asList(new LinkedList<String>(Arrays.asList("KPX", "-71"))), afm.getKernPairValue("A", "V"));
    }

    @Test
    void afmFromAStreamCanBeReadAgainFromItsStart() throws Exception {
        byte[] data = Files.readAllBytes(Paths.get(URW + "NimbusSans-Regular.afm"));
        // a stream that holds more than it reports available, as a resource or a socket does
        InputStreamSource source = new InputStreamSource(new SequenceInputStream(
                new ByteArrayInputStream(data, 0, 100), new ByteArrayInputStream(data, 100, data.length - 100)));

        assertTrue(new AfmParser().isAfmStream(source, false, false, false, null, null, null));
        // the next check seeks back to the start, as FontFactory does for each font class
        AfmParser afm = new AfmParser();
        assertTrue(afm.isAfmStream(source, false, false, false, null, null, null));
        assertEquals("NimbusSans-Regular", afm.getFontName());
    }

    @Test
    void loadingThroughTheFactoryLeavesEvaluationModeOn() throws Exception {
        try {
            FontFactory.load(Files.readAllBytes(Paths.get(URW + "NimbusSans-Regular.afm")));
        } catch (XFEException e) {
            // the factory's list of font classes is a resource whose name is hidden
        }
        assertTrue(XtremeFontEngine.isValid());
    }

    /* The 'CFF ' table of an OpenType font. */
    static byte[] cffTable(byte[] otf) {
        ByteBuffer b = ByteBuffer.wrap(otf);
        for (int i = 0; i < (b.getShort(4) & 0xffff); i++) {
            int record = 12 + 16 * i;
            if (new String(otf, record, 4).equals("CFF ")) {
                return Arrays.copyOfRange(otf, b.getInt(record + 8), b.getInt(record + 8) + b.getInt(record + 12));
            }
        }
        throw new IllegalArgumentException("no CFF table");
    }
}
