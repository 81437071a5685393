/*
 * Subclasses the support library FileProvider with no changes, giving a distinct class that a
 * manifest provider entry can name.
 */
package com.brivelin.animelek.utils;

import android.support.v4.content.FileProvider;

public class GenericFileProvider extends FileProvider {
}
