// Stand-in for PermissionsDispatcher's PermissionRequest (not served): what a rationale dialog answers.
package permissions.dispatcher;

public interface PermissionRequest {
    void proceed();

    void cancel();
}
