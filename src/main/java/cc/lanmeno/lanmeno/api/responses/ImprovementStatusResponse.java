/*
 * Plain holder of an int value and a percent flag, with no logic.
 */
package cc.lanmeno.lanmeno.api.responses;

public class ImprovementStatusResponse {
    public int value;
    public boolean percent;
}
