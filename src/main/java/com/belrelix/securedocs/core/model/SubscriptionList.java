/*
 * Holds a list of SKU strings, with an optional map from SKU to TrialInfo supplied alongside them.
 * getFirstTrialInapp walks the SKUs in list order and returns the first one whose TrialInfo
 * reports a positive trial value.
 */
package com.belrelix.securedocs.core.model;

import android.support.v4.util.Pair;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import unnamed.TrialInfo;

public class SubscriptionList extends ArrayList<String> {

  /**
   * Set only by the two-argument constructor.
   */
  private Map<String, TrialInfo> mMeta;

  public SubscriptionList(List<String> elements) {
    super(elements);
  }

  public SubscriptionList(List<String> elements, Map<String, TrialInfo> meta) {
    this(elements);
    this.mMeta = meta;
  }

  /**
   * Returns null when no SKU qualifies; for ["a","b"] where only "b" has a trial of 7, the result
   * is the pair ("b", its TrialInfo).
   */
  public Pair<String, TrialInfo> getFirstTrialInapp() {
    Pair<String, TrialInfo> trialObject = null;
    for (String sku : this) {
      TrialInfo trialInfo = mMeta.get(sku);
      if (trialInfo != null && trialInfo.getTrial() > 0) {
        trialObject = new Pair<>(sku, trialInfo);
        break;
      }
    }
    return trialObject;
  }
}
