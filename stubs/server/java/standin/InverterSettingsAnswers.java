/*
 * Stand-in for the inverter's reset commands (area blesettings), beside InverterStandIn's register writes: the app
 * writes 0xAA to register 30050 (user reset) or 30051 (factory reset). A user reset puts the settings registers of
 * stubs/server/seed/inverter-blesettings.json back to their seed values; a factory reset also those of inverter.json
 * (passwords, setup flag). Every other write goes to InverterStandIn's own handler.
 */
package standin;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class InverterSettingsAnswers {
    static final File SEED = new File("stubs/server/seed/inverter-blesettings.json");
    static final int USER_RESET = 30050, FACTORY_RESET = 30051, RESET = 0xAA;

    static byte[] write(InverterStandIn inverter, byte[] f) throws Exception {
        byte[] reply = InverterStandIn.writeRegisters(inverter, f);
        int start = InverterStandIn.u16(f, 2) + 1, count = InverterStandIn.u16(f, 4);
        if ((reply[1] & 0x80) != 0) return reply;
        for (int register = start; register < start + count; register++) {
            if (inverter.holding.values.get(register) != RESET) continue;
            if (register == FACTORY_RESET) inverter.holding.load(inverter.seed.getAsJsonObject("holding"));
            if (register == USER_RESET || register == FACTORY_RESET) {
                JsonObject all = JsonParser.parseString(new String(Files.readAllBytes(SEED.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
                if (all.has(inverter.name)) inverter.holding.load(all.getAsJsonObject(inverter.name).getAsJsonObject("holding"));
            }
        }
        return reply;
    }
}
