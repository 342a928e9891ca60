package cn.belralia.moviefans.model.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;
import java.util.List;

/**
 * Row type: 0 cover, 1 movie list. Java, so movielist takes the topic's List and feeds the
 * adapter's MutableList alike.
 */
public class SpecialType implements MultiItemEntity, Serializable {
    private final int type;
    public CoverDetail detailData;
    public List<VideoDTO> movielist;

    public SpecialType(int type) {
        this.type = type;
    }

    @Override
    public int getItemType() {
        return type;
    }
}
