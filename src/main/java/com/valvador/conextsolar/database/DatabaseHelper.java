/*
 * Keeps the app's persistent state in one SQLite file. There are single-row tables for cloud
 * tokens, DBOS tokens, the cloud session, the push token and the local access-point login, a table
 * of gateway logins in which an is_logged_in flag marks the current one, and a key-value table of
 * cached JSON answers. Callers share one instance from getInstance, and every query goes through
 * db(), which opens the writable database lazily. Observable getters pass their value through
 * result(), so a missing row becomes an error carrying the no-data message, while the plain
 * getters return null instead.
 */
package com.valvador.conextsolar.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.gateway.request.ScreenCommand;
import app.login.model.LocalDeviceLoginVo;
import app.network.model.ValueHolder;
import app.util.SecureCipher;

import com.google.gson.Gson;
import com.valvador.conextsolar.R;
import com.valvador.conextsolar.gateway_device_list.entity.CommandResultVo;
import com.valvador.conextsolar.gateway_device_list.entity.DeviceLoginVo;
import com.valvador.conextsolar.gateway_device_list.entity.GatewayDeviceListVo;
import com.valvador.conextsolar.home_screen.dashboard.entity.DalleVelBattmonVo;
import com.valvador.conextsolar.home_screen.dashboard.entity.DalleVelConfigurationVo;
import com.valvador.conextsolar.home_screen.dashboard.entity.DalleVelDashboardModel;
import com.valvador.conextsolar.home_screen.dashboard.entity.DalleVelTempSocVo;
import com.valvador.conextsolar.home_screen.dashboard.entity.DashboardVo;
import com.valvador.conextsolar.home_screen.dashboard.entity.DevListVo;
import com.valvador.conextsolar.home_screen.events.entity.AlarmsVo;
import com.valvador.conextsolar.home_screen.events.entity.DalleVelHistoryEventVo;
import com.valvador.conextsolar.home_screen.history.entity.DalleVelPieGraphVo;
import com.valvador.conextsolar.home_screen.history.entity.LineGraphVo;
import com.valvador.conextsolar.home_screen.history.entity.PieGraphMainVo;
import com.valvador.conextsolar.login.entity.DBOSAuthenticationVo;
import com.valvador.conextsolar.login.entity.LoginVo;

import io.reactivex.Observable;

/**
 * SQLite store for the signed-in account, the gateway logins and the last answer of every
 * command (kept as JSON under the command name, read back when there is no network).
 * Passwords are kept encrypted with SecureCipher.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * Name of the database file in the app's private database directory.
     */
    private static final String DATABASE_NAME = "conext_solar.db";
    /**
     * SQLiteOpenHelper calls onUpgrade when this number goes up, and onUpgrade is empty, so
     * raising it alone leaves existing tables unchanged.
     */
    private static final int DATABASE_VERSION = 1;

    private static final String TABLE_LOGIN = "login";
    private static final String TABLE_DBOS = "dbos_authentication";
    private static final String TABLE_COMMAND_RESULT = "command_result";
    private static final String TABLE_DEVICE_LOGIN = "device_login";
    private static final String TABLE_LOCAL_LOGIN = "local_login";
    private static final String TABLE_PUSH = "push_notification";
    private static final String TABLE_APP_DATA = "app_data";

    /**
     * Shared by every caller once getInstance has created it; it is never reset.
     */
    private static DatabaseHelper instance;
    /**
     * Always the application context, because the private constructor is only reached from
     * getInstance, so the singleton does not keep an activity alive.
     */
    private final Context context;
    /**
     * Cached handle that db() opens on first use and reopens if it was closed.
     */
    private SQLiteDatabase database;

    private DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    /**
     * synchronized so that two threads calling at the same time cannot each create an instance.
     */
    public static synchronized DatabaseHelper getInstance(Context context) {
        if (instance == null) {
            instance = new DatabaseHelper(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_LOGIN + " (access_token TEXT, refresh_token TEXT, email_id TEXT)");
        db.execSQL("CREATE TABLE " + TABLE_DBOS + " (access_token TEXT, id_token TEXT)");
        db.execSQL("CREATE TABLE " + TABLE_COMMAND_RESULT + " (session TEXT)");
        db.execSQL("CREATE TABLE " + TABLE_DEVICE_LOGIN + " (device_urn TEXT, password BLOB, user_type TEXT, email_id TEXT,"
                + " site_name TEXT, is_logged_in INTEGER, co_relation_id TEXT)");
        db.execSQL("CREATE TABLE " + TABLE_LOCAL_LOGIN + " (session TEXT, user_type TEXT, password BLOB, serial_no TEXT)");
        db.execSQL("CREATE TABLE " + TABLE_PUSH + " (fcm_token TEXT)");
        db.execSQL("CREATE TABLE " + TABLE_APP_DATA + " (command TEXT PRIMARY KEY, value TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void open() {
        database = getWritableDatabase();
    }

    /**
     * Every query goes through here instead of using the field directly, so a close() elsewhere
     * does not break later calls.
     */
    private SQLiteDatabase db() {
        if (database == null || !database.isOpen()) {
            open();
        }
        return database;
    }

    /**
     * Prepares the key that encrypts the stored passwords.
     */
    public void instantiateKey() {
        SecureCipher.getInstance(context).initKey();
    }

    /**
     * A null password stays null, so the column is stored as SQL NULL instead of being encrypted.
     */
    private byte[] encrypt(String text) {
        return text == null ? null : SecureCipher.getInstance(context).encrypt(text);
    }

    private String decrypt(byte[] data) {
        return SecureCipher.getInstance(context).decrypt(data);
    }

    /**
     * Emits the value, or fails with the "no data available" message when there is none.
     */
    private <T> Observable<T> result(T value) {
        // RxJava 2's Observable.just rejects null with an exception, so a missing value has to be
        // turned into an error here; subscribers see NoNetworkError carrying the localised no-data
        // text.
        if (value == null) {
            return Observable.error(new NoNetworkError(context.getString(R.string.error_no_data_available)));
        }
        return Observable.just(value);
    }

    /**
     * Returns the first column of the first row, or null when there is no row or that column is
     * NULL. The finally block closes the cursor even if reading throws.
     */
    private String queryString(String sql, String... args) {
        Cursor cursor = db().rawQuery(sql, args);
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    // ---- signed-in account ----

    public Observable<LoginVo> getLoginData() {
        LoginVo loginVo = null;
        Cursor cursor = db().rawQuery("SELECT access_token, refresh_token, email_id FROM " + TABLE_LOGIN, null);
        try {
            // Only the first row is read; the table is meant to hold one account.
            if (cursor.moveToFirst()) {
                loginVo = new LoginVo();
                loginVo.setAccessToken(cursor.getString(0));
                loginVo.setRefreshToken(cursor.getString(1));
                loginVo.setEmailId(cursor.getString(2));
            }
        } finally {
            cursor.close();
        }
        return result(loginVo);
    }

    /**
     * Replaces the stored tokens; the stored email stays when the new one is empty.
     */
    public void updateLoginData(LoginVo loginVo) {
        ContentValues values = new ContentValues();
        values.put("access_token", loginVo.getAccessToken());
        values.put("refresh_token", loginVo.getRefreshToken());
        // The email is added only when it is non-empty, so an update with an empty email keeps the
        // stored one, while a first insert with an empty email leaves email_id NULL.
        if (loginVo.getEmailId() != null && !loginVo.getEmailId().isEmpty()) {
            values.put("email_id", loginVo.getEmailId());
        }
        // update with no WHERE clause changes every row and returns how many rows it changed; 0
        // means the table is empty, so the row is inserted instead, which makes this an upsert.
        if (db().update(TABLE_LOGIN, values, null, null) == 0) {
            db().insert(TABLE_LOGIN, null, values);
        }
    }

    public void clearLoginTable() {
        db().delete(TABLE_LOGIN, null, null);
    }

    // ---- DBOS token ----

    public Observable<DBOSAuthenticationVo> getDBOSAuthenticationData() {
        DBOSAuthenticationVo vo = null;
        Cursor cursor = db().rawQuery("SELECT access_token, id_token FROM " + TABLE_DBOS, null);
        try {
            if (cursor.moveToFirst()) {
                vo = new DBOSAuthenticationVo();
                vo.setAccessToken(cursor.getString(0));
                vo.setIdToken(cursor.getString(1));
            }
        } finally {
            cursor.close();
        }
        return result(vo);
    }

    private ContentValues dbosValues(DBOSAuthenticationVo vo) {
        ContentValues values = new ContentValues();
        values.put("access_token", vo.getAccessToken());
        values.put("id_token", vo.getIdToken());
        return values;
    }

    public void insertDBOSAuthenticationData(DBOSAuthenticationVo vo) {
        // Insert and update are separate here: updateDBOSAuthenticationdata on an empty table
        // changes nothing, so the first token has to go through this insert.
        db().insert(TABLE_DBOS, null, dbosValues(vo));
    }

    public void updateDBOSAuthenticationdata(DBOSAuthenticationVo vo) {
        db().update(TABLE_DBOS, dbosValues(vo), null, null);
    }

    public void clearDBOSAuthenticationTable() {
        db().delete(TABLE_DBOS, null, null);
    }

    // ---- cloud session of the selected gateway ----

    private CommandResultVo readCommandResult() {
        // Gives null both when the table is empty and when the session column is NULL, and the two
        // public getters turn that into the no-data error.
        String session = queryString("SELECT session FROM " + TABLE_COMMAND_RESULT);
        if (session == null) {
            return null;
        }
        CommandResultVo vo = new CommandResultVo();
        vo.setSession(session);
        return vo;
    }

    public Observable<CommandResultVo> getCommandResultData() {
        return result(readCommandResult());
    }

    public Observable<CommandResultVo> getValueForCommandResult() {
        // Same lookup as getCommandResultData.
        return result(readCommandResult());
    }

    public void insertCommandResultData(CommandResultVo vo) {
        ContentValues values = new ContentValues();
        values.put("session", vo.getSession());
        // As with the DBOS token, update does nothing until this insert has created the row.
        db().insert(TABLE_COMMAND_RESULT, null, values);
    }

    public void updateCommandResultData(CommandResultVo vo) {
        ContentValues values = new ContentValues();
        values.put("session", vo.getSession());
        db().update(TABLE_COMMAND_RESULT, values, null, null);
    }

    public void clearCommandResultTable() {
        db().delete(TABLE_COMMAND_RESULT, null, null);
    }

    // ---- gateway (device) logins ----

    private DeviceLoginVo readDeviceLogin(String where, String... args) {
        // The caller's where text is appended to the SQL as it is, and only args are bound to the
        // ? placeholders; the first matching row wins.
        Cursor cursor = db().rawQuery("SELECT device_urn, password, user_type, site_name, co_relation_id FROM "
                + TABLE_DEVICE_LOGIN + " WHERE " + where, args);
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            DeviceLoginVo vo = new DeviceLoginVo();
            vo.setLoggedInDeviceUrn(cursor.getString(0));
            // The password BLOB is turned back into text with the same cipher that encrypt used on
            // the way in.
            vo.setDevicePassword(decrypt(cursor.getBlob(1)));
            vo.setUserType(cursor.getString(2));
            vo.setSiteName(cursor.getString(3));
            vo.setCoRelationId(cursor.getString(4));
            return vo;
        } finally {
            cursor.close();
        }
    }

    /**
     * The gateway that is logged in at the moment.
     */
    public Observable<DeviceLoginVo> getDeviceLoginData() {
        // Errors with the no-data message when no row has is_logged_in = 1.
        return result(readDeviceLogin("is_logged_in = 1"));
    }

    public DeviceLoginVo getDeviceLoginData(String deviceUrn) {
        // Matches on the gateway URN alone, whatever account stored it, and returns null when
        // there is no such row.
        return readDeviceLogin("device_urn = ?", deviceUrn);
    }

    public DeviceLoginVo getDeviceLoginDataForRenew() {
        // Same row as getDeviceLoginData(), but returned directly, with null when no gateway is
        // logged in.
        return readDeviceLogin("is_logged_in = 1");
    }

    public String getDeviceUserType() {
        // This getter and the next two read one column of the logged-in row and give null when
        // there is none.
        return queryString("SELECT user_type FROM " + TABLE_DEVICE_LOGIN + " WHERE is_logged_in = 1");
    }

    public String getSiteName() {
        return queryString("SELECT site_name FROM " + TABLE_DEVICE_LOGIN + " WHERE is_logged_in = 1");
    }

    public String getDeviceCoRelationId() {
        return queryString("SELECT co_relation_id FROM " + TABLE_DEVICE_LOGIN + " WHERE is_logged_in = 1");
    }

    public void updateDeviceCoRelationId(String coRelationId) {
        ContentValues values = new ContentValues();
        values.put("co_relation_id", coRelationId);
        // Changes only rows flagged as logged in, and none when no gateway is logged in.
        db().update(TABLE_DEVICE_LOGIN, values, "is_logged_in = 1", null);
    }

    public void insertDeviceLoginData(String deviceUrn, String password, String userType, String emailId, String siteName) {
        ContentValues values = new ContentValues();
        values.put("device_urn", deviceUrn);
        values.put("password", encrypt(password));
        values.put("user_type", userType);
        values.put("email_id", emailId);
        values.put("site_name", siteName);
        // The new row is flagged logged in, but other rows keep their flags; calling
        // updateDeviceLoginToFalse first keeps a single row for the is_logged_in = 1 readers.
        values.put("is_logged_in", 1);
        db().insert(TABLE_DEVICE_LOGIN, null, values);
    }

    /**
     * Marks the stored login of this gateway and account as logged in, with the new password and
     * user type; false when there is none.
     */
    public boolean isDeviceUrnExistUpdateisLoggedIn(String deviceUrn, String password, String userType, String emailId, String siteName) {
        ContentValues values = new ContentValues();
        values.put("password", encrypt(password));
        values.put("user_type", userType);
        values.put("site_name", siteName);
        values.put("is_logged_in", 1);
        // Matches on URN and email together, so the same gateway stored under another account is
        // not touched; email_id itself is not rewritten. The result is true when at least one row
        // changed.
        return db().update(TABLE_DEVICE_LOGIN, values, "device_urn = ? AND email_id = ?", new String[]{deviceUrn, emailId}) > 0;
    }

    public void updateDeviceLoginToFalse() {
        ContentValues values = new ContentValues();
        values.put("is_logged_in", 0);
        // Clears the flag on every gateway row, after which the logged-in getters find nothing.
        db().update(TABLE_DEVICE_LOGIN, values, null, null);
    }

    public void deleteLoggedInDevice() {
        // Deletes every stored gateway login, not only the logged-in one.
        db().delete(TABLE_DEVICE_LOGIN, null, null);
    }

    // ---- local access point login ----

    public LocalDeviceLoginVo getDalleVelLoginData() {
        Cursor cursor = db().rawQuery("SELECT session, user_type, password, serial_no FROM " + TABLE_LOCAL_LOGIN, null);
        try {
            // No stored local login yields null rather than an empty object.
            if (!cursor.moveToFirst()) {
                return null;
            }
            String password = decrypt(cursor.getBlob(2));
            // Each NULL column, including a password that decrypted to null, is passed on as an
            // empty string.
            return new LocalDeviceLoginVo(nonNull(cursor.getString(0)), nonNull(cursor.getString(1)),
                    nonNull(password), nonNull(cursor.getString(3)));
        } finally {
            cursor.close();
        }
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }

    private ContentValues localLoginValues(String session, String password, String userType, String serialNo) {
        ContentValues values = new ContentValues();
        values.put("session", session);
        values.put("user_type", userType);
        values.put("password", encrypt(password));
        values.put("serial_no", serialNo);
        return values;
    }

    public void insertDalleVelLoginData(String session, String password, String userType, String serialNo) {
        // The update below only changes an existing row, so the first local login must be inserted
        // here.
        db().insert(TABLE_LOCAL_LOGIN, null, localLoginValues(session, password, userType, serialNo));
    }

    public void updateDalleVelLoginData(String session, String password, String userType, String serialNo) {
        db().update(TABLE_LOCAL_LOGIN, localLoginValues(session, password, userType, serialNo), null, null);
    }

    // ---- push notification token ----

    public String getPushNotificationDataFcmToken() {
        // Gives null when no token has been stored yet.
        return queryString("SELECT fcm_token FROM " + TABLE_PUSH);
    }

    public void insertPushNotificationFCMToken(String token) {
        ContentValues values = new ContentValues();
        values.put("fcm_token", token);
        // The update below changes nothing until this insert has added a row.
        db().insert(TABLE_PUSH, null, values);
    }

    public void updatePushNotificationFCMToken(String token) {
        ContentValues values = new ContentValues();
        values.put("fcm_token", token);
        db().update(TABLE_PUSH, values, null, null);
    }

    public void clearPushNotificationTable() {
        db().delete(TABLE_PUSH, null, null);
    }

    // ---- last answer of each command ----

    public void insertUpdateAppData(ScreenCommand command, String json) {
        ContentValues values = new ContentValues();
        // The key is the command's string form; the readers below build the same key, so a cached
        // answer and its lookup always agree.
        values.put("command", command + "");
        values.put("value", json);
        // command is the primary key, so CONFLICT_REPLACE swaps out the previous answer for the
        // same command rather than adding a second row.
        db().insertWithOnConflict(TABLE_APP_DATA, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public boolean isDataAvaialble(String command) {
        // False when there is no row for the key, or when its value is NULL.
        return queryString("SELECT value FROM " + TABLE_APP_DATA + " WHERE command = ?", command) != null;
    }

    public void deleteGatewayDeviceList() {
        // Removes just the cached gateway list and leaves the other cached answers in place.
        db().delete(TABLE_APP_DATA, "command = ?", new String[]{ScreenCommand.GATEWAY_DATA_LIST + ""});
    }

    /**
     * Reads the cached JSON for the command and decodes it into the given class with a new Gson; a
     * missing row reaches result() as null and becomes the no-data error.
     */
    private <T> Observable<T> appData(ScreenCommand command, Class<T> type) {
        String json = queryString("SELECT value FROM " + TABLE_APP_DATA + " WHERE command = ?", command + "");
        return result(json == null ? null : new Gson().fromJson(json, type));
    }

    public Observable<GatewayDeviceListVo> getValueForGatewayDeviceList() {
        return appData(ScreenCommand.GATEWAY_DATA_LIST, GatewayDeviceListVo.class);
    }

    public Observable<DashboardVo> getValueForDashboard() {
        return appData(ScreenCommand.COMMAND_RESULT_DASHBOARD, DashboardVo.class);
    }

    public Observable<DevListVo> getValueForDevList() {
        return appData(ScreenCommand.COMMAND_RESULT_DEV_LIST, DevListVo.class);
    }

    public Observable<ValueHolder> getValueForConfiguration() {
        return appData(ScreenCommand.COMMAND_RESULT_CONFIGURATION, ValueHolder.class);
    }

    public Observable<ValueHolder> getValueForTempSoc() {
        return appData(ScreenCommand.COMMAND_RESULT_TEMP_SOC, ValueHolder.class);
    }

    public Observable<ValueHolder> getValueForBatMon() {
        return appData(ScreenCommand.COMMAND_RESULT_BAT_MON, ValueHolder.class);
    }

    public Observable<PieGraphMainVo> getValueForPieGraph() {
        return appData(ScreenCommand.COMMAND_RESULT_PIE_GRAPH, PieGraphMainVo.class);
    }

    public Observable<LineGraphVo> getValueForLineGraphDaily() {
        return appData(ScreenCommand.COMMAND_RESULT_LINE_GRAPH_DAILY, LineGraphVo.class);
    }

    public Observable<LineGraphVo> getValueForLineGraphMonthly() {
        return appData(ScreenCommand.COMMAND_RESULT_LINE_GRAPH_MONTHLY, LineGraphVo.class);
    }

    public Observable<LineGraphVo> getValueForLineGraphYearly() {
        return appData(ScreenCommand.COMMAND_RESULT_LINE_GRAPH_YEARLY, LineGraphVo.class);
    }

    public Observable<LineGraphVo> getValueForLineGraphLifetime() {
        return appData(ScreenCommand.COMMAND_RESULT_LINE_GRAPH_LIFETIME, LineGraphVo.class);
    }

    public Observable<AlarmsVo> getValueForActiveEvents() {
        return appData(ScreenCommand.COMMAND_RESULT_ACTIVE_EVENTS, AlarmsVo.class);
    }

    public Observable<AlarmsVo> getValueForHistoryEvents() {
        return appData(ScreenCommand.COMMAND_RESULT_HISTORY_EVENTS, AlarmsVo.class);
    }

    public Observable<DalleVelDashboardModel> getDalleVelDashboardData() {
        return appData(ScreenCommand.VAR_LOCAL_AP_DASHBOARD, DalleVelDashboardModel.class);
    }

    public Observable<DalleVelConfigurationVo> getDalleVelConfigurationData() {
        return appData(ScreenCommand.VAR_LOCAL_AP_CONFIGURATION, DalleVelConfigurationVo.class);
    }

    public Observable<DalleVelTempSocVo> getDalleVelTempSocData() {
        return appData(ScreenCommand.VAR_LOCAL_AP_TEMP_SOC, DalleVelTempSocVo.class);
    }

    public Observable<DalleVelBattmonVo> getDalleVelBattmonData() {
        return appData(ScreenCommand.VAR_LOCAL_AP_BATTMON, DalleVelBattmonVo.class);
    }

    public Observable<DalleVelPieGraphVo> getDalleVelPieGraphData() {
        return appData(ScreenCommand.LOCAL_AP_HISTORY_PIECHART, DalleVelPieGraphVo.class);
    }

    public Observable<DalleVelHistoryEventVo> getDalleVelActiveEventsData() {
        return appData(ScreenCommand.LOCAL_AP_ACTIVE_EVENTS, DalleVelHistoryEventVo.class);
    }

    public Observable<DalleVelHistoryEventVo> getDalleVelHistoryEventsData() {
        return appData(ScreenCommand.LOCAL_AP_HISTORY_EVENTS, DalleVelHistoryEventVo.class);
    }

    public Observable<String> getDalleVelLineGraphDailyData() {
        // This getter and the three after it ask Gson for a String instead of a model class.
        return appData(ScreenCommand.VAR_LOCAL_AP_LINE_GRAPH_DAILY, String.class);
    }

    public Observable<String> getDalleVelLineGraphMonthlyData() {
        return appData(ScreenCommand.VAR_LOCAL_AP_LINE_GRAPH_MONTHLY, String.class);
    }

    public Observable<String> getDalleVelLineGraphYearlyData() {
        return appData(ScreenCommand.VAR_LOCAL_AP_LINE_GRAPH_YEARLY, String.class);
    }

    public Observable<String> getDalleVelLineGraphLifetimeData() {
        return appData(ScreenCommand.VAR_LOCAL_AP_LINE_GRAPH_LIFETIME, String.class);
    }
}
