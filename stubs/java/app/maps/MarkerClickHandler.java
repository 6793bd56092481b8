// Stand-in for a Maps SDK GoogleMap listener interface.
package app.maps;

public interface MarkerClickHandler {
}
