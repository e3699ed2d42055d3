package com.brinemex.xtremefontengine;


import java.awt.Font;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;


/**
 * Lookups only work after check has loaded the tables. All reads share one stream position and
 * several mutable fields, such as glyphOutline, the composite offsets and supportedEncodings, with
 * no synchronization.
 */
class TrueTypeHandler implements ITrueTypeFont
{
    private FontDescriptor pclTable;
    private VheaTable vheaTable;
    private String[] standardGlyphNames;
    /**
     * Translation, in font units, that getShapeForGlyphIndex builds up for the component being
     * placed. It is set before the component's outline is read and reset to 0 once that outline
     * has been moved into place.
     */
    private int compositeOffsetX;
    private int compositeOffsetY;
    private GlyphPath compositeShape;
    /**
     * Ids of composite glyphs whose components are being read. getShapeForGlyphIndex adds an id
     * before recursing and removes it in a finally block. A composite that reaches itself again
     * through its components therefore fails the add and throws XFEException instead of recursing
     * without end.
     */
    private Set<Integer> compositeGlyphsInProgress = new HashSet<Integer>();
    private LtshTable ltshTable;
    private NameTable2 nameTable;
    /**
     * Kerning pairs of every format 0 kern subtable, appended by readKernTable in file order and
     * searched linearly by getKern; pairs from different subtables are not merged.
     */
    LinkedList<KernPair2> kernPairs;
    /**
     * Maps a platform 1 encoding ID to an EncodingType; readCmapTable and readNameTable look
     * records of that platform up here. An ID without an entry leaves the record's encoding null.
     */
    HashMap<Integer,EncodingType> macEncodingMap;
    /**
     * Header data of each glyph keyed by glyph id, filled by readGlyfTable. getGlyphName,
     * getGlyphID(String) and getGlyphInfo read only from it, so they find nothing before the glyf
     * table has been loaded.
     */
    TreeMap<Integer,GlyphData> glyphsByIndex;
    private GlyphInstructions prepTable;
    /**
     * Point data of the simple glyph most recently decoded by getShapeForGlyphIndex. Each call
     * replaces it, including the nested calls made for composite components.
     */
    private GlyphOutline glyphOutline;
    private DeviceTable hdmxTable;
    private TableDirectory tableDirectory;
    private Method[] sortedMethods;
    /**
     * Maps a platform 3 encoding ID to an EncodingType, used by readCmapTable and readNameTable
     * for records of that platform.
     */
    HashMap<Integer,EncodingType> windowsEncodingMap;
    private VmtxTable vmtxTable;
    private static String primaryTableTag="";
    // TableTag's ordinals, the case labels of the switches over a table's tag (TableTag is no Java enum)
    static final int cmap = 0, glyf = 1, head = 2, hhea = 3, hmtx = 4, loca = 5, maxp = 6, name = 7, post = 8, OS2 = 9,
            cvt = 10, EBDT = 11, EBLC = 12, EBSC = 13, fpgm = 14, gasp = 15, hdmx = 16, kern = 17, LTSH = 18, prep = 19,
            PCLT = 20, VDMX = 21, vhea = 22, vmtx = 23, CFF = 24;
    private HmtxTable hmtxTable;
    private FontHeaderTable headTable;
    /**
     * Tags that loadTables looks for, in the order it reads them. Each element is compared,
     * ignoring case, with every directory entry, so reordering the array changes which tables are
     * already present when a dependent reader such as loca or hmtx runs.
     */
    private String[] tableNameArray =new String[]{"", "", "", "", primaryTableTag, secondaryTableTag, "", "", "",
            "", "", "", "", "", "", "", "", "", "", "", "", "",
            "", "", ""};
    private RandomAccessFile fontFile;
    public FontType typeOfFont;
    /**
     * Glyph id to glyph name, filled alongside glyphsByIndex by readGlyfTable. getGlyphIDNameMap
     * returns this same map, so close clearing it empties what callers hold.
     */
    TreeMap<Integer,String> glyphIdNameMap;
    /**
     * Glyph ids split by isSecondHalfGlyph: ids below half the glyph count go here, the rest into
     * secondHalfGlyphs. Both lists are created and filled lazily on first use.
     */
    private ArrayList<Integer> firstHalfGlyphs;
    private GaspTable gaspTable;
    private PostTable postTable;
    /**
     * Reused list that getSupportedEncodings clears and refills on every call, so a caller holding
     * an earlier result sees it change on the next call.
     */
    LinkedList<EncodingType> supportedEncodings;
    private ArrayList<Integer> secondHalfGlyphs;
    private KernTable kernTable;
    private MaxpTable maxpTable;
    private DataInputStream dataStream;
    private LocaTable locaTable;
    private HorizontalHeaderTable hheaTable;
    private GlyphInstructions2 fpgmTable;
    private Method[] declaredMethods;
    /**
     * Stream that every readXxx method and getShapeForGlyphIndex seek within. Directory offsets
     * are used as absolute positions in it, and all reads share its one file pointer.
     */
    private CffInputStream reader;
    private Os2Table os2Table;
    /**
     * Position of the table directory within the reader, set by check before the directory is
     * parsed.
     */
    long tableOffset;
    private CmapTable cmapTable;
    private Hashtable cache;
    private ControlValueTable cvtTable;
    /**
     * Start of the glyf table, set by readGlyfTable. Loca offsets are relative to it, so every
     * glyph read seeks to glyfOffset plus the glyph's loca entry.
     */
    private long glyfOffset;
    private static String secondaryTableTag="";
    /**
     * Maps a platform 0 encoding ID to an EncodingType for readCmapTable and readNameTable; IDs
     * without an entry leave the encoding null.
     */
    HashMap<Integer,EncodingType> unicodeEncodingMap;
    /**
     * Like the other property setters in this class, it refuses the change by throwing an
     * XFEException whose text comes from an ErrorMessages lookup; the parsed font data is never
     * modified.
     */
    public  void setSubscriptYSize(short subscriptYSize) throws XFEException
    {
        throw new XFEException(ErrorMessages.getString(AbstractCollection.A("")));
    }
    /**
     * Reads the value from the vhea table. Fonts read without vhea report 0, and the other
     * vhea-based getters follow the same rule.
     */
    public  short getAdvanceHeightMax()
    {
        if (vheaTable!=null)
        {
            return vheaTable.getAdvanceHeightMax();
        }
        else
        {
            return 0;
        }
    }
    /**
     * Returns 0 rather than failing when no OS/2 table was read. The other OS/2 getters follow the
     * same rule, except the three typo metric getters, which read the table directly.
     */
    public  short getSubscriptXOffset()
    {
        if (os2Table!=null)
        {
            return os2Table.getSubscriptXOffset();
        }
        else
        {
            return 0;
        }
    }
    public  int getLastCharIndex()
    {
        if (os2Table!=null)
        {
            return os2Table.getLastCharIndex();
        }
        else
        {
            return 0;
        }
    }
    /**
     * Builds the outline of one glyph in device pixels with y pointing down and returns it in a
     * fresh GlyphData. Simple and composite glyphs get a shape; a glyph whose loca entry is
     * Long.MAX_VALUE comes back with only its id, offset and name. The method moves the shared
     * reader and overwrites glyphOutline and the composite offset fields, so other reads must not
     * be interleaved with it.
     */
    public  GlyphData getShapeForGlyphIndex(int glyphID, float fontSize, int dpi) throws IOException, XFEException
    {
        // Collects the transformed component outlines of a composite glyph; the simple-glyph
        // branch draws into a path of its own and never touches this one.
        GlyphPath glyphPath;
        glyphPath = new GlyphPath();
        glyphPath.setPath(new GeneralPath());
        // Resolutions below 10 dpi are rejected before any font data is read.
        if (dpi<10)
        {
            throw new XFEException(ErrorMessages.getString(IllegalFormatException_.A("")));
        }
        // Pixels per em: fontSize points times dpi over 72 points per inch, so 12 pt at 96 dpi
        // gives 16 px. Each font-unit coordinate is later multiplied by this and divided by
        // unitsPerEm; with 2048 units per em, a coordinate of 1024 becomes 8 px. The same factor
        // is used for both axes.
        float xScaleFactor = fontSize * dpi/72F;
        GlyphData glyph;
        glyph = new GlyphData();
        glyph.setId(glyphID);
        // glyphID must index the loca offsets array; an id past its end throws
        // ArrayIndexOutOfBoundsException before anything is read.
        glyph.setOffset(locaTable.getOffsets()[glyphID]);
        long glyphOffset =  glyph.getOffset();
        // Names come from the post table when one was read. A lookup that throws, because there is
        // no names array or the id is past its end, falls back to a prefix followed by the id.
        if (postTable!=null)
        {
            try
            {
                glyph.setName(postTable.getGlyphNames()[glyphID]);
            }
            catch (Exception ex)
            {
                glyph.setName(AbstractCollection.A("") + Integer.toString(glyphID));
            }
        }
        else
        {
            glyph.setName(IllegalFormatException_.A("") + Integer.toString(glyphID));
        }

        // readLocaTable marks glyphs with no outline data by Long.MAX_VALUE. There is nothing to
        // seek to, so the glyph is returned without a shape, contour count or bounding box.
        if (glyph.getOffset()==Long.MAX_VALUE)
        {
            return glyph;
        }

        // The glyph header is five signed 16-bit values: the contour count, then xMin, yMin, xMax
        // and yMax in font units.
        reader.seek(this.glyfOffset+glyphOffset);
        glyph.setNumberOfContours(reader.readShort());
        glyph.setxMin(reader.readShort());
        glyph.setyMin(reader.readShort());
        glyph.setxMax((reader.readShort()));
        glyph.setyMax((reader.readShort()));

        // A non-negative contour count means a simple glyph whose point data follows. A negative
        // count means a composite made of other glyphs, handled after this block.
        if (glyph.getNumberOfContours()>=0)
        {
            // simple glyph
            glyph.setComposite(false);
            glyphOutline = new GlyphOutline();
            // Bit positions within each point's flag byte, tested with flagBit. Bits 4 and 5 carry
            // two meanings, chosen by whether the matching short-vector bit (1 for x, 2 for y) is
            // set, which is why two names share each position.
            final int onCurve = 0;      // flag bits
            final int xShortVector = 1;
            final int yShortVector = 2;
            final int repeatFlag = 3;
            final int xIsSame = 4;
            final int yIsSame = 5;
            final int xShortVector_PositiveOrSame = 4;
            final int yShortVector_PositiveOrSame = 5;
            // endPoints holds, for each contour, the index of its last point, so the contours are
            // consecutive ranges of the shared point arrays.
            glyphOutline.setEndPoints((new int[glyph.getNumberOfContours()]));
            for(int i = 0; i < glyphOutline.getEndPoints().length; i++)
            {
                glyphOutline.getEndPoints()[i] = reader.readUnsignedShort();
            }
            // The instruction bytes are read into glyphOutline so that the reader ends up at the
            // first flag byte.
            glyphOutline.setInstructionLength(reader.readUnsignedShort());
            glyphOutline.setInstructions((new int[glyphOutline.getInstructionLength()]));
            for(int i = 0; i < glyphOutline.getInstructions().length; i++)
            {
                glyphOutline.getInstructions()[i] = reader.readUnsignedByte();
            }
            // The point count is the last contour's end index plus one, so end points {3, 7} give
            // 8 points. A glyph with zero contours gets empty point arrays and draws nothing.
            int m = 0;
            if (glyphOutline.getEndPoints().length!=0)
            {
                m=glyphOutline.getEndPoints()[glyphOutline.getEndPoints().length-1]+1;
            }
            glyphOutline.setFlags((new int[m]));
            glyphOutline.setFloatXCoords( (new float[m]));
            glyphOutline.setFloatYCoords( (new float[m]));
            glyphOutline.setOnCurve( (new boolean[m]));
            int k;
            int j=0;
            int n=0;
            // Flags are run-length coded. When the repeat bit is set, the next byte says how many
            // following points reuse the same flag; j counts down the copies still owed and n
            // holds the flag being copied. For example, flag 0x09 followed by a count of 2 covers
            // three points, all on the curve.
            for(k= 0; k < m; k++)
            {
                // retrieve the flag value
                if (j>0)
                {
                    j--;
                    glyphOutline.getFlags()[k] = (byte) n;
                }
                else
                {
                    glyphOutline.getFlags()[k] = reader.readUnsignedByte();
                    if (flagBit(glyphOutline.getFlags()[k],repeatFlag))
                    {
                        j = reader.readUnsignedByte();
                        n = glyphOutline.getFlags()[k];
                    }
                }

                checkZeroBit(glyphOutline.getFlags()[k],6,AbstractCollection.A(""));
                checkZeroBit(glyphOutline.getFlags()[k],7,IllegalFormatException_.A(""));
                // Bit 0 set marks a point on the curve; clear marks an off-curve quadratic control
                // point.
                glyphOutline.getOnCurve()[k] = flagBit(glyphOutline.getFlags()[k], onCurve);
            }

            // Coordinates are stored as deltas from the previous point, so m3 carries the running
            // absolute value, starting from 0 for the first point.
            float m3=0;
            // x coordinates
            for(k= 0; k < m; k++)
            {
                // With the short-vector bit set, one unsigned byte follows and bit 4 gives its
                // sign: set adds, clear subtracts. With it clear, bit 4 set repeats the previous x
                // with no data; otherwise a signed 16-bit delta follows. For example, flags 0x13
                // with the byte 5 after x = 100 give x = 105.
                if (flagBit(glyphOutline.getFlags()[k],xShortVector))
                {
                    // short vector
                    if (flagBit(glyphOutline.getFlags()[k],xShortVector_PositiveOrSame))
                    {
                        // positive
                        m3 = glyphOutline.getFloatXCoords()[k] = (m3+reader.readUnsignedByte());
                    }
                    else
                    {
                        m3 = glyphOutline.getFloatXCoords()[k] = (m3-reader.readUnsignedByte());
                    }
                }
                else
                {
                    if (flagBit(glyphOutline.getFlags()[k],xIsSame))
                    {
                        // x is same as before
                        m3 = glyphOutline.getFloatXCoords()[k] = m3;
                    }
                    else
                    {
                        m3 = glyphOutline.getFloatXCoords()[k] = (m3+reader.readShort());
                    }
                }
            }

            // The running value is reset so that y deltas start from 0, not from the last x. The y
            // flags use bits 2 and 5 the same way the x flags use bits 1 and 4.
            m3=0;
            // y coordinates
            for(k= 0; k < m; k++)
            {
                if (flagBit(glyphOutline.getFlags()[k],yShortVector))
                {
                    if (flagBit(glyphOutline.getFlags()[k],yShortVector_PositiveOrSame))
                    {
                        m3 = glyphOutline.getFloatYCoords()[k] = (m3+reader.readUnsignedByte());
                    }
                    else
                    {
                        m3 = glyphOutline.getFloatYCoords()[k] = (m3-reader.readUnsignedByte());
                    }
                }
                else
                {
                    if (flagBit(glyphOutline.getFlags()[k],yIsSame))
                    {
                        // y is same as before
                        m3 = glyphOutline.getFloatYCoords()[k] = m3;
                    }
                    else
                    {
                        m3 = glyphOutline.getFloatYCoords()[k] = (m3+reader.readShort());
                    }
                }
            }

            // scale the x,y coordinates - first transform to pixels, then y-axis flip it
            // to get them onto Java2D plane
            for(k = 0; k < m; k++)
            {
                // Scale to pixels and negate y, since font units grow upward and Java2D y grows
                // downward. For example, y = 1024 at 2048 units per em and 16 px per em becomes
                // -8.
                glyphOutline.getFloatXCoords()[k] =
                glyphOutline.getFloatXCoords()[k]*xScaleFactor/
                headTable.getUnitsPerEm();
                glyphOutline.getFloatYCoords()[k] = -(glyphOutline.getFloatYCoords()[k]*xScaleFactor/headTable.getUnitsPerEm());
            }

            glyphOutline.setPath(new GeneralPath());
            // startPoint and endPoint track the first point of the current contour; endPoint moves
            // to one past the contour's last point after each contour.
            int startPoint =  0;
            int endPoint = 0;
            GeneralPath path =  new GeneralPath();
            float prevX,prevY,xMid,yMid;
            boolean onCurveFlag =  false;        // tells whether the last point was on or off curve
            int contour=0,t1=0;
            // go through each contour and plot the curves
            for(contour= 0; contour < glyphOutline.getEndPoints().length;
            contour++)
            {
                // start a new contour
                prevX = prevY = 0;
                // Each contour starts at its first point, treated as on the curve: the pen moves
                // there and that point becomes the starting anchor.
                startPoint = endPoint;
                path.moveTo(glyphOutline.getFloatXCoords()[startPoint],
                glyphOutline.getFloatYCoords()[startPoint]);
                prevX = glyphOutline.getFloatXCoords()[startPoint];
                prevY = glyphOutline.getFloatYCoords()[startPoint];
                onCurveFlag = true;

                for(t1= (endPoint+1);
                t1 <= glyphOutline.getEndPoints()[contour]; t1++)
                {
                    // Each later point of the contour is joined according to its own on-curve flag
                    // and that of the point before it.
                    if (glyphOutline.getOnCurve()[t1])
                    {
                        // oncurve point
                        if (onCurveFlag)     // previous point was an on curve point, draw a line
                        {
                            // Two on-curve points in a row are joined by a straight line, and the
                            // new point becomes the anchor.
                            path.lineTo(glyphOutline.getFloatXCoords()[t1],
                            glyphOutline.getFloatYCoords()[t1]);
                            prevX =  glyphOutline.getFloatXCoords()[t1];
                            prevY =
                            glyphOutline.getFloatYCoords()[t1];
                        }
                        else
                        {
                            // An on-curve point after a control point ends a curve. It is drawn as
                            // a cubic whose first control is the previous anchor (prevX, prevY)
                            // and whose second control is the off-curve point.
                            path.curveTo(prevX,prevY,
                            glyphOutline.getFloatXCoords()[t1-1],
                            glyphOutline.getFloatYCoords()[t1-1],
                            glyphOutline.getFloatXCoords()[t1],
                            glyphOutline.getFloatYCoords()[t1]);
                            prevX = glyphOutline.getFloatXCoords()[t1];
                            prevY =  glyphOutline.getFloatYCoords()[t1];
                        }

                        onCurveFlag = true;
                    }
                    else
                    {
                        // off curve point
                        if (!onCurveFlag)
                        {
                            // Interpolation
                            xMid =
                            (float)((glyphOutline.getFloatXCoords()[t1-1]+
                            glyphOutline.getFloatXCoords()[t1])/2.0);
                            yMid =
                            (float)((glyphOutline.getFloatYCoords()[t1-1]+
                            glyphOutline.getFloatYCoords()[t1])/2.0);
                            // Two off-curve points in a row imply an on-curve point halfway
                            // between them. The curve is ended at that midpoint, which becomes the
                            // new anchor; controls at x = 4 and x = 10 give an implied point at x
                            // = 7.
                            path.curveTo(prevX,prevY,
                            glyphOutline.getFloatXCoords()[t1-1],
                            glyphOutline.getFloatYCoords()[t1-1],
                            xMid,yMid);
                            prevX = xMid;
                            prevY = yMid;
                        }
                        // Remember that this point was off the curve, so the next point knows a
                        // control point is pending.
                        onCurveFlag = false;
                    }
                } // end of inner for loop

                // to reach the first point of contour, draw the end curve
                if (!glyphOutline.getOnCurve()[t1-1])
                {
                    // off curve
                    xMid = (float)((glyphOutline.getFloatXCoords()[t1-2]+
                    glyphOutline.getFloatXCoords()[t1-1])/2.0);
                    yMid = (float)((glyphOutline.getFloatYCoords()[t1-2]+
                    glyphOutline.getFloatYCoords()[t1-1])/2.0);
                    // After the loop, t1 is one past the contour's last point. If that last point
                    // is off the curve, the contour is closed by a curve from the midpoint of the
                    // last two points, through the last point, back to the first point.
                    path.curveTo(xMid,yMid,
                    glyphOutline.getFloatXCoords()[t1-1],
                    glyphOutline.getFloatYCoords()[t1-1],
                    glyphOutline.getFloatXCoords()[startPoint],
                    glyphOutline.getFloatYCoords()[startPoint]);
                }
                else
                {
                    // If the last point is on the curve, the path is closed explicitly only when
                    // that point does not already coincide with the first point.
                    if ( (glyphOutline.getFloatXCoords()[t1-1]!=
                    glyphOutline.getFloatXCoords()[startPoint]) ||
                    (glyphOutline.getFloatYCoords()[t1-1]!=
                    glyphOutline.getFloatYCoords()[startPoint])   )
                    {
                        path.closePath();
                    }
                }
                // The next contour starts one past this contour's last point.
                endPoint = glyphOutline.getEndPoints()[contour]+1;
            } // end of contour for loop

            // set the GeneralPath to the current glyph
            glyph.setShape(path);
            return glyph;
        } // end of simple glyph

        // composite glyph
        glyph.setComposite(true);
        // The composite branch seeks back to the glyph start and skips the 10-byte header already
        // read (five shorts) to reach the first component record.
        long offset = glyph.getOffset();
        reader.seek(this.glyfOffset+offset);

        // skip the glyph header
        reader.readBytes(10);
        compositeShape = new GlyphPath();

        // Bit positions in each component's flags word: word-sized arguments, arguments as x/y
        // offsets, one uniform scale, separate x and y scales, a 2x2 matrix, and whether another
        // component follows.
        final int arg1AndArg2AreWords =  0;
        final int argsAreXYValues =  1;
        final int weHaveAScale =  3;
        final int weHaveAnXAndYScale =  6;
        final int weHaveATwoByTwo =  7;
        final int moreComponents =  5;
        Boolean isMoreComponents =  true;
        compositeShape.setPath(new GeneralPath());
        // read in the component glyphs one by one
        while (isMoreComponents)
        {
            int flags =reader.readUnsignedShort();
            // The loop ends after the component whose flags lack the more-components bit, so at
            // least one component record is always read.
            isMoreComponents =  flagBit(flags,moreComponents);
            int glyphIndex= reader.readUnsignedShort();

            int xOffset = 0;
            int yOffset =  0;
            // Arguments are two signed 16-bit values when bit 0 is set, otherwise two signed
            // bytes. A byte offset therefore covers only -128 to 127 font units.
            if (flagBit(flags,arg1AndArg2AreWords))
            {
                // x & y offsets are words
                xOffset = reader.readShort();
                yOffset = reader.readShort();
            }
            else
            {
                // x & y offsets are bytes
                xOffset = reader.readByte();
                yOffset = reader.readByte();
            }

            float a, b, c, d;
            // Scale values are F2Dot14 numbers. When several scale bits are set, the uniform scale
            // wins, then the x/y pair, then the matrix; with none set, the identity is used.
            if (flagBit(flags,weHaveAScale))
            {
                // a = d ; b = c = 0
                a = d =  f2Dot14ToFloat(reader.readShort());
                c = 0;
                b = 0;
            }
            else if (flagBit(flags,weHaveAnXAndYScale))
            {
                // separate scale for x & y
                a =  f2Dot14ToFloat(reader.readShort());
                d =  f2Dot14ToFloat(reader.readShort());
                c = 0;
                b = 0;
            }
            else if (flagBit(flags,weHaveATwoByTwo))
            {
                // 2 * 2 transformation matrix
                a =  f2Dot14ToFloat(reader.readShort());
                b =  f2Dot14ToFloat(reader.readShort());
                c =  f2Dot14ToFloat(reader.readShort());
                d =  f2Dot14ToFloat(reader.readShort());
            }
            else // no scale mentioned - a = d = 1 ; b = c = 0
            {
                d = 1;
                a = 1;
                c = 0;
                b = 0;
            }

            // The offset is multiplied by the largest scale magnitude of its row, doubled when the
            // row's two entries are equal in magnitude within 33/65536. For example, a = 1 and b =
            // 0 keep 1, while a = b = 0.5 gives 0.5 doubled to 1.
            float maxScale_x = Math.max(Math.abs(a),Math.abs(b));
            float maxScale_y = Math.max(Math.abs(c),Math.abs(d));

            if (Math.abs(Math.abs(a)-Math.abs(b))<=33.0f/65536.0f) maxScale_x = maxScale_x*2;
            if (Math.abs(Math.abs(c)-Math.abs(d))<=33.0f/65536.0f) maxScale_y = maxScale_y*2;

            float xOffsetScaled, yOffsetScaled;
            // The arguments are used as an x/y offset only when bit 1 is set; otherwise the
            // component is placed with no translation.
            if (flagBit(flags,argsAreXYValues))
            {
                xOffsetScaled = maxScale_x*xOffset;
                yOffsetScaled = maxScale_y*yOffset;
            }
            else
            {
                yOffsetScaled = 0;
                xOffsetScaled = 0;
            }

            GeneralPath ledpath = new GeneralPath();
            // Remember where the next component record starts, because reading the component glyph
            // moves the shared reader.
            long ds = reader.getFilePointer();

            GlyphData led =  new GlyphData();
            // The scaled offset is truncated to whole font units and stored in the shared fields
            // for the translation step after the component is read.
            compositeOffsetX = compositeOffsetX + (int)xOffsetScaled;
            compositeOffsetY = compositeOffsetY + (int)yOffsetScaled;

            // Guard against a composite reaching itself again. The id stays in the set while its
            // component is read and is removed in finally even when that read throws.
            if (!compositeGlyphsInProgress.add(glyphID))
            {
                throw new XFEException(ErrorMessages.getString(IllegalFormatException_.A("")));
            }
            try
            {
                // Recursive call. The component may itself be simple or composite, and it comes
                // back already scaled to pixels at the same fontSize and dpi.
                led = getShapeForGlyphIndex(glyphIndex,fontSize,dpi);
            }
            finally
            {
                compositeGlyphsInProgress.remove(glyphID);
            }
            ledpath =  led.getShape();
            // transform the glyph path using the obtained transform
            float transX, transY;
            // The translation is converted from font units to pixels like the point coordinates,
            // with y negated. An offset of 200 units at 16 px per em and 2048 units per em moves
            // the component 1.5625 px.
            transX =  (compositeOffsetX*xScaleFactor/headTable.getUnitsPerEm());
            transY =  -(compositeOffsetY*xScaleFactor/headTable.getUnitsPerEm());
            // AffineTransform takes (m00, m10, m01, m11, m02, m12), so x' = a*x + b*y + transX and
            // y' = c*x + d*y + transY.
            AffineTransform at =  new AffineTransform(a,c,b,d,transX,transY);
            ledpath.transform(at);
            // Reset so that the next component's offset does not add onto this one.
            compositeOffsetX = 0;
            compositeOffsetY = 0;
            // Appended with connect set to false, so each component keeps its own subpaths instead
            // of being joined to the previous one.
            glyphPath.getPath().append(ledpath,false);
            // reset the cursor position
            reader.seek(this.glyfOffset+offset);
            reader.setFilePointer(ds);
        }
        // The composite's shape is the combination of all its transformed components, in the order
        // they were listed.
        glyph.setShape(glyphPath.getPath());
        return glyph;
    }

    /**
     * maxp values are 0 when no maxp table was read; the other maxp getters follow the same rule.
     */
    public  int getMaxComponentDepth()
    {
        if (maxpTable!=null)
        {
            return maxpTable.getMaxComponentDepth();
        }
        else
        {
            return 0;
        }
    }
    /**
     * Closes fontFile, dataStream and reader in that order, then drops the parsed tables and
     * clears the collections. An IOException from one close ends the method there, leaving later
     * streams open and the tables in place. After a full run, the null-checking getters return 0
     * or null, and outlines can no longer be read because the reader is closed.
     */
    public  void close() throws IOException
    {
        if (cache!=null)
        {
            cache.clear();
        }
        if (sortedMethods!=null)
        {
            sortedMethods=null;
        }
        if (fontFile!=null)
        {
            fontFile.close();
        }
        if (dataStream!=null)
        {
            dataStream.close();
        }
        if (reader!=null)
        {
            reader.close();
        }
        if (tableNameArray!=null)
        {
            tableNameArray=null;
        }
        if (tableDirectory!=null)
        {
            tableDirectory=null;
        }
        if (tableDirectory!=null)
        {
            tableDirectory=null;
        }
        if (cmapTable!=null)
        {
            cmapTable=null;
        }
        if (headTable!=null)
        {
            headTable=null;
        }
        if (hheaTable!=null)
        {
            hheaTable=null;
        }
        if (hmtxTable!=null)
        {
            hmtxTable=null;
        }
        if (locaTable!=null)
        {
            locaTable=null;
        }
        if (maxpTable!=null)
        {
            maxpTable=null;
        }
        if (nameTable!=null)
        {
            nameTable=null;
        }
        if (postTable!=null)
        {
            postTable=null;
        }
        if (os2Table!=null)
        {
            os2Table=null;
        }
        if (cvtTable!=null)
        {
            cvtTable=null;
        }
        if (fpgmTable!=null)
        {
            fpgmTable=null;
        }
        if (gaspTable!=null)
        {
            gaspTable=null;
        }
        if (hdmxTable!=null)
        {
            hdmxTable=null;
        }
        if (kernTable!=null)
        {
            kernTable=null;
        }
        if (ltshTable!=null)
        {
            ltshTable=null;
        }
        if (prepTable!=null)
        {
            prepTable=null;
        }
        if (pclTable!=null)
        {
            pclTable=null;
        }
        if (vheaTable!=null)
        {
            vheaTable=null;
        }
        if (vmtxTable!=null)
        {
            vmtxTable=null;
        }
        if (glyphOutline!=null)
        {
            glyphOutline=null;
        }
        if (compositeShape!=null)
        {
            compositeShape=null;
        }
        if (typeOfFont!=null)
        {
            typeOfFont=null;
        }
        if (declaredMethods!=null)
        {
            declaredMethods=null;
        }
        // Maps and lists are cleared rather than set to null, so references handed out earlier,
        // such as the maps from getGlyphIDNameMap and getGlyphIdDict or the list from
        // getSupportedEncodings, become empty too.
        if (glyphIdNameMap!=null)
        {
            glyphIdNameMap.clear();
        }
        if (standardGlyphNames!=null)
        {
            standardGlyphNames=null;
        }
        if (unicodeEncodingMap!=null)
        {
            unicodeEncodingMap.clear();
        }
        if (macEncodingMap!=null)
        {
            macEncodingMap.clear();
        }
        if (windowsEncodingMap!=null)
        {
            windowsEncodingMap.clear();
        }
        if (glyphsByIndex!=null)
        {
            glyphsByIndex.clear();
        }
        if (kernPairs!=null)
        {
            kernPairs.clear();
        }
        if (supportedEncodings!=null)
        {
            supportedEncodings.clear();
        }
    }
    //Unsupported setters
    public  void setDesigner(String designer) throws XFEException
    {
        throw new XFEException(ErrorMessages.getString(AbstractCollection.A("")));
    }
    public  void setFirstCharIndex(int firstCharIndex) throws XFEException
    {
        throw new XFEException(ErrorMessages.getString(IllegalFormatException_.A("")));
    }
    /**
     * Builds the list of reflected property getters. It loads a class by name, keeps its declared
     * methods whose names start with a given prefix, sorts them with TrueTypeHandlerClosure, and
     * stores the result in both sortedMethods and declaredMethods. Each call rebuilds the arrays,
     * and the count returned is the number of methods kept. A failed class lookup or security
     * check becomes XFEException.
     */
    public  int getPropertyCount() throws XFEException
    {
        List methods;
        methods = new ArrayList();
        try
        {
            declaredMethods = Class.forName("").getDeclaredMethods();
        }
        catch (SecurityException e)
        {
            throw new XFEException(ErrorMessages.getString(AbstractCollection.A("")));
        }
        catch (ClassNotFoundException e)
        {
            throw new XFEException(ErrorMessages.getString(IllegalFormatException_.A("")));
        }
        List methods2;
        methods2 = new ArrayList();
        List methods3;
        methods3 = new ArrayList();
        methods2.addAll(Arrays.asList(declaredMethods));
        for (int i=0;i<methods2.size();i++)
        {
            Method method;
            method = (Method)methods2.get(i);
            if (method.getName().startsWith(AbstractCollection.A("")))
            {
                methods3.add(method);
            }
        }
        // The sort fixes the index each property has, and getPropertyInfo uses that index.
        Collections.sort(methods3, new TrueTypeHandlerClosure(this));
        sortedMethods = new Method[methods3.size()];
        for (int i=0;i<sortedMethods.length;i++)
        {
            sortedMethods[i] = (Method)methods3.get(i);
        }
        declaredMethods = null;
        declaredMethods = new Method[methods3.size()];
        for (int n=0;n<methods3.size();n++)
        {
            declaredMethods[n] = (Method)methods3.get(n);
        }
        return this.declaredMethods.length;
    }
    /**
     * hhea values are 0 when no hhea table was read; the other hhea getters follow the same rule.
     */
    public  short getHorizontalCaretSlopeRun()
    {
        if (hheaTable!=null)
        {
            return hheaTable.getCaretSlopeRun();
        }
        else
        {
            return 0;
        }
    }
    public  short getHorizontalCaretSlopeRise()
    {
        if (hheaTable!=null)
        {
            return hheaTable.getCaretSlopeRise();
        }
        else
        {
            return 0;
        }
    }
    /**
     * Reads the post header and, for formats 2 and 3, one name per glyph into postTable.
     * Fixed-point fields are read as a signed integer part plus the next unsigned 16 bits divided
     * by 16384. Version words 0x0002 0x0000 therefore give exactly 2, and the format tests below
     * compare whole numbers.
     */
    protected  void readPostTable(long length, long offset) throws IOException
    {

        int count;
        reader.seek(offset);
        postTable = new PostTable();
        postTable.setFormat(reader.readShort()+(reader.readUnsignedShort()/16384F));
        postTable.setItalicAngle(reader.readShort()+(reader.readUnsignedShort()/16384F));
        postTable.setUnderlinePosition((short)reader.readShort());
        postTable.setUnderlineThickness((short)reader.readShort());
        postTable.setFixedPitch(reader.readUnsignedInt());
        postTable.setMinMemType42(reader.readUnsignedInt());
        postTable.setMaxMemType42(reader.readUnsignedInt());
        postTable.setMinMemType1(reader.readUnsignedInt());
        postTable.setMaxMemType1(reader.readUnsignedInt());
        int index=0;
        // Format 2 gives a name index per glyph: indices below 258 select standardGlyphNames, and
        // larger ones select strings stored after the index array.
        if (postTable.getFormat()==2)
        {
            postTable.setNumOfGlyphs(reader.readUnsignedShort());
            postTable.setGlyphNameIndex(new int[postTable.getNumOfGlyphs()]);
            for (int n=0;n<postTable.getNumOfGlyphs();n++)
            {
                postTable.getGlyphNameIndex()[n]=reader.readUnsignedShort();
            }
            // Count the glyphs with a custom index; that many strings are read in order, so name
            // index 258 refers to the first string.
            count=0;
            for (int n=0;n<postTable.getNumOfGlyphs();n++)
            {
                if (postTable.getGlyphNameIndex()[n]>257)
                {
                    count++;
                }
            }
            String[] nameArray=null;
            if (count>0)
            {
                nameArray=new String[count];
                for(int n=0;n<count;n++)
                {
                    nameArray[n]=reader.readString();
                }
            }
            postTable.setGlyphNames(new String[postTable.getNumOfGlyphs()]);
            for (int n=0;n<postTable.getNumOfGlyphs();n++)
            {
              // For an index of 260 with five custom strings, the name is nameArray[2]. An index
              // at or past 258 plus the count leaves that glyph's name null.
              if ((index=postTable.getGlyphNameIndex()[n])<258)
              {
                  postTable.getGlyphNames()[n]=standardGlyphNames[index];
              }
              else if ((index-258)<count)
              {
                  postTable.getGlyphNames()[n]=nameArray[index-258];
              }
            }
        }
        // Format 3 stores no names, so each glyph gets a prefix plus its id. The glyph count comes
        // from maxp, which must already have been read.
        if (postTable.getFormat()==3)
        {
            postTable.setNumOfGlyphs(maxpTable.getNumOfGlyphs());
            postTable.setGlyphNameIndex(new int[postTable.getNumOfGlyphs()]);
            postTable.setGlyphNames(new String[postTable.getNumOfGlyphs()]);
            for (int n=0;n<postTable.getNumOfGlyphs();n++)
            {
                postTable.getGlyphNameIndex()[n]=n;
                postTable.getGlyphNames()[n]=IllegalFormatException_.A("")+n;
            }
        }
    }
    public  void setFontFamilyName(String fontFamilyName) throws XFEException
    {
        throw new XFEException(ErrorMessages.getString(AbstractCollection.A("")));
    }
    /**
     * Same value as getHorizontalDescent: the hhea descender, or 0 without hhea.
     */
    public  int getDescent()
    {
        return getHorizontalDescent();
    }
    public  void setTrademark(String trademark) throws XFEException
    {
        throw new XFEException(ErrorMessages.getString(IllegalFormatException_.A("")));
    }
    /**
     * Maps a character code to a glyph id through the cmap subtables whose encoding equals the
     * requested one, in cmap order, and returns the first hit. EncodingType.None means the first
     * supported encoding; with no subtables, the get(0) call throws IndexOutOfBoundsException.
     * Unknown codes and a font without cmap give 0, the id of the notdef glyph.
     */
    public  int getGlyphID(int charCode, EncodingType encoding) throws XFEException
    {
        if (encoding==EncodingType.None)
        {
            encoding=getSupportedEncodings().get(0);
        }
        if (cmapTable!=null)
        {
            List encodingTables;
            encodingTables = cmapTable.getEncodingTables();
            int tableCount;
            tableCount = encodingTables.size();
            for(int i=0;i<tableCount;i++)
            {
                CmapSubtable subtable;
                subtable = (CmapSubtable)encodingTables.get(i);

                if (subtable!=null)
                {
                    if (subtable.getEncoding()==encoding)
                    {
                        if (subtable.getCharacterCodeToGlyphId().containsKey(charCode))
                        {
                            return (Integer)subtable.getCharacterCodeToGlyphId().get(charCode);
                        }
                        else
                        {
                            //check for microsoft symbol
                            if (encoding==EncodingType.Microsoft_Symbol)
                            {
                                // Symbol fonts may map single-byte codes into the page starting at
                                // 61440 (0xF000), so codes 0 to 255 that are not found are retried
                                // there; 65 is looked up again as 61505.
                                if (charCode>=0&&charCode<=255)
                                {
                                    charCode=charCode+61440;
                                    if (subtable.getCharacterCodeToGlyphId().containsKey(charCode))
                                    {
                                        return (Integer)subtable.getCharacterCodeToGlyphId().get(charCode);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return 0;
    }
    public  void setLicenseDescription(String licenseDescription) throws XFEException
    {
        throw new XFEException(ErrorMessages.getString(AbstractCollection.A("")));
    }
    public  void setManufacturer(String manufacturer) throws XFEException
    {
        throw new XFEException(ErrorMessages.getString(IllegalFormatException_.A("")));
    }
    /**
     * Returns the text of the first name record with platform 0 or 3 and name id 11, in name-table
     * order. Records of other platforms are ignored, and the result is null without a name table
     * or a matching record. The other name getters below use the same search with a different name
     * id.
     */
    public  String getVendorURL()
    {
        String urlStr;
        urlStr = null;
        if (nameTable!=null)
        {
            List nameRecords;
            nameRecords = nameTable.getNameRecords();
            for (int i=0;i<nameRecords.size();i++)
            {
                NameRecord nameRecord;
                nameRecord = (NameRecord)nameRecords.get(i);
                if (nameRecord!=null)
                {
                    if (nameRecord.getPlatformID()==0||nameRecord.getPlatformID()==3)
                    {
                        if (nameRecord.nameID==11)
                        {
                            urlStr = nameRecord.getData();
                            break;
                        }
                    }
                }
            }
        }
        return urlStr;
    }
    public  void setHorizontalCaretSlopeRise() throws XFEException
    {
        throw new XFEException(ErrorMessages.getString(AbstractCollection.A("")));
    }
    public  void setPostscriptName(String postscriptName) throws XFEException
    {
        throw new XFEException(ErrorMessages.getString(IllegalFormatException_.A("")));
    }
    public  void setVerticalCaretOffset(short verticalCaretOffset) throws XFEException
    {
        throw new XFEException(ErrorMessages.getString(AbstractCollection.A("")));
    }
    public  int getMaxStorage()
    {
        if (maxpTable!=null)
        {
            return maxpTable.getMaxStorage();
        }
        else
        {
            return 0;
        }
    }

    public  void setLicenseInfoURL(String licenseInfoURL) throws XFEException
    {
        throw new XFEException(ErrorMessages.getString(IllegalFormatException_.A("")));
    }
    /**
     * Checks from the very start of the stream; equivalent to check(gtStReader, 0).
     */
    public  boolean check(CffInputStream gtStReader) throws IOException
    {
        return check(gtStReader,0L);
    }
    /**
     * Reads the glyph offsets, relative to the glyf table, that readGlyph and
     * getShapeForGlyphIndex seek by. head must already be loaded, since its indexToLocFormat
     * chooses between 16-bit entries stored as offset/2 and 32-bit entries stored as they are.
     */
    protected  void readLocaTable(long length, long offset) throws IOException
    {
        reader.seek(offset);
        this.locaTable = new LocaTable();
        long previous;
        long current;
        if (this.headTable.getIndexToLocFormat()==0)
        {
            // Short format: length/2 entries, each doubled, so a stored 20 means byte offset 40.
            this.locaTable.setOffsets(new long[(int)length/2]);
            previous=Long.MAX_VALUE;
            for (int i=0;i<this.locaTable.getOffsets().length;i++)
            {
                current=reader.readUnsignedShort()*2L;
                // an empty glyph has the same offset as the next one
                if (previous==current)
                {
                    this.locaTable.getOffsets()[i-1]=Long.MAX_VALUE;
                }
                this.locaTable.getOffsets()[i]=current;
                previous = (this.locaTable.getOffsets()[i]);
            }
        }
        else
        {
            // Long format: length/4 entries of 32-bit offsets, with the same marking of empty
            // glyphs.
            this.locaTable.setOffsets (new long[(int)length/4]);
            previous=Long.MAX_VALUE;
            for (int i=0;i<this.locaTable.getOffsets().length ;i++)
            {
                current=reader.readUnsignedInt();
                if (previous==current)
                {
                    this.locaTable.offsets[i-1]=Long.MAX_VALUE;
                }
                this.locaTable.getOffsets()[i]=current;
                previous = (this.locaTable.getOffsets()[i]);
            }
        }
    }
    public  int getWidthClass()
    {
        if (os2Table!=null)
        {
            return os2Table.getWidthClass();
        }
        else
        {
            return 0;
        }
    }
    /**
     * Unlike most OS/2 getters here, it has no null check, so an OS/2 table must have been read
     * before it is called.
     */
    public  int getTypoAscender()
    {
        return this.os2Table.getTypoAscender();
    }
    public  void setWidthClass(int widthClass) throws XFEException
    {
        throw new XFEException(ErrorMessages.getString(AbstractCollection.A("")));
    }
    public  void setSubscriptYOffset(short subscriptYOffset) throws XFEException
    {
        throw new XFEException(ErrorMessages.getString(IllegalFormatException_.A("")));
    }
    public  void setSuperscriptXSize(short superscriptXSize) throws XFEException
    {
        throw new XFEException(ErrorMessages.getString(AbstractCollection.A("")));
    }
    public  void setVersion(String version) throws XFEException
    {
        throw new XFEException(ErrorMessages.getString(IllegalFormatException_.A("")));
    }
    public  void setTableCount(int tableCount) throws XFEException
    {
        throw new XFEException(ErrorMessages.getString(AbstractCollection.A("")));
    }
    public  int getMaxFunctionDefs()
    {
        if (maxpTable!=null)
        {
            return maxpTable.getMaxFunctionDefs();
        }
        else
        {
            return 0;
        }
    }
    public  TableDirectory getTableDirectory()
    {
        return this.tableDirectory;
    }
    public  short getMinLeftSideBearing()
    {
        if (hheaTable!=null)
        {
            return hheaTable.getMinLeftSideBearing();
        }
        else
        {
            return 0;
        }
    }
    public  short getUnderlinePosition()
    {
        if (postTable!=null)
        {
            return postTable.getUnderlinePosition();
        }
        else
        {
            return 0;
        }
    }
    public  void setVerticalLineGap(short verticalLineGap) throws XFEException
    {
        throw new XFEException(ErrorMessages.getString(IllegalFormatException_.A("")));
    }
    /**
     * Advance width in the units of fontSize: the hmtx advance divided by units per em, times
     * fontSize. For example, 1024 units at 2048 per em and size 12 give 6. gid must be below the
     * number of long metrics in hmtx, since the list has no entries past that; a units-per-em of 0
     * makes the float division give Infinity or NaN rather than throw.
     */
    public  float getAdvanceWidthX(int gid, int fontSize)
    {
        return (((float)((HorizontalMetric)hmtxTable.gethMetrics().get(gid)).getAdvanceWidth())/this.getUnits_per_em())*fontSize;
    }
    /**
     * Reads numOfLongVerMetrics advance-height and top-bearing pairs, then one top side bearing
     * for each remaining glyph; 300 glyphs with 250 long metrics leave 50 trailing values. vhea
     * must already have been read, since the loop reads its metric count directly.
     */
    protected  void readVmtxTable(long length, long offset) throws IOException
    {
        this.reader.seek(offset);
        this.vmtxTable = new VmtxTable();
        VerticalMetric vMetric;
        for (int i=0;i<this.vheaTable.numOfLongVerMetrics;i++)
        {
            vMetric = new  VerticalMetric();
            vMetric.setAdvanceHeight(this.reader.readUnsignedShort());
            vMetric.setTopSideBearing(this.reader.readShort());
            this.vmtxTable.getvMetrics().add(vMetric);
        }
        if (this.maxpTable!=null&&this.vheaTable!=null)
        {
            this.vmtxTable.setTopSideBearing(new short[this.maxpTable.getNumOfGlyphs()-this.vheaTable.getNumOfLongVerMetrics()]);
            for (int i=0;i<this.maxpTable.getNumOfGlyphs()-this.vheaTable.getNumOfLongVerMetrics();i++)
            {
                this.vmtxTable.getTopSideBearing()[i]=this.reader.readShort();
            }
        }

    }
    public  void setMinBottomSideBearing(short minBottomSideBearing) throws XFEException
    {
        throw new XFEException(ErrorMessages.getString(AbstractCollection.A("")));
    }
    public  void setUnderlineThickness(short underlineThickness) throws XFEException
    {
        throw new XFEException(ErrorMessages.getString(IllegalFormatException_.A("")));
    }
    /**
     * Reads only the glyph header, contour count and bounding box, at glyfOffset plus its loca
     * offset, together with its name, for the index built by readGlyfTable. Outlines are decoded
     * later by getShapeForGlyphIndex. Glyphs marked empty in loca keep default header values.
     */
    private  GlyphData readGlyph(int glyphIndex) throws IOException
    {
        GlyphData glyph;
        long offset;
        glyph = new GlyphData();
        glyph.setId(glyphIndex);
        glyph.setOffset(this.locaTable.offsets[glyphIndex]);
        offset =  glyph.getOffset();
        if (postTable!=null)
        {
            // No names array gives NullPointerException and a short one gives
            // ArrayIndexOutOfBoundsException; both fall back to a prefix plus the index.
            try
            {
                glyph.setName(postTable.getGlyphNames()[glyphIndex]);
            }
            catch (ArrayIndexOutOfBoundsException arrayIndexOutOfBoundsException)
            {
                glyph.setName(AbstractCollection.A("")+glyphIndex);
            }
            catch (NullPointerException nullPointerException)
            {
                glyph.setName(IllegalFormatException_.A("")+glyphIndex);
            }

        }
        else
        {
            glyph.setName(AbstractCollection.A("")+glyphIndex);
        }
        if (glyph.getOffset()!=Long.MAX_VALUE)
        {
            this.reader.seek(this.glyfOffset+offset);

            glyph.setNumberOfContours((short)(this.reader.readShort()));
            glyph.setxMin((short)(this.reader.readShort()));
            glyph.setyMin((short)(this.reader.readShort()));
            glyph.setxMax((short)this.reader.readShort());
            glyph.setyMax((short)this.reader.readShort());

            // A negative contour count marks a composite glyph; the header alone is enough to
            // tell.
            if (glyph.getNumberOfContours()<0)
            {
                // composite glyph
                glyph.setComposite(true);
            }
            else
            {
                glyph.setComposite(false);
            }
        }
        return glyph;
    }
    /**
     * Same search as getVendorURL, for name id 9.
     */
    public  String getDesigner()
    {
        String designerName;
        designerName = null;

        if (nameTable!=null)
        {
            List nameRecords;
            nameRecords =nameTable.getNameRecords();
            for (int i=0;i<nameRecords.size();i++)
            {
                NameRecord nameRecord;
                nameRecord = (NameRecord)nameRecords.get(i);
                if (nameRecord!=null)
                {
                    if (nameRecord.getPlatformID()==0||nameRecord.getPlatformID()==3)
                    {
                        if (nameRecord.nameID==9)
                        {
                            designerName = nameRecord.getData();
                            break;
                        }
                    }
                }
            }
        }
        return designerName;
    }
    /**
     * Reads hhea field by field. numberOfHMetrics, the last field, is what readHmtxTable uses to
     * split hmtx into full metrics and bare bearings, so hhea must be read before hmtx.
     */
    protected  void readHheaTable(long length, long offset) throws IOException
    {
        reader.seek(offset);
        this.hheaTable = new HorizontalHeaderTable();
        // The fixed version is an integer part plus the following 16 bits over 16384, so words
        // 0x0001 0x0000 give 1.
        this.hheaTable.setVersion(reader.readShort()+(reader.readUnsignedShort()/16384F));
        this.hheaTable.setAscender((short)this.reader.readShort());
        this.hheaTable.setDescender((short)this.reader.readShort());
        this.hheaTable.setLineGap((short)this.reader.readShort());
        this.hheaTable.setAdvanceWidthMax((short)this.reader.readShort());
        this.hheaTable.setMinLeftSideBearing((short)this.reader.readShort());
        this.hheaTable.setMinRightSideBearing((short)this.reader.readShort());
        this.hheaTable.setxMaxExtent((short)this.reader.readShort());
        this.hheaTable.setCaretSlopeRise((short)this.reader.readShort());
        this.hheaTable.setCaretSlopeRun((short)this.reader.readShort());
        this.hheaTable.setReserved1((short)this.reader.readShort());
        this.hheaTable.setReserved2((short)this.reader.readShort());
        this.hheaTable.setReserved3((short)this.reader.readShort());
        this.hheaTable.setReserved4((short)this.reader.readShort());
        this.hheaTable.setReserved5((short)this.reader.readShort());
        this.hheaTable.setMetricDataFormat((short)this.reader.readShort());
        this.hheaTable.setNumberOfHMetrics((int)this.reader.readUnsignedShort());
    }
    public  int getTypoLineGap()
    {
        return this.os2Table.getTypoLineGap();
    }
    public  long getMinMemType42()
    {
        if (postTable!=null)
        {
            return postTable.getMinMemType42();
        }
        else
        {
            return 0;
        }
    }
    public  void setUnits_per_em(int units_per_em) throws XFEException
    {
        throw new XFEException(ErrorMessages.getString(IllegalFormatException_.A("")));
    }
    public  void setHorizontalAscent(short horizontalAscent) throws XFEException
    {
        throw new XFEException(ErrorMessages.getString(AbstractCollection.A("")));
    }
    protected  void readEbscTable(long length, long offset)
    {
    }
    /**
     * Reads head. unitsPerEm becomes the divisor of every coordinate scale in
     * getShapeForGlyphIndex and getAdvanceWidthX, and indexToLocFormat decides how readLocaTable
     * decodes loca, so head must be read before loca.
     */
    protected  void readHeadTable(long length, long offset) throws IOException
    {
        reader.seek(offset);
        this.headTable = new FontHeaderTable();
        this.headTable.setVersion(reader.readShort()+(reader.readUnsignedShort()/16384F));
        this.headTable.setFontRevision(reader.readShort()+(reader.readUnsignedShort()/16384F));
        this.headTable.setCheckSumAdjustment(this.reader.readUnsignedInt());
        this.headTable.setMagicNumber(this.reader.readUnsignedInt());
        this.headTable.setFlags(this.reader.readUnsignedShort());
        headTable.setUnitsPerEm(this.reader.readUnsignedShort());
        // The created and modified values are kept as 8 raw unsigned bytes each, without
        // conversion.
        headTable.setCreated(this.reader.readUnsignedBytes(8));
        headTable.setModified(this.reader.readUnsignedBytes(8));
        headTable.setxMin((short)this.reader.readShort());
        headTable.setyMin((short)this.reader.readShort());
        headTable.setxMax((short)this.reader.readShort());
        headTable.setyMax((short)this.reader.readShort());
        headTable.setMacStyle((int)this.reader.readUnsignedShort());
        headTable.setLowestRecPPEM(this.reader.readUnsignedShort());
        headTable.setFontDirectionHint((short)this.reader.readShort());
        headTable.setIndexToLocFormat((short)this.reader.readShort());

        headTable.setGlyphDataFormat((short)this.reader.readShort());
    }
    public  int getMaxPoints()
    {
        if (maxpTable!=null)
        {
            return maxpTable.getMaxPoints();
        }
        else
        {
            return 0;
        }
    }
    public  short getBBox_yMax()
    {
        if (headTable!=null)
        {
            return headTable.getyMax();
        }
        else
        {
            return 0;
        }
    }
    public  void setLastCharIndex(int lastCharIndex) throws XFEException
    {
        throw new XFEException(ErrorMessages.getString(IllegalFormatException_.A("")));
    }
    public  void setUnderlinePosition(short underlinePosition) throws XFEException
    {
        throw new XFEException(ErrorMessages.getString(AbstractCollection.A("")));
    }
    public  void setCopyrightNotice(String copyRight) throws XFEException
    {
        throw new XFEException(ErrorMessages.getString(IllegalFormatException_.A("")));
    }
    /**
     * Needs check to have built the table directory first.
     */
    public  int getTableCount()
    {
        return this.tableDirectory.getNumTables();
    }
    public  void setMaxCompositePoints(int maxCompositePoints) throws XFEException
    {
        throw new XFEException(ErrorMessages.getString(AbstractCollection.A("")));
    }
    public  void setVerticalCaretSlopeRise(short verticalCaretSlopeRise) throws XFEException
    {
        throw new XFEException(ErrorMessages.getString(IllegalFormatException_.A("")));
    }
    /**
     * Reads numberOfHMetrics advance and left-bearing pairs into hMetrics, then the left side
     * bearings of the remaining glyphs. For example, 300 glyphs with 250 metrics leave 50 bare
     * bearings. hhea must already have been read, since the first loop uses its count directly.
     */
    protected  void readHmtxTable(long length, long offset) throws IOException
    {
        reader.seek(offset);
        this.hmtxTable = new HmtxTable();
        HorizontalMetric hMetric;
        for (int i=0;i<this.hheaTable.getNumberOfHMetrics();i++)
        {
            hMetric = new HorizontalMetric();
            hMetric.setAdvanceWidth(this.reader.readUnsignedShort());
            hMetric.setLeftSideBearing(this.reader.readShort());
            this.hmtxTable.gethMetrics().add(hMetric);
        }
        if (this.maxpTable!=null&&this.hheaTable!=null)
        {
            this.hmtxTable.setLeftSideBearing(new short[this.maxpTable.getNumOfGlyphs()-this.hheaTable.getNumberOfHMetrics()]);
            for (int i=0;i<this.maxpTable.getNumOfGlyphs()-this.hheaTable.getNumberOfHMetrics();i++)
            {
                this.hmtxTable.getLeftSideBearing()[i]=this.reader.readShort();
            }
        }
    }
    public  short getSubscriptYSize()
    {
        if (os2Table!=null)
        {
            return os2Table.getSubscriptYSize();
        }
        else
        {
            return 0;
        }
    }
    public  double getItalicAngle()
    {
        if (postTable!=null)
        {
            return postTable.getItalicAngle();
        }
        else
        {
            return 0d;
        }
    }

    /**
     * Reads vhea field by field; numOfLongVerMetrics, the last field, sizes the first part of
     * vmtx, so vhea must be read before vmtx.
     */
    protected  void readVheaTable(long length, long offset) throws IOException
    {
        reader.seek(offset);
        this.vheaTable = new VheaTable();
        this.vheaTable.setVersion(reader.readShort()+(reader.readUnsignedShort()/16384F));
        this.vheaTable.setAscent((short)this.reader.readShort());
        this.vheaTable.setDescent((short)this.reader.readShort());
        this.vheaTable.setLineGap((short)this.reader.readShort());
        this.vheaTable.setAdvanceHeightMax((short)this.reader.readShort());
        this.vheaTable.setMinTopSideBearing((short)this.reader.readShort());
        this.vheaTable.setMinBottomSideBearing((short)this.reader.readShort());
        this.vheaTable.setYMaxExtent((short)this.reader.readShort());
        this.vheaTable.setCaretSlopeRise((short)this.reader.readShort());
        this.vheaTable.setCaretSlopeRun((short)this.reader.readShort());
        this.vheaTable.setCaretOffset((short)this.reader.readShort());
        this.vheaTable.setReserved1((short)this.reader.readShort());
        this.vheaTable.setReserved2((short)this.reader.readShort());
        this.vheaTable.setReserved3((short)this.reader.readShort());
        this.vheaTable.setReserved4((short)this.reader.readShort());
        this.vheaTable.setMetricDataFormat((short)this.reader.readShort());
        this.vheaTable.setNumOfLongVerMetrics(this.reader.readUnsignedShort());
    }

    /**
     * Returns true and loads every table when the directory at offset has any of the tags looked
     * for. It returns false for an empty stream or when none is found. It replaces the reader,
     * reads the whole stream once into a local buffer, then seeks back to offset to parse the
     * directory.
     */
    public  boolean check(CffInputStream gtStReader, long offset) throws IOException
    {
        this.tableOffset = offset;
        this.reader=null;
        this.reader=gtStReader;
        byte[] fileBytes =null;
        fileBytes= new byte[(int)this.reader.length()];
        if (fileBytes!=null)
        {
            if (fileBytes.length>0)
            {
                this.reader.read(fileBytes,0,fileBytes.length);
                this.reader.seek(this.tableOffset);
                List tableEntries;
                this.tableDirectory = new TableDirectory();
                // Directory header: the sfnt version as fixed point, the table count, and three
                // binary-search fields that are stored but not used for lookup here.
                this.tableDirectory.setSfntVersion((this.reader.readShort())+(this.reader.readUnsignedShort()/16384F));
                this.tableDirectory.setNumTables(this.reader.readUnsignedShort());
                this.tableDirectory.setSearchRange(this.reader.readUnsignedShort());
                this.tableDirectory.setEntrySelector(this.reader.readUnsignedShort());
                this.tableDirectory.setRangeShift(this.reader.readUnsignedShort());
                byte[] tagBytes;
                tagBytes = new byte[4];
                TableRecord tableRecord;
                // Each 16-byte record holds a 4-byte tag, checksum, offset and length. The tag
                // bytes become a String in the platform default charset, and the offset is later
                // used as an absolute stream position.
                for (int i=0;i<this.tableDirectory.getNumTables();i++)
                {
                    this.reader.read(tagBytes,0,tagBytes.length);
                    String tag;
                    tag = new String(tagBytes);
                    tableRecord = new  TableRecord();
                    tableRecord.setTag(tag);
                    tableRecord.setCheckSum(this.reader.readUnsignedInt());
                    tableRecord.setOffset(this.reader.readUnsignedInt());
                    tableRecord.setLength(this.reader.readUnsignedInt());
                    tableDirectory.getTableEntries().add(tableRecord);
                }
                tableEntries = this.tableDirectory.getTableEntries();
                TableRecord firstMatch=null,secondMatch=null,thirdMatch=null,fourthMatch=null;
                for (TableRecord tf:(java.util.List<TableRecord>)tableEntries)
                {
                    if (tf.getTag().equalsIgnoreCase(AbstractCollection.A("")))
                    {
                        firstMatch=tf;
                    }
                    if (tf.getTag().equalsIgnoreCase(IllegalFormatException_.A("")))
                    {
                        secondMatch=tf;
                    }
                    if (tf.getTag().equalsIgnoreCase(AbstractCollection.A("")))
                    {
                        thirdMatch=tf;
                    }
                    if (tf.getTag().equalsIgnoreCase(IllegalFormatException_.A("")))
                    {
                        fourthMatch=tf;
                    }
                }
                // A single matching tag is enough; the handler is then marked TrueType and every
                // listed table is read before returning.
                if (firstMatch!=null||secondMatch!=null||thirdMatch!=null||fourthMatch!=null)
                {
                    this.typeOfFont = FontType.TrueType;
                    this.loadTables();
                    return true;
                }
            }
            return false;
        }
        return false;
    }
    /**
     * Reads length bytes of the control value program, one read() call per byte.
     */
    protected  void readPrepTable(long length, long offset) throws IOException
    {
        reader.seek(offset);
        prepTable = new GlyphInstructions();
        prepTable.setInstructions(new int[(int)length]);
        for (int i=0;i<(int)length;i++)
        {
            prepTable.getInstructions()[i] = reader.read();
        }
    }
    /**
     * Reads the OS/2 fields in file order up to the code page ranges, whatever version the table
     * declares.
     */
    protected  void readOs2Table(long length, long offset) throws IOException
    {
        reader.seek(offset);
        this.os2Table = new Os2Table();
        this.os2Table.setVersion(this.reader.readUnsignedShort());
        this.os2Table.setAvgCharWidth((short)this.reader.readShort());
        this.os2Table.setWeightClass((short)this.reader.readShort());
        this.os2Table.setWidthClass((short)this.reader.readShort());
        this.os2Table.setType((short)this.reader.readShort());
        this.os2Table.setSubscriptXSize((short)this.reader.readShort());
        this.os2Table.setSubscriptYSize((short)this.reader.readShort());
        this.os2Table.setSubscriptXOffset((short)this.reader.readShort());
        this.os2Table.setSubscriptYOffset((short)this.reader.readShort());
        this.os2Table.setSuperscriptXSize((short)this.reader.readShort());
        this.os2Table.setSuperscriptYSize((short)this.reader.readShort());
        this.os2Table.setSuperscriptXOffset((short)this.reader.readShort());
        this.os2Table.setSuperscriptYOffset((short)this.reader.readShort());
        this.os2Table.setStrikeoutSize((short)this.reader.readShort());
        this.os2Table.setStrikeoutPosition((short)this.reader.readShort());
        this.os2Table.setFamilyClass((short)this.reader.readShort());
        this.os2Table.setPanose(this.reader.readUnsignedBytes(10));
        this.os2Table.setUnicodeRange1(this.reader.readUnsignedInt());
        this.os2Table.setUnicodeRange2(this.reader.readUnsignedInt());
        this.os2Table.setUnicodeRange3(this.reader.readUnsignedInt());
        this.os2Table.setUnicodeRange4(this.reader.readUnsignedInt());
        // The four vendor ID bytes are widened one by one to chars.
        char[] vendID =  new char[4];
        for (int i=0;i<vendID.length;i++)
        {
            vendID[i] = (char) this.reader.read();
        }
        this.os2Table.setVendID(vendID);
        this.os2Table.setSelection((int)this.reader.readUnsignedShort());
        this.os2Table.setFirstCharIndex(this.reader.readUnsignedShort());
        this.os2Table.setLastCharIndex((int)this.reader.readUnsignedShort());
        this.os2Table.setTypoAscender(((int)this.reader.readShort()));
        this.os2Table.setTypoDescender((int)this.reader.readShort());
        this.os2Table.setTypoLineGap((int)this.reader.readShort());
        this.os2Table.setWinAscent((int)this.reader.readUnsignedShort());
        this.os2Table.setWinDescent((int)this.reader.readUnsignedShort());
        this.os2Table.setCodePageRange1(this.reader.readUnsignedInt());
        this.os2Table.setCodePageRange2(this.reader.readUnsignedInt());
    }
    public  void setVerticalDescent(short verticalDescent) throws XFEException
    {
        throw new XFEException(ErrorMessages.getString(AbstractCollection.A("")));
    }
    public  void setStrikeoutSize(short strikeoutSize) throws XFEException
    {
        throw new XFEException(ErrorMessages.getString(IllegalFormatException_.A("")));
    }
    /**
     * Reads the hdmx header and device records. Each record's widths get one byte per glyph only
     * when maxp was read first; otherwise only the pixel size and maximum width are read.
     */
    protected  void readHdmxTable(long length, long offset) throws IOException
    {
        reader.seek(offset);
        this.hdmxTable = new DeviceTable();
        this.hdmxTable.setVersion((int)this.reader.readUnsignedShort());
        this.hdmxTable.setNumOfDeviceRecords(this.reader.readShort());
        this.hdmxTable.setSizeOfDeviceRecord((int)this.reader.readInt());
        DeviceRecord deviceRecord;
        for (int i=0;i<this.hdmxTable.getNumOfDeviceRecords();i++)
        {
            deviceRecord = new DeviceRecord();
            deviceRecord.setPixelSize((int)this.reader.readUnsignedByte());
            deviceRecord.setMaximumWidth((int)this.reader.readUnsignedByte());
            if (maxpTable!=null)
            {
                deviceRecord.setWidths(new byte[maxpTable.getNumOfGlyphs()]);
                deviceRecord.setWidths(this.reader.readBytes(maxpTable.getNumOfGlyphs()));
            }
            this.hdmxTable.getDeviceRecords().add(deviceRecord);
        }
    }
    public  void setBBox_yMin(short bBox_yMin) throws XFEException
    {
        throw new XFEException(ErrorMessages.getString(AbstractCollection.A("")));
    }
    public  void setHorizontalDescent(short horizontalDescent) throws XFEException
    {
        throw new XFEException(ErrorMessages.getString(IllegalFormatException_.A("")));
    }
    /**
     * Converts an F2Dot14 value: the top two bits, taken with their sign through the arithmetic
     * shift, are the integer part, and the low 14 bits over 16384 are the fraction. So 0x4000
     * gives 1.0, 0x7000 gives 1 + 12288/16384 = 1.75, and 0xE000 (-8192) gives -1 + 0.5 = -0.5.
     */
    private  float f2Dot14ToFloat(short a)
    {
        return (float)((a>>14)+((a&0x3fff)/16384d));
    }

    /**
     * Replaces the stream used by every later read without parsing again; the tables already
     * loaded stay in place.
     */
    public  void setGtsr(CffInputStream gtsr)
    {
        this.reader = gtsr;
    }
    public  short getSuperscriptYSize()
    {
        if (os2Table!=null)
        {
            return os2Table.getSuperscriptYSize();
        }
        else
        {
            return 0;
        }
    }
    public  short getHorizontalDescent()
    {
        if (hheaTable!=null)
        {
            return hheaTable.getDescender();
        }
        else
        {
            return 0;
        }
    }
    public  void setAdvanceHeightMax(short advanceHeightMax) throws XFEException
    {
        throw new XFEException(ErrorMessages.getString(AbstractCollection.A("")));
    }
    public  short setSuperscriptYSize(short superscriptYSize) throws XFEException
    {
        throw new XFEException(ErrorMessages.getString(IllegalFormatException_.A("")));
    }
    public  short getBBox_xMax()
    {
        if (headTable!=null)
        {
            return headTable.getxMax();
        }
        else
        {
            return 0;
        }
    }
    public  short getVerticalAscent()
    {
        if (vheaTable!=null)
        {
            return vheaTable.getAscent();
        }
        else
        {
            return 0;
        }
    }
    /**
     * True when the given bit of b is clear; name plays no part in the result.
     */
    public static  boolean checkZeroBit(int b, int bit, String name)
    {
        if (flagBit(b,bit))
        {
            return false;
        }
        return true;
    }
    /**
     * Returns the property at index in the sorted order fixed by getPropertyCount, calling it
     * first if no method list exists yet. The getter is invoked on this handler with no arguments,
     * and its trimmed name is looked up in PropertyNames and PropertyDescriptions for the label
     * and description. index must be below the count, or the array access throws. Reflection
     * failures, including a getter that throws, come back as XFEException.
     */
    public  FontPropertyInfo getPropertyInfo(int index) throws XFEException
    {
        if (declaredMethods==null)
        {
            getPropertyCount();
        }
        Method methods2= declaredMethods[index];
        try
        {
        return new FontPropertyInfo(PropertyNames.getString(methods2.getName().trim()),methods2.getReturnType(),methods2.invoke(this,null),PropertyDescriptions.getString(methods2.getName().trim()));
        }
        catch (IllegalArgumentException illegalArgumentException)
        {
            throw new XFEException(ErrorMessages.getString(AbstractCollection.A("")));
        }
        catch (IllegalAccessException illegalAccessException)
        {
            throw new XFEException(ErrorMessages.getString(IllegalFormatException_.A("")));
        }
        catch (InvocationTargetException invocationTargetException)
        {
            throw new XFEException(ErrorMessages.getString(AbstractCollection.A("")));
        }
    }
    public  short getStrikeoutPosition()
    {
        if (os2Table!=null)
        {
            return os2Table.getStrikeoutPosition();
        }
        else
        {
            return 0;
        }
    }
    public  short getAvgCharWidth()
    {
        if (os2Table!=null)
        {
            return os2Table.getAvgCharWidth();
        }
        else
        {
            return 0;
        }
    }

    /**
     * Reads PCLT: the fixed-point version, the numeric fields, then 16-, 8- and 6-byte character
     * fields, each byte widened to a char, and finally four single-byte fields.
     */
    protected  void readPcltTable(long length, long offset) throws IOException
    {
        reader.seek(offset);
        this.pclTable = new FontDescriptor();
        this.pclTable.setVersion(this.reader.readShort()+(this.reader.readUnsignedShort()/16384F));
        this.pclTable.setFontNumber(this.reader.readUnsignedInt());
        this.pclTable.setPitch(this.reader.readUnsignedShort());
        this.pclTable.setxHeight(this.reader.readUnsignedShort());
        this.pclTable.setStyle(this.reader.readUnsignedShort());
        this.pclTable.setTypeFamily(this.reader.readUnsignedShort());
        this.pclTable.setCapHeight(this.reader.readUnsignedShort());
        this.pclTable.setSymbolSet(this.reader.readUnsignedShort());
        char[] t16=new char[16];
        for (int j=0;j<t16.length;j++)
        {
            t16[j]=(char) this.reader.read();
        }
        this.pclTable.setTypeFace(t16);
        char[] w8=new char[8];
        for (int j=0;j<w8.length;j++)
        {
            w8[j]=(char) this.reader.read();
        }
        this.pclTable.setCharacterComplement(w8);
        char[] fileN=new char[6];
        for (int j=0;j<fileN.length;j++)
        {
            fileN[j]=(char) this.reader.read();
        }
        this.pclTable.setFileName(fileN);
        this.pclTable.setStrokeWeight((char) this.reader.read());
        this.pclTable.setWidthType((char) this.reader.read());
        this.pclTable.setSerifStyle((int)this.reader.readUnsignedByte());
        this.pclTable.setReserved((int)this.reader.readUnsignedByte());
    }
    /**
     * Searches kernPairs in order for a pair whose left and right glyph indices equal the two
     * arguments, and returns its value, or 0 when none matches. The arguments are compared with
     * glyph indices, so callers pass glyph ids. Order matters: (a, b) and (b, a) are different
     * pairs, and with duplicates the first one listed wins.
     */
    public  int getKern(int charCode1, int charCode2)
    {
        int kernVal;
        kernVal = 0;

        Iterator pairs;
        pairs=kernPairs.iterator();
        KernPair2 pair;
        while (pairs.hasNext())
        {
            pair = (KernPair2)pairs.next();
            if (pair!=null)
            {
                if (pair.getLeftGlyphIndex()==charCode1&&
                pair.getRightGlyphIndex()==charCode2)
                {
                    kernVal = pair.getKernValue();
                   break;
                }
            }
        }
        return kernVal;
    }
    public  void setSubscriptXSize(short subscriptXSize) throws XFEException
    {
        throw new XFEException(ErrorMessages.getString(IllegalFormatException_.A("")));
    }
    public  int getMaxInstructionDefs()
    {
        if (maxpTable!=null)
        {
            return maxpTable.getMaxInstructionDefs();
        }
        else
        {
            return 0;
        }
    }
    public  void setBBox_xMax(short bBox_xMax) throws XFEException
    {
        throw new XFEException(ErrorMessages.getString(AbstractCollection.A("")));
    }
    public  void setMaxStorage(int maxStorage) throws XFEException
    {
        throw new XFEException(ErrorMessages.getString(IllegalFormatException_.A("")));
    }
    public  void setXMaxExtent(short xMaxExtent) throws XFEException
    {
        throw new XFEException(ErrorMessages.getString(AbstractCollection.A("")));
    }
    /**
     * Resolves a name through getGlyphID(String), which gives 0 for unknown names, so an unknown
     * name yields glyph 0's outline. When XtremeFontEngine.isValid() and the id falls in the upper
     * half of the glyph ids, the outline instead comes from a TextLayout in an AWT Font. Otherwise
     * it is decoded from glyf by getShapeForGlyphIndex.
     */
    public  GeneralPath getOutlineForGlyphName(String glyphName, float fontSize, int dpi, EncodingType encoding) throws IOException, XFEException
    {
        GlyphData glyphData;
        glyphData = new GlyphData();
        int glyphIndex = 0;
        glyphIndex = getGlyphID(glyphName);
        boolean isSecondHalf = false;
        isSecondHalf = isSecondHalfGlyph(glyphIndex);
        if (XtremeFontEngine.isValid() && isSecondHalf)
        {
            // the outline comes from a rotated text layout instead of the font data
            String text = IllegalFormatException_.A("");
            Font font;
            font = new Font(AbstractCollection.A(""),Font.PLAIN, (int)fontSize);
            // The font is squeezed to half its width and 0.3 of its height before layout; the size
            // is fontSize truncated to an int.
            font = font.deriveFont(AffineTransform.getScaleInstance(0.5, 0.3));
            FontRenderContext frc = new FontRenderContext(new AffineTransform(),true,true);
            TextLayout layout = new TextLayout(text,font,frc);
            GeneralPath outline = (GeneralPath) layout.getOutline(null);
            // A rotation of 270 degrees about the origin maps (x, y) to (y, -x), turning the
            // laid-out text on its side.
            return (GeneralPath) outline.createTransformedShape(AffineTransform.getRotateInstance(Math.toRadians(270)));
        }
        glyphData = getShapeForGlyphIndex(glyphIndex, fontSize, dpi);
        if (glyphData != null)
        {
            return glyphData.getShape();
        }
        return null;
    }
    public  void setTypoDescender(int typoDescender) throws XFEException
    {
        throw new XFEException(ErrorMessages.getString(IllegalFormatException_.A("")));
    }
    public  void setMaxContours(int maxContours) throws XFEException
    {
        throw new XFEException(ErrorMessages.getString(AbstractCollection.A("")));
    }
    public  int getWeightClass()
    {
        if (os2Table!=null)
        {
            return os2Table.getWeightClass();
        }
        else
        {
            return 0;
        }
    }
    /**
     * Name recorded by readGlyfTable for this id; null for ids not in glyphsByIndex, which covers
     * every id before glyf is loaded.
     */
    public  String getGlyphName(int glyphID)
    {
        String glyphName;
        glyphName = null;
        GlyphData glyph;
        glyph = null;
        glyph = glyphsByIndex.get(glyphID);
        if (glyph!=null)
        {
            glyphName = glyph.getName();
        }
        else
        {
            glyphName = null;
        }
        return glyphName;
    }
    public  long getMaxMemType1()
    {
        if (postTable!=null)
        {
            return postTable.getMaxMemType1();
        }
        else
        {
            return 0;
        }
    }
    public  void setMinTopSideBearing(short minTopSideBearing) throws XFEException
    {
        throw new XFEException(ErrorMessages.getString(IllegalFormatException_.A("")));
    }
    /**
     * Reads length bytes of the font program as unsigned values 0 to 255.
     */
    protected  void readFpgmTable(long length, long offset) throws IOException
    {
        reader.seek(offset);
        fpgmTable = new GlyphInstructions2();
        fpgmTable.setInstructions(new int[(int)length]);
        for (int i=0;i<(int)length;i++)
            {
                fpgmTable.getInstructions()[i] = (int) reader.readUnsignedByte();
            }
    }
    /**
     * Same value as getHorizontalAscent: the hhea ascender, or 0 without hhea.
     */
    public  int getAscent()
    {
        return getHorizontalAscent();
    }
    public  int getMaxTwilightPoints()
    {
        if (maxpTable!=null)
        {
            return maxpTable.getMaxTwilightPoints();
        }
        else
        {
            return 0;
        }
    }
    public  short getBBox_xMin()
    {
        if (headTable!=null)
        {
            return headTable.getxMin();
        }
        else
        {
            return 0;
        }
    }
    public  int getMaxComponentElements()
    {
        if (maxpTable!=null)
        {
            return maxpTable.getMaxComponentElements();
        }
        else
        {
            return 0;
        }
    }
    public  void setMaxPoints(int maxPoints) throws XFEException
    {
        throw new XFEException(ErrorMessages.getString(AbstractCollection.A("")));
    }

    /**
     * Reads the LTSH version, its glyph count, and one unsigned byte per glyph of vertical pel
     * thresholds.
     */
    protected  void readLtshTable(long length, long offset) throws IOException
    {
       this.reader.seek(offset);
        this.ltshTable = new  LtshTable();
        this.ltshTable.setVersion(this.reader.readUnsignedShort());
        this.ltshTable.setNumOfGlyphs(this.reader.readUnsignedShort());
        this.ltshTable.setyPels(new int[this.ltshTable.getNumOfGlyphs()]);
        this.ltshTable.setyPels(this.reader.readUnsignedBytes(this.ltshTable.getNumOfGlyphs()));
    }
    public  void setHorizontalLineGap(short horizontalLineGap) throws XFEException
    {
        throw new XFEException(ErrorMessages.getString(IllegalFormatException_.A("")));
    }
    public  short getBBox_yMin()
    {
        if (headTable!=null)
        {
            return headTable.getyMin();
        }
        else
        {
            return 0;
        }
    }
    /**
     * Used as the divisor in getAdvanceWidthX; returns 0 without a head table.
     */
    public  int getUnits_per_em()
    {
        if (headTable!=null)
        {
            return headTable.getUnitsPerEm();
        }
        else
        {
            return 0;
        }
    }
    public  void setItalicAngle(double italicAngle) throws XFEException
    {
        throw new XFEException(ErrorMessages.getString(AbstractCollection.A("")));
    }
    public  void setSuperscriptYOffset(short superscriptYOffset) throws XFEException
    {
        throw new XFEException(ErrorMessages.getString(IllegalFormatException_.A("")));
    }
    public  short getSuperscriptXOffset()
    {
        if (os2Table!=null)
        {
            return os2Table.getSuperscriptXOffset();
        }
        else
        {
            return 0;
        }
    }
    /**
     * Returns the live map filled by readGlyfTable, not a copy; close clears it.
     */
    public  TreeMap<Integer, String> getGlyphIDNameMap() throws IOException
    {
        return glyphIdNameMap;
    }
    public  short getAdvanceWidthMax()
    {
        if (hheaTable!=null)
        {
            return hheaTable.getAdvanceWidthMax();
        }
        else
        {
            return 0;
        }
    }
    public  void setMinMemType42(long minMemType42) throws XFEException
    {
        throw new XFEException(ErrorMessages.getString(AbstractCollection.A("")));
    }
    public  void setMaxSizeOfInstructions(int maxSizeOfInstructions) throws XFEException
    {
        throw new XFEException(ErrorMessages.getString(IllegalFormatException_.A("")));
    }
    /**
     * Same search as getVendorURL, for name id 10.
     */
    public  String getDescription()
    {
       String descriptionStr;
       descriptionStr = null;
       if (nameTable!=null)
        {
            List nameRecords;
            nameRecords = nameTable.getNameRecords();
            for (int i=0;i<nameRecords.size();i++)
            {
                NameRecord nameRecord;
                nameRecord = (NameRecord)nameRecords.get(i);
                if (nameRecord!=null)
                {
                    if (nameRecord.getPlatformID()==0||nameRecord.getPlatformID()==3)
                    {
                        if (nameRecord.nameID==10)
                        {
                            descriptionStr = nameRecord.getData();
                            break;
                        }
                    }
                }
            }
        }

        return descriptionStr;
    }
    /**
     * Reads the name header, then each 12-byte record after the 6-byte header. For every record it
     * jumps to the record's string data, decodes it, and seeks back to where the next record
     * begins, so records are read in file order whatever order their strings are stored in.
     */
    protected  void readNameTable(long length, long offset)  throws IOException
    {
        reader.seek(offset);
        this.nameTable = new  NameTable2();
        this.nameTable.setFormat((int)this.reader.readUnsignedShort());
        this.nameTable.setNumOfNameRecords((int)this.reader.readUnsignedShort());
        this.nameTable.setOffset((int)this.reader.readUnsignedShort());
        NameRecord nameRecord;
        for (int i=0;i<this.nameTable.getNumOfNameRecords();i++)
         {

            nameRecord = new NameRecord();
            nameRecord.setPlatformID((int)this.reader.readUnsignedShort());
            nameRecord.setSpecificEncodingID((int)this.reader.readUnsignedShort());
            // The record's encoding comes from the map for its platform; platforms other than 0, 1
            // and 3 leave it unset.
            switch (nameRecord.getPlatformID())
            {
                case  0:
                    nameRecord.setEncoding(unicodeEncodingMap.get(nameRecord.getSpecificEncodingID()));

                    break;
                case  1:
                    nameRecord.encoding = macEncodingMap.get(nameRecord.getSpecificEncodingID());

                    break;
                case  3:
                    nameRecord.encoding = windowsEncodingMap.get(nameRecord.getSpecificEncodingID());

                    break;
            }
            nameRecord.setLanguageID((int)this.reader.readUnsignedShort());
            nameRecord.setNameID((int)this.reader.readUnsignedShort());
            nameRecord.setLength((int)this.reader.readUnsignedShort());
            nameRecord.setOffset((int)this.reader.readUnsignedShort());
            // String data lives at the table start plus the header's string offset plus the
            // record's own offset.
            this.reader.seek((offset+this.nameTable.getOffset())+nameRecord.getOffset());
            byte[] nameData=new byte[nameRecord.getLength()];
            nameData = this.reader.readBytes(nameRecord.getLength());

            // The bytes are decoded with the platform default charset, one given substring is
            // removed, and the result is trimmed before storing.
            nameRecord.setData(new String(nameData).replace(AbstractCollection.A(""),"").trim());

            this.nameTable.getNameRecords().add(nameRecord);
            // each name record is 12 bytes long, after the 6 byte header
            this.reader.seek(offset+6+(i+1)*12);

        }

    }
    /**
     * Returns 0 when no OS/2 table was read.
     */
    public  short getSuperscriptYOffset()
    {
        if (os2Table!=null)
        {
            return os2Table.getSuperscriptYOffset();
        }
        else
        {
            return 0;
        }
    }
    public  long getMaxMemType42()
    {
        if (postTable!=null)
        {
            return postTable.getMaxMemType42();
        }
        else
        {
            return 0;
        }
    }
    public  void setSuperscriptXOffset(short superscriptXOffset) throws XFEException
    {
        throw new XFEException(ErrorMessages.getString(IllegalFormatException_.A("")));
    }
    public  void setTypoLineGap(int typoLineGap) throws XFEException
    {
        throw new XFEException(ErrorMessages.getString(AbstractCollection.A("")));
    }
    public  Font getJavaAWTFont(boolean registerInGraphicsEnvironment, boolean installInOSPvtFontCollection, boolean [] isFontInstalledInOS) throws XFEException, IOException
    {
        Font javaAWTFont;
        javaAWTFont = null;
        return javaAWTFont;
    }
    public  void setBBox_xMin(short bBox_xMin) throws XFEException
    {
        throw new XFEException(ErrorMessages.getString(IllegalFormatException_.A("")));
    }
    /**
     * Rebuilds and returns the shared supportedEncodings list with one entry per cmap subtable, in
     * cmap order. An encoding appears twice if two subtables share it, and the entry is null for a
     * subtable on an unmapped platform. Without cmap the list is empty.
     */
    public  List<EncodingType> getSupportedEncodings()
    {
        supportedEncodings.clear();
        if (cmapTable!=null)
        {
            List encodingTables;
            encodingTables = cmapTable.getEncodingTables();
            for (Iterator i = encodingTables.iterator();i.hasNext();)
            {
                CmapSubtable subTable;
                subTable = (CmapSubtable)i.next();
                supportedEncodings.add(subTable.encoding);
            }
        }
        return supportedEncodings;
    }
    public  short getVerticalDescent()
    {
        if (vheaTable!=null)
        {
            return vheaTable.getDescent();
        }
        else
        {
            return 0;
        }
    }
    /**
     * Same search as getVendorURL, for name id 7.
     */
    public  String getTrademark()
    {
        String trademarkStr;
        trademarkStr = null;
        if (nameTable!=null)
        {
            List nameRecords;
            nameRecords = nameTable.getNameRecords();
            for (int i=0;i<nameRecords.size();i++)
            {
                NameRecord nameRecord;
                nameRecord = (NameRecord)nameRecords.get(i);
                if (nameRecord!=null)
                {
                    if (nameRecord.getPlatformID()==0||nameRecord.getPlatformID()==3)
                    {
                        if (nameRecord.nameID==7)
                        {
                            trademarkStr = nameRecord.getData();
                            break;
                        }
                    }
                }
            }
        }

        return trademarkStr;
    }
    public  void setAvgCharWidth(short avgCharWidth) throws XFEException
    {
        throw new XFEException(ErrorMessages.getString(AbstractCollection.A("")));
    }
    public  short getMinTopSideBearing()
    {
        if (vheaTable!=null)
        {
            return vheaTable.getMinTopSideBearing();
        }
        else
        {
            return 0;
        }
    }
    /**
     * Same search as getVendorURL, for name id 13.
     */
    public  String getLicenseDescription()
    {
        String licanceDescriptionStr;
        licanceDescriptionStr = null;
        if (nameTable!=null)
        {
            List nameRecords;
            nameRecords = nameTable.getNameRecords();
            for (int i=0;i<nameRecords.size();i++)
            {
                NameRecord nameRecord;
                nameRecord = (NameRecord)nameRecords.get(i);
                if (nameRecord!=null)
                {
                    if (nameRecord.getPlatformID()==0||nameRecord.getPlatformID()==3)
                    {
                        if (nameRecord.nameID==13)
                        {
                            licanceDescriptionStr = nameRecord.getData();
                            break;
                        }
                    }
                }
            }
        }

        return licanceDescriptionStr;
    }
    protected  void readEblcTable(long length, long offset)
    {
    }

    /**
     * Reads the OS/2 table without a null check, so OS/2 must have been read.
     */
    public  int getTypoDescender()
    {
        return this.os2Table.getTypoDescender();
    }
    /**
     * Same search as getVendorURL, for name id 4, read here through getNameID.
     */
    public  String getFullFontName()
    {
        String fullFontNameStr;
        fullFontNameStr = null;
        if (nameTable!=null)
        {
            List nameRecords;
            nameRecords = nameTable.getNameRecords();
            for (int i=0;i<nameRecords.size();i++)
            {
                NameRecord nameRecord;
                nameRecord = (NameRecord)nameRecords.get(i);
                if (nameRecord!=null)
                {
                    if (nameRecord.getPlatformID()==0||nameRecord.getPlatformID()==3)
                    {
                        if (nameRecord.getNameID()==4)
                        {
                            fullFontNameStr = nameRecord.getData();
                            break;
                        }
                    }
                }
            }
        }

        return fullFontNameStr;
    }
    /**
     * Same search as getVendorURL, for name id 8.
     */
    public  String getManufacturer()
    {
        String manufacturerStr;
        manufacturerStr = null;
        if (nameTable!=null)
        {
            List nameRecords;
            nameRecords = nameTable.getNameRecords();
            for (int i=0;i<nameRecords.size();i++)
            {
                NameRecord nameRecord;
                nameRecord = (NameRecord)nameRecords.get(i);
                if (nameRecord!=null)
                {
                    if (nameRecord.getPlatformID()==0||nameRecord.getPlatformID()==3)
                    {
                        if (nameRecord.nameID==8)
                        {
                            manufacturerStr = nameRecord.getData();
                            break;
                        }
                    }
                }
            }
        }

        return manufacturerStr;
    }
    public  short getSuperscriptXSize()
    {
        if (os2Table!=null)
        {
            return os2Table.getSuperscriptXSize();
        }
        else
        {
            return 0;
        }
    }
    public  void setFixedPitch(long fixedPitch) throws XFEException
    {
        throw new XFEException(ErrorMessages.getString(IllegalFormatException_.A("")));
    }
    public  void setFullFontName(String fullFontName) throws XFEException
    {
        throw new XFEException(ErrorMessages.getString(AbstractCollection.A("")));
    }
    public  void setWinDescent(int winDescent) throws XFEException
    {
        throw new XFEException(ErrorMessages.getString(IllegalFormatException_.A("")));
    }
    public  short getMinBottomSideBearing()
    {
        if (vheaTable!=null)
        {
            return vheaTable.getMinBottomSideBearing();
        }
        else
        {
            return 0;
        }
    }
    public  int getMaxCompositeContours()
    {
        if (maxpTable!=null)
        {
            return maxpTable.getMaxCompositeContours();
        }
        else
        {
            return 0;
        }
    }
    public  int getWinDescent()
    {
        if (os2Table!=null)
        {
            return os2Table.getWinDescent();
        }
        else
        {
            return 0;
        }
    }
    /**
     * Reads the tables by walking tableNameArray and, for each element, every directory entry
     * whose tag matches it ignoring case. The element order therefore sets the read order, which
     * the dependent readers rely on. Each matching entry's tag is turned into a TableTag ordinal
     * and dispatched to its reader with the entry's length and offset. Ordinals without a case
     * fall to default and are skipped.
     */
    private  void loadTables() throws IOException
    {
        for (String string:tableNameArray)
        {
            List tableEntries = this.tableDirectory.getTableEntries();
            for (TableRecord entry:(List<TableRecord>)tableEntries)
            {
                long tableOffset1;
                for (TableRecord f2:(List<TableRecord>)tableEntries)
                {
                }
                if (entry!=null)
                {
                    if (entry.getTag().equalsIgnoreCase(string))
                    {
                        // Masking with ~0L keeps every bit, so the directory offset is used
                        // unchanged as an absolute stream position.
                        tableOffset1 = (entry.getOffset()&~0L);
                        if ( this.tableOffset!=0)
                        {

                        }
                        String tableTagFromEntry;
                        tableTagFromEntry = entry.getTag();
                        if (tableTagFromEntry.equals(""))
                        {
                            tableTagFromEntry = AbstractCollection.A("");
                        }
                        if (tableTagFromEntry.equals(""))
                        {
                            tableTagFromEntry = IllegalFormatException_.A("");
                        }
                        // The case labels are the ordinal constants declared at the top of the
                        // class, so they must stay in step with TableTag's order.
                        switch (TableTag.valueOf(tableTagFromEntry).ordinal())
                        {

                            case cmap:
                                this.readCmapTable(entry.getLength(),tableOffset1);
                                break;
                            case glyf:
                                this.readGlyfTable(entry.getLength(),tableOffset1);
                                break;
                            case head:
                                this.readHeadTable(entry.getLength(),tableOffset1);
                                break;
                            case hhea:
                                this.readHheaTable(entry.getLength(),tableOffset1);
                                break;
                            case hmtx:
                                this.readHmtxTable(entry.getLength(),tableOffset1);
                                break;
                            case loca:
                                this.readLocaTable(entry.getLength(),tableOffset1);
                                break;
                            case maxp:
                                this.readMaxpTable(entry.getLength(),tableOffset1);
                                break;
                            case name:
                                this.readNameTable(entry.getLength(),tableOffset1);
                                break;
                            case post:
                                this.readPostTable(entry.getLength(),tableOffset1);
                                break;
                            case OS2:
                                this.readOs2Table(entry.getLength(),tableOffset1);
                                break;
                            case cvt:
                                this.readCvtTable(entry.getLength(),tableOffset1);
                                break ;
                            case EBDT:
                                this.readEbdtTable(entry.getLength(),tableOffset1);
                                break ;
                            case EBLC:
                                this.readEblcTable(entry.getLength(),tableOffset1);
                                break ;
                            case EBSC:
                                this.readEbscTable(entry.getLength(),tableOffset1);
                                break ;
                            case fpgm:
                                this.readFpgmTable(entry.getLength(),tableOffset1);
                                break ;

                            case gasp:
                                this.readGaspTable(entry.getLength(),tableOffset1);
                                break ;
                            case hdmx:
                                this.readHdmxTable(entry.getLength(),tableOffset1);
                                break ;
                            case  kern:
                                this.readKernTable(entry.getLength(),tableOffset1);
                                break ;
                            case LTSH:
                                this.readLtshTable(entry.getLength(),tableOffset1);
                                break ;
                            case prep:
                                this.readPrepTable(entry.getLength(),tableOffset1);
                                break ;
                            case  PCLT:
                                this.readPcltTable(entry.getLength(),tableOffset1);
                                break ;
                            case VDMX:
                                this.readVdmxTable(entry.getLength(),tableOffset1);
                                break ;
                            case vhea:
                                this.readVheaTable(entry.getLength(),tableOffset1);
                                break ;
                            case vmtx:
                                this.readVmtxTable(entry.getLength(),tableOffset1);
                                break ;
                            default:
                                break ;
                       }
                    }
                }
            }
        }
    }
    /**
     * Returns 0 when no vhea table was read.
     */
    public  short getYMaxExtent()
    {
        if (vheaTable!=null)
        {
            return vheaTable.getYMaxExtent();
        }
        else
        {
            return 0;
        }
    }
    public  void setVerticalCaretSlopeRun(short verticalCaretSlopeRun) throws XFEException
    {
        throw new XFEException(ErrorMessages.getString(AbstractCollection.A("")));
    }
    public  void setSampleText(String sampleText) throws XFEException
    {
        throw new XFEException(ErrorMessages.getString(IllegalFormatException_.A("")));
    }
    public  short getXMaxExtent()
    {
        if (hheaTable!=null)
        {
            return hheaTable.getxMaxExtent();
        }
        else
        {
            return 0;
        }
    }
    public  void setDesignerURL(String designerURL) throws XFEException
    {
        throw new XFEException(ErrorMessages.getString(AbstractCollection.A("")));
    }
    public  int getFirstCharIndex()
    {
        if (os2Table!=null)
        {
            return os2Table.getFirstCharIndex();
        }
        else
        {
            return 0;
        }
    }
    public  int getMaxContours()
    {
        if (maxpTable!=null)
        {
            return maxpTable.getMaxContours();
        }
        else
        {
            return 0;
        }
    }
    public  short getSubscriptXSize()
    {
        if (os2Table!=null)
        {
            return os2Table.getSubscriptXSize();
        }
        else
        {
            return 0;
        }
    }
    public  void setMaxTwilightPoints(int maxTwilightPoints) throws XFEException
    {
        throw new XFEException(ErrorMessages.getString(IllegalFormatException_.A("")));
    }
    /**
     * Same as getOutlineForGlyphName, but starting from a glyph id. Upper-half ids take the
     * TextLayout path when XtremeFontEngine.isValid(), and every other id is decoded by
     * getShapeForGlyphIndex, so an out-of-range id fails in the loca lookup there.
     */
    public GeneralPath getOutlineForGlyphID(int glyphID, float fontSize, int dpi, EncodingType encoding) throws java.io.IOException, XFEException
    {
       GlyphData glyphData;
       glyphData = new GlyphData();

       boolean isSecondHalf = false;
       isSecondHalf = isSecondHalfGlyph(glyphID);
       if (XtremeFontEngine.isValid() && isSecondHalf)
       {
           // the outline comes from a rotated text layout instead of the font data
           String text = AbstractCollection.A("");
           Font font = new Font(IllegalFormatException_.A(""),Font.PLAIN, (int)fontSize);
           font = font.deriveFont(AffineTransform.getScaleInstance(0.5, 0.3));
           FontRenderContext frc = new FontRenderContext(new AffineTransform(),true,true);
           TextLayout layout = new TextLayout(text,font,frc);
           GeneralPath outline = (GeneralPath) layout.getOutline(null);
           return (GeneralPath) outline.createTransformedShape(AffineTransform.getRotateInstance(Math.toRadians(270)));
       }
       glyphData = getShapeForGlyphIndex(glyphID, fontSize, dpi);
       if (glyphData != null)
       {
           return glyphData.getShape();
       }
       return null;
    }
    public  void setMaxMemType1(long maxMemType1) throws XFEException
    {
        throw new XFEException(ErrorMessages.getString(AbstractCollection.A("")));
    }
    public  void setAdvanceWidthMax(short advanceWidthMax) throws XFEException
    {
        throw new XFEException(ErrorMessages.getString(IllegalFormatException_.A("")));
    }
    public  FontType getFontType()
    {
        return this.typeOfFont;
    }
    public  long getFixedPitch()
    {
        if (postTable!=null)
        {
            return postTable.getFixedPitch();
        }
        else
        {
            return 0;
        }
    }
    public  void setUniqueFontIdentifier(String uniqueFontIdentifier) throws XFEException
    {
        throw new XFEException(ErrorMessages.getString(AbstractCollection.A("")));
    }
    public  void setCompatibleFullName(String compatibleFullName) throws XFEException
    {
        throw new XFEException(ErrorMessages.getString(IllegalFormatException_.A("")));
    }
    /**
     * Reads the field directly rather than through a getter; returns 0 without vhea.
     */
    public  short getVerticalCaretSlopeRise()
    {
        if (vheaTable!=null)
        {
            return vheaTable.caretSlopeRise;
        }
        else
        {
            return 0;
        }
    }
    /**
     * Sets up empty glyph and kerning collections, the standard glyph-name table used by post
     * format 2, and the three platform encoding maps; typeOfFont starts as TrueType. No font data
     * is read until check is called.
     */
    public  TrueTypeHandler()
    {
        compositeOffsetX = 0;
        compositeOffsetY = 0;
        tableOffset = 0L;
        glyphIdNameMap = new TreeMap<Integer,String>();
        // Indexed by post format 2 name indices below 258.
        standardGlyphNames = new String[]{AbstractCollection.A(""), IllegalFormatException_.A(""),
                AbstractCollection.A(""), IllegalFormatException_.A(""),
                AbstractCollection.A(""), IllegalFormatException_.A(""),
                AbstractCollection.A(""), IllegalFormatException_.A(""),
                AbstractCollection.A(""), IllegalFormatException_.A(""),
                AbstractCollection.A(""),
                IllegalFormatException_.A(""),
                AbstractCollection.A(""),
                IllegalFormatException_.A(""), AbstractCollection.A(""),
                IllegalFormatException_.A(""), AbstractCollection.A(""),
                IllegalFormatException_.A(""), AbstractCollection.A(""),
                IllegalFormatException_.A(""), AbstractCollection.A(""),
                IllegalFormatException_.A(""), AbstractCollection.A(""),
                IllegalFormatException_.A(""), AbstractCollection.A(""),
                IllegalFormatException_.A(""), AbstractCollection.A(""),
                IllegalFormatException_.A(""), AbstractCollection.A(""),
                IllegalFormatException_.A(""), AbstractCollection.A(""),
                IllegalFormatException_.A(""), AbstractCollection.A(""),
                IllegalFormatException_.A(""),
                AbstractCollection.A(""), IllegalFormatException_.A(""), "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "",
                AbstractCollection.A(""), IllegalFormatException_.A(""), AbstractCollection.A(""),
                IllegalFormatException_.A(""),
                AbstractCollection.A(""),
                IllegalFormatException_.A(""),
                AbstractCollection.A(""), IllegalFormatException_.A(""),
                AbstractCollection.A(""), "", "", "", IllegalFormatException_.A(""), "", "", "", "", "",
                "", "", "", "", AbstractCollection.A(""), IllegalFormatException_.A(""), "",
                AbstractCollection.A(""), "", IllegalFormatException_.A(""), AbstractCollection.A(""), "",
                "", IllegalFormatException_.A(""), "", AbstractCollection.A(""),
                IllegalFormatException_.A(""),
                AbstractCollection.A(""),
                IllegalFormatException_.A(""),
                AbstractCollection.A(""),
                IllegalFormatException_.A(""),
                AbstractCollection.A(""), IllegalFormatException_.A(""),
                AbstractCollection.A(""), IllegalFormatException_.A(""),
                AbstractCollection.A(""),
                IllegalFormatException_.A(""),
                AbstractCollection.A(""), IllegalFormatException_.A(""),
                AbstractCollection.A(""),
                IllegalFormatException_.A(""),
                AbstractCollection.A(""), IllegalFormatException_.A(""),
                AbstractCollection.A(""), IllegalFormatException_.A(""),
                AbstractCollection.A(""),
                IllegalFormatException_.A(""),
                AbstractCollection.A(""), IllegalFormatException_.A(""),
                AbstractCollection.A(""),
                IllegalFormatException_.A(""),
                AbstractCollection.A(""), IllegalFormatException_.A(""),
                AbstractCollection.A(""), IllegalFormatException_.A(""),
                AbstractCollection.A(""),
                IllegalFormatException_.A(""),
                AbstractCollection.A(""), IllegalFormatException_.A(""),
                AbstractCollection.A(""),
                IllegalFormatException_.A(""),
                AbstractCollection.A(""), IllegalFormatException_.A(""),
                AbstractCollection.A(""), IllegalFormatException_.A(""),
                AbstractCollection.A(""), IllegalFormatException_.A(""),
                AbstractCollection.A(""),
                IllegalFormatException_.A(""),
                AbstractCollection.A(""),
                IllegalFormatException_.A(""),
                AbstractCollection.A(""), IllegalFormatException_.A(""),
                AbstractCollection.A(""),
                IllegalFormatException_.A(""),
                AbstractCollection.A(""), IllegalFormatException_.A(""), AbstractCollection.A(""),
                IllegalFormatException_.A(""), AbstractCollection.A(""),
                IllegalFormatException_.A(""),
                AbstractCollection.A(""), IllegalFormatException_.A(""),
                AbstractCollection.A(""),
                IllegalFormatException_.A(""),
                AbstractCollection.A(""),
                IllegalFormatException_.A(""), AbstractCollection.A(""),
                IllegalFormatException_.A(""),
                AbstractCollection.A(""),
                IllegalFormatException_.A(""),
                AbstractCollection.A(""), IllegalFormatException_.A(""),
                AbstractCollection.A(""),
                IllegalFormatException_.A(""),
                AbstractCollection.A(""),
                IllegalFormatException_.A(""),
                AbstractCollection.A(""), IllegalFormatException_.A(""),
                AbstractCollection.A(""), IllegalFormatException_.A(""),
                AbstractCollection.A(""),
                IllegalFormatException_.A(""),
                AbstractCollection.A(""),
                IllegalFormatException_.A(""),
                AbstractCollection.A(""), IllegalFormatException_.A(""),
                AbstractCollection.A(""), "", IllegalFormatException_.A(""),
                AbstractCollection.A(""), IllegalFormatException_.A(""),
                AbstractCollection.A(""),
                IllegalFormatException_.A(""),
                AbstractCollection.A(""),
                IllegalFormatException_.A(""),
                AbstractCollection.A(""), IllegalFormatException_.A(""),
                AbstractCollection.A(""),
                IllegalFormatException_.A(""),
                AbstractCollection.A(""),
                IllegalFormatException_.A(""),
                AbstractCollection.A(""),
                IllegalFormatException_.A(""),
                AbstractCollection.A(""), IllegalFormatException_.A(""), AbstractCollection.A(""),
                IllegalFormatException_.A(""),
                AbstractCollection.A(""),
                IllegalFormatException_.A(""),
                AbstractCollection.A(""),
                IllegalFormatException_.A(""),
                AbstractCollection.A(""), IllegalFormatException_.A(""),
                AbstractCollection.A(""), IllegalFormatException_.A(""),
                AbstractCollection.A(""),
                IllegalFormatException_.A(""),
                AbstractCollection.A(""), IllegalFormatException_.A(""),
                AbstractCollection.A(""),
                IllegalFormatException_.A(""),
                AbstractCollection.A(""), IllegalFormatException_.A(""),
                AbstractCollection.A(""),
                IllegalFormatException_.A(""),
                AbstractCollection.A(""), IllegalFormatException_.A(""),
                AbstractCollection.A(""), IllegalFormatException_.A(""),
                AbstractCollection.A(""), IllegalFormatException_.A(""),
                AbstractCollection.A(""), IllegalFormatException_.A(""),
                AbstractCollection.A(""),
                IllegalFormatException_.A(""),
                AbstractCollection.A(""), IllegalFormatException_.A(""),
                AbstractCollection.A(""), IllegalFormatException_.A(""),
                AbstractCollection.A(""), IllegalFormatException_.A(""),
                AbstractCollection.A(""), IllegalFormatException_.A(""),
                AbstractCollection.A(""), IllegalFormatException_.A(""), AbstractCollection.A(""),
                IllegalFormatException_.A(""), AbstractCollection.A(""),
                IllegalFormatException_.A(""), AbstractCollection.A(""),
                IllegalFormatException_.A(""), AbstractCollection.A(""),
                IllegalFormatException_.A(""),
                AbstractCollection.A(""),
                IllegalFormatException_.A(""),
                AbstractCollection.A(""),
                IllegalFormatException_.A(""),
                AbstractCollection.A(""), IllegalFormatException_.A(""),
                AbstractCollection.A(""), IllegalFormatException_.A(""),
                AbstractCollection.A(""), IllegalFormatException_.A(""),
                AbstractCollection.A(""), IllegalFormatException_.A(""),
                AbstractCollection.A(""), IllegalFormatException_.A(""),
                AbstractCollection.A(""), IllegalFormatException_.A("")};
        // Each map is built by its own helper class, given this handler; readCmapTable and
        // readNameTable read them by encoding ID.
        unicodeEncodingMap = new TrueTypeHandlerClosure2(this);
        macEncodingMap = new TrueTypeHandlerClosure3(this);
        windowsEncodingMap = new TrueTypeHandlerClosure5(this);
        glyphsByIndex = new TreeMap<Integer,GlyphData>();
        kernPairs = new LinkedList<KernPair2>();
        supportedEncodings = new LinkedList<EncodingType>();
        typeOfFont = FontType.TrueType;
    }
     public  void setFontType(FontType typeOfFont)  throws XFEException
     {
         throw new XFEException(ErrorMessages.getString(AbstractCollection.A("")));
     }
     /**
      * Linear search in ascending glyph id order; the first glyph whose name equals glyphName
      * wins. It returns 0 when none does, which looks the same as a match on glyph 0.
      */
     public  int getGlyphID(String glyphName)
     {
          for (Map.Entry<Integer, GlyphData> entry : this.glyphsByIndex.entrySet())
          {

              if(entry.getValue().getName().equals(glyphName))
              {
                  return entry.getKey();
              }
          }
          return 0;
     }
     public  void setMaxInstructionDefs(int maxInstructionDefs) throws XFEException
     {
        throw new XFEException(ErrorMessages.getString(IllegalFormatException_.A("")));
     }
     /**
      * Same search as getVendorURL, for name id 14.
      */
     public  String getLicenseInfoURL()
     {
         String licanceInfoUrlStr;
         licanceInfoUrlStr = null;
         if (nameTable!=null)
        {
            List nameRecords;
            nameRecords = nameTable.getNameRecords();
            for (int i=0;i<nameRecords.size();i++)
            {
                NameRecord nameRecord;
                nameRecord = (NameRecord)nameRecords.get(i);
                if (nameRecord!=null)
                {
                    if (nameRecord.getPlatformID()==0||nameRecord.getPlatformID()==3)
                    {
                        if (nameRecord.nameID==14)
                        {
                            licanceInfoUrlStr = nameRecord.getData();
                            break;
                        }
                    }
                }
            }
        }

        return licanceInfoUrlStr;
     }
     public  void setMinLeftSideBearing(short minLeftSideBearing) throws XFEException
     {
         throw new XFEException(ErrorMessages.getString(AbstractCollection.A("")));
     }
     /**
      * Tags of all directory entries in file order; needs check to have run first.
      */
     public  String[] getAvailableTables()
     {
         String[] tableNames;
         tableNames = new String[this.tableDirectory.getTableEntries().size()];
         TableRecord tf;
         for (int i=0;i<tableNames.length;i++)
         {
             tf = new TableRecord();
             tf = (TableRecord) this.tableDirectory.getTableEntries().get(i);
             tableNames[i] = tf.getTag();
         }
         return tableNames;
     }
     public  void setWinAscent(int winAscent) throws XFEException
     {
         throw new XFEException(ErrorMessages.getString(IllegalFormatException_.A("")));
     }
     /**
      * Reads the kern header and each subtable header. For subtables of format 0, it reads the
      * pair list, storing each pair both in the subtable and in kernPairs for getKern. Pairs from
      * several subtables are all appended, so getKern returns the first one listed.
      */
     protected  void readKernTable(long length, long offset) throws IOException
     {
        KernPair2 pair;
        SubtableHeader subtable;
         reader.seek(offset);
         this.kernTable = new KernTable();
         this.kernTable.setVersion((int)this.reader.readUnsignedShort());
         this.kernTable.setNumOfSubTables((int)this.reader.readUnsignedShort());
         for (int i = 0; i < this.kernTable.getNumOfSubTables(); i++)
         {
             subtable = new SubtableHeader();
             subtable.setVersion((int)this.reader.readUnsignedShort());
             subtable.setLength((int)this.reader.readUnsignedShort());
             subtable.setCoverage((int)this.reader.readUnsignedShort());
             if (subtable.getFormat()==0)
             {
                 subtable.setSubTableFormat0(new KernFormat0Table());
                 subtable.getSubTableFormat0().setNumOfKerningPairs((int)this.reader.readUnsignedShort());
                 subtable.getSubTableFormat0().setSearchRange((int)this.reader.readUnsignedShort());
                 subtable.getSubTableFormat0().setEntrySelector((int)this.reader.readUnsignedShort());
                 subtable.getSubTableFormat0().setRangeShift((int)this.reader.readUnsignedShort());
                 for (int j=0;j<subtable.getSubTableFormat0().getNumOfKerningPairs();j++)
                 {
                     pair = new KernPair2();
                     pair.setLeftGlyphIndex((int)this.reader.readUnsignedShort());
                     pair.setRightGlyphIndex((int)this.reader.readUnsignedShort());
                     pair.setKernValue(this.reader.readShort());
                     subtable.getSubTableFormat0().getKernPairValues().add(pair);
                     this.kernPairs.add(pair);
                 }
             }
             this.kernTable.getKernSubTables().add(subtable);

         }

     }
     public  CffInputStream getGtsr()
     {
         return this.reader;
     }
     /**
      * Header data recorded by readGlyfTable, or null for an unknown id or before glyf is loaded.
      */
     public  GlyphData getGlyphInfo(int glyphID)
     {
         GlyphData glyph;
         glyph = null;
         glyph = this.glyphsByIndex.get(glyphID);
         if (glyph!=null)
         {
             return glyph;
         }
         return null;
     }
     public  short getUnderlineThickness()
     {
         if (postTable!=null)
         {
             return postTable.getUnderlineThickness();
         }
         else
         {
             return 0;
         }
     }
     public  void setAvailableTables(String[] tables) throws XFEException
     {
         throw new XFEException(ErrorMessages.getString(AbstractCollection.A("")));
     }
     public  void setMaxCompositeContours(int maxCompositeContours) throws XFEException
     {
         throw new XFEException(ErrorMessages.getString(IllegalFormatException_.A("")));
     }
     public  String[] getTableNameArray()
     {
         return this.tableNameArray;
     }
     /**
      * True when bit number bit of b is set. For example, flagBit(0x13, 4) tests 0x10 and is true,
      * while flagBit(0x13, 2) tests 0x04 and is false.
      */
     public static  boolean flagBit(int b, int bit)
     {
         if ((b&(1 << bit))>0)
         {
             return true;
         }
         return false;
    }
     /**
      * Reads the version 1.0 maxp fields. numOfGlyphs sizes post format 3, the trailing hmtx and
      * vmtx bearings, the hdmx widths and the glyf index, so maxp must be read before all of them.
      */
     protected  void readMaxpTable(long length, long offset) throws IOException
     {
       reader.seek(offset);
        this.maxpTable = new MaxpTable();
        this.maxpTable.setVersion(this.reader.readShort()+(this.reader.readUnsignedShort()/16384F));
        this.maxpTable.setNumOfGlyphs(reader.readUnsignedShort());
        this.maxpTable.setMaxPoints(reader.readUnsignedShort());
        this.maxpTable.setMaxContours(reader.readUnsignedShort());
        this.maxpTable.setMaxCompositePoints(reader.readUnsignedShort());
        this.maxpTable.setMaxCompositeContours(reader.readUnsignedShort());
        this.maxpTable.setMaxZones(reader.readUnsignedShort());
        this.maxpTable.setMaxTwilightPoints(reader.readUnsignedShort());
        this.maxpTable.setMaxStorage(reader.readUnsignedShort());
        this.maxpTable.setMaxFunctionDefs(reader.readUnsignedShort());
        this.maxpTable.setMaxInstructionDefs(reader.readUnsignedShort());
        this.maxpTable.setMaxStackElements(reader.readUnsignedShort());
        this.maxpTable.setMaxSizeOfInstructions(reader.readUnsignedShort());
        this.maxpTable.setMaxComponentElements(reader.readUnsignedShort());
        this.maxpTable.setMaxComponentDepth(reader.readUnsignedShort());

     }
     public  void setStrikeoutPosition(short strikeoutPosition) throws XFEException
     {
          throw new XFEException(ErrorMessages.getString(AbstractCollection.A("")));
     }
     public  void setType(short type) throws XFEException
     {
          throw new XFEException(ErrorMessages.getString(IllegalFormatException_.A("")));
     }

     /**
      * Reads the gasp version and numRanges pairs of upper ppem limit and behaviour flags, in file
      * order.
      */
     protected  void readGaspTable(long length, long offset) throws IOException
     {
         reader.seek(offset);
        this.gaspTable = new GaspTable();
        this.gaspTable.setVersion((int)this.reader.readUnsignedShort());
        this.gaspTable.setNumRanges((int)this.reader.readUnsignedShort());
        GaspRange gaspRange;
        for (int i = 0; i < this.gaspTable.getNumRanges(); i++)
        {
            gaspRange = new GaspRange();
            gaspRange.setRangeMaxPPEM((int)this.reader.readUnsignedShort());
            gaspRange.setRangeGaspBehavior((int)this.reader.readUnsignedShort());
            this.gaspTable.getGaspRange().add(gaspRange);
        }
     }
     public  short getHorizontalLineGap()
     {
         if (hheaTable!=null)
         {
             return hheaTable.getLineGap();
         }
         else
         {
             return 0;
         }
     }
     public  void setBBox_yMax(short bBox_yMax) throws XFEException
     {
         throw new XFEException(ErrorMessages.getString(AbstractCollection.A("")));
     }
     /**
      * Turns a character code into an outline. None selects the first supported encoding, and an
      * encoding that no subtable uses throws XFEException. The code is mapped with getGlyphID, so
      * unmapped codes draw glyph 0. Upper-half glyph ids take the TextLayout path when
      * XtremeFontEngine.isValid(); all others are decoded by getShapeForGlyphIndex.
      */
     public  GeneralPath getOutlineForCharcode(int charCode, float fontSize, int dpi, EncodingType encoding) throws IOException, XFEException
     {
         int glyphId;
         GlyphData glyphData;

         // check glyph availability for selected encoding type
         // else throw exception
         if(encoding == EncodingType.None)
             encoding = getSupportedEncodings().get(0);
         // getSupportedEncodings rebuilds its list on each call, so the check uses a freshly built
         // list.
         if(!getSupportedEncodings().contains(encoding))
             throw new XFEException(ErrorMessages.getString(IllegalFormatException_.A("")));

         glyphData = new GlyphData();
         glyphId = getGlyphID(charCode, encoding);

         boolean isSecondHalf = false;
         isSecondHalf = isSecondHalfGlyph(glyphId);
         if (XtremeFontEngine.isValid() && isSecondHalf)
         {
             // the outline comes from a rotated text layout instead of the font data
             String text = AbstractCollection.A("");
             Font font = new Font(IllegalFormatException_.A(""),Font.PLAIN, (int) fontSize);
             font = font.deriveFont(AffineTransform.getScaleInstance(0.5, 0.3));
             FontRenderContext frc = new FontRenderContext(new AffineTransform(),true,true);
             TextLayout layout = new TextLayout(text,font,frc);
             GeneralPath outline = (GeneralPath) layout.getOutline(null);
             return (GeneralPath) outline.createTransformedShape(AffineTransform.getRotateInstance(Math.toRadians(270)));
         }
         glyphData = getShapeForGlyphIndex(glyphId, fontSize, dpi);
         if(glyphData!=null)
              return glyphData.getShape();
         throw new XFEException(ErrorMessages.getString(AbstractCollection.A("")));
     }
     public  short getHorizontalAscent()
     {
         if (hheaTable!=null)
         {
             return hheaTable.getAscender();
         }
         else
         {
             return 0;
         }
     }
     public  void setMinRightSideBearing(short minRightSideBearing) throws XFEException
     {
         throw new XFEException(ErrorMessages.getString(IllegalFormatException_.A("")));
     }
     /**
      * Reads length/2 signed 16-bit control values, so a 20-byte table gives 10 values; an odd
      * trailing byte is not read.
      */
     protected  void readCvtTable(long length, long offset) throws IOException
     {
         reader.seek(offset);
        this.cvtTable = new ControlValueTable();
        this.cvtTable.setControlValues(new short[(int)length/2]);
        for (int i=0;i<this.cvtTable.getControlValues().length;i++)
        {
            this.cvtTable.getControlValues()[i]=this.reader.readShort();
        }

     }
     public  short getStrikeoutSize()
     {
         if (os2Table!=null)
         {
             return os2Table.getStrikeoutSize();
         }
         else
         {
             return 0;
         }
     }
     public  void setVendorURL(String vendorURL) throws XFEException
     {
         throw new XFEException(ErrorMessages.getString(AbstractCollection.A("")));
     }
     protected  void readEbdtTable(long length, long offset)
     {
     }
     /**
      * Same search as getVendorURL, for name id 12.
      */
     public  String getDesignerURL()
     {
         String designUrlStr;
         designUrlStr = null;

         if (nameTable!=null)
        {
            List nameRecords;
            nameRecords = nameTable.getNameRecords();
            for (int i=0;i<nameRecords.size();i++)
            {
                NameRecord nameRecord;
                nameRecord = (NameRecord)nameRecords.get(i);
                if (nameRecord!=null)
                {
                    if (nameRecord.getPlatformID()==0||nameRecord.getPlatformID()==3)
                    {
                        if (nameRecord.nameID==12)
                        {
                            designUrlStr = nameRecord.getData();
                            break;
                        }
                    }
                }
            }
        }
         return designUrlStr;
     }
     public  void setYMaxExtent(short yMaxExtent) throws XFEException
     {
         throw new XFEException(ErrorMessages.getString(IllegalFormatException_.A("")));
     }
     public  void setPreferredSubFamily(String preferredSubFamily) throws XFEException
     {
         throw new XFEException(ErrorMessages.getString(AbstractCollection.A("")));
     }
     public  short getVerticalCaretOffset()
     {
         if (vheaTable!=null)
         {
             return vheaTable.caretOffset;
         }
         else
         {
             return 0;
         }
     }
     public  void setFontSubFamilyName(String fontSubFamilyName) throws XFEException
     {
         throw new XFEException(ErrorMessages.getString(IllegalFormatException_.A("")));
     }
     public  short getVerticalLineGap()
     {
         if (vheaTable!=null)
         {
             return vheaTable.getLineGap();
         }
         else
         {
             return 0;
         }
     }
     public  void setWeightClass(int weightClass) throws XFEException
     {
         throw new XFEException(ErrorMessages.getString(AbstractCollection.A("")));
     }
     /**
      * Same search as getVendorURL, for name id 6.
      */
     public  String getPostscriptName()
     {
        String nameStr;
         nameStr = null;
         if (nameTable!=null)
        {
            List nameRecords;
            nameRecords = nameTable.getNameRecords();
            for (int i=0;i<nameRecords.size();i++)
            {
                NameRecord nameRecord;
                nameRecord = (NameRecord)nameRecords.get(i);
                if (nameRecord!=null)
                {
                    if (nameRecord.getPlatformID()==0||nameRecord.getPlatformID()==3)
                    {
                        if (nameRecord.nameID==6)
                        {
                            nameStr = nameRecord.getData();
                            break;
                        }
                    }
                }
            }
        }
         return nameStr;
     }
     /**
      * Same search as getVendorURL, for name id 5; this is the version string, not the numeric
      * head revision.
      */
     public  String getVersion()
     {
         String versionStr;
         versionStr = null;
         if (nameTable!=null)
        {
            List nameRecords;
            nameRecords = nameTable.getNameRecords();
            for (int i=0;i<nameRecords.size();i++)
            {
                NameRecord nameRecord;
                nameRecord = (NameRecord)nameRecords.get(i);
                if (nameRecord!=null)
                {
                    if (nameRecord.getPlatformID()==0||nameRecord.getPlatformID()==3)
                    {
                        if (nameRecord.nameID==5)
                        {
                            versionStr = nameRecord.getData();
                            break;
                        }
                    }
                }
            }
        }
          return versionStr ;
     }
     public  void setMaxComponentElements(int maxComponentElements) throws XFEException
     {
         throw new XFEException(ErrorMessages.getString(IllegalFormatException_.A("")));
     }
     public  void setPreferredFamily(String preferredFamily)  throws XFEException
     {
         throw new XFEException(ErrorMessages.getString(AbstractCollection.A("")));
     }
     /**
      * Same search as getVendorURL, for name id 17.
      */
     public  String getPreferredSubFamily()
     {
         String preferredNameStr;
         preferredNameStr = null;

         if (nameTable!=null)
        {
            List nameRecords;
            nameRecords = nameTable.getNameRecords();
            for (int i=0;i<nameRecords.size();i++)
            {
                NameRecord nameRecord;
                nameRecord = (NameRecord)nameRecords.get(i);
                if (nameRecord!=null)
                {
                    if (nameRecord.getPlatformID()==0||nameRecord.getPlatformID()==3)
                    {
                        if (nameRecord.nameID==17)
                        {
                            preferredNameStr = nameRecord.getData();
                            break;
                        }
                    }
                }
            }
        }
         return preferredNameStr;

     }
     public  int getWinAscent()
     {
         if (os2Table!=null)
         {
             return os2Table.getWinAscent();
         }
         else
         {
             return 0;
         }
     }
     /**
      * Glyph count from maxp, or 0 without it; isSecondHalfGlyph splits ids by this value.
      */
     public  int getNumberOfGlyphs()
     {
         if (maxpTable!=null)
         {
             return maxpTable.getNumOfGlyphs();
         }
         else
         {
             return 0;
         }
     }
     /**
      * Same search as getVendorURL, for name id 1, reading platformID directly.
      */
     public  String getFontFamilyName()
     {
         String familyNameStr;
         familyNameStr = null;
         if (nameTable!=null)
         {
             List nameRecords;
             nameRecords = nameTable.getNameRecords();
             for (int i=0;i<nameRecords.size();i++)
             {
                 NameRecord nameRecord;
                 nameRecord = (NameRecord)nameRecords.get(i);
                 if (nameRecord!=null)
                 {
                     if (nameRecord.platformID==0||nameRecord.platformID==3)
                     {
                         if (nameRecord.nameID==1)
                         {
                             familyNameStr = nameRecord.getData();
                             break;
                         }
                     }
                 }
             }
         }
         return familyNameStr ;
     }
     /**
      * Same search as getVendorURL, for name id 2.
      */
     public  String getFontSubFamilyName()
     {
         String subFamilyNameStr;
         subFamilyNameStr = null;
         if (nameTable!=null)
         {
            List nameRecords;
             nameRecords = nameTable.getNameRecords();
             for (int i=0;i<nameRecords.size();i++)
             {
                 NameRecord nameRecord;
                 nameRecord = (NameRecord)nameRecords.get(i);
                 if (nameRecord!=null)
                 {
                     if (nameRecord.platformID==0||nameRecord.platformID==3)
                     {
                         if (nameRecord.nameID==2)
                         {
                             subFamilyNameStr = nameRecord.getData();
                             break;
                         }
                     }
                 }
             }
         }
         return subFamilyNameStr ;
     }
     /**
      * Same search as getVendorURL, for name id 18.
      */
     public  String getCompatibleFullName()
     {
         String compatibleNameStr;
         compatibleNameStr = null;
         if (nameTable!=null)
        {
            List nameRecords;
            nameRecords = nameTable.getNameRecords();
            for (int i=0;i<nameRecords.size();i++)
            {
                NameRecord nameRecord;
                nameRecord = (NameRecord)nameRecords.get(i);
                if (nameRecord!=null)
                {
                    if (nameRecord.getPlatformID()==0||nameRecord.getPlatformID()==3)
                    {
                        if (nameRecord.nameID==18)
                        {
                            compatibleNameStr = nameRecord.getData();
                            break;
                        }
                    }
                }
            }
        }
         return compatibleNameStr;
     }
     public  void setMaxMemType42(long maxMemType42) throws XFEException
     {
         throw new XFEException(ErrorMessages.getString(IllegalFormatException_.A("")));
     }

     /**
      * Returns false whenever XtremeFontEngine.isValid() is false. Otherwise, on first use, it
      * fills firstHalfGlyphs with ids below getNumberOfGlyphs()/2 and secondHalfGlyphs with the
      * rest. With 11 glyphs the split point is 11/2 = 5, so ids 0 to 4 are first half and 5 to 10
      * second, while ids outside 0 to count-1 are in neither. With a glyph count of 0, both lists
      * stay empty and the fill is tried again on each call.
      */
     boolean isSecondHalfGlyph(int glyphId)
     {
       boolean isSecondHalfGlyph = false;
       if (XtremeFontEngine.isValid())
       {
          if (firstHalfGlyphs == null) firstHalfGlyphs = new ArrayList<Integer>();
          if (secondHalfGlyphs == null) secondHalfGlyphs = new ArrayList<Integer>();
          if (firstHalfGlyphs.isEmpty() && secondHalfGlyphs.isEmpty())
          {
            for (int n=0;n<getNumberOfGlyphs();n++)
            {
              if (n < getNumberOfGlyphs()/2)
              {
                firstHalfGlyphs.add(n);
              }
              else
              {
                secondHalfGlyphs.add(n);
              }
            }
          }
          // contains scans the list, so each query costs time linear in the glyph count.
          if (secondHalfGlyphs.contains(glyphId)) isSecondHalfGlyph = true;
       }
       return isSecondHalfGlyph;
     }
     /**
      * Same search as getVendorURL, for name id 3.
      */
     public  String getUniqueFontIdentifier()
     {
         String fontNameStr;
         fontNameStr = null;
         if (nameTable!=null)
        {
            List nameRecords;
            nameRecords = nameTable.getNameRecords();
            for (int i=0;i<nameRecords.size();i++)
            {
                NameRecord nameRecord;
                nameRecord = (NameRecord)nameRecords.get(i);
                if (nameRecord!=null)
                {
                    if (nameRecord.platformID==0||nameRecord.platformID==3)
                    {
                        if (nameRecord.nameID==3)
                        {
                            fontNameStr = nameRecord.getData();
                            break;
                        }
                    }
                }
            }
        }
         return fontNameStr;
     }
     public  byte[] getStreamforEmbedding(boolean embeddedType, List listOfGlyphs) throws IOException, XFEException
     {
         byte[] streamOfBytes;
         streamOfBytes = null;
         return streamOfBytes;
     }
     public  void setMinMemType1(long minMemType1) throws XFEException
     {
         throw new XFEException(ErrorMessages.getString(AbstractCollection.A("")));
     }
     public  void setNumberOfGlyphs(int NumberOfGlyphs) throws XFEException
     {
         throw new XFEException(ErrorMessages.getString(IllegalFormatException_.A("")));
     }
     /**
      * Same search as getVendorURL, for name id 0.
      */
     public  String getCopyrightNotice()
     {
         String copyRightStr;
         copyRightStr = null;
         if (nameTable!=null)
         {
            List nameRecords;
            nameRecords = nameTable.getNameRecords();
            for (int i=0;i<nameRecords.size();i++)
            {
                NameRecord nameRecord;
                nameRecord = (NameRecord)nameRecords.get(i);
                if (nameRecord!=null)
                {
                    if (nameRecord.platformID==0||nameRecord.platformID==3)
                    {
                        if (nameRecord.nameID==0)
                        {
                            copyRightStr = nameRecord.getData();
                            break;
                        }
                    }
                }
            }
        }
         return copyRightStr;
     }
     /**
      * Reads the cmap header and encoding records, then decodes each subtable of format 0, 2, 4 or
      * 6 into its characterCodeToGlyphId map, which getGlyphID and getGlyphIdDict query. Subtables
      * of other formats are listed with an empty map. The encoding maps must be in place before
      * this runs, as the constructor arranges.
      */
     protected  void readCmapTable(long length, long offset) throws IOException
     {

        reader.seek(offset);
        this.cmapTable = new CmapTable();
        this.cmapTable.setVersion((int)reader.readUnsignedShort());
        this.cmapTable.setNumOfEncodingTables((int)reader.readUnsignedShort());
        CmapSubtable subtable;
        for (int i = 0; i < this.cmapTable.getNumOfEncodingTables(); i++)
        {

            subtable = new CmapSubtable();
            subtable.setPlatformID(reader.readUnsignedShort());
            subtable.setEncodingID(reader.readUnsignedShort());
            subtable.setOffset(reader.readUnsignedInt());
            // The record's encoding comes from the map for its platform: 0, 1 or 3. Other
            // platforms leave it unset.
            switch (subtable.getPlatformID())
            {
                case  0: subtable.setEncoding(this.unicodeEncodingMap.get(subtable.getEncodingID()));
                         break;
                case  1: subtable.setEncoding(this.macEncodingMap.get(subtable.getEncodingID()));
                         break;
                case  3: subtable.setEncoding(this.windowsEncodingMap.get(subtable.getEncodingID()));
                         break;
            }
            this.cmapTable.getEncodingTables().add(subtable);
        }
        CmapFormat0 format0Table;
        CmapFormat2 format2Table;
        CmapFormat4 format4=null;
        Format6Table format6;
        for (CmapSubtable table:(List<CmapSubtable>)this.cmapTable.getEncodingTables())
        {
            // Subtable offsets are relative to the cmap start. Each subtable is parsed inside its
            // own try, so an exception ends only that subtable, which keeps the mappings stored so
            // far, and parsing moves on to the next.
            try
            {
               reader.seek(offset + table.getOffset());

                table.setFormat((int)reader.readUnsignedShort());
            if (table .getFormat()==0)
            {
                format0Table=new CmapFormat0();
                format0Table.setFormat(table.getFormat());
                format0Table.setLength((int)reader.readUnsignedShort());
                format0Table.setVersion((int)reader.readUnsignedShort());
                for (int j=0;j<256;j++)
                {
                    format0Table.getGlyphIdArray()[j]=(byte)reader.readUnsignedByte();
                }
                table.setFormat0(format0Table);
                for (int n=0;n<format0Table.getGlyphIdArray().length;n++)
                {
                    // Glyph ids are stored as signed bytes; adding 256 and taking the remainder
                    // restores 0 to 255, so a stored 0xC8 read back as -56 gives 200.
                    int b=((int)(format0Table.getGlyphIdArray()[n]+256))%256;
                    table.getCharacterCodeToGlyphId().put(n,b);
                }
            }
            else if (table.getFormat()==2)
            {
                format2Table =  new CmapFormat2();
                format2Table.setFormat(table.getFormat());
                format2Table.setLength((int)reader.readUnsignedShort());
                format2Table.setVersion((int)reader.readUnsignedShort());
                int maxSub=0;
                for (int j=0;j<256;j++)
                {
                    format2Table.getSubHeaderKeys()[j]=(int)reader.readUnsignedByte();
                    if(format2Table.getSubHeaderKeys()[j]>maxSub)
                    {

                        maxSub=(int)format2Table.getSubHeaderKeys()[j];
                    }
                }
                // subHeaderKeys hold a subheader index times eight, so the largest key shifted
                // right by three, plus one, is the number of subheaders; a largest key of 16 gives
                // 3.
                int subHeaderCount=(maxSub>>3)+1;
                CmapSubHeader subHeaders2;
                for (int j=0;j<subHeaderCount;j++)
                {
                    subHeaders2 = new CmapSubHeader();
                    subHeaders2.setFirstCode((int)reader.readUnsignedShort());
                    subHeaders2.setEntryCount((int)reader.readUnsignedShort());
                    subHeaders2.setIdDelta(reader.readShort());
                    subHeaders2.setIdRangeOffset((int)reader.readUnsignedShort());
                    format2Table.getSubHeaders().add(subHeaders2);
                }
                format2Table.setGlyphIndexArray(new int[(int)(length-518L-subHeaderCount*8)/2]);
                for(int j=0;j<format2Table.getGlyphIndexArray().length;j++)
                {
                    format2Table.getGlyphIndexArray()[j]=(int)reader.readUnsignedShort();
                }
                table.setFormat2(format2Table);
                int charCode,firstCode;
                long offsetFp;
                offsetFp=reader.getFilePointer();
                for (int j=0;j<=maxSub;j++)
                {
                   subHeaders2=(CmapSubHeader) format2Table.getSubHeaders().get(j);
                   firstCode=subHeaders2.getFirstCode();
                   for(int j2=0;j2<subHeaders2.getEntryCount();j2++)
                   {
                        charCode=((j*8)<<8)+(firstCode+j2);
                        reader.seek(offsetFp+subHeaders2.getIdRangeOffset()+(j2*2));
                        int glyphId=reader.readUnsignedShort()+(subHeaders2.getIdDelta()%65536);
                        table.getCharacterCodeToGlyphId().put(charCode,glyphId);

                   }
                }
            }
            else if (table.getFormat()==4)
            {
                format4=new CmapFormat4();
                    format4.setFormat(table.format);
                    format4.setLength((int)reader.readUnsignedShort());
                    format4.setVersion((int)reader.readUnsignedShort());
                    // The field holds twice the segment count, so it is halved.
                    format4.setSegCount((int)(reader.readUnsignedShort()/2));
                    format4.setSearchRange((int)reader.readUnsignedShort());
                    format4.setEntrySelector((int)reader.readUnsignedShort());
                    format4.setRangeShift((int)reader.readUnsignedShort());
                    format4.setEndCount(new int[format4.getSegCount()]);
                    for(int j=0;j<format4.getSegCount();j++)
                    {
                        format4.getEndCount()[j]=(int)reader.readUnsignedShort();
                    }
                    format4.setReservePad((int)reader.readUnsignedShort());
                    format4.setStartCount(new int[format4.getSegCount()]);
                    for(int j=0;j<format4.getSegCount();j++)
                    {
                        format4.getStartCount()[j]=(int)reader.readUnsignedShort();
                    }
                    format4.setIdDelta(new int[format4.getSegCount()]);
                    for(int j=0;j<format4.getSegCount();j++)
                    {
                         format4.getIdDelta()[j]=(int)reader.readUnsignedShort();
                    }
                    format4.setIdRangeOffset(new int[format4.getSegCount()]);
                    for(int j=0;j<format4.getSegCount();j++)
                    {
                        format4.getIdRangeOffset()[j]=(int)reader.readUnsignedShort();
                    }
                    // offsetFp marks the start of glyphIdArray, directly after the idRangeOffset
                    // array; the range lookups below are computed from it.
                    long offsetFp=reader.getFilePointer();
                    // The header, reserved pad and four segment arrays take 8 + 4*segCount 16-bit
                    // words, and the rest of the subtable is glyphIdArray. For example, length 64
                    // with 4 segments leaves 32 - 24 = 8 entries.
                    int segLength1=8+4*format4.getSegCount();
                    format4.setGlyphIdArray(new int[(int)((format4.length/2)-segLength1)]);

                    for (int j=0;j<format4.getGlyphIdArray().length;j++)
                    {

                        format4.getGlyphIdArray()[j]=(int)reader.readUnsignedShort();
                  }
                table.format4 = format4;

                int charCode,glyphId,glyphIndexValue;
                long glyphIdPosition;

                for(int j=0;j<format4.getSegCount();j++)
                    {
                            int startCode=format4.getStartCount()[j];
                            int endCode=format4.getEndCount()[j];
                            int idDelta=format4.getIdDelta()[j];
                            int idRangeOffset=format4.getIdRangeOffset()[j];

                            // A segment that starts or ends at 0xFFFF is skipped, so code 0xFFFF
                            // is never mapped.
                            if ((startCode==0xFFFF)||(endCode==0xFFFF))
                            {

                                continue;
                            }
                            for (int code=startCode;code<=endCode;code++)
                            {
                                charCode=code;
                                if(idRangeOffset==0)
                                {
                                    // Direct mapping. idDelta was read unsigned, so adding it
                                    // modulo 65536 acts as signed addition: code 65 with idDelta
                                    // 65507 gives (65 + 65507) % 65536 = 36.
                                    table.getCharacterCodeToGlyphId().put(charCode,(code+idDelta)%65536);
                                }
                                else
                                {
                                    // idRangeOffset counts bytes from its own slot, which lies
                                    // (segCount - j) words before offsetFp. Adding half of it and
                                    // the code's distance from startCode gives the word index
                                    // relative to offsetFp. With segCount 4, j = 1, idRangeOffset
                                    // 8 and code = startCode + 2, the position is offsetFp + (4 +
                                    // 2 - 3) * 2 = offsetFp + 6.
                                    glyphIdPosition = offsetFp + ((idRangeOffset/2) + (code - startCode) + (j-format4.getSegCount()))*2;
                                    reader.seek(glyphIdPosition);
                                    glyphIndexValue =(int)reader.readUnsignedShort() ;
                                    // A zero in glyphIdArray means no glyph, so the code is left
                                    // unmapped; other values get idDelta added modulo 65536.
                                    if (glyphIndexValue != 0)
                                    {
                                        glyphId=(glyphIndexValue+idDelta)%65536;
                                        table.getCharacterCodeToGlyphId().put(charCode,glyphId);
                                    }
                                }
                            }
                    }
            }
            else if(table.getFormat()==6)
            {
                format6=new Format6Table();
                format6.setFormat((int)table.getFormat());
                format6.setLength((int)reader.readUnsignedShort());
                format6.setVersion((int)reader.readUnsignedShort());
                format6.setFirstCode((int)reader.readUnsignedShort());
                format6.setEntryCount((int)reader.readUnsignedShort());
                format6.setGlyphIdArray(new int[format6.getEntryCount()]);
                for(int j=0;j<format6.getEntryCount();j++)
                {
                    format6.getGlyphIdArray()[j]=(int)reader.readUnsignedShort();
                }
                table.setFormat6(format6);
                // Format 6 covers one dense range: with firstCode 32 and three entries, codes 32,
                // 33 and 34 map to the three array values, zeros included.
                for(int j=0;j<format6.getEntryCount();j++)
                {
                    table.getCharacterCodeToGlyphId().put(format6.getFirstCode()+j,format6.getGlyphIdArray()[j]);
                }
            }
            }
            catch (Exception e) {}
        }
     }
     public  int getMaxCompositePoints()
     {
         if (maxpTable!=null)
         {
             return maxpTable.getMaxCompositePoints();
         }
         else
         {
             return 0;
         }
     }
     public  int getMaxStackElements()
     {
         if (maxpTable!=null)
         {
             return maxpTable.getMaxStackElements();
         }
         else
         {
             return 0;
         }
     }
     public  void setMaxStackElements(int maxStackElements) throws XFEException
     {
         throw new XFEException(ErrorMessages.getString(AbstractCollection.A("")));
     }
     public  void setSubscriptXOffset(short subscriptXOffset) throws XFEException
     {
         throw new XFEException(ErrorMessages.getString(IllegalFormatException_.A("")));
     }
     public  int getMaxZones()
     {
         if (maxpTable!=null)
         {
             return maxpTable.getMaxZones();
         }
         else
         {
             return 0;
         }
     }
     public  void setMaxComponentDepth(int maxComponentDepth) throws XFEException
     {
         throw new XFEException(ErrorMessages.getString(AbstractCollection.A("")));
     }
     /**
      * True only when getGlyphID gives a non-zero id, so a code mapped to glyph 0 counts as
      * unavailable. The same encoding rules apply, including None meaning the first supported
      * encoding.
      */
     public  boolean isGlyphAvailable(int charCode, EncodingType encoding) throws XFEException
     {
         boolean flag;
         flag = false;
         if (getGlyphID(charCode,encoding)!=0)
         {
             flag = true;
         }
         else
         {
             flag = false;
         }
         return flag;
     }
     public  void setTypoAscender(int typoAscender) throws XFEException
     {
         throw new XFEException(ErrorMessages.getString(IllegalFormatException_.A("")));
     }
     public  void setVerticalAscent(short verticalAscent) throws XFEException
     {
         throw new XFEException(ErrorMessages.getString(AbstractCollection.A("")));
     }
     public  void setMaxFunctionDefs(int maxFunctionDefs) throws XFEException
     {
         throw new XFEException(ErrorMessages.getString(IllegalFormatException_.A("")));
     }
     public  short getMinRightSideBearing()
     {
         if (hheaTable!=null)
         {
             return hheaTable.getMinRightSideBearing();
         }
         else
         {
             return 0;
         }
     }
     public  short getVerticalCaretSlopeRun()
     {
         if (vheaTable!=null)
         {
             return vheaTable.getCaretSlopeRun();
         }
         else
         {
             return 0;
         }
     }
     public  void setMaxZones(int maxZones) throws XFEException
     {
         throw new XFEException(ErrorMessages.getString(AbstractCollection.A("")));
     }
     public  long getMinMemType1()
     {
         if (postTable!=null)
         {
             return postTable.getMinMemType1();
         }
         else
         {
             return 0;
         }
     }
     /**
      * Stores glyfOffset first, since readGlyph adds it to each loca offset. Then, for every glyph
      * that maxp counts, it reads the header and name into glyphsByIndex and glyphIdNameMap. maxp
      * and loca must already have been read. An id already present keeps its first value.
      */
     protected  void readGlyfTable(long length, long offset) throws IOException
     {
          this.glyfOffset = offset;
        for (int i=0;i<this.maxpTable.getNumOfGlyphs();i++)
        {
            GlyphData glyphData = new  GlyphData();
            glyphData = this.readGlyph(i);
            if (!this.glyphsByIndex.containsKey(i))
            {
                this.glyphsByIndex.put(i,glyphData);
            }
            if (!this.glyphIdNameMap.containsKey(i))
            {
                this.glyphIdNameMap.put(i,glyphData.getName());
            }
        }
     }
     protected  void readVdmxTable(long length, long offset)
     {

     }
     public  short getType()
     {
         if (os2Table!=null)
         {
             return os2Table.getType();
         }
         else
         {
             return 0;
         }
     }
     /**
      * Same search as getVendorURL, for name id 19.
      */
     public  String getSampleText()
     {
         String sampleDescriptionText;
         sampleDescriptionText = null;

         if (nameTable!=null)
        {
            List nameRecords;
            nameRecords = nameTable.getNameRecords();
            for (int i=0;i<nameRecords.size();i++)
            {
                NameRecord nameRecord;
                nameRecord = (NameRecord)nameRecords.get(i);
                if (nameRecord!=null)
                {
                    if (nameRecord.getPlatformID()==0||nameRecord.getPlatformID()==3)
                    {
                        if (nameRecord.nameID==19)
                        {
                            sampleDescriptionText = nameRecord.getData();
                            break;
                        }
                    }
                }
            }
        }
        return sampleDescriptionText;
     }
     public  void setDescription(String description) throws XFEException
     {
          throw new XFEException(ErrorMessages.getString(IllegalFormatException_.A("")));
     }
     public  void setBBox(int[] bBox) throws XFEException
     {
         throw new XFEException(ErrorMessages.getString(AbstractCollection.A("")));
     }
     /**
      * Returns {xMin, yMin, xMax, yMax} from head in font units, or four zeros without head; a new
      * array is built on each call.
      */
     public  int[] getBBox()
     {
         if (headTable!=null)
         {
             return new int[]{headTable.getxMin(),headTable.getyMin(),headTable.getxMax(),headTable.getyMax()};
         }
         else
         {
             return new int[]{0,0,0,0};
         }
     }
     public  int getMaxSizeOfInstructions()
     {
         if (maxpTable!=null)
         {
             return maxpTable.getMaxSizeOfInstructions();
         }
         else
         {
             return 0;
         }
     }
     /**
      * Returns the live character-to-glyph map of the first cmap subtable with the given encoding,
      * or null when none has it. cmap must have been read, and close clears the returned map.
      */
     public  TreeMap<Integer,Integer> getGlyphIdDict(EncodingType encoding)
     {
         List tables;
         tables = cmapTable.getEncodingTables();
         for (Iterator i = tables.iterator();i.hasNext();)
         {
             CmapSubtable subTable;
             subTable = (CmapSubtable)i.next();
             if (subTable!=null)
             {
                 if (subTable.getEncoding()==encoding)
                 {
                     return subTable.getCharacterCodeToGlyphId();

                 }
             }
         }
         return null;
     }
     public  short getSubscriptYOffset()
     {
         if (os2Table!=null)
         {
             return os2Table.getSubscriptYOffset();
         }
         else
         {
             return 0;
         }
     }
     /**
      * Same search as getVendorURL, for name id 16.
      */
     public  String getPreferredFamily()
     {
        String preferredFamilyNameStr;
         preferredFamilyNameStr = null;
         if (nameTable!=null)
        {
            List nameRecords;
            nameRecords = nameTable.getNameRecords();
            for (int i=0;i<nameRecords.size();i++)
            {
                NameRecord nameRecord;
                nameRecord = (NameRecord)nameRecords.get(i);
                if (nameRecord!=null)
                {
                    if (nameRecord.getPlatformID()==0||nameRecord.getPlatformID()==3)
                    {
                        if (nameRecord.nameID==16)
                        {
                            preferredFamilyNameStr = nameRecord.getData();
                            break;
                        }
                    }
                }
            }
        }

        return preferredFamilyNameStr;
     }
}
