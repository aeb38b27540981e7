/*
 * Checks under Robolectric that AbilityServiceFactory is a singleton and that each getter returns
 * the plug-in's own service class. The context is stored first because the platform service hands
 * back only what AndroidTool holds.
 */
package com.elrotec.plugable.api;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.elrotec.framework.foundation.Framework;
import com.sdk.plugable.ability.crypt.CryptService;
import com.sdk.plugable.ability.http.HttpService;
import com.sdk.plugable.ability.platform.impl.AndroidTool;
import com.sdk.plugable.ability.store.db.DBStoreService;
import com.sdk.plugable.ability.weboffline.WebOfflineService;
import com.sdk.plugable.standard.log.LogService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AbilityServiceFactoryTest {

    @Test
    public void gettersHandOutTheWorkingServices() {
        AndroidTool.setContext(RuntimeEnvironment.getApplication());
        AbilityServiceFactory factory = AbilityServiceFactory.getInstance();

        assertSame(factory, AbilityServiceFactory.getInstance());
        assertTrue(factory.getHttpService() instanceof HttpService);
        assertTrue(factory.getDbStoreService() instanceof DBStoreService);
        assertTrue(factory.getWebOfflineService() instanceof WebOfflineService);
        assertTrue(factory.getSafeLoggerService() instanceof LogService);
        // The safe logger must be the very instance that the framework has registered under
        // standard.ILogger, not a second copy.
        assertSame(factory.getSafeLoggerService(), Framework.getInstance().findService("standard.ILogger"));
        // This shows that getContext reads through to AndroidTool and keeps no context of its own.
        assertSame(RuntimeEnvironment.getApplication(), factory.getPlatformService().getContext());
        assertTrue(factory.getCryptService() instanceof CryptService);
    }
}
