// Stand-in for an unidentified library refresh callback.
package ui;

public interface Refreshable {
    void refresh();
}
