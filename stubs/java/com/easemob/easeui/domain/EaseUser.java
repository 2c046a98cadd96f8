// Stand-in for the chat service (see README.md).
package com.easemob.easeui.domain;

/**
 * Stand-in for the chat service's user class, which no registry serves: it only keeps the name.
 */
public class EaseUser {

	private final String username;

	public EaseUser(String username) {
		this.username = username;
	}
}
