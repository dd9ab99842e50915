/*
 * Eight premium features offered with the trial, each paired with a title string and an icon
 * drawable. getAll returns them in declaration order as a fixed-size list backed by a fresh
 * values() array. Callers therefore cannot add or remove entries, and each call gets its own
 * array.
 */
package unnamed;

import com.belrelix.securedocs.R;

import java.util.Arrays;
import java.util.List;

public enum TrialFeature {
    BACKUP(R.string.trial_feature_cloud_backup, R.drawable.cloud),
    NO_ADS(R.string.trial_feature_ads, R.drawable.noads),
    UNLIM_STORAGE(R.string.trial_feature_unlim, R.drawable.unlimited),
    TRASH_RECOVERY(R.string.trial_feature_trash_rec, R.drawable.breakin),
    BREAK_IN_ALERTS(R.string.trial_feature_break_in, R.drawable.alerts),
    FAKE_PIN(R.string.trial_feature_fake_pin, R.drawable.fakepin),
    ALBUM_LOCK_COVER(R.string.trial_feature_album_lock_cover, R.drawable.lock),
    COLOR_THEMES(R.string.trial_feature_color_themes, R.drawable.themes);

    private int titleRes;
    private int iconRes;

    TrialFeature(int titleRes, int iconRes) {
        this.titleRes = titleRes;
        this.iconRes = iconRes;
    }

    public int getTitleRes() {
        return titleRes;
    }

    public int getIconRes() {
        return iconRes;
    }

    public static List<TrialFeature> getAll() {
        return Arrays.asList(TrialFeature.values());
    }
}
