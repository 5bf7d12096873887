package com.taptap.sdk.relation.lite.internal;

import com.taptap.sdk.relation.lite.api.RelationLiteService;

/** The implementation that the service factory maps RelationLiteService to. */
public class RelationLiteServiceImpl implements RelationLiteService {
}
