/*
 * Serializable video record that Gson fills by field name. Besides the display fields, it holds
 * per-user like, collect and wallpaper flags plus an optional local file path.
 */
package com.milavia.mango.video.entity;

import java.io.Serializable;

/**
 * 视频，Gson 按字段名读取
 */
public class Video implements Serializable {

    /**
     * The only type value defined here; type holds it or another int.
     */
    public static final int TYPE_TINY = 1;

    public String videoId;
    public String title;
    public String author;
    /**
     * 头像图片地址
     */
    public String avatar;
    public String playUrl;
    public String localPath;
    public int type;
    public boolean liked;
    public boolean collected;
    public int likeCount;
    public boolean wallpaper;

    /**
     * 标记为当前的壁纸视频
     */
    public void markAsWallpaper() {
        wallpaper = true;
    }
}
