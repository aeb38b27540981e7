/*
 * Receives the outcome of IServiceWebOffline.upgrade, either onSuccess or onFailed.
 */
package com.elrotec.plugable.api.ability.weboffline;

/**
 * webOffline升级回调
 */
public interface WebOfflineCallback {

    public void onSuccess();

    public void onFailed();
}
