/* Stand-in for an Expo (unimodules) package, which needs the React Native engine: empty. */
package expo.modules.permissions;

import org.unimodules.core.interfaces.Package;

public class PermissionsPackage implements Package {
}
