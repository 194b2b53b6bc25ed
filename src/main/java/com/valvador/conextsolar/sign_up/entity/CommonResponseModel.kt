/*
 * Pairs a message text with a status text in one immutable value.
 */
package com.valvador.conextsolar.sign_up.entity

data class CommonResponseModel(val msg:String,val status:String)
