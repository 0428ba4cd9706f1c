/*
 * Holds the holding and usage values for one coupon as a mutable bean with no logic.
 */
package jp.syladex.sugitomo.business.entities;

/**
 * 保持クーポンエンティティ
 */
public class HoldCouponEntity {
  private String CouponId = "";  // クーポンID
  /**
   * The last-use date is a String here, unlike CouponEntity's Date, and this class does not fix
   * its format.
   */
  private String LastUseDate = "";  // 最終クーポン利用日
  /**
   * The counts are primitive ints starting at 0 and can never be null; no setter rejects negative
   * values.
   */
  private int HoldCount = 0;  // クーポン保持枚数
  private int UseCount = 0;  // クーポン利用済み回数
  private boolean Passbox = false;  // パスボックス保存済みフラグ

  public HoldCouponEntity() {
  }

  public String getCouponId() {
      return CouponId;
  }

  public void setCouponId(String value) {
      this.CouponId = value;
  }

  public String getLastUseDate() {
      return LastUseDate;
  }

  public void setLastUseDate(String value) {
      this.LastUseDate = value;
  }

  public int getHoldCount() {
      return HoldCount;
  }

  public void setHoldCount(int value) {
      this.HoldCount = value;
  }

  public int getUseCount() {
      return UseCount;
  }

  public void setUseCount(int value) {
      this.UseCount = value;
  }

  public boolean isPassbox() {
      return Passbox;
  }

  public void setPassbox(boolean passbox) {
      Passbox = passbox;
  }
}
