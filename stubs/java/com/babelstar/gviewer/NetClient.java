// Stand-in for the video device SDK (see README.md).
package com.babelstar.gviewer;

/**
 * Stand-in for the video device SDK's client (a device, not rebuilt): it keeps the video server
 * set and whether it is initialised; no stream is received.
 */
public class NetClient {

	private static boolean initialized;
	private static String server;

	public static void Initialize() {
		initialized = true;
	}

	public static void UnInitialize() {
		initialized = false;
		server = null;
	}

	public static void SetDirSvr(String ip, String lanIp, int port, int mode) {
		server = ip + ":" + port;
	}

	static boolean isConnected() {
		return initialized && server != null;
	}
}
