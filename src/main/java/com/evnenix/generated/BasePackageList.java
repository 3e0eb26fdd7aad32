package com.evnenix.generated;

import java.util.Arrays;
import java.util.List;

/**
 * Supplies the Expo module packages to register with the app.
 */
public class BasePackageList {
  /**
   * Lists all Expo packages (SDK) available in the app.
   *
   * @return list of Expo packages (SDK) available in your application
   */
  public List<org.unimodules.core.interfaces.Package> getPackageList() {
    // The list comes from Arrays.asList, so its size is fixed; adding or removing a package means
    // editing this call.
    return Arrays.<org.unimodules.core.interfaces.Package>asList(
        new expo.modules.av.AVPackage(),
        new expo.modules.barcodescanner.BarCodeScannerPackage(),
        new expo.modules.brightness.BrightnessPackage(),
        new expo.modules.constants.ConstantsPackage(),
        new expo.modules.filesystem.FileSystemPackage(),
        new expo.modules.imageloader.ImageLoaderPackage(),
        new expo.modules.imagepicker.ImagePickerPackage(),
        new expo.modules.keepawake.KeepAwakePackage(),
        new expo.modules.location.LocationPackage(),
        new expo.modules.permissions.PermissionsPackage(),
        new expo.modules.sensors.SensorsPackage()
    );
  }
}
