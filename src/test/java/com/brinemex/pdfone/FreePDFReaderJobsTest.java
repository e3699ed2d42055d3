package com.brinemex.pdfone;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.edit.PDPageContentStream;
import org.apache.pdfbox.pdmodel.encryption.AccessPermission;
import org.apache.pdfbox.pdmodel.encryption.StandardProtectionPolicy;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.interactive.action.type.PDActionNamed;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDDocumentOutline;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineItem;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * The jobs of FreePDFReader, driven as a user drives them: the frame main() opens, its menus,
 * buttons, fields and dialogs. Needs a display (xvfb-run, as .ci/run does). The PDFs are made here
 * with PDFBox: three pages ("Page n" and a black square) with two bookmarks (named actions FirstPage
 * and LastPage), and one page under the user password "secret".
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class FreePDFReaderJobsTest {

	static File dir;
	static File sample;
	static File secret;
	static FreePDFReader reader;
	static PdfViewer viewer;

	@BeforeAll
	static void start() throws Exception {
		dir = Files.createTempDirectory("reader").toFile();
		sample = makePdf(new File(dir, "sample.pdf"), 3, null);
		secret = makePdf(new File(dir, "secret.pdf"), 1, "secret");
		// main blocks on the message that the native font library is not there; it is dismissed
		// like a user does, then the frame opens the file given as argument
		Thread main = new Thread(() -> FreePDFReader.main(new String[] { sample.getAbsolutePath() }));
		main.start();
		clickButton(waitForDialog("Free PDF Reader"), "OK");
		main.join(20000);
		reader = (FreePDFReader) waitForWindow(w -> w instanceof FreePDFReader && w.isShowing());
		viewer = FreePDFReader.getViewer(reader);
		waitFor(() -> viewer.getPageCount() == 3);
		// the frame asks to be maximized, which needs a window manager; the user makes it large
		onEdt(() -> { reader.setSize(1200, 900); reader.validate(); return null; });
	}

	@AfterAll
	static void stop() throws Exception {
		onEdt(() -> { reader.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE); reader.dispose(); return null; });
	}

	static File makePdf(File file, int pages, String userPassword) throws Exception {
		PDDocument doc = new PDDocument();
		PDDocumentOutline outline = new PDDocumentOutline();
		doc.getDocumentCatalog().setDocumentOutline(outline);
		for (int i = 1; i <= pages; i++) {
			PDPage page = new PDPage();
			doc.addPage(page);
			PDPageContentStream cs = new PDPageContentStream(doc, page);
			cs.beginText();
			cs.setFont(PDType1Font.HELVETICA_BOLD, 48);
			cs.moveTextPositionByAmount(72, 650);
			cs.drawString("Page " + i);
			cs.endText();
			cs.fillRect(72, 100, 200, 200);
			cs.close();
		}
		// bookmarks with named actions: a click records the view it leaves and the one it goes to
		for (String name : new String[] { "FirstPage", "LastPage" }) {
			PDOutlineItem item = new PDOutlineItem();
			item.setTitle(name);
			PDActionNamed action = new PDActionNamed();
			action.setN(name);
			item.setAction(action);
			outline.appendChild(item);
		}
		doc.getDocumentInformation().setTitle("Reader test");
		if (userPassword != null) {
			StandardProtectionPolicy policy = new StandardProtectionPolicy("owner", userPassword, new AccessPermission());
			policy.setEncryptionKeyLength(128);
			doc.protect(policy);
		}
		doc.save(file.getAbsolutePath());
		doc.close();
		return file;
	}

	// ---- driving the frame ----

	static <T> T onEdt(Callable<T> call) throws Exception {
		List<T> result = new ArrayList<>();
		List<Exception> error = new ArrayList<>();
		SwingUtilities.invokeAndWait(() -> {
			try {
				result.add(call.call());
			} catch (Exception e) {
				error.add(e);
			}
		});
		if (!error.isEmpty())
			throw error.get(0);
		return result.get(0);
	}

	/**
	 * Waits for the condition and for the frame to be idle: the reader runs each command on a
	 * thread of its own, and a command ends when no thread runs the reader's code (a thread just
	 * started has no frames yet).
	 */
	static void waitFor(BooleanSupplier condition) throws Exception {
		waitUntil(() -> condition.getAsBoolean() && Thread.getAllStackTraces().entrySet().stream()
				.noneMatch(e -> e.getKey() != Thread.currentThread() && (e.getValue().length == 0 ? !e.getKey().isDaemon()
						: java.util.Arrays.stream(e.getValue()).anyMatch(f -> f.getClassName().startsWith(FreePDFReader.class.getName())))));
	}

	static void waitUntil(BooleanSupplier condition) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out");
			Thread.sleep(100);
		}
		SwingUtilities.invokeAndWait(() -> { });
	}

	static Window waitForWindow(Predicate<Window> p) throws Exception {
		Window[] found = new Window[1];
		waitUntil(() -> {
			for (Window w : Window.getWindows())
				if (w.isShowing() && p.test(w))
					found[0] = w;
			return found[0] != null;
		});
		return found[0];
	}

	static JDialog waitForDialog(String title) throws Exception {
		return (JDialog) waitForWindow(w -> w instanceof JDialog && title.equals(((Dialog) w).getTitle()));
	}

	static <T extends Component> T find(Container root, Class<T> type, Predicate<T> p) {
		for (Component c : root instanceof JMenuItem && ((JMenuItem) root).getComponent() instanceof javax.swing.JMenu
				? ((javax.swing.JMenu) root).getMenuComponents() : root.getComponents()) {
			if (type.isInstance(c) && p.test(type.cast(c)))
				return type.cast(c);
			if (c instanceof Container) {
				T t = find((Container) c, type, p);
				if (t != null)
					return t;
			}
		}
		return null;
	}

	static void clickButton(Container root, String text) throws Exception {
		AbstractButton b = find(root, AbstractButton.class, x -> text.equals(x.getText()));
		assertNotNull(b, text);
		click(b);
	}

	/** Clicks and returns once the click is handled (a modal dialog it opens may stay open). */
	static void click(AbstractButton b) throws Exception {
		SwingUtilities.invokeLater(b::doClick);
		SwingUtilities.invokeAndWait(() -> { });
	}

	static void clickTool(String tip) throws Exception {
		AbstractButton b = find(reader.getContentPane(), AbstractButton.class, x -> tip.equals(x.getToolTipText()));
		assertNotNull(b, tip);
		waitFor(b::isEnabled);
		click(b);
	}

	static void menu(String... path) throws Exception {
		JMenuItem item = onEdt(() -> {
			javax.swing.MenuElement e = reader.getJMenuBar();
			for (String name : path) {
				javax.swing.MenuElement next = null;
				for (javax.swing.MenuElement sub : e.getSubElements()) {
					for (javax.swing.MenuElement s : sub instanceof javax.swing.JPopupMenu ? sub.getSubElements()
							: new javax.swing.MenuElement[] { sub })
						if (s instanceof JMenuItem && name.equals(((JMenuItem) s).getText()))
							next = s;
				}
				assertNotNull(next, name);
				e = next;
			}
			return (JMenuItem) e;
		});
		waitFor(item::isEnabled);
		click(item);
	}

	static void load(File file) throws Exception {
		onEdt(() -> { reader.openFile(file); return null; });
		waitFor(() -> viewer.getPageCount() > 0);
	}

	// ---- the jobs ----

	@Test
	@Order(0)
	void showsThePage() throws Exception {
		clickTool("Fit Page");
		waitFor(() -> viewer.getPageView() == PdfViewer.PAGEVIEW_FIT_PAGE);
		// the viewer as it stands on the screen: the page's text and square are drawn
		java.awt.Robot robot = new java.awt.Robot();
		waitFor(() -> {
			java.awt.Rectangle area = onEdtUnchecked(() -> new java.awt.Rectangle(viewer.getLocationOnScreen(), viewer.getSize()));
			return darkShare(robot.createScreenCapture(area)) > 0.02;
		});
	}

	@Test
	@Order(1)
	void openFromToolbarAndMenu() throws Exception {
		closeViaMenu();
		for (Runnable trigger : new Runnable[] { () -> run(() -> clickTool("Open")),
				() -> run(() -> menu("File", "Open PDF...")) }) {
			trigger.run();
			JDialog d = (JDialog) waitForWindow(w -> w instanceof JDialog && find((JDialog) w, JFileChooser.class, c -> true) != null);
			JFileChooser chooser = find(d, JFileChooser.class, c -> true);
			onEdt(() -> { chooser.setSelectedFile(sample); chooser.approveSelection(); return null; });
			waitFor(() -> viewer.getPageCount() == 3 && !viewer.pages.isEmpty());
			closeViaMenu();
		}
	}

	@Test
	@Order(2)
	void openByDragAndDrop() throws Exception {
		Transferable files = new Transferable() {
			public DataFlavor[] getTransferDataFlavors() { return new DataFlavor[] { DataFlavor.javaFileListFlavor }; }
			public boolean isDataFlavorSupported(DataFlavor f) { return DataFlavor.javaFileListFlavor.equals(f); }
			public Object getTransferData(DataFlavor f) { return Collections.singletonList(sample); }
		};
		assertTrue(onEdt(() -> viewer.getTransferHandler().importData(viewer, files)));
		waitFor(() -> viewer.getPageCount() == 3);
	}

	@Test
	@Order(3)
	void passwordPrompt() throws Exception {
		onEdt(() -> { reader.openFile(secret); return null; });
		JDialog prompt = waitForDialog("Acme PDF Reader");
		JPasswordField field = find(prompt, JPasswordField.class, f -> true);
		onEdt(() -> { field.setText("secret"); return null; });
		clickButton(prompt, "OK");
		waitFor(() -> viewer.getPageCount() == 1);
		load(sample);
	}

	@Test
	@Order(4)
	void documentProperties() throws Exception {
		menu("File", "Document Properties");
		JDialog d = waitForDialog("Document Properties");
		assertNotNull(find(d, JTextField.class, f -> "Reader test".equals(f.getText())));
		clickButton(d, "OK");
		waitFor(() -> !d.isShowing());
	}

	@Test
	@Order(5)
	void pageNavigation() throws Exception {
		clickTool("Next Page");
		waitFor(() -> viewer.getCurrentPage() == 2);
		clickTool("Last Page");
		waitFor(() -> viewer.getCurrentPage() == 3);
		clickTool("Previous Page");
		waitFor(() -> viewer.getCurrentPage() == 2);
		clickTool("First Page");
		waitFor(() -> viewer.getCurrentPage() == 1);
		JTextField pageField = FreePDFReader.getPageField(reader);
		onEdt(() -> { pageField.setText("3"); pageField.postActionEvent(); return null; });
		waitFor(() -> viewer.getCurrentPage() == 3);
		menu("View", "Go To", "First Page");
		waitFor(() -> viewer.getCurrentPage() == 1);
	}

	@Test
	@Order(6)
	void previousAndNextView() throws Exception {
		// a bookmark click records the view it leaves and the one it goes to
		JTree tree = find(viewer, JTree.class, t -> true);
		assertNotNull(tree, "bookmarks");
		onEdt(() -> {
			int row = 0;
			while (!"LastPage".equals(tree.getPathForRow(row).getLastPathComponent().toString()))
				row++;
			tree.setSelectionRow(row);
			java.awt.Rectangle r = tree.getRowBounds(row);
			tree.dispatchEvent(new java.awt.event.MouseEvent(tree, java.awt.event.MouseEvent.MOUSE_CLICKED,
					System.currentTimeMillis(), 0, r.x + 2, r.y + 2, 1, false));
			return null;
		});
		waitFor(() -> viewer.getCurrentPage() == 3);
		menu("View", "Go To", "Previous View");
		waitFor(() -> viewer.getCurrentPage() == 1);
		menu("View", "Go To", "Next View");
		waitFor(() -> viewer.getCurrentPage() == 3);
	}

	@Test
	@Order(7)
	void zoom() throws Exception {
		clickTool("Fit Width");
		waitFor(() -> viewer.getPageView() == PdfViewer.PAGEVIEW_FIT_WIDTH);
		clickTool("Fit Page");
		waitFor(() -> viewer.getPageView() == PdfViewer.PAGEVIEW_FIT_PAGE);
		clickTool("Actual Size");
		waitFor(() -> viewer.getZoom() == 100);
		clickTool("Zoom In");
		waitFor(() -> viewer.getZoom() == 125);
		clickTool("Zoom Out");
		waitFor(() -> viewer.getZoom() == 100);
		JComboBox combo = find(reader.getContentPane(), JComboBox.class, c -> "Zoom".equals(c.getToolTipText()));
		onEdt(() -> { combo.setSelectedItem("150"); return null; });
		waitFor(() -> viewer.getZoom() == 150);
		menu("View", "Zoom", "Actual Size");
		waitFor(() -> viewer.getZoom() == 100);
	}

	@Test
	@Order(8)
	void rotate() throws Exception {
		clickTool("Rotate Clockwise");
		waitFor(() -> viewer.getRotationAngle() == 90);
		clickTool("Rotate Counterclockwise");
		waitFor(() -> viewer.getRotationAngle() == 0);
	}

	@Test
	@Order(9)
	void pageLayouts() throws Exception {
		String[] tips = { "Single Page Layout", "Continuous Layout", "Side-by-Side Layout",
				"Side-by-Side Continuous Layoutt", "Auto Fit Columns in Window" };
		for (int i = 0; i < tips.length; i++) {
			int layout = i + 1;
			clickTool(tips[i]);
			waitFor(() -> viewer.getPageLayout() == layout);
		}
		JTextField columns = FreePDFReader.getColumnsField(reader);
		onEdt(() -> { columns.setText("3"); columns.postActionEvent(); return null; });
		waitFor(() -> viewer.getPageLayout() == PdfViewer.LAYOUT_USER_DEFINED && viewer.getPageColumnsCustomCount() == 3);
		menu("View", "Page Layout", "Show Gaps between pages");
		waitFor(() -> !viewer.isShowGapsBetweenPages());
		menu("View", "Page Layout", "Show page borders when no pages gaps are set");
		waitFor(() -> !viewer.isShowPageBordersWhenNoPageGaps());
		menu("View", "Page Layout", "Show cover page during Side-By-Side");
		waitFor(viewer::isShowCoverPageDuringSideBySide);
		clickTool("Continuous Layout");
		waitFor(() -> viewer.getPageLayout() == PdfViewer.LAYOUT_SINGLE_PAGE_CONTINUOUS);
	}

	@Test
	@Order(10)
	void pageDisplaySettingsDpiAndScrolling() throws Exception {
		menu("Edit", "Page Display Settings");
		JDialog d = waitForDialog("Page Display Settings");
		JComboBox dpi = find(d, JComboBox.class, c -> "72 DPI".equals(c.getItemAt(0)));
		onEdt(() -> { dpi.setSelectedIndex(2); return null; });
		clickButton(d, "OK");
		waitFor(() -> viewer.getPageDisplaySettings().getDpi() == 110);
		menu("View", "Scale To DPI", "72 DPI");
		waitFor(() -> viewer.getDpi() == 72);
		menu("View", "Scrolling Mode", "Performance");
		waitFor(() -> viewer.getScrollMode() == javax.swing.JViewport.BLIT_SCROLL_MODE);
		menu("View", "Scrolling Mode", "Smooth");
		waitFor(() -> viewer.getScrollMode() == javax.swing.JViewport.BACKINGSTORE_SCROLL_MODE);
	}

	@Test
	@Order(11)
	void lookAndFeel() throws Exception {
		menu("Look And Feel", "Nimbus");
		waitFor(() -> "Nimbus".equals(UIManager.getLookAndFeel().getName()));
		menu("Look And Feel", "Metal");
		waitFor(() -> "Metal".equals(UIManager.getLookAndFeel().getName()));
	}

	@Test
	@Order(12)
	void about() throws Exception {
		menu("About", "About Viewer...");
		JDialog d = waitForDialog("About Free PDF Reader");
		clickButton(d, "OK");
		waitFor(() -> !d.isShowing());
	}

	@Test
	@Order(13)
	void printToFile() throws Exception {
		File out = new File(dir, "printed.ps");
		menu("File", "Print...");
		JDialog d = waitForDialog("Print");
		JCheckBox toFile = find(d, JCheckBox.class, b -> "Print to file".equals(b.getText()));
		onEdt(() -> { toFile.setSelected(true); return null; });
		clickButton(d, "OK");
		JDialog ask = waitForDialog("Input Print To File ");
		JTextField name = find(ask, JTextField.class, f -> true);
		onEdt(() -> { name.setText(out.getAbsolutePath()); return null; });
		clickButton(ask, "OK");
		waitFor(() -> out.length() > 0 && !d.isShowing());
		String ps = new String(Files.readAllBytes(out.toPath()), "ISO-8859-1");
		assertTrue(ps.startsWith("%!PS"));
		assertEquals(4, ps.split("%%Page:").length, "three pages");
		assertTrue(ps.contains(" C\n"), "the glyphs' outlines");
	}

	@Test
	@Order(17)
	void marginsStayInTheChosenUnitWhenAPrinterIsChosen() throws Exception {
		load(sample);
		menu("File", "Print...");
		PdfPrintDialog d = (PdfPrintDialog) waitForDialog("Print");
		JComboBox units = find(d, JComboBox.class, c -> c.isEnabled() && "Millimeters".equals(c.getItemAt(1)));
		JComboBox printers = find(d, JComboBox.class, c -> PdfPrintDialog.getPrinter(d).getPrinterName().equals(c.getSelectedItem()));
		JTextField top = PdfPrintDialog.getTopMarginField(d);
		onEdt(() -> { units.setSelectedIndex(1); return null; });
		String inMillimetres = top.getText();
		// the printer picked from the list again, as the user picks another one
		onEdt(() -> { Object p = printers.getSelectedItem(); printers.setSelectedItem(null); printers.setSelectedItem(p); return null; });
		assertEquals(inMillimetres, top.getText());
		clickButton(d, "Cancel");
		waitFor(() -> !d.isShowing());
	}

	@Test
	@Order(14)
	void exportAsImage() throws Exception {
		File folder = Files.createTempDirectory(dir.toPath(), "images").toFile();
		menu("Export", "PDF As Image");
		JDialog d = waitForDialog("Export PDF As Image");
		JTextField folderField = find(d, JTextField.class, f -> f.getText().equals(dir.getAbsolutePath()));
		onEdt(() -> { folderField.setText(folder.getAbsolutePath()); return null; });
		clickButton(d, "Export");
		clickButton(waitForDialog("Free PDF Reader"), "OK");
		waitFor(() -> folder.list().length == 3);
		for (File image : folder.listFiles())
			assertTrue(darkShare(javax.imageio.ImageIO.read(image)) > 0.02, image.getName());
	}

	@Test
	@Order(15)
	void close() throws Exception {
		closeViaMenu();
		assertFalse(find(reader.getContentPane(), AbstractButton.class, b -> "Zoom In".equals(b.getToolTipText())).isEnabled());
		load(sample);
	}

	@Test
	@Order(16)
	void openByFileNameThenOpenDialog() throws Exception {
		// a bare name in the working directory, as a shell passes it
		File here = new File("reader-" + dir.getName() + ".pdf");
		Files.copy(sample.toPath(), here.toPath());
		try {
			load(here);
			menu("File", "Open PDF...");
			JDialog d = (JDialog) waitForWindow(w -> w instanceof JDialog && find((JDialog) w, JFileChooser.class, c -> true) != null);
			JFileChooser chooser = find(d, JFileChooser.class, c -> true);
			assertEquals(here.getAbsoluteFile().getParentFile(), chooser.getCurrentDirectory());
			onEdt(() -> { chooser.cancelSelection(); return null; });
			waitFor(() -> !d.isShowing());
		} finally {
			here.delete();
		}
	}

	/** The pages leave the viewer and the title loses the file name. */
	static void closeViaMenu() throws Exception {
		menu("File", "Close");
		waitFor(() -> viewer.pages.isEmpty() && "Free PDF Reader".equals(reader.getTitle()));
	}

	/** The share of the picture's pixels that are dark. */
	static double darkShare(java.awt.image.BufferedImage image) {
		int dark = 0;
		for (int y = 0; y < image.getHeight(); y++)
			for (int x = 0; x < image.getWidth(); x++) {
				int rgb = image.getRGB(x, y);
				if (((rgb >> 16) & 255) + ((rgb >> 8) & 255) + (rgb & 255) < 192)
					dark++;
			}
		return dark / (double) (image.getWidth() * image.getHeight());
	}

	static <T> T onEdtUnchecked(Callable<T> call) {
		try {
			return onEdt(call);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	static void run(ThrowingRunnable r) {
		try {
			r.run();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	interface ThrowingRunnable {
		void run() throws Exception;
	}
}
