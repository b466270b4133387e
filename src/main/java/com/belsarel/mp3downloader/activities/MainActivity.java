/*
 * Sets the activity_main layout and, on a fresh start only, adds a MusicDwnFragment into
 * fragment_container.
 */
package com.belsarel.mp3downloader.activities;

import android.os.Bundle;

import com.belsarel.mp3downloader.R;
import com.belsarel.mp3downloader.fragments.MusicDwnFragment;

/**
 * Hosts the genre grid under the banner container that MusicDwnFragment looks up.
 */
public class MainActivity extends BaseThemedActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // On restore the fragment manager re-creates the saved fragment, so adding again would
        // stack a second grid.
        if (savedInstanceState == null)
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, new MusicDwnFragment()).commit();
    }
}
