/*
 * Holds member values as mutable fields with getters and setters and no logic; the string fields
 * start empty, while Point and ModifiedDate start null.
 */
package jp.syladex.sugitomo.business.entities;

import java.util.Date;

public class MemberEntity {

    private String MemberId = "";    // 会員ID
    private String DigitalMemberCardId = "";  // デジタルメンバーカードID
    /**
     * Boxed and null by default, so an unknown point balance differs from a balance of 0; unboxing
     * it before a value is set throws NullPointerException.
     */
    private Integer Point = null;    // ポイント
    private String AccessToken = "";  // アクセストークン
    private Date ModifiedDate = null;    // 最終更新日時

    public String getMemberId() {
        return MemberId;
    }

    public void setMemberId(String value) {
        MemberId = value;
    }

    public String getDigitalMemberCardId() {
        return DigitalMemberCardId;
    }

    public void setDigitalMemberCardId(String digitalMemberCardId) {
        DigitalMemberCardId = digitalMemberCardId;
    }

    public Integer getPoint() {
        return Point;
    }

    public void setPoint(Integer value) {
        Point = value;
    }

    public String getAccessToken() {
        return AccessToken;
    }

    public void setAccessToken(String value) {
        AccessToken = value;
    }

    public Date getModifiedDate() {
        return ModifiedDate;
    }

    /**
     * Stores the caller's Date object itself, so changing that Date afterwards also changes this
     * entity's value.
     */
    public void setModifiedDate(Date value) {
        ModifiedDate = value;
    }

}
