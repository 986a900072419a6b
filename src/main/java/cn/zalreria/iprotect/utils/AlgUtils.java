package cn.zalreria.iprotect.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AlgUtils {
    /**
     * 对称加密: encAlgCode为算法名("AES"(为空时), "DESede"等), 密钥为BASE64串, iVValue为十六进制IV(CBC), 为空时用ECB
     * @return 0 成功(BASE64密文追加到resultText), -1 参数错误, -2 加密失败
     */
    public static int getCipherText(String encAlgCode, String encKeyID, String encKeyBlob, String iVValue, String plainText, StringBuffer resultText) {
        if (encKeyBlob == null || plainText == null || resultText == null) {
            return -1;
        }
        String algorithm = (encAlgCode == null || encAlgCode.isEmpty()) ? "AES" : encAlgCode;
        byte[] key;
        byte[] iv = null;
        try {
            key = Base64.decode(encKeyBlob, Base64.DEFAULT);
            if (iVValue != null && !iVValue.isEmpty()) {
                iv = new byte[iVValue.length() / 2];
                for (int i = 0; i < iv.length; i++) {
                    iv[i] = (byte) Integer.parseInt(iVValue.substring(2 * i, 2 * i + 2), 16);
                }
            }
        } catch (IllegalArgumentException e) {
            return -1;
        }
        try {
            SecretKeySpec keySpec = new SecretKeySpec(key, algorithm);
            Cipher cipher = Cipher.getInstance(algorithm + (iv == null ? "/ECB/PKCS5Padding" : "/CBC/PKCS5Padding"));
            if (iv == null) {
                cipher.init(Cipher.ENCRYPT_MODE, keySpec);
            } else {
                cipher.init(Cipher.ENCRYPT_MODE, keySpec, new IvParameterSpec(iv));
            }
            byte[] cipherText = cipher.doFinal(plainText.getBytes(StandardCharsets.UTF_8));
            resultText.append(Base64.encodeToString(cipherText, Base64.NO_WRAP));
            return 0;
        } catch (Exception e) {
            return -2;
        }
    }
}
