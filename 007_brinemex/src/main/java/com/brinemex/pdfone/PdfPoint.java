package com.brinemex.pdfone;

import java.awt.Point;
import java.awt.geom.Point2D;

public class PdfPoint{
	protected double x;
	protected double y;
	
  /**
   * Gets the x coordinate of this point object's location.
   */
   public synchronized double getX()
   {
      return x;
   }
   
  /**
   * Gets the y coordinate of this point object's location.
   */
   public synchronized double getY()
   {
      return y;
   }
  
  /**
   * Sets the <b>x</b> value.
   */
  public synchronized void setX(double x)
  {
     this.x = x;
  }
   
  /**
   * Sets the <b>y</b> value.
   */
  public synchronized void setY(double y)
  {
     this.y = y;
  }
   /**
    * Constructs and initializes a <b>PdfPoint</b> from the specified x-coordinate and y-coordinate values.
    * @param x The x value of this point.
    * @param y The y value of this point.
    */
   public PdfPoint(double x, double y){
	   this.x = x;
	   this.y = y;
   }
   
   /**
    * Constructs and initializes a <b>PdfPoint</b> from the specified <b>Point</b> object
    * @param point A <b>Point</b> object.
    */
   public PdfPoint(Point point){
	   this.x = point.x;
	   this.y = point.y;
   }

   /**
    * Constructs and initializes a <b>PdfPoint</b> from the specified <b>Point2D</b> object
    * @param point2d A <b>Point2D</b> object.
    */
   public PdfPoint(Point2D point2d){
	   this.x = point2d.getX();
	   this.y = point2d.getY();
   }
   
   /**
    * Constructs and initializes a <b>PdfPoint</b> from the given <b>PdfPoint</b> object.
    * @param point A <b>PdfPoint</b> object.
    */
   public PdfPoint(PdfPoint point){
	   this.x = point.x;
	   this.y = point.y;
   }
   
   /**
    * Creates a new object of <b>PdfPoint</b> with the exact same properties as this object.
    */
   public Object clone() throws CloneNotSupportedException{
	   return new PdfPoint(x,y);
   }

   public String toString(){
	   return new StringBuffer().
		   	append(PdfTextState.decodeString("")).append(x).
		   	append(PdfRenderingOptions.decodeString("")).append(y).toString();
   }
   
   //typical hard-coded XOR based decode
	public static String decodeString(String encodedString){
		char[] output = new char[encodedString.length()];
		
		int withKey1 = ((0x03^0x05)<<3)^(0x01);
		int withKey2 = ((0x02^0x05)<<3)^(0x02);
		int withKey3 = (0x04<<4)^(0x02<<1);
		
		int selKey = withKey2;
		
		for(int index1 = encodedString.length()-1; index1 >= 0; ) {
			output[index1] = (char) (encodedString.charAt(index1--)^selKey);
			if (index1 < 0) break;
			output[index1] = (char) (encodedString.charAt(index1--)^withKey3);
		}
		
		return new String(output);
	}
}
