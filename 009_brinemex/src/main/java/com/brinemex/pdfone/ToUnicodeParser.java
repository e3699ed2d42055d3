/*
 * Builds lookup tables from CMap text, mapping Integer codes to either an Integer value or an
 * int[] of 16-bit values. parseCMap and parseCMapBuffer turn a ByteBuffer into a byte stream for
 * parseCMapStream. That method tokenizes the stream and, on section keywords, calls parseCidRange
 * or parseCidChar as many times as the preceding count token says. It can also pull in a named
 * resource through parseCMapResource, which feeds the same maps back into parseCMapStream.
 * Existing keys are never overwritten, so the first mapping seen for a code wins, and the parsing
 * methods are synchronized on the instance.
 */
package com.brinemex.pdfone;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;

class ToUnicodeParser
{
  /**
   * Lazily set on the first parseCMapResource call and then reused; its class loader is what
   * locates CMap resources.
   */
  static Class referenceClass;

  /**
   * Rethrows ClassNotFoundException as the unchecked NoClassDefFoundError with the original as
   * cause, so callers need not declare it.
   */
  static Class loadClass(String className)
  {
    try
    {
      return Class.forName(className);
    }
    catch (ClassNotFoundException e)
    {
      throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
    }
  }
  
  /**
   * Returns the value in uppercase hex: two or four digits come back as they are, and three digits
   * are left-padded to four, e.g. 0xABC gives "ABC" then "0ABC". One digit gets a decoded prefix,
   * and five or more digits are returned unpadded, e.g. 255 gives "FF".
   */
  protected String getHexNum(int value)
  {
    String hexValue = Integer.toHexString(value);
    if(hexValue.length()==2 || hexValue.length()==4)
    {
    	return hexValue.toUpperCase();
    }
    else if(hexValue.length()<2)
    {
      hexValue = (PdfBoundingRect.decodeString(""))+hexValue;
    }
    else if(hexValue.length()<4)
    {
      hexValue =(PDFUtils.leftPadZeros(hexValue,4));
    }  
    return hexValue.toUpperCase();
  }

  /**
   * A writable heap buffer's backing array is used directly; otherwise every byte up to capacity
   * is copied with absolute get, so position and limit are ignored and the buffer's position is
   * left unchanged. With a null second map and the flag false, every entry lands in table.
   */
  synchronized void parseCMap(ByteBuffer b, HashMap table) throws PdfException
  {
    byte[] encoding = null;
    if (b.hasArray() && !b.isReadOnly())
    {
      encoding = b.array();
    }
    else
    {
      encoding = new byte[b.capacity()];
      for (int i = 0; i < b.capacity(); i++)
      {
        encoding[i] = b.get(i);
      }
    }
    InputStream s = new ByteArrayInputStream(encoding);
    parseCMapStream(s, table, null, false);
  }

  /**
   * Applies the same padding rules as getHexNum to each char and concatenates the results, e.g.
   * 'A' (0x41) gives "41" and U+3042 gives "3042".
   */
  protected String convertCIDStringToHex(String cidString)
  {
    StringBuffer hexString = new StringBuffer();
    for(int i = 0; i< cidString.length();++i)
    {
      String hexValue = Integer.toHexString(cidString.charAt(i));
      if(hexValue.length()==2 || hexValue.length()==4)
      {
    	  hexString.append(hexValue.toUpperCase());
      }
      else if(hexValue.length()<2)
      {
        hexValue = (PdfRect.decodeString(""))+hexValue;
        hexString.append(hexValue.toUpperCase());
      }
      else if(hexValue.length()<4)
      {
        hexValue =(PDFUtils.leftPadZeros(hexValue,4));
        hexString.append(hexValue.toUpperCase());
      }
      else
          hexString.append(hexValue.toUpperCase());
    }
    return hexString.toString();
  }

  public ToUnicodeParser()
  {
  }

  /**
   * Reads a start and an end code; tokens beginning with the marker are parsed as hex after
   * stripping their first and last character, and other tokens are parsed as decimal. If either
   * bound has a hex body of two or fewer characters, cidByteSize drops to 1, which in horizontal
   * mode sends the entries to vHashMap instead of table.
   */
  private void parseCidRange(Tokenizer in, HashMap table, HashMap vHashMap, boolean horizontalCMap) throws PdfException, IOException
  {
    int startRange, endRange, convertedValue;
    int cidByteSize = 2;
    String s1 = "";

    s1 = in.readToken();

    if (s1.startsWith(PdfBoundingRect.decodeString("")))
    {
      String cidterminal = s1.substring(1, s1.length() - 1);
      if(cidterminal.trim().length()<=2 )
        cidByteSize=1;
      startRange = Integer.parseInt(cidterminal, 16);
    }
    else
    {
      startRange = Integer.parseInt(s1);
    }

    s1 = in.readToken();

    if (s1.startsWith(PdfRect.decodeString("")))
    {
      String cidterminal = s1.substring(1, s1.length() - 1);
      if(cidterminal.trim().length()<=2 )
        cidByteSize=1;
      endRange = Integer.parseInt(cidterminal, 16);
    }
    else
    {
      endRange = Integer.parseInt(s1);
    }

    String sValue  = in.readToken();
    ArrayList oValue = null;

    // Here the values are read one token per code into oValue until a loop check breaks. A hex
    // body longer than four digits is split into four-digit chunks and stored as int[], e.g.
    // "00660069" becomes {0x66, 0x69}; shorter bodies are stored as an Integer.
    if(sValue.equals(""))
    {
      sValue="";
      oValue = new ArrayList();
      while (true)
      {
        sValue = in.readToken();
        if(sValue.equals(""))
          break;
        if (sValue.startsWith(PdfBoundingRect.decodeString("")))
        {
          String cidterminal = sValue.substring(1, sValue.length() - 1);
          if(cidterminal.length()>4)
          {
            ArrayList oList = splitHexChunks(cidterminal);
            int[] cidHex = new int[oList.size()];
            for(int i=0;i<oList.size();++i)
            {
              String oHexString =(String) oList.get(i);
              int oHex = Integer.parseInt(oHexString,16);
              cidHex[i]=oHex;
            }
            oValue.add(cidHex);
            sValue = cidterminal;
          }
          else
          {
            sValue = cidterminal;
            convertedValue = Integer.parseInt(sValue, 16);
            oValue.add(new Integer(convertedValue));
          }
        }
        else
        {
          convertedValue = Integer.parseInt(sValue);
          oValue.add(new Integer(convertedValue));
        }
        if (sValue.equals(""))
          break;
      }
    }

    // Single base value: each code in the range maps to the base plus its offset from startRange.
    // For example, start 0x10, end 0x12 and base 0x41 give 0x10→0x41, 0x11→0x42 and 0x12→0x43.
    if(oValue==null)
    {
      if (sValue.startsWith(PdfRect.decodeString("")))
      {
        String cidterminal = sValue.substring(1, sValue.length() - 1);
        convertedValue = Integer.parseInt(cidterminal, 16);
      }
      else
      {
        convertedValue = Integer.parseInt(sValue);
      }

      // When both bounds are equal, only one entry is written, and the same first-wins rule
      // applies.
      if(startRange==endRange)
      {
        Integer incrementalRange = new Integer(startRange);
        if(!horizontalCMap )
        {
          if(!table.containsKey(incrementalRange))
            table.put(incrementalRange,new Integer(convertedValue));
        }
        else
        {
          if(cidByteSize==1)
          {
            if(!vHashMap.containsKey(incrementalRange))
              vHashMap.put(incrementalRange, new Integer(convertedValue));
          }
          else
          {
            if(!table.containsKey(incrementalRange))
              table.put(incrementalRange,new Integer(convertedValue));
          }
        }
      }
      else
      {
        int output1 = convertedValue;
        if(!horizontalCMap)
        {
          for (int incrementalRange = startRange; incrementalRange <= endRange; incrementalRange++, output1++)
          {
            if(!table.containsKey(new Integer(incrementalRange)))
              table.put(new Integer(incrementalRange), new Integer(output1));
          }
        }
        else
        {
          if(cidByteSize == 1)
          {
            for (int incrementalRange = startRange; incrementalRange <= endRange; incrementalRange++, output1++)
            {
              if(!vHashMap.containsKey(new Integer(incrementalRange)))
                vHashMap.put(new Integer(incrementalRange), new Integer(output1));
            }
          }
          else
          {
            for (int incrementalRange = startRange; incrementalRange <= endRange; incrementalRange++, output1++)
            {
              if(!table.containsKey(new Integer(incrementalRange)))
                table.put(new Integer(incrementalRange), new Integer(output1));
            }
          }
        }
      }
    }
    else
    {
      // List values are assigned to consecutive codes from startRange, one per element. The loop
      // runs over the list size rather than endRange, so the list length decides how many codes
      // get entries.
      if(!horizontalCMap)
      {
        for (int incrementalRange=startRange,i=0;i<oValue.size();incrementalRange++,i++)
          if(!table.containsKey(new Integer(incrementalRange)))
            table.put(new Integer(incrementalRange), oValue.get(i));
      }
      else
      {
        if(cidByteSize==1)
        {
          for (int incrementalRange=startRange,i=0;i<oValue.size();incrementalRange++,i++)
            if(!vHashMap.containsKey(new Integer(incrementalRange)))
              vHashMap.put(new Integer(incrementalRange), oValue.get(i));
        }
        else
        {
          for (int incrementalRange=startRange,i=0;i<oValue.size();incrementalRange++,i++)
            if(!table.containsKey(new Integer(incrementalRange)))
              table.put(new Integer(incrementalRange), oValue.get(i));
        }
      }
    }
  }

  /**
   * Maps one source code to one destination; both may be hex-delimited or decimal. The one-byte
   * test uses only the source code, and the destination decides between an int[] and an Integer.
   */
  private void parseCidChar(Tokenizer in, HashMap table, HashMap vHashMap, boolean horizontalCMap) throws IOException 
  {
    int hexToDec,cidByteSize=2;
    String token = "";
    token = in.readToken();
    
    if (token.startsWith(PdfBoundingRect.decodeString("")))
    {
      String cidterminal = token.substring(1, token.length() - 1);
      if(cidterminal.trim().length()<=2)
          cidByteSize=1;
      hexToDec = Integer.parseInt(cidterminal, 16);
    }
    else
    {
      hexToDec = Integer.parseInt(token);
    }

    String sValue = in.readToken();
    Integer range = new Integer(hexToDec);
    
    if (sValue.startsWith(PdfRect.decodeString("")))
    {
      String cidterminal = sValue.substring(1, sValue.length() - 1);

      // Destinations longer than four hex digits hold several 16-bit values and are stored as an
      // int[] chunk array, e.g. "D835DC00" becomes {0xD835, 0xDC00}.
      if(cidterminal.length()>4)
      {
        ArrayList oList = splitHexChunks(cidterminal);
        int[] cidHex = new int[oList.size()];
        for(int i=0;i<oList.size();++i)
        {
          String oHexString =(String) oList.get(i);
          int oHex = Integer.parseInt(oHexString,16);
          cidHex[i]=oHex;
        }
        if(!horizontalCMap)
        {
          if(!table.containsKey(range))
            table.put(range, cidHex);
        }
        else if(cidByteSize==1)
        {
          if(!vHashMap.containsKey(range))
            vHashMap.put(range,cidHex);
        }
        else
        {
          if(!table.containsKey(range))
              table.put(range, cidHex);
        }
        return;
      }
      else
      {
        sValue = cidterminal;
        int convertedValue = Integer.parseInt(sValue, 16);
        if(!horizontalCMap)
        {
            if(!table.containsKey(range))
              table.put(range, new Integer(convertedValue));
        }
        else if(cidByteSize==1)
        {
            if(!vHashMap.containsKey(range))
              vHashMap.put(range,new Integer(convertedValue));
        }
        else
        {
            if(!table.containsKey(range))
              table.put(range, new Integer(convertedValue));
        }
        return;
      }
    }
    else
    {
      int convertedValue = Integer.parseInt(sValue);
      if(!horizontalCMap)
      {
        if(!table.containsKey(range))
          table.put(range, new Integer(convertedValue));
      }
      else if(cidByteSize==1)
      {
          if(!vHashMap.containsKey(range))
            vHashMap.put(range,new Integer(convertedValue));
      }
      else
      {
        if(!table.containsKey(range))
            table.put(range, new Integer(convertedValue));
      }
      return;
    }
  }

  /**
   * Cuts the string into four-character slices, and a shorter tail is right-padded to four. For
   * example, "0066006" (length 7) yields "0066", then the loop stops because endIndex 8 exceeds 7,
   * and the tail "006" is padded. The input must have at least four characters or the first
   * substring throws; callers pass only bodies longer than four.
   */
  private ArrayList splitHexChunks(String hexChunks)
  {
    ArrayList oList = new ArrayList();
    int beginIndex = 0;
    int endIndex = 4;
    String hexCH = "";
    while(true)
    {
      hexCH = hexChunks.substring(beginIndex,endIndex);
      beginIndex+=4;
      oList.add(hexCH);
      endIndex+=4;
      if(!((beginIndex < hexChunks.length()) && (endIndex <= hexChunks.length())))
        break;
    }
    if(beginIndex<hexChunks.length())
    {
      hexCH = hexChunks.substring(beginIndex);
      if (hexCH.length()<4)
          hexCH = PDFUtils.rightPadZeros(hexCH,4);
      
      oList.add(hexCH);
    }
  return oList;
  }

  /**
   * Builds the resource name from a decoded prefix plus cMapName and resolves it through
   * referenceClass's class loader. A missing resource raises PdfException.
   */
  synchronized void parseCMapResource(String cMapName, HashMap horizontalCMap, HashMap vCMap, boolean isCmapHorizontal) throws PdfException
  {
    InputStream in = null;

    try
    {
      String resName = (PdfBoundingRect.decodeString(""))+cMapName;
      in = (null == referenceClass ? (referenceClass = loadClass("")) :
            referenceClass).getClassLoader().getResourceAsStream(resName);

      if (null == in)
          throw new PdfException(PdfMessages.getString(PdfRect.decodeString(""))+(PdfBoundingRect.decodeString(""))+cMapName);

      parseCMapStream(in, horizontalCMap, vCMap, isCmapHorizontal);
    }
    finally
    {
      // The stream is closed even when parsing fails. A failure in close throws a new
      // PdfException, which replaces any exception already leaving the try block.
      if (null != in)
      {
        try
        {
            in.close();
        }
        catch (IOException ex)
        {
            throw new PdfException(PdfMessages.getString(PdfBoundingRect.decodeString("")));
        }
      }
    }
  }

  /**
   * A null stream returns at once with both maps untouched. Every tokenizer IOException clears
   * horizontalCMap, though not vcMap, and is then rethrown as PdfException, so a failed parse
   * leaves the main table empty.
   */
  private synchronized void parseCMapStream(InputStream inStream, HashMap horizontalCMap, HashMap vcMap, boolean isCmapHorizontal) throws PdfException
  {
    if (null == inStream)
    {
      return ;
    }
    Tokenizer in = null;
    try
    {
      in = new Tokenizer(inStream);
    }
    catch (IOException ex)
    {
      horizontalCMap.clear();
      throw new PdfException(PdfMessages.getString(PdfRect.decodeString("")), ex);
    }

    String token = "";
    int count = 0;

    try
    {
      token = in.readToken();
    }
    catch (IOException ioe)
    {
      horizontalCMap.clear();
      throw new PdfException(PdfMessages.getString(PdfBoundingRect.decodeString("")),ioe);
    }

    // Reading goes on until the tokenizer returns the end value or the stop token checked below is
    // met.
    while(!token.equals(""))
    {
      if (token.equals(PdfRect.decodeString("")))
        return;

      if(!token.startsWith(PdfBoundingRect.decodeString("")))
      {
        if(token.indexOf(PdfRect.decodeString(""))!=-1 ||
          token.indexOf(PdfBoundingRect.decodeString(""))!=-1 ||
          token.indexOf(PdfRect.decodeString(""))!=-1)
        {
          // The section count is the token read just before the keyword, fetched through
          // getPreviousToken. A non-numeric count throws NumberFormatException, which is not
          // caught here.
          count = Integer.parseInt(in.getPreviousToken());

          try
          {
            for (int i = 0; i < count; i++)
            {
              parseCidRange(in, horizontalCMap, vcMap, isCmapHorizontal);
            }
          }
          catch (IOException ioe)
          {
            horizontalCMap.clear();
            throw new PdfException(PdfMessages.getString(PdfBoundingRect.decodeString("")),ioe);
                         
          }
        }
        else if(token.indexOf(PdfRect.decodeString(""))!=-1 ||
          token.indexOf(PdfBoundingRect.decodeString(""))!=-1 ||
          token.indexOf(PdfRect.decodeString(""))!=-1)
        {
          count = Integer.parseInt(in.getPreviousToken());

          try
          {
            for (int i = 0; i < count; i++)
            {
              parseCidChar(in, horizontalCMap, vcMap, isCmapHorizontal);
            }
          }
          catch (IOException ioe)
          {
            horizontalCMap.clear();
            throw new PdfException(PdfMessages.getString(PdfBoundingRect.decodeString("")),ioe);
            
          }
        }
      }
      else if(token.indexOf(PdfBoundingRect.decodeString(""))!=-1)
      {
        try
        {
          token = in.readToken();
        }
        catch (IOException ioe)
        {
          horizontalCMap.clear();
          throw new PdfException(PdfMessages.getString(PdfRect.decodeString("")),ioe);
                            
         
        }
          if(token.equals(PdfBoundingRect.decodeString("")))
          {
            try
            {
              token = in.readToken();
            }
            catch (IOException ioe)
            {
              horizontalCMap.clear();
              throw new PdfException(PdfMessages.getString(PdfRect.decodeString("")),ioe);
               
            }

            if(token.startsWith(PdfBoundingRect.decodeString("")))
              token = token.substring(1, token.length() - 1);

            parseCMapResource(token, horizontalCMap,vcMap,isCmapHorizontal);
          }
      }
      
      // Advances to the next token whichever branch ran, including after a section has consumed
      // its entries.
      try
      {
        token = in.readToken();
      }
      catch (IOException ioe)
      {
        horizontalCMap.clear();
        throw new PdfException(PdfMessages.getString(PdfRect.decodeString("")),ioe);
                           
      }
    }
  }

  /**
   * Works the same way as parseCMap, copying the whole capacity when no writable array is present,
   * but passes the caller's second map and horizontal flag through so one-byte codes can be routed
   * to vcMap.
   */
  synchronized void parseCMapBuffer(ByteBuffer b, HashMap horizontalCMap,HashMap vcMap,boolean isCmapHorizontal) throws PdfException
  {
    byte[] encoding = null;
    if (b.hasArray() && !b.isReadOnly())
    {
      encoding = b.array();
    }
    else
    {
      encoding = new byte[b.capacity()];
      for (int i = 0; i < b.capacity(); i++)
      {
        encoding[i] = b.get(i);
      }
    }
    InputStream s = new ByteArrayInputStream(encoding);
    parseCMapStream(s, horizontalCMap,vcMap,isCmapHorizontal);
  }

}
