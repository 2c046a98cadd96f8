/*
 * Initialises xUtils and creates one Volley queue and one Gson when the process starts, and hands
 * them out statically. Both getters return null until onCreate has run.
 */
package com.raldeno.service.app;

import android.app.Application;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;

import org.xutils.x;

/**
 * Holds the request queue and the Gson that the fragments share.
 */
public class MyApplication extends Application {

	private static RequestQueue queue;

	private static Gson gson;

	@Override
	public void onCreate() {
		super.onCreate();
		x.Ext.init(this);
		// Built on the application context, so the queue is not tied to any activity.
		queue = Volley.newRequestQueue(getApplicationContext());
		gson = new Gson();
	}

	public static RequestQueue getQueue() {
		return queue;
	}

	public static Gson getGson() {
		return gson;
	}
}
