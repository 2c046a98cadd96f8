/*
 * Bean that pairs a truck's plate number and truck id with a user id, with a getter and setter for
 * each field and a toString for logging.
 */
package com.raldeno.service.entity;

public class Trucks {

	private String userId1;
	private String truckNum;// 车牌号
	private String truckId;
	

	/**
	 * The no-arg constructor leaves all three fields null until the setters run.
	 */
	public Trucks() {
		super();
	}

	public Trucks(String userId1, String truckNum, String truckId) {
		super();
		this.userId1 = userId1;
		this.truckNum = truckNum;
		this.truckId = truckId;
	}

	public String getUserId1() {
		return userId1;
	}

	public void setUserId1(String userId1) {
		this.userId1 = userId1;
	}

	public String getTruckNum() {
		return truckNum;
	}

	public void setTruckNum(String truckNum) {
		this.truckNum = truckNum;
	}

	public String getTruckId() {
		return truckId;
	}

	public void setTruckId(String truckId) {
		this.truckId = truckId;
	}

	@Override
	public String toString() {
		// toString prints every field, and a null field shows as the text null.
		return "Trucks [userId1=" + userId1 + ", truckNum=" + truckNum + ", truckId=" + truckId + "]";
	}


}
