package com.elrotec.plugable.api.ability.weboffline;

import com.elrotec.framework.foundation.ExposedService;
import com.elrotec.plugable.api.ability.upgrade.UpgradeInfo;

/**
 * webOffline服务接口
 */
@ExposedService(impl = "com.sdk.plugable.ability.weboffline.WebOfflineService")
public interface IServiceWebOffline {

    /**
     * 初始化webOffline包：首次从raw中拷贝，有新的下载包时替换，然后解压
     * 
     * @param webOfflineName
     *            webOffline名称
     */
    public void init(String webOfflineName);

    /**
     * 下载新版本的webOffline包
     * 
     * @param info
     *            升级信息
     * @param callback
     *            回调，为null时不升级
     */
    public void upgrade(UpgradeInfo info, WebOfflineCallback callback);

    /**
     * @param name
     *            webOffline名称
     * @param accessToken
     *            令牌，参与签名计算
     * @return webOffline包信息
     */
    public WebofflinePluginInfo getWebOfflineInfo(String name, String accessToken);
}
