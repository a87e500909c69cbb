/*
 * Holds one alert's icon resource, texts and analytics event name.
 */
package com.melriro.models

data class AlertModel(
    val icon: Int,
    val title: String,
    val message: String,
    val btnText: String,
    val eventName: String
)
