/*
 * Bean that fastjson fills from the work-detail reply, used by GetWorkDetailTask and by
 * WorkDiscussTask after a comment is posted. It describes one work: the work itself, its author,
 * its shop, its picture, tag and comment lists, counters and the current user's favorite and
 * praise flags. fastjson fills it through the public setters, so each JSON key has to match a
 * setter name after "set". The inherited BaseResponse fields travel alongside, and WorkDiscussTask
 * copies show_info onto an instance before returning it.
 */
package com.quamelia.ysmj.mobile.module.opus.response;

import com.quamelia.ysmj.mobile.api.BaseResponse;
import com.quamelia.ysmj.mobile.module.opus.entitys.Discuss;
import com.quamelia.ysmj.mobile.module.opus.entitys.Tag;
import com.quamelia.ysmj.mobile.module.opus.entitys.WorkPic;
import com.quamelia.ysmj.mobile.module.store.entitys.Store;

import java.io.Serializable;
import java.util.List;

public class GetWorkDetailResponse extends BaseResponse implements
        Serializable
{

    /**
     * Fixed so serialized instances stay readable across builds; change it only when the field
     * layout changes incompatibly.
     */
    private static final long serialVersionUID = -2076072752588232028L;

    private String manicurist_head_pic_url;
    /**
     * Primitive ids stay 0 when the reply omits the key, so 0 cannot be told apart from a missing
     * value.
     */
    private long manicurist_id;
    private String manicurist_name;
    /**
     * Read through getIs_favorited, while is_praised uses isIs_praised; callers must use these
     * exact accessor names.
     */
    private boolean is_favorited;
    private long work_id;
    private String work_name;
    /**
     * Kept as double; formatting for display is left to callers.
     */
    private double work_price;
    private String work_content;
    /**
     * Object-typed fields such as this list stay null when the key is absent, so callers must
     * null-check before iterating.
     */
    private List<WorkPic> work_face_pic_list;
    private long shop_id;
    private String shop_name;
    private String shop_address;
    /**
     * The user_* fields sit beside the manicurist_* fields as a separate set of id, name and head
     * picture.
     */
    private long user_id;// 用户id
    private String user_name;
    private String user_head_pic_url;// 用户头像
    private List<Tag> tags;// 标签列表
    /**
     * When the bean comes from WorkDiscussTask, this list is the server's state fetched after the
     * new comment was accepted.
     */
    private List<Discuss> discuss;// 评论列表
    /**
     * The four counters are ints that default to 0 when missing from the reply.
     */
    private int work_favorite_count;// 收藏次数
    private int work_discuss_count; // 评论次数
    private int work_share_count; // 分享次数
    private int work_praise_count; // 赞次数
    private boolean is_praised;// 是否赞过
    /**
     * Delivered separately from work_price; this class does not combine or compare the two.
     */
    private double special_price;
    /**
     * Holds Store entries alongside the single shop_id, shop_name and shop_address fields; nothing
     * here keeps the two in step.
     */
    private List<Store> shop_list;
    
    public String getManicurist_head_pic_url()
    {
        return manicurist_head_pic_url;
    }

    public void setManicurist_head_pic_url(String manicurist_head_pic_url)
    {
        this.manicurist_head_pic_url = manicurist_head_pic_url;
    }

    public long getManicurist_id()
    {
        return manicurist_id;
    }

    public void setManicurist_id(long manicurist_id)
    {
        this.manicurist_id = manicurist_id;
    }
    
    public boolean getIs_favorited()
    {
        return is_favorited;
    }

    public void setIs_favorited(boolean is_favorited)
    {
        this.is_favorited = is_favorited;
    }

    public String getManicurist_name()
    {
        return manicurist_name;
    }

    public void setManicurist_name(String manicurist_name)
    {
        this.manicurist_name = manicurist_name;
    }

    public long getWork_id()
    {
        return work_id;
    }

    public void setWork_id(long work_id)
    {
        this.work_id = work_id;
    }

    public String getWork_name()
    {
        return work_name;
    }

    public void setWork_name(String work_name)
    {
        this.work_name = work_name;
    }

    public double getWork_price()
    {
        return work_price;
    }

    public void setWork_price(double work_price)
    {
        this.work_price = work_price;
    }

    public String getWork_content()
    {
        return work_content;
    }

    public void setWork_content(String work_content)
    {
        this.work_content = work_content;
    }

    public List<WorkPic> getWork_face_pic_list()
    {
        return work_face_pic_list;
    }

    public void setWork_face_pic_list(List<WorkPic> work_face_pic_list)
    {
        this.work_face_pic_list = work_face_pic_list;
    }

    public long getShop_id()
    {
        return shop_id;
    }

    public void setShop_id(long shop_id)
    {
        this.shop_id = shop_id;
    }

    public String getShop_name()
    {
        return shop_name;
    }

    public void setShop_name(String shop_name)
    {
        this.shop_name = shop_name;
    }

    public String getShop_address()
    {
        return shop_address;
    }

    public void setShop_address(String shop_address)
    {
        this.shop_address = shop_address;
    }

    public long getUser_id()
    {
        return user_id;
    }

    public void setUser_id(long user_id)
    {
        this.user_id = user_id;
    }

    public String getUser_name()
    {
        return user_name;
    }

    public void setUser_name(String user_name)
    {
        this.user_name = user_name;
    }

    public String getUser_head_pic_url()
    {
        return user_head_pic_url;
    }

    public void setUser_head_pic_url(String user_head_pic_url)
    {
        this.user_head_pic_url = user_head_pic_url;
    }

    public List<Tag> getTags()
    {
        return tags;
    }

    public void setTags(List<Tag> tags)
    {
        this.tags = tags;
    }

    public List<Discuss> getDiscuss()
    {
        return discuss;
    }

    public void setDiscuss(List<Discuss> discuss)
    {
        this.discuss = discuss;
    }

    public int getWork_favorite_count()
    {
        return work_favorite_count;
    }

    public void setWork_favorite_count(int work_favorite_count)
    {
        this.work_favorite_count = work_favorite_count;
    }

    public int getWork_discuss_count()
    {
        return work_discuss_count;
    }

    public void setWork_discuss_count(int work_discuss_count)
    {
        this.work_discuss_count = work_discuss_count;
    }

    public int getWork_share_count()
    {
        return work_share_count;
    }

    public void setWork_share_count(int work_share_count)
    {
        this.work_share_count = work_share_count;
    }

    public int getWork_praise_count()
    {
        return work_praise_count;
    }

    public void setWork_praise_count(int work_praise_count)
    {
        this.work_praise_count = work_praise_count;
    }

    public boolean isIs_praised()
    {
        return is_praised;
    }

    public void setIs_praised(boolean is_praised)
    {
        this.is_praised = is_praised;
    }

    public double getSpecial_price()
    {
        return special_price;
    }

    public void setSpecial_price(double special_price)
    {
        this.special_price = special_price;
    }

    public List<Store> getShop_list()
    {
        return shop_list;
    }

    public void setShop_list(List<Store> shop_list)
    {
        this.shop_list = shop_list;
    }
    

}
