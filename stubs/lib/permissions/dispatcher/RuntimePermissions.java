// Stand-in for PermissionsDispatcher's @RuntimePermissions (not served). It only marks the class: the
// committed WelcomeActivityPermissionsDispatcher is written out, no processor runs.
package permissions.dispatcher;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.CLASS)
public @interface RuntimePermissions {
}
