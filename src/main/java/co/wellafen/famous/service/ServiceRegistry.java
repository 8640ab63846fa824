/*
 * Integer service identifiers; manager ids start at 10, apart from the session manager's 1.
 */
package co.wellafen.famous.service;

public class ServiceRegistry {

	public static final int SERVICE_SESSION_MANAGER = 1;
	
	public static final int SERVICE_USER_MANAGER = 10;
	public static final int SERVICE_REGISTRATION_MANAGER = 11;
}
