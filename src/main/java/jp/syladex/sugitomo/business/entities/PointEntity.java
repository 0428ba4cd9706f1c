package jp.syladex.sugitomo.business.entities;

/**
 * 【概要】 ポイントエンティティ
 * Holds the point values of the point API; both read 0 until set.
 */
public class PointEntity {
    private int Point = 0;  // ポイント
    private int TotalPoint = 0;  // 累計ポイント

    public int getPoint() {
        return Point;
    }

    public void setPoint(int value) {
        Point = value;
    }

    public int getTotalPoint() {
        return TotalPoint;
    }

    public void setTotalPoint(int value) {
        TotalPoint = value;
    }
}
