package com.raldeno.service.entity;

/**
 * One unloading address of an order.
 */
public class Address {

	/**
	 * Gson fills this by field name, so renaming it breaks parsing.
	 */
	private String address;

	public String getAddress() {
		return address;
	}
}
