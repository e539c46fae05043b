/*
 * All requests pass through one synchronized handler, so the per-request fields host, client and
 * setCookie and every in-memory map see one request at a time. handle merges query and form
 * fields, finds the user by the JSESSIONID cookie, and answers with a reply queued by answerNext
 * for that path, a generated PNG for image paths, an HTML page for the agreement path, or whatever
 * route returns after stripping the /EvlaRex prefix. Login-only paths reach userCall only with a
 * session user; null from route becomes 404, NOT_ALLOWED 405, and any RuntimeException 500.
 * Favourites, cart entries and orders draw ids from one counter, seq.
 */
package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for the app's own server (paths under /EvlaRex/ and /app/) and for the outside
 * trademark service (/api/chatm-s.aspx, /api/chatm-i.aspx, /api/tm-pic.aspx).
 * The app reaches it as an HTTP proxy (http.proxyHost/http.proxyPort), so requests come in
 * absolute form and are answered by path, for every host alike. Its data comes from
 * /stub-data.json on the class path; users, sessions, carts, favourites, orders, requests,
 * verified phones and e-mails and the codes sent live in memory.
 */
public class StubServer {

	private static final String JSON = "application/json; charset=UTF-8";
	/** page size of the similar-mark search (chatm-s) */
	private static final int SIMILAR_PAGE = 20;
	/** deposit of a brand-transfer order (type 2), as the app prices it */
	private static final double DEPOSIT = 2000;
	private static final String[] STATUS_TEXT = { "", "申请中", "初审公告", "已注册", "已驳回" };
	private static final Pattern PHONE = Pattern.compile("1\\d{10}");
	private static final Pattern EMAIL = Pattern.compile("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");
	private static final Pattern CATE_GROUP = Pattern.compile("/OBrand/brandcate/(\\d+)/group");
	private static final Pattern GROUP_NUMBER = Pattern.compile("/OBrand/brandcate/group/(\\d+)/number");
	/** the answer of a known path to a method it does not take (sent as 405) */
	private static final JsonObject NOT_ALLOWED = new JsonObject();

	private final HttpServer http;
	private final StringBuilder logText = new StringBuilder();
	private final SecureRandom random = new SecureRandom();
	private int seq = 1000;

	// data
	private final String kefuId;
	/** the key that signs an order for payment */
	private final String signKey;
	private final List<String> agents = new ArrayList<String>();
	private final Map<String, String[]> applicants = new HashMap<String, String[]>();
	private final Map<Integer, Mark> marks = new LinkedHashMap<Integer, Mark>();
	private final Map<Integer, Sale> sales = new LinkedHashMap<Integer, Sale>();
	private final List<JsonObject> news = new ArrayList<JsonObject>();
	private final List<JsonObject> banners = new ArrayList<JsonObject>();
	private final List<JsonObject> globalBrands = new ArrayList<JsonObject>();
	private final Map<Integer, JsonObject> applyInfos = new LinkedHashMap<Integer, JsonObject>();
	private final Map<Integer, Cate> cates = new LinkedHashMap<Integer, Cate>();
	private final Map<Integer, Group> groups = new LinkedHashMap<Integer, Group>();
	private final List<Item> items = new ArrayList<Item>();
	private final Map<String, Coupon> coupons = new LinkedHashMap<String, Coupon>();

	// state
	private final Map<String, User> users = new LinkedHashMap<String, User>();
	private final Map<String, User> sessions = new HashMap<String, User>();
	private final Map<String, String> registerCodes = new HashMap<String, String>();
	private final Map<String, String> phoneCodes = new HashMap<String, String>();
	private final Map<String, String> pendingEmails = new HashMap<String, String>();
	private final Set<String> verifiedPhones = new HashSet<String>();
	private final Set<String> verifiedEmails = new HashSet<String>();
	private final Set<String> watches = new LinkedHashSet<String>();
	private final List<Map<String, String>> markWatches = new ArrayList<Map<String, String>>();
	private final List<Map<String, String>> similarRequests = new ArrayList<Map<String, String>>();
	private final Map<String, String> kefuTokens = new HashMap<String, String>();
	/** replies that a test has set for the next request on a path: status and body */
	private final Map<String, Object[]> nextAnswers = new HashMap<String, Object[]>();

	// the request being answered (handle is synchronized)
	private String host;
	private String client;
	private String setCookie;

	private StubServer(int port) throws IOException {
		InputStream in = StubServer.class.getResourceAsStream("/stub-data.json");
		if (in == null) {
			throw new IOException("stub-data.json is not on the class path");
		}
		JsonObject data;
		try {
			data = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
		} finally {
			in.close();
		}
		kefuId = data.get("kefuId").getAsString();
		signKey = data.get("signKey").getAsString();
		load(data);
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this::handle);
		http.start();
	}

	/** Starts the stand-in on 127.0.0.1 (port 0: a free port), with the data file loaded. */
	public static StubServer start(int port) {
		try {
			return new StubServer(port);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public int getPort() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	/** Everything logged so far: one line a request, and each SMS and e-mail "sent". */
	public synchronized String log() {
		return logText.toString();
	}

	/**
	 * For a test: the next request on this path (as the app asks it, e.g. /EvlaRex/coupon) gets
	 * this status and body instead of the stand-in's own answer.
	 */
	public synchronized void answerNext(String path, int status, String body) {
		nextAnswers.put(path, new Object[] { status, body });
	}

	/**
	 * Marks an order paid, as the payment's return does (the app's payReturnValue 0): its status
	 * becomes 2. False if no such order.
	 */
	public synchronized boolean markPaid(String orderNo) {
		for (User u : users.values()) {
			for (Order o : u.orders) {
				if (o.orderNo.equals(orderNo)) {
					if (o.status != 2) {
						o.status = 2;
						o.refundEndTime = System.currentTimeMillis() + 7L * 24 * 3600 * 1000;
					}
					log("PAID order " + orderNo + " of " + u.account);
					return true;
				}
			}
		}
		return false;
	}

	public static void main(String[] args) throws Exception {
		StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
		System.out.println("StubServer on 127.0.0.1:" + server.getPort()
				+ " (start the app with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + server.getPort() + ")");
		Thread.currentThread().join();
	}

	private synchronized void log(String line) {
		System.out.println(line);
		logText.append(line).append('\n');
	}

	// ------------------------------------------------------------------ data

	private void load(JsonObject data) {
		for (JsonElement e : data.getAsJsonArray("agents")) {
			agents.add(e.getAsString());
		}
		for (Map.Entry<String, JsonElement> e : data.getAsJsonObject("applicants").entrySet()) {
			JsonArray a = e.getValue().getAsJsonArray();
			applicants.put(e.getKey(), new String[] { a.get(0).getAsString(), a.get(1).getAsString(), a.get(2).getAsString() });
		}
		for (JsonElement e : data.getAsJsonArray("trademarks")) {
			JsonObject o = e.getAsJsonObject();
			Mark m = new Mark();
			m.id = o.get("id").getAsInt();
			m.cls = o.get("cls").getAsInt();
			m.name = o.get("name").getAsString();
			m.applicant = o.get("applicant").getAsString();
			int agent = o.get("agent").getAsInt();
			m.agent = agent < 0 ? "" : agents.get(agent);
			for (String step : o.get("process").getAsString().split("\\|")) {
				m.process.add(step.split(" ", 2));
			}
			marks.put(m.id, m);
		}
		for (JsonElement e : data.getAsJsonArray("sales")) {
			JsonObject o = e.getAsJsonObject();
			Sale s = new Sale();
			s.mark = marks.get(o.get("id").getAsInt());
			s.sellPrice = o.get("sellPrice").getAsString();
			s.remark = o.get("remark").getAsString();
			sales.put(s.mark.id, s);
		}
		for (JsonElement e : data.getAsJsonArray("news")) {
			news.add(e.getAsJsonObject());
		}
		for (JsonElement e : data.getAsJsonArray("banners")) {
			banners.add(e.getAsJsonObject());
		}
		for (JsonElement e : data.getAsJsonArray("globalBrands")) {
			globalBrands.add(e.getAsJsonObject());
		}
		for (JsonElement e : data.getAsJsonArray("applyInfos")) {
			JsonObject o = e.getAsJsonObject().deepCopy();
			int id = o.get("id").getAsInt();
			o.addProperty("pic", "apply_" + id + ".png");
			o.addProperty("flowPic", "ApplyInfoPic/flow_" + id + ".png");
			o.addProperty("infoPic", "ApplyInfoPic/info_" + id + ".png");
			o.addProperty("benefitPic", "ApplyInfoPic/benefit_" + id + ".png");
			o.addProperty("advantagePic", "ApplyInfoPic/advantage_" + id + ".png");
			applyInfos.put(id, o);
		}
		int cateNo = 0;
		int groupId = 0;
		int itemId = 0;
		for (JsonElement e : data.getAsJsonArray("classes")) {
			JsonArray a = e.getAsJsonArray();
			Cate c = new Cate();
			c.id = ++cateNo;
			c.name = a.get(0).getAsString();
			for (JsonElement ge : a.get(1).getAsJsonArray()) {
				JsonArray ga = ge.getAsJsonArray();
				Group g = new Group();
				g.id = ++groupId;
				g.no = ga.get(0).getAsString();
				g.name = ga.get(1).getAsString();
				g.cate = c;
				for (JsonElement ie : ga.get(2).getAsJsonArray()) {
					String[] numName = ie.getAsString().split(" ", 2);
					Item item = new Item();
					item.id = ++itemId;
					item.num = numName[0];
					item.name = numName[1];
					item.group = g;
					g.items.add(item);
					items.add(item);
				}
				c.groups.add(g);
				groups.put(g.id, g);
			}
			cates.put(c.id, c);
		}
		int couponId = 0;
		for (JsonElement e : data.getAsJsonArray("coupons")) {
			JsonObject o = e.getAsJsonObject();
			Coupon c = new Coupon();
			c.id = ++couponId;
			c.couponNo = o.get("couponNo").getAsString();
			c.title = o.get("title").getAsString();
			c.comment = o.get("comment").getAsString();
			c.value = o.get("value").getAsDouble();
			String end = o.get("endTime").getAsString();
			c.endTime = end.isEmpty() ? -1 : time(end + " 23:59") + 59999;
			coupons.put(c.couponNo, c);
		}
		for (JsonElement e : data.getAsJsonArray("users")) {
			JsonObject o = e.getAsJsonObject();
			User u = new User();
			u.account = o.get("account").getAsString();
			u.password = o.get("password").getAsString();
			u.nickname = o.get("nickname").getAsString();
			u.mobile = o.get("mobile").getAsString();
			u.email = o.get("email").getAsString();
			u.contact = o.get("contact").getAsString();
			u.qq = o.get("qq").getAsString();
			u.address = o.get("address").getAsString();
			for (JsonElement no : o.getAsJsonArray("coupons")) {
				Coupon c = coupons.get(no.getAsString());
				c.owner = u.account;
				c.createTime = time("2015-06-01 10:05");
			}
			for (JsonElement me : o.getAsJsonArray("messages")) {
				JsonObject m = me.getAsJsonObject().deepCopy();
				m.addProperty("createTime", time(m.get("createTime").getAsString()));
				m.addProperty("exprideTime", time(m.get("exprideTime").getAsString()));
				u.messages.add(m);
			}
			users.put(u.account, u);
		}
	}

	private static long time(String text) {
		try {
			SimpleDateFormat f = new SimpleDateFormat(text.length() > 10 ? "yyyy-MM-dd HH:mm" : "yyyy-MM-dd", Locale.US);
			f.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
			return f.parse(text).getTime();
		} catch (java.text.ParseException e) {
			throw new IllegalArgumentException(text, e);
		}
	}

	private static String day(long time) {
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		f.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
		return f.format(new Date(time));
	}

	// ------------------------------------------------------------------ HTTP

	private synchronized void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		String method = ex.getRequestMethod();
		host = ex.getRequestHeaders().getFirst("Host");
		if (host == null || host.isEmpty()) {
			host = "203.0.113.10";
		}
		client = ex.getRequestHeaders().getFirst("client");
		setCookie = null;
		int status = 200;
		String type = JSON;
		byte[] body;
		try {
			Map<String, String> q = params(ex);
			User user = user(ex.getRequestHeaders());
			Object[] next = nextAnswers.remove(path);
			if (next != null) {
				status = (Integer) next[0];
				body = ((String) next[1]).getBytes(StandardCharsets.UTF_8);
			} else if (isImage(path)) {
				body = image(path, q);
				type = "image/png";
				if (body == null) {
					status = 404;
					body = new byte[0];
				}
			} else if (path.endsWith("/agreement")) {
				type = "text/html; charset=UTF-8";
				body = agreement(q.get("orderNo"));
				if (body == null) {
					status = 404;
					body = new byte[0];
				}
			} else {
				JsonObject reply = route(method, path.startsWith("/EvlaRex/") ? path.substring(8) : path, q, user);
				if (reply == null) {
					status = 404;
					reply = fail(404, "接口不存在：" + path);
				} else if (reply == NOT_ALLOWED) {
					status = 405;
					reply = fail(405, "不支持的请求方法：" + method);
				}
				body = reply.toString().getBytes(StandardCharsets.UTF_8);
			}
		} catch (RuntimeException e) {
			status = 500;
			body = fail(500, "服务器错误：" + e).toString().getBytes(StandardCharsets.UTF_8);
			log("ERROR " + e);
		}
		log(method + " " + ex.getRequestURI() + " -> " + status);
		ex.getResponseHeaders().set("Content-Type", type);
		if (setCookie != null) {
			ex.getResponseHeaders().add("Set-Cookie", setCookie);
		}
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	/** Query parameters, then form fields of the body (UTF-8). */
	private static Map<String, String> params(HttpExchange ex) throws IOException {
		Map<String, String> map = new LinkedHashMap<String, String>();
		parse(ex.getRequestURI().getRawQuery(), map);
		InputStream in = ex.getRequestBody();
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		for (int n; (n = in.read(b)) > 0;) {
			buf.write(b, 0, n);
		}
		String contentType = ex.getRequestHeaders().getFirst("Content-Type");
		if (buf.size() > 0 && (contentType == null || contentType.contains("x-www-form-urlencoded"))) {
			parse(buf.toString(StandardCharsets.UTF_8), map);
		}
		return map;
	}

	private static void parse(String text, Map<String, String> map) {
		if (text == null) {
			return;
		}
		for (String pair : text.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			map.put(decode(key), decode(value));
		}
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			return s;
		}
	}

	/** The logged-in user of the first known JSESSIONID among the Cookie headers, or null. */
	private User user(Headers headers) {
		List<String> cookies = headers.get("Cookie");
		if (cookies == null) {
			return null;
		}
		for (String header : cookies) {
			for (String cookie : header.split(";")) {
				String c = cookie.trim();
				if (c.startsWith("JSESSIONID=") && sessions.containsKey(c.substring(11))) {
					return sessions.get(c.substring(11));
				}
			}
		}
		return null;
	}

	private JsonObject route(String method, String p, Map<String, String> q, User user) {
		switch (p) {
		// search (SearchConnectUtil)
		case "/OBrand/getBrand.action":
			return getBrand(q.get("regId"));
		case "/OBrand/searchWithBrandName.action":
			return searchNames(q.get("brandName"), false);
		case "/OBrand/searchWithApplicant.action":
			return searchNames(q.get("applicant"), true);
		case "/OBrand/searchWithBrandNameDetail.action":
			return searchBrands(q.get("brandNameDetail"), false);
		case "/OBrand/searchWithApplicantDetail.action":
			return searchBrands(q.get("applicant"), true);
		case "/OBrand/insertBrandSimilar.action":
			return insertBrandSimilar(q);
		case "/api/chatm-s.aspx":
			return similarList(q);
		case "/api/chatm-i.aspx":
			return similarDetail(q);
		// news and banners
		case "/OBrand/getNewsInfo.action":
			return newsPage(q.get("page"), q.get("pageSize"));
		case "/OBrand/banner":
			return banners();
		// classes
		case "/OBrand/brandcate":
			return cates();
		case "/OBrand/brandcate/search":
			return searchItems(q.get("key"));
		// business
		case "/OBrand/getGlobalBrand.action":
			return globalBrands(q.get("country"));
		case "/OBrand/brandApplyInfo":
			return list(ok(), "data", applyInfos.values());
		case "/OBrand/getApplyInfo.action":
			return list(ok(), "applyInfoList", applyInfos.values());
		case "/OBrand/getBrandSell.action":
			return brandSells(q.get("classId"), user);
		case "/OBrand/brandSell/commit":
			return brandSellCommit(q);
		// watching and verifying
		case "/OBrand/moniteControl.action":
			return moniteControl(q);
		case "/OBrand/uploadUnregistration.action":
			return uploadUnregistration(q);
		case "/OBrand/addPhone.action":
			return addPhone(q.get("phone"), q.get("validCode"));
		case "/OBrand/sendBrandValiteEmail.action":
			return sendValiteEmail(q.get("brandId"), q.get("email"));
		case "/OBrand/activeEmail.action":
			return activeEmail(q.get("code"));
		case "/OBrand/kefu/token":
			// A logged-in user with no nickname sends an empty kefuUserId: the session names him.
			return kefuToken(empty(q.get("kefuUserId")) && user != null ? user.account : q.get("kefuUserId"));
		// account
		case "/verifycode/send/register":
			return sendRegisterCode(q.get("account"));
		case "/register":
			return register(q.get("account"), q.get("password"), q.get("verifyCode"));
		case "/login":
			return login(q.get("j_username"), q.get("j_password"));
		}
		Matcher m = CATE_GROUP.matcher(p);
		if (m.matches()) {
			return cateGroups(m.group(1));
		}
		m = GROUP_NUMBER.matcher(p);
		if (m.matches()) {
			return groupItems(m.group(1));
		}
		switch (p) {
		case "/userInfo":
		case "/message":
		case "/coupon":
		case "/coupon/convert":
		case "/collect":
		case "/collect/brandSell":
		case "/shoppingCar":
		case "/order":
		case "/app/orderlist":
		case "/sign/order":
			if (user == null) {
				return notLoggedIn(p);
			}
			return userCall(method, p, q, user);
		}
		return null;
	}

	private JsonObject userCall(String method, String p, Map<String, String> q, User user) {
		switch (p) {
		case "/userInfo":
			return updateUserInfo(user, q);
		case "/message":
			JsonObject reply = list(ok(), "data", user.messages);
			reply.addProperty("dataSize", user.messages.size());
			return reply;
		case "/coupon":
			JsonArray data = new JsonArray();
			for (Coupon c : coupons.values()) {
				if (user.account.equals(c.owner) && !c.used) {
					data.add(couponJson(c));
				}
			}
			reply = ok();
			reply.add("data", data);
			return reply;
		case "/coupon/convert":
			return convertCoupon(user, q.get("couponNo"));
		case "/collect":
			if ("GET".equals(method)) {
				data = new JsonArray();
				for (Collect c : user.collects) {
					data.add(collectJson(c, user));
				}
				reply = ok();
				reply.add("data", data);
				return reply;
			} else if ("POST".equals(method)) {
				return addCollect(user, q.get("brandID"));
			} else if ("DELETE".equals(method)) {
				return removeCollect(user, q.get("collectID"), false);
			}
			return notAllowed();
		case "/collect/brandSell":
			if ("DELETE".equals(method)) {
				return removeCollect(user, q.get("brandSellID"), true);
			}
			return notAllowed();
		case "/shoppingCar":
			if ("GET".equals(method)) {
				data = new JsonArray();
				for (Cart c : user.cart) {
					data.add(cartJson(c, user));
				}
				reply = ok();
				reply.add("data", data);
				return reply;
			} else if ("POST".equals(method)) {
				return addCart(user, q.get("applyInfoID"), q.get("brandSellID"));
			} else if ("DELETE".equals(method)) {
				return removeCart(user, q.get("shoppingCarID"));
			}
			return notAllowed();
		case "/order":
			return createOrder(user, q);
		case "/app/orderlist":
			data = new JsonArray();
			for (int i = user.orders.size() - 1; i >= 0; i--) {
				data.add(orderJson(user.orders.get(i)));
			}
			reply = ok();
			reply.add("data", data);
			return reply;
		default: // "/sign/order"
			return signOrder(user, q.get("orderId"));
		}
	}

	// ------------------------------------------------------------------ replies

	private static JsonObject ok() {
		JsonObject o = new JsonObject();
		o.addProperty("success", true);
		o.addProperty("code", 0);
		return o;
	}

	private static JsonObject ok(String msg) {
		JsonObject o = ok();
		o.addProperty("msg", msg);
		return o;
	}

	/** The failure answer: success false, a code, and the message as msg and err_msg. */
	private static JsonObject fail(int code, String msg) {
		JsonObject o = new JsonObject();
		o.addProperty("success", false);
		o.addProperty("code", code);
		o.addProperty("msg", msg);
		o.addProperty("err_msg", msg);
		return o;
	}

	private static JsonObject fail(int code, String msg, String emptyList) {
		JsonObject o = fail(code, msg);
		o.add(emptyList, new JsonArray());
		return o;
	}

	private static JsonObject notLoggedIn(String p) {
		JsonObject o = fail(401, "用户未登录，请先登录");
		if (p.equals("/message") || p.equals("/coupon") || p.equals("/collect") || p.equals("/shoppingCar")
				|| p.equals("/app/orderlist")) {
			o.add("data", new JsonArray());
			o.addProperty("dataSize", 0);
		}
		return o;
	}

	private static JsonObject notAllowed() {
		return NOT_ALLOWED;
	}

	private static JsonObject list(JsonObject reply, String key, Iterable<JsonObject> elements) {
		JsonArray a = new JsonArray();
		for (JsonObject o : elements) {
			a.add(o);
		}
		reply.add(key, a);
		return reply;
	}

	private static Integer number(String text) {
		try {
			return text == null ? null : Integer.valueOf(text.trim());
		} catch (NumberFormatException e) {
			return null;
		}
	}

	private static boolean empty(String s) {
		return s == null || s.trim().isEmpty();
	}

	private static boolean isPhone(String s) {
		return s != null && PHONE.matcher(s).matches();
	}

	private static boolean isEmail(String s) {
		return s != null && EMAIL.matcher(s).matches();
	}

	private String code(String to) {
		String code = String.format("%06d", random.nextInt(1000000));
		log("SMS to " + to + ": 您的验证码是 " + code);
		return code;
	}

	private String token(int bytes) {
		byte[] b = new byte[bytes];
		random.nextBytes(b);
		StringBuilder s = new StringBuilder();
		for (byte x : b) {
			s.append(String.format("%02X", x));
		}
		return s.toString();
	}

	// ------------------------------------------------------------------ trademarks

	private JsonObject getBrand(String regId) {
		Integer id = number(regId);
		if (id == null) {
			return fail(1, "请输入正确的商标注册号");
		}
		Mark m = marks.get(id);
		if (m == null) {
			return fail(2, "未查询到注册号为" + id + "的商标");
		}
		JsonObject brand = new JsonObject();
		brand.addProperty("id", m.id);
		brand.addProperty("cls", m.cls);
		brand.addProperty("brandName", m.name);
		brand.addProperty("applicant", m.applicant);
		brand.addProperty("statusImg", "status_" + m.status() + ".png");
		JsonArray process = new JsonArray();
		for (String[] step : m.process) {
			JsonObject s = new JsonObject();
			s.addProperty("date", step[0]);
			s.addProperty("process", step[1]);
			process.add(s);
		}
		brand.add("process", process);
		brand.addProperty("applyDate", m.applyDate());
		JsonObject reply = ok();
		reply.add("brand", brand);
		return reply;
	}

	/** Distinct brand names (or applicants) that contain the text. */
	private JsonObject searchNames(String text, boolean byApplicant) {
		String key = byApplicant ? "applicantList" : "brandNameList";
		if (empty(text)) {
			return fail(1, byApplicant ? "请输入申请人名称" : "请输入商标名称", key);
		}
		Set<String> found = new LinkedHashSet<String>();
		for (Mark m : marks.values()) {
			String name = byApplicant ? m.applicant : m.name;
			if (name.toLowerCase(Locale.ROOT).contains(text.trim().toLowerCase(Locale.ROOT))) {
				found.add(name);
			}
		}
		if (found.isEmpty()) {
			return fail(2, "未查询到相关" + (byApplicant ? "申请人" : "商标"), key);
		}
		JsonArray a = new JsonArray();
		for (String s : found) {
			a.add(s);
		}
		JsonObject reply = ok();
		reply.add(key, a);
		return reply;
	}

	/** The brands of exactly that name (or applicant). */
	private JsonObject searchBrands(String text, boolean byApplicant) {
		if (empty(text)) {
			return fail(1, byApplicant ? "请输入申请人名称" : "请输入商标名称", "brandList");
		}
		JsonArray a = new JsonArray();
		for (Mark m : marks.values()) {
			if ((byApplicant ? m.applicant : m.name).equals(text.trim())) {
				JsonObject o = new JsonObject();
				o.addProperty("applicant", m.applicant);
				o.addProperty("id", m.id);
				o.addProperty("cls", m.cls);
				o.addProperty("brandName", m.name);
				a.add(o);
			}
		}
		if (a.size() == 0) {
			return fail(2, "未查询到相关商标", "brandList");
		}
		JsonObject reply = ok();
		reply.add("brandList", a);
		return reply;
	}

	private JsonObject insertBrandSimilar(Map<String, String> q) {
		if (empty(q.get("brandName")) || empty(q.get("personName")) || empty(q.get("contact"))) {
			return fail(1, "请填写商标名称、联系人和联系方式");
		}
		Map<String, String> request = new LinkedHashMap<String, String>(q);
		request.put("time", day(System.currentTimeMillis()));
		similarRequests.add(request);
		return ok("提交成功，我们会尽快与您联系");
	}

	// ------------------------------------------------------------------ outside trademark service

	private static JsonObject lookFail(String text) {
		JsonObject o = new JsonObject();
		o.addProperty("result", "ERROR");
		o.addProperty("resultTxt", text);
		o.addProperty("allRecords", 0);
		o.addProperty("restCount", 0);
		o.add("list", new JsonArray());
		return o;
	}

	/**
	 * Similar marks: those of the class sharing at least half of the key's characters; most shared
	 * first, then closest in length.
	 */
	private JsonObject similarList(Map<String, String> q) {
		if (empty(q.get("u")) || empty(q.get("p"))) {
			return lookFail("用户名或密码错误");
		}
		String key = q.get("key");
		if (empty(key)) {
			return lookFail("查询关键字不能为空");
		}
		Integer cls = number(q.get("gjfl"));
		if (cls == null || !cates.containsKey(cls)) {
			return lookFail("国际分类号错误");
		}
		Integer pageNo = empty(q.get("pageNo")) ? Integer.valueOf(1) : number(q.get("pageNo"));
		if (pageNo == null || pageNo < 1) {
			return lookFail("页码错误");
		}
		Set<Integer> chars = new LinkedHashSet<Integer>();
		key.toLowerCase(Locale.ROOT).codePoints().filter(c -> !Character.isWhitespace(c)).forEach(chars::add);
		final Map<Mark, Integer> score = new HashMap<Mark, Integer>();
		List<Mark> found = new ArrayList<Mark>();
		for (Mark m : marks.values()) {
			if (m.cls != cls) {
				continue;
			}
			String name = m.name.toLowerCase(Locale.ROOT);
			int shared = 0;
			for (int c : chars) {
				if (name.indexOf(c) >= 0) {
					shared++;
				}
			}
			if (shared > 0 && shared * 2 >= chars.size()) {
				score.put(m, shared);
				found.add(m);
			}
		}
		final int length = key.trim().length();
		found.sort(Comparator.comparing((Mark m) -> -score.get(m))
				.thenComparingInt(m -> Math.abs(m.name.length() - length)).thenComparingInt(m -> m.id));
		JsonArray list = new JsonArray();
		for (int i = (pageNo - 1) * SIMILAR_PAGE; i < found.size() && i < pageNo * SIMILAR_PAGE; i++) {
			Mark m = found.get(i);
			JsonObject o = new JsonObject();
			o.addProperty("zch", String.valueOf(m.id));
			o.addProperty("gjfl", String.valueOf(m.cls));
			o.addProperty("sbwzLs", m.name);
			o.addProperty("sqrmcZw", m.applicant);
			o.addProperty("dlrmc", m.agent);
			o.addProperty("newProcess", m.process.get(m.process.size() - 1)[1]);
			o.addProperty("sqrq", m.applyDate());
			o.addProperty("zcggqh", m.issue("注册公告"));
			o.addProperty("zcggrq", m.date("注册公告"));
			o.addProperty("picSmall", String.valueOf(m.id));
			o.addProperty("picMiddle", String.valueOf(m.id));
			list.add(o);
		}
		JsonObject reply = new JsonObject();
		reply.addProperty("result", "SUCCESS");
		reply.addProperty("resultTxt", "");
		reply.addProperty("allRecords", found.size());
		reply.addProperty("restCount", Math.max(0, found.size() - pageNo * SIMILAR_PAGE));
		reply.addProperty("pageNo", pageNo);
		reply.add("list", list);
		return reply;
	}

	private JsonObject similarDetail(Map<String, String> q) {
		if (empty(q.get("u")) || empty(q.get("p"))) {
			return lookFail("用户名或密码错误");
		}
		Integer zch = number(q.get("zch"));
		Integer cls = number(q.get("gjfl"));
		Mark m = zch == null ? null : marks.get(zch);
		if (m == null || cls == null || m.cls != cls) {
			return lookFail("未查询到该商标");
		}
		String[] who = applicants.get(m.applicant);
		StringBuilder flow = new StringBuilder();
		for (String[] step : m.process) {
			flow.append(flow.length() == 0 ? "" : "；").append(step[0]).append(' ').append(step[1]);
		}
		StringBuilder goods = new StringBuilder();
		for (Group g : cates.get(m.cls).groups) {
			for (Item item : g.items) {
				goods.append(goods.length() == 0 ? "" : "，").append(item.name);
			}
		}
		String zyqqx = "";
		if (m.status() == 3) {
			Calendar from = Calendar.getInstance(TimeZone.getTimeZone("Asia/Shanghai"));
			from.setTimeInMillis(time(m.date("注册公告")));
			if (!m.date("续展核准").isEmpty()) {
				from.add(Calendar.YEAR, 10);
			}
			Calendar to = (Calendar) from.clone();
			to.add(Calendar.YEAR, 10);
			to.add(Calendar.DAY_OF_MONTH, -1);
			zyqqx = day(from.getTimeInMillis()) + "至" + day(to.getTimeInMillis());
		}
		JsonObject o = new JsonObject();
		o.addProperty("result", "SUCCESS");
		o.addProperty("resultTxt", "");
		o.addProperty("zch", String.valueOf(m.id));
		o.addProperty("gjfl", String.valueOf(m.cls));
		o.addProperty("sbmc", m.name);
		o.addProperty("sblx", "普通商标");
		o.addProperty("sfgysb", "否");
		o.addProperty("sqrmcZw", m.applicant);
		o.addProperty("sqrmcYw", who[0]);
		o.addProperty("sqrdzZw", who[1]);
		o.addProperty("sqrdzYw", who[2]);
		o.addProperty("sqr2", "");
		o.addProperty("sqr3", "");
		o.addProperty("dlrmc", m.agent);
		o.addProperty("sqrq", m.applyDate());
		o.addProperty("csggqh", m.issue("初审公告"));
		o.addProperty("csggrq", m.date("初审公告"));
		o.addProperty("zcggqh", m.issue("注册公告"));
		o.addProperty("zcggrq", m.date("注册公告"));
		o.addProperty("zyqqx", zyqqx);
		o.addProperty("sblc", flow.toString());
		o.addProperty("sysp", goods.toString());
		o.addProperty("bz", STATUS_TEXT[m.status()]);
		o.addProperty("picUrl", "http://pic.looktm.net/api/tm-pic.aspx?regNo=" + m.id);
		return o;
	}

	// ------------------------------------------------------------------ news, banners, classes

	private JsonObject newsPage(String pageText, String sizeText) {
		Integer page = empty(pageText) ? Integer.valueOf(1) : number(pageText);
		Integer size = empty(sizeText) ? Integer.valueOf(15) : number(sizeText);
		if (page == null || size == null || page < 1 || size < 1) {
			return fail(1, "分页参数错误", "newInfoList");
		}
		JsonArray a = new JsonArray();
		for (int i = (page - 1) * size; i < news.size() && i < page * size; i++) {
			JsonObject o = news.get(i).deepCopy();
			o.addProperty("date", time(o.get("newDate").getAsString()));
			a.add(o);
		}
		JsonObject reply = ok();
		reply.addProperty("total", news.size());
		reply.add("newInfoList", a);
		return reply;
	}

	private JsonObject banners() {
		List<JsonObject> a = new ArrayList<JsonObject>();
		for (int i = 0; i < banners.size() && i < 10; i++) {
			JsonObject o = banners.get(i).deepCopy();
			o.addProperty("pic", "http://" + host + "/EvlaRex/BannerPic/" + o.get("pic").getAsString());
			a.add(o);
		}
		return list(ok(), "data", a);
	}

	private JsonObject cates() {
		List<JsonObject> a = new ArrayList<JsonObject>();
		for (Cate c : cates.values()) {
			JsonObject o = new JsonObject();
			o.addProperty("id", c.id);
			o.addProperty("cateNo", String.valueOf(c.id));
			o.addProperty("cateName", c.name);
			a.add(o);
		}
		return list(ok(), "data", a);
	}

	private JsonObject cateGroups(String id) {
		Cate c = cates.get(number(id));
		if (c == null) {
			return fail(2, "分类不存在", "data");
		}
		List<JsonObject> a = new ArrayList<JsonObject>();
		for (Group g : c.groups) {
			JsonObject o = new JsonObject();
			o.addProperty("id", g.id);
			o.addProperty("groupNo", g.no);
			o.addProperty("groupName", g.name);
			a.add(o);
		}
		return list(ok(), "data", a);
	}

	private JsonObject groupItems(String id) {
		Group g = groups.get(number(id));
		if (g == null) {
			return fail(2, "群组不存在", "data");
		}
		List<JsonObject> a = new ArrayList<JsonObject>();
		for (Item item : g.items) {
			JsonObject o = new JsonObject();
			o.addProperty("id", item.id);
			o.addProperty("num", item.num);
			o.addProperty("name", item.name);
			a.add(o);
		}
		return list(ok(), "data", a);
	}

	/** Items whose name contains the key, or whose number starts with it. */
	private JsonObject searchItems(String key) {
		if (empty(key)) {
			return fail(1, "请输入搜索关键字", "data");
		}
		String k = key.trim();
		List<JsonObject> a = new ArrayList<JsonObject>();
		for (Item item : items) {
			if (item.name.contains(k) || item.num.startsWith(k)) {
				JsonObject o = new JsonObject();
				o.addProperty("id", item.id);
				o.addProperty("cateNo", String.valueOf(item.group.cate.id));
				o.addProperty("groupNo", item.group.no);
				o.addProperty("num", item.num);
				o.addProperty("name", item.name);
				a.add(o);
			}
		}
		return list(ok(), "data", a);
	}

	// ------------------------------------------------------------------ business

	private JsonObject globalBrands(String country) {
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonObject o : globalBrands) {
			if (empty(country) || o.get("country").getAsString().contains(country.trim())
					|| o.get("internation").getAsString().toLowerCase(Locale.ROOT).contains(country.trim().toLowerCase(Locale.ROOT))) {
				found.add(o);
			}
		}
		return list(ok(), "globalBrandInfoList", found);
	}

	private JsonObject brandSells(String classId, User user) {
		Integer id = number(classId);
		if (id == null || !cates.containsKey(id)) {
			return fail(1, "分类不存在", "brandSellInfoList");
		}
		JsonArray a = new JsonArray();
		for (Sale s : sales.values()) {
			if (s.mark.cls == id) {
				a.add(saleJson(s, user));
			}
		}
		JsonObject reply = ok();
		reply.add("brandSellInfoList", a);
		return reply;
	}

	private JsonObject brandSellCommit(Map<String, String> q) {
		Integer id = number(q.get("brandId"));
		String price = q.get("price");
		if (id == null) {
			return fail(1, "请输入正确的商标注册号");
		}
		if (empty(price) || !price.trim().matches("\\d+(\\.\\d+)?") || Double.parseDouble(price) <= 0) {
			return fail(1, "请输入正确的价格");
		}
		if (!isPhone(q.get("mobile"))) {
			return fail(1, "手机号码格式不正确");
		}
		if (empty(q.get("contact"))) {
			return fail(1, "请填写联系人");
		}
		Mark m = marks.get(id);
		if (m == null) {
			return fail(2, "未查询到注册号为" + id + "的商标");
		}
		if (m.status() != 3) {
			return fail(3, "该商标尚未注册，不能转让");
		}
		if (sales.containsKey(id)) {
			return fail(3, "该商标已在出售中");
		}
		Sale s = new Sale();
		s.mark = m;
		s.sellPrice = price.trim();
		s.remark = "";
		s.contact = q.get("contact").trim();
		s.mobile = q.get("mobile");
		sales.put(id, s);
		return ok("提交成功");
	}

	private JsonObject saleJson(Sale s, User user) {
		JsonObject o = new JsonObject();
		o.addProperty("id", s.mark.id);
		o.addProperty("brandType", s.mark.cls);
		o.addProperty("cateNo", String.valueOf(s.mark.cls));
		o.addProperty("brandName", s.mark.name);
		o.addProperty("brandPic", "BrandSellPic/" + s.mark.id + ".png");
		o.addProperty("firstDate", s.mark.applyDate());
		o.addProperty("registerDate", s.mark.date("注册公告"));
		o.addProperty("applyPreson", s.mark.applicant);
		o.addProperty("applyAddress", applicants.get(s.mark.applicant)[1]);
		o.addProperty("agent", s.mark.agent);
		o.addProperty("remark", s.remark);
		o.addProperty("sellPrice", s.sellPrice);
		boolean collected = false;
		if (user != null) {
			for (Collect c : user.collects) {
				collected |= c.sale == s;
			}
		}
		o.addProperty("isCollected", collected);
		return o;
	}

	// ------------------------------------------------------------------ watching and verifying

	private static JsonObject watchReply(boolean success, int errCode, String msg) {
		JsonObject o = new JsonObject();
		o.addProperty("success", success);
		o.addProperty("errCode", errCode);
		o.addProperty("msg", msg);
		return o;
	}

	/** Null when the phone or e-mail given is well formed and verified, else the reply to give. */
	private JsonObject contactCheck(String phone, String email, boolean success) {
		if (!empty(phone)) {
			if (!isPhone(phone)) {
				return watchReply(false, 0, "手机号码格式不正确");
			}
			return verifiedPhones.contains(phone) ? null : watchReply(success, 1, "手机号码未验证，请先验证手机号码");
		}
		if (!empty(email)) {
			if (!isEmail(email)) {
				return watchReply(false, 0, "邮箱格式不正确");
			}
			return verifiedEmails.contains(email) ? null : watchReply(success, 2, "邮箱未验证，请先验证邮箱");
		}
		return watchReply(false, 0, "请填写手机号码或邮箱");
	}

	private JsonObject moniteControl(Map<String, String> q) {
		Integer id = number(q.get("regId"));
		if (id == null || !marks.containsKey(id)) {
			return watchReply(false, 0, "未查询到该注册号的商标");
		}
		JsonObject refused = contactCheck(q.get("phone"), q.get("email"), false);
		if (refused != null) {
			return refused;
		}
		String contact = empty(q.get("phone")) ? q.get("email") : q.get("phone");
		if (!watches.add(id + " " + contact)) {
			return watchReply(true, 0, "商标" + id + "已在监控中");
		}
		return watchReply(true, 0, "监控成功，商标" + id + "流程变化时将通知" + contact);
	}

	private JsonObject uploadUnregistration(Map<String, String> q) {
		String mark = q.get("markString");
		Integer type = number(q.get("markType"));
		if (empty(mark) || mark.trim().length() > 8) {
			return watchReply(false, 0, "商标名称须为1到8个字");
		}
		if (type == null || !cates.containsKey(type)) {
			return watchReply(false, 0, "请选择商标分类");
		}
		JsonObject unverified = contactCheck(q.get("phone"), q.get("email"), true);
		if (unverified != null && !unverified.get("success").getAsBoolean()) {
			return unverified;
		}
		Map<String, String> request = new LinkedHashMap<String, String>();
		request.put("markString", mark.trim());
		request.put("markType", String.valueOf(type));
		request.put("contact", empty(q.get("phone")) ? q.get("email") : q.get("phone"));
		markWatches.add(request);
		return unverified != null ? unverified : watchReply(true, 0, "提交成功，有人申请该商标时将通知您");
	}

	private JsonObject addPhone(String phone, String validCode) {
		if (!isPhone(phone)) {
			return fail(1, "手机号码格式不正确");
		}
		if (empty(validCode)) {
			phoneCodes.put(phone, code(phone));
			return ok("验证码已发送");
		}
		String sent = phoneCodes.get(phone);
		if (sent == null) {
			return fail(2, "请先获取验证码");
		}
		if (!sent.equals(validCode.trim())) {
			return fail(2, "验证码错误");
		}
		phoneCodes.remove(phone);
		verifiedPhones.add(phone);
		return ok("手机号码验证成功");
	}

	private JsonObject sendValiteEmail(String brandId, String email) {
		if (!isEmail(email)) {
			return fail(1, "邮箱格式不正确");
		}
		String code = token(8);
		pendingEmails.put(code, email);
		log("MAIL to " + email + ": 商标" + (brandId == null ? "" : brandId) + "监控邮箱验证，请点击链接激活 http://" + host
				+ "/EvlaRex/OBrand/activeEmail.action?code=" + code);
		return ok("验证邮件已发送至" + email);
	}

	/** The link in the verification e-mail. */
	private JsonObject activeEmail(String code) {
		String email = code == null ? null : pendingEmails.remove(code);
		if (email == null) {
			return fail(2, "激活链接无效");
		}
		verifiedEmails.add(email);
		return ok("邮箱" + email + "验证成功");
	}

	private JsonObject kefuToken(String kefuUserId) {
		if (empty(kefuUserId)) {
			return fail(1, "缺少用户标识");
		}
		String token = kefuTokens.get(kefuUserId);
		if (token == null) {
			token = Base64.getEncoder().encodeToString((kefuUserId + ":" + token(12)).getBytes(StandardCharsets.UTF_8));
			kefuTokens.put(kefuUserId, token);
		}
		JsonObject data = new JsonObject();
		data.addProperty("token", token);
		data.addProperty("kefuid", kefuId);
		JsonObject reply = ok();
		reply.add("data", data);
		return reply;
	}

	// ------------------------------------------------------------------ account

	private JsonObject sendRegisterCode(String account) {
		if (!isPhone(account)) {
			return fail(1, "手机号码格式不正确");
		}
		if (users.containsKey(account)) {
			return fail(3, "该手机号码已注册");
		}
		registerCodes.put(account, code(account));
		return ok("验证码已发送");
	}

	private JsonObject register(String account, String password, String verifyCode) {
		if (!isPhone(account)) {
			return fail(1, "手机号码格式不正确");
		}
		if (password == null || password.length() < 6) {
			return fail(1, "密码不能少于6位");
		}
		if (users.containsKey(account)) {
			return fail(3, "该手机号码已注册");
		}
		String sent = registerCodes.get(account);
		if (sent == null) {
			return fail(2, "请先获取验证码");
		}
		if (verifyCode == null || !sent.equals(verifyCode.trim())) {
			return fail(2, "验证码错误");
		}
		registerCodes.remove(account);
		User u = new User();
		u.account = account;
		u.password = password;
		u.mobile = account;
		users.put(account, u);
		return ok("注册成功");
	}

	private JsonObject login(String account, String password) {
		User u = account == null ? null : users.get(account.trim());
		if (u == null || !u.password.equals(password)) {
			return fail(2, "用户名或密码错误");
		}
		String session = token(16);
		sessions.put(session, u);
		u.deviceInfo = client == null ? "" : client;
		setCookie = "JSESSIONID=" + session + "; Path=/";
		JsonObject info = new JsonObject();
		info.addProperty("nickname", u.nickname);
		info.addProperty("userAccount", u.account);
		info.addProperty("mobile", u.mobile);
		info.addProperty("deviceInfo", u.deviceInfo);
		info.addProperty("email", u.email);
		info.addProperty("contact", u.contact);
		info.addProperty("qq", u.qq);
		info.addProperty("address", u.address);
		JsonObject reply = ok("登录成功");
		reply.add("userInfo", info);
		return reply;
	}

	private JsonObject updateUserInfo(User u, Map<String, String> q) {
		String mobile = q.get("mobile");
		String email = q.get("email");
		String qq = q.get("qqString");
		if (!empty(mobile) && !isPhone(mobile.trim())) {
			return fail(1, "手机号码格式不正确");
		}
		if (!empty(email) && !isEmail(email.trim())) {
			return fail(1, "邮箱格式不正确");
		}
		if (!empty(qq) && !qq.trim().matches("\\d+")) {
			return fail(1, "QQ号码格式不正确");
		}
		if (q.containsKey("nickname")) {
			u.nickname = q.get("nickname").trim();
		}
		if (mobile != null) {
			u.mobile = mobile.trim();
		}
		if (q.containsKey("contact")) {
			u.contact = q.get("contact").trim();
		}
		if (email != null) {
			u.email = email.trim();
		}
		if (q.containsKey("address")) {
			u.address = q.get("address").trim();
		}
		if (qq != null) {
			u.qq = qq.trim();
		}
		JsonObject data = new JsonObject();
		data.addProperty("nickname", u.nickname);
		data.addProperty("mobile", u.mobile);
		data.addProperty("email", u.email);
		data.addProperty("contact", u.contact);
		data.addProperty("qq", u.qq);
		data.addProperty("address", u.address);
		JsonObject reply = ok("保存成功");
		reply.add("data", data);
		return reply;
	}

	// ------------------------------------------------------------------ coupons, favourites, cart

	private static JsonObject couponJson(Coupon c) {
		JsonObject o = new JsonObject();
		o.addProperty("id", c.id);
		o.addProperty("couponNo", c.couponNo);
		o.addProperty("title", c.title);
		o.addProperty("comment", c.comment);
		o.addProperty("isUsed", c.used);
		o.addProperty("createTime", c.createTime);
		o.addProperty("endTime", c.endTime);
		o.addProperty("useTime", c.useTime);
		o.addProperty("value", c.value);
		return o;
	}

	private JsonObject convertCoupon(User u, String couponNo) {
		if (empty(couponNo)) {
			return fail(1, "请输入代金券兑换号");
		}
		Coupon c = coupons.get(couponNo.trim());
		if (c == null) {
			return fail(2, "代金券兑换号不存在");
		}
		if (c.owner != null) {
			return fail(3, "该代金券已被兑换");
		}
		if (c.endTime != -1 && c.endTime < System.currentTimeMillis()) {
			return fail(3, "该代金券已过期");
		}
		c.owner = u.account;
		c.createTime = System.currentTimeMillis();
		JsonObject reply = ok("兑换成功");
		reply.add("data", couponJson(c));
		return reply;
	}

	private JsonObject collectJson(Collect c, User u) {
		JsonObject o = new JsonObject();
		o.addProperty("id", c.id);
		o.addProperty("isActivity", false);
		o.addProperty("createTime", c.createTime);
		o.add("brandSellInfo", saleJson(c.sale, u));
		return o;
	}

	private JsonObject addCollect(User u, String brandId) {
		Integer id = number(brandId);
		Sale s = id == null ? null : sales.get(id);
		if (s == null) {
			return fail(2, "该商标不在出售中");
		}
		Collect found = null;
		for (Collect c : u.collects) {
			found = c.sale == s ? c : found;
		}
		if (found == null) {
			found = new Collect();
			found.id = ++seq;
			found.sale = s;
			found.createTime = System.currentTimeMillis();
			u.collects.add(found);
		}
		JsonObject reply = ok("收藏成功");
		reply.add("data", collectJson(found, u));
		return reply;
	}

	/** Removes a favourite by its own id, or by the id of the brand for sale. */
	private JsonObject removeCollect(User u, String idText, boolean bySale) {
		Integer id = number(idText);
		for (Collect c : u.collects) {
			if (id != null && id == (bySale ? c.sale.mark.id : c.id)) {
				u.collects.remove(c);
				return ok("已取消收藏");
			}
		}
		return fail(2, "收藏不存在");
	}

	private JsonObject cartJson(Cart c, User u) {
		JsonObject o = new JsonObject();
		o.addProperty("id", c.id);
		o.addProperty("shoppingCarNo", c.no);
		o.addProperty("createTime", c.createTime);
		o.addProperty("status", 0);
		o.addProperty("type", c.type);
		o.addProperty("isActivity", false);
		if (c.type == 1) {
			o.add("brandApplyInfo", applyInfos.get(c.itemId));
		} else {
			o.add("brandSellInfo", saleJson(sales.get(c.itemId), u));
		}
		return o;
	}

	private JsonObject addCart(User u, String applyInfoId, String brandSellId) {
		int type = empty(applyInfoId) ? 2 : 1;
		Integer id = number(type == 1 ? applyInfoId : brandSellId);
		if (type == 2 && empty(brandSellId)) {
			return fail(1, "请选择商品");
		}
		if (id == null || (type == 1 ? !applyInfos.containsKey(id) : !sales.containsKey(id))) {
			return fail(2, "商品不存在");
		}
		Cart found = null;
		for (Cart c : u.cart) {
			found = c.type == type && c.itemId == id ? c : found;
		}
		if (found == null) {
			found = new Cart();
			found.id = ++seq;
			found.createTime = System.currentTimeMillis();
			found.no = found.createTime * 100 + found.id % 100;
			found.type = type;
			found.itemId = id;
			u.cart.add(found);
		}
		JsonObject reply = ok("已加入购物车");
		reply.add("data", cartJson(found, u));
		return reply;
	}

	private JsonObject removeCart(User u, String idText) {
		Integer id = number(idText);
		for (Cart c : u.cart) {
			if (id != null && id == c.id) {
				u.cart.remove(c);
				return ok("已移出购物车");
			}
		}
		return fail(2, "购物车中没有该商品");
	}

	// ------------------------------------------------------------------ orders

	private JsonObject orderJson(Order o) {
		JsonObject j = new JsonObject();
		j.addProperty("id", o.id);
		j.addProperty("orderNo", o.orderNo);
		j.addProperty("createTime", o.createTime);
		j.addProperty("cost", o.cost);
		j.addProperty("status", o.status);
		j.addProperty("type", o.type);
		j.addProperty("isActivity", false);
		j.addProperty("refundEndTime", o.refundEndTime);
		j.addProperty("contact", o.contact);
		j.addProperty("mobile", o.mobile);
		j.addProperty("address", o.address);
		j.addProperty("remark", o.remark);
		j.addProperty("payEndTime", o.createTime + 24L * 3600 * 1000);
		j.addProperty("needInvoice", o.invoice);
		j.addProperty("brandCount", o.count);
		j.addProperty("agreementUrl", o.agreementUrl);
		j.addProperty("email", o.email);
		j.addProperty("isNew", o.status == 0);
		j.addProperty("isUsedCoupon", o.coupon != null);
		if (o.type == 1) {
			JsonObject apply = applyInfos.get(o.itemId);
			j.addProperty("brandName", apply.get("project").getAsString());
			j.add("brandApplyInfo", apply);
		} else {
			j.addProperty("brandName", sales.get(o.itemId).mark.name);
			j.add("brandSellInfo", saleJson(sales.get(o.itemId), null));
		}
		if (o.coupon != null) {
			j.add("cashCoupon", couponJson(o.coupon));
		}
		return j;
	}

	/**
	 * Creates an order of a service (applyInfoId, count) or of a brand for sale (brandSellId, the
	 * deposit). Cost: price x count, plus 5% with an invoice, less the coupon (services only).
	 */
	private JsonObject createOrder(User u, Map<String, String> q) {
		Order o = new Order();
		double price;
		if (!empty(q.get("applyInfoId"))) {
			Integer id = number(q.get("applyInfoId"));
			JsonObject apply = id == null ? null : applyInfos.get(id);
			if (apply == null) {
				return fail(2, "服务项目不存在");
			}
			Integer count = number(q.get("count"));
			if (count == null || count < 1) {
				return fail(1, "数量不正确");
			}
			o.type = 1;
			o.itemId = id;
			o.count = count;
			price = apply.get("agentFee").getAsDouble() + apply.get("officialFee").getAsDouble();
		} else {
			Integer id = number(q.get("brandSellId"));
			if (id == null || !sales.containsKey(id)) {
				return fail(2, "该商标不在出售中");
			}
			o.type = 2;
			o.itemId = id;
			o.count = 1;
			price = DEPOSIT;
		}
		if (empty(q.get("contact"))) {
			return fail(1, "联系人不能为空");
		}
		if (!isPhone(q.get("mobile"))) {
			return fail(1, "联系电话格式不对");
		}
		if (empty(q.get("address"))) {
			return fail(1, "地址不能为空");
		}
		if (!isEmail(q.get("email"))) {
			return fail(1, "email格式不对");
		}
		if (o.type == 1 && !empty(q.get("couponId"))) {
			Coupon c = coupons.get(q.get("couponId").trim());
			if (c == null || !u.account.equals(c.owner) || c.used
					|| (c.endTime != -1 && c.endTime < System.currentTimeMillis())) {
				return fail(3, "代金券不可用");
			}
			o.coupon = c;
		}
		o.invoice = "true".equals(q.get("needInvoice"));
		double goods = price * o.count;
		double cost = goods + (o.invoice ? goods * 0.05 : 0) - (o.coupon == null ? 0 : o.coupon.value);
		o.cost = Math.round(Math.max(0, cost) * 100) / 100.0;
		o.contact = q.get("contact").trim();
		o.mobile = q.get("mobile");
		o.address = q.get("address").trim();
		o.email = q.get("email");
		o.remark = q.get("remark") == null ? "" : q.get("remark");
		o.id = ++seq;
		o.createTime = System.currentTimeMillis();
		SimpleDateFormat f = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
		f.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
		o.orderNo = f.format(new Date(o.createTime)) + o.id;
		o.agreementUrl = "http://" + host + "/EvlaRex/agreement?orderNo=" + o.orderNo;
		if (o.coupon != null) {
			o.coupon.used = true;
			o.coupon.useTime = o.createTime;
		}
		u.orders.add(o);
		JsonObject reply = ok("订单已生成");
		reply.add("data", orderJson(o));
		return reply;
	}

	/** The signed order string handed to the payment SDK. */
	private JsonObject signOrder(User u, String orderId) {
		Integer id = number(orderId);
		Order order = null;
		for (Order o : u.orders) {
			order = id != null && o.id == id ? o : order;
		}
		if (order == null) {
			return fail(2, "订单不存在");
		}
		if (order.status != 0) {
			return fail(3, "订单已支付");
		}
		String subject = order.type == 1 ? applyInfos.get(order.itemId).get("project").getAsString() : "商标交易订金";
		String content = "out_trade_no=\"" + order.orderNo + "\"&subject=\"" + subject + "\"&body=\"" + subject + "x"
				+ order.count + "\"&total_fee=\"" + String.format(Locale.US, "%.2f", order.cost)
				+ "\"&service=\"mobile.securitypay.pay\"&payment_type=\"1\"&_input_charset=\"utf-8\"&it_b_pay=\"30m\"";
		String sign;
		try {
			Mac mac = Mac.getInstance("HmacSHA256");
			mac.init(new SecretKeySpec(signKey.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
			sign = Base64.getEncoder().encodeToString(mac.doFinal(content.getBytes(StandardCharsets.UTF_8)));
		} catch (java.security.GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
		JsonObject reply = ok();
		reply.addProperty("data", content + "&sign=\"" + sign + "\"&sign_type=\"HMAC-SHA256\"");
		return reply;
	}

	private byte[] agreement(String orderNo) {
		for (User u : users.values()) {
			for (Order o : u.orders) {
				if (o.orderNo.equals(orderNo)) {
					String html = "<html><head><meta charset=\"utf-8\"><title>服务协议</title></head><body><h3>服务协议</h3><p>订单号："
							+ o.orderNo + "</p><p>金额：¥" + o.cost + "</p><p>状态：" + (o.status == 2 ? "已完成" : "待支付")
							+ "</p></body></html>";
					return html.getBytes(StandardCharsets.UTF_8);
				}
			}
		}
		return null;
	}

	// ------------------------------------------------------------------ images

	private static boolean isImage(String path) {
		return path.endsWith("/tm-pic.aspx") || path.contains("Pic/") || path.contains("/StatusImage/");
	}

	/** A small solid PNG whose colour follows the name; for tm-pic.aspx only known numbers. */
	private byte[] image(String path, Map<String, String> q) {
		String name = path;
		if (path.endsWith("/tm-pic.aspx")) {
			Integer regNo = number(q.get("regNo"));
			if (regNo == null || !marks.containsKey(regNo)) {
				return null;
			}
			name = String.valueOf(regNo);
		}
		int rgb = (name.hashCode() & 0x7f7f7f) + 0x404040;
		return png(16, 16, rgb);
	}

	private static byte[] png(int w, int h, int rgb) {
		ByteArrayOutputStream raw = new ByteArrayOutputStream();
		for (int y = 0; y < h; y++) {
			raw.write(0);
			for (int x = 0; x < w; x++) {
				raw.write(rgb >> 16 & 0xff);
				raw.write(rgb >> 8 & 0xff);
				raw.write(rgb & 0xff);
			}
		}
		Deflater deflater = new Deflater();
		deflater.setInput(raw.toByteArray());
		deflater.finish();
		ByteArrayOutputStream z = new ByteArrayOutputStream();
		byte[] b = new byte[1024];
		while (!deflater.finished()) {
			z.write(b, 0, deflater.deflate(b));
		}
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		png.writeBytes(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
		chunk(png, "IHDR", new byte[] { 0, 0, 0, (byte) w, 0, 0, 0, (byte) h, 8, 2, 0, 0, 0 });
		chunk(png, "IDAT", z.toByteArray());
		chunk(png, "IEND", new byte[0]);
		return png.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
		byte[] t = type.getBytes(StandardCharsets.US_ASCII);
		int n = data.length;
		out.writeBytes(new byte[] { (byte) (n >> 24), (byte) (n >> 16), (byte) (n >> 8), (byte) n });
		out.writeBytes(t);
		out.writeBytes(data);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		long c = crc.getValue();
		out.writeBytes(new byte[] { (byte) (c >> 24), (byte) (c >> 16), (byte) (c >> 8), (byte) c });
	}

	// ------------------------------------------------------------------ model

	private static class Mark {
		int id;
		int cls;
		String name;
		String applicant;
		String agent;
		final List<String[]> process = new ArrayList<String[]>();

		String applyDate() {
			return process.get(0)[0];
		}

		/** Date of the first step naming the text, or "". */
		String date(String step) {
			for (String[] s : process) {
				if (s[1].contains(step)) {
					return s[0];
				}
			}
			return "";
		}

		/** Gazette issue of that step (weekly, issue 1200 on 2010-01-07), or "". */
		String issue(String step) {
			String date = date(step);
			if (date.isEmpty()) {
				return "";
			}
			return String.valueOf(1200 + Math.floorDiv(time(date) - time("2010-01-07"), 7L * 24 * 3600 * 1000));
		}

		/** 1 applying, 2 preliminarily approved, 3 registered, 4 rejected. */
		int status() {
			if (process.get(process.size() - 1)[1].contains("驳回")) {
				return 4;
			}
			return !date("注册公告").isEmpty() ? 3 : !date("初审公告").isEmpty() ? 2 : 1;
		}
	}

	private static class Sale {
		Mark mark;
		String sellPrice;
		String remark;
		String contact;
		String mobile;
	}

	private static class Cate {
		int id;
		String name;
		final List<Group> groups = new ArrayList<Group>();
	}

	private static class Group {
		int id;
		String no;
		String name;
		Cate cate;
		final List<Item> items = new ArrayList<Item>();
	}

	private static class Item {
		int id;
		String num;
		String name;
		Group group;
	}

	private static class Coupon {
		int id;
		String couponNo;
		String title;
		String comment;
		double value;
		long endTime = -1;
		long createTime = -1;
		long useTime = -1;
		String owner;
		boolean used;
	}

	private static class User {
		String account;
		String password;
		String nickname = "";
		String mobile = "";
		String email = "";
		String contact = "";
		String qq = "";
		String address = "";
		String deviceInfo = "";
		final List<JsonObject> messages = new ArrayList<JsonObject>();
		final List<Collect> collects = new ArrayList<Collect>();
		final List<Cart> cart = new ArrayList<Cart>();
		final List<Order> orders = new ArrayList<Order>();
	}

	private static class Collect {
		int id;
		Sale sale;
		long createTime;
	}

	private static class Cart {
		int id;
		long no;
		long createTime;
		int type;
		int itemId;
	}

	private static class Order {
		int id;
		String orderNo;
		long createTime;
		long refundEndTime;
		double cost;
		int status;
		int type;
		int itemId;
		int count;
		boolean invoice;
		Coupon coupon;
		String contact;
		String mobile;
		String address;
		String email;
		String remark;
		String agreementUrl;
	}
}
