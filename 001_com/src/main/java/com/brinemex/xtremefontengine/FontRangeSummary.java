/*
 * Holds four plain int values, all zero until assigned directly, and toString renders them in
 * order with decoded text placed before and between them.
 */
package com.brinemex.xtremefontengine;


class FontRangeSummary
{
    int firstValue;
    int secondValue;
    int thirdValue;
    int fourthValue;

    public String toString()
    {
        return new StringBuffer().insert(0, FontPropertyInfo.decodeString("")).append(firstValue).append(_String.D("")).append(secondValue).append(FontPropertyInfo.decodeString("")).append(thirdValue).append(_String.D("")).append(fourthValue).append("").toString();
    }

    public FontRangeSummary()
    {
    }
}
