/*
 * Builds a map from the RelationLiteService interface class to a set of implementation classes,
 * here only RelationLiteServiceImpl.
 */
package com.taptap.sdk.services

import com.taptap.sdk.relation.lite.api.RelationLiteService
import com.taptap.sdk.relation.lite.internal.RelationLiteServiceImpl
import com.taptap.sdk.servicemanager.ServiceManager.Service

public class Sdk_tap_relation_lite_ServiceFactory() {
  public fun provide(): Map<Class<out Service>, Set<Class<out Service>>> {
    val pairs: MutableMap<Class<out Service>, Set<Class<out Service>>> = mutableMapOf()
    val pairsKey: Class<RelationLiteService> = RelationLiteService::class.java
    val pairsValue: MutableSet<Class<out Service>> =
        pairs.getOrPut(pairsKey) { emptySet() }.toMutableSet()
    pairsValue += RelationLiteServiceImpl::class.java
    pairs[pairsKey] = pairsValue
    return pairs
  }
}
