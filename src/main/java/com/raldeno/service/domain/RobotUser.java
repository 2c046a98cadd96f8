/*
 * An EaseUser whose username is always stored lower-cased, so differently cased names give the
 * same user.
 */
package com.raldeno.service.domain;

import com.easemob.easeui.domain.EaseUser;

public class RobotUser extends EaseUser {
	
	public RobotUser(String username){
		super(username.toLowerCase());
	}
}
