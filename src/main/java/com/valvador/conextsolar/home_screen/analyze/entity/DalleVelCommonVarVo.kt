/*
 * Gson-parsed payload holding a list of named readings and one string from the JSON key OTK.
 */
package com.valvador.conextsolar.home_screen.analyze.entity

import com.google.gson.annotations.SerializedName

data class DalleVelCommonVarVo(
    @SerializedName("values")
    val values: ArrayList<DalleVelCommonVarValuesVo>,

    @SerializedName("OTK")
    val otk: String
) {
    /**
     * Value and quality stay raw strings; nothing here parses them.
     */
    data class DalleVelCommonVarValuesVo(

        @SerializedName("name")
        val name: String,

        @SerializedName("value")
        val value: String,

        @SerializedName("quality")
        val quality: String,
    )


}
