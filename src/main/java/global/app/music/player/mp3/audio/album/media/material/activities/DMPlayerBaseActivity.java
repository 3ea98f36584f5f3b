/*
 * Hosts the app's one screen: it inflates the base layout, keeps its toolbar in a static field for
 * other code to title, and shows the library in the fragment container.
 */
package global.app.music.player.mp3.audio.album.media.material.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.Toolbar;

import global.app.music.player.mp3.audio.album.media.material.R;
import global.app.music.player.mp3.audio.album.media.material.fragments.FragmentLibrary;

public class DMPlayerBaseActivity extends FragmentActivity {

    public static Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dmplayer_base);
        toolbar = findViewById(R.id.toolbar);

        // Only on first creation, because after recreation the fragment manager restores the
        // library itself and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment, new FragmentLibrary()).commit();
        }
    }
}
