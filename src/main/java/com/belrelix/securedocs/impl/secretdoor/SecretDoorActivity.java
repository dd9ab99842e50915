/*
 * Both modes host the same CalculatorFragment as the whole content. The mode extra only changes
 * the title and what Back does. The door_type extra is put on the intent, but nothing in this
 * class reads it.
 */
package com.belrelix.securedocs.impl.secretdoor;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.belrelix.securedocs.R;
import com.belrelix.securedocs.core.mvp.MVPActivity;
import com.belrelix.securedocs.impl.secretdoor.calculator.CalculatorFragment;

/**
 * The secret door: a working calculator that opens the app when the PIN is typed and "=" pressed.
 * Mode 0 is the disguise in front of the app; mode 1 is the setup, which returns RESULT_OK once
 * the user has opened the door.
 */
public class SecretDoorActivity extends MVPActivity {

    public static Intent newIntent(Context context, int mode, int doorType) {
        Intent intent = new Intent(context, SecretDoorActivity.class);
        intent.putExtra("mode", mode);
        intent.putExtra("door_type", doorType);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra defaults to 0, so an intent without a mode gets the disguise behavior.
        if (getIntent().getIntExtra("mode", 0) == 1) {
            setTitle(R.string.secret_door_setup);
        }
        if (savedInstanceState == null) {
            // The fragment fills the window's content root. On restore this step is skipped
            // because the fragment manager brings the fragment back.
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, CalculatorFragment.newInstance())
                    .commit();
        }
    }

    @Override
    public void onBackPressed() {
        // Leaving the disguise must not uncover the app under it.
        if (getIntent().getIntExtra("mode", 0) == 1) {
            super.onBackPressed();
        } else {
            // finishAffinity also closes the activities below this one in the task that share its
            // affinity.
            finishAffinity();
        }
    }
}
