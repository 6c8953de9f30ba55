package cc.lanmeno.lanmeno.api.requests;

/**
 * Body of POST /session: the login (email) and password as typed.
 */
public class AuthenticationRequest {
    public String login;
    public String password;

    public AuthenticationRequest(String login, String password) {
        this.login = login;
        this.password = password;
    }
}
