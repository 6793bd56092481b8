// Stand-in for Play services Tasks OnCompleteListener.
package tasks;

public interface CompleteListener extends TaskCompleteListener {
}
