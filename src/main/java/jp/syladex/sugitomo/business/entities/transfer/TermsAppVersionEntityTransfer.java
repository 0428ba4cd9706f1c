/*
 * Builds version entities: the terms part of the version API response becomes a
 * TermsAppVersionEntity, the application part becomes an AppVersionEntity, and a stored
 * TermsAppVersionRealm becomes a TermsAppVersionEntity again. The two request-model methods share
 * a name, and the argument type picks which one runs. Only the Realm path fills the agreed terms
 * and the modified date, because the API model carries neither.
 */
package jp.syladex.sugitomo.business.entities.transfer;

import jp.syladex.sugitomo.business.entities.AppVersionEntity;
import jp.syladex.sugitomo.business.entities.TermsAppVersionEntity;
import jp.syladex.sugitomo.data.API.RequestModel.GetApplicationTermsVersionRequestModel;
import jp.syladex.sugitomo.data.storage.Realm.TermsAppVersionRealm;

public class TermsAppVersionEntityTransfer {

    /**
     * GetApplicationTermsVersionRequestModel.TermsModel → TermsAppVersionEntity変更
     * 同意規約と更新日時は未設定(null)
     * @param versionModel : 規約Model
     * @return : TermsAppVersionEntity
     */
    public static TermsAppVersionEntity requestModelToEntity(GetApplicationTermsVersionRequestModel.TermsModel versionModel) {
        // インスタンス生成
        TermsAppVersionEntity entity = new TermsAppVersionEntity();
        // Modelデータコピー
        entity.setLatestTerms(versionModel.getTermsVersion());
        // The model's getter names differ from the entity's setter names (releaseNote vs
        // releaseNotes, termsVersion vs latestTerms), so a renamed field has to be matched by hand
        // here.
        entity.setReleaseNotesUrl(versionModel.getReleaseNoteUrl());
        entity.setTermsUrl(versionModel.getTermsUrl());

        // These are set to null outright rather than left to the constructor, so an entity from an
        // API response holds no agreement whatever the constructor default is. A stored agreement
        // comes only through realmToEntity.
        entity.setAgreeTerms(null);

        entity.setModifiedDate(null);

        //１件を返す
        return entity;
    }


    /**
     * GetApplicationTermsVersionRequestModel.ApplicationModel → AppVersionEntity変更
     * @param requestModel : アプリバージョンModel
     * @return : AppVersionEntity
     */
    public static AppVersionEntity requestModelToEntity(GetApplicationTermsVersionRequestModel.ApplicationModel requestModel) {
        // インスタンス生成
        AppVersionEntity entity = new AppVersionEntity();
        // Modelデータコピー
        entity.setApplicationVersion(requestModel.getApplicationVersion());
        // All five fields are copied as returned. This method does not compare the current,
        // required and target versions.
        entity.setRequiredApplicationVersion(requestModel.getRequiredApplicationVersion());
        entity.setTargetOsVersion(requestModel.getTargetOsVersion());
        entity.setApplicationStopped(requestModel.getApplicationStopped());
        entity.setApplicationReleaseUrl(requestModel.getApplicationReleaseUrl());

        //１件を返す
        return entity;
    }


    /**
     * realmToEntity : Realm → Entity
     *
     * @param termsRealm : 規約Realm
     * @return : Entity
     */
    public static TermsAppVersionEntity realmToEntity(TermsAppVersionRealm termsRealm) {
        // インスタンス生成
        TermsAppVersionEntity termsEntity = new TermsAppVersionEntity();
        // Realmデータコピー
        termsEntity.setLatestTerms(termsRealm.getLatestTerms());
        termsEntity.setReleaseNotesUrl(termsRealm.getReleaseNotesUrl());
        termsEntity.setTermsUrl(termsRealm.getTermsUrl());
        // Unlike the request-model path, the agreed terms and the modified date come from storage,
        // so this entity carries the saved agreement state.
        termsEntity.setAgreeTerms(termsRealm.getAgreeTerms());
        termsEntity.setModifiedDate(termsRealm.getModifiedDate());

        //１件を返す
        return termsEntity;
    }


}
