/*
 * Delivers either a typed result or a code and message, each with a time value.
 */
package app.callback;

public interface ResultCallback<Result> {
    void onResult(Result result, long time);

    void onStringResult(String code, String message, long time);
}
