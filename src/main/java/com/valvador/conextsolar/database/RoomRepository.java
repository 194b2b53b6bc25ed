/*
 * Looks up cached alarm data in the Room database for the four event commands by building a string
 * key from KeyAPIType and two static fields of SolarGatewayApplication. Other commands return null
 * without touching the database.
 */
package com.valvador.conextsolar.database;

import android.content.Context;

import app.gateway.request.ScreenCommand;

import com.valvador.conextsolar.SolarGatewayApplication;
import com.valvador.conextsolar.database.database.AppDatabase;

/**
 * Answers cloud and local event commands from the alarm rows of the Room cache, with the same
 * keys RequestHandler checks before it reports missing data.
 */
public class RoomRepository implements IRoomRepository {

    /**
     * Created lazily by getInstance and kept for the process; getInstance is not synchronized.
     */
    private static RoomRepository instance;
    private final AppDatabase database;

    private RoomRepository(Context context) {
        database = AppDatabase.Companion.getAppDataBase(context);
    }

    public static IRoomRepository getInstance(Context context) {
        if (instance == null) {
            instance = new RoomRepository(context);
        }
        return instance;
    }

    @Override
    public Object getDataForCI2API(ScreenCommand command) {
        // While isSyncing is set, every branch uses the shared demo key for active or history
        // events; otherwise the key is the type name plus "_" and lastActivityName, so an activity
        // name of Home gives ACTIVE_EVENTS_Home or HISTORY_EVENTS_LOCAL_AP_Home.
        String key;
        switch (command) {
            case CI2_ACTIVE_ALARMS:
                key = SolarGatewayApplication.isSyncing ? KeyAPIType.ACTIVE_EVENTS_DEMO + ""
                        : KeyAPIType.ACTIVE_EVENTS + "_" + SolarGatewayApplication.lastActivityName;
                break;
            case CI2_HISTORY_ALARMS:
                key = SolarGatewayApplication.isSyncing ? KeyAPIType.HISTORY_EVENTS_DEMO + ""
                        : KeyAPIType.HISTORY_EVENTS + "_" + SolarGatewayApplication.lastActivityName;
                break;
            case LOCAL_AP_ACTIVE_EVENTS:
                key = SolarGatewayApplication.isSyncing ? KeyAPIType.ACTIVE_EVENTS_DEMO + ""
                        : KeyAPIType.ACTIVE_EVENTS_LOCAL_AP + "_" + SolarGatewayApplication.lastActivityName;
                break;
            case LOCAL_AP_HISTORY_EVENTS:
                key = SolarGatewayApplication.isSyncing ? KeyAPIType.HISTORY_EVENTS_DEMO + ""
                        : KeyAPIType.HISTORY_EVENTS_LOCAL_AP + "_" + SolarGatewayApplication.lastActivityName;
                break;
            default:
                // Commands other than these four have no alarm key, so the caller gets null just
                // as when nothing is cached.
                return null;
        }
        // Whatever the DAO returns for the key is passed back as Object, and the caller casts it.
        return database.alarmDao().getAlarmDataByKey(key);
    }
}
