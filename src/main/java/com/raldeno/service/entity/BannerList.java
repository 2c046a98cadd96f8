package com.raldeno.service.entity;

/**
 * One banner image, a path under the image host.
 */
public class BannerList {

	/**
	 * Gson matches this on the field name; renaming it drops the value.
	 */
	private String imgSrc;

	public String getImgSrc() {
		return imgSrc;
	}
}
