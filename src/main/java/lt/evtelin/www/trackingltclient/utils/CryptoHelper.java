/*
 * Prepares a DES secret key when constructed and computes MD5 digests as lowercase hex strings.
 * Each key-setup step catches its own checked exception, logs it and leaves that field unset.
 */
package lt.evtelin.www.trackingltclient.utils;

import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class CryptoHelper {

    private static final String TAG = CryptoHelper.class.getSimpleName();

    private DESKeySpec mDesKeySpec;
    private SecretKeyFactory mKeyFactory;
    private SecretKey mSecretKey;

    public CryptoHelper() {
        try {
            mDesKeySpec = new DESKeySpec(toUtf8Bytes("DES_KEY_PLACEHOLDER"));
        } catch (InvalidKeyException | UnsupportedEncodingException e) {
            Log.e(TAG, "Error while instantiating DesKeySpec", e);
        }

        try {
            mKeyFactory = SecretKeyFactory.getInstance("DES");
        } catch (NoSuchAlgorithmException e) {
            Log.e(TAG, "Error while instantiating SecretKeyFactory", e);
        }

        try {
            mSecretKey = mKeyFactory.generateSecret(mDesKeySpec);
        } catch (InvalidKeySpecException e) {
            Log.e(TAG, "Error while instantiating SecretKey", e);
        }
    }

    /**
     * Names UTF-8 explicitly; the checked exception can only come from an unknown charset name.
     */
    private byte[] toUtf8Bytes(String string) throws UnsupportedEncodingException {
        return string.getBytes("UTF-8");
    }

    public String md5Hex(String message) {
        String result = "";
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            // getBytes() without an argument uses the platform default charset, so non-ASCII input
            // can hash differently where that default differs.
            messageDigest.update(message.getBytes());
            byte[] digest = messageDigest.digest();
            StringBuilder builder = new StringBuilder();
            for (byte aDigest : digest) {
                // Masking with 0xFF maps the signed byte to 0..255, e.g. byte -1 becomes 255 and
                // prints as "ff" instead of the eight-digit form of a negative int.
                String hexString = Integer.toHexString(0xFF & aDigest);
                // Pads one-digit values, e.g. 0x0A gives "a" and becomes "0a", so every byte takes
                // two characters and the 16-byte digest yields 32 characters.
                while (hexString.length() < 2) {
                    hexString = "0" + hexString;
                }
                builder.append(hexString);
            }
            result = builder.toString();
        } catch (NoSuchAlgorithmException e) {
            Log.e(TAG, "Error during encryption", e);
        }
        return result;
    }
}
