package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/** Job 36: daily sign-in rule and the decryption of encrypted server config. */
@RunWith(RobolectricTestRunner.class)
public class SignInAbRequestTest {

    /** The sign-in rule table: day type (0 later day, 1 first day, 2 any) against count type. */
    @Test
    public void signInRuleMatchesDayAndCountTypes() {
        assertTrue(CreditRules.matchesCounts(0, 0, 2, 3));
        assertFalse(CreditRules.matchesCounts(0, 0, 1, 3));
        assertTrue(CreditRules.matchesCounts(0, 1, 2, 1));
        assertFalse(CreditRules.matchesCounts(0, 1, 2, 2));
        assertTrue(CreditRules.matchesCounts(1, 2, 1, 9));
        assertFalse(CreditRules.matchesCounts(1, 2, 2, 9));
        assertTrue(CreditRules.matchesCounts(2, 0, 9, 2));
        assertTrue(CreditRules.matchesCounts(2, 2, 0, 0));
        assertFalse(CreditRules.matchesCounts(3, 0, 2, 2));
    }

    /** Without a stored sign-in record the VIP sign-in does not match. */
    @Test
    public void signInWithoutRecordDoesNotMatch() {
        assertFalse(CreditRules.updateSignInRecord(true));
    }

    /** Encrypted config fields that can't be decrypted give empty lists; bad JSON gives an empty map. */
    @Test
    public void undecryptableConfigFieldsGiveEmptyLists() {
        Map<String, List<String>> parsed = JsonCryptoUtil.parseEncryptedMap("{\"a\":\"xyz\",\"b\":\"\"}");
        assertEquals(Collections.emptyList(), parsed.get("a"));
        assertEquals(Collections.emptyList(), parsed.get("b"));
        assertTrue(JsonCryptoUtil.parseEncryptedMap("not json").isEmpty());
    }
}
