/*
 * Holds one news item as a mutable bean: its text, release window, display flags, genre, coupon id
 * and a list of store ids, plus nested enums that supply the int codes for those flags. Most flag
 * fields are Integer and start from an enum's getValue(), so callers compare them with getValue()
 * results rather than with enum constants. NewsGenre alone is kept as an enum constant.
 * NewsGenreEnum can recover a genre either from a stored two-digit code or from the bracketed
 * label at the start of a title.
 */
package jp.syladex.sugitomo.business.entities;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class NewsEntity {
    private String NewsId = "";
    private Integer Priority = 0;
    private String Title = "";
    private String Body = "";
    private Date ReleaseStartDate = null;
    private Date ReleaseEndDate = null;
    /**
     * Unlike the other flags this starts as null, so comparing it with a ReleaseStopEnum value
     * through == on an int unboxes it and throws NullPointerException until a value has been set.
     */
    private Integer ReleaseStop = null;
    private Date ReleaseStopDate = null;
    /**
     * ShowTopPage, ShowList, ShowApplication and DetailShowFlg each start at the 0 constant of
     * their own enum.
     */
    private Integer ShowTopPage = ShowTopPageEnum.NotShow.getValue();
    private Integer ShowList = ShowListEnum.Hyde.getValue();
    private Integer ShowApplication = ShowApplicationEnum.WebShow.getValue();
    private String Url = "";
    private String NewsFilename = "";
    private String NewsThumbfilename = "";
    private String CouponId = "";
    /**
     * Starts at 0, which matches neither TargetStoreTypeEnum value (1 or 2).
     */
    private Integer TargetStoreType = 0;
    private NewsGenreEnum NewsGenre = NewsGenreEnum.NoGenre;
    /**
     * Starts at 0, which matches neither PublisherIdEnum value (2 or 3).
     */
    private Integer PublisherId = 0;
    private Integer DetailShowFlg = DetailShowFlgEnum.NotShow.getValue();
    /**
     * Starts as an empty list, not null. The getter returns this same list object, so a caller's
     * additions show up here, and the setter stores the given reference as it is, null included.
     */
    private List<String> StoreIdList = new ArrayList<String>();

    public String getNewsId() {
        return NewsId;
    }
    public void setNewsId(String newsId) {
        this.NewsId = newsId;
    }

    public Integer getPriority() {
        return Priority;
    }
    public void setPriority(Integer priority) {
        this.Priority = priority;
    }

    public String getTitle() {
        return Title;
    }
    public void setTitle(String title) {
        this.Title = title;
    }

    public String getBody() {
        return Body;
    }
    public void setBody(String body) {
        this.Body = body;
    }

    public Date getReleaseStartDate() {
        return ReleaseStartDate;
    }
    public void setReleaseStartDate(Date releaseStartDate) {
        this.ReleaseStartDate = releaseStartDate;
    }

    public Date getReleaseEndDate() {
        return ReleaseEndDate;
    }
    public void setReleaseEndDate(Date releaseEndDate) {
        this.ReleaseEndDate = releaseEndDate;
    }

    public Integer getReleaseStop() {
        return ReleaseStop;
    }
    public void setReleaseStop(Integer releaseStop) {
        this.ReleaseStop = releaseStop;
    }

    public Date getReleaseStopDate() {
        return ReleaseStopDate;
    }
    public void setReleaseStopDate(Date releaseStopDate) {
        this.ReleaseStopDate = releaseStopDate;
    }

    public Integer getShowTopPage() {
        return ShowTopPage;
    }
    public void setShowTopPage(Integer showTopPage) {
        this.ShowTopPage = showTopPage;
    }

    public Integer getShowList() {
        return ShowList;
    }
    public void setShowList(Integer showList) {
        this.ShowList = showList;
    }

    public Integer getShowApplication() {
        return ShowApplication;
    }
    public void setShowApplication(Integer showApplication) {
        this.ShowApplication = showApplication;
    }

    public String getUrl() {
        return Url;
    }
    public void setUrl(String url) {
        this.Url = url;
    }

    public String getNewsFilename() {
        return NewsFilename;
    }
    public void setNewsFilename(String newsFilename) {
        this.NewsFilename = newsFilename;
    }

    public String getNewsThumbfileName() {
        return NewsThumbfilename;
    }
    public void setNewsThumbfilename(String newsThumbfilename) {
        this.NewsThumbfilename = newsThumbfilename;
    }

    public String getCouponId() {
        return CouponId;
    }
    public void setCouponId(String couponId) {
        this.CouponId = couponId;
    }

    public Integer getTargetStoreType() {
        return TargetStoreType;
    }
    public void setTargetStoreType(Integer targetStoreType) {
        this.TargetStoreType = targetStoreType;
    }

    public NewsGenreEnum getNewsGenre() {
        return NewsGenre;
    }
    public void setNewsGenre(NewsGenreEnum newsGenre) {
        this.NewsGenre = newsGenre;
    }

    public Integer getPublisherId() {
        return PublisherId;
    }
    public void setPublisherId(Integer publisherId) {
        this.PublisherId = publisherId;
    }

    public Integer getDetailShowFlg() {
        return DetailShowFlg;
    }
    public void setDetailShowFlg(Integer detailShowFlg) {
        this.DetailShowFlg = detailShowFlg;
    }

    public List<String> getStoreIdList() {
        return StoreIdList;
    }
    public void setStoreIdList(List<String> storeIdList) {
        this.StoreIdList = storeIdList;
    }

    public static enum DetailShowFlgEnum {
        NotShow(0),             //対象のニュースは一度も詳細画面を開いていない
        AlreadyShowed(1);       //対象のニュースの詳細画面を一度でも開いている

        int id;
        DetailShowFlgEnum(int val){id = val;}

        public int getValue() {
            return id;
        }
    }

    public static enum PublisherIdEnum {
        Client(2),
        Store(3);

        int id;
        PublisherIdEnum(int val){id = val;}

        public int getValue() {
            return id;
        }
    }

    /**
     * Each constant pairs a two-digit code with a bracketed label. NoGenre has an empty code and
     * an empty label, and both lookups below fall back to it.
     */
    public static enum NewsGenreEnum {
        NoGenre("",""),
        PickUp("01","【ピックアップ】"),
        Featured("02","【注目商品】"),
        Campaign("03","【キャンペーン】"),
        News("04","【お役立ち情報】");

        private String genreCode;
        private String genreName;
        NewsGenreEnum(String code, String name){genreCode = code;genreName = name;}

        /**
         * Returns the first genre, in declaration order, whose label sits at index 0 of the title,
         * that is, whose label is a prefix of the title. For example, a title that begins with
         * Campaign's label gives Campaign. NoGenre is skipped because its empty label is found at
         * index 0 of every string and would match any title. A null title, or one that matches no
         * label, gives NoGenre.
         */
        public static NewsGenreEnum fromTitle(String title) {
            if (title == null) return NoGenre;
            for (NewsGenreEnum e : NewsGenreEnum.values()) {
                if ((e == NoGenre)) continue;
                if ((title.indexOf(e.genreName) == 0)) {
                    return e;
                }
            }
            return NoGenre;
        }
        /**
         * Matches the code exactly and case-sensitively: "03" gives Campaign, while "3" or null
         * gives NoGenre. An empty string also gives NoGenre, because NoGenre's code is empty and
         * it is checked first.
         */
        public static NewsGenreEnum genreCodeOf(String _code) {
            if (_code == null) return NoGenre;
            for (NewsGenreEnum e : NewsGenreEnum.values()) {
                if (_code.equals(e.getGenreCode())) {
                    return e;
                }
            }
            return NoGenre;
        }

        public String getGenreCode() {
            return genreCode;
        }

        public String getGenreName() {
            return genreName;
        }
    }

    public static enum TargetStoreTypeEnum {
        AllStore(1),
        TargetStore(2);

        int id;
        TargetStoreTypeEnum(int val){id = val;}

        public int getValue() {
            return id;
        }
    }

    public static enum ShowApplicationEnum {
        WebShow(0),
        AppShow(1);

        int id;
        ShowApplicationEnum(int val){id = val;}

        public int getValue() {
            return id;
        }
    }

    public static enum ShowListEnum {
        Hyde(0),
        Show(1);

        int id;
        ShowListEnum(int val){id = val;}

        public int getValue() {
            return id;
        }
    }

    public static enum ShowTopPageEnum {
        NotShow(0),     //非表示
        Show(1);       //表示

        int id;
        ShowTopPageEnum(int val){id = val;}

        public int getValue() {
            return id;
        }
    }

    public static enum ReleaseStopEnum {
        NotStop(0),     //配信中
        Stop(1);       //配信停止

        int id;
        ReleaseStopEnum(int val){id = val;}

        public int getValue() {
            return id;
        }
    }
}
