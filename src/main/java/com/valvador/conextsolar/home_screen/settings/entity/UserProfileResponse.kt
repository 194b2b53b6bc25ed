/*
 * Holds a user's profile as twelve non-null strings covering name, contact details, postal
 * address, role, organisation and picture.
 */
package com.valvador.conextsolar.home_screen.settings.entity

/**
 * Two responses with the same twelve strings compare equal, and zipCode stays text, which keeps
 * any leading zeros.
 */
data class UserProfileResponse(
                               val firstName: String,
                               val lastName: String,
                               val email: String,
                               val phone: String,
                               val state: String,
                               val country: String,
                               val city: String,
                               val address:  String,
                               val userRole: String,
                               val zipCode: String,
                               val organisation: String,
                                val profilePic: String
)
