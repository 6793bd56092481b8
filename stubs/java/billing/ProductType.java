// Stand-in for the Facebook SDK's in-app purchase product type.
package billing;

public enum ProductType { INAPP, SUBS }
