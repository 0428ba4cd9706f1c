/*
 * Builds CouponEntity objects from two sources. A stored CouponRealm row is copied field by field,
 * and only its genre code is turned into the enum. A coupon from the view-coupon API has its date
 * strings, booleans and numeric strings converted through ApiTypeConversion. The list method
 * passes each request model through the single-item converter in input order. The two paths fill
 * different fields: only the API path sets the store ID list and dynamic condition type, and it
 * resets the detail-show flag instead of carrying one over.
 */
package jp.syladex.sugitomo.business.entities.transfer;

import java.util.ArrayList;
import java.util.List;

import jp.syladex.sugitomo.business.entities.CouponEntity;
import jp.syladex.sugitomo.business.utility.ApiTypeConversion;
import jp.syladex.sugitomo.data.API.RequestModel.ViewCouponRequestModel;
import jp.syladex.sugitomo.data.storage.Realm.CouponRealm;

/**
 * クーポン情報のEntityを操作する上で必要なRequestModel、Realm等からの変換を担う
 *
 */
public class CouponEntityTransfer {


    /**
     * Copies a persisted coupon row into a new entity. Values already stored in entity form pass
     * straight through, so flags such as use stop and disable offline cut stay the integers the
     * row holds. This method does not set the store ID list or the dynamic condition type.
     */
    public static CouponEntity realmToEntity(CouponRealm couponRealm) {
        CouponEntity entity = new CouponEntity();

        entity.setCouponId(couponRealm.getCouponId());
        entity.setPriority(couponRealm.getPriority());
        entity.setReleaseStartDate(couponRealm.getReleaseStartDate());
        entity.setReleaseEndDate(couponRealm.getReleaseEndDate());
        entity.setUseStartDate(couponRealm.getUseStartDate());
        entity.setUseEndDate(couponRealm.getUseEndDate());
        entity.setCutExtraTime(couponRealm.getCutExtraTime());
        entity.setUseStop(couponRealm.getUseStop());
        entity.setUseStopDate(couponRealm.getUseStopDate());
        entity.setAllMaxUseCount(couponRealm.getAllMaxUseCount());
        entity.setAllUseCount(couponRealm.getAllUseCount());
        entity.setMemberMaxUseCount(couponRealm.getMemberMaxUseCount());
        entity.setCorpLogoFilename(couponRealm.getCorpLogoFilename());
        entity.setCorpLogoThumbfilename(couponRealm.getCorpLogoThumbfilename());
        entity.setIncentive1Filename(couponRealm.getIncentive1Filename());
        entity.setIncentive1Thumbfilename(couponRealm.getIncentive1Thumbfilename());
        entity.setIncentive2Filename(couponRealm.getIncentive2Filename());
        entity.setIncentive2Thumbfilename(couponRealm.getIncentive2Thumbfilename());
        entity.setIncentive3Filename(couponRealm.getIncentive3Filename());
        entity.setIncentive3Thumbfilename(couponRealm.getIncentive3Thumbfilename());
        entity.setIncentive4Filename(couponRealm.getIncentive4Filename());
        entity.setIncentive4Thumbfilename(couponRealm.getIncentive4Thumbfilename());
        entity.setIncentive5Filename(couponRealm.getIncentive5Filename());
        entity.setIncentive5Thumbfilename(couponRealm.getIncentive5Thumbfilename());
        entity.setMountFilename(couponRealm.getMountFilename());
        entity.setMountThumbfilename(couponRealm.getMountThumbfilename());
        entity.setTitle(couponRealm.getTitle());
        entity.setExplanationA(couponRealm.getExplanationA());
        entity.setExplanationB(couponRealm.getExplanationB());
        entity.setBarcodeType(couponRealm.getBarcodeType());
        entity.setBarcodeCode(couponRealm.getBarcodeCode());
        entity.setUrl(couponRealm.getUrl());
        entity.setDisableOfflineCut(couponRealm.getDisableOfflineCut());
        entity.setCouponUseType(couponRealm.getCouponUseType());
        entity.setCutType(couponRealm.getCutType());
        entity.setTargetStoreType(couponRealm.getTargetStoreType());
        entity.setDeliveryTargetType(couponRealm.getDeliveryTargetType());
        // The row stores the genre as a code, and genreCodeOf maps it back to the CouponGenreEnum
        // the entity holds.
        entity.setCouponGenre(CouponEntity.CouponGenreEnum.genreCodeOf(couponRealm.getCouponGenre()));
        entity.setPublisherId(couponRealm.getPublisherId());
        entity.setDetailShowFlg(couponRealm.getDetailShowFlg());
        // Holding count, use count and last use date are per-member values kept in the row; the
        // API conversion below does not set any of them.
        entity.setHoldCouponCount(couponRealm.getHoldCouponCount());
        entity.setUseCount(couponRealm.getUseCount());
        entity.setLastUseDate(couponRealm.getLastUseDate());

        return entity;
    }

    /**
     * Converts one coupon from the view-coupon API response into an entity. The request model must
     * be non-null, and so must each of its image objects (corporate logo, five incentives and
     * mount), because their file names are read from them directly.
     */
    public static CouponEntity requestModelToEntity(ViewCouponRequestModel.CouponRequestModel requestModel) {

        ApiTypeConversion atc = new ApiTypeConversion();

        CouponEntity entity = new CouponEntity();

        entity.setCouponId(requestModel.getCouponId());
        entity.setPriority(requestModel.getPriority());
        // Dates arrive as strings and are parsed by ApiTypeConversion.stringToDate; the release,
        // use and use-stop dates all go through this same conversion.
        entity.setReleaseStartDate(ApiTypeConversion.stringToDate(requestModel.getReleaseStartDate()));
        entity.setReleaseEndDate(ApiTypeConversion.stringToDate(requestModel.getReleaseEndDate()));
        entity.setUseStartDate(ApiTypeConversion.stringToDate(requestModel.getUseStartDate()));
        entity.setUseEndDate(ApiTypeConversion.stringToDate(requestModel.getUseEndDate()));
        entity.setCutExtraTime(requestModel.getCutExtraTime());
        // The API sends use-stop as a boolean, but the entity holds an integer like the stored
        // row, so booleanToInteger bridges the two; disable-offline-cut below is handled the same
        // way.
        entity.setUseStop(ApiTypeConversion.booleanToInteger(requestModel.isUseStop()));
        entity.setUseStopDate(ApiTypeConversion.stringToDate(requestModel.getUseStopDate()));
        // The API names differ from the entity's: max total, total and max member use counts map
        // to the all-max, all-use and member-max counts.
        entity.setAllMaxUseCount(requestModel.getMaxTotalUseCount());
        entity.setAllUseCount(requestModel.getTotalUseCount());
        entity.setMemberMaxUseCount(requestModel.getMaxMemberUseCount());
        entity.setCorpLogoFilename(requestModel.getCorpLogoImage().getFileName());
        entity.setCorpLogoThumbfilename(requestModel.getCorpLogoImage().getThumbFileName());
        entity.setIncentive1Filename(requestModel.getIncentiveImage1().getFileName());
        entity.setIncentive1Thumbfilename(requestModel.getIncentiveImage1().getThumbFileName());
        entity.setIncentive2Filename(requestModel.getIncentiveImage2().getFileName());
        entity.setIncentive2Thumbfilename(requestModel.getIncentiveImage2().getThumbFileName());
        entity.setIncentive3Filename(requestModel.getIncentiveImage3().getFileName());
        entity.setIncentive3Thumbfilename(requestModel.getIncentiveImage3().getThumbFileName());
        entity.setIncentive4Filename(requestModel.getIncentiveImage4().getFileName());
        entity.setIncentive4Thumbfilename(requestModel.getIncentiveImage4().getThumbFileName());
        entity.setIncentive5Filename(requestModel.getIncentiveImage5().getFileName());
        entity.setIncentive5Thumbfilename(requestModel.getIncentiveImage5().getThumbFileName());
        entity.setMountFilename(requestModel.getMountImage().getFileName());
        entity.setMountThumbfilename(requestModel.getMountImage().getThumbFileName());
        entity.setTitle(requestModel.getTitle());
        entity.setExplanationA(requestModel.getExplanationA());
        entity.setExplanationB(requestModel.getExplanationB());
        // Barcode type, coupon use type and cut type are taken from the API's type ID fields
        // without conversion.
        entity.setBarcodeType(requestModel.getBarcodeTypeId());
        entity.setBarcodeCode(requestModel.getBarcodeCode());
        entity.setUrl(requestModel.getUrl());
        entity.setDisableOfflineCut(ApiTypeConversion.booleanToInteger(requestModel.isDisableOfflineCut()));
        entity.setCouponUseType(requestModel.getCouponTypeId());
        entity.setCutType(requestModel.getCutTypeId());
        // Target store type, delivery target type, publisher ID and dynamic condition type arrive
        // as strings and are turned into integers by stringToInteger.
        entity.setTargetStoreType(ApiTypeConversion.stringToInteger(requestModel.getTargetStoreTypeId()));
        entity.setDeliveryTargetType(ApiTypeConversion.stringToInteger(requestModel.getDeliveryTargetTypeId()));
        // Only the first genre ID in the request decides the coupon genre.
        entity.setCouponGenre(CouponEntity.CouponGenreEnum.genreCodeOf((requestModel.getCouponGenre1Id())));
        entity.setPublisherId(ApiTypeConversion.stringToInteger(requestModel.getPublisherId()));
        // Every coupon built from the API starts with the detail-show flag at NotShow, whatever
        // flag a stored row for the same coupon ID may have.
        entity.setDetailShowFlg(CouponEntity.DetailShowFlgEnum.NotShow.getValue());
        entity.setDynamicConditionTypeId(ApiTypeConversion.stringToInteger(requestModel.getDynamicConditionTypeId()));
        // CouponStoreEntityTransfer.realmListFromCouponEntity later expands this store ID list
        // into one link row per store.
        entity.setStoreIdList(requestModel.getStoreIdList());

        return entity;
    }

    /**
     * RequestModelのリストからEntityのリストに変換し、リストに詰めて返す。
     */
    public static List<CouponEntity> requestModelToEntityList(List<ViewCouponRequestModel.CouponRequestModel> requestModels) {

        // The output keeps the input order. An empty input gives an empty list, and a null input
        // list throws NullPointerException at the loop.
        List<CouponEntity> entities = new ArrayList<>();

        for (ViewCouponRequestModel.CouponRequestModel requestModel : requestModels) {
            CouponEntity entity = requestModelToEntity(requestModel);
            entities.add(entity);
        }

        return entities;
    }
}
