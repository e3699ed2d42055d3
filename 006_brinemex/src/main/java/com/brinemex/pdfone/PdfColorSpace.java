/*
 * Holds the parsed description of one PDF colour space: how many components a sample has, which
 * family it belongs to (kept as numeric codes in colorspaceType and colorKind), and any function
 * or alternate space needed to turn samples into device colour. Construction from a name sets a
 * device family directly, while array-form spaces go through processCIEbasedColorspace, which
 * passes ICC arrays to processICCBasedColorSpace and builds a DeviceNColorSpace for DeviceN and
 * Separation. Functions are resolved through baseDevice.getObject and built by getFunction, and
 * getFunctions calls back into it for stitching functions. validateColor builds up colorant lists
 * across calls, and translateValidColorsData later reads those lists to widen packed sample bytes
 * into full three- or four-byte pixels.
 */
package com.brinemex.pdfone;


import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

class PdfColorSpace {

    String colorspaceName = null;
    int colorspaceType; //1=devgray;2=devrgb;3=devcmyk;4=base_gray;5=base_rgb;6=base_cmyk;
    int colorKind; // 10=device_cmyk, 11=device_rgb,12=device_gray

    /**
     * Resolves indirect references; it is set only by the two-argument constructor, and every
     * method that calls getObject depends on it.
     */
    protected PageContentRenderer baseDevice;
    PdfColorSpace baseSpace;
    PdfColorSpace alternateSpace;
    int componentLimit;
    /**
     * Type number read by the most recent getFunction call, -1 until one is read; getAltImageBytes
     * chooses its cast from this value.
     */
    int functionType = -1;
    /**
     * Components per sample, written by whichever constructor or parser recognises the space; it
     * stays 0 when none does.
     */
    int componentCount;
    boolean indexedTranslated = false;
    /**
     * Reflects only the most recent validateColor call: it turns false when a name is unknown or
     * conflicts with the model already chosen.
     */
    protected boolean validColors = false;
    /**
     * Colorant names accepted by validateColor, in order of arrival; rgbList takes the one- and
     * three-component names, and cmykList takes the four-component ones.
     */
    protected ArrayList rgbList, cmykList;
    /**
     * Set by getAlternateColorSpaceName when the second array entry resolves to a stream.
     */
    PdfStream alternateStream;
    /**
     * Used by getAltImageBytes, which casts it by functionType, so its class must match that type.
     */
    ComponentMapper function;

  // Registers a single colorant name; names of different colour models cannot be mixed.
  protected void validateColor(PdfName pdfname)
  {
    // This group sets the one-component model, code 12. It is refused once the three- or
    // four-component model (11 or 10) has been chosen.
    if(pdfname.getString().equalsIgnoreCase(PdfPrinter.decode("")))
    {
      if(colorKind != 11 && colorKind != 10)
      {
        componentCount = 1;
        colorKind = 12;
        validColors = true;
        // The list is created on first use, and translateValidColorsData picks its branch by which
        // list is non-null.
        if(rgbList == null)
          rgbList = new ArrayList();
        rgbList.add(pdfname.getString());
      } else
      {
        validColors = false;
      }
    } else
    if(pdfname.getString().equalsIgnoreCase(HuffmanTable.k(""))
        || pdfname.getString().equalsIgnoreCase(PdfPrinter.decode(""))
        || pdfname.getString().equalsIgnoreCase(HuffmanTable.k("")))
    {
      // Any of these three names selects the three-component model 11, and mixing it with 12 or 10
      // is refused. Names are appended, so a repeated name is stored twice.
      if(colorKind != 12 && colorKind != 10)
      {
        componentCount = 3;
        colorKind = 11;
        validColors = true;
        if(rgbList == null)
          rgbList = new ArrayList();
        rgbList.add(pdfname.getString());
      } else
      {
        validColors = false;
      }
    } else
    if(pdfname.getString().equalsIgnoreCase(PdfPrinter.decode(""))
        || pdfname.getString().equalsIgnoreCase(HuffmanTable.k(""))
        || pdfname.getString().equalsIgnoreCase(PdfPrinter.decode(""))
        || pdfname.getString().equalsIgnoreCase(HuffmanTable.k("")))
    {
      // The four-component model 10 records its names in cmykList instead of rgbList.
      if(colorKind != 12 && colorKind != 11)
      {
        componentCount = 4;
        colorKind = 10;
        validColors = true;
        if(cmykList == null)
          cmykList = new ArrayList();
        cmykList.add(pdfname.getString());
      } else
      {
        validColors = false;
      }
    } else
    {
      // An unrecognised name leaves colorKind, componentCount and both lists untouched.
      validColors = false;
    }
  }

  PdfColorSpace()
  {
  }

  /**
   * Dispatches on the family name in the first array entry. A non-array object fails the cast, and
   * a first entry that is not a name changes nothing. The flag decides whether a base device space
   * is applied.
   */
  protected void processCIEbasedColorspace(PdfObject pdfobject, boolean flag)
    throws IOException, PdfException
  {
    PdfArray pdfarray = null;
    pdfarray = (PdfArray)pdfobject;
    if(((PdfArray)pdfarray).getList().get(0) instanceof PdfName)
    {
      if(((PdfName)((PdfArray)pdfarray).getList().get(0)).getString().equalsIgnoreCase("ICCBased"))
      {
        processICCBasedColorSpace((PdfArray)pdfarray, flag);
      } else
      if(((PdfName)((PdfArray)pdfarray).getList().get(0)).getString().equalsIgnoreCase("DeviceN"))
      {
        // Codes 61 and 62 mark DeviceN and Separation; both hand the whole array to the same
        // DeviceNColorSpace class and share this object's resolver.
        colorspaceType = 61;
        alternateSpace = new DeviceNColorSpace(pdfobject, baseDevice);
      } else
      if(((PdfName)((PdfArray)pdfarray).getList().get(0)).getString().equalsIgnoreCase("Separation"))
      {
        colorspaceType = 62;
        alternateSpace = new DeviceNColorSpace(pdfobject, baseDevice);
      } else
      if(((PdfName)((PdfArray)pdfarray).getList().get(0)).getString().equalsIgnoreCase("")) 
      {
        if(flag)
        {
          setBaseColorspaceName("DeviceGray", flag);
        }
      } else
      if(((PdfName)((PdfArray)pdfarray).getList().get(0)).getString().equalsIgnoreCase("") && flag)
      {
        setBaseColorspaceName("DeviceRGB", flag);
      }
    }
  }

  protected boolean isIndexedDataTranslated()
  {
    return indexedTranslated;
  }

  /**
   * Runs the bytes through the stored function only for function type 0 or 2 combined with
   * colorspaceType 23 or 25. Every other combination returns the input array itself, unchanged.
   */
  protected byte[] getAltImageBytes(byte abyte0[])
  {
    if(functionType == 0)
    {
      PdfSampledFunction pdfsampledfunction;
      if(colorspaceType == 23)
      {
        pdfsampledfunction = (PdfSampledFunction)function;
        return pdfsampledfunction.getAltImageBytes(abyte0);
      }
      if(colorspaceType == 25)
      {
        pdfsampledfunction = (PdfSampledFunction)function;
        return pdfsampledfunction.getAltImageBytes(abyte0);
      }
    } else
    if(functionType == 2)
    {
      FunctionColorTransform functioncolortransform;
      if(colorspaceType == 23)
      {
        functioncolortransform = (FunctionColorTransform)function;
        return functioncolortransform.getAltImageBytes(abyte0);
      }
      if(colorspaceType == 25)
      {
        functioncolortransform = (FunctionColorTransform)function;
        return functioncolortransform.getAltImageBytes(abyte0);
      }
    }
    return abyte0;
  }

  /**
   * Works only when the second array entry is an indirect reference to a stream. A name found
   * under the first dictionary key, stored directly or by reference, sets colorKind 20, 21 or 22.
   * Otherwise an integer of 1, 3 or 4 under another key sets colorKind 7, 8 or 9. Any other value
   * leaves componentCount and colorKind unchanged.
   */
  protected void processICCBasedColorSpace(PdfArray pdfarray, boolean flag)
    throws PdfException, IOException
  {
    String s = null;
    if(pdfarray.getList().get(1) instanceof PdfIndirectReference)
    {
      PdfObject pdfobject = baseDevice.getObject((PdfObject)pdfarray.getList().get(1));
      if(pdfobject instanceof PdfStream)
      {
        HashMap hashmap = (HashMap)((PdfStream)pdfobject).streamDict.m;
        if(hashmap.containsKey(new PdfName(PdfPrinter.decode(""))))
        {
          PdfObject pdfobject1;
          pdfobject1 = (PdfObject)hashmap.get(new PdfName(HuffmanTable.k("")));
          if(pdfobject1 instanceof PdfName)
          {
            String s1 = ((PdfName)hashmap.get(new PdfName(PdfPrinter.decode("")))).getString();
            s = s1;
          } else
          if(pdfobject1 instanceof PdfIndirectReference)
          {
            String s2 = ((PdfName)baseDevice.getObject(pdfobject1)).getString();
            s = s2;
          }
          if(s.equals("DeviceRGB"))
          {
            componentCount = 3;
            colorKind = 21;
          } else
          if(s.equals("DeviceCMYK"))
          {
            componentCount = 4;
            colorKind = 22;
          } else
          if(s.equals("DeviceGray"))
          {
            componentCount = 1;
            colorKind = 20;
          }
        } else
        if(!hashmap.containsKey(new PdfName(HuffmanTable.k(""))) && hashmap.containsKey(new PdfName("")))
        {
          PdfInteger pdfinteger = (PdfInteger)hashmap.get(new PdfName(""));
          // Example: an integer of 3 gives componentCount 3, colorKind 8 and the base name
          // DeviceRGB.
          int i = pdfinteger.getInt();
          if(i == 1)
          {
            s = "DeviceGray";
            componentCount = 1;
            colorKind = 7;
          } else
          if(i == 3)
          {
            s = "DeviceRGB";
            componentCount = 3;
            colorKind = 8;
          } else
          if(i == 4)
          {
            s = "DeviceCMYK";
            componentCount = 4;
            colorKind = 9;
          }
        }
      }
      // With flag set, the derived name goes to setBaseColorspaceName, which turns it into
      // colorspaceType 4, 5 or 6 and ignores a null name.
      if(flag)
      {
        setBaseColorspaceName(s, flag);
      }
    }
  }

  protected void setIndexedTranslated(boolean flag)
  {
    indexedTranslated = flag;
  }

  /**
   * Resolves the object and builds the matching function. A stream yields a sampled function only
   * for type 0, and a plain dictionary yields type 2 or type 3, a stitching function whose
   * subfunctions come from getFunctions. Every other case returns null. Because getFunctions calls
   * back into this method, functionType ends up holding the last type read.
   */
  protected ComponentMapper getFunction(PdfObject pdfobject)
    throws PdfException, IOException
  {
    ComponentMapper componentmapper = null;
    pdfobject = baseDevice.getObject(pdfobject);
    if((pdfobject instanceof PdfStream))
    {
      PdfStream pdfstream = (PdfStream)pdfobject;
      functionType = getFunctionType(pdfstream.streamDict);
      if(functionType == 0)
      {
        PdfSampledFunction pdfsampledfunction;
        pdfsampledfunction = new PdfSampledFunction(pdfstream);
        return pdfsampledfunction;
      }
    } else
    if((pdfobject instanceof PdfDict))
    {
      PdfDict pdfdict = (PdfDict)pdfobject;
      functionType = getFunctionType(pdfdict);
      if(functionType == 2)
      {
        FunctionColorTransform functioncolortransform;
        functioncolortransform = new FunctionColorTransform(pdfdict);
        return functioncolortransform;
      }
      if(functionType == 3)
      {
        PdfStitchingFunction pdfstitchingfunction;
        pdfstitchingfunction = new PdfStitchingFunction(pdfdict, getFunctions(pdfdict));
        return pdfstitchingfunction;
      }
    }
    return componentmapper;
  }

  /**
   * Recognises the three device families by name and sets the component count and colorspaceType
   * 1, 2 or 3. A null, non-name or unknown object leaves both at 0.
   */
  PdfColorSpace(Object obj, PageContentRenderer baseDevice)
    throws IOException, PdfException
  {
    this.baseDevice = baseDevice;
    if(obj != null && (obj instanceof PdfName))
    {
      String s = ((PdfName)obj).getString();
      if(s.equals("DeviceGray") || s.equals(""))
      {
        componentCount = 1;
        colorspaceType = 1;
      } else
      if(s.equals("DeviceRGB") || s.equals(PdfPrinter.decode("")))
      {
        componentCount = 3;
        colorspaceType = 2;
      } else
      if(s.equals("DeviceCMYK") || s.equals(HuffmanTable.k("")))
      {
        componentCount = 4;
        colorspaceType = 3;
      }
    }
  }

  /**
   * Builds one mapper per entry of the function array found in the dictionary. It returns null
   * when the key is absent, or when the value is neither an array nor a reference to one.
   */
  protected ComponentMapper[] getFunctions(PdfDict pdfdict)
    throws PdfException, IOException
  {
    ComponentMapper acomponentmapper[] = null;
    if(pdfdict.m.containsKey(new PdfName(PdfPrinter.decode(""))))
    {
      PdfObject pdfobject;
      pdfobject = (PdfObject)pdfdict.m.get(new PdfName(HuffmanTable.k("")));
      pdfobject = baseDevice.getObject(pdfobject);
      PdfArray pdfarray = null;
      // A value that is still a reference after the first resolution is resolved a second time
      // before it is cast to an array.
      if((pdfobject instanceof PdfIndirectReference))
      {
        pdfobject = baseDevice.getObject(pdfobject);
        pdfarray = (PdfArray)pdfobject;
      } else
       if((pdfobject instanceof PdfArray))
        pdfarray = (PdfArray)pdfobject;
      if(pdfarray != null)
      {
        acomponentmapper = new ComponentMapper[((PdfArray) (pdfarray)).getList().size()];
        int i = 0;
        do
        {
          if(i >= ((PdfArray) (pdfarray)).getList().size())
            break;
          List list = pdfarray.getList();
          PdfObject pdfobject1 = (PdfObject)list.get(i);
          // Each entry is resolved and built recursively; an entry that getFunction does not
          // recognise leaves a null slot.
          ComponentMapper componentmapper = getFunction(pdfobject1);
          acomponentmapper[i++] = componentmapper;
        } while(true);
      }
    } else
    {
      return null;
    }
    return acomponentmapper;
  }

  // Expands the data of the registered colorants into full RGB or CMYK samples.
  protected byte[] translateValidColorsData(byte abyte0[])
  {
    byte abyte1[] = null;
    // A null input gives null, and so does a call when neither list was filled, since abyte1 stays
    // null.
    if(abyte0 == null)
      return null;
   // rgbList takes precedence when both lists exist; every output pixel in this branch is three
   // bytes.
   if(rgbList != null)
    {
      boolean flag = false;
      boolean flag1 = false;
      boolean flag2 = false;
      // Each flag records that one of three colorant names was registered, which fixes that
      // colorant's slot in the output triple.
      for(int i = 0; i < rgbList.size(); i++)
      {
        if(rgbList.get(i).toString().equalsIgnoreCase(PdfPrinter.decode("")))
          flag = true;
        if(rgbList.get(i).toString().equalsIgnoreCase(HuffmanTable.k("")))
          flag1 = true;
        if(rgbList.get(i).toString().equalsIgnoreCase(PdfPrinter.decode("")))
          flag2 = true;
      }

      // If the input length is not a multiple of the number of set flags, the index runs past the
      // end; the exception is swallowed and null is returned.
      try
      {
        ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();
        byte abyte2[] = new byte[3];
        abyte2[0] = 0;
        abyte2[1] = 0;
        abyte2[2] = 0;
        // Each pass reads one input byte per set flag and writes one full triple, and unset slots
        // stay 0. Example: with only the first and third flags set, {10,20,30,40} becomes
        // {10,0,20,30,0,40}.
        for(int k = 0; k < abyte0.length;)
        {
          if(flag)
          {
            abyte2[0] = abyte0[k];
            k++;
          }
          if(flag1)
          {
            abyte2[1] = abyte0[k];
            k++;
          }
          if(flag2)
          {
            abyte2[2] = abyte0[k];
            k++;
          }
          bytearrayoutputstream.write(abyte2, 0, 3);
        }

        abyte1 = bytearrayoutputstream.toByteArray();
        bytearrayoutputstream.close();
      }
      catch(Exception exception) { }
    } else
    if(cmykList != null)
    {
      boolean flag3 = false;
      boolean flag4 = false;
      boolean flag5 = false;
      boolean flag6 = false;
      int l;
      // Unlike the three-component scan, these tests are chained with else, so each name sets at
      // most one flag.
      for(l = 0; l < cmykList.size(); l++)
       
        if(cmykList.get(l).toString().equalsIgnoreCase(HuffmanTable.k("")))
          flag3 = true;
        else
        if(cmykList.get(l).toString().equalsIgnoreCase(PdfPrinter.decode("")))
          flag4 = true;
        else
        if(cmykList.get(l).toString().equalsIgnoreCase(HuffmanTable.k("")))
          flag5 = true;
        else
        if(cmykList.get(l).toString().equalsIgnoreCase(PdfPrinter.decode("")))
          flag6 = true;

      try
      {
        ByteArrayOutputStream bytearrayoutputstream1 = new ByteArrayOutputStream();
        byte abyte3[] = new byte[4];
        abyte3[0] = 0;
        abyte3[1] = 0;
        abyte3[2] = 0;
        // The fourth slot defaults to 1 rather than 0, so a pixel without the fourth colorant
        // carries 1 there.
        abyte3[3] = 1;
        // Example: with the first and fourth flags set, {5,6} becomes {5,0,0,6}.
        for(int i1 = 0; i1 < abyte0.length;)
        {
          if(flag3)
          {
            abyte3[0] = abyte0[i1];
            i1++;
          }
          if(flag4)
          {
            abyte3[1] = abyte0[i1];
            i1++;
          }
          if(flag5)
          {
            abyte3[2] = abyte0[i1];
            i1++;
          }
          if(flag6)
          {
            abyte3[3] = abyte0[i1];
            i1++;
          }
          bytearrayoutputstream1.write(abyte3, 0, 4);
        }

        abyte1 = bytearrayoutputstream1.toByteArray();
        bytearrayoutputstream1.close();
      }
      catch(Exception exception1) { }
    }
    return abyte1;
  }

  /**
   * Returns the integer stored under the type key, or -1 when the key is absent; a value that is
   * not an integer fails the cast.
   */
  protected int getFunctionType(PdfDict pdfdict)
  {
    int i = -1;
    if(pdfdict.m.containsKey(new PdfName(HuffmanTable.k(""))))
    {
      PdfInteger pdfinteger;
      pdfinteger = (PdfInteger)pdfdict.m.get(new PdfName(PdfPrinter.decode("")));
      i = pdfinteger.getInt();
    }
    return i;
  }

  /**
   * A plain name is returned as it is, and a one-entry array yields its entry. For a two-entry
   * array whose second entry references a dictionary or stream, the name stored there is returned,
   * and a stream is also kept in alternateStream. With a direct second entry, the first entry is
   * returned if it is a name. Other shapes give null.
   */
  protected PdfName getAlternateColorSpaceName(PdfObject pdfobject)
    throws IOException, PdfException
  {
    PdfName pdfname = null;
    if((pdfobject instanceof PdfName))
    {
      pdfname = (PdfName)pdfobject;
      return pdfname;
    }
    if((pdfobject instanceof PdfArray))
    {
      PdfArray pdfarray;
      pdfarray = (PdfArray)pdfobject;
      if(pdfarray.getList().size() == 1)
      {
        pdfname = (PdfName)pdfarray.getList().get(0);
        return pdfname;
      }
      if(pdfarray.getList().size() == 2)
      {
        if(pdfarray.getList().get(1) instanceof PdfIndirectReference)
        {
          pdfobject = baseDevice.getObject((PdfObject)pdfarray.getList().get(1));
          if((pdfobject instanceof PdfDict))
          {
            if(((PdfDict)pdfobject).m.containsKey(new PdfName(HuffmanTable.k(""))))
            {
              pdfname = (PdfName)((PdfDict)pdfobject).m.get(new PdfName(PdfPrinter.decode("")));
              return pdfname;
            }
          } else
          if((pdfobject instanceof PdfStream))
          {
            alternateStream = (PdfStream)pdfobject;
            if(((PdfStream)pdfobject).streamDict.m.containsKey(new PdfName(HuffmanTable.k(""))))
            {
              pdfname = (PdfName)((PdfStream)pdfobject).streamDict.m.get(new PdfName(PdfPrinter.decode("")));
              return pdfname;
            }
          }
        } else
        if(pdfarray.getList().get(0) instanceof PdfName)
          pdfname = (PdfName)pdfarray.getList().get(0);
      }
    }
    return pdfname;
  }

  /**
   * Maps a device family name to colorspaceType 5, 6 or 4 together with its component count. It
   * does nothing for a null name, a false flag or an unknown name.
   */
  protected void setBaseColorspaceName(String s, boolean flag)
  {
    if(s != null && flag == true)
    {
      if(s.equals("DeviceRGB") || s.equals(HuffmanTable.k("")))
      {
        componentCount = 3;
        colorspaceType = 5;
      } else
      if(s.equals("DeviceCMYK") || s.equals(PdfPrinter.decode("")))
      {
        componentCount = 4;
        colorspaceType = 6;
      } else
      if(s.equals("DeviceGray") || s.equals(""))
      {
        componentCount = 1;
        colorspaceType = 4;
      }
    }
  }
  /**
   * Sets only the type code; componentCount stays 0 and baseDevice stays null.
   */
  PdfColorSpace(int i)
  {
    colorspaceType = i;
  }
}
