package com.cylebex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.edit.PDPageContentStream;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.util.PDFTextStripper;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * The office proxy started as the README starts it (from stubs/proxy, proxy=<properties>), on
 * loopback ports of its own, with LibreOffice workers; office documents made with LibreOffice are
 * converted through the command line (Commander.run) and through the HTTP routes.
 */
@Timeout(value = 180, unit = TimeUnit.SECONDS)
class OfficeProxyTest {

	private static final String MODULES = "modulesdir=" + new File("stubs/modules").getAbsolutePath();

	private static Path dir;
	private static Process proxy;
	private static int http;
	private static int proxyPort;

	@BeforeAll
	static void startProxy() throws Exception {
		dir = Files.createTempDirectory("office-proxy");
		Files.writeString(dir.resolve("report.txt"), "Quarterly report\nThe office proxy converts this document.\n");
		Files.writeString(dir.resolve("sheet.csv"), "Item,Amount\nApples,3\nPears,5\n");
		libreOffice("docx", "report.txt");
		libreOffice("xlsx", "sheet.csv");

		http = freePort(1);
		proxyPort = freePort(1);
		int workers = freePort(2);
		String settings = Files.readString(Path.of("stubs/proxy/proxyserver_jar.properties"))
				.replace("http_port=18680", "http_port=" + http).replace("proxy_port=18590", "proxy_port=" + proxyPort)
				.replace("odc_worker_port=18600", "odc_worker_port=" + workers)
				.replace("work_directory=../../target/proxy-work", "work_directory=" + dir.resolve("work"));
		Files.writeString(dir.resolve("proxy.properties"), settings);

		proxy = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "--add-exports",
				"java.desktop/sun.font=ALL-UNNAMED", "-cp", System.getProperty("java.class.path"), "com.cylebex.Commander",
				"proxy=" + dir.resolve("proxy.properties")).directory(new File("stubs/proxy")).redirectErrorStream(true)
				.redirectOutput(dir.resolve("proxy.log").toFile()).start();
		long end = System.currentTimeMillis() + 120000L;
		while (!log().contains("Proxy Server Started")) {
			assertTrue(proxy.isAlive() && System.currentTimeMillis() < end, "proxy did not start:\n" + log());
			Thread.sleep(250);
		}
	}

	@AfterAll
	static void stopProxy() throws Exception {
		if (proxy != null) {
			proxy.destroy();
			proxy.waitFor(60, TimeUnit.SECONDS);
		}
	}

	private static void libreOffice(String format, String name) throws Exception {
		Process p = new ProcessBuilder("soffice", "--headless", "-env:UserInstallation=" + dir.resolve("lo").toUri(),
				"--convert-to", format, "--outdir", dir.toString(), dir.resolve(name).toString()).redirectErrorStream(true)
				.redirectOutput(dir.resolve("soffice.log").toFile()).start();
		assertTrue(p.waitFor(120, TimeUnit.SECONDS), "soffice --convert-to " + format);
	}

	/** A port that is free, with the count - 1 ports after it. */
	private static int freePort(int count) throws Exception {
		for (;;) {
			int port;
			try (ServerSocket s = new ServerSocket(0)) {
				port = s.getLocalPort();
			}
			boolean free = true;
			for (int i = 1; i < count && free; i++) {
				try (ServerSocket s = new ServerSocket(port + i)) {
					free = true;
				}
				catch (Exception e) {
					free = false;
				}
			}
			if (free) {
				return port;
			}
		}
	}

	private static String log() throws Exception {
		return Files.readString(dir.resolve("proxy.log"), StandardCharsets.ISO_8859_1);
	}

	private static String path(String name) {
		return dir.resolve(name).toString();
	}

	/** Runs Commander as the command line does, against the test's proxy. */
	private static String run(int expected, String... args) {
		String[] all = new String[args.length + 1];
		System.arraycopy(args, 0, all, 0, args.length);
		all[args.length] = "proxyserver=localhost:" + proxyPort;
		Commander commander = new Commander();
		assertEquals(expected, commander.run(all), "result of " + String.join(" ", all));
		return commander.getOutputLines();
	}

	/** GET (or another method) on the HTTP server: status code and body. */
	private static String[] request(String method, String route) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://localhost:" + http + route).openConnection();
		c.setRequestMethod(method);
		c.setReadTimeout(150000);
		int code = c.getResponseCode();
		InputStream in = code < 400 ? c.getInputStream() : c.getErrorStream();
		String body = in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8);
		return new String[] { String.valueOf(code), body, String.valueOf(c.getContentType()) };
	}

	private static String query(String... keyValues) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < keyValues.length; i += 2) {
			sb.append(i == 0 ? "?" : "&").append(keyValues[i]).append('=')
					.append(URLEncoder.encode(keyValues[i + 1], StandardCharsets.UTF_8));
		}
		return sb.toString();
	}

	private static String pdfText(String file) throws Exception {
		PDDocument doc = PDDocument.load(new File(file));
		try {
			return doc.getNumberOfPages() + ":" + new PDFTextStripper().getText(doc);
		}
		finally {
			doc.close();
		}
	}

	@Test
	void docxToPdfThroughTheCommandLine() throws Exception {
		run(0, "source=" + path("report.docx"), "target=" + path("report.pdf"));
		String text = pdfText(path("report.pdf"));
		assertTrue(text.startsWith("1:") && text.contains("Quarterly report"), text);
		assertTrue(log().contains("serves localhost:"), "the proxy handed the connection to a worker");
	}

	@Test
	void xlsxToPdfThroughTheHttpRoute() throws Exception {
		String[] answer = request("GET", "/convert2swf" + query("source", path("sheet.xlsx"), "target", path("sheet.pdf")));
		assertEquals("200", answer[0], answer[1]);
		String text = pdfText(path("sheet.pdf"));
		assertTrue(text.contains("Apples") && text.contains("Pears"), text);
	}

	@Test
	void officeDocumentsToTextImagesAndSwf() throws Exception {
		run(0, "source=" + path("report.docx"), "target=" + path("report-text.txt"));
		assertTrue(Files.readString(dir.resolve("report-text.txt")).contains("The office proxy converts this document."));
		run(0, "source=" + path("sheet.xlsx"), "target=" + path("sheet.txt"));
		assertTrue(Files.readString(dir.resolve("sheet.txt")).contains("Pears\t5"));
		run(0, "source=" + path("report.docx"), "target=" + path("report.swf"), MODULES);
		assertEquals("FWS", new String(Files.readAllBytes(dir.resolve("report.swf")), 0, 3, StandardCharsets.ISO_8859_1));
		run(0, "source=" + path("report.docx"), "target=" + path("report.png"), "snapshot=1", MODULES);
		assertTrue(ImageIO.read(new File(path("report.png"))).getWidth() > 500, "page image of the office PDF");
	}

	@Test
	void officeOpenXmlGoesThroughOdfConverterFirst() throws Exception {
		String output = run(0, "source=" + path("report.docx"), "target=" + path("odf.pdf"), "converttoodf=1", MODULES);
		assertTrue(output.contains("odf: ") && output.contains(".odt to target url"), output);
		assertTrue(pdfText(path("odf.pdf")).contains("Quarterly report"));
	}

	@Test
	void pagesToSvgThroughTheConverterPool() throws Exception {
		PDDocument doc = new PDDocument();
		for (String text : new String[] { "first page", "second page" }) {
			PDPage page = new PDPage();
			doc.addPage(page);
			PDPageContentStream content = new PDPageContentStream(doc, page);
			content.beginText();
			content.setFont(PDType1Font.HELVETICA, 14);
			content.moveTextPositionByAmount(72, 700);
			content.drawString(text);
			content.endText();
			content.close();
		}
		doc.save(path("two.pdf"));
		doc.close();
		Files.createDirectories(dir.resolve("svg"));
		String[] answer = request("GET", "/convert2swf"
				+ query("source", path("two.pdf"), "target", path("svg/page.svg"), "snapshot", "1"));
		assertEquals("200", answer[0], answer[1]);
		for (int page = 1; page <= 2; page++) {
			String svg = Files.readString(dir.resolve("svg/page_" + page + ".svg"));
			assertTrue(svg.contains("<svg") && svg.contains("fill=\"#FFFFFF\""), svg);
		}
		assertTrue(log().contains("[svgid: 1] converting"));

		// an office document page by page (paging=3): each page goes through the pool
		answer = request("GET", "/convert2swf"
				+ query("source", path("report.docx"), "target", path("svg/report.svg"), "paging", "3"));
		assertEquals("200", answer[0], answer[1]);
		assertTrue(Files.readString(dir.resolve("svg/report_1.svg")).contains("<svg"), answer[1]);
	}

	@Test
	void pageCountAndContentTypeRoutes() throws Exception {
		String[] answer = request("GET", "/Document/documentcontenttype_pagecount"
				+ query("source", path("report.docx"), "pagecountconfidence", "100"));
		assertEquals("200", answer[0], answer[1]);
		assertTrue(answer[2].startsWith("application/json"), answer[2]);
		assertEquals("{\"version\":\"7.0\",\"pageCountConfidence\":100,\"pageCount\":1,\"documentFormat\":\"docx\","
				+ "\"documentContentType\":\"jpeg,png,swf,svg\"}", answer[1].trim());
		answer = request("GET", "/Page/attributes" + query("source", path("missing.pdf")));
		assertEquals("404", answer[0]);
		assertTrue(answer[1].contains("\"error\":\"File not found.\""), answer[1]);
	}

	@Test
	void contentLengthOfAnAnswerWithNonAsciiText() throws Exception {
		// the log lines of the failed conversion name the missing source, in UTF-8 two bytes for each umlaut
		HttpURLConnection c = (HttpURLConnection) new URL("http://localhost:" + http + "/convert2swf"
				+ query("source", path("ÄÖÜ.pdf"), "target", path("ÄÖÜ.swf"))).openConnection();
		byte[] body = c.getInputStream().readAllBytes();
		assertTrue(new String(body, StandardCharsets.UTF_8).contains(path("ÄÖÜ.pdf")));
		assertEquals(body.length, c.getContentLengthLong(), "Content-Length counts the bytes sent");
	}

	@Test
	void statusPagesAndTheLicenceGate() throws Exception {
		String[] status = request("GET", "/");
		assertEquals("200", status[0]);
		assertTrue(status[1].contains("License status: Product Unlicensed"), status[1]);
		String[] runtime = request("GET", "/runtime_info");
		assertTrue(runtime[1].contains("Runtime Information") && runtime[1].contains("PATH="), runtime[1]);
		assertEquals("200", request("GET", "/favicon.ico")[0]);
		String[] licence = request("GET", "/License/ClientViewer?v=1&iv=2&p=3");
		assertEquals("503", licence[0]);
		assertTrue(licence[1].startsWith("Product Unlicensed"), licence[1]);
		assertEquals("404", request("GET", "/nothing/here")[0]);
		assertEquals("405", request("POST", "/")[0]);
	}

	@Test
	void withoutTheProxyTheConversionFails() throws Exception {
		int closed;
		try (ServerSocket s = new ServerSocket(0)) {
			closed = s.getLocalPort();
		}
		Commander commander = new Commander();
		assertEquals(1, commander.run(new String[] { "source=" + path("report.docx"), "target=" + path("none.pdf"),
				"proxyserver=localhost:" + closed }));
		assertTrue(commander.getOutputLines().contains("ERROR: unable to connect to the service provider"));
		assertTrue(!new File(path("none.pdf")).exists());
	}

	@Test
	void mailMessageWithItsHeaderToPdf() throws Exception {
		MailSamples.writeMsg(dir.resolve("report.msg"));
		run(0, "source=" + path("report.msg"), "target=" + path("mail/report.pdf"), MODULES);
		String text = pdfText(path("mail/report.pdf"));
		assertTrue(text.contains("From: Alice Sender <alice@example.org>") && text.contains("Subject: Quarterly report")
				&& text.contains("Hello Bob,"), text);
	}
}
