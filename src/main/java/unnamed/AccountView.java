/*
 * Display contract driven by AccountPresenter, where visibility arguments are View.VISIBLE/GONE
 * values, colour arguments are resolved colour ints, and textRes arguments are string resource
 * ids.
 */
package unnamed;

public interface AccountView extends MvpView {
    void setPlanName(String name);

    void setRenewalVisibility(int visibility);

    void setRenewalLabel(String label);

    void setRenewalDateVisibility(int visibility);

    void setRenewalDate(String date);

    void setRenewalDateColor(int color);

    void setEmailHint(String hint);

    void setTrialVisibility(int visibility);

    void setTrialDays(int days);

    void setEmailHintVisibility(int visibility);

    void setSignUpText(int textRes);

    void setConfirmEmailText(int textRes);

    void setEmail(String email);

    void setEmailColor(int color);
}
