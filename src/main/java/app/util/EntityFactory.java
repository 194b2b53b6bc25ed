/*
 * Maps cached alarm rows to response models and wraps history and analysis responses into database
 * entities. Each create method builds its key the same way: the KeyAPIType's string form, an
 * underscore, then the current SolarGatewayApplication.lastDeviceName. The same response type
 * therefore gets a different key for each device name. The timestamp and model are handed to the
 * entity constructor as given.
 */
package app.util;

import com.valvador.conextsolar.SolarGatewayApplication;
import com.valvador.conextsolar.database.KeyAPIType;
import com.valvador.conextsolar.database.entity.AlarmEntity;
import com.valvador.conextsolar.database.entity.AnalyzeConsumptionEntity;
import com.valvador.conextsolar.database.entity.AnalyzeLifetimeEntity;
import com.valvador.conextsolar.database.entity.AnalyzeProdEntity;
import com.valvador.conextsolar.database.entity.HistoryEntity;
import com.valvador.conextsolar.home_screen.analyze.entity.GraphResponseVo;
import com.valvador.conextsolar.home_screen.events.entity.ActiveAlarmResponseModel;
import com.valvador.conextsolar.home_screen.history.entity.HistoryGraphConsumptionResponse;
import com.valvador.conextsolar.home_screen.history.entity.HistoryGraphProductionResponse;
import com.valvador.conextsolar.home_screen.history.entity.HistoryLifeTimeResponse;

import java.util.Date;

public final class EntityFactory {

    /**
     * Only the alarm's getValue() result is used to build the response; no other field of the
     * entity is read.
     */
    public final ActiveAlarmResponseModel toActiveAlarmResponse(AlarmEntity entity) {
        return new ActiveAlarmResponseModel(entity.getValue());
    }

    public final AnalyzeConsumptionEntity createConsumptionEntity(KeyAPIType key, Date timeStamp, HistoryGraphConsumptionResponse model) {
        // Key example: a key whose string form is FOO, with lastDeviceName "GW1", gives "FOO_GW1".
        // The device name is read at call time, so entities built before and after a device switch
        // get different keys. A null name produces the text "null" after the underscore.
        return new AnalyzeConsumptionEntity(key + "_" + SolarGatewayApplication.lastDeviceName, timeStamp, model);
    }

    public final AnalyzeLifetimeEntity createLifetimeEntity(KeyAPIType key, Date timeStamp, HistoryLifeTimeResponse model) {
        return new AnalyzeLifetimeEntity(key + "_" + SolarGatewayApplication.lastDeviceName, timeStamp, model);
    }


    public final AnalyzeProdEntity createProductionEntity(KeyAPIType key, Date timeStamp, HistoryGraphProductionResponse model) {
        return new AnalyzeProdEntity(key + "_" + SolarGatewayApplication.lastDeviceName, timeStamp, model);
    }

    public final HistoryEntity createHistoryEntity(KeyAPIType key, Date timeStamp, GraphResponseVo model) {
        return new HistoryEntity(key + "_" + SolarGatewayApplication.lastDeviceName, timeStamp, model);
    }
}
