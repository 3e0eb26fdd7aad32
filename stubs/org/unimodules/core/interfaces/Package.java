/* Stand-in for the Expo (unimodules) package type, which needs the React Native engine. */
package org.unimodules.core.interfaces;

public interface Package {
}
