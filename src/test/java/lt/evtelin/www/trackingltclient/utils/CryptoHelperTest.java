/*
 * Checks that CryptoHelper.md5Hex returns a string's MD5 digest as 32 lower-case hex digits, for
 * one short input and for the empty string.
 */
package lt.evtelin.www.trackingltclient.utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class CryptoHelperTest {

    @Test
    public void md5HexIsTheLowerCaseHexOfTheDigest() {
        CryptoHelper helper = new CryptoHelper();
        // Every letter in the expected digest is lower case, so an upper-case encoding fails here.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", helper.md5Hex("abc"));
        // a digest byte below 0x10 keeps its leading zero
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", helper.md5Hex(""));
    }
}
