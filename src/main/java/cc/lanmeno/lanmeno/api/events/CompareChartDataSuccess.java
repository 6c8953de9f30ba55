/*
 * Empty marker type with no fields, so only its type carries meaning.
 */
package cc.lanmeno.lanmeno.api.events;

public class CompareChartDataSuccess {

}
