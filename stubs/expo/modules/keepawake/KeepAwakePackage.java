/* Stand-in for an Expo (unimodules) package, which needs the React Native engine: empty. */
package expo.modules.keepawake;

import org.unimodules.core.interfaces.Package;

public class KeepAwakePackage implements Package {
}
