/*
 * Stores the account state as a Gson JSON string in SecureApp preferences. Each static helper
 * restores a fresh copy and then asks one of the instance predicates. Premium and trial checks
 * read the nested subscription block and compare its expiry text, parsed to millis, against
 * TimeSource.
 */
package com.belrelix.securedocs.core.model;

import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import com.belrelix.securedocs.R;
import com.belrelix.securedocs.impl.SecureApp;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import org.threeten.bp.format.DateTimeParseException;

import unnamed.DateUtils2;
import unnamed.EventReporter;
import unnamed.PremiumActivatedDialog;
import unnamed.TimeSource;

/**
 * Account state stored as JSON in preferences; each field maps to the JSON key named in its
 * SerializedName.
 */
public class User {

  @SerializedName(value = "activated")
  public boolean activated;

  @SerializedName(value = "activation_date")
  public String activationDate;

  @SerializedName(value = "app")
  public String app;

  @SerializedName(value = "candidate_email")
  public String candidateEmail;

  @SerializedName(value = "created_at")
  public String createdAt;

  @SerializedName(value = "email")
  public String email;

  @SerializedName(value = "hash")
  public String hash;

  @SerializedName(value = "uuid")
  public String uuid;

  @SerializedName(value = "subscription_activated")
  public boolean subscriptionActivated;

  @SerializedName(value = "trial_activated")
  public boolean trialActivated;

  @SerializedName(value = "trial_expires")
  public String trialExpires;

  /**
   * The static checks read the trial and subscription flags and expiries from this block, not from
   * the top-level fields of the same names.
   */
  @SerializedName(value = "subscription")
  public Subscription subscription;

  public static class Subscription {
    @SerializedName(value = "trial_activated")
    public boolean trialActivated;

    @SerializedName(value = "subscription_activated")
    public boolean subscriptionActivated;

    @SerializedName(value = "trial_expires")
    public String trialExpires;

    @SerializedName(value = "subscription_expires")
    public String subscriptionExpires;

    @SerializedName(value = "basic_storage_limit")
    public long basicStorageLimit;

    @SerializedName(value = "premium_storage_limit")
    public long premiumStorageLimit;

    @SerializedName(value = "storage_limit")
    public long storageLimit;
  }

  /**
   * Synchronized on User.class together with restoreUser, so a save and a restore never
   * interleave; the whole stored JSON is replaced.
   */
  public static synchronized void saveUser(User user) {
    Gson gson = new Gson();
    String raw = gson.toJson(user);
    SecureApp.getPreferences().setUser(raw);
  }

  /**
   * Parses anew on each call, so every caller gets its own copy and changes persist only through
   * saveUser; Gson returns null for null or empty input.
   */
  public static synchronized User restoreUser() {
    Gson gson = new Gson();
    return gson.fromJson(SecureApp.getPreferences().getUser(), User.class);
  }

  public static void showTrialAlert(AppCompatActivity activity) {
    User user = restoreUser();
    if (user.subscription.trialActivated) {
      PremiumActivatedDialog.showActivatedMessage(activity.getString(R.string.trial_activated_message), activity.getSupportFragmentManager());
    }
  }

  public static boolean isFake() {
    User user = restoreUser();
    return user.isFakeInternal();
  }

  public static boolean isPremium() {
    User user = restoreUser();
    return user != null && user.isPremiumInternal();
  }

  /**
   * Returns false, not true, when no user is stored.
   */
  public static boolean isNotRegistered() {
    User user = restoreUser();
    return user != null && user.isNotRegisteredInternal();
  }

  public static boolean isSubscriptionActivated() {
    User user = restoreUser();
    if (user == null){
      return false;
    }else {
      return user.subscription.subscriptionActivated;
    }
  }

  /**
   * The order of checks matters: with both flags set the report is "Trial", and with no flags and
   * a real email it is "TrialExpired".
   */
  public static void trackUserStatus() {
    final User user = restoreUser();
    // Nothing is reported while no user is stored.
    if (user == null) {
      return;
    }
    if (user.subscription.trialActivated) {
      EventReporter.reportEvent("UserStatus", "Trial");
    } else if (user.subscription.subscriptionActivated) {
      EventReporter.reportEvent("UserStatus", "Premium");
    } else if (user.isNotRegisteredInternal()) {
      EventReporter.reportEvent("UserStatus", "NotRegistered");
    } else {
      EventReporter.reportEvent("UserStatus", "TrialExpired");
    }
  }

  public boolean isFakeInternal() {
    // For example, activated true with a null activationDate counts as fake.
    return activated && android.text.TextUtils.isEmpty(activationDate);
  }

  /**
   * A missing subscription, an empty expiry or an unparsable expiry all count as expired;
   * otherwise the trial is expired once the current time is past the parsed instant.
   */
  public boolean isTrialExpired() {
    try {
      if (subscription == null || TextUtils.isEmpty(subscription.trialExpires)) {
        return true;
      }
      String s = subscription.trialExpires;
      if(TextUtils.isEmpty(s)){
        return true;
      }
      long time = DateUtils2.parseDateMillis(s, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
      return TimeSource.getInstance().currentTimeMillis() > time;
    } catch (DateTimeParseException ignored) {
      return true;
    }
  }

  public boolean isNotRegisteredInternal() {
    // An empty email, or one containing the "@virtual.com" marker, counts as not registered.
    return TextUtils.isEmpty(email) || email.contains("@virtual.com");
  }


  /**
   * Uses subscriptionExpires when the subscription flag is set and trialExpires otherwise. The
   * user stays premium while now is at or before that instant, so the expiry millisecond itself
   * still counts, and a parse failure gives false.
   */
  public boolean isPremiumInternal() {
    try {
      if (subscription == null) {
        return false;
      }

      if (!subscription.subscriptionActivated && !subscription.trialActivated) {
        return false;
      }

      String s = subscription.subscriptionActivated
          ? subscription.subscriptionExpires
          : subscription.trialExpires;
      // The expiry text must be in ISO form with milliseconds and a literal Z.
      long time = DateUtils2.parseDateMillis(s, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
      return TimeSource.getInstance().currentTimeMillis() <= time;
    } catch (DateTimeParseException ignored) {
      return false;
    }
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }

    User user = (User) o;

    if (activated != user.activated) {
      return false;
    }
    if (subscriptionActivated != user.subscriptionActivated) {
      return false;
    }
    if (trialActivated != user.trialActivated) {
      return false;
    }
    if (uuid != null ? !uuid.equals(user.uuid) : user.uuid != null) {
      return false;
    }
    if (hash != null ? !hash.equals(user.hash) : user.hash != null) {
      return false;
    }
    if (email != null ? !email.equals(user.email) : user.email != null) {
      return false;
    }
    if (activationDate != null ? !activationDate.equals(user.activationDate) : user.activationDate != null) {
      return false;
    }
    if (app != null ? !app.equals(user.app) : user.app != null) {
      return false;
    }
    if (createdAt != null ? !createdAt.equals(user.createdAt) : user.createdAt != null) {
      return false;
    }
    if (trialExpires != null ? !trialExpires.equals(user.trialExpires) : user.trialExpires != null) {
      return false;
    }
    if (candidateEmail != null ? !candidateEmail.equals(user.candidateEmail) : user.candidateEmail != null) {
      return false;
    }
    return subscription != null ? subscription.equals(user.subscription) : user.subscription == null;

  }

  @Override
  public int hashCode() {
    int result = uuid != null ? uuid.hashCode() : 0;
    result = 31 * result + (hash != null ? hash.hashCode() : 0);
    result = 31 * result + (email != null ? email.hashCode() : 0);
    result = 31 * result + (activated ? 1 : 0);
    result = 31 * result + (activationDate != null ? activationDate.hashCode() : 0);
    result = 31 * result + (subscriptionActivated ? 1 : 0);
    result = 31 * result + (app != null ? app.hashCode() : 0);
    result = 31 * result + (createdAt != null ? createdAt.hashCode() : 0);
    result = 31 * result + (trialActivated ? 1 : 0);
    result = 31 * result + (trialExpires != null ? trialExpires.hashCode() : 0);
    result = 31 * result + (candidateEmail != null ? candidateEmail.hashCode() : 0);
    result = 31 * result + (subscription != null ? subscription.hashCode() : 0);
    return result;
  }
}
