package com.taptap.sdk.relation.lite.api;

import com.taptap.sdk.servicemanager.ServiceManager;

/** The relation-lite service, as the service factory registers it. */
public interface RelationLiteService extends ServiceManager.Service {
}
