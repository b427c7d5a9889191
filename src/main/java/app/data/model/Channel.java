/*
 * Gson model for one channel, holding an id, a name, a sort number and an added flag.
 */
package app.data.model;

import com.google.gson.annotations.SerializedName;

public class Channel {

    @SerializedName("channelId")
    public String channelId;

    @SerializedName("channelName")
    public String channelName;

    /**
     * 序号
     */
    public int sort;

    /**
     * Starts as true. Gson fills only the two annotated keys by name.
     */
    public boolean added = true;

    @Override
    public String toString() {
        return "Channel{"
                + "id='" + channelId + '\''
                + ", name='" + channelName + '\''
                + ", sort=" + sort
                + ", add=" + added
                + '}';
    }
}
