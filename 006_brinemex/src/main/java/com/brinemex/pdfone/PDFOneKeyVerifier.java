/*
 * Checks a key against a user name: colons are removed from the name, the key is decoded by
 * PDFOneKeyDecoder, trailing 'S' characters are dropped from the result, and the remainder must
 * equal the name exactly. A null name throws NullPointerException, which PDFOne.activate catches.
 */
package com.brinemex.pdfone;

class PDFOneKeyVerifier
{

    private static boolean matchesKey(String userName, String key)
    {
        String userNameNoColons = "";
        for(int i = 0; i < userName.length(); i++)
        {
            char charAtIndex;
            if((charAtIndex = userName.charAt(i)) != ':')
                userNameNoColons = (new StringBuffer(userNameNoColons)).append(charAtIndex).toString();
        }

        String decodedKey = PDFOneKeyDecoder.decode(key);
        int trailerStart = decodedKey.length() - 1;
        // trailing 'S' characters are padding
        while(trailerStart >= 0 && decodedKey.charAt(trailerStart) == 'S') 
            trailerStart--;
        // For example, a decoded "JOHNSS" trims to "JOHN" and matches the name "JO:HN".
        return decodedKey.substring(0, trailerStart + 1).equals(userNameNoColons);
    }

    private PDFOneKeyVerifier()
    {
    }

    static boolean verifyKey(String userId, String key)
    {
        return matchesKey(userId, key);
    }
}
