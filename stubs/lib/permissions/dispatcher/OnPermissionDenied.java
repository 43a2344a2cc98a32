// Stand-in for PermissionsDispatcher's @OnPermissionDenied (not served). It only marks the method: the
// committed WelcomeActivityPermissionsDispatcher calls the methods itself, no processor runs.
package permissions.dispatcher;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.CLASS)
public @interface OnPermissionDenied {
    String[] value();
}
