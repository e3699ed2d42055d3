package com.cylebex.redaction;

import com.cylebex.bridge.ConversionBridge;
import com.cylebex.utils.FileUtils;

/**
 * A job whose output path is stored in the source path field, so the two setters share one value.
 */
public final class EsignTool extends RedactionJob {
  private String password = "";

  public EsignTool(ConversionBridge aBridge) {
    super(aBridge);
    bridge = aBridge;
  }

  /**
   * This writes the same field that setSourcePath writes.
   */
  public final void setOutputPath(String aPath) {
    sourcePath = aPath;
  }

  public final String getOutputPath() {
    return sourcePath;
  }

  public final void setPassword(String aPassword) {
    password = FileUtils.nullToEmpty(aPassword);
  }

  /**
   * Names the e-sign field file the run reads, for the log.
   */
  public final String initialize() {
    return getOutputPath();
  }

  /**
   * The TIFF the signed PDF is also rendered to, "" when there is none.
   */
  public final String getTargetPath() {
    return FileUtils.nullToEmpty(getTempPath());
  }
}
