package com.cylebex.redaction;

import com.cylebex.bridge.ConversionBridge;

/**
 * A job whose output path is stored in the source path field, so the two setters share one value.
 */
public final class EsignTool extends RedactionJob {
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
}
