// Stand-in for AndroidX AppCompat ToolbarActionBar (window callback and its menu).
package app.toolbar;

import android.view.Menu;
import android.view.Window;

public class ToolbarBar {
    public final Window.Callback windowCallback;
    private final Menu menu;

    public ToolbarBar(Window.Callback windowCallback, Menu menu) {
        this.windowCallback = windowCallback;
        this.menu = menu;
    }

    /**
     * This stub returns the fixed menu; AppCompat first installs its menu callbacks.
     */
    public Menu buildMenu() { return menu; }
}
