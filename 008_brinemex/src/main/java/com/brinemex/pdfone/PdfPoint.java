package com.brinemex.pdfone;

import com.brinemex.pdfone.graphics.PdfBrush;

import java.awt.Point;
import java.awt.geom.Point2D;

public class PdfPoint {
    protected double x;
    protected double y;

    public PdfPoint(PdfPoint that){
        this.x = that.x;
        this.y = that.y;
    }

    public PdfPoint(Point2D point){
        this.x = point.getX();
        this.y = point.getY();
    }

    public PdfPoint(Point point) {
        this.x  = point.x;
        this.y = point.y;
    }
    
    // Decodes a string by XOR-ing its characters, from the end, alternately with two keys.
    public static String decrypt(String message) {

        int unusedKey = 4 << 4 ^ 5 << 1;

        int length = message.length();

        char[] chars = new char[length];

        int previousKey = 5 << 4 ^ (3 << 2 ^ 1);

        int index = length - 1;

        int lastKey = (3 ^ 5) << 3 ^ 4;

        while (index >= 0) {

            chars[index] = (char) (message.charAt(index) ^ lastKey);

            index--;

            if (index < 0) {

                break;

            }

            chars[index] = (char) (message.charAt(index) ^ previousKey);

            index--;

        }

        return new String(chars);

    }

    public synchronized void setY(double y){
        this.y = y;
    }

    public String toString() {

        String s = PdfPageElement.decodeString("");
        return (new StringBuffer()).append(s).append(x).append(PdfBrush.decrypt("")).append(y).toString();

    }

    /**
     * Gets the x-ordinate of this point.
     *
     * @return a double indicating the x-ordinate of this point.
     */
    public synchronized double getX() {
        return x;
    }

    /**
     * Sets the x-ordinate of this point.
     *
     * @param x a double indicating the x-ordinate of this point.
     */
    public synchronized void setX(double x) {
        this.x = x;
    }

    public Object clone() throws CloneNotSupportedException{
        return new PdfPoint(x, y);
    }

    public PdfPoint(double x, double y){
        this.x = x;
        this.y = y;
    }

    /**
     * Gets the y-ordinate of this point.
     *
     * @return a double indicating the y-ordinate of this point.
     */
    public synchronized double getY() {
        return y;
    }
}
