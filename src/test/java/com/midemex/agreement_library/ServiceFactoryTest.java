/*
 * Checks that the relation-lite factory's provide() returns exactly one entry, RelationLiteService
 * mapped to a set holding only RelationLiteServiceImpl. Because map and set equality are used, any
 * extra key or implementation fails.
 */
package com.midemex.agreement_library;

import static org.junit.Assert.assertEquals;

import com.taptap.sdk.relation.lite.api.RelationLiteService;
import com.taptap.sdk.relation.lite.internal.RelationLiteServiceImpl;
import com.taptap.sdk.services.Sdk_tap_relation_lite_ServiceFactory;

import java.util.Collections;
import org.junit.Test;

public class ServiceFactoryTest {

    @Test
    public void provideMapsRelationLiteServiceToItsImpl() {
        assertEquals(Collections.singletonMap(RelationLiteService.class,
                        Collections.singleton(RelationLiteServiceImpl.class)),
                new Sdk_tap_relation_lite_ServiceFactory().provide());
    }
}
