/*
 * Manages hot-upgrade plugin files in the app's private storage. It validates and compares dotted
 * three-part version strings, builds download paths that store the version with 'x' in place of
 * each dot, finds and parses "odin_weboffline" zip archives in a directory, and extracts archives.
 * getWebofflineInfoList turns each matching archive name into a WebofflinePluginInfo whose sign
 * comes from getHashSign. getHashSign looks the same name up in the web offline dir, hashes that
 * file and signs the hash with HMAC-SHA256, keyed by the decrypted static sdkDynamicSignType plus
 * the access token. So loadEncryptConfigFromRaw or setSdkDynamicSignType must run before any sign
 * is computed, and the directory getters create their folders on every call.
 */
package com.sdk.plugable.ability.upgrade.impl;

import android.content.Context;
import android.util.Base64;

import com.huawei.odin.plugable.ability.R;
import com.elrotec.framework.foundation.Framework;
import com.elrotec.framework.foundation.PluginInfo;
import com.elrotec.framework.plugable.Logger;
import com.elrotec.framework.utils.FileUtil;
import com.elrotec.framework.utils.StringUtil;
import com.elrotec.plugable.api.AbilityServiceFactory;
import com.elrotec.plugable.api.ability.weboffline.WebofflinePluginInfo;
import com.sdk.plugable.ability.platform.impl.AndroidTool;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * 更新功能的工具类：该类封装了更新功能所使用到的基本操作，向业务提供了方便的接口
 * 
 */
public class UpgradeTools {
    /**
     * TAG
     */
    private static final String TAG = "UpgradeTools";

    /**
     * 插件(所有插件)总目录
     */
    private static final String PLUGIN_PLACE_BASE_DIR = "epay";

    /**
     * 下载插件地址，请勿修改
     */
    private static final String DOWNLOAD_PLUGIN_PLACE_DIR = "download";

    /**
     * WEBOFFLINE插件地址，请勿修改
     */
    private static final String WEBOFFLINE_PLUGIN_PLACE_DIR = "weboffline";

    /**
     * SDK热升级签名类型
     */
    private static String sdkDynamicSignType = "";
    
    /**
     * SDK热升级签名类型
     */
    public static String getSdkDynamicSignType() {
        // Starts as an empty string until loadEncryptConfigFromRaw or the setter runs; getHashSign
        // passes this value to decryptAES to form the HMAC key prefix.
        return sdkDynamicSignType;
    }

    public static void setSdkDynamicSignType(String sdkDynamicSignType) {
        // The field is static, so the new value is shared by every later getHashSign call,
        // including signs computed inside getWebofflineInfoList.
        UpgradeTools.sdkDynamicSignType = sdkDynamicSignType;
    }

    /**
     * 校验版本号格式是否正确，判断版本号是否是x.x.x(x位数字)的格式，格式不正确时升级进程不继续
     * 
     * @param serverVersion
     *            从服务器获取的版本号
     * @return 该版本号格式是否合法
     */
    public static boolean isVersionValid(String serverVersion) {
        if (StringUtil.isEmpty(serverVersion) || !serverVersion.matches("^[0-9]+\\.[0-9]+\\.[0-9]+$")) {
            return false;
        }
        return true;
    }

    /**
     * 比较客户端当前加载的版本和从服务器上查询到的版本，如果返回true，则说明当前加载的版本不低于服务器版本
     * 
     * @param curLoadedVersion
     *            当前已经加载版本
     * @param serverVersion
     *            服务器版本
     * @return 当前加载的版本是否是最新的，解析失败时返回false
     */
    public static boolean isVersionLatest(String curLoadedVersion, String serverVersion) {
        // Compares major, then minor, then patch as integers, so "1.10.0" against "1.9.5" counts
        // as latest because 10 > 9, even though it sorts lower as text; parts after the third are
        // ignored.
        boolean isLatest = true;
        try {
            String[] curLoadedVersionArray = curLoadedVersion.split("\\.");
            String[] serverVersionArray = serverVersion.split("\\.");
            if (Integer.parseInt(curLoadedVersionArray[0]) > Integer.parseInt(serverVersionArray[0])) {
                isLatest = true;
            } else if (Integer.parseInt(curLoadedVersionArray[0]) < Integer.parseInt(serverVersionArray[0])) {
                isLatest = false;
            } else {
                if (Integer.parseInt(curLoadedVersionArray[1]) > Integer.parseInt(serverVersionArray[1])) {
                    isLatest = true;
                } else if (Integer.parseInt(curLoadedVersionArray[1]) < Integer.parseInt(serverVersionArray[1])) {
                    isLatest = false;
                } else {
                    // Only at the patch level does equality decide the result, so two identical
                    // versions count as latest.
                    if (Integer.parseInt(curLoadedVersionArray[2]) >= Integer.parseInt(serverVersionArray[2])) {
                        isLatest = true;
                    } else {
                        isLatest = false;
                    }
                }
            }
        } catch (Exception e) {
            // Null input, non-numeric parts, numbers beyond int range or fewer than three parts
            // throw and land here, giving false so the caller treats the loaded copy as outdated.
            Logger.w(TAG, "version latest excp");
            isLatest = false;
        }
        return isLatest;
    }

    /**
     * 获取下载后的插件全路径名
     * 
     * @param fileName
     *            文件名
     * @param serverVersion
     *            服务器版本号
     * @return 文件全路径名
     */
    public static String getPluginDownloadFullName(String fileName, String serverVersion) {
        // Example: fileName "odin_plugin_epay" with version "2.1.0" gives "<download
        // dir>/odin_plugin_epay_2x1x0.apk"; the download dir is created if it is missing.
        StringBuilder fileSB = new StringBuilder();
        fileSB.append(fileName).append("_");
        // replaceAll takes a regex, so the dot is escaped to match a literal dot rather than every
        // character.
        serverVersion = serverVersion.replaceAll("\\.", "x");
        fileSB.append(serverVersion).append(".apk");
        File file = new File(getDownloadPluginDir(), fileSB.toString());
        return file.getAbsolutePath();
    }

    /**
     * 获取下载后的插件全路径名(升级模式)
     * 
     * @param fileName
     *            文件名
     * @param serverVersion
     *            服务器版本号
     * @return 文件全路径名
     */
    public static String getWebOfflineDownloadFullName(String fileName, String serverVersion) {
        // Same naming scheme as getPluginDownloadFullName but ending in ".zip"; the file still
        // goes in the download dir, not the web offline dir.
        StringBuilder fileSB = new StringBuilder();
        fileSB.append(fileName).append("_");
        serverVersion = serverVersion.replaceAll("\\.", "x");
        fileSB.append(serverVersion).append(".zip");
        File file = new File(getDownloadPluginDir(), fileSB.toString());
        return file.getAbsolutePath();
    }

    /**
     * 根据插件名称判断该插件是否存在(升级模式)
     * 
     * @param pluginName
     *            插件名称
     * @return 文件存在与否
     */
    public static boolean isExistByPluginName(String pluginName, File dirFile) {
        Logger.i(TAG, "isExistByPluginName in");
        boolean isExist = false;
        // A missing directory, a path that is not a directory, or an I/O error (File.list returns
        // null) all leave the result false.
        if (dirFile.exists()) {
            String[] fileNames = dirFile.list();
            // 遍历升级的插件目录
            if (fileNames != null && fileNames.length > 0) {
                // substring from the last '_' keeps the "_<version>.zip" tail, so the check
                // rebuilds the expected name around pluginName: for
                // "odin_weboffline_foo_1x0x0.zip", "foo" matches but "fo" does not. Only the first
                // match is needed, so the loop breaks.
                for (String name : fileNames) {
                    // 找出名为"odin_weboffline_" + pluginName + "_版本号.zip"的文件
                    if (name.startsWith("odin_weboffline") && name.endsWith("zip")
                            && name.equals("odin_weboffline_" + pluginName + name.substring(name.lastIndexOf('_')))) {
                        Logger.i(TAG, "name = " + name);
                        isExist = true;
                        break;
                    }
                }
            }
        }
        Logger.i(TAG, "isExistByPluginName out");
        return isExist;
    }

    /**
     * 根据插件名称找到该文件(升级模式)
     * 
     * @param pluginName
     *            插件名称
     * @return 找到的文件路径
     */
    public static String findFileByName(String pluginName, File dirFile) {
        Logger.i(TAG, "findFileByName in");
        // Stays "" when the directory is missing or nothing matches; otherwise it becomes the
        // directory path joined with the matched name.
        String fileName = "";
        if (dirFile.exists()) {
            String[] fileNames = dirFile.list();
            // 遍历升级的插件目录
            if (fileNames != null && fileNames.length > 0) {
                // pluginName is a whole file name, or the name between "odin_weboffline_" and the
                // version. If several versions match, the last one in listing order wins.
                for (String name : fileNames) {
                    // 找出名为pluginName或"odin_weboffline_" + pluginName + "_版本号.zip"的文件
                    if (name.startsWith("odin_weboffline") && name.endsWith("zip") && (name.equals(pluginName)
                            || name.equals("odin_weboffline_" + pluginName + name.substring(name.lastIndexOf('_'))))) {
                        Logger.i(TAG, "name = " + name);
                        fileName = name;
                    }

                }
                if (!StringUtil.isEmpty(fileName)) {
                    // Joins with getPath, so the result is absolute only when dirFile is.
                    fileName = dirFile.getPath() + File.separator + fileName;
                }
            }
        }
        Logger.i(TAG, "findFileByName out");
        return fileName;
    }

    /**
     * 根据文件名解析出webOffline信息列表(升级模式)
     * 
     * @param dirFile
     *            升级插件目录
     * @return List<WebofflinePluginInfo> webOffline信息列表
     */
    public static List<WebofflinePluginInfo> getWebofflineInfoList(File dirFile, String accessToken) {
        Logger.i(TAG, "getWebofflineInfoList in");
        // A null dirFile returns null, while a missing or empty directory returns an empty list.
        // Names that fail parsing are added as null elements, so callers must expect nulls in the
        // list.
        List<WebofflinePluginInfo> pluginInfoList = new ArrayList<WebofflinePluginInfo>();

        if (dirFile == null) {
            Logger.w(TAG, "file is null!!!");
            pluginInfoList = null;
        } else {
            if (dirFile.exists()) {
                String[] fileNames = dirFile.list();
                // 遍历升级的插件目录
                if (fileNames != null && fileNames.length > 0) {
                    for (String name : fileNames) {
                        // 找出前缀为"odin_weboffline"且类型为zip的文件
                        if (name.startsWith("odin_weboffline") && name.endsWith("zip")) {
                            Logger.i(TAG, "name = " + name);
                            // Each parse also opens and hashes the matching file in the web
                            // offline dir through getHashSign, so the cost grows with archive
                            // sizes.
                            WebofflinePluginInfo webofflineInfo = UpgradeTools.getWebofflinePluginInfoFromFileName(name,
                                    accessToken);
                            pluginInfoList.add(webofflineInfo);
                        }
                    }
                }
            }
            Logger.i(TAG, "getWebofflineInfoList out");
        }
        return pluginInfoList;
    }

    /**
     * 根据文件名解析出webOffline信息
     * 
     * @param fileName
     *            文件名
     * @return WebofflinePluginInfo webOffline信息
     */
    private static WebofflinePluginInfo getWebofflinePluginInfoFromFileName(String fileName, String accessToken) {
        // Example: "odin_weboffline_foo_1x2x3.zip" splits at the last underscore into the name
        // "odin_weboffline_foo", which keeps the prefix, and the version text "1x2x3", which
        // becomes "1.2.3". No underscore, or a version that is not three numeric parts, returns
        // null.
        Logger.i(TAG, "getWebofflinePluginInfoFromFileName in");
        String pluginName = "";
        String version = "";
        String sign = "";
        WebofflinePluginInfo webofflinePluginInfo = new WebofflinePluginInfo();
        if (!StringUtil.isEmpty(fileName)) {
            // 取插件名称
            int pos = fileName.lastIndexOf("_");
            if (pos == -1)
                return null;
            pluginName = fileName.substring(0, pos);
            // 取插件版本号
            if (fileName.length() < 4) {
                return null;
            }
            // The last four characters are dropped as the ".zip" suffix, and the caller only
            // passes names ending in "zip".
            String ver = fileName.substring(pos + 1, fileName.length() - 4);
            // String.split drops trailing empty strings, so "1x2x" yields two parts and is
            // rejected along with "1x2" and "1x2x3x4".
            String[] versionParts = ver.split("x");
            if (versionParts.length != 3)
                return null;
            for (int i = 0; i < versionParts.length; i++) {
                if (!StringUtil.isNumber(versionParts[i]))
                    return null;
            }
            version = ver.replace("x", ".");
            // The sign is computed from the zip of this very file name in the web offline dir.
            sign = getHashSign(accessToken,fileName);
        }
        // An empty fileName skips parsing and yields an info with empty name, version and sign
        // rather than null. sign is null when getHashSign finds no file or fails to hash it, and
        // signType is fixed at "1" for every info built here.
        webofflinePluginInfo.setName(pluginName);
        webofflinePluginInfo.setVersion(version);
        webofflinePluginInfo.setSign(sign);
        webofflinePluginInfo.setSignType("1");
        Logger.i(TAG, "getWebofflinePluginInfoFromFileName out");
        return webofflinePluginInfo;
    }

    /**
     * 比较webOffline信息版本号（onePluginInfo版本号高返回true，否则返回false）
     * 
     * @param onePluginInfo
     * @param twoPluginInfo
     * @return 比较结果
     */
    public static boolean compareVersion(WebofflinePluginInfo onePluginInfo, WebofflinePluginInfo twoPluginInfo) {
        Logger.i(TAG, "compareVersion in");
        boolean isRet = false;
        // Returns true only when the first version is strictly greater, compared part by part as
        // isVersionLatest does. Equal versions, null objects, empty versions, non-numeric digits or
        // fewer than three parts all give false.
        if (onePluginInfo != null && twoPluginInfo != null) {
            if (!StringUtil.isEmpty(onePluginInfo.getVersion()) && !StringUtil.isEmpty(twoPluginInfo.getVersion())) {
                String tempversionOne = onePluginInfo.getVersion().replace(".", "");
                String tempversionTwo = twoPluginInfo.getVersion().replace(".", "");
                if (StringUtil.isNumber(tempversionOne) && StringUtil.isNumber(tempversionTwo)) {
                    // Strict greater-than is built from two calls: for 1.3.0 vs 1.2.9 the first is
                    // true and the reverse false, giving true; for 1.2.3 vs 1.2.3 both are true,
                    // giving false.
                    if (isVersionLatest(onePluginInfo.getVersion(), twoPluginInfo.getVersion())
                            && !isVersionLatest(twoPluginInfo.getVersion(), onePluginInfo.getVersion())) {
                        isRet = true;
                    } else {
                        Logger.i(TAG, "compareVersion out");
                    }
                }
            }
        }
        return isRet;
    }

    /**
     * 解压下载文件zip
     * 
     * @param zipFilePath
     *            zip文件名
     * @param descDir
     *            要解压的目录
     */
    public static void unZipFiles(String zipFilePath, String descDir) {
        Logger.i(TAG, "unZipFiles in");
        Logger.i(TAG, "unZipFiles zipFilePath = " + zipFilePath);
        Logger.i(TAG, "unZipFiles descDir = " + descDir);

        // Empty arguments only log. Extraction errors are also just logged, so the caller cannot
        // tell success from failure by the return.
        if (StringUtil.isEmpty(zipFilePath) || StringUtil.isEmpty(descDir)) {
            Logger.w(TAG, "unZipFiles zipFilePath is null or descDir is null!!!");
        } else {

            File zipFile = new File(zipFilePath);
            File pathFile = new File(descDir);
            // The mkdirs result is not checked; if creation fails, the later writes throw and end
            // in the catch below.
            if(!pathFile.exists()){
                pathFile.mkdirs();
            }
            ZipFile zip = null;
            InputStream in = null;
            OutputStream out = null;
            try {
                // The separator appended to the canonical target keeps a sibling such as
                // "/data/out2" from passing startsWith for "/data/out". Entries whose ".." parts
                // or absolute names resolve outside the target are skipped.
                String descCanonicalPath = pathFile.getCanonicalPath() + File.separator;
                zip = new ZipFile(zipFile);
                for (Enumeration<? extends ZipEntry> entries = zip.entries(); entries.hasMoreElements();) {
                    ZipEntry entry = entries.nextElement();
                    String zipEntryName = entry.getName();
                    in = zip.getInputStream(entry);
                    // 指定解压后的文件夹+当前zip文件的名称
                    String outPath = (descDir + "/" + zipEntryName).replace("\\*", "/");
                    // 跳过解压目标目录之外的条目
                    if (!new File(outPath).getCanonicalPath().startsWith(descCanonicalPath)) {
                        // The entry stream is opened before the path check, so a skipped entry
                        // closes it here before moving on.
                        in.close();
                        continue;
                    }
                    // 判断路径是否存在,不存在则创建文件路径
                    File file = new File(outPath.substring(0, outPath.lastIndexOf('/')));
                    // The parent is taken as everything before the last '/', e.g. "/d/a" for entry
                    // "a/b.txt" under descDir "/d".
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                    // 判断文件全路径是否为文件夹,如果是上面已经创建,不需要解压
                    if (new File(outPath).isDirectory()) {
                        // A directory entry such as "a/" gives outPath "/d/a/", which the parent
                        // creation above already made, so nothing is written for it.
                        continue;
                    }
                    
                    // An existing file at outPath is overwritten. The copy uses a 4 KB buffer, and
                    // read returns -1 only at the end of the entry, which ends the loop.
                    out = new FileOutputStream(outPath);
                    byte[] buffer = new byte[4096];
                    int len;
                    while ((len = in.read(buffer)) >= 0) {
                        out.write(buffer, 0, len);
                    }
                    in.close();
                    out.close();
                }
                
                Logger.i(TAG, "unZipFiles success!");
            } catch (Exception e) {
                Logger.e(TAG, "unZipFiles failed!!!");
                e.printStackTrace();
            } finally {
                // Closes the archive and whichever streams were last assigned; closing an already
                // closed stream again has no effect for these stream types.
                try {
                    if (zip != null) {
                        zip.close();
                    }
                    if (in != null) {
                        in.close();
                    }
                    if (out != null) {
                        out.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                
            }
            Logger.i(TAG, "unZipFiles out");
        }
    }

    /**
     * 从raw中获取webOffline名称(非升级模式)
     * 
     * @param name
     *            webOffline名称查找关键字
     * @return webOffline名称
     */
    public static String getWebOfflinePluginFromRaw(String name) {
        Logger.i(TAG, "getWebOfflinePluginFromRaw in");
        String webOfflineName = "";
        // Loads the host app's generated R$raw class through its own class loader by package name.
        // It returns the first public field whose name contains name as a substring, "" when none
        // does, and null when the class cannot be loaded. Class.getFields gives no fixed order, so
        // several matches may resolve either way.
        ClassLoader appClassloader = AbilityServiceFactory.getInstance().getPlatformService().getContext()
                .getClassLoader();
        Class<?> rClass;
        String rClassName = AbilityServiceFactory.getInstance().getPlatformService().getContext().getPackageName()
                + ".R$raw";
        try {
            rClass = appClassloader.loadClass(rClassName);
            Field[] f = rClass.getFields();
            for (int i = 0; i < f.length; i++) {
                if (f[i].getName().contains(name)) {
                    webOfflineName = f[i].getName();
                    break;
                }
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            return null;
        }
        Logger.i(TAG, "getWebOfflinePluginFromRaw out");
        return webOfflineName;
    }

    /**
     * 获取插件基础地址，默认会创建该目录
     * 
     * @return 插件基础目录对象
     */
    private static File getPluginBaseDir() {
        // Context.getDir creates the directory in app-private storage when needed;
        // makeSureFullDirExisted is also called on it.
        File dir = AndroidTool.getContext().getDir(PLUGIN_PLACE_BASE_DIR, Context.MODE_PRIVATE);
        FileUtil.makeSureFullDirExisted(dir);
        return dir;
    }

    /**
     * 获取WEBOFFLINE的地址，如果目录不存在，会创建此目录
     * 
     * @return 插件目录对象
     */
    public static File getWebOfflineDir() {
        // Both the web offline and download dirs sit under the same base, so each call makes sure
        // both levels exist on disk.
        File dir = new File(getPluginBaseDir(), WEBOFFLINE_PLUGIN_PLACE_DIR);
        FileUtil.makeSureFullDirExisted(dir);
        return dir;
    }

    /**
     * 获取下载插件的地址，如果目录不存在，会创建此目录
     * 
     * @return 下载地址对象
     */
    public static File getDownloadPluginDir() {
        File dir = new File(getPluginBaseDir(), DOWNLOAD_PLUGIN_PLACE_DIR);
        FileUtil.makeSureFullDirExisted(dir);
        return dir;
    }

    /**
     * 获取EPAY当前加载的版本，本次启动加载的EPAY版本
     * 
     * @return 当前加载版本
     */
    public static String getDefaultPluginVersion() {
        // 获取epay子插件版本信息
        return getLoadedVersionByName("odin_plugin_epay");
    }

    /**
     * 根据名称获取已经加载插件的版本号
     * 
     * @param pluginName
     *            插件名称
     * @return 版本号，为空则表示依据该名称的插件并未被加载
     */
    public static String getLoadedVersionByName(String pluginName) {
        PluginInfo pluginInfo = getLoadedPluginInfoByName(pluginName);
        // Null means either a null name or no loaded plugin with that exact name.
        return pluginInfo == null ? null : pluginInfo.version;
    }

    /**
     * 根据名称获取加载后的插件信息对象，PlugInfo
     * 
     * @param pluginName
     *            插件名称
     * @return 插件信息，为空则表示该插件并未被加载
     */
    private static PluginInfo getLoadedPluginInfoByName(String pluginName) {
        if (pluginName == null) {
            return null;
        }
        // Scans the framework's list of loaded plugins; the first exact name match wins.
        List<PluginInfo> pluginInfoLst = Framework.getInstance().getLoadedPluginInfo();
        if (pluginInfoLst != null) {
            for (PluginInfo pluginInfo : pluginInfoLst) {
                if (pluginName.equals(pluginInfo.name)) {
                    return pluginInfo;
                }
            }
        }

        return null;
    }

    /**
     * 从raw文件加载配置文件
     */
    public static void loadEncryptConfigFromRaw() {
        Logger.i(TAG, "loadEncryptConfigFromRaw in");
        // Reads this library's own raw resource R.raw.sub through the platform service context.
        InputStream is = AbilityServiceFactory.getInstance().getPlatformService().getContext().getResources()
                .openRawResource(R.raw.sub);
        if (is != null) {
            try {
                Logger.i(TAG, "load prop from raw");
                Properties prop = new Properties();
                prop.load(is);
                // 获取加密的动态签名密钥属性
                sdkDynamicSignType = prop.getProperty("dyn_sign");
            } catch (Exception e) {
                Logger.w(TAG, "load prop from raw failed");
            } finally {
                FileUtil.safeCloseStream(is);
            }
            Logger.i(TAG, "loadEncryptConfigFromRaw out");
        }

    }
    
    /**
     * 获取hash签名
     * @param accessToken 令牌
     * @param webOfflineName webOffline名称或文件名
     * @return 签名字符串
     */
    public static String getHashSign(String accessToken,String webOfflineName){
        Logger.i(TAG, "getHashSign in");
        String hashSign = null;
        String webOfflinePath = null;
        String sdkDynamicHash = null;
        InputStream is = null;
        //decrypt key
        String dynamicKey = AbilityServiceFactory.getInstance().getCryptService().decryptAES(UpgradeTools.getSdkDynamicSignType());
        //HmacSHA256密钥
        String sdkDynamicSign = dynamicKey + accessToken;
        if (StringUtil.isEmpty(webOfflineName)) {
            Logger.w(TAG, "getHashSign webOfflineName is null");
        } else {
            // webOfflineName may be a whole file name or the bare plugin name, since
            // findFileByName accepts both; only the web offline dir is searched.
            webOfflinePath = UpgradeTools.findFileByName(webOfflineName, UpgradeTools.getWebOfflineDir());
            if (StringUtil.isEmpty(webOfflinePath)) {
                Logger.w(TAG, "getHashSign webOfflinePath is null");
            } else {
                try {
                    is = new FileInputStream(new File(webOfflinePath));
                    // Any failure to open or hash the file leaves sdkDynamicHash null, so no sign
                    // is produced. The stream is closed on both paths.
                    sdkDynamicHash = FileUtil.getFileSha256(is);
                    FileUtil.safeCloseStream(is);
                } catch (Exception e) {
                    FileUtil.safeCloseStream(is);
                }
                // 计算sign
                if (sdkDynamicHash != null) {
                    Logger.i(TAG, "getHashSign out");
                    // The HMAC runs over the hash string's UTF-8 bytes, not the raw file bytes.
                    byte[] sdkDynamic = hmacSHA256(sdkDynamicSign, sdkDynamicHash);
                    hashSign = base64(sdkDynamic);
                }
            }
        }
        return hashSign;
    }
    
    private static byte[] hmacSHA256(String key, String value) {
        try {
            // The key bytes use the platform default charset, which on Android is UTF-8, the same
            // as the explicit value encoding.
            SecretKeySpec secret = new SecretKeySpec(key.getBytes(), "HmacSHA256");
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(secret);
            return mac.doFinal(value.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            Logger.d(TAG, "encoding excp");
        } catch (InvalidKeyException e) {
            Logger.d(TAG, "invalid k");
        } catch (NoSuchAlgorithmException e) {
            Logger.d(TAG, "no alg");
        }
        // Any crypto setup failure returns null, and base64 passes null through unchanged.
        return null;
    }

    /**
     * NO_WRAP keeps the output on one line; a 32-byte HMAC-SHA256 result encodes to 44 characters
     * ending in one '=' pad.
     */
    private static String base64(byte[] digest) {
        if (digest != null) {
            return Base64.encodeToString(digest, Base64.NO_WRAP);
        }
        return null;
    }

}
