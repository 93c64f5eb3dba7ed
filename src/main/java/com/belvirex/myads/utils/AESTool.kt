/*
 * Encrypts and decrypts strings with a 16-character key that is generated once and then kept in
 * SharedPrefsManager. encrypt and decrypt pass the key and the text to AesCbcUtils, while
 * decryptOld does its own AES decryption in ECB mode with PKCS5 padding on Base64 input. Each of
 * the three methods calls getAesKey first, so whichever runs first creates and saves the key, and
 * later calls read the same key back. Every failure is printed and returns an empty string instead
 * of throwing.
 */
package com.belvirex.myads.utils

import android.util.Base64
import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec
import kotlin.random.asKotlinRandom

object AESTool {
    //加密
    @JvmStatic
    fun encrypt(sSrc: String): String? {
        // Any exception from looking up the key or from encrypting returns "", not null, even
        // though the return type allows null.
        return try {
            AesCbcUtils.encrypt(getAesKey(), sSrc)
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }

    //解密
    @JvmStatic
    fun decrypt(sSrc: String): String {
        return try {
            AesCbcUtils.decrypt(getAesKey(), sSrc)
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }

    //老版本
    @JvmStatic
    fun decryptOld(sSrc: String): String {
        return try {
            val keyBytes = getAesKey().toByteArray()
            // The key is built from 16 single-byte characters (see getAesKey), so these bytes form
            // a 16-byte AES-128 key.
            val keyspec = SecretKeySpec(keyBytes, "AES")//设置加解密工具的密钥
            val cipher = Cipher.getInstance("AES/ECB/PKCS5Padding")//"算法/模式/补码方式"
            cipher.init(Cipher.DECRYPT_MODE, keyspec)
            String(cipher.doFinal(Base64.decode(sSrc, Base64.DEFAULT)))//先base64解码,再AES解密
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }


    const val KEY="a"
    /**
     * 获取本地保存的key，没有则随机生成并保存
     */
    fun getAesKey():String{
        var result = ""
        // The saved value is the Base64 form of the key, not the key itself. An empty string means
        // no key has been saved yet.
        val localAesKey= SharedPrefsManager.getString(KEY,"")
        if (localAesKey.isEmpty()){
            // 从字母、数字和符号中随机取16个字符
            val letters=('a'..'z')+('A'..'Z')
            val num=('0'..'9')
            val symbol= listOf("~","!","@","#","%","^","&","*")
            // The pool holds 52 letters, 10 digits and 8 symbols, 70 candidates in all. Each of
            // the 16 draws below picks from all 70 on its own, so a character may appear more than
            // once.
            val common=letters+num+symbol
            val random = SecureRandom().asKotlinRandom()
            result = (common.random(random).toString() +common.random(random).toString()
                    +common.random(random).toString() +common.random(random).toString()
                    +common.random(random).toString() +common.random(random).toString()
                    +common.random(random).toString() +common.random(random).toString()
                    +common.random(random).toString() +common.random(random).toString()
                    +common.random(random).toString() +common.random(random).toString()
                    +common.random(random).toString() +common.random(random).toString()
                    +common.random(random).toString() +common.random(random).toString())
            // The key is saved only here, in Base64. The else branch reverses this encoding, so
            // every later call returns the same 16 characters.
            SharedPrefsManager.putString(KEY,Base64.encodeToString(result.toByteArray(),Base64.DEFAULT))
        }else{
            result =String(Base64.decode(localAesKey,Base64.DEFAULT))
        }

        return result
    }
}
