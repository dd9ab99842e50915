// Stand-in for PermissionsDispatcher's PermissionRequest (the library is not served here): what a
// rationale dialog calls to go on with the request or to drop it.
package permissions.dispatcher;

public interface PermissionRequest {

    void proceed();

    void cancel();
}
