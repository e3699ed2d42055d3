package com.lorreren;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.brinemex.pdfone.PdfDocument;
import com.brinemex.pdfone.PdfPage;
import com.lorreren.detect.Converter;
import com.lorreren.detect.Measure;
import com.lorreren.detect.RepeatPanel;
import com.lorreren.detect.Staff;
import com.lorreren.ui.About;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Line2D;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Vector;
import java.util.function.BooleanSupplier;
import java.util.prefs.Preferences;
import java.util.zip.ZipFile;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import com.sun.net.httpserver.HttpServer;

/**
 * LorreRen in its window (under Xvfb), started by main in a fresh user account (inside the 30-day trial), driven
 * through its buttons, its file choosers and mouse events on the page, on a two-page sheet-music PDF made with the
 * PDF library. The methods run in order and share the one window.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class LorreRenTest {

	static File dir;
	static File pdf;
	static HttpServer updateServer;
	static String javaVersion = System.getProperty("java.version");
	static LorreRen lr;
	static Converter c;

	@BeforeAll
	static void start() throws Exception {
		dir = Files.createTempDirectory("lorreren").toFile();
		System.setProperty("java.util.prefs.userRoot", new File(dir, "prefs").getPath());
		// the real pointer waits below the window, where it can't take part
		new Robot().mouseMove(0, Toolkit.getDefaultToolkit().getScreenSize().height - 1);

		// the update server answers on loopback: no new version
		updateServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		updateServer.createContext("/", x -> {
			x.sendResponseHeaders(200, 0);
			x.getResponseBody().write("none".getBytes());
			x.close();
		});
		updateServer.start();
		Field url = Class.forName("com.lorreren.common.update.UpdateChecker").getDeclaredField("check_url");
		url.setAccessible(true);
		url.set(null, "http://127.0.0.1:" + updateServer.getAddress().getPort() + "/update.php?os=windows");

		pdf = new File(dir, "etude.pdf");
		PdfDocument doc = new PdfDocument();
		for (boolean grouped : new boolean[] { true, false }) {
			doc.add(SheetMusic.page(new PdfPage(SheetMusic.WIDTH, SheetMusic.HEIGHT, 0), grouped));
		}
		OutputStream out = new FileOutputStream(pdf);
		doc.save(out);
		out.close();
		doc.close();

		new Thread(() -> LorreRen.main(new String[0])).start();
		answer("This evaluation version is valid till", JOptionPane.OK_OPTION, null);
		lr = LorreRen.getLorreRen();
		c = LorreRen.c;
		waitFor("the window", () -> lr.isShowing());
	}

	@AfterAll
	static void stop() {
		updateServer.stop(0);
		System.setProperty("java.version", javaVersion);
	}

	@Test
	@Order(1)
	void newProjectFromPdfDetectsTheStaffs() throws Exception {
		press(lr.newDoc);
		choose(pdf);
		answer("grouped staff lines", JOptionPane.YES_OPTION, null);
		waitFor("staff detection", () -> c.staffsDetected && !lr.detecting && "1".equals(lr.pageNumber.getText()));

		assertEquals(2, c.getNumberOfImages());
		assertTrue(lr.getTitle().endsWith(pdf.getName()));
		assertEquals(6, c.getParts()[0].size());
		assertEquals(3, c.getStaffs()[0].size()); // the top staff of each system
		assertEquals(6, c.getStaffs()[1].size()); // page 2 has no systems
		Staff first = c.getParts()[0].get(0);
		assertEquals(SheetMusic.STAFF_TOPS[0], first.y, 3);
		assertEquals(SheetMusic.STAFF_HEIGHT, first.height, 4);
	}

	@Test
	@Order(2)
	void pageNavigationAndViewToggle() throws Exception {
		press(lr.nextPage);
		waitFor("page 2", () -> c.getDisplayedImage() == 2 && "2".equals(lr.pageNumber.getText()));
		press(lr.previousPageScreen);
		waitFor("page 1", () -> c.getDisplayedImage() == 1);
		lastActionDone();
		SwingUtilities.invokeAndWait(() -> {
			lr.pageNumber.setText("2");
			lr.pageNumber.postActionEvent();
		});
		waitFor("page 2", () -> c.getDisplayedImage() == 2);
		press(lr.previousPage);
		waitFor("page 1", () -> c.getDisplayedImage() == 1);

		Preferences prefs = Preferences.userRoot().node("LorreRen");
		for (int i = 0; i < 2; i++) {
			boolean width = lr.view.isSelected();
			press(lr.view);
			waitFor("the view preference", () -> prefs.getBoolean("view_selected", width) != width);
		}
	}

	@Test
	@Order(3)
	void staffsAreEditedWithTheMouse() throws Exception {
		Staff second = c.getParts()[0].get(1);
		click(second.x + 300, second.y + 40, 1);
		assertTrue(c.getStaffs()[0].contains(second)); // a click makes it the top staff of a group
		click(second.x + 300, second.y + 40, 1);
		assertFalse(c.getStaffs()[0].contains(second));

		click(second.x + 300, second.y + 40, 2); // a double click removes it
		assertEquals(5, c.getParts()[0].size());
		press(lr.undo);
		waitFor("undo", () -> c.getParts()[0].size() == 6);
		press(lr.redo);
		waitFor("redo", () -> c.getParts()[0].size() == 5);
		press(lr.undo);
		waitFor("undo", () -> c.getParts()[0].size() == 6);

		// drag a new staff below the last system, then resize it at its lower right corner
		mouse(MouseEvent.MOUSE_PRESSED, 200, 2000, 1);
		mouse(MouseEvent.MOUSE_DRAGGED, 1500, 2080, 1);
		mouse(MouseEvent.MOUSE_RELEASED, 1500, 2080, 1);
		assertEquals(7, c.getParts()[0].size());
		Staff added = c.getParts()[0].get(6);
		assertBounds(new Rectangle(200, 2000, 1300, 80), added);
		mouse(MouseEvent.MOUSE_MOVED, 1500, 2080, 0);
		mouse(MouseEvent.MOUSE_PRESSED, 1500, 2080, 1);
		mouse(MouseEvent.MOUSE_DRAGGED, 1550, 2120, 1);
		mouse(MouseEvent.MOUSE_RELEASED, 1550, 2120, 1);
		assertBounds(new Rectangle(200, 2000, 1350, 120), added);

		// pressing on a staff for 1.5 seconds removes it
		mouse(MouseEvent.MOUSE_MOVED, 800, 2060, 0);
		mouse(MouseEvent.MOUSE_PRESSED, 800, 2060, 1);
		waitFor("the hold to remove", () -> c.getParts()[0].size() == 6);
		Thread.sleep(1000); // held a little longer
		mouse(MouseEvent.MOUSE_RELEASED, 800, 2060, 1);
	}

	@Test
	@Order(4)
	void measureLinesAreDetectedAndEdited() throws Exception {
		press(lr.measures);
		waitFor("measure detection", () -> c.measureLinesDetected && c.getMouseMode() == 'm' && !lr.detecting);
		assertEquals(3 * 4 + 6 * 4, c.getMeasures().size());
		assertEquals(SheetMusic.BARS[0], c.getMeasures().get(0).getX_right(), 3);

		Staff top = c.getStaffs()[0].get(0);
		click(700, top.y + 40, 1); // adds a bar line
		assertEquals(37, c.getMeasures().size());
		press(lr.undo);
		waitFor("undo", () -> c.getMeasures().size() == 36);
		press(lr.redo);
		waitFor("redo", () -> c.getMeasures().size() == 37);
		click(700, top.y + 40, 1); // removes it again
		assertEquals(36, c.getMeasures().size());

		click(700, top.y + 40, 1);
		press(lr.redetect);
		answer("redetect", JOptionPane.OK_OPTION, null);
		waitFor("redetection", () -> c.getMeasures().size() == 36);
	}

	@Test
	@Order(5)
	void repeatsAreAddedWithTwoClicks() throws Exception {
		press(lr.repeats);
		waitFor("repeat mode", () -> c.getMouseMode() == 'r');
		Thread.sleep(1000); // the view is laid out again around the list of repeats
		Staff top = c.getStaffs()[0].get(0);
		click((SheetMusic.BARS[2] + SheetMusic.RIGHT) / 2, top.y + 40, 1); // measure 4
		click((SheetMusic.LEFT + SheetMusic.BARS[0]) / 2, top.y + 40, 1); // measure 1
		waitFor("the repeat", () -> RepeatPanel.repeats.size() == 1 && RepeatPanel.repeats.get(0) instanceof RepeatPanel.Repeat);
		assertEquals("4->1", ((RepeatPanel.Repeat) RepeatPanel.repeats.get(0)).getData());
	}

	@Test
	@Order(6)
	void outputSettingsShowTheLayout() throws Exception {
		press(lr.settings);
		waitFor("the settings", () -> lr.currentView == LorreRen.s.panel && LorreRen.s.preview.getIcon() != null);
		assertEquals(5, LorreRen.s.measuresLine.getValue());
		assertEquals(2, LorreRen.s.linesPage.getValue());
		assertEquals(36, LorreRen.s.lastMeasure.getValue());
		assertTrue(LorreRen.s.indication.getText().startsWith("Range: "));
		SwingUtilities.invokeAndWait(() -> LorreRen.s.title.setText("Etude"));
	}

	@Test
	@Order(7)
	void projectIsSavedAndOpenedAgain() throws Exception {
		File lpm = new File(dir, "etude.lpm");
		press(lr.save);
		choose(lpm);
		waitFor("the saved project", () -> lpm.length() > 0 && lr.step == 3);
		Thread.sleep(500);
		ZipFile zip = new ZipFile(lpm);
		List<String> names = new ArrayList<String>();
		Collections.list(zip.entries()).forEach(e -> names.add(e.getName()));
		zip.close();
		assertEquals(List.of("sheetmusic.pdf", "parts.txt", "measures.txt", "settings.txt", "repeats.txt",
				"pageRotation.txt"), names);

		press(lr.load);
		choose(lpm);
		waitFor("the opened project", () -> c.getNumberOfImages() == 2 && c.getMeasures().size() == 36 && lr.step == 3
				&& RepeatPanel.repeats.size() > 0);
		assertEquals(1, RepeatPanel.repeats.size());
		assertEquals("Etude", LorreRen.s.title.getText());
		assertEquals(12, c.getParts()[0].size() + c.getParts()[1].size());
	}

	@Test
	@Order(8)
	void previewShowsTheLargePrintPages() throws Exception {
		press(lr.preview);
		waitFor("the preview", () -> lr.pdfViewer != null && lr.currentView == lr.pdfViewer);
		// the viewer lays its pages out on the event thread after the action (a page turned before finds no page
		// showing and stays put): the next page is asked for once the event queue has run dry
		lastActionDone();
		waitFor("the preview's layout", () -> {
			try {
				SwingUtilities.invokeAndWait(() -> { });
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
			return Toolkit.getDefaultToolkit().getSystemEventQueue().peekEvent() == null;
		});
		int pages = lr.pdfViewer.getPageCount();
		assertTrue(pages >= 2, "pages: " + pages);
		press(lr.nextPage);
		waitFor("preview page 2", () -> lr.pdfViewer.getCurrentPage() == 2 && "2".equals(lr.pageNumber.getText()));
	}

	@Test
	@Order(9)
	void generateWritesTheLargePrintPdf() throws Exception {
		File out = new File(dir, "large.pdf");
		int pages = lr.pdfViewer.getPageCount();
		press(lr.generate);
		choose(out);
		waitFor("the large-print PDF", () -> out.length() > 0 && lr.step == 4);
		PdfDocument doc = new PdfDocument();
		doc.load(out);
		assertEquals(pages, doc.getPageCount());
		doc.close();
	}

	@Test
	@Order(10)
	void aboutRefusesAnInvalidRegistrationKey() throws Exception {
		press(lr.about);
		Window about = waitForWindow(About.class);
		assertTrue(texts(about).contains("Unregistered Copy"));
		SwingUtilities.invokeLater(button(about, "Register")::doClick);
		answer("registration name", JOptionPane.OK_OPTION, "Jane Example");
		answer("Order ID", JOptionPane.OK_OPTION, "A-1001");
		answer("registration key", JOptionPane.OK_OPTION, "5a3c9e0f11d2b4a7");
		waitFor("the key check", () -> !JOptionPane.getRootFrame().isShowing() && texts(about).contains("Unregistered Copy")
				&& "5a3c9e0f11d2b4a7".equals(Preferences.userRoot().node("LorreRen").get("registration_key", "")));
		assertFalse(About.isRegisteredCopy());
		SwingUtilities.invokeAndWait(button(about, "OK")::doClick);
	}

	@Test
	@Order(11)
	void outputLinesFollowAJumpInsideTheChosenRange() throws Exception {
		// measures 5 to 36 with a jump from measure 8 back to measure 5
		Vector<RepeatPanel.Repeat> jump = new Vector<RepeatPanel.Repeat>();
		SwingUtilities.invokeAndWait(() -> jump.add(lr.repeatsPanel.new Repeat(c.getMeasures().get(7), c.getMeasures().get(4))));
		List<Integer> numbers = numbers(LorreRen.imutil.divideMeasures(c, 4, 5, 36, jump));
		assertEquals(List.of(5, 6, 7, 8, 5, 6, 7, 8, 9), numbers.subList(0, 9));
		assertEquals(36, numbers.size());
	}

	@Test
	@Order(12)
	void redoAfterMoreEditsThanTheUndoStepsReturnsToTheLastEdit() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			int before = c.getMeasureLines()[0].size();
			for (int i = 0; i < 11; i++) {
				c.addMeasureLine(new Line2D.Double(560 + 40 * i, 200, 560 + 40 * i, 280), 1);
			}
			c.redoundo.undoMeasure();
			assertEquals(before + 10, c.getMeasureLines()[0].size());
			c.redoundo.redoMeasure();
			assertEquals(before + 11, c.getMeasureLines()[0].size());
		});
	}

	/** The measure numbers of the lines, line after line. */
	static List<Integer> numbers(Measure[][] lines) {
		List<Integer> result = new ArrayList<Integer>();
		for (Measure[] line : lines) {
			for (Measure m : line) {
				if (m != null) {
					result.add(m.getNumber());
				}
			}
		}
		return result;
	}

	/** Equal within the rounding of the page's scale on the screen. */
	static void assertBounds(Rectangle expected, Rectangle actual) {
		assertEquals(expected.x, actual.x, 2);
		assertEquals(expected.y, actual.y, 2);
		assertEquals(expected.width, actual.width, 2);
		assertEquals(expected.height, actual.height, 2);
	}

	// ---- driving the window ----

	static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 120_000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what);
			}
			Thread.sleep(50);
		}
	}

	/**
	 * Clicks a button once the window has done what the last one started (LorreRen runs each button on a thread of
	 * its own); the pointer leaves the page on its way there.
	 */
	static void press(AbstractButton b) throws Exception {
		lastActionDone();
		SwingUtilities.invokeAndWait(() -> {
			Component overlay = lr.convertPanel_overlay;
			overlay.dispatchEvent(new MouseEvent(overlay, MouseEvent.MOUSE_EXITED, System.currentTimeMillis(), 0, -1, -1, 0, false));
			b.doClick();
		});
	}

	/** Waits for the threads LorreRen started for the last button or field; what they queue runs before the next event. */
	static void lastActionDone() throws InterruptedException {
		waitFor("the last action", () -> Thread.getAllStackTraces().keySet().stream()
				.noneMatch(t -> t.getClass().getName().startsWith("com.lorreren.LorreRen$") && t.isAlive()));
	}

	/** Picks f in LorreRen's file chooser once it shows. */
	static void choose(File f) throws Exception {
		waitFor("the file chooser", () -> LorreRen.fc.isShowing());
		SwingUtilities.invokeAndWait(() -> {
			LorreRen.fc.setSelectedFile(f);
			LorreRen.fc.approveSelection();
		});
	}

	/** Answers the option pane whose message holds text with value (and input, for an input dialog). */
	static void answer(String text, Object value, String input) throws Exception {
		JOptionPane[] found = new JOptionPane[1];
		waitFor("the dialog '" + text + "'", () -> {
			for (Window w : Window.getWindows()) {
				if (w.isShowing() && w instanceof JDialog) {
					for (JOptionPane p : all(w, JOptionPane.class)) {
						if (String.valueOf(p.getMessage()).contains(text)) {
							found[0] = p;
							return true;
						}
					}
				}
			}
			return false;
		});
		// a JOptionPane's dialog resets the value on its COMPONENT_SHOWN event, which it posts under the tree lock as it
		// shows: the answer is queued after that event
		synchronized (found[0].getTreeLock()) {
		}
		Window dialog = SwingUtilities.getWindowAncestor(found[0]);
		for (int tries = 0; tries < 5; tries++) {
			SwingUtilities.invokeAndWait(() -> {
				if (input != null) {
					found[0].setInputValue(input);
				}
				found[0].setValue(value);
			});
			long end = System.currentTimeMillis() + 2000;
			while (dialog.isShowing() && found[0].getValue() == value && System.currentTimeMillis() < end) {
				Thread.sleep(50);
			}
			// answered, unless the dialog's shown event reset the value after it was set
			if (!dialog.isShowing() || found[0].getValue() == value) {
				return;
			}
		}
	}

	static Window waitForWindow(Class<? extends Window> type) throws InterruptedException {
		Window[] found = new Window[1];
		waitFor(type.getSimpleName(), () -> {
			for (Window w : Window.getWindows()) {
				if (w.isShowing() && type.isInstance(w)) {
					found[0] = w;
					return true;
				}
			}
			return false;
		});
		return found[0];
	}

	static <T> List<T> all(Component root, Class<T> type) {
		List<T> result = new ArrayList<T>();
		if (type.isInstance(root)) {
			result.add(type.cast(root));
		}
		if (root instanceof Container) {
			for (Component child : ((Container) root).getComponents()) {
				result.addAll(all(child, type));
			}
		}
		return result;
	}

	static List<String> texts(Window w) {
		List<String> result = new ArrayList<String>();
		all(w, JLabel.class).forEach(l -> result.add(l.getText()));
		return result;
	}

	static AbstractButton button(Window w, String text) {
		return all(w, AbstractButton.class).stream().filter(b -> text.equals(b.getText())).findFirst().get();
	}

	/** A mouse event on the page, at page pixel (px, py), as the user's mouse gives it. */
	static void mouse(int id, int px, int py, int clicks) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			Rectangle at = c.pageLocation;
			double scale = at.height / (double) c.getPageImage(c.getDisplayedImage()).getSize(false).height;
			int x = at.x + (int) Math.round(px * scale);
			int y = at.y + (int) Math.round(py * scale);
			int mods = (id == MouseEvent.MOUSE_MOVED || id == MouseEvent.MOUSE_RELEASED) ? 0 : InputEvent.BUTTON1_DOWN_MASK;
			Component overlay = lr.convertPanel_overlay;
			overlay.dispatchEvent(new MouseEvent(overlay, id, System.currentTimeMillis(), mods, x, y, clicks, false,
					id == MouseEvent.MOUSE_MOVED ? MouseEvent.NOBUTTON : MouseEvent.BUTTON1));
		});
	}

	/** A click (or double click) without moving. */
	static void click(int px, int py, int count) throws Exception {
		for (int i = 1; i <= count; i++) {
			mouse(MouseEvent.MOUSE_PRESSED, px, py, i);
			mouse(MouseEvent.MOUSE_RELEASED, px, py, i);
			mouse(MouseEvent.MOUSE_CLICKED, px, py, i);
		}
	}
}
