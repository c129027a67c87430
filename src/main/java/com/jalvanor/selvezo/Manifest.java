package com.jalvanor.selvezo;

/** Automatically generated file. DO NOT MODIFY */
public final class Manifest {
  public static final class permission {
    /**
     * Generated permission name that the app declares for push messages.
     */
    public static final String JPUSH_MESSAGE="com.jalvanor.selvezo.permission.JPUSH_MESSAGE";
  }
}
