/*
 * Upgrades the stored Realm schema when Realm reports an older version, branching on oldVersion
 * once for each schema change.
 */
package jp.syladex.sugitomo.data.storage.Realm;

import io.realm.DynamicRealm;
import io.realm.RealmMigration;
import io.realm.RealmObjectSchema;
import io.realm.RealmSchema;

/**
 * Realmマイグレーションクラス
 */
public class Migration implements RealmMigration{
    // 変更ごとにoldVersionで分岐
    @Override
    public void migrate(DynamicRealm realm, long oldVersion, long newVersion) {
        // Only a database at version 0 gets the genre columns; later versions already have them.
        if(oldVersion == 0){
            // バージョン0：ジャンルカラムを増やす
            this.addGenreColumn(realm);
        }
    }

    // ジャンルカラムを増やす
    private void addGenreColumn(DynamicRealm realm){
        RealmSchema schema = realm.getSchema();
        RealmObjectSchema coupon_schema = schema.get("CouponRealm");
        // Each class is checked for null, so a schema that lacks it is skipped instead of failing.
        if(coupon_schema != null){
            coupon_schema.addField("CouponGenre", String.class);
        }

        RealmObjectSchema news_schema = schema.get("NewsRealm");
        if(news_schema != null){
            news_schema.addField("NewsGenre", String.class);
        }
    }
}
