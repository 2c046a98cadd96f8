package com.raldeno.service.entity;

/**
 * The weather of a city: its sky and the day's low and high.
 */
public class Wheather {

	/**
	 * The field is spelled "whether" because Gson maps the reply's key by that name.
	 */
	private String whether;
	private String low;
	private String high;

	public String getWhether() {
		return whether;
	}

	public String getLow() {
		return low;
	}

	public String getHigh() {
		return high;
	}
}
