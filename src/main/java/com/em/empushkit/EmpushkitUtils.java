package com.em.empushkit;

import channel.PushChannel;

public class EmpushkitUtils {
    public static String Brand = "";
    public static String Token = "";
    public static PushChannel methodChannel;
}
