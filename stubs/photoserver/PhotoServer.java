/*
 * Replacement for the app's photo server, which can't be had. It serves a folder of image files,
 * one subfolder a country ("en", "ru", ...), on this machine: a multipart POST to any path ending
 * in get_list_image.php with the fields NumberRows and country gets a JSON array of at most
 * NumberRows {id, img_src, country, rotation} of that country, or the code "015" when there are
 * none and "001" when NumberRows is not a number; img_src points back here, under /img/, where the
 * file's bytes are served. IDs number the files of all countries in name order, from 1.
 * Start: java photoserver.PhotoServer FOLDER [PORT]
 */
package photoserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.FileUpload;
import org.apache.commons.fileupload.RequestContext;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.json.JSONArray;
import org.json.JSONObject;

public class PhotoServer {

	private final File folder;
	private final HttpServer server;

	public PhotoServer(File folder, int port) throws IOException {
		this.folder = folder;
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	/** The address to give the app as its photo20.server setting. */
	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		byte[] body = null;
		try {
			if (path.endsWith("get_list_image.php")) {
				body = list(fields(exchange)).getBytes(StandardCharsets.UTF_8);
			} else if (path.startsWith("/img/") && !path.contains("..")) {
				File file = new File(folder, path.substring(5));
				body = file.isFile() ? Files.readAllBytes(file.toPath()) : null;
			}
			exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
			if (body != null) {
				try (OutputStream out = exchange.getResponseBody()) {
					out.write(body);
				}
			}
		} catch (Exception e) {
			exchange.sendResponseHeaders(500, -1);
		} finally {
			exchange.close();
		}
	}

	private String list(Map<String, String> fields) throws Exception {
		int rows;
		try {
			rows = Integer.parseInt(fields.get("NumberRows"));
		} catch (NumberFormatException e) {
			return "001";
		}
		JSONArray list = new JSONArray();
		int id = 0;
		for (String country : sorted(folder)) {
			for (String name : sorted(new File(folder, country))) {
				id++;
				if (country.equals(fields.get("country")) && list.length() < rows) {
					list.put(new JSONObject().put("id", id).put("img_src", url() + "img/" + country + "/" + name)
							.put("country", country).put("rotation", JSONObject.NULL));
				}
			}
		}
		return list.length() == 0 ? "015" : list.toString();
	}

	private static String[] sorted(File dir) {
		String[] names = dir.list();
		names = names == null ? new String[0] : names;
		Arrays.sort(names);
		return names;
	}

	private static Map<String, String> fields(final HttpExchange exchange) throws Exception {
		Map<String, String> fields = new HashMap<String, String>();
		for (Map.Entry<String, List<FileItem>> field : new FileUpload(new DiskFileItemFactory()).parseParameterMap(new RequestContext() {
			public String getCharacterEncoding() {
				return "UTF-8";
			}
			public String getContentType() {
				return exchange.getRequestHeaders().getFirst("Content-Type");
			}
			@Deprecated
			public int getContentLength() {
				return -1;
			}
			public InputStream getInputStream() {
				return exchange.getRequestBody();
			}
		}).entrySet()) {
			fields.put(field.getKey(), field.getValue().get(0).getString("UTF-8"));
		}
		return fields;
	}

	public static void main(String[] args) throws IOException {
		PhotoServer server = new PhotoServer(new File(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 8080);
		System.out.println("photo server at " + server.url());
	}
}
