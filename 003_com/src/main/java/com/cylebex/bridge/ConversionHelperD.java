/*
 * Turns the input drawing into a PDF by running the external cad2pdf command, and then either
 * copies that PDF to the target or hands it to the parent bridge for further conversion. The
 * execute method checks the license, calls runConversion, and then chooses a path by output format
 * and by whether the commander has a source. The fields tmpFile and log carry state between these
 * steps, so runConversion must run before tmpFile is read. execute returns a pair holding the
 * result path and the collected log.
 */
package com.cylebex.bridge;

import com.cylebex.Commander;
import com.cylebex.ConversionException;
import com.cylebex.convert.Log;
import com.cylebex.utils.ConfigHolder;
import com.cylebex.utils.FileUtils;

import java.util.ArrayList;

/**
	Converts a drawing into PDF with the cad2pdf tool and then into the requested target format
*/
public final class ConversionHelperD 
{	
	private ConversionBridge parent;
	private ConfigHolder config;
	private SwfConverter tools; 
	private String log = ""; 
	private String tmpFile; // pdf to further convert	

	
	/**
	 * Weighted sum passed to cad2pdf as crc=. For example, a 10-character source, a 20-character
	 * target and a 700 x 900 size give 40 + 100 + 2100 + 1800 = 4040.
	 */
	static public int checksum(String path,String target, int width, int height)
	{
			int result = path.length() * 4 + target.length() * 5 + width * 3 + height * 2; 
			return result;
	}

	
	/**
	 * Reads the context and tools from the parent, so both must already be set when this helper is
	 * built.
	 */
	ConversionHelperD(ConversionBridge parent)
	{
		this.parent = parent;
		this.config = parent.context;
		this.tools = parent.getTools();



	}
	
	/**
	 * Each call appends to the field log and returns all of it, so a second call on the same
	 * instance would return the earlier text as well.
	 */
	private String runConversion()
	{
		// convert drawing into PDF document
		String source = config.commander.inputPath;
		String pages = config.commander.pages;
		try
		{
			// execute later checks, copies and deletes this file.
			tmpFile = FileUtils.createTempFile("cad2pdf",".pdf");
			String folder = "";
			FileUtils.createDirectories( folder = FileUtils.getParentDir(tmpFile));
			// A missing directory is only logged here, and the command still runs afterwards.
			if ( ! FileUtils.directoryExists(folder) ) 
			{
				log += "Error: target directory does not exist: " + folder + "\n";
			}
			
			ArrayList al = new ArrayList();
			al.add(tools.cad2pdfPath);
			al.add("source=" +  source);
			al.add("target=" + tmpFile);
			// The pages argument is left out when it is empty, so pages must not be null.
			if(pages.length() > 0) { al.add("pages=" + pages); }
			// Dividing by 10 before multiplying truncates: imageSize 1005 gives 7 * 100 = 700 wide
			// and 900 high. Without a number in imagesize= it is 3000 (2100 x 2700).
			int sizeX = 7 * (FileUtils.parseInt(config.commander.imageSize, 3000) / 10);
			int sizeY = 9 * (FileUtils.parseInt(config.commander.imageSize, 3000) / 10);
			al.add("width=" + sizeX);
			al.add("height=" + sizeY);
			int crc = checksum(source,tmpFile,sizeX,sizeY);
			al.add("crc=" + crc);
			String[] cmd = new String[al.size()];
			al.toArray(cmd);
			// The command output is kept in the log, where execute looks for error messages.
			log += FileUtils.runCommand(cmd);
			
			// if watermark details are given, watermark the temporary PDF and replace it with the result
			if (config.commander.watermarkText.length() > 0)
			{
				String watermarkedFile = this.tools.addWatermark(tmpFile, config.commander.watermarkText, config.commander.watermarkFont, config.commander.watermarkSize, config.commander.watermarkOpacity);
				// If the watermarked file is missing, the error goes only to Log and not to the
				// returned text, so the unwatermarked PDF is still used.
				if ( FileUtils.fileExists(watermarkedFile))
				{
					FileUtils.replaceFile(watermarkedFile,tmpFile);
				}
				else
				{
					Log.error("Error creating watermark file.");
				}
			}
		}
		catch(Exception ex)
		{
			// The returned log carries this ERROR line, and the parent is also told through a
			// ConversionException with code 9999.
			log += "ERROR: " + ex.getMessage() + "\n";
			this.parent.hasErrorOfType(new ConversionException(ex.getMessage(),9999));
		}
	
		return FileUtils.orEmpty(log);
	}
	
	
	/**
	 * Returns an array of two: the result file path (empty on failure) and the log.
	 */
	public final String[] execute()
	{
		String out = config.commander.targetPath; // final output filename
		// This local log hides the field of the same name that runConversion fills.
		String log = "";
		String resultFile = "";
		
		try
		{
		
			if( ! config.commander.isCadLicensed() )
				{
					Log.error("Software license does not allow to complete this operation, missing AutoCAD feature flag");
					throw new ConversionException("Software license does not allow to complete this operation, missing AutoCAD feature flag",9999);
				}

					log += runConversion(); 
					// Any exception thrown in this block ends in the catch below, which clears
					// resultFile.
					if( FileUtils.hasErrorMessage(log)  ||  ! FileUtils.fileExists(tmpFile) )
					{
						throw new ConversionException("ERROR converting cad2pdf");
					}
					if( "pdf".equals(config.commander.outputFormat) )
					{
						log += "info: creating: " + out + "\n";
						boolean result  = FileUtils.copyFile(tmpFile,out);
						// A failed copy is recorded only in the log, and resultFile is still set
						// to the target path.
						if( ! result || ! FileUtils.fileExists(out) ) { log += "ERROR: unable to copy: " + tmpFile   + " to " + out + "\n"; }
						resultFile = out;
					}
					else
					{
						if (Commander.hasSource(this.config.commander)) 
						{
							config.commander.watermarkText = ""; // watermark is already applied to tmpFile
							// Points convertAuto at the temporary PDF. Its result is read as
							// element 0 for the path and element 1 for the log.
							config.commander.originalPath = tmpFile; 
							String statusMessage[] = parent.convertAuto();
							resultFile = statusMessage[0];
							log += statusMessage[1];
						}
						else
						{
							log += parent.runConversion(tmpFile,out,null)[1];
							// resultFile is set only when checkOutput returns false for the
							// collected log.
							if ( ! FileUtils.checkOutput(log,true))
							{
								resultFile = out;
							}
						}
					}
					// Reached only when no exception was thrown earlier in the block.
					FileUtils.deleteFile(tmpFile);
		}
		catch(Exception ex)
		{
			resultFile = "";
			// Any log collected so far is kept, and the exception text is used only when nothing
			// was logged.
			if(FileUtils.orEmpty(log).length() == 0)
			{
				log = "ERROR: " + ex.getMessage();
			}
			this.parent.hasErrorOfType(new ConversionException(ex.getMessage(),9999));
		}
		
		return new String [] { FileUtils.orEmpty(resultFile) , FileUtils.orEmpty(log)};
	}

	
}
