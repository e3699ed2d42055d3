package com.brinemex.pdfone;

/**
 * Checks the decrypted key against the given key.
 */
class KeyChecker
{
   /** Prevent instantiation as this class is utility in nature.*/
   private KeyChecker()
   {
   }
   
   /**
    * Match the decrypted key with the User Details for checking validity.
    * @param productKey The productKey string to be matched with the user details.
    * @param userDetailsIn The user details string.
    */
   private static boolean matchesKey(String productKey, String userDetailsIn)
   {
      String newStr = "";
      for(int i = 0; i < productKey.length(); i++) {
         char d;
         if ((d = productKey.charAt(i)) != ':')
            newStr += d;
      }
      userDetailsIn = KeyDecoder.decodeProductKey(userDetailsIn);
      String decodeStr;
      String checkSignatureStr;
      int pos;
      for (pos = userDetailsIn.length() - 1; pos >= 0; pos--)
         if (userDetailsIn.charAt(pos) != 'S')
            break;
      if (pos >= 0)
        checkSignatureStr = userDetailsIn;
      else
        checkSignatureStr = userDetailsIn;
      decodeStr = checkSignatureStr.substring(0, pos + 1);
      return decodeStr.equals(newStr);
   }
   
   /**
    * Check the key.
    * @param productKey The key to be matched.
    * @param userDetailsIn The encoded user details.
    */
   static boolean checkKey(String productKey, String userDetailsIn)
   {
      return matchesKey(productKey, userDetailsIn);
   }
}
