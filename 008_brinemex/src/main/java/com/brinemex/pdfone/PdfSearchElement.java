package com.brinemex.pdfone;

import java.awt.Color;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;

/**
 * Gives details of a matching string for a search item.
 */
public class PdfSearchElement
{

    String matchString;
    String lineContainingMatchString;
    PdfSearchItem searchItem;
    int indexOfMatchStringInLine;
    ArrayList boundingRects;
    Rectangle2D boundingRect;
    double score;
    ArrayList lineList;
    ArrayList colors;
    int lineIndex;


    public ArrayList getCharBoundingRects()
    {
        if ((boundingRects != null) && (boundingRects.size() > 0))
            return ((PdfBoundingRect)boundingRects.get(0)).getCharBoundingRects();
        else
            return null;
    }


    PdfSearchElement(PdfSearchItem searchItem, String matchString,
            String lineContainingMatchString, int indexOfMatchStringInLine)
    {
        this.searchItem = searchItem;
        this.matchString = matchString;
        this.lineContainingMatchString = lineContainingMatchString;
        this.indexOfMatchStringInLine = indexOfMatchStringInLine;
    }


    /**
     *
     * Returns the line containing the match string.
     *
     * @return The line containing the match string.
     */
    public String getLineContainingMatchString()
    {
        return lineContainingMatchString;
    }


    /**
     *
     * Returns the match string.
     *
     * @return The match string.
     */
    public String getMatchString()
    {
        return matchString;
    }

    /**
     *
     * Returns the string representation of this element.
     *
     * @return the string representation.
     */
    public String toString()
    {
        StringBuffer sb = new StringBuffer();
        sb.append(PdfPoint.decrypt("") + matchString);
        sb.append(PdfTextFontInfo.decrypt("") + lineContainingMatchString);
        sb.append(PdfPoint.decrypt("") + indexOfMatchStringInLine);
        sb.append(PdfTextFontInfo.decrypt(""));
        return sb.toString();
    }


    PdfSearchItem getSearchItem()
    {
        return searchItem;
    }


    /**
     *
     * Returns the page number in which the match string is found.
     *
     * @return the page number, or 0 if there are no bounding rects.
     */
    public int getPageNum()
    {
        if ((boundingRects != null) && (boundingRects.size() > 0))
            return ((PdfBoundingRect)boundingRects.get(0)).getPageNum();
        else
            return 0;
    }

    /**
     *
     * Returns a Rectangle2D that circumscribes the search result.
     *
     * @return the bounding box of the first bounding rect of the search result.
     * Returns null if there are no bounding rects.
     */
    public Rectangle2D getBoundingRect()
    {
        Rectangle2D rect;
        if ((boundingRects != null) && (boundingRects.size() > 0))
            rect = ((PdfBoundingRect)boundingRects.get(0)).getBoundingRect();
        else
            rect = null;
        return rect;
    }


    Color getColorAt(int dataIndex)
    {
        if (colors.isEmpty())
            return (null);
        Color backColor = null;
        if ((dataIndex > -1) && (dataIndex < colors.size()))
        {
            backColor = (Color)colors.get(dataIndex);
            if (backColor == null)
            {
                for (int index = dataIndex; index < colors.size(); index++)
                {
                    backColor = (Color)colors.get(index);
                    if (backColor != null)
                        return (backColor);
                }
            }
        }
        return (backColor);
    }


    /**
     *
     * Returns the ArrayList of PdfBoundingRect objects of the search result.
     *
     * @return the ArrayList of PdfBoundingRect objects.
     */
    public ArrayList getBoundingRects()
    {
        return boundingRects;
    }


    /**
     *
     * Returns the index of the matching string within its line.
     *
     * @return the index.
     */
    public int getIndexOfMatchStringInLine()
    {
        return indexOfMatchStringInLine;
    }


    // Decodes an obfuscated string by XOR-ing its characters from the end, alternating two keys.
    public static String unscramble(String enc) {
        int seed = 4 << 3 ^ (2 ^ 5);
        int length = enc.length();
        char[] chars = new char[length];
        int evenKey = (2 ^ 5) << 3 ^ 3;
        int index;
        int loopIndex = index = length - 1;
        int oddKey = 5;
        for (; loopIndex >= 0; loopIndex = index) {
            int current = index;
            char ch = enc.charAt(current);
            index--;
            chars[current] = (char) (ch ^ oddKey);
            if (index < 0) {
                break;
            }
            int previous = index;
            char decoded = (char) (enc.charAt(previous) ^ evenKey);
            index--;
            chars[previous] = decoded;
        }
        return new String(chars);
    }
}
