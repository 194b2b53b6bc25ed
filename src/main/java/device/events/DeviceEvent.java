/*
 * A serializable record of one device event code with its title, description, solution and
 * classification, filled in by EventLoader from JSON.
 */
package device.events;

import java.io.Serializable;

public class DeviceEvent implements Serializable{

    public enum Classification {
        Fault,
        Alarm,
        Event;

        /**
         * The match uses the exact, case-sensitive names, so "fault" returns null; EventLoader
         * uses Event only when the key is absent.
         */
        public static Classification parse(String classification) {
            if (classification.equals("Fault")) {
                return Fault;
            } else if (classification.equals("Alarm")) {
                return Alarm;
            } else if (classification.equals("Event")) {
                return Event;
            }
            return null;
        }
    }
    public String title;
    public int code;
    public Classification classification;
    public String description;
    public String solution;

    public int getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }

    public Classification getClassification() {
        return classification;
    }

    public String getSolution() {
        return solution;
    }

    public String getTitle() {
        return title;
    }
}
