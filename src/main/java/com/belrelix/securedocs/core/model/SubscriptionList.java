package com.belrelix.securedocs.core.model;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import unnamed.TrialInfo;
import unnamed.Tuple;

public class SubscriptionList extends ArrayList<String> {

  private Map<String, TrialInfo> mMeta;

  public SubscriptionList(List<String> elements) {
    super(elements);
  }

  public SubscriptionList(List<String> elements, Map<String, TrialInfo> meta) {
    this(elements);
    this.mMeta = meta;
  }

  /**
   * Returns the first SKU, in list order, whose trial info has a trial above zero, or null if none
   * does.
   */
  public Tuple<String, TrialInfo> getFirstTrialInapp() {
    Tuple<String, TrialInfo> trialObject = null;
    for (String sku : this) {
      TrialInfo trialInfo = mMeta.get(sku);
      if (trialInfo != null && trialInfo.getTrial() > 0) {
        trialObject = new Tuple<>(sku, trialInfo);
        break;
      }
    }
    return trialObject;
  }
}
