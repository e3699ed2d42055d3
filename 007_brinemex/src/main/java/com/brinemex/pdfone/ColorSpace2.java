/*
 * Models a PDF color space for image and color decoding. The two-argument constructor maps a
 * device color space name to a component count and a numeric type code, and helper methods resolve
 * function objects, classify ICC-based, DeviceN and Separation arrays, and find alternate color
 * space names. Object lookups go through the shared ColorSpaceContext in baseDevice, so it must be
 * set by that constructor before getFunction, getFunctions, processICCBasedColorSpace or
 * getAlternateColorSpaceName run. validateColor collects colorant names into rgbList or cmykList,
 * and translateValidColorsData later reads those lists to expand packed samples into full 3- or
 * 4-byte pixels.
 */
package com.brinemex.pdfone;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

class ColorSpace2
{

	/**
	 * Numeric code for the kind of color space: the shown code sets 1-3 for device names, 4-6
	 * through setBaseColorspaceName, 16 for Lab, 61 for DeviceN and 62 for Separation, and
	 * getAltImageBytes acts only on 23 or 25.
	 */
	int colorSpaceType;
	String colorSpaceName = null;
	/**
	 * Colorant names accepted by validateColor in the four-component group, in call order; null
	 * until the first one is added.
	 */
	protected ArrayList cmykList;
	/**
	 * Colorant names accepted in the one- or three-component groups; translateValidColorsData
	 * checks this list before cmykList.
	 */
	protected ArrayList rgbList;
	int interpolation;
	/**
	 * Number of color components per sample, set to 1, 3 or 4 by whichever classifying method ran
	 * last.
	 */
	int componentCount;
	/**
	 * Holds the group validateColor last accepted (12, 11 or 10) or, after
	 * processICCBasedColorSpace, which ICC case matched (20-22 by name, 7-9 by component count).
	 */
	int colorState;
	ColorSpace2 baseColorSpace;
	ColorSpace2 alternateColorSpace;
	PdfFunction function;
	/**
	 * Function type read from the function dictionary; -1 until getFunction reads one, and -1
	 * again whenever the type key is missing.
	 */
	int functionType;
	/**
	 * Set by validateColor: true only if the last name fit a group compatible with the names
	 * accepted before it.
	 */
	protected boolean validColors=false;
	/**
	 * Context used to resolve indirect objects and reach the document reader; stays null after the
	 * no-argument and int constructors.
	 */
	protected ColorSpaceContext baseDevice;
	/**
	 * Stream form of the alternate entry, kept by getAlternateColorSpaceName when the array's
	 * second element resolves to a stream.
	 */
	PdfStream alternateStream;

	/**
	 * Leaves baseDevice null, so methods that resolve objects need the two-argument constructor
	 * instead.
	 */
	ColorSpace2()
	{
		functionType=-1;
		indexedTranslated=false;
	}
	
	ColorSpace2(int colorSpaceType)
	{
		functionType=-1;
		indexedTranslated=false;
		this.colorSpaceType=colorSpaceType;
	}
	
	/**
	 * Resolves the object, reads its function type and builds the matching function: type 0 only
	 * from a stream, types 2 and 3 only from a plain dictionary; any other combination returns
	 * null. functionType is overwritten on every call, including the recursive calls getFunctions
	 * makes for a type 3 function's children, so after building a type 3 function it holds the
	 * type of its last child.
	 */
	protected PdfFunction getFunction(PdfObject functionObject)throws PdfException,IOException
	{
		functionObject=baseDevice.getObject(functionObject);
		PdfFunction pdfFunction=null;
		if(functionObject instanceof PdfStream)
		{
			PdfStream functionStream=(PdfStream)functionObject;
			this.functionType=this.getFunctionType(functionStream.streamDict);
			if(functionType==0)
			pdfFunction=new SampledFunction(baseDevice.document.reader,functionStream);
			
		}
		else if(functionObject instanceof PdfDict)
		{
			
			PdfDict fd=((PdfDict)functionObject);
			this.functionType=this.getFunctionType(fd);
				if(this.functionType==2)
					pdfFunction=new ExponentialFunction(this.baseDevice.document.reader,fd);
				else if(this.functionType==3)
					pdfFunction=new StitchingFunction(this.baseDevice.document.reader,fd,this.getFunctions(fd));
				
		}
		return pdfFunction;
		
	}
	/**
	 * Returns the integer stored under the function-type key, or -1 when the dictionary lacks that
	 * key; a non-integer value would fail the cast.
	 */
	protected int getFunctionType(PdfDict valueDict)
	{
		int fType=-1;
		if(valueDict.map.containsKey(new PdfName((PdfTextFormatter.decode(("")) ))))
		{
			fType=((PdfInteger)valueDict.map.get(new PdfName((PdfTextState.decode(("")) )))).getInt();
		}
		return fType;
	}
	
	/**
	 * Builds one function per element of the array stored under the functions key, passing each
	 * element through getFunction, so unsupported entries become null slots. Returns null when the
	 * key is absent or the value resolves to neither an array nor a reference.
	 */
	protected PdfFunction[] getFunctions(PdfDict valueDict) throws PdfException,IOException
	{
		PdfFunction[] pdfFunction=null;
	if(valueDict.map.containsKey(new PdfName((PdfTextFormatter.decode(("")) ))))
	{
			PdfObject obj=(PdfObject)valueDict.map.get(new PdfName((PdfTextState.decode(("")) )));
			obj=baseDevice.getObject(obj);
			PdfArray array=null;
			// A value that is still a reference after the first lookup is resolved once more and
			// must then be an array.
			if(obj instanceof PdfIndirectReference)
			{
				array=(PdfArray)baseDevice.getObject(obj);
			}
			else if(obj instanceof PdfArray)
			{
				array=(PdfArray)obj;
			}
			if(array!=null)
			{
				// The result has exactly the source array's length and keeps its order.
				pdfFunction =new PdfFunction[array.getList().size()];
				for(int i=0;i<array.getList().size();i++)
				{
					pdfFunction[i]=getFunction ((PdfObject)array.getList().get(i));
				}
				return pdfFunction;
			}
			else
			{
				return pdfFunction;
				
			}
					
	}
	else
	{
		return null;
	}
	
	}
	
	/**
	 * Only a PdfName is classified here; arrays and other objects leave componentCount and
	 * colorSpaceType at 0 for subclasses to fill in. Gray gives 1 component and type 1, RGB 3 and
	 * type 2, CMYK 4 and type 3, each matched by its full name or one alternative name.
	 */
	ColorSpace2(Object cs, ColorSpaceContext d) throws IOException, PdfException
	{
		this.functionType=-1;
		indexedTranslated=false;
		
		// Stored before classification so that subclass processing, which runs after this
		// constructor, can resolve objects through it.
		this.baseDevice=d;
		if (cs != null)
        {
            if (cs instanceof PdfName)
            {
            	String cs1 = ((PdfName) cs).getString();
                if (cs1.equals("DeviceGray") || cs1.equals(""))
                {
                	this.componentCount=1;
                    this.colorSpaceType=1;
                }
                else if (cs1.equals("DeviceRGB") || cs1.equals(PdfTextFormatter.decode((""))))
                {
                    componentCount = 3;
                    this.colorSpaceType = 2;
                }
                else if (cs1.equals("DeviceCMYK") || cs1.equals(PdfTextState.decode((""))))
                {
                	this.componentCount=4;
                	this.colorSpaceType=3;
                }
            }
        }
	}
	
	
	
	/**
	 * Sorts one colorant name into a one-, three- or four-component group and records it; names
	 * from different groups cannot be mixed. For example, after a three-component name is accepted
	 * (colorState 11), a following four-component name finds colorState 11, sets validColors false
	 * and returns without being added. An unmatched name only clears validColors.
	 */
	protected void validateColor(PdfName cs)
	{		
		if(cs.getString().equalsIgnoreCase((PdfTextFormatter.decode(("")) )))
		{
			// A name from this group is rejected once a name from either other group has been
			// accepted.
			if(this.colorState==11 || this.colorState==10)
			{
				validColors=false;
				return;
			}
	        this.componentCount=1;
	        this.colorState=12;
	        this.validColors=true;
	        if(this.rgbList==null)
	        {
	        	this.rgbList=new ArrayList();
	        }
	        this.rgbList.add(cs.getString());
		}
		else if(cs.getString().equalsIgnoreCase((PdfTextState.decode(("")) )) || cs.getString().equalsIgnoreCase((PdfTextFormatter.decode(("")) )) || cs.getString().equalsIgnoreCase((PdfTextState.decode(("")) )) )
		{
			if(this.colorState==12 || this.colorState==10)
			{
				validColors=false;
				return;
			}
			this.componentCount=3;
			this.colorState=11;
			this.validColors=true;
	        if(this.rgbList==null)
	        {
	        	this.rgbList=new ArrayList();
	        }
	        this.rgbList.add(cs.getString());
		}
		else if(cs.getString().equalsIgnoreCase((PdfTextFormatter.decode(("")) )) || cs.getString().equalsIgnoreCase((PdfTextState.decode(("")) )) || cs.getString().equalsIgnoreCase((PdfTextFormatter.decode(("")) )) || cs.getString().equalsIgnoreCase((PdfTextState.decode(("")) )) )
		{
			if(this.colorState==12 || this.colorState==11)
			{
				validColors=false;
				return;
			}
			this.componentCount=4;
			this.colorState=10;
			this.validColors=true;
	        if(this.cmykList==null)
	        {
	        	this.cmykList=new ArrayList();
	        }
	        this.cmykList.add(cs.getString());
		}
		else
		{
			validColors=false;
		}
		return;
		
	}
	
	/**
	 * Runs image data through the stored function only for sampled (0) or exponential (2)
	 * functions when colorSpaceType is 23 or 25; in every other case the input array is returned
	 * unchanged. The casts require the function field to hold the class that matches functionType.
	 */
	protected byte[] getAltImageBytes(byte[] imageData)
	{
		if(this.functionType==0)
		{
			if(this.colorSpaceType==23)
			{
				SampledFunction val=(SampledFunction)this.function;
				return val.getAltImageBytes(imageData);
				
			}
			else if(this.colorSpaceType==25)
			{
				SampledFunction val=(SampledFunction)this.function;
				return val.getAltImageBytes(imageData);
				
			}
		}
		else if(this.functionType==2)
		{
			if(this.colorSpaceType==23)
			{
				ExponentialFunction val=(ExponentialFunction)this.function;
				return val.getAltImageBytes(imageData);
				
			}
			else if(this.colorSpaceType==25)
			{
				ExponentialFunction val=(ExponentialFunction)this.function;
				return val.getAltImageBytes(imageData);
				
			}
		}
		return imageData;
	}
	
	/**
	 * Dispatches on the family name at index 0 of a color space array: ICCBased goes to
	 * processICCBasedColorSpace, DeviceN and Separation set type 61 or 62 and wrap the whole array
	 * in a SpecialColorSpace as the base, and two further branches set a gray or RGB device base
	 * only when setColorSpace is true. An array whose first element is not a name is ignored;
	 * csObj must be a PdfArray or the cast fails.
	 */
	protected void processCIEbasedColorspace(PdfObject csObj,boolean setColorSpace) throws IOException,PdfException
	{
		PdfArray csArray;
	    csArray = (PdfArray)csObj;
	    if (((PdfArray)csArray).getList().get(0) instanceof PdfName)
	    {
	    	if (((PdfName)((PdfArray)csArray).getList().get(0)).getString().equalsIgnoreCase("ICCBased"))
	        {
	            this.processICCBasedColorSpace((PdfArray)csArray,setColorSpace);
	        }
	        else if (((PdfName)((PdfArray)csArray).getList().get(0)).getString().equalsIgnoreCase("DeviceN"))
	        {
	            this.colorSpaceType = 61;
	            this.baseColorSpace = new SpecialColorSpace(csArray,this.baseDevice);
	        }
	        else if (((PdfName)((PdfArray)csArray).getList().get(0)).getString().equalsIgnoreCase("Separation"))
	        {
	            this.colorSpaceType = 62;
	            this.baseColorSpace = new SpecialColorSpace(csArray,this.baseDevice);
	        }
	        else if (((PdfName)((PdfArray)csArray).getList().get(0)).getString().equalsIgnoreCase(""))
	        {
	            if (setColorSpace)
	            {
	                this.setBaseColorspaceName("DeviceGray",setColorSpace);
	            }
	        }
	        else if (((PdfName)((PdfArray)csArray).getList().get(0)).getString().equalsIgnoreCase("") && setColorSpace)
	        {
	            this.setBaseColorspaceName("DeviceRGB",setColorSpace);
	        }
	    }       
	}
	
	/**
	 * RGB gives 3 components and type 5, CMYK 4 and type 6, gray 1 and type 4; a null name, a
	 * false setColorSpace or an unmatched name changes nothing, so earlier values remain.
	 */
	protected void setBaseColorspaceName(String name,boolean setColorSpace)
	{
		if(name!=null)
		{
	    if (setColorSpace)
        {
            if (name.equals("DeviceRGB") || name.equals(PdfTextFormatter.decode(("")) ))
            {
                this.componentCount = 3;
                this.colorSpaceType = 5;
            }
            else if (name.equals("DeviceCMYK") ||name.equals(PdfTextState.decode(("")) ))
            {
                this.componentCount = 4;
                this.colorSpaceType = 6;
            }
            else if (name.equals("DeviceGray") || name.equals("") )
            {
                this.componentCount = 1;
                this.colorSpaceType = 4;
            }
        }
		}
	}
	     
	/**
	 * Reads the ICC stream referenced by the array's second element. If its dictionary holds a
	 * device name under the first key checked, directly or by reference, that name sets
	 * componentCount and colorState 20-22; otherwise, when that key is absent and another key
	 * holds a count of 1, 3 or 4, the count picks gray, RGB or CMYK with colorState 7-9. Nothing
	 * happens unless the second element is an indirect reference.
	 */
	protected void processICCBasedColorSpace(PdfArray valueDict, boolean setColorSpace) throws PdfException,IOException
	{
	     HashMap map;
	     PdfObject obj = null;
	     PdfStream pStream = null;
	     // This local string shadows the int field of the same name; the field changes only
	     // through setBaseColorspaceName at the end.
	     String colorSpaceType = null;
	     if (valueDict.getList().get(1) instanceof PdfIndirectReference)
	     {
	     obj = baseDevice.getObject((PdfObject)valueDict.getList().get(1));
	
	     if (obj instanceof PdfStream)
	     {
	    	 pStream = (PdfStream)obj;
	         map = (HashMap)pStream.streamDict.map;
	
	         if (map.containsKey(new PdfName((PdfTextState.decode(("")) ))))
	         {
	             obj = (PdfObject)map.get(new PdfName((PdfTextFormatter.decode(("")) )));
	             if (obj instanceof PdfName)
	             {
	                 colorSpaceType = ((PdfName)map.get(new PdfName((PdfTextState.decode(("")) )))).getString();
	             }
	             else if (obj instanceof PdfIndirectReference)
	             {
	                 obj = (PdfObject)baseDevice.getObject(obj);
	                 colorSpaceType = ((PdfName)obj).getString();
	            }
	            if (colorSpaceType != null)
	            {
	                if (colorSpaceType.equals("DeviceRGB"))
	                {
	                    this.componentCount = 3;
	                    this.colorState = 21;
	                }
	                else if (colorSpaceType.equals("DeviceCMYK"))
	                {
	                    this.componentCount = 4;
	                    this.colorState = 22;
	                }
	                else if (colorSpaceType.equals("DeviceGray"))
	                {
	                    this.componentCount = 1;
	                    this.colorState = 20;
	                }
	             }
	         }
	         else if (!map.containsKey(new PdfName((PdfTextFormatter.decode(("")) ))) && map.containsKey(new PdfName((""))))
	         {
	             int compCount = (int)((PdfInteger)map.get(new PdfName(("")))).getInt();
	             if (compCount == 1)
	             {
	                 this.componentCount = 1;
	                 colorSpaceType = "DeviceGray";
	                 this.colorState = 7;
	             }
	             else if (compCount == 3)
	             {
	                 this.componentCount = 3;
	                 colorSpaceType = "DeviceRGB";
	                 this.colorState = 8;
	             }
	             else if (compCount == 4)
	             {
	                 this.componentCount = 4;
	                 colorSpaceType = "DeviceCMYK";
	                 this.colorState = 9;
	             }
	         }
	     }
	     // If neither case matched, the name is still null and setBaseColorspaceName leaves the
	     // fields unchanged.
	     if (setColorSpace)
	     {
	    	this.setBaseColorspaceName(colorSpaceType,setColorSpace);
	     }   
	     }
	 }

	/**
	 * Flag set by callers through setIndexedTranslated; every constructor starts it false.
	 */
	boolean indexedTranslated;
	
	protected boolean isIndexedDataTranslated()
	{
		return this.indexedTranslated;	
	}
	protected void setIndexedTranslated(boolean value)
	{
		this.indexedTranslated=value;
	}
	/**
	 * Expands packed samples that hold only the colorants recorded by validateColor into full
	 * pixels. With rgbList set, each output pixel has 3 bytes: the flags rColor, gColor and bColor
	 * fill bytes 0, 1 and 2, and bytes for absent channels keep their previous value, starting at
	 * 0. For example, with only gColor and bColor set, input {10,20,30,40} becomes
	 * {0,10,20,0,30,40}. Returns null for null input, when neither list exists, or when input ends
	 * mid-pixel, since the out-of-range read is caught.
	 */
	protected byte[] translateValidColorsData(byte[] colorData)
	{
		if(colorData==null)
			return null;
		byte[] finalData=null;
		if(rgbList!=null)
		{
			boolean gColor=false;
			boolean bColor=false;
			boolean rColor=false;
			
			// Each recorded name switches on its channel flag; a duplicate name has no extra
			// effect.
			for(int i=0;i<rgbList.size();i++)
			{
				if(rgbList.get(i).toString().equalsIgnoreCase(PdfTextFormatter.decode(("")) ))
				{
					rColor=true;
				}
				if(rgbList.get(i).toString().equalsIgnoreCase(PdfTextState.decode(("")) ))
				{
					gColor=true;
				}
				if(rgbList.get(i).toString().equalsIgnoreCase(PdfTextFormatter.decode(("")) ))
				{
					bColor=true;
				}
				
			}
			try
			{
			ByteArrayOutputStream byteOut=new ByteArrayOutputStream();
			int i=0;
			byte[] b={0,0,0};
			// each present channel consumes the next input byte
			while(i<colorData.length && (rColor || gColor || bColor))
			{
				if(rColor)
				b[0]=colorData[i++];
				if(gColor)
				b[1]=colorData[i++];
				if(bColor)
				b[2]=colorData[i++];
				byteOut.write(b, 0, 3);
			}
				finalData=byteOut.toByteArray();
				byteOut.close();
			}
			catch(Exception ec)
			{
			}
		}
		else if(cmykList!=null)
		{
			boolean cColor=false;
			boolean mColor=false;
			boolean yColor=false;
			boolean kColor=false;

			// cmykList is used only when rgbList is null; its 4-byte pixels start with the fourth
			// byte at 1 rather than 0.
			for(int i=0;i<cmykList.size();i++)
			{
				if(cmykList.get(i).toString().equalsIgnoreCase((PdfTextState.decode(("")) )))
				{
					cColor=true;
				}
				else if(cmykList.get(i).toString().equalsIgnoreCase((PdfTextFormatter.decode(("")) )))
				{
					mColor=true;
				}
				else if(cmykList.get(i).toString().equalsIgnoreCase((PdfTextState.decode(("")) )))
				{
					yColor=true;
				}
				else if(cmykList.get(i).toString().equalsIgnoreCase((PdfTextFormatter.decode(("")) )))
				{
					kColor=true;
				}
				
			}
			try
			{
				ByteArrayOutputStream byteOut=new ByteArrayOutputStream();
			int i=0;
			byte[] b={0,0,0,1};
			// each present channel consumes the next input byte
			while(i<colorData.length && (cColor || mColor || yColor || kColor))
			{
				if(cColor)
				b[0]=colorData[i++];
				if(mColor)
				b[1]=colorData[i++];
				if(yColor)
				b[2]=colorData[i++];
				if(kColor)
				b[3]=colorData[i++];
				
				byteOut.write(b, 0, 4);
			}
				finalData=byteOut.toByteArray();
				byteOut.close();
				return finalData;
			}
			catch(Exception ec)
			{
				return finalData;
			}
			
		}
		return finalData;
	}
	
	/**
	 * Returns a color space name from a bare name, a one-element array holding a name, or a
	 * two-element array. In the two-element case an indirect second element is resolved and a name
	 * is read from its dictionary, or from its stream dictionary, which is also kept in
	 * alternateStream; otherwise the first element is used if it is a name. Any other shape, or a
	 * dictionary without the key, yields null.
	 */
	protected PdfName getAlternateColorSpaceName(PdfObject pdfBase) throws IOException,PdfException
	{
	        PdfArray cs=null;
	        PdfDict dict;
	        PdfName pdfName=null;        
	       
	        if(pdfBase instanceof PdfName)
	        {
	            pdfName=(PdfName)pdfBase;
	        }
	        else if(pdfBase instanceof PdfArray)
	        {
	            cs=(PdfArray) pdfBase;
	            if(cs.getList().size()==1)
	            {
	               pdfName= (PdfName)cs.getList().get(0);
	            }
	            else if(cs.getList().size()==2)
	            {
	                if(cs.getList().get(1) instanceof PdfIndirectReference)
	                {
	                    pdfBase= (PdfObject)baseDevice.getObject((PdfObject)(cs.getList().get(1)));
	                    if(pdfBase instanceof PdfDict)
	                    {
	                        dict=(PdfDict)pdfBase;
	                        if(dict.map.containsKey(new PdfName((PdfTextFormatter.decode(("")) ))))
	                        {
	                            pdfName=(PdfName)dict.map.get(new PdfName((PdfTextState.decode(("")) )));
	                        }
	                    }
	                    else if(pdfBase instanceof PdfStream)
	                    {	
	                    	alternateStream=(PdfStream)pdfBase;
	                        dict=((PdfStream)pdfBase).streamDict;
	                        if(dict.map.containsKey(new PdfName((PdfTextFormatter.decode(("")) ))))
	                        {
	                            pdfName=(PdfName)dict.map.get(new PdfName((PdfTextState.decode(("")) )));
	                        }
	                     }
	                }
	                else if(cs.getList().get(0) instanceof PdfName)
	                {
	                    pdfName= (PdfName)cs.getList().get(0);
	                }
	            }
	          }
	return pdfName;
	}
	    
}
