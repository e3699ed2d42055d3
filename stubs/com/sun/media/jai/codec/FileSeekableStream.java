package com.sun.media.jai.codec;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Stand-in for JAI's com.sun.media.jai.codec.FileSeekableStream: a seekable stream over a file.
 */
public class FileSeekableStream extends SeekableStream {

	private final RandomAccessFile file;

	public FileSeekableStream(File file) throws IOException {
		this.file = new RandomAccessFile(file, "r");
	}

	public FileSeekableStream(String path) throws IOException {
		this(new File(path));
	}

	@Override
	public int read() throws IOException {
		return file.read();
	}

	@Override
	public int read(byte[] b, int off, int len) throws IOException {
		return file.read(b, off, len);
	}

	@Override
	public void close() throws IOException {
		file.close();
	}

	@Override
	Object imageInput() throws IOException {
		file.seek(0);
		return file;
	}
}
