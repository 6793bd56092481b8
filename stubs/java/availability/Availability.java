// Stand-in for Play services GoogleApi settings (the default API exception mapper).
package availability;

public class Availability {
    public static final Availability INSTANCE = new Availability();
}
