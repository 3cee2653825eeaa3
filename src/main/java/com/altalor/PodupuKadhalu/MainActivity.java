/*
 * Hosts the game's only screen. On a first create it adds a GamePlayFragment that fills the
 * content view. On every create, including re-creation, it registers itself as that fragment's
 * callback, so level changes reach onLevelChange.
 */
package com.altalor.PodupuKadhalu;

import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

public class MainActivity extends AppCompatActivity implements GamePlayFragment.Callback {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A re-created activity gets its fragment back from the fragment manager.
        GamePlayFragment fragment = (GamePlayFragment) getSupportFragmentManager().findFragmentById(android.R.id.content);
        if (fragment == null) {
            fragment = new GamePlayFragment();
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        }
        fragment.setCallback(this);
    }

    /**
     * Only logs the score it is given; GameTest looks for this exact tag and message after a
     * solved level.
     */
    @Override
    public void onLevelChange(int score) {
        Log.i("Telugu Podupu Kadhalu", "onLevelChange: " + score);
    }
}
