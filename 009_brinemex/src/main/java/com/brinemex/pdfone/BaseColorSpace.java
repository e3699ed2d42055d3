/*
 * Holds the decoded form of a PDF colour space: a numeric code, a component count and, for
 * function-based spaces, the function that maps component values to another space. The
 * constructors read the device colour spaces from a name, and processCIEbasedColorspace and
 * processICCBasedColorSpace fill the fields from array forms; both resolve indirect objects
 * through baseDevice, which must be set before they are called. getFunction records functionType
 * as a side effect, and getAltImageBytes later uses that field together with colorSpaceCode to
 * choose how image bytes are converted. validateColor collects component names into rgbList or
 * cmykList, and translateValidColorsData uses those lists to expand packed samples into full
 * pixels.
 */
package com.brinemex.pdfone;


import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

class BaseColorSpace {
	/**
	 * Set to 1, 2 or 3 for the device gray, RGB or CMYK names, 4 to 6 for base spaces set through
	 * setBaseColorspaceName, 61 for DeviceN and 62 for Separation; getAltImageBytes converts data
	 * only for 23 and 25.
	 */
	int colorSpaceCode;
	String colorSpaceName = null;
	int numComponents;
	BaseColorSpace baseColorSpace;
	protected PdfBaseDevice baseDevice;
	boolean indexedTranslated = false;
	/**
	 * Set to 20 to 22 from an ICC stream's name entry, 7 to 9 from its component count, and 10 to
	 * 12 by validateColor.
	 */
	int colorSpaceType;
	int MAX_ENTRIES;
	PdfFunction function;
	/**
	 * Stays -1 until getFunction reads a function dictionary; 0, 2 and 3 are the only types for
	 * which an object is built.
	 */
	int functionType = -1;
	BaseColorSpace alternateColorSpace; // only for DeviceN, Separation
	protected ArrayList cmykList;
	protected ArrayList rgbList;
	protected boolean validColors = false;
	PdfStream colorStream;
	
	/**
	 * Conversion happens only for type 0 and type 2 functions, and only when colorSpaceCode is 23
	 * or 25; both codes take the same path. The cast relies on function having been built for the
	 * current functionType, as getFunction does.
	 */
	protected byte[] getAltImageBytes(byte[] b){
		if(functionType==0){
			if(colorSpaceCode==23){
				SampledFunction tt=(SampledFunction)function;
				b= tt.getAltImageBytes(b);
				return b;
			}
			if (colorSpaceCode==25) {
				SampledFunction tt=(SampledFunction)function;
				b= tt.getAltImageBytes(b);
				return b;
			}
		}
		else if(functionType==2){
			if(colorSpaceCode==23){
				ExponentialFunction ft=(ExponentialFunction)function;
				b= ft.getAltImageBytes(b);
				return b;
			}
			if (colorSpaceCode==25) {
				ExponentialFunction ft=(ExponentialFunction)function;
				b= ft.getAltImageBytes(b);
				return b;
			}
		}
		// other function types leave the data unchanged
		return b;
	}
	
	protected boolean isIndexedDataTranslated(){
		return indexedTranslated;
	}
	
	/**
	 * obj is resolved through baseDevice first, so an indirect reference is accepted. A stream
	 * yields a type 0 sampled function, and a plain dictionary yields type 2 or type 3. Any other
	 * combination returns null, but functionType still keeps the type that was read.
	 */
	protected PdfFunction getFunction(PdfObject obj) throws PdfException, IOException{
		obj=baseDevice.getObject(obj);
		PdfFunction func=null;
		if(obj instanceof PdfStream){
			PdfStream ps=(PdfStream)obj;
			functionType=getFunctionType(ps.streamDict);
			if(functionType==0){
				func=new SampledFunction(baseDevice.document.reader,ps);
				return func;
			}
		}
		else if (obj instanceof PdfDict) {
			PdfDict dict=(PdfDict)obj;
			functionType=getFunctionType(dict);
			if(functionType==2){
				ExponentialFunction ftt=new ExponentialFunction(baseDevice.document.reader,dict);
				func=ftt;
				return ftt;
			}
			if(functionType==3){
				// getFunctions runs before the constructor, and its recursive getFunction calls
				// overwrite functionType. Afterwards the field holds the type of the last
				// sub-function rather than 3.
				func=new StitchingFunction(baseDevice.document.reader,dict,getFunctions(dict));
				return func;
			}
		}
		return func;
	}
	/**
	 * Returns null when the key is absent or its value is not an array or a reference to one.
	 * Otherwise it returns one slot per array element, and a slot is null when getFunction rejects
	 * that element.
	 */
	protected PdfFunction[] getFunctions(PdfDict dict) throws PdfException, IOException{
		PdfArray array = null;
		PdfFunction[] func=null;
		if(dict.getMap().containsKey(new PdfName(Utils.A("")))){
			PdfObject obj=(PdfObject) dict.getMap().get(new PdfName(PdfTextFormatter.decode("")));
			obj=baseDevice.getObject(obj);
			if(obj instanceof PdfIndirectReference){
				array=(PdfArray)baseDevice.getObject(obj);
			}else if (obj instanceof PdfArray) {
				array=(PdfArray)obj;
			}
			if(array!=null){
				func=new PdfFunction[array.getList().size()];
				for(int i=0;i<array.getList().size();i++){
					func[i]=getFunction((PdfObject) array.getList().get(i));
				}
			}
		}
		return func;
	}
	/**
	 * The local variable shadows the field, so callers must assign the result themselves. The
	 * value is cast to PdfInteger, so any other object type throws ClassCastException.
	 */
	protected int getFunctionType(PdfDict dict){
		
		int functionType=-1;
		if(dict.getMap().containsKey(new PdfName(Utils.A("")))){
			return ((PdfInteger) dict.getMap().get(new PdfName(PdfTextFormatter.decode("")))).getInt();
		}
		return functionType;
	}
	
	BaseColorSpace() {
		functionType=-1;
		indexedTranslated=false;
	}
	
	/**
	 * Only a PdfName is examined. Arrays and other objects leave numComponents and colorSpaceCode
	 * at 0 for the process methods to fill; for example, DeviceRGB gives 3 components and code 2.
	 */
	BaseColorSpace(Object colorSpace, PdfBaseDevice device) throws IOException, PdfException {
		functionType=-1;
		indexedTranslated=false;
		baseDevice=device;
		if(colorSpace!=null&&colorSpace instanceof PdfName){
			String cs=((PdfName)colorSpace).getString();
			if(cs.equals("DeviceGray")||cs.equals("")){
				numComponents=1;
				colorSpaceCode=1;
				return;
			}
			if(cs.equals("DeviceRGB")||cs.equals(PdfTextFormatter.decode(""))){
				numComponents=3;
				colorSpaceCode=2;
				return;
			}
			if(cs.equals("DeviceCMYK")||cs.equals(Utils.A(""))){
				numComponents=4;
				colorSpaceCode=3;
			}
		}
	}
	
	BaseColorSpace(int code) {
		functionType=-1;
		indexedTranslated=false;
		colorSpaceCode=code;
	}
	
	
	/**
	 * Dispatches on the array's first element. ICCBased goes on to read the stream, while DeviceN
	 * and Separation are wrapped in a PdfSpecialColorSpace kept as alternateColorSpace. The last
	 * two branches change fields only when flag is true.
	 */
	protected void processCIEbasedColorspace(PdfObject obj,boolean flag) throws IOException, PdfException{
		PdfArray array=(PdfArray)obj;
		if(array.getList().get(0) instanceof PdfName){
		if(((PdfName)array.getList().get(0)).getString().equalsIgnoreCase("ICCBased")){	
			processICCBasedColorSpace(array,flag);
		}
		else if(((PdfName)array.getList().get(0)).getString().equalsIgnoreCase("DeviceN")){
			colorSpaceCode=61;
			alternateColorSpace = new PdfSpecialColorSpace(array,baseDevice);
		}
		else if(((PdfName)array.getList().get(0)).getString().equalsIgnoreCase("Separation")){
			colorSpaceCode=62;
			alternateColorSpace = new PdfSpecialColorSpace(array,baseDevice);
		}
		else if(((PdfName)array.getList().get(0)).getString().equalsIgnoreCase("")){
			if(flag)
			setBaseColorspaceName("DeviceGray",flag);
		}
		else if(((PdfName)array.getList().get(0)).getString().equalsIgnoreCase("")){
			if(flag)
			setBaseColorspaceName("DeviceRGB",flag);
		}
		}
	}
	
	/**
	 * Acts only when the second element is an indirect reference to a stream. A name under the
	 * first key sets the component count and a type of 20 to 22; without that key, the other
	 * integer entry decides instead, so a count of 3 gives DeviceRGB, 3 components and type 8. Any
	 * other count leaves cs null, and setBaseColorspaceName then changes nothing.
	 */
	protected void processICCBasedColorSpace(PdfArray array,boolean flag) throws PdfException, IOException{
		String cs=null;
		if(array.getList().get(1) instanceof PdfIndirectReference){
			PdfObject obj = baseDevice.getObject((PdfObject) array.getList().get(1));
			if(obj instanceof PdfStream){
				PdfStream ps=(PdfStream)obj;
				HashMap map=(HashMap) ps.streamDict.getMap();
				if(map.containsKey(new PdfName(Utils.A("")))){
					PdfObject o1 = (PdfObject) map.get(new PdfName(PdfTextFormatter.decode("")));
					if(o1 instanceof PdfName){
						cs=((PdfName)map.get(new PdfName(Utils.A("")))).getString();
					}
					else if(o1 instanceof PdfIndirectReference){
						cs=((PdfName)baseDevice.getObject(o1)).getString();
					}
					if(cs!=null){
		
						if(cs.equals("DeviceRGB")){
							numComponents=3;
							colorSpaceType=21;
		
						}
						else if(cs.equals("DeviceCMYK")){
							numComponents=4;
							colorSpaceType=22;
						}
						else if(cs.equals("DeviceGray")){
							numComponents=1;
							colorSpaceType=20;
						}
					}
					// With flag set, the same name also fixes colorSpaceCode at 4, 5 or 6.
					if(flag)
					setBaseColorspaceName(cs,flag);
				}
				else if(!map.containsKey(new PdfName(PdfTextFormatter.decode("")))&&map.containsKey(new PdfName(""))){
					 int comps=((PdfInteger)map.get(new PdfName(""))).getInt();
						if(comps==1){
							numComponents=1;
							cs="DeviceGray";
							colorSpaceType=7;
						}else if(comps==3){
							numComponents=3;
							cs="DeviceRGB";
							colorSpaceType=8;
						}else if(comps==4){
							numComponents=4;
							cs="DeviceCMYK";
							colorSpaceType=9;
						}
						if(flag)
						setBaseColorspaceName(cs,flag);
				}
			}
		}
	}
	protected void setIndexedTranslated(boolean b) {
		indexedTranslated=b;
	}
	
	/**
	 * Does nothing unless cs is non-null and image is true; for example, DeviceCMYK gives 4
	 * components and code 6. Names it does not recognise leave the fields unchanged.
	 */
	protected void setBaseColorspaceName(String cs, boolean image) {
		if(cs!=null&&image){
		if(cs.equals("DeviceRGB")||cs.equals(Utils.A(""))){
			numComponents=3;
			colorSpaceCode=5;
		}
		else if(cs.equals("DeviceCMYK")||cs.equals(PdfTextFormatter.decode(""))){
			numComponents=4;
			colorSpaceCode=6;
		}
		else if(cs.equals("DeviceGray")||cs.equals("")){
			numComponents=1;
			colorSpaceCode=4;
		}
		}
	}

	/**
	 * A name is returned unchanged, and a one-element array returns its element. A two-element
	 * array whose second element references a dictionary or stream returns the name stored under
	 * the looked-up key, or null if the key is absent. A direct second element makes it return the
	 * first element instead.
	 */
	protected PdfName getAlternateColorSpaceName(PdfObject obj) throws IOException, PdfException{
		PdfName csname=null;
		if (obj instanceof PdfName) {
			csname=(PdfName)obj;
		}else if (obj instanceof PdfArray) {
			PdfArray arr=(PdfArray)obj;
			if(arr.getList().size()==1){
				return (PdfName) arr.getList().get(0);
			}else if(arr.getList().size()==2){
				if (arr.getList().get(1) instanceof PdfIndirectReference) {
					PdfObject obj2=baseDevice.getObject((PdfObject) arr.getList().get(1));
					if(obj2 instanceof PdfDict||(obj2 instanceof PdfStream)){
						if(obj2 instanceof PdfDict){
							PdfDict dict=(PdfDict)obj2;
							if(dict.getMap().containsKey(new PdfName(Utils.A("")))){
								return (PdfName)dict.getMap().get(new PdfName(PdfTextFormatter.decode("")));
							}
						}else if (obj2 instanceof PdfStream) {
							// The stream is kept even when the key is absent, so colorStream can
							// be set while the method returns null.
							colorStream=(PdfStream)obj2;
							PdfStream stream=(PdfStream)obj2;
							if(stream.streamDict.getMap().containsKey(new PdfName(Utils.A("")))){
								return  (PdfName)stream.streamDict.getMap().get(new PdfName(PdfTextFormatter.decode("")));
							}
						}
					}
				}else if (arr.getList().get(0) instanceof PdfName) {
					csname=(PdfName)arr.getList().get(0);
				}
			}
		}
		return csname;
	}
	
	/**
	 * Sorts a component name into one of three families: single-component (type 12),
	 * three-component (type 11) or four-component (type 10). A name from a family other than the
	 * one already recorded sets validColors false; for example, a first-group name seen after a
	 * four-component name finds type 10. Names that match no family also clear validColors.
	 */
	protected void validateColor(PdfName name){
			if(name.getString().equalsIgnoreCase(PdfTextFormatter.decode(""))){
				if(colorSpaceType==11||colorSpaceType==10){
					validColors=false;
				}else{
				this.numComponents=1;
				colorSpaceType=12;
				validColors=true;
				if(rgbList==null)
				rgbList=new ArrayList();
				rgbList.add(name.getString());
				}
				return;
			}
			if(name.getString().equalsIgnoreCase(Utils.A(""))||
					name.getString().equalsIgnoreCase(PdfTextFormatter.decode(""))||		
					name.getString().equalsIgnoreCase(Utils.A(""))){
				if(colorSpaceType==12||colorSpaceType==10){
					validColors=false;
				}else{
				this.numComponents=3;
				colorSpaceType=11;
				validColors=true;
				if(rgbList==null)
				rgbList=new ArrayList();
				rgbList.add(name.getString());
				}
				return;
			}
			if(name.getString().equalsIgnoreCase(PdfTextFormatter.decode(""))||
					name.getString().equalsIgnoreCase(Utils.A(""))||
					name.getString().equalsIgnoreCase(PdfTextFormatter.decode(""))||
					name.getString().equalsIgnoreCase(Utils.A(""))){

				if(colorSpaceType==11||colorSpaceType==12){
					validColors=false;
				}else{
				this.numComponents=4;
				colorSpaceType=10;
				validColors=true;
				if(cmykList==null)
				cmykList=new ArrayList();
				cmykList.add(name.getString());
				}
				return;
			}
			validColors=false;
	}
	
	/**
	 * Each flag marks an output slot that takes the next input byte. Unflagged slots keep the
	 * value left from the previous pixel, starting at 0 (1 for the fourth CMYK slot). With only
	 * the first and third RGB flags set, input {a,b,c,d} becomes {a,0,b,c,0,d}. rgbList is checked
	 * first, and the result is null for null input or when neither list exists.
	 */
	protected byte[] translateValidColorsData(byte[] b){
		if(b==null)
			return null;
		byte[] b1=null;
		if(rgbList!=null){
			boolean b1Val=false;
			boolean b2Val=false;
			boolean b3Val=false;
			for (int i = 0; i < rgbList.size(); i++) {
				if(rgbList.get(i).toString().equalsIgnoreCase(Utils.A(""))){
					b1Val=true;
				}
				
				if(rgbList.get(i).toString().equalsIgnoreCase(PdfTextFormatter.decode(""))){
					b2Val=true;
				}
				if(rgbList.get(i).toString().equalsIgnoreCase(Utils.A(""))){
					b3Val=true;
				}
			}
			try {
				ByteArrayOutputStream stream=new ByteArrayOutputStream();
				byte[] b2={0,0,0};
				// If the input length is not a multiple of the flagged slot count, the index runs
				// past the end; the exception is caught below, and b1 stays null.
				for (int i = 0; i < b.length;) {
					if(b1Val)
					b2[0]=b[i++];
					if(b2Val)
					b2[1]=b[i++];
					if(b3Val)
					b2[2]=b[i++];
					stream.write(b2,0,3);
				}
				b1=stream.toByteArray();
				stream.close();
				
			} catch (Exception e) {
			}
		}
		else if(cmykList!=null){
				
			boolean b1Val=false;
			boolean b2Val=false;
			boolean b3Val=false;
			boolean b4Val=false;
			for (int i = 0; i < cmykList.size(); i++) {
				// This is an else-if chain, so each name sets at most one flag, while the RGB loop
				// tests every name against all three.
				if(cmykList.get(i).toString().equalsIgnoreCase(PdfTextFormatter.decode(""))){
					b1Val=true;
				}else
				if(cmykList.get(i).toString().equalsIgnoreCase(Utils.A(""))){
					b2Val=true;
					}else
				if(cmykList.get(i).toString().equalsIgnoreCase(PdfTextFormatter.decode(""))){
					b3Val=true;
					}else
				if(cmykList.get(i).toString().equalsIgnoreCase(Utils.A(""))){
					b4Val=true;
				}
				
			}
			try {
				ByteArrayOutputStream stream=new ByteArrayOutputStream();
				byte[] b2={0,0,0,(byte)1};
				for (int i = 0; i < b.length;) {
					if(b1Val)
					b2[0]=b[i++];
					if(b2Val)
					b2[1]=b[i++];
					if(b3Val)
					b2[2]=b[i++];
					if(b4Val)
					b2[3]=b[i++];
					stream.write(b2,0,4);
				}
				b1=stream.toByteArray();
				stream.close();
				
				return b1;
			} catch (Exception e) {
			}
		}
		return b1;
		
	}
}
