/* Stand-in for an Expo (unimodules) package, which needs the React Native engine: empty. */
package expo.modules.av;

import org.unimodules.core.interfaces.Package;

public class AVPackage implements Package {
}
