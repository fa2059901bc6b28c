package app.data.event;

/**
 * Posted when the image grid column count changes.
 */
public class ColumnsChangeEvent2 {
}
