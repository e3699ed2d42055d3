package com.lorreren.common.update;

import java.awt.Component;
import java.io.File;
import java.io.IOException;

/**
 * Downloads the installer of a new version (the address the update check returned) into a
 * temporary file.
 */
public class Downloader {

	public static File downloadFile(String url, Component parent) throws IOException {
		return FileDownload.getFileDownload().getRemoteFile(url.trim());
	}
}
