package com.brinemex.pdfone;

public final class PDFOne {
	
   /** 
    * Prevent instantiation.
    */
   private PDFOne() {
   }
   
   private static boolean demo = true;
   private static boolean activated;

   /* Authorization key that keeps the library in demo mode. */
   private static String expectedKey = "";
   
   /** 
    * Activate the library.
    * @param authorizationKey Authorization key.
    * @param productKey Product key.
    */
   public static void activate(String authorizationKey, String productKey) {
      if (authorizationKey == null || productKey == null) {
         activated = false;
      }
      if (authorizationKey == "" || productKey == "") {
         activated = false;
      }
      
      try {
         activated = KeyChecker.checkKey(authorizationKey, productKey);
      }
      catch(Exception e) {
         activated = false; // In case of any error, treat it as false input.
      }
      if (activated) {
        demo = authorizationKey.equals(expectedKey);
      } else {
         // Stay in the demo mode.
         demo = true;
      }
   }
   
   /**
    * This function controls how the demo flag is accessed.
    * 1. In totally un-activated mode, demo is true.
    * 2. When someone tries a false initialization, demo is still true.
    * 3. When the correct initialization is done with the demo keys, demo is still true.
    * 4. When the correct initialization is done with a non-demo key,  demo is false.
    */
   static boolean isDemo() {
     return demo;
   }
   
   /** 
    * Check if the library is activated or not.
    */
   static boolean isActivated() {
      return activated;
   }
}
