/*
 * An empty fragment that the Favorite button is expected to show.
 */
package global.app.music.player.mp3.audio.album.media.material.fragments;

import android.support.v4.app.Fragment;

public class FragmentFevorite extends Fragment {
}
