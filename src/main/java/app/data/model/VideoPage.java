/*
 * Gson model for one page of videos: the materialList items plus the nextPageIndex number, both
 * read from same-named JSON keys.
 */
package app.data.model;

import com.milavia.mango.video.entity.Video;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class VideoPage {

    @SerializedName("nextPageIndex")
    public int nextPageIndex;

    @SerializedName("materialList")
    public List<Video> materialList;

}
