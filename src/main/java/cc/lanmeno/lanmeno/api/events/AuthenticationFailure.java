/*
 * Carries one public error string, set at construction and mutable afterwards.
 */
package cc.lanmeno.lanmeno.api.events;

public class AuthenticationFailure {
    public String error;

    public AuthenticationFailure(String error) {
        this.error = error;
    }
}
