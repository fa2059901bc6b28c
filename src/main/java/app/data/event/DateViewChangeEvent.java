package app.data.event;

/**
 * Posted when the date view mode (day or month) changes.
 */
public class DateViewChangeEvent {
}
