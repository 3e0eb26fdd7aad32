/* Stand-in for an Expo (unimodules) package, which needs the React Native engine: empty. */
package expo.modules.imageloader;

import org.unimodules.core.interfaces.Package;

public class ImageLoaderPackage implements Package {
}
