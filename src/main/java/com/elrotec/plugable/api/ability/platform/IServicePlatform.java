package com.elrotec.plugable.api.ability.platform;

import android.content.Context;

import com.elrotec.framework.foundation.ExposedService;

/**
 * 定制平台服务接口
 */
@ExposedService(impl = "com.sdk.plugable.ability.platform.PlatformService")
public interface IServicePlatform {

    /**
     * @return 宿主应用的Context
     */
    public Context getContext();
}
