/*
 * Models a graph response as a status string and, per energy source, a list of points that pair a
 * string x with a float y; the battery data splits into charge and discharge series.
 */
package com.valvador.conextsolar.home_screen.analyze.entity

data class GraphResponseVo(
    val response: Response,
    val status: String
) {
    data class Response(
        val load: List<Load>,
        val grid_export: List<GridExport>,
        val grid_consumption: List<GridConsumption>,
        val generator: List<Generator>,
        val solar: List<Solar>,
        val battery: Battery
    )

    /**
     * Battery is the only series grouped in a nested object rather than a flat list.
     */
    data class Battery(
        val battCharge: List<BattCharge>,
        val battDischarge: List<BattDischarge>
    )

    data class BattCharge(
        val x: String,
        val y: Float
    )

    data class BattDischarge(
        val x: String,
        val y: Float
    )

    data class Generator(
        val x: String,
        val y: Float
    )

    data class GridConsumption(
        val x: String,
        val y: Float
    )

    data class GridExport(
        val x: String,
        val y: Float
    )

    data class Load(
        val x: String,
        val y: Float
    )

    data class Solar(
        val x: String,
        val y: Float
    )

}
