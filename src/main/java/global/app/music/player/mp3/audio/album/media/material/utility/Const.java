/*
 * Shared addresses: the store page that Rate Us opens, and the more-apps feed, which is non-final
 * so tests can point it at a local server.
 */
package global.app.music.player.mp3.audio.album.media.material.utility;

public class Const {

    public static final String APP_URL =
            "https://play.google.com/store/apps/details?id=global.app.music.player.mp3.audio.album.media.material";

    // The more-apps feed, a JSON array of {title, url, imgpath}, served on this machine.
    public static String APP_ADS_URL = "http://127.0.0.1:8080/more_apps.json";
}
