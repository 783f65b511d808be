/*
 * Process-wide static state written by the push receivers and read when they call into the Flutter
 * channel.
 */
package com.em.empushkit;

import io.flutter.plugin.common.MethodChannel;

public class EmpushkitUtils {
    public static String Brand = "";
    public static String Token = "";
    public static MethodChannel methodChannel;
}
