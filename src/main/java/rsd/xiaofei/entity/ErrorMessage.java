/*
 * Error body that IFlyHomeCallback parses when a request fails with a message.
 */
package rsd.xiaofei.entity;

public class ErrorMessage {
    public String code;
    public String message;
}
