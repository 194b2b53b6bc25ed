/*
 * Empty base that ties a parser to the Record type it produces.
 */
package app.transfer.parse;

import app.transfer.parse.model.Record;

public abstract class RecordParser<T extends Record> {
}
