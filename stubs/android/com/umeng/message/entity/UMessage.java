// Stand-in for the push service's com.umeng.message.entity.UMessage: a received push message.
package com.umeng.message.entity;

public class UMessage {
	/** The message's custom text. */
	public String custom;

	public UMessage(String custom) {
		this.custom = custom;
	}
}
