// Stand-in for the freight server (see README.md).
package freight.server;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the freight server, which can't be had here: it keeps orders, trucks, unloading
 * addresses, users, notices, banners and the weather in memory and answers each call of the app's
 * HttpUrl on this machine's loopback. Start it with
 * {@code mvn -q compile && mvn -q exec:java -Dexec.args=PORT} (8080 without a port).
 */
public class FreightServer implements HttpHandler {

	private static final String PREFIX = "/hotExpress/service/";

	static class Truck {
		String truckId, userId1, truckNum, phone1, phone2, mlat, mlng, ol, sbid, videoIP;

		Truck(String truckId, String userId1, String truckNum, String phone1, String phone2,
				String mlat, String mlng, String ol, String sbid) {
			this.truckId = truckId;
			this.userId1 = userId1;
			this.truckNum = truckNum;
			this.phone1 = phone1;
			this.phone2 = phone2;
			this.mlat = mlat;
			this.mlng = mlng;
			this.ol = ol;
			this.sbid = sbid;
			this.videoIP = "127.0.0.1";
		}
	}

	static class Order {
		String orderId, createTime, address, goodsName, status, address1;
		List<String> addresses;
		List<Truck> trucks = new ArrayList<Truck>();

		Order(String orderId, String createTime, String address, String goodsName,
				String... addresses) {
			this.orderId = orderId;
			this.createTime = createTime;
			this.address = address;
			this.goodsName = goodsName;
			this.status = "0";
			this.addresses = Arrays.asList(addresses);
		}
	}

	private final Gson gson = new Gson();
	private final HttpServer server;
	private final Map<String, Truck> trucks = new LinkedHashMap<String, Truck>();
	private final Map<String, Order> orders = new LinkedHashMap<String, Order>();
	private final Map<String, String[]> users = new HashMap<String, String[]>();
	private final List<Map<String, String>> notices = new ArrayList<Map<String, String>>();
	private final List<String> banners = Arrays.asList("banner/01.jpg", "banner/02.jpg", "banner/03.jpg");
	private final Map<String, String[]> weather = new HashMap<String, String[]>();

	public FreightServer(int port) throws IOException {
		for (Truck truck : new Truck[] {
				new Truck("11", "21", "豫A12345", "13800000001", "13800000002", "34.7466", "113.6254", "1", "10011"),
				new Truck("12", "22", "豫B67890", "13800000003", "13800000004", "34.6197", "112.4540", "0", "10012"),
				new Truck("13", "23", "京C24680", "13800000005", "13800000006", "39.9042", "116.4074", "1", "10013") }) {
			trucks.put(truck.truckId, truck);
		}
		for (Order order : new Order[] {
				new Order("201608010001", "2016-08-01 09:30", "郑州市金水区仓库", "钢材 20吨", "洛阳市西工区", "开封市龙亭区"),
				new Order("201608020002", "2016-08-02 14:10", "郑州市中原区仓库", "水泥 30吨", "新乡市红旗区"),
				new Order("201607200003", "2016-07-20 08:00", "北京市大兴区仓库", "家电 10吨", "天津市和平区") }) {
			orders.put(order.orderId, order);
		}
		Order done = orders.get("201607200003");
		done.status = "2";
		done.address1 = "天津市和平区";
		done.trucks.add(trucks.get("13"));
		users.put("13900000000", new String[] { "123456", "1" });
		notices.add(notice("1", "系统升级通知", "今晚停机维护", "2016-08-01", "<p>今晚 22:00 至 24:00 系统停机维护。</p>"));
		notices.add(notice("2", "安全行车提醒", "雨季注意行车安全", "2016-07-28", "<p>雨季路滑，请各车辆减速慢行。</p>"));
		weather.put("北京", new String[] { "晴", "18℃", "30℃" });
		weather.put("郑州", new String[] { "多云", "22℃", "33℃" });
		weather.put("上海", new String[] { "小雨", "24℃", "29℃" });
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext(PREFIX, this);
	}

	private static Map<String, String> notice(String id, String title, String brief, String createDate,
			String content) {
		Map<String, String> notice = new LinkedHashMap<String, String>();
		notice.put("id", id);
		notice.put("title", title);
		notice.put("brief", brief);
		notice.put("createDate", createDate);
		notice.put("content", content);
		return notice;
	}

	public void start() {
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		Map<String, String> params = new HashMap<String, String>();
		parse(exchange.getRequestURI().getRawQuery(), params);
		parse(read(exchange.getRequestBody()), params);
		Map<String, Object> reply;
		synchronized (this) {
			reply = answer(exchange.getRequestURI().getPath().substring(PREFIX.length()), params);
		}
		byte[] body = gson.toJson(reply).getBytes("UTF-8");
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
		exchange.sendResponseHeaders(reply == null ? 404 : 200, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	private Map<String, Object> answer(String call, Map<String, String> params) {
		if (call.equals("getTaskFormList")) {
			Map<String, Object> data = new LinkedHashMap<String, Object>();
			for (String status : new String[] { "0", "1", "2" }) {
				List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
				for (Order order : orders.values()) {
					if (order.status.equals(status)) {
						list.add(map("orderId", order.orderId, "createTime", order.createTime,
								"address", order.address, "goodsName", order.goodsName, "status", order.status));
					}
				}
				data.put("status" + status, list);
			}
			return ok(data);
		}
		if (call.equals("getDriverAndAddress")) {
			Order order = orders.get(params.get("orderId"));
			if (order == null || !order.status.equals("0")) {
				return fail("订单不存在或已分配");
			}
			List<Map<String, Object>> addresses = new ArrayList<Map<String, Object>>();
			for (String address : order.addresses) {
				addresses.add(map("address", address));
			}
			List<Map<String, Object>> free = new ArrayList<Map<String, Object>>();
			for (Truck truck : trucks.values()) {
				if (busy(truck) == null) {
					free.add(map("userId1", truck.userId1, "truckNum", truck.truckNum, "truckId", truck.truckId));
				}
			}
			return ok(map("address", addresses, "trucks", free));
		}
		if (call.equals("assigningTask")) {
			return assign(orders.get(params.get("orderId")), params.get("truckId"), params.get("address1"));
		}
		if (call.equals("getAllocatedInfo")) {
			Order order = orders.get(params.get("orderId"));
			if (order == null || order.status.equals("0")) {
				return fail("订单不存在或未分配");
			}
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			for (Truck truck : order.trucks) {
				list.add(truckRow(truck, null));
			}
			return ok(map("order", map("orderId", order.orderId, "createDate", order.createTime,
					"goodsName", order.goodsName, "address", order.address, "address1", order.address1),
					"list", list));
		}
		if (call.equals("getBannerAndVehicleInfoList")) {
			List<Map<String, Object>> bannerList = new ArrayList<Map<String, Object>>();
			for (String banner : banners) {
				bannerList.add(map("imgSrc", banner));
			}
			String[] sky = weather.get(params.get("city"));
			if (sky == null) {
				sky = new String[] { "暂无", "-", "-" };
			}
			List<Map<String, Object>> tasks = new ArrayList<Map<String, Object>>();
			for (Truck truck : trucks.values()) {
				Order order = busy(truck);
				if (order != null) {
					tasks.add(truckRow(truck, order.goodsName));
				}
			}
			Map<String, Object> reply = ok(map("banner", bannerList,
					"wheather", map("whether", sky[0], "low", sky[1], "high", sky[2]), "tasks", tasks));
			reply.put("reqCode", tasks.isEmpty() ? 0 : 1);
			return reply;
		}
		if (call.equals("getInformList")) {
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			for (Map<String, String> notice : notices) {
				list.add(map("id", notice.get("id"), "title", notice.get("title"), "brief", notice.get("brief"),
						"createDate", notice.get("createDate")));
			}
			return ok(list);
		}
		if (call.equals("getInformDetails")) {
			for (Map<String, String> notice : notices) {
				if (notice.get("id").equals(params.get("informId"))) {
					return ok(notice);
				}
			}
			return fail("通知不存在");
		}
		if (call.equals("login")) {
			String[] user = users.get(params.get("phone"));
			if (user == null || !user[0].equals(params.get("password"))) {
				return fail("手机号或密码错误");
			}
			return ok(map("userId", user[1]));
		}
		return null;
	}

	/**
	 * Moves an unassigned order to status 1 with the trucks (ids joined by commas) and the
	 * unloading address given, each of which must be free and the order's own.
	 */
	private Map<String, Object> assign(Order order, String truckIds, String address1) {
		if (order == null || !order.status.equals("0")) {
			return fail("订单不存在或已分配");
		}
		if (address1 == null || !order.addresses.contains(address1)) {
			return fail("请选择卸货地址");
		}
		List<Truck> chosen = new ArrayList<Truck>();
		for (String truckId : truckIds == null ? new String[0] : truckIds.split(",")) {
			Truck truck = trucks.get(truckId);
			if (truck == null || busy(truck) != null) {
				return fail("车辆不存在或已有任务");
			}
			chosen.add(truck);
		}
		if (chosen.isEmpty()) {
			return fail("请选择车辆");
		}
		order.status = "1";
		order.address1 = address1;
		order.trucks.addAll(chosen);
		return ok(null);
	}

	private Order busy(Truck truck) {
		for (Order order : orders.values()) {
			if (order.status.equals("1") && order.trucks.contains(truck)) {
				return order;
			}
		}
		return null;
	}

	private static Map<String, Object> truckRow(Truck truck, String goodsName) {
		Map<String, Object> row = map("truckNum", truck.truckNum, "phone1", truck.phone1, "phone2", truck.phone2,
				"mlat", truck.mlat, "mlng", truck.mlng, "ol", truck.ol, "sbid", truck.sbid, "videoIP", truck.videoIP);
		if (goodsName != null) {
			row.put("goodsName", goodsName);
		}
		return row;
	}

	private static Map<String, Object> map(Object... keysAndValues) {
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			map.put((String) keysAndValues[i], keysAndValues[i + 1]);
		}
		return map;
	}

	private static Map<String, Object> ok(Object data) {
		return map("reqCode", 1, "data", data);
	}

	private static Map<String, Object> fail(String message) {
		return map("reqCode", 0, "message", message);
	}

	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
		}
		return out.toString("UTF-8");
	}

	private static void parse(String form, Map<String, String> params) throws UnsupportedEncodingException {
		if (form == null) {
			return;
		}
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
						URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
	}

	public static void main(String[] args) throws IOException {
		FreightServer server = new FreightServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		server.start();
		System.out.println("freight server stand-in on http://127.0.0.1:" + server.getPort() + PREFIX);
	}
}
