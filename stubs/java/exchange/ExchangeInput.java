// Stand-in for an unidentified library input type.
package exchange;

public interface ExchangeInput {
}
