/*
 * Supplies a ResultStream computed for a given true or false consent flag.
 */
package app.callback;

import app.result.ResultStream;

public interface BooleanResultSource {

    ResultStream getResult(boolean consent);

}
