/*
 * Builds the home screen of the player. It has six buttons that open other song lists or the store
 * listing, a horizontal strip of other apps fetched from a remote JSON feed, and a native ad.
 * onCreateView wires the views, starts GetMoreAppLinkTask only when ConnectionDetector reports a
 * connection, and requests the ad. The task downloads the feed in the background, then fills the
 * static mAppList and attaches MoreAppAdapter on the main thread. The adapter and the strip's
 * click listener both read that list by position, so the strip only shows items once the task has
 * filled it.
 */
package global.app.music.player.mp3.audio.album.media.material.childfragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.squareup.picasso.Picasso;

import global.app.music.player.mp3.audio.album.media.material.R;
import global.app.music.player.mp3.audio.album.media.material.activities.DMPlayerBaseActivity;
import global.app.music.player.mp3.audio.album.media.material.fragments.FragmentAllSongs;
import global.app.music.player.mp3.audio.album.media.material.fragments.FragmentFevorite;
import global.app.music.player.mp3.audio.album.media.material.fragments.FragmentLibrary;
import global.app.music.player.mp3.audio.album.media.material.models.MoreAppModel;
import global.app.music.player.mp3.audio.album.media.material.utility.ConnectionDetector;
import global.app.music.player.mp3.audio.album.media.material.utility.Const;
import global.app.music.player.mp3.audio.album.media.material.utility.MarginDecoration;
import global.app.music.player.mp3.audio.album.media.material.utility.RecyclerItemClickListener;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;

/**
 * Handles its own button clicks: onCreateView registers this fragment as the click listener of all
 * six buttons, and onClick routes by view id.
 */
public class ChildFragmentHome extends Fragment implements View.OnClickListener {

    /**
     * Static, so it is shared by every instance and outlives any single fragment; newInstance
     * overwrites it on each call.
     */
    private static Context context;

    private Button btnAllSong;
    private Button btnAlbum;
    private Button btnArtist;
    private Button btnMostPlay;
    private Button btnFavorite;
    private Button btnRateUs;
    /**
     * Horizontal list of other apps; it stays without an adapter until the download finishes with
     * at least one usable entry.
     */
    private RecyclerView moreAppGrid;

    /**
     * Empty holder that receives the inflated ad layout only when the ad SDK reports a loaded ad.
     */
    private LinearLayout nativeAdContainer;
    private LinearLayout adView;
    private NativeAd nativeAd;

    /**
     * Reset to null at the start of each showNativeAd call, so the AdChoices icon is added at most
     * once per ad request.
     */
    private AdChoicesView adChoicesView;

    /**
     * Static list shared by all instances and read by both the adapter and the item click handler;
     * it is replaced only when the feed parses to a non-empty array.
     */
    public static ArrayList<MoreAppModel> mAppList = new ArrayList<MoreAppModel>();

    /**
     * Stores the given context in the shared static field and returns a fresh fragment with no
     * arguments set.
     */
    public static ChildFragmentHome newInstance(int page,Context mContext) {
        ChildFragmentHome fragment = new ChildFragmentHome();
        context = mContext;
        return fragment;
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, null);

        nativeAdContainer = view.findViewById(R.id.native_ad_container);

        btnAllSong = view.findViewById(R.id.btnAllSong);
        btnAlbum = view.findViewById(R.id.btnAlbum);
        btnArtist = view.findViewById(R.id.btnArtists);
        btnMostPlay = view.findViewById(R.id.btnMostPlayed);
        btnFavorite = view.findViewById(R.id.btnFavorite);
        btnRateUs = view.findViewById(R.id.btnRateUs);

        moreAppGrid = view.findViewById(R.id.moreAppGrid);

        // The layout manager scrolls horizontally and does not reverse, so entry 0 of mAppList
        // appears at the left edge.
        moreAppGrid.addItemDecoration(new  MarginDecoration(getActivity()));
        moreAppGrid.setHasFixedSize(true);
        moreAppGrid.setLayoutManager(new LinearLayoutManager(getActivity(),
                LinearLayoutManager.HORIZONTAL, false));

        // Without a connection no task runs, so the strip shows whatever mAppList already holds
        // only once an adapter is set, which never happens here.
        if (new ConnectionDetector(getActivity()).isConnectingToInternet()) {
            try {
                new GetMoreAppLinkTask(getActivity(),true).execute();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The clicked position indexes straight into mAppList, so that list must match the
        // adapter's data, which it does because the adapter reads the same static list.
        moreAppGrid.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), moreAppGrid,new RecyclerItemClickListener.OnItemClickListener() {

            @Override
            public void onItemLongClick(View view, int position) {

            }

            @Override
            public void onItemClick(View view, final int position) {

                Intent inMoreapp = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(mAppList.get(position).getUrl()));
                startActivity(inMoreapp);
            }
        }));

        // Every button shares one handler, so onClick must tell them apart by id.
        btnAllSong.setOnClickListener(this);
        btnAlbum.setOnClickListener(this);
        btnArtist.setOnClickListener(this);
        btnMostPlay.setOnClickListener(this);
        btnFavorite.setOnClickListener(this);
        btnRateUs.setOnClickListener(this);

        // Runs on every view creation, so each recreation of the view issues a new ad request.
        showNativeAd();

        return view;
    }

    @Override
    public void onClick(View v) {

        // Each id check is a separate if rather than else-if, but at most one can match because
        // the ids differ.
        if (v.getId() == R.id.btnAllSong) {

            SharedPreferences spf = getActivity().getSharedPreferences("VALUES",
                    Context.MODE_PRIVATE);

            final FragmentManager fragmentManager = getActivity()
                    .getSupportFragmentManager();
            final FragmentTransaction fragmentTransaction = fragmentManager
                    .beginTransaction();
            // Writes the value 1 under FRAGMENT in the private VALUES preferences before swapping
            // the screen; the Favorite branch writes the same value.
            spf.edit().putInt("FRAGMENT", 1).apply();

            FragmentAllSongs fragmentallsongs = new FragmentAllSongs();
            // Replaces whatever occupies the activity's R.id.fragment container, so this home
            // fragment is removed from it.
            fragmentTransaction.replace(R.id.fragment, fragmentallsongs);
            fragmentTransaction.commit();
            // Sets the title through the activity's static toolbar, which must already exist when
            // this runs.
            DMPlayerBaseActivity.toolbar.setTitle("All Songs");
        }

        if (v.getId() == R.id.btnAlbum) {
            // Switches the library pager with a smooth scroll; Album, Artists and Most Played go
            // to tabs 1, 2 and 4.
            FragmentLibrary.pager.setCurrentItem(1, true);
        }

        if (v.getId() == R.id.btnArtists) {
            FragmentLibrary.pager.setCurrentItem(2, true);
        }

        if (v.getId() == R.id.btnMostPlayed) {
            FragmentLibrary.pager.setCurrentItem(4, true);
        }

        if (v.getId() == R.id.btnFavorite) {

            SharedPreferences spf = getActivity().getSharedPreferences("VALUES",
                    Context.MODE_PRIVATE);

            final FragmentManager fragmentManager = getActivity()
                    .getSupportFragmentManager();
            final FragmentTransaction fragmentTransaction = fragmentManager
                    .beginTransaction();
            spf.edit().putInt("FRAGMENT", 1).apply();

            FragmentFevorite fragmentFevorite = new FragmentFevorite();
            fragmentTransaction.replace(R.id.fragment, fragmentFevorite);
            fragmentTransaction.commit();
            DMPlayerBaseActivity.toolbar.setTitle("Favorite");
        }

        if (v.getId() == R.id.btnRateUs) {
            rateUs();
        }
    }

    /**
     * Opens the app's store page via an ACTION_VIEW intent on Const.APP_URL.
     */
    private void rateUs() {

        Intent inRateUs = new Intent(Intent.ACTION_VIEW,
                Uri.parse(Const.APP_URL));
        startActivity(inRateUs);
    }

    /**
     * Creates a new ad object using the placement id from string resources, attaches the listener
     * and starts an asynchronous load. The views are built later in onAdLoaded, not here.
     */
    private void showNativeAd() {
        adChoicesView = null;
        nativeAd = new NativeAd(getActivity(),
                getResources().getString(R.string.fb_native_ads));
        nativeAd.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError error) {
                // Native ad failed to load
                Log.d("FACEBOOK", error.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                Log.d("FACEBOOK", ad.toString());

                Log.d("FACEBOOK", ad.toString());

                // Callbacks for any ad other than the current nativeAd, or after the fragment has
                // left its activity, are ignored.
                if (ad != nativeAd || getActivity() == null) {
                    return;
                }
                // Inflate Native Ad into Container
                LayoutInflater inflater = LayoutInflater.from(getActivity());
                // Inflated with the container as parent but not attached, then added explicitly on
                // the next line.
                adView = (LinearLayout) inflater.inflate(R.layout.fb_ads, nativeAdContainer, false);
                nativeAdContainer.addView(adView);

                // Create native UI using the ad metadata.
                ImageView nativeAdIcon = adView.findViewById(R.id.native_ad_icon);
                TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
                TextView nativeAdBody = adView.findViewById(R.id.native_ad_body);
                MediaView nativeAdMedia = adView.findViewById(R.id.native_ad_media);
                TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
                Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);
                // Set the Text.
                nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
                nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
                nativeAdTitle.setText(nativeAd.getAdTitle());
                nativeAdBody.setText(nativeAd.getAdBody());

                // Download and display the ad icon.
                NativeAd.Image adIcon = nativeAd.getAdIcon();
                // The icon is fetched by the SDK helper rather than Picasso.
                NativeAd.downloadAndDisplayImage(adIcon, nativeAdIcon);

                nativeAd.getAdCoverImage();

                // Download and display the cover image.
                nativeAdMedia.setNativeAd(nativeAd);

                // Add the AdChoices icon
                if (adChoicesView == null) {
                    // Placed at index 0 so the AdChoices icon sits before the other ad views.
                    adChoicesView = new AdChoicesView(getActivity(), nativeAd, true);
                    adView.addView(adChoicesView, 0);
                }

                // Register the ad view to listen for clicks.
                nativeAd.registerViewForInteraction(adView);
            }

            @Override
            public void onAdClicked(Ad ad) {
                Log.d("FACEBOOK", ad.toString());
            }
        });

        // Initiate a request to load an ad.
        nativeAd.loadAd();
    }

    /**
     * Inner, non-static task, so it can reach moreAppGrid and the fragment's adapter classes. The
     * downloaded text is passed from doInBackground to onPostExecute through the responseStr
     * field, not through the return value.
     */
    class GetMoreAppLinkTask extends AsyncTask<String, String, String> {

        /**
         * Set from the constructor; nothing in this task reads it.
         */
        boolean isManually = false;
        /**
         * Stays null if the request throws, which makes onPostExecute skip parsing.
         */
        String responseStr;
        Context mContext;

        public GetMoreAppLinkTask(Context ctx, boolean isManually) {
            mContext = ctx;
            this.isManually = isManually;
        }

        @Override
        protected String doInBackground(String... strings) {
            HttpURLConnection conn = null;
            try {
                // Create a URL for the desired page
                URL url = new URL(Const.APP_ADS_URL);
                // Read all the text returned by the server
                conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("GET");
                conn.setUseCaches(false);
                conn.setDoInput(true);
                conn.setDoOutput(false);
                BufferedInputStream in = null;

                // Status 400 and above read the error body instead, so the server's error text
                // also ends up in responseStr and goes through the same parsing.
                if (conn.getResponseCode() >= HttpURLConnection.HTTP_BAD_REQUEST) {
                    in = new BufferedInputStream(conn.getErrorStream());
                } else {
                    in = new BufferedInputStream(conn.getInputStream());
                }
                BufferedReader rd = new BufferedReader(new InputStreamReader(in));
                String line;
                StringBuffer response = new StringBuffer();
                // Each line is appended followed by a carriage return, so "[a,\nb]" becomes
                // "[a,\rb]\r", which JSONArray still accepts as whitespace.
                while ((line = rd.readLine()) != null) {
                    response.append(line);
                    response.append('\r');
                }
                rd.close();

                responseStr = response.toString();
                Log.d("Server response", responseStr);

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
            // Always returns null; callers read responseStr instead.
            return null;
        }

        /**
         * Runs on the main thread, so touching moreAppGrid here is allowed. Any parse error is
         * caught and logged, leaving the previous contents of mAppList in place.
         */
        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            try {

                if ((responseStr != null && !responseStr.equals(""))) {
                    System.out.println(responseStr);

                    // Throws if the text is not a JSON array, jumping straight to the catch below.
                    JSONArray jArray = new JSONArray(responseStr);

                        if (jArray != null && jArray.length() > 0) {

                            // The old list is cleared only after a non-empty array has parsed, so
                            // a failed fetch keeps the earlier entries.
                            mAppList.clear();
                            for (int iLoop = 0; iLoop < jArray.length(); iLoop++) {
                                MoreAppModel app = new MoreAppModel(jArray.optJSONObject(iLoop).toString());
                                // At most four apps are kept. For example, if there are six
                                // entries and the second links to this app, entries 1, 3, 4 and 5
                                // are kept, and the loop stops at entry 6.
                                if (mAppList.size() >= 4) { // Limit the number of more apps shown
                                    break;
                                }

                            // Skips any entry whose url contains this app's own package name.
                            if (!app.getUrl().contains(mContext.getPackageName())) {

                                mAppList.add(app);
                            }
                        }
                    } else{
                        // An empty array is treated as an error, so it is logged and mAppList
                        // stays as it was.
                        throw new Exception();
                    }
                }

            } catch (Exception e) {
                Log.e("Exception", "Error : " + e.getMessage());
            }

            // An adapter is attached only when the list holds at least one app, whether it came
            // from this run or an earlier one.
            if (mAppList.size() > 0) {
                moreAppGrid.setAdapter(new MoreAppAdapter());
            }
        }
    }

    /**
     * Holds the icon and title views of one row_ads item, looked up once when the row is created.
     */
    class MoreAppViewHolder extends RecyclerView.ViewHolder {
        protected ImageView image;
        protected TextView name;

        public MoreAppViewHolder(View view) {
            super(view);
            image = view.findViewById(R.id.image);
            name = view.findViewById(R.id.name);
        }
    }


    /**
     * Reads directly from the static mAppList, so it reports the list's current size each time the
     * RecyclerView asks.
     */
    class MoreAppAdapter extends RecyclerView.Adapter<MoreAppViewHolder> {


        @Override
        public int getItemCount() {
            return mAppList.size();
        }

        @Override
        public void onBindViewHolder(MoreAppViewHolder viewHolder, int i) {
            // Picasso loads the image asynchronously into the recycled view, so a reused row
            // briefly keeps its old image until the new one arrives.
            Picasso.with(getActivity()).load(mAppList.get(i).getImgpath()).into(viewHolder.image);
            viewHolder.name.setText(mAppList.get(i).getTitle());
        }

        @Override
        public MoreAppViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            // Inflated against the parent for correct layout params but not attached, as
            // RecyclerView attaches rows itself.
            View itemView = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.row_ads, viewGroup, false);

            return new MoreAppViewHolder(itemView);

        }
    }

}
