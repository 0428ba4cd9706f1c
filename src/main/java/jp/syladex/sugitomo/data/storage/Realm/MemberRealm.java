/*
 * Holds the locally saved member record in Realm. Member ID, card ID and access token are
 * encrypted through KeyChainUtil, with the same key and IV literals in every call. Setters encrypt
 * and getters decrypt on each call, so these fields hold ciphertext while callers see plain text.
 * Point and modified date are stored as given.
 */
package jp.syladex.sugitomo.data.storage.Realm;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.Date;

import jp.syladex.sugitomo.business.entities.MemberEntity;
import jp.syladex.sugitomo.business.utility.KeyChainUtil;

/**
 * ローカル保存用の会員エンティティ(for Realm)
 */
public class MemberRealm extends RealmObject {
    /**
     * Both constructors set this to 1 and there is no setter, so every instance shares key 1 and
     * at most one member row can be stored.
     */
    @PrimaryKey
    private int id;
    private String MemberId;
    private String DigitalMemberCardId;
    private String AccessToken;
    private Integer Point;
    private Date ModifiedDate;

    // 空コンストラクタ
    public MemberRealm(){
        super();
        this.id = 1;
    }

    public MemberRealm(MemberEntity memberEntity){
        super();
        this.id = 1;    // 常に1
        // Member ID and card ID are encrypted with no null check, unlike the access token below.
        String memIdEnc = KeyChainUtil.encrypt("PLACEHOLDER_KEY_PLACEHOLDER_KEY_", "PLACEHOLDER_IV__", memberEntity.getMemberId());
        String cardIdEnc = KeyChainUtil.encrypt("PLACEHOLDER_KEY_PLACEHOLDER_KEY_", "PLACEHOLDER_IV__", memberEntity.getDigitalMemberCardId());
        // 暗号化してセット
        String accessTokenEnc = memberEntity.getAccessToken();
        // A null token stays null rather than being encrypted, matching setAccessToken.
        if(accessTokenEnc != null){
            accessTokenEnc = KeyChainUtil.encrypt("PLACEHOLDER_KEY_PLACEHOLDER_KEY_", "PLACEHOLDER_IV__", memberEntity.getAccessToken());
        }

        // 暗号化済みの値なのでフィールドへ直接セット
        this.MemberId = memIdEnc;
        this.DigitalMemberCardId = cardIdEnc;
        this.setPoint(memberEntity.getPoint());
        this.AccessToken = accessTokenEnc;
        this.setModifiedDate(memberEntity.getModifiedDate());
    }

    /**
     * 会員IDを取得
     */
    public String getMemberId() {
        return KeyChainUtil.decrypt("PLACEHOLDER_KEY_PLACEHOLDER_KEY_", "PLACEHOLDER_IV__", MemberId);
    }

    public void setMemberId(String memId){
        this.MemberId = KeyChainUtil.encrypt("PLACEHOLDER_KEY_PLACEHOLDER_KEY_", "PLACEHOLDER_IV__", memId);
    }

    public String getDigitalMemberCardId() {
        return KeyChainUtil.decrypt("PLACEHOLDER_KEY_PLACEHOLDER_KEY_", "PLACEHOLDER_IV__", DigitalMemberCardId);
    }

    public void setDigitalMemberCardId(String digitalMemberCardId) {
        this.DigitalMemberCardId = KeyChainUtil.encrypt("PLACEHOLDER_KEY_PLACEHOLDER_KEY_", "PLACEHOLDER_IV__", digitalMemberCardId);
    }

    public Integer getPoint() {
        return Point;
    }

    public void setPoint(Integer point) {
        this.Point = point;
    }

    public String getAccessToken() {
        return KeyChainUtil.decrypt("PLACEHOLDER_KEY_PLACEHOLDER_KEY_", "PLACEHOLDER_IV__", AccessToken);
    }

    /**
     * アクセストークンをセット
     */
    public void setAccessToken(String accessToken) {
        // Null clears the stored token; any other value is stored encrypted.
        if (accessToken != null) {
            this.AccessToken = KeyChainUtil.encrypt("PLACEHOLDER_KEY_PLACEHOLDER_KEY_", "PLACEHOLDER_IV__", accessToken);
        } else {
            this.AccessToken = accessToken;
        }
    }

    public Date getModifiedDate() {
        return ModifiedDate;
    }

    public void setModifiedDate(Date modifiedDate) {
        this.ModifiedDate = modifiedDate;
    }
}
