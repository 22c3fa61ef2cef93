/*
 * buildJson turns a request object into JSON using a Context; parseJson fills the object from a
 * reply.
 */
package com.melsara.sdk.domain;

import android.content.Context;

import org.json.JSONObject;

/** 请求对象与json互转 */
public interface JsonParseInterface {
	JSONObject buildJson(Context context);

	void parseJson(JSONObject object);

	String getShotName();
}
