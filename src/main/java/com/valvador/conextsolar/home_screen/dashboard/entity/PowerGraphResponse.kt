/*
 * Maps a power-graph JSON reply through Gson's SerializedName keys: a status string plus four
 * series of x/y points. Every constructor parameter has a default, so Kotlin emits a no-argument
 * constructor and any field missing from the JSON keeps its empty default.
 */
package com.valvador.conextsolar.home_screen.dashboard.entity

import com.google.gson.annotations.SerializedName

data class PowerGraphResponse(
    @SerializedName("response")
    var response: Response = Response(),
    @SerializedName("status")
    var status: String = ""
) {
    data class Response(
        @SerializedName("solar") var solar: ArrayList<Solar> = arrayListOf(),
        @SerializedName("gridIn") var gridConsumption: ArrayList<GridConsumption> = arrayListOf(),
        @SerializedName("gridOut") var gridExport: ArrayList<GridExport> = arrayListOf(),
        @SerializedName("load") var load: ArrayList<Load> = arrayListOf()
    )

    data class GridConsumption(
        @SerializedName("x")
        var x: String? = null,
        @SerializedName("y")
        var y: Float? = null
    )

    data class Solar(
        @SerializedName("x")
        var x: String? = null,
        @SerializedName("y")
        var y: Float? = null
    )

    data class Load(
        @SerializedName("x")
        var x: String? = null,
        @SerializedName("y")
        var y: Float? = null
    )

    data class GridExport(
        @SerializedName("x")
        var x: String? = null,
        @SerializedName("y")
        var y: Float? = null
    )
}
