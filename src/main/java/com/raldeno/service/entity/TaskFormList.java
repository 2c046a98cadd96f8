package com.raldeno.service.entity;

/**
 * One order of the task lists; status is "0" unassigned, "1" assigned, "2" completed.
 */
public class TaskFormList {

	private String orderId;
	private String createTime;
	private String address;
	private String goodsName;
	/**
	 * Held as a string, so compare it with "1", not with the number 1.
	 */
	private String status;

	public String getOrderId() {
		return orderId;
	}

	public String getCreateTime() {
		return createTime;
	}

	public String getAddress() {
		return address;
	}

	public String getGoodsName() {
		return goodsName;
	}

	public String getStatus() {
		return status;
	}
}
