/*
 * Field-less marker class whose type alone is the signal.
 */
package app.event;

public final class NotificationArrivedEvent {}
