/*
 * Prepares an offline web package on disk and passes upgrade and info requests to the upgrade
 * helpers. When no package with the given name is in the web offline directory, init copies a
 * bundled zip there from an app raw resource. When one is present, init replaces it with a newer
 * one from the download directory. Whichever zip is then found is unzipped into the directory's
 * "weboffline" subfolder, so init must run before that content is used. upgrade hands each request
 * to its own WebOfflineImpl, and getWebOfflineInfo reads the installed package's info.
 */
package com.sdk.plugable.ability.weboffline;

import com.elrotec.framework.plugable.Logger;
import com.elrotec.framework.utils.FileUtil;
import com.elrotec.framework.utils.StringUtil;
import com.elrotec.plugable.api.AbilityServiceFactory;
import com.elrotec.plugable.api.ability.upgrade.UpgradeInfo;
import com.elrotec.plugable.api.ability.weboffline.IServiceWebOffline;
import com.elrotec.plugable.api.ability.weboffline.WebOfflineCallback;
import com.elrotec.plugable.api.ability.weboffline.WebofflinePluginInfo;
import com.sdk.plugable.ability.upgrade.impl.UpgradeTools;
import com.sdk.plugable.ability.weboffline.impl.WebOfflineImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class WebOfflineService implements IServiceWebOffline {
    private static final String TAG = "WebOfflineService";

    /**
     * Path of the downloaded package; init sets it only when a newer download is about to be
     * copied in.
     */
    private String mDownloadPath;

    /**
     * Path of the installed package; init sets it again after the install or replace step and
     * unzips from it.
     */
    private String mWebOfflinePath;

    @Override
    public void init(String webOfflineName) {
        // First install: no package of this name is in the web offline directory, so the bundled
        // raw copy is used.
        if (!UpgradeTools.isExistByPluginName(webOfflineName, UpgradeTools.getWebOfflineDir())) {
            Logger.i(TAG, "WebOffline is not exist");
            UpgradeTools.getWebOfflineDir().mkdirs();
            // The raw resource name is built from a fixed prefix plus the requested name. An empty
            // result means nothing is bundled, and init returns without unzipping.
            String pluginName =
                    UpgradeTools.getWebOfflinePluginFromRaw("odin_weboffline_" + webOfflineName);
            if (StringUtil.isEmpty(pluginName)) {
                Logger.w(TAG, "webOffline in raw is null!!!");
                return;
            }
            Logger.i(TAG, "start open raw weboffline.");
            //input: get File
            InputStream input = AbilityServiceFactory.getInstance()
                    .getPlatformService()
                    .getContext()
                    .getResources()
                    .openRawResource(AbilityServiceFactory.getInstance()
                            .getPlatformService()
                            .getContext()
                            .getResources()
                            .getIdentifier(pluginName, "raw",
                                    AbilityServiceFactory.getInstance()
                                            .getPlatformService()
                                            .getContext()
                                            .getPackageName()));
            if (input == null) {
                return;
            }
            // The zip is written straight into the web offline directory, named after the raw
            // resource plus ".zip".
            String zipPath = UpgradeTools.getWebOfflineDir().getPath() + File.separator + pluginName + ".zip";
            FileOutputStream output = null;
            try {
                //output
                Logger.i(TAG, "start copy zip from raw to data.");
                output = new FileOutputStream(new File(zipPath));
                // Copies in 1024-byte chunks and writes only the count actually read, so a short
                // last chunk adds no stray bytes.
                byte[] buffer = new byte[1024];
                // copy raw weboffline to local dir
                int count = -1;
                while ((count = input.read(buffer)) != -1) {
                    output.write(buffer, 0, count);
                }
                output.flush();
            } catch (Exception e) {
                e.printStackTrace();
                // A partial copy is removed and nothing is unzipped, so the next init copies again.
                new File(zipPath).delete();
                return;
            } finally {
                FileUtil.safeCloseStream(input);
                FileUtil.safeCloseStream(output);
            }
        } else {
            Logger.i(TAG, "WebOffline is exist");
            // Already installed: a package of the same name in the download directory may replace
            // it.
            if (UpgradeTools.isExistByPluginName(webOfflineName, UpgradeTools.getDownloadPluginDir())) {
                Logger.i(TAG, "Download is exist");
                //compare version
                if (UpgradeTools.compareVersion(
                        UpgradeTools.getWebofflineInfoList(UpgradeTools.getDownloadPluginDir(), null).get(0),
                        UpgradeTools.getWebofflineInfoList(UpgradeTools.getWebOfflineDir(), null).get(0))) {
                    Logger.i(TAG, "copy Download to WebOffline");
                    mDownloadPath = UpgradeTools.findFileByName(webOfflineName,
                            UpgradeTools.getDownloadPluginDir());
                    mWebOfflinePath = UpgradeTools.findFileByName(webOfflineName,
                            UpgradeTools.getWebOfflineDir());
                    File webOffline = new File(mDownloadPath);
                    File data = new File(UpgradeTools.getWebOfflineDir(), webOffline.getName());
                    // A failed copy keeps both packages and drops the partial one.
                    if (FileUtil.copyFile(webOffline, data)) {
                        // On success both the downloaded source and the older installed zip are
                        // deleted, leaving only the copy.
                        webOffline.delete();
                        new File(mWebOfflinePath).delete();
                    } else {
                        data.delete();
                    }
                }
            }else{
                Logger.i(TAG, "no new weboffline");
            }
        }
        // Reached from both branches. The package is looked up again so the unzip uses whatever
        // zip is now in the directory, whether freshly copied, replaced or untouched.
        mWebOfflinePath = UpgradeTools.findFileByName(webOfflineName, UpgradeTools.getWebOfflineDir());
        // unzip weboffline zip,end with .zip
        UpgradeTools.unZipFiles(mWebOfflinePath,
                UpgradeTools.getWebOfflineDir() + File.separator + "weboffline");
    }

    @Override
    public void upgrade(final UpgradeInfo info, final WebOfflineCallback upgradeCallback) {
        // A null callback stops here, and no upgrade is started.
        if (upgradeCallback == null) {
            Logger.d(TAG, "upgrade, no input upgradeCallback.");
            return;
        }
        // A new WebOfflineImpl is made for each call, bound to that call's callback.
        WebOfflineImpl webOfflineImpl = new WebOfflineImpl(upgradeCallback);
        webOfflineImpl.upgrade(info);
    }

    @Override
    public WebofflinePluginInfo getWebOfflineInfo(String name,String accessToken) {
        // The encryption config is reloaded from raw on every call before the list is read. Only
        // the first entry of the installed directory's list is returned, so an empty list makes
        // get(0) throw.
        UpgradeTools.loadEncryptConfigFromRaw();
        return UpgradeTools.getWebofflineInfoList(UpgradeTools.getWebOfflineDir(),accessToken).get(0);
    }

}
