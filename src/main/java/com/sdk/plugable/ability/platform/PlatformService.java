/*
 * Hands out the host's context as the platform service; it is null until AndroidTool.setContext
 * has run.
 */
package com.sdk.plugable.ability.platform;

import android.content.Context;

import com.elrotec.plugable.api.ability.platform.IServicePlatform;
import com.sdk.plugable.ability.platform.impl.AndroidTool;

public class PlatformService implements IServicePlatform {

    @Override
    public Context getContext() {
        return AndroidTool.getContext();
    }
}
