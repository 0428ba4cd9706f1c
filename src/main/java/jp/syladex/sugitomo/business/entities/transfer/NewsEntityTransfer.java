/*
 * Builds NewsEntity objects from stored NewsRealm rows and from the news API list. On the API path
 * the genre is not a separate field: it is derived from the title, and the genre name is then
 * stripped from the title. Booleans become integers, and date and ID strings are parsed through
 * ApiTypeConversion. The list method converts items in input order.
 */
package jp.syladex.sugitomo.business.entities.transfer;

import java.util.ArrayList;
import java.util.List;

import jp.syladex.sugitomo.business.entities.NewsEntity;
import jp.syladex.sugitomo.business.utility.ApiTypeConversion;
import jp.syladex.sugitomo.data.API.RequestModel.NewsRequestModelList;
import jp.syladex.sugitomo.data.storage.Realm.NewsRealm;

/**
 * お知らせ情報のEntityを操作する上で必要なRequestModel、Realm等からの変換を担う
 *
 */
public class NewsEntityTransfer {

    /**
     * Copies a stored news row field by field, mapping the genre code back to NewsGenreEnum. This
     * method does not set the store ID list.
     */
    public static NewsEntity realmToEntity(NewsRealm newsRealm) {
        NewsEntity entity = new NewsEntity();

        entity.setNewsId(newsRealm.getNewsId());
        entity.setPriority(newsRealm.getPriority());
        entity.setTitle(newsRealm.getTitle());
        entity.setBody(newsRealm.getBody());
        entity.setReleaseStartDate(newsRealm.getReleaseStartDate());
        entity.setReleaseEndDate(newsRealm.getReleaseEndDate());
        entity.setReleaseStop(newsRealm.getReleaseStop());
        entity.setReleaseStopDate(newsRealm.getReleaseStopDate());
        entity.setShowTopPage(newsRealm.getShowTopPage());
        entity.setShowList(newsRealm.getShowList());
        entity.setShowApplication(newsRealm.getShowApplication());
        entity.setUrl(newsRealm.getUrl());
        entity.setNewsFilename(newsRealm.getNewsFilename());
        entity.setNewsThumbfilename(newsRealm.getNewsThumbFileName());
        entity.setCouponId(newsRealm.getCouponId());
        entity.setTargetStoreType(newsRealm.getTargetStoreType());
        entity.setNewsGenre(NewsEntity.NewsGenreEnum.genreCodeOf(newsRealm.getNewsGenre()));
        entity.setPublisherId(newsRealm.getPublisherId());
        entity.setDetailShowFlg(newsRealm.getDetailShowFlg());
        return entity;
    }


    /**
     * Converts one API news item. The title and the news image object must be non-null, because
     * the title is read for the genre and the image's file names are read directly.
     */
    public static NewsEntity requestModelToEntity(NewsRequestModelList.NewsRequestModel requestModel) {
        ApiTypeConversion atc = new ApiTypeConversion();

        NewsEntity entity = new NewsEntity();

        // タイトルからジャンルを判定し、タイトルからはジャンル名を取り除く
        NewsEntity.NewsGenreEnum nge = NewsEntity.NewsGenreEnum.fromTitle(requestModel.getTitle());

        entity.setNewsId(requestModel.getNewsId());
        entity.setPriority(requestModel.getPriority());
        // String.replace removes every occurrence of the genre name, not only a leading one, so a
        // title that repeats the name later loses that text as well.
        entity.setTitle(requestModel.getTitle().replace(nge.getGenreName(), ""));
        entity.setBody(requestModel.getBody());
        entity.setReleaseStartDate(ApiTypeConversion.stringToDate(requestModel.getReleaseStartDate()));
        entity.setReleaseEndDate(ApiTypeConversion.stringToDate(requestModel.getReleaseEndDate()));
        // The release-stop flag and the top-page, list and application display flags arrive as
        // booleans and are stored as integers via booleanToInteger. Unlike realmToEntity, this
        // path sets no release-stop date.
        entity.setReleaseStop(ApiTypeConversion.booleanToInteger(requestModel.getReleaseStop()));
        entity.setShowTopPage(ApiTypeConversion.booleanToInteger(requestModel.getShowTopPage()));
        entity.setShowList(ApiTypeConversion.booleanToInteger(requestModel.getShowList()));
        entity.setShowApplication(ApiTypeConversion.booleanToInteger(requestModel.getShowApplication()));
        entity.setUrl(requestModel.getUrl());
        entity.setNewsFilename(requestModel.getNewsImage().getFileName());
        entity.setNewsThumbfilename(requestModel.getNewsImage().getThumbFileName());
        entity.setCouponId(requestModel.getCouponId());
        entity.setTargetStoreType(ApiTypeConversion.stringToInteger(requestModel.getTargetStoreTypeId()));
        // Keeps the genre found from the title, so the entity's genre matches the stripped title.
        entity.setNewsGenre(nge);
        entity.setPublisherId(ApiTypeConversion.stringToInteger(requestModel.getPublisherId()));
        // Every entity built from the API starts with the detail-show flag at NotShow.
        entity.setDetailShowFlg(NewsEntity.DetailShowFlgEnum.NotShow.getValue());
        // NewsStoreEntityTransfer.realmListFromNewsEntity expands these store IDs into link rows.
        entity.setStoreIdList(requestModel.getStoreIdList());

        return entity;
    }

    /**
     * RequestModelのリストからEntityのリストに変換し、リストに詰めて返す。
     */
    public static List<NewsEntity> requestModelToEntityList(List<NewsRequestModelList.NewsRequestModel> requestModels) {

        // A null input list fails at the loop, and an empty one gives an empty result.
        List<NewsEntity> entities = new ArrayList<>();

        for (NewsRequestModelList.NewsRequestModel requestModel : requestModels) {
            NewsEntity entity = requestModelToEntity(requestModel);
            entities.add(entity);
        }

        return entities;
    }
}
