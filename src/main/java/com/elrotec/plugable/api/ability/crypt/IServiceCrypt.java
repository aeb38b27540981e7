package com.elrotec.plugable.api.ability.crypt;

import com.elrotec.framework.foundation.ExposedService;

/**
 * 加解密服务接口
 */
@ExposedService(impl = "com.sdk.plugable.ability.crypt.CryptService")
public interface IServiceCrypt {

    /**
     * AES解密
     * 
     * @param content
     *            密文
     * @return 明文
     */
    public String decryptAES(String content);
}
