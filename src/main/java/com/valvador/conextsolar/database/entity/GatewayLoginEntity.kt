package com.valvador.conextsolar.database.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "GatewayLoginTable")
data class GatewayLoginEntity(
    @ColumnInfo(name = "siteName") val siteName: ByteArray?,
    @ColumnInfo(name = "userName") val userName: ByteArray?,
    @ColumnInfo(name = "password") val password: ByteArray?
) {
    /**
     * Left at 0 so Room assigns an id on insert; as a body property it is outside copy and
     * toString.
     */
    @PrimaryKey(autoGenerate = true) var id: Int = 0

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as GatewayLoginEntity

        // Two nulls count as equal; null against non-null does not.
        if (siteName != null) {
            if (other.siteName == null) return false
            if (!siteName.contentEquals(other.siteName)) return false
        } else if (other.siteName != null) return false
        if (userName != null) {
            if (other.userName == null) return false
            if (!userName.contentEquals(other.userName)) return false
        } else if (other.userName != null) return false
        if (password != null) {
            if (other.password == null) return false
            if (!password.contentEquals(other.password)) return false
        } else if (other.password != null) return false
        // Unsaved copies with equal bytes (both id 0) are equal, but two saved rows never are.
        if (id != other.id) return false
        return true
    }

    override fun hashCode(): Int {
        // Matches equals: content hashes, 0 for null, then id.
        var result = siteName?.contentHashCode() ?: 0
        result = 31 * result + (userName?.contentHashCode() ?: 0)
        result = 31 * result + (password?.contentHashCode() ?: 0)
        result = 31 * result + id
        return result
    }
}
