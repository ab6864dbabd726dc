/*
 * Stand-in for the IR code library's air-conditioner state class, under the name the first commit
 * gives it (app.background.model.ac.HttpLogger). Only its up/down wind direction kinds are used.
 */
package app.background.model.ac;

public class HttpLogger {

    /**
     * What the up/down wind direction of an air conditioner allows (IrManager.getUDDirectType).
     */
    public enum UDDirectType {
        /** Only swinging, no fixed direction. */
        UDDIRECT_ONLY_SWING,
        /** Only fixed directions, no swinging. */
        UDDIRECT_ONLY_FIX,
        /** Swinging and fixed directions. */
        UDDIRECT_FULL
    }
}
