/*
 * Decodes a key in fixed steps: drop colons, cut off the trailing digit count that gives the row
 * count, and remap digits and capitals through the static tables. The remapped characters are then
 * dealt round-robin into rows at the column positions from columnOrder, and the rows are joined.
 * rows and rowCount are per-instance state set during one decode, so decodeText makes a fresh
 * instance for each call, and stripCountSuffix must run before scatterIntoRows.
 */
package com.brinemex.pdfone;

/*
 * Decodes a key by undoing a character substitution and then reading the
 * characters back out of a column transposition.
 */
class PDFOneKeyDecoder
{
    private StringBuffer rows[];
    private int rowCount;
    private static char upperTable[] = {};
    private static int columnOrder[] = {};
    /**
     * Fixed at class initialisation from columnOrder, so every row is exactly this many characters
     * wide.
     */
    private static int columnCount = columnOrder.length;
    private static char digitTable[] = {};

    /**
     * Linear search; returns the first matching index, or -1 when the character is absent.
     */
    private static int indexOfChar(char c, char table[])
    {
        int i;
        for(i = 0; i < table.length; i++)
            if(c == table[i])
                return i;

        return -1;
    }

    private String joinRows()
    {
        String joinedString;
        joinedString = "";
        int i;
        for(i = 0; i < rows.length; i++)
        {
            joinedString = (new StringBuffer(joinedString)).append(rows[i]).append("").toString();
        }

        return joinedString;
    }

    private void scatterIntoRows(String rowString)
    {
        rows = new StringBuffer[rowCount];
        String rowPiece;
        rowPiece = "";
        // The loop body only increments i, and the update clause appends one space, so rowPiece
        // ends as columnCount spaces.
        for(int i = 0; i < columnCount; rowPiece = (new StringBuffer(rowPiece)).append(' ').toString())
            i++;

        for(int i = 0; i < rowCount; i++)
            rows[i] = new StringBuffer(rowPiece);

        int j = 0;
        int rowToInsert = -1;
        int rowToModify = -1;
        // Characters go to rows 0 to rowCount-1 in turn, and each full pass moves to the next
        // column index. With two rows, "abcd" puts a and c in row 0 and b and d in row 1, at
        // columnOrder[0] and then columnOrder[1]. When rowCount is 0, a non-empty string makes the
        // modulo throw ArithmeticException.
        while(j < rowString.length()) 
        {
            rowToModify = (rowToModify + 1) % rowCount;
            if(rowToModify == 0)
                rowToInsert++;
            rows[rowToModify].setCharAt(columnOrder[rowToInsert], rowString.charAt(j++));
        }
    }

    /**
     * Returns the index of the first non-zero digit that follows a run of zeros starting at index
     * 1 or later, and 0 otherwise. "1002" gives 3, while "10" and "05" give 0.
     */
    private static int findSuffixStart(String rowNumberSuffix)
    {
        if(rowNumberSuffix.indexOf('0') == -1)
            return 0;
        boolean foundZeroes = false;
        for(int i = 1; i < rowNumberSuffix.length(); i++)
            if(rowNumberSuffix.charAt(i) == '0')
                foundZeroes = true;
            else
            if(foundZeroes)
                return i;

        return 0;
    }

    private String stripCountSuffix(String rowStringAndCount)
    {
        int len = rowStringAndCount.length();
        int endOfString = len - 1;
        char charFromEndOfString;
        // Walks back over the trailing digits. An empty or all-digit string runs past the start
        // and throws StringIndexOutOfBoundsException.
        while((charFromEndOfString = rowStringAndCount.charAt(endOfString)) >= '0' && charFromEndOfString <= '9') 
            endOfString--;
        String rowCountString = rowStringAndCount.substring(endOfString + 1, len);
        int start;
        // For "ABC1002", endOfString is 2 and suffixStart is 3. The start is 5, so the method
        // returns "ABC10", and only "2" is used as the count.
        if(rowCountString.length() > 1)
        {
            int suffixStart;
            if((suffixStart = findSuffixStart(rowCountString)) == 0)
            {
                start = endOfString + 1;
            } else
            {
                start = endOfString + suffixStart;
            }
            rowCountString = rowCountString.substring(suffixStart);
        } else
        {
            start = endOfString + 1;
        }
        int oddTest;
        // An even count n gives n/2 rows, so "8" gives 4. An odd count gives 0 rows. A count too
        // large for int makes parseInt throw NumberFormatException.
        if((oddTest = Integer.parseInt(rowCountString)) % 2 == 1)
        {
            rowCount = 0;
        } else
        {
            rowCount = oddTest / 2;
        }
        return rowStringAndCount.substring(0, start);
    }

    private static String removeColons(String colonedString)
    {
        String colonlessString = "";
        char charAtIndex;
        for(int i = 0; i < colonedString.length(); i++)
            switch(charAtIndex = colonedString.charAt(i))
            {
            default:
                colonlessString = (new StringBuffer(colonlessString)).append(charAtIndex).toString();
                break;

            case 58: // ':'
                break;
            }

        return colonlessString;
    }

    /**
     * A digit found at index k of digitTable becomes '0'+k, and a capital found at index k of
     * upperTable becomes 'A'+k. A character missing from its table gets index -1 and becomes '/'
     * or '@'. All other characters pass through unchanged.
     */
    private static String translateAlphanumerics(String encodedString)
    {
        char c;
        String deAlphaNumericString = "";
        for(int i = 0; i < encodedString.length(); i++)
        {
            if((c = encodedString.charAt(i)) >= '0' && c <= '9')
                deAlphaNumericString = (new StringBuffer(deAlphaNumericString)).append((char)(48 + indexOfChar(c, digitTable))).toString();
            else
            if(c >= 'A' && c <= 'Z')
                deAlphaNumericString = (new StringBuffer(deAlphaNumericString)).append((char)(65 + indexOfChar(c, upperTable))).toString();
            else
                deAlphaNumericString = (new StringBuffer(deAlphaNumericString)).append(c).toString();
        }

        return deAlphaNumericString;
    }

    /**
     * Colons go first so they are neither counted nor remapped. The count is stripped before
     * translation so its digits are not remapped. scatterIntoRows relies on the rowCount that the
     * strip step has just set.
     */
    private static String decodeText(String encodedString)
    {
        encodedString = removeColons(encodedString);
        PDFOneKeyDecoder data;
        data = new PDFOneKeyDecoder();
        encodedString = data.stripCountSuffix(encodedString);
        encodedString = translateAlphanumerics(encodedString);
        data.scatterIntoRows(encodedString);
        return data.joinRows();
    }

    private PDFOneKeyDecoder()
    {
    }

    static String decode(String encodedString)
    {
        return decodeText(encodedString);
    }

}
