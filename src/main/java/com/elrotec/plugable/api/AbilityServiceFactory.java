/*
 * Gives callers one shared entry point for fetching the ability plugin's service implementations
 * from the framework registry. The single instance is created eagerly when the class loads, and
 * its constructor logs the plugin version from Config at that moment. Each getter asks
 * Framework.getInstance().findService for a registered name and casts the result to the expected
 * interface. A name registered under a different type therefore surfaces as a ClassCastException
 * at the call site rather than inside the framework.
 */
package com.elrotec.plugable.api;

import com.elrotec.framework.foundation.Framework;
import com.elrotec.framework.plugable.Logger;
import com.elrotec.plugable.api.ability.Config;
import com.elrotec.plugable.api.ability.crypt.IServiceCrypt;
import com.elrotec.plugable.api.ability.download.IServiceDownload;
import com.elrotec.plugable.api.ability.http.IServiceHttp;
import com.elrotec.plugable.api.ability.platform.IServicePlatform;
import com.elrotec.plugable.api.ability.store.IServiceStoreConf;
import com.elrotec.plugable.api.ability.store.IServiceStoreDb;
import com.elrotec.plugable.api.ability.store.IServiceStoreMem;
import com.elrotec.plugable.api.ability.store.IServiceStoreSP;
import com.elrotec.plugable.api.ability.upgrade.IServiceUpgrade;
import com.elrotec.plugable.api.ability.weboffline.IServiceWebOffline;
import com.elrotec.plugable.api.standard.ISafeLogger;

/**
 * 提供能力插件相关服务接口的获取。
 */
public class AbilityServiceFactory {

	/**
	 * Built during class initialization, so getInstance needs no locking and always returns this
	 * same object.
	 */
	private static AbilityServiceFactory instance = new AbilityServiceFactory();
	
	/**
	 * Private so that getInstance is the only way to reach the factory, which means the version
	 * line is logged once per class load.
	 */
	private AbilityServiceFactory(){
		Logger.d("AbilityServiceFactory", "current ability plugin version is: "
				+ Config.VERSION);
	}
	
	/**
     * 获取服务类型的"factory"对象
     * 
     * @return {@link AbilityServiceFactory}
     */
	public static AbilityServiceFactory getInstance(){
		return instance;
	}
	
	/**
	 * 获取定制平台服务接口
	 * @return 定制平台服务接口
	 */
	public IServicePlatform getPlatformService(){
		// Each service is looked up by name on every call, with no caching. The name is the
		// interface's package path below com.elrotec.plugable.api, so it must change if the interface
		// moves.
		return (IServicePlatform) Framework.getInstance().findService("ability.platform.IServicePlatform");
	}
	
	/**
	 * 获取DB存储服务接口定义。
	 * 
	 * @return 接口定义
	 */
	public IServiceStoreDb getDbStoreService() {
		// The store getters differ only in the name suffix, so a typo in one string affects just
		// that service and is not caught at compile time.
		return (IServiceStoreDb) Framework.getInstance().findService("ability.store.IServiceStoreDb");
	}

	/**
	 * 获取配置数据存储服务接口定义。
	 * 
	 * @return 接口定义
	 */
	public IServiceStoreConf getConfStoreService() {
		return (IServiceStoreConf) Framework.getInstance().findService("ability.store.IServiceStoreConf");
	}
	
	/**
     * 获取SP存储服务接口定义。
     * 
     * @return 接口定义
     */
    public IServiceStoreSP getSPStoreService() {
        return (IServiceStoreSP) Framework.getInstance().findService(
                "ability.store.IServiceStoreSP");
    }
    
    /**
     * 获取内存存储服务接口定义。
     * 
     * @return 内存存储服务接口定义。
     */
    public IServiceStoreMem getMemStoreService() {
        return (IServiceStoreMem) Framework.getInstance().findService(
                "ability.store.IServiceStoreMem");
    }
    
    /**
     * 获取加解密能力服务接口定义。
     * 
     * @return 加解密能力服务接口定义。
     */
    public IServiceCrypt getCryptService() {
        return (IServiceCrypt) Framework.getInstance().findService(
                "ability.crypt.IServiceCrypt");
    }
    
    /**
     * 获取下载服务接口定义。
     * 
     * @return 下载服务接口定义。
     */
    public IServiceDownload getDownloadService() {
        return (IServiceDownload) Framework.getInstance().findService(
                "ability.download.IServiceDownload");
    }
    
    /**
     * 获取升级服务接口定义。
     * 
     * @return 升级服务接口定义。
     */
    public IServiceUpgrade getUpdateService() {
        return (IServiceUpgrade) Framework.getInstance().findService(
                "ability.upgrade.IServiceUpgrade");
    }
    
    /**
     * 获取安全日志服务
     * 
     * @return 安全日志服务
     */
    public ISafeLogger getSafeLoggerService() {
        // Unlike the other getters, this lookup passes two arguments: the registration name
        // SafeLoggerService, which matches the name declared in ISafeLogger's ExposedService
        // annotation, and the interface path below com.elrotec.plugable.api.
        return (ISafeLogger) Framework.getInstance().findService("SafeLoggerService", "standard.ISafeLogger");
    }
    
    /**
     * 获取http服务接口定义。
     * 
     * @return http服务接口定义。
     */
    public IServiceHttp getHttpService(){
    	// The returned IServiceHttp sends asynchronously, and results reach the caller only
    	// through the IHttpServiceCallback passed to sendRequest.
    	return (IServiceHttp)Framework.getInstance().findService("ability.http.IServiceHttp");
    }
    
    /**
     * 获取webOffline服务接口定义。
     * 
     * @return webOffline服务接口定义
     */
    public IServiceWebOffline getWebOfflineService(){
    	return (IServiceWebOffline)Framework.getInstance().findService("ability.weboffline.IServiceWebOffline");
    }
}
