/*
 * Realm record holding an install UID and a device token. Every instance gets key 1, so an
 * insert-or-update overwrites the stored row, while a plain insert of a second instance fails on
 * the duplicate key.
 */
package jp.syladex.sugitomo.data.storage.Realm;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class DeviceRealm extends RealmObject {

    public DeviceRealm() {
        // single-row table: always the same primary key
        id = 1;
    }


    @PrimaryKey
    private int id;


    private String InstallUid;

    public String getInstallUid() { return InstallUid; }
    public void setInstallUid( String InstallUid ) { this.InstallUid = InstallUid; }


    private String DeviceToken;

    public String getDeviceToken() { return DeviceToken; }
    public void setDeviceToken( String DeviceToken ) { this.DeviceToken = DeviceToken; }
}
