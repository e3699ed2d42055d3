/*
 * Pairs a Successor string with a ligature string. Both fields are public, so they can be set
 * directly or through the setters.
 */
package com.brinemex.xtremefontengine;

class LigaturePair 
{
   public String Successor;    
   public String ligature;    
      
   public void setSuccessor(String Successor){
       this.Successor=Successor;
   }
   
   public String getSuccessor(){
       return Successor;
   }
  
   public void setLigature(String ligature){
       this.ligature=ligature;
   }
   
   public String getLigature(){
       return ligature;
   } 
}
