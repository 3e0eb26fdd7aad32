/*
 * Subclasses FileProvider with no added behavior, under its own class name.
 */
package com.evnenix.file;

import androidx.core.content.FileProvider;

public class SJFileProvider extends FileProvider {

}
