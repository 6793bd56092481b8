// Stand-in for an unidentified library result type.
package exchange;

public interface ExchangeResult {
}
