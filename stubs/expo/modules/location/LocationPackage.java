/* Stand-in for an Expo (unimodules) package, which needs the React Native engine: empty. */
package expo.modules.location;

import org.unimodules.core.interfaces.Package;

public class LocationPackage implements Package {
}
