/*
 * Builds a separation colour space from its array operand after the base class has processed that
 * same operand. The entry at index 1, a single name or an array of names, is checked with
 * validateColor. Only when that leaves validColors false does the code read the alternate space at
 * index 2 and the function at index 3. The alternate space either sets componentCount and type
 * directly from a name, or resolves an indirect array and hands it to ICC, CIE or Lab handling.
 */
package com.brinemex.pdfone;


import java.io.IOException;

class SeparationColorSpace extends ColorSpace2
{
   public SeparationColorSpace(Object operand, PdfContentProcessor baseDevice) throws IOException, PdfException
   {
      super(operand, baseDevice);
      // The operand must be a PdfArray here, or the cast throws ClassCastException.
      parseSeparationArray((PdfArray) operand);
   }

   private void parseSeparationArray(PdfArray array) throws PdfException, IOException
   {
      kind = 23;
      PdfObject operand1 = (PdfObject) array.getList().get(1);
      if (operand1 instanceof PdfArray)
      {
         PdfArray tempArray = (PdfArray) operand1;
         // Stops at the first name that leaves validColors false, so later names are not checked.
         for (int i = 0; i < tempArray.getList().size(); i++)
         {
            validateColor((PdfName) tempArray.getList().get(i));
            if (!validColors)
            {
               break;
            }
         }
      }
      else if (operand1 instanceof PdfName)
      {
         validateColor((PdfName) operand1);
      }

      // On this path the array must hold at least four entries, because indices 2 and 3 are read.
      if (!validColors)
      {
         PdfObject operand2 = (PdfObject) array.getList().get(2);
         if (operand2 instanceof PdfName)
         {
            String temp = ((PdfName) operand2).getName();

            if (temp.equals(Bitmap.D("")))
            {
               componentCount = 1;
               type = 13;
            }
            else if (temp.equals(PdfTextFormatter.D("")))
            {
               componentCount = 3;
               type = 14;
            }
            else if (temp.equals(Bitmap.D("")))
            {
               componentCount = 4;
               type = 15;
            }
            else if (temp.equals(PdfTextFormatter.D("")))
            {
               componentCount = 1;
               type = 18;
            }
            else if (temp.equals(Bitmap.D("")))
            {
               componentCount = 3;
               type = 19;
            }
         }
         else if (operand2 instanceof PdfIndirectReference)
         {
            // The reference is resolved through the base device. A result that is not an array
            // leaves type and componentCount as they were.
            operand2 = baseDevice.getObject(operand2);
            if (operand2 instanceof PdfArray)
            {
               PdfArray arrayTemp = (PdfArray) operand2;
               String temp = ((PdfName) arrayTemp.getList().get(0)).getName();
               if (temp.equals(PdfTextFormatter.D("")))
               {
                  kind = 23;
                  processICCBasedColorSpace(arrayTemp, false);
               }
               else if (temp.equals(Bitmap.D("")))
               {
                  kind = 23;
                  type = 18;
                  processCIEbasedColorspace(arrayTemp, false);
               }
               else if (temp.equals(PdfTextFormatter.D("")))
               {
                  kind = 23;
                  type = 19;
                  processCIEbasedColorspace(arrayTemp, false);
               }
               else if (temp.equals(Bitmap.D("")))
               {
                  kind = 23;
                  type = 26;
                  parentSpace = new LabColorSpace(arrayTemp.getList().get(1), baseDevice);
               }
            }
         }
         // Read on every invalid-colour path, including when the alternate name matches none of
         // the comparisons above.
         PdfObject operandObj = (PdfObject) array.getList().get(3);
         function = getFunction(operandObj);
      }
   }
}
