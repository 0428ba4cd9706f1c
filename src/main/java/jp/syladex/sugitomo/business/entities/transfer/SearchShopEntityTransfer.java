/*
 * Converts shop records between three shapes: two kinds of API request model, the in-app
 * SearchShopEntity, and the StoreRealm kept in Realm storage. Each single-record method builds a
 * new target object and copies fields one by one. Each list method loops over its input, calls the
 * matching single-record method and keeps the input order. Dates arrive from the API as strings
 * and are parsed with DateUtil, while the Realm side keeps dates in the entity's own form but
 * stores latitude and longitude as strings. Realm holds only the image file name, so an entity
 * written to Realm and read back has lost the image sizes, format ids and thumbnail fields.
 */
package jp.syladex.sugitomo.business.entities.transfer;

import java.util.ArrayList;
import java.util.List;

import jp.syladex.sugitomo.business.entities.SearchShopEntity;
import jp.syladex.sugitomo.business.utility.DateUtil;
import jp.syladex.sugitomo.data.API.RequestModel.SearchShopRequestModelList;
import jp.syladex.sugitomo.data.API.RequestModel.StoreRequestModelObject;
import jp.syladex.sugitomo.data.storage.Realm.StoreRealm;

/**
 * Has only static methods and keeps no state, so no conversion depends on another having run
 * first.
 */
public class SearchShopEntityTransfer {



    //region SearchShopRequestModelList.SearchShopRequestModel → SearchShopEntity Transfer

    /**
     * SearchShopRequestModel :RequestModel → SearchShopEntity :Entity変更
     * @param searchShopRequestModel :RequestModel
     * @return : SearchShopEntity :Entity
     */
    public static SearchShopEntity requestModelToEntity(SearchShopRequestModelList.SearchShopRequestModel searchShopRequestModel) {
        // インスタンス生成
        SearchShopEntity entity = new SearchShopEntity();
        // Modelデータコピー

        entity.setStoreId(searchShopRequestModel.getStoreId());
        // Plain fields go straight from the request model's getter to the entity's setter, with no
        // trimming, defaults or null checks in between.
        entity.setStoreName(searchShopRequestModel.getStoreName());
        entity.setStoreNameKana(searchShopRequestModel.getStoreNameKana());
        entity.setZipCode(searchShopRequestModel.getZipCode());
        entity.setAddress1(searchShopRequestModel.getAddress1());
        entity.setAddress2(searchShopRequestModel.getAddress2());
        entity.setAddress3(searchShopRequestModel.getAddress3());
        // Latitude and longitude pass through unchanged here; conversion to and from text happens
        // only on the Realm side.
        entity.setLatitude(searchShopRequestModel.getLatitude());
        entity.setLongitude(searchShopRequestModel.getLongitude());
        entity.setPhoneNumber(searchShopRequestModel.getPhoneNumber());
        entity.setBusinessHours(searchShopRequestModel.getBusinessHours());
        entity.setHoliday(searchShopRequestModel.getHoliday());
        entity.setTransportation(searchShopRequestModel.getTransportation());
        entity.setIntroduction(searchShopRequestModel.getIntroduction());
        entity.setStoreUrl(searchShopRequestModel.getStoreUrl());
        // All four date strings are parsed with the same processingDate format, so they are all
        // expected in that one pattern; a date sent in another pattern would need its own format
        // constant here.
        entity.setReleaseStartDate(DateUtil.stringToDate(searchShopRequestModel.getReleaseStartDate(), DateUtil.dateFormatEnum.processingDate));
        entity.setReleaseEndDate(DateUtil.stringToDate(searchShopRequestModel.getReleaseEndDate(), DateUtil.dateFormatEnum.processingDate));
        entity.setOpenDate(DateUtil.stringToDate(searchShopRequestModel.getOpenDate(), DateUtil.dateFormatEnum.processingDate));
        entity.setCloseDate(DateUtil.stringToDate(searchShopRequestModel.getCloseDate(), DateUtil.dateFormatEnum.processingDate));
        // Priority and the prefecture, group and genre ids are copied as they are, and nothing
        // here checks that those ids exist.
        entity.setPriority(searchShopRequestModel.getPriority());
        entity.setPrefectureId(searchShopRequestModel.getPrefectureId());
        entity.setStoreGroupId(searchShopRequestModel.getStoreGroupId());
        entity.setStoreGenreId(searchShopRequestModel.getStoreGenreId());
        // These lines write into the image object that the new entity already holds. They rely on
        // the SearchShopEntity constructor creating that object and on the request model returning
        // a non-null store image; if either is null, this line throws NullPointerException.
        entity.getStoreImage().setWidth(searchShopRequestModel.getStoreImage().getWidth());
        entity.getStoreImage().setHeight(searchShopRequestModel.getStoreImage().getHeight());
        entity.getStoreImage().setFileName(searchShopRequestModel.getStoreImage().getFileName());
        entity.getStoreImage().setImageFormatId(searchShopRequestModel.getStoreImage().getImageFormatId());
        // The thumbnail fields sit beside the full image's fields, so eight image values in all
        // are copied from the response.
        entity.getStoreImage().setThumbWidth(searchShopRequestModel.getStoreImage().getThumbWidth());
        entity.getStoreImage().setThumbHeight(searchShopRequestModel.getStoreImage().getThumbHeight());
        entity.getStoreImage().setThumbFileName(searchShopRequestModel.getStoreImage().getThumbFileName());
        entity.getStoreImage().setThumbImageFormatId(searchShopRequestModel.getStoreImage().getThumbImageFormatId());
        //１件を返す
        return entity;

    }

    /**
     * SearchShopRequestModelList :RequestModelList → SearchShopEntityList :Entity(JavaBeans方式)
     * @param searchShopRequestModelList :RequestModelList(JsonKey方式)
     * @return : SearchShopEntityList : Entitiy List(JavaBeans方式)
     */
    public static List<SearchShopEntity> requestModelToEntityList(List<SearchShopRequestModelList.SearchShopRequestModel> searchShopRequestModelList) {
        // インスタンス生成
        List<SearchShopEntity> entityList = new ArrayList<>();
        // Modelデータコピー
        for(SearchShopRequestModelList.SearchShopRequestModel searchShopRequestModel: searchShopRequestModelList){
            // Order is kept and an empty input gives an empty result. A null list throws at the
            // loop, and a null element throws inside requestModelToEntity at its first getter
            // call.
            entityList.add(SearchShopEntityTransfer.requestModelToEntity(searchShopRequestModel));
        }
        // リストを返す(JavaBeans方式)
        return entityList;

    }
    //endregion

    //region StoreRequestModelObject.StoreRequestModel → SearchShopEntity Transfer

    /**
     * StoreRequestModelObject.StoreRequestModel :RequestModel →  SearchShopEntity :Entity変更
     * @param storeRequestModel : StoreRequestModelObject.StoreRequestModel :RequestModel
     * @return : SearchShopEntity :Entity
     */
    public static SearchShopEntity requestModelToEntity_StoreRequestModelObject(StoreRequestModelObject.StoreRequestModel storeRequestModel) {
        // インスタンス生成
        SearchShopEntity entity = new SearchShopEntity();
        // Modelデータコピー

        entity.setStoreId(storeRequestModel.getStoreId());
        // This is the same field-by-field copy as requestModelToEntity, but it reads from the
        // single-store response model. A field added to one of the two methods must be added to
        // the other, or entities built from the two responses will differ.
        entity.setStoreName(storeRequestModel.getStoreName());
        entity.setStoreNameKana(storeRequestModel.getStoreNameKana());
        entity.setZipCode(storeRequestModel.getZipCode());
        entity.setAddress1(storeRequestModel.getAddress1());
        entity.setAddress2(storeRequestModel.getAddress2());
        entity.setAddress3(storeRequestModel.getAddress3());
        entity.setLatitude(storeRequestModel.getLatitude());
        entity.setLongitude(storeRequestModel.getLongitude());
        entity.setPhoneNumber(storeRequestModel.getPhoneNumber());
        entity.setBusinessHours(storeRequestModel.getBusinessHours());
        entity.setHoliday(storeRequestModel.getHoliday());
        entity.setTransportation(storeRequestModel.getTransportation());
        entity.setIntroduction(storeRequestModel.getIntroduction());
        entity.setStoreUrl(storeRequestModel.getStoreUrl());
        // The same processingDate parsing is used as on the shop-list response path.
        entity.setReleaseStartDate(DateUtil.stringToDate(storeRequestModel.getReleaseStartDate(), DateUtil.dateFormatEnum.processingDate));
        entity.setReleaseEndDate(DateUtil.stringToDate(storeRequestModel.getReleaseEndDate(), DateUtil.dateFormatEnum.processingDate));
        entity.setOpenDate(DateUtil.stringToDate(storeRequestModel.getOpenDate(), DateUtil.dateFormatEnum.processingDate));
        entity.setCloseDate(DateUtil.stringToDate(storeRequestModel.getCloseDate(), DateUtil.dateFormatEnum.processingDate));
        entity.setPriority(storeRequestModel.getPriority());
        entity.setPrefectureId(storeRequestModel.getPrefectureId());
        entity.setStoreGroupId(storeRequestModel.getStoreGroupId());
        entity.setStoreGenreId(storeRequestModel.getStoreGenreId());
        // As in the list path, the new entity and the request model must both hold a non-null
        // store image.
        entity.getStoreImage().setWidth(storeRequestModel.getStoreImage().getWidth());
        entity.getStoreImage().setHeight(storeRequestModel.getStoreImage().getHeight());
        entity.getStoreImage().setFileName(storeRequestModel.getStoreImage().getFileName());
        entity.getStoreImage().setImageFormatId(storeRequestModel.getStoreImage().getImageFormatId());
        entity.getStoreImage().setThumbWidth(storeRequestModel.getStoreImage().getThumbWidth());
        entity.getStoreImage().setThumbHeight(storeRequestModel.getStoreImage().getThumbHeight());
        entity.getStoreImage().setThumbFileName(storeRequestModel.getStoreImage().getThumbFileName());
        entity.getStoreImage().setThumbImageFormatId(storeRequestModel.getStoreImage().getThumbImageFormatId());
        //１件を返す
        return entity;

    }

    //endregion

    //region StoreRealm → SearchShopEntity Transfer
    /**
     * StoreRealm → SearchShopEntity
     *
     * @param storeRealm :Realm
     * @return : SearchShopEntity :Entity
     */
    public static SearchShopEntity RealmToEntity(StoreRealm storeRealm) {
        // インスタンス生成
        SearchShopEntity entity = new SearchShopEntity();
        // Realmデータコピー
        entity.setStoreId(storeRealm.getStoreId());
        // Text fields and ids come back from Realm unchanged.
        entity.setStoreName(storeRealm.getStoreName());
        entity.setStoreNameKana(storeRealm.getStoreNameKana());
        entity.setZipCode(storeRealm.getZipCode());
        entity.setAddress1(storeRealm.getAddress1());
        entity.setAddress2(storeRealm.getAddress2());
        entity.setAddress3(storeRealm.getAddress3());
        // Coordinates are stored as strings in Realm, so they are parsed back here. A null string
        // throws NullPointerException and text that is not a number throws NumberFormatException,
        // and either ends the whole conversion. Example: a stored "35.6812" becomes 35.6812.
        entity.setLatitude(Double.parseDouble(storeRealm.getLatitude()));
        entity.setLongitude(Double.parseDouble(storeRealm.getLongitude()));
        entity.setPhoneNumber(storeRealm.getPhoneNumber());
        entity.setBusinessHours(storeRealm.getBusinessHours());
        entity.setHoliday(storeRealm.getHoliday());
        entity.setTransportation(storeRealm.getTransportation());
        entity.setIntroduction(storeRealm.getIntroduction());
        entity.setStoreUrl(storeRealm.getStoreUrl());
        // Dates are stored in the same form the entity uses, so this path does no DateUtil
        // parsing.
        entity.setReleaseStartDate(storeRealm.getReleaseStartDate());
        entity.setReleaseEndDate(storeRealm.getReleaseEndDate());
        entity.setOpenDate(storeRealm.getOpenDate());
        entity.setCloseDate(storeRealm.getCloseDate());
        entity.setPriority(storeRealm.getPriority());
        entity.setPrefectureId(storeRealm.getPrefectureId());
        entity.setStoreGroupId(storeRealm.getStoreGroupId());
        entity.setStoreGenreId(storeRealm.getStoreGenreId());
        // Only the image file name is kept in Realm, so width, height, format ids and thumbnail
        // fields stay at whatever a new SearchShopEntity holds by default.
        entity.getStoreImage().setFileName(storeRealm.getStoreFileName());
        //１件を返す
        return entity;
    }

    /**
     * Realmレスポンス:Realm(JavaBeans方式)→コード用:SearchShopEntity(JavaBeans方式)へ
     *
     * @param searchShopRealmList :Realmレスポンス(JavaBeans方式)
     * @return : SearchShopEntity List :コード用(JavaBeans方式)
     */
    public static List<SearchShopEntity> RealmToEntityList(List<StoreRealm> searchShopRealmList) {
        // インスタンス生成
        List<SearchShopEntity> searchShopEntityList = new ArrayList<>();
        // Realmデータコピー
        for (StoreRealm storeRealm : searchShopRealmList) {
            // Order is kept and an empty list gives an empty list; a null list throws at the loop.
            searchShopEntityList.add(SearchShopEntityTransfer.RealmToEntity(storeRealm));
        }
        // リストを返す(JavaBeans方式)
        return searchShopEntityList;

    }
    //endregion

    //region SearchShopEntity → StoreRealm Transfer
    /**
     * コード用:SearchShopEntity　　→　Realmレスポンス用:StoreRealm
     *
     * @param searchShopEntity :コード用(JavaBeans方式)
     * @return : StoreRealm :Realmレスポンス用
     */
    public static StoreRealm EntityToRealm(SearchShopEntity searchShopEntity) {
        // インスタンス生成
        StoreRealm storeRealm = new StoreRealm();
        // entityデータコピー
        storeRealm.setStoreId(searchShopEntity.getStoreId());
        // This mirrors RealmToEntity field for field, so a field added to StoreRealm must be
        // handled in both directions.
        storeRealm.setStoreName(searchShopEntity.getStoreName());
        storeRealm.setStoreNameKana(searchShopEntity.getStoreNameKana());
        storeRealm.setZipCode(searchShopEntity.getZipCode());
        storeRealm.setAddress1(searchShopEntity.getAddress1());
        storeRealm.setAddress2(searchShopEntity.getAddress2());
        storeRealm.setAddress3(searchShopEntity.getAddress3());
        // String.valueOf turns each coordinate into text for Realm, and RealmToEntity parses it
        // back with Double.parseDouble; for example, a double 139.7671 is stored as "139.7671".
        storeRealm.setLatitude(String.valueOf(searchShopEntity.getLatitude()));
        storeRealm.setLongitude(String.valueOf(searchShopEntity.getLongitude()));
        storeRealm.setPhoneNumber(searchShopEntity.getPhoneNumber());
        storeRealm.setBusinessHours(searchShopEntity.getBusinessHours());
        storeRealm.setHoliday(searchShopEntity.getHoliday());
        storeRealm.setTransportation(searchShopEntity.getTransportation());
        storeRealm.setIntroduction(searchShopEntity.getIntroduction());
        storeRealm.setStoreUrl(searchShopEntity.getStoreUrl());
        // Dates go to Realm as the entity holds them, with no formatting step.
        storeRealm.setReleaseStartDate(searchShopEntity.getReleaseStartDate());
        storeRealm.setReleaseEndDate(searchShopEntity.getReleaseEndDate());
        storeRealm.setOpenDate(searchShopEntity.getOpenDate());
        storeRealm.setCloseDate(searchShopEntity.getCloseDate());
        storeRealm.setPriority(searchShopEntity.getPriority());
        storeRealm.setPrefectureId(searchShopEntity.getPrefectureId());
        storeRealm.setStoreGroupId(searchShopEntity.getStoreGroupId());
        storeRealm.setStoreGenreId(searchShopEntity.getStoreGenreId());
        // Only the file name is taken from the image object, so the other seven image values are
        // not stored. This line also needs getStoreImage() to be non-null.
        storeRealm.setStoreFileName(searchShopEntity.getStoreImage().getFileName());
        //１件を返す
        return storeRealm;

    }

    /**
     * コード用:SearchShopEntity(JavaBeans方式)　　→　Realmレスポンス用:StoreRealm(JavaBeans方式)へ
     *
     * @param searchShopEntityList :コード用(JavaBeans方式)
     * @return : StoreRealm List :Realmレスポンス用(JavaBeans方式)
     */
    public static List<StoreRealm> EntityToRealmList(List<SearchShopEntity> searchShopEntityList) {
        // インスタンス生成
        List<StoreRealm> storeRealmList = new ArrayList<>();
        // entityデータコピー
        for (SearchShopEntity searchShopEntity : searchShopEntityList) {
            // Each entity becomes a new StoreRealm, in input order, and a null element throws
            // inside EntityToRealm at its first getter call.
            storeRealmList.add(SearchShopEntityTransfer.EntityToRealm(searchShopEntity));
        }
        // リストを返す(JavaBeans方式)
        return storeRealmList;

    }
    //endregion


}
