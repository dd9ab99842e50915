/*
 * Tests of User's premium, trial and registration checks: each case builds a user with given
 * subscription and trial flags and expiry strings and stores it with User.saveUser, then asks
 * either the static checks, which read the stored user, or the instance checks directly.
 */
package com.belrelix.securedocs.core.model;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.DateUtils2;

@RunWith(RobolectricTestRunner.class)
public class UserTest {

    private static final String PATTERN = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";
    private static final long DAY = 24 * 3600 * 1000L;

    /**
     * Formats now plus the offset with the pattern, so DAY gives tomorrow and -DAY gives
     * yesterday.
     */
    private static String date(long offset) {
        return DateUtils2.formatDateWithPattern(System.currentTimeMillis() + offset, PATTERN);
    }

    private static User user(boolean subscription, String subscriptionExpires, boolean trial, String trialExpires) {
        User user = new User();
        user.email = "someone@mail.com";
        user.subscription = new User.Subscription();
        user.subscription.subscriptionActivated = subscription;
        user.subscription.subscriptionExpires = subscriptionExpires;
        user.subscription.trialActivated = trial;
        user.subscription.trialExpires = trialExpires;
        User.saveUser(user);
        return user;
    }

    @Test
    public void storedUserIsPremiumUntilItsSubscriptionOrTrialExpires() {
        user(true, date(DAY), false, null);
        assertTrue(User.isPremium());
        user(false, null, true, date(DAY));
        assertTrue(User.isPremium());
        user(false, null, true, date(-DAY));
        assertFalse(User.isPremium());
    }

    @Test
    public void subscriptionDateWinsOverTrialDate() {
        // An activated subscription decides alone: once its date has passed, a valid trial does
        // not make the user premium, and a future date on an inactive subscription counts for
        // nothing.
        assertFalse(user(true, date(-DAY), true, date(DAY)).isPremiumInternal());
        assertFalse(user(false, date(DAY), false, date(DAY)).isPremiumInternal());
        // A date the pattern cannot parse yields not premium rather than an exception.
        assertFalse(user(true, "tomorrow", false, null).isPremiumInternal());
    }

    @Test
    public void trialExpiry() {
        assertFalse(user(false, null, true, date(DAY)).isTrialExpired());
        assertTrue(user(false, null, true, date(-DAY)).isTrialExpired());
        // Empty or unparseable trial dates count as expired.
        assertTrue(user(false, null, true, "").isTrialExpired());
        assertTrue(user(false, null, true, "soon").isTrialExpired());
    }

    @Test
    public void virtualEmailIsNotRegistered() {
        User user = user(false, null, false, null);
        assertFalse(user.isNotRegisteredInternal());
        // Changing the email affects only this instance until it is saved again before the static
        // check.
        user.email = "ABCDEF@virtual.com";
        assertTrue(user.isNotRegisteredInternal());
        User.saveUser(user);
        assertTrue(User.isNotRegistered());
    }
}
