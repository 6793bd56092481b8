// Stand-in for GooglePlayServicesNotAvailableException.
package app.services;

/**
 * This stub has no errorCode field, unlike the Play services exception.
 */
public class ServicesUnavailableException extends Exception {
}
