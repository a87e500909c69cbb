/*
 * Holds one analytics event's title, type, inner title, category and optional extra data. It can
 * be built from a JSON object, from strings, or from enums, which are stored by their names.
 */
package com.talrabex.corelib.sdk.analytics.models;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.Serializable;
import java.util.HashMap;

public class MixpanelEvent implements Serializable {
	private String title;
	private String eventType;
	private String innerTitle;
	private String category;
	/**
	 * Extra event properties, which the screen showing the event hands to MixpanelSDK.setExtraData
	 * before tracking it; null when the event has none.
	 */
	private HashMap<String, String> extraData;

	public String getTitle() {
		return this.title;
	}

	public String getEventType() {
		return this.eventType;
	}

	public String getInnerTitle() {
		return this.innerTitle;
	}

	public String getCategory() {
		return this.category;
	}

	public HashMap<String, String> getExtraData() {
		return this.extraData;
	}

	/**
	 * All four keys must be present, because get returns null for a missing one; a JSON null value
	 * becomes an empty string.
	 */
	public MixpanelEvent(JsonObject object) {
		this(object.get("title"), object.get("eventType"),object.get("innerTitle"), object.get("category"));
	}

	private MixpanelEvent(JsonElement title,
						 JsonElement eventType,
						 JsonElement innerTitle,
						 JsonElement category) {

		this(title.isJsonNull() ? "": title.getAsString(),
				 eventType.isJsonNull() ? "": eventType.getAsString(),
				 innerTitle.isJsonNull() ? "" : innerTitle.getAsString(),
				 category.isJsonNull() ? "": category.getAsString());
	}

	public MixpanelEvent(String title,
							String eventType,
							String innerTitle,
							String category) {

		this.title = title;
		this.eventType = eventType;
		this.innerTitle = innerTitle;
		this.category = category;
	}

	public MixpanelEvent(String title,
			 MixpanelEventType eventType,
			 String innerTitle,
			 MixpanelCategory category) {
		// Stores the enum names, for example ACT and GOOD.
		this(title, eventType.name(), innerTitle, category.name());
	}

	public MixpanelEvent(String title,
			 MixpanelEventType eventType,
			 String innerTitle,
			 MixpanelCategory category,
			 HashMap<String, String> extraData) {
		// Only this constructor sets extra data; every other constructor leaves it null.
		this(title, eventType, innerTitle, category);
		this.extraData = extraData;
	}
}
