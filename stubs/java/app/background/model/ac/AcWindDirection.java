/*
 * Stand-in for the IR code library's type that tells the up/down wind direction kinds of an air
 * conditioner, which no registry serves.
 */
package app.background.model.ac;

public class AcWindDirection {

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
