// Stand-in for GooglePlayServicesRepairableException.
package app.services;

/**
 * This stub carries no connection status code or repair intent, unlike the Play services
 * exception.
 */
public class RepairableServicesException extends Exception {
}
