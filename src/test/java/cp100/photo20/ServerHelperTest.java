/*
 * Checks ServerHelper's requests and ObjectImageList's list call against an HttpServer on the
 * loopback address. That server sends the bytes in reply for every request and saves each request
 * body in request. Both fields are volatile because the server thread writes request and reads
 * reply, while the test thread does the reverse. The tests cover how reply codes map to message
 * types, the multipart encoding of plain text, UTF-8 text and files, the list request and its
 * parsing, and downloads.
 */
package cp100.photo20;

import static org.junit.Assert.*;

import android.os.Environment;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The server calls, against a test server that answers with reply and keeps the last request. */
@RunWith(RobolectricTestRunner.class)
public class ServerHelperTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private HttpServer server;
	private String url;
	private volatile byte[] reply;
	private volatile String request;

	@Before
	public void serve() throws Exception {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", exchange -> {
			// The whole body is read before answering and kept as text, so tests can search the
			// multipart form for fields.
			request = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			// An empty reply gives length 0, which HttpServer treats as a chunked body; nothing is
			// written, so the client reads an empty reply.
			exchange.sendResponseHeaders(200, reply.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(reply);
			}
		});
		server.start();
		url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
		// Every server call made by the code under test goes to this address.
		System.setProperty("photo20.server", url);
	}

	@After
	public void stop() {
		server.stop(0);
	}

	private MessageFromServer post(String answer) {
		reply = answer.getBytes(StandardCharsets.UTF_8);
		ServerHelper sH = new ServerHelper();
		// The third flag marks a file and the fourth marks UTF-8 text, as the form test below
		// shows; here both are off.
		sH.AddParameterForDataUpdate("NumberRows", "20", false, false);
		return sH.GetStringResultWithParams("get_list_image.php", true);
	}

	@Test
	public void replyCodes() {
		// Known three-digit codes return an empty message with their type. Any other text, such as
		// the unknown code 123, JSON or multi-line text, comes back whole as ResultOK. An empty
		// reply is EmptyResult.
		String[] replies = { "055", "001", "015", "010", "020", "123", "[{\"id\":1}]", "line 1\nline 2", "" };
		MessageType[] types = { MessageType.ResultOK, MessageType.UnknownErrorOnServer, MessageType.EmptyResult, MessageType.InsertError,
				MessageType.LogError, MessageType.ResultOK, MessageType.ResultOK, MessageType.ResultOK, MessageType.EmptyResult };
		String[] messages = { "", "", "", "", "", "123", "[{\"id\":1}]", "line 1\nline 2", "" };
		for (int i = 0; i < replies.length; i++) {
			MessageFromServer message = post(replies[i]);
			// The reply is passed as the assert message, so a failure names its case.
			assertEquals(replies[i], types[i], message._Type);
			assertEquals(replies[i], messages[i], message._Message);
		}
		System.setProperty("photo20.server", "http://127.0.0.1:1/");
		// Nothing answers on port 1, so the request fails on the client side.
		assertEquals(MessageType.UnknownErrorOnClient, post("055")._Type);
	}

	@Test
	public void formParametersAsTextUtf8TextAndFile() throws Exception {
		File photo = folder.newFile("photo.jpg");
		Files.write(photo.toPath(), "photo bytes".getBytes(StandardCharsets.UTF_8));
		ServerHelper sH = new ServerHelper();
		sH.AddParameterForDataUpdate("country", "ru", false, false);
		sH.AddParameterForDataUpdate("title", "Москва", false, true);
		sH.AddParameterForDataUpdate("photo", photo.getPath(), true, false);
		reply = "055".getBytes(StandardCharsets.UTF_8);
		sH.GetStringResultWithParams("add.php", true);
		// In each multipart part, the header carries the field's name, followed by a blank line,
		// the value and CRLF.
		assertTrue(request.contains("name=\"country\"\r\n\r\nru\r\n"));
		assertTrue(request.contains("name=\"title\"\r\n\r\nМосква\r\n"));
		// A file part also carries the file's base name.
		assertTrue(request.contains("name=\"photo\"; filename=\"photo.jpg\""));
		assertTrue(request.contains("photo bytes"));
	}

	@Test
	public void listRequestSendsRowsAndCountryAndReadsTheReply() {
		// Null country and rotation still parse, and a null country is read as "en".
		reply = "[{\"id\":7,\"img_src\":\"http://photos/7.jpg\",\"country\":null,\"rotation\":null}]".getBytes(StandardCharsets.UTF_8);
		ObjectImageList list = ObjectImageList.GetImageListFromServer(100, "ru");
		// The list call sends its row count and country as the NumberRows and country fields.
		assertTrue(request.contains("name=\"NumberRows\"\r\n\r\n100\r\n"));
		assertTrue(request.contains("name=\"country\"\r\n\r\nru\r\n"));
		assertEquals(7, list.get(0).get_ImageServerID());
		assertEquals("http://photos/7.jpg", list.get(0).getObjecImagePath());
		assertEquals("en", list.get(0).getObjecImageLocale());
		reply = "001".getBytes(StandardCharsets.UTF_8);
		// An error code in place of JSON makes the list call return null.
		assertNull(ObjectImageList.GetImageListFromServer(100, "ru"));
	}

	@Test
	public void downloadSavesTheImageUnderItsIdInTheDownloadFolder() throws Exception {
		// The bytes include 0 and 255 so that the test checks an exact binary copy.
		reply = new byte[] { 1, 2, 3, 0, (byte) 255 };
		MessageFromServer message = ServerHelper.DownloadFromUrl(RuntimeEnvironment.getApplication(), url + "img/7", 7);
		assertEquals(MessageType.ResultOK, message._Type);
		File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), ServerHelper.FolderDownload + "/7");
		assertEquals(saved.getAbsolutePath(), message._Message);
		assertArrayEquals(reply, Files.readAllBytes(saved.toPath()));
		// A download that can't reach its URL reports InsertError.
		assertEquals(MessageType.InsertError, ServerHelper.DownloadFromUrl(RuntimeEnvironment.getApplication(), "http://127.0.0.1:1/img/8", 8)._Type);
	}
}
