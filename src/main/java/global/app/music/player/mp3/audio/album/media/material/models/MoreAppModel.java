/*
 * Parses one more-apps feed entry, a JSON object, into a title, a url and an image path, all read
 * once in the constructor.
 */
package global.app.music.player.mp3.audio.album.media.material.models;

import org.json.JSONException;
import org.json.JSONObject;

public class MoreAppModel {

    private String title;
    private String url;
    private String imgpath;

    public MoreAppModel(String json) throws JSONException {
        JSONObject object = new JSONObject(json);
        // optString does not throw on a missing key. Only text that is not a JSON object makes the
        // constructor throw.
        title = object.optString("title");
        url = object.optString("url");
        imgpath = object.optString("imgpath");
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getImgpath() {
        return imgpath;
    }
}
