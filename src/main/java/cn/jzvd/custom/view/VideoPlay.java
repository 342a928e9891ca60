/*
 * Carries one playable episode's data in public fields and can be serialized. EpisodeAdapter sets
 * isPlaying to 1 on the selected episode and 0 on the other bound ones.
 */
package cn.jzvd.custom.view;

import java.io.Serializable;

public class VideoPlay implements Serializable {
    public int id;
    public String name;
    public String season;
    public String img;
    public int type;
    public int videoId;
    public int clarity;
    public Integer source;
    public Integer sourceIsVip;
    public String playUrl;
    public String downUrl;
    public String title;
    public String imgText;
    public int isPlaying;
    public int isPrevue;
    public int isCaching;
    public int sourcePlaySum;
    public String sourcePlaySumText;
    public int episode;




}
