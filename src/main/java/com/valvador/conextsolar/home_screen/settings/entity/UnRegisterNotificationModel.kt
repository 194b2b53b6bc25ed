/*
 * Carries a single non-null status string as its only field.
 */
package com.valvador.conextsolar.home_screen.settings.entity

data class UnRegisterNotificationModel (val status: String)
