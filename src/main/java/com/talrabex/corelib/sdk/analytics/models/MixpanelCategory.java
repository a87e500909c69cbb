/*
 * Severity categories for analytics events, sent by name as the category property.
 */
package com.talrabex.corelib.sdk.analytics.models;

public enum MixpanelCategory {

	SERENITY,
	GOOD,
	CRITICAL
}
