/*
 * Holds the custom JPush message permission name as a constant.
 */
package com.dalrotor.news;

public final class Manifest {
    public static  final class  permission{
        public static final String JPUSH_MESSAGE = "com.dalrotor.news.permission.JPUSH_MESSAGE";
    }
}
