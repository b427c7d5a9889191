/*
 * Pairs a string value with a long timestamp in two public fields.
 */
package app.data.model;

public class TimedValue {

    public String value;
    public long timestamp;

}
