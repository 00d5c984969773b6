/*
 * Carries an optional address and lat/lng strings for navigation.
 */
package com.taltalio.plugin.map_helper.entity

import androidx.annotation.Keep

@Keep
data class NavigationParam(
    val address: String?,
    val lat: String?,
    val lng: String?
)
