package com.valvador.conextsolar.push_notification.entity

import java.io.Serializable

/**
 * Alarm pushed for a site, passed between screens as an Intent extra "notification".
 */
data class NotificationModel(
    val siteName: String = "",
    val siteUrn: String = "",
    val status: String = "",
    val alarmName: String = "",
    val instanceId: String = "",
    val msg: String = "",
    val solution: String = "",
    val faultCode: String = ""
) : Serializable
