/*
 * A Unity activity whose methods are called from Unity to open WebViewActivity or
 * CFPaymentActivity from UnityPlayer.currentActivity. Static fields hold where replies go:
 * Initialize sets the GameObject, method and message used by CallBackToUnity, and
 * StartPaymentWithCashFree sets the method used by PaymentCallbackToUnity. Each callback needs its
 * setter to have run first, and both send to the GameObject given to Initialize.
 */
package com.lanrolix.androidnativeplugin;

import android.content.Intent;
import android.os.Bundle;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public  class MainActivity extends UnityPlayerActivity  {

	/**
	 * Static, so the other activities can call back into Unity without a reference to this
	 * activity.
	 */
	public static String GameObject, MethodName, Message,PaymentCallback;

	public void Initialize(String gameObject, String methodName, String message) {
		GameObject = gameObject;
		MethodName = methodName;
		Message = message;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}





    public void OpenWebView(String url) {
		// The intent is started from Unity's current activity instead of this instance.
		Intent intent = new Intent(UnityPlayer.currentActivity, WebViewActivity.class);
		intent.putExtra("URL", url);
		UnityPlayer.currentActivity.startActivity(intent);
	}

	public void OpenWebViewWithHeader(String url, String key, String value) {
		Intent intent = new Intent(UnityPlayer.currentActivity, WebViewActivity.class);
		intent.putExtra("URL", url);
		HashMap<String, String> headerMap = new HashMap<>();
		headerMap.put(key, value);

		// HashMap is Serializable, so it is stored as a Serializable extra, and WebViewActivity
		// reads it with getSerializable.
		intent.putExtra("HEADER", headerMap);
		UnityPlayer.currentActivity.startActivity(intent);
	}

	/**
	 * Data must be JSON containing every key read below. getString throws JSONException on any
	 * missing key before the activity starts.
	 */
	public void StartPaymentWithCashFree(String Data,String callback) throws JSONException {
		// Assigned before parsing, so a JSONException still leaves the new callback name in place.
		PaymentCallback = callback;
		Intent intent = new Intent(UnityPlayer.currentActivity, CFPaymentActivity.class);
		JSONObject json = new JSONObject(Data);
		intent.putExtra("PARAM_APP_ID", json.getString("APP_ID"));
		intent.putExtra("PARAM_CUSTOMER_EMAIL", json.getString("CUSTOMER_EMAIL"));
		intent.putExtra("PARAM_CUSTOMER_NAME", json.getString("CUSTOMER_NAME"));
		intent.putExtra("PARAM_CUSTOMER_PHONE", json.getString("CUSTOMER_PHONE"));
		intent.putExtra("PARAM_ORDER_AMOUNT",json.getString("ORDER_AMOUNT"));
		intent.putExtra("PARAM_ORDER_ID", json.getString("ORDER_ID"));
		intent.putExtra("PARAM_ORDER_NOTE", json.getString("ORDER_NOTE"));
		intent.putExtra("PARAM_STAGE",json.getString("STAGE"));
		intent.putExtra("PARAM_TOKEN", json.getString("TOKEN"));
		UnityPlayer.currentActivity.startActivity(intent);
	}


	public static void CallBackToUnity() {
		// Always sends the message saved by Initialize, not a value given at call time.
		UnityPlayer.UnitySendMessage(GameObject, MethodName, Message);
	}

	public static void PaymentCallbackToUnity(String Response) {
		// Sends to the GameObject from Initialize, using the method name from the latest
		// StartPaymentWithCashFree call.
		UnityPlayer.UnitySendMessage(GameObject, PaymentCallback, Response);
	}
}
