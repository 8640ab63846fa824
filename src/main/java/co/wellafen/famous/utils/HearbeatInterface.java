/*
 * Contract for objects that report a price, the time that price becomes available, and a float
 * read through getDrps.
 */
package co.wellafen.famous.utils;

public interface HearbeatInterface {
	long getPrice();
	long getPriceAvailableTime();
	float getDrps();
}
