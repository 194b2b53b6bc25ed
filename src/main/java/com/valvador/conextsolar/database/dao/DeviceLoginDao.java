/*
 * Declares Room access to GatewayLoginTable, whose site name, user name and password are byte
 * arrays: look up a row by exact site-name bytes, insert with replacement, update one row, or
 * clear the table.
 */
package com.valvador.conextsolar.database.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import com.valvador.conextsolar.database.entity.GatewayLoginEntity;

@Dao
public interface DeviceLoginDao {

    @Query("SELECT * FROM GatewayLoginTable where siteName = :siteName")
    GatewayLoginEntity getGatewayLoginInfo(byte[] siteName);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertGatewayLoginData(GatewayLoginEntity gatewayLoginEntity);

    @Update
    void updateGatewayLoginData(GatewayLoginEntity gatewayLoginEntity);

    @Query("DELETE FROM GatewayLoginTable")
    void deleteDeviceLoginTable();

}
