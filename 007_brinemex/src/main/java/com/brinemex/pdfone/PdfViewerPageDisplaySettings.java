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

/**
 * Holds the settings that control how pages are displayed by a viewer.
 * <p>
 * The settings can be changed through the methods of this class or
 * interactively through a settings dialog, and can be saved to and loaded
 * from the Java properties file format.
 * </p>
 */

public final class PdfViewerPageDisplaySettings {

	private int pageColumnsCustomCount = 1;
	private int pageLayout = 2;
	private int pageView;
	private boolean pageLayoutInitAsPerDoc = true;
	private java.awt.Insets gapsBetweenPages = null;
	private boolean showGapsBetweenPages = true;
	private boolean showPageBordersWhenNoPageGaps = true;
	private boolean showCoverPageDuringSideBySide = false;
	private int dpi = 96;
	private SettingsDialog settingsDialog;

	private final static String STR_BLANK = "";

	private int parsePageView(String settingVal) {
		int pageView = 1;
		if (settingVal != null && !settingVal.trim().equals(STR_BLANK)) {

			try {
				pageView = Integer.parseInt(settingVal);

				// validated against the page view currently set
				switch (this.pageView) {
				case 1:
				case 2:
				case 3:
					break;

				default:
					pageView = 1;
				}

			} catch (NumberFormatException nfe) {
				pageView = 1;
			}

		}
		return pageView;
	}

	private boolean parseFlag(String settingVal, int defaultVal) {
		boolean flag = false;
		int settingInt = defaultVal;
		if (settingVal != null && !settingVal.trim().equals(STR_BLANK)) {
			try {
				settingInt = Integer.parseInt(settingVal);
			} catch (NumberFormatException nfe) {
				settingInt = defaultVal;
			}
		}
		flag = (settingInt > 0);
		return flag;
	}

	private Insets parseGapsBetweenPages(String settingVal) {
		Insets insets = new Insets(4, 4, 4, 4);
		if (settingVal != null && !settingVal.trim().equals(STR_BLANK)) {
			settingVal = settingVal.replaceAll(PdfCell.G(""), "");
			try {
				StringTokenizer st = new StringTokenizer(settingVal, "");
				insets = new Insets(4, 4, 4, 4);
				int top = 4;
				int left = 4;
				int bottom = 4;
				int right = 4;
				String elem = null;
				ArrayList<Integer> list = new ArrayList<Integer>();
				for (int i = 1; i <= 4 && st.hasMoreTokens(); i++) {
					elem = st.nextToken();
					if (elem != null) {
						int num;
						try {
							num = Integer.parseInt(elem);
							list.add(new Integer(num));
						} catch (NumberFormatException e) {
							num = 4;
							list.add(new Integer(num));
						}
					}
				}
				if (list.size() == 4) {
					int topObj, leftObj, bottomObj, rightObj;
					try {
						topObj = (Integer) list.get(0);
						leftObj = (Integer) list.get(1);
						bottomObj = (Integer) list.get(2);
						rightObj = (Integer) list.get(3);
					} catch (ClassCastException cce) {
						topObj = leftObj = bottomObj = rightObj = 4;
					}

					top = (topObj >= 0 && topObj <= 100) ? topObj : 4;
					left = (leftObj >= 0 && leftObj <= 100) ? leftObj : 4;
					bottom = (bottomObj >= 0 && bottomObj <= 100) ? bottomObj
							: 4;
					right = (rightObj >= 0 && rightObj <= 100) ? rightObj : 4;
					insets = new Insets(top, left, bottom, right);
				} else {
					insets = new Insets(4, 4, 4, 4);
				}
			} catch (NumberFormatException nfe) {
				insets = new Insets(4, 4, 4, 4);
			}

		}
		return insets;
	}

	private int parsePageColumnsCustomCount(String settingVal) {
		int customCount = 1;
		if (settingVal != null && !settingVal.trim().equals(STR_BLANK)) {
			try {
				customCount = Integer.parseInt(settingVal);
			} catch (NumberFormatException nfe) {
				customCount = 1; // the default
			}
		}
		return customCount;
	}

	private int parsePageLayout(String settingVal) {
		int pageLayout = 2;
		if (settingVal != null && !settingVal.trim().equals(STR_BLANK)) {
			try {
				pageLayout = Integer.parseInt(settingVal);

				switch (pageLayout) {
				case 1:
				case 2:
				case 3:
				case 4:
				case 5:
				case 6:
					break;

				default:
					pageLayout = 2;
				}

			} catch (NumberFormatException nfe) {
				pageLayout = 2;
			}

		}
		return pageLayout;
	}

	private int parseDpi(String settingVal) {
		int dpi = 96;
		if (settingVal != null && !settingVal.trim().equals(STR_BLANK)) {
			try {
				dpi = Integer.parseInt(settingVal);
			} catch (NumberFormatException nfe) {
				dpi = 96; // the default
			}

			switch (dpi) {
			case 72:
			case 96:
			case 110:
				break;
			default:
				dpi = 96;
			}

		}
		return dpi;
	}

	/**
	 * Sets if gaps are to be shown between pages.
	 * 
	 * @param show
	 *            if {@code true} then gaps between pages are shown
	 */
	public void setShowGapsBetweenPages(boolean show) {
		showGapsBetweenPages = show;
	}

	public static String decodeText(String str) {
		int buffLen = str.length();
		char[] decodedValue = new char[buffLen];
		int mask1 = 2 ^ 0x08;
		int mask2 = (3 ^ 0x05) << 3;

		// characters are unmasked from the end, alternating the two masks
		int i = buffLen - 1;
		while (i >= 0) {
			decodedValue[i] = (char) (str.charAt(i--) ^ mask2);
			if (i < 0)
				break;
			decodedValue[i] = (char) (str.charAt(i--) ^ mask1);
		}
		return new String(decodedValue);
	}

	public PdfViewerPageDisplaySettings() {
		super();
		pageView = 1;
		pageLayoutInitAsPerDoc = true; // the default
		gapsBetweenPages = null;
		showGapsBetweenPages = true;
		showPageBordersWhenNoPageGaps = true;
		showCoverPageDuringSideBySide = false;
		gapsBetweenPages = new Insets(4, 4, 4, 4); // the default
		settingsDialog = new SettingsDialog(this);
	}

	/**
	 * Loads the settings from {@code data} in the Java properties file format.
	 * 
	 * @param data
	 *            the stream containing the settings
	 * 
	 * @throws IOException
	 *             if data stream cannot be read
	 * @throws PdfException
	 *             if {@code data} is {@code null}
	 */
	public synchronized void loadSettings(InputStream data) throws IOException,
			PdfException {
		if (data != null) {
			Properties readProps = new Properties();
			readProps.load(data);

			String settingVal = null;

			settingVal = readProps.getProperty(PdfCell.G(""));
			dpi = parseDpi(settingVal);

			settingVal = readProps.getProperty(PdfTextFormatter.G(""));
			pageColumnsCustomCount = parsePageColumnsCustomCount(settingVal);

			settingVal = readProps.getProperty("");
			pageLayout = parsePageLayout(settingVal);

			settingVal = readProps.getProperty(PdfCell.G(""));
			pageView = parsePageView(settingVal);

			settingVal = readProps.getProperty(PdfTextFormatter.G(""));
			gapsBetweenPages = parseGapsBetweenPages(settingVal);

			settingVal = readProps.getProperty(PdfCell.G(""));
			pageLayoutInitAsPerDoc = parseFlag(settingVal, 1);

			settingVal = readProps.getProperty(PdfTextFormatter.G(""));
			showGapsBetweenPages = parseFlag(settingVal, 1);

			settingVal = readProps
					.getProperty(PdfCell.G(""));
			showPageBordersWhenNoPageGaps = parseFlag(settingVal, 1);

			settingVal = readProps
					.getProperty(PdfTextFormatter.G(""));
			showCoverPageDuringSideBySide = parseFlag(settingVal, 0);

		} else {
			throw new PdfException(PdfMessages.getString(PdfCell.G("")));
		}
	}

	/**
	 * Loads settings saved using {@link #saveSettings(File)}.
	 * <p>
	 * Nothing is loaded if the file does not exist, is not a file or cannot
	 * be read.
	 * 
	 * @param fileInput
	 *            the file containing the settings
	 * 
	 * @throws IOException
	 *             if the file cannot be read
	 * @throws PdfException
	 *             if {@code fileInput} is {@code null}
	 */

	public synchronized void loadSettings(File fileInput) throws PdfException,
			IOException {
		if (fileInput != null) {
			if (fileInput.exists() && fileInput.isFile() && fileInput.canRead()) {
				InputStream data = new BufferedInputStream(new FileInputStream(
						fileInput));
				try {
					loadSettings(data);
				} finally {
					data.close();
				}

			}

		} else {
			throw new PdfException(PdfMessages.getString(PdfTextFormatter.G("")));
		}
	}

	/**
	 * Saves the settings to {@code data} in the Java properties file format.
	 * 
	 * @param data
	 *            the stream into which the settings are to be saved
	 * 
	 * @throws IOException
	 *             if data stream cannot be written
	 */
	public synchronized void saveSettings(OutputStream data)
			throws IOException {

		Properties writeProps = new Properties();

		writeProps.setProperty(PdfCell.G(""), String.valueOf(dpi));

		writeProps.setProperty(PdfTextFormatter.G(""),
				String.valueOf(pageColumnsCustomCount));

		writeProps.setProperty("", String.valueOf(pageLayout));

		writeProps.setProperty(PdfCell.G(""), String.valueOf(pageView));

		String insetStr = gapsBetweenPages.top + "" + gapsBetweenPages.left
				+ "" + gapsBetweenPages.bottom + "" + gapsBetweenPages.right;

		writeProps.setProperty(PdfTextFormatter.G(""), insetStr);

		writeProps.setProperty(PdfCell.G(""),
				(pageLayoutInitAsPerDoc) ? PdfTextFormatter.G("")
						: PdfCell.G(""));

		writeProps.setProperty(PdfTextFormatter.G(""),
				(showGapsBetweenPages) ? PdfCell.G("") : PdfTextFormatter.G(""));

		writeProps.setProperty(PdfCell.G(""),
				(showPageBordersWhenNoPageGaps) ? PdfTextFormatter.G("")
						: PdfCell.G(""));

		writeProps.setProperty(PdfTextFormatter.G(""),
				(showCoverPageDuringSideBySide) ? PdfCell.G("")
						: PdfTextFormatter.G(""));

		OutputStream buffStream = new BufferedOutputStream(data);

		writeProps.store(buffStream, PdfCell.G(""));

	}

	/**
	 * Saves the settings to a file in the Java properties file format.
	 * <p>
	 * Nothing is saved if the file exists and is not a writable file.
	 * 
	 * @param file
	 *            file into which the settings are to be saved
	 * 
	 * @throws IOException
	 *             if the file cannot be written
	 * @throws PdfException
	 *             if {@code file} is {@code null}
	 */
	public synchronized void saveSettings(File file) throws IOException,
			PdfException {

		// the file is written if it does not exist yet or if it is a
		// writable file
		if (file == null)
			throw new PdfException(PdfMessages.getString(PdfCell.G("")));
		else if (!file.exists() || (file.exists() && file.isFile())
				&& file.canWrite()) {
			OutputStream data = null;
			data = new BufferedOutputStream(new FileOutputStream(file));
			try {
				saveSettings(data);
			} finally {
				data.close();
			}

		}
	}

	/**
	 * Sets the page view.
	 * 
	 * @param pageView
	 *            one of the values 1, 2 or 3; any other value sets 4
	 */
	public void setPageView(int pageView) {

		switch (pageView) {
		case 1:
		case 2:
		case 3:
			this.pageView = pageView;
			break;
		default:
			this.pageView = 4;
		}
	}

	/**
	 * Returns the page view.
	 * 
	 * @return the page view
	 */

	public int getPageView() {
		return pageView;
	}

	/**
	 * Get the page layout set to be used for the viewer.
	 * 
	 * @return the page layout
	 */
	public int getPageLayout() {
		return pageLayout;
	}

	/**
	 * Sets the page layout.
	 * 
	 * @param pageLayout
	 *            a value from 1 to 6
	 * @throws PdfException
	 *             if {@code pageLayout} is not a value from 1 to 6
	 */
	public void setPageLayout(int pageLayout) throws PdfException {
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
			throw new PdfException(PdfMessages.getString(PdfTextFormatter.G("")));
		}
	}

	/**
	 * Sets the number of columns in which the pages are laid out for a custom
	 * column layout.
	 * 
	 * @param columns
	 *            number of columns the pages are to be laid out into
	 */
	public void setPageColumnsCustomCount(int columns) {
		pageColumnsCustomCount = columns;
	}

	/**
	 * Gets the number of columns in which pages are laid out for a custom
	 * column layout.
	 * 
	 * @return the number of columns
	 */
	public int getPageColumnsCustomCount() {
		return pageColumnsCustomCount;
	}

	/**
	 * Returns whether the page layout is to be initialized as specified by the
	 * document.
	 * 
	 * @return {@code true} if the page layout is initialized as per the
	 *         document
	 */
	public boolean isPageLayoutInitAsPerDoc() {
		return pageLayoutInitAsPerDoc;
	}

	/**
	 * Sets whether the page layout is to be initialized as specified by the
	 * document.
	 * 
	 * @param setIt
	 *            {@code true} to initialize the page layout as per the
	 *            document
	 */
	public void setPageLayoutInitAsPerDoc(boolean setIt) {
		this.pageLayoutInitAsPerDoc = setIt;
	}

	/**
	 * Returns whether gaps are to be shown between pages.
	 */
	public boolean isShowGapsBetweenPages() {
		return showGapsBetweenPages;
	}

	/**
	 * Gets the insets, or gaps, to use between pages.
	 * 
	 * @return the insets between pages
	 */
	public Insets getGapsBetweenPages() {
		return gapsBetweenPages;
	}

	/**
	 * Sets the insets to use between the pages.
	 * <p>
	 * If all four values are 0 or less, or all four values are greater than
	 * 100, the default of 4 on each side is set.
	 * 
	 * @param gapsBetweenPages
	 *            the insets between pages
	 */
	public void setGapsBetweenPages(java.awt.Insets gapsBetweenPages) {
		if (!(gapsBetweenPages.top <= 0 && gapsBetweenPages.left <= 0
				&& gapsBetweenPages.bottom <= 0 && gapsBetweenPages.right <= 0)
				&& !(gapsBetweenPages.top > 100 && gapsBetweenPages.left > 100
						&& gapsBetweenPages.bottom > 100 && gapsBetweenPages.right > 100))
			this.gapsBetweenPages = gapsBetweenPages;
		else
			this.gapsBetweenPages = new Insets(4, 4, 4, 4);
	}

	/**
	 * Returns whether the cover page is shown during side-by-side layout.
	 * 
	 * @return {@code true} if the cover page is shown
	 */
	public boolean isShowCoverPageDuringSideBySide() {
		return showCoverPageDuringSideBySide;
	}

	/**
	 * Sets whether the cover page is shown during side-by-side layout.
	 * 
	 * @param gaps
	 *            {@code true} to show the cover page
	 */
	public void setShowCoverPageDuringSideBySide(boolean gaps) {
		this.showCoverPageDuringSideBySide = gaps;
	}

	protected void disposeDialog() {
		settingsDialog.dispose();
	}

	/**
	 * Shows the page display settings dialog.
	 */
	public void showPageDisplaySettingsDialog(boolean modal) {
		settingsDialog.showDialog(modal);
	}

	public void setShowPageBordersWhenNoPageGaps(
			boolean showPageBordersWhenNoPageGaps) {
		this.showPageBordersWhenNoPageGaps = showPageBordersWhenNoPageGaps;
	}

	public boolean isShowPageBordersWhenNoPageGaps() {
		return showPageBordersWhenNoPageGaps;
	}

	/**
	 * Sets the resolution used to display pages.
	 * 
	 * @param dpi
	 *            72, 96 or 110
	 * @throws PdfException
	 *             if {@code dpi} is not one of the allowed values
	 */
	public void setDpi(int dpi) throws PdfException {
		switch (dpi) {
		case 72:
		case 96:
		case 110:
			this.dpi = dpi;
			break;
		default:
			throw new PdfException(PdfMessages.getString(PdfTextFormatter.G("")));
		}

	}

	/**
	 * Returns the resolution used to display pages.
	 * 
	 * @return the resolution
	 */
	public int getDpi() {
		return dpi;
	}

	/**
	 * Restores all settings to their defaults.
	 */
	public void reset() {
		dpi = 96;
		pageColumnsCustomCount = 1;
		pageLayout = 2;
		pageView = 1;
		gapsBetweenPages = new Insets(4, 4, 4, 4);
		pageLayoutInitAsPerDoc = true;
		showGapsBetweenPages = true;
		showPageBordersWhenNoPageGaps = true;
		showCoverPageDuringSideBySide = false;
	}

}
