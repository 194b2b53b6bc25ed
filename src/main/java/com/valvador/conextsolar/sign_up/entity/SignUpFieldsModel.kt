/*
 * Bundles sign-up form input: organisation name and phone may be null, other strings not, plus a
 * checkbox flag and token response.
 */
package com.valvador.conextsolar.sign_up.entity

data class SignUpFieldsModel(
    val email: String,
    val password:String,
    val name: String,
    val countryId: String,
    val organisationName: String?,
    val phoneNum: String?,
    val address: String,
    val city: String,
    val zipcode: String,
    val isChecked:Boolean,
    val tokenResponse: String
)
