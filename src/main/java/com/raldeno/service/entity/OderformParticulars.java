package com.raldeno.service.entity;

/**
 * One truck of an assigned order: plate, both phones, position, online flag and video device.
 */
public class OderformParticulars {

	/**
	 * Field names must match the reply's keys, since Gson fills them by name.
	 */
	private String truckNum;
	private String phone1;
	private String phone2;
	/**
	 * Coordinates stay strings and are shown as sent, e.g. "34.7466".
	 */
	private String mlat;
	private String mlng;
	private String ol;
	private String sbid;
	private String videoIP;

	public String getTruckNum() {
		return truckNum;
	}

	public String getPhone1() {
		return phone1;
	}

	public String getPhone2() {
		return phone2;
	}

	public String getMlat() {
		return mlat;
	}

	public String getMlng() {
		return mlng;
	}

	public String getOl() {
		return ol;
	}

	public String getSbid() {
		return sbid;
	}

	public String getVideoIP() {
		return videoIP;
	}
}
