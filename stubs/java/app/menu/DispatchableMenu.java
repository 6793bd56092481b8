// Stand-in for AndroidX AppCompat MenuBuilder's item-change dispatch switch.
package app.menu;

import android.view.Menu;

public interface DispatchableMenu extends Menu {
    void stopDispatchingItemsChanged();

    void startDispatchingItemsChanged();
}
