// Stand-in for the push service's com.umeng.message.PushAgent: a plain local agent that sends nothing.
// It keeps the enabled state, a device token made on this machine and the notification click handler.
package com.umeng.message;

import android.content.Context;

import java.util.UUID;

public class PushAgent {
	private static PushAgent instance;

	private boolean enabled;
	private String registrationId;
	private UmengNotificationClickHandler notificationClickHandler;

	private PushAgent() {
	}

	/** One agent per process. */
	public static synchronized PushAgent getInstance(Context context) {
		if (instance == null) {
			instance = new PushAgent();
		}
		return instance;
	}

	public void onAppStart() {
	}

	public void enable() {
		enable(null);
	}

	/** Turns push on, makes this process's device token on first use and hands it to the callback. */
	public void enable(IUmengRegisterCallback callback) {
		enabled = true;
		if (registrationId == null) {
			registrationId = UUID.randomUUID().toString().replace("-", "");
		}
		if (callback != null) {
			callback.onRegistered(registrationId);
		}
	}

	public void disable() {
		enabled = false;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public String getRegistrationId() {
		return registrationId;
	}

	public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
		notificationClickHandler = handler;
	}

	public UmengNotificationClickHandler getNotificationClickHandler() {
		return notificationClickHandler;
	}
}
