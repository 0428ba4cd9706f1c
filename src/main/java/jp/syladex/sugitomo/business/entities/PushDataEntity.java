/*
 * Reads a push payload's id, subject, content type and content id from an Android Bundle once, in
 * the constructor. There are no setters, so the values are fixed after construction.
 */
package jp.syladex.sugitomo.business.entities;

import android.os.Bundle;

public class PushDataEntity {
    private String PushId = "";
    private String Subject = "";
    private ContentTypeEnum ContentType = ContentTypeEnum.none;
    private String ContentId = "";

    /**
     * Bundle.getString with a default yields "" when a key is missing or maps to null, so no field
     * ends up null. A null bundle throws.
     */
    public PushDataEntity(Bundle bundleData) {
        PushId = bundleData.getString("pmPushId", "");
        Subject = bundleData.getString("subject", "");
        ContentType = ContentTypeEnum.ofContentType(bundleData.getString("pmContentsType", ""));
        ContentId = bundleData.getString("pmContentsId", "");
    }

    public String getPushId() {
        return PushId;
    }

    public String getSubject() {
        return Subject;
    }

    public ContentTypeEnum getContentType() {
        return ContentType;
    }

    public String getContentId() {
        return ContentId;
    }

    public enum ContentTypeEnum {
        none(""),
        coupon("1"),
        news("2");

        private String mValue;
        private ContentTypeEnum(String val) {
            mValue = val;
        }

        public String getValue() {
            return mValue;
        }

        /**
         * Maps "1" to coupon and "2" to news. Any other string, including "" and null, gives none.
         */
        public static ContentTypeEnum ofContentType(String contentTypeValue) {
            if (coupon.getValue().equals(contentTypeValue)) return ContentTypeEnum.coupon;
            if (news.getValue().equals(contentTypeValue)) return ContentTypeEnum.news;
            return ContentTypeEnum.none;
        }
    }
}
