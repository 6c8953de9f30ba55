/*
 * Plain holder of a success flag, token string and error string, with no logic.
 */
package cc.lanmeno.lanmeno.api.responses;

public class AccountResponse {
    public boolean success;
    public String authentication_token;
    public String error;
}
