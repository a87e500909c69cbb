package com.melriro.core.sdk.analytics.mixpanel;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.Serializable;

public class MixpanelEvent implements Serializable {
	private String title;
	private String eventType;
	private String innerTitle;
	private String category;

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

	/**
	 * All four keys must be present. JSON null values become empty strings.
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

	/**
	 * Enum arguments are stored by name(). For example, MixpanelEventType.PV is stored as "PV".
	 */
	public MixpanelEvent(String title,
			 MixpanelEventType eventType,
			 String innerTitle,
			 MixpanelCategory category) {
		this(title, eventType.name(), innerTitle, category.name());
	}
}
