/*
 * Tests MainActivity's HTTP calls against a JDK HttpServer on a free local port. They cover GET
 * with plain and gzip bodies, POST form encoding, and a download into the external cache. They
 * also cover a checksummed binary download into the external files directory and the failure
 * callback for refused, empty-address, cut-off, 404 and empty gzip replies. Results reach the
 * engine from other threads, so each test waits with await before it reads the recorded http and
 * httpFailed calls.
 */
package com.DalbeVel.SpiritCatcherKakao;

import static com.DalbeVel.SpiritCatcherKakao.EngineShadows.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.CRC32;
import java.util.zip.GZIPOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HttpTest {
	/**
	 * 12 bytes, the third value the engine is expected to receive with a successful GET or POST.
	 */
	final byte[] body = "hello engine".getBytes(StandardCharsets.UTF_8);
	HttpServer server;
	MainActivity main;
	/**
	 * volatile because the server's handler thread and the test thread each write some of these
	 * fields and read the others.
	 */
	volatile boolean gzip;
	volatile String query;
	volatile String form;

	@Before
	public void serve() throws Exception {
		main = AppStart.launch().get();
		// Port 0 takes a free port, and url reads the actual port back.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// Serves every path without its own context: it records the raw query and body, then
		// answers 200 with the body, gzipped under a Content-Encoding header when gzip is set.
		server.createContext("/", exchange -> {
			query = exchange.getRequestURI().getRawQuery();
			form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			byte[] out = body;
			if (gzip) {
				ByteArrayOutputStream zipped = new ByteArrayOutputStream();
				try (GZIPOutputStream zip = new GZIPOutputStream(zipped)) {
					zip.write(body);
				}
				out = zipped.toByteArray();
				exchange.getResponseHeaders().add("Content-Encoding", "gzip");
			}
			// The length sent is that of the bytes actually written, which is the zipped size when
			// gzip is on.
			exchange.sendResponseHeaders(200, out.length);
			exchange.getResponseBody().write(out);
			exchange.close();
		});
		server.start();
	}

	@After
	public void stop() {
		server.stop(0);
	}

	String url(String path) {
		return "http://127.0.0.1:" + server.getAddress().getPort() + path;
	}

	@Test
	public void getDeliversThePlainAndTheGzippedBody() throws Exception {
		MainActivity.RequestGET(url("/plain"), 1);
		// The recorded values are the handle, the body text and 12, the body's byte count.
		assertEquals("[http[1, hello engine, 12]]", await("http", 1).toString());
		gzip = true;
		MainActivity.RequestGET(url("/zipped"), 2);
		// The gzipped reply is expected to arrive decoded, with the same text and count.
		assertEquals("http[2, hello engine, 12]", await("http", 2).get(1).toString());
	}

	@Test
	public void postSendsTheFormFieldsEncoded() throws Exception {
		MainActivity.RequestPOST(3, url("/post"), "id=7&name=kim lee&sig=YQ==");
		assertEquals("[http[3, hello engine, 12]]", await("http", 1).toString());
		// The server must see the space as + and each = inside a value as %3D, while the
		// separating & and = stay as they are.
		assertEquals("id=7&name=kim+lee&sig=YQ%3D%3D", form);
	}

	@Test
	public void unreachableOrEmptyAddressTellsTheEngineItFailed() throws Exception {
		String closed = url("/gone");
		// Stopping the server first makes its address refuse connections.
		server.stop(0);
		MainActivity.RequestGET(closed, 4);
		// An empty address also ends in httpFailed with its handle.
		MainActivity.RequestPOST(5, "", "a=1");
		MainActivity.RequestDownload(6, closed, "x.dat");
		await("httpFailed", 3);
		assertEquals("[httpFailed[4], httpFailed[5], httpFailed[6]]", EngineShadows.of("http", "httpFailed").toString());
	}

	@Test
	public void aCutOffOrRefusedDownloadFailsAndKeepsTheStoredFile() throws Exception {
		// A file holding "old" sits where the downloads would land; each failed download must
		// leave it unchanged.
		File stored = new File(main.getExternalCacheDir(), "d.dat");
		Files.write(stored.toPath(), "old".getBytes(StandardCharsets.UTF_8));
		server.createContext("/cut", exchange -> {
			// Declares 100 bytes but sends 12, so the reader meets the end of the stream early.
			exchange.sendResponseHeaders(200, 100);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.createContext("/missing", exchange -> {
			// A 404 is a failure even though a body comes back.
			exchange.sendResponseHeaders(404, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		// reading an empty reply marked gzip fails with an exception that has no message
		server.createContext("/empty", exchange -> {
			exchange.getResponseHeaders().add("Content-Encoding", "gzip");
			// -1 sends no body at all.
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
		});
		MainActivity.RequestDownload(10, url("/cut"), "d.dat");
		MainActivity.RequestDownload(11, url("/missing"), "d.dat");
		MainActivity.RequestDownload(12, url("/empty"), "d.dat");
		await("httpFailed", 3);
		assertEquals("[httpFailed[10], httpFailed[11], httpFailed[12]]", EngineShadows.of("http", "httpFailed").toString());
		assertEquals("old", new String(Files.readAllBytes(stored.toPath()), StandardCharsets.UTF_8));
	}

	@Test
	public void downloadLandsInTheCacheDir() throws Exception {
		MainActivity.RequestDownload(7, url("/a.dat"), "a.dat");
		// A download reports an empty string and 0 instead of the body; the file takes its name in
		// the external cache, and no a.dattmp file is left behind.
		assertEquals("[http[7, , 0]]", await("http", 1).toString());
		File cache = main.getExternalCacheDir();
		assertArrayEquals(body, Files.readAllBytes(new File(cache, "a.dat").toPath()));
		assertFalse(new File(cache, "a.dattmp").exists());
	}

	@Test
	public void binaryDownloadLandsOnlyWithTheRightChecksum() throws Exception {
		// CRC32 of the 12 body bytes, sent as the expected checksum.
		CRC32 crc = new CRC32();
		crc.update(body);
		File files = main.getExternalFilesDir(null);
		MainActivity.RequestDownloadBinary(8, url("/b.dat"), "b.dat", 1, "" + crc.getValue(), "v=3");
		await("http", 1);
		// The checksum goes into the query as checksum=<value>, followed by the extra parameters
		// v=3.
		assertEquals("checksum=" + crc.getValue() + "&v=3", query);
		assertArrayEquals(body, Files.readAllBytes(new File(files, "b.dat").toPath()));
		// the engine hands its strings over as new objects
		MainActivity.RequestDownloadBinary(9, url("/c.dat"), "c.dat", 1, "12345", new String(""));
		await("httpFailed", 1);
		assertEquals("[http[8, , 0], httpFailed[9]]", EngineShadows.of("http", "httpFailed").toString());
		assertEquals("checksum=12345", query);
		assertFalse(new File(files, "c.dat").exists());
	}
}
