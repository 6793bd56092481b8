// Stand-in for Firebase Analytics' service wrapper.
package wrappers;

public class ServiceWrapper {
    public final Object service;

    public ServiceWrapper(Object service) {
        this.service = service;
    }
}
