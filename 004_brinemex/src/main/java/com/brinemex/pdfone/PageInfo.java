package com.brinemex.pdfone;

import java.awt.Dimension;

/**
 * What a link panel reads of the page view it lies on: the page's zoom factor, rotation and size
 * in the view. PageView is one.
 */
interface PageInfo {

	double getZoom();

	int getRotation();

	Dimension getSize();
}
