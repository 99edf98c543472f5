/*
 * Converts between JSON strings or objects and model types with Gson, and is the shared
 * Serializable base for models. parse(String) and parse(Object) both finish in fromJson, which
 * reads a Date as epoch seconds. parse(Object) first writes the source object to JSON with Dates
 * as seconds, so its dates survive the round trip. toJSON writes with a plain Gson that has no
 * Date adapter.
 */
package com.cybenia.teldania.common.model;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.Date;

public class BaseModel implements Serializable {
	public static <T> T parse(String content, Type clazz) {
		return fromJson(content, clazz);
	}
	public static <T> T parse(Object content, Type clazz) {
		GsonBuilder gb = new GsonBuilder();
		gb.registerTypeAdapter(Date.class, new JsonSerializer<Date>() {
			public JsonElement serialize(Date src, Type typeOfSrc,
					JsonSerializationContext context) {
				// Integer division drops milliseconds: 1500 ms becomes 1, which fromJson reads
				// back as 1000 ms.
				return new JsonPrimitive(src.getTime() / 1000);
			}
		});
		// Converts one object into another type through JSON, so only fields whose JSON names
		// match are carried over.
		return fromJson(gb.create().toJson(content), clazz);
	}
	public String toJSON(){
		return toJson(this);
	}
	protected static <T> T fromJson(String content, Type clazz) {
		GsonBuilder gb = new GsonBuilder();
		gb.registerTypeAdapter(Date.class, new JsonDeserializer<Date>() {
			public Date deserialize(JsonElement json, Type typeOfT,
					JsonDeserializationContext context)
					throws JsonParseException {
				long sec = json.getAsJsonPrimitive().getAsLong();
				return new Date(sec * 1000);
			}
		});
		gb.serializeNulls();
		// Gson then skips non-static inner classes, leaving them out of the result.
		gb.disableInnerClassSerialization();
		Gson gson = gb.create();
		Object result = gson.fromJson(content, clazz);
		return (T) result;
	}

	/**
	 * Registers no Date adapter, so Dates come out in Gson's default form rather than epoch
	 * seconds.
	 */
	protected static String toJson(Object content) {
		GsonBuilder gb = new GsonBuilder();
		Gson gson = gb.create();
		return gson.toJson(content);
	}
	
	private int localId;
	
	public int getLocalId() {
		return localId;
	}
	public void setLocalId(int localId) {
		this.localId = localId;
	}

}
