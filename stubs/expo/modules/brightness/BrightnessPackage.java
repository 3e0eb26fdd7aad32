/* Stand-in for an Expo (unimodules) package, which needs the React Native engine: empty. */
package expo.modules.brightness;

import org.unimodules.core.interfaces.Package;

public class BrightnessPackage implements Package {
}
