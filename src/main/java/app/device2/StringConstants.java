/*
 * Groups three string keys as interface constants, which any implementing class inherits
 * unqualified.
 */
package app.device2;

public interface StringConstants {

    String KEY_PRIMARY = null;

    String KEY_SECONDARY = null;

    String KEY_TERTIARY = null;

}
