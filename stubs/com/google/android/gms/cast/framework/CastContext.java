package com.google.android.gms.cast.framework;

/**
 * Plain stand-in for Google Cast's CastContext (a device service, not rebuilt): the app only
 * declares a field of this type.
 */
public class CastContext {
}
