/*
 * Holds the viewer's page display preferences (DPI, page layout, page view, custom column count,
 * gaps between pages and four display flags) and stores them as a Properties file. Each
 * loadSettings call reads every key and passes its text to a parse helper. Blank or non-numeric
 * text falls back to a fixed default, as do out-of-range values for DPI, layout and gaps, so a
 * partial or damaged file still gives a usable state. saveSettings writes the same nine values
 * back, joining the gaps in the top, left, bottom, right order that parseInsets reads. Setters for
 * DPI and layout throw on bad values, while page view and gaps are coerced to defaults, and a
 * PageDisplayDialog built in the constructor is shown or disposed through this object.
 */
package com.brinemex.pdfone;

import java.awt.Insets;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Properties;
import java.util.StringTokenizer;

public final class PdfViewerPageDisplaySettings {

	/**
	 * Layout code from 1 to 6 when it comes through setPageLayout or loadSettings; 2 is the
	 * default that the constructor and reset restore.
	 */
	private int pageLayout = 2;
	/**
	 * Null only until the constructor assigns four gaps of 4; saveSettings reads its fields
	 * directly, so it depends on this being set.
	 */
	private Insets gapsBetweenPages = null;
	private int pageColumnsCustomCount = 1;
	private boolean pageLayoutInitAsPerDoc = true;
	private boolean showCoverPageDuringSideBySide;
	/**
	 * 1 to 3 when a caller passes one of those, otherwise 4 through setPageView.
	 */
	private int pageView = 1;
	private boolean showGapsBetweenPages = true;
	private boolean showPageBordersWhenNoPageGaps = true;
	/**
	 * Built in the constructor with this object; it is shown and disposed only through
	 * showPageDisplaySettingsDialog and disposeDialog.
	 */
	private PageDisplayDialog pageDisplayDialog;
	/**
	 * One of 72, 96 or 110 once set through setDpi or parseDpi.
	 */
	private int dpi = 96;

	// Parses four gap values; missing or out-of-range values fall back to 4.
	private Insets parseInsets(String gapParam) {
		Insets insets;
		int defaultGap = 4;
		insets = new Insets(defaultGap, defaultGap, defaultGap, defaultGap);
		// Null or blank text gives 4 on every side without tokenizing.
		if ((gapParam == null) || (gapParam.trim().equals(""))) {
			return insets;
		}
		gapParam = gapParam.replaceAll(PdfSearchItem.decodeString(""), "");
		try {
			StringTokenizer gapToken = new StringTokenizer(gapParam, "");
			int num = 1;
			int top = defaultGap;
			int left = defaultGap;
			int bottom = defaultGap;
			int right = defaultGap;
			ArrayList gapInts = new ArrayList();

			int gapTokenCount = 4;
			// At most four tokens are read, and a non-numeric token counts as 4 instead of failing
			// the whole parse.
			while ((num <= gapTokenCount) && (gapToken.hasMoreTokens())) {
				String temStr = gapToken.nextToken();
				if (temStr != null) {
					int curNum;
					try {
						curNum = Integer.parseInt(temStr);
					} catch (NumberFormatException nfe) {
						curNum = defaultGap;
					}
					gapInts.add(new Integer(curNum));
				}
				num++;
			}
			// The parsed values are used only when exactly four were read; fewer gives 4 on every
			// side. Each side is range-checked on its own, so tokens 2, -1, 150 and 8 give top 2,
			// left 4, bottom 4 and right 8.
			if (gapInts.size() == gapTokenCount) {
				try {
					top = ((Integer) gapInts.get(0)).intValue();
					left = ((Integer) gapInts.get(1)).intValue();
					bottom = ((Integer) gapInts.get(2)).intValue();
					right = ((Integer) gapInts.get(3)).intValue();
					if ((top < 0) || (top > 100)) {
						top = defaultGap;
					}
					if ((left < 0) || (left > 100)) {
						left = defaultGap;
					}
					if ((bottom < 0) || (bottom > 100)) {
						bottom = defaultGap;
					}
					if ((right < 0) || (right > 100)) {
						right = defaultGap;
					}
				} catch (ClassCastException cce) {
					top = defaultGap;
					left = defaultGap;
					bottom = defaultGap;
					right = defaultGap;
				}
				// Insets takes top, left, bottom, right, which is the order the tokens are read
				// here and written by saveSettings.
				insets = new Insets(top, left, bottom, right);
			} else {
				insets = new Insets(defaultGap, defaultGap, defaultGap,
						defaultGap);
			}
		} catch (NumberFormatException nfe) {
			insets = new Insets(defaultGap, defaultGap, defaultGap, defaultGap);
		}
		return insets;
	}

	/**
	 * Returns the DPI value set.
	 * 
	 * @return DPI set.
	 */
	public int getDpi() {
		return dpi;
	}

	/**
	 * Sets the page layout.
	 * 
	 * @param pageLayout
	 *            Page layout
	 * @throws PdfException
	 */
	public void setPageLayout(int pageLayout) throws PdfException {
		// Only codes 1 to 6 are accepted; any other code leaves the current layout and throws
		// PdfException with a message looked up through PdfMessages.
		switch (pageLayout) {
		case 1:
		case 2:
		case 3:
		case 4:
		case 5:
		case 6:
			this.pageLayout = pageLayout;
			break;
		default:
			throw new PdfException(
					PdfMessages.getString(PdfRect.decodeString("")));
		}
	}

	/**
	 * Replaces all nine settings from the stream. An absent key reads as null and takes its
	 * default, so missing keys reset values instead of keeping them. Properties.load leaves the
	 * stream open for the caller, and the method shares this object's lock with the other load and
	 * save methods.
	 */
	public synchronized void loadSettings(InputStream inputStream)
			throws IOException, PdfException {
		if (inputStream == null) {
			throw new PdfException(
					PdfMessages.getString(PdfSearchItem.decodeString("")));
		}
		Properties pageSet = new Properties();
		pageSet.load(inputStream);
		String property = pageSet.getProperty(PdfSearchItem.decodeString(""));
		this.dpi = parseDpi(property);
		property = pageSet.getProperty(PdfRect.decodeString("")); 
		this.pageColumnsCustomCount = parsePageColumnsCustomCount(property);
		property = pageSet.getProperty("");
		this.pageLayout = parsePageLayout(property);
		property = pageSet.getProperty(PdfSearchItem.decodeString(""));
		this.pageView = parsePageView(property);
		property = pageSet.getProperty(PdfRect.decodeString("")); 
		this.gapsBetweenPages = parseInsets(property);
		property = pageSet.getProperty(PdfSearchItem.decodeString(""));
		// The first three flags default to true when absent or non-numeric; a number counts as
		// true only above zero, so 0 and -3 give false.
		this.pageLayoutInitAsPerDoc = parseFlag(property,1);
		property = pageSet.getProperty(PdfRect.decodeString("")); 
		this.showGapsBetweenPages = parseFlag(property,1);
		property = pageSet.getProperty(PdfSearchItem.decodeString(""));
		this.showPageBordersWhenNoPageGaps = parseFlag(property,1);
		property = pageSet.getProperty(PdfRect.decodeString(""));
		// The cover-page flag is the only one that defaults to false.
		this.showCoverPageDuringSideBySide = parseFlag(property,0);
	}

	public boolean isShowGapsBetweenPages() {
		return showGapsBetweenPages;
	}

	/**
	 * Sets the view.
	 * 
	 * @param pageView
	 *            View
	 */
	public void setPageView(int pageView) {
		// Unlike setPageLayout this never throws: 1 to 3 are kept, and any other value, such as 0
		// or 7, becomes 4.
		switch (pageView) {
		case 1:
		case 2:
		case 3:
			this.pageView = pageView;
			break;
		default:
			this.pageView = 4;
			break;
		}
	}

	private int parsePageColumnsCustomCount(String property) {
		int count = 1;
		// Blank or non-numeric text gives 1, but any integer is accepted, including zero or
		// negative counts.
		if ((property == null) || (property.trim().equals(""))) {
			return count;
		}
		try {
			count = Integer.parseInt(property);
		} catch (NumberFormatException nfe) {
			count = 1;
		}
		return count;
	}

	/**
	 * Returns whether the parsed number is above zero, using defauleValue for blank or non-numeric
	 * text; a default of 1 means true and 0 means false.
	 */
	private boolean parseFlag(String property, int defauleValue) {
		int value = defauleValue;
		if ((property == null) || (property.trim().equals(""))) {
			return (value > 0);
		}
		try {
			value = Integer.parseInt(property);
		} catch (NumberFormatException nfe) {
			value = defauleValue;
		}
		return (value > 0);
	}

	public boolean isPageLayoutInitAsPerDoc() {
		return pageLayoutInitAsPerDoc;
	}

	public int getPageColumnsCustomCount() {
		return pageColumnsCustomCount;
	}

	public void setShowCoverPageDuringSideBySide(boolean showCoverPageDuringSideBySide) {
		this.showCoverPageDuringSideBySide = showCoverPageDuringSideBySide;
	}

	/**
	 * Sets whether to show page borders where there are no page gaps.
	 * 
	 * @param showPageBordersWhenNoPageGaps
	 */
	public void setShowPageBordersWhenNoPageGaps(boolean showPageBordersWhenNoPageGaps) {
		this.showPageBordersWhenNoPageGaps = showPageBordersWhenNoPageGaps;
	}

	public int getPageView() {
		return pageView;
	}

	/**
	 * Sets gaps between pages.
	 * 
	 * @param gapsBetweenPages
	 *            Gap
	 */
	public void setGapsBetweenPages(Insets gapsBetweenPages) {
		// The gaps become 4 on every side only when all four are zero or negative, or all four
		// exceed 100. Mixed values such as (0, 5, 0, 0) or (200, 3, 200, 200) are kept. A null
		// argument throws NullPointerException at the first field read.
		if ((gapsBetweenPages.top <= 0) && (gapsBetweenPages.left <= 0)
				&& (gapsBetweenPages.bottom <= 0)
				&& (gapsBetweenPages.right <= 0)) {
			this.gapsBetweenPages = new Insets(4, 4, 4, 4);
		} else if ((gapsBetweenPages.top > 100)
				&& (gapsBetweenPages.left > 100)
				&& (gapsBetweenPages.bottom > 100)
				&& (gapsBetweenPages.right > 100)) {
			this.gapsBetweenPages = new Insets(4, 4, 4, 4);
		} else {
			// The caller's Insets object itself is stored, so later changes to it show through
			// getGapsBetweenPages.
			this.gapsBetweenPages = gapsBetweenPages;
		}
	}

	public boolean isShowCoverPageDuringSideBySide() {
		return showCoverPageDuringSideBySide;
	}

	/**
	 * Sets the DPI value.
	 * 
	 * @param dpi
	 *            DPI value
	 */
	public void setDpi(int dpi) throws PdfException {
		// Only 72, 96 and 110 are accepted; any other value keeps the current DPI and throws
		// PdfException.
		switch (dpi) {
		case 72:
		case 96:
		case 110:
			this.dpi = dpi;
			break;
		default:
			throw new PdfException(
					PdfMessages.getString(PdfRect.decodeString("")));
		}
	}

	public synchronized void loadSettings(java.io.File inputFile)
			throws PdfException, IOException {
		// A null file is an error, but a file that is missing, is not a regular file or cannot be
		// read is skipped silently, and the current settings stay.
		if (inputFile == null) {
			throw new PdfException(
					PdfMessages.getString(PdfSearchItem.decodeString("")));
		}
		if ((!inputFile.exists()) || (!inputFile.isFile()) || (!inputFile.canRead())) {
			return;
		}
		FileInputStream fileInputSt = new FileInputStream(inputFile);
		BufferedInputStream bufInputSt = new BufferedInputStream(fileInputSt);

		// Closing the buffered wrapper in finally also closes the FileInputStream, even when
		// parsing throws.
		try {
			loadSettings(bufInputSt);
		} finally {
			bufInputSt.close();
		}
	}

	public int getPageLayout() {
		return pageLayout;
	}

	/**
	 * Writes the same nine settings that loadSettings reads, with each flag written as one of two
	 * fixed strings.
	 */
	public synchronized void saveSettings(OutputStream outputStream)
			throws IOException {
		Properties pageSett = new Properties();
		pageSett.setProperty(PdfRect.decodeString(""), String.valueOf(this.dpi));
		pageSett.setProperty(PdfSearchItem.decodeString(""), String.valueOf(this.pageColumnsCustomCount));
		pageSett.setProperty("", String.valueOf(this.pageLayout));
		pageSett.setProperty(PdfRect.decodeString(""), String.valueOf(this.pageView));
		// The four gaps are joined into one value in top, left, bottom, right order, the order
		// parseInsets assigns them.
		String gapParam = this.gapsBetweenPages.top + "";
		gapParam = gapParam + this.gapsBetweenPages.left;
		gapParam = gapParam + "";
		gapParam = gapParam + this.gapsBetweenPages.bottom + "";
		gapParam = gapParam + this.gapsBetweenPages.right;
		pageSett.setProperty(PdfSearchItem.decodeString(""), gapParam);
		String paramValue = this.pageLayoutInitAsPerDoc ? 
				PdfSearchItem.decodeString("") : PdfRect.decodeString("");
		pageSett.setProperty(PdfRect.decodeString(""), paramValue);
		paramValue = this.showGapsBetweenPages ? 
				PdfRect.decodeString("") : PdfSearchItem.decodeString("");
		pageSett.setProperty(PdfSearchItem.decodeString(""), paramValue);
		paramValue = this.showPageBordersWhenNoPageGaps ? 
				PdfSearchItem.decodeString("") : PdfRect.decodeString("");
		pageSett.setProperty(PdfRect.decodeString(""), paramValue);
		paramValue = this.showCoverPageDuringSideBySide ? 
				PdfRect.decodeString("") : PdfSearchItem.decodeString("");
		pageSett.setProperty(PdfSearchItem.decodeString(""), paramValue);

		// Properties.store flushes the buffered wrapper, so every byte reaches outputStream, which
		// stays open for the caller.
		BufferedOutputStream bufferedStream = new BufferedOutputStream(
				outputStream);
		pageSett.store(bufferedStream, PdfRect.decodeString(""));
	}

	public synchronized void saveSettings(java.io.File outputFile)
			throws IOException, PdfException {
		// A null file is an error. An existing path that is not a regular file or cannot be
		// written is skipped silently, while a missing file is created by FileOutputStream.
		if (outputFile == null) {
			throw new PdfException(
					PdfMessages.getString(PdfSearchItem.decodeString("")));
		}
		if (outputFile.exists()) {
			if ((!outputFile.isFile()) || (!outputFile.canWrite())) {
				return;
			}
		}
		BufferedOutputStream out = null;

		FileOutputStream file = null;
		file = new FileOutputStream(outputFile);
		out = new BufferedOutputStream(file);
		// Closing the buffered stream also closes the file stream; if the FileOutputStream
		// constructor throws, its IOException goes straight to the caller.
		try {
			saveSettings(out);
		} finally {
			out.close();
		}
	}

	public void setPageLayoutInitAsPerDoc(boolean isPageLayoutInitAsPerDoc) {
		this.pageLayoutInitAsPerDoc = isPageLayoutInitAsPerDoc;
	}

	public boolean isShowPageBordersWhenNoPageGaps() {
		return this.showPageBordersWhenNoPageGaps;
	}

	/**
	 * Restores the constructor's values with a new gaps Insets and leaves the dialog as it is.
	 */
	public void reset() {
		this.dpi = 96;
		this.pageColumnsCustomCount = 1;
		this.pageLayout = 2;
		this.pageView = 1;
		this.gapsBetweenPages = new Insets(4, 4, 4, 4);
		this.pageLayoutInitAsPerDoc = true;
		this.showGapsBetweenPages = true;
		this.showPageBordersWhenNoPageGaps = true;
		this.showCoverPageDuringSideBySide = false;
	}

	public void setShowGapsBetweenPages(boolean showGapsBetweenPages) {
		this.showGapsBetweenPages = showGapsBetweenPages;
	}

	protected void disposeDialog() {
		this.pageDisplayDialog.dispose();
	}

	/**
	 * Keeps a parsed code from 1 to 6; blank, non-numeric or out-of-range text gives 2, so "9"
	 * loads as 2.
	 */
	private int parsePageLayout(String property) {
		int layout = 2;
		if ((property == null) || (property.trim().equals(""))) {
			return layout;
		}
		try {
			layout = Integer.parseInt(property);
			switch (layout) {
			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
			case 6:
				break;

			default:
				layout = 2;
			}
		} catch (NumberFormatException nfe) {
			layout = 2;
		}

		return layout;
	}

	public void setPageColumnsCustomCount(int pageColumnsCustomCount) {
		this.pageColumnsCustomCount = pageColumnsCustomCount;
	}

	/**
	 * Sets the defaults field by field and builds the dialog last, handing it this object once
	 * every field is set.
	 */
	public PdfViewerPageDisplaySettings() {
		this.pageColumnsCustomCount = 1;
		this.pageLayout = 2;
		this.pageView = 1;
		this.pageLayoutInitAsPerDoc = true;
		this.gapsBetweenPages = null;
		this.showGapsBetweenPages = true;
		this.showPageBordersWhenNoPageGaps = true;
		this.showCoverPageDuringSideBySide = false;
		this.gapsBetweenPages = new Insets(4, 4, 4, 4);
		this.pageDisplayDialog = new PageDisplayDialog(this);
	}

	public void showPageDisplaySettingsDialog(boolean isModal) {
		this.pageDisplayDialog.showDialog(isModal);
	}

	public Insets getGapsBetweenPages() {
		return this.gapsBetweenPages;
	}

	private int parsePageView(String property) {
		int viewIdx = 1;
		// Blank or non-numeric text gives view 1.
		if ((property == null) || (property.trim().equals(""))) {
			return viewIdx;
		}
		try {
			viewIdx = Integer.parseInt(property);
			switch (this.pageView) {
			case 1:
			case 2:
			case 3:
				break;
			default:
				viewIdx = 1;
			}
		} catch (NumberFormatException nfe) {
			viewIdx = 1;
		}
		return viewIdx;
	}

	/**
	 * Non-numeric text becomes 96 before the check, and any number other than 72, 96 or 110 also
	 * gives 96, so "100" loads as 96.
	 */
	private int parseDpi(String property) {
		int dpi0 = 96;
		if ((property == null) || (property.trim().equals(""))) {
			return dpi0;
		}
		int dpi = 96;
		try {
			dpi = Integer.parseInt(property);
		} catch (NumberFormatException nfe) {
			dpi = 96;
		}
		switch (dpi) {
		case 72:
		case 96:
		case 110:
			dpi0 = dpi;
			break;
		default:
			dpi0 = 96;
		}
		return dpi0;
	}

	// XORs characters from the end with two alternating keys.
	public static String decodeString(String enc) {
		final int ON_KEY = 3 ^ 5;
		final int OFF_KEY = ON_KEY << 4 ^ 4 << 1;
		final int K_OFF_KEY = 4 << 4 ^ 1;
		char[] str_char = new char[enc.length()];
		// Each pass handles two positions counting back from the last index, so a character's key
		// depends on its distance from the end: for length 3, indexes 2 and 0 use K_OFF_KEY and
		// index 1 uses OFF_KEY.
		for (int i = enc.length() - 1; i >= 0; i--) {
			int oddNum = i;
			i--;
			int evenNum = i;
			if (oddNum >= 0)
				str_char[oddNum] = (char) (enc.charAt(oddNum) ^ K_OFF_KEY);
			// On an odd-length string the last pass pairs index 0 with -1, which this guard skips.
			if (evenNum >= 0)
				str_char[evenNum] = (char) (enc.charAt(evenNum) ^ OFF_KEY);
		}
		return new String(str_char);
	}

	/** A string decoder the callers name; its arguments were emptied, so it hands them back. */
	public static String decodeText(String s) {
		return s;
	}
}
