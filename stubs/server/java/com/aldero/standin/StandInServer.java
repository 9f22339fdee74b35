package com.aldero.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the app's outside servers, run in the test JVM: the market backend
 * (/apk-api/api, /khmarket-api/api), the Kuaihu equipment backend (zj_api), the icon, ring,
 * wallpaper, screenshot and APK CDNs, and the shop's Wi-Fi box (aldero_api.lua, /icons/,
 * /apps/, /music/, /movie/). Everything is answered from stubs/server/data/catalog.json and the
 * files beside it; gift serials, ratings and reports change the state held here.
 */
public class StandInServer implements HttpHandler {

	static final String IMG = "http://img.cdn.example/img/";
	static final String APK = "http://down.market.example/apk/";

	private final File dir;
	private final JSONObject cat;
	private final Map<String, JSONObject> apps = new LinkedHashMap<String, JSONObject>();
	private final Map<String, List<JSONObject>> comments = new HashMap<String, List<JSONObject>>();
	private final Map<String, List<String>> serials = new HashMap<String, List<String>>();
	private final Map<String, Map<String, String>> given = new HashMap<String, Map<String, String>>();
	private final Map<String, List<JSONObject>> records = new HashMap<String, List<JSONObject>>();
	private final List<HttpServer> servers = new ArrayList<HttpServer>();
	private ExecutorService pool;
	/** Test switch: the next ranged file reply sends this many bytes, then drops the connection. */
	public volatile int cutAfterBytes;
	/** Test switch: ranged file replies send the whole file with 200, as a server without range support does. */
	public volatile boolean ignoreRange;

	public StandInServer(File dataDir) throws Exception {
		dir = dataDir;
		cat = new JSONObject(new String(Files.readAllBytes(new File(dir, "catalog.json").toPath()), "UTF-8"));
		JSONArray a = cat.getJSONArray("apps");
		for (int i = 0; i < a.length(); i++) {
			apps.put(a.getJSONObject(i).getString("id"), a.getJSONObject(i));
		}
		JSONObject c = cat.getJSONObject("comments");
		for (String id : apps.keySet()) {
			List<JSONObject> l = new ArrayList<JSONObject>();
			JSONArray r = c.optJSONArray(id);
			for (int i = 0; r != null && i < r.length(); i++) {
				JSONArray x = r.getJSONArray(i);
				l.add(new JSONObject().put("userName", x.get(0)).put("content", x.get(1)).put("time", x.get(2)).put("rating", x.get(3)));
			}
			comments.put(id, l);
		}
		JSONArray s = cat.getJSONArray("sprees");
		for (int i = 0; i < s.length(); i++) {
			List<String> l = new ArrayList<String>();
			JSONArray x = s.getJSONObject(i).getJSONArray("serials");
			for (int j = 0; j < x.length(); j++) {
				l.add(x.getString(j));
			}
			serials.put(s.getJSONObject(i).getString("id"), l);
			given.put(s.getJSONObject(i).getString("id"), new HashMap<String, String>());
		}
	}

	public StandInServer() throws Exception {
		this(new File("stubs/server/data"));
	}

	/** Listens on 127.0.0.1:port (0 picks a free port). */
	public synchronized void start(int port) throws IOException {
		pool = Executors.newCachedThreadPool();
		bind("127.0.0.1", port);
	}

	/** Also answers as the shop's Wi-Fi box on host (e.g. 127.0.0.252): ports 6363, 6364, 10718. */
	public synchronized void startBox(String host) throws IOException {
		for (int p : new int[] { 6363, 6364, 10718 }) {
			bind(host, p);
		}
	}

	private void bind(String host, int port) throws IOException {
		HttpServer s = HttpServer.create(new InetSocketAddress(host, port), 0);
		s.createContext("/", this);
		s.setExecutor(pool);
		s.start();
		servers.add(s);
	}

	public int getPort() {
		return servers.get(0).getAddress().getPort();
	}

	public synchronized void stop() {
		for (HttpServer s : servers) {
			s.stop(0);
		}
		servers.clear();
		if (pool != null) {
			pool.shutdownNow();
		}
	}

	/** What was reported under name: a market action (reportApp), "kuaihu." + type, or a box type. */
	public synchronized List<JSONObject> records(String name) {
		List<JSONObject> l = records.get(name);
		return l == null ? new ArrayList<JSONObject>() : new ArrayList<JSONObject>(l);
	}

	public void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getRawPath();
			InputStream in = ex.getRequestBody();
			ByteArrayOutputStream b = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0;) {
				b.write(buf, 0, n);
			}
			String body = b.toString("UTF-8").trim();
			JSONObject req = body.startsWith("{") ? new JSONObject(body) : new JSONObject();
			Object reply = null;
			if (path.contains("zj_api")) {
				reply = kuaihu(req.optString("type"), req);
			} else if (path.endsWith(".action")) {
				reply = market(path.substring(path.lastIndexOf('/') + 1, path.length() - 7), req);
			} else if (path.endsWith("aldero_api.lua")) {
				reply = box(query(ex.getRequestURI().getRawQuery()));
			} else if (path.equals("/") || path.startsWith("/wifidog/auth")) {
				reply = path.equals("/") ? "ok" : "Auth: 1";
			} else {
				File f = file(URLDecoder.decode(path, "UTF-8"));
				if (f != null && f.isFile()) {
					sendFile(ex, f);
					return;
				}
			}
			if (reply == null) {
				send(ex, 404, "text/plain", "not found".getBytes("UTF-8"));
			} else {
				send(ex, 200, reply instanceof String ? "text/plain;charset=utf-8" : "application/json;charset=utf-8",
						reply.toString().getBytes("UTF-8"));
			}
		} catch (Exception e) {
			send(ex, 500, "text/plain", String.valueOf(e).getBytes("UTF-8"));
		}
	}

	private static void send(HttpExchange ex, int code, String type, byte[] data) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
		OutputStream o = ex.getResponseBody();
		o.write(data);
		o.close();
	}

	/** Serves a file, or the part a "Range: bytes=a-b" header asks for (206 + Content-Range); ranges are recorded under "Range". */
	private void sendFile(HttpExchange ex, File f) throws Exception {
		long len = f.length(), from = 0, to = len - 1;
		String range = ex.getRequestHeaders().getFirst("Range");
		int code = 200, cut = 0;
		if (range != null) {
			synchronized (this) {
				record("Range", new JSONObject().put("path", ex.getRequestURI().getPath()).put("range", range));
				cut = cutAfterBytes;
				cutAfterBytes = 0;
			}
		}
		if (range != null && range.startsWith("bytes=") && !ignoreRange) {
			String[] r = range.substring(6).split("-", -1);
			from = Long.parseLong(r[0].trim());
			if (r[1].trim().length() > 0) {
				to = Math.min(to, Long.parseLong(r[1].trim()));
			}
			if (from >= len || from > to) {
				ex.getResponseHeaders().set("Content-Range", "bytes */" + len);
				ex.sendResponseHeaders(416, -1);
				ex.close();
				return;
			}
			code = 206;
			ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + len);
		}
		String n = f.getName();
		ex.getResponseHeaders().set("Content-Type", n.endsWith(".apk") ? "application/vnd.android.package-archive"
				: n.endsWith(".mp3") ? "audio/mpeg" : n.endsWith(".mp4") ? "video/mp4" : n.endsWith(".png") ? "image/png" : "image/jpeg");
		ex.getResponseHeaders().set("Accept-Ranges", "bytes");
		byte[] data = new byte[(int) (to - from + 1)];
		RandomAccessFile raf = new RandomAccessFile(f, "r");
		raf.seek(from);
		raf.readFully(data);
		raf.close();
		ex.sendResponseHeaders(code, cut > 0 ? 0 : data.length);
		OutputStream o = ex.getResponseBody();
		if (cut > 0) {
			o.write(data, 0, cut);
			o.flush();
			throw new IOException("cut after " + cut + " bytes");
		}
		o.write(data);
		o.close();
	}

	/** Maps a URL path the app builds to a data file; null when the catalogue has no such item. */
	private File file(String path) throws Exception {
		String[] s = path.split("/");
		String last = s[s.length - 1].replaceAll("!.*", "");
		if (path.startsWith("/img/") || path.startsWith("/gameicon/") || path.startsWith("/icons/")) {
			return new File(dir, "img/" + last);
		}
		if (path.contains("/upload/logo/app-")) {
			return new File(dir, "img/" + last.substring(4));
		}
		if (path.startsWith("/apk/") || path.startsWith("/apps/")) {
			return new File(dir, "apk/" + last);
		}
		if (path.contains("/upload/software/app-")) {
			String[] p = last.split("-", 3);
			JSONObject a = apps.get(p[1]);
			return a != null && p[2].equals(a.optString("vn") + ".apk") ? new File(dir, "apk/" + p[1] + ".apk") : null;
		}
		if (path.startsWith("/lingsheng/") && s.length == 5 && find(cat.getJSONObject("rings").getJSONArray("items"), s[3], s[2]) != null) {
			return new File(dir, "ring.mp3");
		}
		if (path.startsWith("/bizhi/") && s.length == 5) {
			JSONArray w = find(cat.getJSONObject("wps").getJSONArray("items"), s[3], s[2]);
			return w != null && last.endsWith("." + w.optString(3)) ? new File(dir, "wp/" + s[3] + "." + w.optString(3)) : null;
		}
		JSONObject box = cat.getJSONObject("box");
		if (path.startsWith("/music/") && find(box.getJSONArray("music"), last.replace(".mp3", ""), null) != null) {
			return new File(dir, "ring.mp3");
		}
		if (path.startsWith("/movie/") && find(box.getJSONArray("video"), last.replaceAll("\\..*", ""), null) != null) {
			return new File(dir, "clip.mp4");
		}
		return null;
	}

	/** The row of rows whose first cell is id (and third cell cate, when given). */
	private static JSONArray find(JSONArray rows, String id, String cate) throws Exception {
		for (int i = 0; i < rows.length(); i++) {
			JSONArray r = rows.getJSONArray(i);
			if (r.optString(0).equals(id) && (cate == null || r.optString(2).equals(cate))) {
				return r;
			}
		}
		return null;
	}

	private static Map<String, String> query(String q) throws IOException {
		Map<String, String> m = new HashMap<String, String>();
		for (String p : (q == null ? "" : q).split("&")) {
			int i = p.indexOf('=');
			if (i > 0) {
				m.put(p.substring(0, i), URLDecoder.decode(p.substring(i + 1), "UTF-8"));
			}
		}
		return m;
	}

	private void record(String name, JSONObject what) {
		if (!records.containsKey(name)) {
			records.put(name, new ArrayList<JSONObject>());
		}
		records.get(name).add(what);
	}

	private static JSONObject ok(JSONObject data) throws Exception {
		return new JSONObject().put("code", 1).put("data", data);
	}

	private static JSONArray page(List<JSONObject> all, int from, int size) {
		JSONArray r = new JSONArray();
		for (int i = Math.max(from, 0); i < all.size() && i < from + size; i++) {
			r.put(all.get(i));
		}
		return r;
	}

	private List<JSONObject> ids(JSONArray ids) {
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (int i = 0; ids != null && i < ids.length(); i++) {
			if (apps.containsKey(ids.optString(i))) {
				l.add(apps.get(ids.optString(i)));
			}
		}
		return l;
	}

	private long apkSize(JSONObject a) {
		return new File(dir, "apk/" + a.optString("id") + ".apk").length();
	}

	private String cateName(int id) throws Exception {
		JSONObject c = cat.getJSONObject("cats");
		for (String k : new String[] { "CTopList", "CAppList", "CGameList" }) {
			JSONArray row = find(c.getJSONArray(k), String.valueOf(id), null);
			if (row != null) {
				return row.optString(1);
			}
		}
		return "";
	}

	/** Rating 0-10: the mean of the app's comments, or the catalogue's figure without any. */
	private int rating(JSONObject a) throws Exception {
		List<JSONObject> l = comments.get(a.optString("id"));
		if (l.isEmpty()) {
			return a.optInt("star");
		}
		int sum = 0;
		for (JSONObject c : l) {
			sum += c.optInt("rating");
		}
		return Math.round((float) sum / l.size());
	}

	/** The game object of the lists; detail adds the detail page's fields. */
	private JSONObject game(JSONObject a, boolean detail) throws Exception {
		String id = a.optString("id");
		boolean spree = false;
		JSONArray s = cat.getJSONArray("sprees");
		for (int i = 0; i < s.length(); i++) {
			spree |= s.getJSONObject(i).optString("app").equals(id);
		}
		JSONObject g = new JSONObject().put("strGameNameInIdianStore", a.optString("name")).put("strGoodsID", id)
				.put("strIconUrl", "http://img1.gamestore.example/gameicon/" + id + ".png")
				.put("strdownUrl", APK + id + ".apk").put("version", a.optInt("ver")).put("versionName", a.optString("vn"))
				.put("dgameSize", apkSize(a) / 1048576.0).put("istarCount", rating(a)).put("idownCount", a.optInt("down"))
				.put("starNum", a.optInt("down")).put("pkgName", a.optString("pkg")).put("apkName", a.optString("pkg") + ".apk")
				.put("isSpree", spree ? 1 : 0).put("gameSort", a.optString("type")).put("gameSlogan", a.optString("slogan"))
				.put("subtitle", cateName(a.optInt("cate"))).put("gooddev", rating(a) >= 8 ? 1 : 0);
		if (detail) {
			JSONArray tags = new JSONArray();
			for (int i = 0; i < a.getJSONArray("tags").length(); i++) {
				tags.put(new JSONObject().put("tagName", a.getJSONArray("tags").optString(i)));
			}
			g.put("strDetailText", a.optString("text")).put("strDetailPic", IMG + "s1.png," + IMG + "s2.png")
					.put("gameOperate", a.optString("op")).put("security", "安全无广告").put("updateInfo", a.optString("upd"))
					.put("tagList", tags);
		}
		return g;
	}

	private JSONObject upd(JSONObject a) throws Exception {
		return new JSONObject().put("strdownUrl", APK + a.optString("id") + ".apk").put("strGoodsID", a.optString("id"))
				.put("version", a.optInt("ver")).put("strGameNameInIdianStore", a.optString("name"))
				.put("apkName", a.optString("pkg") + ".apk").put("dgameSize", apkSize(a) / 1048576.0)
				.put("versionName", a.optString("vn")).put("updateInfo", a.optString("upd"))
				.put("Propaganda", a.optString("slogan")).put("pkgName", a.optString("pkg"));
	}

	private JSONObject byPkg(String pkg) {
		for (JSONObject a : apps.values()) {
			if (a.optString("pkg").equals(pkg)) {
				return a;
			}
		}
		return null;
	}

	private JSONArray games(JSONArray l) throws Exception {
		JSONArray r = new JSONArray();
		for (int i = 0; i < l.length(); i++) {
			r.put(game(l.getJSONObject(i), false));
		}
		return r;
	}

	private List<JSONObject> search(String key) throws Exception {
		List<JSONObject> l = new ArrayList<JSONObject>();
		key = key.toLowerCase();
		for (JSONObject a : apps.values()) {
			if (key.length() > 0 && (a.optString("name").toLowerCase().contains(key) || a.optString("pkg").contains(key)
					|| a.getJSONArray("tags").join(",").contains(key) || a.optString("slogan").contains(key))) {
				l.add(a);
			}
		}
		return l;
	}

	private static boolean hasTag(JSONObject a, String tag) throws Exception {
		for (int i = 0; i < a.getJSONArray("tags").length(); i++) {
			if (a.getJSONArray("tags").optString(i).equals(tag)) {
				return true;
			}
		}
		return false;
	}

	private List<JSONObject> withTag(int cate, String tag) throws Exception {
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (JSONObject a : apps.values()) {
			if ((cate == -1 || a.optInt("cate") == cate) && hasTag(a, tag)) {
				l.add(a);
			}
		}
		return l;
	}

	private JSONArray banners(int type, int from, int size) throws Exception {
		JSONArray r = new JSONArray(), b = cat.getJSONArray("banners");
		for (int i = 0, n = 0; i < b.length(); i++) {
			JSONObject x = b.getJSONObject(i);
			if (x.optInt("type") == type && n++ >= from && r.length() < size) {
				r.put(new JSONObject(x.toString()).put("baImg", IMG + "b" + x.optString("baID") + ".png"));
			}
		}
		return r;
	}

	private synchronized Object market(String action, JSONObject q) throws Exception {
		if (action.equals("marketGame")) {
			String key = q.optString("pageSex");
			List<JSONObject> l = cat.getJSONObject("lists").has(key) ? ids(cat.getJSONObject("lists").getJSONArray(key))
					: withCate(q.optInt("pageSex"));
			final int sort = q.optInt("rankSex");
			if (sort >= 1 && sort <= 3) {
				Collections.sort(l, new Comparator<JSONObject>() {
					public int compare(JSONObject a, JSONObject b) {
						return sort == 1 ? Integer.compare(b.optInt("down"), a.optInt("down"))
								: sort == 2 ? Long.compare(apkSize(a), apkSize(b)) : b.optString("date").compareTo(a.optString("date"));
					}
				});
			}
			return ok(new JSONObject().put("Game", games(page(l, q.optInt("size"), 20))));
		}
		if (action.equals("MarketGameByTag")) {
			int cate = q.optString("groupId").length() == 0 ? -1 : q.optInt("groupId");
			return ok(new JSONObject().put("Game", games(page(withTag(cate, q.optString("tagName")), q.optInt("size"), 20))));
		}
		if (action.equals("doKeysWordGame")) {
			JSONArray g = games(page(search(q.optString("keysWord")), q.optInt("size") * 10, 10));
			return ok(new JSONObject().put("Game", g)).put("Game", g);
		}
		if (action.equals("doGamedetails") || action.equals("getGamedetails")) {
			JSONObject a = q.has("strGoodsID") ? apps.get(q.optString("strGoodsID")) : byPkg(q.optString("packageName"));
			return a == null ? new JSONObject().put("code", 0).put("data", new JSONObject())
					: ok(new JSONObject().put("Game", game(a, true)));
		}
		if (action.equals("checkUnofficial")) {
			JSONObject data = new JSONObject().put("type", 0);
			JSONObject a = byPkg(q.optString("packageName"));
			for (JSONObject x : apps.values()) {
				if (a == null && x.optString("name").equals(q.optString("appName"))) {
					data.put("type", 1).put("GameUpdate", upd(x));
				}
			}
			if (a != null && a.optInt("ver") > q.optInt("versioncode")) {
				data.put("type", 2).put("GameUpdate", upd(a));
			}
			return ok(data);
		}
		if (action.equals("marketGameupdate")) {
			JSONArray r = new JSONArray(), l = q.optJSONArray("gameList");
			for (int i = 0; l != null && i < l.length(); i++) {
				JSONObject a = byPkg(l.getJSONObject(i).optString("packageName"));
				if (a != null && a.optInt("ver") > l.getJSONObject(i).optInt("version")) {
					r.put(upd(a));
				}
			}
			return ok(new JSONObject().put("GameUpdate", r));
		}
		if (action.equals("MarketCategory")) {
			JSONObject data = new JSONObject(), c = cat.getJSONObject("cats");
			for (String k : new String[] { "CTopList", "CAppList", "CGameList" }) {
				JSONArray r = new JSONArray();
				for (int i = 0; i < c.getJSONArray(k).length(); i++) {
					int id = c.getJSONArray(k).getJSONArray(i).optInt(0);
					List<String> tags = new ArrayList<String>();
					for (JSONObject a : withCate(id)) {
						for (int j = 0; j < a.getJSONArray("tags").length(); j++) {
							if (!tags.contains(a.getJSONArray("tags").optString(j))) {
								tags.add(a.getJSONArray("tags").optString(j));
							}
						}
					}
					JSONArray sub = new JSONArray();
					for (String t : tags) {
						sub.put(new JSONObject().put("tag", t));
					}
					r.put(new JSONObject().put("id", id).put("iconUrl", IMG + "c" + id + ".png")
							.put("name", c.getJSONArray(k).getJSONArray(i).optString(1)).put("subList", sub));
				}
				data.put(k, r);
			}
			return ok(data);
		}
		if (action.equals("marketGameRecommend")) {
			JSONObject a = apps.get(q.optString("strGoodsID"));
			List<JSONObject> l = new ArrayList<JSONObject>();
			for (int same = 1; a != null && same >= 0; same--) {
				for (JSONObject x : apps.values()) {
					if (x != a && x.optString("type").equals(a.optString("type")) && (x.optInt("cate") == a.optInt("cate")) == (same == 1)) {
						l.add(x);
					}
				}
			}
			return ok(new JSONObject().put("Game", games(page(l, 0, 6))));
		}
		if (action.equals("qmatchGames")) {
			JSONArray r = new JSONArray(), l = q.optJSONArray("Game");
			for (int i = 0; l != null && i < l.length(); i++) {
				JSONObject a = byPkg(l.getJSONObject(i).optString("pkgName"));
				if (a != null) {
					r.put(new JSONObject().put("pkgName", a.optString("pkg")).put("strGoodsID", a.optString("id")));
				}
			}
			return ok(new JSONObject().put("counts", r.length()).put("Game", r));
		}
		if (action.equals("getAutoKeyWords")) {
			List<String> l = new ArrayList<String>();
			String in = q.optString("input").toLowerCase();
			for (JSONObject a : apps.values()) {
				if (in.length() > 0 && a.optString("name").toLowerCase().contains(in)) {
					l.add(a.optString("name"));
				}
			}
			JSONArray k = cat.getJSONArray("keywords");
			for (int i = 0; i < k.length(); i++) {
				String w = k.getJSONArray(i).optString(0);
				if (in.length() > 0 && w.contains(in) && !l.contains(w)) {
					l.add(w);
				}
			}
			StringBuilder b = new StringBuilder();
			for (String w : l) {
				b.append(b.length() == 0 ? "" : ",").append(w);
			}
			return ok(new JSONObject().put("keysStr", b.toString()));
		}
		if (action.equals("doGameSpree")) {
			JSONArray r = new JSONArray(), s = cat.getJSONArray("sprees");
			for (int i = 0; i < s.length(); i++) {
				JSONObject x = s.getJSONObject(i);
				if (x.optString("app").equals(q.optString("strGoodsID"))) {
					r.put(new JSONObject().put("gsId", x.optString("id")).put("gsName", x.optString("name"))
							.put("gsText", x.optString("text")).put("gsDiscription", x.optString("desc")));
				}
			}
			return ok(new JSONObject().put("Spree", r));
		}
		if (action.equals("doGetGift")) {
			String id = q.optString("spreeID"), imei = q.optString("IMEI");
			if (!serials.containsKey(id)) {
				return new JSONObject().put("code", 0);
			}
			if (given.get(id).containsKey(imei)) {
				return new JSONObject().put("code", 9);
			}
			if (serials.get(id).isEmpty()) {
				return new JSONObject().put("code", 3);
			}
			given.get(id).put(imei, serials.get(id).get(0));
			return ok(new JSONObject().put("Spree", serials.get(id).remove(0)));
		}
		if (action.equals("marketGameComment")) {
			List<JSONObject> l = comments.get(q.optString("gameId"));
			if (l == null) {
				return new JSONObject().put("code", 0);
			}
			int from = q.optInt("size");
			return ok(new JSONObject().put("Comment", page(l, from, 10))).put("hasMore", from + 10 < l.size() ? 1 : 0);
		}
		if (action.equals("qRate")) {
			List<JSONObject> l = comments.get(q.optString("strGoodsId"));
			if (l == null) {
				return new JSONObject().put("code", 0);
			}
			String imei = q.optString("IMEI");
			l.add(0, new JSONObject().put("userName", "用户" + imei.substring(Math.max(0, imei.length() - 4)))
					.put("content", q.optString("content")).put("rating", q.optInt("rating"))
					.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date())));
			return new JSONObject().put("code", 1);
		}
		if (action.equals("reportApp") || action.equals("doBannerClickNums")) {
			record(action, q);
			return new JSONObject().put("code", 1);
		}
		if (action.equals("searchKeyword")) {
			JSONArray r = new JSONArray(), k = cat.getJSONArray("keywords");
			for (int i = 0; i < k.length(); i++) {
				List<JSONObject> hit = search(k.getJSONArray(i).optString(0));
				r.put(new JSONObject().put("name", k.getJSONArray(i).optString(0)).put("type", k.getJSONArray(i).optString(1))
						.put("iconUrl", hit.isEmpty() ? "" : "http://img1.gamestore.example/gameicon/" + hit.get(0).optString("id") + ".png"));
			}
			return ok(new JSONObject().put("keywordList", r));
		}
		if (action.equals("marketdoBanner")) {
			int from = q.optInt("size");
			JSONArray all = banners(q.optInt("type"), 0, 1000);
			return ok(new JSONObject().put("bannerList", banners(q.optInt("type"), from, 10))).put("hasMore", from + 10 < all.length() ? 1 : 0);
		}
		if (action.equals("getMarketBannerInfoList")) {
			return ok(new JSONObject().put("bannerList", banners(0, 0, 1000)));
		}
		if (action.equals("MarketRingCate") || action.equals("MarketWpCate")) {
			boolean ring = action.equals("MarketRingCate");
			JSONObject o = cat.getJSONObject(ring ? "rings" : "wps");
			JSONArray r = new JSONArray(), c = o.getJSONArray("cates"), items = o.getJSONArray("items");
			for (int i = 0; i < c.length(); i++) {
				int n = 0;
				String cover = "";
				for (int j = items.length() - 1; j >= 0; j--) {
					if (items.getJSONArray(j).optInt(2) == c.getJSONArray(i).optInt(0)) {
						n++;
						cover = "http://wallpaper-cdn.example/bizhi/" + items.getJSONArray(j).optInt(2) + "/"
								+ items.getJSONArray(j).optInt(0) + "/3." + items.getJSONArray(j).optString(3);
					}
				}
				r.put(new JSONObject().put("cateId", ring ? c.getJSONArray(i).optString(0) : c.getJSONArray(i).opt(0))
						.put("cateName", c.getJSONArray(i).optString(1)).put("count", String.valueOf(n))
						.put("iconUrl", ring ? IMG + "r" + c.getJSONArray(i).optInt(0) + ".png" : cover));
			}
			return ok(new JSONObject().put(ring ? "RingList" : "WpList", r));
		}
		if (action.equals("MarketRing") || action.equals("MarketWp")) {
			boolean ring = action.equals("MarketRing");
			JSONObject o = cat.getJSONObject(ring ? "rings" : "wps");
			JSONArray items = o.getJSONArray("items");
			List<JSONObject> l = new ArrayList<JSONObject>();
			for (int i = 0; i < items.length(); i++) {
				JSONArray x = items.getJSONArray(i);
				if ("0".equals(q.optString("cateID")) || x.optString(2).equals(q.optString("cateID"))) {
					l.add(ring ? new JSONObject().put("musicId", x.optString(0)).put("musicName", x.optString(1))
							.put("cateId", x.optString(2)).put("musicCount", x.optString(3))
							: new JSONObject().put("imageId", x.optInt(0)).put("imageName", x.optString(1)).put("cateId", x.optInt(2))
									.put("cateName", find(o.getJSONArray("cates"), x.optString(2), null).optString(1))
									.put("picCount", 1).put("imageFmt", x.optString(3)));
				}
			}
			final String k = ring ? "musicId" : "imageId";
			final boolean newest = q.optInt("type") == 2;
			if (ring || newest) {
				Collections.sort(l, new Comparator<JSONObject>() {
					public int compare(JSONObject a, JSONObject b) {
						return Integer.compare(b.optInt(newest ? k : "musicCount"), a.optInt(newest ? k : "musicCount"));
					}
				});
			}
			return ok(new JSONObject().put(ring ? "RingList" : "WpList", page(l, q.optInt("size"), 20)));
		}
		return null;
	}

	private List<JSONObject> withCate(int cate) {
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (JSONObject a : apps.values()) {
			if (a.optInt("cate") == cate) {
				l.add(a);
			}
		}
		return l;
	}

	private synchronized JSONObject kuaihu(String type, JSONObject q) throws Exception {
		if (type.equals("searchKeyword")) {
			JSONArray r = new JSONArray(), k = cat.getJSONArray("keywords");
			for (int i = 0; i < k.length(); i++) {
				r.put(new JSONObject().put("keyword", k.getJSONArray(i).optString(0)));
			}
			return new JSONObject().put("keywordList", r);
		}
		if (type.equals("khshare_get_groupList")) {
			JSONArray r = new JSONArray(), g = cat.getJSONObject("box").getJSONArray("groups");
			for (int i = 0; i < g.length(); i++) {
				JSONArray l = new JSONArray();
				for (int j = 0; j < g.getJSONArray(i).getJSONArray(1).length(); j++) {
					l.put(new JSONObject().put("appId", g.getJSONArray(i).getJSONArray(1).optString(j)));
				}
				r.put(new JSONObject().put("title", g.getJSONArray(i).optString(0)).put("appIdList", l));
			}
			return new JSONObject().put("groupList", r);
		}
		record("kuaihu." + type, q);
		return new JSONObject().put("error_no", 0);
	}

	/** The box item for a catalogue app. */
	private JSONObject boxApp(JSONObject a, int worth) throws Exception {
		return new JSONObject().put("app_id", a.optString("id")).put("app_name", a.optString("name"))
				.put("app_size", apkSize(a)).put("app_ver", a.optString("vn")).put("app_pkg_name", a.optString("pkg"))
				.put("app_worth", worth).put("cate_id", a.optString("type").equals("game") ? "7" : "1");
	}

	private List<JSONObject> boxItems(String cate) throws Exception {
		JSONObject box = cat.getJSONObject("box");
		List<JSONObject> l = new ArrayList<JSONObject>();
		JSONArray x = box.getJSONArray("apps");
		for (int i = 0; i < x.length(); i++) {
			JSONObject b = boxApp(apps.get(x.getJSONArray(i).optString(0)), x.getJSONArray(i).optInt(1));
			if (cate == null || cate.equals(b.optString("cate_id"))) {
				l.add(b);
			}
		}
		x = box.getJSONArray("music");
		for (int i = 0; (cate == null || cate.equals("3")) && i < x.length(); i++) {
			String id = x.getJSONArray(i).optString(0);
			l.add(new JSONObject().put("app_id", id).put("app_name", x.getJSONArray(i).optString(1)).put("app_ver", ".mp3")
					.put("app_fname", id + ".mp3").put("app_desc", id).put("app_size", new File(dir, "ring.mp3").length())
					.put("cate_id", "3"));
		}
		x = box.getJSONArray("video");
		for (int i = 0; (cate == null || cate.equals("4")) && i < x.length(); i++) {
			l.add(new JSONObject().put("app_id", x.getJSONArray(i).optString(0)).put("app_name", x.getJSONArray(i).optString(1))
					.put("app_ver", x.getJSONArray(i).optString(2)).put("app_size", new File(dir, "clip.mp4").length())
					.put("cate_id", "4"));
		}
		return l;
	}

	private synchronized JSONObject box(Map<String, String> q) throws Exception {
		String type = q.get("type");
		JSONObject box = cat.getJSONObject("box");
		List<JSONObject> l = new ArrayList<JSONObject>();
		if ("get_wd_app_list".equals(type) || "get_wifi_search_list".equals(type)) {
			String key = q.get("keyword");
			for (JSONObject b : boxItems(q.get("cate_id"))) {
				if (key == null || b.optString("app_name").toLowerCase().contains(key.toLowerCase())) {
					l.add(b);
				}
			}
			int size = Integer.parseInt(q.containsKey("page_size") ? q.get("page_size") : "20");
			int index = Integer.parseInt(q.containsKey("page_index") ? q.get("page_index") : "1");
			return new JSONObject().put("errno", 0).put("result", page(l, (index - 1) * size, size));
		}
		if ("get_prev_signin_info".equals(type)) {
			return new JSONObject().put("errno", 0).put("result", new JSONArray().put(new JSONObject().put("user_name", box.optString("user"))));
		}
		if ("get_pkg_app_list".equals(type) || "get_pkg_app_list_by_model".equals(type)) {
			JSONArray r = new JSONArray();
			JSONArray ids = box.getJSONObject("pkgs").optJSONArray("get_pkg_app_list".equals(type) ? q.get("pkg_id") : q.get("pkg_type"));
			for (JSONObject a : ids(ids)) {
				r.put(boxApp(a, 1));
			}
			return new JSONObject().put("errno", 0).put("result", r);
		}
		if ("log_wifi_app_installed".equals(type)) {
			record(type, new JSONObject(q));
			return new JSONObject().put("errno", 0);
		}
		return null;
	}
}
