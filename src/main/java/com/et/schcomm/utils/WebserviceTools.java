package com.et.schcomm.utils;

import com.et.schcomm.model.Result;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads a service reply {"isSuccess","message","data"} into a Result.
 */
public class WebserviceTools {
	private static final Gson gson = new Gson();

	/**
	 * typeOfList is the Type of List&lt;T&gt;. With single true, a data object is read as a list of
	 * that one object; a data array is read as it is. Missing data leaves getData() null. The
	 * result is raw so that callers may also cast it to the Result they expect.
	 */
	public static <T> Result getBeanList(JSONObject jo, Type typeOfList, boolean single)
			throws JSONException {
		Result<T> result = new Result<T>();
		Object data = jo.opt("data");
		if (data != null && data != JSONObject.NULL) {
			String text = single && data instanceof JSONObject ? "[" + data + "]" : data.toString();
			List<T> list = gson.fromJson(text, typeOfList);
			result.setData(new ArrayList<T>(list));
		}
		result.setSuccess(jo.getBoolean("isSuccess"));
		result.setMessage(jo.optString("message"));
		return result;
	}
}
