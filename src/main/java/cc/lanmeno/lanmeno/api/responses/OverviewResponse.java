/*
 * Plain holder of two ints, bci and percentage_increase, with no logic.
 */
package cc.lanmeno.lanmeno.api.responses;

public class OverviewResponse {
    public int bci;
    public int percentage_increase;
}
