/*
 * Holds one boolean receive setting, which is false until it is set.
 */
package jp.syladex.sugitomo.business.entities;

public class PushReceiveEntity {
    private boolean PushReceiveSetting = false;

    public boolean getPushReceiveSetting() {
        return PushReceiveSetting;
    }

    public void setPushReceiveSetting(boolean pushReceiveSetting) {
        PushReceiveSetting = pushReceiveSetting;
    }
}
