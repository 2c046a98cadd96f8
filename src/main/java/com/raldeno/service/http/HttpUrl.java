package com.raldeno.service.http;

/**
 * The server's calls. The address is the system property "server.url", so that a run or a test
 * points it at the server on this machine.
 */
public class HttpUrl {

	/**
	 * Read once at class load, so setting the property later has no effect; the value must end
	 * with "/".
	 */
	public static final String SERVER = System.getProperty("server.url",
			"http://127.0.0.1:8080/hotExpress/");

	// 任务单列表
	public static String getTaskFormList = SERVER + "service/getTaskFormList";

	// 指派任务
	public static String assigningTask = SERVER + "service/assigningTask";

	// 通知列表
	public static String getInformList = SERVER + "service/getInformList";

	// 登录
	public static String login = SERVER + "service/login";

	// 司机及卸货地址
	public static String getDriverAndAddress(String orderId) {
		// The id is appended as given, without URL encoding.
		return SERVER + "service/getDriverAndAddress?orderId=" + orderId;
	}

	// 已分配订单详情
	public static String getAllocatedInfo(String orderId) {
		return SERVER + "service/getAllocatedInfo?orderId=" + orderId;
	}

	// banner、天气及车辆信息
	public static String getBannerAndVehicleInfoList(String type, String city) {
		// Both values are appended without encoding, e.g. "...&city=北京".
		return SERVER + "service/getBannerAndVehicleInfoList?type=" + type
				+ "&city=" + city;
	}

	// 通知详情
	public static String getInformDetails(String informId) {
		return SERVER + "service/getInformDetails?informId=" + informId;
	}
}
