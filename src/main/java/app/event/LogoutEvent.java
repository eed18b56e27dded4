/*
 * Empty marker class; instances differ only by their type.
 */
package app.event;

public final class LogoutEvent {}
