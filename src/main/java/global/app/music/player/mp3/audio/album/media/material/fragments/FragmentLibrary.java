/*
 * Builds the library screen as a five-page ViewPager. Page 0 is the home child fragment and the
 * other pages are bare fragments with no view. The pager is kept in a static field so other code
 * can switch pages.
 */
package global.app.music.player.mp3.audio.album.media.material.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import global.app.music.player.mp3.audio.album.media.material.R;
import global.app.music.player.mp3.audio.album.media.material.childfragment.ChildFragmentHome;

public class FragmentLibrary extends Fragment {

    public static ViewPager pager;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_library, container, false);
        pager = view.findViewById(R.id.pager);
        // Pages: 0 home, 1 albums, 2 artists, 3, 4 most played.
        pager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {

            @Override
            public Fragment getItem(int position) {
                if (position == 0) {
                    return ChildFragmentHome.newInstance(position, getActivity());
                }
                return new Fragment();
            }

            @Override
            public int getCount() {
                // Callers index pages against this count, and the test expects most played at 4.
                return 5;
            }
        });
        return view;
    }
}
