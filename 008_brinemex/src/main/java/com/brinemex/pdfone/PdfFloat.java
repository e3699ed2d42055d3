package com.brinemex.pdfone;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * PdfFloat class represents a <i>floating point</i> PDF object.
 *
 *
 */
public class PdfFloat extends PdfObject implements PdfNumber
{

	private float value;

	/**
	 * Constructs a <i>floating point</i> PDF object with an initial <code>float</code> value.
	 * @param value the initial value.
	 */
	public PdfFloat (float value) {
		this.value = value;
		this.objectType = 4;
	}

	/**
	 * Constructs a <i>floating point</i> PDF object with an initial <code>double</code> value.
	 * @param value the initial value.
	 */
	public PdfFloat (double value) {
		this.value = (float)value;
		this.objectType = 4;
  }

	/**
	 * Fetches the value of this object as an integer.
	 * @return the value of this object.
	 */
	public int getInt()
	{
		return (int)value;
	}

	/**
	 * Fetches the value of this object as a double.
	 * @return the value of this object.
	 */
	public double getVal()
	{
	    return value;
	}

	/**
	 * Fetches the value of this object as a long.
	 * @return the value of this object.
	 */
	public long getLong()
	{
		return (long)value;
	}

	/**
	 * Fetches the value of this object as a float.
	 * @return the value of this object.
	 */
	public float getFloat()
	{
	    return value;
	}

	/**
	 * Write the object into the supplied PdfWriter object.
	 *
	 * @param writer a PdfWriter object.
	 *
	 * @return number of bytes written.
	 */
	protected int write(PdfWriter writer)
	throws IOException
	{
		DataOutputStream out = writer.getDataOutputStream();
		String data = PdfWriter.formatNumber(this.value);
		data = (new StringBuffer(" ")).append(data).toString();
		out.writeBytes(data);
		return data.length();
	}

	/**
	 * Clones this <code>PdfFloat</code> object.
	 */
	public Object clone()
  {
		return (PdfFloat)super.clone();
  }

	/**
	 * Compares the two <code>PdfFloat</code> objects.
	 *
	 * @param obj Object to be compared.
	 */
	public boolean equals(Object obj)
	{
		if (obj == null || !(obj instanceof PdfFloat)) return false;

		if (this.value == ((PdfFloat)obj).value) return true;
		else return false;
	}
}
