package com.raldeno.service.entity;

/**
 * One vehicle row of the home tab: a truck of an assigned order, with that order's goods.
 */
public class VehicleInfoList extends OderformParticulars {

	/**
	 * Only the goods are added here; plate, phones and position are inherited.
	 */
	private String goodsName;

	public String getGoodsName() {
		return goodsName;
	}
}
