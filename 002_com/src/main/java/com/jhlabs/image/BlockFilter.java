/*
 * Snaps each coordinate down to a multiple of blockSize, so every pixel in a block shares one
 * source point; for example, x 7 with size 4 gives 4.
 */
package com.jhlabs.image;

public class BlockFilter extends TransformFilter {

	private int blockSize = 2;

	public void setBlockSize(int blockSize) {
		this.blockSize = blockSize;
	}

	public int getBlockSize() {
		return blockSize;
	}

	@Override
	protected void transformInverse(int x, int y, float[] out) {
		out[0] = x / blockSize * blockSize;
		out[1] = y / blockSize * blockSize;
	}

	@Override
	public String toString() {
		return "Stylize/Mosaic...";
	}
}
