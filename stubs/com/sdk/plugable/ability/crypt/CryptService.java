/*
 * Stand-in for the crypt service, which the project doesn't hold. Its only caller decrypts the key that
 * the code hides in raw/sub; no working decoder is written for it, so this gives its input back
 * unchanged.
 */
package com.sdk.plugable.ability.crypt;

import com.elrotec.plugable.api.ability.crypt.IServiceCrypt;

public class CryptService implements IServiceCrypt {

    @Override
    public String decryptAES(String content) {
        return content;
    }
}
