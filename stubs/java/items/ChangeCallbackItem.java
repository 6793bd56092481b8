// Stand-in for RecyclerView AdapterHelper.UpdateOp.
package items;

public class ChangeCallbackItem {
    public Object payload;
}
