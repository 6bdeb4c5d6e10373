// Stand-in for EasyPermissions 1.x (pub.devrel.easypermissions.AfterPermissionGranted), written
// from the app's callers: marks the no-argument method to run once every permission of this
// request code was granted.
package pub.devrel.easypermissions;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface AfterPermissionGranted {
    int value();
}
