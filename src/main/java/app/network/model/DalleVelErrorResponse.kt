package app.network.model

import com.google.gson.annotations.SerializedName

/**
 * Error body of a failed local access point login; for 423 the description ends in ":<seconds>".
 */
data class DalleVelErrorResponse(
    @SerializedName("status") val index: Int,
    @SerializedName("description") val description: String
)
