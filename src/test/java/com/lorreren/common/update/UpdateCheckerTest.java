package com.lorreren.common.update;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;

import com.sun.net.httpserver.HttpServer;

/** The update check at start-up, against an update server on loopback. */
class UpdateCheckerTest {

	@Test
	void findsTheNewVersionAndDownloadsItOrCarriesOnWithoutTheServer() throws Exception {
		byte[] installer = "installer".getBytes();
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		String base = "http://127.0.0.1:" + server.getAddress().getPort();
		server.createContext("/update.php", x -> {
			byte[] body = (base + "/LorreRen-setup.exe").getBytes();
			x.sendResponseHeaders(200, body.length);
			x.getResponseBody().write(body);
			x.close();
		});
		server.createContext("/LorreRen-setup.exe", x -> {
			x.sendResponseHeaders(200, installer.length);
			x.getResponseBody().write(installer);
			x.close();
		});
		server.start();
		String official = UpdateChecker.check_url;
		try {
			UpdateChecker.check_url = base + "/update.php?os=" + UpdateChecker.getOS() + "&version=1.18";
			String location = UpdateChecker.getUpdateLocation();
			assertEquals(base + "/LorreRen-setup.exe", location);
			File downloaded = Downloader.downloadFile(location, null);
			assertArrayEquals(installer, Files.readAllBytes(downloaded.toPath()));

			server.stop(0);
			assertEquals("", UpdateChecker.getUpdateLocation()); // no server: no update, and no error for the user
		} finally {
			UpdateChecker.check_url = official;
			server.stop(0);
		}
	}
}
