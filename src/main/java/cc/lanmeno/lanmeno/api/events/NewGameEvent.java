/*
 * Wraps one NewGameResponse, passed in at construction, in a public mutable field.
 */
package cc.lanmeno.lanmeno.api.events;

import cc.lanmeno.lanmeno.api.responses.NewGameResponse;

public class NewGameEvent {
    public NewGameResponse data;

    public NewGameEvent(NewGameResponse data) {
        this.data = data;
    }
}
