/*
 * Gson model for two channel lists, kept as untyped Object elements, read from the defaultList and
 * trendingList keys.
 */
package app.data.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ChannelGroup {

    @SerializedName("defaultList")
    public List<Object> defaultList;

    @SerializedName("trendingList")
    public List<Object> trendingList;

}
