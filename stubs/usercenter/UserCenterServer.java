// Stand-in for the user-center server (sign-in, user photo and the JD order that unlocks VIP):
// a small HTTP server on this machine. Accounts, photos and valid orders are given by its caller;
// no order is valid unless the caller makes it so. Each reply is its JSON alone.
package usercenter;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * Listens on the host and port of the given address. Photo paths return stored bytes, or 404 when
 * none is stored. Four form-posted endpoints answer JSON: the sign-in check (5 for an unknown
 * user, 2 for a matching password, 4 otherwise), the user's photo name, the order bound to the
 * user, and order binding (2 if not valid, 1 if already bound, 3 if bound now). Any other path
 * gets 404.
 */
public class UserCenterServer implements HttpHandler {

	private static final String APP = "/UserCenter/android/DreamCinema/";
	private static final String PHOTOS = "/UserCenter/userPhoto/";

	private final HttpServer server;
	private final Map<String, String> passwords = new ConcurrentHashMap<String, String>();
	private final Map<String, String> photoNames = new ConcurrentHashMap<String, String>();
	private final Map<String, byte[]> photoFiles = new ConcurrentHashMap<String, byte[]>();
	// valid order -> the user it is bound to ("" while unbound)
	private final Map<String, String> orders = new ConcurrentHashMap<String, String>();

	// address: the server setting, e.g. http://127.0.0.1:18931
	public UserCenterServer(String address) throws IOException {
		URI uri = URI.create(address);
		server = HttpServer.create(new InetSocketAddress(uri.getHost(), uri.getPort()), 0);
		server.createContext("/", this);
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	// psw in the form the app sends
	public void addUser(String userId, String psw) {
		passwords.put(userId, psw);
	}

	// the photo is kept as the file name + ".jpg"
	public void addPhoto(String userId, String name, byte[] jpg) {
		photoNames.put(userId, name);
		photoFiles.put(name + ".jpg", jpg);
	}

	public void makeOrderValid(String order) {
		orders.put(order, "");
	}

	public void bindOrder(String userId, String order) {
		orders.put(order, userId);
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		if (path.startsWith(PHOTOS)) {
			byte[] photo = photoFiles.get(path.substring(PHOTOS.length()));
			reply(exchange, photo == null ? 404 : 200, photo == null ? new byte[0] : photo);
			return;
		}
		Map<String, String> form = readForm(exchange.getRequestBody());
		String user = String.valueOf(form.get("userID"));
		String result;
		if (path.equals(APP + "userInfo.php")) {
			String psw = passwords.get(user);
			result = psw == null ? "5" : psw.equals(form.get("userPSW")) ? "2" : "4";
			result = "{\"result\":\"" + result + "\"}";
		} else if (path.equals(APP + "userPhoto.php")) {
			result = appInfo("photoUrl", photoNames.containsKey(user) ? photoNames.get(user) : "");
		} else if (path.equals(APP + "jdorder.php")) {
			String bound = "";
			for (Map.Entry<String, String> order : orders.entrySet()) {
				if (order.getValue().equals(user)) {
					bound = order.getKey();
				}
			}
			result = appInfo("jdnumbers", bound);
		} else if (path.equals(APP + "jingdong1.php")) {
			String owner = orders.get(String.valueOf(form.get("OrderID")));
			if (owner == null) {
				result = "2";
			} else if (owner.length() > 0) {
				result = "1";
			} else {
				orders.put(form.get("OrderID"), user);
				result = "3";
			}
			result = "{\"result\":\"" + result + "\"}";
		} else {
			reply(exchange, 404, new byte[0]);
			return;
		}
		reply(exchange, 200, result.getBytes("UTF-8"));
	}

	private static String appInfo(String key, String value) {
		return "{\"result\":\"1\",\"appinfo\":[{\"" + key + "\":" + JSONObject.quote(value) + "}]}";
	}

	private static Map<String, String> readForm(InputStream in) throws IOException {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0;) {
			body.write(buffer, 0, n);
		}
		Map<String, String> form = new HashMap<String, String>();
		for (String pair : body.toString("UTF-8").split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
						URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return form;
	}

	private static void reply(HttpExchange exchange, int status, byte[] body) throws IOException {
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
