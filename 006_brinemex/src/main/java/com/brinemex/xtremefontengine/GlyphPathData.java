/*
 * Carries one glyph's outline together with its side bearing and advance. Fields are set through
 * setters and nothing is derived here, so each value is whatever the caller stored.
 */
package com.brinemex.xtremefontengine;

import java.awt.geom.GeneralPath;

final class GlyphPathData {

    int sideBearing;

    int advance;

    GeneralPath path;

    GlyphPathData() {
    }

    int getSideBearing() {
        return sideBearing;
    }

    void setPath(GeneralPath path) {
        this.path = path;
    }

    int getAdvance() {
        return advance;
    }

    void setSideBearing(int sideBearing) {
        this.sideBearing = sideBearing;
    }

    void setAdvance(int advance) {
        this.advance = advance;
    }

    GeneralPath getPath() {
        return path;
    }


}
