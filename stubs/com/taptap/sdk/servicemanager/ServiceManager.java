/*
 * Stand-in for the SDK core's ServiceManager, which can't be had here. Only its nested Service,
 * the type that service interfaces and their implementations share, is used.
 */
package com.taptap.sdk.servicemanager;

public class ServiceManager {

    public interface Service {
    }
}
