package com.raldeno.service.entity;

/**
 * The header of an assigned order; address1 is the unloading address it was assigned.
 */
public class OrderInfo {

	private String orderId;
	private String createDate;
	private String goodsName;
	private String address;
	/**
	 * Gson maps this from the key "address1"; it is the assigned unloading address, not address.
	 */
	private String address1;

	public String getOrderId() {
		return orderId;
	}

	public String getCreateDate() {
		return createDate;
	}

	public String getGoodsName() {
		return goodsName;
	}

	public String getAddress() {
		return address;
	}

	public String getAddress1() {
		return address1;
	}
}
