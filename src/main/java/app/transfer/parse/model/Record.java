/*
 * Serializable base type for parsed records such as EventRecord.
 */
package app.transfer.parse.model;

import java.io.Serializable;

public abstract class Record implements Serializable {
}
